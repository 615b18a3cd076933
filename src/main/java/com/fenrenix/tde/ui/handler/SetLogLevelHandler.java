/*
 * Opens the Set Log Level dialog preset to the threshold of the A1 appender on the
 * com.fenrenix.os2200 logger of the core plug-in's log manager; the handler only reads that
 * threshold.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.apache.log4j.AppenderSkeleton;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Opens the Set Log Level dialog on the current threshold of the plug-in log.
 */
public class SetLogLevelHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		AppenderSkeleton appender = (AppenderSkeleton) OS2200CorePlugin.getPlugin().getPluginLogManager()
				.getLogger("com.fenrenix.os2200").getAppender("A1"); //$NON-NLS-1$ //$NON-NLS-2$
		SetLogLevelDialog dialog = new SetLogLevelDialog(HandlerUtil.getActiveShell(event));
		// getThreshold is declared on AppenderSkeleton, hence the cast above; String.valueOf
		// passes the level to the dialog as text.
		dialog.setRecentLogLevel(String.valueOf(appender.getThreshold()));
		dialog.open();
		return null;
	}
}
