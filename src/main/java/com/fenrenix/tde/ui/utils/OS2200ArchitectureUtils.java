/*
 * Keeps Eclipse workspace copies of OS2200 elements in step with their host copies, which are
 * reached through CIFS paths, and keeps the OS2200 project tree view current around that work.
 * Static helpers download uninitialized elements, upload a file, resolve a timestamp conflict for
 * a single file and refresh or reopen editors. They find the tree through getViewObject and mark
 * files with the SYNC_FILE and ZEROKB_FILE persistent properties. On the instance side,
 * getListOfSelection walks the current tree selection, connects each project and files elements
 * into six result sets through checkSyncStatus; callers then read those sets through the getters.
 * Work that touches widgets or editors is pushed onto the UI thread with Display.syncExec or
 * asyncExec.
 */
package com.fenrenix.tde.ui.utils;

import com.fenrenix.open.file.OpenFileinEditor;
import com.fenrenix.os2200.editor.editors.UDTEditor;
import com.fenrenix.os2200.editor.editors.UDTEditorDocumentProvider;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.FileInfo;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.os2200.util.UtilLogger;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.plus.editor.PlusEditor;
import com.fenrenix.tde.plus.editor.PlusEditorDocumentProvider;
import com.fenrenix.tde.ui.dialogs.SaveConflictDialog;
import com.fenrenix.tde.ui.dialogs.SyncInfoObject;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.tde.ui.views.OS2200WorkFile;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.cobol.ui.freeformat.COBOLFreeFormatDocumentProvider;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;

public class OS2200ArchitectureUtils {

	private static IPreferenceStore ips = PlatformUI.getPreferenceStore();
	/**
	 * View id that getViewObject uses both to find an existing view reference and to open the
	 * view.
	 */
	private static final String OS2200ViewId = "com.fenrenix.tde.ui.views.OS2200View";
	/**
	 * Result sets filled by getListOfSelection. A run over a non-empty selection replaces all six
	 * with fresh sets, so they stay null until such a run. Out-of-sync and dirty entries are
	 * SyncInfoObject pairs of a file and a state label such as conflict or harmonious.
	 */
	private HashSet<SyncInfoObject> listOfOutOffSync;
	/**
	 * Files whose open text editor has unsaved changes, kept apart from listOfOutOffSync so
	 * callers can handle the editor buffer separately.
	 */
	private HashSet<SyncInfoObject> listOfDirtyIFile;
	/**
	 * Files with no cache file or an uninitialized one, found by the Sync with Local check.
	 */
	private HashSet<IFile> listOfunInitalizedFiles;
	/**
	 * Files whose host copy no longer exists while their local copy is unchanged (Sync with
	 * Local).
	 */
	private HashSet<IFile> listOfdeletedFiles;
	/**
	 * Files changed on one side only, recorded as plain IFiles without a state label: host-only
	 * changes under Sync with Local and local-only changes under Sync with Host.
	 */
	private HashSet<IFile> listOfUnhandledChangedFiles;
	private static TDECoreUtilities synchronizer = TDECoreUtilities
			.getInstance();
	/**
	 * Projects, work files, names or files that could not be connected. getListOfSelection and
	 * updatestatus share this set, and updatestatus lists up to five of its entries in a dialog.
	 */
	private HashSet<Object> listOfOffLineSelection;
	/**
	 * Scratch slot that checkSyncStatus overwrites for each file just before adding it to a set;
	 * it carries no meaning between calls.
	 */
	private SyncInfoObject SyncInfoobj = null;
	/**
	 * Static, so it reports the last getListOfSelection run across all instances. It is reset to
	 * false at the start of each run and set true only when that run is cancelled.
	 */
	private static boolean isListOfSelectionCancled = false;
	/**
	 * Static flag that starts as true and is read and written only through its accessors here.
	 */
	private static boolean isZeroKBElement = true;

	public HashSet<SyncInfoObject> getListOfOutOffSync() {
		return listOfOutOffSync;
	}

	public HashSet<SyncInfoObject> getListOfDirtyIFile() {
		return listOfDirtyIFile;
	}

	public HashSet<IFile> getListOfdeletedFiles() {
		return listOfdeletedFiles;
	}

	public static boolean isZeroKBElement() {
		return isZeroKBElement;
	}

	public static void setZeroKBElement(boolean isZeroKBElement) {
		OS2200ArchitectureUtils.isZeroKBElement = isZeroKBElement;
	}

	public static boolean isListOfSelectionCancled() {
		return isListOfSelectionCancled;
	}

	public HashSet<Object> getListOfOffLineSelection() {
		return listOfOffLineSelection;
	}

	/**
	 * @return the listOfunInitalizedFiles
	 */
	public HashSet<IFile> getListOfunInitalizedFiles() {
		return listOfunInitalizedFiles;
	}

	/**
	 * @return the listOfUnhandledChangedFiles
	 */
	public HashSet<IFile> getlistOfUnhandledChangedFiles() {
		return listOfUnhandledChangedFiles;
	}

