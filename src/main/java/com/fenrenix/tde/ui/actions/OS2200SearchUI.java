/*
 * Implements a page for the workbench Search dialog that finds lines matching a literal, wildcard
 * or regular-expression pattern in the active editor, in all open editors, in files selected in
 * the project view or in files selected in the OFCS view. performAction reads the options, from
 * the widgets or, when the TDATE flag is set, from the setters, and turns the input into the final
 * pattern with setSearchString. It then hands control back to the display thread, which picks a
 * scope and schedules an Eclipse Job. Each job loads one file at a time into the shared
 * wholecontent array and calls startSearchOperation, which fills list and listDetail and sends
 * them to the search view through addNodeForSearch in batches of up to 500 matches. Files skipped
 * for size, access or read errors are gathered in three lists that infoAftersearchFinish reports
 * when the job ends; the static fields (input combo, tooltip, current job, session counter) are
 * shared by every instance.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.MemChecker;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200NonExistingFileEditorInput;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.UiPlugin;
import com.fenrenix.tde.ui.views.OFCSView;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.tde.ui.views.OS2200WorkFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.cdt.internal.ui.util.ExternalEditorInput;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.search.ui.ISearchPage;
import org.eclipse.search.ui.ISearchPageContainer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * UI class for Search Dialog.
 */
public class OS2200SearchUI extends DialogPage implements ISearchPage {

	/**
	 * Tells each OS2200SearchObject how its file is reached: as a project resource, through the
	 * OFCS view, or as a plain local file.
	 */
	public static enum OpenEditorType {LinkedToProject, LinkedToOFCS, LocalFile, None};
	/**
	 * Keys in the "OS2200SearchDialog" settings section; createControl restores the history and
	 * check-box states from them and storeValues writes them back.
	 */
	private static final String SEARCHLIST = "Search List";
	private static final String ISEXPANDCHECK = "Expand Check";
	private static final String EXPANDLEVEL = "Expand Level";
	private static final String ISCASESENSITIVE = "Case Sensitive";
	private static final String ISREGEXP = "Reg Exp";
	private static final String ISMATCHWHOLEWORD = "Match Whole Word";	
	
	/**
	 * Raised by one each time a search starts; its copy in checkSession goes to showSearchResult
	 * with every result batch.
	 */
	private static int session = 0;
	/**
	 * Batch size at which matches are sent to the view as their own node: a file with 1,200
	 * matching lines gives nodes of 500, 500 and 200 lines, the last sent after the scan ends.
	 */
	private static final int MAXSEARCH = 500;
	/**
	 * Text selected in the editor when the dialog opened, captured by setContainer and used as the
	 * first text of the input combo.
	 */
	private String selected;
	/**
	 * Pattern actually matched, after setSearchString has uppercased or converted it;
	 * searchedStringInput keeps the raw text for labels and messages.
	 */
	private String searchedString;
    /**
     * Matching lines of the current batch, each formatted as "lineNumber: text" with a 1-based
     * number; cleared after every flush.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * One context list per match, filled only when expansion is on, so it lines up with list only
     * in that case.
     */
    private List<List> listDetail = new ArrayList<List>();
	/**
	 * Name of the file being searched, used in progress text, node labels and the scope label.
	 */
	private String eltName;
	/**
	 * Static, so setBallonTooltip can reach it; it holds the combo of the most recently created
	 * page.
	 */
	private static Combo inputCombo;
	private Button caseSensitiveBtn;
	private Button selectResourceBtn;
	private Button regExpBtn;
	private Button wholeWordBtn;
	/**
	 * Context lines shown before and after each match: 1 to 3 from the dialog, or the saved combo
	 * index plus one in quickSearch.
	 */
	int numberOfLine;
	private Combo noOfLineCombo;
	private Button noOfLineBtn;
	private Button openEditorBtn;
	private Group scopeGroup;
	/**
	 * Result view found or opened by enableOS2200SearchView; every batch is shown through it.
	 */
	OS2200SearchView eView = null; 
	/**
	 * A field rather than a local because the Runnable posted inside the editor loop reads
	 * editors[loop], and an anonymous class can only capture effectively final locals.
	 */
	private int loop = 0;
	/**
	 * Matches counted in the current batch; reset after each flush and passed to the view with it.
	 */
	private int noOfSearch;
	/**
	 * Path of the file being searched, used in node labels and in the skipped-file lists.
	 */
	private String filePath = null;
	private static List<Object> listOfElement;
	private ArrayList<IFile> listOfIFile;
	private String selectedPath = null;
	private static String scope;
	/**
	 * Active page of the first workbench window, set by enableOS2200SearchView; it stays null
	 * until that method has run.
	 */
	private IWorkbenchPage pg = null;
	private Thread OS2200Search = null;
	/**
	 * Static copy of the most recently scheduled job, so stopSearch can cancel it from any
	 * instance; earlier jobs are no longer reachable through it.
	 */
	private static Job searchjob = null;
	private boolean isSelectedAllOpenEditor;
	private Boolean isCaseSensitive = false;
	private Boolean isregExp = false;
	private Boolean isMatchWholeWord = false;
	private Boolean isExpand = false;
	private Boolean isSelectedResource = false;
	private String charConv = "";
	private OS2200FileEditorInput OS2200EdiInput=null;
	private IDialogSettings workbenchSettings = null;
	private IDialogSettings configServerSection = null;
	private static Shell parentShell;
	/**
	 * Lines of the file being searched; each job writes it just before calling
	 * startSearchOperation, which reads it.
	 */
	private String[] wholecontent=null;
	private static ToolTip infoToolTip;
	private String searchedStringInput;
	/**
	 * Per-search record of skipped files; cleared in enableOS2200SearchView and reported by
	 * infoAftersearchFinish.
	 */
	private List<String> bigFileList = new ArrayList<String>();
	private List<String> accessDeniedFileList = new ArrayList<String>();
	private List<String> errorFileList = new ArrayList<String>();
	private Label tmpLb;
	private Label regExpLb;
	/**
	 * Read from the OFCS view and passed to OS2200FileInterface.getPath to build the path shown
	 * for files that could not be read.
	 */
	private int shareState = 0;
	private int checkSession = 0;
	private final String OS2200_View_ID = "com.fenrenix.tde.ui.views.OS2200View";
	/**
	 * Message of the exception that getListofElementFromDir throws to leave every level of its
	 * recursion on cancel; the OFCS job compares against it.
	 */
	private final String cancelOperation = "operation canceled";
	/**
	 * When set, performAction skips the widgets and takes every option from the values given
	 * through the setters.
	 */
	private boolean isTDATESearch;
	/**
	 * Answer to the one-time download question: accepting sets the first flag, declining sets the
	 * second, and either one stops the question from being asked again.
	 */
	private boolean isDownloadUninitializedSelection = false;
	/**
	 * Once true, the whole uninitialized-element check is skipped; neither flag is reset here, so
	 * the answer holds for later searches by the same page instance.
	 */
	private boolean skipDownloadUninitializedSelection = false;
	
	/**
	 * Maps each result node label, the same string passed to showSearchResult, to the
	 * OS2200SearchObject for that batch.
	 */
	public static HashMap<String, Object> searchDetailMap = new HashMap<String, Object>();

	/**
	 * Constructor
	 */
	public OS2200SearchUI() {
		
	}

	/**
	 * Constructor
	 * @param title Dialog title.
	 */
	public OS2200SearchUI(String title) {
		super(title);
	}

