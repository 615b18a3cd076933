/*
 * Collects a list of regular expressions, one per line, validates them as the user types, and on
 * OK joins the kept lines with "|" into one pattern for an OS2200SearchUI, together with case,
 * context-line and scope options. createDialogArea builds the widgets through createComponents,
 * which ends by restoring the last file path, text and options from the workbench preference
 * store. The listeners share propertyPath and initialContent: Load and Save keep initialContent
 * equal to the file's text, so txtChange can mark the path label with "*" and enable Save only
 * while the text differs. OK writes the state back with storePreference, and Clear writes it back
 * with resetPreference.
 */
package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.Resolution;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.actions.OS2200SearchAction;
import com.fenrenix.tde.ui.actions.OS2200SearchUI;
import com.fenrenix.tde.ui.actions.OS2200SearchView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * TDATESearchDialog lets the user enter, load and save regular expressions
 * (one per line) and starts an OS2200 search with them.
 */
public class TDATESearchDialog extends TrayDialog {
	private Combo            noOfLineCombo;
	private Button           caseSensitiveBtn;
	private Button           openEditorBtn;
	OS2200SearchView         eView            = null;
	private Button           noOfLineBtn;
	private Button           selectResourceBtn;
	private Text             listTxt;
	private Label            separator;
	private Label            pathLb;
	private Button           clearBtn;
	private Button           saveBtn;
	private Button           loadBtn;
	/**
	 * Path of the loaded or saved expression file; an empty string means no file, and txtChange,
	 * Clear and Load test its length to decide this.
	 */
	private String           propertyPath     = "";
	/**
	 * Text restored from the store when the dialog opens; on OK it becomes the trimmed text, or
	 * the OR-joined pattern for multi-line input.
	 */
	private String           searchedString   = "";
	/**
	 * Text last read from or written to propertyPath, set before the box text changes so that
	 * txtChange compares against it and sees a clean state.
	 */
	private String           initialContent;
	/**
	 * Balloon shown by setBallonTooltip; auto-hide is turned off when it is created.
	 */
	private static ToolTip   infoToolTip;
	/**
	 * NEWLINE splits input lines and exception messages, a trimmed line starting with "#" is
	 * dropped on OK, and "|" joins kept lines and is stripped from their ends.
	 */
	private final static String NEWLINE       = "\n";
	private final static String SINGLELINECOMMENT = "#";
	private final static String OROPERATOR = "|";
	/**
	 * Shows the first line of the last pattern error; okPressed runs a search only while this text
	 * is empty.
	 */
	private  Label errLable ;

	IPreferenceStore         store            = null;
	
	/**
	 * Default folder for the Load file dialog when no file path is known, built and created by
	 * PrivateUserPath.
	 */
	private static final String userHome = System.getProperty("user.home");
	private static final String _savedir ="/Local Settings/Application Data/Fenrenix/os2200/prop/";

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public TDATESearchDialog(Shell parentShell) {
		super(parentShell);
		// Adds RESIZE to the default shell style so the dialog can be resized.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite composite = (Composite) super.createDialogArea(parent);
		// The store must be fetched before createComponents, because lodeFromPreferenceStore reads
		// from it.
		store = PlatformUI.getPreferenceStore();
		composite.getShell().setText(Messages.getString("TDATESearchDialog.header"));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.fenrenix.tde.ui.TDATE$_Search");
		createComponents(composite);
		return composite;
	}

