/*
 * Workbench action that opens the OS 2200 new-file wizard for the current selection and then
 * selects whatever the wizard created. selectionChanged decides whether the action is enabled and
 * stores the accepted selection in OSISS. run reads that field, so it acts only after a selection
 * was accepted, and dispose clears it. The wizard is seeded with the same stored selection, and
 * the resources it returns are selected in the OS 2200 view's tree.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.views.OS2200WorkFile;
import com.fenrenix.tde.ui.wizards.NewOS2200FileWizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class NewElement extends Action implements IWorkbenchWindowActionDelegate
{
	/**
	 * Last accepted selection; it is null whenever the action is disabled, because
	 * selectionChanged clears it first and sets it only on the branches that enable the action.
	 */
	StructuredSelection OSISS;
	
	public void dispose() { OSISS = null; }
	public void init(IWorkbenchWindow window){}

	public void run(IAction action)
	{
		IProject targetProject = null;
		OS2200CorePlugin.logger.debug("Entering NewElement run");

		try
		{
			if (OSISS == null) {  // *** Should not be possible???
				return;
			} 

			// If the selection is a project, use it; otherwise use the
			// project of the selected resource.

			Object o = OSISS.getFirstElement();

			if (o == null) return;  // *** Should not be possible either

			// A selected project is the target itself; any other element is cast to IResource and
			// its owning project is used, and a failing cast ends in the Throwable handler below.
			if (o instanceof IProject)
			{
				targetProject = (IProject)o;
			}

			else targetProject = ((IResource)o).getProject();

			// The wizard is shown only for an open project; otherwise run returns without any
			// message to the user.
			if (targetProject != null && targetProject.isOpen())
			{
				Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				NewOS2200FileWizard uopc = new NewOS2200FileWizard();
				uopc.init(PlatformUI.getWorkbench(), OSISS);
				WizardDialog wd = new WizardDialog(shell, uopc);
				// create builds the dialog's controls before open, which blocks until the wizard
				// is finished or cancelled.
				wd.create();
				wd.open();
				TreeViewer viewer = BaseActionGroup.getOS2200View().getViewer();

				// The tree selection changes only when the dialog was not cancelled and the wizard
				// reports created resources; passing true also scrolls them into view.
				if (wd.getReturnCode() != Window.CANCEL && uopc.getNewResources() != null)
				{  
					// Select the newly created resources
					StructuredSelection select = new StructuredSelection(uopc.getNewResources());
					viewer.setSelection(select, true);					
				}
			}
		}
		catch (java.lang.Throwable t)
		{
			// Any failure here is logged and never reaches the workbench.
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", t);
		}
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		// Start disabled with no stored selection, so any element type not matched below leaves
		// the action off.
		action.setEnabled(false);
		OSISS = null;

		try
		{
			// Enable only for files and projects of open OS 2200 projects,
			// OS 2200 workfiles and folders.
			if (selection != null && !selection.isEmpty() &&
				selection instanceof StructuredSelection)
			{
				StructuredSelection is = (StructuredSelection)selection;

				// Only the first element decides; for a file, its project must be open and carry
				// the OS2200 nature.
				if (is.getFirstElement() instanceof IFile)
				{
					IFile fl = (IFile) is.getFirstElement();
					IProject pj = fl.getProject();

					if (pj != null && pj.isOpen() && pj.getNature("com.fenrenix.tde.core.OS2200") != null) // NON-NLS //
					{
						OSISS = is;
						action.setEnabled(true);
					}
					else
					{
						action.setEnabled(false);
					}
				}
				else if (is.getFirstElement() instanceof IProject)
				{	
					IProject pj = (IProject) is.getFirstElement();
					
					    if (pj != null && pj.isOpen() && pj.getNature("com.fenrenix.tde.core.OS2200") != null) // NON-NLS //
					{	
				    		OSISS = is;
							action.setEnabled(true);
					}
					else
					{
						action.setEnabled(false);
					}		
				}
				else if (is.getFirstElement() instanceof OS2200WorkFile)
				{
					OSISS = is;
					action.setEnabled(true);	
				}
				else if (is.getFirstElement() instanceof IFolder)
				{
					OSISS = is;
					action.setEnabled(true);					
				}
			}
		}
		catch (CoreException CE)
		{
			OS2200CorePlugin.logger.error("Core Exception", CE);
		}
		catch (Throwable thr)
		{
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", thr);
		}
	}
}
