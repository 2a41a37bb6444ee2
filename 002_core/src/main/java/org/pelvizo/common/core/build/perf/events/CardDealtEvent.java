/*
 * Immutable event carrying the one card just dealt; Guava's checkNotNull makes construction throw
 * NullPointerException on a null card.
 */
package org.pelvizo.common.core.build.perf.events;

import com.google.common.base.Preconditions;

import org.pelvizo.common.core.build.perf.Card;

public final class CardDealtEvent {

	private final Card card;

	public CardDealtEvent(Card card) {
		this.card = Preconditions.checkNotNull(card);
	}

	public Card getCard() {
		return card;
	}

}
