/*
 * Shoe builds a fresh Deck for each deck it holds and copies these cards into its own list before
 * shuffling.
 */
package org.pelvizo.common.core.build.perf;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * One unshuffled deck of 52 cards, suit by suit.
 */
public final class Deck {

	private final List<Card> cards;

	private Deck(List<Card> cards) {
		this.cards = cards;
	}

	public static Deck build() {
		// The outer loop is the suit, so the order runs from CLUBS ACE first to SPADES KING last.
		ImmutableList.Builder<Card> cards = ImmutableList.builder();
		for (CardSuit suit : CardSuit.values()) {
			for (CardType type : CardType.values()) {
				cards.add(Card.build(type, suit));
			}
		}
		return new Deck(cards.build());
	}

	public List<Card> getCards() {
		return cards;
	}

}
