/*
 * Forwards each non-null broadcast intent to the login activity it was built with, which filters
 * by action and sets its result.
 */
package com.talnolix.HyunDaiDutyFreeShop.china.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.annimon.stream.Optional;

class WeChatLoginReceiver extends BroadcastReceiver {

    final WeChatLoginActivity activity;

    WeChatLoginReceiver(final WeChatLoginActivity weChatLoginActivity) {
        activity = weChatLoginActivity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A null intent is dropped, keeping handleBroadcast's NonNull contract.
        Optional.ofNullable(intent)
                .ifPresent(broadcastIntent -> activity.handleBroadcast(broadcastIntent));
    }
}
