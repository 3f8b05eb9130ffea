/*
 * Receives Firebase data messages and first offers each one to in-app listeners as a local
 * broadcast whose action is the message's click_action. Only when no receiver matches does it post
 * a system notification that opens MainActivity with that same action. handleIntent also wakes the
 * screen briefly for every incoming intent. The broadcaster is set in onCreate, which the service
 * lifecycle runs before any message callback.
 */
package com.talvanor.office4.talvanor.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talvanor.office4.talvanor.R;
import com.talvanor.office4.talvanor.ui.MainActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private NotificationManager notifManager;

    private LocalBroadcastManager broadcaster;

    @Override
    public void handleIntent(Intent intent){
        super.handleIntent(intent);
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on, and acquire(100)
        // releases the lock by itself after 100 ms without a release call.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
        wl.acquire(100);
    }

    @Override
    public void onCreate() {
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> remoteData = remoteMessage.getData();
        // click_action serves both as the broadcast action and as the CATEGORY extra. If it is
        // missing, the intent has no action, no filter matches, sendBroadcast returns false and
        // the notification path runs.
        String data = remoteData.get("click_action");
        Intent intent = new Intent(data);
        intent.putExtra("CATEGORY", data);
        intent.putExtra("TITLE", remoteData.get("title"));
        intent.putExtra("BODY", remoteData.get("body"));
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // sendBroadcast returns true only if at least one receiver registered with this
        // LocalBroadcastManager matched the intent, so a registered listener stops the
        // notification from being posted.
        boolean isSuccess = broadcaster.sendBroadcast(intent);
        if(!isSuccess) {
            sendNotification(remoteData.get("title"), remoteData.get("body"), data);
        }
    }


    private void sendNotification(String title, String body, String data) {
        NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Date date = new Date();
        // For example, the 5th at 14:03:27 formats as "05140327" and parses to 5140327, and the
        // largest value, 31235959, still fits in an int. Two messages in the same second get the
        // same id, so the later notification replaces the earlier one.
        DateFormat df = new SimpleDateFormat("ddHHmmss", Locale.US);
        int NOTIFY_ID = Integer.parseInt(df.format(date));
        String id = "notify_001";
        Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
        myIntent.setAction(data);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Using NOTIFY_ID as the request code keeps the PendingIntents of different notifications
        // apart, while FLAG_CANCEL_CURRENT replaces an earlier one that has the same code and
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFY_ID, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder;
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher, options);
        // From API 26 the notify_001 channel settings control sound, light and importance. Below
        // that, the priority, defaults and sound set on the builder decide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, id);
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setSmallIcon(R.mipmap.icon_notify);
        builder.setLargeIcon(icon);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setPriority(Notification.PRIORITY_HIGH);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        builder.setSound(alarmSound);
        Notification mNotification = builder.build();
        notifManager.notify(NOTIFY_ID, mNotification);
    }
}
