/*
 * Saves a copy of the plugin's log file to a location the user picks. execute opens a native save
 * dialog on the UI thread and passes the chosen path to performSave. performSave copies a log file
 * whose path comes from a message resource and is resolved against the workspace root's location
 * on disk. A failed copy is logged and reported in an error dialog parented to the shell stored
 * during execute.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.FileCopy;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.IOException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class SaveLogHandler extends AbstractHandler {
	/**
	 * Set inside the syncExec runnable and later read by performSave for its error dialog.
	 */
	private Shell shell;

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		OS2200CorePlugin.logger.debug("Inside execute method");

		final Display display = Display.getDefault();
		display.syncExec(new Runnable() {

			@Override
			public void run() {
				shell = display.getActiveShell();

				FileDialog dialog = new FileDialog(shell, SWT.SAVE);

				// The first entry shows .txt and .log files together under one filter, and the
				// second shows every file.
				String[] fileExtn = new String[] { "*.txt;*.log", "*.*" };
				dialog.setFileName("Eclipse_2200_Log.txt");
				dialog.setFilterExtensions(fileExtn);
				// open returns null when the user cancels, in which case nothing is copied.
				String select = dialog.open();
				if (select != null) {
					// Joined with a forward slash, so filter path "C:\logs" and file name
					// "Eclipse_2200_Log.txt" give "C:\logs/Eclipse_2200_Log.txt".
					String savePath = dialog.getFilterPath() + "/"
							+ dialog.getFileName();

					performSave(savePath);
				}
			}
		});
		return null;
	}

	protected void performSave(String savePath) {
		OS2200CorePlugin.logger.debug("Inside perform save method");

		IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace()
				.getRoot();

		String sourcePath = myWorkspaceRoot.getLocation().append(
				new Path(Messages
						.getString("MailLogInfoHandler.logfile.sourcepath")))
				.toString();

		try {
			FileCopy.copy(sourcePath, savePath);
		} catch (IOException io) {
			OS2200CorePlugin.logger.error("File can not be Copied:"
					+ io.getMessage());
			// The status carries the exception's message as its detail, shown beneath the
			// localized text in the error dialog.
			Status status = new Status(IStatus.ERROR,
					Messages.getString("SaveLogHandler_0"), IStatus.OK,
					io.getMessage(), null);

			ErrorDialog.openError(shell, Messages.getString("msg.save.log.error"),
					Messages.getString("msg.file.cannot.copy"), status);
		}

	}
}
