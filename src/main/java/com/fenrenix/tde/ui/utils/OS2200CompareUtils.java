/*
 * Chooses two files to compare from whatever the user has active, and either compares them at once
 * with the default tool or lets the user pick in a CompareWindowDialog. compare() looks at the
 * active workbench part and runs the matching handler in a background Job: open editor tabs, the
 * OS2200 project view, the OFCS host view, or, for anything else, the bare dialog. The handlers
 * fill the shared foldersMap (display path to local file path) and strFirstFile before calling
 * popupCompareDialog, which builds and opens the dialog on the UI thread and passes the user's
 * choice to handleOKPRessed. Because the handlers run on worker threads, their message boxes go
 * through Display.syncExec or asyncExec. Static helpers copy host (UNC) files to local temp files,
 * reject directories, turn paths into OS 2200 notation and create the compare-tool properties file
 * when it is missing.
 */
package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.ExclusiveFileLockChecker;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CompareEditorInput;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200MergeEditorInput;
import com.fenrenix.tde.core.OS2200NonExistingFileEditorInput;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.utils.EditorRelatedUtils;
import com.fenrenix.tde.ui.actions.CompareCacheFile;
import com.fenrenix.tde.ui.dialogs.CompareWindowDialog;
import com.fenrenix.tde.ui.views.OFCSView;
import com.fenrenix.tde.ui.views.OS2200View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.compare.internal.CompareEditor;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * Invoke Compare Window.
 */
public class OS2200CompareUtils  {
	
	/**
	 * Path of the first Element.
	 */
	private String strFirstFile = null;
	
	/**
	 * Array containing the paths of open editors.
	 */
	private String[] strOpenEditorPaths = null;
	
	/**
	 * Map containing OS2200 path and corresponding host path.
	 */
	private Map<String, String> foldersMap = new HashMap<String, String>();
	
	private static final String DOUBLE_QUOTE="\"";

	/**
	 * boolean value to set file is accessible or not.
	 */
	private static boolean isFileAccessible = false;

	/**
	 * Receives the local copy path of a host file checked by checkFileAccess.
	 */
	private static StringBuffer strBuff = null;
	
	/**
	 * Comma separated paths selected in the OFCS view.
	 */
	private String pathString = null;
	
	/**
	 * instance of the compare window .
	 */
	private CompareWindowDialog compareWinDialog = null;
	
	/**
	 * Suffix added to a tool key in the compare-tool properties to mark it as the default; the
	 * handlers pick a tool by searching the keys for this text.
	 */
	public static final String DEFAULT = "<DEFAULT>";
	
	public static final String USER_HOME = System.getProperty("user.home");
	
	/**
	 * Appended to USER_HOME to form the folder that holds CONFIG_COMP_TOOL.
	 */
	public static final String IDE_PATH = "/Local Settings/Application Data/Fenrenix/os2200/ide/";
	
	public static final String CONFIG_COMP_TOOL = "ConfigureCompareTool.properties";
	
	private static final String ON = "ON";
	
	private static final String DOT = ".";
	
	private static final String STAR = "*";
	
	private static final String SLASH = "/";
	
	/**
	 * Separates a file from its host in OS 2200 paths: getOS2200Path inserts it, and
	 * handleEditorTabs cuts a path at its first occurrence.
	 */
	private static final String ON_WITH_SPACE=" ON ";		
	
	/**
	 * Supplies the list of compare tools and runs the actual comparison for every path through
	 * this class.
	 */
	private CompareCacheFile compareBaseUtil = new CompareCacheFile();	

