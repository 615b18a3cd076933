/*
 * Uploads out-of-sync or locally modified elements of an OS2200 project to the host when the
 * action is triggered from a menu or an event. Both entry points call initiateSyncUploading. It
 * first has OS2200ArchitectureUtils sort the current selection into sets: out-of-sync, dirty,
 * offline, uninitialized, host-deleted and host-changed. One eligible file goes through a
 * SaveConflictDialog and a direct upload. Several go through a CacheConflictDialog and are
 * uploaded under a progress dialog, and otherwise an information message lists the elements that
 * cannot be synced. Failures collect in listofUnsuccessfulFiles and are reported at the end, and a
 * low-priority thread then downloads uninitialized files if any were found.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.tde.ui.dialogs.CacheConflictDialog;
import com.fenrenix.tde.ui.dialogs.SaveConflictDialog;
import com.fenrenix.tde.ui.dialogs.SyncInfoObject;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Action class for Uploading outofSync or modified element
 * 
 */
public class SyncWithUploadingAction extends Action implements IWorkbenchWindowActionDelegate {
/**
 * list object containing List of unsuccessful files
 */
	List<String> listofUnsuccessfulFiles= null;
/**
 * Operation performed when the Sync With Uploading menu is clicked
 */
	public void run(IAction action) {

		// Delegates to the same routine as runWithEvent, so menu and event triggers behave the
		// same.
		initiateSyncUploading(); 
	}
	
