/*
 * Drives MainActivity under Robolectric by calling its WebView client, chrome client, JavaScript
 * bridge and views directly. It reads the results from ShadowWebView, started intents, dialogs,
 * toasts and preferences. The helpers build the activity through setup(). loaded() idles the main
 * looper before reading the last loaded URL, because some loads are posted and not run at once.
 * idleFor() moves the looper clock forward for animations and timers. Image rows put into
 * ImageDBHelper before launch decide which popups appear, and BridgeTest.call runs methods on the
 * page's bridge object.
 */
package com.talnolix.HyunDaiDutyFreeShop;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pms.sdk.PMS;
import com.talnolix.HyunDaiDutyFreeShop.china.R;
import com.talnolix.HyunDaiDutyFreeShop.common.Utils;
import com.talnolix.HyunDaiDutyFreeShop.sqlite.ImageDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Base address of the shop in this test setup; every expected page is a path added to it.
     */
    static final String SHOP = "https://mcn.shop-a.example/";
    private final Application app = RuntimeEnvironment.getApplication();

    static MainActivity main(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static MainActivity main() {
        return main(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    static WebView web(MainActivity main) {
        return main.findViewById(R.id.wv_main);
    }

    /**
     * Idles first, so a load the activity posted instead of running at once has happened before
     * the URL is read.
     */
    static String loaded(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web(main)).getLastLoadedUrl();
    }

    /**
     * Moves the looper clock forward so delayed work such as bar animations, popup dismissal and
     * the back-press window runs.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A VIEW intent with the deep link as data, aimed explicitly at MainActivity, the same way the
     * system would deliver a link.
     */
    private static Intent deepLink(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link), RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    @Test
    public void opensTheShopWithAppHeadersAndUserAgentAndSendsPushSettings() {
        MainActivity main = main();
        ShadowWebView web = shadowOf(web(main));

        assertEquals(SHOP + "shop/dm/main.do", web.getLastLoadedUrl());
        assertEquals("Y", web.getLastAdditionalHttpHeaders().get("appYn"));
        // The same device UUID goes into the appDevice header and into the user-agent suffix,
        // which also carries devModeYn=N.
        assertEquals(Utils.getDevicesUUID(app), web.getLastAdditionalHttpHeaders().get("appDevice"));
        assertTrue(web(main).getSettings().getUserAgentString().endsWith(
                " HddfAppInfo(appOs=android;appDevice=" + Utils.getDevicesUUID(app) + ";devModeYn=N)"));
        // Starting the activity is expected to leave the PMS notification flag at "Y".
        assertEquals("Y", PMS.getInstance(app).getNotiFlag());

        // A push_url extra replaces the home page as the first page loaded.
        MainActivity pushed = main(new Intent(app, MainActivity.class).putExtra("push_url", SHOP + "shop/event.do"));
        assertEquals(SHOP + "shop/event.do", loaded(pushed));
    }

    @Test
    public void bottomBarLoadsItsPagesAndBackGoesBackInHistory() {
        MainActivity main = main();
        main.findViewById(R.id.btn_cart).performClick();
        assertEquals(SHOP + "shop/or/order/listCart.do", loaded(main));
        main.findViewById(R.id.btn_product).performClick();
        assertEquals(SHOP + "shop/cm/comm/listRcntReadGoos.do", loaded(main));

        // With canGoBack true, the back button should call goBack once and not leave the screen.
        shadowOf(web(main)).setCanGoBack(true);
        main.findViewById(R.id.btn_back).performClick();
        assertEquals(1, shadowOf(web(main)).getGoBackInvocations());

        main.findViewById(R.id.btn_home).performClick();
        assertEquals(SHOP + "shop/dm/main.do", loaded(main));
    }

    @Test
    public void barHidesOnScrollDownAndReturnsOnScrollUpOrOverScroll() throws Exception {
        new ImageDBHelper(app).insert("b.png", "shop/a.do", "benefits", "http://localhost:1/b.png");
        MainActivity main = main();
        View bar = main.findViewById(R.id.ly_bottom_menu);
        View top = main.findViewById(R.id.btn_scroll_top);
        WebView web = web(main);

        // Starting a page load is expected to show the scroll-top button above the bottom bar. In
        // window coordinates, the button's bottom edge must sit at or above the bar's top.
        shadowOf(web).getWebViewClient().onPageStarted(web, SHOP + "shop/dm/main.do", null);
        idleFor(100);
        int[] button = new int[2], barAt = new int[2];
        top.getLocationInWindow(button);
        bar.getLocationInWindow(barAt);
        assertTrue(top.isShown() && top.getHeight() > 0 && button[1] + top.getHeight() <= barAt[1]);

        // Scrolling down 300 px should slide the bar down by its full height, while the scroll-top
        // button stays visible.
        web.scrollTo(0, 300);
        idleFor(1000);
        assertTrue(bar.getHeight() > 0);
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0.1);
        assertEquals(View.VISIBLE, top.getVisibility());

        // The jump to the top is immediate, but the bar comes back through an animation, hence the
        // wait before checking translation 0.
        top.performClick(); // scroll to top
        assertEquals(0, web.getScrollY());
        idleFor(1000);
        assertEquals(0, bar.getTranslationY(), 0.1);

        web.scrollTo(0, 300);
        idleFor(1000);
        // onOverScrolled is protected on View, so it is reached by reflection. Calling it with
        // clampedY true, as at the edge of the page, is expected to bring the bar back even though
        // the page is still scrolled.
        Method overScrolled = android.view.View.class.getDeclaredMethod("onOverScrolled", int.class, int.class, boolean.class, boolean.class);
        overScrolled.setAccessible(true);
        overScrolled.invoke(web, 0, 300, false, true);
        idleFor(1000);
        assertEquals(0, bar.getTranslationY(), 0.1);
    }

    @Test
    public void floatingEventMenuOpensAndEachShortcutLoadsItsPage() {
        MainActivity main = main();
        // The event image opens the floating layer; 500 ms lets its animation finish before its
        // visibility is read.
        main.findViewById(R.id.img_event).performClick();
        idleFor(500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ly_event).getVisibility());

        // Shortcut 6 loads a notice page with an anchor, and the layer is hidden again once its
        // animation has run.
        main.findViewById(R.id.btn_event_6).performClick();
        assertEquals(SHOP + "shop/om/consmGuide/useNotice.do#orderTimeInfo", loaded(main));
        idleFor(500);
        assertEquals(View.GONE, main.findViewById(R.id.ly_event).getVisibility());
    }

    @Test
    public void benefitsPopupShowsOnFirstLoadAndItsImageOpensTheLink() {
        // One benefits image row is stored, so the popup shows only the first banner slot and
        // hides the second.
        new ImageDBHelper(app).insert("b.png", "shop/mm/myBnf/listCup.do", "benefits", "http://localhost:1/b.png");
        MainActivity main = main();
        WebView web = web(main);
        // Finishing the main page is what opens the benefits popup.
        shadowOf(web).getWebViewClient().onPageFinished(web, SHOP + "shop/dm/main.do");

        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(View.GONE, popup.findViewById(R.id.img_banner1).getVisibility());
        ((CheckBox) popup.findViewById(R.id.chk_popup)).setChecked(true);
        // Ticking the checkbox stores today's date as yyyyMMdd under popup_today.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), Utils.getPreference(app, "popup_today", ""));

        // Clicking the banner dismisses the popup and loads the row's link path on the shop base.
        popup.findViewById(R.id.img_banner0).performClick();
        idleFor(1000);
        assertFalse(popup.isShowing());
        assertEquals(SHOP + "shop/mm/myBnf/listCup.do", loaded(main));
    }

    @Test
    public void benefitsPopupStaysHiddenWhenNotTodayWasChecked() {
        new ImageDBHelper(app).insert("b.png", "shop/a.do", "benefits", "http://localhost:1/b.png");
        // With popup_today already set to today, finishing the main page creates no dialog at all.
        Utils.setPreference(app, "popup_today", new SimpleDateFormat("yyyyMMdd").format(new Date()));
        MainActivity main = main();
        shadowOf(web(main)).getWebViewClient().onPageFinished(web(main), SHOP + "shop/dm/main.do");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backOnHomeShowsTheExitPopupWhoseOkEndsTheApp() {
        // A stored exits image makes back on the home page show the exit popup with that banner.
        // The page is also sent javascript:exitApp().
        new ImageDBHelper(app).insert("exit.png", "shop/exit.do", "exits", "http://localhost:1/exit.png");
        MainActivity main = main();
        main.onBackPressed();

        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(popup.findViewById(R.id.img_banner));
        assertEquals("javascript:exitApp()", shadowOf(web(main)).getLastEvaluatedJavascript());
        popup.findViewById(R.id.btn_ok).performClick();
        idleFor(1000);
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutExitImagesBackToastsAndASecondBackWithinTwoSecondsEnds() {
        // Without exit images, the first back only shows the message_exit toast, and a second back
        // soon after ends the activity.
        MainActivity main = main();
        main.onBackPressed();
        assertEquals(app.getString(R.string.message_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        idleFor(10);
        assertTrue(main.isFinishing());

        // A fresh activity waits 2100 ms between presses, past the two-second window, so the
        // second press does not end it.
        MainActivity late = main();
        late.onBackPressed();
        idleFor(2100);
        late.onBackPressed();
        idleFor(10);
        assertFalse(late.isFinishing());
    }

    @Test
    public void pushBroadcastWhileRunningLoadsItsLink() {
        MainActivity main = main();
        // While the activity runs, a push broadcast loads its link in the WebView.
        app.sendBroadcast(new Intent("com.talnolix.HyunDaiDutyFreeShop.push").putExtra("push_url", SHOP + "shop/push.do"));
        assertEquals(SHOP + "shop/push.do", loaded(main));

        // a shop name in another host's link does not make it a shop page
        app.sendBroadcast(new Intent("com.talnolix.HyunDaiDutyFreeShop.push").putExtra("push_url", "https://elsewhere.example/?mcn.shop-a.example"));
        // The WebView keeps the earlier page, and the other host's link is handed out as an
        // activity start.
        assertEquals(SHOP + "shop/push.do", loaded(main));
        assertEquals("https://elsewhere.example/?mcn.shop-a.example", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void pushNotiLaunchRestartsThroughTheSplashAndCloses() {
        // A pushNoti launch is expected to finish at once and start the splash screen. destroy()
        // then ends the controller.
        ActivityController<MainActivity> launched = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("pushNoti", true)).setup();
        assertTrue(launched.get().isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(launched.get()).getNextStartedActivity().getComponent().getClassName());
        launched.destroy();
    }

    @Test
    public void deepLinksSelectModeOpenAppHostsAndSendOtherHostsOut() {
        // url_mode is first set to dev. A mode=was link loads the was.jsp page and leaves url_mode
        // holding an empty string; the "x" default would come back only if the key were gone.
        Utils.setPreference(app, "url_mode", "dev");
        assertEquals(SHOP + "shop/was.jsp", loaded(main(deepLink("hddfshop://?mode=was"))));
        assertEquals("", Utils.getPreference(app, "url_mode", "x"));

        // A url parameter without a scheme is loaded in the WebView when its host is the shop.
        assertEquals(SHOP + "shop/x.do", loaded(main(deepLink("hddfshop://?url=mcn.shop-a.example/shop/x.do"))));

        MainActivity out = main(deepLink("hddfshop://?url=elsewhere.example/page"));
        // A url parameter on another host is not loaded but opened outside, with https added in
        // front.
        assertEquals("https://elsewhere.example/page", shadowOf(out).getNextStartedActivity().getDataString());
    }

    @Test
    public void malformedDeepLinkGoesHome() {
        Utils.setPreference(app, "url_mode", "dev");
        // A deep link with no query falls back to the home page and still empties url_mode.
        MainActivity main = main(deepLink("hddfshop://nothing"));
        assertEquals(SHOP + "shop/dm/main.do", loaded(main));
        assertEquals("", Utils.getPreference(app, "url_mode", "x"));
    }

    @Test
    public void linkRoutingKeepsShopPagesAndHandsOtherLinksToTheirApps() {
        MainActivity main = main();
        WebView web = web(main);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Returning false lets the WebView load the shop page itself, so no activity starts.
        assertFalse(client.shouldOverrideUrlLoading(web, SHOP + "shop/a.do"));
        assertNull(shadowOf(main).getNextStartedActivity());

        String[][] handedOut = {
                {"market://details?id=app", Intent.ACTION_VIEW, "market://details?id=app"},
                {"https://elsewhere.example/a", Intent.ACTION_VIEW, "https://elsewhere.example/a"},
                {"https://www.store.example/a", Intent.ACTION_VIEW, "https://www.store.example/a"},
                {"sms:0123", Intent.ACTION_VIEW, "sms:0123"},
                {"intent://pay#Intent;scheme=card;package=com.card.app;end", Intent.ACTION_VIEW, "card://pay"},
        };
        for (String[] link : handedOut) {
            assertTrue(link[0], client.shouldOverrideUrlLoading(web, link[0]));
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(link[0], link[1], started.getAction());
            assertEquals(link[0], link[2], started.getDataString());
        }

        // an intent: link opens only what a browser may open, never a named component
        assertTrue(client.shouldOverrideUrlLoading(web, "intent:#Intent;component=" + app.getPackageName() + "/" + BrowserActivity.class.getName() + ";end"));
        // The intent carries no component and has the BROWSABLE category.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNull(started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));

        // on a payment page outside hosts stay in the WebView
        assertFalse(client.shouldOverrideUrlLoading(web, "https://secureapi.eximbay.com/Gateway/BasicProcessor.krp"));
        // The bank link is checked after the payment gateway link, so it is judged while on a
        // payment page and returns false.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://bank.example/auth"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // WeChat H5 pay is taken by the app, not loaded
        assertTrue(client.shouldOverrideUrlLoading(web, "wxpay://pay?appid=wx1&prepayid=p1&sign=s"));
    }

    @Test
    public void pageLoadsShowProgressRedirectPromotionsAndClearHistoryWhenAsked() throws Exception {
        MainActivity main = main();
        WebView web = web(main);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A page start shows a ProgressDialog, and that page's finish hides it.
        client.onPageStarted(web, SHOP + "shop/a.do", null);
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        client.onPageFinished(web, SHOP + "shop/a.do");
        assertFalse(progress.isShowing());

        // Finishing the promotion page redirects to the main page.
        client.onPageFinished(web, SHOP + "shop/cm/comm/prePromoMain.do");
        assertEquals(SHOP + "shop/dm/main.do", loaded(main));

        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // The bridge call historyClear only sets a flag, so history is cleared when the next page
        // finishes and not during the call.
        BridgeTest.call(bridge, "historyClear");
        client.onPageFinished(web, SHOP + "shop/b.do");
        assertTrue(shadowOf(web).wasClearHistoryCalled());
    }

    @Test
    public void sslErrorIsShownAndTheLoadCancelled() {
        MainActivity main = main();
        WebView web = web(main);
        final boolean[] proceeded = {false}, cancelled = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        // The null certificate is cast so the right SslError constructor is chosen.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, SHOP));

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The alert's positive button is expected to cancel the load and never proceed.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(proceeded[0]);
        assertTrue(cancelled[0]);
    }

    @Test
    public void fileChooserOffersCameraAndGalleryAndReturnsTheChoiceToThePage() {
        MainActivity main = main();
        WebView web = web(main);
        final Uri[][] chosen = new Uri[1][];
        // The callback stores the array it gets, so the test can compare what the page would
        // receive.
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;

        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null));
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a GET_CONTENT intent, and it is started for a result.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Uri picked = Uri.parse("content://media/images/1");
        // A RESULT_OK reply whose data is one URI should reach the page's callback as a
        // one-element array.
        shadowOf(main).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, chosen[0]);
    }

    @Test
    public void debugUrlBarLoadsTypedUrlsAndCloses() {
        // dev_url_yn set to true makes the debug URL bar visible when the activity starts.
        Utils.setPreference(app, "dev_url_yn", true);
        MainActivity main = main();
        View bar = main.findViewById(R.id.ly_debug);
        EditText edit = main.findViewById(R.id.edit_debug_url);
        assertEquals(View.VISIBLE, bar.getVisibility());

        edit.setText(SHOP + "go.do");
        // Three ways of loading a typed URL are checked in turn: the go button, an Enter key-down,
        // and the IME GO action.
        main.findViewById(R.id.btn_debug_go).performClick();
        assertEquals(SHOP + "go.do", loaded(main));
        edit.setText(SHOP + "enter.do");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(SHOP + "enter.do", loaded(main));
        edit.setText(SHOP + "ime.do");
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(SHOP + "ime.do", loaded(main));

        // Closing the bar hides it, stores dev_url_yn as false, and tells the page
        // isDevUrlInfo('N').
        main.findViewById(R.id.btn_debug_).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(Utils.getPreference(app, "dev_url_yn", true));
        assertEquals("javascript:isDevUrlInfo('N')", shadowOf(web(main)).getLastEvaluatedJavascript());
    }
}
