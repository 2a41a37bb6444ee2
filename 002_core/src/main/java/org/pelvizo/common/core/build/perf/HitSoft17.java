package org.pelvizo.common.core.build.perf;

import java.util.List;

/**
 * The dealer hits below 17 and on soft 17 (an ace counted as 11, e.g. A,6), and stays otherwise.
 */
public final class HitSoft17 implements DealerStrategy {

	@Override
	public DealerAction getAction(List<Card> dealerCards) {
		int best = Cards.getBlackJackBestValue(dealerCards);
		boolean soft17 = best == 17 && Cards.getBlackJackHardValue(dealerCards) == 7;
		return best < 17 || soft17 ? DealerAction.HIT : DealerAction.STAY;
	}

}
