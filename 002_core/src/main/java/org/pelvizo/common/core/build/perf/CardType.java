package org.pelvizo.common.core.build.perf;

/**
 * The thirteen card types in declaration order ACE..KING. The value is the blackjack value with
 * an ace counted as 1.
 */
public enum CardType {

	ACE(1), TWO(2), THREE(3), FOUR(4), FIVE(5), SIX(6), SEVEN(7), EIGHT(8), NINE(9), TEN(10), JACK(10), QUEEN(10), KING(10);

	private final int value;

	private CardType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
