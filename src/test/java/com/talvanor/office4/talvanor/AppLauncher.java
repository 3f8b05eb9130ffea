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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: Robolectric, as Android does, creates the manifest's application
 * (MyApplication) and then the launcher activity from the manifest's launcher intent; this prints
 * what the screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** The manifest's launcher intent. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the manifest's launcher activity; setup() runs it to resumed. */
    public static Activity launch() throws ClassNotFoundException {
        return launch(launcherIntent()).get();
    }

    /** Starts the activity that the intent names, as its sender would. */
    public static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        // The host's part: on a device, making the WebView allows CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity, intent).setup();
        started.add(controller);
        return controller;
    }

    /**
     * Leaves what launch started, so that its receivers go too: a test's activity would otherwise
     * stay registered with the process-wide LocalBroadcastManager for the tests after it.
     */
    public static void stopAll() {
        for (ActivityController<? extends Activity> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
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
