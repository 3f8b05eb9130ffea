/*
 * Bridge object whose annotated methods script in a web page can call once the object is
 * registered on a WebView: showing a toast, starting a phone call, and logging analytics events.
 * For a call, the number is first stored on MainActivity. Then it either dials at once or requests
 * phone-state permission under request code 98 without dialing.
 */
package com.talvanor.office4.talvanor.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.tracker.MyTracker;

public class JavaScriptInterface {
    Context mContext;

    /** Instantiate the interface and set the context */
    JavaScriptInterface(Context c) {
        mContext = c;
    }

    /** Show a toast from the web page */
    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void showPermissionCall(String _phone) {
        MainActivity.callPhoneApp = _phone;
        // Only API 23 through 28 check the runtime permission; older and newer versions dial
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.mainActivityCache, new String[]{Manifest.permission.READ_PHONE_STATE}, 98);
            } else {
                MainActivity.viewCallPhone(_phone);
            }
        } else {
            MainActivity.viewCallPhone(_phone);
        }
    }

    @JavascriptInterface
    public void reachGoal(String eventTitle) {
        Bundle bundle = new Bundle();
        // The same event name goes to Firebase, with an empty parameter Bundle, and to MyTracker.
        FirebaseAnalytics.getInstance(mContext).logEvent(eventTitle, bundle);

        MyTracker.trackEvent(eventTitle);

        Log.i("MyTracker", eventTitle);
    }

}
