package com.talvanor.office4.talvanor.utils;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvanor.office4.talvanor.ui.MainActivity;

/**
 * The WebView's client: with a client set, links open in the WebView itself, and each page that
 * finishes loading becomes MainActivity.urlCurrent.
 */
public class SimpleWebViewClientImpl extends WebViewClient {

    public SimpleWebViewClientImpl(Activity activity) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        MainActivity.urlCurrent = url;
    }
}
