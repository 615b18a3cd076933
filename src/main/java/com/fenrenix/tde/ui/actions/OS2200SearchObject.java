/*
 * Pairs a search hit's editor part and input with its source, a plain file or a workspace file,
 * plus an enum value that tells how to reopen it. The enum type is a parameter, so search results
 * and COBOL errors share this one holder.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200FileEditorInput;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

/**
 * The file a search result came from, with the editor it is (or was) open in and how it is
 * reopened: OS2200SearchUI.OpenEditorType for search results, COBOLErrorsView.OpenEditorTypes for
 * COBOL errors.
 */
public class OS2200SearchObject<T extends Enum<T>> {

	private final IEditorPart ediPart;
	private final IEditorInput ediInput;
	private final File file;
	private final IFile ifile;
	private final T editorType;

	public OS2200SearchObject(IEditorPart ediPart, IEditorInput ediInput, File file, T editorType) {
		this(ediPart, ediInput, file, null, editorType);
	}

	public OS2200SearchObject(IEditorPart ediPart, IEditorInput ediInput, IFile ifile, T editorType) {
		this(ediPart, ediInput, null, ifile, editorType);
	}

	/**
	 * The public constructors pass null for the source they do not take, so at most one of file
	 * and ifile is non-null.
	 */
	private OS2200SearchObject(IEditorPart ediPart, IEditorInput ediInput, File file, IFile ifile, T editorType) {
		this.ediPart = ediPart;
		this.ediInput = ediInput;
		this.file = file;
		this.ifile = ifile;
		this.editorType = editorType;
	}

	public IEditorPart getEdiPart() {
		return ediPart;
	}

	public IEditorInput getEdiInput() {
		return ediInput;
	}

	/**
	 * Returns null when the input is another kind of editor input, or is null.
	 */
	public OS2200FileEditorInput getOS2200fileEdInput() {
		return ediInput instanceof OS2200FileEditorInput ? (OS2200FileEditorInput) ediInput : null;
	}

	public File getFile() {
		return file;
	}

	public IFile getIfile() {
		return ifile;
	}

	public T getEditorType() {
		return editorType;
	}
}
