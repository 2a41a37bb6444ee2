package org.pelvizo.common.core.build.perf;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.pelvizo.common.util.base.Precondition;

/**
 * Several decks shuffled together. When the last card is gone, a fresh set of decks is shuffled
 * up, so the shoe never runs out.
 */
public final class Shoe {

	private final int decks;
	private Iterator<Card> cards;

	public Shoe(int decks) {
		this.decks = Precondition.checkMin(decks, 1, "decks");
		shuffleUp();
	}

	public Card next() {
		if (!cards.hasNext()) {
			shuffleUp();
		}
		return cards.next();
	}

	private void shuffleUp() {
		List<Card> list = Lists.newArrayList();
		for (int i = 0; i < decks; i++) {
			list.addAll(Deck.build().getCards());
		}
		Collections.shuffle(list);
		this.cards = list.iterator();
	}

}
