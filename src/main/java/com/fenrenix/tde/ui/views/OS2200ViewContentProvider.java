/*
 * Tree content provider for a workspace view of OS2200 projects. The roots are always the
 * workspace root's members, whatever input the viewer has. Each level comes from getChildren,
 * which replaces the children of open, non-local OS2200 projects with their Pseudo2200Proj members
 * and filters out hidden dot-names. getParent mirrors this by mapping files that sit directly
 * under an OS2200 project to their pseudo parent. Errors are swallowed, so the tree shows an empty
 * level or a null parent instead of failing.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class OS2200ViewContentProvider implements ITreeContentProvider {

	/**
	 * Singleton instance of this provider.
	 */
	private static OS2200ViewContentProvider fStructuresViewContentProvider = null;

	/**
	 * Get the structures view content provider.
	 * The content provider is a singleton.
	 * 
	 * @return the shared OS2200ViewContentProvider
	 */
	public static OS2200ViewContentProvider getStructuresViewContentProvider() {
		if (fStructuresViewContentProvider == null) {
			fStructuresViewContentProvider = new OS2200ViewContentProvider();
		}
		return fStructuresViewContentProvider;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang
	 * .Object)
	 */
	public Object[] getElements(Object inputElement) {
		return getChildren(OS2200CorePlugin.getWorkspace().getRoot());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang
	 * .Object)
	 */
	public Object[] getChildren(Object parentElement) {

		Object[] children = new Object[0];

		try {
			if (parentElement instanceof IProject) {
				IProject proj = (IProject) parentElement;
				// If ProjectType is unset, the project is not treated as local: when it is open
				// and has the nature, it takes the pseudo project path.
				String projectType = OS2200ProjectUpdate.getProperties(proj)
						.getProperty("ProjectType");//$NON-NLS-1$
				// open OS2200 projects that are not local projects show their pseudo project members
				if (proj.isOpen()
						&& proj.getNature("com.fenrenix.tde.core.OS2200") != null //$NON-NLS-1$
						&& !OS2200ProjectUpdate.ProjectType.LocalProject.name()
								.equals(projectType))
					{
					Pseudo2200Proj pseudoProj = Pseudo2200Proj
							.getPseudo2200Proj(proj);
					// With no pseudo project, children stays the empty array.
					if (pseudoProj != null)
						children = pseudoProj.members();

				} else {
					children = proj.members();
				}

			} else if (parentElement instanceof OS2200WorkFile) {
				OS2200WorkFile workfile = (OS2200WorkFile) parentElement;
				children = workfile.members();
			} else if (parentElement instanceof IFolder) {
				IFolder folder = (IFolder) parentElement;
				children = folder.members();
			} else if (parentElement instanceof IFile) {
				// Simple files have no children
			} else if (parentElement instanceof IWorkspaceRoot) {
				IWorkspaceRoot root = (IWorkspaceRoot) parentElement;
				children = root.members();
			} else {
				OS2200CorePlugin.logger
						.debug("getChildren: Unknown resource type "); //$NON-NLS-1$
			}
		} catch (Exception exception) {
			// Ignore errors just return an empty array
		}

		// Every branch ends in the filter, including unknown types and caught errors, and an empty
		// array stays empty.
		return simpleFilter(children);
	}

	/**
	 * Keeps Pseudo2200Proj and OS2200WorkFile entries as they are; every other child must be an
	 * IResource. A name equal to a dot plus its own extension, such as ".project" with extension
	 * "project", is dropped unless it is a project, while "main.c" stays because ".c" differs. If
	 * any child fails the cast, the whole unfiltered array is returned.
	 */
	private Object[] simpleFilter(Object[] children) {

		try {
			ArrayList obj = new ArrayList();
			for (int x = 0; x < children.length; x++) {
				if ((children[x] instanceof Pseudo2200Proj)
						|| (children[x] instanceof OS2200WorkFile)) {
					obj.add(children[x]);
				} else {
					IResource r = (IResource) children[x];
					// resources named ".<extension>" are hidden unless they are projects
					if (r.getName().equals("." + r.getFileExtension())) { //$NON-NLS-1$
						if (r instanceof IProject) {
							obj.add(children[x]);
						}
					} else {
						obj.add(children[x]);
					}
				}
			}
			return obj.toArray();
		} catch (Exception e) {
			return children;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object
	 * )
	 */
	public boolean hasChildren(Object element) {
		// Builds and filters the full child list just to test whether it is empty, so it costs as
		// much as getChildren.
		Object[] children = getChildren(element);
		if ((children.length > 0))
			return true;
		else
			return false;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object
	 * )
	 */
	public Object getParent(Object element) {
		Object parent = null;

		try {
			if (element instanceof IProject) {
				IProject proj = (IProject) element;
				parent = proj.getParent();
			} else if (element instanceof IFolder) {
				IFolder folder = (IFolder) element;
				parent = folder.getParent();
			} else if (element instanceof IFile) {
				IFile file = (IFile) element;
				parent = file.getParent();
				// Only files sitting directly in an OS2200-nature project get the parent returned
				// by Pseudo2200Proj.getIFileparent. Files inside folders keep their folder as
				// parent.
				if (parent instanceof IProject) {
					IProject proj = (IProject) parent;
					if (proj
							.getNature("com.fenrenix.tde.core.OS2200") != null) //$NON-NLS-1$
						parent = Pseudo2200Proj.getIFileparent(file, proj);
				}
			} else if (element instanceof IWorkspaceRoot) {
				parent = null;
			} else {
				OS2200CorePlugin.logger
						.debug("getParent: Unknown resource type "); //$NON-NLS-1$
			}
		} catch (Exception exception) {
			// Ignore errors just return a parent of null
		}

		// Unknown types and caught errors yield null.
		return parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface
	 * .viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

	public void dispose() {

	}

}
