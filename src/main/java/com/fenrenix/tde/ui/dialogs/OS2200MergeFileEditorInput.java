package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.tde.core.OS2200MergeEditorInput;

import java.io.File;

import org.eclipse.compare.ITypedElement;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Class OS2200MergeFileEditorInput extends OS2200MergeEditorInput to pass one more parameter to 
 * track the file (not in the workspace) which is going to be replaced with the merged file.
 *
 */
public class OS2200MergeFileEditorInput extends OS2200MergeEditorInput {

	/**
	 * The file to be replaced with the merged content.
	 */
	private File mergeFile;

	public OS2200MergeFileEditorInput(ITypedElement ancestorEditElement, ITypedElement leftEditElement,
			ITypedElement rightEditElement, IWorkbenchPage page, String leftEditEltPath, String rightEditEltPath, File mergeFile, String cachelocation) {
		super(ancestorEditElement, leftEditElement, rightEditElement, page, leftEditEltPath, rightEditEltPath, cachelocation);
		this.mergeFile = mergeFile;
	}

	public File getMergeFile() {
		return mergeFile;
	}

}
