/*
 * Supplies a TLS SSLContext backed by the platform's default trust store, and a hostname verifier
 * that delegates to the HttpsURLConnection default.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

public class SslUtils {
    /**
     * Returns null if any step throws, so callers must handle a missing context.
     */
    public static SSLContext createTlsContext(Context context) {
        SSLContext sslContext = null;
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory load the system's default trusted
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslContext;
    }

    /**
     * Looks up the default verifier on each call instead of caching it.
     */
    public static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    };
}
