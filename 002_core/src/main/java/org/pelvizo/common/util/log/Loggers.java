package org.pelvizo.common.util.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Loggers {

	private Loggers() {
	}

	/**
	 * The logger of the class that calls this method.
	 */
	public static Logger newLogger() {
		return LoggerFactory.getLogger(new Throwable().getStackTrace()[1].getClassName());
	}

}