	/**
	 * callCompareUtils For OS2200 Files.
	 */
	public void compare() {

		OS2200CorePlugin.logger.debug("");
		IWorkbench workbench = PlatformUI.getWorkbench();
		if (workbench != null) {
			// Only the first workbench window is consulted, even when several are open.
			final IWorkbenchWindow window = workbench.getWorkbenchWindows()[0];
			if (window != null) {
				final IWorkbenchPage page = window.getActivePage();
				if (page != null) {
					final IWorkbenchPart part = page.getActivePart();
					// Created for each call; only the two-editor path (setActiveEditor) fills it.
					Map<String,String> filesMap = new HashMap<String,String>();
					// CompareEditor and AbstractTextEditor parts take the same handler; only the
					// Job title differs.
					if (part instanceof CompareEditor) {
						OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.6"));
						// The handler runs on a Job worker thread, which is why every dialog it
						// shows goes through Display.syncExec.
						Job compareEditorCompare = new Job(Messages.getString("OS2200CompareUtils_0")) {
							@Override
							protected IStatus run(final IProgressMonitor monitor) {
								handleEditorTabs(part,page,filesMap);
								return Status.OK_STATUS;
							}
							// run never checks the monitor, so cancelling the Job does not
							// interrupt a handler that is already running.
							@Override
							protected void canceling() {
								super.canceling();
							}
						};					
						compareEditorCompare.schedule();
					} else if(part instanceof AbstractTextEditor){
						OS2200CorePlugin.logger.debug("active editor is AbstractTextEditor");
						Job textEditorCompare = new Job(Messages.getString("OS2200CompareUtils_1")) {
							@Override
							protected IStatus run(final IProgressMonitor monitor) {
								handleEditorTabs(part,page,filesMap);
								return Status.OK_STATUS;
							}
							@Override
							protected void canceling() {
								super.canceling();
							}
						};					
						textEditorCompare.schedule();
					} else if(part instanceof OS2200View){
						OS2200CorePlugin.logger.debug("triggered from OS2200 View");
						Job OS2200ViewCompare = new Job(Messages.getString("OS2200CompareUtils_2")) {
							@Override
							protected IStatus run(final IProgressMonitor monitor) {
								handleOS2200Explorer((OS2200View)part);
								return Status.OK_STATUS;
							}
							@Override
							protected void canceling() {
								super.canceling();
							}
						};					
						OS2200ViewCompare.schedule();
					} else if(part instanceof OFCSView){
						OS2200CorePlugin.logger.debug("triggered from OFCSView View");
						Job OFCSViewCompare = new Job(Messages.getString("msg.comparing.host")) {
							@Override
							protected IStatus run(final IProgressMonitor monitor) {
								handleOS2200FileExplorer((OFCSView)part);
								return Status.OK_STATUS;
							}
							@Override
							protected void canceling() {
								super.canceling();
							}
						};					
						OFCSViewCompare.schedule();
					} else {
						OS2200CorePlugin.logger.debug("opening Compare Window dialog");
						// Any other active part gets the dialog with no candidate list; it runs on
						// the calling thread rather than in a Job.
						popupCompareDialog(null);
					}
				}
			}
		}
	}

	/**
	 * Handle the selection criteria of editor tabs.
	 * @param part
	 * @param page
	 * @param filesMap
	 */
	private void handleEditorTabs(final IWorkbenchPart part,final IWorkbenchPage page,Map<String,String> filesMap) {
		
		try {
			OS2200CorePlugin.logger.debug("");
			if (part == null) {
				return;
			}
			// Exactly two open editors are compared directly; any other count, including one, goes
			// through the dialog with the other editors as candidates.
			IEditorReference editorRef[] = page.getEditorReferences();
			OS2200CorePlugin.logger.debug(editorRef.length + " editors are active in editor tab");
			if (editorRef.length != 2) {
				List<String> OpenEditorsList = new ArrayList<String>(editorRef.length);
				IEditorInput input = null;
				String strPath = null;
				// The active editor always supplies the first file of the comparison.
				IEditorInput activeinput = page.getActiveEditor().getEditorInput();
				OS2200CorePlugin.logger.debug("checking compatibility for "+activeinput.getName());
				// true means incompatible; the true flag makes checkCompatibility tell the user
				// before this method gives up.
				if (checkCompatibility(activeinput,true)) {
					OS2200CorePlugin.logger.debug("checking compatibility failed.");
					return;
				}
				strFirstFile = EditorRelatedUtils.getPathIn2200Format(activeinput,null);
				//if first file is Open on Host, then Only first part will be taken.
				if(strFirstFile.indexOf(ON_WITH_SPACE)>0) {
					strFirstFile = strFirstFile.substring(0, strFirstFile.indexOf(ON_WITH_SPACE)).trim();
				}
				String absPath=null;
				// The local file behind the editor depends on the input kind; for any other kind
				// absPath stays null.
				if(activeinput instanceof IFileEditorInput){
					OS2200CorePlugin.logger.debug("editor opened from OS2200Explorer");
					absPath = ((IFileEditorInput) activeinput).getFile().getRawLocation().toOSString();
				} else	if(activeinput instanceof OS2200FileEditorInput)
				{
					OS2200CorePlugin.logger.debug("editor opened from OS2200FileExplorer");
					absPath =  ((OS2200FileEditorInput) activeinput).getPath().toOSString();
				}else if(activeinput instanceof FileStoreEditorInput){
					OS2200CorePlugin.logger.debug("editor opened from local file system.");
					absPath = ((FileStoreEditorInput)activeinput).getToolTipText();
				}
				
				// The dialog resolves a chosen display path back to the file on disk through this
				// map.
				foldersMap.put(strFirstFile,absPath);
				String absPath1 = null;
				for (int i = 0; i < editorRef.length; i++) {

					input = editorRef[i].getEditorInput();
					OS2200CorePlugin.logger.debug("checking compatibility for "+input.getName());
					// The false flag skips incompatible non-active editors without a message; the
					// active editor is also tested here, but the identity check below keeps it out
					// of the list.
					if (checkCompatibility(input,false)) {
						OS2200CorePlugin.logger.debug("checking compatibility failed.");
					} else {
						if (input != activeinput) {

							strPath = EditorRelatedUtils.getPathIn2200Format(input,null);
							
							// Workspace files in projects with the OS2200 nature keep their
							// 2200-format path with the host part removed; files in other projects
							// are listed by their local file-system path.
							if(input instanceof IFileEditorInput)
							{
								IFileEditorInput inp = ( IFileEditorInput) input;
								IProject proj = inp.getFile().getProject();
								if(proj.hasNature("com.fenrenix.tde.core.OS2200"))
								{
									OS2200CorePlugin.logger.debug("OS-2200 Project");
							
										if(strPath.contains(ON_WITH_SPACE)){ //If second file is opened on host, keep only the part before ON
											strPath = strPath.substring(0, strPath.indexOf(ON_WITH_SPACE)).trim();			
										}								
								
								}
								else
								{
									OS2200CorePlugin.logger.debug("Non OS-2200 Project");
									strPath = inp.getFile().getRawLocation().toOSString();
								}
							}
							
							if (strPath != null) {
								OpenEditorsList.add(strPath);
							}
							if(input instanceof IFileEditorInput){
								OS2200CorePlugin.logger.debug("editor opened from OS2200Explorer");
								absPath1 = ((IFileEditorInput) input).getFile().getRawLocation().toOSString();
							} else if(input instanceof OS2200FileEditorInput)
							{
								OS2200CorePlugin.logger.debug("editor opened from OS2200FileExplorer");
								absPath1 =  ((OS2200FileEditorInput) input).getPath().toOSString();
							}else if(input instanceof FileStoreEditorInput){
								OS2200CorePlugin.logger.debug("editor opened from local file system.");
								absPath1 = ((FileStoreEditorInput)input).getToolTipText();
								
							}
							foldersMap.put(strPath,absPath1);
						}

					}
				}
				// If the active file produced a blank path, the first other editor is promoted to
				// first file and taken out of the candidate list.
				if (activeinput != null && OpenEditorsList.size() > 0) {
					if (strFirstFile.trim().length() == 0){
						strFirstFile = OpenEditorsList.remove(0);
					}
				} else {
					OS2200CorePlugin.logger.debug(Messages.getString("OS2200Compare.17"));
				}
				// popupCompareDialog runs synchronously, so the fields below are reset only after
				// it has returned.
				popupCompareDialog(OpenEditorsList);
				input=null;
				strOpenEditorPaths=null;
				OpenEditorsList=null;
				return;
			}

			// Reached only with exactly two editors; both must be compatible, and the user is told
			// if either is not.
			try{
				IEditorInput input1 = editorRef[0].getEditorInput();
				IEditorInput input2 = editorRef[1].getEditorInput();
				OS2200CorePlugin.logger.debug("checking compatibility for "+input1.getName());
				if (checkCompatibility(input1,true)) {
					OS2200CorePlugin.logger.debug("checking compatibility failed.");
					return;
				}
				OS2200CorePlugin.logger.debug("checking compatibility for "+input2.getName());
				if (checkCompatibility(input2,true))  {
					OS2200CorePlugin.logger.debug("checking compatibility failed.");
					return;
				}
				// Whichever of the two is active becomes the first file, so comparing from either
				// tab keeps that tab on the first side.
				IEditorInput active = page.getActiveEditor().getEditorInput();
				if(input1.equals(active)){
					setActiveEditor(input1,input2,filesMap);
				}
				else{
					setActiveEditor(input2,input1,filesMap);
				}
			} catch (PartInitException e1) {
				OS2200CorePlugin.logger.error(e1.getLocalizedMessage(), e1);
			}

			
		} catch(Exception ex2200) {
			OS2200CorePlugin.logger.error(ex2200.getLocalizedMessage(), ex2200);
		}
	}

