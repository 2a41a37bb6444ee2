package org.pelvizo.common.core.build.perf;

/**
 * The spot on the table where a player's hand is bet.
 */
public final class BettingCircle {

	private Hand hand;

	public void setHand(Hand hand) {
		this.hand = hand;
	}

}
