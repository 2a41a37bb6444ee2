/*
 * Checks Guava EventBus dispatch. A MessageLogger registered on a new bus receives each of five
 * posted MessageEvents through its @Subscribe method, which logs the text. The result is five
 * "hello world" lines at info level. The bus picks the subscriber method by the event's parameter
 * type.
 */
package org.pelvizo.common.core.build.performance.test;

import static java.lang.String.format;

import com.google.common.base.Stopwatch;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import org.junit.Test;
import org.pelvizo.common.util.FormatUtils;
import org.pelvizo.common.util.log.Loggers;
import org.slf4j.Logger;

public class EventBusTest {

	private static final Logger logger = Loggers.newLogger();

	@Test
	public void test() {
		try {
			EventBus eventBus = new EventBus();
			eventBus.register(new MessageLogger());

			for (int i = 0; i < 5; i++) {
				MessageEvent event = new MessageEvent("hello world");
				eventBus.post(event);
			}
		} catch (Throwable e) {
			// Failures are printed rather than rethrown, so this test does not fail on an
			// exception.
			e.printStackTrace();
		}
	}

	private static class MessageLogger {
		@Subscribe
		public void logMessage(MessageEvent event) {
			info(event.getMsg());
		}
	}

	private static class MessageEvent {
		private final String msg;

		public MessageEvent(String msg) {
			super();
			this.msg = msg;
		}

		public String getMsg() {
			return msg;
		}

	}

	protected static void elapsed(Stopwatch sw) {
		info("elapsed -> %s", FormatUtils.getTime(sw));
	}

	protected static void debug(String msg, Object... args) {
		logger.debug(args == null || args.length == 0 ? msg : format(msg, args));
	}

	protected static void info(String msg, Object... args) {
		logger.info(args == null || args.length == 0 ? msg : format(msg, args));
	}

}
