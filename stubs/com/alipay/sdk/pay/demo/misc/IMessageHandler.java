package com.alipay.sdk.pay.demo.misc;

import android.os.Message;

/**
 * Outside helper (the Alipay SDK's demo code, not served by any registry), written from its
 * callers: receives the pay and auth results that NonLeakHandler routes.
 */
public interface IMessageHandler {
    void onPay(Message msg);

    void onAuth(Message msg);
}