	protected void createComponents(Composite parent) {

		DialogDimension dialogDimension = new DialogDimension(new Resolution(1600.0, 900.0));
		// Four columns: Clear, Load, the filling path label and Save share one row, and every
		// other control spans all four.
		GridLayout layout = new GridLayout(4, false);
		parent.setLayout(layout);
		final GridData dataBtn = new GridData();
		dataBtn.widthHint = dialogDimension.getWidth(100);
		dataBtn.heightHint = dialogDimension.getHeight(25);
		dataBtn.horizontalSpan = 1;
		
		final GridData tmpLbGD = new GridData(GridData.FILL_HORIZONTAL);
		tmpLbGD.horizontalSpan = 4 ;
		
		final GridData g1 = new GridData(GridData.FILL_HORIZONTAL);
		g1.horizontalSpan = 1;

		final GridData g2 = new GridData();
		g2.horizontalSpan = 4;
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final IWorkbenchWindow fWindow = workbench.getActiveWorkbenchWindow();

		OS2200SearchAction SearchAction = new OS2200SearchAction();
		// The scope flags below are static fields of OS2200SearchAction and are read after this
		// call, so the radio buttons reflect what it set.
		SearchAction.initiateOS2200SearchDialog(fWindow, true);

		final OS2200SearchUI searchUI = new OS2200SearchUI();
		searchUI.setIsSelectedResource(OS2200SearchAction.isSelectedResourceEnable);
		searchUI.setSelectedAllOpenEditor(OS2200SearchAction.isAllOpenEditorEnable);

		listTxt = new Text(parent, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		final GridData dataList = new GridData(GridData.FILL_HORIZONTAL);
		dataList.heightHint = dialogDimension.getHeight(100);
		dataList.widthHint = dialogDimension.getWidth(400);
		dataList.horizontalSpan = 4;
		listTxt.setLayoutData(dataList);
		// The listener is added before errLable exists, so txtChange checks errLable for null;
		// later setText calls, including the restore, fire it.
		listTxt.addModifyListener(txtChange);
		
		errLable = new Label(parent, SWT.NONE);
		GridData dataleb = new GridData(GridData.FILL_HORIZONTAL);
		dataleb.horizontalSpan = 4;
		errLable.setLayoutData(dataleb);
		Device device = Display.getCurrent();
		// Error text is drawn in red.
		Color red = new Color (device, 255, 0, 0);
		errLable.setForeground(red);

		clearBtn = new Button(parent, SWT.NONE);
		clearBtn.setText(Messages.getString("TDATESearchDialog.Clear"));
		clearBtn.addSelectionListener(clearSelectionListener);
		clearBtn.setLayoutData(dataBtn);
		
		loadBtn = new Button(parent, SWT.NONE);
		loadBtn.setText(Messages.getString("TDATESearchDialog.Load"));
		loadBtn.setLayoutData(dataBtn);
		loadBtn.addSelectionListener(loadSelectionListener);
		
		pathLb = new Label(parent, SWT.NONE);
		pathLb.setLayoutData(g1);
		pathLb.setText("");
		
		saveBtn = new Button(parent, SWT.NONE);
		saveBtn.setText(Messages.getString("TDATESearchDialog.Save"));
		// Save starts disabled; only txtChange enables it, and only when a file path is set and
		// the text differs from initialContent.
		saveBtn.setEnabled(false);
		saveBtn.addSelectionListener(saveSelectionListener);
		saveBtn.setLayoutData(dataBtn);
		
		
		
		separator = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
		final GridData separatorGD = new GridData(GridData.FILL_HORIZONTAL);
		separatorGD.horizontalSpan = 4;
		separator.setLayoutData(separatorGD);

		caseSensitiveBtn = new Button(parent, SWT.CHECK);
		caseSensitiveBtn.setText(Messages.getString("OS2200SearchUI_21")); //$NON-NLS-1$
		caseSensitiveBtn.setLayoutData(g2);
		caseSensitiveBtn.setSelection(false);

		final Group expandResultGroup = new Group(parent, SWT.NONE);
		final GridLayout layout1 = new GridLayout(2, false);
		expandResultGroup.setLayout(layout1);
		expandResultGroup.setText(Messages.getString("OS2200SearchUI.10"));
		expandResultGroup.setLayoutData(tmpLbGD);

		noOfLineBtn = new Button(expandResultGroup, SWT.CHECK);
		noOfLineBtn.setText(Messages.getString("OS2200SearchUI.11"));
		noOfLineBtn.addSelectionListener(checkSelectionListener);
		noOfLineBtn.setSelection(true);

		noOfLineCombo = new Combo(expandResultGroup, SWT.BORDER | SWT.READ_ONLY);
		noOfLineCombo.add("1");
		noOfLineCombo.add("2");
		noOfLineCombo.add("3");

		// Index 1 selects "2" context lines by default; the combo is enabled only while the check
		// box is set.
		noOfLineCombo.select(1);
		if (!noOfLineBtn.getSelection()) {
			noOfLineCombo.setEnabled(false);
		} else {
			noOfLineCombo.setEnabled(true);
		}

		final Group scopeGroup = new Group(parent, SWT.MULTI);
		final GridLayout layout2 = new GridLayout(2, false);
		layout1.numColumns = 2;
		scopeGroup.setLayout(layout2);
		scopeGroup.setText(Messages.getString("OS2200SearchUI.12"));
		
		final GridData scopeGD = new GridData(GridData.FILL_HORIZONTAL);
		scopeGD.horizontalSpan = 4;
		scopeGroup.setLayoutData(scopeGD);

		
		selectResourceBtn = new Button(scopeGroup, SWT.RADIO);
		selectResourceBtn.setText(Messages.getString("OS2200SearchUI.13"));

		// Resource scope is checked and enabled only when the search UI reports it as available;
		// otherwise it is unchecked and disabled.
		if (searchUI.getIsSelectedResource()) {

			selectResourceBtn.setSelection(true);
			selectResourceBtn.setEnabled(true);
		} else {

			selectResourceBtn.setSelection(false);
			selectResourceBtn.setEnabled(false);
		}

		openEditorBtn = new Button(scopeGroup, SWT.RADIO);
		openEditorBtn.setText(Messages.getString("OS2200SearchUI.14"));
		// Open-editor scope is checked only when it is available and resource scope is not. For
		// example, with both flags true the resource radio is checked and the editor radio is
		// enabled but unchecked; with both false neither is checked, and OK passes false for both.
		if (searchUI.isSelectedAllOpenEditor()) {

			if (OS2200SearchAction.isSelectedResourceEnable) {

				openEditorBtn.setSelection(false);
			} else {

				openEditorBtn.setSelection(true);
			}
			openEditorBtn.setEnabled(true);
		} else {

			openEditorBtn.setSelection(false);
			openEditorBtn.setEnabled(false);
		}

		infoToolTip = new ToolTip(parent.getShell(), SWT.BALLOON | SWT.ICON_INFORMATION);
		infoToolTip.setText("");
		infoToolTip.setAutoHide(false);
		// Restoring runs last because it writes to listTxt, pathLb and the option widgets created
		// above.
		lodeFromPreferenceStore();
	}
	
	/**
	 * Restores the saved state. With a stored path it reads the file. If the file text equals the
	 * stored text, the box shows it under a clean label; otherwise the stored text is shown under
	 * a "*" label. A read failure is only logged. Without a path, any non-empty stored text is
	 * shown. Options are restored only if their keys exist, so the defaults from createComponents
	 * stay otherwise.
	 */
	private void lodeFromPreferenceStore(){
		propertyPath = store.getString("TDATEPropertyPath");
		searchedString = store.getString("searchedString");
		if(propertyPath!=null && propertyPath.length()>0){
			try {
				// initialContent is set before setText, so the ModifyEvent from setText compares
				// against the file text.
				initialContent = OS2200FileInterface.readFile(propertyPath);
				if(initialContent.equals(searchedString) || searchedString==null){
					listTxt.setText(initialContent);
					pathLb.setText(fileName(propertyPath));
					pathLb.setToolTipText(filepath(propertyPath));
				}
				else{
					listTxt.setText(searchedString);
					pathLb.setText(dirtyFileName(propertyPath));
					pathLb.setToolTipText(dirtyFilepath(propertyPath));		
					
				}
			} 
			catch (IOException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);			
			}
		}
		else if(searchedString!=null && searchedString.length()>0){
			listTxt.setText(searchedString);
		}
		
		 
		if (store.contains("TDATEIsCaseSensitive")) {
			caseSensitiveBtn.setSelection(store.getBoolean("TDATEIsCaseSensitive"));
			
		}
		if (store.contains("TDATEIsExpand")) {
			noOfLineBtn.setSelection(store.getBoolean("TDATEIsExpand"));
		}
		if (store.contains("TDATENumberOfLine")) {
			// The store holds the combo index, not the line count, as written by storePreference.
			noOfLineCombo.select(store.getInt("TDATENumberOfLine"));
		}
	}
	