	/**
	 * @param rss
	 * @return whether all the element are downloaded or not
	 */
	public static boolean startDownlodingElements(IResource[] rss) {
		// Downloads each uninitialized file in rss, skipping names ending in .project or .settings
		// and deleting resources whose raw location is null. The result stays true only while
		// every download returns an empty error string. CoreExceptions are logged per resource and
		// leave the result unchanged.
		OS2200View projectTree = OS2200ArchitectureUtils.getViewObject();
		boolean status = true;
		for (IResource resource : rss) {
			if (resource instanceof IFile
					&& !(resource.toString().toLowerCase().endsWith(".project")
							|| resource.toString().toLowerCase()
							.endsWith(".settings"))) {
				try {
					IPath path = resource.getRawLocation();
					if (path == null) {
						OS2200CorePlugin.logger.warn("'" + resource.getName()
								+ "' does not exist and it will "
								+ "removed from the project list.");
						// A resource with no location on disk is removed from the workspace with
						// force=true instead of being downloaded.
						resource.delete(true, null);
					} else {
						final IFile file = (IFile) resource;
						if (TDECoreUtilities.isUnInitializedFile(file)) {
							IProject pro = file.getProject();
							if (!pro.isOpen()) {// check whether the project is
												// open or not
								OS2200CorePlugin.logger.info(pro.getName()
										+ "is closed.");
								// Returning here ends the whole loop, so resources after this one
								// are not processed, even those in other projects; the status
								// gathered so far is returned.
								return status;
							}
							String err = TDECoreUtilities.getInstance()
									.downloadingUnInitializedElement(file,
											false);
							// downloadingUnInitializedElement reports failure as a non-empty
							// message. For example, an empty string counts as success and only
							// triggers the tree refresh.
							if (err.length() != 0) {

								status = false;
							} else {
								// syncExec blocks until the tree refresh has run on the UI thread,
								// so the node is updated before refreshLocal below.
								Display.getDefault().syncExec(new Runnable() {
									@Override
									public void run() {
										try {
											if (projectTree != null)
												projectTree.getViewer().refresh(
														file, true);
										} catch (Exception e) {
											OS2200CorePlugin.logger.info(
													e.getMessage(), e);
										}
									}
								});
							}
							// Refreshes only this file (depth zero) so the workspace picks up the
							// new content; this runs after failed downloads as well.
							file.refreshLocal(IResource.DEPTH_ZERO,
									new NullProgressMonitor());
						}
					}
				} catch (CoreException e) {
					OS2200CorePlugin.logger.warn(e.getMessage(), e);
				}
			}
		}
		return status;
	}

