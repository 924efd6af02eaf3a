/*
 * Holds one custom permission name for writing this package's push-info provider.
 */
package com.talnolix.HyunDaiDutyFreeShop.china;

public final class Manifest {
    public static final class permission {
        public static final String china="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.talnolix.HyunDaiDutyFreeShop.china";
    }
}
