package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;
import com.fenrenix.tde.ui.views.OFCSView;
import com.fenrenix.tde.ui.views.OS2200View;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;

public class CopyOS2200PathHandler extends AbstractHandler {

	private static CopyOS2200PathHandler handler = null;
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException { 
		copyOS2200Path();
		return null;	
	}
	
	/**
	 * In order to copy os2200 path of files from tabs, AbstractTextEditor source,
	 * or input field.
	 */
	static public void copyPath()	{
		try	{
			if(handler == null)
				handler = new CopyOS2200PathHandler();
			
			handler.copyOS2200Path();
		}	
		catch (Exception e) { 
			OS2200CorePlugin.logger.error(e.getMessage(),e);
		}
	}
	
 /**
  *	OS2200 path of a file is copied to the clipboard from:
  *	1. The file is opened in an editor, that is an editor tab, and the editor has focus. 
  *	2. The cursor is hovered on the file opened in an editor tab, and a right click shows the
  *	   "Copy OS2200 Path" option from the context menu. 
  *	3. The "Copy OS2200 Path" option is selected from the context menu to copy the OS2200 path.
  *	4. The "Copy OS2200 Path" can be selected from the Edit menu too.
  *	5. A file is selected in the OS 2200 Explorer view tree, and a right click shows the 
  *	   "Copy OS2200 Path" option from the context menu.
  *	6. A file is selected in the OS2200 tree in the FTP terminal, and a right click shows the "Copy OS2200 Path" 
  *	   option from the context menu.
 */
	 public void copyOS2200Path() {
	 	OS2200CorePlugin.logger.info("");
	 	try {	
			IEditorPart part=null;
	 		IWorkbenchWindow iWindow = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
	 		IWorkbenchPart viewPart =null;
	 		if(iWindow!=null)
	 		{
	 			IWorkbenchPage page = iWindow.getActivePage();
	 			part = page.getActiveEditor();
				viewPart = page.getActivePart();
				String valuetobeCopied=null;
				
				//Copy OS2200 path initiated from OS 2200 Explorer.
				if (viewPart instanceof OS2200View) {
					if (OS2200CorePlugin.logger.isInfoEnabled())
						OS2200CorePlugin.logger.info("Copy OS2200 path initiated from OS 2200 Explorer.");
					valuetobeCopied = handleOS2200Explorer((OS2200View)viewPart); 
				}
				//Copy OS2200 path initiated from OS 2200 File Explorer.
				else if (viewPart instanceof OFCSView) {
					if (OS2200CorePlugin.logger.isInfoEnabled())
						OS2200CorePlugin.logger.info("Copy OS2200 path initiated from OS 2200 File Explorer.");
					valuetobeCopied = handleOS2200FileExplorer(); 
				}
				//Copy OS2200 path initiated from Editor tab.
				else if(part!=null){
					if (OS2200CorePlugin.logger.isInfoEnabled())
						OS2200CorePlugin.logger.info("Copy OS2200 path initiated from Editor tab.");					

					IEditorInput input = part.getEditorInput();
					valuetobeCopied = handleEditorTabs(input); //OS2200 path to be copied from Editor tab.
				}
				
				if(valuetobeCopied != null){

					//Strip off 'SHARED#' or 'STD#' from the path
					if(valuetobeCopied.toUpperCase().contains("STD#"))
						valuetobeCopied = valuetobeCopied.replace("STD#", "").trim();
					else if(valuetobeCopied.toUpperCase().contains("SHARED#"))
						valuetobeCopied = valuetobeCopied.replace("SHARED#", "").trim();
					
					copyStringToSystemClipBoard(valuetobeCopied.toUpperCase());	//OS2200 path copied to the clipboard.
				}
	 		}	
	 	}catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(),e);
		}
	}

	 /**
		 * Copy OS2200 path of files from tabs
		 */
		private String handleEditorTabs(IEditorInput input) {
			String path = null;
			try {		
				/**
				 * Handle IFileEditorInput, OS2200FileEditorInput and FileStoreEditorInput.
				 */
				if(input instanceof IFileEditorInput) {
					IFileEditorInput ifei = (IFileEditorInput)input;
					IFile file = ifei.getFile();
					path = OS2200ArchitectureUtils.getOS2200PathFromIFile(file);
				} else if(input instanceof OS2200FileEditorInput) {
					OS2200FileEditorInput os2200fei = (OS2200FileEditorInput)input;
					path = OS2200FileInterface.getPath(TDECoreUtilities.getCIFSPathFromFilePath(os2200fei.getFile().getAbsolutePath()), os2200fei.getFileShare().value());
				}
				else if(input instanceof FileStoreEditorInput) {
					FileStoreEditorInput	fsei = (FileStoreEditorInput)input;
					path = fsei.getURI().getPath().trim();
					path = path.substring(1, path.length());	// remove string first character
				}
			} catch (Exception e) {
				OS2200CorePlugin.logger.error(e.getMessage(),e);
			} 
			return path;
		}
	 		
	 	
	 	/**
		 * Copy OS2200 path of files from OS2200 Explorer
		 */
		private String handleOS2200Explorer(OS2200View view) {
			String strPath=null;
			try {
				TreeViewer tree = view.getViewer();
				ISelection select = tree.getSelection();
				if(select instanceof TreeSelection) {
					TreeSelection treeSelect = (TreeSelection)select;
					Object obj = treeSelect.getFirstElement();
					if(obj instanceof IFile){
						IFile file = (IFile)obj;
						strPath = OS2200ArchitectureUtils.getOS2200PathFromIFile(file);
					}
				}
			} catch (Exception e) {
				OS2200CorePlugin.logger.error(e.getMessage(),e);
			}
			return strPath;
		}
		
		
		/**
		 * Copy OS2200 path of files from OS2200 File Explorer (FTP :: Terminal)
		 */
		private String handleOS2200FileExplorer() {
			String strPath=null;
			try {
				OFCSView ofe = getOFEViewObject();
				
				String pathString = null;
				if(ofe != null)
					pathString = ofe.getSelectedFilePath(true);
				if(pathString != null)
				{	
					String[] arrayString = pathString.split(",");
					
					File f = new File(arrayString[0]);
					if(f.isDirectory()){	
						MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.getString("msg.warning"), f.getName().toUpperCase()+Messages.getString("CopyOS2200PathHandler_1")); //$NON-NLS-1$														
						return null;
					}
					else{
					 	strPath = OS2200FileInterface.getPath(arrayString[0], ofe.getShareState());
					}
				}
				else
				{
					MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.getString("msg.warning"), Messages.getString("CopyOS2200PathHandler_3")); //$NON-NLS-1$															
				}
			}  
			catch (Exception e) { 
				OS2200CorePlugin.logger.error(e.getMessage(),e);
			}
			
			return strPath;
		}
		 
		
		
		/**
		 * OS2200 path string is copied to system clipboard. The string is converted to
		 * upper case before copying to clipboard. 
		 * @param strOS2200Path
		 */
		private void copyStringToSystemClipBoard(String strOS2200Path) {
			try{
				if(strOS2200Path!=null){
					if (OS2200CorePlugin.logger.isDebugEnabled())
						OS2200CorePlugin.logger.debug("Path of the OS2200 string to be Copied to Clipboard, " + strOS2200Path);
						
					Toolkit toolkit = Toolkit.getDefaultToolkit ();
					Clipboard clipboard = toolkit.getSystemClipboard ();
					StringSelection strSel = new StringSelection(strOS2200Path.toUpperCase());
					clipboard.setContents (strSel, null);
				}
			}catch (Exception e) {
				OS2200CorePlugin.logger.error(e.getMessage(),e);
			}
		}
		
		
		/**
		 * Search Explorer view in the workbench.
		 * @return Explorer Object.
		 */
		private static OFCSView getOFEViewObject() {
			IWorkbench iW = PlatformUI.getWorkbench();
				IWorkbenchWindow windows[] = iW.getWorkbenchWindows();
				{
					IWorkbenchPage pg = windows[0].getActivePage();
					if(pg!=null){

						//Search for explorer view
						IViewReference vr=pg.findViewReference("com.fenrenix.tde.ui.views.OFCSView"); //$NON-NLS-1$
						if(vr != null){
							OFCSView cView = null;
							cView = (OFCSView)vr.getView(true);							
							return cView;
						}
					}
				}
				return null;
		}
}
