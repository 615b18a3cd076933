package com.fenrenix.tde.ui.dialogs;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorPart;

/**
 * Class SyncInfoObject is a helper class used for showing all the file related
 * information in the Synchronize output table
 * 
 * 
 */

public class SyncInfoObject {

	private IFile ifile;
	private IEditorPart editorPart;
	private String sourceEltStatus;
	private Object objRef;
	
	/**
	 * Sets the file or editor and the status of the file.
	 * 
	 * @param ifile
	 *            the ifile or editor part
	 * @param sourceEltStatus
	 *            the source elt status
	 */
	public SyncInfoObject(Object ifile, String sourceEltStatus) {
		if(ifile instanceof IFile)
			this.ifile = (IFile) ifile;
		else if(ifile instanceof IEditorPart)
			this.editorPart = (IEditorPart) ifile;
		objRef = ifile;
		this.sourceEltStatus = sourceEltStatus;
	}

	// Getter methods
	public IFile getIfile() {
		return ifile;
	}

	public String getSourceEltStatus() {
		return sourceEltStatus;
	}
	/**
	 * 
	 * @return the editor part, or null if the object is not an editor
	 */
	public IEditorPart getEditorPart() {
		return editorPart;
	}
	/**
	 * 
	 * @return the object passed to the constructor
	 */
	public Object getObjRef(){
		return objRef;
	}
}
