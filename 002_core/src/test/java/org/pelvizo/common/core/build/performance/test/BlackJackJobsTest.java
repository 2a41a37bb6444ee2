/*
 * Plays whole hands through a table with a dealer that hits soft 17. Checks the running count
 * after one deck and the bankroll change when every hand doubles down. Also runs a strategy driver
 * test in process to see it fail when its output path is blocked.
 */
package org.pelvizo.common.core.build.performance.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.pelvizo.common.core.build.perf.BasicPlayerStrategy;
import org.pelvizo.common.core.build.perf.BlackJackTable;
import org.pelvizo.common.core.build.perf.Card;
import org.pelvizo.common.core.build.perf.Deck;
import org.pelvizo.common.core.build.perf.HitSoft17;
import org.pelvizo.common.core.build.perf.Player;
import org.pelvizo.common.core.build.perf.PlayerAction;
import org.pelvizo.common.core.build.perf.PlayerStrategy;
import org.pelvizo.common.core.build.perf.events.CardDealtEvent;
import org.pelvizo.common.core.io.Files;

public class BlackJackJobsTest {

	@Test
	public void hiLoCountOfAFullDeckIsZero() {
		BasicHiLoCountingStrategy hilo = new BasicHiLoCountingStrategy(1);
		for (Card card : Deck.build().getCards()) {
			hilo.adjustCount(new CardDealtEvent(card));
		}
		assertEquals(52, hilo.getCardsDealt());
		// After every card of one built deck has been counted, the running count is back to zero.
		assertEquals(0, hilo.getRunningCount());
	}

	/**
	 * A hand that doubles down wins or loses twice the wager.
	 */
	@Test
	public void doubleDownSettlesTwiceTheWager() throws Exception {
		BlackJackTable table = new BlackJackTable();
		ComplexTest complex = new ComplexTest();
		// The dealer bankroll is a private int field, read through reflection before and after
		// each hand.
		Field dealerBankroll = ComplexTest.class.getDeclaredField("dealerBankroll");
		dealerBankroll.setAccessible(true);
		boolean settled = false;
		for (int i = 0; i < 20; i++) {
			int before = dealerBankroll.getInt(complex);
			// This player doubles down on every decision, whatever the up card and cards.
			complex.playOneHand(new HitSoft17(), table, new Player((up, cards) -> PlayerAction.DOUBLE_DOWN));
			int moved = Math.abs(dealerBankroll.getInt(complex) - before);
			// The only allowed changes are 0, a push, or 20, twice a wager of 10.
			assertTrue("moved " + moved, moved == 0 || moved == 20);
			settled |= moved == 20;
		}
		// At least one of the 20 hands must not push.
		assertTrue(settled);
	}

	/**
	 * The starting-hand driver fails, and does not pass quietly, when its table cannot be written.
	 */
	@Test
	public void strategyDriverFailsWhenItsTableCannotBeWritten() throws Exception {
		File file = Files.getCanonicalFile("./target/bj/starting-hand-table.htm");
		FileUtils.deleteQuietly(file);
		// Puts a directory where the driver writes its table file, so writing that file fails.
		// mkdirs must succeed, or the setup itself is wrong.
		assertTrue(file.mkdirs());
		try {
			// JUnitCore runs the driver class in this JVM, and its result must be a failure.
			assertFalse(JUnitCore.runClasses(BasicPlayerStrategyTest.class).wasSuccessful());
		} finally {
			// Removes the blocking directory even when the check fails, so later runs can write
			// the file.
			FileUtils.deleteDirectory(file);
		}
	}

	/**
	 * Past several shoes, so the table's shoe shuffles up; any missing action or card throws.
	 */
	@Test
	public void handsPlayThroughTheTable() {
		// Each strategy gets a fresh table and test object, so no shoe or bankroll state carries
		// over. There are no asserts: the test passes as long as no exception is thrown.
		for (PlayerStrategy strategy : new PlayerStrategy[] { BasicPlayerStrategy.buildCAZ(), new DumbPlayer() }) {
			BlackJackTable table = new BlackJackTable();
			ComplexTest complex = new ComplexTest();
			for (int i = 0; i < 200; i++) {
				complex.playOneHand(new HitSoft17(), table, new Player(strategy));
			}
		}
	}

}
