/*
 * Workbench action that refreshes the selected OS 2200 elements from the host into the local
 * cache. run has OS2200ArchitectureUtils sort the selection on the UI thread into out-of-sync,
 * dirty (unsaved editor) and offline sets, then branches on their total size: one item takes a
 * confirm-and-download path, several take a conflict dialog and a cancelable progress job, and a
 * lone offline item is only reported. Save and download failures are collected in
 * listofUnsuccessfulFiles and shown in one summary at the end.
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
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

	public class FetchLatestFromHostAction extends Action implements IWorkbenchWindowActionDelegate 
	{
		/**
		 * Paths that failed to save or download in the current fetch; reset at the start of each
		 * fetch and also filled from the background progress job.
		 */
		List<String> listofUnsuccessfulFiles = null;
		public void run(IAction action)
		{
			initiateFetchLetestFromHost();
		}
		
		public void selectionChanged(IAction action, ISelection selection) 
		{
			OS2200FileInterface.selectionChangedActionSetForOS2200Project(action, selection);
		}
		
		public void dispose() {	}

		public void init(IWorkbenchWindow window) {	}
			
		private void initiateFetchLetestFromHost() 
		{
			final OS2200ArchitectureUtils os2200ArchUtil = new OS2200ArchitectureUtils(); 
			// syncExec blocks until the sorting finishes on the UI thread, so the three sets read
			// below are complete.
			Display.getDefault().syncExec(
					new Runnable() 
					  { 
						public void run()
						{ 			
							os2200ArchUtil.getListOfSelection("Fetch Latest");
						} 
				});
			
			// A cancel during the selection step ends the fetch before anything is counted.
			if(OS2200ArchitectureUtils.isListOfSelectionCancled())
			{
				return;
			}
			
			HashSet<SyncInfoObject> listOfOutOffSync = os2200ArchUtil.getListOfOutOffSync();
			HashSet<SyncInfoObject> listOfDirtyIFile = os2200ArchUtil.getListOfDirtyIFile();
			HashSet<Object> listOfOffLineSelection = os2200ArchUtil.getListOfOffLineSelection();
			
			listofUnsuccessfulFiles = new ArrayList<String>();
			
			// Sums the three set sizes, with a null set counting as empty; e.g. 2 out-of-sync, 1
			// dirty and 0 offline give 3 and take the multi-item path.
			int noOfList = 0;
			if (listOfOutOffSync != null)
				noOfList = noOfList + listOfOutOffSync.size();			
			
			if (listOfDirtyIFile != null)
				noOfList = noOfList + listOfDirtyIFile.size();
			
			if (listOfOffLineSelection != null)
				noOfList = noOfList + listOfOffLineSelection.size();
	
			// The single-item path is used only when that one item is not offline; a lone offline
			// item falls through to the offline report branch.
			if ((noOfList == 1) && (listOfOffLineSelection == null || listOfOffLineSelection.size() == 0)) 
			{
				IFile ifilePath = null;
				if (listOfOutOffSync != null && listOfOutOffSync.size() == 1) 
				{								
					ifilePath = ((SyncInfoObject) listOfOutOffSync.toArray()[0]).getIfile();
					// An element deleted on the host cannot be fetched; the user may delete the
					// local copy, and either way the fetch stops here.
					if (((SyncInfoObject) listOfOutOffSync.toArray()[0]).getSourceEltStatus().equals("element_deleted"))
					{
						OS2200CorePlugin.logger.info(ifilePath.getFullPath().toOSString()+" is not available on the host.");							
						if (MessageDialog.openQuestion(new Shell(), Messages.getString("information"),
								"'"
										+ ifilePath.getFullPath().toOSString()
										+ Messages.getString("FetchLatestFromHostAction_1"))) 
						{
							try 
							{
								// FORCE lets the delete go ahead even if the workspace resource is
								// out of sync with the file system.
								ifilePath.delete(IResource.FORCE, new NullProgressMonitor());
							} catch (CoreException e) 
							{
								OS2200CorePlugin.logger.error(e.getMessage(), e);
							}
						} else {

							OS2200CorePlugin.logger.info(ifilePath.getFullPath().toOSString()+ " is not available on the host and chosen not to delete ");
						}
						
						return;
					}
				} else {
					// With one item that is not out-of-sync, it must be the dirty one; a null
					// dirty set leaves nothing to fetch.
					if(listOfDirtyIFile == null ){
						return;
					}
					ifilePath = ((SyncInfoObject) listOfDirtyIFile.toArray()[0]).getIfile();
						
					// The editor is saved first so its content reaches the local cache; a failed
					// save is recorded, but processing still continues to the deleted-on-host
					// check and the download.
					if (!OS2200ArchitectureUtils.saveDirtyEditor(ifilePath)) 
					{
						listofUnsuccessfulFiles.add(ifilePath.getFullPath().toOSString());
						OS2200CorePlugin.logger.info("Unable to save editor content to local cache: " + ifilePath);
					}
					
					if (((SyncInfoObject) listOfDirtyIFile.toArray()[0]).getSourceEltStatus().equals("element_deleted"))
					{
						OS2200CorePlugin.logger.info(ifilePath.getFullPath().toOSString()+" is not available on the host.");							
						if (MessageDialog.openQuestion(new Shell(), Messages.getString("information"),
								"'"
										+ ifilePath.getFullPath().toOSString()
										+ Messages.getString("msg.not.available.host"))) 
						{									
							try 
							{
								ifilePath.delete(IResource.FORCE, new NullProgressMonitor());
							} catch (CoreException e) 
							{							
								OS2200CorePlugin.logger.error(e.getMessage(), e);
							}
						} else {

							OS2200CorePlugin.logger.info(ifilePath.getFullPath().toOSString()+ " is not available on the host and chosen not to delete ");
						}
						
						return;
					}
				}
	
				// The user must confirm overwriting the local copy; anything but OK stops without
				// showing a summary.
				SaveConflictDialog saveConflict = new SaveConflictDialog(Display
						.getDefault().getActiveShell(), ifilePath,"Sync with Host");
				if (saveConflict.open() != Dialog.OK) 
				{					
					return;
				}
				
				// A download failure is only recorded here and is reported later in the summary.
				if (!OS2200ArchitectureUtils.initiateDownloadingElement(ifilePath))
				{					
					listofUnsuccessfulFiles.add(ifilePath.getFullPath().toOSString());
				}
			} else if (noOfList > 1) 
			{
				// The offline set is passed to the dialog for display, but only the out-of-sync
				// and dirty elements the dialog returns as selected are processed.
				CacheConflictDialog dialog = new CacheConflictDialog(Display
						.getDefault().getActiveShell(), listOfOutOffSync,listOfDirtyIFile, null,listOfOffLineSelection, null, null, "Fetch Latest");
				if (dialog.open() == Dialog.OK)
				{
					final List<IFile> selectedoutOfSyncEltList = dialog.getSelectedoutOfSyncEltList();
					final List<IFile> selecteddirtyEltList = dialog.getSelecteddirtyEltList();
					
					IRunnableContext context = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
					try 
					{
						// Runs forked and cancelable; context.run blocks until the job ends, so
						// the failure list is complete when the summary is built.
						context.run(true, true, new IRunnableWithProgress() 
												{					
													public void run(IProgressMonitor monitor)
														throws InvocationTargetException,
														InterruptedException 
													{
														// Total work is the number of chosen out-of-sync
														// elements plus the number of chosen dirty elements.
														monitor.beginTask(Messages.getString("msg.get.async.elements"), selectedoutOfSyncEltList.size() + selecteddirtyEltList.size());
																											
														for (IFile eltPath : selectedoutOfSyncEltList) 
														{																									
															if (!OS2200ArchitectureUtils.initiateDownloadingElement(eltPath))
															{																
															    listofUnsuccessfulFiles.add(eltPath.getFullPath().toOSString());
															}													
														}	
														for (IFile eltPath : selecteddirtyEltList) 
														{										
															// A dirty element is downloaded only if its editor
															// saved; otherwise it is recorded as failed and not
															// downloaded.
															if (OS2200ArchitectureUtils.saveDirtyEditor(eltPath)) 
															{
																if (!OS2200ArchitectureUtils.initiateDownloadingElement(eltPath))
																{
																	listofUnsuccessfulFiles.add(eltPath.getFullPath().toOSString());
																}
															} else 
															{
																listofUnsuccessfulFiles.add(eltPath.getFullPath().toOSString());
																OS2200CorePlugin.logger.info("Unable to save editor content to local cache: " + eltPath);
															}
														}
													}
											});
					} catch (InvocationTargetException e) 
					{
						// Errors from the job are only logged; files already recorded still appear
						// in the summary.
						OS2200CorePlugin.logger.error(e.getMessage(), e);
					} catch (InterruptedException e) 
					{															
						OS2200CorePlugin.logger.error(e.getMessage(), e);
					}		
				}
			} else if(listOfOffLineSelection != null && listOfOffLineSelection.size() > 0) 
			{
				StringBuffer offLinestr = new StringBuffer();
				int count = 1;
				// The heading depends on whether one or several elements are offline.
				if(listOfOffLineSelection.size() == 1)
				{
					offLinestr.append(Messages.getString("msg.element.offilne")+"\n\n");
				}else
				{
					offLinestr.append(Messages.getString("msg.network.not.available")+"\n\n");
				}
				// Lists at most five names, then a count of the rest, following the same rule as
				// the failure summary below.
				for (Object elementname : listOfOffLineSelection) {
					offLinestr.append("\t" + elementname.toString() + "\n");
					if(count < 5){
						count = count +1;
					}else{
						if(listOfOffLineSelection.size() != 5){
							offLinestr.append("\t\t"+(listOfOffLineSelection.size() - 5) + Messages.getString("msg.get.more") + "\n");
						}
						break;
					}
				}
				OS2200CorePlugin.logger.info("Offline element(s) are: " + 
						listOfOffLineSelection.toString());
				MessageDialog.openInformation(new Shell(),
						Messages.getString("information"),
						offLinestr.toString());
			}
			
			if(listofUnsuccessfulFiles != null && listofUnsuccessfulFiles.size() > 0)
			{
				StringBuffer unsuccessfulstr = new StringBuffer();
				int count = 1;
				unsuccessfulstr.append(Messages.getString("msg.unable.download")+"\n\n");
				// count reaches 5 on the fifth name, which ends the loop: with 7 failures this
				// lists 5 paths and then a line with 2 followed by the "more" text, while with
				// exactly 5 no extra line is added.
				for (Object elementname : listofUnsuccessfulFiles) 
				{
					unsuccessfulstr.append("\t" + elementname.toString() + "\n");
					if(count < 5){
						count = count +1;
					}else{
						if(listofUnsuccessfulFiles.size() != 5){
							unsuccessfulstr.append("\t\t"+(listofUnsuccessfulFiles.size() - 5) + Messages.getString("msg.get.more") + "\n");
						}
						break;
					}
				}
				
				OS2200CorePlugin.logger.info("Unable to download : " + 
						listofUnsuccessfulFiles.toString());
				
				MessageDialog.openInformation(new Shell(),
						Messages.getString("information"),
						unsuccessfulstr.toString());
				return;
			}
		}		
	}
