/*
 * Exercises DefaultHttpService end to end against a JDK HttpServer on a loopback port, started
 * once for the class. The server serves a fixed body with a custom header, an endpoint that fails
 * twice with 503 before answering 200, and a body that trickles out over six seconds. Services
 * come from a Guice injector built from HttpModule and the basic modules. Several tests check that
 * a result written to JSON, read back and written again gives the same text.
 */
package org.pelvizo.common.httplib.impl;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Iterables;
import com.google.common.collect.Range;
import com.google.common.io.Files;
import com.google.inject.Injector;
import com.google.inject.Guice;
import com.google.inject.Key;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pelvizo.common.httplib.api.HttpService;
import org.pelvizo.common.httplib.api.model.ByteSourceEntity;
import org.pelvizo.common.httplib.api.model.HttpOptions;
import org.pelvizo.common.httplib.api.model.HttpResult;
import org.pelvizo.common.httplib.api.model.ResponseContainer;
import org.pelvizo.common.httplib.inject.HttpModule;
import org.pelvizo.common.httplib.inject.annotation.HttpJsonService;
import org.pelvizo.common.jute.base.RunningStopwatch;
import org.pelvizo.common.jute.json.JsonService;
import org.pelvizo.common.jute.project.BasicModuleProvider;

public class HttpServiceTest {

	/**
	 * Counts /flaky requests across the server's pool threads; the retry test resets it before
	 * each execute so the sequence 503, 503, 200 starts over.
	 */
	private static final AtomicInteger calls = new AtomicInteger();
	/**
	 * Twenty chunks at 300 ms each keep /slow sending for about six seconds, far beyond the 100 ms
	 * limit the max-time test sets.
	 */
	private static final int SLOW_CHUNKS = 20;
	private static final int SLOW_CHUNK_MILLIS = 300;
	private static HttpServer server;
	private static String base;

	private final Injector injector = Guice.createInjector(Iterables.concat(Arrays.asList(new HttpModule()), new BasicModuleProvider().get()));
	private final HttpService http = injector.getInstance(HttpService.class);
	private final JsonService json = injector.getInstance(Key.get(JsonService.class, HttpJsonService.class));

