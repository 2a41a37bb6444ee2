package org.pelvizo.common.core.build.performance.test;

import com.google.common.base.Preconditions;
import com.google.common.eventbus.Subscribe;

import org.pelvizo.common.core.build.perf.Card;
import org.pelvizo.common.core.build.perf.events.CardDealtEvent;
import org.pelvizo.common.util.base.Exceptions;
import org.pelvizo.common.util.base.Precondition;

/**
 * <p>Implements the Hi-Lo counting strategy</p>
 * 
 * <ul>
 * 	<li>Cards valued at +1: 2,3,4,5,6</li>
 * 	<li>Cards valued at  0: 7,8,9</li>
 * 	<li>Cards valued at -1: 10,J,Q,K,A</li>
 * </ul>
 * 
 */
public final class BasicHiLoCountingStrategy implements CountingStrategy {

	/**
	 * Number of 52 card decks in the shoe
	 */
	private final int decks;

	/**
	 * Number of cards dealt from the shoe
	 */
	private int cardsDealt;

	/**
	 * <p>Provides a count in units which increase as low cards are played and decreases as high cards are played</p>
	 * 
	 * <ul>
	 * 	<li>A count greater than zero means that high cards are mostly out of the shoe and the remaining cards favor the player slightly</li>
	 * 	<li>A count less than zero means that there are mostly high cards remaining in the shoe and the remaining cards favor the dealer slightly
	 * </ul>
	 */
	private int runningCount;

	/**
	 * <p>The running count per deck remaining in the shoe</p>
	 * 
	 * <p>This figure reflects the player's advantage</p>
	 * 
	 * <ul>
	 * 	<li>A True count of +2 or more is considered favorable for the player</li>
	 * 	<li>A True count of -2 or less is considered unfavorable for the player</li>
	 * </ul>
	 */
	private double trueCount;

	/**
	 * Remaining decks left in the shoe
	 */
	private double decksRemaining;

	/**
	 * At least one deck is required; 52 times decks is the card limit enforced in adjustCount.
	 */
	public BasicHiLoCountingStrategy(int decks) {
		this.decks = Precondition.checkMin(decks, 1, "decks");
	}

	/**
	 * Returns every derived figure to its state before the first card, so the same instance can
	 * follow a fresh shoe.
	 */
	@Override
	public void reset() {
		cardsDealt = 0;
		runningCount = 0;
		trueCount = 0.0;
		decksRemaining = 0.0;
	}

	/**
	 * Called once per dealt card, either by an EventBus this object is registered with or directly
	 * as in the tests.
	 */
	@Subscribe
	@Override
	public void adjustCount(CardDealtEvent event) {
		cardsDealt++;
		// The check runs after the increment, so the card past the limit (the 53rd on one deck)
		// throws and cardsDealt stays incremented.
		Preconditions.checkState(cardsDealt <= (decks * 52), "cards dealt [%s] exceeds total cards in shoe [%s]", cardsDealt, (decks * 52));
		runningCount += getCardValue(event.getCard());
		// Deck fractions are recomputed from cardsDealt each time. Example: 1 deck, 26 cards
		// dealt, running count +2 gives decksDealt 0.5, decksRemaining 0.5 and trueCount 4.0. Once
		// the last card is dealt no deck remains, and the true count is 0.
		double decksDealt = cardsDealt * 1.0 / 52.0;
		decksRemaining = decks - decksDealt;
		trueCount = decksRemaining > 0 ? runningCount / decksRemaining : 0.0;
	}

	/**
	 * <p>Returns the value of a card</p>
	 * 
	 * <ul>
	 * 	<li>Cards valued at  0: 7,8,9</li>
	 * 	<li>Cards valued at -1: 10,J,Q,K,A</li>
	 * 	<li>Cards valued at +1: 2,3,4,5,6</li>
	 * </ul>
	 */
	private static int getCardValue(Card card) {
		// Every card type must appear below; a type with no case reaches default and throws
		// IllegalStateException.
		switch (card.getType()) {
		case ACE:
		case TEN:
		case JACK:
		case QUEEN:
		case KING:
			return -1;
		case TWO:
		case THREE:
		case FOUR:
		case FIVE:
		case SIX:
			return 1;
		case SEVEN:
		case EIGHT:
		case NINE:
			return 0;
		default:
			throw Exceptions.illegalState("unknown card type %s", card.getType());
		}
	}

	public int getRunningCount() {
		return runningCount;
	}

	public double getTrueCount() {
		return trueCount;
	}

	public int getDecks() {
		return decks;
	}

	public int getCardsDealt() {
		return cardsDealt;
	}

	public double getDecksRemaining() {
		return decksRemaining;
	}
}
