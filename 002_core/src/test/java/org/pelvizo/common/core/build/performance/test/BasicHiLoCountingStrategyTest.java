/*
 * Feeds a one-deck Hi-Lo counter four cards by calling adjustCount directly, with no event bus. It
 * checks the running count after each card, and the true count where the running count is zero.
 */
package org.pelvizo.common.core.build.performance.test;

import static java.lang.String.format;
import static org.junit.Assert.assertEquals;
import static org.pelvizo.common.core.build.perf.Card.build;
import static org.pelvizo.common.core.build.perf.CardSuit.CLUBS;
import static org.pelvizo.common.core.build.perf.CardType.ACE;
import static org.pelvizo.common.core.build.perf.CardType.EIGHT;
import static org.pelvizo.common.core.build.perf.CardType.TWO;

import com.google.common.base.Stopwatch;

import org.junit.Test;
import org.pelvizo.common.core.build.perf.events.CardDealtEvent;
import org.pelvizo.common.util.FormatUtils;
import org.pelvizo.common.util.log.Loggers;
import org.slf4j.Logger;

public class BasicHiLoCountingStrategyTest {

	private static final Logger logger = Loggers.newLogger();

	@Test
	public void test() {
		// One deck allows 52 cards before adjustCount's state check fails, far above the four
		// dealt here.
		BasicHiLoCountingStrategy hilo = new BasicHiLoCountingStrategy(1);
		assertEquals(0, hilo.getTrueCount(), 0.0);
		assertEquals(0, hilo.getRunningCount());

		// start out with an 8
		hilo.adjustCount(new CardDealtEvent(build(EIGHT, CLUBS)));
		assertEquals(0, hilo.getTrueCount(), 0.0);
		assertEquals(0, hilo.getRunningCount());

		// 8 + A = -1
		hilo.adjustCount(new CardDealtEvent(build(ACE, CLUBS)));
		assertEquals(-1, hilo.getRunningCount());

		// -1 + 2 = 0
		hilo.adjustCount(new CardDealtEvent(build(TWO, CLUBS)));
		assertEquals(0, hilo.getRunningCount());
		// A zero running count gives a true count of exactly 0.0 whatever fraction of the deck
		// remains, so the zero delta holds.
		assertEquals(0, hilo.getTrueCount(), 0.0);

		// 0 + 2 = 1
		hilo.adjustCount(new CardDealtEvent(build(TWO, CLUBS)));
		// The true count here would be 1 / (48/52), about 1.083, and is not asserted.
		assertEquals(1, hilo.getRunningCount());
	}

	protected static void elapsed(Stopwatch sw) {
		info("elapsed -> %s", FormatUtils.getTime(sw));
	}

	protected static void count(int count) {
		info("count   -> %s", FormatUtils.getCount(count));
	}

	protected static void debug(String msg, Object... args) {
		// Formats only when arguments are given, so a message holding a percent sign and no
		// arguments is logged as is.
		logger.debug(args == null || args.length == 0 ? msg : format(msg, args));
	}

	protected static void info(String msg, Object... args) {
		logger.info(args == null || args.length == 0 ? msg : format(msg, args));
	}
}
