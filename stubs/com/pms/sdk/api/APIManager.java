package com.pms.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the PMS push SDK's request layer (no registry serves that SDK, and its push server
 * can't be had here). Each request keeps what the push server would keep for this device in the
 * app's private preferences "pms" and answers from them.
 */
public class APIManager {
    public static final String CODE_SUCCESS = "000";

    public interface APICallback {
        void response(String code, JSONObject resultData);
    }

    protected final SharedPreferences store;

    protected APIManager(Context context) {
        store = context.getSharedPreferences("pms", Context.MODE_PRIVATE);
    }

    /** Answers with what is kept for this device now. */
    protected void answer(APICallback callback) {
        JSONObject result = new JSONObject();
        try {
            result.put("deviceId", store.getString("deviceId", ""));
            result.put("custId", store.getString("custId", ""));
            result.put("msgFlag", store.getString("msgFlag", "Y"));
            result.put("notiFlag", store.getString("notiFlag", "Y"));
            result.put("readCount", store.getStringSet("readMsgIds", new java.util.HashSet<String>()).size());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (callback != null) {
            callback.response(CODE_SUCCESS, result);
        }
    }
}
