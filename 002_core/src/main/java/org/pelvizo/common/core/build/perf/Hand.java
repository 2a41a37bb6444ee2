/*
 * A player's wager made through a ValidatingBuilder; the card list starts empty, stays mutable and
 * is filled through getCards.
 */
package org.pelvizo.common.core.build.perf;

import com.google.common.collect.Lists;

import java.util.List;

import org.pelvizo.common.core.build.ValidatingBuilder;
import org.pelvizo.common.util.base.Precondition;

/**
 * A player's hand: the wager and the cards dealt to it, which the table adds to.
 */
public final class Hand {

	private final Player player;
	private final int wager;
	private final List<Card> cards = Lists.newArrayList();

	private Hand(Builder builder) {
		// A builder that never had withPlayer called fails here, before validate runs; the wager
		// is taken as given and is zero when withWager is skipped.
		this.player = Precondition.checkNotNull(builder.player, "player");
		this.wager = builder.wager;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder extends ValidatingBuilder<Hand> {

		private Player player;
		private int wager;

		public Builder withPlayer(Player player) {
			this.player = player;
			return this;
		}

		public Builder withWager(int wager) {
			this.wager = wager;
			return this;
		}

		@Override
		public Hand build() {
			// Hand carries no IdiotProofImmutable mark, so validate only checks the instance
			// against null and returns it, and the non-final fields pass.
			return validate(new Hand(this));
		}
	}

	public List<Card> getCards() {
		return cards;
	}

	public int getWager() {
		return wager;
	}

}
