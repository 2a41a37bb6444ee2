/*
 * The four suits; Deck builds one card per type in each.
 */
package org.pelvizo.common.core.build.perf;

public enum CardSuit {

	CLUBS, DIAMONDS, HEARTS, SPADES;

}
