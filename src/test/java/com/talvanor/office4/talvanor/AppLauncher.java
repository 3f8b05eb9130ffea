package com.talvanor.office4.talvanor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.talvanor.office4.talvanor.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The README's start command: Robolectric, as Android does, creates the manifest's application
 * (MyApplication) and then the launcher activity from the manifest's launcher intent; this prints
 * what the screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /** Starts the manifest's launcher activity; setup() runs it to resumed. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: on a device, making the WebView allows CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webView));
        System.out.println("application:  " + activity.getApplication().getClass().getName());
        System.out.println("activity:     " + activity.getClass().getName());
        System.out.println("page loaded:  " + webView.getLastLoadedUrl());
        System.out.println("cookies:      " + CookieManager.getInstance().getCookie(Constants.BASE_URL));
        Object bridge = webView.getJavascriptInterface("AndroidFunction");
        System.out.println("bridge:       AndroidFunction -> " + (bridge == null ? "none" : bridge.getClass().getName()));
    }
}
