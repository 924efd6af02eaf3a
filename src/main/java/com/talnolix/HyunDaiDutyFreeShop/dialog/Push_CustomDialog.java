/*
 * A title-less dialog that reuses the dialog_custom layout, relabelled to ask about push
 * notifications. onCreate sets the question text, renames btn_ok and btn_close to agree and
 * decline, and attaches the caller's listeners to them.
 */
package com.talnolix.HyunDaiDutyFreeShop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talnolix.HyunDaiDutyFreeShop.china.R;

/**
 * Asks whether to receive push notifications. Agree runs ok, decline runs cancel; the dialog
 * can't be closed any other way. The listeners dismiss it.
 */
public class Push_CustomDialog extends Dialog {
    private final View.OnClickListener okListener;
    private final View.OnClickListener cancelListener;

    public Push_CustomDialog(Context context, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        super(context);
        this.okListener = okListener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        // With cancelling off, the back key and touches outside do nothing, so the dialog stays
        // until one of the listeners dismisses it.
        setCancelable(false);

        ((TextView) findViewById(R.id.txt_message)).setText(R.string.push_message);
        // The layout's buttons are shared with other dialogs, so their labels are overwritten here
        // instead of coming from the layout.
        TextView agree = (TextView) findViewById(R.id.btn_ok);
        agree.setText(R.string.push_agree);
        agree.setOnClickListener(okListener);
        TextView decline = (TextView) findViewById(R.id.btn_close);
        decline.setText(R.string.push_decline);
        decline.setOnClickListener(cancelListener);
    }
}
