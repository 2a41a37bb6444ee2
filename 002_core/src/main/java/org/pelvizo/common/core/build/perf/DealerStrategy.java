/*
 * Picks the dealer's next action from all the dealer's cards so far.
 */
package org.pelvizo.common.core.build.perf;

import java.util.List;

public interface DealerStrategy {

	DealerAction getAction(List<Card> dealerCards);

}
