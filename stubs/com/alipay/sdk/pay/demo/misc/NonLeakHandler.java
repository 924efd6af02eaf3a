package com.alipay.sdk.pay.demo.misc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Outside helper (see IMessageHandler): a main-looper handler that holds its target weakly and
 * routes message 2 to onAuth and every other message to onPay.
 */
public class NonLeakHandler extends Handler {
    private static final int SDK_AUTH_FLAG = 2;
    private final WeakReference<IMessageHandler> target;

    public NonLeakHandler(Context context, IMessageHandler handler) {
        super(Looper.getMainLooper());
        target = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        IMessageHandler handler = target.get();
        if (handler == null) {
            return;
        }
        if (msg.what == SDK_AUTH_FLAG) {
            handler.onAuth(msg);
        } else {
            handler.onPay(msg);
        }
    }
}
