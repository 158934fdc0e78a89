/*
 * Builds one TLSv1.2 SSLContext when the class loads, using trust managers from
 * CertificateTrustManagerFactoryImpl and no key managers. Netty SslHandlers are then made from
 * fresh SSLEngines created from that shared context.
 */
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
        SSLContext clientContext = null;

        try {
            clientContext = SSLContext.getInstance(PROTOCOL);
            TrustManager[] trustManagers = CertificateTrustManagerFactoryImpl.getTrustManagers();
            KeyManager[] keyManagers = null;
            // Null key managers mean no client certificate is offered; a null SecureRandom lets
            // the JDK pick its default.
            clientContext.init(keyManagers, trustManagers, null);
            clientContext.getServerSessionContext().setSessionCacheSize(1);
            clientContext.getServerSessionContext().setSessionTimeout(60);

        } catch (Exception e) {
            // Turning the failure into an Error makes class initialization fail, so any later use
            // of this class throws.
            throw new Error("Failed to initialize the client-side SSLContext", e);
        }
        CLIENT_CONTEXT = clientContext;
    }

    public static SslHandler getNettyClientSSLHandler(boolean clientMode) {
        // A new engine per call gives each channel its own SslHandler, since one handler cannot
        // serve several channels.
        SSLEngine engine = CLIENT_CONTEXT.createSSLEngine();
        return getNettySSLHandler(engine, clientMode);
    }

    private static SslHandler getNettySSLHandler(SSLEngine engine, boolean clientMode) {
        // Client mode makes this side send the first handshake message.
        engine.setUseClientMode(clientMode);
        return new SslHandler(engine);
    }

    public static SslHandler getNettyServerSSLHandler(boolean defaultServer) {
        return null;
    }
}
