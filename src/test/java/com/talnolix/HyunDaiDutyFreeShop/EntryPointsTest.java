/*
 * Calls the app's entry points directly under Robolectric and reads what they did from shadows:
 * started activities, broadcasts, toasts, logs and preferences. The entry points are the push
 * notification receiver, the WeChat reply and login activities, the receivers for the WeChat SDK
 * refresh action, and the activity that only logs and finishes. The push cases first set the
 * process list through foreground(), because the receiver's choice depends on whether the app is
 * in front. The payment case points the JVM-wide default ProxySelector at a local MockWebServer,
 * so the app's HTTP post can be seen there. It restores the original selector in a finally block.
 */
package com.talnolix.HyunDaiDutyFreeShop;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.talnolix.HyunDaiDutyFreeShop.avoidsmart.AvoidSmartManagerActivity;
import com.talnolix.HyunDaiDutyFreeShop.china.wxapi.WXEntryActivity;
import com.talnolix.HyunDaiDutyFreeShop.china.wxapi.WeChatLoginActivity;
import com.talnolix.HyunDaiDutyFreeShop.receiver.NotiReceiver;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the intent the receiver gets: the notification action, a message id, a type, and a
     * JSON data string whose "l" key holds the link to open.
     */
    private static Intent push(String msgId, String type, String data) {
        return new Intent("com.talnolix.HyunDaiDutyFreeShop.china.notification")
                .putExtra("msgId", msgId).putExtra("msgType", type).putExtra("data", data);
    }

    /**
     * Fakes the running-process list so this package looks either foreground or cached, which
     * decides whether a click starts the splash screen or is broadcast to the running app.
     */
    private void foreground(boolean inFront) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getPackageName();
        info.importance = inFront ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Replaces the whole list with this one entry, so an earlier call's state does not carry
        // over.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void notificationClickMarksItReadAndOpensTheAppOnItsLink() {
        foreground(false);
        // With the app in the background, a type "T" message with a link is expected to record the
        // id as read and start the splash screen with the link.
        new NotiReceiver().onReceive(app, push("m1", "T", "{\"l\": \"https://mcn.shop-a.example/shop/p.do\"}"));

        // Read ids are kept as a string set under readMsgIds in the "pms" preferences, so after
        // one click the set holds exactly m1.
        Set<String> read = app.getSharedPreferences("pms", 0).getStringSet("readMsgIds", null);
        assertEquals(Collections.singleton("m1"), read);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://mcn.shop-a.example/shop/p.do", opened.getStringExtra("push_url"));
    }

    @Test
    public void notificationClickWhileInFrontBroadcastsTheLinkAndOtherTypesOnlyOpenTheApp() {
        foreground(true);
        // In front, no activity starts; the link goes out instead as a broadcast with the push
        // action and a push_url extra, which a running main screen can load.
        new NotiReceiver().onReceive(app, push("m2", "t", "{\"l\": \"https://mcn.shop-a.example/shop/p.do\"}"));
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.talnolix.HyunDaiDutyFreeShop.push", sent.getAction());
        assertEquals("https://mcn.shop-a.example/shop/p.do", sent.getStringExtra("push_url"));

        // A type "A" message without data starts nothing while the app is in front. Once the app
        // is in the background, it opens the app without any push_url.
        new NotiReceiver().onReceive(app, push("m3", "A", null));
        assertNull(shadowOf(app).getNextStartedActivity());
        foreground(false);
        new NotiReceiver().onReceive(app, push("m4", "A", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNull(opened.getStringExtra("push_url"));

        // Still in the background, a type "T" message whose JSON has no "l" key starts nothing at
        // all.
        new NotiReceiver().onReceive(app, push("m5", "T", "{}"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void weChatLoginReplyGoesBackByLocalBroadcast() {
        // A one-element array lets the anonymous receiver hand the intent back to the test.
        final Intent[] relayed = new Intent[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relayed[0] = intent;
            }
        }, new IntentFilter("we_chat_auth_result"));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "auth-1";

        // onResp relays the login code through LocalBroadcastManager, which delivers on the main
        // looper. The looper has to idle before the receiver has run.
        entry.onResp(resp);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("auth-1", relayed[0].getStringExtra("we_chat_auth_code"));
        // The error code travels as a string, so 0 is read back as "0".
        assertEquals("0", relayed[0].getStringExtra("we_chat_error_code"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weChatPaymentReplyIsMappedAndPostedToThePaymentReturnUrl() throws Exception {
        // A proxy on this machine receives the post, so nothing leaves it; it refuses the tunnel.
        MockWebServer proxy = new MockWebServer();
        // The single 403 answer refuses the CONNECT tunnel, so the HTTPS post fails at the local
        // proxy and reaches no real host.
        proxy.enqueue(new MockResponse().setResponseCode(403));
        proxy.start();
        ProxySelector original = ProxySelector.getDefault();
        final Thread[] poster = new Thread[1];
        // Every URI is routed to the local proxy, and the thread that asked is recorded so the
        // test can check where the network work ran.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                poster[0] = Thread.currentThread();
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", proxy.getPort())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, java.io.IOException ioe) {
            }
        });
        try {
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
            PayResp resp = new PayResp();
            // A payment reply with errCode -2 is expected to show the toast text "1" and to post
            // toward the payment test gateway.
            resp.errCode = -2;
            entry.onResp(resp);

            assertEquals("1", ShadowToast.getTextOfLatestToast());
            RecordedRequest post = proxy.takeRequest();
            // Because the target is HTTPS, the proxy only sees the CONNECT line naming host and
            // port 443, not the posted body.
            assertEquals("CONNECT secureapi.test.eximbay.com:443 HTTP/1.1", post.getRequestLine());
            assertFalse(poster[0] == android.os.Looper.getMainLooper().getThread()); // no network on the main thread
        } finally {
            // Restored in finally, because the selector is global to the JVM and would send later
            // tests to the proxy that has been shut down.
            ProxySelector.setDefault(original);
            proxy.shutdown();
        }
    }

    @Test
    public void weChatLoginActivitySendsTheAuthRequestAndReturnsTheReplyAsItsResult() {
        // setup() sends the auth request at once as an activity start into the WeChat package. The
        // activity then stays open, waiting for the reply.
        WeChatLoginActivity login = Robolectric.buildActivity(WeChatLoginActivity.class).setup().get();
        Intent request = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertFalse(login.isFinishing());

        // The reply comes on the same local broadcast action that WXEntryActivity sends. After the
        // looper idles, the activity finishes with the code in its result intent.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("we_chat_auth_result")
                .putExtra("we_chat_auth_code", "auth-2").putExtra("we_chat_error_code", "0"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        assertEquals("auth-2", shadowOf(login).getResultIntent().getStringExtra("we_chat_auth_code"));
    }

    @Test
    public void weChatRefreshBroadcastReachesBothRegistrations() {
        // setPackage limits the query to this app's own manifest, where exactly two receivers are
        // expected for the refresh action.
        Intent refresh = new Intent(ConstantsAPI.ACTION_REFRESH_WXAPP).setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(refresh, 0);
        assertEquals(2, receivers.size());
        for (ResolveInfo receiver : receivers) {
            try {
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, refresh);
            } catch (ReflectiveOperationException e) {
                // A class that cannot be loaded or built fails the test, with the reflection error
                // as its cause.
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void avoidSmartManagerActivityLogsAndFinishes() {
        // Only create() is run, because the activity is expected to write a PMS log and finish
        // within onCreate.
        AvoidSmartManagerActivity activity = Robolectric.buildActivity(AvoidSmartManagerActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertFalse(ShadowLog.getLogsForTag("PMS").isEmpty());
    }
}
