/*
 * Checks blackjack hand values, a dealer who hits on soft 17, a one-deck shoe, the starting-hand
 * and playing-hand decision tables, and the basic strategy that reads them. Each check uses small
 * hands whose totals are worked out below.
 */
package org.pelvizo.common.core.build.perf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.pelvizo.common.core.build.perf.CardType.ACE;
import static org.pelvizo.common.core.build.perf.CardType.EIGHT;
import static org.pelvizo.common.core.build.perf.CardType.FIVE;
import static org.pelvizo.common.core.build.perf.CardType.KING;
import static org.pelvizo.common.core.build.perf.CardType.SIX;
import static org.pelvizo.common.core.build.perf.CardType.TEN;
import static org.pelvizo.common.core.build.perf.CardType.TWO;
import static org.pelvizo.common.core.build.perf.PlayerAction.DOUBLE_DOWN;
import static org.pelvizo.common.core.build.perf.PlayerAction.HIT;
import static org.pelvizo.common.core.build.perf.PlayerAction.SPLIT;
import static org.pelvizo.common.core.build.perf.PlayerAction.STAY;

import com.google.common.collect.EnumMultiset;
import com.google.common.collect.Multiset;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BlackJackTest {

	/**
	 * The dealer's up card for most basicPlayerStrategy checks.
	 */
	private static final Card SIX_UP = card(SIX);

	private static Card card(CardType type) {
		// Every test card is a club. The checks look only at card types.
		return Card.build(type, CardSuit.CLUBS);
	}

	private static List<Card> cards(CardType... types) {
		List<Card> cards = new ArrayList<>();
		for (CardType type : types) {
			cards.add(card(type));
		}
		return cards;
	}

	@Test
	public void cardValues() {
		List<Card> soft17 = cards(ACE, SIX);
		// The hard value counts the ace as 1: 1 + 6 = 7. The soft value counts it as 11: 11 + 6 =
		// 17.
		assertEquals(7, Cards.getBlackJackHardValue(soft17));
		assertEquals(17, Cards.getBlackJackSoftValue(soft17));
		assertEquals(17, Cards.getBlackJackBestValue(soft17));
		List<Card> hard17 = cards(ACE, SIX, KING);
		// Soft 11 + 6 + 10 = 27 is over 21, so the best value falls back to the hard 1 + 6 + 10 =
		// 17.
		assertEquals(27, Cards.getBlackJackSoftValue(hard17));
		assertEquals(17, Cards.getBlackJackBestValue(hard17));
		assertFalse(Cards.isBlackJackBusted(hard17));
		// The expected 12 is 11 + 1, so only one ace counts as 11.
		assertEquals(12, Cards.getBlackJackBestValue(cards(ACE, ACE)));
		// 10 + 6 + 6 = 22 is a bust.
		assertTrue(Cards.isBlackJackBusted(cards(KING, SIX, SIX)));
	}

	@Test
	public void hitSoft17() {
		DealerStrategy dealer = new HitSoft17();
		assertEquals(DealerAction.HIT, dealer.getAction(cards(ACE, SIX)));
		assertEquals(DealerAction.HIT, dealer.getAction(cards(TEN, SIX)));
		assertEquals(DealerAction.STAY, dealer.getAction(cards(ACE, SIX, KING)));
		// Soft 11 + 6 + 1 = 18, so the dealer stays.
		assertEquals(DealerAction.STAY, dealer.getAction(cards(ACE, SIX, ACE)));
	}

	@Test
	public void shoeShufflesUp() {
		Shoe shoe = new Shoe(1);
		for (int round = 0; round < 3; round++) {
			Multiset<CardType> dealt = EnumMultiset.create(CardType.class);
			// Three blocks of 52 draws from one deck. Each block must hold four of every type, so
			// the shoe deals out a full deck before it refills.
			for (int i = 0; i < 52; i++) {
				dealt.add(shoe.next().getType());
			}
			for (CardType type : CardType.values()) {
				assertEquals(4, dealt.count(type));
			}
		}
	}

	@Test
	public void decisionTables() {
		DecisionTableContext starting = DecisionTableContext.buildStartingHandCAZ();
		assertEquals(HIT, starting.getHard().get(16, TEN));
		assertEquals(DOUBLE_DOWN, starting.getHard().get(11, ACE));
		assertEquals(SPLIT, starting.getPair().get(EIGHT, KING));
		assertEquals(DOUBLE_DOWN, starting.getSoft().get(18, TWO));
		DecisionTableContext playing = DecisionTableContext.buildPlayingHandCAZ();
		assertEquals(HIT, playing.getHard().get(11, SIX));
		assertEquals(STAY, playing.getSoft().get(18, SIX));
		assertEquals(STAY, playing.getPair().get(EIGHT, SIX));
		// Playing-hand tables may use only HIT and STAY, and each of the two must appear in at
		// least one table. No other action may appear in any of them.
		for (PlayerAction action : PlayerAction.values()) {
			boolean later = action == HIT || action == STAY;
			assertEquals(later, playing.getHard().containsValue(action) || playing.getSoft().containsValue(action) || playing.getPair().containsValue(action));
		}
	}

	@Test
	public void basicPlayerStrategy() {
		BasicPlayerStrategy strategy = BasicPlayerStrategy.buildCAZ();
		// 5 + 6 = 11 against a six. With two cards this is a starting hand, so the answer is
		// double down.
		assertEquals(DOUBLE_DOWN, strategy.getAction(SIX_UP, cards(FIVE, SIX)));
		// 2 + 2 + 5 + 2 is also 11, but with four cards it is read from the playing table, so HIT,
		// as checked above.
		assertEquals(HIT, strategy.getAction(SIX_UP, cards(TWO, TWO, FIVE, TWO)));
		// Soft 17 against a six doubles down.
		assertEquals(DOUBLE_DOWN, strategy.getAction(SIX_UP, cards(ACE, SIX)));
		// Soft 1 + 2 + 5 + 10 = 18 with three cards stays, matching the playing soft table.
		assertEquals(STAY, strategy.getAction(SIX_UP, cards(ACE, TWO, FIVE)));
		assertEquals(STAY, strategy.getAction(SIX_UP, cards(KING, TEN)));
		// Soft 26 busts, so the hand is a hard 16 against a ten, which hits.
		assertEquals(HIT, strategy.getAction(card(TEN), cards(ACE, FIVE, KING)));

		List<StartingHand> hands = new ArrayList<>(strategy.getStartingHand().rowKeySet());
		// 91 is 13 × 14 / 2, the unordered two-card hands over 13 types. Each hand has 13 up-card
		// columns.
		assertEquals(91, hands.size());
		assertEquals(91 * 13, strategy.getStartingHand().size());
		assertEquals(SPLIT, strategy.getStartingHand().get(new StartingHand(EIGHT, EIGHT), ACE));
		assertEquals(HIT, strategy.getStartingHand().get(new StartingHand(SIX, TEN), KING));
		// A starting hand equals the same two types in either order, which is why there are only
		// 91 rows.
		assertEquals(new StartingHand(ACE, KING), new StartingHand(KING, ACE));
	}

}
