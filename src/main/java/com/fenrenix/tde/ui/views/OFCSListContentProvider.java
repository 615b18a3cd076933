/*
 * Content provider that expects the viewer input to be an OFCSFileInfo array and returns it as the
 * row elements. It also carries a parent string and an OFCSFileValidations state for callers to
 * set and read.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.tde.ui.utils.OFCSFileInfo;
import com.fenrenix.tde.ui.utils.OFCSFileValidations;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class OFCSListContentProvider implements IStructuredContentProvider {
	/**
	 * Starts as EMPTY; nothing in this class reads it.
	 */
	private OFCSFileValidations.Status	currentState	= OFCSFileValidations.Status.EMPTY;
	private String	parent			= ""; //$NON-NLS-1$

	public String getParent() {
		return parent;
	}

	/**
	 * @param parent
	 */
	public void setParent(final String parent) {
		this.parent = parent;
	}

	public OFCSFileValidations.Status getCurrentState() {
		return currentState;
	}

	/**
	 * @param currentState
	 */
	public void setCurrentState(final OFCSFileValidations.Status currentState) {
		this.currentState = currentState;
	}

	/**
	 * @param inputElement
	 */
	public Object[] getElements(final Object inputElement) {
		// Any other input type throws ClassCastException, and a null input returns null.
		return (OFCSFileInfo[]) inputElement;
	}

	public void dispose() {
		// nothing
	}

	/**
	 * @param viewer
	 * @param oldInput
	 * @param newInput
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// nothing
	}
}
