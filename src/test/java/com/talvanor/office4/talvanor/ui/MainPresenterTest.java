/*
 * Checks, under Robolectric, that the main screen's presenter sends a push token as a GET to a
 * local mock HTTPS server with the expected headers. The base URL is pointed at the server before
 * the activity launches.
 */
package com.talvanor.office4.talvanor.ui;

import static org.junit.Assert.assertEquals;

import com.talvanor.office4.talvanor.AppLauncher;
import com.talvanor.office4.talvanor.LocalHttps;
import com.talvanor.office4.talvanor.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MainPresenterTest {

    @After
    public void leaveApp() {
        // Runs after each test, even one that fails, so an activity launched here does not carry
        // over into the next test.
        AppLauncher.stopAll();
    }

    @Test
    public void sendTokenFBGetsTokenPathWithServiceHeaders() throws Exception {
        MockWebServer server = LocalHttps.start();
        server.enqueue(new MockResponse().setBody("ok"));
        Constants.BASE_URL_OLD = server.url("/").toString();
        MainActivity activity = (MainActivity) AppLauncher.launch();

        activity.mPresenter.sendTokenFB("token-42");

        // Returns null if no request arrives within 10 seconds, so the next line then fails with
        // an exception instead of hanging.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("GET", request.getMethod());
        // The base URL is the server root, so the path is the fixed prefix followed by the raw
        // token.
        assertEquals("/lc/14/token-42", request.getPath());
        assertEquals("text/html", request.getHeader("Content-Type"));
        assertEquals("application/hal+json", request.getHeader("Accept"));
        server.shutdown();
    }
}
