package org.pelvizo.common.core.ojb.parse.model;

/**
 * What is stored or deleted with an object along a reference or collection: the auto-update and
 * auto-delete attributes.
 */
public enum AutomaticBehavior {
	NONE, LINK, OBJECT, TRUE, FALSE;
}