	ModifyListener txtChange = new ModifyListener() {
	    public void modifyText(ModifyEvent event) {
	    
	      if(errLable !=null){
	    	  
	    	  errLable.setText("");
			  // The live check compiles the whole trimmed text as one pattern, newlines and "#"
			  // lines included, whereas okPressed checks the joined pattern.
			  String userInputPattern = listTxt.getText().trim();
		      try {
				  Pattern.compile(userInputPattern);
		  		
			  } catch (PatternSyntaxException exception) {
		
				 // A PatternSyntaxException message spans several lines (description, pattern,
				 // caret marker), so only the first line is shown.
				 String[] errMsg = exception.getLocalizedMessage().split(NEWLINE);
				 errLable.setText(errMsg[0]);
				 
			  }
	      }
	     
	      // Dirty tracking only applies with a file path. If the file holds "abc" and the box
	      // holds "abcd", the label reads "*name" and Save is enabled; typing back to "abc"
	      // restores "name" and disables Save.
	      if(!listTxt.getText().equals(initialContent) && propertyPath.length()>0){
	    	     saveBtn.setEnabled(true);
	    	     pathLb.setText(dirtyFileName(propertyPath));
		  		 pathLb.setToolTipText(dirtyFilepath(propertyPath));
		  		
	          }
	          else if(propertyPath.length()>0){
	        	  pathLb.setText(fileName(propertyPath));
		  		  pathLb.setToolTipText(filepath(propertyPath));
	    	      saveBtn.setEnabled(false);
	    	  }
	      }
	    };
	
