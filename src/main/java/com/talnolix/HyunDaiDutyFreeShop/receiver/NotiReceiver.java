/*
 * Handles a push-notification broadcast for the app. It builds a PushMsg from the intent extras,
 * logs its fields and sends a read report for the message through ReadMsg. It then routes the
 * user. For type "T" it takes the link under "l" in the message's data JSON: if the app is not in
 * the foreground it starts SplashActivity with that URL, otherwise it broadcasts the URL with
 * Constants.ACTION_PUSH. For other types it only starts SplashActivity when the app is not in the
 * foreground. isCurrentPlayActivity makes the foreground decision from the running process list.
 */
package com.talnolix.HyunDaiDutyFreeShop.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnolix.HyunDaiDutyFreeShop.SplashActivity;
import com.talnolix.HyunDaiDutyFreeShop.common.Constants;
import com.talnolix.HyunDaiDutyFreeShop.common.Utils;
import com.pms.sdk.api.APIManager;
import com.pms.sdk.api.request.ReadMsg;
import com.pms.sdk.bean.PushMsg;
import com.pms.sdk.common.util.PMSUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PmsSDK 사용을 위해서 아래 BroadcastReceiver 추가
 */
public class NotiReceiver extends BroadcastReceiver {

    private static final String TAG = "NotiReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.LogDebug(TAG, "push notiMsg:" + intent.getStringExtra("notiMsg"));

        // PushMsg reads its fields from the extras bundle; every value logged below comes from
        // that object, not from the intent directly.
        PushMsg pushMsg = new PushMsg(intent.getExtras());

        Utils.LogDebug(TAG, "push msgId:" + pushMsg.msgId);
        Utils.LogDebug(TAG, "push notiTitle:" + pushMsg.notiTitle);
        Utils.LogDebug(TAG, "push notiMsg:" + pushMsg.notiMsg);
        Utils.LogDebug(TAG, "push notiImg:" + pushMsg.notiImg);
        Utils.LogDebug(TAG, "push message:" + pushMsg.message);
        Utils.LogDebug(TAG, "push sound:" + pushMsg.sound);
        Utils.LogDebug(TAG, "push msgType:" + pushMsg.msgType);
        Utils.LogDebug(TAG, "push data:" + pushMsg.data);

        try {
            // push 읽음처리
            JSONArray readData = new JSONArray();
            readData.put(PMSUtil.getReadParam(pushMsg.msgId));
            // The read report is asynchronous and its callback only logs, so its outcome never
            // changes the routing below, which runs at once.
            new ReadMsg(context).request(readData, new APIManager.APICallback() {
                @Override
                public void response(String header, JSONObject resultData) {
                    if (header != null)
                        Utils.LogDebug(TAG, header);
                    if (resultData != null)
                        Utils.LogDebug(TAG, resultData.toString());
                }
            });

            // Only type "T", in any letter case, carries a link; any other type opens the app
            // without a URL.
            if (pushMsg.msgType.equalsIgnoreCase("T")) {
                JSONObject obj = new JSONObject(pushMsg.data);
                // getString throws JSONException when data is not JSON or lacks "l"; the catch
                // below only prints it, so no screen is opened in that case.
                String pushUrl = obj.getString("l");

                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity
                // and cannot start one into an existing task.
                if (!isCurrentPlayActivity(context)) {
                    Intent intentActivity = new Intent(context, SplashActivity.class);
                    intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentActivity.putExtra(Constants.KEY_PUSH_URL, pushUrl);
                    context.startActivity(intentActivity);
                } else {
                    // With the app already in front, the URL is handed to whatever registered for
                    // ACTION_PUSH instead of restarting through the splash screen.
                    Intent pushIntent = new Intent(Constants.ACTION_PUSH);
                    pushIntent.putExtra(Constants.KEY_PUSH_URL, pushUrl);
                    context.sendBroadcast(pushIntent);
                }
            } else {
                // For non-"T" messages nothing happens while the app is in the foreground beyond
                // the read report.
                if (!isCurrentPlayActivity(context)) {
                    Intent intentActivity = new Intent(context, SplashActivity.class);
                    intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentActivity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true on the first running process whose name contains this package name and whose
     * importance is IMPORTANCE_FOREGROUND; contains also matches extra processes such as
     * "pkg:remote".
     */
    boolean isCurrentPlayActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();

        for (int i = 0; i < list.size(); i++) {
            ActivityManager.RunningAppProcessInfo info = list.get(i);
            if (info.processName.contains(context.getPackageName()) && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
