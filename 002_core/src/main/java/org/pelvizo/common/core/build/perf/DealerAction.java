/*
 * The dealer's move each turn, as HitSoft17 returns it.
 */
package org.pelvizo.common.core.build.perf;

public enum DealerAction {

	HIT, STAY;

}
