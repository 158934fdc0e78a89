package com.brarizo.socket;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Trust managers for the feed and trading sockets: the platform's default ones, so the server's
 * certificate chain must lead to a certificate that the device trusts. No certificate is pinned
 * and the host name is not verified.
 */
public class CertificateTrustManagerFactoryImpl {

	public static TrustManager[] getTrustManagers() throws GeneralSecurityException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		return factory.getTrustManagers();
	}
}
