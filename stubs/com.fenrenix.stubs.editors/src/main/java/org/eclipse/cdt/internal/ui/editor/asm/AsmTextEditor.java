// Stand-in for CDT's assembly editor (org.eclipse.cdt.ui, editor id org.eclipse.cdt.ui.editor.asm.AsmEditor):
// a plain text editor over the file.
package org.eclipse.cdt.internal.ui.editor.asm;

import org.eclipse.ui.editors.text.TextEditor;

public class AsmTextEditor extends TextEditor {
}
