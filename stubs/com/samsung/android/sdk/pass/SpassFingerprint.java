package com.samsung.android.sdk.pass;

import android.content.Context;

import java.util.ArrayList;

/** Stand-in for the Samsung Pass fingerprint API (see Spass): no sensor, no fingers. */
public class SpassFingerprint {
    public static final int STATUS_AUTHENTIFICATION_SUCCESS = 0;
    public static final int STATUS_TIMEOUT = 4;
    public static final int STATUS_SENSOR_ERROR = 7;
    public static final int STATUS_USER_CANCELLED = 8;
    public static final int STATUS_BUTTON_PRESSED = 9;
    public static final int STATUS_QUALITY_FAILED = 12;
    public static final int STATUS_USER_CANCELLED_BY_TOUCH_OUTSIDE = 13;
    public static final int STATUS_AUTHENTIFICATION_FAILED = 16;
    public static final int STATUS_OPERATION_DENIED = 51;
    public static final int STATUS_AUTHENTIFICATION_PASSWORD_SUCCESS = 100;

    public interface IdentifyListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    public SpassFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        return false;
    }

    public int getIdentifiedFingerprintIndex() {
        throw new IllegalStateException("no fingerprint was identified");
    }

    /**
     * Always throws here, where the Samsung SDK would open its fingerprint dialog and report the
     * outcome through the listener's onFinished.
     */
    public void startIdentifyWithDialog(Context context, IdentifyListener listener, boolean enablePassword) {
        throw new IllegalStateException("no fingerprint sensor");
    }

    public void setIntendedFingerprintIndex(ArrayList<Integer> requestedIndex) {
    }
}
