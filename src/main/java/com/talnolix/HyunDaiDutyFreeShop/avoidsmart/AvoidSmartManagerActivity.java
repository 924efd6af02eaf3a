/*
 * Logs an error-level line as soon as it is created, then finishes at once, so the activity never
 * stays on screen.
 */
package com.talnolix.HyunDaiDutyFreeShop.avoidsmart;

import android.app.Activity;
import android.os.Bundle;

import com.pms.sdk.common.util.CLog;

public class AvoidSmartManagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CLog.e("AvoidSmartManagerActivity!!!!");

        finish();

    }
}
