/*
 * Reads the selection of the active editor through RetrieveSelectionForFieldSize and passes it to
 * ProcessSelectionForFieldSize. It turns each result row into one line of text and shows all lines
 * in one information dialog. When no selection is retrieved, only the retriever's status text is
 * shown.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.utils.ProcessSelectionForFieldSize;
import com.fenrenix.tde.ui.utils.RetrieveSelectionForFieldSize;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Shows the offsets and sizes, in bytes, of the COBOL data descriptions selected in the
 * active COBOL or UDT editor.
 */
public class FieldSizeHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String title = Messages.getString("FieldSizeDialog.1"); //$NON-NLS-1$
		RetrieveSelectionForFieldSize retrieve = new RetrieveSelectionForFieldSize();
		String selection = retrieve.getSelection();
		StringBuilder text = new StringBuilder();
		// A null selection skips processing, and the retriever's stat text becomes the whole
		// message.
		if (selection == null) {
			text.append(retrieve.stat);
		} else {
			ProcessSelectionForFieldSize process = new ProcessSelectionForFieldSize();
			for (String[] row : process.processSelection(selection, 1)) {
				if (row[1] != null) {
					// Rows without a second value are dropped. A present first value is trimmed
					// and followed by two spaces, so {" 05 A ", "4"} becomes "05 A  4".
					text.append(row[0] == null ? "" : row[0].trim() + "  ").append(row[1]).append('\n'); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			text.append(process.stat);
		}
		// When there are no rows and an empty status, no dialog opens at all.
		if (text.length() > 0) {
			MessageDialog.openInformation(HandlerUtil.getActiveShell(event), title, text.toString());
		}
		return null;
	}
}
