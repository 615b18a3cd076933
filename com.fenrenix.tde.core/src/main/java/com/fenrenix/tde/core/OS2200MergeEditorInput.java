package com.fenrenix.tde.core;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.ResourceNode;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.internal.ui.synchronize.SaveablesCompareEditorInput;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Merges an element's host copy (right, read from a temporary copy) into its local copy (left,
 * editable). The right label is the host file's path: saving writes the left side back there.
 */
@SuppressWarnings("restriction")
public class OS2200MergeEditorInput extends SaveablesCompareEditorInput {

	private final ITypedElement left;
	private final String leftPath;
	private final String rightPath;
	private final String tempFilePath;

	public OS2200MergeEditorInput(ITypedElement ancestor, ITypedElement left, ITypedElement right,
			IWorkbenchPage page, String leftPath, String rightPath, String tempFilePath) {
		super(ancestor, left, right, page);
		this.left = left;
		this.leftPath = leftPath;
		this.rightPath = rightPath;
		this.tempFilePath = tempFilePath;
		getCompareConfiguration().setLeftEditable(true);
		getCompareConfiguration().setRightEditable(false);
	}

	@Override
	protected Object prepareInput(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		Object input = super.prepareInput(monitor);
		getCompareConfiguration().setLeftLabel(leftPath);
		getCompareConfiguration().setRightLabel(rightPath);
		return input;
	}

	/** @return the temporary copy of the host file */
	public String getTempFilePath() {
		return tempFilePath;
	}

	/** @return the local file being merged into: the workspace file's location, else the left path */
	public String getlocalFilePath() {
		if (left instanceof ResourceNode && ((ResourceNode) left).getResource().exists()) {
			return ((ResourceNode) left).getResource().getLocation().toOSString();
		}
		return leftPath;
	}
}