	/**
	 * Downloads the given elements in a progress dialog.
	 * 
	 * @param zeroKBList
	 */
	public static void startDownlodingElements(HashSet<IFile> zeroKBList) {
		// The view is looked up on the calling thread before the dialog forks its worker, and it
		// is handed to DownloadZeroKBElements together with the set.
		final OS2200View projectTree = OS2200ArchitectureUtils.getViewObject();
		IRunnableContext context = new ProgressMonitorDialog(Display
				.getDefault().getActiveShell());
		try {
			// fork=true runs the download off the UI thread, and cancelable=false shows no cancel
			// button. Failures thrown by the runnable arrive wrapped in InvocationTargetException
			// and are only logged.
			context.run(true, false, new DownloadZeroKBElements(
					zeroKBList, projectTree));
		} catch (InvocationTargetException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		} catch (InterruptedException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param file
	 * @return true if the file is dirty editor
	 */
	private boolean isEditordirty(IFile file) {
		// Finds the editor open on file in the active page and returns its dirty flag; an editor
		// that is not an AbstractTextEditor counts as clean. It needs an active workbench window,
		// which is available because checkSyncStatus, the caller here, runs through syncExec on
		// the UI thread.
		WorkbenchPage workbrenchpage = (WorkbenchPage) PlatformUI
				.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IEditorPart part = workbrenchpage.findEditor(new FileEditorInput(file));
		if (part instanceof AbstractTextEditor) {
			final AbstractTextEditor textEditor = (AbstractTextEditor) part;
			if (textEditor.isDirty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Saves dirty active editor
	 * 
	 * @param file
	 * @return true if editor is dirty
	 */
	public static boolean saveDirtyEditor(IFile file) {
		// Searches only the active page of the first workbench window. A true result means a dirty
		// text editor was found and doSave was run on the UI thread, whatever that save did. False
		// covers a missing page, no editor, a non-text editor or a clean one.
		IWorkbench iW = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		IWorkbenchPage pg = windows[0].getActivePage();
		if (pg != null) {
			IEditorPart part = pg.findEditor(new FileEditorInput(file));
			if (part instanceof AbstractTextEditor) {
				final AbstractTextEditor textEditor = (AbstractTextEditor) part;
				if (textEditor.isDirty()) {
					Display.getDefault().syncExec(new Runnable() {
						@Override
						public void run() {
							textEditor.doSave(new NullProgressMonitor());
						}
					});
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 
	 * @param file
	 * @return true on successful upload of Element
	 */
	public static boolean initiateUplodingElement(IFile file) {
		try {
			OS2200View projectTree = OS2200ArchitectureUtils.getViewObject();

			// Maps the local raw location to its host CIFS path. A null mapping takes the outer
			// else branch, which marks the file out of sync and returns false.
			File sourceFile = new File(file.getRawLocation().toOSString());
			String destFilePath = TDECoreUtilities
					.getCIFSPathFromFilePath(sourceFile.toString());
			if (destFilePath != null) {
				File destFile = new File(destFilePath);
				// copyToHost signals success with an empty string; any other text is an error
				// message.
				String result = TDECoreUtilities.getInstance().copyToHost(
						sourceFile, destFile);
				if (result.length() == 0) {
					final IFile projectFile = file;
					// After a successful upload the file is marked as in sync and as no longer
					// empty before the tree node is refreshed, so its label shows the new state.
					file.setPersistentProperty(
							OS2200ArchitectureConstant.SYNC_FILE, "True");
					file.setPersistentProperty(
							OS2200ArchitectureConstant.ZEROKB_FILE, "False");

					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							if (projectTree != null)
								projectTree.getViewer().refresh(projectFile,
										true);
						}
					});

					file.setPersistentProperty(
							OS2200ArchitectureConstant.SYNC_FILE, "True");
					file.refreshLocal(IResource.DEPTH_INFINITE, null);
					return true;
				} else {
					// After a failed copy the file is marked out of sync and refreshed, and the
					// method falls through to return false.
					file.setPersistentProperty(
							OS2200ArchitectureConstant.SYNC_FILE, "False");
					file.refreshLocal(IResource.DEPTH_INFINITE, null);

					// read new host path
					String cifsPath = TDECoreUtilities
							.getCIFSPathFromFilePath(file.getRawLocation()
									.toOSString());
					String os2200Format = OS2200CompareUtils
							.get2200FormatFromPath(file.getRawLocation()
									.toOSString());

					result = result.replace(cifsPath, os2200Format);

					os2200Format = null;
					cifsPath = null;
				}
			} else {
				file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE,
						"False");
				file.refreshLocal(IResource.DEPTH_INFINITE, null);
			}
		} catch (Exception e) {
			// Any exception, for example from a null raw location or a property write, is logged
			// and the method returns false.
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}
		return false;
	}

	/**
	 * 
	 * @param file
	 * @return true on successful downloading of Element
	 */
	public static boolean initiateDownloadingElement(IFile file) {
		// An empty error string from downloadingUnInitializedElement means success.
		String err = TDECoreUtilities.getInstance()
				.downloadingUnInitializedElement(file, false);
		if (err.length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * Description: To updated the status of offline elements
	 * 
	 */
	public void updatestatus() {
		// Runs a background Job that re-marks every selected file, project or work file. For a
		// file it connects the owning project, treats a result of 0 as connected, records
		// IS_CONNECTED on the project and, when connected, sets ZEROKB_FILE and SYNC_FILE. Files
		// that cannot be connected go into listOfOffLineSelection. Projects and work files are
		// handed to updatestatusForSelection. At the end a dialog names the offline items.
		final OS2200View projectTree = OS2200ArchitectureUtils.getViewObject();
		Job updatestatusjob = new Job(
				Messages.getString("OS2200ArchitectureUtils_3")) {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				if (projectTree != null) {
					IStructuredSelection selection = (IStructuredSelection) projectTree
							.getCurrentSel();// selection of the object

					if (selection instanceof TreeSelection) {
						List<?> selectedList = ((TreeSelection) selection)
								.toList();
						// The set is recreated on every run before any entries are added.
						// updatestatusForSelection adds to this same set, so it must exist before
						// the loop starts.
						listOfOffLineSelection = new HashSet<Object>();
						if (selectedList != null && selectedList.size() > 0) {
							int totalWorkCount = selectedList.size();
							monitor.beginTask(
									Messages.getString(
											"OS2200ArchitectureUtils_4"),
									totalWorkCount);
							for (int i = 0; i < selectedList.size(); i++) {
								try {
									// One-based counter for the task header. For example, the
									// third of eight selected items gives the message text
									// followed by 3/8) '.
									int runningCount = i + 1;
									final String taskMonitorHader = Messages
											.getString("OS2200ArchitectureUtils_5")
											+ runningCount
											+ "/"
											+ selectedList.size() + ") '";

									if (selectedList.get(i) instanceof IFile) {

										monitor.setTaskName(taskMonitorHader
												+ selectedList.get(i) + "'...");
										final IFile file = (IFile) selectedList
												.get(i);
										monitor.subTask(Messages
												.getString(
														"OS2200ArchitectureUtils_6")
												+ file.getFullPath());

										IProject proj = file.getProject();
										long isConnected = OS2200ProjectUpdate
												.connectOS2200(proj, false);

										// The connection state is stored on the project in either
										// case, so later checks can read IS_CONNECTED without
										// reconnecting.
										if (isConnected == 0) {
											proj.setPersistentProperty(
													OS2200ArchitectureConstant.IS_CONNECTED,
													"True");

											// Property writes and the nested tree refresh run on
											// the UI thread. Exceptions inside are caught and
											// ignored, so one file cannot stop the job.
											Display.getDefault().syncExec(
													new Runnable() {

														@Override
														public void run() {
															try {

																// Three-way marking. An uninitialized file only gets
																// ZEROKB_FILE true, and its SYNC_FILE is left as it
																// was. A file whose local and host copies differ
																// gets both flags false. Every other file is marked
																// initialized and in sync.
																if (TDECoreUtilities
																		.isUnInitializedFile(file)) {
																	file.setPersistentProperty(
																			OS2200ArchitectureConstant.ZEROKB_FILE,
																			"True");

																} else if (!TDECoreUtilities
																		.isPhysicallyInSync(file)) {
																	file.setPersistentProperty(
																			OS2200ArchitectureConstant.ZEROKB_FILE,
																			"False");
																	file.setPersistentProperty(
																			OS2200ArchitectureConstant.SYNC_FILE,
																			"False");
																} else {
																	file.setPersistentProperty(
																			OS2200ArchitectureConstant.ZEROKB_FILE,
																			"False");
																	file.setPersistentProperty(
																			OS2200ArchitectureConstant.SYNC_FILE,
																			"True");
																}

																Display.getDefault()
																		.syncExec(
																				new Runnable() {
																					public void run() {
																						projectTree
																								.getViewer()
																								.refresh(
																										file,
																										true);
																					}
																				});

															} catch (Exception e) {
															}
														}
													});
										} else {
											listOfOffLineSelection.add(file);
											proj.setPersistentProperty(
													OS2200ArchitectureConstant.IS_CONNECTED,
													"False");
										}
									} else {
										updatestatusForSelection(
												selectedList.get(i),
												taskMonitorHader, projectTree,
												monitor);
									}
								} catch (CoreException e) {
									OS2200CorePlugin.logger.warn(
											e.getMessage(), e);
								}
								// Cancellation is checked after each selected item. The tree is
								// refreshed first so items already re-marked show their state, and
								// then CANCEL_STATUS is returned.
								if (monitor.isCanceled()) {
									Display.getDefault().syncExec(
											new Runnable() {
												@Override
												public void run() {
													projectTree.getViewer()
															.refresh();

												}
											});

									return Status.CANCEL_STATUS;
								}
								monitor.worked(1);
							}
							Display.getDefault().syncExec(new Runnable() {
								@Override
								public void run() {
									projectTree.getViewer().refresh();
								}
							});
						}
					} else {
						OS2200CorePlugin.logger
								.debug("Could not able to get the list from project selection");
					}
				}
				OS2200CorePlugin.logger
						.debug("Could not able to get the OS2200 project view"); //$NON-NLS-1$

				// The dialog text lists at most five offline entries. With 8 entries it shows five
				// names and then 3 followed by the msg.get.more text; with exactly 5 it still adds
				// a line with the count 0. A new Shell is created as the dialog's parent.
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						if (listOfOffLineSelection != null
								&& listOfOffLineSelection.size() > 0) {

							StringBuffer offLinestr = new StringBuffer();
							int count = 1;
							offLinestr
									.append(Messages
											.getString("OS2200ArchitectureUtils_7")
											+ listOfOffLineSelection.size()
											+ "\n\n");
							for (Object elementname : listOfOffLineSelection) {
								offLinestr.append("\t"
										+ elementname.toString() + "\n");
								if (count >= 5) {
									offLinestr
											.append("\t"
													+ (listOfOffLineSelection
															.size() - 5)
													+ Messages
															.getString("msg.get.more")
													+ "\n");
									break;
								}
								count++;
							}
							MessageDialog.openInformation(new Shell(),
									Messages.getString("msg.info"),
									offLinestr.toString());

						}
					}
				});

				return Status.OK_STATUS;
			}
		};
		// A user job, so its progress is shown to the user; Job.LONG priority lets shorter jobs
		// run first.
		updatestatusjob.setUser(true);
		updatestatusjob.setPriority(Job.LONG); // worker thread priority low
		updatestatusjob.schedule();
	}

	/**
	 * Updates the status of the members of a selected project or work file.
	 */
	private void updatestatusForSelection(Object selectedPath,
			String taskMonitorHader, OS2200View projectTree,
			IProgressMonitor monitor) {
		// Handles a selected project or work file: its project is connected once and its direct
		// members are walked, with a new beginTask that replaces the caller's task. Each eligible
		// file is marked in the same way as a single selected file. Any other selection type
		// leaves res null, so nothing happens.
		try {

			IResource[] res = null;
			long isConnected = -1;

			if (selectedPath instanceof IProject) {
				isConnected = OS2200ProjectUpdate.connectOS2200(
						(IProject) selectedPath, false);
				res = ((IProject) selectedPath).members();
				// The caller's header ends with an opening quote; the project name and a closing
				// quote complete it.
				taskMonitorHader = taskMonitorHader
						+ ((IProject) selectedPath).getName() + "'...";

			} else if (selectedPath instanceof OS2200WorkFile) {
				isConnected = OS2200ProjectUpdate
						.connectOS2200(
								((OS2200WorkFile) selectedPath).getProject(),
								false);
				res = ((OS2200WorkFile) selectedPath).members();
				taskMonitorHader = taskMonitorHader
						+ ((OS2200WorkFile) selectedPath).getName() + "'...";

			}
			if (res != null && res.length > 0) {
				monitor.beginTask(taskMonitorHader, res.length);
				for (int i = 0; i < res.length; i++) {
					if (res[i] instanceof IFile
							&& !(res[i].toString().toLowerCase()
									.endsWith(".project") || res[i].toString()
									.toLowerCase().endsWith(".settings"))) {
						final IFile file = (IFile) res[i];
						monitor.subTask(Messages
								.getString("OS2200ArchitectureUtils_10")
								+ file.getFullPath());

						IProject proj = file.getProject();

						// Member files without a disk location are deleted and skipped before any
						// marking.
						if (res[i].getRawLocation() == null) {
							res[i].delete(true, null);
							continue;
						}

						if (isConnected == 0) {
							proj.setPersistentProperty(
									OS2200ArchitectureConstant.IS_CONNECTED,
									"True");

							Display.getDefault().syncExec(new Runnable() {

								public void run() {
									try {
										if (TDECoreUtilities
												.isUnInitializedFile(file)) {
											file.setPersistentProperty(
													OS2200ArchitectureConstant.ZEROKB_FILE,
													"True");
										} else if (!TDECoreUtilities
												.isPhysicallyInSync(file)) {
											file.setPersistentProperty(
													OS2200ArchitectureConstant.ZEROKB_FILE,
													"False");
											file.setPersistentProperty(
													OS2200ArchitectureConstant.SYNC_FILE,
													"False");
										} else {
											file.setPersistentProperty(
													OS2200ArchitectureConstant.ZEROKB_FILE,
													"False");
											file.setPersistentProperty(
													OS2200ArchitectureConstant.SYNC_FILE,
													"True");
										}
										Display.getDefault().syncExec(
												new Runnable() {
													public void run() {
														projectTree
																.getViewer()
																.refresh(file,
																		true);
													}
												});
									} catch (Exception e) {
										OS2200CorePlugin.logger.debug(
												e.getMessage(), e);
									}
								}
							});
						} else {
							// When the connection result is not 0, only this first eligible file
							// is recorded offline, and the return leaves the other members
							// unmarked and unrecorded.
							listOfOffLineSelection.add(file);
							proj.setPersistentProperty(
									OS2200ArchitectureConstant.IS_CONNECTED,
									"False");
							return;
						}
					}
					// Returning on cancel hands control back to updatestatus, whose own isCanceled
					// check then ends the job.
					if (monitor.isCanceled()) {
						return;
					}
					monitor.worked(1);
				}
			}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.debug(e.getMessage(), e);
		}
	}

	/**
	 * To get the list of invalid elements for the selection
	 * 
	 * @param operationType
	 */
	public void getListOfSelection(final String operationType) {

		// Scans the current tree selection in a cancellable progress dialog and sorts each element
		// into the result sets through checkSyncStatus for operationType (Sync with Local, Sync
		// with Host or Fetch Latest). ProgressMonitorDialog.run blocks until the runnable ends, so
		// callers can read the sets and isListOfSelectionCancled straight after this call.
		// Resetting the flag first keeps a cancel from an earlier run from being reported again.
		isListOfSelectionCancled = false;
		final OS2200View projectTree = OS2200ArchitectureUtils.getViewObject();

		IRunnableContext context = new ProgressMonitorDialog(Display
				.getDefault().getActiveShell());
		try {
			// fork=true runs the scan on a worker thread, and cancelable=true lets the user stop
			// it; the isCanceled checks below act on that.
			context.run(true, true, new IRunnableWithProgress() {

				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					if (projectTree != null) {
						IStructuredSelection selection = (IStructuredSelection) projectTree
								.getCurrentSel();// selection of the object

						if (selection instanceof TreeSelection) {
							List<?> selectedList = ((TreeSelection) selection)
									.toList();
							if (selectedList != null && selectedList.size() > 0) {

								// All six sets are replaced only for a non-empty selection. An
								// empty or non-tree selection leaves the previous run's sets, or
								// null, in place.
								listOfOutOffSync = new HashSet<SyncInfoObject>();
								listOfDirtyIFile = new HashSet<SyncInfoObject>();
								listOfOffLineSelection = new HashSet<Object>();
								listOfunInitalizedFiles = new HashSet<IFile>();
								listOfdeletedFiles = new HashSet<IFile>();
								listOfUnhandledChangedFiles = new HashSet<IFile>();

								for (int i = 0; i < selectedList.size(); i++) {
									try {
										int runningCount = i + 1;
										String taskMonitorHader = Messages
												.getString("OS2200ArchitectureUtils_5")
												+ runningCount
												+ "/"
												+ selectedList.size() + ") '";
										if (selectedList.get(i) instanceof IFile) {
											monitor.beginTask(
													taskMonitorHader
															+ selectedList
																	.get(i)
															+ "'...",
													selectedList.size());
											final IFile file = (IFile) selectedList
													.get(i);
											monitor.subTask(Messages
													.getString("OS2200ArchitectureUtils_12")
													+ file.getFullPath());
											IProject proj = file.getProject();
											long isConnected = OS2200ProjectUpdate
													.connectOS2200(proj, false);
											// A connected file is classified on the UI thread
											// because checkSyncStatus inspects editors. A file
											// whose project cannot be connected is only recorded
											// offline.
											if (isConnected == 0) {
												Display.getDefault().syncExec(
														new Runnable() {
															@Override
															public void run() {
																checkSyncStatus(
																		file,
																		operationType);
															}
														});
											} else {
												listOfOffLineSelection
														.add(file);
											}
										} else {
											getListOfIFile(
													selectedList.get(i),
													taskMonitorHader,
													operationType, monitor);
										}
									} catch (CoreException e) {
										OS2200CorePlugin.logger.warn(
												e.getMessage(), e);
									}
									if (monitor.isCanceled()) {
										// On cancel every set is cleared, so callers see empty
										// results together with isListOfSelectionCancled true
										// rather than a partial scan.
										listOfDirtyIFile.clear();
										listOfOutOffSync.clear();
										listOfunInitalizedFiles.clear();
										listOfOffLineSelection.clear();
										listOfdeletedFiles.clear();
										listOfUnhandledChangedFiles.clear();
										isListOfSelectionCancled = true;
										return;
									}
									monitor.worked(1);
								}
							}
						} else {
							OS2200CorePlugin.logger
									.debug("Could not able to get the list from project selection");
						}
					} else {
						OS2200CorePlugin.logger
								.info("Could not able to get the OS2200 project view");
					}
				}
			});
		} catch (InvocationTargetException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		} catch (InterruptedException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}
	}

	/**
	 * To get the list of invalid elements for sync operation
	 * 
	 * @param selectedPath
	 * @param taskMonitorHader
	 * @param operationType
	 */
	private void getListOfIFile(Object selectedPath, String taskMonitorHader,
			String operationType, IProgressMonitor monitor) {
		// Classifies the direct members of a selected project or work file. The project is
		// connected once. If that fails, the selection's name is recorded offline at the first
		// eligible file, or the selection object itself when the name is blank, and the loop stops
		// there. A selection with no eligible members is never recorded offline. The tree refresh
		// at the end runs after normal completion and after that break, but not after a cancel.
		try {
			final OS2200View projectTree = OS2200ArchitectureUtils
					.getViewObject();
			IResource[] res = null;
			long isConnected = -1;
			// Starts empty so that the blank check below falls back to the selection object when
			// neither branch names it.
			String selectionName = "";

			if (selectedPath instanceof IProject) {
				isConnected = OS2200ProjectUpdate.connectOS2200(
						(IProject) selectedPath, false);
				res = ((IProject) selectedPath).members();
				selectionName = ((IProject) selectedPath).getName();
				taskMonitorHader = taskMonitorHader + selectionName + "'...";

			} else if (selectedPath instanceof OS2200WorkFile) {
				isConnected = OS2200ProjectUpdate
						.connectOS2200(
								((OS2200WorkFile) selectedPath).getProject(),
								false);
				res = ((OS2200WorkFile) selectedPath).members();
				selectionName = ((OS2200WorkFile) selectedPath).getName();
				taskMonitorHader = taskMonitorHader + selectionName + "'...";
			}

			if (res != null && res.length > 0) {
				monitor.beginTask(taskMonitorHader, res.length);

				for (int i = 0; i < res.length; i++) {
					if (res[i] instanceof IFile
							&& !(res[i].toString().toLowerCase()
									.endsWith(".project") || res[i].toString()
									.toLowerCase().endsWith(".settings"))) {

						final IFile file = (IFile) res[i];
						monitor.subTask(Messages
								.getString("OS2200ArchitectureUtils_13")
								+ file.getFullPath());

						if (isConnected != 0) {
							if (selectionName.trim().length() > 0) {
								listOfOffLineSelection.add(selectionName);
							} else {
								listOfOffLineSelection.add(selectedPath);
							}

							break;
						}
						Display.getDefault().syncExec(new Runnable() {
							@Override
							public void run() {
								checkSyncStatus(file, operationType);
							}
						});
					}
					// This clears the same sets as the caller and sets the flag. The caller's own
					// isCanceled check then returns as well.
					if (monitor.isCanceled()) {
						listOfDirtyIFile.clear();
						listOfOutOffSync.clear();
						listOfunInitalizedFiles.clear();
						listOfOffLineSelection.clear();
						listOfdeletedFiles.clear();
						listOfUnhandledChangedFiles.clear();
						isListOfSelectionCancled = true;
						return;
					}
					monitor.worked(1);
				}
			}
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					projectTree.getViewer().refresh();
				}
			});
		} catch (CoreException e) {
			OS2200CorePlugin.logger.debug(e.getMessage(), e);
		}
	}

	/**
	 * This method is used for checking the Sync status for Particular IFile
	 * based on operation selected by the user
	 * 
	 * @param file
	 * @param operationType
	 */
	private void checkSyncStatus(IFile file, String operationType) {
		// Classifies one file for operationType by comparing the local cache with the host copy
		// through FileInfo. It adds a SyncInfoObject or the file itself to one result set and
		// updates SYNC_FILE or ZEROKB_FILE. A null raw location deletes the file, and a null
		// FileInfo skips it. Any other operationType changes no set but still logs the timestamps
		// and refreshes the file's node. Exceptions are logged as errors.
		try {
			IPath path = file.getRawLocation();
			if (path == null) {
				file.delete(true, null);
				return;
			}
			FileInfo fileInfo = TDECoreUtilities.getInstance().getFileInfo(
					path.toOSString());

			if (fileInfo == null) {
				return;
			}

			final IFile projectFile = file;

			// Sync with Local, dirty editor: the state depends only on the host side. A missing
			// host copy gives UnInitialized, a modified host copy gives conflict and anything else
			// gives harmonious, and each goes into listOfDirtyIFile.
			if ("Sync with Local".equals(operationType)) {
				if (isEditordirty(projectFile)) {
					if (!new File(fileInfo.getRemoteFile()).exists()) {
						SyncInfoobj = new SyncInfoObject(projectFile,
								"UnInitialized");						
						projectFile.setPersistentProperty(
								OS2200ArchitectureConstant.ZEROKB_FILE, "True");

					} else if (fileInfo.remoteFileModified()) {
						SyncInfoobj = new SyncInfoObject(projectFile, "conflict");						
						projectFile.setPersistentProperty(
								OS2200ArchitectureConstant.SYNC_FILE, "False");
					} else {
						SyncInfoobj = new SyncInfoObject(projectFile,
								"harmonious");
					}
					listOfDirtyIFile.add(SyncInfoobj);

				} else if (new File(fileInfo.getLocalFile()).exists()
						&& !TDECoreUtilities.isUnInitializedFile(projectFile)) {

					// Clean editor with an existing, initialized cache. A local change is labelled
					// as in the dirty case and goes to listOfOutOffSync. With no local change, a
					// missing host copy goes to listOfdeletedFiles and a host-only change goes to
					// listOfUnhandledChangedFiles. An unchanged file joins no set.
					if (fileInfo.localFileModified()) {
						if (!new File(fileInfo.getRemoteFile()).exists()) {
							SyncInfoobj = new SyncInfoObject(projectFile,
									"UnInitialized");							
						} else if (fileInfo.remoteFileModified()) {
							SyncInfoobj = new SyncInfoObject(projectFile,
									"conflict");							
						} else {
							SyncInfoobj = new SyncInfoObject(projectFile,
									"harmonious");
						}
						listOfOutOffSync.add(SyncInfoobj);
						projectFile.setPersistentProperty(
								OS2200ArchitectureConstant.SYNC_FILE, "False");
					}
					
                                       
					else if (!new File(fileInfo.getRemoteFile()).exists()) {
						projectFile.setPersistentProperty(
								OS2200ArchitectureConstant.SYNC_FILE, "False");	
						listOfdeletedFiles.add(projectFile);
					} 
					
					else if (fileInfo.remoteFileModified()) {
						projectFile.setPersistentProperty(
								OS2200ArchitectureConstant.SYNC_FILE, "False");
						listOfUnhandledChangedFiles.add(projectFile);
					}
					
				} else {
					// The cache file is missing or uninitialized, so the file is listed as
					// uninitialized and flagged with ZEROKB_FILE true.
					listOfunInitalizedFiles.add(projectFile);
					projectFile.setPersistentProperty(
							OS2200ArchitectureConstant.ZEROKB_FILE, "True");
				}
			}

			else if ("Sync with Host".equals(operationType)) {
				// Sync with Host: a missing host copy is labelled element_deleted and goes to the
				// dirty set or the out-of-sync set depending on the editor's dirty flag; both
				// cases mark the file out of sync.
				if (!new File(fileInfo.getRemoteFile()).exists()) {
					if (isEditordirty(projectFile)) {
						SyncInfoobj = new SyncInfoObject(projectFile,
								"element_deleted");						
						listOfDirtyIFile.add(SyncInfoobj);
					} else {
						SyncInfoobj = new SyncInfoObject(projectFile,
								"element_deleted");						
						listOfOutOffSync.add(SyncInfoobj);
					}
					projectFile.setPersistentProperty(
							OS2200ArchitectureConstant.SYNC_FILE, "False");

				} else if (fileInfo.remoteFileModified()) {
					// Host changed and the editor is dirty: the label is conflict when the local
					// copy also changed and harmonious otherwise. Only the conflict case clears
					// SYNC_FILE.
					if (isEditordirty(projectFile)) {
						if (fileInfo.localFileModified()) {
							SyncInfoobj = new SyncInfoObject(projectFile,
									"conflict");							
							projectFile.setPersistentProperty(
									OS2200ArchitectureConstant.SYNC_FILE,
									"False");
						} else {
							SyncInfoobj = new SyncInfoObject(projectFile,
									"harmonious");
						}
						listOfDirtyIFile.add(SyncInfoobj);
					} else {

						// Host changed and the editor is clean: an uninitialized file is labelled
						// UnInitialized. Any other file is labelled conflict or harmonious
						// according to localFileModified, and both of those get SYNC_FILE false.
						if (TDECoreUtilities.isUnInitializedFile(projectFile)) {
							SyncInfoobj = new SyncInfoObject(projectFile,
									"UnInitialized");							
							projectFile.setPersistentProperty(
									OS2200ArchitectureConstant.ZEROKB_FILE,
									"True");

						} else {
							if (fileInfo.localFileModified()) {
								SyncInfoobj = new SyncInfoObject(projectFile,
										"conflict");								
								projectFile
										.setPersistentProperty(
												OS2200ArchitectureConstant.SYNC_FILE,
												"False");
							} else {
								SyncInfoobj = new SyncInfoObject(projectFile,
										"harmonious");
								projectFile
										.setPersistentProperty(
												OS2200ArchitectureConstant.SYNC_FILE,
												"False");
							}
						}
						listOfOutOffSync.add(SyncInfoobj);

					}
				} else {
					// Host unchanged: an uninitialized file still goes to listOfOutOffSync, and a
					// local-only change goes to listOfUnhandledChangedFiles.
					if (TDECoreUtilities.isUnInitializedFile(projectFile)) {
						SyncInfoobj = new SyncInfoObject(projectFile,
								"UnInitialized");						
						projectFile.setPersistentProperty(
								OS2200ArchitectureConstant.ZEROKB_FILE, "True");

						listOfOutOffSync.add(SyncInfoobj);
					} else {
						if (fileInfo.localFileModified()) {
							projectFile.setPersistentProperty(
									OS2200ArchitectureConstant.SYNC_FILE,
									"False");
							listOfUnhandledChangedFiles.add(projectFile);
						}
					}
				}
			}

			else if ("Fetch Latest".equals(operationType)) {
				// Fetch Latest: the checks run in the order deleted, uninitialized, host changed,
				// local changed, and a file takes the first one it matches. For example, an
				// uninitialized file whose host copy changed is labelled UnInitialized. Only the
				// deleted case looks at the editor's dirty flag.
				if (!new File(fileInfo.getRemoteFile()).exists()) {
					if (isEditordirty(projectFile)) {
						SyncInfoobj = new SyncInfoObject(projectFile,
								"element_deleted");
						listOfDirtyIFile.add(SyncInfoobj);
					} else {
						SyncInfoobj = new SyncInfoObject(projectFile,
								"element_deleted");
						listOfOutOffSync.add(SyncInfoobj);
					}
					projectFile.setPersistentProperty(
							OS2200ArchitectureConstant.SYNC_FILE,
							"False");
				}

				else if (TDECoreUtilities.isUnInitializedFile(projectFile)) {
					SyncInfoobj = new SyncInfoObject(projectFile,
							"UnInitialized");					
					projectFile.setPersistentProperty(
							OS2200ArchitectureConstant.ZEROKB_FILE, "True");
					listOfOutOffSync.add(SyncInfoobj);
				}

				else if (fileInfo.remoteFileModified()) {
					if (fileInfo.localFileModified()) {
						SyncInfoobj = new SyncInfoObject(projectFile,
								"conflict");						
					} else {
						SyncInfoobj = new SyncInfoObject(projectFile,
								"harmonious");
					}
					projectFile.setPersistentProperty(
							OS2200ArchitectureConstant.SYNC_FILE,
							"False");

					listOfOutOffSync.add(SyncInfoobj);
				}

				else if (fileInfo.localFileModified()) {
					// A local-only change is still listed, labelled harmonious and marked out of
					// sync.
					SyncInfoobj = new SyncInfoObject(projectFile, "harmonious");
					projectFile.setPersistentProperty(
							OS2200ArchitectureConstant.SYNC_FILE,
							"False");

					listOfOutOffSync.add(SyncInfoobj);
				}
			}

			OS2200CorePlugin.logger.debug(operationType + ": "
					+ projectFile.getName() + ": Cache File Timestamp :- "
					+ fileInfo.getLocalFileLastModTimestamp() + ": "
					+ "Host File Timestamp :- "
					+ fileInfo.getRemoteFileLastModTimestamp()
					+ ": Initial File Timestamp :- "
					+ fileInfo.getOrigLocalFileLastModTimestamp());

			// asyncExec queues the node refresh to run after the current UI task instead of
			// running it inline.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					getViewObject().getViewer().refresh(projectFile, true);
				}
			});
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Reconciles one workspace file with its host copy using three times: the local file's, the
	 * host CIFS file's, and the host time that FileInfo recorded for the cache. Equal local and
	 * host times return true. If the host time differs from the recorded one, a SaveConflictDialog
	 * asks the user, and an answer of 0 uploads with copyToHost. If only the local time differs,
	 * initiateCopying runs without asking. Both copy calls signal success with an empty string.
	 */
	public static boolean syncElement(IFile ifilePath) {

		String status;
		File localFilePath = null;
		localFilePath = new File(ifilePath.getRawLocation().toOSString());

		FileInfo fileInfo = TDECoreUtilities.getInstance().getFileInfo(
				ifilePath.getRawLocation().toOSString());
		long cachetimeStamp = fileInfo.getOrigRemoteFileLastModTimestamp();

		File cifsFilePath = new File(fileInfo.getRemoteFile());
		long hostTime_stamp = cifsFilePath.lastModified();
		long localTime_stamp = localFilePath.lastModified();

		// Worked case: local 150, host 200, recorded 100 leads to the dialog. Local 150, host 100,
		// recorded 100 skips the dialog and goes to initiateCopying. When local and host are both
		// 300, the method returns true whatever the recorded time is.
		if (hostTime_stamp == localTime_stamp) {
			return true;
		} else if (cachetimeStamp != hostTime_stamp) {
			SaveConflictDialog saveConflict = new SaveConflictDialog(Display
					.getDefault().getActiveShell(), ifilePath, "Sync with Local");
			
			if(saveConflict.open() == 0) {
				status = TDECoreUtilities.getInstance().copyToHost(
						localFilePath, cifsFilePath);
				if (status.length() == 0) {
					return true;
				} else {
					return false;
				}
			}else {
				return false;
			}

		} else if (cachetimeStamp != localTime_stamp) {
			status = TDECoreUtilities.getInstance().initiateCopying(
					cifsFilePath, localFilePath, 1);

			if (status.length() == 0) {
				return true;
			} else {
				return false;
			}
		} else {
			// All three times differ in a way no branch above covers only when the recorded time
			// equals both, which cannot happen once local and host differ; the method returns
			// false.
			return false;
		}
	}

	/**
	 * Synchronize file OFE file.
	 * 
	 * @param cachefilePath
	 *            File name (plus absolute path) of the cached file
	 */
	public static boolean syncOFEFile(String cachefilePath) {

		// Path-based counterpart of syncElement for a cached file given by its path. An
		// initialized cache uses the same three timestamps, but both mismatch branches ask through
		// SaveConflictDialog. A changed host time downloads with copyToLocal, and a local-only
		// change uploads with copyToHost. An answer other than 0 returns false without copying.
		File cacheOFEfile = new File(cachefilePath);

		File localFilePath = null;
		localFilePath = cacheOFEfile;

		FileInfo fileInfo = TDECoreUtilities.getInstance().getFileInfo(
				cacheOFEfile.getAbsolutePath());
		if (!TDECoreUtilities.isUnInitializedFile(cachefilePath)) {

			long cachetimeStamp = fileInfo.getOrigRemoteFileLastModTimestamp();
			File cifsFilePath = new File(fileInfo.getRemoteFile());
			long hostTime_stamp = cifsFilePath.lastModified();
			long localTime_stamp = localFilePath.lastModified();
			// The three timestamps are logged before any decision so that a wrong choice of
			// direction can be traced.
			UtilLogger.getLogger().debug(
					"Cache File Timestamp :- " + localTime_stamp + ": "
							+ "Host File Timestamp :- " + hostTime_stamp
							+ ":Initial File Timestamp :- " + cachetimeStamp);
			if (hostTime_stamp == localTime_stamp) {
				return true;
			} else if (cachetimeStamp != hostTime_stamp) {
				SaveConflictDialog saveConflict = new SaveConflictDialog(
						Display.getDefault().getActiveShell(), cacheOFEfile,
						"Sync with Host");
				if (saveConflict.open() == 0) {
					String status = TDECoreUtilities.getInstance().copyToLocal(
							cifsFilePath, localFilePath, null);
					if (status.length() == 0) {
						return true;
					} else {
						return false;
					}

				} else {
					return false;
				}

			} else if (cachetimeStamp != localTime_stamp) {
				SaveConflictDialog saveConflict = new SaveConflictDialog(
						Display.getDefault().getActiveShell(), cacheOFEfile,
						"Sync with Host");

				if (saveConflict.open() == 0) {
					String status = TDECoreUtilities.getInstance()
							.copyToHost(localFilePath, cifsFilePath,null);

					if (status.length() == 0) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}

			} else {
				return false;
			}
		} else {
			// download uninitialized element

			File localFile = new File(
					TDECoreUtilities.getCIFSPathFromFilePath(cachefilePath));
			// Uninitialized cache: the host file at the CIFS path is copied into the cache without
			// asking the user.
			String statusMsg = TDECoreUtilities.getInstance().copyToLocal(
					localFile, cacheOFEfile);
			if (statusMsg.length() > 0) {

				// On a failed download the cache file's modification time is set to 0 before
				// logging, and the method returns false.
				cacheOFEfile.setLastModified(0);
				UtilLogger.getLogger().error("Unable to download " + cacheOFEfile);
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * 
	 * Description: To get the project refresh
	 * 
	 */
	public static void getProjectRefresh() {
		// Refreshes the whole tree when the view can be found; without the view it does nothing.
		OS2200View projectTree = OS2200ArchitectureUtils.getViewObject();
		if (projectTree != null)
			projectTree.getViewer().refresh();
	}

	/**
	 * 
	 * Description: To get the View Object
	 * 
	 * @return
	 */
	public static OS2200View getViewObject() {
		// Looks in the active page of the first workbench window. An existing reference is
		// restored with getView(true). If that gives nothing but findView still finds the part,
		// showView activates it. Returns null when there is no active page or the view is not
		// open, which is why callers such as startDownlodingElements test for null.
		OS2200View cView = null;
		IWorkbench iW = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		IWorkbenchPage pg = windows[0].getActivePage();
		if (pg != null) {
			IViewReference vr = pg.findViewReference(
					OS2200ArchitectureUtils.OS2200ViewId);
			if (vr != null) {
				cView = (OS2200View) vr.getView(true);
			}
			try {
				if (cView == null
						&& pg.findView(OS2200ViewId) != null) {
					cView = (OS2200View) pg.showView(OS2200ViewId);
				}
			} catch (PartInitException e) {
				OS2200CorePlugin.logger.warn(e.getMessage(), e);
			}
		}
		return cView;
	}

	/**
	 * Given an IFile, returns the OS2200 path.
	 * 
	 * @param file
	 * @return
	 */
	public static String getOS2200PathFromIFile(IFile file) {
		// Builds the host path by appending the file's last path segment to the project's workFile
		// property, with no separator. When the segment contains a dot and the project has the
		// com.fenrenix.tde.core.OS2200 nature, every dot becomes a slash, so ELT.VER becomes
		// ELT/VER. Any exception is logged and null is returned.
		String retPath = null;

		try {

			IProject project = file.getProject();
			Properties props = OS2200ProjectUpdate.getProperties(project);

			String workfile = props.getProperty("workFile");
			String elt = file.getRawLocation().lastSegment();
			if (elt.contains(".")) {
				IProjectNature projectNature = project
						.getNature("com.fenrenix.tde.core.OS2200");
				if (projectNature != null) {
					elt = elt.replace(".", "/");
				}
			}
			retPath = workfile + elt;
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e);
		}
		return retPath;
	}

	/**
	 * Refreshes the local file in its open editor
	 * 
	 * @param input
	 * @param ofeFile
	 * @param ofei
	 */
	public static void refreshLocalFile(final IEditorPart input, File ofeFile,
			OS2200FileEditorInput ofei) {
		// Acts only on editors whose input is an OS2200FileEditorInput. COBOL, UDT and Plus
		// editors reload through their document provider's handleElementContentChanged1, but only
		// when they have no unsaved changes; a dirty editor is left as it is. Any other editor is
		// closed and ofeFile is reopened through OpenFileinEditor.
		if (input != null && input.getEditorInput() instanceof OS2200FileEditorInput) {
			OS2200FileEditorInput editorInput = (OS2200FileEditorInput)input.getEditorInput();
			
			if (input instanceof COBOLEditor) {
				COBOLEditor cobolEditor = (COBOLEditor) input;
				if (cobolEditor.isDirty()) {
					return;
				} else {
					 ((COBOLFreeFormatDocumentProvider)cobolEditor.getDocumentProvider()).handleElementContentChanged1(editorInput);										
				}
			} else if (input instanceof UDTEditor) {
				UDTEditor udtEditor = (UDTEditor) input;
				if (udtEditor.isDirty()) {
					return;
				} else {
					((UDTEditorDocumentProvider)udtEditor.getDocumentProvider()).handleElementContentChanged1(editorInput);
				}
			} else if (input instanceof PlusEditor) {
				PlusEditor plusEditor = (PlusEditor) input;
				if (plusEditor.isDirty()) {
					return;
				} else {
					((PlusEditorDocumentProvider)plusEditor.getDocumentProvider()).handleElementContentChanged1(editorInput);
				}
			} else {
				// Current active editor - the editor window name is not based on the current open editor, 
				// that is the reason it is added below as active editor
				IWorkbenchPage page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getPages()[0];				
				// save=false closes the editor without saving, so any unsaved edits in it are
				// discarded before the file is reopened.
				page.closeEditor(page.findEditor(input.getEditorInput()), false);

				// Refresh local file
				OpenFileinEditor openFile = new OpenFileinEditor();
				openFile.openFileInEditor(ofeFile, ofei, 0);
			}
		}
	}
}
