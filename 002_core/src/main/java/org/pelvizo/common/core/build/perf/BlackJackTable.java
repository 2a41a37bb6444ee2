package org.pelvizo.common.core.build.perf;

/**
 * One betting circle dealt from a six deck shoe.
 */
public final class BlackJackTable {

	private static final int DECKS = 6;

	private final BettingCircle bettingCircle = new BettingCircle();
	private final Shoe shoe = new Shoe(DECKS);

	public BettingCircle getBettingCircle() {
		return bettingCircle;
	}

	public Shoe getShoe() {
		return shoe;
	}

}
