package org.pelvizo.common.core.ojb.parse.model;

/**
 * The locking isolation level of a repository or of one class.
 */
public enum IsolationLevel {
	READ_UNCOMMITTED, READ_COMMITTED, REPEATABLE_READ, SERIALIZABLE, OPTIMISTIC, NONE;
}