	/*
	 * User Request
	 * @see org.eclipse.search.ui.ISearchPage#performAction()
	 */
	public boolean performAction() {
		
		// Dialog path: validate the widgets first; returning false keeps the Search dialog open so
		// the user can correct the input.
		if(!isTDATESearch){
		if (inputCombo.getText().length() == 0){
			setBallonTooltip(Messages.getString("OS2200SearchUI.15"));
			return false;
		}
		
		// An invalid regular expression is caught here, before any search starts, and explained in
		// a balloon.
		if(regExpBtn.getSelection()){ 
			String userInputPattern = inputCombo.getText();
			try { 
			    Pattern.compile(userInputPattern);
			} catch (PatternSyntaxException pse) {
				setBallonTooltip(Messages.getString("OS2200Search_ERR_in_REG_EXP")); //$NON-NLS-1$
				return false;
			}
		}
		
		// Both scope radios disabled means there is no scope to search; the balloon is placed at
		// the bottom-right corner of the scope group.
		if (!(openEditorBtn.getEnabled()) && !(selectResourceBtn.getEnabled())) {
				infoToolTip.setMessage(Messages.getString("OS2200SearchUI.2")); //$NON-NLS-1$
				infoToolTip.setLocation(scopeGroup.toDisplay(scopeGroup.getSize()));
				infoToolTip.setVisible(true);
				return false;
		}
		
		// Must run before setSearchString, which reads the case, regex and whole-word flags this
		// call sets.
		setUserSelection();
		setSearchString(inputCombo.getText());
		searchedStringInput = inputCombo.getText();
		
		}else{
			
			// Regex mode is forced on, so setSearchString stores getSearchedString unchanged.
			setUserSelectionForTDATE();
			searchedStringInput = getSearchedString();
			setSearchString(getSearchedString());
		}

		
		if(listOfElement!=null){
			listOfElement.clear();
		}
		
		// The new thread only posts work back to the display thread; since performAction itself
		// runs there, the scope handling starts after performAction returns and the real search
		// runs in the scheduled Job.
		OS2200Search = new Thread(new Runnable() {

			public void run() {
			
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						// enableOS2200SearchView also sets pg and clears the previous results and
						// skip lists, so it has to succeed before any scope method runs.
						if (enableOS2200SearchView() && (searchedString != null && searchedString.length() > 0)){
							session = session+1;
							checkSession = session;
						   	
							// The resource kind is chosen by the name of
							// OS2200SearchAction.selectedResource; any other name starts no
							// search.
							if(isSelectedResource){	
								if(OS2200SearchAction.selectedResource.name().equals("SelectedFromProject")){
									scope =Messages.getString("OS2200SearchUI_3");
									searchWhichLinkedWithProject(searchedString);
								}else if(OS2200SearchAction.selectedResource.name().equals("SelectedFromOFCS")){
									scope = Messages.getString("OS2200SearchUI_4");
									searchWhichLinkedWithOFCS(searchedString);
								}else if(OS2200SearchAction.selectedResource.name().equals("CurrentEditor")){
									currentEditorSearch(pg, searchedString);
								}
							}else
							if(isSelectedAllOpenEditor){
								scope =  Messages.getString("OS2200SearchUI_5");
								searchFromAllOpenEditors(pg, searchedString);
							}else{
								// Neither scope flag is set, so nothing is searched and the user
								// is told why.
								MessageDialog.openInformation(Display.getDefault().getActiveShell(),Messages.getString("msg.Info"), Messages.getString("OS2200SearchUI.2")); //$NON-NLS-1$ //$NON-NLS-2$
							}
						 }
					}
				});
				
			}
		});
	 OS2200Search.start();
	 // Runs right after start, before the posted Runnable; only on the dialog path, since it reads
	 // the widgets.
	 if(!isTDATESearch){
		storeValues();
	 }
		return true;
	}
	
	/*
	 * Interrupt the search operation
	 */
	public static void stopSearch() {

		// Cancels only the last scheduled job; the job loops stop at their next monitor.isCanceled
		// check, between lines or between files.
		if (searchjob != null) {
			searchjob.cancel();
		}

	}

	
	private void infoAftersearchFinish() {
		
		// Called from the job thread, so the UI work runs through syncExec and the job waits for
		// any dialog to close.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				// No result node was added, so a new OS2200SearchView object is made only to call
				// setNoFoundHeader with the raw input and the scope.
				if (OS2200SearchView.nodes.isEmpty()) {
					OS2200SearchView SearchView = new OS2200SearchView(); 
							
					SearchView.setNoFoundHeader(searchedStringInput, scope);
			
				}
				// Each category lists at most three paths, plus one line from key OS2200SearchUI_2
				// when there are more; five oversize files give three paths and that line.
				if (!bigFileList.isEmpty() || !accessDeniedFileList.isEmpty()
						|| !errorFileList.isEmpty()) {

					StringBuffer bigFilestr = new StringBuffer();
					bigFilestr.append(Messages.getString("OS2200SearchUI_0"));
					if (!bigFileList.isEmpty()) {
						bigFilestr.append(Messages.getString("OS2200SearchUI_1"));
						for (int i = 0; i < bigFileList.size() && i < 3; i++) {
							bigFilestr.append("\t" + bigFileList.get(i) + "\n");
						}
						if (bigFileList.size() > 3) {
							bigFilestr.append("\t" + Messages.getString("OS2200SearchUI_2") + "\n");
						}
					}
					if (!accessDeniedFileList.isEmpty()) {
						bigFilestr.append(Messages.getString("OS2200SearchUI_6"));
						for (int i = 0; i < accessDeniedFileList.size() && i < 3; i++) {
							bigFilestr.append("\t" + accessDeniedFileList.get(i)
									+ "\n");
						}
						if (accessDeniedFileList.size() > 3) {
							bigFilestr.append("\t" + Messages.getString("OS2200SearchUI_2") + "\n");
						}
					}

					if (!errorFileList.isEmpty()) {
						bigFilestr.append(Messages.getString("OS2200SearchUI_7"));
						for (int i = 0; i < errorFileList.size() && i < 3; i++) {
							bigFilestr.append("\t" + errorFileList.get(i) + "\n");
						}
						if (errorFileList.size() > 3) {
							bigFilestr.append("\t" + Messages.getString("OS2200SearchUI_2") + "\n");
						}
					}
			MessageDialog.openInformation(
			Display.getDefault().getActiveShell(),
			Messages.getString("msg.Info"), bigFilestr.toString());
				}
			}
		});
	}

	/**
	 * Search within the active editor.
	 * 
	 * @param page
	 *            workbench page holding the active editor.
	 * @param searchedString
	 *            search pattern.
	 */
	protected void currentEditorSearch(final IWorkbenchPage page,
			final String searchedString) {
		// Does nothing when there is no page, for example if enableOS2200SearchView failed.
		if (page != null) {

			searchjob = new Job(Messages.getString("OS2200SearchUI.3")) { //$NON-NLS-1$
				protected IStatus run(final IProgressMonitor monitor) {
					monitor.beginTask(Messages.getString("OS2200SearchUI_8")
							+ searchedStringInput + "..", -1);
					final IEditorPart part = (IEditorPart) page.getActiveEditor();
					OS2200SearchObject obj = null;
					IEditorInput input = part.getEditorInput();
					
					// Each supported input type yields a path, a name and a search object tagged
					// with how the file is reached; an oversize file is recorded, reported and the
					// job ends with CANCEL_STATUS.
					if (input instanceof FileEditorInput) {
						filePath = ((FileEditorInput) input).getFile().toString();
						eltName = ((FileEditorInput) input).getName();
						if (MemChecker.getInstance().isLargeFile(new File(((FileEditorInput) input).getFile().getRawLocation().toOSString()),false)) {
							bigFileList.add(filePath);	
							OS2200CorePlugin.logger.info("OS 2200 Search-Low memory :" +filePath );
							infoAftersearchFinish();
							return Status.CANCEL_STATUS;
						}
						obj = new OS2200SearchObject(part,input, ((FileEditorInput) input).getFile(), OpenEditorType.LinkedToProject);
					} else if (input instanceof OS2200FileEditorInput) {
						
						OS2200FileEditorInput os2200FEI = (OS2200FileEditorInput) input;
						filePath = os2200FEI.getPath().toOSString();
						eltName = os2200FEI.getName();
						if (MemChecker.getInstance().isLargeFile(new File(os2200FEI.getPath().toOSString()),false)) {
							bigFileList.add(filePath);	
							OS2200CorePlugin.logger.info("OS 2200 Search-Low memory :" +filePath );
							infoAftersearchFinish();
							return Status.CANCEL_STATUS;
						}
						obj = new OS2200SearchObject(part,os2200FEI, os2200FEI.getFile(), OpenEditorType.LinkedToOFCS);
						
					} else if (input instanceof FileStoreEditorInput) {

						URI uri = ((FileStoreEditorInput) input).getURI();
						File file = new File(uri.getPath());
						filePath = file.getPath();
						eltName = file.getName();
						if (MemChecker.getInstance().isLargeFile(file,false)) {
							bigFileList.add(filePath);	
							OS2200CorePlugin.logger.info("OS 2200 Search-Low memory :" +filePath );
							infoAftersearchFinish();
							return Status.CANCEL_STATUS;
						}
						obj = new OS2200SearchObject(part,input, file, OpenEditorType.LocalFile);

					} else if (input instanceof ExternalEditorInput) {
						URI uri = ((ExternalEditorInput) input).getURI();
						File file = new File(uri.getPath());
						filePath = file.getPath();
						eltName = file.getName();
						if (MemChecker.getInstance().isLargeFile(file,false)) {
							bigFileList.add(filePath);	
							OS2200CorePlugin.logger.info("OS 2200 Search-Low memory :" +filePath );
							infoAftersearchFinish();
							return Status.CANCEL_STATUS;
						}
						obj = new OS2200SearchObject(part,input, file, OpenEditorType.LocalFile);

					} else if (input instanceof OS2200NonExistingFileEditorInput) {
					
						 // An input for a file that does not exist cannot be searched; the user is
						 // told and the job ends.
						 Display.getDefault().syncExec(new Runnable(){ 
							public void run(){ 
								MessageDialog.openInformation(Display.getDefault().getActiveShell(),Messages.getString("msg.Info"), Messages.getString("OS2200SearchUI.4")); //$NON-NLS-1$ //$NON-NLS-2$
							}
						  });
						 infoAftersearchFinish();
						return Status.CANCEL_STATUS;
					}else{
						 Display.getDefault().syncExec(new Runnable(){ 
								public void run(){ 
									MessageDialog.openInformation(Display.getDefault().getActiveShell(),Messages.getString("msg.Info"), Messages.getString("OS2200SearchUI.5")); //$NON-NLS-1$ //$NON-NLS-2$
								}
							  });
						 infoAftersearchFinish();
						 return Status.CANCEL_STATUS;
					}
					
					monitor.subTask(Messages.getString("OS2200SearchUI_9") + eltName);
					
					// Scope label is the quoted upper-case file name, so foo.txt becomes
					// 'FOO.TXT'.
					scope = "'" + eltName.toUpperCase() + "'";
					
					   // The editor's document, which may differ from the file on disk, is read on
					   // the display thread; removing CRs turns "a\r\nb" into the lines "a" and
					   // "b".
					   Display.getDefault().syncExec(new Runnable(){ 
						public void run(){ 
							if( part instanceof ITextEditor) {
					            ITextEditor editor = (ITextEditor) part;
					            IDocumentProvider prov = editor.getDocumentProvider();
					            IDocument doc = prov.getDocument(editor.getEditorInput());
					           	  String str=doc.get().replace("\r", "");
					           	  wholecontent = str.split("\n");
					            
				       }
					  }
					});
					
					monitor.subTask(Messages.getString("OS2200SearchUI_9") + eltName);
					startSearchOperation(searchedString, obj, monitor);
					infoAftersearchFinish();
					return Status.OK_STATUS;
				}
			};
			searchjob.setUser(true);
			searchjob.schedule();
		}
	}

	
	/**
	 * Reads the OFCS selection on the calling UI thread, under a busy cursor, before the job
	 * starts, so the job only uses the copied fields.
	 */
	protected void searchWhichLinkedWithOFCS(final String stringSearch) {
		
		BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
			public void run() {
						
							OFCSView ofe = getOFEViewObject();
							if(ofe!=null){
								selectedPath = ofe.getSelectedFilePath(true);
								charConv = ofe.getCurrentCharConvSelection();
								shareState = ofe.getShareState();
							}
						}
    	});

		
		searchjob = new Job(Messages.getString("OS2200SearchUI.3")) { //$NON-NLS-1$
  			protected IStatus run(final IProgressMonitor monitor) {
  				
  				if(selectedPath!= null && selectedPath.length()>0){                      
  				
  					File filePath = null;
  					listOfElement = new ArrayList<Object>();
	   				// The selection is a comma-separated path list: "x,y" gives two entries, files
	   				// searched directly and directories walked recursively.
	   				String[] listOfSelectedFile = selectedPath.split(",");
	   				for(int i=0;i <listOfSelectedFile.length;i++){
	   					monitor.beginTask(Messages.getString("OS2200SearchUI_8") + searchedStringInput + "..  from selected file "+(i+1)+Messages.getString("msg.of")+" "+listOfSelectedFile.length,-1);
	   					filePath= new File(listOfSelectedFile[i]);
	   					if(!filePath.isDirectory()){
	   						OFCSSearch(filePath,stringSearch, monitor);
	   					}else
	   						try {
	   							getListofElementFromDir(filePath,stringSearch, monitor);
	   						} catch (Exception e) {
	   							// Only the cancel marker ends the job; any other exception from
	   							// the directory walk is dropped and the next entry is searched.
	   							if (e.getMessage().equals(cancelOperation)) {
	   								return Status.CANCEL_STATUS;
	   							}
	   							} 	
	   					
	   					if(monitor.isCanceled())
	   					   	return Status.CANCEL_STATUS;
	   				
	   				}
  				}
  				infoAftersearchFinish();
  				return Status.OK_STATUS; 				
  			}
    	};
    	searchjob.setUser(true);
    	searchjob.schedule();	
    }

	/**
	 * Loads one OFCS file into wholecontent and searches it; failures are recorded in the skip
	 * lists instead of being thrown, so the caller moves on.
	 */
	private IStatus OFCSSearch(final File file,final String stringSearch,final IProgressMonitor monitor){
		
		filePath=file.getAbsolutePath();
		eltName= file.getName();
		
		monitor.subTask(Messages.getString("OS2200SearchUI_12")+ ": " + eltName);
		
		// OK_STATUS is returned for an oversize file so that a directory walk carries on with the
		// next file.
		if (MemChecker.getInstance().isLargeFile(file,false)) {
			bigFileList.add(filePath);	
			OS2200CorePlugin.logger.info("OS 2200 Search-Low memory :" +filePath );
			return Status.OK_STATUS;
		}
		
		try {
			
			final String MDCSname = filePath;
			// With the LETSJ workspace encoding, the text is turned into bytes with the platform
			// default charset and decoded again with the workspace encoding.
			if(ResourcesPlugin.getEncoding().equals("LETSJ"))
			{
				String strContent = OS2200FileInterface.readFile(MDCSname);
				wholecontent = new String(strContent.getBytes(),ResourcesPlugin.getEncoding()).split("\n");
			}
			else
			   if (isMatchWholeWord) {
		           // CRs are removed in whole-word mode because its endsWith and equals checks
		           // would fail on a line such as "A FOO\r" when searching FOO.
		           wholecontent=(OS2200FileInterface.readFile(MDCSname).replace("\r", "")).split("\n");
		           }
		           else{
		        	 wholecontent = OS2200FileInterface.readFile(MDCSname).split("\n"); // Create an array with lines from a file
		           }	 
			
			// The editor input is looked up in the OFCS view on the display thread and kept in
			// OS2200EdiInput for the search object.
			Display.getDefault().syncExec(new Runnable(){ 
				public void run(){
					OFCSView ofe = getOFEViewObject();
					if(ofe!=null){
					 OS2200EdiInput=  ofe.getFileEditorInput(file.toString());
					}
				}
			});
			
			OS2200SearchObject obj = new OS2200SearchObject(null,OS2200EdiInput ,file,
					                 OpenEditorType.LinkedToOFCS);
			 
			startSearchOperation(stringSearch, obj, monitor);
			
		} catch (FileNotFoundException fnfe) {
			accessDeniedFileList.add(OS2200FileInterface.getPath(filePath,shareState));
			OS2200CorePlugin.logger.info("OS 2200 Search :" + fnfe.getMessage(),fnfe);
		} catch (IOException e)     
		{
			errorFileList.add(OS2200FileInterface.getPath(filePath,shareState));
			OS2200CorePlugin.logger.error(e.getMessage(),e);
		}
		if(monitor.isCanceled())
		   	return Status.CANCEL_STATUS;
		return Status.OK_STATUS; 
	}
	
	private void getListofElementFromDir(final File Dir,final String stringSearch,final IProgressMonitor monitor) throws Exception{
	
		// listFiles returns null for an unreadable directory, which is then reported as access
		// denied.
		if(Dir.listFiles()!=null){
			File[] faFiles = Dir.listFiles();
			// File sorts by path name, so files are searched in name order within each directory.
			Arrays.sort(faFiles);
			for(File file : faFiles){                
				if(! file.isDirectory())
				{
					OFCSSearch(file,stringSearch,monitor); 
			   		if(monitor.isCanceled()){
			   		// Throwing carries the cancel up through every recursion level at once; the
			   		// OFCS job checks the message.
			   		throw new Exception(cancelOperation);
			   	}
				}else
               	getListofElementFromDir(file,stringSearch,monitor);                                                                                                                             	
			}
		}else{
			accessDeniedFileList.add(OS2200FileInterface.getPath(Dir.getAbsolutePath(),shareState));
			OS2200CorePlugin.logger.info("OS 2200 Search :" + Dir.getAbsolutePath() );
		}
	}
	

	/**
	 * Empties the current batch after it has been handed to the view, so the next batch starts
	 * empty.
	 */
	protected void cleanData(){
		list.clear();
		listDetail.clear();
	}
	
		
	/**
	 * Search the files selected in the OS2200 project view.
	 * @param stringSearch search string.
	 */
	protected void searchWhichLinkedWithProject(final String stringSearch) {

		searchjob = new Job(Messages.getString("OS2200SearchUI_3")) {

			@SuppressWarnings("restriction")
			protected IStatus run(final IProgressMonitor monitor) {
				monitor.beginTask(Messages.getString("OS2200SearchUI_10"), -1);
				
				// The project-view selection is collected inside the job, when it runs, not when
				// the search was requested.
				listOfIFile = getListOfSelection();
				if (listOfIFile.size() > 0) {
					listOfElement = new ArrayList<Object>(listOfIFile);

					// The task length is the file count, and each file searched reports one unit
					// of work.
					monitor.beginTask("Searching for pattern: " + searchedStringInput + "..", listOfIFile.size());

					for (int i = 0; i < listOfIFile.size(); i++) {
						if (listOfElement.get(i) instanceof IFile) {
							final IFile file = (IFile) listOfElement.get(i);
							if(!skipDownloadUninitializedSelection){
							// Runs on the display thread because it may ask the user a question
							// and download the element before the file is read.
							Display.getDefault().syncExec(new Runnable(){ 
								public void run(){
									try {
										File localFile = new File(file.getRawLocation().toOSString());
										String eltStatus= null;
								        // An element counts as not yet downloaded when an empty
								        // file carries the ZEROKB_FILE property "True", when
								        // TDECoreUtilities says so, or when its modification time
								        // is 1.
								        if(localFile.length() <= 0){
								        	eltStatus =  file.getPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE);
								        }
								        if (( eltStatus!= null && eltStatus.equals("True"))
										        		|| TDECoreUtilities.isUnInitializedFile(file) 
										        		|| localFile.lastModified() == 1){
											// Uninitialized element: ask once whether to download it before searching.
											if (System.getProperty("enableSearchTrace ") != null) {
												OS2200CorePlugin.logger.debug("element is uninitialize: " + file.getName());
											}
											if (!isDownloadUninitializedSelection){
												if (MessageDialog.openConfirm(
														Display.getDefault().getActiveShell(),
														Messages.getString("msg.Info"),
														Messages.getString("OS2200SearchUI_download_uninitialized"))) {
													isDownloadUninitializedSelection = true;
												}else{
													skipDownloadUninitializedSelection = true;
												}
											}
											
											if (!skipDownloadUninitializedSelection) {
												IProject proj = file.getProject();
												// The download runs only when connectOS2200 returns
												// 0; otherwise the file is searched as it is on
												// disk.
												final long isConnected = OS2200ProjectUpdate.connectOS2200(proj, false);
												if (isConnected == 0) {
													TDECoreUtilities.getInstance().downloadingUnInitializedElement(file, false);
												}
											}
										}
									} catch (Exception e) {
										OS2200CorePlugin.logger.error(e.getMessage(), e);
									} 
								}
							});
							}
							// The workspace-relative full path labels results and skip lists,
							// while the raw location is used for the size check and reading.
							filePath = file.getFullPath().toOSString();
							eltName = file.getName();
							
							monitor.subTask(Messages.getString("OS2200SearchUI_12") + (i + 1) + Messages.getString("msg.of") + listOfIFile.size() + ": " + eltName);
							
							
							if (MemChecker.getInstance().isLargeFile(new File(file.getRawLocation().toOSString()),false)) {
								bigFileList.add(filePath);	
								OS2200CorePlugin.logger.info("OS 2200 Search-Low memory :" +filePath );
							} else {

								try {
									// Names starting with a space or files with character
									// conversion are decoded again as LETSJ from default-charset
									// bytes; other files are read as they are, without CRs in
									// whole-word mode.
									if(!file.getName().startsWith(" ") && !OS2200ProjectUpdate.hasCharConversion(file)){
			                           if (isMatchWholeWord) {
			                        	   String str = OS2200FileInterface.readFile(file.getLocation().toOSString()).replace("\r","");
							           	 wholecontent = str.split("\n");
			                           } else{
			                        	   wholecontent = (OS2200FileInterface.readFile(file.getLocation().toOSString())).split("\n");
			                           }	 
									}
								else{
										String strContent = OS2200FileInterface.readFile(file.getLocation().toOSString());
										wholecontent = new String(strContent.getBytes(),"LETSJ").split("\n");
									}
								
									OS2200SearchObject obj = new OS2200SearchObject(null,null, file,
										                 	OpenEditorType.LinkedToProject);
									startSearchOperation(stringSearch, obj, monitor);
								} catch (FileNotFoundException fnfe) {
									accessDeniedFileList.add(filePath);
									OS2200CorePlugin.logger.info("OS 2200 Search :" + fnfe.getMessage());
								} catch (IOException e) {
									errorFileList.add(filePath);
									OS2200CorePlugin.logger.error(e.getMessage(), e);

								}

								if (monitor.isCanceled())
									return Status.CANCEL_STATUS;
								
								monitor.worked(1);

							}
						}

					}

				}
				infoAftersearchFinish();
				return Status.OK_STATUS;
			}

			/**
			 * Get the selected list from OS2200View tree.
			 * @return ArrayList of Selected object in OS2200ViewProject
			 */
			@SuppressWarnings("unchecked")
			protected ArrayList<IFile> getListOfSelection() {

				if (pg != null) {
					IViewReference vr = pg.findViewReference(OS2200_View_ID);
					if (vr != null) {
						OS2200View view = (OS2200View) vr.getView(true);
						if (view != null) {
							IStructuredSelection selection = view.getCurrentSel();
							if (selection instanceof TreeSelection) {
								List<?> selectedList = ((TreeSelection) selection).toList();
								if (selectedList != null && selectedList.size() > 0) {
									listOfIFile = new ArrayList<IFile>();
									IResource res[] = null;
									for (int i=0;i<selectedList.size();i++) {
										if (selectedList.get(i) instanceof IFile) {
											listOfIFile.add((IFile) selectedList.get(i));
										}else{
											try {
												if (selectedList.get(i) instanceof IProject) {
													IProject proj=(IProject)selectedList.get(i);
													Properties projProps = OS2200ProjectUpdate.getProperties(proj);
													String projectType = projProps.getProperty("ProjectType");
													// The project type comes from the project's
													// properties and decides how its files are listed.
													if (projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name())){
														OS2200FileInterface.getLocalIfileList(proj,listOfIFile);
													}else{
														res = ((IProject) selectedList.get(i)).members();
														getListOfIFile(res);
													}
												}else
													if (selectedList.get(i) instanceof OS2200WorkFile) {
														res = ((OS2200WorkFile) selectedList.get(i)).members();
														getListOfIFile(res);
													}else if(selectedList.get(i) instanceof IFolder){
														OS2200FileInterface.getLocalIfileList((IFolder) selectedList.get(i),listOfIFile);
													}
											} catch (CoreException e) {
												OS2200CorePlugin.logger.error(e.getMessage());
											
											}
										}
									}
									
									return listOfIFile;
								}
								
							} else {
								OS2200CorePlugin.logger.debug(Messages.getString("OpenExtFileSearchPageAction.logMsg4"));
							}
						}
						OS2200CorePlugin.logger.debug(Messages.getString("OpenExtFileSearchPageAction.logMsg5"));
					}
				}

				return null;
			}
			
			/**
			 * Get a list of file from IResources[].
			 * @param res
			 */
			private void getListOfIFile(IResource res[]){
				// Keeps only IFile members, so subfolders are not entered; entries ending in
				// .project or .settings in any letter case are left out.
				if(res != null && res.length > 0){
					for (int i=0;i<res.length;i++){
						if(res[i] instanceof IFile){
						  if(!res[i].toString().toLowerCase().endsWith(".project") 
						     && !res[i].toString().toLowerCase().endsWith(".settings"))
						    listOfIFile.add((IFile) res[i]);
						}
					}
				}
			}

		};

		searchjob.setUser(true);
		searchjob.schedule();

	}
		
	/**
	 * Read the search options from the dialog controls.
	 */
	private void setUserSelection() {
		isCaseSensitive = caseSensitiveBtn.getSelection();
		isregExp = regExpBtn.getSelection();
		isMatchWholeWord = wholeWordBtn.getSelection();
		isExpand = noOfLineBtn.getSelection();
		isSelectedResource = selectResourceBtn.getSelection();
		isSelectedAllOpenEditor = openEditorBtn.getSelection();
		// The combo is read-only with items "1" to "3", so the text always parses.
		numberOfLine = Integer.parseInt(noOfLineCombo.getText());
		
	}
	
	private void setUserSelectionForTDATE() {
		isCaseSensitive = getIsCaseSensitive();
		isregExp = true;
		isMatchWholeWord = false;
		isExpand = getIsExpand();
		isSelectedResource = getIsSelectedResource();
		isSelectedAllOpenEditor = isSelectedAllOpenEditor();
		numberOfLine = getNumberOfLine();
	}
	
	
	
	/**
	 * Outside regex mode, turns the user's wildcard text into a regular expression: "abc*.txt"
	 * with case-sensitive off becomes "ABC*.TXT", then "ABC*\.TXT", then "ABC.*\.TXT"; "A?C"
	 * becomes "A.C".
	 */
	public void setSearchString(String stringSearch){

		// Uppercasing is needed only for non-regex case-insensitive search; the whole-word and
		// fallback matchers compare against an uppercased line.
		if ( !isCaseSensitive && !isregExp) {
			stringSearch = stringSearch.toUpperCase();
		}
		
		if(!isregExp)
		{
			String tempStringSearch = stringSearch;
			// Dots stay as they are in whole-word mode because that mode matches with
			// String.contains and equals, not with a regex.
			if(stringSearch.contains(".") && !isMatchWholeWord){
				stringSearch = stringSearch.replace(".", "\\.");
			}
			
			if(stringSearch.contains("*")){
				// With an escaped star present, the text is cut at every star and a star is put
				// back after pieces ending in a backslash, so "A\*B" becomes "A\" and "B" and is
				// rebuilt as "A\*B", a literal star in the regex.
				if(stringSearch.contains("\\*")){
					String[] str =stringSearch.split("\\*");
					StringBuffer br = new StringBuffer();
					for(int i=0;i<str.length;i++){
						if(str[i].contains("*")){
							br.append(str[i].replaceAll("[*]", ".*"));
						}
						if(str[i].endsWith("\\"))
							br.append(str[i] + "*");
						else
							br.append(str[i]);
					}
						stringSearch = br.toString();	
				}else{
				   
					stringSearch = stringSearch.replaceAll("[*]", ".*");
				}
			
			}
			if(stringSearch.contains("?")){ 
				
				// Same handling for an escaped question mark: "A\?B" is rebuilt as "A\?B", where
				// \? matches a literal question mark.
				if(stringSearch.contains("\\?")){
					String[] str =stringSearch.split("\\?");
					StringBuffer br = new StringBuffer();
					for(int i=0;i<str.length;i++){
						if(str[i].contains("?")){
							br.append(str[i].replaceAll("[?]", "."));
						}
						if(str[i].contains("\\"))
							br.append(str[i] + "?");
						else
						    br.append(str[i]);
					}
					stringSearch = br.toString();	
				}else{
					stringSearch = stringSearch.replaceAll("[?]", ".");
				}
			
			}
			   // If the converted text is not a valid regex, the text from before escaping is
			   // kept, for example "A[", and startSearchOperation then falls back to a plain
			   // contains search.
			   try { 
				Pattern.compile(stringSearch);
			} catch (PatternSyntaxException pse) {
				stringSearch = tempStringSearch;
			}
		}

		searchedString = stringSearch;
		
	}
	
		private void searchFromAllOpenEditors(final IWorkbenchPage page,
			final String stringSearch) {
		if (page != null) {
			// Walks every editor reference on the page; inputs of other types are skipped, and
			// oversize files are recorded and skipped.
			searchjob = new Job(Messages.getString("OS2200SearchUI.3")) { //$NON-NLS-1$

				protected IStatus run(final IProgressMonitor monitor) {
					final IEditorReference[] editors = page.getEditorReferences();
					monitor.beginTask(Messages.getString("OS2200SearchUI_8") + searchedStringInput + "..", editors.length);

					for (loop = 0; loop < editors.length; loop++) {
						OS2200SearchObject obj = null;
						IEditorInput input = null;

						try {
							input = editors[loop].getEditorInput();
						
							if (input instanceof FileEditorInput) {
								filePath = ((FileEditorInput) input).getFile().toString();
								eltName = ((FileEditorInput) input).getName();
								if (MemChecker.getInstance().isLargeFile(new File(((FileEditorInput) input).getFile().getRawLocation().toOSString()),false)) {
									bigFileList.add(filePath);	
									OS2200CorePlugin.logger.info("OS 2200 Search-Low memory :" +filePath );
									continue;
								}
								obj = new OS2200SearchObject(null,input, 
										                    ((FileEditorInput) input).getFile(), OpenEditorType.LinkedToProject);
								
							} else if (input instanceof OS2200FileEditorInput) {
								
								OS2200FileEditorInput os2200FEI = (OS2200FileEditorInput) input;
								filePath = os2200FEI.getPath().toOSString();
								eltName = os2200FEI.getName();
								if (MemChecker.getInstance().isLargeFile(new File(os2200FEI.getPath().toOSString()),false)) {
									bigFileList.add(filePath);	
									OS2200CorePlugin.logger.info("OS 2200 Search-Low memory :" +filePath );
									continue;
								}
								// Only the OFCS case stores the editor part, and getEditor(true)
								// restores the editor if it has not been created yet.
								obj = new OS2200SearchObject(editors[loop].getEditor(true),os2200FEI, os2200FEI.getFile(), OpenEditorType.LinkedToOFCS);
								
							} else if (input instanceof FileStoreEditorInput) {
								
									URI uri = ((FileStoreEditorInput) input).getURI();
									File file = new File(uri.getPath());
									filePath = file.getPath();
									eltName = file.getName();
									if (MemChecker.getInstance().isLargeFile(file,false)) {
										bigFileList.add(filePath);	
										OS2200CorePlugin.logger.info("OS 2200 Search-Low memory :" +filePath );
										continue;
									}
									obj = new OS2200SearchObject(null,input, file, OpenEditorType.LocalFile);
										
							} else if (input instanceof ExternalEditorInput) {
									URI uri = ((ExternalEditorInput) input).getURI();
									File file = new File(uri.getPath());
									filePath = file.getPath();
									eltName = file.getName();
									if (MemChecker.getInstance().isLargeFile(file,false)) {
										bigFileList.add(filePath);	
										OS2200CorePlugin.logger.info("OS 2200 Search-Low memory :" +filePath );
										continue;
									}
									obj = new OS2200SearchObject(null,input, file, OpenEditorType.LocalFile);							
							}else{
									continue;
							}
							monitor.subTask(Messages.getString("OS2200SearchUI_12") + (loop + 1) + Messages.getString("msg.of") + editors.length 
									                                                  + ": "+ eltName );
							
								
						} catch (PartInitException e) {
							OS2200CorePlugin.logger.debug(e.getMessage(), e);
							
						}
					
					   Display.getDefault().syncExec(new Runnable(){ 
						public void run(){
							// Reset first so that an editor that is not a text editor leaves it
							// null and is skipped below instead of searching the previous file's
							// lines.
							wholecontent = null;
							IEditorPart ediPart = (IEditorPart)(editors[loop].getEditor(true));
							    if( ediPart instanceof ITextEditor) {
					                 ITextEditor editor = (ITextEditor) ediPart;
					                 IDocumentProvider prov = editor.getDocumentProvider();
					                 IDocument doc = prov.getDocument(editor.getEditorInput());
					            
					                if (isMatchWholeWord) {
					                    String str=doc.get().replace("\r", ""); 	
							            wholecontent = str.split("\n");
					                }else
					                    wholecontent = doc.get().split("\n");	 
						        }
							}
					   });
						if (wholecontent != null)
							startSearchOperation(stringSearch, obj , monitor);
					    
					    if(monitor.isCanceled())
					   	  return Status.CANCEL_STATUS;
					    
					    monitor.worked(1);
					}
					infoAftersearchFinish();
					return Status.OK_STATUS;
				}
			};

			searchjob.setUser(true);
			searchjob.schedule();

		}
	}
	
	/**
	 * Search the loaded content line by line and report the matches.
	 * @param stringSearch search string.
	 */
	private void startSearchOperation(String stringSearch,OS2200SearchObject obj,IProgressMonitor monitor){
		int linecount = 0;
		noOfSearch=0;
		boolean isSearchListBig=false;
		int startLine=0;
         if (isregExp) {
        //if reg expression    
        	if(isCaseSensitive){
        		 Pattern pattern = Pattern.compile(stringSearch);
        		 Matcher matcher = null;
        		 for(int j=0;j<wholecontent.length;j++){
        			matcher = pattern.matcher(wholecontent[j]);
     				if(matcher!=null){
     					if(matcher.find()){ 
     						addInSearchList(wholecontent,linecount,numberOfLine);
     						noOfSearch++;
     							if(list.size()>=MAXSEARCH){
     								isSearchListBig=true;
     								addNodeForSearch(startLine,linecount,obj,isSearchListBig);
     								startLine=linecount;					
     								noOfSearch=0;
     								// Memory is checked only after a flush, so the matches already
     								// sent stay in the view and the rest of the file is skipped.
     								if(!isMemoryAvailable(startLine)){
     								 	return;
     								}
     							}
     				     	}
     					
     					}
     				if(monitor.isCanceled())
					     return;
     					
     				linecount++;
     			}
        	}else{//case-insensitive
        		 Pattern pattern = Pattern.compile(stringSearch,Pattern.CASE_INSENSITIVE);
        		 Matcher matcher = null;
        	 for(int j=0;j<wholecontent.length;j++){
			matcher = pattern.matcher(wholecontent[j]);
				if(matcher!=null){
					if(matcher.find()){ 
						addInSearchList(wholecontent,linecount,numberOfLine);
						     noOfSearch++;
							if(list.size()>=MAXSEARCH){
								isSearchListBig=true;
								addNodeForSearch(startLine,linecount,obj,isSearchListBig);
								startLine=linecount;							
								noOfSearch=0;							
								if(!isMemoryAvailable(startLine)){
								 	return;
								}
							}
				     }
				}
				if(monitor.isCanceled())
					return;
				
				linecount++;
				}
        	}
 		} else {

 			if (isMatchWholeWord) {
 				if (isCaseSensitive) {
 					for (int j = 0; j < wholecontent.length; j++) {
 						if (wholecontent[j].contains(stringSearch
 								)) {
 							// Only the space character counts as a word boundary: "MOVE A TO B"
 							// matches A through " A ", while "MOVE AB" does not match A.
 							if (wholecontent[j].contains(" "
 									+ stringSearch + " ")
 									|| wholecontent[j].endsWith(" "
 											+ stringSearch)
 									|| wholecontent[j].startsWith(
 											stringSearch + " ")
 									|| wholecontent[j].equals(stringSearch)) {
 								addInSearchList(wholecontent, linecount,
 										numberOfLine);
 								noOfSearch++;
 								if (list.size() >= MAXSEARCH) {
 									isSearchListBig = true;
 									addNodeForSearch(startLine, linecount,
 											obj, isSearchListBig);
 									startLine = linecount;
 									noOfSearch = 0;
 									if (!isMemoryAvailable(startLine)) {
 										return;
 									}
 								}

 							}
 						}
 						if (monitor.isCanceled())
 							return;

 						linecount++;
 					}
 				} else {// case-insensitive
 					for (int j = 0; j < wholecontent.length; j++) {
 						// The line is uppercased to match the search string that setSearchString
 						// already uppercased.
 						if (wholecontent[j].toString().toUpperCase().contains(stringSearch
 								)) {
 							if (wholecontent[j].toString().toUpperCase().contains(" "
 									+ stringSearch + " ")
 									|| wholecontent[j].toString().toUpperCase().endsWith(" "
 											+ stringSearch)
 									|| wholecontent[j].toString().toUpperCase().startsWith(
 											stringSearch + " ")
 									|| wholecontent[j].toString().toUpperCase().equals(stringSearch)) {
 								addInSearchList(wholecontent, linecount,
 										numberOfLine);
 								noOfSearch++;
 								if (list.size() >= MAXSEARCH) {
 									isSearchListBig = true;
 									addNodeForSearch(startLine, linecount,
 											obj, isSearchListBig);
 									startLine = linecount;
 									noOfSearch = 0;									
 									if (!isMemoryAvailable(startLine)) {
 										return;
 									}
 								}
 							}

 						}
 						if (monitor.isCanceled())
 							return;

 						linecount++;
 					}
 				}
 			} else {
 				if (isCaseSensitive) {
 					try{
 						// Plain mode uses the regex built by setSearchString; if that text still
 						// fails to compile, the catch below searches it as a literal substring.
 						Pattern pattern = Pattern.compile(stringSearch);
 						Matcher matcher = null;
 						for (int j = 0; j < wholecontent.length; j++) {
 							matcher = pattern.matcher(wholecontent[j]);
 							if (matcher != null) {
 								if (matcher.find()) {
 									addInSearchList(wholecontent, linecount,
 											numberOfLine);
 									noOfSearch++;
 									if (list.size() >= MAXSEARCH) {
 										isSearchListBig = true;
 										addNodeForSearch(startLine, linecount,
 												obj, isSearchListBig);
 										startLine = linecount;
 										noOfSearch = 0;
 										if (!isMemoryAvailable(startLine)) {
 											return;
 										}
 									}
 								}
 							}
 							if (monitor.isCanceled())
 								return;
 							linecount++;
 						}
 					}catch (PatternSyntaxException pse) {
 						for (int j = 0; j < wholecontent.length; j++) {
 							if (wholecontent[j].contains(stringSearch)) {

 								addInSearchList(wholecontent, linecount,
 										numberOfLine);
 								noOfSearch++;
 								if (list.size() >= MAXSEARCH) {
 									isSearchListBig = true;
 									addNodeForSearch(startLine, linecount,
 											obj, isSearchListBig);
 									startLine = linecount;
 									noOfSearch = 0;
 									if (!isMemoryAvailable(startLine)) {
 										return;
 									}
 								}
 							}
 							if (monitor.isCanceled())
 								return;

 							linecount++;
 						}
 					}
 				} else {// case-insensitive
 					try{
 						Pattern pattern = Pattern.compile(stringSearch,
 								Pattern.CASE_INSENSITIVE);
 						Matcher matcher = null;
 						for (int j = 0; j < wholecontent.length; j++) {
 							matcher = pattern.matcher(wholecontent[j]);
 							if (matcher != null) {
 								if (matcher.find()) {
 									addInSearchList(wholecontent, linecount,
 											numberOfLine);
 									noOfSearch++;
 									if (list.size() >= MAXSEARCH) {
 										isSearchListBig = true;
 										addNodeForSearch(startLine, linecount,
 												obj, isSearchListBig);
 										startLine = linecount;
 										noOfSearch = 0;
 										if (!isMemoryAvailable(startLine)) {
 											return;
 										}
 									}
 								}
 							}
 							if (monitor.isCanceled())
 								return;
 							linecount++;
 						}
 					}catch (PatternSyntaxException pse) {
 						for (int j = 0; j < wholecontent.length; j++) {
 							if (wholecontent[j].toString().toUpperCase().contains(stringSearch)) {

 								addInSearchList(wholecontent, linecount,
 										numberOfLine);
 								noOfSearch++;
 								if (list.size() >= MAXSEARCH) {
 									isSearchListBig = true;
 									addNodeForSearch(startLine, linecount,
 											obj, isSearchListBig);
 									startLine = linecount;
 									noOfSearch = 0;
 									if (!isMemoryAvailable(startLine)) {
 										return;
 									}
 								}
 							}
 							if (monitor.isCanceled())
 								return;

 							linecount++;
 						}
 					}
 				}
 			}
 		
 			
 		}
         // Sends the remaining matches; isSearchListBig tells addNodeForSearch whether earlier
         // batches were sent, which changes the label format.
         if(list.size()>0)
 				addNodeForSearch(startLine,linecount,obj,isSearchListBig);						
	}
	
	/**
	 * Below 20 MB free, records the file and the line the search stopped at in bigFileList and
	 * returns false so the caller stops scanning this file.
	 */
	private boolean isMemoryAvailable(int startLine){
		if (!MemChecker.getInstance().hasAtleast20MBFreeMemory()) {
			bigFileList.add(filePath + Messages.getString("OS2200SearchUI_16") + startLine + Messages.getString("OS2200SearchUI_17"));
			OS2200CorePlugin.logger.info("OS 2200 Search-Low memory :" +filePath + " from line number: "+startLine+" onwords.");
			return false;
		}else 		return true;
	}
	
	/**
	 * Sends one batch to the view on the display thread, since it is called from a job, and
	 * records the search object under the same label. With eltName FOO, path /p/FOO and 3 matches
	 * in a single batch the label is "FOO[/p/FOO]3".
	 */
	private void addNodeForSearch(final int startLine,final int endLine,final OS2200SearchObject obj,boolean isSearchListBig){
		final OS2200SearchObject searchObj = obj;
		if(isSearchListBig){
			Display.getDefault().syncExec(new Runnable(){ 
				public void run(){
					eView.showSearchResult(eltName+ Messages.getString("OS2200SearchUI_18")
							                       +startLine+ Messages.getString("OS2200SearchUI_19")
							                       +endLine+")["+filePath +"]"+list.size(), list, listDetail,searchedString, 
							searchedStringInput,noOfSearch, scope, isregExp, 
							isCaseSensitive, isMatchWholeWord,checkSession);
				}
			});
			searchDetailMap.put(eltName + Messages.getString("OS2200SearchUI_18")
                                        +startLine+ Messages.getString("OS2200SearchUI_19")
                                        +endLine+")["+filePath +"]"+list.size(), 
                                        searchObj );

		}else{
		 
			Display.getDefault().syncExec(new Runnable(){ 
				 
				public void run(){
				    eView.showSearchResult(eltName + "[" + filePath+"]"+ list.size(),
							list, listDetail,searchedString, searchedStringInput, noOfSearch, scope,isregExp, isCaseSensitive, 
							isMatchWholeWord,checkSession);
			  }
			});
		  	searchDetailMap.put(eltName + "[" + filePath+"]"+ list.size(), 
					            searchObj );
		}	
		// The batch is cleared only after showSearchResult has returned.
		cleanData();
	}
	
	/**
	 * Perform quick search.
	 * @param stringSearch search string.
	 */
	public void quickSearch(final String stringSearch) {
		
		if (enableOS2200SearchView()) {
			workbenchSettings = UiPlugin.getDefault().getDialogSettings();
			configServerSection = workbenchSettings.getSection("OS2200SearchDialog"); //$NON-NLS-1$
			session = session + 1;
        	checkSession=session;
			if (configServerSection != null)
			{
				isExpand = configServerSection.getBoolean(ISEXPANDCHECK);
				// The saved value is the combo index, so index 1 becomes 2 context lines.
				numberOfLine = configServerSection.getInt(EXPANDLEVEL)+1;
			} else {
				isExpand = true;
				numberOfLine = 2;
			}
			
			searchedStringInput = stringSearch;
			OS2200SearchAction.isSelectedResourceEnable = false;
			OS2200SearchAction.selectedResource  = OS2200SearchAction.Resource.None;
			// Uppercased for the case-insensitive path, without wildcard conversion.
			searchedString = stringSearch.toUpperCase();
			currentEditorSearch(pg, searchedString);
		}
	}
	
	private boolean enableOS2200SearchView(){
		try {
			
			IWorkbench iW = PlatformUI.getWorkbench();
			IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
			// Uses the first workbench window; if there is none, the exception is caught and false
			// is returned.
			pg = windows[0].getActivePage();
			IViewReference vr = pg.findViewReference("com.fenrenix.tde.ui.actions.ExtSearchView");
			if (vr != null) {
				eView =  (OS2200SearchView) vr.getView(true);
			}
			
			if (eView == null) {
				// If the view is not open yet it is opened; the second showView below brings it to
				// the front either way.
				eView = (OS2200SearchView) pg.showView("com.fenrenix.tde.ui.actions.ExtSearchView");
			}
				
			if (eView != null) {
			
				pg.showView("com.fenrenix.tde.ui.actions.ExtSearchView");
				// Clears the previous results and skip lists so that each search reports only its
				// own files.
				eView.cleanview();
				list.clear();
				bigFileList.clear();
				accessDeniedFileList.clear();
				errorFileList.clear();
				return true;
			}
			OS2200CorePlugin.logger.error("Could not open the search View");
			return false;
		}catch(Exception e){
			OS2200CorePlugin.logger.debug(e.getMessage(), e);
			return false;
		}
		
	}
	
	/*
	 * @see org.eclipse.jface.dialogs.DialogPage#dispose()
	 */
	public void dispose(){
		super.dispose();
		// Removes the two display filters added in createControl; left in place they would still
		// run after the page is gone.
		parentShell .getDisplay().removeFilter(SWT.MouseDown, sellListener);
		parentShell .getDisplay().removeFilter(SWT.KeyDown, sellListener);
	    OS2200SearchAction.isOS2200SearchEnable = false;
	}
	  
    private void addInSearchList(String[] wholecontent, int linecount, int numberOfLine) {
	
		{
			/* This section of code has been introduced for adding lines in addInSearchList to be shown via OS 2200 search view
			 */
            if(isExpand){
    			List<String> tempList = new ArrayList<String>(numberOfLine*2+1);
    			
    			if (linecount >= numberOfLine) {
    				for (int i = numberOfLine; i > 0; i--) {
    					tempList.add((linecount - (i - 1)) + ": " + wholecontent[linecount - i]);
    					
    				}
    			} else {
    				for (int i = linecount; i > 0; i--) {
    					tempList.add((linecount - (i - 1)) + ": " + wholecontent[linecount - i]); 
    					
    				}
    			}
    			tempList.add((linecount + 1) + ": " + wholecontent[linecount]); 
    			
    			// The following loop appends the following lines to the ArrayList also
    			if (linecount < wholecontent.length - numberOfLine)
    			{
    				for (int i = 1; i <= numberOfLine; i++) {
    					tempList.add((linecount + 1 + i) + ": " + wholecontent[linecount + i]);
    					}
    			}
    			else
    			{
    				for (int i = linecount+1; i < wholecontent.length; i++) {
    					tempList.add((i+1) + ": " + wholecontent[i]);
    					}          				
    			}
    			
    			listDetail.add(tempList);
            }
			// Appending the line in which search is found to the "list" arraylist
			list.add((linecount + 1) + ": " + wholecontent[linecount]);
		}   		
	}

	/*
	 * @see org.eclipse.search.ui.ISearchPage#setContainer(org.eclipse.search.ui.ISearchPageContainer)
	 */
	public void setContainer(ISearchPageContainer container) {
		// Text selected in an editor when the dialog opens becomes the first search text.
		if (container.getSelection() instanceof TextSelection) {
			selected = ((TextSelection) container.getSelection()).getText();
		}
	}

	/**
	 * Initiate OS2200Search Dialog.
	 * @param parent Composite passed by eclipse framework.
	 */
	public void createControl(Composite parent) {

		
		// Two-column layout: labels and groups span both columns, check boxes take one.
		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 5;
		layout.verticalSpacing = 5;
		parent.setLayout(layout);
		
		GridData g1 = new GridData();
		g1.horizontalSpan = 1;
		
		GridData g2 = new GridData(GridData.FILL_HORIZONTAL);
		g2.horizontalSpan = 2;
		
		GridData scope = new GridData(GridData.FILL_HORIZONTAL);
		scope.horizontalSpan = 1;
		
		GridData expansion = new GridData();
		expansion.widthHint = 125;
		expansion.horizontalSpan = 1;
		
				
		parentShell = parent.getShell(); 
		
		workbenchSettings = UiPlugin.getDefault().getDialogSettings();
		configServerSection = workbenchSettings.getSection("OS2200SearchDialog"); //$NON-NLS-1$
		
		// Initialises the search action first, because the scope radios below read its static
		// flags.
		if (!OS2200SearchAction.isOS2200SearchEnable) {
			IWorkbench workbench = PlatformUI.getWorkbench();
			IWorkbenchWindow fWindow = workbench.getActiveWorkbenchWindow();
			OS2200SearchAction SearchAction = new OS2200SearchAction();
			SearchAction.initiateOS2200SearchDialog(fWindow, true);
		}
		
		
		
		// The balloon never hides by itself; sellListener hides it on the next mouse or key press
		// anywhere on the display.
		infoToolTip = new ToolTip(parent.getShell(), SWT.BALLOON | SWT.ICON_INFORMATION);
		infoToolTip.setText("");
		infoToolTip.setAutoHide(false);
		
		Label inputLb = new Label(parent, SWT.NONE);
		inputLb.setText(Messages.getString("OS2200SearchUI.6")); //$NON-NLS-1$ 
		inputLb.setLayoutData(g2);
		inputCombo = new Combo(parent,SWT.BORDER);
		if(configServerSection != null && (configServerSection.getArray(SEARCHLIST)) != null ){
			String [] arrList = configServerSection.getArray(SEARCHLIST);	
			for(int i=0;i<arrList.length;i++){
				inputCombo.add( arrList[i]); 
			}
		}
		inputCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// An editor selection wins over the history; select(0) on an empty combo is ignored by
		// SWT.
		if (selected != null && selected.length() > 0) {
			inputCombo.setText(selected);
		} else {
			inputCombo.select(0);
		}
		inputCombo.addModifyListener(txtChange);

		caseSensitiveBtn = new Button(parent, SWT.CHECK);
		caseSensitiveBtn.setText(Messages.getString("OS2200SearchUI_21")); 
		if (configServerSection != null) {
			caseSensitiveBtn.setSelection(configServerSection.getBoolean(ISCASESENSITIVE));
		} 
		
		// Shows regex errors from displayRegExpLb next to the regex check box.
		regExpLb = new Label(parent, SWT.NONE);
		regExpLb.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		regExpBtn = new Button(parent, SWT.CHECK);
		regExpBtn.setText(Messages.getString("OS2200SearchUI.8"));
		regExpBtn.addSelectionListener(btnSelectionListener);
		if (configServerSection != null) {
			regExpBtn.setSelection(configServerSection.getBoolean(ISREGEXP));
		} 
		
		//Next Line
		tmpLb = new Label(parent, SWT.NONE);
		tmpLb.setText(""); //$NON-NLS-1$
		tmpLb.setLayoutData(g2);
				
		wholeWordBtn = new Button(parent, SWT.CHECK);
		wholeWordBtn.setText(Messages.getString("OS2200SearchUI.9"));
		wholeWordBtn.setLayoutData(g1);
		wholeWordBtn.addSelectionListener(btnSelectionListener);
		if (configServerSection != null) {
			wholeWordBtn.setSelection(configServerSection.getBoolean(ISMATCHWHOLEWORD));
		} 

		
		//Next Line
		tmpLb = new Label(parent, SWT.NONE);
		tmpLb.setText(""); //$NON-NLS-1$
		tmpLb.setLayoutData(g2);
		
		Group expandResultGroup = new Group(parent,SWT.NONE);
		GridLayout layout1 =new GridLayout(2, false);
		layout1.numColumns=2;
		expandResultGroup.setLayout(layout1);
		GridData Data = new GridData(GridData.FILL_HORIZONTAL);
		Data.horizontalSpan = 2;
		expandResultGroup.setText(Messages.getString("OS2200SearchUI.10"));
		
		noOfLineBtn = new Button(expandResultGroup, SWT.CHECK);
		noOfLineBtn.setText(Messages.getString("OS2200SearchUI.11"));
		noOfLineBtn.addSelectionListener(selectionListener);
		
		noOfLineCombo = new Combo(expandResultGroup, SWT.BORDER |SWT.READ_ONLY);
		noOfLineCombo.add("1");
		noOfLineCombo.add("2");
		noOfLineCombo.add("3");
		
		// Restores the saved expansion; with nothing saved, expansion is on with index 1, that is
		// 2 lines.
		if (configServerSection != null) {
			noOfLineBtn.setSelection(configServerSection.getBoolean(ISEXPANDCHECK));
			noOfLineCombo.select(configServerSection.getInt(EXPANDLEVEL));
			noOfLineCombo.setEnabled(configServerSection.getBoolean(ISEXPANDCHECK));
		}else{
			noOfLineBtn.setSelection(true);
			noOfLineCombo.select(1);
		}		
		
		//Next Line
		tmpLb = new Label(parent, SWT.NONE);
		tmpLb.setText(""); //$NON-NLS-1$
		tmpLb.setLayoutData(g2);
		
		scopeGroup = new Group(parent,SWT.NONE);
		GridLayout layout2 =new GridLayout(2, true);
		layout2.numColumns=2;
		scopeGroup.setLayout(layout2);
		GridData Data1 = new GridData(GridData.FILL_HORIZONTAL);
		Data1.horizontalSpan = 2;
		scopeGroup.setText(Messages.getString("OS2200SearchUI.12"));
		
		selectResourceBtn = new Button(scopeGroup, SWT.RADIO);
		selectResourceBtn.setText(Messages.getString("OS2200SearchUI.13"));
		selectResourceBtn.setLayoutData(scope);
		// Radio enablement follows the search action's flags; when both scopes are enabled,
		// selected resources is checked and all open editors is not.
		if(OS2200SearchAction.isSelectedResourceEnable){
           selectResourceBtn.setSelection(true);
           selectResourceBtn.setEnabled(true);
	    }else{
        	selectResourceBtn.setSelection(false);
        	selectResourceBtn.setEnabled(false);
        }
		
		openEditorBtn = new Button(scopeGroup,  SWT.RADIO);
		openEditorBtn.setText(Messages.getString("OS2200SearchUI.14"));
		openEditorBtn.setLayoutData(scope);
		
		if(OS2200SearchAction.isAllOpenEditorEnable){
			if(OS2200SearchAction.isSelectedResourceEnable){
				openEditorBtn.setSelection(false);
			}else{	
	           openEditorBtn.setSelection(true);
			}
	           openEditorBtn.setEnabled(true);
		 }else{
			 openEditorBtn.setSelection(false);
			 openEditorBtn.setEnabled(false);
		 }
		
		parentShell.getDisplay().addFilter(SWT.MouseDown, sellListener);
		parentShell.getDisplay().addFilter(SWT.KeyDown,sellListener);
	
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.fenrenix.tde.ui.context_os2200_search"); //$NON-NLS-1$
				
		// Applies the whole-word and regex exclusion once to the restored check-box states.
		selectionanddisplayLB();
		setControl(parent);

	}

	ModifyListener txtChange = new ModifyListener() {
		
		public void modifyText(ModifyEvent event) {
			// Revalidates the regex on every keystroke when regex mode is on.
			displayRegExpLb();
		}
 };
	
	Listener sellListener = new Listener() {
		public void handleEvent(Event event) {
			infoToolTip.setVisible(false);
		}
	};
	
	
	static void setBallonTooltip(String msg){
		// Static, so it always targets the tooltip and combo of the most recently created page.
		infoToolTip.setMessage(msg);
		infoToolTip.setLocation(inputCombo.toDisplay(inputCombo.getSelection().x + 75, inputCombo.getSelection().y + 20));	
		infoToolTip.setVisible(true);
	}
	
	/**
	 * Set values.
	 */
	private void storeValues() {

		workbenchSettings = UiPlugin.getDefault().getDialogSettings();
		configServerSection = workbenchSettings.getSection("OS2200SearchDialog"); //$NON-NLS-1$
		if (configServerSection == null) {
			configServerSection = workbenchSettings.addNewSection("OS2200SearchDialog"); //$NON-NLS-1$
		}
		configServerSection.put(ISEXPANDCHECK,isExpand.booleanValue());
		// Stores the combo index, not its value; quickSearch adds one when reading it back.
		configServerSection.put(EXPANDLEVEL,noOfLineCombo.indexOf(noOfLineCombo.getText()));
		configServerSection.put(ISCASESENSITIVE,isCaseSensitive.booleanValue());
		configServerSection.put(ISREGEXP,isregExp.booleanValue());
		configServerSection.put(ISMATCHWHOLEWORD, isMatchWholeWord.booleanValue());
		
		// Keeps at most ten history entries, most recent first: a repeated entry is moved to the
		// top, and with ten entries the last is dropped, so searching "k" with a..j saved gives k,
		// a..i.
		String searchedText = inputCombo.getText();
		for(int index=0;index< inputCombo.getItemCount(); index++){
			if(searchedText.equals(inputCombo.getItem(index))){
				inputCombo.remove(index);
				break;
			}
		}
		if(inputCombo.getItemCount() < 10){
			inputCombo.add(searchedText, 0);
		}else{
			inputCombo.remove(9);
			inputCombo.add(searchedText, 0);
		}
		configServerSection.put(SEARCHLIST,inputCombo.getItems());
		
	}

	
	/*
	 * @see DialogPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		inputCombo.setFocus();
	}


	/*
	 * Enable or disable the Expand combo according to the Expand Check Box Button.
	 */
	SelectionListener selectionListener = new SelectionListener() {

		public void widgetSelected(SelectionEvent e) {

			// If Expand Check Box is selected then enable the combo else disable it.
			if (noOfLineBtn.getSelection()) {
					// The line-count combo is usable only while expansion is checked.
					noOfLineCombo.setEnabled(true);
			}else{
					noOfLineCombo.setEnabled(false);
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			// nothing to be done here
		}
	};
	
	SelectionListener btnSelectionListener = new SelectionListener() {

		public void widgetSelected(SelectionEvent e) {
			// Keeps whole-word and regex mode exclusive after any change to either check box.
			selectionanddisplayLB();
		}

		public void widgetDefaultSelected(SelectionEvent e) {

		}
	};

	/**
	 * Return OFCSView ViewReference.
	 * @return View reference.
	 */
	private OFCSView getOFEViewObject(){
	
		IWorkbench iW = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		// Looks in the first workbench window; getView(true) creates the OFCS view if it is not
		// yet created, and null is returned when it is not on the page.
		IWorkbenchPage pg = windows[0].getActivePage();
		if (pg != null) {
			IViewReference vr = pg.findViewReference("com.fenrenix.tde.ui.views.OFCSView");
			if (vr != null) {
				OFCSView cView = null;

				cView = (OFCSView) vr.getView(true);
				return cView;
			}
		}

		return null;
	}
	
	protected void selectionanddisplayLB(){
       regExpLb.setForeground(new Color(Display.getCurrent(), 0, 0, 0));
	   // Checking whole word unchecks and disables regex, and checking regex does the same to
	   // whole word; unchecking either enables the other again.
	   if (wholeWordBtn.getSelection()) {
	    
		regExpBtn.setSelection(false);
		regExpBtn.setEnabled(false);
		regExpLb.setText(Messages.getString("OS2200SearchUI.7"));
	  } else{
		regExpBtn.setEnabled(true);
		regExpLb.setText(Messages.getString("OS2200SearchUI.7"));		
		}
	  
	  if (regExpBtn.getSelection()) {
		
		wholeWordBtn.setSelection(false);
		wholeWordBtn.setEnabled(false);
		displayRegExpLb();
	
	  } else{
		wholeWordBtn.setEnabled(true);	
	    regExpLb.setText(Messages.getString("OS2200SearchUI.7"));
	  }
	}
	
	protected void displayRegExpLb(){
		
		if (regExpLb != null && regExpBtn.getSelection()) {
			
			regExpLb.setForeground(new Color(Display.getCurrent(), 0, 0, 0));
			regExpLb.setText("");
			String userInputPattern = inputCombo.getText();
			
			try { 
			    Pattern.compile(userInputPattern);
			} catch (PatternSyntaxException pse) {
				// Only the first line of the syntax error message is shown, in red; a valid
				// pattern leaves the label empty and black.
				regExpLb.setText(pse.getLocalizedMessage().split("\n")[0]);
				regExpLb.setForeground(new Color(Display.getCurrent(), 255, 0, 0));
			}
		}
	}
	
	/**
	 * @return : the isTDATESearch
	 */
	public boolean isTDATESearch() {
		return isTDATESearch;
	}

	/**
	 * @param isTDATESearch the isTDATESearch to set
	 */
	public void setTDATESearch(boolean isTDATESearch) {
		// On the TDATE path performAction takes the options through the getters below and the
		// pattern through getSearchedString, so all of these should be set before performAction is
		// called.
		this.isTDATESearch = isTDATESearch;
	}

	

	/**
	 * @return: the isCaseSensitive
	 */
	public Boolean getIsCaseSensitive() {
		return isCaseSensitive;
	}

	/**
	 * @param isCaseSensitive the isCaseSensitive to set
	 */
	public void setIsCaseSensitive(Boolean isCaseSensitive) {
		this.isCaseSensitive = isCaseSensitive;
	}

	/**
	 * @return: the isExpand
	 */
	public Boolean getIsExpand() {
		return isExpand;
	}

	/**
	 * @param isExpand the isExpand to set
	 */
	public void setIsExpand(Boolean isExpand) {
		this.isExpand = isExpand;
	}

	/**
	 * @return: the numberOfLine
	 */
	public int getNumberOfLine() {
		return numberOfLine;
	}

	/**
	 * @param numberOfLine the numberOfLine to set
	 */
	public void setNumberOfLine(int numberOfLine) {
		this.numberOfLine = numberOfLine;
	}

	/**
	 * @return: the isSelectedAllOpenEditor
	 */
	public boolean isSelectedAllOpenEditor() {
		return isSelectedAllOpenEditor;
	}

	/**
	 * @param isSelectedAllOpenEditor the isSelectedAllOpenEditor to set
	 */
	public void setSelectedAllOpenEditor(boolean isSelectedAllOpenEditor) {
		this.isSelectedAllOpenEditor = isSelectedAllOpenEditor;
	}

	/**
	 * @return: the isSelectedResource
	 */
	public Boolean getIsSelectedResource() {
		return isSelectedResource;
	}

	/**
	 * @param isSelectedResource the isSelectedResource to set
	 */
	public void setIsSelectedResource(Boolean isSelectedResource) {
		this.isSelectedResource = isSelectedResource;
	}

	/**
	 * @return: the searchedString
	 */
	public String getSearchedString() {
		return searchedString;
	}

	/**
	 * @param searchedString the searchedString to set
	 */
	public void setSearchedString(String searchedString) {
		// On the TDATE path this value reaches setSearchString, which keeps it unchanged because
		// regex mode is forced on.
		this.searchedString = searchedString;
	}
}
