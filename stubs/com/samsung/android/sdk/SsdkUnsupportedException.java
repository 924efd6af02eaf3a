package com.samsung.android.sdk;

/** Stand-in for the Samsung SDK's exception: thrown where the device lacks the feature. */
public class SsdkUnsupportedException extends Exception {
    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
