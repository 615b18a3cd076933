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
		// the dialog's JAXBContext (CopyProc.xml) loads the JAXB runtime through the context class
		// loader: this bundle's, which imports it (jaxb.properties names its factory)
		Thread thread = Thread.currentThread();
		ClassLoader loader = thread.getContextClassLoader();
		thread.setContextClassLoader(ListCopyProcProjectDialog.class.getClassLoader());
		ListCopyProcProjectDialog dialog;
		try {
			dialog = new ListCopyProcProjectDialog(HandlerUtil.getActiveWorkbenchWindow(event).getShell());
		} finally {
			thread.setContextClassLoader(loader);
		}
		dialog.open();
		return null;
	}
}
