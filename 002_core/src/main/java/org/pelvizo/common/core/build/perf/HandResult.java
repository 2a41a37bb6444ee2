/*
 * The outcome of one settled hand, busts and push included.
 */
package org.pelvizo.common.core.build.perf;

public enum HandResult {

	PLAYER_WIN, DEALER_WIN, PLAYER_BUST, DEALER_BUST, PUSH;

}
