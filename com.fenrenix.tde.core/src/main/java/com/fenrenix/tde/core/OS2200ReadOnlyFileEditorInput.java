package com.fenrenix.tde.core;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.part.FileEditorInput;

/**
 * The input of a read-only editor on an element of an OS 2200 project.
 */
public class OS2200ReadOnlyFileEditorInput extends FileEditorInput {

	public OS2200ReadOnlyFileEditorInput(IFile file) {
		super(file);
	}
}
