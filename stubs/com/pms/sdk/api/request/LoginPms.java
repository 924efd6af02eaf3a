package com.pms.sdk.api.request;

import android.content.Context;

import com.pms.sdk.api.APIManager;

import org.json.JSONObject;

/** Stand-in (see APIManager): keeps the customer id of the signed-in user. */
public class LoginPms extends APIManager {
    public LoginPms(Context context) {
        super(context);
    }

    public void request(String custId, JSONObject userData, APICallback callback) {
        store.edit().putString("custId", custId).commit();
        answer(callback);
    }
}