	 SelectionListener clearSelectionListener = new SelectionListener() {
		    public void widgetSelected(SelectionEvent e) {
		    	
	    		// setText fires txtChange while the old path is still set, which can mark the
	    		// label dirty; the following lines then clear the path, label and Save button.
	    		listTxt.setText("");
	    		propertyPath = "";
	    		pathLb.setText("");
	    		pathLb.setToolTipText("");
	    		saveBtn.setEnabled(false);
	    		// Writes the empty path and text to the store, so the next dialog opens blank.
	    		resetPreference();
		    }
			
		    public void widgetDefaultSelected(SelectionEvent e) {
		    
		    }
		  };

	 SelectionListener saveSelectionListener = new SelectionListener() {
		    public void widgetSelected(SelectionEvent e) {
		    	
		    	// On success the label is marked clean, and initialContent takes the saved text so
		    	// that later edits are compared with it.
		    	if(saveRegularExpression()){
			    	
					 	saveBtn.setEnabled(false);
			    		pathLb.setText(fileName(propertyPath));
			    		pathLb.setToolTipText(filepath(propertyPath));
			    		initialContent =  listTxt.getText();
	
		    	}
		    }
			
		    public void widgetDefaultSelected(SelectionEvent e) {
		    
		    }
		  };		
		  
	SelectionListener loadSelectionListener = new SelectionListener() {
		    public void widgetSelected(SelectionEvent e) {
		    
		    	boolean isRequiredReload = false;
		    	
		    	// The file dialog opens at the current file's path, or at the default folder when
		    	// there is none.
		    	if(propertyPath!=null && propertyPath.length()>0){
		    		isRequiredReload = fileBrowse(propertyPath);
				}else{
					isRequiredReload = fileBrowse(PrivateUserPath());
				}
				if(isRequiredReload){
					// fileBrowse has just stored the chosen file in propertyPath, which is what is
					// read here.
					readAndLoadContent(propertyPath);
					pathLb.setText(fileName(propertyPath));
					pathLb.setToolTipText(filepath(propertyPath));
				}	
		    	
		    	}
		
			
		    public void widgetDefaultSelected(SelectionEvent e) {
		    
		    }
		  };	
	
	 SelectionListener checkSelectionListener = new SelectionListener() {
		    public void widgetSelected(SelectionEvent e) {
		    if(noOfLineBtn.getSelection()){
		    	noOfLineCombo.setEnabled(true);
		    }else{
		    	noOfLineCombo.setEnabled(false);
		    }
		    }
			
		    public void widgetDefaultSelected(SelectionEvent e) {
		    
		    }
		  };	    
	  
