package com.fenrenix.tde.core;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.ui.internal.editors.text.NonExistingFileEditorInput;

/**
 * The input of an editor on an OS 2200 file that does not exist yet (nothing to compare it with).
 */
@SuppressWarnings("restriction")
public class OS2200NonExistingFileEditorInput extends NonExistingFileEditorInput {

	public OS2200NonExistingFileEditorInput(IFileStore fileStore, String namePrefix) {
		super(fileStore, namePrefix);
	}
}
