// Stand-in for the document provider of Fenrenix's UDT editor (com.fenrenix.os2200.editor): a text file
// provider for workspace files and for the cache files of OS2200FileEditorInput.
package com.fenrenix.os2200.editor.editors;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;

import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;

public class UDTEditorDocumentProvider extends TextFileDocumentProvider {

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

	/**
	 * Tells whether the text of a document of this provider holds NUL characters.
	 */
	public boolean isReadOnlyEditorWithNULChars() {
		for (Iterator<Object> it = getConnectedElementsIterator(); it.hasNext();) {
			if (getDocument(it.next()).get().indexOf('\0') >= 0)
				return true;
		}
		return false;
	}
}
