/*
 * Tests push handling under Robolectric, through the same entry points the platform uses. A
 * Firebase message is delivered by starting whichever service the manifest registers for the
 * messaging action, and an in-app push arrives as a local broadcast. Posted notifications are read
 * back from the shadow NotificationManager. Tests that start MainActivity rely on stopAll
 * afterwards, so that the activity's receivers don't catch broadcasts sent by later tests.
 */
package com.talvanor.office4.talvanor.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.talvanor.office4.talvanor.AppLauncher;
import com.talvanor.office4.talvanor.R;
import com.talvanor.office4.talvanor.ui.MainActivity;
import com.talvanor.office4.talvanor.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @After
    public void leaveApp() {
        // Runs after every test, including those that never launch anything; stopAll on an empty
        // list does nothing.
        AppLauncher.stopAll();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /** As the push service does: starts the service that the manifest registers for the action. */
    private void startService(Intent intent) throws ClassNotFoundException {
        intent.setPackage(app.getPackageName());
        // Resolving the service by action ties the test to the manifest entry rather than to a
        // class name. resolveService gives null when no service matches, so a missing registration
        // fails here with a NullPointerException.
        String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        // create then startCommand runs the service the way the system does for one delivery, with
        // flags 0 and start id 1.
        Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
        // Idling the main looper runs the work the service queued on the main thread before the
        // test checks any results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void deliver(String clickAction) throws ClassNotFoundException {
        // click_action becomes the tap intent's action, as the first test checks; title and body
        // become the notification text.
        startService(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("click_action", clickAction).putExtra("title", "Title").putExtra("body", "Body"));
    }

    private void broadcast(String action, String category) {
        // The in-app broadcast uses the CATEGORY, TITLE and BODY extras, which are different keys
        // from the service message's extras.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(action)
                .putExtra("CATEGORY", category).putExtra("TITLE", "Title").putExtra("BODY", "Body"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    @Test
    public void messageWithNoReceiverPostsNotificationThatOpensMainActivity() throws Exception {
        deliver("SMS");

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // With no activity open to take the message, the service itself posts exactly one
        // notification, on channel notify_001.
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("notify_001", notification.getChannelId());
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", notification.extras.getString(Notification.EXTRA_TEXT));
        // The content intent is a PendingIntent, and its saved intent shows that a tap reopens
        // MainActivity with the click action as the intent's action.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("SMS", tap.getAction());
        // A wake lock is taken while the message is handled.
        assertNotNull(ShadowPowerManager.getLatestWakeLock());
    }

    @Test
    public void messageTakenByStartedMainActivityPostsNothingFromTheService() throws Exception {
        MainActivity activity = (MainActivity) AppLauncher.launch();
        // With the activity started and showing the SMS page, the SMS message goes to the
        // activity, and the service posts no notification.
        webView(activity).loadUrl(Constants.SMS_URL);

        deliver("SMS");

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void inAppPushPostsTitleAndBigText() throws Exception {
        AppLauncher.launch();

        // The activity is open on the intro page, so a TO_PROFILE push is shown as a notification,
        // with the body also set as big text.
        broadcast("TO_PROFILE", "TO_PROFILE");

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void inAppPushSkipsShownPageAndOtherCategories() throws Exception {
        MainActivity activity = (MainActivity) AppLauncher.launch();
        // Both broadcasts are dropped. The first targets the page already shown, and the second
        // carries the NEWS category, which posts nothing either.
        webView(activity).loadUrl(Constants.PROFILE_URL);

        broadcast("TO_PROFILE", "TO_PROFILE");
        broadcast("SMS", "NEWS");

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void tokenRefreshLogsThatATokenArrivedButNotTheToken() throws Exception {
        // A token refresh event, resolved to its service the same way as a message.
        startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));

        // The first log under tag TAG only notes that a token arrived. The next lines check that
        // no log line anywhere contains the token itself.
        assertEquals("======tokenFB=====received", ShadowLog.getLogsForTag("TAG").get(0).msg);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(token)));
    }
}
