/*
 * Builds a TLS client by hand with JSSE and calls /images/json at docker.tls.address. A client
 * certificate, a PEM private key and a CA certificate are read from a directory under the user's
 * home and loaded into two in-memory key stores. These stores become the key managers and trust
 * managers of an SSLContext. The context's socket factory is set on an HttpsURLConnection, and the
 * response body is logged as UTF-8. Errors are printed rather than failing the test.
 */
package org.pelvizo.common.http.model;

import com.google.common.base.Charsets;
import com.google.common.io.ByteSource;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMReader;
import org.bouncycastle.openssl.PasswordFinder;
import org.junit.Test;
import org.pelvizo.common.jute.base.BaseUnitTest;

public class FatalAlertBadCertificateTest extends BaseUnitTest {

	@Test
	public void test() {
		try {
			// The provider is added before getPrivateKey2 runs, because that method parses the PEM
			// key with Bouncy Castle's PEMReader.
			Security.addProvider(new BouncyCastleProvider());
			Certificate[] chain = getClientCertificateChain();
			PrivateKey privateKey = getPrivateKey2();
			X509Certificate root = getRootCertificate();
			info("certificate information -> %s", root.getSubjectDN());

			// Load the client certificate
			KeyStore.Entry entry = new KeyStore.PrivateKeyEntry(privateKey, chain);
			// The same password protects the key entry and is passed to kmf.init, and the key
			// manager can recover the key only when the two match.
			KeyStore.ProtectionParameter pp = new KeyStore.PasswordProtection(DefaultPasswordFinder.INSTANCE.getPassword());
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			// load(null) initializes an empty key store, and setEntry throws on a store that was
			// never loaded.
			ks.load(null);
			ks.setEntry("alias", entry, pp);

			// Load the trusted certificate
			KeyStore jks = KeyStore.getInstance(KeyStore.getDefaultType());
			jks.load(null);
			// The trust store holds only the root certificate, stored under its subject name, so
			// server chains are checked against that one anchor.
			jks.setCertificateEntry(root.getSubjectDN().toString(), root);

			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
			kmf.init(ks, DefaultPasswordFinder.INSTANCE.getPassword());

			TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
			tmf.init(jks);

			URL url = new URL("https://" + System.getProperty("docker.tls.address", "192.168.59.103:2376") + "/images/json");

			String protocol = "TLS";
			SSLContext ctx = SSLContext.getInstance(protocol);
			// A null random source makes the context use its default.
			ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

			SSLSocketFactory factory = ctx.getSocketFactory();

			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setSSLSocketFactory(factory);
			conn.connect();

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ByteStreams.copy(in, out);
			info("%s", out.toString(Charsets.UTF_8.name()));

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses ca.pem with the X.509 CertificateFactory, which accepts PEM-encoded text, and casts
	 * the result to X509Certificate.
	 */
	private X509Certificate getRootCertificate() throws Exception {
		File file = new File(System.getProperty("user.home") + "/.boot2docker/certs/boot2docker-vm/ca.pem");
		InputStream in = new FileInputStream(file);
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		return (X509Certificate) factory.generateCertificate(in);
	}

	/**
	 * Wraps the single certificate from cert.pem in a one-element chain, because a PrivateKeyEntry
	 * pairs the key with a certificate array.
	 */
	private Certificate[] getClientCertificateChain() throws Exception {
		File file = new File(System.getProperty("user.home") + "/.boot2docker/certs/boot2docker-vm/cert.pem");
		InputStream in = new FileInputStream(file);
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		Certificate certificate = factory.generateCertificate(in);
		return new Certificate[] { certificate };
	}

	/**
	 * Reads key.pkcs8 as raw bytes and decodes them as an RSA key. PKCS8EncodedKeySpec expects DER
	 * bytes, so PEM text here would make generatePrivate throw.
	 */
	protected PrivateKey getPrivateKey() throws Exception {
		String filename = System.getProperty("user.home") + "/.boot2docker/certs/boot2docker-vm/key.pkcs8";
		ByteSource source = Files.asByteSource(new File(filename));
		byte[] bytes = source.read();
		KeyFactory factory = KeyFactory.getInstance("RSA");
		KeySpec spec = new PKCS8EncodedKeySpec(bytes);
		return factory.generatePrivate(spec);
	}

	/**
	 * For a PEM RSA key file, PEMReader returns a KeyPair, and its private half is returned. If
	 * the file holds another kind of object, the cast throws ClassCastException.
	 */
	private PrivateKey getPrivateKey2() throws Exception {
		String file = System.getProperty("user.home") + "/.boot2docker/certs/boot2docker-vm/key.pem";
		PEMReader kr = new PEMReader(new FileReader(file), DefaultPasswordFinder.INSTANCE);
		KeyPair key = (KeyPair) kr.readObject();
		kr.close();
		return key.getPrivate();
	}

	/**
	 * A single fixed password is used three times: PEMReader gets it for encrypted PEM files, and
	 * the same value protects the key store entry and goes to the key manager factory.
	 */
	private static enum DefaultPasswordFinder implements PasswordFinder {

		INSTANCE;

		@Override
		public char[] getPassword() {
			return "password".toCharArray();
		}

	}

}
