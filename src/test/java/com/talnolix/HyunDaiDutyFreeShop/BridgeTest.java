package com.talnolix.HyunDaiDutyFreeShop;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/** The page bridge `android`, called as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Calls a bridge method by name, as the page's JavaScript does, then runs what it posted. */
    static void call(Object bridge, String name, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method method = bridge.getClass().getMethod(name, types);
        method.setAccessible(true);
        method.invoke(bridge, (Object[]) args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Object bridge(MainActivity main) {
        return shadowOf((WebView) MainActivityTest.web(main)).getJavascriptInterface("android");
    }
}
