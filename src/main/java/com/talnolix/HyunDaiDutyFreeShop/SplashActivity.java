/*
 * Shows the launch screen, then runs a fixed chain of startup steps before handing off to
 * MainActivity. When the screen resumes with no pending permission result and a connected network,
 * the chain starts: the event list is fetched and stored, the installed version is compared with
 * the server's (possibly through an update popup), and the menu list is fetched and stored. After
 * the menus, the first run asks for runtime permissions and then for the push-notification choice;
 * later runs skip each step whose answer is already stored and go on to the delayed hand-off.
 * Every request goes through one shared Volley queue, and a failed request offers a retry of just
 * that step or an exit. Preferences carry state between launches: the "permi" flag, the push
 * choice and the day of the last Glide cache clear.
 */
package com.talnolix.HyunDaiDutyFreeShop;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talnolix.HyunDaiDutyFreeShop.china.R;
import com.talnolix.HyunDaiDutyFreeShop.common.Constants;
import com.talnolix.HyunDaiDutyFreeShop.common.CustomJsonObjectRequest;
import com.talnolix.HyunDaiDutyFreeShop.common.Utils;
import com.talnolix.HyunDaiDutyFreeShop.dialog.CustomDialog;
import com.talnolix.HyunDaiDutyFreeShop.dialog.Permission_dialog;
import com.talnolix.HyunDaiDutyFreeShop.dialog.Push_CustomDialog;
import com.talnolix.HyunDaiDutyFreeShop.service.SplashService;
import com.talnolix.HyunDaiDutyFreeShop.sqlite.EventDBHelper;
import com.talnolix.HyunDaiDutyFreeShop.sqlite.MenuDBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch screen that finishes itself once MainActivity is started; the exit choices in its alerts
 * and popup also kill the process.
 */
public class SplashActivity extends AppCompatActivity {
    private ImageView splashImageView;
    private ImageView splash_logo;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Permission_dialog permissionDialog;
    private Push_CustomDialog pushCustomDialog;
    private CustomDialog customDialog;

    /**
     * Display size in pixels, read once in onCreate; its height is how far the update popup slides
     * down when it closes.
     */
    private Point screenPoint;
    /**
     * Request code sent with the batch permission request in checkAndRequestPermissions.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Turns true once a permission result has arrived, so the next onResume continues after the
     * permission step instead of restarting the network chain.
     */
    private boolean permissionCheck = false;
    /**
     * True when a stored splash image is shown; goMainActivity then waits SPLASH_DURATION instead
     * of DURATION.
     */
    private boolean isSplash = false;
    /** Set by the first hand-off, so a tap and the push dialog's timer open MainActivity once. */
    private boolean isGoingMain = false;
    /**
     * Push URL from the launch intent, forwarded to MainActivity only when not empty.
     */
    private String pushUrl;

    /**
     * The update popup currently shown, if any; it is set back to null on dismissal so a later
     * popup or a late end action does not dismiss it a second time.
     */
    private AlertDialog dialog;
    /** One request queue serves every call of this screen; it stops with the screen. */
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Created before anything else because every request in the chain is added to this queue.
        queue = Volley.newRequestQueue(this);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenPoint = new Point();
        wm.getDefaultDisplay().getSize(screenPoint);

        splashImageView = (ImageView) findViewById(R.id.splashImageView);
        splash_logo = (ImageView) findViewById(R.id.splash_logo);



        // Default preferences hold "permi", the stored push choice and saveTime across launches.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();

        // A splash image stored under TYPE_SPLASH replaces the default background and the GIF
        // logo; null means none is stored.
        Bitmap bitmap	 = Utils.getImage(SplashActivity.this, Constants.TYPE_SPLASH);

