package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.tde.core.OS2200MergeEditorInput;

import org.eclipse.compare.ITypedElement;
import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Class OS2200MergeIFileEditorInput extends OS2200MergeEditorInput to pass one more parameter to 
 * track the ifile which is going to be replaced with the merged file.
 *
 */
public class OS2200MergeIFileEditorInput extends OS2200MergeEditorInput {

	/**
	 * The file to be replaced with the merged content.
	 */
	private IFile mergeIfile;

	public OS2200MergeIFileEditorInput(ITypedElement ancestorEditElement, ITypedElement leftEditElement,
			ITypedElement rightEditElement, IWorkbenchPage page, String leftEditEltPath, String rightEditEltPath, IFile mergeIfile, String cachelocation) {
		super(ancestorEditElement, leftEditElement, rightEditElement, page, leftEditEltPath, rightEditEltPath, cachelocation);
		this.mergeIfile = mergeIfile;
	}

	public IFile getMergeIfile() {
		return mergeIfile;
	}

}
