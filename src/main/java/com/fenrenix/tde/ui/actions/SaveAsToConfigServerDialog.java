/*
 * Modal dialog that writes the active text editor's document to a file on a remote host share
 * reached by UNC path, then reopens the written copy. The user picks a connection, a share kind
 * (an OS2200 share, optionally with an STD# or SHARED# prefix, or a work-file share) and a name.
 * Enter, double-click and OK all go through saveSingleFile, which connects and calls
 * fileSaveAction. That method asks the shared SFCSFileValidations object to validate or browse. A
 * reported save path leads to performSave and openFile; anything else leads to updateList, which
 * shows the returned listing. Icons, tool tip and parent shell are static and shared.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.open.file.OpenFileinEditor;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.DocumentProviderUtil;
import com.fenrenix.os2200.util.FileInfo;
import com.fenrenix.os2200.util.Resolution;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.readonly.editors.ReadOnlyASMEditor;
import com.fenrenix.readonly.editors.ReadOnlyCEditor;
import com.fenrenix.readonly.editors.ReadOnlyCobolEditor;
import com.fenrenix.readonly.editors.ReadOnlyFortranEditor;
import com.fenrenix.readonly.editors.ReadOnlyJavaEditor;
import com.fenrenix.readonly.editors.ReadOnlyPLUSEditor;
import com.fenrenix.readonly.editors.ReadOnlyUDTEditor;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200FileInterface.Type;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.OS2200ProjectUpdate.Share;
import com.fenrenix.tde.core.characterset.OS2200CharSetPlugin;
import com.fenrenix.tde.core.utils.PreferenceStoreHelper;
import com.fenrenix.tde.ui.UiPlugin;
import com.fenrenix.tde.ui.utils.OFCSFileValidations;
import com.fenrenix.tde.ui.utils.OFCSFileValidations.Position;
import com.fenrenix.tde.ui.utils.OFCSFileValidations.Status;
import com.fenrenix.tde.ui.utils.SFCSFileValidations;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.internal.resources.ResourceException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

public class SaveAsToConfigServerDialog extends TrayDialog {
	
	private Combo hostSelect;

	private Text shareNameTxt;

	private Button stdBtn;

	private Button sharedBtn;

	
	private Button os2200ShareBtn;


	private Button wrkFileShareBtn;
	
private	Combo fileNameTxt;

	private TableViewer list;

	private CLabel statusLabel;

	private Button refreshBtn;
	
	/**
	 * Shared by all instances; setBallonTooltip sets its text and position, and the static
	 * shellListener hides it on the next mouse or key press.
	 */
	private static ToolTip errToolTip;

	private ImageDescriptor fileIcon;

	private ImageDescriptor qualIcon;

	private ImageDescriptor eltIcon;

	private ImageDescriptor upIcon;
	
	private ImageDescriptor refreshIcon;
	
	private ImageDescriptor clearCacheIcon;

	/**
	 * Input given to the table whenever the listing must be cleared, so the content provider
	 * receives a zero-length array rather than null.
	 */
	private String[] emptyList = new String[0];

	/**
	 * 1 selects the OS2200 share and 2 the work-file share; getFileEditorInput, the label
	 * provider, openListItem, isConnected and every validator call branch on it.
	 */
	public int shareState = 1; // Indicates OS2200 Share = 1 Work File Share = 2

	/**
	 * Prefix sent with each validation: empty, "std#" or "shared#". It is set by the STD/SHARED
	 * radio listeners, by setHostSelection and from the opened file's path in
	 * initializeComponents.
	 */
	private String mfd = "";

	/**
	 * One 64 KiB copy buffer shared by every call of transferStreams, which locks on it so two
	 * copies never interleave their bytes in it.
	 */
	private static final byte[] buffer = new byte[65536];
	
	private Button clearCache;
	
	private Button createNewWrkFileBtn;

	// used for caching the images for icon
	private static Image fileImage = null;

	private static Image qualImage = null;

	private static Image eltImage = null;

	private static Image upImage = null;
	
	private static Image refreshImage = null;
	
	private static Image clearCacheImage = null;

	// number of dialog instances that may still use the shared images
	private static final AtomicInteger liveDialogs = new AtomicInteger();
	
	/**
	 * Shell of the most recently built dialog area; static so the static shellListener can remove
	 * its filters from that shell's display.
	 */
	private static Shell parentShell;
	
	/**
	 * Key in the OFCSView dialog-settings section under which the save history, at most ten names,
	 * is stored by saveToFileList.
	 */
	private static final String STORE_FILE_SAVED = "Files Saved";
	
	private static final String HASH = "#";
	
	private static final String STD_SHARE =	 "STD#";

	private static final String SHARED_SHARE = "SHARED#";

	public static final String SPACE = " ";

	/**
	 * Java source for two backslash characters, the start of a UNC path; getMFD and performSave
	 * test for it with startsWith.
	 */
	private static final String SLASH = "\\\\";

	/**
	 * Key in the SaveAsConfigureServerFileDialog settings section whose array, when present,
	 * replaces the history loaded into the name combo.
	 */
	private final String FULLPATH = "File Path";
	
	/**
	 * Status codes compared against OS2200CreateFileDialog.getWorkFileStatus(); only
	 * FILE_CREATION_OK leads to any action.
	 */
	public static final int FILE_CREATION_OK=0;
	
	public static final int FILE_EXIST=-1;
	
	public static final int CONNECTION_ERROR=-2;

	public static final String OFCSViewID = "com.fenrenix.tde.ui.views.OFCSView";

	public static final String HMViewID = "com.fenrenix.tde.core.views.HostManagerView";

	/**
	 * Validator object holding the browse state (structure status, parent string, index, listings,
	 * save path and flags) that every listener and updateList read.
	 */
	static SFCSFileValidations fileValidation = null;
	
	/**
	 * Connection name last applied by setHostSelection; a name different from this is what
	 * triggers resetting the share, the MFD radios and the listing.
	 */
	private String previousConn = "";

	private final static String fileIconPath = "/icons/file_icon.gif";

	private final static String qualIconPath = "/icons/qual_icon.gif";

	private final static String elementIconPath = "/icons/element_icon.gif";

	private final static String upIconPath = "/icons/Move-up-folder.png";
	
	private final static String refreshIconPath = "/icons/Refresh.png";
	
	private final static String clearCacheIconPath = "/icons/clear-cache-1.png";
	

	private static final String OS2200 = "OS2200";

	/**
	 * Regular expression for a literal dot, used with replaceAll to turn element names such as A.B
	 * into A/B.
	 */
	private static final String REG_DOT = "\\.";

	public static final String FRW_SLASH = "/";

	private static final String STAR = "*";

	public static final String DOT = ".";

	private static final String BACK_SLASH = "\\";

	private static final String ELT = "ELT";
	
	private static final String HYPEN = "-";
	
	private static final String OFCSVIEW = "OFCSView";

	
	
	/**
	 * Encoding of the file in the active editor, captured in setInitialValuesForSave; while null,
	 * performSave writes with the workspace encoding and the reopened input gets the "<NONE>"
	 * conversion.
	 */
	private String fileEncoding=null;
	/**
	 * @wbp.parser.constructor
	 */
	public SaveAsToConfigServerDialog(Shell shell) {
		super(shell);
		// Counts this instance so that finalize disposes the static images only when the count
		// returns to zero.
		liveDialogs.incrementAndGet();
		setShellStyle(SWT.DIALOG_TRIM|SWT.RESIZE|SWT.APPLICATION_MODAL);


		fileIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault()
				.getBundle().getEntry(fileIconPath));

		qualIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault()
				.getBundle().getEntry(qualIconPath));

		eltIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault()
				.getBundle().getEntry(elementIconPath));

		upIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault()
				.getBundle().getEntry(upIconPath));
		
		refreshIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault()
				.getBundle().getEntry(refreshIconPath));
		
		clearCacheIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault()
				.getBundle().getEntry(clearCacheIconPath));
	
		// These images are held in static fields shared by all instances and are not owned by any
		// widget, so they have to be disposed explicitly in finalize.
		fileImage = fileIcon.createImage();
		qualImage = qualIcon.createImage();
		eltImage = eltIcon.createImage();
		upImage = upIcon.createImage();
		refreshImage = refreshIcon.createImage();
		clearCacheImage = clearCacheIcon.createImage();
		
	
		setShellStyle(SWT.DIALOG_TRIM|SWT.RESIZE|SWT.APPLICATION_MODAL);

		fileValidation = SFCSFileValidations.getSFCSFileValidationsInstance();
	}

	@Override
	public void finalize() {
		try {
			// Only the call that brings the count to zero disposes the shared images; the icon
			// descriptors below are per instance and are simply dropped.
			if (liveDialogs.decrementAndGet() == 0) {
			if (fileImage != null) {
				fileImage.dispose();
				fileImage = null;
			}

			if (qualImage != null) {
				qualImage.dispose();
				qualImage = null;
			}

			if (eltImage != null) {
				eltImage.dispose();
				eltImage = null;
			}

			if (upImage != null) {
				upImage.dispose();
				upImage = null;
			}

			if (refreshImage != null){
				refreshImage.dispose();
			    refreshImage = null;
			}
			
			if (clearCacheImage != null){
				clearCacheImage.dispose();
				clearCacheImage = null;
			    
			}
			}
			
			if (fileIcon != null) {
				fileIcon = null;
			}

			if (qualIcon != null) {
				qualIcon = null;
			}

			if (eltIcon != null) {
				eltIcon = null;
			}

			if (upIcon != null) {
				upIcon = null;
			}
			
			if (refreshIcon != null) {
				refreshIcon = null;
			}
			
			if (clearCacheIcon != null) {
				clearCacheIcon = null;
			}
			
			super.finalize();
		}
		
	
		
		catch (Throwable e) {
			
			// A failure anywhere in the finalizer, including super.finalize, is logged here
			// instead of being thrown.
			OS2200CorePlugin.logger.warn(e.getMessage(),e);
			}
	}

	@Override
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);
		// Relabels the OK button with the Go text padded by a space on each side; it must run
		// after super.createContents, which is where createButtonsForButtonBar creates that
		// button.
		getButton(Dialog.OK).setText(
				" " + Messages.getString("OFCSView.go") + " ");
		
		return control;
	}

	
	@Override
	protected Control createDialogArea(Composite parent) {

		// Stored statically for shellListener, setBallonTooltip, close and the overwrite question
		// in fileSaveAction.
		parentShell = parent.getShell();
		// Set the title of the Dialog
		parentShell.setText(Messages.getString("SFCSDialog.1"));
		// Display-wide filters: the first mouse or key press anywhere in the application hides the
		// error tool tip, after which the listener removes itself.
		parentShell.getDisplay().addFilter(SWT.MouseDown, shellListener);
		parentShell.getDisplay().addFilter(SWT.KeyDown, shellListener);
		
		// Widths and heights below are passed through this object, built from a 1600 by 900
		// Resolution, instead of being used as raw pixel values.
		DialogDimension dialogDimension = new DialogDimension(new Resolution(
				1600.0, 900.0));
		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(parent,
						"com.fenrenix.tde.ui.Save_As_To_Configured_Server");

		Composite saveFileComp = new Composite(parent, SWT.NONE);
		saveFileComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout pathGrid = new GridLayout(2, false);
		pathGrid.horizontalSpacing= 5;
		pathGrid.marginWidth = dialogDimension.getWidth(5);
		pathGrid.marginHeight = dialogDimension.getHeight(5);
		saveFileComp.setLayout(pathGrid);
		
		// Select Connection
		Composite hostGroup = new Composite(saveFileComp, SWT.NONE);
		GridLayout hostGrpGrid = new GridLayout(3, false);
		hostGroup.setLayout(hostGrpGrid);
		GridData hostGrpData = new GridData();
		hostGrpData.horizontalSpan = 2;
		hostGroup.setLayoutData(hostGrpData);
		Label hostLabel = new Label(hostGroup, SWT.NONE);
		hostLabel.setText(Messages.getString("OFCSView.connection"));
		GridData hostLabelData = new GridData(); 
		hostLabelData.horizontalIndent = 5;
		hostLabel.setLayoutData(hostLabelData);
		hostSelect = new Combo(hostGroup, SWT.READ_ONLY|SWT.BORDER);
		GridData hostSelectData = new GridData();
		hostSelectData.widthHint = dialogDimension.getWidth(195);
		hostSelect.setLayoutData(hostSelectData);
		// Each combo item is a connection name and the LoginAccount is stored as widget data under
		// that same name; every later lookup uses getData(getText()).
		LoginAccount[] las = LoginAccount.getLoginAccounts();
		if (las != null) {
			for (LoginAccount h : las) {
				hostSelect.add(h.getName());
				hostSelect.setData(h.getName(), h);
			}
		}
		
		hostSelect.addKeyListener(hostKeyListener);
		hostSelect.addMouseListener(hostMouseListener);
		hostSelect.addSelectionListener(hostSelectionListener);
		// Disabled until a connection is chosen; setHostSelection and initializeComponents switch
		// it on and off.
		clearCache = new Button(hostGroup, SWT.NONE);
		clearCache.setImage(clearCacheImage);
		clearCache.setEnabled(false);
		clearCache.addSelectionListener(clearCacheListener);
		clearCache.addKeyListener(enterKeyListener);
		clearCache.setToolTipText(Messages.getString("OFCSView.clearCache"));
		
	
		GridData shareGrData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		shareGrData.horizontalSpan = 2;

	
		// Select OS2200 Share
		Group shareGroup = new Group(saveFileComp, SWT.SHADOW_IN);
		shareGroup.setText(Messages.getString("OFCSView.share"));
		shareGroup.setLayoutData(shareGrData);
		GridLayout shareGrGrid = new GridLayout(3, false);
		shareGrGrid.horizontalSpacing = 10;
		shareGrGrid.verticalSpacing = 10;
		shareGrGrid.marginWidth = dialogDimension.getWidth(10);
		shareGrGrid.marginHeight = dialogDimension.getHeight(5);
		shareGroup.setLayout(shareGrGrid);
		Composite shareComp = new Composite(shareGroup, SWT.NONE);
		GridData shareCompData = new GridData();
		shareCompData.horizontalSpan = 3;
		shareComp.setLayoutData(shareCompData);
		shareComp.setLayout(new GridLayout(2, false));
		os2200ShareBtn = new Button(shareComp, SWT.RADIO);
		os2200ShareBtn.setText(Messages.getString("msg.share.name"));
		os2200ShareBtn.addSelectionListener(os2200ShareSelListener);
		os2200ShareBtn.addKeyListener(enterKeyListener);
		// The OS2200 share radio starts selected, matching the initial shareState of 1.
		os2200ShareBtn.setSelection(true);
		 
	
		wrkFileShareBtn = new Button(shareComp, SWT.RADIO);
		wrkFileShareBtn.setText(Messages.getString("OFCSView.wrkFileShr"));
		wrkFileShareBtn.addSelectionListener(wrkFileShareSelListener);
		wrkFileShareBtn.addKeyListener(enterKeyListener);
		wrkFileShareBtn.setSelection(false);
		shareNameTxt = new Text(shareGroup, SWT.BORDER);
		GridData shareNameTxtData = new GridData();
		shareNameTxtData.horizontalSpan = 3;
		shareNameTxtData.widthHint = dialogDimension.getWidth(258);
		shareNameTxt.setLayoutData(shareNameTxtData);
		shareNameTxt.setText(OS2200);
		// With the uppercase preference on, typed or pasted text is converted before it reaches
		// the field; the preference is read only once, here.
		if (PreferenceStoreHelper.elementInUpperCase()) {
			shareNameTxt.addVerifyListener(shareNameVerifyListener);
		}
		shareNameTxt.addKeyListener(enterKeyListener);
		
		
		//Create New WorkFile
		GridData fileGrData = new GridData(GridData.FILL_HORIZONTAL);

		fileGrData.horizontalSpan = 2;
		Group fileGroup = new Group(saveFileComp, SWT.NONE);
		fileGroup.setText(Messages.getString("OFCSView.file"));
		fileGroup.setLayoutData(fileGrData);
		GridLayout fileGrGrid = new GridLayout(2, false);
		fileGrGrid.horizontalSpacing = 10;
		fileGrGrid.verticalSpacing = 10;
		fileGrGrid.marginWidth = dialogDimension.getWidth(10);
		fileGrGrid.marginHeight = dialogDimension.getHeight(5);
		fileGroup.setLayout(fileGrGrid);
		
		//Make this Button enable only when OS2200-Share is true
		GridData mhfsCompData = new GridData();
		mhfsCompData.horizontalSpan = 2;
		
		
		// Opens the work-file creation dialog; setos2200Share enables this button and
		// setwrkFileShare disables it.
		createNewWrkFileBtn = new Button(fileGroup, SWT.NONE);
		createNewWrkFileBtn.setText(Messages.getString("SaveAsToConfigServerDialog_0")); //$NON-NLS-1$
		createNewWrkFileBtn.addSelectionListener(createNewWrkListener);
		createNewWrkFileBtn.setLayoutData(mhfsCompData);
		createNewWrkFileBtn.setToolTipText(Messages.getString("SaveAsToConfigServerDialog_1")); //$NON-NLS-1$
		
		Composite mhfsComp = new Composite(fileGroup, SWT.NONE);
		mhfsComp.setLayoutData(mhfsCompData);
		mhfsComp.setLayout(new RowLayout());
		// STD and SHARED stay disabled until a connection whose first protocol has Property.MHFS
		// set to "true" is chosen.
		stdBtn = new Button(mhfsComp, SWT.RADIO);
		stdBtn.setText(Messages.getString("OFCSView.std"));
		stdBtn.setEnabled(false);
		stdBtn.addSelectionListener(stdBtnSelListener);
		stdBtn.addKeyListener(enterKeyListener);
		sharedBtn = new Button(mhfsComp, SWT.RADIO);
		sharedBtn.setText(Messages.getString("msg.Shared"));
		sharedBtn.setEnabled(false);
		sharedBtn.addSelectionListener(shareBtnSelListener);
		sharedBtn.addKeyListener(enterKeyListener);
		// Editable combo whose drop-down holds the save history from the OFCSView section;
		// setInitialValuesForSave may replace these items.
		fileNameTxt = new Combo(fileGroup, SWT.BORDER);
		IDialogSettings workbenchSettings = UiPlugin.getDefault()
				.getDialogSettings();
		IDialogSettings ofcsSection = null;
		ofcsSection = workbenchSettings.getSection(OFCSVIEW);
		if (ofcsSection != null && ofcsSection.getArray(STORE_FILE_SAVED) != null) {
			fileNameTxt.setItems(ofcsSection.getArray(STORE_FILE_SAVED));
		}
		GridData fileNameTxtData = new GridData();
		fileNameTxtData.widthHint = dialogDimension.getWidth(250);
		fileNameTxt.setLayoutData(fileNameTxtData);
		if (PreferenceStoreHelper.elementInUpperCase()) {
			fileNameTxt.addVerifyListener(fileNameVerifyListener);
		}
		fileNameTxt.addKeyListener(enterKeyListener);

		GridData statusLabelData1 = new GridData(GridData.FILL_HORIZONTAL);
		statusLabelData1.horizontalSpan = 2;
		statusLabelData1.horizontalAlignment = SWT.BEGINNING;
		// Check box whose state is passed as the last argument of validateInput and
		// performUpOperation.
		refreshBtn = new Button(fileGroup, SWT.CHECK);
		refreshBtn.setToolTipText(Messages.getString("msg.refresh"));
		refreshBtn.setImage(refreshImage);
		Label note = new Label(fileGroup, SWT.NONE);
		note.setText(Messages.getString("SFCSDialog.2"));
		note.setLayoutData(statusLabelData1);

		statusLabel = new CLabel(saveFileComp, SWT.NONE);
		GridData statusLabelData = new GridData();
		statusLabelData.horizontalSpan = 2;
		statusLabelData.widthHint = dialogDimension.getWidth(280);
		statusLabelData.horizontalAlignment = SWT.BEGINNING;
		statusLabel.setLayoutData(statusLabelData);
		statusLabel.setText("");

		Composite tableComp = new Composite(saveFileComp, SWT.NONE);
		GridData tableCompData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableCompData.horizontalSpan = 2;
		tableCompData.verticalAlignment = SWT.FILL;
		tableCompData.grabExcessVerticalSpace = true;
		tableCompData.minimumHeight = dialogDimension.getHeight(320);
		tableComp.setLayoutData(tableCompData);

		// Single-column table filled with string arrays; labelprovider picks icon and shown text
		// from the validator's current structure status rather than from each item.
		list = new TableViewer(tableComp, SWT.V_SCROLL | SWT.RESIZE
				| SWT.FULL_SELECTION);
		list.setContentProvider(new OFCSListContentProvider());
		list.getTable().setLinesVisible(false);
		list.getTable().addMouseListener(listMouseListener);
		list.getTable().addKeyListener(listKeyListener);
		TableColumn column = new TableColumn(list.getTable(), 0);
		column.setResizable(true);
		TableViewerColumn singleColumn = new TableViewerColumn(list, column);
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		tableColumnLayout.setColumnData(column, new ColumnWeightData(100));
		tableComp.setLayout(tableColumnLayout);
		singleColumn.setLabelProvider(labelprovider);
		// The balloon has auto-hide off and stays visible until shellListener hides it.
		errToolTip = new ToolTip(parent.getShell(), SWT.BALLOON | SWT.ICON_INFORMATION);
		errToolTip.setText("");
		errToolTip.setAutoHide(false);
		// Must come last: it selects connection and share and fills the name, so all radios,
		// combos and the table must already exist.
		setInitialValuesForSave();
		
		// Returns the parent composite itself; the dialog content is the saveFileComp added to it
		// above.
		return parent;
	}
	

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Neither button is made the default, so Enter in the fields is handled by
		// enterKeyListener rather than by pressing OK.
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, false);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);

	}

	/*
	 * (non-Javadoc) Method declared on Dialog.
	 */
	@Override
	protected void okPressed() {
		// Validate and saveFile Contents
		saveSingleFile(fileNameTxt.getText().trim(), false);

	}

	/**
	 * Set Default settings in Save As Configured Server file dialog
	 */
	private void setInitialValuesForSave() {

		// A stored File Path array replaces the whole item list that createDialogArea loaded from
		// the OFCSView section.
		IDialogSettings workbenchSettings = UiPlugin.getDefault().getDialogSettings();
		IDialogSettings dataDicSection = null;
		dataDicSection = workbenchSettings.getSection("SaveAsConfigureServerFileDialog");
		
		if (dataDicSection != null && dataDicSection.getArray(FULLPATH)!= null) {
			fileNameTxt.setItems(dataDicSection.getArray(FULLPATH));
			
		}
		String priviousHost = null;
		String filePath = "";
		OS2200ProjectUpdate.Share share = null;
		String shareName = "";
		String fileMFD = null;
		
		// With no active editor, initializeComponents is never called and all fields keep the
		// defaults set in createDialogArea.
		IEditorPart iep = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage()
					.getActiveEditor();
		
		if(iep != null){
			if (iep.getEditorInput() instanceof OS2200FileEditorInput){
	
				// If the file Opened is from Share
				if (((OS2200FileEditorInput) iep.getEditorInput()).isOS2200File()) {
					priviousHost = ((OS2200FileEditorInput) iep.getEditorInput())
							.getHostAcc().getHostAccount().getConnectionName();
					share = ((OS2200FileEditorInput) iep.getEditorInput())
							.getFileShare();
					shareName = ((OS2200FileEditorInput) iep.getEditorInput())
							.getShareName();
					filePath = TDECoreUtilities.getCIFSPathFromFilePath(
							((OS2200FileEditorInput) iep.getEditorInput()).getPath()
							.toOSString());
					fileMFD = getMFD(filePath);
					this.fileEncoding =  ((OS2200FileEditorInput) iep.getEditorInput()).getEncoding();
				} else {
					filePath = iep.getEditorInput().getName();
				}
					
			
			}else if (iep.getEditorInput() instanceof IFileEditorInput){	
				try {
					// Workspace file: the connection comes from the project's hostID property, the
					// remote path from the file's recorded FileInfo, and the share name from
					// OS2200Share or ProjectShare depending on the project's share state.
					IFile file = ((IFileEditorInput)iep.getEditorInput()).getFile();
					
					Properties props = OS2200ProjectUpdate.getProperties(file.getProject());
					String loginName = props.getProperty("hostID");
					LoginAccount loginAccount = LoginAccount.getLoginAccount(loginName);
					if(loginAccount != null) {
						HostAccount hostAccount = loginAccount.getHostAccount();
						priviousHost = hostAccount.getConnectionName();
					}
					
					FileInfo fileInfo = TDECoreUtilities.getInstance().getFileInfo(file.getLocation().toOSString());
					if(fileInfo != null){
						filePath = fileInfo.getRemoteFile();
					}
					fileMFD = getMFD(filePath);
					this.fileEncoding = file.getCharset(true);
					share = OS2200ProjectUpdate.getShareState(props);	
					switch (share) {
					case stdShare:
					case cstShare:
						shareName = props.getProperty("OS2200Share");
						break;
					case nShare:
						shareName = props.getProperty("ProjectShare");
						break;
					default:
						break;
					}
			
			}catch(Exception e){
				OS2200CorePlugin.logger.error(e);
			}
			
		}else{
			// Other editor inputs contribute only their name, which becomes the default text of
			// the file name field.
			filePath = iep.getEditorInput().getName();
			}
			
			initializeComponents(priviousHost, share, shareName, fileMFD,
					filePath);
		}

	}

	/**
	 * This method extracts the MFD(Master File Directory) from the file path
	 */
