/*
 * The moves a player strategy returns, mapped from chart letters.
 */
package org.pelvizo.common.core.build.perf;

public enum PlayerAction {

	HIT, STAY, DOUBLE_DOWN, SPLIT;

}
