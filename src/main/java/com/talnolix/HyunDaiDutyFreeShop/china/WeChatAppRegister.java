/*
 * Broadcast receiver that, on any intent, builds a WeChat API handle already bound to the app id
 * and then registers that same id.
 */
package com.talnolix.HyunDaiDutyFreeShop.china;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatAppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final IWXAPI weChatApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

        weChatApi.registerApp("YOUR_WECHAT_APP_ID");
    }
}
