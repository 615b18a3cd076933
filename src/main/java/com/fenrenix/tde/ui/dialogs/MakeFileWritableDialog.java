package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Offers to reopen a file shown in a read-only editor in its writable editor
 * when the user types into the read-only editor.
 */
public class MakeFileWritableDialog {

	/**
	 * On a key that would edit the text (a character typed without Ctrl or Alt), asks whether
	 * the file of the active read-only editor is to be made writable and, if so, reopens it
	 * in the given editor at the same offset. Files that cannot be written are left alone.
	 * 
	 * @param e the key event of the read-only editor
	 * @param page the page of the read-only editor
	 * @param editorId id of the writable editor
	 */
	public static void makeFileWritable(KeyEvent e, final IWorkbenchPage page, final String editorId) {
		final IEditorPart part = page.getActiveEditor();
		if (e.character == 0 || (e.stateMask & (SWT.CTRL | SWT.ALT | SWT.COMMAND)) != 0 || !(part instanceof ITextEditor))
			return;
		final IEditorInput input = part.getEditorInput();
		String filePath = input.getName();
		File file = null;
		if (input instanceof IFileEditorInput) {
			IFile iFile = ((IFileEditorInput) input).getFile();
			filePath = iFile.getFullPath().toOSString();
			file = iFile.getLocation().toFile();
		} else if (input instanceof OS2200FileEditorInput) {
			file = ((OS2200FileEditorInput) input).getFile();
			filePath = file.getPath();
		}
		if ((file != null && !file.canWrite()) || !MessageDialog.openConfirm(part.getSite().getShell(),
				Messages.getString("make.file.writable"), Messages.getString("make.file.writable.confirm", filePath))) //$NON-NLS-1$ //$NON-NLS-2$
			return;
		final int offset = ((ITextSelection) ((ITextEditor) part).getSelectionProvider().getSelection()).getOffset();
		// reopen after the key event of the closed editor is over
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				page.closeEditor(part, false);
				try {
					IEditorPart editor = page.openEditor(input, editorId, true,
							IWorkbenchPage.MATCH_ID | IWorkbenchPage.MATCH_INPUT);
					if (editor instanceof ITextEditor)
						((ITextEditor) editor).selectAndReveal(offset, 0);
				} catch (PartInitException ex) {
					OS2200CorePlugin.logger.error(ex.getMessage(), ex);
				}
			}
		});
	}
}
