/*
 * Copies files that were just saved locally back to their OS2200 host copies, and keeps each
 * file's sync state and the workspace defaults up to date. When the licence check passes, the
 * workbench startup hook loads properties, repairs the OS2200 perspective, and registers listeners
 * on the Save and Save All commands and on editor close. It also seeds workspace-root persistent
 * properties and starts background threads for lazy element download and host status polling. For
 * each save or close, the local file is matched to its host path through TDECoreUtilities, the
 * connection and remote timestamps are checked, conflicts go to SaveConflictDialog or
 * CacheConflictDialog, and the SYNC_FILE property records the outcome. Save All splits its work
 * across two calls: preExecute sorts the dirty editors into lists and postExecuteSuccess acts on
 * those same lists and on the dirtyEditors field.
 */
package com.fenrenix.tde.ui;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.ExclusiveFileLockChecker;
import com.fenrenix.os2200.util.FileInfo;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.os2200.util.UtilLogger;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.PDPCopyProc;
import com.fenrenix.tde.license.LicensePlugin;
import com.fenrenix.tde.ui.actions.AbstractSyncCacheFile;
import com.fenrenix.tde.ui.actions.MergeCacheFile;
import com.fenrenix.tde.ui.dialogs.CacheConflictDialog;
import com.fenrenix.tde.ui.dialogs.OS2200MergeFileEditorInput;
import com.fenrenix.tde.ui.dialogs.OS2200MergeIFileEditorInput;
import com.fenrenix.tde.ui.dialogs.SaveConflictDialog;
import com.fenrenix.tde.ui.dialogs.SyncInfoObject;
import com.fenrenix.tde.ui.handler.SaveToLocalDiskUtils;
import com.fenrenix.tde.ui.listeners.ConnectionStatusChecker;
import com.fenrenix.tde.ui.listeners.HostManagerViewEventSource;
import com.fenrenix.tde.ui.preferences.TDATEDefaultProperty;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;
import com.fenrenix.tde.ui.utils.OS2200CompareUtils;
import com.fenrenix.tde.ui.utils.OS2200ProjectFactory;
import com.fenrenix.tde.ui.utils.ScheduleTask;
import com.fenrenix.tde.ui.utils.UtilsViews;
import com.fenrenix.tde.ui.views.HostManagerViewModel;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IExecutionListener;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.team.internal.ui.synchronize.SaveablesCompareEditorInput;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.ISaveablesLifecycleListener;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.Saveable;
import org.eclipse.ui.SaveablesLifecycleEvent;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.internal.SaveablesList;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Registered as an IStartup, so the workbench calls earlyStartup once after it starts. One
 * instance holds all the listeners that hookWorkbenchListener registers, and they share its
 * fields.
 */
public class OS2200UIStartup implements IStartup {

	/**
	 * Snapshot of the first window's dirty editors, taken in the Save All preExecute before saving
	 * clears their dirty state. postExecuteSuccess reads this snapshot again to build the offline
	 * report, to add task tags and to handle merge editors.
	 */
	private IEditorPart[] dirtyEditors = null;

	/**
	 * Shared TDECoreUtilities singleton, used to monitor files before a save and to copy local
	 * files to their host paths afterwards.
	 */
	private TDECoreUtilities synchronizer;

	/**
	 * Scratch holder for the most recently built SyncInfoObject; copyFile and the Save All
	 * preExecute overwrite it before adding it to their own sets.
	 */
	private SyncInfoObject SyncInfoobj = null;
	/**
	 * Latest host availability set from ConnectionStatusChecker, replaced on every pass of the
	 * polling loop before it is published to the host manager view.
	 */
	private static HashSet<HostManagerViewModel> hostSet = null;
	/**
	 * Thread object created for HMV host status check
	 */
	public static Thread t1 = null;

	
	/**
	 * Default Constructor
	 */
	public OS2200UIStartup() {
		super();

		// Fetched once here, so every listener and helper in this instance works with the same
		// synchronizer object.
		synchronizer = TDECoreUtilities.getInstance();

	}

	/**
	 * Eclipse calls this from a background thread, not the UI thread, which is why startUp
	 * switches to the display thread for its dialog work. If the licence check fails, no
	 * listeners, defaults or background threads are set up.
	 */
	public void earlyStartup() {

		OS2200CorePlugin.logger.debug("");

		if(!LicensePlugin.checkLicense())
		{
			return;	
		}
		startUp();
	}

	/** The start-up work behind the licence check. */
	public void startUp() {

		// Loads the default properties before anything below reads workspace settings.
		TDATEDefaultProperty tdateProp = new TDATEDefaultProperty();
		tdateProp.uploadTDATEProp();

		//---- Startupcheck 1 ----- Check if a good Perspective exists

		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				// The progress dialog must be created on the UI thread, so this runs through
				// syncExec and startUp waits until the dialog has closed.
				IRunnableContext context = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay()
						.getActiveShell());

