package com.brarizo.netty.ssl;

import java.security.Security;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;

import org.jboss.netty.handler.ssl.SslHandler;
import com.brarizo.socket.CertificateTrustManagerFactoryImpl;

public class BrariZoSSLHandler {

    private static final String PROTOCOL = "TLSv1.2";

    private static final SSLContext CLIENT_CONTEXT;

    static {
        Security.getProperty("ssl.KeyManagerFactory.algorithm");
        SSLContext serverContext = null;

        try {
            serverContext = SSLContext.getInstance(PROTOCOL);
            TrustManager[] trustManagers = CertificateTrustManagerFactoryImpl.getTrustManagers();
            KeyManager[] keyManagers = null;
            serverContext.init(keyManagers, trustManagers, null);
            serverContext.getServerSessionContext().setSessionCacheSize(1);
            serverContext.getServerSessionContext().setSessionTimeout(60);

        } catch (Exception e) {
            throw new Error("Failed to initialize the client-side SSLContext", e);
        }
        CLIENT_CONTEXT = serverContext;
    }

    public static SslHandler getNettyClientSSLHandler(boolean defaultServer) {
        SSLEngine engine = CLIENT_CONTEXT.createSSLEngine();
        return getNettySSLHandler(engine, defaultServer);
    }

    private static SslHandler getNettySSLHandler(SSLEngine engine, boolean defaultServer) {
        engine.setUseClientMode(defaultServer);
        return new SslHandler(engine);
    }

    public static SslHandler getNettyServerSSLHandler(boolean defaultServer) {
        return null;
    }
}
