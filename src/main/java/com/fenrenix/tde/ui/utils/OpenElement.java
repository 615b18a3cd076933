package com.fenrenix.tde.ui.utils;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Finds out whether an editor is still open.
 */
public class OpenElement {

	/**
	 * Activates the editor if it is still open in the page.
	 * @return true if the editor is open
	 */
	public static boolean isElementOpen(IEditorPart editorPart, IWorkbenchPage page) {
		for (IEditorReference editor : page.getEditorReferences()) {
			if (editorPart != null && editor.getEditor(true) == editorPart) {
				page.activate(editorPart);
				return true;
			}
		}
		return false;
	}
}
