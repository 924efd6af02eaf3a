/*
 * Starts a WeChat login and returns its outcome to the caller through setResult. onCreate
 * registers a local receiver first and then sends an auth request. The WeChat response reaches the
 * entry activity, which rebroadcasts it, and handleBroadcast copies the code and error code into
 * the result and finishes. If the request cannot be sent, the activity finishes at once with a
 * null code and the send-failed error code. The result code is RESULT_OK in both cases, so callers
 * must read the error-code extra.
 */
package com.talnolix.HyunDaiDutyFreeShop.china.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatLoginActivity extends AppCompatActivity {
    /**
     * Built together with the field so it holds this activity; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new WeChatLoginReceiver(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before sendReq means the reply broadcast always has a listener when it
        // arrives.
        registerReceiver();

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";

        final IWXAPI weChatApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        if (!weChatApi.sendReq(req)) {
            final Intent intent = new Intent();
            intent.putExtra("we_chat_auth_code", (String) null);
            intent.putExtra("we_chat_error_code", String.valueOf(BaseResp.ErrCode.ERR_SENT_FAILED));

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }

    private void registerReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("we_chat_auth_result"));
    }

    private void unregisterReceiver() {
        // Any exception from unregistering is swallowed so onDestroy still reaches super.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        } catch (final Exception e) {
        }
    }

    final void handleBroadcast(@NonNull Intent intent) {
        // The action match ignores case.
        if ("we_chat_auth_result".equalsIgnoreCase(intent.getAction())) {
            final Intent authResult = new Intent();

            Log.e("handleBroadcast","!!!WE_CHAT_AUTH_CODE received: "+(intent.getStringExtra("we_chat_auth_code") != null));
            Log.e("handleBroadcast","!!!WE_CHAT_ERROR_CODE : "+intent.getStringExtra("we_chat_error_code"));
            authResult.putExtra("we_chat_auth_code", intent.getStringExtra("we_chat_auth_code"));
            authResult.putExtra("we_chat_error_code", intent.getStringExtra("we_chat_error_code"));

            setResult(Activity.RESULT_OK, authResult);
            finish();
        }
    }
}
