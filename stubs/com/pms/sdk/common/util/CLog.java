package com.pms.sdk.common.util;

import android.util.Log;

/** Stand-in for the PMS push SDK's logger. */
public class CLog {
    public static void e(String msg) {
        Log.e("PMS", msg);
    }
}
