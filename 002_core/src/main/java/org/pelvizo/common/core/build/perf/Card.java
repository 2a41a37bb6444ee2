/*
 * An immutable card holding one type and one suit, both checked against null when built; only
 * getType is exposed, which the strategies and value sums read.
 */
package org.pelvizo.common.core.build.perf;

import org.pelvizo.common.util.base.Precondition;

public final class Card {

	private final CardType type;
	private final CardSuit suit;

	private Card(CardType type, CardSuit suit) {
		this.type = Precondition.checkNotNull(type, "type");
		this.suit = Precondition.checkNotNull(suit, "suit");
	}

	public static Card build(CardType type, CardSuit suit) {
		return new Card(type, suit);
	}

	public CardType getType() {
		return type;
	}

}
