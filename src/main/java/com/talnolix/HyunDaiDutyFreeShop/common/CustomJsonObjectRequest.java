/*
 * A Volley JsonObjectRequest whose constructors also take a Context and log the request URL at
 * debug level before the request is queued.
 */
package com.talnolix.HyunDaiDutyFreeShop.common;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class CustomJsonObjectRequest extends JsonObjectRequest{

    private static final String TAG = CustomJsonObjectRequest.class.getSimpleName();
    private Context context;

    /**
     * method is a Volley Request.Method value such as Method.GET or Method.POST; the remaining
     * arguments pass straight to JsonObjectRequest.
     */
    public CustomJsonObjectRequest(Context context, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.context = context;
        Log.d(TAG, url);
    }

    /**
     * Volley's shorter constructor chooses GET when jsonRequest is null and POST otherwise.
     */
    public CustomJsonObjectRequest(Context context, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
        this.context = context;
        Log.d(TAG, url);
    }

}
