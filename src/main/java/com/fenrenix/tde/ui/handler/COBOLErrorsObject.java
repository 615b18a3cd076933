/*
 * Ties an editor part and its input to either a java.io.File or a workspace IFile, tagged with an
 * OpenEditorTypes value. Both constructors pass all four values straight to OS2200SearchObject and
 * differ only in the kind of file.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.ui.actions.OS2200SearchObject;
import com.fenrenix.tde.ui.views.COBOLErrorsView.OpenEditorTypes;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

/**
 * The COBOL file whose rule violations the COBOL errors view shows, with its editor.
 */
public class COBOLErrorsObject extends OS2200SearchObject<OpenEditorTypes> {

	public COBOLErrorsObject(IEditorPart ediPart, IEditorInput ediInput, File file, OpenEditorTypes editorType) {
		super(ediPart, ediInput, file, editorType);
	}

	public COBOLErrorsObject(IEditorPart ediPart, IEditorInput ediInput, IFile ifile, OpenEditorTypes editorType) {
		super(ediPart, ediInput, ifile, editorType);
	}
}
