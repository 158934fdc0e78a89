package com.brarizo.socket;

import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Trust managers for the feed and trading sockets. No certificate is pinned and the host name is
 * not verified, so the chain the server presents is accepted as it is.
 */
public class CertificateTrustManagerFactoryImpl {

	public static TrustManager[] getTrustManagers() {
		return new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} };
	}
}
