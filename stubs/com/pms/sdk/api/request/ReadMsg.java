package com.pms.sdk.api.request;

import android.content.Context;

import com.pms.sdk.api.APIManager;

import org.json.JSONArray;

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
            String msgId = reads.optJSONObject(i) == null ? null : reads.optJSONObject(i).optString("msgId", null);
            if (msgId != null) {
                ids.add(msgId);
            }
        }
        store.edit().putStringSet("readMsgIds", ids).commit();
        answer(callback);
    }
}
