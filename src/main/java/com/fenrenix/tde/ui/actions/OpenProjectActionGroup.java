/*
 * Builds the Open Project and Close Project actions for the OS 2200 Explorer, keeps them listening
 * to workspace changes and adds them to the context menu only when the selection holds nothing but
 * projects and the action is enabled. It also binds them as the workbench's global open and close
 * project handlers. makeActions must run before the other methods, since they all use the two
 * action fields.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.views.OS2200View;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.ide.IDEActionFactory;

/**
 * OS2200 UI Action group for opening and closing the selected projects.
 */
public class OpenProjectActionGroup extends BaseActionGroup {

	private OpenProjectAction openProjectAction;
	private CloseProjectAction closeProjectAction;

	public OpenProjectActionGroup(OS2200View os2200View) {
		super(os2200View);
	}

	void makeActions(IWorkbenchSite site) {
		openProjectAction = new OpenProjectAction(site);
		closeProjectAction = new CloseProjectAction(site);
		// Listening for POST_CHANGE lets each action recompute its enablement after projects
		// change; dispose removes both listeners again.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(openProjectAction, IResourceChangeEvent.POST_CHANGE);
		ResourcesPlugin.getWorkspace().addResourceChangeListener(closeProjectAction, IResourceChangeEvent.POST_CHANGE);
	}

	public void selectionChanged(IStructuredSelection selection) {
		openProjectAction.selectionChanged(selection);
		// CloseProjectAction reads the project from the first selected item
		closeProjectAction.selectionChanged(selection);
	}

	/**
	 * Adds Open Project or Close Project when only projects are selected.
	 */
	public void fillContextMenu(IMenuManager menu) {
		IStructuredSelection selection = (IStructuredSelection) getContext().getSelection();
		// Neither entry is added for an empty selection or one holding anything but projects.
		if (!selection.isEmpty() && allResourcesAreOfType(selection, IResource.PROJECT)) {
			// Pushing the current selection first makes isEnabled reflect the items just
			// right-clicked, not an earlier selection.
			selectionChanged(selection);
			if (openProjectAction.isEnabled())
				menu.add(openProjectAction);
			if (closeProjectAction.isEnabled())
				menu.add(closeProjectAction);
		}
	}

	public void fillActionBars(IActionBars actionBars) {
		// Lets the workbench's own open and close project commands run these actions while this
		// view is active.
		actionBars.setGlobalActionHandler(IDEActionFactory.OPEN_PROJECT.getId(), openProjectAction);
		actionBars.setGlobalActionHandler(IDEActionFactory.CLOSE_PROJECT.getId(), closeProjectAction);
	}

	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(openProjectAction);
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(closeProjectAction);
		super.dispose();
	}
}
