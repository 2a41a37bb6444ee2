/*
 * Immutable event pairing a table with its shoe; neither argument is checked, so either getter
 * returns null if it was constructed with null.
 */
package org.pelvizo.common.core.build.perf.events;

import org.pelvizo.common.core.build.perf.BlackJackTable;
import org.pelvizo.common.core.build.perf.Shoe;

public final class ShuffleUpEvent {

	private final BlackJackTable table;
	private final Shoe shoe;

	public ShuffleUpEvent(BlackJackTable table, Shoe shoe) {
		super();
		this.table = table;
		this.shoe = shoe;
	}

	public BlackJackTable getTable() {
		return table;
	}

	public Shoe getShoe() {
		return shoe;
	}

}
