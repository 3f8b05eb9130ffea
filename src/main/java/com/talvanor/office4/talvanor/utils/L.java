/*
 * Wraps android.util.Log in short static methods, reports throwables to Firebase Crashlytics as
 * well as logcat, and pretty-prints JSON strings at debug level. json passes parse failures to ex,
 * so malformed JSON is also reported to Crashlytics.
 */
package com.talvanor.office4.talvanor.utils;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class L {

    /**
     * Tag used for all output from json.
     */
    private static String DEBUG="DEBUG";
    /**
     * Spaces per nesting level in pretty-printed JSON.
     */
    private static int JSON_INDENT=2;

    /**
     * If the Crashlytics call throws, the throwable is logged under "Exception" as well as under
     * "Throwable", giving two error lines.
     */
    public static void ex(Throwable throwable) {
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        } catch (Exception e) {
            Log.e("Exception", throwable.toString(), throwable);
        }
        Log.e("Throwable", throwable.toString(), throwable);
    }

    public static void json(String jsonContent) {
        if (ObjectUtil.isEmpty(jsonContent)) {
            d(DEBUG, "Empty/Null json content");
            return;
        }
        try {
            // Trimming lets input with leading whitespace, such as "  {\"a\":1}", still be
            // recognised as an object.
            jsonContent = jsonContent.trim();
            if (jsonContent.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(jsonContent);
                jsonContent = jsonObject.toString(JSON_INDENT);
                d(DEBUG, jsonContent);
                return;
            }
            if (jsonContent.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(jsonContent);
                jsonContent = jsonArray.toString(JSON_INDENT);
                d(DEBUG, jsonContent);
                return;
            }
            // Any text not starting with a brace or bracket lands here and is logged as an error.
            e(DEBUG, "Invalid Json");
        } catch (JSONException e) {
            // Text that starts with a brace but cannot be parsed, such as "{abc", ends up here.
            ex(e);
        }
    }

    /**
     * These four methods pass the tag and message straight to Log.
     */
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }



}
