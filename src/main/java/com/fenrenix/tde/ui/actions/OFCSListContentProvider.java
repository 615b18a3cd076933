package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.utils.OFCSFileValidations;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class OFCSListContentProvider implements IStructuredContentProvider{
	
	/*
	 * parent will store the parent path of the folder
	 */
	private String parent = "";
	/*
	 * currentState stores information of the present state of the 
	 * System properties file like EMPTY, FILE, FOLDER, ILLEGAL 
	 */
	private OFCSFileValidations.Status currentState;
	
	public OFCSListContentProvider() {
		currentState = OFCSFileValidations.Status.EMPTY;
	}

	/**
	 * This function returns the parent path of the 
	 * folder or file
	 */
	public String getParent() {
		return parent;
	}
	
	public void setParent(String parent) {
		this.parent = parent;
	}
	
	/**
	 * This function returns the current state of object
	 */
	public OFCSFileValidations.Status getCurrentState() {
		return currentState;
	}
	
	public void setCurrentState(OFCSFileValidations.Status currentState) {
		this.currentState = currentState;
	}	
	
	public Object[] getElements(Object inputElement) {
		return (String[])inputElement;
	 }

	/**
	 * Empty function implementation 
	 */
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
	}
	 
	/**
	 * This is called when object is disposed
	 */
	public void dispose() {
	}
}
