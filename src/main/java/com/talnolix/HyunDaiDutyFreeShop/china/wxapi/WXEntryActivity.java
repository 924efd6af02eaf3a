/*
 * Receives WeChat SDK callbacks for this app and routes each response by type. Login responses are
 * forwarded in-process by a local broadcast to the waiting login screen, then the activity closes.
 * Every other response, payments included, is reduced to five string fields. A background thread
 * posts those fields as a UTF-8, URL-encoded form to a remote endpoint and then closes the
 * activity. onReq and onResp run only through the handleIntent call in onCreate, because
 * onNewIntent just calls the superclass.
 */
package com.talnolix.HyunDaiDutyFreeShop.china.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.message.BasicNameValuePair;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    /**
     * Debug tag for the non-login path; it is longer than the lint limit for log tags, hence the
     * LongLogTag suppression on onResp.
     */
    private static final String TAG = "Eximbay.SDKSample.WXPayEntryActivity";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The false argument is the SDK's signature-check flag; handleIntent then parses the
        // launching intent and calls onReq or onResp on this activity.
        final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // A new intent delivered to a running instance is not passed to the SDK, so it triggers no
        // callback.
        super.onNewIntent(intent);
    }

    @Override
    public void onReq(final BaseReq baseReq) {
        Log.e("onReq","!!!"+baseReq);
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onResp(final BaseResp resp) {
        Log.e("onResp","!!!"+resp+"errorcode:"+resp.errCode);
        Log.e("onResp","!!!"+resp.getType());


        // Login responses are broadcast locally, and every other type takes the posting path. An
        // error code not listed below neither broadcasts nor finishes.
        if(resp.getType()== ConstantsAPI.COMMAND_SENDAUTH) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    if (resp instanceof SendAuth.Resp) {
                        // Success carries the auth code that the login screen returns to its
                        // caller.
                        sendAuthResult((SendAuth.Resp) resp);
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // Cancel and denial still forward the response, so the login screen receives
                    // the error code and finishes too.
                    Toast.makeText(this, "User canceled the request", Toast.LENGTH_LONG).show();
                    sendAuthResult((SendAuth.Resp) resp);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(this, "User denied the request", Toast.LENGTH_LONG).show();
                    sendAuthResult((SendAuth.Resp) resp);
                    break;
                // These four failure codes share one toast and forward the response like the cases
                // above.
                case BaseResp.ErrCode.ERR_COMM:
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                case BaseResp.ErrCode.ERR_BAN:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    Toast.makeText(this, "User Error", Toast.LENGTH_LONG).show();
                    sendAuthResult((SendAuth.Resp) resp);
                    break;
            }
        }else{
            // Maps errCode to 0 for success, 1 for cancel, 2 for denied and 3 for anything else.
            // For example, ERR_COMM lands in default and yields 3. The value is only shown in a
            // toast and is not posted.
            final int result;

            Toast.makeText(this, "openid = " + resp.openId, Toast.LENGTH_SHORT).show();


            if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("알림");
            }

            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = 0;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = 1;
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = 2;
                    break;
                default:
                    result = 3;
                    break;
            }

            // Values are copied into final strings before the thread starts so the lambda can
            // capture them; a null openId or transaction becomes the text null.
            final String errCode = String.valueOf(resp.errCode);
            final String openId = String.valueOf(resp.openId);
            final String transaction = String.valueOf(resp.transaction);
            final String type = String.valueOf(resp.getType());
            final String hashCode = String.valueOf(resp.hashCode());

            Toast.makeText(this, String.valueOf(result), Toast.LENGTH_LONG).show();

            // The post runs off the main thread, where Android refuses network calls.
            new Thread(() -> {
                try {
                    // Fixed HTTPS endpoint that receives the response fields as a form POST.
                    URL url = new URL("https://secureapi.test.eximbay.com:443/Gateway/BasicProcessor/2.x/payment/Tenpay/wechat_return.jsp");

                    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    // Five pairs are added in order; the initial capacity of two only sizes the
                    // first backing array, and the list grows past it.
                    List<BasicNameValuePair> params = new ArrayList<>(2);

                    params.add(new BasicNameValuePair("errCode", errCode));
                    params.add(new BasicNameValuePair("openId", openId));
                    params.add(new BasicNameValuePair("transaction", transaction));
                    params.add(new BasicNameValuePair("type", type));
                    params.add(new BasicNameValuePair("hashCode", hashCode));

                    Log.d(TAG, "onResp, errCode = " + errCode);
                    Log.d(TAG, "onResp, openId = " + openId);
                    Log.d(TAG, "onResp, transaction = " + transaction);
                    Log.d(TAG, "onResp, type = " + type);
                    Log.d(TAG, "onResp, hashCode = " + hashCode);

                    // Writing and closing the body first completes the request; getOutputStream
                    // has already opened the connection, so the connect call below is ignored.
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getURLQuery(params));
                    writer.flush();
                    writer.close();
                    os.close();

                    conn.connect();

                    InputStream is = null;
                    BufferedReader in = null;
                    StringBuilder sb = new StringBuilder();
                    String receiveString = null;

                    // Only a 200 reply is read, line by line with each newline put back; any other
                    // status leaves the logged text empty.
                    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        in = new BufferedReader(new InputStreamReader(is));

                        while((receiveString = in.readLine()) != null) {
                            sb.append(receiveString + "\n");
                        }

                        in.close();
                    }

                    conn.disconnect();

                    Log.d(TAG, sb.toString());
                    // The activity closes once the reply is logged, whatever the status.
                    finish();

                } catch (MalformedURLException e) {
                    // On a network or stream failure the trace is printed and finish is skipped,
                    // so the activity stays open.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    /**
     * The action and both extra names must match what WeChatLoginActivity filters on and reads; a
     * local broadcast reaches only receivers registered in this process.
     */
    private void sendAuthResult(final SendAuth.Resp resp) {
        // Logs only whether a code arrived, never the code itself.
        Log.e("sendAuthResult","!!!code received: "+(resp.code != null));
        final Intent intent = new Intent();
        intent.setAction("we_chat_auth_result");
        intent.putExtra("we_chat_auth_code", resp.code);
        // The receiver reads this extra as a String
        intent.putExtra("we_chat_error_code", String.valueOf(resp.errCode));

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // Closes this activity once the broadcast is sent.
        finish();
    }

    /**
     * Joins the pairs as name=value separated by &, URL-encoding both sides in UTF-8. For example,
     * errCode 0 and openId abc give errCode=0&openId=abc, and an empty list gives an empty string.
     * Values here are never null, since the caller built them with String.valueOf.
     */
    private String getURLQuery(List<BasicNameValuePair> params) {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (BasicNameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");

            try {
                result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return result.toString();
    }
}
