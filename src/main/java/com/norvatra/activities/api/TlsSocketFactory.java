/*
 * Wraps an SSLSocketFactory taken from a TLS SSLContext and forwards every call to it. Each socket
 * it creates passes through enableTls12, which rewrites the socket's enabled protocols before it
 * is returned. Cipher-suite queries are forwarded unchanged.
 */
package com.norvatra.activities.api;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class TlsSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory delegate;

    /**
     * Uses the platform's default key managers, trust managers and random source, because all
     * three init arguments are null.
     */
    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    /**
     * Trust decisions come from the supplied managers; SslConfig passes the ones built from the
     * default key store.
     */
    public TlsSocketFactory(TrustManager[] trustManagers) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trustManagers, new SecureRandom());
        delegate = context.getSocketFactory();
    }

    // keeps only TLS protocols and makes sure TLSv1.1 and TLSv1.2 are enabled
    private static Socket enableTls12(Socket socket) {
        // Null sockets and non-SSL sockets pass through untouched. Example: enabled protocols
        // {SSLv3, TLSv1} become {TLSv1, TLSv1.1, TLSv1.2}, because the case-insensitive TLS filter
        // drops SSLv3 and the two missing versions are appended. setEnabledProtocols throws
        // IllegalArgumentException for any protocol the socket does not support.
        if (socket != null && socket instanceof SSLSocket) {
            List<String> protocols = new ArrayList<>();
            for (String protocol : ((SSLSocket) socket).getEnabledProtocols()) {
                if (protocol.toUpperCase().contains("TLS")) {
                    protocols.add(protocol);
                }
            }

            if (!protocols.contains("TLSv1.1")) protocols.add("TLSv1.1");
            if (!protocols.contains("TLSv1.2")) protocols.add("TLSv1.2");
            ((SSLSocket) socket).setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
        }

        return socket;
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public final Socket createSocket() throws IOException {
        return enableTls12(delegate.createSocket());
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public final Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }
}
