/*
 * When Firebase refreshes the device's instance-ID token, reads the current token and logs only
 * whether one was received, never its value.
 */
package com.talvanor.office4.talvanor.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        String tokenFB = FirebaseInstanceId.getInstance().getToken();
        Log.d("TAG","======tokenFB====="+ (tokenFB != null ? "received" : "null"));
    }
}
