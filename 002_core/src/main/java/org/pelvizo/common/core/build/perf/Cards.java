package org.pelvizo.common.core.build.perf;

import java.util.List;

/**
 * Blackjack values of a hand.
 */
public final class Cards {

	private Cards() {
	}

	/**
	 * Every ace counts 1.
	 */
	public static int getBlackJackHardValue(List<Card> cards) {
		int value = 0;
		for (Card card : cards) {
			value += card.getType().getValue();
		}
		return value;
	}

	/**
	 * One ace counts 11 where the hand holds one (the value may pass 21), e.g. A,6 gives 17 and
	 * A,6,K gives 27.
	 */
	public static int getBlackJackSoftValue(List<Card> cards) {
		int hard = getBlackJackHardValue(cards);
		for (Card card : cards) {
			if (card.getType() == CardType.ACE) {
				return hard + 10;
			}
		}
		return hard;
	}

	/**
	 * The soft value unless that busts, else the hard value.
	 */
	public static int getBlackJackBestValue(List<Card> cards) {
		int soft = getBlackJackSoftValue(cards);
		return soft > 21 ? getBlackJackHardValue(cards) : soft;
	}

	public static boolean isBlackJackBusted(List<Card> cards) {
		return getBlackJackBestValue(cards) > 21;
	}

}
