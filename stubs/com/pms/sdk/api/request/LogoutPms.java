package com.pms.sdk.api.request;

import android.content.Context;

import com.pms.sdk.api.APIManager;

/** Stand-in (see APIManager): forgets the customer id. */
public class LogoutPms extends APIManager {
    public LogoutPms(Context context) {
        super(context);
    }

    public void request(APICallback callback) {
        store.edit().remove("custId").commit();
        answer(callback);
    }
}
