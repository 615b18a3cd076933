/*
 * Wraps a compare input with both sides read-only and, once the input has been prepared, labels
 * the sides with the given paths.
 */
package com.fenrenix.tde.core;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.compare.ITypedElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.internal.ui.synchronize.SaveablesCompareEditorInput;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Compares an element's cache copy (left) with its host copy (right), read-only, the sides
 * labelled with the given paths.
 */
@SuppressWarnings("restriction")
public class OS2200CompareEditorInput extends SaveablesCompareEditorInput {

	private final String leftPath;
	private final String rightPath;

	public OS2200CompareEditorInput(ITypedElement ancestor, ITypedElement left, ITypedElement right,
			IWorkbenchPage page, String leftPath, String rightPath) {
		super(ancestor, left, right, page);
		this.leftPath = leftPath;
		this.rightPath = rightPath;
		// The read-only flags are set at construction, before any preparation.
		getCompareConfiguration().setLeftEditable(false);
		getCompareConfiguration().setRightEditable(false);
	}

	@Override
	protected Object prepareInput(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		Object input = super.prepareInput(monitor);
		// The labels are set only after the base preparation has run, and the prepared input is
		// returned unchanged.
		getCompareConfiguration().setLeftLabel(leftPath);
		getCompareConfiguration().setRightLabel(rightPath);
		return input;
	}
}
