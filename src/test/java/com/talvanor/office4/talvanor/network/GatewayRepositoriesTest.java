/*
 * Tests GatewayRepositories.processCall, which runs a Retrofit call and turns its outcome into a
 * ServiceResponse. Calls go to a local HTTPS MockWebServer that the JVM trusts through LocalHttps.
 * The repository is assembled from the generated factories and MainModule, so the OkHttp client
 * under test is the app's own. The cases cover success with and without a body, HTTP and I/O
 * failures, the no-network check that skips the call, and certificate pinning on the app's host.
 */
package com.talvanor.office4.talvanor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.talvanor.office4.talvanor.LocalHttps;
import com.talvanor.office4.talvanor.network.di.MainModule;
import com.talvanor.office4.talvanor.network.serviceDto.ServiceError;
import com.talvanor.office4.talvanor.network.serviceDto.ServiceResponse;
import com.talvanor.office4.talvanor.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class GatewayRepositoriesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** As the app's component builds it: its factories, MainModule's Gson, the app's context. */
    private GatewayRepositories repositories() {
        // The same Gson instance reaches both the service generator and the repository.
        MainModule module = new MainModule(context);
        Gson gson = module.provideGson();
        // Each provider is a lambda, and get() calls them to build one repository.
        return GatewayRepositories_Factory.create(
                () -> ServiceGenerator_Factory.newServiceGenerator(gson, module.getContext()),
                () -> gson, module::getContext).get();
    }

    private static Call<String> call(GatewayRepositories repositories, String baseUrl) {
        // TokenApi's GET with id t, built against the given base URL. The call runs only inside
        // processCall.
        return repositories.getServiceGenerator().createService(TokenApi.class, baseUrl).postTokenFB("t");
    }

    @Test
    public void successGivesCodeAndBodyUnlessVoid() throws Exception {
        MockWebServer server = LocalHttps.start();
        server.enqueue(new MockResponse().setResponseCode(201).setBody("{\"id\":7}"));
        server.enqueue(new MockResponse().setBody("dropped"));
        GatewayRepositories repositories = repositories();
        String url = server.url("/").toString();

        // With the first flag false, the body is kept: the 201 status and the raw JSON text come
        // back, with no error.
        ServiceResponse response = repositories.processCall(call(repositories, url), false, false);
        assertEquals(201, response.getCode());
        assertEquals("{\"id\":7}", response.getData());
        assertNull(response.getServiceError());

        // With the first flag true, the second response's body is not returned: code 200 remains
        // and the data is null.
        ServiceResponse empty = repositories.processCall(call(repositories, url), true, false);
        assertEquals(200, empty.getCode());
        assertNull(empty.getData());
        // Each test shuts down its own server; LocalHttps only starts it.
        server.shutdown();
    }

    @Test
    public void failuresGiveServiceErrors() throws Exception {
        MockWebServer server = LocalHttps.start();
        server.enqueue(new MockResponse().setResponseCode(404).setBody("no such user"));
        GatewayRepositories repositories = repositories();
        String url = server.url("/").toString();

        // A non-2xx status becomes an error whose message is the response body and whose code is
        // the HTTP status, 404 here.
        ServiceError status = repositories.processCall(call(repositories, url), false, false).getServiceError();
        assertEquals("no such user", status.getMessage());
        assertEquals(404, status.getCode());

        // After shutdown the port refuses connections. The error message then begins with the
        // exception's class name, and the code is ERROR_UNDEFINED because there is no HTTP status.
        server.shutdown();
        ServiceError io = repositories.processCall(call(repositories, url), false, false).getServiceError();
        assertTrue(io.getMessage(), io.getMessage().startsWith("java.net.ConnectException"));
        assertEquals(Constants.ERROR_UNDEFINED, io.getCode());
    }

    @Test
    public void noNetworkGivesErrorWithoutRunningTheCall() throws Exception {
        MockWebServer server = LocalHttps.start();
        // A null active network is what NetworkUtils.isConnected reads as offline.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        GatewayRepositories repositories = repositories();
        Call<String> call = call(repositories, server.url("/").toString());

        // The connectivity check comes before execution, which is why the asserts below can see an
        // unexecuted call and zero requests.
        ServiceError error = repositories.processCall(call, false, false).getServiceError();

        assertEquals(GatewayRepositories.NO_NETWORK, error.getMessage());
        assertEquals(Constants.ERROR_UNDEFINED, error.getCode());
        assertFalse(call.isExecuted());
        assertEquals(0, server.getRequestCount());
        server.shutdown();
    }

    @Test
    public void appHostIsPinned() throws Exception {
        // The app's host, reached on this machine through a proxy, with a trusted certificate that
        // matches none of the pins.
        MockWebServer server = LocalHttps.start(Constants.BASE_DOMAIN);
        // This socket policy makes the server answer like a proxy that accepts the tunnel and then
        // switches the socket to TLS. The client's connection to the app's host therefore ends at
        // this server. The second response would be served only if the client accepted that
        // certificate.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
        server.enqueue(new MockResponse().setBody("unpinned"));
        // The proxy selector is JVM-wide, so it is restored in finally whatever the outcome;
        // otherwise later tests would keep routing through this server.
        ProxySelector original = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI goes to the mock server as an HTTP proxy, which is how a request for
                // BASE_URL reaches this machine.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, server.toProxyAddress().address()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            GatewayRepositories repositories = repositories();
            // The certificate is trusted and names the host, so the handshake succeeds and only
            // the pin check can reject it. The error message carries the pinning failure, and no
            // data comes back.
            ServiceResponse response = repositories.processCall(call(repositories, Constants.BASE_URL + "/"), false, false);
            assertNull(response.getData());
            assertTrue(response.getServiceError().getMessage().contains("Certificate pinning failure"));
        } finally {
            ProxySelector.setDefault(original);
            server.shutdown();
        }
    }
}
