/*
 * Supplies the compare input for the cache-file compare action, building an
 * OS2200CompareEditorInput from the ancestor, left and right elements, the target workbench page
 * and the two OS 2200 file paths.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CompareEditorInput;

import org.eclipse.compare.ITypedElement;
import org.eclipse.team.internal.ui.synchronize.SaveablesCompareEditorInput;
import org.eclipse.ui.IWorkbenchPage;

/**
 * An action delegate that will perform a compare / sync on a cache file
 *
 */
public class CompareCacheFile extends AbstractSyncCacheFile {

	
	protected SaveablesCompareEditorInput getEditorInput
	(ITypedElement ancestor,ITypedElement leftFileElement, ITypedElement right, String os2200leftFilePath, String os2200rightFilePath, String tempFilePath)  {
		// The page comes from the inherited getTargetPage and is handed to the compare input along
		// with the elements.
		IWorkbenchPage workBenchPage = getTargetPage();
		OS2200CompareEditorInput compareInput = new OS2200CompareEditorInput(
										ancestor,leftFileElement,
										right,workBenchPage,os2200leftFilePath,os2200rightFilePath);
		
		return compareInput;
	}
}
