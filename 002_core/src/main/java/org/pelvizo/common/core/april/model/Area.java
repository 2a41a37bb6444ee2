/*
 * Six fixed area constants, ordered by declaration, with END at ordinal zero.
 */
package org.pelvizo.common.core.april.model;

public enum Area {

	END, GOALLINE, CORNER, SIDELINE,

	MAIN, PREMIER;

}
