package com.pms.sdk.api.request;

import android.content.Context;

import com.pms.sdk.api.APIManager;

/** Stand-in (see APIManager): keeps the message and notification flags. */
public class SetConfig extends APIManager {
    public SetConfig(Context context) {
        super(context);
    }

    public void request(String msgFlag, String notiFlag, APICallback callback) {
        store.edit().putString("msgFlag", msgFlag).putString("notiFlag", notiFlag).commit();
        answer(callback);
    }
}
