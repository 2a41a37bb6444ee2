package org.pelvizo.common.core.build.perf;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * The dealer's cards; the first one is the up card.
 */
public final class DealerHand {

	private final List<Card> cards = Lists.newArrayList();

	public List<Card> getCards() {
		return cards;
	}

}
