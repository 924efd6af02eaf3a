package com.talnolix.HyunDaiDutyFreeShop.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Held by SplashActivity; the permission step uses the system's request dialog instead.
 */
public class Permission_dialog extends Dialog {
    public Permission_dialog(Context context) {
        super(context);
    }
}
