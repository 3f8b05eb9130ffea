/*
 * Sets up the app when its process starts. It builds the dependency graph that other code reads
 * through getMainComponent, then initializes Firebase and Crashlytics. On Android 8.0 (API 26) and
 * later it also registers two high-importance notification channels, each with a red light and the
 * same vibration pattern.
 */
package com.talvanor.office4.talvanor;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talvanor.office4.talvanor.network.di.DaggerService;
import com.talvanor.office4.talvanor.network.di.MainComponent;

public class MyApplication extends Application {
    private MainComponent mainComponent;

    @Override
    public void onCreate() {
        super.onCreate();

        // The component is assigned here, so getMainComponent returns null to anything that calls
        // it before onCreate has run.
        mainComponent = new DaggerService(this).getDaggerMainComponent();
        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics.getInstance();

        // Notification channels exist only from API 26. On older versions this block is skipped,
        // and the builder's priority and defaults decide how a notification behaves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // "notify_001" must match the channel id that sendNotification passes to
            // NotificationCompat.Builder, because on API 26 and later a notification posted to an
            // unregistered channel is not shown.
            NotificationChannel mChannel = new NotificationChannel("notify_001", "Channel human readable title", NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // The values alternate between off and on durations in milliseconds: wait 100, vibrate
            // 200, wait 300, and so on.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(mChannel);

            // Firebase Messaging posts notification messages that name no channel to this channel
            // id, so registering it here fixes that channel's name and importance ahead of time.
            NotificationChannel deChannel = new NotificationChannel("fcm_fallback_notification_channel",
                    "Miscellaneous", NotificationManager.IMPORTANCE_HIGH);
            deChannel.enableLights(true);
            deChannel.setLightColor(Color.RED);
            deChannel.enableVibration(true);
            deChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(deChannel);
        }
    }

    public MainComponent getMainComponent() {
        return mainComponent;
    }
}
