package com.pms.sdk.api.request;

import android.content.Context;

import com.pms.sdk.api.APIManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/** Stand-in (see APIManager): marks the given messages ({"msgId": id} each) read. */
public class ReadMsg extends APIManager {
    public ReadMsg(Context context) {
        super(context);
    }

    public void request(JSONArray reads, APICallback callback) {
        Set<String> ids = new HashSet<>(store.getStringSet("readMsgIds", new HashSet<String>()));
        for (int i = 0; i < reads.length(); i++) {
            JSONObject read = reads.optJSONObject(i);
            if (read != null && read.has("msgId")) {
                ids.add(read.optString("msgId"));
            }
        }
        store.edit().putStringSet("readMsgIds", ids).commit();
        answer(callback);
    }
}
