/*
 * Handles Save As for the active editor. Untitled inputs and text editors get a workspace
 * SaveAsDialog, and every other case falls back to the inherited SaveAsHandler. performSaveAs
 * pre-fills the dialog with the input's name in upper case and takes the encoding from an OS2200
 * input or a workspace file's charset. It then resolves the chosen path to an IFile in the
 * workspace and passes the write to an element object chosen by the ProjectType property of the
 * target project. Cancelling the dialog marks the status line's progress monitor as cancelled when
 * one exists.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.IOS2200Element;
import com.fenrenix.tde.ui.utils.OS2200ElementFactory;

import java.util.Properties;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.internal.editors.text.NonExistingFileEditorInput;
import org.eclipse.ui.internal.handlers.SaveAsHandler;
import org.eclipse.ui.texteditor.AbstractTextEditor;

public class SaveInWorkSpaceHandler extends SaveAsHandler {
	private static final String SLASH = "/"; //$NON-NLS-1$
	private IWorkbenchPage page;
    
	@Override
    public Object execute(ExecutionEvent event) {
        page = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                .getActivePage();
        IEditorPart iep = page.getActiveEditor();

        IProgressMonitor pm = null;
        // pm stays null when there is no active editor or its site has no status line manager;
        // performSaveAs checks for null before cancelling it.
        IStatusLineManager manager = iep != null ? iep.getEditorSite().getActionBars().getStatusLineManager() : null;
		if (manager != null)
			pm = manager.getProgressMonitor();

        // Untitled inputs are routed to the dialog first, whatever kind of editor holds them.
        if(iep!=null && iep.getEditorInput() instanceof NonExistingFileEditorInput) {
            performSaveAs(iep,pm);
            return null;
        }
        
        //Text editors are saved through the workspace Save As dialog
        if(iep!=null && iep instanceof AbstractTextEditor)
            performSaveAs(iep,pm);
        else {
            // Covers a missing active editor and any editor that is not a text editor.
            super.execute(event);
        }  
        return null;
    }
          
    protected void performSaveAs(final IEditorPart iep,IProgressMonitor progressMonitor) {
        // Stays null for FileStoreEditorInput and NonExistingFileEditorInput inputs, and for
        // IFileEditorInput when getCharset throws; in those cases null is what reaches
        // saveInWorkSpace.
        String encoding = null;
        
        Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
        SaveAsDialog dialog = new SaveAsDialog(shell);         
        
        IEditorInput input = iep.getEditorInput();
        // Branches are tested in order and the first match wins, so an input matching several
        // types takes the earliest branch.
        if(input instanceof OS2200FileEditorInput){
            dialog.setOriginalName((((OS2200FileEditorInput) input).getName()).toUpperCase());
            encoding = ((OS2200FileEditorInput) input).getEncoding();
        } else if (input instanceof FileStoreEditorInput) {
        	dialog.setOriginalName((((FileStoreEditorInput) input).getName()).toUpperCase());
        } else if (input instanceof NonExistingFileEditorInput) {
			dialog.setOriginalName((((NonExistingFileEditorInput) input).getName()).toUpperCase());			
        } else if (input instanceof IFileEditorInput) {
         	IFileEditorInput ifei = (IFileEditorInput) input;
        	IFile file = ifei.getFile();
            try {
                // Passing true asks for the charset the file inherits when none is set on it
                // directly.
                encoding = file.getCharset(true);
            } catch (CoreException e) {
                OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
            }
			dialog.setOriginalName(((IFileEditorInput) input).getName().toUpperCase());
		}        
        
        dialog.open();
        // A null result means the dialog was cancelled.
        IPath filePath = dialog.getResult();    
    
        if (filePath == null) {
            if (progressMonitor != null) {
                progressMonitor.setCanceled(true);
            }
            return;
        }
        
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        // getFile only builds a handle, so the chosen file does not have to exist yet.
        IFile file = workspace.getRoot().getFile(filePath);
        try {
            // The project of the destination file decides which element implementation saves it. A
            // CoreException from the lookup or the save is only logged, and no dialog is shown.
            Properties properties = OS2200ProjectUpdate.getProperties(file.getProject());
            OS2200ElementFactory eltFactory = new OS2200ElementFactory();
			String projectType = properties.getProperty("ProjectType"); //$NON-NLS-1$
            IOS2200Element ielt = eltFactory.getElement(projectType);
            ielt.saveInWorkSpace(iep,file, encoding ,progressMonitor);
        } catch (CoreException e) {
            OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
        }
    }   
}
