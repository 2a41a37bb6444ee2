/*
 * Names the three PEM files for a mutual-TLS connection; build requires all three to be set but
 * neither opens nor checks them. They are first read when DefaultHttpClientFactory builds its SSL
 * context, so a missing file surfaces there as an IllegalStateException.
 */
package org.pelvizo.common.httplib.api.model;

import java.io.File;

import org.pelvizo.common.jute.base.Precondition;

/**
 * PEM files for a TLS connection with a client certificate: the root certificate the server must
 * chain to, and the client's private key and certificate.
 */
public final class SecurityContext {

	private final File rootCertificate;
	/**
	 * Must hold a PEM object that PEMReader returns as a KeyPair; only its private half is used.
	 */
	private final File privateKey;
	/**
	 * Only the first certificate in the file is read, and it is sent as a chain of one.
	 */
	private final File clientCertificate;

	private SecurityContext(Builder builder) {
		this.rootCertificate = builder.rootCertificate;
		this.privateKey = builder.privateKey;
		this.clientCertificate = builder.clientCertificate;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {

		private File rootCertificate;
		private File privateKey;
		private File clientCertificate;

		public Builder withRootCertificate(File rootCertificate) {
			this.rootCertificate = rootCertificate;
			return this;
		}

		public Builder withPrivateKey(File privateKey) {
			this.privateKey = privateKey;
			return this;
		}

		public Builder withClientCertificate(File clientCertificate) {
			this.clientCertificate = clientCertificate;
			return this;
		}

		public SecurityContext build() {
			return validate(new SecurityContext(this));
		}

		private static SecurityContext validate(SecurityContext instance) {
			Precondition.checkNotNull(instance.rootCertificate, "rootCertificate");
			Precondition.checkNotNull(instance.privateKey, "privateKey");
			Precondition.checkNotNull(instance.clientCertificate, "clientCertificate");
			return instance;
		}
	}

	public File getRootCertificate() {
		return rootCertificate;
	}

	public File getPrivateKey() {
		return privateKey;
	}

	public File getClientCertificate() {
		return clientCertificate;
	}

}
