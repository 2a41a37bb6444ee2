package org.pelvizo.common.core.ojb.parse.model;

/**
 * The order of a collection or of one of its orderby columns.
 */
public enum Sort {
	ASC, DESC;
}
