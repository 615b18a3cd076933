/*
 * Saves the active editor's contents to the local disk and reopens the result.
 * SaveToLocalDiskUtils.performSaveAs does the saving and reports success. Only on success is the
 * editor closed without a save prompt, and SaveToLocalDiskUtils.OpenAction then opens
 * SaveToLocalDiskUtils.dFile. A window and page with no active editor produce an error dialog,
 * while a missing window or page ends the command silently.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class SaveToLocalDiskHandler extends AbstractHandler {

	private Shell shell;

	private File dFile = null;

	private final String FILE_FILTER = "*.*";

	private final String BK_SLASH = "\\";

	private final String CR = "\r";

	private final String NEW_LINE = "\n";

	private final String CR_NL = "\r\n";

	public Object execute(ExecutionEvent event) throws ExecutionException {
		OS2200CorePlugin.logger.debug("Inside execute of save as to local");

		IWorkbench iw = PlatformUI.getWorkbench();

		IWorkbenchWindow iworkbenchWindow = iw.getActiveWorkbenchWindow();
		if (iworkbenchWindow != null) {
			IWorkbenchPage page = iworkbenchWindow.getActivePage();
			if (page != null) {
				IEditorPart editorPart = page.getActiveEditor();
				if (editorPart != null) {
					if (SaveToLocalDiskUtils.performSaveAs(editorPart)) {
						// Passing false closes without prompting to save. A false result means the
						// close did not happen, and then nothing is reopened.
						if (page.closeEditor(editorPart, false)) {
							// Reads the static dFile of SaveToLocalDiskUtils, not this handler's
							// own dFile field.
							SaveToLocalDiskUtils.OpenAction(
									SaveToLocalDiskUtils.dFile, editorPart);
						}
					}
				} else {
					MessageDialog
							.openError(Display.getDefault().getActiveShell(),
									Messages.getString("msg.error"),
									Messages.getString("NoActiveEditor"));
				}
			}
		}
		return null;
	}

}