	@BeforeClass
	public static void start() throws IOException {
		// Port 0 lets the system pick a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/hello", e -> send(e, 200, "hello world"));
		server.createContext("/flaky", e -> send(e, calls.incrementAndGet() < 3 ? 503 : 200, "ok"));
		server.createContext("/slow", e -> {
			// A length of 0 tells the JDK server to send the body chunked, so it goes out piece by
			// piece with no declared length.
			e.sendResponseHeaders(200, 0);
			for (int i = 0; i < SLOW_CHUNKS; i++) {
				e.getResponseBody().write("chunk".getBytes(UTF_8));
				e.getResponseBody().flush();
				sleep(SLOW_CHUNK_MILLIS);
			}
			e.close();
		});
		// A cached pool means a /slow handler still sleeping after its client gave up does not
		// hold back later requests, which the default dispatcher thread would.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Test
	public void requestKeepsStatusHeadersBodyInFileAndStdoutAndRoundTripsAsJson() throws IOException {
		File file = new File("target/http/hello.txt");
		HttpOptions options = HttpOptions.builder().cacheResponseInMemory().withOutputFile(file).printResponseToStdout().build();
		ByteArrayOutputStream stdout = new ByteArrayOutputStream();
		PrintStream original = System.out;
		// Captures the output of printResponseToStdout; the finally restores the real stream even
		// if execute throws.
		System.setOut(new PrintStream(stdout, true));
		HttpResult result;
		try {
			result = http.execute(options, base + "/hello");
		} finally {
			System.setOut(original);
		}
		assertTrue(result.isSuccess());
		assertEquals(200, result.getResponse().getMetadata().get().getStatusCode());
		// The JDK server's Headers keeps only the first letter of a name upper-case, so X-Test
		// arrives as X-test, and the multimap lookup is case-sensitive.
		assertEquals(Arrays.asList("yes"), result.getResponse().getMetadata().get().getHeaders().get("X-test"));
		assertEquals("hello world", body(result));
		assertEquals("hello world", Files.asCharSource(file, UTF_8).read());
		assertEquals("hello world", stdout.toString("UTF-8"));
		String text = json.writeString(result);
		assertEquals(text, json.writeString(json.readString(text, HttpResult.class)));
	}

	@Test
	public void maxBytesTruncatesOnlyALongerBody() throws IOException {
		// The body is 11 bytes: a limit of 5 keeps hello and marks the entity truncated, while a
		// limit of exactly 11 keeps it all, untruncated.
		HttpResult cut = http.execute(HttpOptions.builder().cacheResponseInMemory().withMaxBytes(5).build(), base + "/hello");
		assertEquals("hello", body(cut));
		assertTrue(entity(cut).isTruncated());
		HttpResult exact = http.execute(HttpOptions.builder().cacheResponseInMemory().withMaxBytes(11).build(), base + "/hello");
		assertEquals("hello world", body(exact));
		assertFalse(entity(exact).isTruncated());
	}

	@Test
	public void maxTimeEndsASlowBodyAtOnceAndKeepsTheException() {
		RunningStopwatch stopwatch = RunningStopwatch.build();
		HttpResult result = http.execute(HttpOptions.builder().cacheResponseInMemory().withMaxTimeMillis(100).build(), base + "/slow");
		// The bound is 20 * 300 / 4 = 1500 ms, a quarter of the full body's six seconds, so
		// reading must have stopped near the 100 ms limit rather than at the end.
		assertTrue(stopwatch.elapsedMillis() < SLOW_CHUNKS * SLOW_CHUNK_MILLIS / 4);
		assertEquals(200, result.getResponse().getMetadata().get().getStatusCode());
		assertTrue(result.getResponse().getException().get().getMessage().startsWith("maximum time exceeded"));
		// The exception makes isKeepTrying true, and with the default retry count of 0 the single
		// attempt ends the loop, so success is false although the status was 200.
		assertFalse(result.isSuccess());
	}

	@Test
	public void triesAgainOnlyWhileTheStatusIsInTheKeepTryingRange() {
		calls.set(0);
		// Calls 1 and 2 get 503, inside 500-599, and call 3 gets 200, so three of the six allowed
		// attempts are made.
		HttpResult result = http.execute(HttpOptions.builder().withRetryCount(5).withKeepTryingRange(Range.closed(500, 599)).build(), base + "/flaky");
		assertEquals(3, result.getAttempts().size());
		assertTrue(result.isSuccess());
		calls.set(0);
		// With 400-499 the first 503 falls outside the range, so one attempt is made and nothing
		// is retried.
		assertEquals(1, http.execute(HttpOptions.builder().withRetryCount(5).withKeepTryingRange(Range.closed(400, 499)).build(), base + "/flaky").getAttempts().size());
	}

	@Test
	public void failedConnectionsAreKeptForEveryTryAndRoundTripAsJson() {
		// Port 1 on localhost is expected to refuse connections, and the retry.url property can
		// point elsewhere. No attempt has metadata, so isKeepTrying holds each time, and retry
		// count 2 gives three attempts.
		HttpOptions options = HttpOptions.builder().withRetryCount(2).withKeepTryingRange(Range.closed(Integer.MIN_VALUE, Integer.MAX_VALUE)).build();
		HttpResult result = http.execute(options, System.getProperty("retry.url", "http://localhost:1"));
		assertFalse(result.isSuccess());
		assertEquals(3, result.getAttempts().size());
		for (ResponseContainer attempt : result.getAttempts()) {
			assertTrue(attempt.getException().isPresent() && !attempt.getMetadata().isPresent());
		}
		String text = json.writeString(result);
		assertEquals(text, json.writeString(json.readString(text, HttpResult.class)));
	}

	@Test
	public void timeoutRoundTripsAsJson() {
		// Built by hand with no metadata or entity, to check that a result holding only a
		// SocketTimeoutException and a timing writes the same text after a round trip.
		ResponseContainer attempt = ResponseContainer.builder().withException(new SocketTimeoutException("Read timed out")).withTiming(RunningStopwatch.build()).build();
		String text = json.writeString(HttpResult.builder().withAttempts(Arrays.asList(attempt)).withSuccess(false).build());
		assertEquals(text, json.writeString(json.readString(text, HttpResult.class)));
	}

	private static ByteSourceEntity entity(HttpResult result) {
		return result.getResponse().getEntity().get();
	}

	private static String body(HttpResult result) throws IOException {
		return entity(result).getByteSource().asCharSource(UTF_8).read();
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(UTF_8);
		exchange.getResponseHeaders().add("X-Test", "yes");
		// Declares the exact length, so the entity's content length for hello world is 11.
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

}
