/*
 * Workbench action that opens the rename wizard for one selected OS 2200 file, but refuses while
 * that file is open for editing. selectionChanged stores the current structured selection and also
 * sets the action's enablement: a resource sitting directly under the root of a project whose
 * ProjectType property is LocalProject disables it. run reads only the selection stored by the
 * last selectionChanged call.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.wizards.RenameOS2200FileWizard;

import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class ElementTypeModificationAction extends Action implements IWorkbenchWindowActionDelegate {	
	/**
	 * Last structured selection seen; it becomes null after a non-structured selection, which
	 * makes run do nothing.
	 */
	StructuredSelection selectElement;
	private Shell shell;

	public void run(IAction action) {
		OS2200CorePlugin.logger.debug("Inside ElementTypeModification Action Class");
		// Acts only on a selection of exactly one IFile; any other selection is ignored without a
		// message.
		if ((selectElement != null) && (selectElement.size() == 1) &&  (selectElement.getFirstElement() instanceof IFile)) {	
			IFile iFileRes = (IFile) selectElement.getFirstElement();
			// A full path starts with the project segment, so dropping the first segment gives the
			// project-relative path (e.g. /P/dir/f becomes dir/f, with OS separators) used for the
			// open-editor check.
			if (!OS2200FileInterface.isEditOpen(iFileRes.getProject(), iFileRes.getFullPath().removeFirstSegments(1).toOSString())) {
				RenameOS2200FileWizard wiz = new RenameOS2200FileWizard();
				wiz.init(PlatformUI.getWorkbench(), selectElement);
				WizardDialog wizDialog = new WizardDialog(shell, wiz);
				wizDialog.create();
				wizDialog.open();
							
			}else{
				OS2200CorePlugin.logger.debug(iFileRes.getName()+" opened in the editor.");
				// Renaming is refused while the file is open in an editor; the user gets an
				// information dialog instead of the wizard.
				MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("RenameOS2200FileWizard.0"), Messages.getString("RenameAction.1", iFileRes.getName()));
			}			
			
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof StructuredSelection) {  
			selectElement = (StructuredSelection)selection;
			IProject project = null;
			Object element = ((IStructuredSelection)selectElement).getFirstElement();
	        if (element instanceof IResource){
	            project = ((IResource)element).getProject();
	            if(project != null && project.getName().length() > 0) {
					try {
						Properties projProps = OS2200ProjectUpdate.getProperties(project);
						String projectType = projProps.getProperty("ProjectType");
						// Only resources whose parent is the project itself are blocked, and only
						// in LocalProject projects; deeper resources and other project types keep
						// the action enabled.
						if(OS2200ProjectUpdate.ProjectType.LocalProject.name().equals(projectType) && ((IResource)element).getParent() instanceof IProject) {
							action.setEnabled(false);
							return;
						}
					} catch (CoreException e) {
						// A failure to read the project properties is logged and falls through to
						// enabling the action.
						OS2200CorePlugin.logger.error(e.getMessage(), e);
					}
				}
	        	action.setEnabled(true);
		    }
		} else {
			// Enablement is left as it was; only the stored selection is cleared.
			selectElement = null;
		}	
	}
	
	public void dispose() { }

	public void init(IWorkbenchWindow window) { }

}
