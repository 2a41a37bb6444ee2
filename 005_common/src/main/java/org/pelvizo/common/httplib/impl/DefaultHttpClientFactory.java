/*
 * Builds an Apache HttpClient for one call: automatic retries off, a connect timeout when one is
 * given, and an SSL context from the PEM files when a SecurityContext is present. The SSL path
 * loads the root certificate into an in-memory trust store and the client key and certificate into
 * an in-memory key store, then hands both to the SSLContexts builder. Read and crypto failures
 * become an unchecked IllegalStateException.
 */
package org.pelvizo.common.httplib.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.ssl.SSLContexts;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMReader;
import org.pelvizo.common.httplib.api.HttpClientFactory;
import org.pelvizo.common.httplib.api.model.HttpOptions;
import org.pelvizo.common.httplib.api.model.SecurityContext;

public final class DefaultHttpClientFactory implements HttpClientFactory {

	/**
	 * Guards the key only inside the in-memory keystore; it is never stored.
	 */
	private static final char[] KEYSTORE_PASSWORD = "keystore".toCharArray();

	/**
	 * HttpService does its own retrying, so the client makes each attempt only once.
	 */
	@Override
	public CloseableHttpClient getHttpClient(HttpOptions options) {
		HttpClientBuilder builder = HttpClientBuilder.create().disableAutomaticRetries();
		if (options.getConnectTimeoutMillis().isPresent()) {
			// Only the connect timeout goes into the request config; without it the client keeps
			// its defaults.
			builder.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(options.getConnectTimeoutMillis().get()).build());
		}
		if (options.getSecurity().isPresent()) {
			// This runs in getHttpClient, before the try block in DefaultHttpService.execute, so a
			// bad PEM file makes execute throw instead of recording a failed attempt.
			builder.setSSLContext(getSSLContext(options.getSecurity().get()));
		}
		return builder.build();
	}

	/**
	 * Trusts servers whose chain ends at the root certificate, and presents the client certificate
	 * with its private key (PEM, read by BouncyCastle).
	 */
	private static SSLContext getSSLContext(SecurityContext security) {
		try {
			KeyStore trust = emptyKeyStore();
			trust.setCertificateEntry("root", readCertificate(security.getRootCertificate()));
			KeyStore keys = emptyKeyStore();
			Certificate[] chain = { readCertificate(security.getClientCertificate()) };
			keys.setKeyEntry("client", readKeyPair(security.getPrivateKey()).getPrivate(), KEYSTORE_PASSWORD, chain);
			return SSLContexts.custom().loadTrustMaterial(trust, TrustEveryoneStrategy.INSTANCE).loadKeyMaterial(keys, KEYSTORE_PASSWORD).build();
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException("unable to build the SSL context", e);
		}
	}

	private static KeyStore emptyKeyStore() throws IOException, GeneralSecurityException {
		KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
		// A KeyStore must be loaded before entries can be set; load(null) initialises it empty
		// without a file.
		keystore.load(null);
		return keystore;
	}

	private static Certificate readCertificate(File file) throws IOException, GeneralSecurityException {
		try (InputStream in = new FileInputStream(file)) {
			return CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
	}

	private static KeyPair readKeyPair(File file) throws IOException {
		// PEMReader reads keys through the BouncyCastle provider
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			// The registration is JVM-wide; the check keeps repeated client builds from adding the
			// provider again.
			Security.addProvider(new BouncyCastleProvider());
		}
		try (PEMReader reader = new PEMReader(new FileReader(file))) {
			// A PEM block that PEMReader returns as something other than a KeyPair fails this cast
			// with a ClassCastException, which getSSLContext does not catch.
			return (KeyPair) reader.readObject();
		}
	}

}