		/**
		 * Creates the file if it is missing, then FileWriter replaces its contents with the whole
		 * box text. An IOException is shown and logged and returns false; a failure on close is
		 * only logged as a warning and still returns true.
		 */
		private boolean  saveRegularExpression(){
			File dFile = new File(propertyPath);
			BufferedWriter bw=null;
			try 
			{	
				String content =listTxt.getText();
				if (!dFile.exists()) 
				{
					dFile.createNewFile();
				}
				FileWriter fw = new FileWriter(dFile.getAbsoluteFile());
				bw = new BufferedWriter(fw);
				bw.write(content);
			} 
			catch(IOException er) 		
			{
				MessageDialog.openError
				(Display.getDefault().getActiveShell(), Messages.getString("msg.error"),
						er.getLocalizedMessage());
				OS2200CorePlugin.logger.error(er.getMessage(),er);
				return false;
				
			}
			
			finally 
			{				
				if (bw != null) 
				{
					try 
					{
						bw.close();
					} 
					catch (IOException er) 
					{
						OS2200CorePlugin.logger.warn(er.getMessage(),er);
					}
				}
			}
			return true;
		}
		private String dirtyFileName(String path){
			File propertyFilePath = new File(path);
			// Prefixes "*" to the file name to mark unsaved edits, for example "re.txt" becomes
			// "*re.txt".
			return "*"+propertyFilePath.getName();
		}
		
		private String fileName(String path){
			File propertyFilePath = new File(path);
			return propertyFilePath.getName();
		}
	  
		private String dirtyFilepath(String path){
			File propertyFilePath = new File(path);
			String  dirtyfilepath = propertyFilePath.getParent()+File.separator+"*"+propertyFilePath.getName();
			return dirtyfilepath;
		}
		
	   
		private String filepath(String path){
			File propertyFilePath = new File(path);
			return propertyFilePath.getPath();
			
		}
	   
