/*
 * Robolectric tests that drive MainActivity's JavaScript interface named "android" the way page
 * script would. call finds a public method by name with all-String parameters, invokes it
 * reflectively, then idles the main looper so whatever the bridge posted has run before
 * assertions. Outcomes are read from the JavaScript the activity last evaluated, stored
 * preferences, started intents, shown dialogs, toasts and log lines. MainActivityTest supplies the
 * activity (main), its WebView (web), the last loaded URL (loaded) and the SHOP prefix; Host
 * supplies the shown dialog's text.
 */
package com.talnolix.HyunDaiDutyFreeShop;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pms.sdk.api.request.SetConfig;
import com.talnolix.HyunDaiDutyFreeShop.china.ActivityMiniRecog;
import com.talnolix.HyunDaiDutyFreeShop.china.R;
import com.talnolix.HyunDaiDutyFreeShop.common.Utils;
import com.talnolix.HyunDaiDutyFreeShop.fingerprint.FingerprintAuthenticationDialog;
import com.talnolix.HyunDaiDutyFreeShop.sqlite.ImageDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static com.talnolix.HyunDaiDutyFreeShop.MainActivityTest.SHOP;
import static com.talnolix.HyunDaiDutyFreeShop.MainActivityTest.loaded;
import static com.talnolix.HyunDaiDutyFreeShop.MainActivityTest.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page bridge `android`, called as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Robolectric's application context, which the activity also uses, so preferences and
     * permissions set through it are the ones the bridge sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Calls a bridge method by name, as the page's JavaScript does, then runs what it posted. */
    static void call(Object bridge, String name, String... args) throws Exception {
        // Every parameter type is String, so a method is found only if it takes exactly
        // args.length Strings; getMethod throws otherwise.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method method = bridge.getClass().getMethod(name, types);
        method.setAccessible(true);
        method.invoke(bridge, (Object[]) args);
        // Runs everything the bridge posted to the main looper, so its effects exist before the
        // assertions that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Object bridge(MainActivity main) {
        // Looks up the object registered with addJavascriptInterface under "android", the name
        // page script calls it by.
        return shadowOf((WebView) MainActivityTest.web(main)).getJavascriptInterface("android");
    }

    private static String js(MainActivity main) {
        // Only the most recent evaluation is kept, so each assertion has to follow straight after
        // the call that produced it.
        return shadowOf(MainActivityTest.web(main)).getLastEvaluatedJavascript();
    }

    private void grant(String permission) {
        shadowOf(app).grantPermissions(permission);
    }

    private static void positive(android.app.Dialog dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getAppVersionAnswersTheVersionName() throws Exception {
        MainActivity main = main();
        call(bridge(main), "getAppVersion");
        assertEquals("javascript:getAppVersion('2.3');", js(main));
    }

    @Test
    public void innerBrowserShowsThePageAndOutBrowserHandsItOut() throws Exception {
        MainActivity main = main();
        call(bridge(main), "innerBrowser", SHOP + "shop/notice.do");
        Intent inner = shadowOf(main).getNextStartedActivity();
        // The intent MainActivity started is fed to a real BrowserActivity, which checks it
        // carries the URL in the extra BrowserActivity reads.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, inner).setup().get();
        WebView page = (WebView) ((android.view.ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(SHOP + "shop/notice.do", shadowOf(page).getLastLoadedUrl());
        // With only one page loaded there is no history to go back through, so back finishes the
        // browser.
        browser.onBackPressed();
        assertTrue(browser.isFinishing());

        // outBrowser instead hands the link to another app through an ACTION_VIEW intent carrying
        // it as data.
        call(bridge(main), "outBrowser", "https://elsewhere.example/x");
        Intent out = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://elsewhere.example/x", out.getDataString());
    }

    @Test
    public void killAppEndsTheApp() throws Exception {
        MainActivity main = main();
        call(bridge(main), "killApp");
        assertTrue(main.isFinishing());
        // ShadowProcess only records the kill, so the test process keeps running.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void authKeyIsStoredTrimmedAndReported() throws Exception {
        MainActivity main = main();
        call(bridge(main), "isAuthKey");
        assertEquals("javascript:isAuthKey('N')", js(main));
        // Spaces around the key are trimmed before storing, and after that isAuthKey answers 'Y'
        // instead of 'N'.
        call(bridge(main), "setAuthKey", " key-1 ");
        assertEquals("key-1", Utils.getPreference(app, "authKey", ""));
        call(bridge(main), "isAuthKey");
        assertEquals("javascript:isAuthKey('Y')", js(main));
    }

    @Test
    public void loginAndLogoutReachThePushServerAndStoreItsFlag() throws Exception {
        MainActivity main = main();
        // Sets the push SDK's two flags to "N" before login; the assertion below expects callLogin
        // to copy that "N" into the app's PUSH_YN preference.
        new SetConfig(app).request("N", "N", null);
        call(bridge(main), "callLogin", "member-7");
        // The push SDK keeps the member ID in its own "pms" preferences, and callLogout removes
        // the entry entirely.
        assertEquals("member-7", app.getSharedPreferences("pms", 0).getString("custId", ""));
        assertEquals("N", Utils.getPreference(app, "PUSH_YN", ""));
        call(bridge(main), "callLogout");
        assertFalse(app.getSharedPreferences("pms", 0).contains("custId"));
    }

    @Test
    public void pushInfoAndSetPushYnReportAndChangeTheSetting() throws Exception {
        MainActivity main = main();
        call(bridge(main), "pushInfo");
        assertEquals("javascript:pushInfo('Y', 'Y')", js(main));
        // Passing "false" stores N in PUSH_YN and also answers the page through setAppPushInfo;
        // afterwards only pushInfo's first value changes, while its second stays 'Y'.
        call(bridge(main), "setPushYn", "false");
        assertEquals("N", Utils.getPreference(app, "PUSH_YN", ""));
        assertEquals("javascript:setAppPushInfo('000')", js(main));
        call(bridge(main), "pushInfo");
        assertEquals("javascript:pushInfo('N', 'Y')", js(main));
    }

    /** An NV21 preview frame of the camera's preview size showing a QR code of text. */
    private static byte[] qrFrame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is a square whose side is the frame height, so it fits inside the width x
        // height luminance plane that starts at byte 0.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        // NV21 holds width*height luminance bytes plus half as many chroma bytes: a 640x480 frame
        // is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Everything outside the drawn code stays white, including the chroma bytes.
        Arrays.fill(frame, (byte) 0xFF);
        for (int y = 0; y < matrix.getHeight(); y++)
            for (int x = 0; x < matrix.getWidth(); x++)
                frame[y * size.width + x] = matrix.get(x, y) ? 0 : (byte) 0xFF;
        return frame;
    }

    private Intent scan(String text) throws Exception {
        qr_codeActivity scanner = Robolectric.buildActivity(qr_codeActivity.class).setup().get();
        // The private camera field is read reflectively because the frame must go to the same
        // Camera the activity registered its preview callback on.
        Field held = qr_codeActivity.class.getDeclaredField("camera");
        held.setAccessible(true);
        Camera camera = (Camera) held.get(scanner);
        // Delivers one synthetic frame; scan expects that single frame to decode and the scanner
        // to finish with RESULT_OK.
        shadowOf(camera).invokePreviewCallback(qrFrame(camera, text));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        return shadowOf(scanner).getResultIntent();
    }

    @Test
    public void qrCodeScanLoadsShopLinksAndSearchesPlainText() throws Exception {
        MainActivity main = main();
        // Without the camera permission the bridge shows a dialog containing the qrcode_permission
        // text.
        call(bridge(main), "goQrCodeView");
        assertTrue(Host.dialogText().contains(app.getString(R.string.qrcode_permission)));

        grant(Manifest.permission.CAMERA);
        call(bridge(main), "goQrCodeView");
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(qr_codeActivity.class.getName(), request.getComponent().getClassName());

        Intent link = scan(SHOP + "shop/qr.do");
        assertEquals(SHOP + "shop/qr.do", link.getStringExtra("result"));
        // A scanned shop link is loaded unchanged in the main WebView.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, link);
        assertEquals(SHOP + "shop/qr.do", loaded(main));

        // Plain text becomes a shop search, with its space form-encoded as '+'.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, scan("red lipstick"));
        assertEquals(SHOP + "shop/sr/searchResult.do?searchTerm=red+lipstick", loaded(main));

        // a shop name in another host's link does not make it a shop page
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("result", "https://elsewhere.example/?mcn.shop-a.example"));
        // The main WebView keeps the previous search, and the outside link leaves through a
        // started intent.
        assertEquals(SHOP + "shop/sr/searchResult.do?searchTerm=red+lipstick", loaded(main));
        assertEquals("https://elsewhere.example/?mcn.shop-a.example", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void speechSearchSearchesTheRecognisedText() throws Exception {
        MainActivity main = main();
        call(bridge(main), "goSpeechView");
        assertTrue(Host.dialogText().contains(app.getString(R.string.speech_permission)));

        grant(Manifest.permission.RECORD_AUDIO);
        call(bridge(main), "goSpeechView");
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // Built from the same request intent, the activity starts listening, so the latest shadow
        // recognizer is the one it created.
        ActivityMiniRecog recog = Robolectric.buildActivity(ActivityMiniRecog.class, request).setup().get();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("perfume", "perfumes")));
        // Two matches are delivered; the assertions below show that only the first comes back and
        // becomes the search term.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);

        assertTrue(recog.isFinishing());
        Intent result = shadowOf(recog).getResultIntent();
        assertEquals("perfume", result.getStringExtra("SpeechResult"));
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals(SHOP + "shop/sr/searchResult.do?searchTerm=perfume", loaded(main));

        // A fresh activity is needed because the first one has already finished.
        ActivityMiniRecog failed = Robolectric.buildActivity(ActivityMiniRecog.class, request).setup().get();
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
    }

    private static org.robolectric.shadows.ShadowFingerprintManager fingerprint(FingerprintManager manager) {
        return org.robolectric.shadow.api.Shadow.extract(manager);
    }

    /**
     * Declares the fingerprint feature on the device, then sets hardware presence and one or zero
     * enrolled fingerprints on the shadow manager.
     */
    private FingerprintManager fingerprints(boolean hardware, boolean enrolled) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintManager manager = app.getSystemService(FingerprintManager.class);
        fingerprint(manager).setIsHardwareDetected(hardware);
        fingerprint(manager).setDefaultFingerprints(enrolled ? 1 : 0);
        return manager;
    }

    @Test
    public void fingerprintIsReportedAndASuccessfulTouchAnswersThePage() throws Exception {
        FingerprintManager manager = fingerprints(true, true);
        MainActivity main = main();
        call(bridge(main), "isFingerprint");
        assertEquals("javascript:isFingerprint('Y')", js(main));

        // With no auth key stored, a successful touch echoes both page arguments back through
        // fingerprintResult and closes the dialog.
        call(bridge(main), "appFingerprint", "login", "next");
        assertTrue(ShadowDialog.getLatestDialog() instanceof FingerprintAuthenticationDialog);
        fingerprint(manager).authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:fingerprintResult('login', 'next')", js(main));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Once an auth key is stored, the same success reports that key through
        // fingerprintAuthResult instead.
        Utils.setPreference(app, "authKey", "key-1");
        call(bridge(main), "appFingerprint", "login", "next");
        fingerprint(manager).authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:fingerprintAuthResult('key-1')", js(main));
    }

    @Test
    public void fingerprintAlertsWhenNotEnrolledNotSupportedOrOnSamsung() throws Exception {
        // Hardware present with nothing enrolled gives the not-registered alert; only the dialog
        // text's first line is compared, since more lines may follow.
        fingerprints(true, false);
        MainActivity main = main();
        call(bridge(main), "appFingerprint", "a", "b");
        assertEquals(app.getString(R.string.fingerprint_not_regist), Host.dialogText().split("\n")[0]);
        ShadowDialog.getLatestDialog().dismiss();

        // With no hardware, isFingerprint answers 'N' and appFingerprint shows the not-supported
        // alert.
        fingerprints(false, false);
        call(bridge(main), "isFingerprint");
        assertEquals("javascript:isFingerprint('N')", js(main));
        call(bridge(main), "appFingerprint", "a", "b");
        assertEquals(app.getString(R.string.fingerprint_not_support), Host.dialogText().split("\n")[0]);
        ShadowDialog.getLatestDialog().dismiss();

        // With this manufacturer string, even present hardware with an enrolled finger leads to
        // the not-supported alert.
        ShadowBuild.setManufacturer("samsung");
        fingerprints(true, true);
        call(bridge(main), "appFingerprint", "a", "b");
        assertEquals(app.getString(R.string.fingerprint_not_support), Host.dialogText().split("\n")[0]);
    }

    @Test
    public void snsLoginRunsWeChatAlipayAndQqSignIn() throws Exception {
        MainActivity main = main();
        // With WeChat absent, the bridge shows the no_exist_wechat toast; the test then delivers
        // the sign-in result directly, and its code, the target and the redirect end up in the
        // loaded callback URL.
        call(bridge(main), "snsLoginForApp", SHOP + "shop/back.do", "T1", "wechat");
        assertEquals(app.getString(R.string.no_exist_wechat), ShadowToast.getTextOfLatestToast());
        main.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("we_chat_auth_code", "wx-code"));
        assertEquals(SHOP + "shop/mm/snsAuca/callbackSnsWechat.do?code=wx-code&target=T1&redirectUrl=" + SHOP + "shop/back.do", loaded(main));

        call(bridge(main), "snsLoginForApp", SHOP, "T1", "alipay");
        // The Alipay path ends in a dialog asking for partner configuration, which shows the
        // sign-in was attempted.
        assertTrue(Host.dialogText().contains("Need to configure PARTNER"));
        ShadowDialog.getLatestDialog().dismiss();

        // Logs are cleared first, so only the QQ attempt's entries are searched for the
        // not-installed error under that tag.
        ShadowLog.clear();
        call(bridge(main), "snsLoginForApp", SHOP, "T1", "qq");
        boolean qqError = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDKQQAgentPref")) {
            qqError |= item.msg.startsWith("ERROR : QQ is not installed");
        }
        assertTrue(qqError);
    }

    @Test
    public void appExitPopupShowsTheExitImage() throws Exception {
        // An "exits" image row is stored before launch for the exit popup to use.
        new ImageDBHelper(app).insert("exit.png", "", "exits", "http://localhost:1/exit.png");
        MainActivity main = main();
        call(bridge(main), "appExitPopup");
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.img_banner));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bottomProductImageShowsForAUrlAndHidesForAnEmptyOne() throws Exception {
        MainActivity main = main();
        View image = main.findViewById(R.id.img_product);
        call(bridge(main), "setBottomProductImage", "http://localhost:1/p.png");
        assertEquals(View.VISIBLE, image.getVisibility());
        // An empty URL hides the image with INVISIBLE, which keeps its space in the layout, rather
        // than GONE.
        call(bridge(main), "setBottomProductImage", "");
        assertEquals(View.INVISIBLE, image.getVisibility());
    }

    /**
     * The app sets no AppsFlyer dev key, so the SDK logs each event it is handed and sends none:
     * its log line shows that the app called trackEvent.
     */
    @Test
    public void purchaseEventIsSentAtMostOnceInTenSeconds() throws Exception {
        // Debug logging makes the SDK write the per-event line that logged() searches for.
        com.appsflyer.AppsFlyerLib.getInstance().setDebugLog(true);
        MainActivity main = main();
        // call looks the method up by the number of String parameters, so this array needs exactly
        // as many values as appsflyerbuy takes.
        String[] purchase = {"20261217", "O1", "CNY", "10.5,3", "1,2", "10.5,1.5", "G1,G2", "N", "M1", "U"};
        ShadowLog.clear();
        call(bridge(main), "appsflyerbuy", purchase);
        // The first purchase logs no event, so a recent call time is already recorded when the
        // test starts.
        assertFalse(logged(TRACKED));

        Field last = MainActivity.class.getDeclaredField("appsflyerCallDate");
        last.setAccessible(true);
        // Moving the last call 11000 ms back puts it just outside the ten-second window, so the
        // same purchase is now tracked.
        last.set(main, new Date(System.currentTimeMillis() - 11000));
        call(bridge(main), "appsflyerbuy", purchase);
        assertTrue(logged(TRACKED));

        ShadowLog.clear();
        // Registration is tracked straight after a tracked purchase, so the purchase window does
        // not hold it back.
        call(bridge(main), "appsflyerRegistrationUser", "M1");
        assertTrue(logged(TRACKED));
    }

    /**
     * The text the SDK's debug log writes for each event handed to it.
     */
    private static final String TRACKED = "[TrackEvent/Launch]";

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void devModeOpensAfterElevenCountsWithThePasswordAndIsReportedAndCleared() throws Exception {
        MainActivity main = main();
        Object bridge = bridge(main);
        // After eleven setCount calls the latest dialog is an AlertDialog whose view is an
        // EditText for the password.
        for (int i = 0; i < 11; i++) call(bridge, "setCount");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText("YOUR_DEV_PASSWORD");
        positive(dialog);
        assertTrue(Utils.getPreference(app, "dev_yn", false));
        // Dev mode also reaches pages through the devModeYn=Y suffix that ends the WebView user
        // agent.
        assertTrue(MainActivityTest.web(main).getSettings().getUserAgentString().endsWith(";devModeYn=Y)"));
        call(bridge, "isDev");
        assertEquals("javascript:isDevInfo('Y')", js(main));

        // showDevUrl makes the ly_debug panel visible, and isDevUrl then reports 'Y'.
        call(bridge, "showDevUrl", "true");
        assertEquals(View.VISIBLE, main.findViewById(R.id.ly_debug).getVisibility());
        call(bridge, "isDevUrl");
        assertEquals("javascript:isDevUrlInfo('Y')", js(main));
        // The domain set here is read back unchanged through getDevDomainInfo.
        call(bridge, "setDevDomain", "http://dev.example/");
        call(bridge, "getDevDomain");
        assertEquals("javascript:getDevDomainInfo('http://dev.example/')", js(main));

        // setDev "false" clears both dev flags, and getDevDomain then falls back to the SHOP
        // prefix.
        call(bridge, "setDev", "false");
        assertFalse(Utils.getPreference(app, "dev_yn", true));
        assertFalse(Utils.getPreference(app, "dev_url_yn", true));
        call(bridge, "getDevDomain");
        assertEquals("javascript:getDevDomainInfo('" + SHOP + "')", js(main));
    }

    @Test
    public void shareInstagramOpensTheMarketWhenInstagramIsMissing() throws Exception {
        MainActivity main = main();
        // With Instagram not installed, sharing opens its store page through a market link
        // instead.
        call(bridge(main), "shareInstagram");
        assertEquals("market://details?id=com.instagram.android", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
