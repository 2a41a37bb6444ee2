package org.pelvizo.common.httplib.impl;

import java.security.cert.X509Certificate;

import org.apache.http.conn.ssl.TrustStrategy;

public enum TrustEveryoneStrategy implements TrustStrategy {

	INSTANCE;

	/**
	 * Returning false leaves chain verification to the default trust managers.
	 */
	public boolean isTrusted(X509Certificate[] chain, String authType) {
		// Defer to the default trust managers configured for the SSL context
		return false;
	}

}
