/*
 * Configures one shared OkHttp builder at construction: header rewriting, 100-second timeouts, a
 * 10 MiB disk cache, certificate pinning for the base domain, full body logging and a restricted
 * TLS spec. createService turns that builder into Retrofit service proxies on demand. Only the
 * scalars converter is registered, so service methods return strings or primitives.
 */
package com.talvanor.office4.talvanor.network;

import android.content.Context;

import com.google.gson.Gson;
import com.talvanor.office4.talvanor.utils.Constants;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.CertificatePinner;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

@Singleton
public class ServiceGenerator {
    private static final int TIMEOUT_READ = 100;
    private static final int TIMEOUT_CONNECT = 100;

    /**
     * headerInterceptor puts these two headers on every request. header() replaces any value the
     * caller set instead of adding a second one.
     */
    private final String CONTENT_TYPE = "Content-Type";
    private final String CONTENT_TYPE_VALUE = "text/html";
    private final String ACCEPT = "Accept";
    private final String ACCEPT_VALUE = "application/hal+json";

    private OkHttpClient.Builder okBuilder;

    private Gson gson;

    @Inject
    Context mContext;

    private Interceptor headerInterceptor = chain -> {
        Request request = chain.request();
        // The method and body are copied through unchanged, so only the headers differ from the
        // incoming request.
        request = request.newBuilder()
                .header(CONTENT_TYPE, CONTENT_TYPE_VALUE)
                .header(ACCEPT, ACCEPT_VALUE)
                .method(request.method(), request.body())
                .build();

        return chain.proceed(request);
    };

    @Inject
    ServiceGenerator(Gson gson, Context context) {
        String hostname = Constants.BASE_DOMAIN;
        // A connection to the host succeeds when any certificate in its chain matches any of these
        // pins. Hosts other than BASE_DOMAIN are not pinned.
        CertificatePinner certificatePinner = new CertificatePinner.Builder()
                .add(hostname, "sha1/mBN/TTGneHe2Hq0yFG+SRt5nMZQ=")
                .add(hostname, "sha1/6CgvsAgBlX3PYiYRGedC0NZw7ys=")
                .build();
        // mContext must be set before cache() runs below, because cache() reads the app's cache
        // directory from it.
        this.mContext = context;

        okBuilder = new OkHttpClient.Builder();
        // Interceptors run in the order they are added, so the logger sees each request after the
        // header interceptor has rewritten it.
        okBuilder.addInterceptor(headerInterceptor);
        okBuilder.connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS);
        okBuilder.readTimeout(TIMEOUT_READ, TimeUnit.SECONDS);
        okBuilder.cache(cache());
        okBuilder.certificatePinner(certificatePinner);
        okBuilder.addInterceptor(getLogInterceptor());
        this.gson = gson;
        // Only this spec is allowed. Servers that cannot negotiate one of its TLS versions and
        // cipher suites fail the handshake, and because no cleartext spec is listed, plain http
        // URLs are refused.
        okBuilder.connectionSpecs(Collections.singletonList(getSpec()));
    }

    private ConnectionSpec getSpec() {

        return new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_1, TlsVersion.TLS_1_2)
                .cipherSuites(
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
                .build();
    }

    public <S> S createService(Class<S> serviceClass, String BASE_URL) {
        // Each call builds a separate OkHttpClient, but every client shares the same interceptors,
        // pinner and Cache object that the constructor placed on the builder.
        OkHttpClient client = this.okBuilder.build();

        Retrofit.Builder builder = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(BASE_URL);

        Retrofit retrofit = builder.build();

        return retrofit.create(serviceClass);
    }

    private HttpLoggingInterceptor getLogInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return interceptor;
    }

    private Cache cache() {
        // 10 * 1024 * 1024 = 10,485,760 bytes, stored under the app's cache directory.
        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        return new Cache(mContext.getCacheDir(), cacheSize);
    }
}
