package com.my.tracker;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the MyTracker SDK, which no registry here serves: what it is given goes to the log.
 */
public class MyTracker {
    public static final String TAG = "MyTrackerSDK";

    public static void initTracker(String sdkKey, Application application) {
        Log.i(TAG, "initTracker " + application.getPackageName());
    }

    public static void trackLaunchManually(Activity activity) {
        Log.i(TAG, "trackLaunch " + activity.getClass().getSimpleName());
    }

    public static void trackEvent(String name) {
        Log.i(TAG, "trackEvent " + name);
    }
}
