/*
 * Fixed-rule player that keeps no state: it stays on hard 17 or more or soft 19 or more, doubles
 * down on hard 10 or 11 depending on the dealer's up card, and otherwise hits.
 */
package org.pelvizo.common.core.build.performance.test;

import static org.pelvizo.common.core.build.perf.PlayerAction.DOUBLE_DOWN;
import static org.pelvizo.common.core.build.perf.PlayerAction.HIT;
import static org.pelvizo.common.core.build.perf.PlayerAction.STAY;

import java.util.List;

import org.pelvizo.common.core.build.perf.Card;
import org.pelvizo.common.core.build.perf.Cards;
import org.pelvizo.common.core.build.perf.PlayerAction;
import org.pelvizo.common.core.build.perf.PlayerStrategy;

public final class DumbPlayer implements PlayerStrategy {

	@Override
	public PlayerAction getAction(Card dealerUpCard, List<Card> playerCards) {
		int hardValue = Cards.getBlackJackHardValue(playerCards);
		if (hardValue >= 17) {
			return STAY;
		}

		int softValue = Cards.getBlackJackSoftValue(playerCards);
		if (softValue >= 19) {
			return STAY;
		}

		int dealerValue = dealerUpCard.getType().getValue();
		// Hard 10 doubles unless the dealer card's value is 10 or 1, and hard 11 doubles unless it
		// is 1; for example hard 11 against a value of 10 doubles, while hard 10 against it falls
		// through to HIT.
		if (hardValue == 10 && dealerValue != 10 && dealerValue != 1) {
			return DOUBLE_DOWN;
		} else if (hardValue == 11 && dealerValue != 1) {
			return DOUBLE_DOWN;
		} else {
			return HIT;
		}

	}

}
