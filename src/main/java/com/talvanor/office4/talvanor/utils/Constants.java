/*
 * Holds shared static values: web and API base URLs, an error code, a tracker key and push-intent
 * keys.
 */
package com.talvanor.office4.talvanor.utils;

public class Constants {
    /**
     * BASE_DOMAIN is not final, but the URLs below are built from it once when the class
     * initializes, so reassigning it later leaves them unchanged.
     */
    public static String BASE_DOMAIN = "profile.office.example";

    public static final String PROFILE_URL = "https://" + BASE_DOMAIN + "/profile";
    public static final String SMS_URL = "https://" + BASE_DOMAIN + "/messenger";
    public static String URL = "https://" + BASE_DOMAIN + "/intro";
    public static String BASE_URL = "https://" + BASE_DOMAIN;
    /**
     * Unlike BASE_URL, the API and old base URLs end with a slash, so paths joined to them should
     * not start with one.
     */
    public static String BASE_URL_API = "https://api.office.example/";
    public static String BASE_URL_OLD = "https://old.office.example/";
    public static final int FCR = 1;

    public static int ERROR_UNDEFINED = -1;

    public static final String MYTRACKER_DEV_KEY = "YOUR_MYTRACKER_DEV_KEY";

    public static final String INTENT_PUSH_TO_PROFILE = "TO_PROFILE";
    public static final String INTENT_PUSH_TO_MESSENGER = "SMS";
}
