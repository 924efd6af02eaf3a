package com.alipay.sdk.pay.demo.misc;

import java.util.HashMap;
import java.util.Map;

/**
 * Outside helper (see IMessageHandler): reads an AuthTask.authV2 result map. resultStatus comes
 * from the map; result is a "key=value&key=value" string holding result_code, auth_code,
 * alipay_open_id and user_id. With removeBrackets, quotes around a value are dropped.
 */
public class AuthResult {
    private final String resultStatus;
    private final Map<String, String> fields = new HashMap<>();

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        Map<String, String> raw = rawResult == null ? new HashMap<String, String>() : rawResult;
        resultStatus = raw.get("resultStatus");
        String result = raw.get("result");
        if (result != null) {
            for (String pair : result.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String value = pair.substring(eq + 1);
                    if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                        value = value.substring(1, value.length() - 1);
                    }
                    fields.put(pair.substring(0, eq), value);
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return fields.get("result_code");
    }

    public String getAuthCode() {
        return fields.get("auth_code");
    }

    public String getAlipayOpenId() {
        return fields.get("alipay_open_id");
    }

    public String getAlipayUserId() {
        return fields.get("user_id");
    }
}
