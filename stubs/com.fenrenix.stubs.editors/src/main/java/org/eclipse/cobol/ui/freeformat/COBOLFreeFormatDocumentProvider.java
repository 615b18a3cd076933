// Stand-in for the COBOL IDE's document provider (org.eclipse.cobol.ui.freeformat) as extended by Fenrenix:
// a text file provider for workspace files and for the cache files of OS2200FileEditorInput.
package org.eclipse.cobol.ui.freeformat;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;

public class COBOLFreeFormatDocumentProvider extends TextFileDocumentProvider {

	/**
	 * Reloads the document of the input from its file.
	 */
	public void handleElementContentChanged1(OS2200FileEditorInput input) {
		try {
			resetDocument(input);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}
}
