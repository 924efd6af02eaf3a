/*
 * Robolectric tests that drive the splash screen's start-up chain against a local mock shop server
 * and check what it shows, stores and starts. setUp fills the answers map with one reply per JSON
 * endpoint and hands it to Host.shop. The tests replace entries after that and expect the new
 * replies, so later requests are answered from the same live map. The launch helpers build the
 * activity and idle the main looper until it either requests permissions or shows a dialog. Each
 * test then presses dialog buttons and checks preferences, databases and the next started
 * activity.
 */
package com.talnolix.HyunDaiDutyFreeShop;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.talnolix.HyunDaiDutyFreeShop.china.R;
import com.talnolix.HyunDaiDutyFreeShop.service.SplashService;
import com.talnolix.HyunDaiDutyFreeShop.sqlite.EventDBHelper;
import com.talnolix.HyunDaiDutyFreeShop.sqlite.MenuDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Request path to reply. Tests overwrite entries mid-test to change what the next launch or
     * retry receives.
     */
    private final Map<String, MockResponse> answers = new HashMap<>();
    private MockWebServer server;
    private ActivityController<SplashActivity> launched;

    @Before
    public void setUp() throws Exception {
        // A resultCode of 1 marks the reply as good. The single search word is later read back
        // from EventDBHelper as "1 : Bags".
        answers.put("/shop/cm/app/listMktSrchWrd.json", Host.json("{resultCode: 1, list: [{srchWrd: 'Bags', movUrl: 'shop/bags.do'}]}"));
        // Version 2.3 is not newer than the default installed version in these runs, so no update
        // popup interrupts the chain unless a test replaces this answer.
        answers.put("/shop/cm/app/appVer.json", version("2.3", "N"));
        answers.put("/shop/cm/app/gnbMenu.json", Host.json("{gnbMenu: [{dispEttSeq: 12, kwrdWrd: 'Best', dispUrl: 'shop/best.do'}]}"));
        server = Host.shop(answers);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * essnYn is the mandatory-update flag, as the tests below show. 'Y' makes closing the popup
     * end the app, while 'N' lets the chain go on. The popup's OK button opens mrkUrl.
     */
    private static MockResponse version(String appVerNo, String essnYn) {
        return Host.json("{resultCode: 1, verInfo: {essnYn: '" + essnYn + "', appVerNo: '" + appVerNo + "', mrkUrl: 'market://details?id=shop'}}");
    }

    /** Launches the splash and runs the chain until it asks for permissions or shows a dialog. */
    private SplashActivity launch(Intent intent) throws Exception {
        // Without the reset, getLatestDialog could return a dialog left by an earlier launch in
        // the same test, and the wait below would end at once.
        ShadowDialog.reset(); // an earlier screen's dialog is not this one's
        // setup() runs the full create/start/resume sequence, which starts the network chain.
        launched = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        SplashActivity splash = launched.get();
        ShadowActivity screen = shadowOf(splash);
        Host.idleUntil(() -> screen.getLastRequestedPermission() != null || !Host.dialogText().isEmpty());
        return splash;
    }

    /** Answers the permission request as the system does and runs on to the push question. */
    private SplashActivity launchToPushConsent(Intent intent) throws Exception {
        SplashActivity splash = launch(intent);
        // The permission answer must be delivered before the chain continues to the push-consent
        // question. The assertion makes sure a request was actually pending.
        assertTrue(Host.allowPermissions(launched));
        Host.idleUntil(() -> Host.dialogText().contains(app.getString(R.string.push_message)));
        return splash;
    }

    private Intent startedActivity(SplashActivity splash) throws Exception {
        // The main activity may be started after a posted delay, so the helper waits for it before
        // consuming the intent.
        Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launchShowsChinaBackgroundAndGifLogoClearsCacheDailyAndStartsImageRefresh() throws Exception {
        // Only create() is run here. This shows the background, logo, cache stamp and service
        // start all happen in onCreate.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        ImageView background = splash.findViewById(R.id.splashImageView);
        ImageView logo = splash.findViewById(R.id.splash_logo);

        assertEquals(R.drawable.splash_bg_cn, shadowOf(background.getDrawable()).getCreatedFromResId());
        // The GIF logo is loaded asynchronously, so the drawable type is polled rather than read
        // once.
        assertTrue(Host.idleUntil(() -> logo.getDrawable() instanceof GifDrawable));
        // The cache-clear stamp is today's date as yyyyMMdd. For example, 5 March 2024 is stored
        // as "20240305".
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), prefs.getString("saveTime", ""));
        // The image refresh runs as SplashService. Robolectric records the start instead of
        // running the service.
        assertEquals(SplashService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void storedServerSplashReplacesTheLogo() throws Exception {
        // A decodable 4×4 PNG in the private "splashs" directory stands for a splash image fetched
        // by the service earlier.
        File splashImage = new File(app.getDir("splashs", Context.MODE_PRIVATE), "splash.png");
        try (FileOutputStream out = new FileOutputStream(splashImage)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();

        assertEquals(View.GONE, splash.findViewById(R.id.splash_logo).getVisibility());
    }

    @Test
    public void startUpChainStoresListsAndAgreedPushConsentOpensMainWithPushUrl() throws Exception {
        String pushUrl = "http://localhost:8080/shop/event.do";
        SplashActivity splash = launchToPushConsent(new Intent(app, SplashActivity.class).putExtra("push_url", pushUrl));

        assertEquals("1 : Bags", new EventDBHelper(app).getResult().trim());
        // Index 1 is checked because the menu list holds another entry ahead of the one sent by
        // the server.
        assertEquals("Best", new MenuDBHelper(app).getList().get(1).getDispEttNm());

        // OK on the consent dialog stores both the boolean pushYn and the string PUSH_YN.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(prefs.getBoolean("pushYn", false));
        assertEquals("Y", prefs.getString("PUSH_YN", ""));
        // The second OK answers the confirmation dialog that follows consent. Clicking it at once
        // must not lead to a second start.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // confirmed at once
        Intent next = startedActivity(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(pushUrl, next.getStringExtra("push_url"));
        // Idling a further 3000 ms lets any delayed start fire. The null afterwards proves
        // MainActivity was started only once.
        MainActivityTest.idleFor(3000);
        assertNull(shadowOf(splash).getNextStartedActivity()); // opened once
    }

    @Test
    public void declinedPushConsentIsStoredAndOpensMain() throws Exception {
        SplashActivity splash = launchToPushConsent(new Intent(app, SplashActivity.class));

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        assertFalse(prefs.getBoolean("pushYn", true));
        assertEquals("N", prefs.getString("PUSH_YN", ""));
        Intent next = startedActivity(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A launch without a push_url extra passes none on to MainActivity.
        assertNull(next.getStringExtra("push_url"));
    }

    @Test
    public void updatePopupOpensOnlyForANewerMajorOrMinorVersion() throws Exception {
        // The installed version is 2.3.1. Of the server versions, 2.4 has a higher minor and opens
        // the popup. 2.3.9 differs only in the third part, and 1.10 has a lower major, so neither
        // opens it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3.1";
        String[] server = {"2.4", "2.3.9", "1.10"};
        boolean[] popup = {true, false, false};
        for (int i = 0; i < server.length; i++) {
            // Removing "permi" makes each launch request permissions again, which the no-popup
            // cases assert.
            prefs.edit().remove("permi").commit();
            answers.put("/shop/cm/app/appVer.json", version(server[i], "N"));
            SplashActivity splash = launch(new Intent(app, SplashActivity.class));
            // The update popup is told apart from other dialogs by its txt_cancel view.
            boolean shown = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.txt_cancel) != null;
            assertEquals(server[i], popup[i], shown);
            assertEquals(server[i], !popup[i], shadowOf(splash).getLastRequestedPermission() != null);
            if (shown) ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void updatePopupOptionalCloseGoesOnAndOkOpensMarketOrMandatoryCloseExits() throws Exception {
        answers.put("/shop/cm/app/appVer.json", version("9.0", "N"));
        SplashActivity optional = launch(new Intent(app, SplashActivity.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        assertTrue(Host.idleUntil(() -> shadowOf(optional).getLastRequestedPermission() != null));
        // The second optional launch needs "permi" cleared again, or its permission request would
        // not be observed.
        prefs.edit().remove("permi").commit();
        SplashActivity optionalBack = launch(new Intent(app, SplashActivity.class));
        // Back on an optional popup behaves like its close button.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Host.idleUntil(() -> shadowOf(optionalBack).getLastRequestedPermission() != null));

        answers.put("/shop/cm/app/appVer.json", version("9.0", "Y"));
        SplashActivity ok = launch(new Intent(app, SplashActivity.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // OK on the mandatory popup opens the market link from mrkUrl and finishes the splash.
        assertEquals("market://details?id=shop", shadowOf(ok).getNextStartedActivity().getDataString());
        assertTrue(ok.isFinishing());

        SplashActivity mandatory = launch(new Intent(app, SplashActivity.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        assertTrue(mandatory.isFinishing());
        // Closing a mandatory popup both finishes the activity and kills the process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        SplashActivity mandatoryBack = launch(new Intent(app, SplashActivity.class));
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(mandatoryBack.isFinishing());
    }

    @Test
    public void failedCallShowsRetryAlertWhoseOkRetriesTheStep() throws Exception {
        // A 500 on the first call of the chain must raise the api_error alert instead of moving
        // on.
        answers.put("/shop/cm/app/listMktSrchWrd.json", new MockResponse().setResponseCode(500));
        SplashActivity splash = launch(new Intent(app, SplashActivity.class));
        assertTrue(Host.dialogText().contains(app.getString(R.string.api_error)));

        answers.put("/shop/cm/app/listMktSrchWrd.json", Host.json("{resultCode: 1, list: []}"));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.idleUntil(() -> shadowOf(splash).getLastRequestedPermission() != null));
    }

    @Test
    public void noNetworkShowsAnAlertThatClosesTheApp() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the no-connection case.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = launch(new Intent(app, SplashActivity.class));

        assertTrue(Host.dialogText().contains(app.getString(R.string.net_error)));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Zero requests shows the network check runs before any server call.
        assertEquals(0, server.getRequestCount());
    }
}
