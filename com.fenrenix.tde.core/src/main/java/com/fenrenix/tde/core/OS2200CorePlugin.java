package com.fenrenix.tde.core;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

import com.fenrenix.logging.core.PluginLogManager;

/**
 * The activator of the TDE core plug-in: owns the plug-in's log4j log manager
 * (configured from logger.properties at the plug-in's root) and its logger.
 */
public class OS2200CorePlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.fenrenix.tde.core"; //$NON-NLS-1$

	/** The logger of the whole product, "com.fenrenix.os2200". */
	public static Logger logger = Logger.getLogger("com.fenrenix.os2200"); //$NON-NLS-1$

	public static IWorkbench myWorkbench;

	private static OS2200CorePlugin plugin;

	private PluginLogManager logManager;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		logManager = new PluginLogManager(this, getBundle().getEntry("logger.properties")); //$NON-NLS-1$
		logger = logManager.getLogger("com.fenrenix.os2200"); //$NON-NLS-1$
		if (PlatformUI.isWorkbenchRunning()) {
			myWorkbench = PlatformUI.getWorkbench();
		}
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static OS2200CorePlugin getPlugin() {
		return plugin;
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	public PluginLogManager getPluginLogManager() {
		return logManager;
	}
}