				try {
					// fork=true runs the task on a separate thread while the dialog shows
					// progress, and cancelable=false hides the Cancel button. The two work units
					// match the two steps below.
					context.run(true, false, new IRunnableWithProgress() {
						public void run(final IProgressMonitor monitor) throws InvocationTargetException,
								InterruptedException {
							try {
								monitor.beginTask(Messages.getString("OS2200UIStartup_0"), 2); //$NON-NLS-1$

								// Registers the Save, Save All and close listeners. This has to
								// finish before any host syncing on save can happen.
								hookWorkbenchListener();
								monitor.worked(1);

								try {
									// Throwable is caught here so that a failed perspective repair
									// is only logged and the progress monitor still completes.
									checkForGoodPerspective();
								} catch (Throwable thr) {
									OS2200CorePlugin.logger.error("Throwable doing startup ", thr); //$NON-NLS-1$
								}

								monitor.worked(1);

							} catch (Exception e) {
								OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
							} finally {
								monitor.done();
							}
						}
					});
				} catch (Exception e) {
					OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
				}
			}
		});

		// Runs per-project startup for each open project that has the OS2200 nature. The factory
		// picks the handler from the project's ProjectType property. The try block encloses the
		// whole loop, so a CoreException from one project skips every project after it.
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		OS2200ProjectFactory projFactory = new OS2200ProjectFactory();
		try {
			for (IProject proj : projects) {
				if (proj.isOpen() == true) {
					if (proj.hasNature("com.fenrenix.tde.core.OS2200")) {
						Properties projProps = OS2200ProjectUpdate.getProperties(proj);
						String projectType = projProps.getProperty("ProjectType");
						IOS2200Project project = projFactory.getProject(projectType);
						project.onStartup(proj);
					}
				}
			}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	
		//UI aspect of uplod Backgroud project 
		try {
		
			// Background download starts only when the workspace-root property is exactly "On".
			// The thread first recomputes element icons and then calls downloadUnInitializedFile,
			// which blocks this thread until no zero-KB elements remain.
			String lazyLodingStatus = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(
					OS2200ProjectUpdate.LAZY_LODING);
				if (lazyLodingStatus != null && lazyLodingStatus.equals("On")) {
					Thread startBcakgroundDownload =  new Thread(Messages.getString("OS2200UIStartup_1")) {
						@Override
						public void run() {
							updateProjecticon();
							downloadUnInitializedFile();
						}
					};
					// Minimum priority keeps the icon scan and download from competing with the
					// UI.
					startBcakgroundDownload.setPriority(Thread.MIN_PRIORITY);
					startBcakgroundDownload.start();
				}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}
		
		// Get saved properties related to Case Sensivitiy and Absolute OFE
		try {
			// Each setting below follows the same pattern: read the workspace-root persistent
			// property, write the default when it is absent, otherwise write the stored value
			// back. Upper case defaults to true and absolute-file display to false.
			String caseStatus = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.caseStatus);
			OS2200CorePlugin.logger.debug("Uppercase status in Preference" + caseStatus);
			String showAbsElement = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(
					OS2200ProjectUpdate.ABSFILE_DISPLAY_STATUS);
			OS2200CorePlugin.logger.debug("Show Absolute File in Preference" + showAbsElement);
			
			if (caseStatus == null) {
				ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.caseStatus, Boolean.toString(true));
			} else {
				ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.caseStatus, caseStatus);
			}
			if (showAbsElement == null) {
				ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.ABSFILE_DISPLAY_STATUS,
						Boolean.toString(false));
			} else {
				ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.ABSFILE_DISPLAY_STATUS,showAbsElement);
			}
			
			// Defaults: a debug wait time of "10" and an OFE retry count of "2". Both are stored
			// as strings, like every value written here.
			String maxDebugWaitTime = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(
					OS2200ProjectUpdate.MAX_DEBUG_WAIT_TIME);
			if(maxDebugWaitTime != null){
				ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(
						OS2200ProjectUpdate.MAX_DEBUG_WAIT_TIME,maxDebugWaitTime );
			}
			else{
				ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(
						OS2200ProjectUpdate.MAX_DEBUG_WAIT_TIME,"10" );
			}
			
			String maxOFERetryAttempt = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(
					OS2200ProjectUpdate.OFE_RETRY_ATTEMPT);
			if(maxOFERetryAttempt != null){
				ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(
						OS2200ProjectUpdate.OFE_RETRY_ATTEMPT,maxOFERetryAttempt );
			}else{
				ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(
						OS2200ProjectUpdate.OFE_RETRY_ATTEMPT,"2" );
			}
			
			// Task tag settings default to three tags, a matching list of three priorities and
			// case sensitivity "enabled". The tag and priority lists are kept as parallel
			// comma-separated strings.
			String os2200TaskTags = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.OS2200_TASK_TAGS_QN);
			String os2200TaskTagsPriority = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.OS2200_TASK_TAGS_PRIORITY_QN);
			String os2200TaskTagsCaseSensitive = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.OS2200_TASK_TAGS_CASE_SENSITIVE_QN);
			if(os2200TaskTags != null){
				ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.OS2200_TASK_TAGS_QN,os2200TaskTags );
			}else{
				ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.OS2200_TASK_TAGS_QN,"TODO,FIXME,XXX" );
			}
			
			if(os2200TaskTagsPriority != null){
				ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.OS2200_TASK_TAGS_PRIORITY_QN,os2200TaskTagsPriority );
			}else{
				ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.OS2200_TASK_TAGS_PRIORITY_QN,"Normal,High,Normal" );
			}
			
			if(os2200TaskTagsCaseSensitive != null){
				ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.OS2200_TASK_TAGS_CASE_SENSITIVE_QN,os2200TaskTagsCaseSensitive );
			}else{
				ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.OS2200_TASK_TAGS_CASE_SENSITIVE_QN,"enabled" );
			}
			// getMergeAutoSaveStatus parses this value later; a missing value or any text other
			// than "true" gives false there.
			String autoSaveStatusForMerge = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.AUTO_SAVE_STATUS);
			if(autoSaveStatusForMerge != null){
				ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.AUTO_SAVE_STATUS,autoSaveStatusForMerge);
			}else{
				ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.AUTO_SAVE_STATUS,autoSaveStatusForMerge);
			}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}

		
		// Runs after the preference defaults above have been written.
		OS2200CompareUtils compareUtils = new OS2200CompareUtils();
		compareUtils.checkForMissingCompProps();
		
		ScheduleTask task  = new ScheduleTask();
		task.schedule();


		// The host status poller runs forever on its own named, low-priority thread. It is held in
		// the public static t1 so that other code can reach the thread.
		t1 = new Thread(new Runnable(){
			public void run(){
				startHMVStatusThread();
			}
		}, "HMVStatusCheckUIStartUp");	

		// start the host manager view host availability status check thread 
		t1.setPriority(Thread.MIN_PRIORITY);
		t1.start();		


	}
	
	/**
	 * Periodically checks the availability of every host manager view host
	 * and notifies the host manager view of the result.
	 */
	public static void startHMVStatusThread() {
		// Polls host availability in an endless loop and publishes each result to
		// HostManagerViewEventSource. The interval comes from SCHEDULED_HMV_STS_CHECK, read as
		// minutes and converted to milliseconds: "5" becomes 60*1000*5 = 300000 ms. When the
		// property is absent, the interval is 10*60*1000 = 600000 ms. The loop ends only when an
		// exception reaches the outer catch, including an interrupt during the sleep.
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

		try {				
			while (true) {			
				// working on this as a preference backed value
				String value = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.SCHEDULED_HMV_STS_CHECK);

				// The property is read again on every pass, so a change takes effect after the
				// sleep that is already running.
				if (value == null) {
					// set a default time
							 value = String.valueOf(10*60 * 1000);
				} else {					
					OS2200CorePlugin.logger.debug("Frequency set to " + value +" minutes"); //$NON-NLS-1$ //$NON-NLS-2$
					value = String.valueOf( 60 * 1000 * Integer.parseInt(value));
				}

				int frequency = 0;
				try {
					frequency = Integer.parseInt(value);
				} catch (java.lang.NumberFormatException nfe) {
					frequency = 10*60 * 1000;
					OS2200CorePlugin.logger.debug("Exception occured while parsing, hence default value is set " + frequency); //$NON-NLS-1$
					OS2200CorePlugin.logger.info(nfe.getMessage(), nfe);

				}

				// hostSet is replaced on each pass, and the event source is always given the
				// freshest set before the thread sleeps.
				hostSet = ConnectionStatusChecker.getInstance().getHostStatus();
				HostManagerViewEventSource.getEventSource().handleHMVConStatusEvent(hostSet);
				// Thread will be sleeping till frequency time 
				Thread.sleep(frequency);
			}// end of while			
		} catch (InterruptedException ie) {
			OS2200CorePlugin.logger.error(ie.getMessage(), ie);
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}
	

	/**
	 * Registers a Save listener, a Save All listener and a close listener. Every lookup uses
	 * windows[0], so only the first workbench window's pages and editors are seen. The saveables
	 * service is cast to the internal SaveablesList type in order to register the close listener.
	 * An exception anywhere is logged, and any listeners not yet added at that point stay
	 * unregistered.
	 */
	private void hookWorkbenchListener() {
		OS2200CorePlugin.logger.info(""); //$NON-NLS-1$

		try {

			final IWorkbenchWindow[] windows = OS2200CorePlugin.myWorkbench.getWorkbenchWindows();
			final SaveablesList modelManager = (SaveablesList) windows[0].getService(ISaveablesLifecycleListener.class);
			ICommandService service = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);

			// Save handling for the active editor. preExecute runs before the editor writes to
			// disk and postExecuteSuccess runs after the write succeeds.
			Command save = service.getCommand(ActionFactory.SAVE.getCommandId());
			save.addExecutionListener(new IExecutionListener() {
				// Set by preExecute when the active input is a workspace file or a merge IFile
				// input. postExecuteSuccess reads it to decide whether to go on. It is never
				// cleared, so it keeps the value from an earlier save.
				IProjectNature natureID = null;
				
				// Before the local write, registers the file with the synchronizer's monitor. This
				// only happens for workspace files in non-local OS2200 projects; editors without
				// an IFile, projects without the nature and local projects return early.
				public void preExecute(String commandId, ExecutionEvent event) {
					OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

					String filePath = null;

					IEditorPart dirtyEditor = windows[0].getActivePage().getActiveEditor();
					if(dirtyEditor != null){
						IEditorInput input = dirtyEditor.getEditorInput();
						
						IFile inputFile = ResourceUtil.getFile(dirtyEditor.getEditorInput());
						if(inputFile == null)
							return;
						IProject proj = inputFile.getProject();
						try {
							if(!inputFile.getProject().hasNature("com.fenrenix.tde.core.OS2200"))
								return;
							Properties pp = OS2200ProjectUpdate.getProperties(proj);
							String projectType = pp.getProperty("ProjectType"); //$NON-NLS-1$
							// Local projects are never synced to the host, so nothing is monitored
							// for them.
							if(OS2200ProjectUpdate.ProjectType.LocalProject.name().equals(projectType))
								return;
						} catch (CoreException e1) {
							OS2200CorePlugin.logger.error(e1.getLocalizedMessage(),e1);
						}
						// A workspace file and a merge IFile input each register their own raw OS
						// path. Both also record the project's OS2200 nature for the post-save
						// check.
						if (input instanceof IFileEditorInput) {
							final IFileEditorInput ifeInput = (IFileEditorInput) input;
							filePath = ifeInput.getFile().getRawLocation().toOSString();
							try {
								natureID = ifeInput.getFile().getProject().getNature("com.fenrenix.tde.core.OS2200");
							} catch (CoreException e) {
								OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
							}
							OS2200CorePlugin.logger.debug(filePath + " is added to the monitor "); //$NON-NLS-1$
							synchronizer.monitor(filePath);

						}
						if (input instanceof OS2200MergeIFileEditorInput) {
							OS2200MergeIFileEditorInput mergeInput = (OS2200MergeIFileEditorInput) input;
							filePath = mergeInput.getMergeIfile().getRawLocation().toOSString();
							try {
								natureID =  mergeInput.getMergeIfile().getProject().getNature("com.fenrenix.tde.core.OS2200");
							} catch (Exception e) {
								OS2200CorePlugin.logger.error(e.getMessage(), e);
							}
							OS2200CorePlugin.logger.debug(filePath + " is added to the monitor "); //$NON-NLS-1$
							synchronizer.monitor(filePath);

						}				
					}

				}

				// After a successful save, dispatches on the input type. OFE editors (host files
				// opened directly) and merge editors are handled and return here. Any other input
				// is treated as a workspace file and copied to the host through copyFile.
				public void postExecuteSuccess(String commandId, Object returnValue) {
					OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
					
					
					final IEditorPart dirtyEditor = windows[0].getActivePage().getActiveEditor();
					if(dirtyEditor == null)
						return;
					IEditorInput input = dirtyEditor.getEditorInput();
					// Stops when no OS2200 nature was recorded and the input is none of the four
					// types handled below.
					if(natureID == null && !(input instanceof OS2200FileEditorInput )&& !(input instanceof OS2200MergeIFileEditorInput) && !(input instanceof OS2200MergeFileEditorInput) 
							&& !( input instanceof FileEditorInput))
						return;
					
						if(input instanceof OS2200FileEditorInput){
							// For OFE inputs, a status of 0 from checkConnectionForOFE means the
							// host share is reachable.
							long stat = checkConnectionForOFE((OS2200FileEditorInput)input);
							if (stat == 0) {
								File ofei = ((OS2200FileEditorInput)input).getFile();								
									FileInfo fileInfo = TDECoreUtilities.getInstance().getFileInfo(ofei.getPath());
									// When the cache knows the file and the host copy changed
									// since it was cached, the copy happens only if the user
									// confirms in SaveConflictDialog. When the host copy is
									// unchanged, the copy happens without asking. When FileInfo is
									// null, nothing is sent to the host.
									if (fileInfo != null) {
										if (fileInfo.remoteFileModified()) {
											SaveConflictDialog saveDialog = new SaveConflictDialog(PlatformUI
																			.getWorkbench().getDisplay().getActiveShell(), 
																			ofei,"Sync with Local");

											
															
										if (saveDialog.open() == Window.OK) {	
											copyOFEFiletoHost(dirtyEditor);
										} 
									}
									else {
										copyOFEFiletoHost(dirtyEditor);
									}
								}								
							} else {
								// With the host unreachable, the user may save the buffer to local
								// disk instead. On success, the OFE editor is closed without a
								// save prompt, and the locally saved file is opened only if the
								// close actually happened.
								boolean saveFileToLocalDisk =false;
								
								saveFileToLocalDisk = MessageDialog.openQuestion(PlatformUI.getWorkbench()
										.getDisplay().getActiveShell(), Messages.getString("msg.info"), Messages.getString("saveAction.nwknotavail")); //$NON-NLS-1$
								if(saveFileToLocalDisk)
								{
									boolean isPerformed =  SaveToLocalDiskUtils.performSaveAs(dirtyEditor);
									if(isPerformed){
										IWorkbenchPage page = windows[0].getActivePage();
										IEditorPart partToBeClose = dirtyEditor;
										boolean berr =  page.closeEditor(partToBeClose, false);
										if(berr)
										{
											SaveToLocalDiskUtils.OpenAction(SaveToLocalDiskUtils.dFile, dirtyEditor);
										}
										
									}
									
								}
								OS2200CorePlugin.logger.debug(" Connection failed "); //$NON-NLS-1$
							}
							// Returns so that OFE inputs never reach the workspace-file copy at
							// the end.
							return;
						}
					
						//Content Diff Resolved
						if(input instanceof OS2200MergeIFileEditorInput){
							final OS2200MergeIFileEditorInput mergeIFileEditorInput = (OS2200MergeIFileEditorInput)input;
							IFile mergeIFile= ((OS2200MergeIFileEditorInput)input).getMergeIfile();
							// For a merge of a workspace file with auto save on, the upload goes
							// ahead only while the temporary compare copy and the host file have
							// identical timestamps, meaning the host has not changed since the
							// merge began. After a successful upload the temp file's timestamp is
							// set to the host's new one, so the next save passes the check again.
							// With auto save off, only the project tree status is refreshed.
							final boolean autoSaveStatus = getMergeAutoSaveStatus();
							
							if(autoSaveStatus){
								String localFilePath = mergeIFileEditorInput.getlocalFilePath();
								String tempFilePath = mergeIFileEditorInput.getTempFilePath();
								// The host file path is taken from the right-hand label of the
								// compare configuration.
								String hostFilePath = mergeIFileEditorInput.getCompareConfiguration().getRightLabel(mergeIFileEditorInput);
								
								boolean isTimeStampSame = calculateLastModifedTimeStamp(tempFilePath,hostFilePath);
								if(isTimeStampSame){
									boolean savedToHost = OS2200ArchitectureUtils.initiateUplodingElement(mergeIFile);
									if(savedToHost){
										new File(tempFilePath).setLastModified(new File(hostFilePath).lastModified());
									}
									else{
										OS2200CorePlugin.logger.warn("File is not saved to host "+mergeIFile.getName());
									}
								}
								else{
									// The host changed during the merge, so the user is asked
									// whether to reopen the merge against the current host
									// content.
									handleMergeAgain(localFilePath,mergeIFile);
								}
							}
							else{
								updateProjectTree(mergeIFile,mergeIFileEditorInput);
							}
						
						}
						// For a merge of a host file, the timestamp check always applies, whatever
						// the auto save setting. On a match, the merged local file goes to the
						// host and the temp timestamp is realigned as above.
						if(input instanceof OS2200MergeFileEditorInput){
							OS2200MergeFileEditorInput mergeFileEditorInput = (OS2200MergeFileEditorInput)input;
							File mergeFile = ((OS2200MergeFileEditorInput)input).getMergeFile();
							
							String localFilePath =   mergeFileEditorInput.getlocalFilePath();
							String tempFilePath = mergeFileEditorInput.getTempFilePath();
							String hostFilePath = mergeFileEditorInput.getCompareConfiguration().getRightLabel(mergeFileEditorInput);
							
							boolean isTimeStampSame = calculateLastModifedTimeStamp(tempFilePath,hostFilePath);
							
							if(isTimeStampSame){
								copyOFEFiletoHost(dirtyEditor);
								new File(tempFilePath).setLastModified(new File(hostFilePath).lastModified());
							}
							else{
								handleMergeAgain(localFilePath,mergeFile);
							}
						
							return;
						}

					// Ordinary workspace files go through the same guards as preExecute. Local
					// projects only get their task tags refreshed, posted to the UI thread.
					final IFile inputFile = ResourceUtil.getFile(dirtyEditor.getEditorInput());
					if(inputFile == null)
						return;
					final IProject proj = inputFile.getProject();
					try {
						if(!inputFile.getProject().hasNature("com.fenrenix.tde.core.OS2200"))
							return;
						Properties pp = OS2200ProjectUpdate.getProperties(proj);
						String projectType = pp.getProperty("ProjectType"); //$NON-NLS-1$
						if(OS2200ProjectUpdate.ProjectType.LocalProject.name().equals(projectType))
						{
							PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable()
			   				{
			   					public void run()
			   					{
			   						UtilsViews.addTaskTags(inputFile, false, null);
			   					}		   				
			   				});

							return;
						}
					} catch (CoreException e1) {
						OS2200CorePlugin.logger.error(e1.getLocalizedMessage(),e1);
					}
					// copyFile connects, checks for conflicts and copies. It returns true only
					// when the host copy succeeded, and that result sets the file's SYNC_FILE icon
					// state.
					boolean retValue = copyFile(input);
					IFile file = null;
					if (input instanceof IFileEditorInput) {
						final IFileEditorInput fileEditor = (IFileEditorInput) input;
						file = fileEditor.getFile();
						setIconForElt(file, retValue);
						// refresh in UI thread
						OS2200ArchitectureUtils.getProjectRefresh();
					}					
					 //PDP Code comes in here
					PDPCopyProc.getPDPCopyProcInstance().checkAndPerformPdp();
				}

				// A failed or unhandled save only logs, so nothing is sent to the host when the
				// local write did not succeed.
				public void postExecuteFailure(String commandId, ExecutionException exception) {
					OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

				}

				public void notHandled(String commandId, NotHandledException exception) {
					OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

				}

			});

			// Save All handling. preExecute sorts every dirty editor into the lists below before
			// the save clears dirty state. postExecuteSuccess then reports, copies or asks about
			// each list.
			Command saveAll = service.getCommand(ActionFactory.SAVE_ALL.getCommandId());
			saveAll.addExecutionListener(new IExecutionListener() {

				// Editors or files whose local cache differs from the host. Their count picks the
				// dialog: exactly one gives SaveConflictDialog, more than one gives
				// CacheConflictDialog.
				HashSet<SyncInfoObject> out_Of_Sync_Element_Set = null;
				// Workspace files whose project failed to connect; they are only reported and
				// marked out of sync.
				ArrayList<IFile> off_Line_Element_List = null;
				/**
				 * List to hold offline OFE editors
				 */
				ArrayList<File> off_Line_OFE_Element_List = null;
				// Workspace files that are physically in sync with the host, so they are copied
				// without asking.
				ArrayList<IFile> sync_Element_List = null;
				// OFE editors that are in sync with the host, so they are copied without asking.
				ArrayList<IEditorPart> ofe_Element_List = null;
				IFile inputFile = null;
				File dirtyEditorPath = null;
				IProject proj = null;

				// Classifies every dirty editor of the first window's active page. Character
				// (non-data) OFE editors are sorted by CIFS reachability and sync state. Editors
				// backed by a workspace file in a non-local OS2200 project are monitored,
				// connected and sorted as offline, in sync or in conflict.
				public void preExecute(String commandId, ExecutionEvent event) {
					OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

					dirtyEditors = windows[0].getActivePage().getDirtyEditors();

					out_Of_Sync_Element_Set = new HashSet<SyncInfoObject>();
					off_Line_Element_List = new ArrayList<IFile>();
					off_Line_OFE_Element_List = new ArrayList<File>();
					sync_Element_List = new ArrayList<IFile>();
					ofe_Element_List = new ArrayList<IEditorPart>();

					for (IEditorPart editorPart : dirtyEditors) {
						if (editorPart != null) {
							// Check for dirty editor files only if the file type of the file is a
							// character file
							if (editorPart.getEditorInput() instanceof OS2200FileEditorInput) {								
								OS2200FileEditorInput ofei = (OS2200FileEditorInput) editorPart.getEditorInput();
								// Data files opened as OFE editors are not classified as OFE
								// editors, so they are not copied by the OFE steps.
								if(!ofei.isDataFile()){							
									long stat = checkConnectionForOFE((OS2200FileEditorInput)ofei);
									if ((stat == 0)) {
										if (TDECoreUtilities.isPhysicallyInSync(new File(ofei.getPath().toString()))) {
											ofe_Element_List.add(editorPart);
										} else {
											SyncInfoobj = new SyncInfoObject(editorPart, "conflict");
											out_Of_Sync_Element_Set.add(SyncInfoobj);
										}
									}
									else{
										off_Line_OFE_Element_List.add(ofei.getFile());
									}									
								}								
							}
							// Save all operation can be done only on IFile
							inputFile = ResourceUtil.getFile(editorPart.getEditorInput());

							if (inputFile == null)
								continue;

							IProject proj = inputFile.getProject(); 
							try {
								if(!inputFile.getProject().hasNature("com.fenrenix.tde.core.OS2200"))
									continue;
								Properties pp = OS2200ProjectUpdate.getProperties(proj);
								String projectType = pp.getProperty("ProjectType"); 
								if(OS2200ProjectUpdate.ProjectType.LocalProject.name().equals(projectType))
									continue;
							} catch (CoreException e1) {
								OS2200CorePlugin.logger.error(e1.getLocalizedMessage(),e1);
							}
							OS2200CorePlugin.logger.debug(inputFile.getName() + " is dirty."); //$NON-NLS-1$
							synchronizer.monitor(inputFile.getRawLocation().toOSString());

							dirtyEditorPath = inputFile.getLocation().toFile();

							proj = inputFile.getProject();
							try {
								// A non-zero result counts as a failed connection and marks the
								// project's IS_CONNECTED property "False". "True" is written only
								// when the file is also in sync.
								long isConnected = OS2200ProjectUpdate.connectOS2200(proj, true);
								if (isConnected != 0) {
									OS2200CorePlugin.logger.debug(" Connection was not successful ");
									off_Line_Element_List.add(inputFile);
									proj.setPersistentProperty(OS2200ArchitectureConstant.IS_CONNECTED, "False");
								} else {
									if (TDECoreUtilities.isPhysicallyInSync(dirtyEditorPath)) {
										sync_Element_List.add(inputFile);
										proj.setPersistentProperty(OS2200ArchitectureConstant.IS_CONNECTED, "True");
									} else {
										SyncInfoobj = new SyncInfoObject(inputFile, "conflict");

											out_Of_Sync_Element_Set.add(SyncInfoobj);
									}
								}
							} catch (CoreException e1) {
								OS2200CorePlugin.logger.error(e1.getLocalizedMessage(), e1);

							}
						}
					}

				}

				// Acts on the lists in a fixed order: report offline files, copy in-sync workspace
				// files, resolve conflicts, copy in-sync OFE editors, handle merge editors, then
				// refresh. An exception stops the remaining steps, but the finally block and the
				// trailing refresh still run.
				public void postExecuteSuccess(String commandId, Object returnValue) {
					OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

					try {
						
						// The offline report names at most five paths, then adds one line with the
						// remaining count. For example, 7 offline files give five path lines and
						// then a line starting with 7-5 = 2.
						if ((off_Line_Element_List != null && off_Line_Element_List.size() > 0) || (off_Line_OFE_Element_List != null && off_Line_OFE_Element_List.size() > 0)) {
							StringBuffer offlinestr = new StringBuffer();
							int count = 0;
							int size = 0;
							if(off_Line_Element_List != null) {
								size += off_Line_Element_List.size();
							}
							if(off_Line_OFE_Element_List != null) {
								size += off_Line_OFE_Element_List.size();
							}
							offlinestr.append(Messages.getString("OS2200UIStartup_2") + size + Messages.getString("OS2200UIStartup_3") + "\n\n");
							
							OS2200CorePlugin.logger.info(off_Line_Element_List.toString() + " element(s) cannot be saved to the host because the network is not available.");
							File localFile = null;
							for (IEditorPart editorPart : dirtyEditors) {
								if (editorPart != null) {
									// Check for dirty editor files only if the file type of the file is a
									// character file
									if (editorPart.getEditorInput() instanceof OS2200FileEditorInput) {								
										OS2200FileEditorInput ofei = (OS2200FileEditorInput) editorPart.getEditorInput();
										localFile = ofei.getFile();
										if (!off_Line_OFE_Element_List.contains(localFile))
											continue;
									}								
									else{
										// Save all operation can be done only on IFile
										inputFile = ResourceUtil.getFile(editorPart.getEditorInput());
										if (inputFile == null || !off_Line_Element_List.contains(inputFile))
											continue;

										 localFile = inputFile.getLocation().toFile();
										// Offline workspace files are marked out of sync as they
										// are listed.
										setIconForElt(inputFile, false);
									}
								}
								if(count < 5) {
									offlinestr.append("\t" + localFile.toString() + "\n");									
								}
								else if(count == 5) {
									offlinestr.append("\t\t" + (size-5) + Messages.getString("msg.get.more") + "\n");
								}
								count++;
							}

							// Shown on a new Shell rather than the active shell.
							MessageDialog.openInformation(new Shell(), Messages.getString("msg.info"), offlinestr.toString());
						}

						// For in-sync files, the host path is derived from the local raw location.
						// An empty status string from copyToHost means success, which is the
						// convention throughout this class. A null host path marks the file out of
						// sync without trying a copy.
						if ((sync_Element_List != null) && (sync_Element_List.size() > 0)) {

							for (IFile eltFilePath : sync_Element_List) {
								String hostPath = TDECoreUtilities.getCIFSPathFromFilePath(eltFilePath
										.getRawLocation().toOSString());
								if (hostPath != null) {
									addTaskTagsForFile(eltFilePath, dirtyEditors);
									String status = synchronizer.copyToHost(eltFilePath.getRawLocation().toFile(),
											new File(hostPath));
									if (status.length() == 0) {
										setIconForElt(eltFilePath, true);
									} else {
										MessageDialog.openError(PlatformUI.getWorkbench().getDisplay()
												.getActiveShell(), Messages.getString("OS2200UIStartUp.1"),
												Messages.getString("OS2200UIStartUp.3", status));
										setIconForElt(eltFilePath, false);
									}
								} else {
									setIconForElt(eltFilePath, false);
								}

							}
						}

						// For several conflicts, the user picks which to push. Selected workspace
						// files and selected OFE editors are copied, unselected files are marked
						// out of sync, and cancelling leaves every icon as it was.
						if (out_Of_Sync_Element_Set.size() > 1) {

							CacheConflictDialog cacheconflictdialog = new CacheConflictDialog(PlatformUI
									.getWorkbench().getDisplay().getActiveShell(), out_Of_Sync_Element_Set, null,null,null,null,null,"Sync with Local");
							
							int retValue = cacheconflictdialog.open();

							if (retValue == Window.OK) {

								List<IFile> selectedEltList = cacheconflictdialog
										.getSelectedoutOfSyncEltList();
								List<IFile> unselectedEltList = cacheconflictdialog
										.getUnselectedoutOfSyncEltList();
								boolean flag = false;
								List<IEditorPart> selectedOFEEltList = cacheconflictdialog.getSelectedoutOfSyncOFEEltList();

								for (IFile eltFilePath : selectedEltList) {
									addTaskTagsForFile(eltFilePath, dirtyEditors);
									String hostPath = TDECoreUtilities.getCIFSPathFromFilePath(eltFilePath
											.getRawLocation().toOSString());

									String status = synchronizer.copyToHost(eltFilePath.getRawLocation().toFile(),
											new File(hostPath));
									if (status.length() == 0) {
										setIconForElt(eltFilePath, true);

									} else {
										// Only the first copy failure in the batch opens an error
										// dialog; later failures only change the icon.
										if (!flag) {
											MessageDialog.openError(PlatformUI.getWorkbench().getDisplay()
													.getActiveShell(), Messages.getString("OS2200UIStartUp.1"),
													Messages.getString("OS2200UIStartUp.3", status));
											flag = true;
										}
										
										setIconForElt(eltFilePath, false);

									}
								}
								
								
								for (IEditorPart ofeEltFilePath : selectedOFEEltList) {					
										copyOFEFiletoHost(ofeEltFilePath);									
								}
								if (unselectedEltList != null) {

									for (IFile eltFilePath : unselectedEltList) {

										setIconForElt(eltFilePath, false);
									}
								}
							}
						} else if (out_Of_Sync_Element_Set.size() == 1) {

							Object[] syninfoObjArray = out_Of_Sync_Element_Set.toArray();
							SyncInfoObject syninfoObj = (SyncInfoObject) syninfoObjArray[0];
							
							SaveConflictDialog saveDialog = null;
							if(syninfoObj.getObjRef() instanceof IFile)
							{
								final IFile ifile = syninfoObj.getIfile();

								saveDialog = new SaveConflictDialog(PlatformUI.getWorkbench().getDisplay()
										.getActiveShell(), ifile,"Sync with Local");
								
							
								if (saveDialog.open() == Window.OK) {
								addTaskTagsForFile(ifile, dirtyEditors);
									String hostPath = TDECoreUtilities.getCIFSPathFromFilePath(ifile
											.getRawLocation().toOSString());

									String status = TDECoreUtilities.getInstance().copyToHost(
											ifile.getRawLocation().toFile(), new File(hostPath));
									if (status.length() == 0) {
										setIconForElt(ifile, true);

									} else {
										MessageDialog.openError(PlatformUI.getWorkbench().getDisplay()
												.getActiveShell(), Messages.getString("OS2200UIStartUp.1"),
												Messages.getString("OS2200UIStartUp.3", status));
										setIconForElt(ifile, false);

									}
								}
							}
							else
							{
								
								File ofei = ((OS2200FileEditorInput)syninfoObj.getEditorPart().getEditorInput()).getFile();								
								saveDialog = new SaveConflictDialog(PlatformUI
										.getWorkbench().getDisplay().getActiveShell(), ofei,"Sync with Local");
								

							if (saveDialog.open() == Window.OK) {	
								copyOFEFiletoHost(syninfoObj.getEditorPart());
								}
							}
							
							
						}
						
						// In-sync OFE editors are copied without a dialog, after any conflicts
						// have been handled.
						if (ofe_Element_List.size() >= 1){									
							for (IEditorPart ofeEditorInput : ofe_Element_List) {
								copyOFEFiletoHost(ofeEditorInput);
							}
						}
						
						// Content Difference Resolved
						for (IEditorPart editorPart : dirtyEditors) {
							if (editorPart != null) {
								// Check for dirty editor files only if the file type of the file is a
								// character file
								if (editorPart.getEditorInput() instanceof OS2200MergeIFileEditorInput) {
									final OS2200MergeIFileEditorInput mergeIFileEditorInput = (OS2200MergeIFileEditorInput) editorPart.getEditorInput();
									IFile mergeIFile= mergeIFileEditorInput.getMergeIfile();
									boolean autoSaveStatus = getMergeAutoSaveStatus();
									
									if(autoSaveStatus){
										String localFilePath = mergeIFileEditorInput.getlocalFilePath();
										String tempFilePath = mergeIFileEditorInput.getTempFilePath();
										String hostFilePath = mergeIFileEditorInput.getCompareConfiguration().getRightLabel(mergeIFileEditorInput);
										
										boolean isTimeStampSame = calculateLastModifedTimeStamp(tempFilePath,hostFilePath);
										if(isTimeStampSame){
											boolean savedToHost = OS2200ArchitectureUtils.initiateUplodingElement(mergeIFile);
											if(savedToHost){
												new File(tempFilePath).setLastModified(new File(hostFilePath).lastModified());
											}
											else{
												OS2200CorePlugin.logger.warn("File is not saved to host "+mergeIFile.getName());
											}
										}
										else{
											handleMergeAgain(localFilePath,mergeIFile);
										}
									}
									else{
										updateProjectTree(mergeIFile,mergeIFileEditorInput);
									}
								}
								else if(editorPart.getEditorInput() instanceof OS2200MergeFileEditorInput){
									OS2200MergeFileEditorInput mergeFileEditorInput = (OS2200MergeFileEditorInput) editorPart.getEditorInput();
									File mergeFile = ((OS2200MergeFileEditorInput)editorPart.getEditorInput()).getMergeFile();
									String localFilePath =   mergeFileEditorInput.getlocalFilePath();
									String tempFilePath = mergeFileEditorInput.getTempFilePath();
									String hostFilePath = mergeFileEditorInput.getCompareConfiguration().getRightLabel(mergeFileEditorInput);
									
									boolean isTimeStampSame = calculateLastModifedTimeStamp(tempFilePath,hostFilePath);
									if(isTimeStampSame){
										copyOFEFiletoHost(editorPart);
										new File(tempFilePath).setLastModified(new File(hostFilePath).lastModified());
									}
									else{
										handleMergeAgain(localFilePath,mergeFile);
									}
								}
							}
						}
						
						// refresh in UI thread
						OS2200ArchitectureUtils.getProjectRefresh();
					} catch (Exception e) {
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					} finally {
						// Clears the per-run state. The lists are created again by the next
						// preExecute in any case.
						out_Of_Sync_Element_Set = null;
						off_Line_Element_List = null;
						sync_Element_List = null;
						inputFile = null;
						dirtyEditorPath = null;
						proj = null;

					}
					
					// Runs after the finally block, so the project tree is refreshed even when an
					// exception was logged.
					OS2200ArchitectureUtils.getProjectRefresh();
				}

				public void postExecuteFailure(String commandId, ExecutionException exception) {
					OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

				}

				public void notHandled(String commandId, NotHandledException exception) {
					OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

				}

			});
			
			// Once editors have closed, their saveables are handed to handleFileSync, so files
			// closed after local-only edits are still synced.
			modelManager.addModelLifecycleListener(new ISaveablesLifecycleListener() {
				public void handleLifecycleEvent(SaveablesLifecycleEvent event) {
					if (event.getEventType() == SaveablesLifecycleEvent.POST_CLOSE) {
						handleFileSync(event.getSaveables());
					}
				}
			});

		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Boolean.valueOf returns true only for "true", ignoring case. A missing property, any other
	 * text or a CoreException all give false, which turns merge auto save off.
	 */
	private boolean getMergeAutoSaveStatus() {
		boolean autoSaveStatus = false;
		try {
			autoSaveStatus =  Boolean.valueOf(ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.AUTO_SAVE_STATUS));
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
		}
		return autoSaveStatus;
	}

	/**
	 * When the user agrees, closes the active editor with its save flag set, then reopens the
	 * merge through MergeCacheFile with the local file and the merge target (an IFile or a File).
	 * When the user declines, nothing changes.
	 */
	private void handleMergeAgain(String localFilePath, Object fileRef)
	{
		boolean openinMerge = MessageDialog.openConfirm(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.getString("Host.File.Modified.title"),
								Messages.getString("Host.File.Modified.text"));
			if(openinMerge){
				IWorkbenchPage workbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				workbenchPage.closeEditor(workbenchPage.getActiveEditor(),true);
		
				AbstractSyncCacheFile mergeCacheFile = new MergeCacheFile();
				mergeCacheFile.performAction(new File(localFilePath), fileRef);
				OS2200CorePlugin.logger.info("File is opened in MergeEditor again");
			}
	}
	
	/**
	 * Connects to the editor's CIFS share and returns the status, where 0 means connected. Even
	 * after a successful connect, it checks that the UNC folder exists, such as \\HOST\SHARE built
	 * from the host id and share name, and returns -1009 when it does not. Callers treat any
	 * non-zero value as offline.
	 */
	private long checkConnectionForOFE(OS2200FileEditorInput ofei){
		HostAccount hostAcc = ofei.getHostAcc().getHostAccount();
		String shareName =  ofei.getShareName();
		long stat = OS2200FileInterface.connectCifs(hostAcc, shareName, false);
		
		if(stat == 0){
			File hostPath = new File("\\\\"
					+ hostAcc.getCifsHostId()  + File.separator + shareName);
			if (!hostPath.exists())
			  stat = -1009;
		}
		return stat;		
	}
	
	/**
	 * Compares the two timestamps to the exact millisecond. File.lastModified returns 0 for a
	 * missing file, so two missing paths also compare as equal.
	 */
	protected boolean calculateLastModifedTimeStamp(String tempFilePath,String hostFilePath){		
		long tempFileTimeStamp = new File(tempFilePath).lastModified();			
		long hostFileTimeStamp = new File(hostFilePath).lastModified();			
		if(tempFileTimeStamp == hostFileTimeStamp)
				return true;
		return false;		
	}

	/**
	 * Records the sync state as SYNC_FILE "True" or "False", then refreshes the resource from disk
	 * so that readers of the tree see the new value. A CoreException is only logged.
	 */
	public static void setIconForElt(IFile file, boolean retValue) {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

		try {

			if (retValue == false) {
				file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
			} else {
				file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True");
			}

			file.refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (final CoreException ce) {
			OS2200CorePlugin.logger.error(ce.getLocalizedMessage(), ce);
		}
	}

	/**
	 * Checks every page of every workbench window, not only the first window that the save
	 * listeners use.
	 */
	public void checkForGoodPerspective() {
		OS2200CorePlugin.logger.info(""); //$NON-NLS-1$

		IWorkbenchWindow[] windows = OS2200CorePlugin.myWorkbench.getWorkbenchWindows();
		for (int winInd = 0; winInd < windows.length; winInd++) {
			IWorkbenchPage[] pages = windows[winInd].getPages();
			for (int pgInd = 0; pgInd < pages.length; pgInd++) {
				checkOldPerspective(pages[pgInd]);
			}
		}
	}

	/**
	 * If a page shows the OS2200 perspective but lacks the OS2200 view, the perspective is closed
	 * and set again to rebuild its layout. The inner syncExec is already on the UI thread, so SWT
	 * runs it immediately.
	 */
	public void checkOldPerspective(IWorkbenchPage page) {
		OS2200CorePlugin.logger.info(""); //$NON-NLS-1$

		final IWorkbenchPage pg = page;
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {

			public void run() {
				IPerspectiveDescriptor ipd = page.getPerspective();

				if (ipd.getId().equals("com.fenrenix.tde.OS2200Perspective")) {
					IViewPart ivp = page.findView("com.fenrenix.tde.ui.views.OS2200View");

					if (ivp == null) {
						if (OS2200CorePlugin.logger.isInfoEnabled())
							OS2200CorePlugin.logger.info("no 2200 view");

						try {
							final IPerspectiveDescriptor fipd = ipd;

							Display dd = PlatformUI.getWorkbench().getDisplay();
							dd.syncExec(new Runnable() {
								public void run() {
									try {
										if (OS2200CorePlugin.logger.isInfoEnabled())
											OS2200CorePlugin.logger.info("closing and opening perspective");
										pg.closePerspective(fipd, false, false);
										pg.setPerspective(fipd);
									} catch (Exception ee) {
										OS2200CorePlugin.logger.error("exception trying to change perspective", ee);
									} catch (Throwable t) {
										OS2200CorePlugin.logger.error("exception trying to change perspective", t);
									}
								}

							});

						} catch (Exception e) {
							OS2200CorePlugin.logger.error("evil exception trying to run change perspective", e);
						}
					}
				}

			}

		});

	}

	/**
	 * Pushes one saved workspace file to the host. It only acts on IFileEditorInput; task tags are
	 * refreshed on the UI thread in parallel. It connects and looks up the cached FileInfo. A host
	 * file that has disappeared or changed becomes an out-of-sync entry resolved by dialog;
	 * otherwise the file is copied directly. It returns true only when a copy succeeded, and any
	 * exception gives false.
	 */
	public boolean copyFile(IEditorInput input) {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		boolean status = false;
		IFileEditorInput projectFile = null;
		HashSet<SyncInfoObject> out_Of_Sync_Set = new HashSet<SyncInfoObject>();
		try {
			if (input instanceof IFileEditorInput ) {
				long connectionStartTime = System.currentTimeMillis();
				projectFile = (IFileEditorInput) input;
				final IFile ifile = projectFile.getFile();
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable()
   				{
   					public void run()
   					{
   						UtilsViews.addTaskTags(ifile, false,null);
   					}		   				
   				});
				
				// Connection result 0 means connected, recorded as IS_CONNECTED "True" on the
				// project; a failed connect shows an information dialog and records "False".
				long isConnected = OS2200ProjectUpdate.connectOS2200(ifile.getProject(), true);
				if (isConnected == 0) {
					OS2200CorePlugin.logger.debug(" Connection successful ");
					// Make the Connection Flag to True
					ifile.getProject().setPersistentProperty(OS2200ArchitectureConstant.IS_CONNECTED, "True");
					FileInfo fileInfo = TDECoreUtilities.getInstance().getFileInfo(ifile.getRawLocation().toOSString());

					String sourceFilePath = ifile.getRawLocation().toOSString();
					final String destFilePath = TDECoreUtilities.getCIFSPathFromFilePath(sourceFilePath);

					if (fileInfo != null) {
						File hostFile = new File(fileInfo.getRemoteFile());

						// Each of these paths adds at most one entry, so the single-entry dialog
						// below handles both a deleted host element and a changed one.
						if (!hostFile.exists()) {
							SyncInfoobj = new SyncInfoObject(ifile, "element_deleted");

							out_Of_Sync_Set.add(SyncInfoobj);

						} else if (fileInfo.remoteFileModified()) {

							SyncInfoobj = new SyncInfoObject(ifile, "conflict");

							out_Of_Sync_Set.add(SyncInfoobj);

						} else {
							OS2200CorePlugin.logger.debug(" Copying  " + sourceFilePath + " to " + destFilePath);
							String result = TDECoreUtilities.getInstance().copyToHost(new File(sourceFilePath),
									new File(destFilePath), null);
							if (result.length() == 0) {
								OS2200CorePlugin.logger.debug(" coping from " + sourceFilePath + " to " + destFilePath
										+ " was successfull.");
								status = true;
								setIconForElt(ifile, true);
							} else {
								OS2200CorePlugin.logger.debug(" coping from " + sourceFilePath + " to " + destFilePath
										+ " failed, because " + result);
								// A copy failure is passed, together with the project's work file,
								// to the exclusive file lock handler before the file is marked out
								// of sync.
								ExclusiveFileLockChecker.HandleForExclusiveFileHold(result,
										OS2200ProjectUpdate.getWorkFileForProj(ifile.getProject()), result);
								setIconForElt(ifile, false);
								status = false;
							}
						}
					} else {
						status = false;
					}
					// Confirming in the dialog overwrites the host with the local copy; cancelling
					// marks the file out of sync and returns false.
					if (out_Of_Sync_Set.size() == 1) {
						SaveConflictDialog saveDialog = new SaveConflictDialog(PlatformUI.getWorkbench()
								.getDisplay().getActiveShell(), ifile, "Sync with Local");

						if (saveDialog.open() == Window.OK) {
							OS2200CorePlugin.logger.debug(" Save Conflict Dialog Opened ");
							String result = TDECoreUtilities.getInstance().copyToHost(new File(sourceFilePath),
									new File(destFilePath), null);
							if (result.length() == 0) {
								OS2200CorePlugin.logger.debug(" coping from " + sourceFilePath + " to " + destFilePath
										+ " was successfull.");
								status = true;
								setIconForElt(ifile, true);
							} else {
								OS2200CorePlugin.logger.debug(" coping from " + sourceFilePath + " to " + destFilePath
										+ " failed, because " + result);
								setIconForElt(ifile, false);
								status = false;
							}
						} else {
							OS2200CorePlugin.logger.debug(" Save Conflict Dialog cancelled by the user. ");
							setIconForElt(ifile, false);
							status = false;
						}
					} else if (out_Of_Sync_Set.size() > 1) {

						CacheConflictDialog cacheconflictdialog = new CacheConflictDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), out_Of_Sync_Set, null,null,null,null,null,"Sync with Local");
						int retValue = cacheconflictdialog.open();
						if (retValue == Window.OK) {
							OS2200CorePlugin.logger.debug(" Cache Conflict Dialog Opened ");

							File source = new File(sourceFilePath);
							File destination = new File(destFilePath);
							
							String retValue2 = TDECoreUtilities.getInstance().copyToHost(source, destination);

							if (retValue2.length() == 0) {
								setIconForElt(ifile, true);
								status = true;
							} else {
								MessageDialog.openError(PlatformUI.getWorkbench().getDisplay()
										.getActiveShell(), Messages.getString("OS2200UIStartUp.1"), Messages.getString("OS2200UIStartUp.2") + retValue2
												+ Messages.getString("OS2200UIStartUp.3"));
								setIconForElt(ifile, false);
								status = false;

							}
						} else {
							OS2200CorePlugin.logger.debug(" Cache Conflict Dialog canceled ");
							status = false;
						}

					}
				} else {
					MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
							Messages.getString("msg.error"), Messages.getString("SaveAction.1"));
					OS2200CorePlugin.logger.debug(" Connection failed ");
                    ifile.getProject().setPersistentProperty(OS2200ArchitectureConstant.IS_CONNECTED, "False");
					status = false;
				}

			} else{				
				status = false;
			}

		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			return false;
		} finally {
			projectFile = null;
			out_Of_Sync_Set = null;
		}

		return status;

	}
	
	

	/**
	 * Looks only at the first window's active page. getView(true) creates the view if it is not
	 * yet created. The result is null when there is no page or no OS2200 view reference.
	 */
	public static OS2200View getViewObject() {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		
		
		IWorkbench iW = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		IWorkbenchPage pg = windows[0].getActivePage();

		if (pg != null) {
			IViewReference vr = pg.findViewReference("com.fenrenix.tde.ui.views.OS2200View");
			if (vr != null) {
				OS2200View cView = null;
				cView = (OS2200View) vr.getView(true);
				return cView;
			}
		}
		return null;
	}

	/**
	 * Syncs files whose editors just closed. A busy cursor shows while each saveable is processed
	 * on the calling thread; any conflicts are then resolved by dialog afterwards. Each project
	 * connects at most once per batch and the result is cached in projectList. For example, three
	 * closed files from one project make a single connectOS2200 call.
	 */
	protected void handleFileSync(final Saveable[] saveables) {

		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

		try {
			final HashSet<SyncInfoObject> out_Of_Sync_Element_Set = new HashSet<SyncInfoObject>();
			final List<IFile> notCopiedFiles = new ArrayList<IFile>(saveables.length);
			final Map<IProject,Long> projectList = new HashMap<IProject,Long>(saveables.length);
			
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getDisplay(), new Runnable() {

				public void run() {
					IFile file = null;
					IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
					IPath toolTipPath = null;
					IProject project = null;
					long stat = -2;
					
					for (int i = 0; i < saveables.length; i++) {
						// Compare editors, merge editors and untitled buffers are recognised by
						// their tooltip text and skipped; every other tooltip is read as a
						// workspace path.
						if(saveables[i].getToolTipText().startsWith(" Comparing ") || saveables[i].getToolTipText().startsWith
								(Messages.getString("OS2200Merge")) || saveables[i].getToolTipText().contains("UNTITLED"))
							continue;							
						toolTipPath = new Path(saveables[i].getToolTipText());
						
						try {
							file = root.getFile(toolTipPath);
						}catch(IllegalArgumentException e1){
							// root.getFile rejects paths that are not workspace paths, such as an
							// OFE element's path, with an IllegalArgumentException, which is
							// logged at info level.
							OS2200CorePlugin.logger.info("No need to through exceprtion for OFE element getting closed",e1);
						}
						toolTipPath = null;
						if (file != null) {
							project = file.getProject();
							try {
								Properties projProps = OS2200ProjectUpdate.getProperties(project);
								String projectType = projProps.getProperty("ProjectType");
								// Skips the file only when its project exists, is open, and either
								// lacks the OS2200 nature or is a local project.
								if(project.exists() && project.isOpen() && (!project.hasNature("com.fenrenix.tde.core.OS2200") ||
										OS2200ProjectUpdate.ProjectType.LocalProject.name().equals(projectType)))
									continue;
							} catch (CoreException e) {
								OS2200CorePlugin.logger.error(e.getMessage(),e);
							}							
							if(!projectList.containsKey(project)){
								try {
									stat = OS2200ProjectUpdate.connectOS2200(project, false);
								} catch (CoreException e) {
									OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
								}
								
								projectList.put(project, stat);
							}
							else{
								stat = projectList.get(project);
							}							
							
							// Records either a host copy, a conflict entry or a not-copied file.
							// The file is then refreshed in the workspace and in the OS2200 tree.
							processCloseOperation(stat,file,out_Of_Sync_Element_Set,notCopiedFiles);

							// Updating the tree
							try {
								file.refreshLocal(IResource.DEPTH_ZERO, null);
								OS2200View treeView = OS2200ArchitectureUtils.getViewObject();
								if (treeView != null)
									treeView.getViewer().refresh(file, true);
							} catch (CoreException e) {
								OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
							}
						}
					}
				}
			});		

			// Call Conflict Dialog, as necessary
			processConflictStatus(out_Of_Sync_Element_Set,notCopiedFiles,projectList);

		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
	}

	
	
	/**
	 * Decides what a closed file needs, given its project's connection status (0 means connected).
	 * A file changed on both sides is queued as a conflict. A file changed only locally is copied,
	 * and SYNC_FILE records the outcome. A file changed only on the host is left alone. A missing
	 * cache entry or a failed connection marks the file not synced. Files without a raw location
	 * are skipped.
	 */
	private void processCloseOperation(long stat, IFile file, HashSet<SyncInfoObject> out_Of_Sync_Element_Set,List<IFile> notCopiedFiles){
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		

		try {
			if (file.getRawLocation() == null)
				return;
			String path = file.getRawLocation().toOSString();
			if (stat == 0) {
				FileInfo fileInfo = TDECoreUtilities.getInstance().getFileInfo(path);
				if (fileInfo != null) {
					File hostFile = new File(fileInfo.getRemoteFile());
					if (fileInfo.isFileModified()) {
						OS2200CorePlugin.logger.debug(path + " is modified ");
						if (fileInfo.localFileModified() && fileInfo.remoteFileModified()) {
							SyncInfoObject syncObj = new SyncInfoObject(file, "conflict");
							out_Of_Sync_Element_Set.add(syncObj);
						} else if (fileInfo.localFileModified()) {
							OS2200CorePlugin.logger.debug(path + " is locally modified ");
							String copiedSuccessFully = synchronizer
									.copyToHost(new File(path), hostFile);
							try {
								if (copiedSuccessFully.length() == 0) {
									OS2200CorePlugin.logger.info(path + " copied successfully to the host");
									file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True");
								} else {
									OS2200CorePlugin.logger.info("Did not copy " + path + " to the host");
									file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");										
									notCopiedFiles.add(file);
								}

							} catch (CoreException e) {
								OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
							}
						}
					}
				}
				else {
					OS2200CorePlugin.logger.info("FileInfo returned null.");
					file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
					notCopiedFiles.add(file);
				}
			} else {
				OS2200CorePlugin.logger.info("Did not copy " + path + " to the host");
				file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
				notCopiedFiles.add(file);
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Resolves the conflicts collected during close. A single conflict opens SaveConflictDialog,
	 * and several open CacheConflictDialog for the user to choose from. The copy is tried only
	 * when the cached connection status for the file's project is 0. Each failed file is marked
	 * out of sync and added to notCopiedFiles, and the tree is refreshed afterwards.
	 */
	private void processConflictStatus(HashSet<SyncInfoObject> out_Of_Sync_Element_Set,List<IFile> notCopiedFiles, Map<IProject,Long> projectList){
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
	
		try {
			String result = "";
			String sourceFilePath = "";
			String destFilePath = "";
			if (out_Of_Sync_Element_Set.size() == 1) {
				SyncInfoObject syncObj = out_Of_Sync_Element_Set.iterator().next();
				IFile ifile = syncObj.getIfile();
				SaveConflictDialog saveDialog = new SaveConflictDialog(PlatformUI.getWorkbench()
						.getDisplay().getActiveShell(), ifile, "Sync with Local");

				sourceFilePath = ifile.getRawLocation().toOSString();
				destFilePath = TDECoreUtilities.getCIFSPathFromFilePath(sourceFilePath);

				if (saveDialog.open() == Window.OK) {
					OS2200CorePlugin.logger.debug("Save Conflict Dialog Opened ");
					
					// The status was cached by handleFileSync for every project that reached
					// processCloseOperation, so the conflicted file's project is present in the
					// map.
					long stat = projectList.get(ifile.getProject());
					if(stat == 0){
						result = TDECoreUtilities.getInstance().copyToHost(
								new File(sourceFilePath), new File(destFilePath), null);
					}
					else{
						// Any non-empty text counts as a failure, so this message sends an offline
						// project through the failure branch below.
						result = "Connection Unavailable";
					}
					
					if (result.length() == 0) {
						OS2200CorePlugin.logger.info("Coping from " + sourceFilePath + " to "
								+ destFilePath + " is successful.");
						setIconForElt(ifile, true);
							
					} else {
						OS2200CorePlugin.logger.info("Coping from " + sourceFilePath + " to "
								+ destFilePath + " failed, because : " + result);
						
						setIconForElt(ifile, false);
						notCopiedFiles.add(ifile);
					}
				} else {
					OS2200CorePlugin.logger
							.debug("Save Conflict Dialog cancelled by the user. ");
					setIconForElt(ifile, false);
					notCopiedFiles.add(ifile);
				}

			} else if (out_Of_Sync_Element_Set.size() > 1) {				
				CacheConflictDialog cacheconflictdialog = new CacheConflictDialog(
						PlatformUI.getWorkbench().getDisplay().getActiveShell(),
						out_Of_Sync_Element_Set, null,null,null,null,null,"Sync with Local");
				int retValue = cacheconflictdialog.open();
				if (retValue == Window.OK) {
					
					OS2200CorePlugin.logger.debug("Cache Conflict Dialog Opened ");
					List<IFile> selectedEltList = cacheconflictdialog.getSelectedoutOfSyncEltList();
					List<IFile> unselectedEltList = cacheconflictdialog.getUnselectedoutOfSyncEltList();					

					for (IFile eltFilePath : selectedEltList) {							
							
						String status = "";
						long stat = projectList.get(eltFilePath.getProject());
						String hostPath = "";
						if(stat == 0){
							hostPath = TDECoreUtilities.getCIFSPathFromFilePath(eltFilePath
								.getRawLocation().toOSString());
							status = synchronizer.copyToHost(eltFilePath.getRawLocation()
							.toFile(), new File(hostPath));
						}
						else{
							status = "Connection Unavailable";
						}
						
						if (status.length() == 0) {
							OS2200CorePlugin.logger.debug("Coping from "
									+ eltFilePath.getRawLocation().toFile() + " to "
									+ hostPath + " is successful.");
							setIconForElt(eltFilePath, true);
						} else {
							// Unlike Save All, every failed copy here opens its own error dialog.
							MessageDialog.openError(PlatformUI.getWorkbench().getDisplay()
									.getActiveShell(), Messages.getString("OS2200UIStartUp.1"),
									Messages.getString("OS2200UIStartUp.3", status));

							OS2200CorePlugin.logger.debug("Coping from "
									+ eltFilePath.getRawLocation().toFile() + " to "
									+ hostPath + " failed, because : " + status);
							setIconForElt(eltFilePath, false);
							notCopiedFiles.add(eltFilePath);
						}
					}

					if (unselectedEltList != null) {

						for (IFile eltFilePath : unselectedEltList) {

							setIconForElt(eltFilePath, false);
						}
					}
				} else {
					OS2200CorePlugin.logger.debug("Cache Conflict Dialog canceled.");

				}

			} 
			 OS2200ArchitectureUtils.getProjectRefresh();

		}catch(Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
		}
	}

	/**
	 * code to set the LazyDownload Icons for the Element
	 */
	public static void updateProjecticon(){
		OS2200CorePlugin.logger.debug("enter update project icon method");		

	 try {

			IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();	
			File localFile;

			for (IProject proj : projects) {
				if (proj.isOpen() == true) {

						// Connects once per project with the flag set to false; the result decides
						// which branch is used below for every file in that project.
						long isConnected = OS2200ProjectUpdate.connectOS2200(proj, false);
						IResource[] resources = proj.members();	
						for (IResource resource : resources) {
							if(resource instanceof IFile){
								if(resource.toString().toLowerCase().endsWith(".project") || resource.toString().toLowerCase().endsWith(".settings"))
									continue;
							}
							else
							continue;

							try {
								if((!((IFile) resource).getProject().hasNature("com.fenrenix.tde.core.OS2200")))
									continue;
							} catch (CoreException e1) {
								OS2200CorePlugin.logger.error(e1.getLocalizedMessage(),e1);
							}
							
							IPath iFilePath = resource.getRawLocation();
								// A resource with no raw location is deleted from the project, and
								// the logged warning calls it not linked.
								if (iFilePath == null) {
									resource.delete(true,null);
									UtilLogger.getLogger().warn(
											"'" + resource.getName() + "' " + "is not linked. Hence it will be removed from the project Tree.");
									
									continue;
							}
							localFile = new File(resource.getRawLocation().toOSString());								
							FileInfo fileInfo = TDECoreUtilities.getInstance().getFileInfo(localFile.toString());
							// Offline files with no cache entry are skipped. Online, a new
							// FileInfo is built from the current local and host timestamps and
							// added to the cache.
							if(fileInfo == null){
								if (isConnected != 0) {
									OS2200CorePlugin.logger.error("FileInfo getting null for : " + iFilePath.toOSString());
									continue;
								}
								// Connection available but no entry into cache. Create cache entry
								String cifsPath = TDECoreUtilities.getCIFSPathFromFilePath(iFilePath.toOSString());
								File hostFilePath = null;
								if(cifsPath != null){
									hostFilePath = new File(cifsPath);
									try {
										fileInfo = new FileInfo(localFile.getPath(),hostFilePath.getPath(), 
											localFile.lastModified(), hostFilePath.lastModified());											
										TDECoreUtilities.getInstance().addFileInfo(fileInfo);
									}catch(Exception e){
										OS2200CorePlugin.logger.warn(e.getMessage(),e);
									}
								}
								else{
									OS2200CorePlugin.logger.error("Unable to get CIFS path from cache path: " + iFilePath.toOSString());
								}
							}
							
							// Online order: uninitialized files are flagged zero-KB first. A local
							// timestamp of exactly 1 ms is reset to 0 and also flagged zero-KB.
							// Anything else gets SYNC_FILE from a physical comparison with the
							// host.
							if (isConnected == 0) {								
								if(TDECoreUtilities.isUnInitializedFile((IFile)resource)){
									resource.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "True");
								}else if(localFile.lastModified()==1) {
                                   
									//Set the Zeero KB property here
								localFile.setLastModified(0);
								resource.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "True");
								}
								else if (TDECoreUtilities.isPhysicallyInSync(localFile)) {
								resource.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True");
							} else {
								
								resource.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
								
							}
							} 
							else {							
								// Offline, the same zero-KB checks apply, but SYNC_FILE is only
								// set to "False" when the cache says the local file changed.
								// Otherwise it keeps its previous value. fileInfo is non-null here
								// because offline files without an entry were skipped above.
								if(TDECoreUtilities.isUnInitializedFile((IFile)resource)){
									resource.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "True");
								}
								else if(localFile.lastModified()==1) {
                                   
									//Set the Zeero KB property here
								localFile.setLastModified(0);
								resource.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "True");
								}
								else if (fileInfo.localFileModified()) {								
								
								resource.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
							}
							}
						}
						PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable()
	    				{
	    					public void run()
	    					{
	    						OS2200View os2200viw = getViewObject();
	    						if(os2200viw != null) {
	    							getViewObject().getViewer().refresh(true);
	    						}
	    						else {
	    							OS2200CorePlugin.logger.warn("OS2200 View is null");
	    						}
	    					}
	    				  });
					}
				else {
					OS2200CorePlugin.logger.debug(proj.getName() + " is closed.");
				}
			}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.warn(e.getLocalizedMessage(), e);
		}
	}


	 
		/**
		 * Starts a DownloadElementsThread, then blocks the calling thread, checking once a minute
		 * until the download ends. If zero-KB elements still remain, it calls itself again for
		 * another round. An interrupt ends the wait; another round can start only if the download
		 * thread has already finished.
		 */
		public static void downloadUnInitializedFile(){
		OS2200CorePlugin.logger.debug(""); 
		Thread copyElementsThread = new DownloadElementsThread(Messages.getString("OS2200UIStartup_6")); //$NON-NLS-1$
		
		copyElementsThread.setPriority(Thread.MIN_PRIORITY);
		copyElementsThread.start();
		
		
		if (copyElementsThread != null){
			while(copyElementsThread.isAlive()){
				try {
					OS2200CorePlugin.logger.info("Sleep for one min....");
					Thread.sleep(1000*60);
				} catch (InterruptedException e) {			
					OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
					break;
					
				}
			 	 
			}
				//recalling method after the completion of current thread
				if(!copyElementsThread.isAlive()){			
					if(OS2200ArchitectureUtils.isZeroKBElement()){
						downloadUnInitializedFile();	
					}
				}
				
		}
		
	}
	 /**
	  * Marks each top-level project file zero-KB or not and sets the global flag that
	  * downloadUnInitializedFile checks. Only files that isUnInitializedFile reports turn the flag
	  * on; a file whose timestamp is 1 ms gets the property but leaves the flag unchanged.
	  */
	 static void checkStatusforUnInitializedFile(){
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		

		 try {

				IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();	
				File localFile;
				boolean isInitializedFilePresent = false;				
				for (IProject proj : projects) {
					if (proj.isOpen() == true) {
							IResource[] resources = proj.members();	
							for (IResource resource : resources) {
								if(resource instanceof IFile){
									if(resource.toString().toLowerCase().endsWith(".project") || resource.toString().toLowerCase().endsWith(".settings"))
										continue;
								}
								else
								continue;
								localFile = new File(resource.getRawLocation().toOSString());
								
								if(TDECoreUtilities.isUnInitializedFile((IFile)resource)){
									resource.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "True");
									isInitializedFilePresent = true;
								}
								else if(localFile.lastModified()==1) {
                                   
									//Set the Zeero KB property here
								
								resource.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "True");
								}
								else
									resource.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "False");
								
							}
							
					}
				}
				OS2200ArchitectureUtils.setZeroKBElement(isInitializedFilePresent);
			} catch (CoreException e) {
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			}
		}

	
	/**
	 * Copies an OFE or merged host file to its CIFS path. For an OFE editor it first connects to
	 * the share and takes the host path from the editor's path. For a merge input it uses the
	 * merge's local file path. A non-empty status opens an error dialog. The editor's local file
	 * is refreshed in every case.
	 */
	private void copyOFEFiletoHost(IEditorPart input){
		File localFile = null;
		OS2200FileEditorInput ofei = null;
		OS2200MergeFileEditorInput mergeFileEditorInput = null;
		String destFilePath = null;
		if(input != null && input.getEditorInput() instanceof OS2200FileEditorInput){
			HostAccount hostAcc = ((OS2200FileEditorInput)input.getEditorInput()).getHostAcc().getHostAccount();			
			String shareName =  ((OS2200FileEditorInput)input.getEditorInput()).getShareName();
			OS2200FileInterface.connectCifs(hostAcc, shareName, false);
			ofei = (OS2200FileEditorInput)input.getEditorInput();
			destFilePath = TDECoreUtilities.getCIFSPathFromFilePath(ofei.getPath().toString());
			localFile = ofei.getFile();
		}
		else if(input != null && input.getEditorInput() instanceof OS2200MergeFileEditorInput){
			mergeFileEditorInput = (OS2200MergeFileEditorInput) input.getEditorInput();
			destFilePath = TDECoreUtilities.getCIFSPathFromFilePath(mergeFileEditorInput.getlocalFilePath());
			localFile = new File(mergeFileEditorInput.getlocalFilePath());
		}
		String status = TDECoreUtilities.getInstance().copyToHost(localFile, new File(destFilePath), null);
		if(status.length() > 0){
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay()
					.getActiveShell(), Messages.getString("SFCSDialog.7"), Messages.getString("SFCSDialog.8")
							+ Messages.getString("CIFSUTSizeCmd.reason")
							+ Messages.getString("SFCSDialog.10", status));
			
		}
		OS2200ArchitectureUtils.refreshLocalFile(input, localFile, ofei);
	}
	
	/**
	 * Refreshes the merge status in the tree later on the UI thread, used when auto save is off
	 * and nothing is uploaded.
	 */
	private void updateProjectTree(final IFile mergeIfile, SaveablesCompareEditorInput input) {
		final OS2200ArchitectureUtils os2200ArchUtil = new OS2200ArchitectureUtils();
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				os2200ArchUtil.updatestatus();
				OS2200CorePlugin.logger.info("Merge File status updated for IFile " + mergeIfile);
			}
			});
		
	}	
	
	/**
	 * Adds the task tags for the given file in the UI thread.
	 * @param ifile
	 * @param dirtyEditors
	 */
	private void addTaskTagsForFile(final IFile ifile,final IEditorPart[] dirtyEditors)	{
		// Queued on the UI thread, so the tags are added after the calling save handler returns;
		// the dirty editor snapshot is passed along with the file.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable()
		{
			public void run()
			{
				UtilsViews.addTaskTags(ifile, false, dirtyEditors);
			}		   				
		});
	}
}
