/*
 * Closes the selected projects after first closing the editors tied to them. run collects the
 * editors whose workspace file belongs to a selected project, every compare editor, and every
 * merge editor whose merge target's project is selected. It closes them with a save prompt, then
 * delegates to the wrapped CloseResourceAction. updateSelection keeps that wrapped action's
 * selection in step, and resource change events are forwarded to it as well.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CompareEditorInput;
import com.fenrenix.tde.core.OS2200NonExistingFileEditorInput;
import com.fenrenix.tde.ui.dialogs.OS2200MergeIFileEditorInput;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.BaseSelectionListenerAction;
import org.eclipse.ui.actions.CloseResourceAction;
import org.eclipse.ui.ide.FileStoreEditorInput;

public class CloseProjectAction extends BaseSelectionListenerAction implements
		IResourceChangeListener {

	private IProject proj = null;

	private IShellProvider prov = null;
	
	/**
	 * Set through setSelectedResources, but overwritten by getSelectedResources whenever the
	 * provider is a view site showing a TreeSelection; otherwise the last list set here is
	 * returned, possibly null.
	 */
	private List selectedResources = null;

	private CloseResourceAction closeProjectAction = null;

	public CloseProjectAction(IShellProvider provider) {
		super("Close Project");
		prov = provider;
		// The wrapped action does the actual closing; it must receive every selection change and
		// resource event so its own state matches this action.
		closeProjectAction = new CloseResourceAction(provider);
	}
	
	public void setSelectedResources(List selectedResources) {
		this.selectedResources = selectedResources;
	}

	public void run() {
		IWorkbenchPage activePage = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		IEditorReference[] ierefs = activePage.getEditorReferences();
		List<IEditorReference> ll = new ArrayList<IEditorReference>();

		// The list holds the raw selection objects, and contains is tested against an IProject, so
		// only editors of projects that are themselves selected match; a selected file alone does
		// not close its project's editors.
		List selectedFiles = getSelectedResources();
		for (int i = 0; i < ierefs.length; i++) {
			IFileEditorInput input = null;
			try {
				IEditorInput iei = ierefs[i].getEditorInput();
				if (iei instanceof FileStoreEditorInput) {
					continue;
				} else if (iei instanceof IFileEditorInput) {
					input = (IFileEditorInput) iei;
				} else if (iei instanceof OS2200NonExistingFileEditorInput) {
					continue;
				} else if (iei instanceof OS2200CompareEditorInput || iei instanceof OS2200MergeIFileEditorInput) {
					// a merge editor closes only with the project of the file it merges into
					if (!(iei instanceof OS2200MergeIFileEditorInput) || selectedFiles.contains(((OS2200MergeIFileEditorInput) iei).getMergeIfile().getProject()))
						ll.add(ierefs[i]);
					continue;
				}
				// editors without a workspace file input are not tied to a project
				if (input == null) {
					continue;
				}
				IFile file = input.getFile();
				IProject project = file.getProject();
				if (selectedFiles.contains(project)) {
					ll.add(ierefs[i]);
				}
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}
		if (ll.size() > 0) {
			IEditorReference[] toClose = new IEditorReference[ll.size()];
			for (int i = 0; i < ll.size(); i++)
				toClose[i] = ll.get(i);
			// With save set to true the page prompts for dirty editors; a false result means the
			// user cancelled, so the projects are left open rather than closed under unsaved
			// editors.
			boolean status = activePage.closeEditors(toClose, true);
			if (!status)
				return;
		}

		closeProjectAction.run();
	}

	protected boolean updateSelection(IStructuredSelection s) {
		Object res = s.getFirstElement();
		if (res instanceof IProject) {
			proj = (IProject) res;
		} else {
			proj = null;
		}
		closeProjectAction.selectionChanged(s);
		// Enablement looks only at the first selected element; it must be an open project, so a
		// closed project or a file first disables the action.
		return proj != null && proj.isOpen();

	}

	protected synchronized List getSelectedResources() {
		if (prov != null && prov instanceof IViewSite) {
			// syncExec runs the read on the UI thread and blocks until it finishes, so the field
			// is current before it is returned to a caller on any thread.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					IViewSite os2200View = (IViewSite) prov;				
					ISelection selection = os2200View
							.getSelectionProvider().getSelection();
					if (selection instanceof TreeSelection) {
						TreeSelection ts = (TreeSelection) selection;
						selectedResources = ts.toList();
					}
				}
				
			});
		}
		return selectedResources;
	}
	
	public void runWithEvent(Event event) {
		super.runWithEvent(event);

	}

	public void resourceChanged(IResourceChangeEvent event) {
		closeProjectAction.resourceChanged(event);
	}
}
