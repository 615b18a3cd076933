/*
 * Menu action that refreshes project status through OS2200ArchitectureUtils on the UI thread. It
 * hands selection changes to OS2200FileInterface's shared handler for OS 2200 projects.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * A action to update project status.
 *
 */
public class UpdateIProjectStatusAction extends Action implements IWorkbenchWindowActionDelegate {

	

	public UpdateIProjectStatusAction() {
		
	}

	/**
	 * Operation performed when the Update menu is clicked
	 */	
	public void run(IAction action) {	

		final OS2200ArchitectureUtils os2200ArchUtil = new OS2200ArchitectureUtils();
		
		// syncExec runs the update on the display thread and blocks the caller until it finishes,
		// so run returns only after the status update completes.
		Display.getDefault().syncExec(new Runnable() {

			public void run() {

				os2200ArchUtil.updatestatus();	
			}
		});
		
	}

	public void selectionChanged(IAction action, ISelection selection) {

		// Passes the action and the new selection to the shared OS 2200 project handler.
		OS2200FileInterface.selectionChangedActionSetForOS2200Project(action, selection);
		
	}

	public void dispose() {
		
	}

	public void init(IWorkbenchWindow window) {
		
	}
}
