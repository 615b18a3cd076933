/*
 * Toolbar action that puts the paths of the files selected in the OS 2200 explorer view on the
 * system clipboard as a file list. copyMenuAction gets a comma-joined path string from the view,
 * splits it, and refuses the copy with an information dialog when any entry is a directory or
 * nothing usable was selected. copytoClipboard turns the paths into absolute form and hands them
 * to the clipboard through FileTransfer.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.utils.UtilsViews;
import com.fenrenix.tde.ui.views.OFCSView;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class OFECopyAction extends Action {
	
	/**
	 * Separator between the paths in the string that getSelectedFilePath returns.
	 */
	private final String COMMA=",";
	
	public OFECopyAction() {
		super();
		// Retrieve icon for Copy
		ImageDescriptor image = AbstractUIPlugin.imageDescriptorFromPlugin("com.fenrenix.tde.ui",
																			"icons/CopyElement.gif");
		setImageDescriptor(image);
        setToolTipText(Messages.getString("msg.copy")); 
	}
	
	public void run() {
		OS2200CorePlugin.logger.debug("Executing menu " + '\"' + getText() + '\"' + " in OFE.");
		copyMenuAction();
	}
	
	/**
	 * When copy menu is selected, the paths of the selected
	 * files are copied to the clipboard. Directories cannot be copied.
	 */
	public void copyMenuAction(){
		OS2200CorePlugin.logger.debug("Inside the copy menu action."); 
		final OFCSView ofe = UtilsViews.getOFEViewObject();
		// showWhile runs the body on the UI thread and shows a busy cursor meanwhile; nothing
		// happens unless the view reports a connection.
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getDisplay(), new Runnable(){

			public void run() {
				if (ofe.isConnected(true)) {
					String selectedPath = null;
					selectedPath = ofe.getSelectedFilePath(true);
				
				   String[] listOfSelectedFile = null;
				   // A null or empty selection string shows the copy-operation message instead;
				   // otherwise, for example, "a.txt,b.txt" splits into two paths.
				   if (selectedPath != null && selectedPath.length() > 0 )
				   {
					  listOfSelectedFile=selectedPath.split(COMMA);
					 
                      // If even one selected entry is a directory, nothing is copied and the
                      // paste-operation message is shown.
                      if(!OFCSView.doesSelectionContainsDir(listOfSelectedFile))
                      {
						
						copytoClipboard(listOfSelectedFile);
								
						OS2200CorePlugin.logger.info("copy completed successfully.");
                      } else
                      { 
						MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(),"info",  
				   								Messages.getString("OFEPasteAction.copyPasteOperation"));  
				
						 OS2200CorePlugin.logger.info("Selected element(s) contains directory.");
					  }	 
				    } else 
				    {
				      MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(),"info",  
				    								Messages.getString("OFECopyAction.copyOperation"));	
				      OS2200CorePlugin.logger.info("Selection of element(s) is not proper");  
				    }	
				   }
				}
		});
}

	
	/**
	 * This method copies the given file paths to the clipboard.
	 */

	private void copytoClipboard(String[] filePathList) {
		Display display = PlatformUI.getWorkbench().getDisplay();
		Clipboard clipboard = new Clipboard(display);
		// Each path is replaced in place in the caller's array by its absolute form, resolved
		// against the process's working directory when it is relative.
		for (int i = 0; i < filePathList.length; i++) // the file transfer of GTK takes absolute paths only
			filePathList[i] = new File(filePathList[i]).getAbsolutePath();
		// FileTransfer carries the String[] of paths; the Clipboard handle is disposed as soon as
		// the contents are set.
		clipboard.setContents(new Object[]{filePathList},
				new Transfer[]{FileTransfer.getInstance()});
		clipboard.dispose();
		
	}
}
