package org.pelvizo.common.core.build.performance.test;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.pelvizo.common.core.build.perf.BasicPlayerStrategy;
import org.pelvizo.common.core.build.perf.BlackJackTable;
import org.pelvizo.common.core.build.perf.Card;
import org.pelvizo.common.core.build.perf.Deck;
import org.pelvizo.common.core.build.perf.HitSoft17;
import org.pelvizo.common.core.build.perf.Player;
import org.pelvizo.common.core.build.perf.PlayerStrategy;
import org.pelvizo.common.core.build.perf.events.CardDealtEvent;

public class BlackJackJobsTest {

	@Test
	public void hiLoCountOfAFullDeckIsZero() {
		BasicHiLoCountingStrategy hilo = new BasicHiLoCountingStrategy(1);
		for (Card card : Deck.build().getCards()) {
			hilo.adjustCount(new CardDealtEvent(card));
		}
		assertEquals(52, hilo.getCardsDealt());
		assertEquals(0, hilo.getRunningCount());
	}

	/**
	 * Past several shoes, so the table's shoe shuffles up; any missing action or card throws.
	 */
	@Test
	public void handsPlayThroughTheTable() {
		for (PlayerStrategy strategy : new PlayerStrategy[] { BasicPlayerStrategy.buildCAZ(), new DumbPlayer() }) {
			BlackJackTable table = new BlackJackTable();
			ComplexTest complex = new ComplexTest();
			for (int i = 0; i < 200; i++) {
				complex.playOneHand(new HitSoft17(), table, new Player(strategy));
			}
		}
	}

}
