/*
 * Opens a TLS connection to /version at docker.tls.address. The socket factory is built from a
 * client certificate and a PKCS#8 RSA key. The key and certificate go into an in-memory key store
 * as one key entry. That store initializes a TrustManagerFactory, whose trust managers are handed
 * to an SSLContext with null key managers. The connection is only opened and no response is read.
 * Errors are printed instead of failing the test.
 */
package org.pelvizo.common.http.model;

import com.google.common.io.ByteSource;
import com.google.common.io.Files;

import java.io.File;
import java.net.URL;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;

public class PKCS8Test {

	/**
	 * A zero-length typed array lets List.toArray return a Certificate[] of the right size.
	 */
	private static final Certificate[] EMPTY_CERT_ARRAY = new Certificate[0];

	@Test
	public void test() {
		try {
			String type = KeyStore.getDefaultType();
			String protocol = "TLS";
			String certPath = System.getProperty("user.home") + "/.boot2docker/certs/boot2docker-vm/cert.pem";
			String keyPath = System.getProperty("user.home") + "/.boot2docker/certs/boot2docker-vm/key.pkcs8";
			URL url = new URL("https://" + System.getProperty("docker.tls.address", "192.168.59.103:2376") + "/version");

			ByteSource certSource = Files.asByteSource(new File(certPath));
			ByteSource keySource = Files.asByteSource(new File(keyPath));

			// convert the certificate into a chain
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// Only the first certificate in cert.pem is read, so the chain has exactly one
			// element.
			Certificate cert = cf.generateCertificate(certSource.openStream());
			List<Certificate> chain = Arrays.asList(cert);

			// convert the private key
			byte[] privateKeyBytes = keySource.read();
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			// The key file must already hold DER-encoded PKCS#8 bytes; PEM text would make
			// generatePrivate throw.
			KeySpec ks = new PKCS8EncodedKeySpec(privateKeyBytes);
			PrivateKey privateKey = keyFactory.generatePrivate(ks);

			// create a keystore and set the contents
			KeyStore keystore = KeyStore.getInstance(type);
			keystore.load(null);
			// The key entry has its own password, and the load(null) call just above creates the
			// empty store that setKeyEntry requires.
			keystore.setKeyEntry("docker", privateKey, "abc".toCharArray(), chain.toArray(EMPTY_CERT_ARRAY));

			// convert the keystore into a trust manager factory
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keystore);

			// convert the trust manager factory into an ssl socket factory
			SSLContext ctx = SSLContext.getInstance(protocol);
			// With null key managers, the context has no key material to present to the server. A
			// fresh SecureRandom supplies the handshake's randomness.
			ctx.init(null, tmf.getTrustManagers(), new SecureRandom());
			SSLSocketFactory factory = ctx.getSocketFactory();

			// open up an https connection
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setSSLSocketFactory(factory);
			// connect performs the TLS handshake, so certificate problems surface here as
			// exceptions caught below.
			conn.connect();

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
