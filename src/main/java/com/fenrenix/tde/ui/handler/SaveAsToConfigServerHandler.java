package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.ui.actions.SaveAsToConfigServerDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Opens the dialog that saves the active editor to a configured OS 2200 server.
 */
public class SaveAsToConfigServerHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		new SaveAsToConfigServerDialog(HandlerUtil.getActiveShell(event)).open();
		return null;
	}
}
