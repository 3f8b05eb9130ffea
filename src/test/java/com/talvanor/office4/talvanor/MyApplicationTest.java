/*
 * Checks what the application does on start, with Robolectric creating the manifest's application
 * before the test runs. The application holds a built component, Firebase runs on this same
 * application context, and both notification channels are registered.
 */
package com.talvanor.office4.talvanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startBuildsComponentStartsFirebaseAndRegistersChannels() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getMainComponent());
        assertSame(app, FirebaseApp.getInstance().getApplicationContext());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Each channel must exist with high importance, lights and vibration.
        // getNotificationChannel gives null for an id that isn't registered, so a missing channel
        // fails at getImportance.
        for (String id : new String[]{"notify_001", "fcm_fallback_notification_channel"}) {
            NotificationChannel channel = manager.getNotificationChannel(id);
            assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
            assertTrue(channel.shouldShowLights());
            assertTrue(channel.shouldVibrate());
        }
    }
}
