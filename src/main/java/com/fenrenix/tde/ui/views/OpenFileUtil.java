/*
 * Opens workspace files in Eclipse editors, either writable or read-only, and first downloads host
 * elements that exist only as local placeholders. initiateOpenAction hands each selected file to
 * initiateOpenElement, which downloads the element if needed and calls openFile. For a file
 * without an extension, openFile calls autoSelectEditor to work out its type and, in remote
 * projects, to relink it under a name with that type. openInternal then picks an editor ID and a
 * size policy and calls one of the two popUpEditor overloads on the UI thread. The fields ifile,
 * problemMarkers, page, activate and iep carry values between these steps, and afterwards
 * background threads refresh each opened file's sync icon in the project view.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.ElementStateListener;
import com.fenrenix.os2200.util.ExclusiveFileLockChecker;
import com.fenrenix.os2200.util.FileInfo;
import com.fenrenix.os2200.util.MemChecker;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.OS2200ReadOnlyFileEditorInput;
import com.fenrenix.tde.core.ProjectProperties;
import com.fenrenix.tde.ui.utils.UtilsViews;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.dialogs.DialogUtil;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * The OpenFileAction opens files in all projects that are open in the Workbench
 * in the default editor for the type of file.
 * 
 */

@SuppressWarnings({ "rawtypes" })
public class OpenFileUtil {
	IWorkbenchPartSite site;
	public final static String ID = "org.eclipse.ui.OpenFileReadModeAction";
	private IEditorDescriptor editorDescriptor;
	private IWorkbenchPage page;
	private boolean activate;
	// Size threshold of 5 * 1024 * 1024 = 5,242,880 bytes. openInternal asks for confirmation at
	// or above it, and autoSelectEditor stops sniffing file contents at or above it.
	private final long LIMITED_FILE_SIZE = 5 * 1024 * 1024; // 5 MB
	private final String ELT_EXT = "ELT";

	// Workspace member found at the new link path after autoSelectEditor relinks a file; it is
	// null if no resource exists there.
	IResource newResource = null;
	protected final static String PERIOD = ".";
	private static final String NEWLINE_CHAR = "\n";
	private static final String SPACE_CHAR = " ";
	// Java literal for two backslashes, the UNC prefix that getCIFSList strips from the configured
	// CIFS directory.
	private static final String HOST_SHARE_PREFIX = "\\\\";
	// Uses the local platform separator, both to build the UNC share prefix and to split the rest
	// of the CIFS directory into qualifier parts.
	private static final String OS2200_FILE_SEPARATOR = File.separator;
	private static final String CIFS_SHARES = "/.cifs_shares"; // NON-NLS-1$
	// Command that enters the host CIFS utility; the trailing newline ends the command.
	private static final String CIFSUT = "@Cifsut \n"; // NON-NLS-1$
	protected final static String FWD_SLASH = "/";// NON-NLS-1$
	protected final static String ASTERISK  = "*";// NON-NLS-1$
	protected final static String COBOL = "COB";// NON-NLS-1$
	protected final static String ELT = "ELT";// NON-NLS-1$
	protected final static String C = "C";// NON-NLS-1$
	protected final static String TXT = "TXT";// NON-NLS-1$
	// The file currently being opened. openFile may replace it with a relinked file, and later
	// steps read the field rather than their own parameters.
	private IFile ifile = null;
	private List<IFile> iFileList;
	IPreferenceStore ips = PlatformUI.getPreferenceStore();
	ArrayList<String> outOfSyncElementList = null;
	private Map<String, IFile> eltListMap = new HashMap<String, IFile>();
	HashMap<String, String> getCIFSListMap = new HashMap<String, String>();
	private List suppEditorTypes = new ArrayList(
			Arrays.asList(OS2200ProjectUpdate.eltTypes));
	// Markers saved from an extensionless file before autoSelectEditor may delete it; popUpEditor
	// copies them onto the opened file and then clears this field.
	private ArrayList<Map> problemMarkers = null;
	/**
	 * Open the file.
	 * 
	 * @param iFile
	 *      The file to open.
	 */
	private boolean openFile(IFile iFile, boolean writableMode) {
		
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		// A null file is rejected quietly, without a dialog.
		if (iFile == null) {
			return false;
		}
		
		try {
			// Stores the file in the shared field, because openInternal reads ifile when it looks
			// up the element type for local projects.
			ifile=iFile;
			IProject proj = ifile.getProject();
			Properties projProps = OS2200ProjectUpdate.getProperties(proj);
			String workFile = projProps.getProperty("workFile");
			
			// Checked before any relinking, so that a file too large for the available memory is
			// refused without a message and false is returned.
			if (MemChecker.getInstance().isLargeFile (new File(ifile.getRawLocation().toOSString()), true)) {
				// The file is larger than the available memory on this computer, so don't attempt to open it
				return false;
			}
			// This is null when the name has no period at all. A name ending in a period gives an
			// empty string instead, and that file skips the auto-selection below.
			String extn = ifile.getFileExtension();
			
			if (ifile!=null && (extn == null||extn.length()==0) ) {
			
				// Deleting a resource in autoSelectEditor also removes its markers, so they are
				// saved here and re-applied after the editor opens.
				if(ifile.getProject().hasNature("com.fenrenix.tde.core.OS2200")){
					problemMarkers=OS2200ProjectUpdate.saveMarkers(ifile);
				}
				
			}
			
			if(extn == null) {
				
				String projectType=getProjectType(proj) ;
				if(projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name()))
				{
				
					// Local projects keep the same file; autoSelectEditor only records the element
					// type and character conversion as properties on it.
					if (extn == null || extn.length()==0) {
						ifile = autoSelectEditor(ifile, proj);
					}

				} else if(projectType.equals(OS2200ProjectUpdate.ProjectType.RemoteProject.name())) {
						
					// Remote projects get a relinked file named "<name>.<type>". A null result, or
					// one still without an extension, means the relink did not happen, so opening
					// stops.
					ifile = autoSelectEditor(ifile, proj);
						
					if(ifile == null || ifile.getFileExtension() == null) {
						return false;
					}
				}
			}
		
			// Resolved again because ifile may now be the relinked resource.
			File file = new File(ifile.getRawLocation().toOSString());
			
			OS2200CorePlugin.logger.debug(" opening File " + file.getName()); //$NON-NLS-1$
			// A missing local copy shows an error dialog with the file name and returns false.
			if (file.exists() == false) {
				MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getString("OpenFileAction_0"), file.getName()//$NON-NLS-1$
						+ Messages.getString("OpenFileAction_1"));//$NON-NLS-1$
				
				return false;
			}
			