		private String readAndLoadContent(String path){
			try {
				// On a read error the box keeps its old text and initialContent its old value; the
				// error is shown and logged.
				initialContent = OS2200FileInterface.readFile(propertyPath);
				listTxt.setText(initialContent);
			} catch (IOException e) {
			
				MessageDialog.openError
				(Display.getDefault().getActiveShell(), Messages.getString("msg.error"),
						e.getLocalizedMessage());
				OS2200CorePlugin.logger.error(e.getMessage(),e);
			}
			
			return path;
			
		}
	  /**
		 * fileBrowse menthod is used to open properties file
		 * @return true if a file was chosen and stored as the property path
		 */
		private boolean fileBrowse(String pathToOpen)
		{
			try 
			{
				FileDialog fd = new FileDialog(PlatformUI.getWorkbench().getDisplay()
						.getActiveShell(),SWT.OPEN);
				fd.setText(Messages.getString("msg.browse"));
				fd.setFilterPath(pathToOpen);
				// open returns null when the user cancels, which leaves propertyPath unchanged and
				// returns false.
				String browsedPath=fd.open();
				if (browsedPath==null){
					return false;
				}else{
					propertyPath = browsedPath;
				}
				
				
			} 
			catch (Exception e) 
			{
				// Any exception from the dialog is shown and logged, and no reload happens.
				MessageDialog.openError
				(Display.getDefault().getActiveShell(), Messages.getString("msg.error"),
						e.getLocalizedMessage());
				OS2200CorePlugin.logger.error(e.getMessage(),e);
				return false;
			}
			return true;
		}
	@Override
	protected void okPressed() {
		searchedString = listTxt.getText().trim();		
		String[] errMsg;
		// A pending pattern error blocks the search and shows the regular-expression error balloon
		// instead.
		if(errLable !=null && (errLable.getText().isEmpty()  || errLable.getText().length()<=0) ){
		
		if(!(searchedString == null || searchedString.isEmpty() || searchedString.length()<=0))
		{	
				// Only multi-line text is rewritten; a single line is searched as typed, with any
				// "#" or "|" kept.
				if(searchedString.contains(NEWLINE)){
					String[] lines = searchedString.split(NEWLINE);
				
					StringBuffer strbuff =new StringBuffer();
					String tempStr = "";
					for(int i=0;i<lines.length;i++)
					{
						tempStr = lines[i].trim();
						// Blank lines and lines starting with "#" are dropped, and one leading and
						// one trailing "|" are stripped. For example, "foo|", "# note" and "|bar"
						// become "foo|bar".
						if( (!tempStr.startsWith(SINGLELINECOMMENT)  ) && ( tempStr.length()!=0))
						{	
							if(tempStr.startsWith(OROPERATOR)){
							
								tempStr = tempStr.substring(1 ,tempStr.length()).trim();
							}
							if(tempStr.endsWith(OROPERATOR)){
								tempStr = tempStr.substring(0 ,tempStr.length()-1).trim();
							}
							// join the kept lines with the OR operator
							if(strbuff.length()>0){
								
								strbuff.append(OROPERATOR);
							}
							strbuff.append(tempStr);
						}
					}
					searchedString = strbuff.toString();
					try {
						// The joined pattern is compiled again; on an error the message is shown
						// and the dialog stays open.
						Pattern.compile(searchedString);		    		
					} catch (PatternSyntaxException exception) {   
						 errMsg = exception.getLocalizedMessage().split(NEWLINE);										 
						 errLable.setText(errMsg[0]);
						return;
					}
					
				}
			OS2200SearchUI searchUI = new OS2200SearchUI();
			searchUI.setTDATESearch(true);
			searchUI.setIsCaseSensitive(caseSensitiveBtn.getSelection());
			searchUI.setIsExpand(noOfLineBtn.getSelection());
			// The read-only combo only offers "1", "2" and "3", so its text parses to the line
			// count.
			searchUI.setNumberOfLine(Integer.parseInt(noOfLineCombo.getText()));
			searchUI.setSearchedString(searchedString);
			searchUI.setIsSelectedResource(selectResourceBtn.getSelection());
			searchUI.setSelectedAllOpenEditor(openEditorBtn.getSelection());
			// Stores the raw box text rather than the joined pattern, so the next dialog shows the
			// lines and comments as typed.
			storePreference();
			// The dialog closes before performAction runs the search.
			super.okPressed();
			searchUI.performAction();
			
		}else{
			// Empty input after trimming shows a balloon and keeps the dialog open.
			setBallonTooltip(Messages.getString("OS2200SearchUI.15"));
		}
		}
		else 
		{
			setBallonTooltip(Messages.getString("OS2200Search_ERR_in_REG_EXP"));
		}
			
	}
	private void setBallonTooltip(String msg){
		infoToolTip.setMessage(msg);
		// Converts a point built from the text box's current selection range plus offsets of 200
		// and 100 to display coordinates.
		infoToolTip.setLocation(listTxt.toDisplay(listTxt.getSelection().x + 200, listTxt.getSelection().y + 100));
		infoToolTip.setVisible(true);
	}
	/**
	 * Used by Clear; writes only the path and text, leaving the option keys as they were.
	 */
	private void resetPreference(){
		store.setValue("TDATEPropertyPath", propertyPath);
		store.setValue("searchedString", listTxt.getText());
	
		
	}
/**
 * Called from OK; saves every option along with the path and raw text for lodeFromPreferenceStore
 * to restore.
 */
private void storePreference(){
		
		store.setValue("TDATEIsCaseSensitive", caseSensitiveBtn.getSelection());
		store.setValue("TDATEIsExpand", noOfLineBtn.getSelection());
		store.setValue("TDATENumberOfLine", noOfLineCombo.getSelectionIndex());
		store.setValue("TDATEIsSelectedResource", selectResourceBtn.getSelection());
		store.setValue("TDATEIsSelectedAllOpenEditor", openEditorBtn.getSelection());
		store.setValue("TDATEPropertyPath", propertyPath);
		store.setValue("searchedString", listTxt.getText());
		
		
}
	private String PrivateUserPath() {
		String propDir = "";
		try{
		// Appends the fixed subfolder to the user's home and creates any missing folders; on an
		// exception it shows the error and returns the path built so far.
		propDir = userHome + _savedir;
		new File(propDir).mkdirs();
		
		}
		catch(Exception e){
			MessageDialog.openError
			(Display.getDefault().getActiveShell(), Messages.getString("msg.error"),
					e.getLocalizedMessage());
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);
		}
		return propDir;
	}

	@Override
	protected Control createButtonBar(final Composite parent) {

		final Control ctrl = super.createButtonBar(parent);
		// Buttons 0 and 1 are the OK and Cancel buttons that TrayDialog creates; they are
		// relabelled Search and Cancel.
		this.getButton(0).setText(Messages.getString("TDATESearchDialog.Search"));
		this.getButton(1).setText(Messages.getString("TDATESearchDialog.Cancel"));
		return ctrl;
	}

}
