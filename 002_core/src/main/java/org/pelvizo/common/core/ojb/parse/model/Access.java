package org.pelvizo.common.core.ojb.parse.model;

/**
 * How a field is persisted: the access attribute of a field-descriptor.
 */
public enum Access {
	READONLY, READWRITE, ANONYMOUS;
}
