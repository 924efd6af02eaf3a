package com.talnolix.HyunDaiDutyFreeShop;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.talnolix.HyunDaiDutyFreeShop.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.Socket;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app as its user would, with Robolectric as the host, and
 * prints what the screen shows. Not a test: the normal test run leaves it out, and it asserts
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The server's output and errors go to target/shop-server.log, so they do not mix with the
        // printed result.
        Process shop = new ProcessBuilder("python3", "-m", "http.server", "8080", "--bind", "127.0.0.1",
                "--directory", "stubs/shop-server").redirectOutput(new File("target/shop-server.log"))
                .redirectErrorStream(true).start();
        try {
            Host.idleUntil(() -> {
                // A connection that succeeds means http.server is listening. Until then the
                // attempt throws and the wait keeps polling.
                try (Socket s = new Socket("127.0.0.1", 8080)) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
            });
            Application app = RuntimeEnvironment.getApplication();
            // The preference is committed before the launcher activity is built, so it is in place
            // when the app starts its calls.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("url_mode", "dev").commit();

            // The launch intent is resolved from the manifest rather than naming SplashActivity,
            // so the real entry point is started.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            ActivityController<Activity> splash = Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup();
            ShadowActivity screen = shadowOf(splash.get());
            // Robolectric records started services without running them, so the recorded intent is
            // run by hand to let the image refresh happen.
            Intent service = shadowOf(app).getNextStartedService();
            Robolectric.buildService(com.talnolix.HyunDaiDutyFreeShop.service.SplashService.class, service)
                    .create().startCommand(0, 1);

            Host.idleUntil(() -> screen.getLastRequestedPermission() != null
                    || screen.peekNextStartedActivity() != null || !Host.dialogText().isEmpty());
            ShadowActivity.PermissionsRequest request = screen.getLastRequestedPermission();
            if (request != null) {
                System.out.println("[start] the system asks for " + Arrays.toString(request.requestedPermissions) + ": allowed");
                // After granting, the wait resumes because the chain can end in either a new
                // activity or a dialog.
                Host.allowPermissions(splash);
                Host.idleUntil(() -> screen.peekNextStartedActivity() != null || !Host.dialogText().isEmpty());
            }

            Activity front = splash.get();
            if (screen.peekNextStartedActivity() != null) {
                // A started activity is only recorded, so it is brought up here to become the
                // foreground that gets reported.
                front = Host.startNext(front);
            }
            System.out.println("[start] foreground: " + front.getClass().getSimpleName());
            String dialog = Host.dialogText();
            if (!dialog.isEmpty()) {
                System.out.println("[start] dialog: " + dialog.replace('\n', ' '));
            }
            if (front instanceof MainActivity) {
                System.out.println("[start] page: " + ((WebView) front.findViewById(R.id.wv_main)).getUrl());
            }
        } finally {
            shop.destroy();
        }
    }
}
