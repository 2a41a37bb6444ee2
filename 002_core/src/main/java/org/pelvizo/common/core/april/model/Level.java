/*
 * Four level constants numbered zero to three in declaration order; Level.MAIN never equals
 * Area.MAIN.
 */
package org.pelvizo.common.core.april.model;

public enum Level {

	RINGOFHONOR, TERRACE, CLUB, MAIN;

}
