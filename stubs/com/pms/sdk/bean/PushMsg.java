package com.pms.sdk.bean;

import android.os.Bundle;

/** Stand-in for the PMS push SDK's message bean: the push extras of the same names. */
public class PushMsg {
    public String msgId, notiTitle, notiMsg, notiImg, message, sound, msgType, data;

    public PushMsg(Bundle extras) {
        Bundle b = extras == null ? new Bundle() : extras;
        msgId = b.getString("msgId");
        notiTitle = b.getString("notiTitle");
        notiMsg = b.getString("notiMsg");
        notiImg = b.getString("notiImg");
        message = b.getString("message");
        sound = b.getString("sound");
        msgType = b.getString("msgType");
        data = b.getString("data");
    }
}
