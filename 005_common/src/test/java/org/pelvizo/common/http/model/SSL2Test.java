/*
 * Opens a TLS connection to /images/json at docker.tls.address using a JKS key store read from a
 * directory under the user's home. The store backs both a TrustManagerFactory and an Apache
 * SSLContextBuilder. The socket factory of the resulting context is set on the connection, which
 * is opened without reading a response. Errors are printed, not thrown.
 */
package org.pelvizo.common.http.model;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLContextBuilder;
import org.apache.http.conn.ssl.TrustStrategy;
import org.junit.Test;
import org.pelvizo.common.httplib.impl.TrustEveryoneStrategy;

public class SSL2Test {

	@Test
	public void test() {
		try {
			URL url = new URL("https://" + System.getProperty("docker.tls.address", "192.168.59.103:2376") + "/images/json");
			File file = new File(System.getProperty("user.home") + "/.boot2docker/certs/boot2docker-vm/docker.jks");

			KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
			// With a null password, the store loads without an integrity check.
			keystore.load(new FileInputStream(file), null);

			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keystore);

			TrustStrategy strategy = TrustEveryoneStrategy.INSTANCE;
			SSLContext context = new SSLContextBuilder().loadTrustMaterial(keystore, strategy).build();
			// init runs after build, so the trust managers in effect are those from tmf, with
			// default key managers and randomness.
			context.init(null, tmf.getTrustManagers(), null);
			SSLSocketFactory factory = context.getSocketFactory();

			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setSSLSocketFactory(factory);
			// connect performs the handshake, and failures are caught and printed below.
			conn.connect();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
