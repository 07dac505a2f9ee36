/*
 * Supplies one shared OkHttpClient with fixed timeouts, connection retry and a logging
 * interceptor, built lazily on the first call to getOkHttpClientInstance. resetNetConfig later
 * replaces that same instance's hostname verifier and TLS socket factory with ones backed by
 * system defaults, writing private OkHttp fields by reflection.
 */
package com.renmera.net;

import android.annotation.SuppressLint;

import com.renmera.sdk.common.utils.LogUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class NetConfig {

    public static OkHttpClient getOkHttpClientInstance() {
        return OkHttpClientHolder.instance;
    }

    /**
     * The holder class is initialised only on first access, so class initialisation builds the
     * client once, lazily, and every thread sees that one instance.
     */
    private static class OkHttpClientHolder {
        private static OkHttpClient instance = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(40L, TimeUnit.SECONDS)
                .writeTimeout(40L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new LoggingInterceptor())
                .build();

        private static class LoggingInterceptor implements Interceptor {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                // The timer spans the call to proceed, so it covers the rest of the chain and the
                // network exchange. For example, a gap of 12345678 ns logs as 12.3ms.
                long t1 = System.nanoTime();
                LogUtils.i("okhttp", String.format("Sending request %s on %s%n%s",
                        request.url(), chain.connection(), request.headers()));

                Response response = chain.proceed(request);

                long t2 = System.nanoTime();
                LogUtils.i("okhttp", String.format("Received response for %s in %.1fms%n%s",
                        response.request().url(), (t2 - t1) / 1e6d, response.headers()));

                return response;
            }
        }
    }

    /**
     * 使用系统默认的主机名校验
     */
    private static class DefaultHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    @SuppressLint("TrulyRandom")
    private static SSLSocketFactory createSSLSocketFactory() {
        // Stays null if any step below throws, because the exception is swallowed.
        SSLSocketFactory ssfFactory = null;
        try {
            // 使用系统默认信任的证书
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception ignore) {

        }
        return ssfFactory;
    }

    /**
     * 通过反射重新设置 OkHttpClient 的主机名校验和 SSLSocketFactory
     */
    public static void resetNetConfig() {
        try {
            // Fields are found by name, so this depends on the OkHttp build having private fields
            // with these names. If one is missing, the stack trace is printed and any field
            // already set stays set.
            Field okHttpClientField = OkHttpClient.class.getDeclaredField("hostnameVerifier");
            okHttpClientField.setAccessible(true);
            okHttpClientField.set(getOkHttpClientInstance(), new DefaultHostnameVerifier());
            Field ssfField = OkHttpClient.class.getDeclaredField("sslSocketFactory");
            ssfField.setAccessible(true);
            ssfField.set(getOkHttpClientInstance(), createSSLSocketFactory());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
