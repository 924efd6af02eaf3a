/*
 * Listener given an over-scroll's position and whether each axis hit its limit.
 */
package com.talnolix.HyunDaiDutyFreeShop.callback;

public interface OnOverScrolledCallback {
    void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
}
