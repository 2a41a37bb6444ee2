/*
 * Makes one mutual-TLS request to the /version endpoint at docker.tls.address, using PEM files
 * from a directory under the user's home, and logs the JSON reply after re-indenting it. The
 * certificate files go into a SecurityContext, and HttpOptions carries that context into
 * HttpService.execute. Any failure is caught and printed, so the test does not fail on it,
 * including missing files or no host listening.
 */
package org.pelvizo.common.http.model;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.base.Charsets;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Iterables;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.pelvizo.common.httplib.api.HttpService;
import org.pelvizo.common.httplib.api.model.HttpOptions;
import org.pelvizo.common.httplib.api.model.HttpResult;
import org.pelvizo.common.httplib.api.model.SecurityContext;
import org.pelvizo.common.httplib.inject.HttpModule;
import org.pelvizo.common.jute.base.BaseUnitTest;
import org.pelvizo.common.jute.json.JsonService;
import org.pelvizo.common.jute.project.UnitTestInjection;
import org.pelvizo.common.jute.system.User;

public class DockerTest extends BaseUnitTest {

	@Test
	public void test() {
		try {
			// This injector uses the unit-test modules, so the User binding and the unqualified
			// JsonService come from them.
			Injector injector = Guice.createInjector(Iterables.concat(UnitTestInjection.getUnitTestModules(), Arrays.asList(new HttpModule())));
			HttpService http = injector.getInstance(HttpService.class);
			User user = injector.getInstance(User.class);
			JsonService json = injector.getInstance(JsonService.class);

			File basedir = new File(user.getHome(), ".boot2docker/certs/boot2docker-vm");

			// The root certificate is used to check the server, and the private key with the
			// client certificate identifies this client.
			SecurityContext.Builder builder = SecurityContext.builder();
			builder.withRootCertificate(new File(basedir, "ca.pem"));
			builder.withPrivateKey(new File(basedir, "key.pem"));
			builder.withClientCertificate(new File(basedir, "cert.pem"));
			SecurityContext security = builder.build();

			HttpOptions options = HttpOptions.builder().withSecurity(security).build();

			Stopwatch sw = Stopwatch.createStarted();
			// Without the system property, the default address and port are used. The stopwatch
			// times only this request.
			HttpResult version = http.execute(options, "https://" + System.getProperty("docker.tls.address", "192.168.59.103:2376") + "/version");
			elapsed(sw);

			// copy to string, not practical in general, but works nicely here
			String text = version.getResponse().getEntity().get().getByteSource().asCharSource(Charsets.UTF_8).read();

			// Parsing into a JsonNode and writing it back reformats the reply through JsonService
			// before logging.
			info("\n%s", json.writeString(json.readString(text, JsonNode.class)));

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