        if(bitmap == null){
            // Only package names containing "china" get the Chinese background; others keep the
            // image set in the layout.
            if(getPackageName().contains("china")){
                splashImageView.setImageResource(R.drawable.splash_bg_cn);
            }

            // Keeps the GIF logo drawn above the background image.
            splash_logo.bringToFront();


            // Day stamp in yyyyMMdd form. Comparing two stamps as strings tells whether the day
            // has changed since the last clear, and an empty stored value always counts as
            // changed.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            saveTime = prefs.getString("saveTime", "");
            String nowTime = format.format(new Date());
            // clear Glide's disk cache once a day
            if(!saveTime.equals(nowTime))
            {
                // Glide's disk cache clear has to run off the main thread, so it gets its own
                // thread; the new stamp is saved right away without waiting for the clear to
                // finish.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(SplashActivity.this).clearDiskCache();
                    }
                }).start();

                saveTime = nowTime;
                editor.putString("saveTime", saveTime);
                editor.commit();
            }

            // The logo is loaded as an animated GIF. Both listener callbacks return false, so
            // Glide still applies the result or the failure to the view itself.
            Glide.with(this)
                    .asGif()
                    .load(R.drawable.logo)
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The GIF repeats as many times as its own data says.
                            resource.setLoopCount(GifDrawable.LOOP_INTRINSIC);
                            return false;
                        }
                    })
                    .into(splash_logo);

        }else{
            // Only this branch sets isSplash, which lengthens the hand-off delay so the stored
            // image stays in view.
            isSplash = true;
            splashImageView.setImageBitmap(bitmap);
            splashImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The stored image fills the screen alone, so the logo view is removed from layout.
            splash_logo.setVisibility(View.GONE);
        }


        // A newly created screen always starts with the network chain on its first onResume.
        permissionCheck = false;

        pushUrl = getIntent().getStringExtra(Constants.KEY_PUSH_URL);

        startService(new Intent(this, SplashService.class));

    }

    @Override
    protected void onDestroy() {
        queue.stop();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a permission result the network chain is not rerun; the flow resumes at the
        // permission step. If "permi" is still true it goes back through mOkButtonListener.
        // Otherwise the push question is asked only when no push choice has been stored.
        if(permissionCheck){
            if(prefs.getBoolean("permi", true)){
                mOkButtonListener.onClick(null);
            }else{
                if(prefs.contains(Constants.KEY_PUSH_SET_PUSH_YN)){
                    goMainActivity();
                }else{
                    pushCheck();
                }
            }
        }else{
            // Any other resume restarts the chain from eventCheck when a network is connected.
            // With no network, the only way forward is an alert whose OK ends the app.
            ConnectivityManager connMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connMan.getActiveNetworkInfo();

            if (netInfo != null && netInfo.isConnected()) {
                eventCheck();
            } else {
                finishAlert(getString(R.string.net_error), true);
            }
        }
    }

    /**
     * Clears the KEY_PUSH_CHECK preference and shows the push opt-in dialog; both of its buttons
     * store the answer and continue toward MainActivity.
     */
    private void pushCheck(){
        Utils.setPreference(this, Constants.KEY_PUSH_CHECK, false);

        pushCustomDialog = new Push_CustomDialog(this, PushOkButtonListener, PushCancelButtonListener) ;
        pushCustomDialog.show();
    }

    /**
     * First step of the chain. Stored events are deleted before the response is read, so a
     * resultCode other than 1 leaves the table empty, and a parse error keeps only the rows
     * inserted before the bad element. In every success case versionCheck follows. A network error
     * instead offers to retry this step alone.
     */
    private void eventCheck(){
        getEvent(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                EventDBHelper eventHelper = new EventDBHelper(SplashActivity.this);
                eventHelper.deleteAll();

                if(jsonObject != null){
                    try {
                        if(jsonObject.getInt("resultCode") == 1){
                            JSONArray jsonArr = jsonObject.getJSONArray("list");

                            // Each list element becomes one row from its srchWrd and movUrl; a
                            // list of three elements gives three rows.
                            for(int i=0; i<jsonArr.length(); i++){
                                JSONObject event = jsonArr.getJSONObject(i);
                                String title = event.getString("srchWrd");
                                String linkUrl = event.getString("movUrl");
                                eventHelper.insert(title, linkUrl);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                versionCheck();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorAlert(SplashActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        eventCheck();
                    }
                });
            }
        });
    }

    /**
     * Second step. Its success path is versionCallbackListener, which ends in menuCheck or in the
     * update popup; a failure retries only the version request.
     */
    private void versionCheck(){
        getVersion(versionCallbackListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorAlert(SplashActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        versionCheck();
                    }
                });
            }
        });
    }

    /**
     * Third step. menuCallbackListener stores the menus and then leads to the permission step, the
     * push question or MainActivity.
     */
    private void menuCheck(){
        getMenus(menuCallbackListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorAlert(SplashActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        menuCheck();
                    }
                });
            }
        });




    }


    /**
     * Hand-off with the default delay, unless a stored splash image is shown.
     */
    private void goMainActivity(){
        goMainActivity(false);
    }

    /**
     * Delayed hand-off to MainActivity. The isGoingMain guard lets only the first caller schedule
     * it. For example, the push dialog's timer calls with true and a tap on the follow-up dialog
     * calls the short form, so whichever comes first decides the delay. The delay is
     * SPLASH_DURATION when a splash image is shown or isDisplay is true, and DURATION otherwise.
     */
    private void goMainActivity(boolean isDisplay){
        if (isGoingMain) return;
        isGoingMain = true;
        int delay = Constants.DURATION;
        if(isSplash) {
            delay = Constants.SPLASH_DURATION;
        }else if(isDisplay){
            delay = Constants.SPLASH_DURATION;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The follow-up dialog may still be open if the hand-off came from elsewhere; it
                // is dismissed so it is not left on a finishing activity.
                if(customDialog != null && customDialog.isShowing()){
                    customDialog.dismiss();
                }

                Intent nextIntent = new Intent(getApplicationContext(), MainActivity.class);

                if(!Utils.isEmpty(pushUrl)){
                    nextIntent.putExtra(Constants.KEY_PUSH_URL,pushUrl);
                }

                startActivity(nextIntent);
                // Finishing removes the splash from the back stack, so Back in MainActivity does
                // not return here.
                finish();
            }
        }, delay);
    }

    private void errorAlert(Context context){
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(context);
        alert_confirm.setCancelable(false).setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alert_confirm.create();
        alert.setMessage(context.getString(R.string.net_error));
        alert.show();
    }

    /**
     * Blocking alert for a failed request. It cannot be cancelled, so the user must choose exit,
     * which finishes the activity and kills the process, or OK, which runs callbackRunnable to
     * retry the failed step, for example eventCheck again.
     */
    private void errorAlert(Context context, final Runnable callbackRunnable){
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(context);
        alert_confirm.setCancelable(false)
            .setNegativeButton(R.string.app_exit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            })
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    callbackRunnable.run();
                }
            });
        AlertDialog alert = alert_confirm.create();
        alert.setMessage(context.getString(R.string.api_error));
        alert.show();
    }

    /**
     * Non-cancellable alert showing msg under the app name. With isFinish true, its OK moves the
     * task back, finishes and kills the process; with false, it only closes the alert.
     */
    private void finishAlert(String msg, final boolean isFinish){
        android.support.v7.app.AlertDialog.Builder dlgAlert
                = new android.support.v7.app.AlertDialog.Builder(this);
        dlgAlert.setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(isFinish){
                    moveTaskToBack(true);
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
        android.support.v7.app.AlertDialog alert = dlgAlert.create();
        alert.setTitle(R.string.app_name);
        alert.setMessage(msg);
        alert.show();
    }

    /* 권한요청 */

    private boolean checkAndRequestPermissions() {
        // Checks six runtime permissions. If all are granted, the method returns true and the
        // caller continues at once. Otherwise it asks for every missing one in a single system
        // dialog and returns false, and the flow resumes only in onResume after the result has set
        // permissionCheck. For example, with only CAMERA missing, the request holds one entry and
        // the method returns false.
        int phone_state		= ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);       // 전화
        int record_audio	= ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);           // 마이크
        int file_storage	= ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE); // 사진 / 미디어 / 파일
        int file_retrieve	= ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);  // 사진 / 미디어 / 파일
        int camera			= ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);                 // 카메라
        int call_phone		= ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);             // 전화

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (phone_state 	!= PackageManager.PERMISSION_GRANTED) 	listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        if (record_audio 	!= PackageManager.PERMISSION_GRANTED) 	listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);

        if (file_storage 	!= PackageManager.PERMISSION_GRANTED) 	listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (file_retrieve 	!= PackageManager.PERMISSION_GRANTED) 	listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        if (camera 			!= PackageManager.PERMISSION_GRANTED) 	listPermissionsNeeded.add(Manifest.permission.CAMERA);
        if (call_phone 		!= PackageManager.PERMISSION_GRANTED) 	listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);

        if (!listPermissionsNeeded.isEmpty())
        {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    /**
     * Only marks that a result arrived; the continuation runs in onResume after the system dialog
     * closes. Each permission's result is logged, and the flow goes on whether it was granted or
     * denied.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        permissionCheck = true;
        for (int i = 0; i < permissions.length; i++)
        {
            Log.d(TAG, "onRequestPermissionsResult " + permissions[i] + " " + grantResults[i]);
            if ( grantResults[i] == PackageManager.PERMISSION_GRANTED)
            {
                ContextCompat.checkSelfPermission(this, permissions[i]);
            }
        }
    }


    /**
     * Last success step. The menu table is cleared, then each gnbMenu entry is written by its
     * dispEttSeq: updated if a row with that seq exists, inserted otherwise, and also added
     * through insertMenu. seqIds always starts with 0, so entries with seq 10 and 20 pass [0, 10,
     * 20] to syncSeqIds. A null response or any exception skips storing but still continues to the
     * choice below.
     */
    Response.Listener<JSONObject> menuCallbackListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            if(jsonObject != null){
                Utils.LogDebug(TAG, jsonObject.toString());

                try {
                    MenuDBHelper dbHelper = new MenuDBHelper(getApplicationContext());
                    JSONArray gnbMenu = jsonObject.getJSONArray("gnbMenu");

                    ArrayList<Long> seqIds = new ArrayList<>();
                    seqIds.add(0L);

                    // sequence 정리.
                    dbHelper.clearMenu();

                    for(int i=0; i<gnbMenu.length(); i++){
                        JSONObject menu = gnbMenu.getJSONObject(i);
                        long seq = menu.getLong("dispEttSeq");
                        String title = menu.getString("kwrdWrd");
                        String url = menu.getString("dispUrl");

                        if(dbHelper.selectModel(seq)==null) {
                            dbHelper.insert(seq, title, url);
                        } else {
                            dbHelper.update(seq, title, url);
                        }

                        dbHelper.insertMenu(seq, title, url);

                        seqIds.add(seq);
                    }

                    dbHelper.syncSeqIds(seqIds);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // "permi" defaults to true, so the first run goes through the permission step.
            // mOkButtonListener sets it to false, so later runs go straight to the push check or
            // MainActivity.
            if(prefs.getBoolean("permi", true)){
                mOkButtonListener.onClick(null);
            }else{
                if(prefs.contains(Constants.KEY_PUSH_SET_PUSH_YN)){
                    goMainActivity();
                }else{
                    pushCheck();
                }
            }
        }
    };

    Response.Listener<JSONObject> gnbDispCallbackListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            if(jsonObject != null){
                Utils.LogDebug(TAG, jsonObject.toString());

                try {
                    if(jsonObject.getInt("resultCode") == 1){
                        JSONArray arrayList = jsonObject.getJSONArray("list");
                        Set<String> set = new HashSet<String>();

                        for(int i=0; i<arrayList.length(); i++){
                            set.add(arrayList.getString(i));
                        }

                        editor.putStringSet(Constants.KEY_GNB_DISP, set);
                        editor.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            versionCheck();
        }
    };

    /**
     * Compares only the major and minor parts of the installed versionName and the server's
     * appVerNo.
     */
    Response.Listener<JSONObject> versionCallbackListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject jsonObject) {
            if(jsonObject != null){
                Utils.LogDebug(TAG, jsonObject.toString());

                try {
                    int resultCode = jsonObject.getInt("resultCode");
                    if(resultCode == 1){
                        JSONObject versionInfo   = jsonObject.getJSONObject("verInfo");
                        String essnYn			 = versionInfo.getString("essnYn");
                        String appVerNo			 = versionInfo.getString("appVerNo");
                        String mrkUrl			 = versionInfo.getString("mrkUrl"); 	// 마켓 설정 시 필요한 URL
                        PackageInfo pi 			 = getPackageManager().getPackageInfo(getPackageName(), 0);




                        boolean updateFlag = false;
                        Utils.LogDebug(TAG, "current app versionName : "+ pi.versionName + " , web app versionName : " + appVerNo);


                        // Example: installed "2.3.1" against server "2.4" gives equal majors and 4
                        // > 3, so an update is offered. "2.3.9" against "2.3" offers none, since
                        // the third part is never read. A version with no dot or with a
                        // non-numeric part throws; the catch below logs it, and the chain goes on
                        // with menuCheck as if no update existed.
                        String[] currVersion = pi.versionName.split("\\.");
                        String[] serverVersion = appVerNo.split("\\.");

                        int currMajorVersion = Integer.parseInt(currVersion[0]);
                        int currMinorVersion = Integer.parseInt(currVersion[1]);

                        int serverMajorVersion = Integer.parseInt(serverVersion[0]);
                        int serverMinorVersion = Integer.parseInt(serverVersion[1]);

                        // chk update version with major and minor version
                        if( (serverMajorVersion > currMajorVersion)
                                || (serverMajorVersion == currMajorVersion && serverMinorVersion > currMinorVersion)){
                            updateFlag = true;
                        }


                        // An essnYn of "Y", in any case, makes the update mandatory. The return
                        // skips the menuCheck below, so the menus are fetched only if the popup
                        // later runs its runnable.
                        if(updateFlag){
                            updatePopup(essnYn.equalsIgnoreCase("Y"), mrkUrl, new Runnable() {
                                @Override
                                public void run() {
                                    menuCheck();
                                }
                            });
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reached on a null response, a resultCode other than 1, no newer version, or any
            // exception.
            menuCheck();
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            Utils.LogError(TAG, "Volley onErrorResponse");

            if(volleyError != null){
                volleyError.printStackTrace();
            }

            if(prefs.getBoolean("permi", true)){
                mOkButtonListener.onClick(null);
            }else{
                if(prefs.contains(Constants.KEY_PUSH_SET_PUSH_YN)){
                    goMainActivity();
                }else{
                    pushCheck();
                }
            }
        }
    };

    /**
     * Permission step, also called from code with a null view. It clears "permi" first, so later
     * launches skip it whatever the user answers. Below API 23 there are no runtime permissions
     * and it goes straight on. From API 23 up it continues here only when everything is already
     * granted; otherwise it waits for the system dialog and onResume.
     */
    private View.OnClickListener mOkButtonListener = new View.OnClickListener() {
        public void onClick(View v)
        {
            editor.putBoolean("permi", false);
            editor.commit();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                // The push question is asked only while no push choice has been stored.
                if(prefs.contains(Constants.KEY_PUSH_SET_PUSH_YN)){
                    goMainActivity();
                }else{
                    pushCheck();
                }
            } else if (checkAndRequestPermissions())
            {
                if(prefs.contains(Constants.KEY_PUSH_SET_PUSH_YN)){
                    goMainActivity();
                }else{
                    pushCheck();
                }
            }
        }
    };

    /**
     * Stores the opt-in answer. Writing KEY_PUSH_SET_PUSH_YN (true here, false in the cancel
     * listener) makes prefs.contains true, so the question is never asked again. It then shows a
     * confirmation dialog for 1000 ms and hands off with isDisplay true, which means the
     * SPLASH_DURATION delay.
     */
    private View.OnClickListener PushOkButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            editor.putBoolean(Constants.KEY_PUSH_SET_PUSH_YN, true);
            editor.commit();

            pushCustomDialog.dismiss();

            Utils.setPreference(SplashActivity.this, Constants.PUSH_YN, "Y");
            Utils.setPreference(SplashActivity.this, Constants.KEY_PUSH_CHECK, false);

            // The true flag here versus false in the cancel listener selects the dialog variant;
            // either button of this dialog only dismisses it and hands off.
            customDialog =  new CustomDialog(SplashActivity.this, true, OkButtonListener, CancelButtonListener) ;
            customDialog.show();

            // If a tap on the dialog has already set isGoingMain, this timer's goMainActivity call
            // returns at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    customDialog.dismiss();
                    goMainActivity(true);
                }
            }, 1000);

        }
    };

    /**
     * Same as the OK listener but with the opposite answer: false in KEY_PUSH_SET_PUSH_YN and "N"
     * in PUSH_YN.
     */
    private View.OnClickListener PushCancelButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            editor.putBoolean(Constants.KEY_PUSH_SET_PUSH_YN, false);
            editor.commit();

            pushCustomDialog.dismiss();

            Utils.setPreference(SplashActivity.this, Constants.PUSH_YN, "N");
            Utils.setPreference(SplashActivity.this, Constants.KEY_PUSH_CHECK, false);

            customDialog =  new CustomDialog(SplashActivity.this, false, OkButtonListener, CancelButtonListener) ;
            customDialog.show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    customDialog.dismiss();
                    goMainActivity(true);
                }
            }, 1000);
        }
    };

    /**
     * Both buttons of the confirmation dialog do the same thing: close it and request the hand-off
     * with the default delay.
     */
    private View.OnClickListener OkButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            customDialog.dismiss();
            goMainActivity();
        }
    };

    private View.OnClickListener CancelButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            customDialog.dismiss();
            goMainActivity();

        }
    };


    /**
     * Log tag shared by the debug and error logs of this screen.
     */
    private static final String TAG = "SplashActivity";

    private void getGnbDisp(Response.Listener<JSONObject> callbackListener, Response.ErrorListener errorListener) {
        getJson(Constants.URL_GNBDISP, callbackListener, errorListener);
    }

    /**
     * Event list request; the path is turned into a full URL by Utils.urlFormat.
     */
    private void getEvent(Response.Listener<JSONObject> callbackListener, Response.ErrorListener errorListener){
        getJson(Constants.URL_EVENT_INFO, callbackListener, errorListener);
    }

    /**
     * The market code is appended directly to the formatted version path, with no separator added
     * here. The full URL is logged at error level before the request is queued.
     */
    private void getVersion(Response.Listener<JSONObject> callbackListener, Response.ErrorListener errorListener){
        Log.e("version : " , Utils.urlFormat(this, Constants.URL_GET_VERSION) + Utils.getMarketCode(getApplicationContext()));
        queue.add(new CustomJsonObjectRequest(
                this,
                Utils.urlFormat(this, Constants.URL_GET_VERSION) + Utils.getMarketCode(getApplicationContext()),
                null,
                callbackListener,
                errorListener
        ));
    }

    /** GET of a shop JSON path, answered on the listeners. */
    private void getJson(String path, Response.Listener<JSONObject> callbackListener, Response.ErrorListener errorListener){
        queue.add(new CustomJsonObjectRequest(
                this,
                Utils.urlFormat(this, path),
                null,
                callbackListener,
                errorListener
        ));
    }

    /**
     * Menu list request, answered on menuCallbackListener or the retry alert.
     */
    private void getMenus(Response.Listener<JSONObject> callbackListener, Response.ErrorListener errorListener){
        getJson(Constants.URL_GNB_MENU, callbackListener, errorListener);
    }

    /**
     * Full-screen update popup. essnYn true makes it mandatory: closing it ends the app. With
     * false, closing it runs runnable, which continues the chain with menuCheck.
     */
    private void updatePopup(final boolean  essnYn, final String mrkUrl, final Runnable runnable){
        // Only one popup is kept at a time: an earlier one is dismissed and forgotten before the
        // new one is built.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // 다이얼로그 생성
        dialog = new AlertDialog.Builder(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen).show();
        // The layout is set on the dialog after show(), and all the view lookups below search this
        // layout.
        dialog.setContentView(R.layout.dialog_update);

        final View popup = dialog.findViewById(R.id.ly_popup);
        // A mandatory update relabels the cancel text as the exit label, since closing then ends
        // the app.
        if (essnYn) {
            // 강제 업데이트 일 경우
            TextView cancelBtn = ((TextView) dialog.findViewById(R.id.txt_cancel));
            cancelBtn.setText(R.string.app_exit);
        }

        // Posted so it runs after layout, when getHeight returns the real size. The popup is first
        // moved up by its own height, then animated down into place.
        popup.post(new Runnable() {
            @Override
            public void run() {
                popup.setY(-popup.getHeight());
                popup.animate().translationY(0).withLayer();
            }
        });

        // Close disables itself so a second tap cannot start another slide. The popup slides down
        // by the screen height, then the dialog is dismissed and, for an optional update, runnable
        // runs. For a mandatory update, finish and kill run at once without waiting for the
        // animation.
        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    v.setEnabled(false);
                    popup.animate().translationY(screenPoint.y).withLayer().withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            if (!essnYn && runnable != null)
                                runnable.run();
                        }
                    });
                }
                if (essnYn) {
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });

        // OK uses the same slide-out, then opens a store page and finishes and kills the process,
        // whether or not the update is mandatory.
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null && dialog.isShowing()) {
                    v.setEnabled(false);
                    popup.animate().translationY(screenPoint.y).withLayer().withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if(dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            if(!essnYn && runnable != null)
                                runnable.run();
                        }
                    });
                }

                if(Utils.isEmpty(mrkUrl)) {
                    if (Utils.getMarketCode(getApplicationContext()) == Constants.GOOGLE_MARKET_CODE) {
                        Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                        launchIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(launchIntent);
                    }else if(Utils.getMarketCode(getApplicationContext()) == Constants.BAIDU_MARKET_CODE){
                        Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                        launchIntent.setData(Uri.parse("https://shouji.baidu.com/software/24956858.html"));
                        startActivity(launchIntent);
                    }
                }else{
                    Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                    launchIntent.setData(Uri.parse(mrkUrl));
                    startActivity(launchIntent);
                }

                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                           KeyEvent event) {
                // Back is consumed and acts as the close button: the dialog slides out, then an
                // optional update goes on; a mandatory one ends the app.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popup.animate().translationY(screenPoint.y).withLayer().withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if(dialog != null){
                                dialog.dismiss();
                                dialog = null;
                            }
                            if (!essnYn && runnable != null)
                                runnable.run();
                        }
                    });
                    if (essnYn) {
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    return true;
                }
                // Any other key is left to the dialog's default handling.
                return false;
            }
        });
    }

    /**
     * Last day stamp read from preferences in onCreate, compared with today's to decide the daily
     * cache clear.
     */
    private String saveTime;
}