			return(openInternal(ifile, writableMode));
			
		} catch (Exception se) {
			MessageDialog.openError(new Shell(), Messages.getString("msg.error"),//$NON-NLS-1$
					Messages.getString("OpenFileAction.5")); //$NON-NLS-1$
			OS2200CorePlugin.logger.error("Error Occurred while Opening the file."
					+ se.getMessage(), se);
			return false;
		}
	}

	// Guesses the language from file contents, line by line, and returns on the first match. Each
	// line is checked first for C preprocessor and typedef markers, with the case as written, and
	// then for the COBOL IDENTIFICATION DIVISION header in any case. No match, or an IOException,
	// gives ELT. Example: "  identification   division." becomes "  IDENTIFICATION   DIVISION."
	// and then " IDENTIFICATION DIVISION.", which returns COB.
	private String getEltType(IFile ifile) {
		File file = ifile.getLocation().toFile();
		String  line = null;
		String forCasesensitive = null;   // Content+Case in sensitive
		String forNotCasesensitive = null; // Content in caseinsensitive
		Scanner in = null;
		try{
			in = new Scanner(new FileReader(file));
			while (in.hasNextLine())
			{
				line = in.nextLine();    // for conditions with Case Sensitive
				forCasesensitive = line;
				line = line.toUpperCase();  // for conditions with Case-non-Sensitive
				// The pattern is " +", so any run of spaces becomes a single space; tabs are left
				// as they are.
				line = line.replaceAll("" +" +", SPACE_CHAR); // to make sure no duplicate consecutive spaces
				
				forNotCasesensitive = line;
				// examine the for* strings with known #include, #define and other C keywords
				if ((forCasesensitive.indexOf("#include ")!=-1) || // The # and the first character after it should be in the case shown
						(forCasesensitive.indexOf("#define ")!=-1) ||
						(forCasesensitive.indexOf("#ifndef ")!=-1) ||
						(forCasesensitive.indexOf("typedef struct ")!=-1)) return C;
				
				// proceed through each line until the known Cobol structure is found...
				if ((forNotCasesensitive.indexOf("IDENTIFICATION DIVISION.")!=-1) ||
						(forNotCasesensitive.indexOf("IDENTIFICATION DIVISION .")!=-1)) return COBOL;
				
			}

		}
		catch (IOException e)
		{
			// A read failure is treated the same as unrecognised content, and the caller still
			// gets ELT.
			e.printStackTrace();
			return ELT;
		}
		finally{
			try{
				in.close();
			}
			catch(Exception e){}
		}
		return ELT;
	}

	/** 
	 * Open the file.
	 * 
	 * @param file
	 *      The file to open.
	 */
	@SuppressWarnings("restriction")
	private boolean openInternal(IFile file, boolean writablemode) {
		try {
			// Syncs the workspace with the file on disk, for this resource only, so that
			// getContents below does not fail on a stale resource; a failure is only logged.
			file.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
		} catch (CoreException e1) {
			
			OS2200CorePlugin.logger.warn(e1.getMessage(), e1);
		}
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		try {
			String extension = file.getFileExtension();
			if (extension == null) {
				String projectType = getProjectType(file.getProject());
				if (projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name())) {
					// Uses the shared ifile field; when called from openFile this is the same
					// object as the file parameter.
					extension = OS2200ProjectUpdate.getElementType(ifile);
				} else {
					// Remote files that still lack an extension are treated as ELT.
					extension = ELT;
				}
			}
			// The editor ID may be null or blank, and each popUpEditor overload then makes its own
			// default choice.
			String editorID = OS2200FileInterface.getEditorType(extension, writablemode);

			// These types are opened without checking the file size
			if (extension.equalsIgnoreCase(ELT)
					||extension.equalsIgnoreCase(C)|| extension.equalsIgnoreCase("H") ||
					extension.equalsIgnoreCase("ASM") || extension.equalsIgnoreCase("FOR")) {
				if (writablemode) {
					popUpEditor(file, editorID,0);
				} else {
					popUpEditor(file, editorID);
				}
				return true;
			} 
			// The size is read through the stream's channel. Any exception here, a failed cast
			// included, reaches the outer catch, which logs it, and the method still returns true.
			InputStream is = file.getContents();
			FileChannel fc = ((FileInputStream) is).getChannel();
			long size = fc.size();
			fc.close();
			fc = null;
			is.close();
			is = null;

			OS2200CorePlugin.logger.debug("Opening file : " + file.getName() + " of size " + size + " bytes"); //$NON-NLS-1$ //$NON-NLS-2$ 

			// Under the limit, or of type TXT or MSM, the file opens directly. For example, a
			// 6,000,000-byte COB file falls through to the confirmation dialog.
			if (size < LIMITED_FILE_SIZE || extension.equalsIgnoreCase(TXT)
					|| extension.equalsIgnoreCase(ELT)
					|| extension.equalsIgnoreCase("MSM")) {

				if (writablemode) {
					popUpEditor(file, editorID,0);
				} else {
					popUpEditor(file, editorID);
				}
				return true;
			} else {
				boolean confirm = MessageDialog.openConfirm(Display.getDefault()
						.getActiveShell(), Messages
						.getString("msg.editor.scalability"), Messages//$NON-NLS-1$
						.getString("OpenFileAction.7"));//$NON-NLS-1$

				// After confirmation the large file opens in the UDT editor, writable or
				// read-only, whatever its type.
				if (confirm) {

					if (writablemode) {
						popUpEditor(file, "com.fenrenix.os2200.editor.UDTEditor",0);
					} else {
						popUpEditor(file, "com.fenrenix.readonly.editors.ReadOnlyUDTEditor");
					}
				} else {
					OS2200CorePlugin.logger.debug(
									"User cancelled to open " + file.getName() + " with Text Editor.");
					// This is the only path in the method that returns false.
					return false;
				}

			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e); //$NON-NLS-1$
		}
		// Also reached after a caught exception, so true does not prove that an editor opened.
		return true;
	}

	// Writable open. It runs on the UI thread and blocks the caller until done, then places the
	// caret at the given offset when no explicit editor ID was passed.
	private void popUpEditor(final IFile file, final String editorID, final int getselectedOffset) {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// Stored in the shared field so that the runnable, which runs on the UI thread, can use
		// it.
		page = window.getActivePage();
	
		
		Display.getDefault().syncExec(new Runnable() {
			/**
			 * @see java.lang.Runnable#run()
			 */
			public void run() {
				try {
					IEditorPart iep=null;
					// Follows the workbench's single- or double-click open preference to decide
					// whether the new editor takes focus.
					activate = OpenStrategy.activateOnOpen();
					// A null or blank ID means the workbench's default editor for the file name,
					// or the IDE's fallback when none is registered.
					if (editorID == null|| editorID.trim().length() == 0) {
						if (editorDescriptor == null) {
							// Open using default editor
							IEditorDescriptor desc = PlatformUI.getWorkbench().getEditorRegistry()
											.getDefaultEditor(file.getName());
							if(desc == null){
								iep=IDE.openEditor(page, file, activate);
							}
							else {
							iep = page.openEditor(new FileEditorInput(file), desc.getId(), true,IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID);
							}
						} else {
							// Open using selected editor
							iep = page.openEditor(
									new FileEditorInput(file),editorDescriptor.getId(), activate, IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID);
						}
						// The caret is placed in the page's active editor, not necessarily iep.
						// That editor must be an AbstractTextEditor, or the cast throws.
						IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
						AbstractTextEditor ate = (AbstractTextEditor) editor;
						ate.selectAndReveal(getselectedOffset,0);
					} else { 
						// Open the file in particular Editor
						IDE.openEditor(page, file, editorID);
					}
					
					// The listener is registered with the editor's document provider so that it
					// receives element state changes, such as dirty state, for the opened
					// document.
					if(iep !=null) {
					// Methods of importance in AbstractELement State - elementDirtyStateChanged,elementStateChanged,elementStateChanging,elementStateValidationChanged.
						if((iep instanceof AbstractTextEditor)){
									AbstractTextEditor editor=(AbstractTextEditor)iep;
									IDocumentProvider documentProvider= editor.getDocumentProvider();
									documentProvider.addElementStateListener(new ElementStateListener());
						}
					}
					// Markers saved by openFile are restored only for projects with the OS2200
					// nature, the same test used when saving them.
					if (problemMarkers != null&&problemMarkers.size()>0) {
						if (file.getProject().hasNature("com.fenrenix.tde.core.OS2200")) {
							OS2200ProjectUpdate.copyMarks(problemMarkers, file);
						}
						
					}
					 // Cleared on every open so that markers from one file are never copied onto a
					 // later one.
					 problemMarkers = null;
				} catch (PartInitException e) {
					DialogUtil
							.openError(
									IDEWorkbenchMessages.OpenFileAction_openFileShellTitle,
									e);
					OS2200CorePlugin.logger.error(e);
				} catch (CoreException ce) {
					OS2200CorePlugin.logger.error(ce); //$NON-NLS-1$
				}
			}// run
		}); // Runnable
    }
	
	/**
	 * This method will initialize the openFile method from here user can open the element.
	 */
	public boolean initiateOpenElement(IFile file, boolean writableMode) {

		// Entry point for a single file. It returns whether it started an open, and the caller
		// treats true as worth a sync-icon refresh.
		if (file == null) {	
			OS2200CorePlugin.logger.error("In initialized download element is getting file parameter as a 'null'");
			return false;
		}
	
		OS2200CorePlugin.logger.debug("Inside initiate open element method: "+file.getName());
		boolean status=false;
		ifile =file;
		// Defaults to "False", so only a zero-length file can be treated as a placeholder; the
		// property read below may also leave it null.
		String eltStatus ="False";
		File localFile = new File(ifile.getRawLocation().toOSString());
		
		try {
			// File.length returns 0 for a missing file too, so a missing local copy also reads the
			// zero-KB property.
			if(localFile.length() <= 0){
				eltStatus = ifile.getPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE);
			}				
			
			if (eltStatus != null && eltStatus.equals("True")) {
								
				String isDir = ifile.getPersistentProperty(OS2200ArchitectureConstant.IS_DIRECTORY);
				
				// A zero-KB placeholder that stands for a host directory cannot be opened. It is
				// removed from the tree and the cache, and false is returned.
				if (isDir!=null && isDir.equals("True")) {
					deleteFromProjectTreeAndCache(ifile,localFile);
					return false;
				}
			}
		} catch (CoreException e1) {
			OS2200CorePlugin.logger.error("Error whiling getting Persistent Property: "+file.getName()+e1.getMessage(), e1);
		}
		
		// A download is needed for a flagged placeholder, a file TDECoreUtilities reports as
		// uninitialized, or a file whose modification time is exactly 1.
		if ((eltStatus != null && eltStatus.equals("True")) || TDECoreUtilities.isUnInitializedFile(ifile) || localFile.lastModified()==1) {
			try {
				OS2200CorePlugin.logger.debug("element is uninitialize: "+file.getName());
				IProject proj = ifile.getProject();
				// Any nonzero result is treated as no connection, which shows an error and returns
				// false before any download is tried.
				long isConnected = OS2200ProjectUpdate.connectOS2200(proj,false);

				if (isConnected != 0) {
					MessageDialog.openError(new Shell(), Messages.getString("msg.error"),//$NON-NLS-1$
							Messages.getString("OpenFileAction.11"));
					OS2200CorePlugin.logger.error("Network not available: Unable to open the element " + file.getName() + " as it is not downloaded yet.");				
					return status;
				}
				// An empty result means the download succeeded; any other text is an error message
				// from the host.
				String err = TDECoreUtilities.getInstance().downloadingUnInitializedElement(ifile,true);
				
				if(err.length()==0) {
					status = openFile(ifile, writableMode);
					// Captured after openFile, so the task tags are applied to the relinked file
					// if openFile replaced ifile.
					final IFile taskFile = ifile;
					PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			            @Override
				        public void run() {
							UtilsViews.addTaskTags(taskFile, false, null);
		    			}
		  			});
				} else {
					
					// On failure, a directory entry is removed. For anything else the error text
					// and the project's workFile property go to the lock checker.
					if (ifile.getPersistentProperty(OS2200ArchitectureConstant.IS_DIRECTORY)!=null && ifile.getPersistentProperty(OS2200ArchitectureConstant.IS_DIRECTORY).equals("True")) {
						deleteFromProjectTreeAndCache(ifile,localFile);
					} else  { 
						Properties projProps = OS2200ProjectUpdate.getProperties(proj);
						String workFile = projProps.getProperty("workFile");
						ExclusiveFileLockChecker.HandleForExclusiveFileHold(err, workFile, file.getName(),err);
					}
				}
			} catch (CoreException e) {
				OS2200CorePlugin.logger.error("Error Opening file "+ file.getName() + e.getMessage()); //$NON-NLS-1$
				return status;
			}		
		} else	{
			// Already downloaded, so it opens directly and the task tags are scheduled the same
			// way.
			status = openFile(ifile, writableMode);
			final IFile taskFile = ifile;
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
	            @Override
		        public void run() {
					UtilsViews.addTaskTags(taskFile, false, null);
    			}
  			});
		}
		return status;
	}

	// Editor opened by the read-only overload. Its branch for an explicit editor ID does not
	// assign it, so the value left from an earlier call stays.
	IEditorPart iep =null;
	// Read-only open. With no editor ID it picks a read-only editor by extension: COB, JAVA, C/H,
	// PLS, ASM and FOR get language editors with a plain file input, while ELT, MASM, MSM, TXT and
	// any other extension get the UDT editor with a read-only input.
	private void popUpEditor(final IFile file, final String editorID) {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		page = window.getActivePage();
		
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				try {
					activate = OpenStrategy.activateOnOpen();
					// Only null selects by extension here; unlike the writable overload, a blank
					// ID is passed on as it is.
					if (editorID == null) {
						if (editorDescriptor == null) {
							// The COBOL editor is always activated, while the other branches
							// follow the open strategy.
							if (file.getFileExtension().equalsIgnoreCase(COBOL)) {
								// Open the file in Cobol Editor, as IDE supports COBOL
								iep=page.openEditor(new FileEditorInput(file),
												"com.fenrenix.readonly.editors.ReadOnlyCobolEditor", true,IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID); //$NON-NLS-1$
							}
							else if (file.getFileExtension().equalsIgnoreCase(ELT)
									|| file.getFileExtension().equalsIgnoreCase("MASM")
									|| file.getFileExtension().equalsIgnoreCase("MSM")
									|| file.getFileExtension().equalsIgnoreCase(TXT)) {
								// Open the file in Read only UDTEditor, as IDE does not support ELT
								iep= page.openEditor(new OS2200ReadOnlyFileEditorInput(file),
												"com.fenrenix.readonly.editors.ReadOnlyUDTEditor", activate,IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID); //$NON-NLS-1$
							} else if (file.getFileExtension().equalsIgnoreCase("JAVA")) {
								// Open the file in Read only Java Editor
									iep =page.openEditor(new FileEditorInput(file),
											"com.fenrenix.readonly.editors.ReadOnlyJavaEditor", activate,IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID); //$NON-NLS-1$
							} else if (file.getFileExtension().equalsIgnoreCase("C")
									|| file.getFileExtension().equalsIgnoreCase("H")) {
								iep =page.openEditor(new FileEditorInput(file),
										"com.fenrenix.readonly.editors.ReadOnlyCEditor", activate,IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID); //$NON-NLS-1$
							}
							else if (file.getFileExtension().equalsIgnoreCase("PLS")) {
								iep=page.openEditor(new FileEditorInput(file),
										"com.fenrenix.readonly.editors.ReadOnlyPLUSEditor", activate,IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID);
							} 		
							else if (file.getFileExtension().equalsIgnoreCase("ASM")) {
								iep=page.openEditor(new FileEditorInput(file),
										"com.fenrenix.readonly.editors.ReadOnlyASMEditor", activate,IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID);
							} 		
							else if (file.getFileExtension().equalsIgnoreCase("FOR")) {
								iep=page.openEditor(new FileEditorInput(file),
										"com.fenrenix.readonly.editors.ReadOnlyFortranEditor", activate,IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID);
							} 		
							else {
								iep=page.openEditor(new OS2200ReadOnlyFileEditorInput(file),
										"com.fenrenix.readonly.editors.ReadOnlyUDTEditor", activate,IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID); //$NON-NLS-1$
							}
						} else { // Open using selected editor
							iep=page.openEditor(new OS2200ReadOnlyFileEditorInput(file),editorDescriptor.getId(), activate,IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID);
						}
					} else { 
					// With an explicit ID the file is always wrapped in the read-only input,
					// whatever the editor.
					page.openEditor(new OS2200ReadOnlyFileEditorInput(file), editorID,activate,IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID);
					}
					
					// Methods of importance in AbstractELement State - elementDirtyStateChanged,elementStateChanged,elementStateChanging,elementStateValidationChanged.
					if((iep instanceof AbstractTextEditor)){
								AbstractTextEditor editor1=(AbstractTextEditor)iep;
								IDocumentProvider documentProvider= editor1.getDocumentProvider();
								documentProvider.addElementStateListener(new ElementStateListener());
					}
					
					// Restores saved markers and clears them, the same way the writable overload
					// does.
					if (problemMarkers != null&&problemMarkers.size()>0) {
						if (file.getProject().hasNature("com.fenrenix.tde.core.OS2200")) {
							OS2200ProjectUpdate.copyMarks(problemMarkers, file);
						}
						
					}
					problemMarkers = null;
				} catch (PartInitException e) {
					DialogUtil.openError(
									IDEWorkbenchMessages.OpenFileAction_openFileShellTitle, e);
					OS2200CorePlugin.logger.error(e);
				} catch (CoreException ce) {
					OS2200CorePlugin.logger.error(ce); //$NON-NLS-1$
				}
			}// run
		}); // Runnable
	}	
	
	// Scans a listing for the first line that starts with the element name followed by a space. It
	// keeps the rest of that line, trimmed, and drops everything up to and including the first
	// period. For example, with eltName "ABC" the line "ABC   X.Y" gives "X.Y" and then "Y". It
	// returns null when no line matches.
	private String getQSFName(String cifsList, String eltName) {
		String        nName   = null;
	
		for (String line : cifsList.split(NEWLINE_CHAR)) {
			//Take only the line that starts with the element name
			line = line.trim();
			if (line.startsWith(eltName + SPACE_CHAR)) {
				//Now cut everything and get the CIFS name
				nName = line.substring(eltName.length()).trim();
				if (nName.contains(PERIOD)) {
					nName = nName.substring(nName.indexOf(PERIOD) + 1);
				}
				break;
			}
		}
		return (nName);
	}
	
	
	// Works out the element type of an extensionless file from the element-type map or from its
	// contents. Local projects only record the result as properties. Remote files are replaced by
	// a link named "<name>.<type>", and the new resource is returned, or the same file when a step
	// is cancelled or fails.
	private IFile autoSelectEditor(IFile ifile,IProject proj ){
		String ConvName = OS2200ProjectUpdate.getCharConversion(ifile);
		if(ConvName==null)
			ConvName = "<NONE>";
		// Adding the element types from the element.types file into a hashmap(to be used further). This map should be 
		//initialised only if it has not been intialised before.
		if(OS2200FileInterface.elementNameMap.isEmpty()){
			OS2200FileInterface.parseElementType();
		}
		String subType = null;
		String type="";
		String eltName=ifile.getName();
		//Searching if the element name is present in the element.type list. If it is present then set
		// the type as the corresponding subtype
		if(!OS2200FileInterface.elementNameMap.containsKey(eltName)){
			try{
				File tempFile=new File(ifile.getRawLocation().toOSString());
				// The cast to int happens before the comparison with the long limit.
				int size=(int)tempFile.length();
				if(size< LIMITED_FILE_SIZE ){
					type=getEltType(ifile);  
				}
				else{
					boolean confirm = MessageDialog.openConfirm(Display
							.getDefault().getActiveShell(), Messages
							.getString("msg.editor.scalability"), Messages//$NON-NLS-1$
							.getString("OpenFileAction.7"));//$NON-NLS-1$

					if (confirm) {

						type = ELT;
					} else {
						OS2200CorePlugin.logger.debug("User cancelled to open " + ifile.getName() + " with Text Editor.");
						// Declining leaves the file unchanged; openFile then returns false for
						// remote projects because no extension was added.
						return ifile;
					}
				}
			}
			catch(Exception e){
				// Failures are logged and type stays empty, which gives a link name ending in a
				// period.
				OS2200CorePlugin.logger.warn(e.getMessage(), e);
			}
		}
		else {
			//Use the sub-type only if it is 'ELT', 'COB' or 'C'.
			subType = (String) OS2200FileInterface.elementNameMap.get(eltName);
			if (subType != null) {
				// Types from the map other than COB, C or ELT are ignored, leaving type empty.
				if (subType.equals(COBOL) || subType.equals(C) || subType.equals(ELT)) {
					type = subType;
				}
			}
		}
		String projectType = getProjectType(proj);
		if (projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name())) {
			ProjectProperties projectProps = new ProjectProperties();
			projectProps.setPropertyFor(ifile, "elementType", type);
			projectProps.setPropertyFor(ifile, "CharacterConversionNeeded", ConvName);
			return ifile;
		}
		// For example, "PROG" with type "COB" gives "PROG.COB".
		String linkName = eltName + PERIOD + type;
		String nName = eltName;
		String CIFSName = eltName;
		File cifsPath = new File(ifile.getRawLocation().toOSString());
		CIFSName = cifsPath.getName();
		String version="";
		String element="";
		if (CIFSName != null) {
			// A local name such as "PROG.V2" gives element "PROG", version "V2" and nName
			// "PROG/V2"; without a period the version stays empty.
			if (CIFSName.contains(PERIOD)) {
				nName =CIFSName.replace(PERIOD, FWD_SLASH);
				element = CIFSName.substring(0,CIFSName.indexOf(PERIOD));
				version=CIFSName.substring(CIFSName.indexOf(PERIOD)+1);
			} else {
				element = CIFSName;
			}
		}
		// When either part is not a legal element name, the name is looked up in a listing fetched
		// from the host. This needs a connection, and no connection returns the file unchanged.
		if (!OS2200FileInterface.legalOS2200EltName(element) ||
				!OS2200FileInterface.legalOS2200EltName(version)) {
		
			try {
				
				long isConnected = OS2200ProjectUpdate.connectOS2200(proj, false);
				if (isConnected != 0) {
					MessageDialog
							.openError(new Shell(), Messages.getString("msg.error"),
									Messages.getString("OpenFileAction.12"));
					OS2200CorePlugin.logger.error("Network is not available. " + 
							"Therefore, unable to extract the native-name for "+element +  ".");
					return ifile;
				}
				
				String cifsList = getCIFSList(proj).toUpperCase();
				if (CIFSName != null && cifsList != null) {
					// Both sides are upper-cased so that the lookup ignores case; a miss sets
					// nName to null and leads to the information dialog below.
					nName = getQSFName(cifsList, CIFSName.toUpperCase());
				}
			} catch (Exception e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
				return ifile;
			}
		}

		
		if (CIFSName != null && nName != null) {				
			ElementSelectionObject eso = new ElementSelectionObject(CIFSName,
					linkName, type, nName, ConvName);

			ArrayList esoList = new ArrayList();
			esoList.add(eso);
			IPath p = proj.getFullPath().append(linkName);
			try {
				// The old resource is deleted, keeping local history, before the link is added;
				// the markers saved by openFile survive only through problemMarkers.
				ifile.delete(IResource.KEEP_HISTORY, new NullProgressMonitor());
				OS2200ProjectUpdate.addLinks(proj, esoList, new NullProgressMonitor());
			} catch (OperationCanceledException e) {
				OS2200CorePlugin.logger.warn(e.getMessage(), e);
			} catch (CoreException e) {
				OS2200CorePlugin.logger.warn(e.getMessage(), e);
			}
			newResource = ResourcesPlugin.getWorkspace().getRoot().findMember(p);
			// findMember returns null when no link was created, and openFile then returns false.
			ifile = (IFile) newResource;
		} else {
			MessageDialog.openInformation(Display.getDefault()
							.getActiveShell(), Messages.getString("information"),
							Messages.getString("OpenFileAction_4"));
		}
		return ifile;
	}
	
	// Logs in, enters the CIFS utility, changes to the share's path and returns the raw output of
	// "ls -2". It returns null if login, entering the utility or the cd fails.
	private String getCIFSList(IProject proj) {
		String cifsResult = null;
		String loginStat = null;
		try {
			
			Properties props = OS2200ProjectUpdate.getProperties(proj);
			String loginName = props.getProperty("hostID");
			LoginAccount loginAccount = LoginAccount.getLoginAccount(loginName);
			HostAccount hostAccount = loginAccount.getHostAccount();
			String cifsHost = hostAccount.getCifsHostId();
			String cifsDir = OS2200FileInterface.getCIFSDir(props);
			String shr = OS2200ProjectUpdate.getShareName(props);
			OS2200ProjectUpdate.Share shareSt = OS2200ProjectUpdate.getShareState(props);
			
			loginStat = OS2200FileInterface.establishSession(props);
			// An empty login status means success; null or any text is treated as failure.
			if (loginStat != null && loginStat.trim().length() == 0) {
				// Login was OK
				// Change the directory to whatever share is being used.
				String hostShare = HOST_SHARE_PREFIX + cifsHost + OS2200_FILE_SEPARATOR + shr + OS2200_FILE_SEPARATOR;
				String osPath = "";
				
				// An nShare path is "/.cifs_shares/<share>". Otherwise the part of the CIFS
				// directory after "\\host\share\" has its separators turned into asterisks, gets a
				// trailing period and is converted with getOS2200Path. For example, "QUAL\FILE"
				// becomes "QUAL*FILE.".
				if (shareSt == OS2200ProjectUpdate.Share.nShare) {
					osPath = CIFS_SHARES + FWD_SLASH + shr;
				} else {
					String qualFile = cifsDir.substring(hostShare.length()).replace(OS2200_FILE_SEPARATOR, ASTERISK) + PERIOD;
					osPath = FWD_SLASH + shr + FWD_SLASH + OS2200FileInterface.getOS2200Path(qualFile);
					// Custom shares are also reached under the .cifs_shares root.
					if (shareSt == OS2200ProjectUpdate.Share.cstShare) {
						osPath = CIFS_SHARES + osPath;
					}
				}
				cifsResult = OS2200FileInterface.executeCommand(CIFSUT);
				// The reply must echo the utility name to confirm that the utility was entered.
				if (cifsResult.contains("CIFSUT")) {
						cifsResult = OS2200FileInterface.executeCommand("cd " + osPath + NEWLINE_CHAR);
						if (!cifsResult.contains("ERROR")) {
							// Now get the listing without the indicators.
							cifsResult = OS2200FileInterface.executeCommand("ls -2 \n" );
							return (cifsResult);
						} else {
							OS2200CorePlugin.logger.error ("cd command ended in error: " + cifsResult);
						}
				} else {
					// Couldn't get into CIFSUT
					OS2200CorePlugin.logger.error("Couldn't get into Cifsut");
				}
			} else {
				OS2200CorePlugin.logger.error("Error while establishing session: " + loginStat);
			}
		} catch (CoreException e1) {
			OS2200CorePlugin.logger.error(e1.getMessage());
		} finally {
			// The finally block runs after the return above too, so the session is logged out even
			// when the listing succeeds, but only if this call's login succeeded.
			if (loginStat != null && loginStat.trim().length() == 0) {
				// Log out of the MFT Session, as we logged in just for this one
				OS2200FileInterface.sessionLogout();
			}
		}
		return null;
	}
	
	// Opens every IFile from the iterator and skips other resources. Then, for each file that
	// opened, it starts one background thread that refreshes its sync icon, in non-local projects
	// with the OS2200 nature only.
	public void initiateOpenAction(Iterator<IResource> itr, boolean iswritable) {


		iFileList = new ArrayList<IFile>(); 

		while (itr.hasNext()) {
			IResource resource = itr.next();
			if (resource instanceof IFile) {
				ifile = (IFile) resource;
				
				boolean status = initiateOpenElement(ifile,iswritable);
				if (status) {
					// Adds the ifile field as it is after the open, which may be the relinked
					// resource rather than the one from the iterator.
					iFileList.add(ifile);
				}
			}
		}

		if (iFileList != null && iFileList.size()>0) {

			for (final IFile eltPath : iFileList) {

				final IPath iFilePath = eltPath.getRawLocation();
				if (iFilePath == null) {
					OS2200CorePlugin.logger.warn("In updating element is getting file parameter as a 'null'");
					continue;
				}
				File localFile = new File(iFilePath.toOSString());
				// Files whose modification time is exactly 1 get no icon refresh, the same value
				// initiateOpenElement treats as needing a download.
				if (localFile.lastModified()!=1) {
					Thread updateIconThread = new Thread(Messages.getString("OpenFileAction_2")) {
						@Override
						public void run() {

							try {
								if (eltPath.getProject().hasNature("com.fenrenix.tde.core.OS2200")) {
									String projectType = getProjectType(eltPath.getProject());
									if (!projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name())) {
										// updateProjectTreeIcon posts its work back to the UI
										// thread, so this thread only makes the project checks.
										updateProjectTreeIcon(eltPath);	
									}

								}
						
							} catch (Exception e) {
								OS2200CorePlugin.logger.error(e.getLocalizedMessage() + e);
							}	
						}
					};
					
					updateIconThread.start();
				}
			}
		}
	}
	
	
	// Shows an information dialog first, then deletes the local cache file and the workspace
	// resource; the forced delete still happens if the workspace is out of sync.
	private void deleteFromProjectTreeAndCache(IFile file, File cachePath) throws CoreException {
		
		MessageDialog.openInformation(new Shell(),
		        Messages.getString("information"), Messages.getString("OpenFileAction.13",file.getName()));
		
		//Delete from project folder
		cachePath.delete();
		file.delete(true,null);	
		OS2200CorePlugin.logger.info("'"+ file.getName() + "' is a Directory."+"\nIt will be removed from your project tree.");	
    }
	
	// Sets the SYNC_FILE property on the UI thread. When connected, it creates a FileInfo entry
	// from the host path if needed and compares the local and host copies. When offline, it only
	// marks the file out of sync if its timestamp differs from the stored one. It then refreshes
	// the file's entry in the project view.
	public void updateProjectTreeIcon(final IFile file) {
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
            @Override
	        public void run() {
		
				try {
					if(file==null)
						return;
					OS2200CorePlugin.logger.debug("Inside update project tree icon method: "+file.getName());
					IPath iFilePath = file.getRawLocation();
					IProject proj = file.getProject();
					File localFile = new File(iFilePath.toOSString());
					long isConnected = OS2200ProjectUpdate.connectOS2200(proj,
							false);
			
						if(isConnected ==0){
							FileInfo fileInfo=TDECoreUtilities.getInstance().getFileInfo(localFile.toString());
							if(fileInfo==null){
								String cifsPath = TDECoreUtilities.getCIFSPathFromFilePath(iFilePath.toOSString());
								if(cifsPath==null){
									OS2200CorePlugin.logger.error("Cache Path Error: " + iFilePath.toOSString());
									return;
								}
								File hostFilePath = new File(cifsPath);
      							// Records the local path, the host path from CIFS and both
      							// modification times, so that later offline checks have a
      							// timestamp to compare.
      							fileInfo = new FileInfo(localFile.getPath(),hostFilePath.getPath(),localFile.lastModified(),hostFilePath.lastModified());
      							TDECoreUtilities.getInstance().addFileInfo(fileInfo);						
							}
      						if(TDECoreUtilities.isPhysicallyInSync(localFile))
								file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True");		
      						else
      							file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");	
						}				
			
						else {
							FileInfo fileInfo=TDECoreUtilities.getInstance().getFileInfo(localFile.toString());
							if(fileInfo==null){
								OS2200CorePlugin.logger.error("File Info Not found: " + iFilePath.toOSString());
								return;
							}
							long mapTimeStamp = fileInfo.getLocalFileLastModTimestamp();
							// Equal timestamps leave the property as it was, since offline there
							// is no host copy to confirm that it is in sync.
							if(localFile.lastModified() != mapTimeStamp)
								file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
						}
				
						// The second argument also updates labels, so the new sync state shows in
						// the tree icon.
						getViewObject().getViewer().refresh(file,true);	
					} catch (Exception e) {
						OS2200CorePlugin.logger.error("Error updating project tree icon "+ file.getName()  + e.getMessage(), e);
					}
				}
	        });
	}
	
	// Looks only at the first workbench window's active page. getView(true) creates the view if
	// needed, and the method returns null when there is no page or no such view.
	private static OS2200View getViewObject(){
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
		final IWorkbenchPage  activePage = windows[0].getActivePage();
		if( activePage != null )
		{
			IViewReference viewRef = activePage.findViewReference("com.fenrenix.tde.ui.views.OS2200View");  //$NON-NLS-1$
			if(viewRef != null)
			{
				OS2200View view = null;
					view = (OS2200View)viewRef.getView(true);
		    	return view;
			}
		}
		else 
			return null;
		return null;
	}
	
	
	// Returns the project's "ProjectType" property. That is null when the property is absent, as
	// with any Properties lookup, and an empty string if the properties cannot be read.
	private String getProjectType(IProject proj) {
		String projectType = "";
		try {
			Properties projProps = OS2200ProjectUpdate
					.getProperties(proj);
			projectType = projProps.getProperty("ProjectType");
			
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(),e);
		}
		return projectType;
	}
	
	
		  
	
}
