/*
 * Models a creature only by the sound it makes, and Cage holds one as its beast.
 */
package org.pelvizo.common.core.json.polymorphic;

public interface Animal {

	String getSound();

}
