/*
 * Callback contract for a fingerprint check's three outcomes: cancelled, authenticated or failed.
 */
package com.talnolix.HyunDaiDutyFreeShop.callback;

public interface AuthFingerPrintCallback {
    void onCancel();

    void onAuthenticated();

    void onError();
}
