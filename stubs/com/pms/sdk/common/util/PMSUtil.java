package com.pms.sdk.common.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the PMS push SDK's helper: the read-request entry for one message. */
public class PMSUtil {
    public static JSONObject getReadParam(String msgId) {
        JSONObject param = new JSONObject();
        try {
            param.put("msgId", msgId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return param;
    }
}
