package org.pelvizo.common.devops.ci.model;

/**
 * Defines the jenkins backups we will make
 */
public enum BackupMode {
	MIN,
	THIN,
	FULL
}
