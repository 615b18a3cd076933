/*
 * Builds two open entries for the site's page, one writable and one read-only, and forwards each
 * selection change to both. It adds them to the context menu only when the selection is non-empty
 * and allResourcesAreOfType accepts it for IResource.FILE. makeActions must run before
 * selectionChanged or fillContextMenu, because both read the fields it sets.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.tde.ui.views.OpenFileReadModeAction;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchSite;

/**
 * OS2200 UI Action group for opening the selected elements, writable or read-only.
 */
public class OpenFileActionGroup extends BaseActionGroup {

	private OpenFileAction openFileAction;
	private OpenFileReadModeAction openFileReadModeAction;

	public OpenFileActionGroup(OS2200View os2200View) {
		super(os2200View);
	}

	void makeActions(IWorkbenchSite site) {
		openFileAction = new OpenFileAction(site.getPage());
		openFileReadModeAction = new OpenFileReadModeAction(site.getPage());
	}

	public void selectionChanged(IStructuredSelection selection) {
		openFileAction.selectionChanged(selection);
		openFileReadModeAction.selectionChanged(selection);
	}

	/**
	 * Adds the open entries when only files are selected.
	 */
	public void fillContextMenu(IMenuManager menu) {
		// The context's selection is cast without a check, so this method relies on the view
		// always supplying a structured selection.
		IStructuredSelection selection = (IStructuredSelection) getContext().getSelection();
		if (!selection.isEmpty() && allResourcesAreOfType(selection, IResource.FILE)) {
			menu.add(openFileAction);
			menu.add(openFileReadModeAction);
		}
	}
}