private static String getMFD(String filePath)
{

		String MFD = "";
	    
	    // Only UNC paths that Path splits into exactly five segments yield a prefix, taken from
	    // segment 2 up to and including its first '#'. Example: segments h, s, STD#Q, F, E give
	    // "STD#"; a segment 2 without '#' gives "", and any other shape gives null. Callers treat
	    // null and "" alike.
	    if(filePath != null && filePath.startsWith(SLASH)){
			
			org.eclipse.core.runtime.Path p = new org.eclipse.core.runtime.Path(filePath);
			if(p.segmentCount() == 5){
			String qual = p.segment(2);
			if(qual.contains(HASH)){
				MFD = qual.substring(0,qual.indexOf(HASH)+1);
			}
			return MFD;
			}
	   return null;
		}
		return null;		
	
}

	/**
	 * Initializes the values in Save As Configured Server file dialog
	 * 
	 * @param previousHost
	 * @param share
	 * @param shareName
	 * @param fileMFD
	 * @param filePath
	 */
	private void initializeComponents(String previousHost,
			Share share, String shareName, String fileMFD,
			String filePath) {

		// The opened file's host is used only if it is still one of the combo's connections;
		// otherwise only the file name field is filled.
		if (previousHost != null && hostSelect.indexOf(previousHost) >= 0) {
			hostSelect.select(hostSelect.indexOf(previousHost));
			// setHostSelection resets the share to OS2200 and the prefix to std# or empty; the
			// switch below then overrides that with the opened file's share kind.
			setHostSelection();
			previousConn=hostSelect.getText();
			clearCache.setEnabled(true);
			String filetext = "";
		
			switch (share) {
			case stdShare:
			case cstShare:
				os2200ShareBtn.setSelection(true);
				// getPathForsaveAs with 0 gives the name-field text for both share kinds; the
				// default case leaves filetext empty.
				filetext = OS2200FileInterface.getPathForsaveAs(filePath,0);
				setos2200Share();
				shareNameTxt.setText("OS2200");
				break;
			case nShare:
				wrkFileShareBtn.setSelection(true);
				filetext = OS2200FileInterface.getPathForsaveAs(filePath,0);
				setwrkFileShare();
				break;
			default:
				os2200ShareBtn.setSelection(true);
				setos2200Share();
				break;
			}

			
			// The file's own share name, uppercased, overrides the share text set in the switch.
			if (shareName != null) {
				shareNameTxt.setText(shareName.toUpperCase());
			}
			LoginAccount acc = LoginAccount.getLoginAccount(previousHost);
			
			// On hosts with Property.MHFS "true" the radios and mfd follow the file's prefix,
			// compared ignoring case; an empty or null prefix keeps what setHostSelection chose.
			if (acc.getProtocols()[0].getProperty("Property.MHFS")
					.equals("true")) {
				if (fileMFD != null && !fileMFD.isEmpty()) {
					stdBtn.setEnabled(true);
					sharedBtn.setEnabled(true);

					if (fileMFD.equalsIgnoreCase("std#")) {
						stdBtn.setSelection(true);
						sharedBtn.setSelection(false);
						mfd = "std#";
					} else if (fileMFD
							.equalsIgnoreCase("shared#")) {
						sharedBtn.setSelection(true);
						stdBtn.setSelection(false);
						mfd = "shared#";
					}
			}

		}
			if (filePath != null) {
				fileNameTxt.setText(filetext);
			}

		}else{
			// Without a usable host, the raw path or editor name is offered as the file name and
			// Clear Cache stays disabled.
			if(!filePath.isEmpty()){
			fileNameTxt.setText(filePath);
			}
			clearCache.setEnabled(false);
			
		}
	}
	 /**
	 * set OS2200 Share Selection
	 */
	private void setos2200Share() {
		// Callers that want the default name set it back to OS2200 after this call.
		shareNameTxt.setText("");
		// Clear Status Label ,list,file name if switch between share state is
		// performed.
		if (shareState != 1) {
			clearList();
			fileNameTxt.setText("");

		}
		shareState = 1; // OS2200 Share Selected
		wrkFileShareBtn.setSelection(false);
		if (!hostSelect.getText().isEmpty()) {
			LoginAccount acc = LoginAccount.getLoginAccount(hostSelect
					.getText());
			// On MHFS hosts STD and SHARED become available with STD preselected; the Create
			// button is enabled whenever a connection is chosen.
			if (acc.getProtocols()[0].getProperty("Property.MHFS")
					.equals("true")) {
				stdBtn.setEnabled(true);
				sharedBtn.setEnabled(true);
				stdBtn.setSelection(true);
			}
			
			createNewWrkFileBtn.setEnabled(true);
		}
	}

	/**
	 * set WorkFileShare share Selection
	 */
	private void setwrkFileShare() {
		shareNameTxt.setText("");
		// Clear Status Label ,list if switch between share state is
		// performed.
		if (shareState != 2) {
			fileNameTxt.setText("");
			clearList();
		}
		shareState = 2; // set the state to
						// wrk file share
		os2200ShareBtn.setSelection(false);
		// A work-file share uses no STD/SHARED prefix and cannot create work files, so those
		// controls are disabled and cleared.
		stdBtn.setEnabled(false);
		sharedBtn.setEnabled(false);
		stdBtn.setSelection(false);
		sharedBtn.setSelection(false);
		createNewWrkFileBtn.setEnabled(false);
	}
	/**
	 * Removes the file contents from the list
	 */
	private void clearList() {
		// Status text and table input are cleared together so the label never describes a listing
		// that is gone.
		statusLabel.setText("");
		list.setInput(emptyList);

	}
	MouseListener listMouseListener = new MouseListener() {

		public void mouseUp(MouseEvent e) {
		}

		public void mouseDown(MouseEvent e) {
		}

		public void mouseDoubleClick(MouseEvent e) {
			// Double-click acts like Enter on a row: it drills into the item or saves to it.
			openListItem();
		}
	};

	SelectionListener createNewWrkListener = new SelectionListener() {
		public void widgetDefaultSelected(SelectionEvent e) {

		}

		public void widgetSelected(SelectionEvent e) {
			
			// Create a new Shell on the active Display and open a new Create Work File Dialog
			Display display = Display.getCurrent();
			// The creation dialog gets its own modal shell parented to the active shell, plus the
			// chosen connection and whether an MFD prefix is in use.
			Shell shell = new Shell(display.getActiveShell(),
					SWT.APPLICATION_MODAL | SWT.CLOSE);

			OS2200CreateFileDialog dialog = new OS2200CreateFileDialog(shell,
					hostSelect.getText(), !mfd.isEmpty());
			String workFileContents = null;
			if (dialog.open() == Dialog.OK) {
				
				workFileContents = dialog.getWorkFileContents();
				// A null content result means nothing was created, so nothing further happens.
				if (workFileContents == null) {
					return;
				}
			
				IRunnableWithProgress operation = new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) {
						
						int status = dialog.getWorkFileStatus();
						String newlyCreatedWFName = "";
						switch (status) {
						case FILE_CREATION_OK:
							// The created name is read from a static field of the creation dialog.
							newlyCreatedWFName = OS2200CreateFileDialog.workFileName; // Name of the newly created WORKFILE
							// Example: STD#ABC(+1) loses its prefix to give ABC(+1) and selects
							// STD if the radio is enabled; the cycle step below then turns it into
							// ABC. with a trailing dot.
							if (newlyCreatedWFName.startsWith(STD_SHARE)) { 	//if std#
								newlyCreatedWFName = newlyCreatedWFName.substring(newlyCreatedWFName.indexOf(HASH)+1);//set the text to "STD#" removed..
								if (stdBtn.isEnabled()) {
									stdBtn.setSelection(true);
								}
								if (stdBtn.isEnabled()) {
									sharedBtn.setSelection(false);
								}
							}else if (newlyCreatedWFName.startsWith(SHARED_SHARE)) {
								newlyCreatedWFName = newlyCreatedWFName.substring(newlyCreatedWFName.indexOf(HASH)+1);//set the text to "SHARED#" removed..
								if (stdBtn.isEnabled()) {
									stdBtn.setSelection(false);
								}
								if (stdBtn.isEnabled()) {
									sharedBtn.setSelection(true);
								}

							}
							// Drop the relative cycle from the name and keep the trailing dot
							if(newlyCreatedWFName.contains("(+") && newlyCreatedWFName.contains(")")){
							newlyCreatedWFName = (newlyCreatedWFName.substring(0,newlyCreatedWFName.indexOf("(")))+DOT;
							}
							fileNameTxt.setText(newlyCreatedWFName);
							

							
							break;
						default:
							break;
						}
					}

				};
				try {
					ProgressMonitorDialog progMonitorDialog = new ProgressMonitorDialog(
							new Shell(Display.getCurrent().getActiveShell(),
									SWT.NONE));
					// fork is false, so the operation runs on the UI thread, which lets it set
					// widget state directly; it also cannot be cancelled.
					progMonitorDialog.run(false, false, operation);
					
				
				} catch (Exception ex) {
					OS2200CorePlugin.logger.error("Fenrenix Internal Error", ex);
				}
			}

		}
	};
	/**
	 * Static so that it can be added and removed by identity from any instance; it hides the tool
	 * tip and unregisters both filters, so setBallonTooltip has to add them again for each new
	 * message.
	 */
	static Listener shellListener = new Listener() {
		public void handleEvent(Event event) {
			if (errToolTip != null) {
				
				errToolTip.setVisible(false);
			}

			parentShell.getDisplay()
					.removeFilter(SWT.MouseDown, shellListener);
			parentShell.getDisplay().removeFilter(SWT.KeyDown, shellListener);
		}
	};
	/*
	 * Get a list of available connections
	 */
	MouseListener hostMouseListener = new MouseListener() {

		public void mouseUp(MouseEvent e) {
		}

		public void mouseDown(MouseEvent e) {
			
			// The list is rebuilt from the current accounts on every press so connections added
			// elsewhere appear, and the previous choice is selected again if it still exists.
			String priviousHost = hostSelect.getText();
			
			if(hostSelect.getItemCount()>0){
				int idx = hostSelect.getItemCount()-1;
				// Removing indices 0 through count-1 empties the combo before refilling it.
				hostSelect.remove(0,idx);
			}
			LoginAccount las[] = LoginAccount.getLoginAccounts();
			if (las != null && las.length > 0) {
				for (LoginAccount h : las) {
					hostSelect.add(h.getName());
					hostSelect.setData(h.getName(), h);
				}
				if(!priviousHost.isEmpty() && hostSelect.indexOf(priviousHost) >= 0){
					hostSelect.select(hostSelect.indexOf(priviousHost));
				}
				return;
			}

			// Reached only when there are no accounts, leaving an empty combo with Clear Cache
			// disabled.
			clearCache.setEnabled(false);

		}

		public void mouseDoubleClick(MouseEvent e) {
		}
	};
	/*
	 * Label Provider which shows the correponding ELT/QUAL/FILE against each
	 * element in the list
	 */
	ColumnLabelProvider labelprovider = new ColumnLabelProvider() {

		public Image getImage(Object element) {

			// The icon follows the validator's structure status, not the item: qualifier listings
			// show the qualifier image, file listings the file image, all others the element
			// image. Outside qualifier listings the " .." entry shows the up arrow.
			switch (fileValidation.getStructStatus()) {
			case QUAL_LIST:
			case QUAL_FILTER:
				return qualImage;
			case FILE_LIST:
			case FILE_FILTER:
				if (((String) element).equals(SPACE +DOT+DOT)) {
					return upImage;
				} else {
					return fileImage;
				}
			default:
			if (((String) element).equals(SPACE +DOT+DOT)) {
				return upImage;
			} else {
				return eltImage;
			}
			}
			

		}

		public String getText(Object element) {
			String elementName = (String) element;
			// The up entry, a space followed by two dots, is shown unchanged.
			if (elementName.equals(SPACE + DOT + DOT)) {
				return elementName;
			}
			
			Status currentSate = fileValidation.getStructStatus();
			String parentStr;
			if (PreferenceStoreHelper.elementInUpperCase()) {
				parentStr = fileValidation.getParentStr().toUpperCase();
				} else {
				parentStr = fileValidation.getParentStr();
				}
			
			switch (currentSate) {
			case ELT_LIST:
			case ELT_FILTER:
				// At the root of a work-file share, dots become slashes. Example: A.B is shown as
				// A/B, or uppercased when the preference is on.
				if(shareState ==2 && fileValidation.getIdx()== 0){	// Work file share && for base root context.
					elementName = elementName.replaceAll(REG_DOT, FRW_SLASH);
					if (PreferenceStoreHelper.elementInUpperCase()) {
						return elementName.toUpperCase();
					} else {
						return elementName;
					}
				}
				break;
			default:
				break;
			}
			
			// Otherwise dots become slashes when the parent string is empty or contains a star;
			// under a parent without a star the name is shown as is, with only its case changed
			// per the preference.
			if (!parentStr.isEmpty()) {
				if (parentStr.contains(STAR)) {
					elementName = elementName.replaceAll(REG_DOT, FRW_SLASH);
					if (PreferenceStoreHelper.elementInUpperCase()) {
						return elementName.toUpperCase();
					} else {
						return elementName;
					}
				} else {
					if (PreferenceStoreHelper.elementInUpperCase()) {
						return elementName.toUpperCase();
					} else {
						return elementName;
					}
				}
				
			}else{
				elementName = elementName.replaceAll(REG_DOT, FRW_SLASH);
				if (PreferenceStoreHelper.elementInUpperCase()) {
					return elementName.toUpperCase();
				} else {
					return elementName;
				}
	}
		}
	};
	
	SelectionListener clearCacheListener = new  SelectionListener(){

		public void widgetSelected(SelectionEvent e) {
			// Needs a chosen connection; the cache is cleared by the connection's CIFS host id,
			// and a non-empty result string is shown as a balloon at the combo.
			if (!(hostSelect.getText() == null || hostSelect.getText().isEmpty())) {

				LoginAccount acc = (LoginAccount) hostSelect.getData(hostSelect.getText());
				String result = fileValidation.clearLocalCache(acc.getHostAccount().getCifsHostId());
				if (!result.isEmpty()) {
					setBallonTooltip(result, Position.HOST);
				}

			} else {
				setBallonTooltip(Messages.getString("OFCSView.validHost"), Position.HOST);
			}

		}

		public void widgetDefaultSelected(SelectionEvent e) {
			
		}
		
	};
	
	VerifyListener shareNameVerifyListener = new VerifyListener() {

		public void verifyText(VerifyEvent e) {
			// Uppercases each inserted piece of text, including pasted text; registered only when
			// the uppercase preference was on when the dialog was built.
			e.text = e.text.toUpperCase();
		}

	};

	/*
	 * Handles the selection of a connection
	 */
	SelectionListener hostSelectionListener = new SelectionListener() {

		public void widgetSelected(SelectionEvent e) {
			setHostSelection();

		}

		public void widgetDefaultSelected(SelectionEvent e) {

		}

	};
	VerifyListener fileNameVerifyListener = new VerifyListener() {

		public void verifyText(VerifyEvent e) {
			e.text = e.text.toUpperCase();
		}

	};

	/**
	 * Radion Button Selection listener for OS2200 Share Selection
	 */
	SelectionListener os2200ShareSelListener = new SelectionListener() {

		public void widgetSelected(SelectionEvent e) {
			// Acts only on a real change of share kind; after setos2200Share empties the share
			// field, the default OS2200 is put back.
			if (os2200ShareBtn.getSelection()
					&& shareState != 1) {
				setos2200Share();
				shareNameTxt.setText("OS2200");
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {

		}

	};

	/**
	 * Radio Button Selection Listener for WorkFileShare Selection
	 */
	SelectionListener wrkFileShareSelListener = new SelectionListener() {

		public void widgetSelected(SelectionEvent e) {
			// Acts only on a real change of share kind, clearing name and listing through
			// setwrkFileShare.
			if (wrkFileShareBtn.getSelection()
					&& shareState != 2) {
				setwrkFileShare();
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {

		}

	};

	/**
	 * STD Radio Button Select Listener
	 */
	SelectionListener stdBtnSelListener = new SelectionListener() {

		// Sets the prefix sent with every later validation and browse call.
		public void widgetSelected(SelectionEvent e) {
			// Set the MFD flag to STD
			mfd = "std#";
		}

		public void widgetDefaultSelected(SelectionEvent e) {

		}

	};

	/**
	 * Shared Radio Button Selection Listener
	 */
	SelectionListener shareBtnSelListener = new SelectionListener() {

		// Sets the prefix sent with every later validation and browse call.
		public void widgetSelected(SelectionEvent e) {
			// Set the MFD flag to SHARED
			mfd = "shared#";
		}

		public void widgetDefaultSelected(SelectionEvent e) {

		}

	};
	/*
	 * Save the file name entered when the user presses the enter key
	 */

	KeyListener enterKeyListener = new KeyListener() {

		public void keyReleased(KeyEvent e) {
			// Enter on any control this is attached to submits the trimmed file name, the same as
			// OK.
			if (e.keyCode == SWT.CR) {
				saveSingleFile(fileNameTxt.getText().trim(), false);
			}

		}

		public void keyPressed(KeyEvent e) {

		}

	};
	/*
	 * Save the file name entered when enter is pressed on the connection box
	 */
	KeyListener hostKeyListener = new KeyListener() {

		public void keyReleased(KeyEvent e) {
			// Enter on the connection combo submits the trimmed file name, the same as OK.
			if (e.keyCode == SWT.CR) {

				saveSingleFile(fileNameTxt.getText().trim(),false);
			}
		}

		public void keyPressed(KeyEvent e) {

		}

	};
	/*
	 * Opens the list item if the selected item is pressed
	 */
	KeyListener listKeyListener = new KeyListener() {

		public void keyReleased(KeyEvent e) {
			if (e.keyCode == SWT.CR) {
				// Enter opens a row only when exactly one row is selected.
				IStructuredSelection sel = (IStructuredSelection) list.getSelection();

				if(sel.size() == 1){
					openListItem();
				}
			}

		}

		public void keyPressed(KeyEvent e) {

		}

	};
	/**
	 * GoButton Selection Listener
	 */
	SelectionListener goSelListener = new SelectionListener() {

		// Same action as OK and Enter: submit the trimmed file name.
		public void widgetSelected(SelectionEvent e) {
			// Validate and saveFile Contents
			saveSingleFile(fileNameTxt.getText().trim(), false);

		}

		public void widgetDefaultSelected(SelectionEvent e) {

		}

	};
	/**
	 * This method gets called when user selects any item from the list and
	 * depending the current Structural Status the corresponding action is
	 * performed
	 */
	private void openListItem() {
		OFCSListContentProvider provider = (OFCSListContentProvider) list
				.getContentProvider();
		// Without a content provider there is no parent to build a path from, so nothing happens.
		if (provider != null) {
			Status currentSate = fileValidation.getStructStatus();
			String parent = provider.getParent();

			IStructuredSelection sel = (IStructuredSelection) list
					.getSelection();
			if (sel != null && sel.size() > 0) {
				String itemSelected = (String) sel.getFirstElement();

				String file = "";
				// The up entry asks the validator to go one level above the current parent instead
				// of validating a name.
				if (itemSelected.equals(SPACE+DOT+DOT)) {
					saveSingleFile(parent, true);
					return;
				}

			switch (currentSate) {

			case QUAL_LIST:
			case QUAL_FILTER:
				// Qualifier chosen: the name field shows the qualifier followed by a star, so the
				// next submit lists its files.
				file = itemSelected;

				fileNameTxt.setText(file + STAR); // double click
												// brings up file list
				break;
			case FILE_LIST:
			case FILE_FILTER:
				// File chosen: parent plus item goes into the field, followed by a dot if it
				// contains a star and by a backslash otherwise. Example: parent Q* and item F give
				// Q*F. in the field.
				file = parent + itemSelected;
				if (file.contains(STAR)) // ELT List
				{
					fileNameTxt.setText(file + DOT);
				}
				else{
				fileNameTxt.setText(file + BACK_SLASH);
				}
				break;
			case ELT_LIST:
			case ELT_FILTER:
				// Element chosen: at a work-file root dots become slashes; at an index above 0 the
				// item is appended to the parent as is; otherwise dots become slashes after the
				// parent. Example: parent P and item A.B give PA/B.
				if(shareState ==2 && fileValidation.getIdx()== 0){	// Work file share && for root context.
					file = itemSelected.replaceAll(REG_DOT, FRW_SLASH);
				}else if(fileValidation.getIdx()> 0){
					file = parent + itemSelected;
				}else{
				file = parent + itemSelected.replaceAll(REG_DOT, FRW_SLASH); // replace the . with
															// '/' for suboridnates.
				}
				fileNameTxt.setText(file);
				break;
			default:
				break;
			}

			// Every choice except the up entry is then submitted, which either saves to it or
			// lists its contents.
			saveSingleFile(file, false);
			 }
		}

	}

	/**
	 * This method gets called when user changes the connection selection in
	 * save as Configured Server Dialog
	 */
	private void setHostSelection() {
		if (!hostSelect.getText().isEmpty()) {
			clearCache.setEnabled(true);
		} else {
			clearCache.setEnabled(false);
		}
		// Work is done only when the connection differs from previousConn, so choosing the same
		// host again keeps the listing and settings.
		if(!previousConn.equals(hostSelect.getText()))
		{
		os2200ShareBtn.setSelection(true); // Set OS2200 Share Selection
		// Clear File name ,status Label and List
		setos2200Share();
		shareNameTxt.setText(OS2200); // Reset the share to OS2200
		LoginAccount acc = (LoginAccount) hostSelect
				.getData((hostSelect.getText()));
		mfd = "";
		// MHFS hosts start with STD selected and mfd std#; other hosts get no prefix and disabled
		// radios. The flag is read from the account's first protocol.
		if (acc.getProtocols()[0].getProperty("Property.MHFS")
				.equals("true")) {
			stdBtn.setEnabled(true); // Enable the STD link
			sharedBtn.setEnabled(true); // Enable the SHaRED Link
			sharedBtn.setSelection(false);
			stdBtn.setSelection(true);
			mfd = "std#";
		} else {
			stdBtn.setEnabled(false);
			sharedBtn.setEnabled(false);
			stdBtn.setSelection(false);
			sharedBtn.setSelection(false);

		}

		statusLabel.setText("");
		list.setInput(emptyList);

		}

		// Updated even when unchanged; focus then moves to the name field for typing.
		previousConn = hostSelect.getText(); // Set the previous connection
		fileNameTxt.setFocus();

	}

	/**
	 * Display the valid error message as Tooltip
	 */
	private void setBallonTooltip(String msg, Position state) {
		// Every balloon message is also written to the log at info level.
		errToolTip.setMessage(msg);

		OS2200CorePlugin.logger.info(msg);

		// Display the message at the top add the Text field
		switch (state) {
		// The balloon is placed near the control the caller names: at the combo, at the share
		// field's caret offset by 50 and 10, or at the name combo's selection values offset by 75
		// and 10.
		case HOST:
			errToolTip.setLocation(hostSelect.toDisplay(hostSelect.getLocation()));
			break;
		case SHARE:
			errToolTip.setLocation(shareNameTxt.toDisplay(
					shareNameTxt.getCaretLocation().x + 50,
					shareNameTxt.getCaretLocation().y + 10));
			break;
		case FILE:
			errToolTip.setLocation(fileNameTxt.toDisplay(
					fileNameTxt.getSelection().x + 75,
					fileNameTxt.getSelection().y + 10));
			break;
		default:
			break;
		}
		errToolTip.setVisible(true);
		// The filters are added again because shellListener removed them after hiding the previous
		// balloon.
		parentShell.getDisplay().addFilter(SWT.MouseDown, shellListener);
		parentShell.getDisplay().addFilter(SWT.KeyDown, shellListener);

	}
	/**
	 * Get the full path of the file Selected
	 */
	public String getSelectedFilePath(boolean justGetPaths) {
		
		// Passes every selected row and the provider's parent to validateMultipleOpen; an empty
		// message means success and the validator's return paths are handed back, anything else or
		// a missing account gives null.
		if (hostSelect.getText() != null && hostSelect.getText().length() > 0) {
			LoginAccount acc = (LoginAccount) hostSelect.getData(hostSelect.getText());

			if (acc == null || acc.getHostAccount() == null) {
				return null;
			}

			OFCSListContentProvider provider = (OFCSListContentProvider) list.getContentProvider();
			IStructuredSelection sel = (IStructuredSelection) list.getSelection();
			String itemSelected[] = null;
			List<String> l = sel.toList();
			itemSelected = l.toArray(new String[0]);
			String parent = provider.getParent();
			String message = fileValidation.validateMultipleOpen(acc.getHostAccount().getCifsHostId(), shareState,
					shareNameTxt.getText().trim(), parent, itemSelected, justGetPaths);
			if (message != null && message.length() == 0) {
				return fileValidation.getReturnPaths();
			} else {
				return null;
			}
		}
		return null;
	
	
}
	/**
	 * This method gets called when user enters the file name and when folder up
	 * action is performed. It will validates the file Contents , then fetches
	 * the file contents to display in the list.
	 */
	private void fileSaveAction(String file, boolean isUpOperation) {

		LoginAccount acc = (LoginAccount) hostSelect.getData((hostSelect
				.getText()));

		statusLabel.setText(Messages.getString("OFCSView.fetchContent"));
		statusLabel.update();
		long stime = System.currentTimeMillis();

		String message = null;
		// Folder-up goes through performUpOperation and a typed or chosen name through
		// validateInput; both get host id, share kind, share name, MFD prefix, name and the
		// refresh check box state.
		if (isUpOperation) {
			message = fileValidation.performUpOperation(acc.getHostAccount()
					.getCifsHostId(), shareState, shareNameTxt.getText().trim(),
					mfd, file,refreshBtn.getSelection());

		} else {
			message = fileValidation.validateInput(acc.getHostAccount()
					.getCifsHostId(), shareState, shareNameTxt.getText().trim(),
					mfd, file,refreshBtn.getSelection());
			
		}

		long ftime = System.currentTimeMillis();
		OS2200CorePlugin.logger
				.debug(" *** OFE time consumed backend " + (ftime - stime)
						+ " milliseconds *** ");
		long uistime = System.currentTimeMillis();

		// The validator sets canBeSaved and savePath when the name denotes a target file; the
		// listing is then skipped and the document is written instead.
		if (fileValidation.canBeSaved == true && ! fileValidation.savePath.isEmpty() ) {
			String savePath = fileValidation.savePath;
			org.eclipse.core.runtime.Path path = new org.eclipse.core.runtime.Path(fileValidation.savePath);
			String parentPath = path.removeLastSegments(1).toOSString();
			File parentFile = new File(parentPath);
			// Parent folders are created first so the write has somewhere to land; mkdirs does
			// nothing when they already exist.
			parentFile.mkdirs();	
			File destFile = new File(savePath);
			
			// When the target already exists, a directory or non-writable file stops the save with
			// a message, and otherwise the user must confirm overwriting.
			if(fileValidation.wouldBeReplaced){
				if(destFile.isDirectory()){
					setBallonTooltip(Messages.getString("SFCSDialog.3"),Position.FILE);
					updateStatusLabel();
					return ;
				}
				if(!destFile.canWrite()){
					setBallonTooltip(destFile.getName() + " "+ Messages.getString("msg.cannot.modify"),Position.FILE);
					updateStatusLabel();
					return ;
				}
				if(!MessageDialog.openQuestion(parentShell,Messages.getString("msg.file.exists"),Messages.getString("SFCSDialog.6")+destFile.getName())){
					updateStatusLabel();
					return ;
				}
			}
			
			statusLabel.setText(Messages.getString("SFCSDialog.saveContent"));
			
		// Only a successful save adds the name to the history and closes the dialog; on failure
		// the dialog stays open showing performSave's balloon.
		boolean status =	performSave( fileValidation.savePath);
		updateStatusLabel();
		if(status)
		{
			saveToFileList(file);
			close();
		}
		return;
		}

		// No saveable target: show whatever listing the validator produced, then its message at
		// the position it reports.
		updateList(isUpOperation);

		if (message != null && !message.isEmpty()) {
			setBallonTooltip(message, fileValidation.getErrPosition());
		}
		long uiftime = System.currentTimeMillis();
		OS2200CorePlugin.logger.debug(" *** Total time OFE consumed to fetch and display"
				+ (uiftime - uistime) + " milliseconds *** ");
	}
	
	private void saveToFileList(String file) {
		// A name already in the list, compared ignoring case, is not stored again.
		for (String s : fileNameTxt.getItems()) {
			if (s.equalsIgnoreCase(file)) {
				return;
			}

		}
		IDialogSettings workbenchSettings = UiPlugin.getDefault().getDialogSettings();
		IDialogSettings ofcsSection = workbenchSettings.getSection(OFCSVIEW);
		if (ofcsSection == null) {
			ofcsSection = workbenchSettings.addNewSection(OFCSVIEW);
		}

		// Example: with ten remembered names, saving a new one drops the oldest at index 0 and
		// appends the new one, so the history never exceeds ten.
		if (fileNameTxt.getItemCount() >= 10) {
			fileNameTxt.remove(0);
		}
	
		if (PreferenceStoreHelper.elementInUpperCase()) {
			fileNameTxt.add(file.toUpperCase());
				}
		else {
				
			fileNameTxt.add(file);
		     }
	     			
		// The whole combo list is written to the OFCSView section so the next dialog loads it in
		// createDialogArea.
		ofcsSection.put(STORE_FILE_SAVED, fileNameTxt.getItems());
		
		
			
		}
	/**
	 * Fetch and populate the list based on the various status defined . The
	 * table will be empty initially
	 */
	void updateList(boolean isUpOperation) {
		String listContent[] = null;
		switch (fileValidation.getStructStatus()) {
		case EMPTY:
			listContent = emptyList;
			statusLabel.setText("");
			break;
		
		case QUAL_LIST:
			listContent = fileValidation.getQualList();

			break;
		case QUAL_FILTER:
			listContent = fileValidation.getQualFilter();

			break;
		case FILE_LIST:
			listContent = fileValidation.getFileList();

			break;

		case FILE_FILTER:
			listContent = fileValidation.getFileFilter();
			break;
		case ELT_LIST:
			// Element listings are kept per index; an index of -1 leaves the listing null.
			// Reaching an element listing also records the parent string in the history.
			if(fileValidation.getIdx()>-1){
				listContent = fileValidation.getEltList()[fileValidation.getIdx()];
			}
			saveToFileList(fileValidation.getParentStr());
			break;
			 
		case ELT_FILTER:
			listContent = fileValidation.getEltFilter();
			break;
		default:
			break;
		}
		
		//sort the list case insensitive
		if(listContent != null && listContent.length > 0){
			// Sorted ignoring case, so a and B both come before C.
			Arrays.sort(listContent, String.CASE_INSENSITIVE_ORDER);	
		}
		// do not update the UI if the status is NONE
		if (fileValidation.getStructStatus() != Status.NONE) {
			// Status NONE leaves the current table contents untouched.
			list.setInput(listContent);
		}
		if (fileValidation.getStructStatus() != Status.NONE) {
			if (list.getTable().getItemCount() > 0) {
				// The first row is selected and focused so Enter and the arrow keys work at once.
				list.getTable().setFocus();
				list.getTable().setSelection(0);
			}

			((OFCSListContentProvider) list.getContentProvider())
					.setParent(fileValidation.getParentStr());

			// Set the input parent string to the content provider to create the full path
			if (PreferenceStoreHelper.elementInUpperCase()) {
				((OFCSListContentProvider) list.getContentProvider())
				.setParent(fileValidation.getParentStr().toUpperCase());
				
			} else {
				((OFCSListContentProvider) list.getContentProvider())
				.setParent(fileValidation.getParentStr());
			}
			
			
			// update the status Label
			if (!fileValidation.getParentStr().isEmpty()) {
				// After a folder-up that lands on qualifiers, or on an element list at a work-file
				// root, the name field is emptied; any other up result shows the new parent
				// string. The later setParent call above decides the stored parent, uppercased
				// when the preference is on.
				updateStatusLabel();
				// Now depending on the Sub/Root Context update the File name
				// Text field
				if (isUpOperation) {
					// QUAL CASE is from folder up we need to set the filename
					// text to empty
					if (fileValidation.getStructStatus() == Status.QUAL_LIST	
							|| fileValidation.getStructStatus() == Status.QUAL_FILTER) {
						fileNameTxt.setText("");
					}
					else if (fileValidation.getStructStatus() == Status.ELT_LIST || fileValidation.getStructStatus() == Status.ELT_FILTER ){
						if(shareState ==2 && fileValidation.getIdx()== 0){	// Work file share && for root context.
							fileNameTxt.setText("");
						}else{
							fileNameTxt.setText(fileValidation.getParentStr());
						}
					}
					else {
						fileNameTxt.setText(fileValidation.getParentStr());
					}

				}

			} else {
				statusLabel.setText("");
			}

		} else {
			// With status NONE the label only reflects whether the table still has rows.
			updateStatusLabel();
		}
	}

	/**
	 * Update the Status Label
	 */
	void updateStatusLabel() {

		// The label shows the display prefix plus the uppercased parent, but only while the table
		// has rows.
		if (list.getTable().getItemCount() > 0) {
			statusLabel.setText((Messages.getString("OFCSView.display"))
					+ fileValidation.getParentStr().toUpperCase());
		} else {
			statusLabel.setText("");
		}
	}

	/**
	 * Save the single file content depending on the share selection like
	 * OS2200/MFD/CIFS A valid list of errors from backend executed correctly
	 * and sends the display list back to UI which will be populated in the UI
	 */
	private void saveSingleFile(final String file,final boolean isUpAction) {
		// Check the valid connection is present before formation of list...
		BusyIndicator.showWhile(parentShell.getDisplay(), new Runnable() {
			public void run() {
				// This body runs inside BusyIndicator.showWhile on the UI thread, so the busy
				// cursor stays up through connecting, validating and saving.
				if (hostSelect.getText() != null && hostSelect.getText().length() > 0) { //$NON-NLS-1$
					LoginAccount acc = (LoginAccount) hostSelect.getData(hostSelect.getText());

					if (acc == null || acc.getHostAccount() == null) {
						return;
					}
					// The label shows a connecting message meanwhile; if the connection fails, the
					// earlier text is put back.
					String priviousMessage = statusLabel.getText();
					priviousMessage = priviousMessage == null ? "" : priviousMessage;
					statusLabel.setText(Messages.getString("OFCSView.Conn") + acc.getHostAccount().getCifsHostId());
					statusLabel.update();
					if (!isConnected(true)) {
						statusLabel.setText(priviousMessage);
						statusLabel.update();
					} else {
						fileSaveAction(file, isUpAction);
					}
				} else {
					setBallonTooltip(Messages.getString("OFCSView.validHost"), Position.HOST);
				}

			}
		});

	}
	
	public OS2200FileEditorInput getFileEditorInput(String filePath) {
		final File file = new File(filePath);
		Share shareType = null;
		// Share kind for the reopened file: an OS2200 share named OS2200 in any case gives
		// stdShare, any other name cstShare, the work-file share nShare; any other state leaves it
		// null.
		switch (shareState) {
		case 1:
				if (shareNameTxt.getText().equalsIgnoreCase(OS2200)) {
					shareType = OS2200ProjectUpdate.Share.stdShare;
				}
				 else {
					shareType = OS2200ProjectUpdate.Share.cstShare;
				}
			
			break;


		case 2:
			shareType = OS2200ProjectUpdate.Share.nShare;
			break;
		default:
			break;
		}
		OS2200FileEditorInput input = null;
		IFileStore fileStore=null;
		try {
			
			
			String fileCharConv=null;
			fileStore = EFS.getStore(file.toURI());
			// No conversion when the encoding is unknown or the workspace default
			if(fileEncoding==null || fileEncoding.equalsIgnoreCase(ResourcesPlugin.getEncoding())){
				fileCharConv="<NONE>";
			}
			
			// If the file has been opened from SFCS with the encoding "LETSJ",
			// the encoding is set as JAPANESE
			if(fileEncoding!=null && fileEncoding.equalsIgnoreCase("LETSJ")){
				fileCharConv=OS2200CharSetPlugin.JAPANESE;
			}
			// When fileEncoding is set, differs from the workspace default and is not LETSJ, the
			// conversion argument stays null.
			input = new OS2200FileEditorInput(
					fileStore,
					(LoginAccount) hostSelect.getData(hostSelect.getText()),
					shareType, shareNameTxt.getText(), fileCharConv, null, null); 
		}
		catch (Exception e) {
			// Failures are logged at debug level and null is returned; openFile then shows an
			// error balloon.
			OS2200CorePlugin.logger.debug("Exception while creating the input : " + e.getMessage());
		}
		
		return input;
		}
	
	private boolean openFile(String filePath, IEditorPart editorPart) {
		final File file = new File(filePath);
		OpenFileinEditor openFile = new OpenFileinEditor();

		/**
		 * Prior to launching the editor we check if
		 * the file exists and readable
		 */
		String msg = OS2200FileInterface.isFileReadable(file, shareState);
	

		// A non-null message from isFileReadable means the file cannot be opened; it is shown and
		// nothing is copied.
		if (msg != null) {
			setBallonTooltip(msg,Position.FILE);
			return false;
		} else {
			// The saved file is copied into the local project cache path and the editor input
			// points at that copy; a failed copy is only logged and opening still goes ahead.
			Path cifsCacheFilePath = TDECoreUtilities.getFullProjectpath(file.getPath());
			String status = TDECoreUtilities.getInstance().copyToLocal(file, new File(cifsCacheFilePath.toString()), null);
			if (status.length() > 0) {
				OS2200CorePlugin.logger.error("Unable to download " + file);
			}
			OS2200FileEditorInput input = getFileEditorInput(cifsCacheFilePath.toString());
			if (input != null) {
				IEditorPart part = null;
				boolean writable = true;
				// Data files open in the UDT editor under a changed title. Example: A.B becomes
				// A-B.ELT. The read-only UDT editor is used when the editor being replaced was the
				// read-only UDT editor.
				if (OS2200FileInterface.determineType(filePath, shareState) == Type.DATA) {

					String filename = file.getName();
					OS2200CorePlugin.logger.debug("Opening the saved data file :  " + filename);

					if (filename.contains(DOT)) {
						filename = filename.replace(DOT, HYPEN);
					}

					if (editorPart instanceof ReadOnlyUDTEditor) {
						input.setEditorid("com.fenrenix.readonly.editors.ReadOnlyUDTEditor");
						writable = false;
					} else {
						input.setEditorid("com.fenrenix.os2200.editor.UDTEditor");
						writable = true;
					}

					input.setFileName(filename + DOT + ELT);

					input.setDataFile(true);
					part = openFile.OpenAction(file, input, writable);

				} else {

					OS2200CorePlugin.logger.debug("Opening the saved data file :  " + file.getName());
					input.setDataFile(false);
					// Other files open writable unless the closed editor was one of the listed
					// read-only editors.
					if (editorPart instanceof ReadOnlyUDTEditor || editorPart instanceof ReadOnlyCobolEditor || editorPart instanceof ReadOnlyJavaEditor
							|| editorPart instanceof ReadOnlyCEditor || editorPart instanceof ReadOnlyASMEditor || editorPart instanceof ReadOnlyFortranEditor
							|| editorPart instanceof ReadOnlyPLUSEditor) {
						writable = false;
					} else {
						writable = true;
					}
					part = openFile.OpenAction(file, input, writable);
				}
				if (part == null) {
					OS2200CorePlugin.logger.debug("Opening the saved file failed.");
					return false;
				}
				OS2200CorePlugin.logger.debug("Opening the saved file succesfull.");
				return true;
			}
			// Reached when no editor input could be built.
			String msg1 = Messages.getString("msg.error.opening") + fileNameTxt.getText().trim();
			setBallonTooltip(msg1, Position.FILE);
			return false;
		}

	}
	
	
	
	/**
	 * check if there is connection available and authenticate if required
	 */
	private boolean isConnected(boolean showMsg) {

		long stat = 0;
		LoginAccount loginAcc = (LoginAccount) hostSelect.getData(hostSelect.getText());
		if (loginAcc == null) {

			return false;
		}
		HostAccount hostAcc = loginAcc.getHostAccount();

		String sh = shareNameTxt.getText();

		// An empty share field falls back to os2200.
		if ((sh == null) || (sh.isEmpty())) {
			sh = "os2200";
		}

		// connectCifs returns 0 on success; that is then confirmed by checking that the UNC
		// folder, such as \\host\OS2200, exists, and stat becomes -1 when it does not.
		stat = OS2200FileInterface.connectCifs(hostAcc, sh, false);

		if (stat == 0) {

			String hostname = hostAcc.getCifsHostId();
			File hostPath = new File("\\\\" + hostname + File.separator + sh);

			if (!(hostPath.exists())) {
				stat = -1;
			} else {

				stat = 0;
			}
		}

		if (stat == 0) {
			/*
			 * Iterate through the opened the views and find if we find the view
			 * handling the LoginAccount. If so add the new open sharename to
			 * the existing login account node children list
			 */
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					// Runs synchronously on the UI thread and asks the host manager view, when it
					// can be found or opened, to refresh this connection's node.
					LoginAccount login = (LoginAccount) hostSelect.getData(hostSelect.getText());
					HostManagerView hmView = getViewObject();
					if (hmView != null) {
						hmView.updateHstMgrView(login.getHostAccount(), true);
					}
				}
			});
			
	
			return true;
		} else {
			// Status 0x35 gets a share-specific message and any other failure a generic one; with
			// showMsg false the text only goes to the log.
			if (stat == 0x35) {
				if(showMsg){
				setBallonTooltip(Messages.getString("OFCSView.53Err", sh),Position.HOST);
				}else{
					OS2200CorePlugin.logger.info("Host could not be reached. Please verify if \n1. the" +
							" share is reachable: " + sh + ", and\n2. the ip-address for the configured" +
							" connection is correct.");
				}
				return false;
			}
			
			if(showMsg){
			setBallonTooltip(Messages.getString("OFCSView.HostNotReachable"),Position.HOST);
			}else{
				OS2200CorePlugin.logger.info("Host is not reachable. Select a different host.");
				}
			return false;
		}
		
	}

	/**
	 * get the Host Manager view of the first workbench window
	 */
	private static HostManagerView getViewObject() {

		IWorkbench iW = null;
		IWorkbenchWindow[] windows = null;
		iW = PlatformUI.getWorkbench();
		windows = iW.getWorkbenchWindows();
		// Only the first workbench window's active page is searched; getView(true) restores the
		// view part, and showView is tried when that still yields null. Returns null when the view
		// is not on the page.
		IWorkbenchPage pg = windows[0].getActivePage();
		IViewReference vr = pg.findViewReference(HMViewID);
		HostManagerView hView = null;
		if (vr != null) {

			hView = (HostManagerView) vr.getView(true);
			if (hView == null) {
				try {
					hView = (HostManagerView) pg.showView(HMViewID);
				} catch (PartInitException e) {
						OS2200CorePlugin.logger.error(e.getMessage());

				}
			}

		}
		return hView;
	}
	
	
	

	
	
	protected boolean performSave(String destinationLoc) {
		
		OS2200CorePlugin.logger
				.debug("Inside performSave method.Destination location : "
						+ destinationLoc);
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow iworkbenchWindow = workbench
				.getActiveWorkbenchWindow();
		if (iworkbenchWindow != null) {
			IWorkbenchPage page = iworkbenchWindow
					.getActivePage();
			if (page != null) {

				IEditorPart editorPart = page.getActiveEditor();
				// With no active editor there is nothing to write and the save reports failure.
				if(editorPart == null){
					return false;
				}
				IEditorInput input = editorPart.getEditorInput();
				// The active editor must be a text editor; its current document text, not the file
				// on disk, is what gets written.
				IDocument document = ((ITextEditor) editorPart)
						.getDocumentProvider()
						.getDocument(input);
				// Two workbench preferences decide whether record separators are removed and
				// whether an empty last line is added before encoding.
				boolean recordSeperator = PlatformUI.getPreferenceStore().getBoolean("REMOVAL OF RS");

				if (recordSeperator) {
					DocumentProviderUtil.removeRecordSeperator(document);
				}
				boolean addLineAtEOF = PlatformUI.getPreferenceStore().getBoolean("Add a Last Empty Line");
				if (addLineAtEOF) {
					DocumentProviderUtil.addEmptyNewLine(document);
				}
				File dFile = new File(destinationLoc);
				
				String encoding=null;
				encoding=	fileEncoding;
				// The encoding falls back to the workspace default, and an unknown or illegal name
				// falls back again to the JVM default charset.
				if(encoding==null || encoding.isEmpty()){
					encoding=ResourcesPlugin.getEncoding();
				}
				OS2200CorePlugin.logger.info("File encoding : "+encoding);

				Charset charset=null;
				try {
					charset = Charset.forName(encoding);
				} catch (UnsupportedCharsetException ex) {

					OS2200CorePlugin.logger
							.error("Character encoding is not supported by this platform"
									+ ex);

				} catch (IllegalCharsetNameException ex) {
					OS2200CorePlugin.logger
							.debug("Character encoding is not a legal character encoding."
									+ ex);
				}

				if (charset == null) {
					charset = Charset.defaultCharset();
				}
				CharsetEncoder encoder = charset.newEncoder();
				// Malformed or unmappable characters are written as the encoder's replacement
				// bytes instead of failing the save.
				encoder.onMalformedInput(CodingErrorAction.REPLACE);
				encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
		
				try {
					ByteBuffer byteBuffer = encoder.encode(CharBuffer
							.wrap(document.get()));

					byte b[];
					// A backing array can be longer than the encoded data, so the stream is
					// bounded by byteBuffer.limit().
					if (byteBuffer.hasArray()) {
						b = byteBuffer.array();
					} else {
						b = new byte[byteBuffer.limit()];
						byteBuffer.get(b);
					}
					ByteArrayInputStream in = new ByteArrayInputStream(b, 0,
							byteBuffer.limit());
				
					int options = 0;
					// Writes through EFS to the UNC destination; transferStreams closes both
					// streams, and grantFullAccessToAllUsers is then applied to the new file.
					IFileStore fileStore = EFS.getStore(dFile.toURI());
					OutputStream out =  fileStore
							.openOutputStream(options, new NullProgressMonitor());
				
					transferStreams(in,
							out, fileStore.toString(),
							new NullProgressMonitor());
			
					OS2200CorePlugin.logger
					.info("Save as succesful");
					OS2200FileInterface.grantFullAccessToAllUsers(dFile);

				} catch (CoreException e) {
					
					// The cause inside the CoreException is sorted by its message text; the
					// device-not-functioning text gets a message naming the host-side path when
					// getOS2200Path can derive one.
					if (e.getStatus().getException()
					.getLocalizedMessage()
					.contains("A device attached to the system is not functioning"))
					{ 
					//If the file name is correct then get the OS2200 path from the file list..
							String QF = OS2200FileInterface.getOS2200Path(destinationLoc,
							shareState);
					if(QF.isEmpty()){
						setBallonTooltip(
						Messages.getString("NewOS2200ProjectPageOne.37"),Position.FILE);
					}else{
						setBallonTooltip(Messages.getString("msg.file.rolledout.unavailable",QF),Position.FILE);
					}

				}else if (e.getStatus().getException().getLocalizedMessage().startsWith(SLASH))
					{
					// For messages that start with a UNC path, the text before the first space is
					// dropped and only the part in parentheses kept. Example: \\h\s\f denied
					// (Access is denied) yields Access is denied.
					String strMsg = e.getStatus().getException().getLocalizedMessage().trim();
					if (strMsg.contains(SPACE)) {
						strMsg = strMsg.substring(strMsg.indexOf(SPACE) + 1);
					}

					if (strMsg.contains("(") && strMsg.contains(")")) {
						strMsg = strMsg.substring(strMsg.indexOf("(") + 1, strMsg.indexOf(")"));
					}
					setBallonTooltip(strMsg, Position.FILE);
				} else {
					setBallonTooltip(e.getStatus().getException().getLocalizedMessage(),Position.FILE);
				}
					// Every CoreException ends the save with false, so the dialog stays open.
					return false;
		
				} catch (CharacterCodingException e) {
					// An encoding failure is only logged; the flow still goes on to close and
					// reopen the editor.
					OS2200CorePlugin.logger
					.error("Some characters cannot be mapped using "+encoding+" "+e);
				}
			
				// The old editor is closed without saving, since its text now lives at the
				// destination, which is opened instead.
				page.closeEditor(editorPart, false);
				String fileName = dFile.getName();
				if (fileName != null && fileName.contains("(")) {
					// Relative cycle suffixes are dropped before reopening. Example: a destination
					// ending FILE(+1) reopens as FILE; an absolute cycle such as (3) is kept.
					String fileCycle = fileName.substring(
							fileName.lastIndexOf("("),
							dFile.getName().length());
					if (fileCycle.equals("(+1)") || fileCycle.equals("(+0)")
							|| fileCycle.equals("(-0)")) {
						dFile = new File(destinationLoc.substring(0,
								destinationLoc.lastIndexOf("(")));
					}
				}
				return openFile(dFile.getPath(), editorPart);

			}
		}
		// Also reached when there is no active window or page; nothing is written, yet true is
		// returned.
		return true;
	}
	/**
	 * Transfers all available bytes from the given input stream to the given
	 * output stream. Regardless of failure, this method closes both streams.
	 */
	public static final void transferStreams(InputStream source,
			OutputStream destination, String path, IProgressMonitor monitor)
			throws CoreException {

		try {
			// Note: although the read and write methods allow you to pass
			// in an offset and length, they don't necessarily always read/write
			// as much
			// as requested. Thus, always read/write bytes in a loop.
			synchronized (buffer) {
				// Loops until read returns -1, writing each chunk as read, because read may return
				// fewer bytes than the buffer holds.
				while (true) {
					int bytesRead = -1;
					try {
						bytesRead = source.read(buffer);
					} catch (IOException e) {
						String msg = Messages.getString("SFCSDialog.9", path);
						// Read and write failures become ResourceExceptions with distinct status
						// codes and the path in the message.
						throw new ResourceException(IResourceStatus.FAILED_READ_LOCAL,
								new Path(path), msg, e);
					}
					try {
						if (bytesRead == -1) {
							// End of input closes the destination here so a failing close is
							// reported; the finally block then closes both streams again quietly.
							destination.close();
							return;
						}
						destination.write(buffer, 0, bytesRead);
					} catch (IOException e) {
						String msg = Messages.getString("SFCSDialog.10", path);
						throw new ResourceException(IResourceStatus.FAILED_WRITE_LOCAL,
								new Path(path), msg, e);
					}
					// One unit of work per chunk; the callers here pass a NullProgressMonitor.
					monitor.worked(1);
				}
			}
		} finally {
			safeClose(source);
			safeClose(destination);
		}
	}

	/**
	 * Closes the given stream, ignoring any possible error.
	 */
	public static void safeClose(Closeable stream) {
		// Used from finally blocks, where a repeated or failing close must not hide the exception
		// already being thrown.
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			// ignore
		}
	}
	
	@Override
	protected Point getInitialLocation(Point initialSize) {
		
		return  	super.getInitialLocation(initialSize);
		
	}
	
	@Override
	public boolean close() {
		// The display filters are removed so the static listener does not stay registered on the
		// display after the dialog closes.
		parentShell.getDisplay().removeFilter(SWT.MouseDown, shellListener);
		parentShell.getDisplay().removeFilter(SWT.KeyDown, shellListener);
		return super.close();
	}
	
	
	}
