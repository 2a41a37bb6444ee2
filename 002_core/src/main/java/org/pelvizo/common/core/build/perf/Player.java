/*
 * Pairs a required strategy that picks the player's actions with a bankroll that is zero until
 * setBankroll.
 */
package org.pelvizo.common.core.build.perf;

import org.pelvizo.common.util.base.Precondition;

public final class Player {

	private final PlayerStrategy strategy;
	private int bankroll;

	public Player(PlayerStrategy strategy) {
		this.strategy = Precondition.checkNotNull(strategy, "strategy");
	}

	public PlayerStrategy getStrategy() {
		return strategy;
	}

	public void setBankroll(int bankroll) {
		this.bankroll = bankroll;
	}

}
