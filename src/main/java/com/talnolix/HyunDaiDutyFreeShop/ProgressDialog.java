/*
 * Builds a title-less dialog from dialog_progress whose window has a transparent background and no
 * dimming, so only the layout's own content shows over the screen.
 */
package com.talnolix.HyunDaiDutyFreeShop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.talnolix.HyunDaiDutyFreeShop.china.R;

/**
 * Loading indicator: a see-through dialog whose img_progress the caller fills.
 */
public class ProgressDialog extends Dialog {
    public ProgressDialog(Context context) {
        super(context);
        // Must come before setContentView, because window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0f);
    }
}
