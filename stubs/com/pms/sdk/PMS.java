package com.pms.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the PMS push SDK's entry point (see com.pms.sdk.api.APIManager). */
public class PMS {
    private final SharedPreferences store;

    private PMS(Context context) {
        store = context.getApplicationContext().getSharedPreferences("pms", Context.MODE_PRIVATE);
    }

    /** All state lives in the preferences, so each instance sees the same device. */
    public static PMS getInstance(Context context) {
        return new PMS(context);
    }

    public void setPopupNoti(boolean popup) {
        store.edit().putBoolean("popupNoti", popup).commit();
    }

    public String getNotiFlag() {
        return store.getString("notiFlag", "Y");
    }
}
