package com.pms.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the PMS push SDK's entry point (see com.pms.sdk.api.APIManager). */
public class PMS {
    private static PMS instance;
    private final SharedPreferences store;

    private PMS(Context context) {
        store = context.getApplicationContext().getSharedPreferences("pms", Context.MODE_PRIVATE);
    }

    public static synchronized PMS getInstance(Context context) {
        if (instance == null) {
            instance = new PMS(context);
        }
        return instance;
    }

    public void setPopupNoti(boolean popup) {
        store.edit().putBoolean("popupNoti", popup).commit();
    }

    public String getNotiFlag() {
        return store.getString("notiFlag", "Y");
    }
}