	public SyncWithUploadingAction() {
		// This label is the action text, while the dialogs and the selection scan below are all
		// given "Sync with Local" as their operation name.
		super("Sync with Uploading");
		
	}
	
/**
 * The selection in the workbench has been changed.
 */	
	public void selectionChanged(IAction action, ISelection selection) {

		// Enablement for the current selection is decided entirely by the shared helper.
		OS2200FileInterface.selectionChangedActionSetForOS2200Project(action, selection);
	}
/**
 * Cleans up any resources being held.
 */
	public void dispose() {

	}
/**
 * Initializes this action delegate with the workbench window it will work
 * in.
 */
	public void init(IWorkbenchWindow window) {

	}
/**
 * Callback from the interface.
 */	
	public void runWithEvent(Event event) {

		initiateSyncUploading();
	}
/**
 * Method to upload outofSync or modified element
 */
	private void initiateSyncUploading() {
		
		
		final OS2200ArchitectureUtils os2200ArchUtil = new OS2200ArchitectureUtils();
		// syncExec runs the selection scan on the UI thread and blocks until it finishes, so the
		// getters below read finished results even when this method runs on another thread.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				 os2200ArchUtil.getListOfSelection("Sync with Local");	
			}
			});
		
		// The cancel state is read from a static flag after the scan, so an abandoned selection
		// stops the method before anything is uploaded or reported.
		if(OS2200ArchitectureUtils.isListOfSelectionCancled()){
			return;
		}
		
		HashSet<SyncInfoObject> listOfOutOffSync = os2200ArchUtil.getListOfOutOffSync();
		HashSet<SyncInfoObject> listOfDirtyIFile = os2200ArchUtil.getListOfDirtyIFile();
		HashSet<Object> listOfOffLineSelection = os2200ArchUtil.getListOfOffLineSelection();
		HashSet<IFile> listOfunInitalizedFiles = os2200ArchUtil.getListOfunInitalizedFiles();
		HashSet<IFile> listOfdeletedFiles = os2200ArchUtil.getListOfdeletedFiles();
		HashSet<IFile> listOfHostChangedFiles = os2200ArchUtil.getlistOfUnhandledChangedFiles();
		// Reset on every run so that failures from an earlier invocation are not reported again.
		listofUnsuccessfulFiles = new ArrayList<String>();
		// Counts only out-of-sync and dirty entries; offline, host-changed and deleted elements
		// never count toward it.
		int noOfList=0;
		

		
		if(listOfOutOffSync != null){
			noOfList= noOfList + listOfOutOffSync.size();	
		}
		if(listOfDirtyIFile != null){
			noOfList= noOfList + listOfDirtyIFile.size();	
		}
		// The single-file path needs exactly one candidate and no offline, host-changed or deleted
		// entries. For example, one dirty file plus one deleted file gives noOfList 1 but falls to
		// the multi-file dialog, so every category is shown.
		if(noOfList == 1 && (listOfOffLineSelection == null || listOfOffLineSelection.size()==0)
			&&(listOfHostChangedFiles == null || listOfHostChangedFiles.size() == 0) &&
			(listOfdeletedFiles == null || listOfdeletedFiles.size()==0)){
			IFile ifilePath=null;
			// An out-of-sync entry takes priority; otherwise the one candidate must be the dirty
			// entry.
			if(listOfOutOffSync != null && (listOfOutOffSync.size()==1)){
				ifilePath = ((SyncInfoObject)listOfOutOffSync.toArray()[0]).getIfile();
			}else if(listOfDirtyIFile != null) {
				ifilePath = ((SyncInfoObject)listOfDirtyIFile.toArray()[0]).getIfile();
				// The dirty editor is saved to the local cache before uploading. If the save
				// fails, the path is recorded, but the dialog and upload still follow.
				if(!OS2200ArchitectureUtils.saveDirtyEditor(ifilePath)){
					listofUnsuccessfulFiles.add(ifilePath.getFullPath().toOSString());
					OS2200CorePlugin.logger.info("Unable to save editor content to local cache: " + ifilePath);
				}
			}else {
				return;
			}
			SaveConflictDialog saveConflict = new SaveConflictDialog(Display.getDefault().getActiveShell(),ifilePath,"Sync with Local");
			// Returning here also skips the failure report and the download thread at the end.
			if (saveConflict.open() != Window.OK ) {				
				return;
			}
			// Records the path when the upload reports failure.
			if (!OS2200ArchitectureUtils.initiateUplodingElement(ifilePath))
				listofUnsuccessfulFiles.add(ifilePath.getFullPath().toOSString());
		}else if (noOfList >= 1){
				CacheConflictDialog dialog = new CacheConflictDialog(Display.getDefault().getActiveShell(),
						listOfOutOffSync, listOfDirtyIFile, null, listOfOffLineSelection,listOfdeletedFiles,
						listOfHostChangedFiles, "Sync with Local");
				// On cancel nothing is uploaded, but execution still reaches the failure report,
				// which is empty, and the download thread.
				if(dialog.open() == Window.OK)
			    {
					final List<IFile> selectedoutOfSyncEltList = dialog.getSelectedoutOfSyncEltList();
					final List<IFile> selecteddirtyEltList = dialog.getSelecteddirtyEltList();
					IRunnableContext context =	new ProgressMonitorDialog(Display.getDefault().getActiveShell());
					try {
						// With fork set to true the uploads run off the UI thread and add to
						// listofUnsuccessfulFiles from there. The call does not return until the
						// work ends, so the report below sees every failure.
						context.run(true, true, new IRunnableWithProgress() {
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException  {
							// The total work is the number of selected out-of-sync files plus the
							// number of selected dirty files.
							monitor.beginTask(Messages.getString("msg.get.async.elements"), selectedoutOfSyncEltList.size() + selecteddirtyEltList.size());
							for (IFile eltPath : selectedoutOfSyncEltList) {
								if (!OS2200ArchitectureUtils.initiateUplodingElement(eltPath))
									listofUnsuccessfulFiles.add(eltPath.getFullPath().toOSString());
							}
							for (IFile eltPath : selecteddirtyEltList)
							{
								// A dirty element is uploaded only after its editor content has
								// been saved. A failure of either step records the same path.
								if(OS2200ArchitectureUtils.saveDirtyEditor(eltPath)){
									if (!OS2200ArchitectureUtils.initiateUplodingElement(eltPath))
									{
										listofUnsuccessfulFiles.add(eltPath.getFullPath().toOSString());
									}									
								}
								else {
									listofUnsuccessfulFiles.add(eltPath.getFullPath().toOSString());
									OS2200CorePlugin.logger.info("Unable to save editor content to local cache: " + eltPath);
								}
								
							}
			 
							}
						});
					} catch(InvocationTargetException e){
						// Exceptions from the progress run are only logged; the user sees just
						// whatever failures were recorded before the exception.
						OS2200CorePlugin.logger.error(e.getMessage(), e);
					} catch (InterruptedException e) {
						OS2200CorePlugin.logger.error(e.getMessage(), e);
					}
		 }
				
	}else{
			// Reached only when noOfList is 0, so this branch only explains why nothing could be
			// synced.
			StringBuffer infoMsgstr = new StringBuffer();
			if(listOfOffLineSelection != null && listOfOffLineSelection.size() > 0) {
			int count=1;
			// Picks a singular or a plural heading depending on whether one element is offline.
			if(listOfOffLineSelection.size()==1){
				infoMsgstr.append(Messages.getString("msg.element.offilne")+"\n\n");				
			}else {
				infoMsgstr.append(Messages.getString("msg.network.not.available")+"\n\n");				
			}

			Iterator<Object> itrOfoffLineSelectionList = listOfOffLineSelection.iterator();
			while(itrOfoffLineSelectionList.hasNext()){
				Object elementname =  itrOfoffLineSelectionList.next();
				infoMsgstr.append("\t"+elementname.toString()+"\n");
				// Lists at most five names. With 8 entries, five are printed and then a line with
				// 3 and the "more" text; with exactly 5, no extra line is added.
				if(count>=5){
					if(listOfOffLineSelection.size()!=5){
						infoMsgstr.append("\t\t"+(listOfOffLineSelection.size()-5)+Messages.getString("msg.get.more")+"\n");
					}
					break;
				}
				++count;
			}
		}
			if(listOfHostChangedFiles != null && listOfHostChangedFiles.size() > 0) {
				int count = 1;
				// The blank-line separator is added only when an earlier section has already
				// written text.
				if(infoMsgstr.length() > 0) {
					infoMsgstr.append("\n\n");
				}
				if(listOfHostChangedFiles.size() == 1){
					infoMsgstr.append(Messages.getString("msg.element.changeOnHost")+"\n\n");			
				}else {
					infoMsgstr.append(Messages.getString("msg.elements.changeOnHost")+"\n\n");			
				}

				Iterator<IFile> itrOfediffHostandLocalFilesList = listOfHostChangedFiles.iterator();
				while(itrOfediffHostandLocalFilesList.hasNext()){
					IFile elementname =  itrOfediffHostandLocalFilesList.next();
					infoMsgstr.append("\t"+elementname.getFullPath().toOSString()+"\n");
					if(count >= 5){
						// Same five-name cap as above; for example, 6 changed files print five
						// paths and then a count of 1.
						if(listOfHostChangedFiles.size() != 5){
							infoMsgstr.append("\t\t"+(listOfHostChangedFiles.size() - 5) + Messages.getString("msg.get.more") + "\n");
						}
						break;
					}
					++count;
				}						
		}
			
			if(listOfdeletedFiles != null && listOfdeletedFiles.size() > 0) {
				int count = 1;
				if(infoMsgstr.length() > 0) {
					infoMsgstr.append("\n\n");
				}
				if(listOfdeletedFiles.size() == 1){
					infoMsgstr.append(Messages.getString("msg.element.deleteOnHost")+"\n\n");				
				}else {
					infoMsgstr.append(Messages.getString("msg.elements.deleteOnHost")+"\n\n");			
				}

				Iterator<IFile> itrOfediffHostandLocalFilesList = listOfdeletedFiles.iterator();
				while(itrOfediffHostandLocalFilesList.hasNext()){
					IFile elementname =  itrOfediffHostandLocalFilesList.next();
					infoMsgstr.append("\t"+elementname.getFullPath().toOSString()+"\n");
					if(count >= 5){
						// Same truncation rule, applied to elements deleted on the host.
						if(listOfdeletedFiles.size() != 5){
							infoMsgstr.append("\t\t"+(listOfdeletedFiles.size() - 5) + Messages.getString("msg.get.more") + "\n");
						}
						break;
					}
					++count;
				}						
			}
			if(infoMsgstr.length() > 0) {
				// Only the offline set is logged, even when the message also holds host-changed or
				// deleted entries.
				OS2200CorePlugin.logger.info("Information Msg from Local to Host Sync are: "+String.valueOf(listOfOffLineSelection));
				MessageDialog.openInformation(new Shell(), Messages.getString("information"), infoMsgstr.toString());
			}						
		}
	// The list was assigned at the start of this method, so this condition depends only on whether
	// any failures were recorded.
	if ((listofUnsuccessfulFiles!= null) && (listofUnsuccessfulFiles.size()>0)) {
		StringBuffer unsuccessfulstr = new StringBuffer();
		int count=1;
		// Failures are listed with the same five-name cap used for the other messages.
		unsuccessfulstr.append(Messages.getString("SyncWithUploadingAction_6")+"\n\n");		
		Iterator<String> itrOfoffLineSelectionList = listofUnsuccessfulFiles.iterator();
		while(itrOfoffLineSelectionList.hasNext()){
			Object elementname =  itrOfoffLineSelectionList.next();
			unsuccessfulstr.append("\t"+elementname.toString()+"\n");
			if(count>=5){
				if(listofUnsuccessfulFiles.size()!=5){
					unsuccessfulstr.append("\t\t"+(listofUnsuccessfulFiles.size()-5)+Messages.getString("msg.get.more")+"\n");
				}
				break;
			}
			++count;
		}
		OS2200CorePlugin.logger.info("Unable to save the following element(s) to the host: " + 
				unsuccessfulstr.toString());
		MessageDialog.openInformation(new Shell(), Messages.getString("information"), unsuccessfulstr.toString());
	}

	// The thread starts on every path that reaches here, including a cancelled
	// CacheConflictDialog. It downloads only when uninitialized files were found, and it runs at
	// minimum priority off the calling thread.
	Thread copyElementsThread = new Thread(Messages.getString("msg.download.element")) {
		public void run() {			
			if((listOfunInitalizedFiles != null && listOfunInitalizedFiles.size() > 0)){
				OS2200UIStartup.downloadUnInitializedFile();
			}
		}
	};
	copyElementsThread.setPriority(Thread.MIN_PRIORITY);
	copyElementsThread.start(); 
	}
}
