/*
 * Supplies the merge editor input for comparing the cached copy with the host copy, choosing the
 * implementation by the kind of file held by the base class: a workspace IFile or a plain
 * java.io.File.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200MergeEditorInput;
import com.fenrenix.tde.ui.dialogs.OS2200MergeFileEditorInput;
import com.fenrenix.tde.ui.dialogs.OS2200MergeIFileEditorInput;

import java.io.File;

import org.eclipse.compare.ITypedElement;
import org.eclipse.core.resources.IFile;
import org.eclipse.team.internal.ui.synchronize.SaveablesCompareEditorInput;
import org.eclipse.ui.IWorkbenchPage;

public class MergeCacheFile extends AbstractSyncCacheFile {
	
	/**
	 * Both input types get the same ancestor, left and right elements, OS 2200 paths, target page
	 * and temporary file path; only the file argument differs.
	 */
	@Override
	protected SaveablesCompareEditorInput getEditorInput(
			ITypedElement ancestor, ITypedElement leftFileElement,
			ITypedElement rightFileElement, String os2200leftFilePath,
			String os2200RightFilePath, String tempFilePath) {
		IWorkbenchPage workBenchPage = getTargetPage();
		OS2200MergeEditorInput mergeInput = null;
		if(getFileObj() instanceof IFile){			
			mergeInput = new OS2200MergeIFileEditorInput(ancestor, leftFileElement, rightFileElement, workBenchPage, os2200leftFilePath, os2200RightFilePath, (IFile)getFileObj(), tempFilePath);
		}else if(getFileObj() instanceof File){			
			mergeInput = new OS2200MergeFileEditorInput(ancestor, leftFileElement, rightFileElement, workBenchPage, os2200leftFilePath, os2200RightFilePath, (File)getFileObj(), tempFilePath);
		}
		// Null when the held object is neither an IFile nor a File.
		return mergeInput;
	}
	
}
