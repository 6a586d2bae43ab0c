/*
 * Sets up an OkHttp builder to use TlsSocketFactory with trust managers from the platform default
 * key store, and keeps the base URL most recently chosen by TradingApi.
 */
package com.norvatra.activities.api;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

final class SslConfig {

    static String serverUrl;

    static OkHttpClient.Builder applySslConfig(OkHttpClient.Builder httpClient) {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory use the system's default trusted
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new java.security.SecureRandom());
            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            // Assumes the first trust manager is an X509TrustManager; OkHttp needs it alongside
            // the socket factory.
            httpClient.sslSocketFactory(new TlsSocketFactory(trustManagers), (X509TrustManager) trustManagers[0]);
            return httpClient;
        } catch (Exception e) {
            // Any failure here is rethrown unchecked, so constructing TradingApi fails as well.
            throw new RuntimeException(e);
        }
    }
}
