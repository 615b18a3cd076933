/*
 * Stand-in for the maker's com.fenrenix.logging.core plug-in (not available): a log4j 1.2
 * log manager for one plug-in, configured from a log4j properties file, whose appender
 * A1 writes to the plug-in's state location (log.txt).
 */
package com.fenrenix.logging.core;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.core.runtime.Plugin;

public class PluginLogManager {

	public PluginLogManager(Plugin plugin, URL properties) {
		Properties props = new Properties();
		if (properties != null) {
			try (InputStream in = properties.openStream()) {
				props.load(in);
			} catch (Exception e) {
				// an unreadable configuration leaves log4j unconfigured
			}
		}
		props.setProperty("log.dir", plugin.getStateLocation().toOSString()); //$NON-NLS-1$
		System.setProperty("log.dir", plugin.getStateLocation().toOSString()); //$NON-NLS-1$
		PropertyConfigurator.configure(props);
	}

	public Logger getLogger(String name) {
		return LogManager.getLogger(name);
	}
}
