// Stand-in for the UDT editor of Fenrenix's plug-in com.fenrenix.os2200.editor (editor id
// com.fenrenix.os2200.editor.UDTEditor): a plain text editor over the element's file.
package com.fenrenix.os2200.editor.editors;

import org.eclipse.ui.editors.text.TextEditor;

public class UDTEditor extends TextEditor {

	public UDTEditor() {
		setDocumentProvider(new UDTEditorDocumentProvider());
	}
}
