/*
 * Chooses a move from the dealer's up card and the player's cards.
 */
package org.pelvizo.common.core.build.perf;

import java.util.List;

public interface PlayerStrategy {

	PlayerAction getAction(Card dealerUpCard, List<Card> playerCards);

}
