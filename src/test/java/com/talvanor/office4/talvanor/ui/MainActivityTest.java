package com.talvanor.office4.talvanor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import com.my.tracker.MyTracker;
import com.talvanor.office4.talvanor.AppLauncher;
import com.talvanor.office4.talvanor.R;
import com.talvanor.office4.talvanor.utils.Constants;
import com.talvanor.office4.talvanor.utils.SimpleWebViewClientImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void leaveApp() {
        AppLauncher.stopAll();
    }

    @Test
    public void launchFromManifestLoadsIntroWithCookiesAndBridge() throws Exception {
        MainActivity activity = (MainActivity) AppLauncher.launch();

        assertNotNull(activity.mPresenter);
        assertTrue(ShadowLog.getLogsForTag(MyTracker.TAG).stream().anyMatch(l -> l.msg.startsWith("trackLaunch")));
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(Constants.URL, shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        String cookies = CookieManager.getInstance().getCookie(Constants.BASE_URL);
        assertTrue(cookies, cookies.contains("_version_app=1.14.0"));
        assertTrue(cookies, cookies.contains("_mobile_device_app="));
        assertTrue(shadow.getJavascriptInterface("AndroidFunction") instanceof JavaScriptInterface);
        assertTrue(shadow.getWebViewClient() instanceof SimpleWebViewClientImpl);
    }
}
