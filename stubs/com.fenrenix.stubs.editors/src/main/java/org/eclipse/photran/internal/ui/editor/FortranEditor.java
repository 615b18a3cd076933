// Stand-in for Photran's Fortran editor (org.eclipse.photran.ui, editor id org.eclipse.photran.ui.FortranEditor):
// a plain text editor over the file.
package org.eclipse.photran.internal.ui.editor;

import org.eclipse.ui.editors.text.TextEditor;

public class FortranEditor extends TextEditor {
}
