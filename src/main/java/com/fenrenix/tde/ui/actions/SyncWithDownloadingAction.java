/*
 * Implements a "Sync with Host" command that replaces local cached copies of host elements with
 * fresh downloads. Both entry points lead to initiateSyncDoloading, which first gathers the
 * classified selection on the UI thread through OS2200ArchitectureUtils. It then takes one of
 * three paths. A single out-of-sync or dirty file gets a delete prompt if its host element is
 * gone, or else a confirm dialog and a download. Several files go through a conflict dialog and a
 * cancelable progress dialog, and no downloadable files yields a notice about offline or locally
 * changed elements. Paths whose save or download fails collect in a shared list that is reported
 * at the end.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.dialogs.CacheConflictDialog;
import com.fenrenix.tde.ui.dialogs.SaveConflictDialog;
import com.fenrenix.tde.ui.dialogs.SyncInfoObject;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class SyncWithDownloadingAction extends Action implements IWorkbenchWindowActionDelegate {
    
    /**
     * Holds the paths of files whose save or download failed during the current run. It is reset
     * at the start of each sync and filled both on the calling thread and inside the progress
     * runnable, then listed in one message at the end.
     */
    List<String> listofUnsuccessfulFiles = null;
	/**
	 * Constructor for an Action.
	 */
	public SyncWithDownloadingAction() {
		// The default label comes from the localized message bundle rather than a literal.
		super(Messages.getString("SyncWithDownloadingAction_0")); //$NON-NLS-1$
	}

	/**
	 * Constructor for an Action.
	 * 
	 * @param text
	 *            The text associated with the action
	 */
	public SyncWithDownloadingAction(String text) {
		super(text);
	}

	/**
	 * Constructor for an Action.
	 * 
	 * @param text
	 *            The text associated with the action
	 * @param image
	 *            The image associated with the action
	 */
	public SyncWithDownloadingAction(String text, ImageDescriptor image) {
		super(text, image);
	}

	/**
	 * Constructor for an Action.
	 * 
	 * @param text
	 *            The text associated with the action
	 * @param style
	 *            The sytle for the menu item
	 */
	public SyncWithDownloadingAction(String text, int style) {
		super(text, style);
	}


    /**
     * Delegate entry point used when the command is contributed through a workbench action set; it
     * does the same work as runWithEvent.
     */
    public void run(IAction action) {
        initiateSyncDoloading();
        
    }
    


    @Override
    public void runWithEvent(Event event) {
        // Entry point when the action is run directly as a JFace Action; it shares the same sync
        // routine as the delegate path.
        initiateSyncDoloading();
        
    }


    private void initiateSyncDoloading() {
        final OS2200ArchitectureUtils os2200ArchUtil = new OS2200ArchitectureUtils();
        // syncExec blocks until the selection is gathered on the UI thread, so the getters below
        // read a completed result even if this method is called from another thread.
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                os2200ArchUtil.getListOfSelection("Sync with Host");//$NON-NLS-1$  
            }
        });
        // A cancelled selection ends the command before any dialog, download or report.
        if (OS2200ArchitectureUtils.isListOfSelectionCancled()) return;
        
        HashSet<SyncInfoObject> listOfOutOffSync = os2200ArchUtil.getListOfOutOffSync();
        HashSet<SyncInfoObject> listOfDirtyIFile = os2200ArchUtil.getListOfDirtyIFile();
        HashSet<Object> listOfOffLineSelection = os2200ArchUtil.getListOfOffLineSelection();
        HashSet<IFile> listOfLocalChangedFiles = os2200ArchUtil.getlistOfUnhandledChangedFiles();
        listofUnsuccessfulFiles = new ArrayList<String>();
        
        // Only out-of-sync and dirty entries are counted; offline and locally changed entries do
        // not add to the count, but either being non-empty rules out the single-file path.
        int noOfList = 0;
        if(listOfOutOffSync != null){
            noOfList += listOfOutOffSync.size();
        }        
        if(listOfDirtyIFile != null){
            noOfList += listOfDirtyIFile.size();
        }
        // Single-file path: exactly one downloadable entry and nothing offline or locally changed.
        // For example, one dirty file and an empty out-of-sync set give noOfList 1 and take the
        // dirty branch below.
        if (noOfList == 1 && (listOfOffLineSelection == null || listOfOffLineSelection.size() == 0) 
                && (listOfLocalChangedFiles == null || listOfLocalChangedFiles.size() == 0)) {
            IFile ifilePath = null;
            if(listOfOutOffSync != null && listOfOutOffSync.size() == 1){
                ifilePath = ((SyncInfoObject)listOfOutOffSync.toArray()[0]).getIfile();
                // A host status of element_deleted means there is nothing to download, so the user
                // is asked whether to remove the local copy; both answers end the command without
                // the final report.
                if(((SyncInfoObject)listOfOutOffSync.toArray()[0]).getSourceEltStatus().equals("element_deleted")){ //$NON-NLS-1$
                    OS2200CorePlugin.logger.info(ifilePath.getFullPath().toOSString()+" is not available on the host."); //$NON-NLS-1$
                    if(MessageDialog.openQuestion(new Shell(), Messages.getString("information"), 
                            "'"+ifilePath.getFullPath().toOSString() + Messages.getString("msg.not.available.host")//$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
                            )){//$NON-NLS-1$
                        try {
                            // FORCE deletes the resource even if the workspace is out of sync with
                            // the file system; a failure is only logged.
                            ifilePath.delete(IResource.FORCE, new NullProgressMonitor());
                        } catch (CoreException e) {
                            OS2200CorePlugin.logger.error(e.getMessage(),e);
                        }
                        return;
                    }else{
                        OS2200CorePlugin.logger.info(ifilePath.getFullPath().toOSString()+" is not available on the host and chosen not to delete "); //$NON-NLS-1$
                        return;    
                    }                    
                }                
            }else if(listOfDirtyIFile != null){                
                // Reached only when the out-of-sync set does not hold exactly one entry, so with
                // noOfList 1 the dirty set holds the single entry.
                ifilePath = ((SyncInfoObject)listOfDirtyIFile.toArray()[0]).getIfile();
                
                // Open editor changes are saved to the local cache first; a failed save records
                // the path for the final report, and the steps below still run.
                if(!OS2200ArchitectureUtils.saveDirtyEditor(ifilePath) ){
                    listofUnsuccessfulFiles.add(ifilePath.getFullPath().toOSString());
                    OS2200CorePlugin.logger.info("Unable to save editor content to local cache: " //$NON-NLS-1$
                            + ifilePath);
                    
                }
                if(((SyncInfoObject)listOfDirtyIFile.toArray()[0]).getSourceEltStatus().equals("element_deleted")){ //$NON-NLS-1$
                    OS2200CorePlugin.logger.info(ifilePath.getFullPath().toOSString()+" is not available on the host."); //$NON-NLS-1$
                    if(MessageDialog.openQuestion(new Shell(), Messages.getString("information"), //$NON-NLS-1$
                            "'"+ifilePath.getFullPath().toOSString() + Messages.getString("msg.not.available.host")//$NON-NLS-1$
                            )){//$NON-NLS-1$
                        try {
                            ifilePath.delete(IResource.FORCE, new NullProgressMonitor());
                        } catch (CoreException e) {
                            OS2200CorePlugin.logger.error(e.getMessage(),e);
                        }
                        return;
                    }else{
                        OS2200CorePlugin.logger.info(ifilePath.getFullPath().toOSString()+" is not available on the host and chosen not to delete "); //$NON-NLS-1$
                        return;
                    }
                    
                }
                
            }else
                return;
                
            // The user must confirm overwriting the local copy; any result other than OK cancels
            // without a download or report.
            SaveConflictDialog saveConflict = new SaveConflictDialog(Display.getDefault().getActiveShell(), ifilePath,"Sync with Host"); //$NON-NLS-1$
            if (saveConflict.open()!=Window.OK) return;
            if(!OS2200ArchitectureUtils.initiateDownloadingElement(ifilePath)){
                listofUnsuccessfulFiles.add(ifilePath.getFullPath().toOSString());
            }
        
        } else if (noOfList>=1) {
            // Several entries: the dialog shows all categories and returns the out-of-sync and
            // dirty files the user chose; nothing is downloaded unless OK is pressed.
            CacheConflictDialog dialog = new CacheConflictDialog(Display.getDefault().getActiveShell(), listOfOutOffSync, listOfDirtyIFile,null, listOfOffLineSelection, null,listOfLocalChangedFiles, "Sync with Host");//$NON-NLS-1$
                    if (dialog.open() == Window.OK) {
                        final List<IFile> selectedoutOfSyncEltList = dialog.getSelectedoutOfSyncEltList();
                        final List<IFile> selecteddirtyEltList = dialog.getSelecteddirtyEltList();
                        IRunnableContext context = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
                        try
			{
				// fork true runs the downloads outside the UI thread and cancelable true enables
				// the cancel button; the task total is the number of chosen files.
				context.run(true , true, new IRunnableWithProgress()
				{
					public void run(IProgressMonitor monitor)
							throws InvocationTargetException,
							InterruptedException
					{
                        monitor.beginTask(Messages.getString("msg.get.async.elements"),selectedoutOfSyncEltList.size()+selecteddirtyEltList.size()); //$NON-NLS-1$
						// Out-of-sync files are downloaded directly, and each failure is recorded
						// by path.
						for (IFile eltPath : selectedoutOfSyncEltList) {
						    if(!OS2200ArchitectureUtils.initiateDownloadingElement(eltPath)){
						        listofUnsuccessfulFiles.add(eltPath.getFullPath().toOSString());
						    }
						}
						// Dirty files are downloaded only after their editor is saved; a failed
						// save skips the download and records the path.
						for (IFile eltPath : selecteddirtyEltList) {
						    if(OS2200ArchitectureUtils.saveDirtyEditor(eltPath)){
						        if(!OS2200ArchitectureUtils.initiateDownloadingElement(eltPath)){
						            listofUnsuccessfulFiles.add(eltPath.getFullPath().toOSString());
						        }
						    }else{
						        listofUnsuccessfulFiles.add(eltPath.getFullPath().toOSString());
						        OS2200CorePlugin.logger.info("Unable to save editor content to local cache: " //$NON-NLS-1$
				                        + eltPath);
						    }
						    
						}
					}
				});
			}
			catch (InvocationTargetException e)
			{
			    // Errors from the runnable or an interruption are only logged; paths recorded
			    // before the failure still reach the final report.
			    OS2200CorePlugin.logger.error(e.getMessage(),e);
			} 
			catch (InterruptedException e)
			{
			    OS2200CorePlugin.logger.error(e.getMessage(),e);
			}
                    }}else{
                        // No downloadable entries: builds one notice that lists offline elements
                        // and locally changed files, up to five of each.
                        StringBuffer infoMsgstr = new StringBuffer();
                        int count = 1;
                        if((listOfOffLineSelection != null) && (listOfOffLineSelection.size() > 0)){
                            // Singular wording is used when only one element is offline, otherwise
                            // a network-unavailable message.
                            if(listOfOffLineSelection.size()==1){
                                infoMsgstr.append(Messages.getString("msg.element.offilne")+"\n\n"); //$NON-NLS-1$ //$NON-NLS-2$
                            }else{
                                infoMsgstr.append(Messages.getString("msg.network.not.available")+"\n\n"); //$NON-NLS-1$ //$NON-NLS-2$
                            }
                            
                            for (Object elementname : listOfOffLineSelection) {
                                infoMsgstr.append("\t").append(elementname.toString()).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
                                // Caps the listing at five. With seven entries, entries one to
                                // four raise count to 5, the fifth is appended, then "2" plus the
                                // more-text is added and the loop stops; with exactly five, no
                                // suffix is added.
                                if(count < 5){
                                    count++;
                                    continue;
                                }else{
                                    if(listOfOffLineSelection.size() != 5){
                                        infoMsgstr.append("\t\t").append(listOfOffLineSelection.size()-5).append(Messages.getString("msg.get.more")+"\n");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                    }
                                    break;
                                }
                            }
                        }
                        // Reset so that the second list gets its own five-entry cap.
                        count = 1;
                        if((listOfLocalChangedFiles != null) && (listOfLocalChangedFiles.size() > 0)){
                            // Blank lines separate the two sections only when the first section
                            // was written.
                            if(infoMsgstr.length() > 0 )
                                infoMsgstr.append("\n\n"); //$NON-NLS-1$
                            if(listOfLocalChangedFiles.size()==1){
                                infoMsgstr.append(Messages.getString("msg.element.changeOnLocal")+"\n\n"); //$NON-NLS-1$ //$NON-NLS-2$
                            }else{
                                infoMsgstr.append(Messages.getString("msg.elements.changeOnLocal")+"\n\n"); //$NON-NLS-1$ //$NON-NLS-2$
                            }
                            
                            for (IFile elementname : listOfLocalChangedFiles) {
                                infoMsgstr.append("\t").append(elementname.getFullPath().toOSString()).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
                                if(count < 5){
                                    count++;
                                    continue;
                                }else{
                                    if(listOfLocalChangedFiles.size() != 5){
                                        infoMsgstr.append("\t\t").append(listOfLocalChangedFiles.size()-5).append(Messages.getString("msg.get.more")+"\n");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                    }
                                    break;
                                }
                            }
                             
                        }
                        
                        // An empty buffer means neither set had entries, so no dialog appears; the
                        // log line records only the offline set.
                        if(infoMsgstr.length() > 0){
                            OS2200CorePlugin.logger.info("Information Msg from Host to Local Sync are:  "+String.valueOf(listOfOffLineSelection)); //$NON-NLS-1$
                            MessageDialog.openInformation(new Shell(), Messages.getString("information"), infoMsgstr.toString()); //$NON-NLS-1$
                              
                        }
                            
                    }
        
        // Reached after every path except the early returns; lists the first five failed paths in
        // the same capped format.
        if(listofUnsuccessfulFiles != null && listofUnsuccessfulFiles.size() > 0){
            StringBuffer unsuccessfulstr = new StringBuffer();
            int count = 1;
            unsuccessfulstr.append(Messages.getString("msg.unable.download")+"\n\n");//$NON-NLS-1$ //$NON-NLS-2$
            for (Object elementname : listofUnsuccessfulFiles) {
                unsuccessfulstr.append("\t").append(elementname.toString()).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
                if(count < 5){
                    count++;
                    continue;
                }else{
                    if(listofUnsuccessfulFiles.size() != 5){
                        unsuccessfulstr.append("\t\t").append(listofUnsuccessfulFiles.size()-5).append(Messages.getString("msg.get.more")+"\n");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    }
                    break;
                }
            }
          
            

            OS2200CorePlugin.logger.info("Unable to download : " //$NON-NLS-1$
                    + listofUnsuccessfulFiles.toString());
            MessageDialog.openInformation(new Shell(), Messages.getString("information"), unsuccessfulstr.toString()); //$NON-NLS-1$
            return;
        
    }


}
    /**
     * Nothing is set up here; the sync routine creates its helper on each run.
     */
    public void init(IWorkbenchWindow window) {
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() {
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        // Selection changes are handed, together with the delegate's action proxy, to the shared
        // OS2200 selection handler.
        OS2200FileInterface.selectionChangedActionSetForOS2200Project(action, selection);
    }

	
	}
