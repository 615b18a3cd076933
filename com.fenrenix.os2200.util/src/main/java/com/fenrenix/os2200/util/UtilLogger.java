package com.fenrenix.os2200.util;

import org.apache.log4j.Logger;

/**
 * The logger of the util plug-in: a child of the product's logger "com.fenrenix.os2200", so it
 * shares its level and appenders.
 */
public class UtilLogger {

	/**
	 * Static: every caller of getLogger gets this one instance and its settings.
	 */
	private static final Logger LOGGER = Logger.getLogger("com.fenrenix.os2200.util"); //$NON-NLS-1$

	public static Logger getLogger() {
		return LOGGER;
	}
}
