package com.pms.sdk.api.request;

import android.content.Context;

import com.pms.sdk.api.APIManager;

import org.json.JSONObject;

import java.util.UUID;

/** Stand-in (see APIManager): issues a device id once and keeps it. */
public class DeviceCert extends APIManager {
    public DeviceCert(Context context) {
        super(context);
    }

    public void request(JSONObject userData, APICallback callback) {
        if (!store.contains("deviceId")) {
            store.edit().putString("deviceId", UUID.randomUUID().toString()).commit();
        }
        answer(callback);
    }
}
