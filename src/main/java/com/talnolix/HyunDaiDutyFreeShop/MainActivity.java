/*
 * Hosts the shop's mobile web front end in a WebView and wires that page to native features.
 * onCreate registers the device with the push SDK and configures the WebView with an app-specific
 * user agent, extra headers and the "android" JavaScript bridge. It then loads the home page, a
 * pushed URL, or whatever a deep link's query asks for. WebViewClientClass decides per navigation
 * whether a URL stays in the WebView or goes to another app, a payment app, the store, the
 * external browser or the WeChat pay SDK. AndroidBridge methods arrive from page script and mostly
 * post work to the main-thread handler, then answer the page through evaluateJavascript. SNS
 * logins (QQ, Alipay, WeChat) store target and redirectUrl first and end by loading the SNS URL
 * with the returned code; a scroll callback slides the bottom menu away while reading and back
 * when scrolling up or hitting an edge.
 */
package com.talnolix.HyunDaiDutyFreeShop;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.pay.demo.misc.AuthResult;
import com.alipay.sdk.pay.demo.misc.IMessageHandler;
import com.alipay.sdk.pay.demo.misc.NonLeakHandler;
import com.alipay.sdk.pay.demo.util.OrderInfoUtil2_0;
import com.annimon.stream.Optional;
import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.talnolix.HyunDaiDutyFreeShop.callback.AuthFingerPrintCallback;
import com.talnolix.HyunDaiDutyFreeShop.callback.OnOverScrolledCallback;
import com.talnolix.HyunDaiDutyFreeShop.callback.OnScrollChangedCallback;
import com.talnolix.HyunDaiDutyFreeShop.china.ActivityMiniRecog;
import com.talnolix.HyunDaiDutyFreeShop.china.R;
import com.talnolix.HyunDaiDutyFreeShop.china.wxapi.WeChatLoginActivity;
import com.talnolix.HyunDaiDutyFreeShop.common.Constants;
import com.talnolix.HyunDaiDutyFreeShop.common.TopRound;
import com.talnolix.HyunDaiDutyFreeShop.common.Utils;
import com.talnolix.HyunDaiDutyFreeShop.component.ObservableWebView;
import com.talnolix.HyunDaiDutyFreeShop.fingerprint.FingerprintAuthenticationDialog;
import com.talnolix.HyunDaiDutyFreeShop.model.ImageModel;
import com.talnolix.HyunDaiDutyFreeShop.sqlite.ImageDBHelper;
import com.pms.sdk.PMS;
import com.pms.sdk.api.APIManager;
import com.pms.sdk.api.request.DeviceCert;
import com.pms.sdk.api.request.LoginPms;
import com.pms.sdk.api.request.LogoutPms;
import com.pms.sdk.api.request.SetConfig;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class MainActivity extends AppCompatActivity implements IMessageHandler {
    private static final String TAG                         = "MainActivity";

    /**
     * Value of Message.what on the message that authAlipay's background thread sends to mHandler;
     * the message's obj carries the result map returned by authV2.
     */
    private static final int SDK_AUTH_FLAG                  = 2;

    /**
     * authAlipay checks this, APPID and TARGET_ID for emptiness before it builds any request; if
     * any one is empty it shows a warning dialog and returns without calling the SDK.
     */
    public static final String PID                          = "YOUR_ALIPAY_PID";
    public static final String APPID                        = "YOUR_ALIPAY_APP_ID";
    /**
     * Passed as the target id argument to OrderInfoUtil2_0.buildAuthInfoMap, so it becomes part of
     * the signed auth info string.
     */
    public static final String TARGET_ID                    = "1533547462828";

    /**
     * Content type of the JSON body that verifyAlipayAuth posts to the auth callback server.
     */
    public static final MediaType JSON                      = MediaType.parse("application/json; charset=utf-8");

    /**
     * shouldOverrideUrlLoading compares a URL's scheme against this value. On a match it builds a
     * WeChat PayReq from the URL's query parameters and keeps the WebView from loading that URL.
     */
    public static final String WECHAT_URL_HOOK_SCHEME       = "wxpay";

    /**
     * The only page surface of the activity. ObservableWebView adds scroll and overscroll
     * callbacks, and the bottom-menu animations depend on them.
     */
    private ObservableWebView mWebView;

    /**
     * Pending file-chooser callback from the legacy openFileChooser path. onActivityResult answers
     * it for REQUEST_FILECHOOSER_CODE and sets it back to null, so each callback is answered at
     * most once.
     */
    private ValueCallback<Uri>      mUploadMessage;
    /**
     * Pending callback from onShowFileChooser. A new chooser first answers any older one with
     * null, and onActivityResult answers it for REQUEST_INPUT_FILE_CODE before clearing it.
     */
    private ValueCallback<Uri[]>    mFilePathCallback;
    /**
     * Absolute path of the file the camera intent writes to. onActivityResult uses it as the
     * picked file when the chooser returns RESULT_OK with no intent data.
     */
    private String                  mCameraPhotoPath;

    /**
     * Single slot shared by the benefits popup and the exit popup. Each way of closing either one
     * dismisses it and sets it back to null, and onBackPressed uses a non-null value to mean a
     * popup is open.
     */
    private AlertDialog        dialog;
    /**
     * btnDebugGo, together with editDebugUrl and btnDebug, belongs to the debug URL bar that is
     * shown only while the KEY_DEV_URL preference is true.
     */
    private View               btnHome, btnBack, btnCart, btnProduct,btnDebugGo;
    private View               lyBottomMenu;
    private ImageView          imgBottomProduct;
    private ImageView          btnScrollTop;
    private ImageView          imgEvent, imgEventShadow;
    /**
     * Container of the seven event rows. Its visibility is the open/closed state of the event menu
     * that imgEvent, the dim background and each event button toggle.
     */
    private LinearLayout       lyEvent;
    /**
     * Dim full-screen layer shown with the event menu; a tap on it closes the menu.
     */
    private View               lyBackground;
    private View               btnDebug;
    private EditText           editDebugUrl;
    private LinearLayout       lyBottomEvent;
    /**
     * Layout params of the bottom event bar, kept so that onPageStarted can set its bottom margin
     * to 0 on the home page and back to the stored original elsewhere.
     */
    private RelativeLayout.LayoutParams mLyBottomEventLayoutParams;
    /**
     * Local image database; getList(TYPE_BENEFITS) feeds the benefits popup and the floating
     * button, and getList(TYPE_EXIT) feeds the exit popup.
     */
    private ImageDBHelper      imgDbHelper;

    /**
     * Event menu rows. onCreate fills index i (0 to 6) by looking up the ids "ly_event_i",
     * "btn_event_i" and "txt_event_i" by name, and the open and close animations offset row i by
     * its height times (i + 1).
     */
    private LinearLayout[]     lyEvents = new LinearLayout[7];
    private ImageView[]        btnEvents = new ImageView[7];
    private TextView[]         txtEvents = new TextView[7];

    private int                selectedModifyMenu = 0;
    private int                selectedMenuIdx = 0;
    /**
     * Count of benefits images, read once in onCreate. When the page is at the top, the floating
     * button shows (as a popup opener) only when this is above 0.
     */
    private int                popupImgCount = 0;
    private long               pressedTime = 0;
    /**
     * Display size from onCreate. Its y value is the distance every popup is translated downward
     * to slide it off screen before dismissal.
     */
    private Point              screenPoint;
    private boolean            menuModify = false;
    /**
     * Set by loadUrl with isHistoryClear or by the bridge's historyClear. onPageFinished consumes
     * it, so history is wiped after the next page finishes, with that page kept.
     */
    private boolean            clearHistory = false;
    /**
     * True while a payment flow is in progress. Then URLs outside the app's domains stay inside
     * the WebView instead of being sent to the external browser; shouldOverrideUrlLoading clears
     * it once navigation reaches one of the listed shop hosts.
     */
    private boolean            payment = false;
    /**
     * True once the bottom menu has been slid away by a downward scroll. It selects whether the
     * scroll and overscroll callbacks should hide the menu or bring it back.
     */
    private boolean            scrolling = false;
    /**
     * Guard so that only one bottom-menu animation runs at a time. Each animation sets it false,
     * and it returns to true DELAY_SCROLL_END after the animation ends, or in onResume.
     */
    private boolean            animState = true;

    /**
     * QQ SDK instance, created anew on each loginQQ call.
     */
    private Tencent            mTencent;

    /**
     * Headers attached to every load that goes through loadUrl(String, boolean, boolean, String).
     * Calls to mWebView.loadUrl made directly (SNS callbacks, deep-link app URLs) send none of
     * these.
     */
    private Map<String, String> extraHeaders = new HashMap<>();
    /**
     * Handler bound to the main thread at construction. Bridge methods, which page script invokes
     * off the main thread, post their view and WebView work through it.
     */
    private Handler            handler = new Handler();

    private Bundle mBundle;

    /**
     * Push SDK instance; pushInfo reads its notification flag and reports it to the page.
     */
    private PMS                tms;

    /**
     * True for EXIT_DURATION after a back press called goBack. A back press inside that window
     * only clears the flag, so two quick presses move back one page rather than two.
     */
    private boolean            isBackevent = false;
    /**
     * False for EXIT_DURATION after the exit toast appears. A back press while it is false
     * finishes the activity and kills the process; finishRunnable sets it back to true.
     */
    private boolean            isFinishEvent = true;
    /**
     * True until the first page finishes loading; only that first onPageFinished may open the
     * benefits popup on its own.
     */
    private boolean            isStart = true;

    /**
     * Time of the last appsflyerbuy call, first set in onCreate. A purchase event is sent only
     * when more than 10 whole seconds have passed since this time.
     */
    private Date               appsflyerCallDate;

    /**
     * File Uri the legacy camera capture writes to. onActivityResult uses it as the result when
     * the chooser returns RESULT_OK with no intent.
     */
    private Uri                mCapturedImageURI = null;

    /**
     * Count of setCount calls in the current 10-second window. Eleven calls within the window open
     * the developer password dialog, and runnableDevCount zeroes it when the window ends.
     */
    private int                cntDev = 0;

    /**
     * WebView user agent as it was before the app suffix was added. Each dev-mode switch rebuilds
     * the agent from this base, so the suffix is never appended twice.
     */
    private String             userAgent = "";

    /**
     * Receives the Alipay auth Message from authAlipay's worker thread; this activity is passed to
     * it as the IMessageHandler.
     */
    private NonLeakHandler     mHandler;

    /**
     * Code returned by the Alipay auth callback server, appended to the SNS URL as the code
     * parameter.
     */
    private String alipayCode = "";
    /**
     * Code returned by the QQ auth callback server, appended to the SNS URL the same way.
     */
    private String qqCode = "";

    /**
     * Set by snsLoginForApp before a login starts. Each login flow appends target and redirectUrl
     * to the SNS URL when it completes, so both must hold the values of the current request.
     */
    private String target = "";
    private String redirectUrl = "";

    /**
     * Loading dialog with an animated GIF. onPageStarted opens it, and it is closed by
     * onPageFinished, by onProgressChanged or by a failed QQ exchange.
     */
    private ProgressDialog progressDialog;

    /* wechat */
    private IWXAPI api;
    /**
     * Listens for Constants.ACTION_PUSH while the activity is alive. It is registered only in
     * onCreate's normal branch and unregistered in onDestroy.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction is compared case-insensitively, and only the push action is handled; other
            // actions are ignored.
            if (intent.getAction().equalsIgnoreCase(Constants.ACTION_PUSH)) {
                final String url = intent.getStringExtra(Constants.KEY_PUSH_URL);
                if (!Utils.isEmpty(url)) {
                    // Posted to the main handler because loadUrl drives the WebView, which must be
                    // used on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // isOutLink is true and no fallback is given, so a pushed URL outside
                            // the app's hosts opens externally and the WebView stays where it is.
                            loadUrl(url, false, true, null);
                        }
                    });
                }
            }
        }
    };

    /**
     * Registered by registerReceiver() each time a WeChat pay request is sent, and removed in
     * onDestroy; it passes every broadcast to handleBroadcast.
     */
    private BroadcastReceiver weChatAuthReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            handleBroadcast(intent);
        }
    };

    /**
     * For the "we_chat_auth_result" action, copies the auth code and error code extras into a
     * result intent, returns it with RESULT_OK and finishes this activity. Other actions do
     * nothing.
     */
    final void handleBroadcast(@NonNull final Intent intent) {
        if ("we_chat_auth_result".equalsIgnoreCase(intent.getAction())) {

            Intent mainIntent = new Intent();

            Log.e("handleBroadcast", "!!!WE_CHAT_AUTH_CODE  : " + intent.getStringExtra("we_chat_auth_code"));
            Log.e("handleBroadcast", "!!!WE_CHAT_ERROR_CODE : " + intent.getStringExtra("we_chat_error_code"));

            mainIntent.putExtra("we_chat_auth_code", intent.getStringExtra("we_chat_auth_code"));
            mainIntent.putExtra("we_chat_error_code", intent.getStringExtra("we_chat_error_code"));
            setResult(Activity.RESULT_OK, mainIntent);
            finish();
        }
    }

    /**
     * Creates the WeChat API with the app id taken from the pay URL and registers that id. It
     * replaces any api object that authWechat created with its fixed id.
     */
    public void wechatCreateWXAPI(String WECHAT_APP_ID) {
        api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);
        api.registerApp(WECHAT_APP_ID);
    }

    /**
     * Listener passed to QQ login and to Tencent.onActivityResultData. The token exchange runs in
     * the inherited onComplete; this doComplete override only logs an elapsed-time stamp.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            long time = SystemClock.elapsedRealtime();
            Utils.LogError("SDKQQAgentPref", "AuthorSwitch_SDK:" + time);
        }
    };

    /**
     * Turns a QQ login response into a site login. onComplete reads access_token, sends it by GET
     * to the auth callback server, reads "code" from the JSON reply into qqCode, and loads the SNS
     * URL on the UI thread. The progress dialog opens before the request; each failure path closes
     * it, and on success the page load closes it in onPageFinished.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // A null response returns before the progress dialog opens, so nothing is left on
            // screen.
            if (null == response) {
                return;
            }
            // The cast assumes the SDK passes a JSONObject.
            JSONObject jsonResponse = (JSONObject) response;
            Log.e("SDKQQAgentPref", "onComplete");
            progressDialogShow();
            try {
                // getString throws JSONException when the token is missing; the outer catch then
                // closes the progress dialog.
                final String access_token = jsonResponse.getString("access_token");

                OkHttpClient client = new OkHttpClient();
                String url = "https://auth.shop-a.example/v1/auth/qq-mobile/callback?access_token="
                        + access_token;

                try {
                    Request request = new Request.Builder()
                            .url(url).addHeader("content-type", "application/json; charset=utf-8")
                            .get().build();

                    // enqueue runs the callback on OkHttp's worker thread, so the WebView load
                    // inside is moved to the UI thread with runOnUiThread.
                    client.newCall(request).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("", "Response: " + e.getMessage());
                            progressDialogClose();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // A missing body becomes "", and new JSONObject("") throws, so the
                            // catch below closes the dialog; a reply without "code" ends the same
                            // way.
                            String res = response.body() != null ? response.body().string() : "";
                            try {
                                JSONObject json = new JSONObject(res);
                                Utils.LogError(TAG, "QQ +++===>" + json);
                                qqCode = json.getString("code");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.LogError(TAG, "URL +++===>" + Utils.urlFormat(MainActivity.this, Constants.URL_SNS) + "?code=" + qqCode + "&target=" + target + "&redirectUrl=" + redirectUrl);
                                        // target and redirectUrl are appended as stored, without
                                        // URL encoding. Example: code "c1", target "t",
                                        // redirectUrl "r" gives the SNS URL plus
                                        // "?code=c1&target=t&redirectUrl=r".
                                        mWebView.loadUrl(Utils.urlFormat(MainActivity.this, Constants.URL_SNS) + "?code=" + qqCode + "&target=" + target + "&redirectUrl=" + redirectUrl);
                                    }
                                });
                            } catch (Exception e) {
                                progressDialogClose();
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    progressDialogClose();
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                progressDialogClose();
                e.printStackTrace();
            }
        }

        /**
         * Default hook that only logs; loginListener overrides it.
         */
        protected void doComplete(JSONObject values) throws JSONException {
            Log.e("SDKQQAgentPref", "doComplete");
        }

        @Override
        public void onError(UiError e) {
            // Only logs; the progress dialog is not open at this point because only onComplete
            // opens it.
            Log.e("SDKQQAgentPref", "ERROR : " + e.errorDetail);
        }

        @Override
        public void onCancel() {
            Log.d("SDKQQAgentPref", "onCancel");
        }
    }

    /**
     * Fills extraHeaders with the app flag "Y", the OS name, the device UUID and a fixed Referer.
     * onCreate calls it before the first loadUrl, so every load made through loadUrl carries these
     * headers.
     */
    private void initHeader() {
        extraHeaders.put(Constants.KEY_EXTRA_HEADER_APP, "Y");
        extraHeaders.put(Constants.KEY_EXTRA_HEADER_OS, Constants.ANDROID);
        extraHeaders.put(Constants.KEY_EXTRA_HEADER_DEVICE, Utils.getDevicesUUID(this));
        extraHeaders.put("Referer", "https://secureapi.eximbay.com/");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starting the throttle clock at creation means an appsflyerbuy call within 10 seconds of
        // launch is skipped.
        appsflyerCallDate = new Date();

        // The manifest meta-data bundle; NameNotFoundException leaves mBundle null.
        try {
            mBundle = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A launch from a push notification is sent through SplashActivity, and the rest of setup
        // is skipped. Views, the WebView and the push receiver therefore stay unset for this
        // instance.
        if (getIntent().getBooleanExtra(Constants.PUSH_NOTI_KEY, false)) {
            finish();
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
        } else {
            setContentView(R.layout.activity_main);

            tms = PMS.getInstance(this);
            // Registers the device with the push service; the callback only logs the code and
            // result.
            new DeviceCert(this).request(null, new APIManager.APICallback() {
                @Override
				public void response(String code, JSONObject resultData) {
					if (code != null) {
						Utils.LogDebug(TAG, code);
					}

					if (resultData != null) {
						Utils.LogDebug(TAG, resultData.toString());
					}
				}
            });

            tms.setPopupNoti(false);

            // The stored push preference (default "Y"), uppercased, is sent as both SetConfig
            // flags. When the reply carries a non-empty notiFlag, that value replaces the stored
            // preference.
            String notiFlag = Utils.getPreference(this, Constants.PUSH_YN, "Y").toUpperCase();

            new SetConfig(this).request(notiFlag, notiFlag, new APIManager.APICallback() {
                @Override
				public void response(String code, JSONObject resultData) {
					if (code != null) {
						Utils.LogDebug(TAG, code);
					}

					if (resultData != null) {
						Utils.LogDebug(TAG, resultData.toString());
						try {
							String flag = "";
							if (resultData.has("notiFlag")) {
								flag = resultData.getString("notiFlag");
							}

							if (flag != null && !flag.isEmpty()) {
								Utils.setPreference(MainActivity.this, Constants.PUSH_YN, flag);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
            });

            imgDbHelper = new ImageDBHelper(this);

            lyBackground = findViewById(R.id.ly_background);
            mWebView = (ObservableWebView) findViewById(R.id.wv_main);
            btnHome = findViewById(R.id.btn_home);
            btnBack = findViewById(R.id.btn_back);
            btnCart = findViewById(R.id.btn_cart);
            btnProduct = findViewById(R.id.btn_product);
            lyBottomMenu = findViewById(R.id.ly_bottom_menu);
            imgBottomProduct = (ImageView) findViewById(R.id.img_product);
            btnScrollTop = (ImageView) findViewById(R.id.btn_scroll_top);
            imgEvent = (ImageView) findViewById(R.id.img_event);
            imgEventShadow = (ImageView) findViewById(R.id.img_event_shadow);
            lyBottomEvent = (LinearLayout) findViewById(R.id.ly_bottom_event);
            lyEvent = (LinearLayout) findViewById(R.id.ly_event);

            btnDebugGo = findViewById(R.id.btn_debug_go);
            btnDebug = findViewById(R.id.btn_debug_);
            editDebugUrl = (EditText)findViewById(R.id.edit_debug_url);

            // The bottom event bar's params and original bottom margin are kept so onPageStarted
            // can switch the margin between 0 (home) and this original value.
            mLyBottomEventLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.ly_bottom_event).getLayoutParams();
            mLyBottomEventLayoutParamsBottomMargin = mLyBottomEventLayoutParams.bottomMargin;

            // The debug URL bar stays visible across launches while the KEY_DEV_URL preference is
            // true.
            if (Utils.getPreference(this, Constants.KEY_DEV_URL, false)) {
                findViewById(R.id.ly_debug).setVisibility(View.VISIBLE);
            }

            // The button, the Enter key and the IME Go action all load the typed text through
            // loadUrl, so the extra headers are sent.
            btnDebugGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadUrl(editDebugUrl.getText().toString());
                }
            });

            // Hides the debug bar, clears its preference and tells the page "N" through
            // SCRIPT_IS_DEV_URL_CALLBACK.
            btnDebug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.setPreference(MainActivity.this, Constants.KEY_DEV_URL, false);
                    findViewById(R.id.ly_debug).setVisibility(View.GONE);
                    evaluateJavascript(Constants.SCRIPT_IS_DEV_URL_CALLBACK, "N");
                }
            });

            editDebugUrl.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Utils.LogDebug(TAG, "keycode : " + keyCode);
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        loadUrl(editDebugUrl.getText().toString());
                        return true;
                    }
                    return false;
                }
            });

            editDebugUrl.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    Utils.LogDebug(TAG, "actionId : " + actionId);
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        loadUrl(editDebugUrl.getText().toString());
                        return true;
                    }
                    return false;
                }
            });

            // Ids are looked up by name at run time. Each "ly_event_i", "btn_event_i" and
            // "txt_event_i" for i from 0 to 6 must exist in the layout, or setOnClickListener
            // throws on a null view.
            for (int i = 0;i < lyEvents.length;i++) {
                lyEvents[i] = (LinearLayout) findViewById(getResources().getIdentifier("ly_event_" + i, "id", getPackageName()));
                btnEvents[i] = (ImageView)findViewById(getResources().getIdentifier("btn_event_" + i, "id", getPackageName()));
                btnEvents[i].setOnClickListener(eventOnClickListener);
                txtEvents[i] = (TextView)findViewById(getResources().getIdentifier("txt_event_" + i, "id", getPackageName()));
            }

            // The tag is a Boolean: true means the page is scrolled and the button scrolls to the
            // top; false means it opens the benefits popup. It must be set before any click or the
            // event-menu close code casts it.
            btnScrollTop.setTag(false);
            btnHome.setOnClickListener(bottomOnClickListener);
            btnBack.setOnClickListener(bottomOnClickListener);
            btnCart.setOnClickListener(bottomOnClickListener);
            btnProduct.setOnClickListener(bottomOnClickListener);
            btnScrollTop.setOnClickListener(bottomOnClickListener);
            mWebView.setOnOverScrolledCallback(onOverScrolledCallback);
            mWebView.getSettings().setTextZoom(100);
            mWebView.setOnScrollChangedCallback(onScrollChangedCallback);

            // Above API 18 the WebView always reloads from the network instead of its cache.
            if (Build.VERSION_CODES.JELLY_BEAN_MR2 < Build.VERSION.SDK_INT) {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }

            // A tap on the dim background closes the event menu the same way imgEvent does. The
            // rows slide down, the button rotates back to 0, and when that rotation ends the
            // background and menu are hidden and the floating button is restored.
            lyBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lyEvent.getVisibility() == View.VISIBLE) {
                        lyEvent.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0;i < lyEvents.length;i++) {
                                    // Row i slides down by its height times (i + 1) plus its
                                    // current Y. Example: a row at Y 500 with height 100 and i = 2
                                    // animates to translationY 800, so lower rows travel farther
                                    // and the rows fan out.
                                    lyEvents[i].animate().translationY(lyEvents[i].getY() + lyEvents[i].getHeight() * (i + 1)).setDuration(Constants.DELAY_EVENT_ANIM).withLayer();
                                }
                            }
                        });
                        imgEvent.animate().rotation(0f).setDuration(Constants.DELAY_EVENT_BUTTON_ANIM).withLayer().withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                if (lyBackground.getVisibility() != View.GONE) {
                                    lyBackground.setVisibility(View.GONE);
                                }
                                if (lyEvent.getVisibility() != View.GONE) {
                                    lyEvent.setVisibility(View.GONE);
                                }

                                // The floating button returns only if it is hidden: visible when
                                // the page is scrolled or benefits images exist, otherwise
                                // invisible.
                                if (btnScrollTop.getVisibility() != View.VISIBLE) {
                                    if ((boolean) btnScrollTop.getTag()) {
                                        btnScrollTop.setVisibility(View.VISIBLE);
                                    } else {
                                        if (popupImgCount > 0) {
                                            btnScrollTop.setVisibility(View.VISIBLE);
                                        } else {
                                            btnScrollTop.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            });

            imgEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the menu is open, a tap runs the same close sequence as the background
                    // tap; the else branch below opens it.
                    if (lyEvent.getVisibility() == View.VISIBLE) {
                        lyEvent.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0;i < lyEvents.length;i++) {
                                    lyEvents[i].animate().translationY(lyEvents[i].getY() + lyEvents[i].getHeight() * (i + 1)).setDuration(Constants.DELAY_EVENT_ANIM).withLayer();
                                }
                            }
                        });
                        imgEvent.animate().rotation(0f).setDuration(Constants.DELAY_EVENT_BUTTON_ANIM).withLayer().withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                if (lyBackground.getVisibility() != View.GONE) {
                                    lyBackground.setVisibility(View.GONE);
                                }
                                if (lyEvent.getVisibility() != View.GONE) {
                                    lyEvent.setVisibility(View.GONE);
                                }

                                if (btnScrollTop.getVisibility() != View.VISIBLE) {
                                    if ((boolean) btnScrollTop.getTag()) {
                                        btnScrollTop.setVisibility(View.VISIBLE);
                                    } else {
                                        if (popupImgCount > 0) {
                                            btnScrollTop.setVisibility(View.VISIBLE);
                                        } else {
                                            btnScrollTop.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // Opening hides the floating button and shows the dim layer and menu. The
                        // plus button turns 45 degrees with an overshoot.
                        btnScrollTop.setVisibility(View.INVISIBLE);
                        lyBackground.setVisibility(View.VISIBLE);
                        lyEvent.setVisibility(View.VISIBLE);

                        imgEvent.animate().rotation(45f).setInterpolator(new AnticipateOvershootInterpolator()).setDuration(Constants.DELAY_EVENT_BUTTON_ANIM).withLayer();

                        // Posted so the rows have been laid out and have a height. Each row is
                        // first moved below its resting place by height times (i + 1), then
                        // animated back to translation 0.
                        lyEvent.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0;i < lyEvents.length;i++) {
                                    lyEvents[i].setVisibility(View.VISIBLE);
                                    lyEvents[i].setY(lyEvents[i].getY() + lyEvents[i].getHeight() * (i + 1));
                                    lyEvents[i].animate().translationY(0).setDuration(Constants.DELAY_EVENT_ANIM).withLayer();
                                }
                            }
                        });
                    }
                }
            });

            if (savedInstanceState != null) {
                // Restores the WebView's history and page state after the activity is recreated;
                // the loads below still run afterwards.
                mWebView.restoreState(savedInstanceState);
            }
            // mHandler must exist before authAlipay's worker thread can post its result.
            mHandler = new NonLeakHandler(this, this);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setDisplayZoomControls(false);
            mWebView.getSettings().setDomStorageEnabled(true);

            // The default agent is read before the suffix is added, so later dev-mode switches can
            // rebuild from it.
            userAgent = mWebView.getSettings().getUserAgentString();

            if (Utils.getPreference(this, Constants.KEY_DEV, false)) {
                // Pages read this suffix. Example: "<default agent>
                // HddfAppInfo(appOs=android;appDevice=<uuid>;devModeYn=Y)" while the KEY_DEV
                // preference is true, with "N" otherwise.
                mWebView.getSettings().setUserAgentString(userAgent + " HddfAppInfo(appOs=android;appDevice=" + Utils.getDevicesUUID(this) + ";devModeYn=Y)");
            } else {
                mWebView.getSettings().setUserAgentString(userAgent + " HddfAppInfo(appOs=android;appDevice=" + Utils.getDevicesUUID(this) + ";devModeYn=N)");
            }

            Log.d(TAG, mWebView.getSettings().getUserAgentString());

            mWebView.setWebViewClient(new WebViewClientClass());
            mWebView.setWebChromeClient(new hWebChromeClient());
            // Page script reaches AndroidBridge's @JavascriptInterface methods as
            // window.android.<method>.
            mWebView.addJavascriptInterface(new AndroidBridge(), "android");

            if ((Build.VERSION.SDK_INT) >= Build.VERSION_CODES.KITKAT) {
                mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            if ((Build.VERSION.SDK_INT) < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, HTTPS pages may load HTTP subresources.
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Sets a fixed cookie on the mcn host before any page loads.
            cookieManager.setCookie("mcn.shop-a.example", "otsdAcAucaCookie=123456; " + "Domain=mcn.shop-a.example");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Let's use cookies with WebView
                cookieManager.setAcceptThirdPartyCookies(mWebView, true);
            }


            // The display height gives the distance used to slide popups off screen.
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            screenPoint = new Point();
            wm.getDefaultDisplay().getSize(screenPoint);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Before Lollipop, CookieSyncManager must exist before onResume calls
                // getInstance().startSync(); creating it here guarantees that order.
                CookieSyncManager.createInstance(this);
            }

            // Read once; later database changes are not reflected in the floating button until the
            // activity is created again.
            popupImgCount = imgDbHelper.getList(Constants.TYPE_BENEFITS).size();

            if (popupImgCount == 0) {
                btnScrollTop.setVisibility(View.INVISIBLE);
            }

            initHeader();

            // A pushed URL is loaded as an outside link with the home page as fallback. Any URL
            // outside the app's hosts opens externally while the WebView shows home.
            final String pushUrl = getIntent().getStringExtra(Constants.KEY_PUSH_URL);
            if (Utils.isEmpty(pushUrl)) {
                loadUrl(Utils.urlFormat(MainActivity.this, Constants.URL_HOME));
            } else {
                loadUrl(pushUrl, false, true, Utils.urlFormat(MainActivity.this, Constants.URL_HOME));
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction(Constants.ACTION_PUSH);
            // Registered only in this branch; onDestroy catches IllegalArgumentException for
            // launches where this was never reached.
            registerReceiver(receiver, filter);


            // Deep link query handling. Everything after the first "//?" is split on "&" into
            // name=value pairs, each handled in order, so later pairs may start another load after
            // earlier ones.
            Uri intentUri = getIntent().getData();

            if(intentUri!=null) {
                try {
                    // The regex matches the literal "//?". Data without it gives a one-element
                    // array, and index 1 throws into the catch, which resets the URL mode and
                    // loads home.
                    String urlQueryStr = getIntent().getData().toString().split("//\\?")[1];
                    String[] urlQueryArr = urlQueryStr.split("&");
                    for (int i = 0; i < urlQueryArr.length; i++) {
                        String tagName = urlQueryArr[i].split("=")[0];
                        // A pair with no "=" throws ArrayIndexOutOfBoundsException here and falls
                        // into the catch; effects of earlier pairs remain.
                        String tagValue = urlQueryArr[i].split("=")[1];

                        if (tagName.equals("url")) {
                            String url = urlQueryArr[i].split("url=")[1];
                            String linkUrl = "https://" + url;
                            if (isAppHost(linkUrl)) {
                                mWebView.loadUrl(linkUrl);
                            } else {
                                final Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                                linkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(linkIntent);
                            }
                        } else if (tagName.equals("dev_ip")) {
                            //dev.ip 쿼리
                            Utils.setPreference(this, Constants.KEY_URL_MODE, "dev_ip");
                            loadUrl(Utils.urlFormat(MainActivity.this, "http://" + tagValue));
                        } else if (tagName.equals("mode")) {
                            // "dev" stores dev mode and loads home, "was" clears the mode and
                            // loads URL_WAS, and any other value clears the mode and loads home.
                            if (tagValue.equals("dev")) {
                                Utils.setPreference(this, Constants.KEY_URL_MODE, "dev");
                                loadUrl(Utils.urlFormat(MainActivity.this, Constants.URL_HOME));
                            } else if (tagValue.equals("was")) {
                                Utils.setPreference(this, Constants.KEY_URL_MODE, "");
                                loadUrl(Utils.urlFormat(MainActivity.this, Constants.URL_WAS));
                            } else {
                                Utils.setPreference(this, Constants.KEY_URL_MODE, "");
                                loadUrl(Utils.urlFormat(MainActivity.this, Constants.URL_HOME));
                            }
                        } else if (tagName.equals("mbshNo")){
                            // 회원 정보 등록하기
                            Utils.LogDebug(TAG, "android.appsflyerRegistrationUser");

                            Map<String, Object> registrationValue = new HashMap<>();
                            registrationValue.put("af_registration_user", "ok");
                            registrationValue.put("af_registration_user_number", tagValue);
                            // The same registration event that the bridge's
                            // appsflyerRegistrationUser sends, here fed from the deep link.
                            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_complete_registration", registrationValue);

                            // A relative path that Utils.urlFormat turns into a full URL, with the
                            // mcn host as the redirect after login.
                            String loginBeforeUrl = "shop/mm/mbshAuca/addLginBase.do" + "?redirectUrl=" + "https://mcn.shop-a.example";

                            loadUrl(Utils.urlFormat(MainActivity.this, loginBeforeUrl));
                        }
                    }
                } catch (Exception e) {
                    Utils.setPreference(this, Constants.KEY_URL_MODE, "");
                    loadUrl(Utils.urlFormat(MainActivity.this, Constants.URL_HOME));
                }
            }
        }
    }


    private boolean isAppHost(String url) {
        String host;
        try {
            host = new java.net.URI(url).getHost();
        } catch (URISyntaxException e) {
            // A URL that java.net.URI cannot parse counts as not the app's.
            return false;
        }
        if (host == null) {
            // Relative URLs and opaque ones such as "mailto:a" have no host and return false.
            return false;
        }
        host = host.toLowerCase();
        String[] domains = {Utils.urlDomain(this), "mcn.shop-a.example", "cn.shop-a.example", "mcn.shop-b.example", "cn.shop-b.example"};
        for (String domain : domains) {
            // Null or empty entries, such as an empty urlDomain result, are skipped and never
            // match.
            if (domain == null || domain.isEmpty()) {
                continue;
            }
            String domainHost = Uri.parse(domain.contains("://") ? domain : "https://" + domain).getHost();
            if (domainHost == null || domainHost.isEmpty()) {
                continue;
            }
            domainHost = domainHost.toLowerCase();
            if (host.equals(domainHost) || host.endsWith("." + domainHost)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        spassUnregisterBroadcastReceiver();
        unregisterReceiver();
        // Not registered when a pushNoti launch finished in onCreate.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before Lollipop cookies are synced only between onResume and onPause; later versions
        // flush in onPageFinished.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().startSync();
        }
        // Re-arms the bottom-menu animation guard whenever the activity returns to the foreground.
        animState = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().stopSync();
        }
    }

    private void registerReceiver() {
        // Called each time a WeChat pay request is about to be sent.
        registerReceiver(weChatAuthReceiver, new IntentFilter("we_chat_auth_result"));
    }

    private void unregisterReceiver() {
        try {
            // Unregistering a receiver that was never registered throws; the exception is ignored.
            unregisterReceiver(weChatAuthReceiver);
        } catch (Exception e) {}
    }

    public void loginQQ() {
        // A new QQ instance is created on every call. Login starts only when no valid session
        // exists; its result comes back through onActivityResult with REQUEST_QQ_LOGIN, which
        // hands it to loginListener.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", loginListener);
        }
        long time = SystemClock.elapsedRealtime();
        Utils.LogError("SDKQQAgentPref", "FirstLaunch_SDK:" + time);
    }



    /*
     * authV2 业务示例
     */

    public void authAlipay() {
        // Two signing keys come from string resources. The RSA2 key is used whenever it is
        // non-empty, and the RSA key only when RSA2 is empty.
        String rsa2_private   = getString(R.string.alipay_hd_rsa2_private);
        String rsa_private    = getString(R.string.alipay_hd_rsa_private);

        // Auth can be built only when PID, APPID and TARGET_ID are set and at least one key
        // exists; otherwise a warning dialog is shown and the method returns.
        if (TextUtils.isEmpty(PID) || TextUtils.isEmpty(APPID)
                || (TextUtils.isEmpty(rsa2_private) && TextUtils.isEmpty(rsa_private))
                || TextUtils.isEmpty(TARGET_ID)) {
            new AlertDialog.Builder(this).setTitle("Warning").setMessage(
                    "Need to configure PARTNER |APP_ID| RSA_PRIVATE| TARGET_ID")
                    .setPositiveButton("determine",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialoginterface, int i) {
                                }
                            }).show();
            return;
        }

        //noinspection ConstantConditions
        boolean rsa2 = (rsa2_private.length() > 0);
        // The parameter map is built once and used twice: as the query-like info string and as the
        // input to the signature, so both stay consistent.
        Map<String, String> authInfoMap = OrderInfoUtil2_0.buildAuthInfoMap(PID, APPID, TARGET_ID, rsa2);
        String info = OrderInfoUtil2_0.buildOrderParam(authInfoMap);

        String privateKey = rsa2 ? rsa2_private : rsa_private;
        String sign = OrderInfoUtil2_0.getSign(authInfoMap, privateKey, rsa2);
        // The final auth string is the info string and the signature joined by "&".
        final String authInfo = info + "&" + sign;

        // authV2 returns its result synchronously, so it runs on a new thread and hands the result
        // map to mHandler as a Message, which leads to onAuth.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(MainActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();

    }

    /**
     * Posts the Alipay auth fields as JSON to the auth callback server, stores the reply's "code"
     * in alipayCode, and loads the SNS URL with code, target and redirectUrl on the UI thread.
     * Network and parse failures are only logged.
     */
    private void verifyAlipayAuth(AuthResult _result) {
        final OkHttpClient client = new OkHttpClient();

        try {
            JSONObject json = new JSONObject();
            json.put("authCode",      _result.getAuthCode());
            json.put("userId",        _result.getAlipayUserId());
            json.put("openId",        _result.getAlipayOpenId());
            json.put("resultStatus",  _result.getResultStatus());
            json.put("resultCode",    _result.getResultCode());

            RequestBody body = RequestBody.create(JSON, json.toString());

            Request request = new Request.Builder()
                    .url("https://auth.shop-a.example/v1/auth/alipay/mobile/callback?seeThrough=true")
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .post(body)
                    .build();

            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("", "Response: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // An empty body yields "", and the JSONObject constructor throws into the
                    // catch; nothing is loaded then.
                    String res = response.body() != null ? response.body().string() : "";

                    try {
                        JSONObject jsonObj = new JSONObject(res);

                        Utils.LogError(TAG, "ALIPAY +++===>" + jsonObj);

                        alipayCode = jsonObj.getString("code");

                        // The OkHttp callback runs off the main thread, so the WebView load is
                        // moved to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.LogError(TAG, "URL +++===>" + Utils.urlFormat(MainActivity.this, Constants.URL_SNS) + "?code=" + alipayCode + "&target=" + target + "&redirectUrl=" + redirectUrl);
                                mWebView.loadUrl(Utils.urlFormat(MainActivity.this, Constants.URL_SNS) + "?code=" + alipayCode + "&target=" + target + "&redirectUrl=" + redirectUrl);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * No Alipay payment flow is handled here; only the auth message is processed.
     */
    @Override
    public void onPay(Message msg) {

    }

    @Override
    public void onAuth(Message msg) {
        @SuppressWarnings("unchecked")
		AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
        // 判断resultStatus 为“9000”且result_code为“200”则代表授权成功
        String resultStatus = authResult.getResultStatus();

        // A successful auth goes on to server verification; resultStatus "4000" shows the
        // no_exist_alipay toast, and any other result is only logged.
        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
            verifyAlipayAuth(authResult);
        } else if (TextUtils.equals(resultStatus, "4000")) {
            Utils.LogError(TAG, "ALIPAY 없음");
            Toast.makeText(MainActivity.this,R.string.no_exist_alipay,Toast.LENGTH_SHORT).show();
        } else {
            Utils.LogError(TAG, "ALIPAY XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        }
    }

    /*
     * authWechat 业务示例
     */
    public void authWechat() {
        // Uses a fixed app id. If WeChat is installed, WeChatLoginActivity is started with request
        // code 1001, and onActivityResult reads "we_chat_auth_code" from its result; otherwise a
        // toast is shown.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if(api.isWXAppInstalled()){
            Utils.LogError(TAG,"isWXAppInstalled true true true true");
            startActivityForResult(new Intent(MainActivity.this, WeChatLoginActivity.class), 1001);
        } else {
            Utils.LogError(TAG,"isWXAppInstalled false false false false");
            Toast.makeText(MainActivity.this,R.string.no_exist_wechat,Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * An open popup is closed first. Otherwise, with back history on a page other than home, the
     * WebView steps back; on home or with no history, the exit popup or an exit toast appears.
     * Example on home with no exit images: the first press shows the toast and makes isFinishEvent
     * false; a second press within EXIT_DURATION finishes and kills the process.
     */
    @Override
    public void onBackPressed() {
        if (dialog != null) {
            final View popup = dialog.findViewById(R.id.ly_popup);
            // The popup slides down by the screen height and is dismissed when the slide ends. The
            // null check covers a second path that may already have closed it during the
            // animation.
            popup.animate().translationY(screenPoint.y).withLayer().withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            });
        } else {
            if (isFinishEvent) {
                // The home page is treated as the end of history even when the WebView could still
                // go back.
                if (mWebView.canGoBack() && !mWebView.getUrl().contains(Constants.URL_HOME)) {
                    if (isBackevent) {
                        isBackevent = false;
                    } else {
                        // From the settings page, back loads home instead of stepping through
                        // history.
                        if (mWebView.getUrl().contains(Constants.URL_SETTING)) {
                            loadUrl(Utils.urlFormat(MainActivity.this, Constants.URL_HOME));
                        } else {
                            mWebView.goBack();
                            isBackevent = true;
                            handler.postDelayed(exitRunnable, Constants.EXIT_DURATION);
                        }
                    }
                } else {
                    // appExitDialogShow returns true when it shows the exit popup, which keeps
                    // isFinishEvent true; false means only the toast appeared, and the next press
                    // within EXIT_DURATION exits.
                    isFinishEvent = appExitDialogShow();
                    if (!isFinishEvent) {
                        handler.postDelayed(finishRunnable, Constants.EXIT_DURATION);
                    }
                    // The page is told about the exit attempt either way.
                    evaluateJavascript(Constants.SCRIPT_APP_EXIT);
                }
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Finishing then killing the process ends the app immediately instead of
                        // leaving it in the background.
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            }
        }
    }

    /**
     * Posted EXIT_DURATION after a goBack to end the window in which another back press is
     * swallowed.
     */
    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            isBackevent = false;
        }
    };

    /**
     * Posted EXIT_DURATION after the exit toast to end the window in which a second back press
     * exits.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            isFinishEvent = true;
        }
    };

    /**
     * Any showing dialog is dismissed and a new one created, so at most one is visible.
     * FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the activity behind it; the
     * dialog is not cancelable by back.
     */
    public void progressDialogShow() {
        if (progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }


        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // The spinner view comes from the dialog's own layout, looked up after show().
        ImageView imageViewProgress = (ImageView)progressDialog.findViewById(R.id.img_progress);

        Glide.with(this)
                .asGif()
                .load(R.drawable.gifmov)
                .apply(RequestOptions.circleCropTransform())
                .into(imageViewProgress);

    }

    public void progressDialogClose() {
        if (progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }



    /**
     * Shows up to three benefits images as banners in a fullscreen translucent dialog that slides
     * in from the top. A slot without an image is hidden, and images after the third are not
     * shown. Any existing popup is dismissed and replaced first.
     */
    public void benefitsDialogShow() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }

        dialog = new AlertDialog.Builder(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen).show();
        dialog.setContentView(R.layout.dialog_special);

        final View popup = dialog.findViewById(R.id.ly_popup);

        popup.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the popup has a measured height; placing it at minus its height puts
                // it just above the screen before it animates down to translation 0.
                popup.setY(-popup.getHeight());
                popup.animate().translationY(0).withLayer();
            }
        });

        final ArrayList<ImageModel> imgList = imgDbHelper.getList(Constants.TYPE_BENEFITS);
        int cntImg = imgList.size();

        for (int i = 0;i < imgList.size();i++) {
            Utils.LogDebug(TAG, "imgInfo " + i + " : " + imgList.get(i).toString());
        }

        if (cntImg > 0) {
            final ImageModel model0 = imgList.get(0);
            final ImageView banner = (ImageView)dialog.findViewById(R.id.img_banner0);

            // For GIFs a cached local file is used when it exists and is non-empty; otherwise the
            // image URL is loaded, with a second try on failure.
            if (model0.getFileName().endsWith("gif")) {
                File fileData = new File(Utils.getImagePath(this, model0.getFileType(), model0.getFileName()));

                if (fileData.exists() && fileData.length() > 0) {
                    Glide.with(this).asGif().load(Utils.getImagePath(this, model0.getFileType(), model0.getFileName())).into(banner);
                } else {
                    final String url1 = model0.getImgUrl();
                    Glide.with(this).asGif().load(model0.getImgUrl()).listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            // The retry is posted so the clear and the new request run after
                            // Glide's failure callback returns. Returning true marks the failure
                            // as handled, so no error drawable is set.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(MainActivity.this).clear(banner);
                                    // The retry URL is the part before the first "RS" or "/RS".
                                    // Example: "p/a.gif/RSx" retries with "p/a.gif".
                                    Glide.with(MainActivity.this).asGif().load(url1.split("/?RS")[0]).into(banner);
                                }
                            });
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(banner);
                }
            } else {
                // Non-GIF images use a bitmap cached by Utils.getImage when one exists, otherwise
                // the remote URL.
                Bitmap bmp = Utils.getImage(this, model0.getFileType(), model0.getFileName());
                if (bmp != null) {
                    Glide.with(this).load(bmp).into(banner);
                } else {
                    Glide.with(this).load(model0.getImgUrl()).into(banner);
                }
            }

            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // A banner tap slides the popup away, dismisses it and then loads the banner's
                    // link through loadUrl, so the extra headers are sent.
                    popup.animate().translationY(screenPoint.y).withLayer().withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            loadUrl(model0.getLinkUrl(MainActivity.this));
                        }
                    });
                }
            });
        } else {
            // With no first image, the first slot is hidden.
            dialog.findViewById(R.id.img_banner0).setVisibility(View.GONE);
        }

        if (cntImg > 1) {
            // The second slot follows the same steps as the first, using the list's second entry.
            final ImageModel model1 = imgList.get(1);
            final ImageView banner = (ImageView)dialog.findViewById(R.id.img_banner1);

            if (model1.getFileName().endsWith("gif")) {
                File fileData = new File(Utils.getImagePath(this, model1.getFileType(), model1.getFileName()));

                if (fileData.exists() && fileData.length() > 0) {
                    Glide.with(this).asGif().load(Utils.getImagePath(this, model1.getFileType(), model1.getFileName())).into(banner);
                } else {
                    final String url1 = model1.getImgUrl();
                    Glide.with(this).asGif().load(model1.getImgUrl()).listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(MainActivity.this).clear(banner);
                                    Glide.with(MainActivity.this).asGif().load(url1.split("/?RS")[0]).into(banner);
                                }
                            });
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(banner);
                }
            } else {
                Bitmap bmp = Utils.getImage(this, model1.getFileType(), model1.getFileName());
                if (bmp != null) {
                    Glide.with(this).load(bmp).into(banner);
                } else {
                    Glide.with(this).load(model1.getImgUrl()).into(banner);
                }
            }

            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    popup.animate().translationY(screenPoint.y).withLayer().withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            loadUrl(model1.getLinkUrl(MainActivity.this));
                        }
                    });
                }
            });
        } else {
            dialog.findViewById(R.id.img_banner1).setVisibility(View.GONE);
        }

        if (cntImg > 2) {
            // The third slot follows the same steps, using the list's third entry.
            final ImageModel model2 = imgList.get(2);
            final ImageView banner = (ImageView)dialog.findViewById(R.id.img_banner2);

            if (model2.getFileName().endsWith("gif")) {
                File fileData = new File(Utils.getImagePath(this, model2.getFileType(), model2.getFileName()));

                if (fileData.exists() && fileData.length() > 0) {
                    Glide.with(this).asGif().load(Utils.getImagePath(this, model2.getFileType(), model2.getFileName())).into(banner);
                } else {
                    final String url1 = model2.getImgUrl();
                    Glide.with(this).asGif().load(model2.getImgUrl()).listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(MainActivity.this).clear(banner);
                                    Glide.with(MainActivity.this).asGif().load(url1.split("/?RS")[0]).into(banner);
                                }
                            });
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(banner);
                }
            } else {
                Bitmap bmp = Utils.getImage(this, model2.getFileType(), model2.getFileName());
                if (bmp != null) {
                    Glide.with(this).load(bmp).into(banner);
                } else {
                    Glide.with(this).load(model2.getImgUrl()).into(banner);
                }
            }

            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    popup.animate().translationY(screenPoint.y).withLayer().withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            loadUrl(model2.getLinkUrl(MainActivity.this));
                        }
                    });
                }
            });
        } else {
            dialog.findViewById(R.id.img_banner2).setVisibility(View.GONE);
        }

        // A tap on the area around the popup closes it without navigating.
        dialog.findViewById(R.id.ly_popup_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.animate().translationY(screenPoint.y).withLayer().withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

                // onKey fires for key-down and key-up alike, so two close animations can start.
                // The null check means the dialog is dismissed only once, and returning true keeps
                // back from reaching the activity.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        popup.animate().translationY(screenPoint.y).withLayer().withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                            }
                        });

                        return true;
                }
                return false;
            }
        });

        CheckBox popupTodayCheckbox = (CheckBox) dialog.findViewById(R.id.chk_popup);
        // The checkbox starts checked when the stored date string (yyyyMMdd) equals today's.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String todaySharedPreferences = Utils.getPreference(this, Constants.KEY_POPUP_TODAY, "");

        if (today.equalsIgnoreCase(todaySharedPreferences)) {
            popupTodayCheckbox.setChecked(true);
        } else {
            popupTodayCheckbox.setChecked(false);
        }

        popupTodayCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking stores today's date, which suppresses the popup onPageFinished shows on
                // its own for the rest of the day; unchecking stores "" again.
                if (isChecked) {
                    Utils.setPreference(MainActivity.this, Constants.KEY_POPUP_TODAY, new SimpleDateFormat("yyyyMMdd").format(new Date()));
                } else {
                    Utils.setPreference(MainActivity.this, Constants.KEY_POPUP_TODAY, "");
                }
            }
        });

        dialog.findViewById(R.id.btn_popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    // The button is disabled on first tap so repeated taps cannot start more
                    // slide-out animations.
                    view.setEnabled(false);
                    popup.animate().translationY(screenPoint.y).withLayer().withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns true after showing a randomly chosen exit image in a popup, or false after only a
     * toast when no exit images exist. onBackPressed and the bottom back button use the return
     * value to decide whether the next press ends the app.
     */
    private boolean appExitDialogShow() {
        ArrayList<ImageModel> imgList = imgDbHelper.getList(Constants.TYPE_EXIT);

        if (imgList.size() > 0) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
            dialog = new AlertDialog.Builder(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen).show();
            dialog.setContentView(R.layout.dialog_end);

            final View popup = dialog.findViewById(R.id.ly_popup);

            popup.post(new Runnable() {
                @Override
                public void run() {
                    popup.setY(-popup.getHeight());
                    popup.animate().translationY(0).withLayer();
                }
            });

            final ImageView banner = (ImageView) dialog.findViewById(R.id.img_banner);

            if (imgList.size() > 0) {
                // Math.random() is below 1, so index lies between 0 and size - 1; the check below
                // keeps it in range if it ever equals size. Example: size 3 and random 0.7 give
                // index 2.
                int index = (int) (imgList.size() * Math.random());
                final ImageModel model = imgList.get(index == imgList.size() ? index - 1 : index);

                if (model.getFileName().endsWith("gif")) {
                    // GIF banners are sized to a DP_END_POPUP_WIDTH square and drawn with the
                    // TopRound transform.
                    LinearLayout.LayoutParams ll1 = (LinearLayout.LayoutParams) banner.getLayoutParams();
                    ll1.width = Utils.convertDpToPixel(this, Constants.DP_END_POPUP_WIDTH);
                    ll1.height = Utils.convertDpToPixel(this, Constants.DP_END_POPUP_WIDTH);
                    banner.setLayoutParams(ll1);

                    RequestOptions reqOption = new RequestOptions().transform(new TopRound(this));
                    File fileData = new File(Utils.getImagePath(this, model.getFileType(), model.getFileName()));

                    if (fileData.exists() && fileData.length() > 0) {
                        Glide.with(this).asGif().load(Utils.getImagePath(this, model.getFileType(), model.getFileName())).apply(reqOption).into(banner);
                    } else {
                        final String url1 = model.getImgUrl();
                        Glide.with(this).asGif().load(model.getImgUrl()).apply(reqOption).listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Glide.with(MainActivity.this).clear(banner);
                                        // The retry keeps the same TopRound transform as the first
                                        // attempt.
                                        Glide.with(MainActivity.this).asGif().load(url1.split("/?RS")[0]).apply(reqOption).into(banner);
                                    }
                                });
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).into(banner);
                    }
                } else {
                    // A locally cached bitmap is preferred; without one the image URL is loaded,
                    // both with the TopRound transform.
                    Bitmap bitmap = Utils.getImage(this, model.getFileType(), model.getFileName());

                    LinearLayout.LayoutParams ll1 = (LinearLayout.LayoutParams) banner.getLayoutParams();
                    ll1.width = Utils.convertDpToPixel(this, Constants.DP_END_POPUP_WIDTH);
                    ll1.height = Utils.convertDpToPixel(this, Constants.DP_END_POPUP_WIDTH);

                    RequestOptions reqOption = new RequestOptions().transform(new TopRound(this));
                    if (bitmap != null) {
                        Glide.with(this).asBitmap().load(bitmap).apply(reqOption).into(banner);
                    } else {
                        Glide.with(this).load(model.getImgUrl()).apply(reqOption).into(banner);
                    }
                }

                banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        popup.animate().translationY(screenPoint.y).withLayer().withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                                // The banner link opens after the popup has been dismissed.
                                loadUrl(model.getLinkUrl(MainActivity.this));
                            }
                        });
                    }
                });
            } else {
                banner.setVisibility(View.GONE);
            }

            dialog.findViewById(R.id.ly_popup_background).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.animate().translationY(screenPoint.y).withLayer().withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }
                    });
                }
            });

            dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null && dialog.isShowing()) {
                        view.setEnabled(false);
                        popup.animate().translationY(screenPoint.y).withLayer().withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                            }
                        });
                    }
                }
            });

            // The confirm button closes the popup and then posts finish and process kill, so the
            // app ends even while the close animation runs.
            dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null && dialog.isShowing()) {
                        view.setEnabled(false);
                        popup.animate().translationY(screenPoint.y).withLayer().withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                            }
                        });
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                }
            });

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

                    // Back is consumed and ignored here, so the exit popup closes only through its
                    // buttons, the banner or the surrounding area.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            return true;
                    }
                    return false;
                }
            });
        } else {
            Toast.makeText(this, R.string.message_exit, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void loadUrl(String url, boolean isHistoryClear) {
        // Convenience form: no history clearing, treated as an in-app link.
        loadUrl(url, isHistoryClear, false, null);
    }

    private void loadUrl(String url) {
        // Plain in-app load with the extra headers.
        loadUrl(url, false, false, null);
    }

    private void loadUrl(String url, boolean isHistoryClear, boolean isOutLink, String outFailUrl) {
        // The flag is only raised here; onPageFinished clears history once the next page finishes.
        if (isHistoryClear) {
            clearHistory = true;
        }

        if(isOutLink) {
            // An outside link leaves the app when it is none of the store/h-point, social login or
            // video URLs and is not on an app host.
            if (!url.contains("store") && !url.contains("h-point") && !url.contains(Constants.URL_KAKAO_LOGIN) && !url.contains(Constants.URL_FACEBOOK_LOGIN) && !url.contains(Constants.URL_NAVER_LOGIN) && !url.contains(Constants.URL_YOUTUBE) && !isAppHost(url)) {
                if (outFailUrl != null && !outFailUrl.isEmpty()) {
                    loadUrl(outFailUrl);
                }

                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }

            // store and h-point URLs always open externally, even when they are on an app host.
            if (url.contains("store") || url.contains("h-point")) {
                if (outFailUrl != null && !outFailUrl.isEmpty()) {
                    loadUrl(outFailUrl);
                }

                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }
        }


        Utils.LogDebug(TAG, "loadUrl : " + url);

        // The headers go with every load made through this method.
        if (extraHeaders != null) {
            mWebView.loadUrl(url, extraHeaders);
        } else {
            mWebView.loadUrl(url);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        Log.d(TAG, "onActivityResult reqeustCode " + requestCode + ", resultCode " + resultCode);

        // The QQ result is handed to loginListener; this check is separate from the chain below,
        // which does not use the QQ code.
        if( requestCode == Constants.REQUEST_QQ_LOGIN) {
            Tencent.onActivityResultData(requestCode, resultCode, intent, loginListener);
        }


        if (requestCode == Constants.REQUEST_QR_CODE) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String result = intent.getStringExtra("result");
                Utils.LogError(TAG, "QrResult : " + result);
                if (isAppHost(result.startsWith("http") ? result : "http://" + result)) {
                    if (result.startsWith("http")) {
                        loadUrl(result);
                    } else {
                        loadUrl("http://" + result);
                    }
                } else if (result.contains("m.shop-b.example") || result.contains("www.shop-b.example")) {
                    if (!result.startsWith("http")) {
                        result = "http://" + result;
                    }
                    final Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(result));
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                } else {
                    if (result.toLowerCase().startsWith("http")) {
                        final Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(result));
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    } else if (result.startsWith("www.")) {
                        final Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + result));
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    } else {
                        try {
                            loadUrl(Utils.urlFormat(this, Constants.URL_QRCODE) + URLEncoder.encode(result, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (requestCode == Constants.REQUEST_SPEECH_CODE) {

            if (resultCode == Activity.RESULT_OK && intent != null) {
                String result = intent.getStringExtra("SpeechResult");
                Utils.LogError(TAG, "SpeechResult : " + result);

                try {
                    // Recognised speech is appended UTF-8 encoded; example: "red bag" becomes
                    // "red+bag" after the formatted URL_SPEECH.
                    loadUrl(Utils.urlFormat(this, Constants.URL_SPEECH) + URLEncoder.encode(result, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == Constants.REQUEST_INPUT_FILE_CODE) {
            // The callback is answered every time, with null on cancel or when nothing was picked,
            // so the page's file input can open a chooser again. A null intent with RESULT_OK
            // means the camera wrote to mCameraPhotoPath.
            if (mFilePathCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri[] results = null;
                // Check that the response is a good one
                if(resultCode == Activity.RESULT_OK) {
                    if(intent == null) {
                        // If there is not data, then we may have taken a photo
                        if(mCameraPhotoPath != null) {
                            results = new Uri[]{Uri.fromFile(new File(mCameraPhotoPath))};
                        }
                    } else {
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }

                mFilePathCallback.onReceiveValue(results);
                mFilePathCallback = null;
            }
        } else if (requestCode == Constants.REQUEST_FILECHOOSER_CODE) {
            // Legacy chooser path. On KitKat the returned content Uri is turned into a file
            // through Utils.getImageFile, and a null intent means the camera wrote to
            // mCapturedImageURI. An exception shows a toast and answers with null.
            if(mUploadMessage != null && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
            {
                Uri result = null;

                try {
                    if(resultCode != RESULT_OK) {
                        result = null;
                    } else {
                        // retrieve from the private variable if the intent is null
                        result = intent == null ? mCapturedImageURI :
                                (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                                ? Uri.fromFile(Utils.getImageFile(this, intent.getData()))
                                : intent.getData());
                    }
                }
                catch(Exception e)
                {
                    Toast.makeText(getApplicationContext(), "activity :" + e,
                            Toast.LENGTH_LONG).show();
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (requestCode == 1001) {
            Utils.LogError(TAG,"WE_CHAT_LOGIN : " + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                Optional.ofNullable(intent).ifPresent(i -> {
                    String code = i.getStringExtra("we_chat_auth_code");
                    Utils.LogError(TAG, "WE_CHAT_LOGIN URL +++===>" + Utils.urlFormat(MainActivity.this, Constants.URL_SNS_WECHAT) + "?code=" + code + "&target=" + target + "&redirectUrl=" + redirectUrl);
                    if(code != null) {
                        mWebView.loadUrl(Utils.urlFormat(MainActivity.this, Constants.URL_SNS_WECHAT) + "?code=" + code + "&target=" + target + "&redirectUrl=" + redirectUrl);
                    }
                });
            } else {
                Utils.LogError(TAG, "WE_CHAT_LOGIN XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Looks up the platform's status_bar_height dimension; returns 0 when the resource id is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * The bottom event bar's original bottom margin, restored by onPageStarted on pages other than
     * home.
     */
    private int mLyBottomEventLayoutParamsBottomMargin;

    /**
     * When the WebView is clamped at the top (scrollY 0) or at another vertical edge while the
     * menu is hidden, both bars slide back in. Only after that slide is the WebView given a bottom
     * margin equal to the menu height, so the content never jumps ahead of the menu.
     * DELAY_SCROLL_END later, scrolling and animState are reset.
     */
    OnOverScrolledCallback onOverScrolledCallback = new OnOverScrolledCallback() {
        @Override
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            Log.d(TAG, "onOverScrolled scrollX : " + scrollX + ", scrollY : " + scrollY + ", clampedX : " + clampedX + ", clampedY : " + clampedY);
            if (clampedY && scrollY == 0 && scrolling) {
                if (animState) {
                    animState = false;
                    lyBottomEvent.animate().translationY(0).withLayer().setDuration(Constants.DELAY_SCROLL_ANIME);
                    lyBottomMenu.animate().translationY(0).withLayer().setDuration(Constants.DELAY_SCROLL_ANIME).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams ll0 = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
                            ll0.bottomMargin = lyBottomMenu.getHeight();
                            mWebView.setLayoutParams(ll0);

                            mWebView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scrolling = false;
                                    animState = true;
                                }
                            }, Constants.DELAY_SCROLL_END);
                        }
                    });
                }
            } else if (clampedY && scrollY != 0 && scrolling) {
                if (animState) {
                    animState = false;
                    lyBottomEvent.animate().translationY(0).withLayer().setDuration(Constants.DELAY_SCROLL_ANIME);
                    lyBottomMenu.animate().translationY(0).withLayer().setDuration(Constants.DELAY_SCROLL_ANIME).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams ll0 = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
                            ll0.bottomMargin = lyBottomMenu.getHeight();
                            mWebView.setLayoutParams(ll0);

                            mWebView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scrolling = false;
                                    animState = true;
                                }
                            }, Constants.DELAY_SCROLL_END);
                        }
                    });
                }
            }
        }
    };

    /**
     * Updates the floating button, then animates the bottom menu by scroll direction. Example: t
     * going from 120 to 180 while shown removes the WebView's bottom margin and slides both bars
     * down by the menu height. Going back up while hidden slides them back and restores the
     * margin.
     */
    OnScrollChangedCallback onScrollChangedCallback = new OnScrollChangedCallback() {
        @Override
        public void onScroll(int l, int t, int oldl, int oldt) {
            // Any offset from the top turns the floating button into scroll-to-top, but it is not
            // shown while the event menu is open. At the top it becomes the popup opener and shows
            // only when benefits images exist.
            if (t > 0) {
                if (lyEvent.getVisibility() != View.VISIBLE) {
                    btnScrollTop.setVisibility(View.VISIBLE);
                }
                btnScrollTop.setTag(true);
                btnScrollTop.setImageResource(R.drawable.ico_floating_top);
            } else {
                btnScrollTop.setTag(false);
                btnScrollTop.setImageResource(R.drawable.btn_floting_popup);
                if (popupImgCount > 0) {
                    btnScrollTop.setVisibility(View.VISIBLE);
                } else {
                    btnScrollTop.setVisibility(View.INVISIBLE);
                }
            }

            if (oldt < t) {
                if (!scrolling) {
                    if (animState) {
                        animState = false;

                        // The margin is removed before the bars slide away, so the WebView already
                        // fills the space they leave.
                        RelativeLayout.LayoutParams ll0 = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
                        ll0.bottomMargin = 0;
                        mWebView.setLayoutParams(ll0);

                        lyBottomEvent.animate().translationY(lyBottomMenu.getHeight()).withLayer().setDuration(Constants.DELAY_SCROLL_ANIME);
                        lyBottomMenu.animate().translationY(lyBottomMenu.getHeight()).withLayer().setDuration(Constants.DELAY_SCROLL_ANIME).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // scrolling turns true only DELAY_SCROLL_END after the
                                        // hide ends; until then animState stays false and no
                                        // reverse animation can start.
                                        scrolling = true;
                                        animState = true;
                                    }
                                }, Constants.DELAY_SCROLL_END);
                            }
                        });
                    }
                }
            } else {
                if (scrolling) {
                    if (animState) {
                        animState = false;
                        lyBottomEvent.animate().translationY(0).withLayer().setDuration(Constants.DELAY_SCROLL_ANIME);
                        lyBottomMenu.animate().translationY(0).withLayer().setDuration(Constants.DELAY_SCROLL_ANIME).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                RelativeLayout.LayoutParams ll0 = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
                                ll0.bottomMargin = lyBottomMenu.getHeight();
                                mWebView.setLayoutParams(ll0);

                                mWebView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrolling = false;
                                        animState = true;
                                    }
                                }, Constants.DELAY_SCROLL_END);
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Handles the bottom menu. Back follows the same steps as onBackPressed without the popup
     * check, and the floating button scrolls to the top when its tag is true or opens the benefits
     * popup when false.
     */
    View.OnClickListener bottomOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    if (isFinishEvent) {
                        if (mWebView.canGoBack() && !mWebView.getUrl().contains(Constants.URL_HOME)) {
                            if (isBackevent) {
                                isBackevent = false;
                            } else {
                                if (mWebView.getUrl().contains(Constants.URL_SETTING)) {
                                    loadUrl(Utils.urlFormat(MainActivity.this, Constants.URL_HOME));
                                } else {
                                    mWebView.goBack();
                                    isBackevent = true;
                                    handler.postDelayed(exitRunnable, Constants.EXIT_DURATION);
                                }
                            }
                        } else {
                            isFinishEvent = appExitDialogShow();
                            if (!isFinishEvent) {
                                handler.postDelayed(finishRunnable, Constants.EXIT_DURATION);
                            }
                            evaluateJavascript(Constants.SCRIPT_APP_EXIT);
                        }
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
                    }
                    break;
                case R.id.btn_cart:
                    loadUrl(Utils.urlFormat(MainActivity.this, Constants.URL_CART));
                    break;
                case R.id.btn_home:
                    loadUrl(Utils.urlFormat(MainActivity.this, Constants.URL_HOME));
                    break;
                case R.id.btn_product:
                    loadUrl(Utils.urlFormat(MainActivity.this, Constants.URL_PRODUCT));
                    break;
                case R.id.btn_scroll_top:
                    if ((boolean) v.getTag()) {
                        mWebView.scrollTo(0, 0);
                    } else {
                        benefitsDialogShow();
                    }
                    break;
            }
        }
    };

    /**
     * Each event button loads its own event URL and then closes the event menu with the same
     * animation as the background tap.
     */
    View.OnClickListener eventOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_event_0:
                    loadUrl(Utils.urlFormat(MainActivity.this, Constants.URL_EVENT_0));
                    break;
                case R.id.btn_event_1:
                    loadUrl(Utils.urlFormat(MainActivity.this, Constants.URL_EVENT_1));
                    break;
                case R.id.btn_event_2:
                    loadUrl(Utils.urlFormat(MainActivity.this, Constants.URL_EVENT_2));
                    break;
                case R.id.btn_event_3:
                    loadUrl(Utils.urlFormat(MainActivity.this, Constants.URL_EVENT_3));
                    break;
                case R.id.btn_event_4:
                    loadUrl(Utils.urlFormat(MainActivity.this, Constants.URL_EVENT_4));
                    break;
                case R.id.btn_event_5:
                    loadUrl(Utils.urlFormat(MainActivity.this, Constants.URL_EVENT_5));
                    break;
                case R.id.btn_event_6:
                    loadUrl(Utils.urlFormat(MainActivity.this, Constants.URL_EVENT_6));
                    break;
            }

            if (lyEvent.getVisibility() == View.VISIBLE) {
                lyEvent.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < lyEvents.length; i++) {
                            lyEvents[i].animate().translationY(lyEvents[i].getY() + lyEvents[i].getHeight() * (i + 1)).setDuration(Constants.DELAY_EVENT_ANIM).withLayer();
                        }
                    }
                });
                imgEvent.animate().rotation(0f).setDuration(Constants.DELAY_EVENT_BUTTON_ANIM).withLayer().withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (lyBackground.getVisibility() != View.GONE) {
                            lyBackground.setVisibility(View.GONE);
                        }

                        if (lyEvent.getVisibility() != View.GONE) {
                            lyEvent.setVisibility(View.GONE);
                        }

                        if (btnScrollTop.getVisibility() != View.VISIBLE) {
                            if ((boolean) btnScrollTop.getTag()) {
                                btnScrollTop.setVisibility(View.VISIBLE);
                            } else {
                                if (popupImgCount > 0) {
                                    btnScrollTop.setVisibility(View.VISIBLE);
                                } else {
                                    btnScrollTop.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Runs a script template in the page. With parameters, each %s is filled in order through
     * String.format; without them, every "%s" is removed. Example: a template "f('%s')" with "1.2"
     * runs "f('1.2')", and without parameters runs "f('')".
     */
    private void evaluateJavascript(String format, String... params) {
        if (params != null && params.length > 0) {
            format = String.format(format, (Object[]) params);
        } else  {
            format = format.replaceAll("%s", "");
        }
        Log.d(TAG, format);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Before KitKat the text is handed to loadUrl, so there it runs only as a
            // "javascript:" URL. Either way this must run on the main thread, which is why bridge
            // callers post to handler first.
            mWebView.loadUrl(format);
        } else {
            mWebView.evaluateJavascript(format, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (value == null) {
                        value = "";
                    }
                    Log.d(TAG, "onReceiveValue : " + value);
                }
            });
        }
    }

    /**
     * After a successful fingerprint check, the page gets the stored auth key through
     * SCRIPT_FINGER_PRINT_AUTH_RESULT when one exists; otherwise it gets the two flags it passed
     * in, through SCRIPT_FINGER_PRINT_RESULT.
     */
    private void fingerprintResult(String flag1, String flag2) {
        String authKey = Utils.getPreference(this, Constants.KEY_AUTH, "");
        if (authKey == null || authKey.isEmpty()) {
            evaluateJavascript(Constants.SCRIPT_FINGER_PRINT_RESULT, flag1, flag2);
        } else {
            evaluateJavascript(Constants.SCRIPT_FINGER_PRINT_AUTH_RESULT, authKey);
        }
    }

    /**
     * Samsung devices use the Pass SDK path. Others use FingerprintAuthenticationDialog, shown
     * only when Utils.getFingerprintAuthAvailable returns 0, and the availability code is returned
     * unchanged. appFingerprint shows an alert for return value 1 or 2 and nothing for any other
     * code.
     */
    private int fingerprintDialogShow(String flag1, String flag2) {
        if (Utils.isSamsung()) {
            return spassDialogShow(flag1, flag2);
        } else {
            int available = Utils.getFingerprintAuthAvailable(this);
            if (available == 0) {
                // Show fingerprint auth dialog
                FingerprintAuthenticationDialog fingerprintAuthenticationDialog = new FingerprintAuthenticationDialog(this);
                fingerprintAuthenticationDialog.setAuthCallback(new AuthFingerPrintCallback() {
                    @Override
                    public void onAuthenticated() {
                        // Each callback moves to the UI thread before dismissing the dialog; only
                        // success goes on to fingerprintResult.
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fingerprintAuthenticationDialog.dismiss();

                                fingerprintResult(flag1, flag2);
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fingerprintAuthenticationDialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fingerprintAuthenticationDialog.dismiss();
                            }
                        });
                    }
                });
                fingerprintAuthenticationDialog.show();
            }
            return available;
        }
    }

    /**
     * Answers whether Samsung fingerprint identification can be used now: the SDK must initialise,
     * report fingerprint support and find at least one registered finger. As a side effect it sets
     * mSpass and mSpassFingerprint.
     */
    private boolean isSpass() {
        mSpass = new Spass();

        try {
            mSpass.initialize(this);
        } catch (SsdkUnsupportedException e) {
            e.printStackTrace();
            return false;
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            return false;
        }

        isFeatureEnabled_fingerprint = mSpass.isFeatureEnabled(0);

        if (isFeatureEnabled_fingerprint) {
            mSpassFingerprint = new SpassFingerprint(this);
            Log.d(TAG, "Fingerprint Service is supported in the device.");
            Log.d(TAG, "SDK version : " + mSpass.getVersionName());
        } else {
            Log.d(TAG, "Fingerprint Service is not supported in the device.");
            return false;
        }

        boolean isFingerprintManagerReady = false;
        try {
            isFingerprintManagerReady = mSpassFingerprint.hasRegisteredFinger();
        } catch (UnsupportedOperationException e) {
            Log.d(TAG, "Fingerprint Service is not supported in the device");
            return false;
        }

        if (isFingerprintManagerReady) {
            Log.d(TAG, "The registered Fingerprint is existed");

            return true;
        } else {
            Log.d(TAG, "Please register finger first");

            return false;
        }
    }

    /**
     * Starts a Samsung fingerprint identify for appFingerprint. Returns 1 when the SDK or feature
     * is unavailable, 2 when no finger is registered, and 0 after posting the identify request.
     * The flags are kept in bypass1 and bypass2 because the result arrives later in
     * mIdentifyListenerDialog.
     */
    private int spassDialogShow(final String flag1, final String flag2) {
        mSpass = new Spass();

        this.bypass1 = flag1;
        this.bypass2 = flag2;

        try {
            mSpass.initialize(this);
        } catch (SsdkUnsupportedException e) {
            e.printStackTrace();
            Utils.LogError(TAG, "Exception: " + e);
            return 1;
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            Utils.LogError(TAG, "Fingerprint Service is not supported in the device");
            return 1;
        }

        isFeatureEnabled_fingerprint = mSpass.isFeatureEnabled(0);

        if (isFeatureEnabled_fingerprint) {
            mSpassFingerprint = new SpassFingerprint(this);
            Log.d(TAG, "Fingerprint Service is supported in the device.");
            Log.d(TAG, "SDK version : " + mSpass.getVersionName());
        } else {
            Log.d(TAG, "Fingerprint Service is not supported in the device.");
            return 1;
        }

        boolean isFingerprintManagerReady = false;
        try {
            isFingerprintManagerReady = mSpassFingerprint.hasRegisteredFinger();
        } catch (UnsupportedOperationException e) {
            Log.d(TAG, "Fingerprint Service is not supported in the device");
            return 1;
        }

        if (isFingerprintManagerReady) {
            Log.d(TAG, "The registered Fingerprint is existed");

            // Decides whether setIdentifyIndexDialog may apply a designated finger list to the
            // identify.
            isFeatureEnabled_index = mSpass.isFeatureEnabled(1);

            Log.d(TAG, "isFeatureEnabled_index : " + isFeatureEnabled_index);

            // The add/remove/reset receiver is registered on each successful start; onDestroy
            // removes it.
            spassRegisterBroadcastReceiver();

            // The identify dialog is started from the handler message rather than inside this
            // call.
            mSpassHandler.sendEmptyMessage(0);
        } else {
            Log.d(TAG, "Please register finger first");
            return 2;
        }

        return 0;
    }


    /**
     * Finger indexes to restrict the next identify to when the index feature is enabled; cleared
     * after each identify that did not fail.
     */
    private ArrayList<Integer> designatedFingersDialog = null;
    /**
     * Prevents a second startIdentifyWithDialog while one is pending; cleared in onFinished or
     * when starting throws.
     */
    private boolean onReadyIdentify = false;
    private Spass mSpass;
    private SpassFingerprint mSpassFingerprint;
    private boolean isFeatureEnabled_fingerprint = false;
    private boolean isFeatureEnabled_index = false;
    /**
     * Handler created with the activity on the main thread; any message starts the identify dialog
     * with the keyguard flag true.
     */
    private Handler mSpassHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            startIdentifyDialog(true);
            return true;
        }
    });

    /**
     * The page's two flags, kept across the asynchronous identify so the listener can pass them to
     * fingerprintResult.
     */
    private String bypass1;
    private String bypass2;

    /*****Register BroadcastReceiver*****/

    private BroadcastReceiver mPassReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows a toast when fingerprints are reset, added or removed; the index extra
            // defaults to 0 when absent.
            String action = intent.getAction();
            if ("com.samsung.android.intent.action.FINGERPRINT_RESET".equals(action)) {
                Toast.makeText(MainActivity.this, "all fingerprints are removed", Toast.LENGTH_SHORT).show();
            } else if("com.samsung.android.intent.action.FINGERPRINT_REMOVED".equals(action)){
                int FingerprintIndex = intent.getIntExtra("fingerIndex",0);
                Toast.makeText(MainActivity.this, FingerprintIndex + " fingerprints is removed", Toast.LENGTH_SHORT).show();
            } else if("com.samsung.android.intent.action.FINGERPRINT_ADDED".equals(action)){
                int FingerprintIndex = intent.getIntExtra("fingerIndex",0);
                Toast.makeText(MainActivity.this, FingerprintIndex + " fingerprints is added", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Subscribes to the three Samsung fingerprint change actions that mPassReceiver shows as
     * toasts.
     */
    private void spassRegisterBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.intent.action.FINGERPRINT_RESET");
        filter.addAction("com.samsung.android.intent.action.FINGERPRINT_REMOVED");
        filter.addAction("com.samsung.android.intent.action.FINGERPRINT_ADDED");
        registerReceiver(mPassReceiver, filter);
    }

    private void spassUnregisterBroadcastReceiver() {
        try{
            // Throws when the receiver was never registered; the exception is logged and ignored.
            unregisterReceiver(mPassReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetAll() {
        // Allows a new identify to start.
        onReadyIdentify = false;
    }

    /**
     * Handles the outcome of the Samsung identify dialog. Fingerprint or password success posts
     * fingerprintResult with the stored flags; cancel and timeout are only logged. For any other
     * status, devices without feature 4 still post fingerprintResult, while devices with it log a
     * failure and keep the designated finger list.
     */
    private SpassFingerprint.IdentifyListener mIdentifyListenerDialog = new SpassFingerprint.IdentifyListener() {

        @Override
        public void onFinished(int eventStatus) {
            Log.d(TAG, "identify finished : reason =" + getEventStatusName(eventStatus));
            int FingerprintIndex = 0;
            boolean isFailedIdentify = false;

            onReadyIdentify = false;
            try {
                // Throws IllegalStateException when no finger was identified; the index then stays
                // 0, used only for logging.
                FingerprintIndex = mSpassFingerprint.getIdentifiedFingerprintIndex();
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
                Log.d(TAG, ise.getMessage());
            }

            if (eventStatus == SpassFingerprint.STATUS_AUTHENTIFICATION_SUCCESS) {
                Log.d(TAG, "onFinished() : Identify authentification Success with FingerprintIndex : " + FingerprintIndex);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fingerprintResult(bypass1, bypass2);
                    }
                });

            } else if (eventStatus == SpassFingerprint.STATUS_AUTHENTIFICATION_PASSWORD_SUCCESS) {
                Log.d(TAG, "onFinished() : Password authentification Success");

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fingerprintResult(bypass1, bypass2);
                    }
                });
            } else if(eventStatus == SpassFingerprint.STATUS_USER_CANCELLED
                    || eventStatus == SpassFingerprint.STATUS_USER_CANCELLED_BY_TOUCH_OUTSIDE) {
                Log.d(TAG, "onFinished() : User cancel this identify.");
            } else if(eventStatus == SpassFingerprint.STATUS_TIMEOUT) {
                Log.d(TAG, "onFinished() : The time for identify is finished.");
            } else {
                // Feature 4: password backup available on the device
                if (!mSpass.isFeatureEnabled(4)) {
                    if(eventStatus == SpassFingerprint.STATUS_BUTTON_PRESSED) {
                        Log.d(TAG, "onFinished() : User pressed the own button");

                        Toast.makeText(MainActivity.this, "Please connect own Backup Menu", Toast.LENGTH_SHORT).show();
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            fingerprintResult(bypass1, bypass2);
                        }
                    });
                } else {
                    Log.d(TAG, "onFinished() : Authentification Fail for identify");
                    isFailedIdentify = true;
                }
            }

            if (!isFailedIdentify) {
                resetIdentifyIndexDialog();
            }
        }

        @Override
        public void onReady() {
            Log.d(TAG, "identify state is ready");
        }

        @Override
        public void onStarted() {
            Log.d(TAG, "User touched fingerprint sensor");
        }

        @Override
        public void onCompleted() {
            Log.d(TAG, "the identify is completed");
        }

    };

    /**
     * Starts the Samsung identify dialog unless one is already pending. A failure to start clears
     * the pending flag and the designated fingers so a later call can try again.
     */
    private void startIdentifyDialog(boolean isKeyguard) {
        if (!onReadyIdentify) {
            onReadyIdentify = true;
            try {
                if (mSpassFingerprint != null) {
                    setIdentifyIndexDialog();
                    mSpassFingerprint.startIdentifyWithDialog(this, mIdentifyListenerDialog, isKeyguard);
                }
                if (designatedFingersDialog != null) {
                    Log.d(TAG, "Please identify finger to verify you with "+ designatedFingersDialog.toString() + " finger");
                } else {
                    Log.d(TAG, "Please identify finger to verify you");
                }
            } catch (IllegalStateException e) {
                onReadyIdentify = false;
                resetIdentifyIndexDialog();
                Log.d(TAG, "Exception: " + e);
            }
        }
        else{
            Log.d(TAG, "The previous request is remained. Please finished or cancel first");
        }
    }

    /**
     * Applies designatedFingersDialog only when the index feature is enabled and both objects
     * exist.
     */
    private void setIdentifyIndexDialog(){
        if ((isFeatureEnabled_index) && (mSpassFingerprint != null) && (designatedFingersDialog != null)){
            mSpassFingerprint.setIntendedFingerprintIndex(designatedFingersDialog);
        }
    }

    private void resetIdentifyIndexDialog(){
        designatedFingersDialog = null;
    }

    /**
     * Maps a Samsung event status to its name for logs; any unlisted status is reported as
     * STATUS_AUTHENTIFICATION_FAILED.
     */
    private static String getEventStatusName(int eventStatus) {

        String fingerprintName = "STATUS_AUTHENTIFICATION_FAILED";
        switch (eventStatus) {
            case SpassFingerprint.STATUS_AUTHENTIFICATION_FAILED:
                fingerprintName = "STATUS_AUTHENTIFICATION_FAILED";
                break;
            case SpassFingerprint.STATUS_SENSOR_ERROR:
                fingerprintName = "STATUS_SENSOR_ERROR";
                break;
            case SpassFingerprint.STATUS_TIMEOUT:
                fingerprintName = "STATUS_TIMEOUT";
                break;
            case SpassFingerprint.STATUS_QUALITY_FAILED:
                fingerprintName = "STATUS_QUALITY_FAILED";
                break;
            case SpassFingerprint.STATUS_AUTHENTIFICATION_SUCCESS:
                fingerprintName = "STATUS_AUTHENTIFICATION_SUCCESS";
                break;
            case SpassFingerprint.STATUS_AUTHENTIFICATION_PASSWORD_SUCCESS:
                fingerprintName = "STATUS_AUTHENTIFICATION_PASSWORD_SUCCESS";
                break;
            case SpassFingerprint.STATUS_USER_CANCELLED:
                fingerprintName = "STATUS_USER_CANCELLED";
                break;
            case SpassFingerprint.STATUS_USER_CANCELLED_BY_TOUCH_OUTSIDE:
                fingerprintName = "STATUS_USER_CANCELLED_BY_TOUCH_OUTSIDE";
                break;
            case SpassFingerprint.STATUS_BUTTON_PRESSED:
                fingerprintName = "STATUS_BUTTON_PRESSED";
                break;
            case SpassFingerprint.STATUS_OPERATION_DENIED:
                fingerprintName = "STATUS_OPERATION_DENIED";
                break;
            default:
                break;
        }
        return fingerprintName;
    }

    /**
     * Navigation policy for the WebView: progress dialog and layout updates on page start, routing
     * of each navigation, and cleanup, history and first-load popup on page finish.
     */
    private class WebViewClientClass extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            // Logs every resource the page loads.
            Utils.LogError(TAG, "onLoadResource url : " + url);
        }

        /**
         * Certificate errors show a dialog that cannot be dismissed with back; both of its buttons
         * call handler.cancel(), so the page with the certificate error is not loaded.
         */
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            final StringBuilder builder = new StringBuilder();

            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    builder.append("SSL_UNTRUSTED");
                    break;
                case SslError.SSL_EXPIRED:
                    builder.append("SSL_EXPIRED");
                    break;
                case SslError.SSL_IDMISMATCH:
                    builder.append("SSL_IDMISMATCH");
                    break;
                case SslError.SSL_NOTYETVALID:
                    builder.append("SSL_NOTYETVALID");
                    break;
                default:
                    builder.append("보안 인증서에 오류가 있습니다.\n");
                    break;
            }

            AlertDialog.Builder builder1 = new AlertDialog.Builder(view.getContext());



            builder1.setTitle("安全证书错误指南").setCancelable(false)
                    .setMessage("您尝试连接的站点的安全证书存在问题.")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {		// 확인
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    }).setNegativeButton("结束", new DialogInterface.OnClickListener() {		// 중지
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel ();
                }
            });
            AlertDialog alert = builder1.create();

            alert.show();
        }

        /**
         * Mirrors the URL into the debug bar, opens the progress dialog, and on home removes the
         * bottom event bar's margin. URLs containing "store" or "h-point" are also opened
         * externally.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Utils.LogDebug(TAG, "onPageStarted : " + url);

            if (editDebugUrl != null) {
                editDebugUrl.setText(url);
            }

            progressDialogShow();

            if (url.contains(Constants.URL_HOME)) {
                mLyBottomEventLayoutParams.bottomMargin = 0;
                lyBottomEvent.setLayoutParams(mLyBottomEventLayoutParams);
            } else {
                mLyBottomEventLayoutParams.bottomMargin = mLyBottomEventLayoutParamsBottomMargin;
                lyBottomEvent.setLayoutParams(mLyBottomEventLayoutParams);
            }

            if (url.contains("store") || url.contains("h-point")) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

        /**
         * Routes each navigation in a fixed order; the first rule that applies wins. Returning
         * true means the app handled the URL and the WebView will not load it; returning false or
         * the super result lets the WebView load it. Special schemes and payment or security apps
         * come first, then the payment flag and WeChat pay, then the rule that sends foreign
         * domains to the browser, then message schemes.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url == null) {
                url = "";
            }

            Log.d(TAG, "shouldOverrideUrlLoading : " + url);

            // An empty URL (including a null one turned into "") loads the base URL instead.
            if (Utils.isEmpty(url)) {
                loadUrl(Utils.urlBase(MainActivity.this));
                return true;
            } else {
                try {
                    // weixin: links are started with REQUEST_WEIXIN; onActivityResult has no
                    // branch for that code.
                    if ("weixin".equalsIgnoreCase(Uri.parse(url).getScheme())) {
                        Utils.LogError(TAG, "weixin : " + url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivityForResult(intent, Constants.REQUEST_WEIXIN);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (url.startsWith("market://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }

            // jsbridge: URLs are swallowed and never loaded.
            if (url.contains("jsbridge://")) {
                return true;
            }

            // ispmobile URLs are parsed as intent URIs and their data string opened with
            // ACTION_VIEW. If no app handles it, the store page of a fixed package opens. A URI
            // that cannot be parsed returns false and the WebView loads it.
            if (url.contains("ispmobile")) {
                Intent intent;

                // ispmobile:// 의 뒤 ?param=... 의 문자열 값을 intent로 파싱. Scheme, dataString 값을 각각 확인
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                    final String scheme = intent.getScheme();
                    String dataString = intent.getDataString();

                    Utils.LogError(TAG, "intent getScheme() : " + scheme);
                    Utils.LogError(TAG, "intent getDataString() : " + dataString);
                } catch (URISyntaxException ex) {
                    Utils.LogError("Browser", "Bad URI " + url + ":" + ex.getMessage());
                    ex.printStackTrace();
                    return false;
                }

                // Scheme, dataString 을 이용한 ACTION_VIEW 호출
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getDataString()));
                    startActivity(intent);

                    return true;
                } catch (ActivityNotFoundException e) {
                    if (intent == null) return false;

                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://details?id=kvp.jjy.MispAndroid320"));
                    startActivity(marketIntent);

                    return true;
                }
            }

            // For these payment and security app URLs, an intent: URL whose app is not installed
            // opens the store details page of its package. Otherwise its data string, or the plain
            // URL, opens with ACTION_VIEW; a missing handler returns false.
            if ( url.contains("cpy") || url.contains("cloudpay") || url.contains("vguard") || url.contains("mvaccine") || url.contains("hanaansim") || url.contains("com.ahnlab.v3mobileplus")) {
                try {
                    Intent intent;

                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                        final String scheme = intent.getScheme();
                        String dataString = intent.getDataString();

                        Utils.LogError(TAG, "intent getScheme() : " + scheme);
                        Utils.LogError(TAG, "intent getDataString() : " + dataString);
                    } catch (URISyntaxException ex) {
                        Utils.LogError("Browser", "Bad URI " + url + ":" + ex.getMessage());
                        return false;
                    }

                    if (url.startsWith("intent")) {
                        if (getPackageManager().resolveActivity(intent, 0) == null) {
                            String packagename = intent.getPackage();
                            if (packagename != null) {
                                Uri uri = Uri.parse("market://details?id=" + packagename);
                                Intent goIntent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(goIntent);
                                return true;
                            }
                        }

                        Uri uri = Uri.parse(intent.getDataString());
                        Intent goIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(goIntent);
                    } else {
                        Uri uri = Uri.parse(url);
                        Intent goIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(goIntent);
                    }
                    return true;
                } catch (ActivityNotFoundException e) {
                    Utils.LogError("error ===>", e.getMessage());
                    e.printStackTrace();
                    return false;
                }
            }


            // The parsed intent gets the BROWSABLE category and has its explicit component and
            // selector cleared, so only activities that accept browsable links can be started. If
            // none is found, the store page of the intent's package opens.
            if (url.startsWith("intent") && url.contains("com.lotte.lottesmartpay")) {
                Intent i = null;
                try {
                    i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    i.addCategory(Intent.CATEGORY_BROWSABLE);
                    i.setComponent(null);
                    i.setSelector(null);
                    startActivity(i);
                } catch (URISyntaxException ex) {
                    ex.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    if(i != null) {
                        Uri uri1 = Uri.parse("market://details?id=" + i.getPackage());
                        Intent goIntent1 = new Intent(Intent.ACTION_VIEW, uri1);
                        startActivity(goIntent1);
                    }
                }
                return true;

            } else if (url.startsWith("lottesmartpay://")) {
                try {
                    Intent goIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(goIntent2);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            // Same handling as the payment app list above, except that a missing app opens a store
            // search by package name instead of its details page.
            if (url.contains("http://market.android.com")
                    || url.contains("vguard")
                    || url.contains("droidxantivirus")
                    || url.contains("smhyundaiansimclick://")
                    || url.contains("smshinhanansimclick://")
                    || url.contains("smshinhancardusim://")
                    || url.contains("smartwall://")
                    || url.contains("appfree://")
                    || url.contains("market://")
                    || url.contains("v3mobile")
                    || url.endsWith(".apk")
                    || url.contains("ansimclick")
                    || url.contains("http://m.ahnlab.com/kr/site/download")) {
                try {
                    Intent intent;
                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        Utils.LogError(TAG, "intent getScheme     +++===>" + intent.getScheme());
                        Utils.LogError(TAG, "intent getDataString +++===>" + intent.getDataString());
                    } catch (URISyntaxException ex) {
                        Utils.LogError("Browser", "Bad URI " + url + ":" + ex.getMessage());
                        return false;
                    }

                    if (url.startsWith("intent")) {
                        if (getPackageManager().resolveActivity(intent, 0) == null) {
                            String packagename = intent.getPackage();
                            if (packagename != null) {
                                Uri uri = Uri.parse("market://search?q=pname:" + packagename);
                                Intent goIntent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(goIntent);
                                return true;
                            }
                        }

                        Uri uri = Uri.parse(intent.getDataString());
                        Intent goIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(goIntent);
                    } else {
                        Uri uri = Uri.parse(url);
                        Intent goIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(goIntent);
                    }
                    return true;
                } catch (ActivityNotFoundException e) {
                    Utils.LogError("error ===>", e.getMessage());
                    e.printStackTrace();
                    return false;
                }
            } else {
                if (url.startsWith("intent")) {
                    Intent intent = null;
                    try {
                        intent = Intent.parseUri(url,
                                Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (URISyntaxException ex) {
                        ex.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        if (intent != null) {
                            if (url.contains("S.browser_fallback_url=")) {
                                try {
                                    String decodeUrl = URLDecoder.decode(url.split("S.browser_fallback_url=")[1].split(";")[0], "UTF-8");
                                    final Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(decodeUrl));
                                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent2);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                Uri uri = Uri.parse("market://details?id="
                                        + intent.getPackage());
                                Intent goIntent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(goIntent);
                            }
                        }
                    }
                    return true;
                } else {
                    // Non-intent store and h-point URLs open externally here as well.
                    if (url.contains("store")
                            || url.contains("h-point")) {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return true;
                    }
                }
            }
            // 결제중 또는 결제 완료 화면에서는 다른 App 가 뜨지 않도록 처리
            for (int i = 0;i < Constants.URL_PAYMENT.length;i++) {
                if (Constants.URL_PAYMENT[i].equalsIgnoreCase(url)) {
                    payment = true;
                    break;
                }
            }

            if(url.contains(Constants.URL_PAYPAL)) {
                payment = true;
            }

            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();

            // WeChat H5 Pay
            if (scheme != null && scheme.equals(WECHAT_URL_HOOK_SCHEME)) {
                if (Utils.getMarketCode(getApplicationContext()) == Constants.GOOGLE_MARKET_CODE) {
                    Utils.alertShow(MainActivity.this, getString(R.string.wechat_not_google));
                } else
                {
                    PayReq request = new PayReq();

                    request.appId = Uri.parse(url).getQueryParameter("appid");
                    // The api is created here with the URL's appid, so api is never null at the
                    // isWXAppInstalled check below.
                    wechatCreateWXAPI(Uri.parse(url).getQueryParameter("appid"));
                    request.partnerId = Uri.parse(url).getQueryParameter("partnerid");
                    request.prepayId = Uri.parse(url).getQueryParameter("prepayid");
                    request.nonceStr = Uri.parse(url).getQueryParameter("noncestr");
                    request.timeStamp = Uri.parse(url).getQueryParameter("timestamp");
                    request.packageValue = Uri.parse(url).getQueryParameter("packagevalue");
                    request.sign = Uri.parse(url).getQueryParameter("sign");

                    if (api.isWXAppInstalled()){
                        Utils.LogError(TAG, "isWXAppInstalled true true true true");
                        registerReceiver();
                        if(api.sendReq(request)){
                            Utils.LogError(TAG, "sendReq true true true true");
                        } else {
                            Toast.makeText(MainActivity.this,R.string.no_exist_wechat,Toast.LENGTH_SHORT).show();
                            Utils.LogError(TAG, "isWXAppInstalled false false false false");
                        }
                    }
                }

                return true;
            }

            Log.e(TAG,"url : " + url);

            if (!url.contains(Constants.URL_KAKAO_LOGIN) && !url.contains(Constants.URL_FACEBOOK_LOGIN) && !url.contains(Constants.URL_NAVER_LOGIN) && !url.contains(Constants.URL_YOUTUBE) && !url.contains(Constants.URL_QQ) && !url.contains(Constants.URL_WEIBO) && !url.contains("www.shop-b.example") && !url.contains(Constants.URL_BITLY) && !url.contains(Constants.URL_LIVERE)) {
                if (!payment && !url.contains(Utils.urlDomain(MainActivity.this)) && !url.contains("cn.shop-b.example") && !url.contains("mcn.shop-b.example") && !url.contains("cn.shop-a.example") && !url.contains("mcn.shop-a.example")) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                }

                // Because of the grouping, the flag ends up false whenever the URL contains any of
                // the listed shop hosts; the shop-b hosts match even when payment is already
                // false, which changes nothing.
                if (payment && (url.contains(Utils.urlDomain(MainActivity.this)) || url.contains("cn.shop-a.example") || url.contains("mcn.shop-a.example")) || url.contains("cn.shop-b.example") || url.contains("mcn.shop-b.example")) {
                    payment = false;
                }
            }

            // Message and mail schemes go to an ACTION_SENDTO handler instead of the WebView.
            if (url.startsWith("sms:") || url.startsWith("mailto:") || url.startsWith("smsto:") || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Closes the progress dialog, sends promotion pages on to home, clears history when
         * requested, and persists cookies. On the first finished load only, it shows the benefits
         * popup when images exist and the popup was not switched off for today.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Utils.LogDebug(TAG, "onPageFinished : " + url);

            progressDialogClose();

            if(url.contains(Constants.URL_PROMOTION)) {
                loadUrl(Utils.urlFormat(MainActivity.this, Constants.URL_HOME));
            }

            if (clearHistory) {
                Utils.LogDebug(TAG, "clearHistory");
                clearHistory = false;
                // Clearing here, after the new page finished, leaves that page as the only history
                // entry; clearing at request time would keep it in the back list.
                view.clearHistory();
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }

            if (isStart) {
                isStart = false;

                String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
                String todaySharedPreferences = Utils.getPreference(MainActivity.this, Constants.KEY_POPUP_TODAY, "");

                if (!today.equalsIgnoreCase(todaySharedPreferences) && popupImgCount > 0) {
                    benefitsDialogShow();
                }
            }
        }
    }

    /**
     * Methods page script calls as window.android.*. They run on the WebView's bridge thread, so
     * those that touch views, dialogs or the WebView post to handler; results go back to the page
     * through evaluateJavascript.
     */
    private class AndroidBridge {
        @JavascriptInterface
        public void gnbVisible(final String show) {
            // Only logs the value it receives.
            Utils.LogDebug(TAG, "android.gnbVisible : " + show);
        }

        @JavascriptInterface
        public void getAppVersion() {
            Utils.LogDebug(TAG, "android.getAppVersion");

            handler.post(new Runnable() {
                @Override
                public void run() {

                    String version = Utils.getVersion(MainActivity.this);
                    evaluateJavascript(Constants.SCRIPT_APP_VERSION, version);
                }
            });
        }

        @JavascriptInterface
        public void searchTextHidden(String flag){

            Utils.LogDebug(TAG, "android.searchTextHidden : " + flag);
        }

        @JavascriptInterface
        public void innerBrowser(final String url) {
            Utils.LogDebug(TAG, "android.openBrowser : " + url);

            final Intent i = new Intent(MainActivity.this, BrowserActivity.class);
            i.putExtra("web_url", url);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }

        @JavascriptInterface
        public void outBrowser(final String url) {
            Utils.LogDebug(TAG, "android.outBrowser : " + url);

            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        @JavascriptInterface
        public void killApp() {
            Utils.LogDebug(TAG, "android.killApp");

            handler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }

        @JavascriptInterface
        public void setAuthKey(final String authKey) {
            Utils.LogDebug(TAG, "android.setAuthKey");

            handler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.setPreference(MainActivity.this, Constants.KEY_AUTH, authKey.trim());
                }
            });
        }

        @JavascriptInterface
        public void callLogin(final String loginId) {
            Utils.LogDebug(TAG, "android.callLogin : " + loginId);

            new LoginPms(MainActivity.this).request(loginId, null, new APIManager.APICallback() {
                @Override
                public void response(String code, JSONObject resultData) {
					if (code != null) {
						Utils.LogDebug(TAG, code);
					}

					if (resultData != null) {
						Utils.LogDebug(TAG, resultData.toString());
						try {
							String flag = "";
							if (resultData.has("notiFlag")) {
								flag = resultData.getString("notiFlag");
							}

							if (flag != null && !flag.isEmpty()) {
								Utils.setPreference(MainActivity.this, Constants.PUSH_YN, flag);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
            });
        }

        @JavascriptInterface
        public void callLogout() {
            Utils.LogDebug(TAG, "android.callLogout");

            new LogoutPms(MainActivity.this).request(new APIManager.APICallback() {
                @Override
                public void response(String code, JSONObject resultData) {
					if (code != null) {
						Utils.LogDebug(TAG, code);
					}

					if (resultData != null) {
						Utils.LogDebug(TAG, resultData.toString());
						try {
							String flag = "";
							if (resultData.has("notiFlag")) {
								flag = resultData.getString("notiFlag");
							}

							if (flag != null && !flag.isEmpty()) {
								Utils.setPreference(MainActivity.this, Constants.PUSH_YN, flag);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
            });
        }

        @JavascriptInterface
        public void historyClear() {
            clearHistory = true;
        }

        @JavascriptInterface
        public void pushInfo() {
            Utils.LogDebug(TAG, "android.pushInfo");

            handler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(Constants.SCRIPT_PUSH_INFO, tms.getNotiFlag(), Utils.isNotificationEnabled(MainActivity.this) ? "Y" : "N");
                }
            });
        }

        @JavascriptInterface
        public void setPushYn(final String isEnable) {
            Utils.LogDebug(TAG, "android.setPushYn : " + isEnable);

            if (isEnable.equalsIgnoreCase("true")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Utils.setPreference(MainActivity.this, Constants.PUSH_YN, "Y");
                        new SetConfig(MainActivity.this).request("Y", "Y", new APIManager.APICallback() {
                            @Override
                            public void response(String code, JSONObject resultData) {
                                if (code != null) {
                                    Utils.LogDebug(TAG, code);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            evaluateJavascript(Constants.SCRIPT_PUSH_SET_CALLBACK, code);
                                        }
                                    });
                                }

                                if (resultData != null) {
                                    Utils.LogDebug(TAG, resultData.toString());
                                    try {
                                        String flag = "";
                                        if (resultData.has("notiFlag")) {
                                            flag = resultData.getString("notiFlag");
                                        }

                                        if (flag != null && !flag.isEmpty()) {
                                            Utils.setPreference(MainActivity.this, Constants.PUSH_YN, flag);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        });
                    }
                });
            } else if (isEnable.equalsIgnoreCase("false")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Utils.setPreference(MainActivity.this, Constants.PUSH_YN, "N");
                        new SetConfig(MainActivity.this).request("N", "N", new APIManager.APICallback() {
                            @Override
                            public void response(String code, JSONObject resultData) {
                                if (code != null) {
                                    Utils.LogDebug(TAG, code);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            evaluateJavascript(Constants.SCRIPT_PUSH_SET_CALLBACK, code);
                                        }
                                    });
                                }

                                if (resultData != null) {
                                    Utils.LogDebug(TAG, resultData.toString());
                                    try {
                                        String flag = "";
                                        if (resultData.has("notiFlag")) {
                                            flag = resultData.getString("notiFlag");
                                        }

                                        if (flag != null && !flag.isEmpty()) {
                                            Utils.setPreference(MainActivity.this, Constants.PUSH_YN, flag);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }

        @JavascriptInterface
        public void goQrCodeView() {
            Utils.LogDebug(TAG, "android.goQrCodeView");

            callQrCodeView();
        }

        @JavascriptInterface
        public void goSpeechView() {
            Utils.LogDebug(TAG, "android.goSpeechView");

            callSpeechView();
        }

        @JavascriptInterface
        public void benefitsPopup() {
            Utils.LogDebug(TAG, "android.benefitsPopup");

            handler.post(new Runnable() {
                @SuppressLint("ResourceType")
                @Override
                public void run() {
                    benefitsDialogShow();
                }
            });
        }

        @JavascriptInterface
        public void isFingerprint() {
            Utils.LogDebug(TAG, "android.isFingerprint");

            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean isFingerprint = false;
                    if (Utils.isSamsung()) {
                        isFingerprint = isSpass();
                    } else {
                        isFingerprint = Utils.getFingerprintAuthAvailable(MainActivity.this) == 0;
                    }
                    evaluateJavascript(Constants.SCRIPT_IS_FINGER_PRINT, isFingerprint ? "Y" : "N");
                }
            });
        }

        @JavascriptInterface
        public void isAuthKey() {
            Utils.LogDebug(TAG, "android.isAuthKey");

            handler.post(new Runnable() {
                @Override
                public void run() {
                    String authKey = Utils.getPreference(MainActivity.this, Constants.KEY_AUTH, "");
                    boolean hasAuthKey = authKey != null && !authKey.isEmpty();
                    Utils.LogDebug(TAG, "isAuthKey : " + hasAuthKey);
                    evaluateJavascript(Constants.SCRIPT_IS_AUTH_KEY, hasAuthKey ? "Y" : "N");
                }
            });
        }

        @JavascriptInterface
        public void appFingerprint(final String flag1, final String flag2) {
            Utils.LogDebug(TAG, "android.appFingerprint : " + flag1 + ", " + flag2);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    int flag = fingerprintDialogShow(flag1, flag2);
                    switch (flag) {
                        case 1:
                            Utils.alertShow(MainActivity.this, getString(R.string.fingerprint_not_support));
                            break;
                        case 2:
                            Utils.alertShow(MainActivity.this, getString(R.string.fingerprint_not_regist));
                            break;
                        default:
                            break;
                    }

                }
            });
        }

        @JavascriptInterface
        public void snsLoginForApp(final String returl, final String targetValue, final String type){
            Utils.LogDebug(TAG, "android.snsLoginForApp : " + returl + ", " + targetValue + ", " + type);

            handler.post(new Runnable() {
                @Override
                public void run() {

                    target = targetValue;
                    redirectUrl = returl;

                    if(type.equals("wechat")) {

                        if (Utils.getMarketCode(getApplicationContext()) == Constants.GOOGLE_MARKET_CODE) {
                            Utils.alertShow(MainActivity.this, getString(R.string.wechat_not_google));

                            if( mWebView.getUrl().contains("setting.do") ) {
                                mWebView.reload();
                            }

                        }else {
                            authWechat();
                        }

                    } else if(type.equals("alipay")) {

                    	authAlipay();

                    } else if(type.equals("qq")) {

                        if (Utils.getMarketCode(getApplicationContext()) == Constants.GOOGLE_MARKET_CODE) {
                            Utils.alertShow(MainActivity.this, getString(R.string.wechat_not_google));

                            if( mWebView.getUrl().contains("setting.do") ) {
                                mWebView.reload();
                            }

                        }else{
                            loginQQ();
                        }

                    }
                }
            });

        }

        @JavascriptInterface
        public void appExitPopup() {
            Utils.LogDebug(TAG, "android.appExitPopup");

            handler.post(new Runnable() {
                @Override
                public void run() {
                    appExitDialogShow();
                }
            });
        }

        @JavascriptInterface
        public void setBottomProductImage(final String url) {
            Utils.LogDebug(TAG, "android.setBottomProductImage : " + url);
            if (url == null || url.isEmpty()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imgBottomProduct.setVisibility(View.INVISIBLE);
                    }
                });
            } else {
                Log.d(TAG, "bottomProductImage : " + url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imgBottomProduct.setVisibility(View.VISIBLE);
                        Glide.with(MainActivity.this).load(Uri.parse(url)).into(imgBottomProduct);
                    }
                });
            }
        }

        @JavascriptInterface
        public void setTopBannerImage(final String url, String toggel) {
            Utils.LogDebug(TAG, "android.setTopBannerImage : " + url + ", " + toggel);
        }
        /**
         * Parses each piece as a double and truncates toward zero. Example: {"12.9", "3"} gives
         * {12, 3}. An empty or non-numeric piece throws NumberFormatException, so "".split(",")
         * (one empty piece) fails too.
         */
        public int[] StringArrToIntArr(String[] stringArr) {
            int[] intArr = new int[stringArr.length];
            for(int i = 0; i < stringArr.length; i++){
                intArr[i] = (int)Double.parseDouble(stringArr[i]);
            }

            return intArr;
        }

        @JavascriptInterface
        public void appsflyerbuy(final String valueAf_order_date, final String valueAf_order_id, final String valueAf_currency, final String valueAf_revenue, final String valueAf_quantity, final String valueAf_price, final String valueAf_content_id, final String valueAf_order_type, final String valueAf_registration_user_numberBuy, final String valueAf_user_type) {

            // Register a Successful Purchase
            Utils.LogDebug(TAG, "android.appsflyerbuy");

            Date curDate = new Date();
            // Whole seconds since the previous call. The stamp is reset on every call, including
            // skipped ones, so an event is sent only when more than 10 seconds passed since the
            // last call. Example: calls at 5 s and 20 s after launch skip the first (5) and send
            // the second (15).
            int diffTime = (int)((curDate.getTime() - appsflyerCallDate.getTime()) / 1000);
            appsflyerCallDate = new Date();

            if (diffTime > 10) {
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_order_date", valueAf_order_date);
                eventValue.put("af_order_id", valueAf_order_id);
                eventValue.put("af_currency", valueAf_currency);

                // Comma-separated lists become int arrays, and content ids stay as a string array.
                // Example: revenue "100,250" is sent as {100, 250}.
                eventValue.put("af_revenue", StringArrToIntArr(valueAf_revenue.split(",")));
                eventValue.put("af_quantity", StringArrToIntArr(valueAf_quantity.split(",")));
                eventValue.put("af_price", StringArrToIntArr(valueAf_price.split(",")));
                eventValue.put("af_content_id", valueAf_content_id.split(","));

                eventValue.put("af_order_type", valueAf_order_type);
                eventValue.put("af_registration_user_number", valueAf_registration_user_numberBuy);
                eventValue.put("af_user_type", valueAf_user_type);

                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_purchase", eventValue);
            }

        }

        // 회원 정보 등록하기
        @JavascriptInterface
        public void appsflyerRegistrationUser(final String valueAf_registration_user_numberRegistration) {
            // Sends the registration-complete event with the given user number.
            Utils.LogDebug(TAG, "android.appsflyerRegistrationUser");

            Map<String, Object> registrationValue = new HashMap<>();
            registrationValue.put("af_registration_user", "ok");
            registrationValue.put("af_registration_user_number", valueAf_registration_user_numberRegistration);
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_complete_registration", registrationValue);
        }



        @JavascriptInterface
        public void setCount() {
            Utils.LogDebug(TAG, "android.setCount");

            if (cntDev == 0) {
                //최초 실행시 10초동안 카운트
                handler.postDelayed(runnableDevCount, 10000);
            }

            Utils.LogDebug(TAG, "count : " + cntDev);

            cntDev++;

            if( cntDev > 10) {
                handler.removeCallbacks(runnableDevCount);
                cntDev = 0;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //입력창 생성
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

                        final EditText input = new EditText(MainActivity.this);
                        input.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        builder.setView(input);

                        // OK 버튼 설정
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only a case-insensitive match with DEV_PASSWORD enables dev
                                // mode, rebuilds the agent with devModeYn=Y and reloads. A wrong
                                // entry just closes the dialog with nothing changed.
                                if (input.getText().toString().equalsIgnoreCase(Constants.DEV_PASSWORD)) {
                                    dialog.cancel();

                                    Utils.setPreference(MainActivity.this, Constants.KEY_DEV, true);
                                    mWebView.getSettings().setUserAgentString(userAgent + " HddfAppInfo(appOs=android;appDevice=" + Utils.getDevicesUUID(MainActivity.this) + ";devModeYn=Y)");
                                    mWebView.reload();
                                }
                            }
                        });
                        // Cancel 버튼 설정
                        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        // 다이얼로그 생성
                        builder.show();
                    }
                });
            }
        }

        @JavascriptInterface
        public void isDev() {
            Utils.LogDebug(TAG, "android.isDev");

            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean isDev = Utils.getPreference(MainActivity.this, Constants.KEY_DEV, false);
                    evaluateJavascript(Constants.SCRIPT_IS_DEV_CALLBACK, isDev ? "Y" : "N");
                }
            });
        }

        @JavascriptInterface
        public void setDev(final String isEnable) {
            Utils.LogDebug(TAG, "android.setDev : " + isEnable);

            if (isEnable.equalsIgnoreCase("true"))
            {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //입력창 생성
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

                        final EditText input = new EditText(MainActivity.this);
                        input.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        builder.setView(input);

                        // OK 버튼 설정
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (input.getText().toString().equalsIgnoreCase(Constants.DEV_PASSWORD)) {
                                    dialog.cancel();

                                    Utils.setPreference(MainActivity.this, Constants.KEY_DEV, true);

                                    mWebView.getSettings().setUserAgentString(userAgent + " HddfAppInfo(appOs=android;appDevice=" + Utils.getDevicesUUID(MainActivity.this) + ";devModeYn=Y)");

                                    mWebView.reload();
                                }
                            }
                        });
                        // Cancel 버튼 설정
                        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        // 다이얼로그 생성
                        builder.show();
                    }
                });
            } else if (isEnable.equalsIgnoreCase("false")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Utils.setPreference(MainActivity.this, Constants.KEY_DEV, false);
                        Utils.setPreference(MainActivity.this, Constants.KEY_DEV_URL, false);
                        Utils.removePreference(MainActivity.this, Constants.KEY_DEV_DOMAIN);
                        mWebView.getSettings().setUserAgentString(userAgent + " HddfAppInfo(appOs=android;appDevice=" + Utils.getDevicesUUID(MainActivity.this) + ";devModeYn=N)");
                    }
                });
            }
        }

        @JavascriptInterface
        public void isDevUrl() {
            Utils.LogDebug(TAG, "android.isDevUrl");

            handler.post(new Runnable() {
                @Override
                public void run() {

                    boolean isDev = Utils.getPreference(MainActivity.this, Constants.KEY_DEV_URL, false);
                    evaluateJavascript(Constants.SCRIPT_IS_DEV_URL_CALLBACK, isDev ? "Y" : "N");
                }
            });
        }

        @JavascriptInterface
        public void showDevUrl(final String isEnable) {
            Utils.LogDebug(TAG, "android.showDevUrl : " + isEnable);
            if (isEnable.equalsIgnoreCase("true"))
            {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Utils.setPreference(MainActivity.this, Constants.KEY_DEV_URL, true);
                        editDebugUrl.setText(mWebView.getUrl());
                        findViewById(R.id.ly_debug).setVisibility(View.VISIBLE);
                    }
                });
            } else if (isEnable.equalsIgnoreCase("false")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Utils.setPreference(MainActivity.this, Constants.KEY_DEV_URL, false);
                        findViewById(R.id.ly_debug).setVisibility(View.GONE);
                    }
                });
            }
        }

        @JavascriptInterface
        public void setDevDomain(final String domain) {
            Utils.LogDebug(TAG, "android.setDevDomain : " + domain);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.setPreference(MainActivity.this, Constants.KEY_DEV_DOMAIN, domain);
                }
            });
        }

        @JavascriptInterface
        public void getDevDomain() {
            Utils.LogDebug(TAG, "android.getDevDomain");

            handler.post(new Runnable() {
                @Override
                public void run() {
                    String domain = Utils.getPreference(MainActivity.this, Constants.KEY_DEV_DOMAIN, Utils.urlBase(MainActivity.this));
                    evaluateJavascript(Constants.SCRIPT_GET_DEV_DOMAIN_CALLBACK, domain);
                }
            });
        }
        @JavascriptInterface
        public void shareInstagram() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getBaseContext().getPackageManager().getLaunchIntentForPackage("com.instagram.android") == null) {
                            Intent goMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instagram.android"));
                            startActivity(goMarket);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setPackage("com.instagram.android");
                            intent.setType("image/*");

                            File file = Utils.createImageFile();
                            FileOutputStream stream = new FileOutputStream(file);

                            mWebView.buildDrawingCache();
                            mWebView.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            stream.flush();
                            stream.close();

                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            MainActivity.this.startActivity(Intent.createChooser(intent, "Share to"));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    private Runnable runnableDevCount = new Runnable() {
        @Override
        public void run() {
            // Ends the 10-second counting window opened by the first setCount call.
            cntDev = 0;
        }
    };

    /**
     * Only checks camera permission and never requests it; when denied, an alert with the
     * qrcode_permission text is shown instead.
     */
    public void callQrCodeView(){
        int cameraCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);

        Utils.LogError(TAG,"goSpeechView " + String.valueOf(cameraCheck));

        if (cameraCheck != PackageManager.PERMISSION_GRANTED) {
            //Camera 팝업
            Utils.alertShow(this, getString(R.string.qrcode_permission));
        }else{
            Intent intent = new Intent(MainActivity.this, qr_codeActivity.class);
            startActivityForResult(intent, Constants.REQUEST_QR_CODE);
        }
    }

    /**
     * Only checks audio permission and never requests it; when denied, an alert with the
     * speech_permission text is shown instead.
     */
    public void callSpeechView(){

        int recorderCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);

        Utils.LogError(TAG,"goSpeechView " + String.valueOf(recorderCheck));

        if (recorderCheck != PackageManager.PERMISSION_GRANTED) {
            //Recorder 팝업
            Utils.alertShow(this, getString(R.string.speech_permission));


        }else{

            Intent srbIntent = new Intent(getApplicationContext(), ActivityMiniRecog.class);
            startActivityForResult(srbIntent, Constants.REQUEST_SPEECH_CODE);
        }
    }

    /**
     * Supplies file choosing for page file inputs: onShowFileChooser from Lollipop on, and the
     * openFileChooser overloads that older WebViews call by name. It also handles progress
     * updates.
     */
    private class hWebChromeClient extends WebChromeClient {
        // Android 5.0+
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Only one pending callback is kept; an older one is answered with null so that
            // request ends.
            if(mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A camera option is offered only when some app handles image capture and the output
            // file could be created.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // create the file where the photo should go
                File photoFile = null;
                try {
                    photoFile = Utils.createImageFile();
                    takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Utils.LogError(TAG, "Unable to create Image File", ex);
                }

                // continue only if the file has been successfully created
                if (photoFile != null) {
                    // The path is stored before the camera runs, because a camera result often
                    // comes back with no intent data.
                    mCameraPhotoPath = photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            }

            Intent contentSelectIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectIntent.setType("image/*");

            Intent[] intentArray;
            if(takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            // The chooser lists the image picker as the main intent and the camera, if any, as an
            // extra option. onActivityResult answers mFilePathCallback.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            startActivityForResult(chooserIntent, Constants.REQUEST_INPUT_FILE_CODE);

            // Returning true promises the WebView that mFilePathCallback will be answered.
            return true;
        }

        // Android 3.0+
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // The file name is "IMG_" plus the current milliseconds plus ".jpg" in a folder under
            // the public Pictures directory. A failure to create the folder is only logged.
            mUploadMessage = uploadMsg;
            File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "AndroidExampleFolder");

            if(!imageStorageDir.exists()) {
                try {
                    imageStorageDir.mkdirs();
                } catch (Exception e) {
                    Utils.LogError(TAG, "Direction create fail.");
                }
            }

            File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");

            // Kept in a field because the result may return without intent data, and
            // onActivityResult then uses this Uri.
            mCapturedImageURI = Uri.fromFile(file);

            final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);

            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/*");

            Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
            // Gallery pick is the main intent and the camera an extra option; onActivityResult
            // answers mUploadMessage.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] {captureIntent});

            startActivityForResult(chooserIntent, Constants.REQUEST_FILECHOOSER_CODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // Form without an accept type; delegates with an empty type.
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // Form with a capture hint; the hint is ignored.
            openFileChooser(uploadMsg, acceptType);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Utils.LogDebug(TAG, "progress " + newProgress + ", height : " +mWebView.getContentHeight() +"webview height = "+mWebView.getHeight());

            // The non-short-circuit & evaluates both sides, which has no side effects. Example:
            // progress 70 with content height 800 closes the dialog early; with height 500 it
            // stays open until onPageFinished.
            if(newProgress > 60 & mWebView.getContentHeight() > 660){
                progressDialogClose();
            }
        }


    }

}