	/**
	 * Invoke Compare Window and handle the selection made on Compare Window.
	 */
	private void popupCompareDialog(final List<String> OpenEditorsList) {

		try {
			OS2200CorePlugin.logger.debug("");
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run()
				{
					// The dialog is built inside syncExec because SWT widgets must be created on
					// the display thread.
					compareWinDialog = new CompareWindowDialog(new Shell(), null , null, foldersMap);
				}
			});
			// A null list, as from the empty-selection paths, leaves the dialog without editor
			// candidates.
			if (OpenEditorsList != null) {
				strOpenEditorPaths = OpenEditorsList.toArray(new String[OpenEditorsList.size()]);
				compareWinDialog.setStrEditorPaths(strOpenEditorPaths);
			} else {
				OS2200CorePlugin.logger.debug("There are no open editors.");
			}
			OS2200CorePlugin.logger.debug("First element to be compared. " + strFirstFile);
			compareWinDialog.setStrFirstFilePath(strFirstFile);
			compareWinDialog.setfilesMap(foldersMap);
			// syncExec waits until open() has returned, so the getters below read the user's final
			// choice.
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run()
				{
					compareWinDialog.open();
				}
			});
			// Missing first file, second file or tool is treated as a cancel, and nothing is
			// compared.
			if(compareWinDialog.getFirstFilePath() == null || compareWinDialog.getSecondFilePath() == null || 
					compareWinDialog.getDiffTool()==null) {
				OS2200CorePlugin.logger.info("Compare dialog cancelled by the user.");
			}else
			{
				handleOKPRessed(compareWinDialog);
			}
			// Emptied so the next invocation does not offer entries from this one; it is skipped
			// if an exception is thrown above.
			foldersMap.clear();
		} catch (Exception e1) {
			OS2200CorePlugin.logger.error(e1.getLocalizedMessage(), e1);
		}
	}

	/**
	 * callCompareUtils For OS2200 Files launched by OS2200FileExplorer.
	 */
	private void handleOS2200FileExplorer(final OFCSView projectTree) {		

		OS2200CorePlugin.logger.debug("");
		String origFilename1 = null;
		String origFilename2 = null;			
		try {
			// The OFCS view is looked up by its ID, and its selection is read on the UI thread.
			OFCSView ofe = getOFEViewObject();
			if(ofe!= null)
			{
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					public void run()
					{
						pathString = ofe.getSelectedFilePath(true);						
					}
				});						
			}			

			// With nothing selected the user gets the bare dialog instead.
			if(pathString == null){
				popupCompareDialog(null);
				return;
			}
			
			final String arrayString[] = pathString.split(","); //$NON-NLS-1$
			if (arrayString != null) {
				// Two selected paths are compared at once with the default tool; any other count
				// opens the dialog.
				if (arrayString.length == 2) {
					OS2200CorePlugin.logger.debug("checking compatibility for "+arrayString[0]);

					// checkFileAccess appends the path of a local temp copy to sbf only for host
					// (UNC) paths; the entry is then swapped for the copy and the host name kept
					// in origFilename1 for display.
					StringBuffer sbf = new StringBuffer();
					// A failed access aborts the compare; checkFileAccess shows its own message
					// for the cases it recognises.
					if (!checkFileAccess(arrayString[0],sbf)){
						OS2200CorePlugin.logger.debug(arrayString[0] + " Access failed.");
						return;
					}else
					{
						if(sbf.toString().trim().length()>0)
						{
							origFilename1 = arrayString[0];
							arrayString[0] = sbf.toString();
						}
					}
					// Emptied so the second copy's path is not appended to the first one's.
					sbf.delete(0, sbf.length());
					OS2200CorePlugin.logger.debug("checking compatibility for "+arrayString[1]);
					
					if (!checkFileAccess(arrayString[1],sbf)){
						OS2200CorePlugin.logger.debug(arrayString[1] + " Access failed.");
						return;
					}else
					{
						if(sbf.toString().trim().length()>0)
						{
							origFilename2 = arrayString[1];
							arrayString[1] = sbf.toString();
						}
					}
					sbf = null;
					// Directories cannot be compared; checkDirectory has already told the user.
					if(checkDirectory(arrayString[0]))
					{
						OS2200CorePlugin.logger.debug(arrayString[0] + " is a directory.");
						return;
					}
			
					if(checkDirectory(arrayString[1]))
					{
						OS2200CorePlugin.logger.debug(arrayString[1] + " is a directory.");
						return;
					}
					

					// Keys are upper-cased OS 2200 display paths and values are local files,
					// computed after any swap to a temp copy.
					String p1 = OS2200FileInterface.getPath(arrayString[0],ofe.getShareState()).toUpperCase();	
					String p2 = OS2200FileInterface.getPath(arrayString[1],ofe.getShareState()).toUpperCase();
					Map<String,String> filesMap = new HashMap<String,String>();
					filesMap.put(p1, arrayString[0]);
					filesMap.put(p2, arrayString[1]);
					// The tool is the first key containing "<DEFAULT>" in HashMap order; if no key
					// contains it, compTool stays null and null is passed on.
					Map<String, String> comboItems = compareBaseUtil.getCompareToolsForCombo();
					String[] files = comboItems.keySet().toArray(new String[comboItems.size()]);	
					String compTool = null;					
					for(int i=0;i<files.length ;i++ )
					{
						if(files[i].contains("<DEFAULT>")){
							compTool = comboItems.get(files[i]);
							break;
						}
					}
					
					OS2200CorePlugin.logger.debug("Comparing " + p1   + " and " + p2 + " using " + compTool);						
					// origFilename1 and origFilename2 stay null for entries that were not host
					// paths.
					compareBaseUtil.compareFiles(origFilename1,origFilename2,filesMap, compTool);
					p1 = null;
					p2 = null;
					compTool = null;
					files=null;

				} else {
					// The first selected entry becomes strFirstFile and is taken out of the
					// candidates, leaving the rest to choose from.
					String os2200path = OS2200FileInterface.getPath(arrayString[0],ofe.getShareState()).toUpperCase();
					foldersMap.put(os2200path,arrayString[0]);
					List<String> pathList = new ArrayList<String>(arrayString.length);
					for(int i=0;i<arrayString.length;i++){
						OS2200CorePlugin.logger.debug("checking compatibility for "+arrayString[i]);
						String tmp = OS2200FileInterface.getPath(arrayString[i],ofe.getShareState()).toUpperCase();
						if(i==0) strFirstFile = tmp;
						foldersMap.put(tmp,arrayString[i]);
						pathList.add(tmp);
					}
					// remove(Object) drops the first match: for entries A, B, C the list [A, B, C]
					// becomes [B, C]; a single entry is kept so the list is not empty.
					if(pathList.size()>1)pathList.remove(os2200path.toUpperCase());
					popupCompareDialog(pathList);
				}
				// popupCompareDialog has already cleared the map on its normal path; this also
				// covers the two-file path, which fills only a local map.
				foldersMap.clear();
			}
		}
		catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}

	}

	/**
	 * callCompareUtils For OS2200 Explorer.
	 */
	private void handleOS2200Explorer(OS2200View projectTree) {
		
		OS2200CorePlugin.logger.debug("");
		try {
			IStructuredSelection selection = projectTree.getCurrentSel();
			// A null or empty selection opens the bare dialog.
			if(selection == null) {
				popupCompareDialog(null);
				return;
			}

			Object [] array =  selection.toArray();

			IFile iFileFirst = null, iFileSecond = null;		

			String os2200path=null;
			String os2200pathArray;
			if(array != null) {

				if(array.length==0){
					popupCompareDialog(null);
					return;
				}
				// Two selected items are compared directly, but only when both are files; folders
				// or projects get an information message.
				if(array.length == 2) {
					if(array[0] instanceof IFile  && array[1] instanceof IFile){
						iFileFirst = (IFile) array[0];
						iFileSecond = (IFile) array[1];
					}
					else {
						PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
							public void run()
							{
								MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(),Messages.getString("OS2200Compare.22"), //$NON-NLS-1$
										Messages.getString("OS2200Compare.23")); //$NON-NLS-1$
							}
						});
						return;
					}
					// Display paths come from getProjectPath and map to each file's raw local
					// location.
					String p1 = getProjectPath(iFileFirst);
					String p2 = getProjectPath(iFileSecond);
					Map<String,String> filesMap = new HashMap<String,String>();
					filesMap.put(p1, iFileFirst.getRawLocation().toOSString());
					filesMap.put(p2, iFileSecond.getRawLocation().toOSString());
					Map<String, String> comboItems = compareBaseUtil.getCompareToolsForCombo();
					String compareTool = compareBaseUtil.getDefaultCompareTool(comboItems);
					compareBaseUtil.compareFiles(p1, p2, filesMap, compareTool);					
				}

				else {
					// One item, or three or more: the first must be a file and becomes the
					// preselected first file.
					List<String> pathList = new ArrayList<String>(array.length);
					if(array[0] instanceof IFile){
						os2200path=getProjectPath((IFile)array[0]);
						iFileFirst = (IFile) array[0];
						// strFirstFile briefly holds the raw location so it can be stored in
						// foldersMap, then is replaced by the project path, which is not
						// upper-cased.
						strFirstFile = iFileFirst.getRawLocation().toOSString();
						foldersMap.put(os2200path.toUpperCase(), strFirstFile);
						strFirstFile = getProjectPath((IFile)array[0]);
					}
					else {
						PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
							public void run()
							{
								MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(),Messages.getString("OS2200Compare.22"), //$NON-NLS-1$
										Messages.getString("OS2200Compare.23")); //$NON-NLS-1$
							}
						});
						return;
					}
					String tmp=null;
					// Every item, index 0 included, must be a file; a non-file aborts with a
					// message after earlier items are already in foldersMap.
					for(int i=0;i<array.length;i++) {
						if(array[i] instanceof IFile){
							os2200pathArray = getProjectPath((IFile)array[i]);
							tmp =((IFile)array[i]).getRawLocation().toOSString();
							foldersMap.put(os2200pathArray.toUpperCase(),tmp);
							pathList.add(os2200pathArray.toUpperCase());
						}
						else {
							PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
								public void run()
								{
									MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(),Messages.getString("OS2200Compare.22"), //$NON-NLS-1$
											Messages.getString("OS2200Compare.23")); //$NON-NLS-1$
								}
							});
							return;
						}
					}
					tmp=null;
					// The first file is taken out of the candidates; with a single selection the
					// list ends up empty.
					pathList.remove(os2200path.toUpperCase());
					popupCompareDialog(pathList);
				}
			}

			array = null;
			os2200path = null;
		}catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
	}
	
	private String getProjectPath(IFile iFile) {
		IProject project1 = null;
		String os2200pathArray = null;
		// A null iFile fails this test, so null is returned.
		if(iFile instanceof IFile) {
			project1=iFile.getProject();
			
			Properties prop;
			try {
				// The project's properties decide how a workspace file maps to a display path.
				prop = OS2200ProjectUpdate.getProperties(project1);
			

			String ProjectType1 =prop.getProperty("ProjectType");
			
		
			if(ProjectType1.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name())){
				// For local projects the first two segments are dropped and then the first two
				// characters; IPath.removeFirstSegments keeps the device, so on a path such as
				// C:/ws/proj/dir/f.txt the substring removes the remaining "C:", leaving dir\f.txt
				// on Windows.
				os2200pathArray = iFile.getRawLocation().removeFirstSegments(2).toOSString().substring(2);
			}
			else
			{
				// Other project types hold a cached copy of a host file, whose location is
				// converted back to OS 2200 form.
				os2200pathArray = TDECoreUtilities.getOS2200FormatfromCachePath(iFile.getRawLocation().toOSString());
			}
			} catch (CoreException e) {

				// On a CoreException only the log records it, and null is returned.
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			}

		}
		return os2200pathArray;
	}
	
	/**
	 * checks the compatibility of editor tabs.
	 * 
	 * @param input editor tab element
	 * @param return_ whether to inform the user when the input is incompatible
	 * @return true if compare cannot be performed on the input
	 */
	private boolean checkCompatibility(final IEditorInput input,boolean return_) {
		OS2200CorePlugin.logger.debug("");
		boolean result = false;
		//compare, non-existing file and merge inputs are not compatible.
		if (!(input instanceof OS2200CompareEditorInput)) {
			// Inputs of any other kind are compatible and return false at once without a message.
			if((input instanceof OS2200NonExistingFileEditorInput) || (input instanceof OS2200MergeEditorInput))
				result = true;
			else 
				return result;
		} else {
			result = true;
		}
		// Only an incompatible input reaches this point; the message appears only when the caller
		// asked for it.
		if(return_){
			if (OS2200CorePlugin.logger.isDebugEnabled()) {
				OS2200CorePlugin.logger.debug("Compare cannot be performed on selected editors.");
			}
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run()
				{
					MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages
						.getString("OS2200Compare.25"), Messages.getString("OS2200Compare.24")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			});
		}
		return result;
	}

	/**
	 * sets the first and second file for comparison.
	 * 
	 * @param input1 first file
	 * @param input2 second file
	 */
	private void setActiveEditor(final IEditorInput input1, final IEditorInput input2,Map<String,String> filesMap) {
		OS2200CorePlugin.logger.debug("");
		String firstFilePath = null;
		String secondFilePath = null;
		// getPathIn2200Format returns the display path and writes the matching local path into
		// sbf, which becomes the map value.
		StringBuffer sbf = new StringBuffer();
		firstFilePath = EditorRelatedUtils.getPathIn2200Format(input1,sbf);		
		filesMap.put(firstFilePath, sbf.toString());
		// StringBuffer.delete clamps an end past the length, so passing capacity() empties the
		// whole buffer before the second call reuses it.
		sbf.delete(0, sbf.capacity());
		secondFilePath = EditorRelatedUtils.getPathIn2200Format(input2,sbf);
		filesMap.put(secondFilePath, sbf.toString());
		String[] files = null;
		// The tool is the first key containing "<DEFAULT>" in HashMap order, or null when none
		// does.
		Map<String, String> comboItems = compareBaseUtil.getCompareToolsForCombo();		
		files = comboItems.keySet().toArray(new String[comboItems.size()]);				
		String compTool = null;
		for(int i=0;i<files.length ;i++ )
		{
			if(files[i].contains("<DEFAULT>")) {
				compTool = comboItems.get(files[i]);
				break;
			}
		}		
		compareBaseUtil.compareFiles(firstFilePath, secondFilePath, filesMap, compTool);
	}

	/**
	 * check Directory from Host Path.
	 * @param strPath
	 * @return
	 */
	public static boolean checkDirectory(final String strPath)
	{
		OS2200CorePlugin.logger.debug("");
		// A path that does not exist is not a directory, so it returns false.
		final File filePath = new File(strPath);
		if(filePath.isDirectory())
		{
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run()
				{
					// The message is the upper-cased last name followed by a localized suffix.
					MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay()
					.getActiveShell(), Messages.getString("OS2200Compare.26"),filePath.getName().toUpperCase()+Messages.getString("OS2200Compare.27"));
				}
			});

			return true;
		}
		return false;
	}
	
	/**
	 * Passes the files and tool chosen in the compare window to compareFiles.
	 * 
	 * @param compareWinDialog the object of Compare window
	 */
	@SuppressWarnings("synthetic-access")
	private void handleOKPRessed(CompareWindowDialog compareWinDialog) {
	
		OS2200CorePlugin.logger.debug("");
		String firstFilePath;
		String secondFilePath;
		String diffTool;
		firstFilePath = compareWinDialog.getFirstFilePath();
		secondFilePath = compareWinDialog.getSecondFilePath();
		diffTool = compareWinDialog.getDiffTool();
		// Both paths must be non-empty; an empty tool name can still reach here because
		// popupCompareDialog filters only null.
		if(firstFilePath != null && firstFilePath.length() > 0 && secondFilePath != null && secondFilePath.length() > 0){
			if(diffTool == null || diffTool.length() == 0){
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay()
						.getActiveShell(), Messages.getString("OS2200Compare.29"), 
						Messages.getString("OS2200Compare.28"));
					return;
			}
			// The dialog's own map is used, as it covers files the user may have added in the
			// dialog.
			Map<String,String> filesMap = compareWinDialog.getFilesMap();
			compareBaseUtil.compareFiles(firstFilePath, secondFilePath, filesMap, diffTool);
		}
	}

	/**
	 * check File Accessibility.
	 * @param strFile
	 */
	public static boolean  checkFileAccess(final String strFile,StringBuffer sbf) {
		OS2200CorePlugin.logger.debug("");
		FileInputStream fis = null;
		File file = null;
		// The caller's buffer is kept in the static strBuff, which receives the temp-copy path.
		strBuff = sbf;
		try {
			// Only UNC paths, starting with two backslashes, are checked and copied; any other
			// path skips to the flag and returns true with the buffer untouched.
			if(strFile.startsWith("\\\\"))
			{
				// Directories are rejected at once with a message and false.
				if(checkDirectory(strFile))
				{
					return false;
				}
				file = new File(strFile);
				if (!file.exists()) {
					
					// The error is posted with asyncExec, so false is returned without waiting for
					// the user to close it.
					PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable()
					{
						public void run() {
							MessageDialog.openError(PlatformUI.getWorkbench()
									.getDisplay().getActiveShell(), Messages
									.getString("File.not.exist"), //$NON-NLS-1$
									MessageFormat.format(Messages
											.getString("File.does.not.exist"), //$NON-NLS-1$
											new File(strFile)
											.getAbsolutePath()));
							isFileAccessible = false;
						}
					});
					return false;
				}
				// Any exception from opening the stream is handled by the outer catch, which
				// matches its message against localized texts.
				fis = new FileInputStream(file);
				try {
					// The host file is copied into a new temp file, whose path goes back to the
					// caller through the buffer.
					String dest = File.createTempFile("tpsv","3").getAbsolutePath();
					
					String result = TDECoreUtilities.getInstance()
					.copyToLocal(new File(strFile), new File(dest));	
					// copyToLocal's empty result is taken as success; only then is the copy path
					// handed back.
					if(result.trim().length()==0){						
						if(strBuff!=null)
						strBuff.append(dest);				
					}
					else
					{
						OS2200CorePlugin.logger.debug("Error downloading the files while comparing.");
						isFileAccessible = false;
					}
				} catch (IOException e) {
					OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
				}				
			}
			isFileAccessible = true;
		} catch (final Exception e)
		{	
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			isFileAccessible = false;
			
			// Messages containing the first localized text produce a connection error naming the
			// file.
			if(e.getMessage().contains(Messages.getString("OS2200Compare.31"))){
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					
					public void run() {
						MessageDialog
						.openError(PlatformUI.getWorkbench()
								.getDisplay().getActiveShell(),
								Messages.getString("msg.connection.error"),
								strFile + Messages.getString("OS2200Compare.33"));
					}
				});
				isFileAccessible = false;
				return false;
			}
			// Messages containing the second localized text are shown to the user unchanged.
			if(e.getMessage().contains(Messages.getString("OS2200Compare.34")))
			{
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					public void run() {
						MessageDialog
						.openError(PlatformUI.getWorkbench()
								.getDisplay().getActiveShell(),
								Messages.getString("msg.connection.error"),
								e.getMessage());
						
						
					}
				});
				isFileAccessible = false;
				return false;
			}
			String source = get2200FormatFromPath(file.getAbsolutePath());
			String msg = Messages.getString("OS2200Compare.35");
			// Any other failure is passed to ExclusiveFileLockChecker with the file's OS 2200
			// path.
			ExclusiveFileLockChecker.HandleForExclusiveFileHold (e.getMessage(), source,  msg);						
			isFileAccessible = false;
			return false;
		} finally {
			// The stream was opened only to test access, so it is closed on every path.
			try {
				if (fis != null) {
					fis.close();
					fis = null;
				}
			} catch (final Exception e) {
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
				isFileAccessible = false;
			}
		}
		return isFileAccessible;
	}

	/**
	 * transformTo2200Format.
	 * @param strPath
	 * @return
	 */
	public static String get2200FormatFromPath(final String strPath) {
		OS2200CorePlugin.logger.debug("");
		String os2200Path = null ;
		
		try {
			// UNC host paths are parsed segment by segment; any other path is treated as a local
			// cache path.
			if(strPath.startsWith("\\\\"))
				os2200Path = getOS2200Path(strPath);
		else {
			os2200Path = TDECoreUtilities.getOS2200FormatfromCachePath(new Path(strPath));		
			}
		} catch (Exception e) {
			
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
			// null signals a failed conversion, and the ON rewrite below is skipped.
			return null;
		}
		// Rebuilt as the text before the first dot, a space, then everything from the first "ON":
		// "QUAL*FILE.ELT ON HOST" becomes "QUAL*FILE" + " " + "ON HOST", which is "QUAL*FILE ON
		// HOST".
		if(os2200Path.indexOf("ON")>0)
		{
			String tmp = os2200Path.substring(0, os2200Path.indexOf("."));
			String tmp1 = os2200Path.substring(os2200Path.indexOf("ON"), os2200Path.length());
			os2200Path = tmp+" "+tmp1;
		} 
		return os2200Path;
	}

	/**
	 * Converts a posix formatted path to an OS 2200 formatted path
	 *
	 * @param	posixFormat		posix formatted path to be converted
	 * @return	the converted OS2200 path
	 */
	public static String getOS2200Path(String posixFormat) {
		OS2200CorePlugin.logger.debug("");
		String retValue   = "";
		try
		{
			Path pth = new Path(posixFormat);

			// The segment count picks the layout; Path drops the two leading backslashes of a UNC
			// path, so the host is segment 0.
			int count = pth.segmentCount();
			switch (count) {
			case 3:
				if(pth.segment(2).contains(".")){
					// Segments [H, Q, F.E] give "Q.F/E ON H", and [H, Q, F] give "Q.F ON H"; dots
					// in the last segment become slashes.
					retValue = pth.segment(1) + "." + pth.segment(2).replace(".", "/") + ON_WITH_SPACE + pth.segment(0);
				}
				else
					retValue = pth.segment(1) + "." + pth.segment(2) + ON_WITH_SPACE + pth.segment(0);
				break;
			case 4:
				// Segments [H, X, Q, F] give "Q*F."; segment 1 and the host are not used.
				retValue = pth.segment(2) + "*" + pth.segment(3) + ".";
				break;
			case 5:
				if(pth.segment(4).contains(".")){
					// Segments [H, X, Q, F, E] give "Q*F.E ON H".
					retValue = pth.segment(2) + "*" + pth.segment(3) + "." + pth.segment(4).replace(".", "/") + ON_WITH_SPACE + pth.segment(0);
				}
				else
					retValue = pth.segment(2) + "*" + pth.segment(3) + "." + pth.segment(4) + ON_WITH_SPACE + pth.segment(0);
				break;
			default:
				///end up with default values
				retValue = posixFormat;
			}
		} catch (Exception e) {
			// After an exception retValue is still "", so the result is an empty string.
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
		}
		return retValue.toUpperCase();
	}
	
	public void fileMap() {
		
	}
	
	private static OFCSView getOFEViewObject()
	{
		OS2200CorePlugin.logger.debug("");
		OFCSView cView=null;
		IWorkbench iW = PlatformUI.getWorkbench();
		IWorkbenchWindow []windows = iW.getWorkbenchWindows();
		// Only the first window's active page is searched; null is returned if there is no page or
		// the view is not open.
		IWorkbenchPage pg = windows[0].getActivePage();
		if(pg!=null)
		{
			IViewReference vr = pg.findViewReference("com.fenrenix.tde.ui.views.OFCSView");
			if(vr!=null)
			{
				// getView(true) restores the view if it has not been created yet.
				cView = (OFCSView) vr.getView(true);
				return cView;
			}
		}
		return null;
	}

	public void checkForMissingCompProps() {
		OS2200CorePlugin.logger.debug("");
		File inFile = null;
		Properties confConToolProperties = null;
		try {
			inFile =new File(USER_HOME+IDE_PATH); 
			// The folder is created first so the properties file can be written into it.
			if(!inFile.exists()){
				boolean status = TDECoreUtilities.makedir(new Path(USER_HOME+IDE_PATH));
				if(!status)
				{
					OS2200CorePlugin.logger.error(USER_HOME+IDE_PATH+" creation failed. Please make sure the directory exist and try again.");
				}
			}
			inFile = null;
			inFile =new File(USER_HOME+IDE_PATH+CONFIG_COMP_TOOL); 
				//If The file does not exist, then copy from Preference Map			
				if(!inFile.exists()){	
					OS2200CorePlugin.logger.info("Compare Properties file missing.");
					IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
					// The workspace property holds tool paths joined by '#'.
					String propValue = root.getPersistentProperty(OS2200ArchitectureConstant.COMP_TOOL);
					confConToolProperties = new Properties();
					if(propValue!=null){	
						String[] tools = propValue.split("#");
						if(tools != null && tools.length > 0){
							String tmp = null;
							for(int i=0;i<tools.length;i++){
								// Each key is the trimmed text after the last separator: on
								// Windows, C:\tools\diff.exe gets the key diff.exe; a separator at
								// index 0 or none leaves the whole entry as the key.
								if(tools[i].lastIndexOf(File.separator)>0)
								{					
									tmp = tools[i].substring(tools[i].lastIndexOf(File.separator)+1, tools[i].length()).trim();
								}else
									tmp = tools[i];
								confConToolProperties.put(tmp, tools[i]);
							}
						}else{
							OS2200CorePlugin.logger.info(" Preference Store returned no values. ");
						}
					}else{
						// Without the workspace property, only one entry is written, and its key
						// carries the DEFAULT marker so the handlers pick it as the default.
						confConToolProperties.put("ECLIPSE DEFAULT COMPARE TOOL"+DEFAULT, "ECLIPSE DEFAULT COMPARE TOOL");

					}
				File parentFile = new File(USER_HOME+IDE_PATH);
				if(!parentFile.exists()) {
					// Checked again in case makedir above failed.
					parentFile.mkdirs();
				}
				FileOutputStream fileOut = null;
				try {
					 fileOut = new FileOutputStream(inFile);
					
					if(confConToolProperties != null) {
						// Written with an empty comment and closed in the finally block whether or
						// not writing succeeds.
						confConToolProperties.store(fileOut,"");
					}
				} catch (Exception e) {
					OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
				}
				finally
				{
					try {
						if (fileOut != null) {
							fileOut.close();
							fileOut=null;
						}
					} catch (IOException e) {
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					}
				}
			}		
			
		} catch(Exception e){
			// Anything that escapes is printed and not logged, and the method returns normally.
			e.printStackTrace();
		}

	}


}
