/*
 * A title-less dialog built on dialog_custom that confirms a push-notification choice. The
 * constructor records whether the user agreed, plus the two button listeners. onCreate fills
 * txt_message from push_agreed or push_declined with today's date formatted into it, then wires
 * btn_ok and btn_close. Nothing here dismisses the dialog; the listeners decide what happens.
 */
package com.talnolix.HyunDaiDutyFreeShop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talnolix.HyunDaiDutyFreeShop.china.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Tells the user the push choice just made (agreed or declined) with today's date.
 */
public class CustomDialog extends Dialog {
    private final boolean agreed;
    private final View.OnClickListener okListener;
    private final View.OnClickListener cancelListener;

    public CustomDialog(Context context, boolean agreed, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        super(context);
        this.agreed = agreed;
        this.okListener = okListener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);

        // Uses the device's default locale and time zone; the pattern gives a four-digit year,
        // then month and day, separated by dots.
        String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        ((TextView) findViewById(R.id.txt_message)).setText(
                getContext().getString(agreed ? R.string.push_agreed : R.string.push_declined, today));
        findViewById(R.id.btn_ok).setOnClickListener(okListener);
        findViewById(R.id.btn_close).setOnClickListener(cancelListener);
    }
}
