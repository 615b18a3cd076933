// Stand-in for the PLUS editor of Fenrenix's plug-in com.fenrenix.tde.plus.editor (editor id
// com.fenrenix.tde.plus.editor.PlusEditor): a plain text editor over the element's file.
package com.fenrenix.tde.plus.editor;

import org.eclipse.ui.editors.text.TextEditor;

public class PlusEditor extends TextEditor {

	public PlusEditor() {
		setDocumentProvider(new PlusEditorDocumentProvider());
	}
}
