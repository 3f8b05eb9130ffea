/*
 * Exercises MainActivity as launched from the manifest under Robolectric. The cases cover the
 * WebView setup, the push links and notification actions that choose the page, the rule for
 * exiting with back, the token post that the page triggers through console messages, the file
 * chooser and its permission paths, and the JavaScript bridge. Before each test, the API base URL
 * is pointed at a local HTTPS MockWebServer that answers every request with an empty response.
 * After each test, the started activities are destroyed and the server is shut down.
 */
package com.talvanor.office4.talvanor.ui;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.my.tracker.MyTracker;
import com.talvanor.office4.talvanor.AppLauncher;
import com.talvanor.office4.talvanor.LocalHttps;
import com.talvanor.office4.talvanor.utils.Constants;
import com.talvanor.office4.talvanor.utils.SimpleWebViewClientImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One server per test. Constants.BASE_URL_API is static, so each test rewrites it before
     * launching.
     */
    private MockWebServer api;

    @Before
    public void pointApiHere() throws Exception {
        api = LocalHttps.start();
        ((QueueDispatcher) api.getDispatcher()).setFailFast(new MockResponse());
        // Set before the activity launches, so that its token posts reach this server, where
        // tokenPost reads them back.
        Constants.BASE_URL_API = api.url("/").toString();
    }

    @After
    public void leaveApp() throws Exception {
        AppLauncher.stopAll();
        api.shutdown();
    }

    private static MainActivity launch() throws Exception {
        return (MainActivity) AppLauncher.launch();
    }

    private static ShadowWebView web(MainActivity activity) {
        return shadowOf(activity.webView);
    }

    /**
     * Feeds one page console line to the chrome client. The returned boolean says whether the
     * client handled the line: true for sendAndroidToken lines and false for others, as the token
     * test shows.
     */
    private static boolean console(MainActivity activity, String message) {
        return web(activity).getWebChromeClient()
                .onConsoleMessage(new ConsoleMessage(message, "", 0, ConsoleMessage.MessageLevel.LOG));
    }

    private static JavaScriptInterface bridge(MainActivity activity) {
        // The bridge object registered under AndroidFunction, the name that pages use for it.
        return (JavaScriptInterface) web(activity).getJavascriptInterface("AndroidFunction");
    }

    /** The activities that the screen started, first to last. */
    private static List<Intent> started(MainActivity activity) {
        List<Intent> intents = new ArrayList<>();
        // The shadow gives the newest start first, so inserting each at the front yields
        // first-to-last order. Draining the queue also means the next call sees only later starts.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            intents.add(0, intent);
        }
        return intents;
    }

    private RecordedRequest tokenPost() throws InterruptedException {
        // Waits up to ten seconds for the next request and gives null on timeout, so a missing
        // post fails at the first read.
        return api.takeRequest(10, TimeUnit.SECONDS);
    }

    @Test
    public void launchFromManifestLoadsIntroWithCookiesAndBridge() throws Exception {
        MainActivity activity = launch();

        assertNotNull(activity.mPresenter);
        assertTrue(ShadowLog.getLogsForTag(MyTracker.TAG).stream().anyMatch(l -> l.msg.startsWith("trackLaunch")));
        assertEquals(Constants.URL, web(activity).getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(activity.webView.getSettings().getDomStorageEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.getSettings().getMixedContentMode());
        // The cookie string must carry both names, but only the version's value is checked.
        String cookies = CookieManager.getInstance().getCookie(Constants.BASE_URL);
        assertTrue(cookies, cookies.contains("_version_app=1.14.0"));
        assertTrue(cookies, cookies.contains("_mobile_device_app="));
        assertNotNull(bridge(activity));
        // With this client, links stay inside the WebView and each finished page is recorded as
        // the current URL.
        assertTrue(web(activity).getWebViewClient() instanceof SimpleWebViewClientImpl);
    }

    @Test
    public void pushLinkLoadsOnlyOnTheAppsHost() throws Exception {
        // Each pair is a push link and the page expected. Links on the app's host or a subdomain
        // load as given. Another host, even with the app's host in its path, or a javascript: URL,
        // leaves the WebView at about:blank.
        String[][] links = {
                {"https://profile.office.example/messenger/7", "https://profile.office.example/messenger/7"},
                {"https://m.profile.office.example/news", "https://m.profile.office.example/news"},
                {"https://elsewhere.example/profile.office.example", "about:blank"},
                {"javascript:alert(1)", "about:blank"}};
        for (String[] link : links) {
            // mfrompush is the extra that carries the link. Each round launches a fresh activity,
            // and leaveApp stops them all together.
            Intent intent = AppLauncher.launcherIntent().putExtra("mfrompush", link[0]);
            MainActivity activity = (MainActivity) AppLauncher.launch(intent).get();
            // The link itself is the failure message, so a failure names the case that broke.
            assertEquals(link[0], link[1], web(activity).getLastLoadedUrl());
        }
    }

    @Test
    public void notificationTapOpensItsPageOnce() throws Exception {
        // An SMS action at launch selects the SMS page instead of the intro page.
        ActivityController<? extends Activity> screen = AppLauncher.launch(AppLauncher.launcherIntent().setAction("SMS"));
        MainActivity activity = (MainActivity) screen.get();
        assertEquals(Constants.SMS_URL, web(activity).getLastLoadedUrl());

        activity.webView.loadUrl(Constants.URL);
        // Pausing and resuming doesn't reapply the launch action, so the page loaded since then
        // stays.
        screen.pause().resume();
        assertEquals(Constants.URL, web(activity).getLastLoadedUrl());

        // A new intent with TO_PROFILE switches a running screen to the profile page.
        screen.newIntent(new Intent("TO_PROFILE"));
        assertEquals(Constants.PROFILE_URL, web(activity).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackThenClosesOnSecondPressWithinTwoSeconds() throws Exception {
        MainActivity activity = launch();
        web(activity).pushEntryToHistory(Constants.URL);
        web(activity).pushEntryToHistory(Constants.SMS_URL);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // With history to go back to, the first press calls goBack and shows no toast.
        activity.dispatchKeyEvent(back);
        assertEquals(1, web(activity).getGoBackInvocations());
        assertNull(ShadowToast.getLatestToast());

        // With nothing left to go back to, a press shows the exit toast and opens a two-second
        // window.
        activity.dispatchKeyEvent(back);
        assertEquals("Нажмите повторно для выхода", ShadowToast.getTextOfLatestToast());
        // Letting 2001 ms pass, just beyond the window, makes the next press count as a first
        // press again: another toast and no finish.
        ShadowLooper.idleMainLooper(2001, TimeUnit.MILLISECONDS);
        activity.dispatchKeyEvent(back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        // A press within the window after the toast finishes the activity.
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageTokenIsPostedWithUserHeaderAndNotRepeated() throws Exception {
        MainActivity activity = launch();
        assertFalse(console(activity, "page loaded"));

        // A sendAndroidToken line with a user id triggers one POST to the token endpoint. The id
        // goes in the tokenUser header, and the form body holds the Firebase token, the app
        // version and Build.MODEL.
        assertTrue(console(activity, "sendAndroidToken user-1"));
        RecordedRequest post = tokenPost();
        assertEquals("POST", post.getMethod());
        assertEquals("/driver/setAndroidToken/", post.getPath());
        assertEquals("user-1", post.getHeader("tokenUser"));
        assertEquals("androidToken=" + FirebaseInstanceId.getInstance().getToken()
                + "&versionApp=1.14.0&deviceName=" + Build.MODEL, post.getBody().readUtf8());

        // Repeating the same line sends nothing new. Otherwise the next tokenPost would take that
        // repeat, whose body lacks the imei field.
        console(activity, "sendAndroidToken user-1");
        // Granting the phone permission (request 98) adds the imei field: the changed string goes.
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        // The granted result for request 98 sends the token again with an imei field, which is
        // empty in this test, and also opens the dialer.
        activity.onRequestPermissionsResult(98, new String[]{READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(tokenPost().getBody().readUtf8().endsWith("&imei="));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void fileChooserWithoutPermissionsAsksThenFallsBackToPlainPicker() throws Exception {
        MainActivity activity = launch();
        // Without storage and camera permissions, opening the chooser asks for both under request
        // code 99 instead of showing a picker.
        web(activity).getWebChromeClient().onShowFileChooser(activity.webView, uris -> { }, null);
        assertEquals(99, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(1, started(activity).size()); // the permission dialog alone

        // With both permissions denied, the activity shows a toast and then falls back to a
        // GET_CONTENT image picker.
        activity.onRequestPermissionsResult(99, new String[]{WRITE_EXTERNAL_STORAGE, CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Нужны разрешения", ShadowToast.getTextOfLatestToast());
        // started drains the queue again, so this list holds only what the denied result started.
        List<Intent> intents = started(activity);
        assertEquals(1, intents.size()); // no dialer
        Intent picker = intents.get(0);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        // Granted before the page reported any token: the openable picker alone.
        activity.onRequestPermissionsResult(4, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        intents = started(activity);
        assertEquals(1, intents.size());
        picker = intents.get(0);
        // Unlike the picker on the denied path, this one carries CATEGORY_OPENABLE.
        assertTrue(picker.hasCategory(Intent.CATEGORY_OPENABLE));
        assertEquals("image/*", picker.getType());
    }

    @Test
    public void fileChooserOffersImagesAndCameraAndReturnsThePick() throws Exception {
        // Granting the permissions up front skips the request, so the chooser opens directly.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
        // The device's part: a camera app, and external storage as the parent of its Pictures.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Registering a capture activity gives ACTION_IMAGE_CAPTURE an activity to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(pictures.mkdirs() || pictures.isDirectory());
        // Pointing external storage at the parent of an existing Pictures directory gives the
        // photo file a directory to be made in.
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        MainActivity activity = launch();
        WebChromeClient chrome = web(activity).getWebChromeClient();
        List<Uri[]> page = new ArrayList<>();

        chrome.onShowFileChooser(activity.webView, page::add, null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Intent photo = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photoUri = photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.talvanor.office4.talvanor.fileprovider", photoUri.getAuthority());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The resolver answers queries on the picked URI with an empty cursor.
        shadowOf(app.getContentResolver()).setCursor(picked, new RoboCursor());
        // RESULT_OK with data hands the page callback an array holding just the picked URI.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, page.get(0));

        // A second chooser is cancelled, and the callback must still be called, this time with
        // null.
        chrome.onShowFileChooser(activity.webView, page::add, null);
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(page.get(1));
    }

    @Test
    public void bridgeShowToastShowsTheText() throws Exception {
        bridge(launch()).showToast("Сохранено");
        assertEquals("Сохранено", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeShowPermissionCallOpensTheDialer() throws Exception {
        MainActivity activity = launch();
        // showPermissionCall opens the dialer with the number as a tel: URI; ACTION_DIAL only
        // fills in the number and doesn't place the call.
        bridge(activity).showPermissionCall("+70001112233");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        assertEquals("+70001112233", dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void bridgeReachGoalGoesToAnalyticsAndMyTracker() throws Exception {
        // One goal name goes to Firebase Analytics as an event with an empty bundle, goes to
        // MyTracker's event tracking, and is also logged under the MyTracker tag.
        bridge(launch()).reachGoal("order_paid");
        assertEquals("order_paid Bundle[{}]", ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).get(0).msg);
        assertTrue(ShadowLog.getLogsForTag(MyTracker.TAG).stream().anyMatch(l -> l.msg.equals("trackEvent order_paid")));
        assertEquals("order_paid", ShadowLog.getLogsForTag("MyTracker").get(0).msg);
    }

    @Test
    public void setToastShowsTheText() throws Exception {
        // setToast is a public method on the activity itself, apart from the bridge, and has the
        // same visible result.
        launch().setToast("Вы вошли");
        assertEquals("Вы вошли", ShadowToast.getTextOfLatestToast());
    }
}
