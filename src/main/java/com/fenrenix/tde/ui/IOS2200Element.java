package com.fenrenix.tde.ui;

import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorPart;

/**
 * This interface is common for any 2200 Element to be added to the Project
 */

public interface  IOS2200Element
{
	/**
	 * This method should be called to 
	 * 1. Create Element resource is workspace,
	 * 2. Create entity on 2200,
	 */
	public abstract String createElement(IProject iProj, Properties prop);
	// Renames an element
	public abstract long renameElement(Properties elementProps, String pathName, String xWDirtyPath, IResource xWDirtyResource);

	/**
	 * Element Update
	 * @param iProj
	 * @param sendList
	 * @param ire
	 * @param reclen
	 * @param pm
	 */
	public abstract void updateElement(IProject iProj, List sendList, IResource ire, String reclen, IProgressMonitor pm);
	/**
	 * For Save in workspace 
	 * @param ire
	 * @param iFile
	 * @param os2200Path
	 * @param pm
	 */
	public abstract void saveInWorkSpace(IEditorPart ire, IFile iFile, String os2200Path, IProgressMonitor pm);
}
