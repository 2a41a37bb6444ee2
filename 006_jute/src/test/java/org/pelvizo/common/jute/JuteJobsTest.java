/*
 * JUnit tests for JSON round trips of TimedInterval and Guava Range, for how the System.out sink
 * behaves on close, for the localhost interface binding and for time text.
 */
package org.pelvizo.common.jute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.base.Charsets;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Range;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;
import org.pelvizo.common.jute.base.Formats;
import org.pelvizo.common.jute.base.TimedInterval;
import org.pelvizo.common.jute.io.ByteSinks;
import org.pelvizo.common.jute.json.JsonService;
import org.pelvizo.common.jute.net.LocalhostModule;
import org.pelvizo.common.jute.net.NetworkInterface;
import org.pelvizo.common.jute.net.NetworkInterfaces;
import org.pelvizo.common.jute.project.UnitTestInjection;

public class JuteJobsTest {

	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own injector and
	 * service.
	 */
	private final JsonService json = UnitTestInjection.createUnitTestInjector().getInstance(JsonService.class);

	@Test
	public void timedIntervalRoundTrip() {
		TimedInterval timing = TimedInterval.build(Stopwatch.createStarted());
		TimedInterval actual = json.readString(json.writeString(timing), TimedInterval.class);
		assertEquals(timing.getStart(), actual.getStart());
		assertEquals(timing.getElapsed(), actual.getElapsed());
	}

	@Test
	public void systemOutSurvivesClose() throws Exception {
		// System.out is swapped before openStream because the sink wraps whatever System.out is
		// when the stream opens; the finally block restores it.
		PrintStream original = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		PrintStream replacement = new PrintStream(captured);
		System.setOut(replacement);
		try {
			OutputStream out = ByteSinks.systemOut().openStream();
			out.write("hello\n".getBytes(Charsets.UTF_8));
			out.close();
			// Writing after close works because close only flushes and leaves the wrapped stream
			// open.
			out.write("again\n".getBytes(Charsets.UTF_8));
			out.flush();
			assertFalse(replacement.checkError());
		} finally {
			System.setOut(original);
		}
		assertEquals("hello\nagain\n", captured.toString("UTF-8"));
	}

	@Test
	public void rangeRoundTrip() {
		Range<Integer> range = Range.closedOpen(1, 5);
		// The anonymous TypeReference keeps the Integer type argument for Jackson, and the
		// GuavaModule from JacksonModule handles Range.
		assertEquals(range, json.readString(json.writeString(range), new TypeReference<Range<Integer>>() {
		}));
	}

	@Test
	public void localhostInterfaces() {
		// The child injector adds LocalhostModule on top of the basic modules without changing the
		// parent.
		Injector injector = UnitTestInjection.createUnitTestInjector().createChildInjector(new LocalhostModule());
		List<NetworkInterface> nics = injector.getInstance(Key.get(new TypeLiteral<List<NetworkInterface>>() {
		}, NetworkInterfaces.class));
		boolean loopback = false;
		for (NetworkInterface nic : nics) {
			loopback |= nic.isLoopback() && nic.getAddresses().contains("127.0.0.1");
		}
		assertTrue(json.writeString(nics), loopback);
	}

	@Test
	public void timeText() {
		assertEquals(500, Formats.getMillisAsInt("500ms"));
		assertEquals(1000, Formats.getMillisAsInt("1s"));
		assertEquals(300000, Formats.getMillisAsInt("5m"));
		assertEquals("750ms", Formats.getTime(750));
		// 1.500s assumes a default locale that uses a dot as the decimal separator.
		assertEquals("1.500s", Formats.getTime(1500));
	}

	@Test(expected = IllegalArgumentException.class)
	public void badTimeText() {
		Formats.getMillisAsInt("1 fortnight");
	}

}
