/*
 * Contract for a card counter: adjustCount takes each dealt-card event in turn, and reset clears
 * the count.
 */
package org.pelvizo.common.core.build.performance.test;

import org.pelvizo.common.core.build.perf.events.CardDealtEvent;

public interface CountingStrategy {

	void adjustCount(CardDealtEvent event);

	void reset();

}
