package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.PDPCopyProc;
import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;

import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * This class is the call back action when the PDP copy proc 
 * toolbar and menu item is selected. This class is using 
 * PDPCopyProc class from the core plugin and calls the major function.
 *
 */
public class PDPCopyProcAction extends Action implements
		IWorkbenchWindowActionDelegate {

	/**
	 * this method is called when the PDP copy proc action is clicked. This 
	 * method validates Editor information and then will call the PDPCopyProc
	 * functions to transfer the PDP proc to the host
	 *
	 * @param  action IAction
	 */
	public void run(IAction action)
	{
		OS2200CorePlugin.logger.debug("Entered PDPCopyProcAction");
		IWorkbench workbench = PlatformUI.getWorkbench();
		
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		IEditorPart activeEditor = window.getActivePage().getActiveEditor();
		if (activeEditor == null || !(activeEditor instanceof AbstractTextEditor)){
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("information"), Messages.getString("PDPCopyProc.noinformation"));
			OS2200CorePlugin.logger.info("Editor content is null");
			return;
		}
		AbstractTextEditor abstractTxtEditor = (AbstractTextEditor) activeEditor;		
		/* do the save check here */
		if (abstractTxtEditor.isDirty()){
			boolean saveaction = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), Messages.getString("save"), Messages.getString("PDPCopyProc.save"));
			if (saveaction){
				abstractTxtEditor.doSave(new NullProgressMonitor());	
				IEditorInput input=activeEditor.getEditorInput();
				IFile file=null;
				boolean isLocalProject=false;
				if(input instanceof IFileEditorInput){
					IFileEditorInput fileEditor=(IFileEditorInput)input;
					file=fileEditor.getFile();
					Properties projProps;
					try {
						projProps = OS2200ProjectUpdate.getProperties(file.getProject());
						String projectType=projProps.getProperty("ProjectType");
						if (projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name()))
							isLocalProject=true;
					} catch (CoreException e) {
		                OS2200CorePlugin.logger.error(e.getMessage(), e);
					}
				}
				if(!isLocalProject){
					OS2200UIStartup os220object = new OS2200UIStartup();
					boolean retValue = os220object.copyFile(input);
					if(input instanceof IFileEditorInput){
						OS2200UIStartup.setIconForElt(file,retValue);
						OS2200ArchitectureUtils.getProjectRefresh();
					}
					os220object = null;
					if(!retValue){
						OS2200CorePlugin.logger.debug("Copy to host failed, retValue = " + retValue);
						return;
					}
				}
			}
		}		
		PDPCopyProc pdpObject = PDPCopyProc.getPDPCopyProcInstance();
		boolean isValid = pdpObject.isValidEditor(false);
		if (isValid != true){
			//Display warning message
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("information"), Messages.getString("PDPCopyProc.noinformation"));
			OS2200CorePlugin.logger.info("Editor content is null");
			return;
		}
		boolean isProcedure = pdpObject.isProcedure(false);
		if (isProcedure != true){
			boolean perform = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), Messages.getString("save"), Messages.getString("PDPCopyProc.notaproc"));
			if (!perform){
				return;
			}
		}
		// call the function to copy the procedure
		boolean actionPerformed = pdpObject.performPDPCopyProc();
		if (actionPerformed == false){
			OS2200CorePlugin.logger.info("PDP copy proc action not performed");
			return;
		}

	}

	public void selectionChanged(IAction action, ISelection selection) {

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
		//No need to implement
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		//No need to implement
	}
}
