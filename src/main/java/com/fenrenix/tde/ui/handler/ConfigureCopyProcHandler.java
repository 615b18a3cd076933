package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.ui.actions.ListCopyProcProjectDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Opens the dialog that configures the COBOL copy-procs of a host connection.
 */
public class ConfigureCopyProcHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		new ListCopyProcProjectDialog(HandlerUtil.getActiveShell(event)).open();
		return null;
	}
}
