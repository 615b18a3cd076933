// Stand-in for CDT's C/C++ editor (org.eclipse.cdt.ui, editor id org.eclipse.cdt.ui.editor.CEditor):
// a plain text editor over the file.
package org.eclipse.cdt.internal.ui.editor;

import org.eclipse.ui.editors.text.TextEditor;

public class CEditor extends TextEditor {
}
