package com.fenrenix.tde.ui.views;

import com.fenrenix.open.file.OpenFileinEditor;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.FileInfo;
import com.fenrenix.os2200.util.PrefKeyStoreConst;
import com.fenrenix.os2200.util.Resolution;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.utils.EditorRelatedUtils;
import com.fenrenix.tde.core.utils.PreferenceStoreHelper;
import com.fenrenix.tde.ui.UiPlugin;
import com.fenrenix.tde.ui.actions.CopyOS2200PathAction;
import com.fenrenix.tde.ui.actions.GetOpenAction;
import com.fenrenix.tde.ui.actions.OFCSCreateElementAction;
import com.fenrenix.tde.ui.actions.OFCSCreateFolderAction;
import com.fenrenix.tde.ui.actions.OFCSDeleteAction;
import com.fenrenix.tde.ui.actions.OFCSOpenAction;
import com.fenrenix.tde.ui.actions.OFCSOpenReadOnlyAction;
import com.fenrenix.tde.ui.actions.OFECopyAction;
import com.fenrenix.tde.ui.actions.OFEPasteAction;
import com.fenrenix.tde.ui.actions.OS2200CompareAction;
import com.fenrenix.tde.ui.actions.OS2200SearchAction;
import com.fenrenix.tde.ui.actions.OS2200SearchTDATEAction;
import com.fenrenix.tde.ui.actions.OS2200SendEmailAction;
import com.fenrenix.tde.ui.dialogs.OFCSCreateDialog;
import com.fenrenix.tde.ui.handler.SendMailBase;
import com.fenrenix.tde.ui.utils.OFCSFileInfo;
import com.fenrenix.tde.ui.utils.OFCSFileValidations;
import com.fenrenix.tde.ui.utils.OFCSFileValidations.Position;
import com.fenrenix.tde.ui.utils.OFCSFileValidations.Status;
import com.fenrenix.tde.ui.utils.OFCSListViewerSorter;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Class implementing the OS 2200 File Explorer.
 */
public class OFCSView extends ViewPart {
	
	private Combo hostSelect; // hosts combo select

	 private Text shareNameTxt; // share name

	 private Button stdBtn; // std radio button

	 private Button sharedBtn; // shared radio button

	 private Button os2200ShareBtn; // os2200 share radio button

	 private  Button wrkFileShareBtn; // wrkfile share radio button

	 private  Combo fileNameTxt;

	 private  Button goBtn; // go pushbutton

	 private TableViewer list; //file elements list 

	 private CLabel statusLabel; // status messages

	 private Button refreshBtn;

	 private static  ToolTip errToolTip; // Error tooltip

	 private ImageDescriptor  fileIcon, qualIcon, eltIcon, upIcon, refreshIcon, clearCacheIcon; 

	 private OFCSFileInfo[] emptyList = new OFCSFileInfo[0];

	 public int shareState = 0;

	 private String mfd = ""; // std or shared

	 private OFCSOpenAction openMenuAction;
	 
	 private OFCSOpenReadOnlyAction openReadMenuAction;

	 private OS2200CompareAction compareAction;

	 private CopyOS2200PathAction copyOS2200PathAction;
	 
	 private IMemento memento; // Store the state of the OFCSView.
	 
	 private Button clearCache; // Button to clear the copy of the file in the cache
	 
	 private Button minimizeOptionBtn;
	 
	 private OS2200SearchAction os2200SearchAction;
	 
	 private OS2200SearchTDATEAction os2200SearchTDATEAction;

	 private OS2200SendEmailAction sendEmailAction;
	 
	 // this is action for creating folder
	 private  OFCSCreateFolderAction createFldAction;
	 
	 // this is action for creating element
	 private  OFCSCreateElementAction createEltAction;
	 
	 private  OFCSDeleteAction deleteAction;
	 
	 private  OFECopyAction ofecopyAction;
	 
	 private  OFEPasteAction ofePasteAction;
	 
	 private static Image fileImage = null, qualImage = null, eltImage = null, upImage = null, refreshImage = null,clearCacheImage = null;
	 
	 private static Shell parentShell;
	 
	 private static final String STORE_FILE_OPENED = "Files Opened"; //$NON-NLS-1$
	 private static final String HOST_SELECTED = "HOST_SELECTED"; //$NON-NLS-1$
	 private static final String SHARE_SELECTED = "SHARE_SELECTED"; //$NON-NLS-1$
	 private static final String SHARE_NAME = "SHARE_NAME"; //$NON-NLS-1$
	 private static final String MFD_SELECTED = "MFD_SELECTED"; //$NON-NLS-1$
	 private static final String FILE_TEXT = "FILE_TEXT"; //$NON-NLS-1$
	 private static final String REFRESH = "REFRESH"; //$NON-NLS-1$
	 private static final String DATE_MODIFIED = "DATE_MODIFIED"; //$NON-NLS-1$
	 private static final String SIZE = "SIZE"; //$NON-NLS-1$
	 private static final String MINIMIZED_VIEW = "MINIMIZED_VIEW"; //$NON-NLS-1$
	 
	 public static final String OFCSViewID="com.fenrenix.tde.ui.views.OFCSView"; //$NON-NLS-1$
	 public static final String HMViewID="com.fenrenix.tde.core.views.HostManagerView"; //$NON-NLS-1$
	 
	 public static OFCSFileValidations fileValidation = null;
	 
	 private String previousConn = ""; //$NON-NLS-1$
	 
	 private Group fileGroup;
	 
	 private static final String fileIconPath="/icons/file_icon.gif"; //$NON-NLS-1$
	 private static final String qualIconPath="/icons/qual_icon.gif"; //$NON-NLS-1$
	 private static final String elementIconPath="/icons/element_icon.gif"; //$NON-NLS-1$
	 private static final String upIconPath="/icons/Move-up-folder.png"; //$NON-NLS-1$
	 private static final String refreshIconPath="/icons/Refresh.png"; //$NON-NLS-1$
	 private static final String clearCacheIconPath="/icons/clear-cache-1.png"; //$NON-NLS-1$
	 private static final String OS2200="OS2200"; //$NON-NLS-1$
	 private static final String REG_DOT = "\\."; //$NON-NLS-1$
	 private static final String FRW_SLASH = "/"; //$NON-NLS-1$
	 private static final String STAR = "*"; //$NON-NLS-1$
	 private static final String DOT = "."; //$NON-NLS-1$
	 private static final String BACK_SLASH = "\\"; //$NON-NLS-1$
	 private static final String ELT = "ELT"; //$NON-NLS-1$
	 private static final String HYPEN = "-"; //$NON-NLS-1$
	 private static final String OFCSVIEW = "OFCSView"; //$NON-NLS-1$
	 public static final String SPACE = " "; //$NON-NLS-1$
	 private Label cacheLastDeleted;
	 private Label wildCharLabel;
	 private MenuManager popManager;
	 private MenuManager subMenu;

	 private static final String FONTTYPE="Consolas"; //$NON-NLS-1$
	 private final String HOST_SPECIFIER="\\\\";  //$NON-NLS-1$
	 private final String ASTERISK="*";  //$NON-NLS-1$
	 private final String SLASH="/";  //$NON-NLS-1$
	 private final String PERIOD=".";  //$NON-NLS-1$
	 protected final String EMPTY_STR="";  //$NON-NLS-1$
	 GetOpenAction getOpenAction;
	 private String parentPath = null;
	 private Button timeStampBtn;
	 private Button sizeBtn;
	 private ExecutorService updateTSThreadPool;
	 private static boolean isSizeBtnSelected = false ;
	 private static boolean isTimeStampBtnSelected = false;
	 private Thread updateTSThread = null;
	 TableColumn dateModColumn;
	 TableColumnLayout tableColumnLayout;
	 private Group detailGroup;
	 private TableColumn sizeColumn;
	 public static final int COLUMN_NAME = 0;
	 public static final int COLUMN_TIME_STAMP = 1;	 
	 public static final int COLUMN_SIZE = 2;
	 private final long INITIAL_FILE_SIZE = -1L;
	 private final long INITIAL_RAWTIMESTAMP = 0L;
	 String prevSelected = null;
	 private boolean isCreatDataFile = false;
	private DialogDimension dialogDimension = new DialogDimension(
			new Resolution(1600,900));
	static Listener shellListener = new Listener() {
		@Override
		public void handleEvent(Event event) {
			if (errToolTip != null) {
				errToolTip.setVisible(false);
			}
			parentShell.getDisplay().removeFilter(
					SWT.MouseDown, shellListener);
			parentShell.getDisplay().removeFilter(
					SWT.KeyDown, shellListener);
		}
	};
		  
	 
	
	/**
	 * Constructor of the OFCSView. Create and initializes object of OFCSFileValidations perspective.
	 */
	public OFCSView() {
		
		fileIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault().getBundle().getEntry(fileIconPath));
		qualIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault().getBundle().getEntry(qualIconPath));
		eltIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault().getBundle().getEntry(elementIconPath));
		upIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault().getBundle().getEntry(upIconPath));
		refreshIcon = ImageDescriptor.createFromURL(UiPlugin.getDefault().getBundle().getEntry(refreshIconPath));
		clearCacheIcon= ImageDescriptor.createFromURL(UiPlugin.getDefault().getBundle()
				.getEntry(clearCacheIconPath));
		
		fileImage = fileIcon.createImage();
		qualImage = qualIcon.createImage();
		eltImage = eltIcon.createImage();
		upImage = upIcon.createImage();
		refreshImage = refreshIcon.createImage();
		clearCacheImage = clearCacheIcon.createImage();
		
		// Instantiate the singleton object associated with the actual logic to be performed
		// by the OFCSView UI. The singleton is maintained to ensure the continuity of data retained.
		fileValidation = OFCSFileValidations.getOFCSFileValidationsInstance();
		getOpenAction = new GetOpenAction();
	}
	
	 /**
	 * This is a callback method that allows the view to be initialized based on a saved memento from a previous session.
	 * This method is called immediately after the view is created.
	 *
	 * @param site  The <code>IViewSite</code> for this view.
	 * @param memento The memento from which this view's state should be restored
	 */
	@Override
	public void init(final IViewSite site, IMemento memento) throws PartInitException {
		this.memento = memento;
		super.init(site, memento);
	}
	
	/** Creates the OS 2200 File Explorer UI and adds the listeners of the UI.
	 * This method is invoked by the workbench to create the controls in the OFCSView.
	 * 
	 * @param parent : Parent composite of the controls to be created
	 */
	public void createPartControl(Composite parent) {

		parentShell = parent.getShell();
		
		FontData defaultFont = new FontData(FONTTYPE, 8, SWT.ITALIC);
		Font labelFont = new Font(parent.getDisplay(),
				defaultFont);
		
		final ScrolledComposite sc = new ScrolledComposite(parent,SWT.V_SCROLL|SWT.H_SCROLL|SWT.BORDER);
		Composite comp = new Composite(sc, SWT.NONE); 
		
		comp.setLayout(new FillLayout());
		sc.setContent(comp);
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		sc.setMinSize(310,400);

		parentShell.getDisplay().addFilter(SWT.MouseDown, shellListener);
		parentShell.getDisplay().addFilter(SWT.KeyDown, shellListener);
		
		GridLayout pathGrid = new GridLayout(2, false);
		pathGrid.horizontalSpacing = 5;
		pathGrid.marginWidth = dialogDimension.getWidth(5);
		pathGrid.marginHeight = dialogDimension.getHeight(5);
		comp.setLayout(pathGrid);
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.fenrenix.tde.ui.Opening_a_File_with_the_OS_2200_File_Explorer"); //$NON-NLS-1$
		
		Group hostGroup = new Group(comp, SWT.NONE);
		final GridLayout hostGrpGrid = new GridLayout(3, false);
		hostGroup.setLayout(hostGrpGrid);
		final GridData hostGrpData = new GridData();
		hostGrpData.horizontalSpan = 2;
		hostGroup.setLayoutData(hostGrpData);
		
		Label hostLabel = new Label(hostGroup, SWT.NONE);
		hostLabel.setText(Messages.getString("OFCSView.connection")); //$NON-NLS-1$
		final GridData hostLabelData = new GridData();
		hostLabelData.horizontalIndent = 5;
		hostLabel.setLayoutData(hostLabelData);
		hostSelect = new Combo(hostGroup, SWT.BORDER | SWT.READ_ONLY );
		final GridData hostSelectData = new GridData();
		hostSelectData.widthHint = dialogDimension.getWidth(168);
		hostSelect.setLayoutData(hostSelectData);
				
		LoginAccount[]las = LoginAccount.getLoginAccounts();
		if(las != null ){
			for(LoginAccount h : las){
				hostSelect.add(h.getName());
				hostSelect.setData(h.getName(),h);
			}
		}
			
		hostSelect.addKeyListener(hostKeyListener);
		hostSelect.addMouseListener(hostMouseListener);
		hostSelect.addSelectionListener(hostSelectionListener);
		
		//Creating Button for clean cache
		clearCache = new Button(hostGroup, SWT.NONE);
		clearCache.setImage(clearCacheImage);
		clearCache.setEnabled(false);
		clearCache.addSelectionListener(clearCacheListener);
		clearCache.addKeyListener(enterKeyListener);
		clearCache.setToolTipText(Messages.getString("OFCSView.clearCache")); //$NON-NLS-1$
		
		Composite cacheshell = new Composite(hostGroup, SWT.NONE); 
		GridLayout cacheshellGrid = new GridLayout(1, false);
		cacheshell.setLayout(cacheshellGrid);
		final GridData cacheshellData = new GridData(GridData.FILL_HORIZONTAL);
		cacheshellData.horizontalSpan = 2;
		cacheshell.setLayoutData(cacheshellData);
		
		//Creating Label for cache last deleted status.
		final GridData cacheLastDeletedpData = new GridData(GridData.FILL_HORIZONTAL);
		cacheLastDeleted = new Label(cacheshell, SWT.NONE);
		cacheLastDeleted.setLayoutData(cacheLastDeletedpData);		
		
		final GridData shareGrData = new GridData(GridData.FILL_HORIZONTAL);
		shareGrData.horizontalSpan = 2;
		Group shareGroup = new Group(comp, SWT.SHADOW_IN);
		shareGroup.setText(Messages.getString("OFCSView.share")); //$NON-NLS-1$
		shareGroup.setLayoutData(shareGrData);
		GridLayout shareGrGrid = new GridLayout(1, false);
		shareGrGrid.horizontalSpacing = 10;
		shareGrGrid.verticalSpacing = 10;
		shareGrGrid.marginWidth = dialogDimension.getWidth(10);
		shareGrGrid.marginHeight = dialogDimension.getHeight(5);
		shareGroup.setLayout(shareGrGrid);
		
		//this is to make the adjacent controls appear next to each other.
		Composite shareComp = new Composite(shareGroup, SWT.NONE);
		final GridData shareCompData = new GridData();
		shareComp.setLayoutData(shareCompData);
		shareComp.setLayout(new RowLayout());
		
		os2200ShareBtn = new Button(shareComp, SWT.RADIO);
		os2200ShareBtn.setText(Messages.getString("msg.share.name")); //$NON-NLS-1$
		os2200ShareBtn.addSelectionListener(os2200ShareSelListener);
		os2200ShareBtn.addKeyListener(enterKeyListener);
		os2200ShareBtn.setSelection(true);
		
		
		wrkFileShareBtn = new Button(shareComp, SWT.RADIO);
		wrkFileShareBtn.setText(Messages.getString("OFCSView.wrkFileShr")); //$NON-NLS-1$
		wrkFileShareBtn.addSelectionListener(wrkFileShareSelListener);
		wrkFileShareBtn.addKeyListener(enterKeyListener);
		wrkFileShareBtn.setSelection(false); 
				
		shareNameTxt = new Text(shareGroup, SWT.BORDER);
		final GridData shareNameTxtData = new GridData();
		shareNameTxtData.widthHint = dialogDimension.getWidth(240);
		shareNameTxt.setLayoutData(shareNameTxtData);
		shareNameTxt.setText(OS2200);
		// Add the Verify listener only if the User Preferences says that all the share name and element name be in UPPER_CASE
		if(PreferenceStoreHelper.elementInUpperCase()) {
			shareNameTxt.addVerifyListener(shareNameVerifyListener);
		}
		shareNameTxt.addKeyListener(enterKeyListener);
		
		final GridData fileGrData = new GridData(GridData.FILL_HORIZONTAL);
		fileGrData.horizontalSpan = 2;
		fileGroup = new Group(comp, SWT.SHADOW_IN);
		fileGroup.setText(Messages.getString("OFCSView.file")); //$NON-NLS-1$
		fileGroup.setLayoutData(fileGrData);
		GridLayout fileGrGrid = new GridLayout(2, false);
		fileGrGrid.horizontalSpacing = 10;
		fileGrGrid.marginWidth = dialogDimension.getWidth(5);
		fileGrGrid.marginHeight = dialogDimension.getHeight(5);
		fileGroup.setLayout(fileGrGrid);
		Composite mhfsComp = new Composite(fileGroup, SWT.NONE);
		final GridData mhfsCompData = new GridData(); 
		mhfsCompData.horizontalSpan = 2;
		mhfsComp.setLayoutData(mhfsCompData);
		mhfsComp.setLayout(new RowLayout());
		stdBtn = new Button(mhfsComp, SWT.RADIO);
		stdBtn.setText(Messages.getString("OFCSView.std")); //$NON-NLS-1$
		stdBtn.setEnabled(false);
		stdBtn.addSelectionListener(stdBtnSelListener);
		stdBtn.addKeyListener(enterKeyListener);
		
		sharedBtn = new Button(mhfsComp, SWT.RADIO);
		sharedBtn.setText(Messages.getString("msg.Shared")); //$NON-NLS-1$
		sharedBtn.setEnabled(false);
		sharedBtn.addSelectionListener(shareBtnSelListener);
		sharedBtn.addKeyListener(enterKeyListener);
		
		fileNameTxt = new Combo(fileGroup, SWT.BORDER);
		IDialogSettings workbenchSettings =
			UiPlugin.getDefault().getDialogSettings();
		IDialogSettings ofcsSection = null;
		ofcsSection = workbenchSettings.getSection(OFCSVIEW);
		if(ofcsSection != null) {
			if(ofcsSection.getArray(STORE_FILE_OPENED) != null) {
				fileNameTxt.setItems(ofcsSection.getArray((STORE_FILE_OPENED)));
			}
		}
		final GridData fileNameTxtData = new GridData();
		fileNameTxtData.widthHint = dialogDimension.getWidth(216);
		fileNameTxt.setLayoutData(fileNameTxtData);
		// Add the Verify listener only if the User Preferences says that all the share name and element name be in UPPER_CASE
		if(PreferenceStoreHelper.elementInUpperCase()) {
			fileNameTxt.addVerifyListener(fileNameVerifyListener);
		}
		fileNameTxt.addKeyListener(enterKeyListener);
		
		// Placing the Refresh check button on the View
		this.refreshBtn = new Button(fileGroup, SWT.CHECK);
		refreshBtn.setToolTipText(Messages.getString("msg.refresh")); //$NON-NLS-1$
		refreshBtn.setImage(refreshImage);
		
		//Display wild character label
		wildCharLabel = new Label(fileGroup, SWT.NONE);
		wildCharLabel.setText(Messages.getString("OFCSView.wildcardLabel")); //$NON-NLS-1$
		wildCharLabel.setToolTipText(Messages.getString("OFCSView.wildcardTooltip")); //$NON-NLS-1$
		wildCharLabel.setFont(labelFont);
		GridData wildCharLabelData = new GridData(GridData.FILL_HORIZONTAL);
		wildCharLabel.setLayoutData(wildCharLabelData);

		final GridData detailGrData = new GridData(GridData.FILL_HORIZONTAL);
		detailGrData.horizontalSpan = 2;

		detailGroup = new Group(comp, SWT.SHADOW_IN);
		detailGroup.setText(Messages.getString("OFCSView.detailsView")); //$NON-NLS-1$
		detailGroup.setLayoutData(detailGrData);
		GridLayout detailGrGrid = new GridLayout(1, false);
		detailGrGrid.horizontalSpacing = 10;
		detailGrGrid.verticalSpacing = 10;
		detailGrGrid.marginWidth = dialogDimension.getWidth(10);
		detailGrGrid.marginHeight = dialogDimension.getHeight(5);
		detailGroup.setLayout(detailGrGrid);
		Composite detailComp = new Composite(detailGroup, SWT.NONE);
		final GridData detailCompData = new GridData();
		detailComp.setLayoutData(detailCompData);
		detailComp.setLayout(new RowLayout());

		timeStampBtn = new Button(detailComp, SWT.CHECK);
		timeStampBtn.setText(Messages.getString("OFCSView.DateMod")); //$NON-NLS-1$
		timeStampBtn.setToolTipText(Messages.getString("OFCSView.DateMod")); //$NON-NLS-1$
		timeStampBtn.setSelection(false);
		setTimeStampBtnSelected(false);
		timeStampBtn.addSelectionListener(detailsViewSelListener);

		sizeBtn = new Button(detailComp, SWT.CHECK);
		sizeBtn.setText(Messages.getString("OFCSView.Size")); //$NON-NLS-1$
		sizeBtn.setToolTipText(Messages.getString("OFCSView.Size")); //$NON-NLS-1$
		sizeBtn.setSelection(false);
		setSizeBtnSelected(false);
		sizeBtn.addSelectionListener(detailsViewSelListener);
		// The minimizeOptionBtn will reside as a separate control on the host viewer.
		minimizeOptionBtn = new Button(comp, SWT.CHECK);
		minimizeOptionBtn.setText(Messages.getString("OFCSView.minimize1")); //$NON-NLS-1$
		minimizeOptionBtn.setToolTipText(Messages.getString("OFCSView.minimize")); //$NON-NLS-1$
		final GridData minimizeOptionBtnData = new GridData(GridData.FILL_HORIZONTAL);
		minimizeOptionBtnData.horizontalSpan = 1;
		minimizeOptionBtnData.horizontalAlignment = SWT.BEGINNING;
		minimizeOptionBtn.setLayoutData(minimizeOptionBtnData);
		minimizeOptionBtn.setSelection(false);
		// Button Push for "Go" operation
		goBtn = new Button(comp,  SWT.NONE);
		goBtn.setText(" "+Messages.getString("OFCSView.go")+" "); //$NON-NLS-1$ //$NON-NLS-2$
		final GridData goBtnData = new GridData();
		goBtnData.horizontalSpan = 1;
		goBtnData.horizontalIndent = 160;
		goBtn.setLayoutData(goBtnData);
		goBtn.addSelectionListener(goSelListener);
        
		statusLabel = new CLabel(comp, SWT.NONE);
		final GridData statusLabelData = new GridData();
		statusLabelData.horizontalSpan = 2;
		statusLabelData.widthHint = dialogDimension.getWidth(280);
		statusLabelData.horizontalAlignment=SWT.BEGINNING;
		statusLabel.setLayoutData(statusLabelData);
		statusLabel.setText(""); //$NON-NLS-1$
		
		final Composite tableComp = new Composite(comp, SWT.NONE);

		final GridData tableCompData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableCompData.horizontalSpan = 2;
		tableCompData.verticalAlignment=SWT.FILL;
		tableCompData.minimumWidth = dialogDimension.getWidth(280);
		tableCompData.grabExcessVerticalSpace = true;
		
		tableComp.setLayoutData(tableCompData);
		// Table listing the elements
		list = new TableViewer(tableComp, SWT.MULTI | SWT.RADIO | SWT.FULL_SELECTION | SWT.V_SCROLL);
		list.setContentProvider(new OFCSListContentProvider());
		 
		list.setLabelProvider(new OFCSListLabelProvider());
		list.getTable().setHeaderVisible(true);
		list.getTable().setLinesVisible(false);
		
		//Adding Listeners for Copy Paste Action
		list.getTable().addMouseListener(listMouseListener);
		
		
		list.getTable().addKeyListener(listKeyListener);
		list.setSorter(new OFCSListViewerSorter());

		ColumnViewerToolTipSupport.enableFor(list,org.eclipse.jface.window.ToolTip.NO_RECREATE);

		
		tableColumnLayout = new TableColumnLayout();
		final TableColumn nameColumn= new TableColumn(list.getTable(), SWT.NULL);
		nameColumn.setResizable(true);
		final TableViewerColumn singleColumn = new TableViewerColumn(list, nameColumn);
		tableColumnLayout.setColumnData(nameColumn, new ColumnWeightData(100));
		nameColumn.setText(Messages.getString("OFCSView.Name")); //$NON-NLS-1$
		singleColumn.setLabelProvider(labelprovider);
		nameColumn.addSelectionListener(new SelectionAdapter(){  
			@Override
			public void widgetSelected(SelectionEvent event) {  
				((OFCSListViewerSorter)list.getSorter()).doSort(0);  
				list.refresh();  
			}  
		});
		tableComp.setLayout(tableColumnLayout);
		
		// To show tooltip for errors occured in OFE
		errToolTip = new ToolTip(parent.getShell(), SWT.BALLOON | SWT.ICON_INFORMATION);  
		errToolTip.setText(""); //$NON-NLS-1$
		errToolTip.setAutoHide(false);

		popManager = new MenuManager();
		openMenuAction = new OFCSOpenAction();
		popManager.add(openMenuAction);
		openMenuAction.setEnabled(false);
		
		openReadMenuAction=new OFCSOpenReadOnlyAction();
		popManager.add(openReadMenuAction);
		openReadMenuAction.setEnabled(false);
				
		createFldAction = new OFCSCreateFolderAction();
	
		createEltAction = new OFCSCreateElementAction();
		
		subMenu  = new MenuManager(Messages.getString("OS2200FileExplorer.create"),null);
		subMenu.add(createFldAction);
		subMenu.add(createEltAction);
		popManager.add(subMenu);
		
		deleteAction = new OFCSDeleteAction();
		popManager.add(deleteAction);			
		
		compareAction = new OS2200CompareAction();
		compareAction.setText(Messages.getString("msg.OS2200.compare"));//Adding text of Compare Action.
		popManager.add(compareAction);
		compareAction.setEnabled(false);
		
		copyOS2200PathAction = new CopyOS2200PathAction();
		copyOS2200PathAction.setText(Messages.getString("OFCSView.copyPath"));//Adding text of Copy Path Action.
		popManager.add(copyOS2200PathAction);
		copyOS2200PathAction.setEnabled(false);
		
		ofecopyAction = new OFECopyAction();
		ofecopyAction.setText(Messages.getString("msg.copy"));
		popManager.add(ofecopyAction);
	
	
		ofePasteAction = new OFEPasteAction();
		ofePasteAction.setText(Messages.getString("msg.Paste"));
		popManager.add(ofePasteAction);
				
		os2200SearchAction=new OS2200SearchAction();
		popManager.add(os2200SearchAction);
		
		os2200SearchTDATEAction = new OS2200SearchTDATEAction();
		popManager.add(os2200SearchTDATEAction);
		
		sendEmailAction=new OS2200SendEmailAction();
		if (SendMailBase.isOutlookConfigured()) {
			sendEmailAction.setText(Messages.getString("SendEmail.1"));
			popManager.add(sendEmailAction);
			sendEmailAction.setEnabled(false);
		}

		
		popManager.addMenuListener(new IMenuListener(){
			@Override
			public void menuAboutToShow(IMenuManager manager){
				final OFCSListContentProvider provider = (OFCSListContentProvider) list.getContentProvider();
				final Status currentState = provider.getCurrentState();
				if( currentState == Status.QUAL_LIST || currentState == Status.QUAL_FILTER){
					createFldAction.setText(Messages.getString("OS2200FileExplorer.createQual"));
					createEltAction.setText(Messages.getString("OS2200FileExplorer.createElt"));
				 }else  if( currentState == Status.FILE_LIST || currentState == Status.FILE_FILTER){
					 createFldAction.setText(Messages.getString("OS2200FileExplorer.createPrgFile"));
					 createEltAction.setText(Messages.getString("OS2200FileExplorer.createDataFile"));
				}else {
					 createFldAction.setText(Messages.getString("OS2200FileExplorer.createFld"));
					 createEltAction.setText(Messages.getString("OS2200FileExplorer.createElt"));
				}
				
			}

		});
		
		final Menu menu = popManager.createContextMenu(list.getTable());
		
		
		list.getTable().setMenu(menu);
	
		if(memento != null) {
			initializeComponents();
		}
		// Adding the Key Listener for list
		// For the Delete Key Press
		list.getTable().addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(final KeyEvent e) {
				}
				
			@Override
			public void keyPressed(final KeyEvent e) {
				e.doit = false;
                if(e.keyCode == 127){
                	deleteMenuAction();
                	         		
                } else {
                	e.doit = true;
                }
			}
			
		});
	}
	
	/**
	 * This is a method that allows the view to initialize the view components
	 * from a saved memento from a previous session. This method is called from
	 * the createPartControl() method.
	 */
	private void initializeComponents() {
         // Initialize the Host components if "Host Selected" was selected
		String previousHost = memento.getString(HOST_SELECTED);
		if (previousHost != null && hostSelect.indexOf(previousHost)>=0) {
			hostSelect.select(hostSelect.indexOf(previousHost));
			previousConn = hostSelect.getText();
			clearCache.setEnabled(true);
			LoginAccount acc = (LoginAccount) hostSelect.getData(hostSelect
					.getText());
			setCacheClearedLabel(acc);
			int previousShareState = memento.getInteger(SHARE_SELECTED);
			switch (previousShareState) {
			case 0:
			case 1:
				os2200ShareBtn.setSelection(true);
				setos2200Share();
				break;
			case 2:
				wrkFileShareBtn.setSelection(true);
				setwrkFileShare();
				break;
			default:
				os2200ShareBtn.setSelection(true);
				setos2200Share();
			}
			String previousShareName = memento.getString(SHARE_NAME);
			if (previousShareName != null){
				shareNameTxt.setText(previousShareName.toUpperCase());
			}
			String previousMFD = memento.getString(MFD_SELECTED);
			if (previousMFD != null && !previousMFD.isEmpty()) {
				stdBtn.setEnabled(true);
				sharedBtn.setEnabled(true);
				if (previousMFD.equals("std#")) { //$NON-NLS-1$
					stdBtn.setSelection(true);
					sharedBtn.setSelection(false);
					mfd = "std#"; //$NON-NLS-1$
				} else if (previousMFD.equals("shared#")) { //$NON-NLS-1$
					sharedBtn.setSelection(true);
					stdBtn.setSelection(false);
					mfd = "shared#"; //$NON-NLS-1$
				} else {
					stdBtn.setEnabled(false);
					sharedBtn.setEnabled(false);
				}
			}
			String previousFileInput = memento.getString(FILE_TEXT);
			if(previousFileInput!= null){
				fileNameTxt.setText(previousFileInput);
			}
      	}
		else{
			clearCache.setEnabled(false);
		}
		
		if(memento.getBoolean(REFRESH) != null && memento.getBoolean(REFRESH)){
			refreshBtn.setSelection(true);
		}
		
		if(memento.getBoolean(DATE_MODIFIED) != null && memento.getBoolean(DATE_MODIFIED)){
			timeStampBtn.setSelection(true);
			setTimeStampBtnSelected(true);
			initializeDateModColumnAndSizeColumn();
		}
		if(memento.getBoolean(SIZE) != null && memento.getBoolean(SIZE)){
			sizeBtn.setSelection(true);
			setSizeBtnSelected(true);
			initializeDateModColumnAndSizeColumn();
		}
     
		if(memento.getBoolean(MINIMIZED_VIEW) != null && memento.getBoolean(MINIMIZED_VIEW)){
			minimizeOptionBtn.setSelection(true);
		}
 	}
	
	
	/**
	 * This is a method to set the os2200share for os2200 share state.
	 * Set the shareNameText to EMPTY String.
	 */
	private void setos2200Share(){
		
		shareNameTxt.setText(EMPTY_STR);
		
		if (shareState != 1) { // clear fileText only if the shareState has
			// changed
			clearList();
			fileNameTxt.setText(EMPTY_STR);
		}
		shareState = 1;
		wrkFileShareBtn.setSelection(false);
		if(!hostSelect.getText().isEmpty()) {
			LoginAccount acc=LoginAccount.getLoginAccount(hostSelect.getText());
			// if MHFS enabled, enable both the std and the shared buttons appropriately
			if(acc.getProtocols()[0].getProperty("Property.MHFS").equals("true")) { //$NON-NLS-1$ //$NON-NLS-2$
				stdBtn.setEnabled(true);
				sharedBtn.setEnabled(true);
				stdBtn.setSelection(true);
			}
		}
	}
	
	/**
	 * This is a method to set the wrkfileshare for wrkfileshare state.
	 * Set the shareNameText to EMPTY String.
	 */
	private void setwrkFileShare(){
		shareNameTxt.setText(EMPTY_STR);
		
		if (shareState != 2) { // clear fileText only if the shareState has
			// changed
			fileNameTxt.setText(EMPTY_STR);
			clearList();
		}
		shareState = 2;
		os2200ShareBtn.setSelection(false);
		//disable all other buttons if wrkileshare is selected
		stdBtn.setEnabled(false);
		sharedBtn.setEnabled(false);
		stdBtn.setSelection(false);
		sharedBtn.setSelection(false);
	}
	
	/**
	 * Clears the status bar and the list of the items in the OFE View.
	 */
	private void clearList() {
		statusLabel.setText(EMPTY_STR);
		list.setInput(emptyList);
	}
	
	/**
	 * This is a method to initialise the gui of timestamp and size column.
	 */
	private void initializeDateModColumnAndSizeColumn(){
		if(dateModColumn == null){
			dateModColumn=new TableColumn(list.getTable(), SWT.NULL);
			dateModColumn.setResizable(true);
			tableColumnLayout.setColumnData(dateModColumn, new ColumnWeightData(75));
			dateModColumn.setText(Messages.getString("OFCSView.DateMod")); //$NON-NLS-1$
			dateModColumn.addSelectionListener(new SelectionAdapter(){
				@Override
				public void widgetSelected(final SelectionEvent event) {
					if(isTimeStampBtnSelected){
						((OFCSListViewerSorter)list.getSorter()).doSort(1);
						list.refresh();
					}
				}
			});
		}
		if(sizeColumn == null){
			sizeColumn=new TableColumn(list.getTable(), SWT.NULL);
			sizeColumn.setResizable(true);
			tableColumnLayout.setColumnData(sizeColumn, new ColumnWeightData(75));
			sizeColumn.setText(Messages.getString("OFCSView.Size")); //$NON-NLS-1$
			sizeColumn.addSelectionListener(new SelectionAdapter(){
				@Override
				public void widgetSelected(final SelectionEvent event) {
					if(isSizeBtnSelected){
						((OFCSListViewerSorter)list.getSorter()).doSort(2);
						list.refresh();
					}
				}
			});
		}
		if(isTimeStampBtnSelected){
			dateModColumn.setResizable(true);
			dateModColumn.setWidth(dialogDimension.getWidth(90));
			tableColumnLayout.setColumnData(dateModColumn, new ColumnWeightData(100));
		} else if(!isTimeStampBtnSelected && dateModColumn != null){
			dateModColumn.setWidth(0);
			dateModColumn.setResizable(false);
		}
		if(isSizeBtnSelected){
			sizeColumn.setResizable(true);
			sizeColumn.setWidth(dialogDimension.getWidth(90));
			tableColumnLayout.setColumnData(sizeColumn, new ColumnWeightData(100));
		}else if(!isSizeBtnSelected && sizeColumn != null){
			sizeColumn.setWidth(0);
			sizeColumn.setResizable(false);
		}
	}
	/**
	 * Enables or Disables the ReadOnly menu item of the popup menu for the selected list of items.
	 * 
	 * @param sel
	 */
	private void provideReadOnlyMenu(IStructuredSelection sel){
		
		

		 ElementType elementType=((OFCSFileInfo)sel.getFirstElement()).getElementType();
		 List<OFCSFileInfo> itemSelectedList = sel.toList();
		 List<String> itemSelected = new ArrayList<String>();
			for(OFCSFileInfo selElt : itemSelectedList){
				itemSelected.add(selElt.getEltName());
			}
		if (itemSelected != null && itemSelected.size() > 1) {
				String elementPath; 
				File filePath;
				for (int i = 0; i < itemSelected.size(); i++) {
					// populate the path
					elementPath =((OFCSFileInfo)sel.getFirstElement()).getParentPath()+File.separator+itemSelected.get(i);
					 filePath = new File(elementPath);
					if (!filePath.isDirectory()) {
						openReadMenuAction.setEnabled(true);
						return ; 
					} else {
						openReadMenuAction.setEnabled(false);
					}
			}
			
			 return ;
		}

		 else{
			
				if (elementType == ElementType.None) {
					String folderPath = ((OFCSFileInfo)sel.getFirstElement()).getParentPath()+ File.separator + ((OFCSFileInfo)sel.getFirstElement()).getEltName();
					File selectedPath = new File(folderPath);
					if (selectedPath.isDirectory()) {
						openReadMenuAction.setEnabled(false);
					} else {
						openReadMenuAction.setEnabled(true);
					}
				} else if (elementType == ElementType.File){
	                    openReadMenuAction.setEnabled(true);
	                    
				} else {
		                  openReadMenuAction.setEnabled(false);
				}
		 }
		
		
	}
	
	/**
	 * Forms OS2200 specific path of the selected element and calls the fileOpenAction() for executing the open operation for the selected element.
	 * 
	 * @param isFileWritable
	 */
	private void openListItem(boolean isFileWritable) {
		
		final OFCSListContentProvider provider = (OFCSListContentProvider) list.getContentProvider();
		if (provider != null) {
			Status currentSate = provider.getCurrentState();
			String parent = provider.getParent();
			final IStructuredSelection sel = (IStructuredSelection) list.getSelection();
			if (sel != null && sel.size() > 0) {
				String itemSelected = ((OFCSFileInfo)sel.getFirstElement()).getEltName();
				// Form the OS2200 specific path of the selected element
				String file = EMPTY_STR;
            	if(itemSelected.equals(" ..")){ //$NON-NLS-1$
	            		openSingleFile(parent, true, isFileWritable);
	            		return;
            	}
            	//If the selected entity is a Qual then * need to be appended to the selected entity.
				switch (currentSate) {
				case QUAL_LIST: 
				case QUAL_FILTER:
					file = itemSelected;
					fileNameTxt.setText(file+STAR);
					break;
				case FILE_LIST:
				case FILE_FILTER:
					file = parent+itemSelected;
					if (file.contains(ASTERISK)) {
						fileNameTxt.setText(file+PERIOD);
					} else {
						fileNameTxt.setText(file+BACK_SLASH);
					}
					break;
				case ELT_LIST: 
				case ELT_FILTER:
					if(shareState == 2 && fileValidation.getIdx() == 0) {
						file = itemSelected.replaceAll(REG_DOT, FRW_SLASH);
					} else if(fileValidation.getIdx() > 0) {
						file = parent+itemSelected;
					} else {
						file = parent+itemSelected.replaceAll(REG_DOT, FRW_SLASH);
					}
					fileNameTxt.setText(file);
					break;
				default:
					break;
				}
				
				openSingleFile(file, false, isFileWritable);
			}
		}
	}
	
	/**
	 * Applies the host selected in the connection dropdown: enables the cache button and,
	 * when the connection changed, resets the share, MFD and list.
	 */
	private void setHostSelection() {
		if(!hostSelect.getText().isEmpty()) {
			clearCache.setEnabled(true);
		} else {
			clearCache.setEnabled(false);
			cacheLastDeleted.setText(EMPTY_STR);
		}
		if(!previousConn.equals(hostSelect.getText())) {
			LoginAccount acc = (LoginAccount) hostSelect.getData(hostSelect.getText());
			setCacheClearedLabel(acc);
			os2200ShareBtn.setSelection(true);
			setos2200Share();
			shareNameTxt.setText(OS2200);
			mfd = EMPTY_STR;
			if(acc.getProtocols()[0].getProperty("Property.MHFS").equals("true")) { //$NON-NLS-1$ //$NON-NLS-2$
				stdBtn.setEnabled(true);
				sharedBtn.setEnabled(true);
				sharedBtn.setSelection(false);
				stdBtn.setSelection(true);
				mfd = "std#"; //$NON-NLS-1$
			} else {
				stdBtn.setEnabled(false);
				sharedBtn.setEnabled(false);
				stdBtn.setSelection(false);
				sharedBtn.setSelection(false);
			}
			statusLabel.setText(EMPTY_STR);
			list.setInput(emptyList);
		}
		previousConn = hostSelect.getText();
		fileNameTxt.setFocus();
	}
	
	/**
	 *  This is a listener maintained for the Host Selection List of the OS 2200 File Explorer UI.
	 *  
	 */
	MouseListener hostMouseListener = new MouseListener() {
		// work with the obtained item.
		@Override
		public void mouseUp(final MouseEvent e) {
		}

		@Override
		public void mouseDown(final MouseEvent e) {

			String priviousHost=hostSelect.getText();
			if(hostSelect.getItemCount()>0){
			    hostSelect.remove(0,hostSelect.getItemCount()-1);
			  
			}
			LoginAccount[] las = LoginAccount.getLoginAccounts();
			if (las != null && las.length > 0) {

				for (LoginAccount h : las) {
					hostSelect.add(h.getName());
					hostSelect.setData(h.getName(), h);
				}
				if(!priviousHost.isEmpty())
		   	 {
		   		if(hostSelect.indexOf(priviousHost)>=0)
		   		{
		   			hostSelect.select(hostSelect.indexOf(priviousHost));
		   		}
		   	 }  
			} else {
				OFCSView.this.clearCache.setEnabled(false);
			}

		}

		@Override
		public void mouseDoubleClick(final MouseEvent e) {
		}

	};
	
/**
 * Maintaining a listener for list (OFE List) which implements ColumnLabelProvider for providing the labels as well as tooltip texts for the list elements.
 */
ColumnLabelProvider labelprovider = new ColumnLabelProvider(){

		@Override
		public Image getImage(Object element) {
				if (((OFCSFileInfo) element).getElementType().equals(ElementType.None)) {
					
					switch(fileValidation.getStructStatus()) {
					case QUAL_LIST:
					case QUAL_FILTER:
						return qualImage;
					case FILE_LIST:
					case FILE_FILTER:
						if(((OFCSFileInfo) element).getEltName().equals(" ..")){ //$NON-NLS-1$
							return upImage;
						}
						else
							return fileImage;
					default:
						if(((OFCSFileInfo) element).getEltName().equals(" ..")){ //$NON-NLS-1$
							return upImage;
						}
						else
							return eltImage;
						
					}
					
				} else if (((OFCSFileInfo) element).getElementType().equals(ElementType.File)) {
					return eltImage;
					
				} else if (((OFCSFileInfo) element).getElementType().equals(ElementType.Folder)) {
	                return qualImage;
				}else if (((OFCSFileInfo) element).getElementType().equals(ElementType.UpFolder)) {
					return upImage; 					
				}
				else{
					return eltImage;
				}

			}
		
		 @Override
	     public void dispose() {
		 
			if(qualImage != null) {
		    	 qualImage.dispose();
		    	 qualImage = null;
		     }
		     if(upImage != null) {
		    	 upImage.dispose();
		    	 upImage = null;
		     }
		     if(eltImage != null) {
		    	 eltImage.dispose();
		    	 eltImage = null;
		     }
		     if(fileImage != null) {
		    	 fileImage.dispose();
		    	 fileImage = null;
		     }
		   
		     super.dispose();
	     }

		@Override
		public String getText(Object element) {	
			String str = ((OFCSFileInfo) element).getEltName();	
			if(str.equals(" ..")){ //$NON-NLS-1$
				return str;
			}else {
				Status currentSate = fileValidation.getStructStatus();
				String parentStr;
				if(PreferenceStoreHelper.elementInUpperCase()) {
					parentStr = fileValidation.getParentStr().toUpperCase();
		    	}else {
		    		parentStr = fileValidation.getParentStr();
		    	}
				switch(currentSate) {
				case ELT_LIST:
				case ELT_FILTER:
					if(shareState == 2 && fileValidation.getIdx() == 0 ) {
						str = str.replaceAll(REG_DOT,FRW_SLASH);
			    		if(PreferenceStoreHelper.elementInUpperCase()) {
			    			return str.toUpperCase();
			    		} else {
			    			return str;
			    		}
					}
				}
			    	if(!parentStr.isEmpty()) {
			    		if(parentStr.contains(STAR)) {
			    			str = str.replaceAll(REG_DOT,FRW_SLASH);
				    		if(PreferenceStoreHelper.elementInUpperCase()) {
				    			return str.toUpperCase();
				    		} else {
				    			return str;
				    		}
			    		} else {
				    		if(PreferenceStoreHelper.elementInUpperCase()) {
				    			return str.toUpperCase();
				    		} else {
				    			return str;
				    		}
			    		}
			    	} else {
			    		str = str.replaceAll(REG_DOT,FRW_SLASH);
			    	}

					//Check if the User Preference is selected for Upper Case
					// If so convert the returned string to Upper case
			    	
		    		if(PreferenceStoreHelper.elementInUpperCase()) {
		    			return str.toUpperCase();
		    		} else {
		    			return str;
		    		}
			}
		} 
		
		public String getToolTipText(Object element) {
			if(((OFCSFileInfo) element).getEltName().equals(" ..")){ //$NON-NLS-1$
			    OFCSListContentProvider provider = (OFCSListContentProvider)list.getContentProvider();
			    // Getting Parent path
			    
			    String parent = provider.getParent();
			   
			    //Changing '*' to '\' and taking the last path element
			    parent = parent.replace("*", "\\");
			    String [] elements = parent.split("\\\\");
		    	if(elements.length >0 && elements[elements.length-1].contains(DOT)){
		    		String lastElement = elements[elements.length-1];
		    		parent = lastElement.substring(0, lastElement.length()-1) ;
		    		
		    	 }else{
		    		 parent = elements[elements.length-1];
		    		
		    	  }
		    	
		    	 if(parent.contains("#")){ //$NON-NLS-1$
		    		 
		    		 String [] tmpArray = parent.split("#"); //$NON-NLS-1$
		    		 parent = tmpArray[1];
		    		 
		    	 }

		    	if(PreferenceStoreHelper.elementInUpperCase()) {
		    		
		    		return parent.toUpperCase();
		    	} else {
		    		
		    		return parent;
		    	}
		    	
		    } else {
		    	String str = ((OFCSFileInfo) element).getEltName();
		    	if(PreferenceStoreHelper.elementInUpperCase()) {
		    		
		    		return str.toUpperCase();
		    	} else {
		    		
		    		return str;
		    	}
				
			}
			
		}
		
};

/**
* Maintaining a listener for key press on shareNameTxt for converting the collected string into the UPPER CASE.
* 
**/
VerifyListener shareNameVerifyListener = new VerifyListener() {
	@Override
	public void verifyText(VerifyEvent e) {
		 e.text = e.text.toUpperCase();
	}
};

/**
* Maintaining a listener for key press on fileNameText for converting the collected string into the UPPER CASE.
*
*/
VerifyListener fileNameVerifyListener = new VerifyListener() {
	@Override
	public void verifyText(VerifyEvent e) {
		 e.text = e.text.toUpperCase();
	}
};

/**
* On selection of this button, it will delete the cache of the local files pertaining to the corresponding host Id.
* 
**/
SelectionListener clearCacheListener =  new SelectionListener() {
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		if(hostSelect.getText() != null && !hostSelect.getText().isEmpty()) {
			LoginAccount acc = (LoginAccount) hostSelect.getData(hostSelect.getText());
			String result = fileValidation.clearLocalCache(acc.getHostAccount().getCifsHostId());
			if(!result.isEmpty()) {
				setBallonTooltip(result, Position.HOST);
			}
			setCacheClearedLabel(acc);
		}
		else {
			setBallonTooltip(Messages.getString("OFCSView.validHost"), Position.HOST);
		}
	}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}
};	
	
/**
* Maintaining a listener for host connection dropdown selection for on selection enabling the button "Clear Cache", without this button,
* the cacahe of the cifs file cannot be cleared.
* 
**/
SelectionListener hostSelectionListener =  new SelectionListener() {	
	@Override
	public void widgetSelected(final SelectionEvent e) {
		setHostSelection();
	}	
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {	
	}
};
	
/**
* Setting the shareState to 1 and the associated actions, on selection of the OS2200 Share radio button.
* 
**/
SelectionListener os2200ShareSelListener = new SelectionListener() {
	@Override
	public void widgetSelected(SelectionEvent e) {
		// Only react when the share state actually changes.
		if(os2200ShareBtn.getSelection() && shareState != 1){
			setos2200Share();
			shareNameTxt.setText(OS2200);
		}
	}
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}
};

/**
 * Setting the shareState to 2 and the associated actions, on selection of the Worfile Share radio button.
 *
 */
SelectionListener wrkFileShareSelListener= new SelectionListener() {
	@Override
	public void widgetSelected(SelectionEvent e) {
		// Only react when the share state actually changes.
		if(wrkFileShareBtn.getSelection() && shareState !=2){				
		setwrkFileShare();
	}
}
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}
};

/**
 * Setting the mfd to std and the associated actions, on selection of the Std radio button.
 * 
 **/
SelectionListener stdBtnSelListener = new SelectionListener() {
	@Override
	public void widgetSelected(SelectionEvent e) {
		mfd = "std#"; //$NON-NLS-1$
	}
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
			}
};

/**
 * Setting the mfd to shared and the associated actions, on selection of the Shared radio button.
 * 
 **/
SelectionListener shareBtnSelListener = new SelectionListener() {
	@Override
	public void widgetSelected(SelectionEvent e){  
		mfd = "shared#"; //$NON-NLS-1$
	}	
	@Override
	public void widgetDefaultSelected(final SelectionEvent e) {
			}
   };

/**
 * Maintaining a listener for the pressing enter key for the controls that on its selection triggers the opening of the file.
 * 
 **/

   KeyListener enterKeyListener = new KeyListener() {
	@Override
	public void keyReleased(KeyEvent e) {
		if(e.keyCode == SWT.CR) {
			openSingleFile(fileNameTxt.getText().trim(), false, true);
		}
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		}
};

/**
 * Maintaining a listener for the pressing enter key for the hostSelect that on its selection triggers the opening of the file.
 * 
 **/

KeyListener hostKeyListener = new KeyListener() {
	@Override
	public void keyReleased(KeyEvent e) {
		if(e.keyCode == SWT.CR) {
			openSingleFile(fileNameTxt.getText().trim(), false, true);
		}
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		}
};

/**
* Maintaining a listener for the pressing enter key for the OFE list of the controls that on its selection triggers the opening of the file.
* 
**/

KeyListener listKeyListener = new KeyListener() {
	@Override
	public void keyReleased(KeyEvent e) {
		if(e.keyCode == SWT.CR) {
			IStructuredSelection sel = (IStructuredSelection) list.getSelection();
			if(sel.size() == 1){
			openListItem(true);
			}
			if(sel.size() > 1){
			
				List<OFCSFileInfo> itemSelectedList = sel.toList();
				List<String> itemSelected = new ArrayList<String>();
				for(OFCSFileInfo selElt : itemSelectedList){
					itemSelected.add(selElt.getEltName());
				}
			openMultipleFiles(itemSelected,true);
			}
		}
	}
	
	@Override
	public void keyPressed(KeyEvent e) {	

		}
};

/**
 * To check the existence of the file and dispatch the open operation to a valid workflow invoking the validateInput() 
 * method of the fileValidations, on a press of the Opening File Creation PushButton on the view.
 * 
 **/

SelectionListener goSelListener =  new SelectionListener() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			openSingleFile(fileNameTxt.getText().trim(), false, true);
		}
		
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			
		}
   };
   
/**
 * Change the image of the group details view on selection of the time stamp button and size button.
 * 
 **/
SelectionListener detailsViewSelListener = new SelectionListener() {
	@Override
	public void widgetSelected(SelectionEvent e) {
		
		setTimeStampBtnSelected(timeStampBtn.getSelection());
		setSizeBtnSelected(sizeBtn.getSelection());
		initializeDateModColumnAndSizeColumn();
		
		if(updateTSThreadPool != null && !updateTSThreadPool.isTerminated()){
			updateTSThreadPool.shutdownNow();
		}
		if(updateTSThread != null && updateTSThread.isAlive()){
			updateTSThread.interrupt();
		}
		if(!(isTimeStampBtnSelected || isSizeBtnSelected )){
			final Display display = PlatformUI.getWorkbench()
			.getDisplay();
			display.asyncExec(new Runnable() {
				@Override
				public void run() {
					try {
						if(list != null){
							TableItem[] itemList = list.getTable().getItems();
							OFCSFileInfo elementListContent[] = new OFCSFileInfo[itemList.length];
							if(itemList != null && itemList.length > 0 ){
								for(int i=0; i<itemList.length; i++){
									elementListContent[i] = (OFCSFileInfo) itemList[i].getData();
								}
							}
							detailGroup.setText(Messages.getString("OFCSView.detailsView")); //$NON-NLS-1$
							updateOFEList(elementListContent,false,prevSelected);
						}
					}catch (Exception e) {
						OS2200CorePlugin.logger.error(e.getMessage(), e);
					}
				}
			});
		}else{
			detailGroup.setText(Messages.getString("OFCSView.UpdateTS")); //$NON-NLS-1$
			final Display display = PlatformUI.getWorkbench()
					.getDisplay();
			display.asyncExec(new Runnable() {
				@Override
				public void run() {

					try {
						if(list != null){
							TableItem[] itemList = list.getTable().getItems();
							OFCSFileInfo elementListContent[] = new OFCSFileInfo[itemList.length];
							if(itemList != null && itemList.length > 0 ){
								for(int i=0; i<itemList.length; i++){
									elementListContent[i] = (OFCSFileInfo) itemList[i].getData();
								}
							}
							updateTimeStamp(elementListContent, prevSelected); 
						}
					}catch (Exception e) {
						OS2200CorePlugin.logger.error(e.getMessage(), e);
					}

				}
			});
		}
	}
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	} 
};

/**
 * Maintaining a Mouse Listener for the List of Elements.
 * 
 **/

MouseListener listMouseListener = new MouseListener() {

	@Override
	public void mouseUp(MouseEvent e) {
		
	}
	
	@Override
	public void mouseDown(MouseEvent e) {
    	if(e.button == 3) {
    		
    		Display display = PlatformUI.getWorkbench().getDisplay();
       
           
        
           Clipboard clipboard=  new Clipboard(display);
           FileTransfer fileTransfer = FileTransfer.getInstance();
          
           String[] selectionList_clipboard = (String[])clipboard.getContents(fileTransfer);
           Boolean selectionList_clipboard_Bool = false;
           if( selectionList_clipboard != null && selectionList_clipboard.length > 0 ){
                
        	   selectionList_clipboard_Bool = true;
           
            }
           clipboard.dispose();
           
    		final IStructuredSelection sel = (IStructuredSelection) list.getSelection();
    		final OFCSListContentProvider provider = (OFCSListContentProvider) list.getContentProvider();
    		final Status currentSate = provider.getCurrentState();
			if(selectionList_clipboard_Bool && ( currentSate == Status.ELT_LIST || currentSate == Status.ELT_FILTER )){
				
				ofePasteAction.setEnabled(true);
				  
			}else{
				ofePasteAction.setEnabled(false);
				  
			}
    		if (sel != null && sel.size() > 0 && ( currentSate == Status.ELT_LIST || currentSate == Status.ELT_FILTER )) {	
    					
    			ofecopyAction.setEnabled(true);
    			
    		}else {
    			
    			ofecopyAction.setEnabled(false);
    			 			
    		}
    		
    		if (sel != null && sel.size() > 0) {    			
    			
    			createFldAction.setEnabled(true);
    			createEltAction.setEnabled(true);
    			if(sel.size() == 1) {
    				String itemSelected = ((OFCSFileInfo)sel.getFirstElement()).getEltName();
    				if(itemSelected.equals(" ..")){ //$NON-NLS-1$
    					openMenuAction.setEnabled(false);
    					openReadMenuAction.setEnabled(false);
    					compareAction.setEnabled(false);
    					copyOS2200PathAction.setEnabled(false);
    					os2200SearchAction.setEnabled(false);
    					os2200SearchTDATEAction.setEnabled(false);
    					sendEmailAction.setEnabled(false);
    					deleteAction.setEnabled(false); 
    					subMenu.setVisible(false);
    					ofecopyAction.setEnabled(false);
    					  return;
    				}
    			}
    			//Enabling/Disabling os2200 Search action alone here
    			os2200SearchAction.setEnabled(true);
    			os2200SearchTDATEAction.setEnabled(true);    		
    						
    			if(currentSate == Status.QUAL_LIST || currentSate == Status.QUAL_FILTER) {
    				
    				openMenuAction.setEnabled(true);
    				provideReadOnlyMenu(sel);
    				compareAction.setEnabled(false);
    				
    				// disabled for qual
    				copyOS2200PathAction.setEnabled(false);
    				
    				sendEmailAction.setEnabled(false);
    				createFldAction.setEnabled(true);
    				createEltAction.setEnabled(false);
    				deleteAction.setEnabled(true);
    				ofePasteAction.setEnabled(false);
     			} else{
    				openMenuAction.setEnabled(true);
    				provideReadOnlyMenu(sel);
    				compareAction.setEnabled(true);
    				sendEmailAction.setEnabled(true);
    				deleteAction.setEnabled(true);    				
    				if(sel.size() == 1){
    					copyOS2200PathAction.setEnabled(true);
    				}else{
    					copyOS2200PathAction.setEnabled(false);
    				}   				
      			}
    			
    		} 
    		else if(sel != null && shareState == 2) {//This is for workfile share
   					openMenuAction.setEnabled(false); 
    				openReadMenuAction.setEnabled(false);
    				compareAction.setEnabled(false);

    				os2200SearchAction.setEnabled(false);
    				os2200SearchTDATEAction.setEnabled(false);
    				copyOS2200PathAction.setEnabled(false);
    				sendEmailAction.setEnabled(false);
    				//Disabling delete action
    				createEltAction.setEnabled(true);
    				createFldAction.setEnabled(true);
    				deleteAction.setEnabled(false);
    				
        	} else {
	    		
	    		openMenuAction.setEnabled(false);
	    		openReadMenuAction.setEnabled(false);
	    		compareAction.setEnabled(false);

	    		os2200SearchAction.setEnabled(false);
	    		os2200SearchTDATEAction.setEnabled(false);
	    		copyOS2200PathAction.setEnabled(false);
	    		sendEmailAction.setEnabled(false);
	    		//Disabling delete action
	    		createEltAction.setEnabled(false);
				createFldAction.setEnabled(false);
				deleteAction.setEnabled(false);
        	}
       }
	}
	
	@Override
	public void mouseDoubleClick(MouseEvent e) {		
		openListItem(true);
	}
	
};

OpenFileinEditor openFile = new OpenFileinEditor();
	
	/**
	 * This method performs the open operation after fetching the list for the parent path. Path is specified in the fileNameTxt.
	 * 
	 * @param file : Path of the element to be Opened.
	 * @param isUpOperation : Whether it is performed in response to the UpAction or not.
	 */
	private void fileOpenAction(String file,boolean isUpOperation, boolean isFileWritable) {
		
		prevSelected = null;
		LoginAccount acc=(LoginAccount)hostSelect.getData(hostSelect.getText());				
		String previousMessage = statusLabel.getText();
		statusLabel.setText(Messages.getString("OFCSView.fetchContent")); //$NON-NLS-1$
		statusLabel.update();
		
		long stime = System.currentTimeMillis();
		String message = null;
		if(isUpOperation) {
			message = 
				fileValidation.performUpOperation(acc.getHostAccount().getCifsHostId(), shareState, 
					getSharedName(), mfd, file, refreshBtn.getSelection());
		} else {
			message = 
				fileValidation.validateInput(acc.getHostAccount().getCifsHostId(), shareState, 
					getSharedName(), mfd, file, refreshBtn.getSelection());
		}
		long ftime = System.currentTimeMillis();
		OS2200CorePlugin.logger.debug(" *** OFE time consumed backend " +(ftime-stime)+" milliseconds *** "); //$NON-NLS-1$ //$NON-NLS-2$
		final long uistime = System.currentTimeMillis();
	
		if(!(fileValidation.getOpenPath().trim().isEmpty())){
			boolean status = false;
			if(!fileValidation.isDataFile){	
				Path cifsCachePath = TDECoreUtilities.getFullProjectpath(acc.getHostAccount().getCifsHostId()+"\\"+getSharedName()); //$NON-NLS-1$
				String cifsCacheFile = getCifsFilePath(file);
				String cifsCacheFilePath = cifsCachePath+File.separator+cifsCacheFile;
			
				boolean fileCopied = OS2200ArchitectureUtils.syncOFEFile(cifsCacheFilePath);	
    			if(fileCopied){
    				status = openFile(cifsCacheFilePath,isFileWritable);}
			}else{
				status = openFile(fileValidation.getOpenPath(),isFileWritable);
			}	
				if(list.getTable().getItemCount()>0 || shareState == 2){
				if(PreferenceStoreHelper.elementInUpperCase()) {
					statusLabel.setText(Messages.getString("OFCSView.display") +fileValidation.getParentStr().toUpperCase()); //$NON-NLS-1$
				} else {
					statusLabel.setText(Messages.getString("OFCSView.display") +fileValidation.getParentStr()); //$NON-NLS-1$
				}
			}
			else{
				statusLabel.setText(EMPTY_STR);
			}
			
			if(status){
				if(minimizeOptionBtn.getSelection()) {
					setOFCSViewState(true);
				}		
					saveToFileList(file);
				  }
			    	return;
			}

		updateList(isUpOperation);
		if(message != null && !message.isEmpty()) {
			setBallonTooltip(message, fileValidation.getErrPosition());
		}
		final long uiftime = System.currentTimeMillis();
		OS2200CorePlugin.logger.debug(" *** Total time OFE consumed to fetch and display" +(uiftime-uistime)+" milliseconds *** ");  //$NON-NLS-1$//$NON-NLS-2$
	}
	
	/**
	 * All the valid Elements specified in the fileNameTxt are stored in the StoreFileOpened section of Plugin
	 * dialog Settings section.
	 * 
	 * @param file : Path of the element to be Opened.
	 */
	private void saveToFileList(String file) {
		for (String s : fileNameTxt.getItems()) {
			if(s.equalsIgnoreCase(file)) {
				return;
			}		
		}
		IDialogSettings workbenchSettings = UiPlugin.getDefault()
				.getDialogSettings();
		IDialogSettings ofcsSection = workbenchSettings.getSection(OFCSVIEW);
        if(ofcsSection == null) {
        	 ofcsSection = workbenchSettings
					.addNewSection(OFCSVIEW);
        }
		if(fileNameTxt.getItemCount() >= 10){
			fileNameTxt.remove(0);
		}
		if(PreferenceStoreHelper.elementInUpperCase()) {
			fileNameTxt.add(file.toUpperCase());
		} else {
			fileNameTxt.add(file);
		}
		ofcsSection.put(STORE_FILE_OPENED, fileNameTxt.getItems());
 
	}
	
	/**
	 * Invokes the method to fetch the content for the Parent Element provided in the parentStr field of the fileValidations object and sets the content as input for the list.
	 * 
	 * @param isUpOperation : Whether it is performed in response to the UpAction or not.
	 */
	public void updateList(boolean isUpOperation) {
		String[] listContent = null; 
		
		/*
		 *  This can return any of the following types of information
		 *  1. a list of msgs (List of files, List of Folders)
		 *  2. Single msg ('1' Elt in list....)
		 */
		
		switch(fileValidation.getStructStatus()) {
		case EMPTY:
			listContent = new String[0];
			statusLabel.setText(EMPTY_STR);
			break;
		case QUAL_LIST:
			listContent = fileValidation.getQualList();
			parentPath = fileValidation.getQualPath();
    		break;
		case QUAL_FILTER:
			listContent = fileValidation.getQualFilter();
			parentPath = fileValidation.getQualPath();
    		break;
		case FILE_LIST:
			listContent = fileValidation.getFileList();
			parentPath = fileValidation.getFilePath();
    		break;
		case FILE_FILTER:
			listContent = fileValidation.getFileFilter();
			parentPath = fileValidation.getFilePath();
    		break;
		case ELT_LIST:
			// populate the list using the selected attribute
			
			if(fileValidation.getIdx() > -1) { 
        		listContent = fileValidation.getEltList()[fileValidation.getIdx()]; // send a String[]
			}
			parentPath = fileValidation.getEltPath()[fileValidation.getIdx()];
			saveToFileList(fileValidation.getParentStr());
    		break;
		case ELT_FILTER:
			listContent = fileValidation.getEltFilter();
			parentPath = fileValidation.getEltPath()[fileValidation.getIdx()];
			break;
		default: 
    		break;
		}
			if(listContent != null){
			OFCSFileInfo elementListContent[] = new OFCSFileInfo[listContent.length];
			if(listContent != null && listContent.length > 0 && parentPath != null && parentPath.length() > 0 ){
				Arrays.sort(listContent,String.CASE_INSENSITIVE_ORDER);
				
				 for(int i=0; i<listContent.length; i++){
					 elementListContent[i] = new OFCSFileInfo(listContent[i], parentPath, EMPTY_STR, INITIAL_RAWTIMESTAMP, INITIAL_FILE_SIZE, ElementType.None);
				 }		 
			}
			
		  String prevSelected = getPreviousElementName(elementListContent, isUpOperation);
		  updateOFEList(elementListContent,isUpOperation,prevSelected);
		  
			if((isSizeBtnSelected || isTimeStampBtnSelected) && fileValidation.getStructStatus() != Status.NONE ){
				final OFCSFileInfo elementListContentWithOutTS[] = elementListContent;
				detailGroup.setText(Messages.getString("OFCSView.UpdateTS")); //$NON-NLS-1$
				final Display display = PlatformUI.getWorkbench()
						.getDisplay();
				display.asyncExec(new Runnable() {
					@Override
					public void run() {

						try {
							updateTimeStamp(elementListContentWithOutTS, prevSelected);
						}catch (Exception e) {
							OS2200CorePlugin.logger.error(e.getMessage(), e);
						}

					}
				});
			}
		}else{
			OS2200CorePlugin.logger.debug(EMPTY_STR);
		}
	}
	
	
	/**
	 *Add new runnable thread to populate the Timestamp and size.
	 *
	 *@param elementListContentWithOutTS : List elements without the timestamp and size details.
	 *@param prevSelected : Element to be selected after the list is updated.
	 */
	
	private void updateTimeStamp(final OFCSFileInfo[] elementListContentWithOutTS, final String prevSelected) {
	OS2200CorePlugin.logger.debug(EMPTY_STR);
	// Filled concurrently by the pool threads
	final List<OFCSFileInfo> eltList = Collections.synchronizedList(new ArrayList<OFCSFileInfo>());
	
	if (updateTSThreadPool != null && !updateTSThreadPool.isTerminated()) {
		updateTSThreadPool.shutdownNow();
	}
	if (updateTSThread != null && updateTSThread.isAlive()) {
		updateTSThread.interrupt();
	}
	final boolean isTimeStampBtnSelectedStatus = isTimeStampBtnSelected;
	final boolean isSizeBtnSelectedStatus = isSizeBtnSelected;
	updateTSThreadPool = Executors.newFixedThreadPool(20);
	for (final OFCSFileInfo ObjContent : elementListContentWithOutTS) {
		updateTSThreadPool.submit(new Runnable() {

			@Override
			public void run() {
				final DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.SHORT, Locale.getDefault());

				if (ObjContent.getEltName().equals(" ..")) { //$NON-NLS-1$
					eltList.add(new OFCSFileInfo(ObjContent.getEltName(),ObjContent.getParentPath(), EMPTY_STR, INITIAL_RAWTIMESTAMP, INITIAL_FILE_SIZE,ElementType.None));

				} else {
					File filePath = new File(ObjContent.getParentPath() + File.separator + ObjContent.getEltName());
					if(filePath.exists()){
						long rawTimeStamp = INITIAL_RAWTIMESTAMP;
						String timeStamp = EMPTY_STR;
						long size = INITIAL_FILE_SIZE;
						if (isTimeStampBtnSelected) {
							rawTimeStamp = filePath.lastModified();
							timeStamp = formatter.format(rawTimeStamp);
						}
						if (filePath.isDirectory()) {
							eltList.add(new OFCSFileInfo(ObjContent.getEltName(),ObjContent.getParentPath(),timeStamp,rawTimeStamp,size,ElementType.Folder));
						} else {
							if(isSizeBtnSelected){
								if(filePath.length() % 1024 == 0){// 1024 bytes = 1 KB
									size = filePath.length() / 1024;
								}else{
									size = filePath.length() / 1024 + 1;
								}
							}
							eltList.add(new OFCSFileInfo(ObjContent.getEltName(),ObjContent.getParentPath(),timeStamp,rawTimeStamp,size,ElementType.File));
						}
					} else {
						eltList.add(new OFCSFileInfo(ObjContent.getEltName(),ObjContent.getParentPath(), EMPTY_STR, INITIAL_RAWTIMESTAMP, INITIAL_FILE_SIZE,ElementType.None));
					}
				}
			}

		});

	}
	updateTSThreadPool.shutdown();

	Runnable r = new Runnable() {
		@Override
		public void run() {
			while (!updateTSThreadPool.isTerminated()) {
				try {
					updateTSThreadPool.awaitTermination(1, TimeUnit.SECONDS);
					PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
						@Override
						public void run() {
							if (!parentShell.isDisposed()) {
								detailGroup.setText(Messages.getString("OFCSView.UpdateTS")); //$NON-NLS-1$
							}
						}
					});
				} catch (InterruptedException e) {

				}
			}
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					try {
						OFCSFileInfo[] elementListContentWithTS = eltList
								.toArray(new OFCSFileInfo[eltList.size()]);

						if (isSizeBtnSelected == isSizeBtnSelectedStatus
								&& isTimeStampBtnSelected == isTimeStampBtnSelectedStatus
								&& elementListContentWithTS.length > 0
								&& elementListContentWithTS[0].getParentPath().equals(parentPath)) {
							updateOFEListWithTS(elementListContentWithTS, prevSelected);
						}
						detailGroup.setText(Messages.getString("OFCSView.detailsView")); //$NON-NLS-1$
					} catch (Exception e) {
						OS2200CorePlugin.logger.error(e.getMessage(), e);
					}
				}

			});
		}
	};
	updateTSThread = new Thread(r);
	updateTSThread.start();

}

	
	
	/**
	 * 1)Returns the current prevSelected if the operation is not Up.
	 * 2)Parsing the parentPath and storing the element from the string to prevSelected for Up Up operation.
	 * 
	 * @param elementListContent : Content of List to be displayed in the left panel of the perspective.
	 * @param isUpOperation : Whether it is performed in response to the UpAction or not.
	 */
	private String getPreviousElementName(OFCSFileInfo[] elementListContent, boolean isUpOperation) {

		if(!isUpOperation){ 
			return prevSelected;

		}
		final OFCSListContentProvider provider = (OFCSListContentProvider) list.getContentProvider();
		String parent = provider.getParent();
		parent = parent.replace("*", "\\");
		String [] elements = parent.split("\\\\");
		String lastElement = elements[elements.length-1];
		if(elements.length >0 && lastElement.contains(DOT)){
			prevSelected = lastElement.substring(0, lastElement.length()-1) ;
		}else{
			prevSelected = lastElement;
		}
		if(prevSelected.contains("#")){ //$NON-NLS-1$
			String [] tmpArray = prevSelected.split("#"); //$NON-NLS-1$
			prevSelected = tmpArray[1];
		}
		return prevSelected;
	}
	
	/**
   * Set focus for the previously selected element after Up Operation.
	 * 
	 * @param prevSelected : Provides old destination after Up Up operation.
	 */
	
	private void setOFEListFocus(String prevSelected) {
		final TableItem[] itemList = list.getTable().getItems();
		if(prevSelected == null){
			list.getTable().setSelection(itemList[0]);   
		}else if(itemList != null && itemList.length > 0 ){
			for(int i=0; i<itemList.length; i++){
				if(((OFCSFileInfo) itemList[i].getData()).getEltName().equalsIgnoreCase(prevSelected)){
					list.getTable().setSelection(itemList[i]);
					break;
				}
			}
		}
	}
	
	/**
	 * Update the List with the Previous Element and Time Stamp details after Up Up operation.
	 * 
	 * @param elementListContentWithTS : destination for Up Up operation with Time Stamp.
	 * @param prevSelected : Provides old destination after Up Up operation.
	 */
	
	private void updateOFEListWithTS(OFCSFileInfo[] elementListContentWithTS,String prevSelected) {
		if(elementListContentWithTS != null){
			list.setInput(elementListContentWithTS);
			if(list.getTable().getItemCount()> 0){
				list.getTable().setFocus();
				setOFEListFocus(prevSelected);
			}
		}
	}
	/**
	 * Show the Parent of the current List in the left panel of the perspective and also update Up Up button status.
	 * 
	 * @param elementListContentWithOutTS : destination for Up Up operation without Time Stamp.
	 * @param isUpOperation : Parent is clicked or not.
	 * @param prevSelected : Provides old destination after Up Up operation.
	 */
	
	private void updateOFEList(OFCSFileInfo[] elementListContentWithOutTS,boolean isUpOperation,String prevSelected) {
		if(elementListContentWithOutTS != null && fileValidation.getStructStatus() != Status.NONE ){
			list.setInput(elementListContentWithOutTS);

		}
		if(fileValidation.getStructStatus() != Status.NONE){
			if(list.getTable().getItemCount()> 0){
				list.getTable().setFocus();
				setOFEListFocus(prevSelected);
			}
			
			if(PreferenceStoreHelper.elementInUpperCase()) {
				((OFCSListContentProvider)list.getContentProvider()).setParent(fileValidation.getParentStr().toUpperCase());
			} else {
				((OFCSListContentProvider)list.getContentProvider()).setParent(fileValidation.getParentStr());
			}
	    	((OFCSListContentProvider)list.getContentProvider()).setCurrentState(fileValidation.getStructStatus());
	    	if(!fileValidation.getParentStr().isEmpty()) {
	    		
	    		if(list.getTable().getItemCount()>0 || shareState == 2){
					if(PreferenceStoreHelper.elementInUpperCase()) {
						statusLabel.setText(Messages.getString("OFCSView.display") +fileValidation.getParentStr().toUpperCase()); //$NON-NLS-1$
					} else {
						statusLabel.setText(Messages.getString("OFCSView.display") +fileValidation.getParentStr()); //$NON-NLS-1$
					}
				}
				else{
					statusLabel.setText(EMPTY_STR);
				}
    		if(isUpOperation){ 
    			if(fileValidation.getStructStatus() == Status.QUAL_LIST 
	    				|| fileValidation.getStructStatus() == Status.QUAL_FILTER) {
	    			fileNameTxt.setText(EMPTY_STR);
	    		} else if(fileValidation.getStructStatus() == Status.ELT_LIST 
	    				|| fileValidation.getStructStatus() == Status.ELT_FILTER) {
	    			if(shareState == 2 && fileValidation.getIdx() == 0) {
	    				fileNameTxt.setText(EMPTY_STR);
	    			} else {
	    				fileNameTxt.setText(fileValidation.getParentStr());
	    			}
	    		} else {
	    			fileNameTxt.setText(fileValidation.getParentStr());
	    		}
	    	}
    	} else {
    		statusLabel.setText(EMPTY_STR);
    	}

	} else if(list.getTable().getItemCount()>0 || shareState == 2){
		if(PreferenceStoreHelper.elementInUpperCase()) {
			statusLabel.setText(Messages.getString("OFCSView.display") +fileValidation.getParentStr().toUpperCase()); //$NON-NLS-1$
		} else {
			statusLabel.setText(Messages.getString("OFCSView.display") +fileValidation.getParentStr()); //$NON-NLS-1$
		}
	} else {
		statusLabel.setText(EMPTY_STR);
	}
	}   
	
	/**
	 * Obtains the host selected in the dropdown and calls the fileOpenAction().
	 * <br/> The method is executed in a BusyIndicator.showWhile().
	 * 
	 * @param file : Path of the element file to be opened.
	 * @param isUpAction : Whether the Method is called in response to the UpAction or not.
	 * 
	 */
	private void openSingleFile(final String file, final boolean isUpAction, final boolean isFileWeitable) {
		
		BusyIndicator.showWhile(parentShell.getDisplay(),
				new Runnable()	{
					@Override
					public void run()	{
						if(hostSelect.getText() != null && hostSelect.getText().length() > 0) {
							LoginAccount acc=(LoginAccount)hostSelect.getData(hostSelect.getText());				
		    	    		if(acc == null || acc.getHostAccount() == null) {
								return;
		    	    		}
		    	    		String priviousMessage = statusLabel.getText();
		    	    		if(priviousMessage == null) {
		    	    			priviousMessage = EMPTY_STR;
		    	    		}
		    	    		statusLabel.setText(Messages.getString("OFCSView.Conn") +acc.getHostAccount().getCifsHostId()); //$NON-NLS-1$
		    	    		statusLabel.update();
		    	    		if(isConnected(true)) {
								fileOpenAction(file, isUpAction, isFileWeitable);
		    				}else{
		    					statusLabel.setText(priviousMessage);
								statusLabel.update();
		    				}
						} else { // If the Host input is not selected show an error message
							setBallonTooltip(Messages.getString("OFCSView.validHost"), Position.HOST); //$NON-NLS-1$
						}
					} 
        	    }
		);
		
	}
	
		  
	/**
	 * Returns OS2200FileEditorInput appropriate for the specific arguments.
	 * 
	 * @param filePath : Path of the element file to be opened.
	 * 
	 * @return OS2200FileEditorInput.
	 */
	public OS2200FileEditorInput getFileEditorInput(String filePath) {
		File file = new File(filePath);
		OS2200ProjectUpdate.Share shareType = null;
		switch (shareState) { // 0 : None, 1 : OS2200 Share, 2 : WrkFile Share
		case 1:
			if (getSharedName().equalsIgnoreCase(OS2200)) {
				shareType = OS2200ProjectUpdate.Share.stdShare;
			} else {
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
		IFileStore fileStore = null;
		try {
			fileStore = EFS.getStore(file.toURI());
			input = new OS2200FileEditorInput(fileStore, (LoginAccount) hostSelect
				.getData(hostSelect.getText()), shareType, getSharedName(), null, null, null);
		} catch (Exception e) {
			// No editor input could be created
		}
		return input;
	}

	/**
	 * Obtains OS2200FileEditorInput appropriate for the specific arguments and opens the file in an Editor.
	 * 
	 * @param filePath : Path of the element to be Opened.
	 * @return boolean : whether the opening of an element was performed successfully.
	 */

	private boolean openFile(String filePath, final boolean isFileWritable){
		
       new GetOpenAction();
		File file = new File(filePath);
		//	Check if the file has read permission
		String msg = OS2200FileInterface.isFileReadable(file, shareState);
		if (msg != null) {
			setBallonTooltip(msg, Position.FILE);
			return false;
		}

        OS2200FileEditorInput input = getFileEditorInput(filePath);
     // Check if the File is a Data or Patch file and process accordingly

		if(input != null) {

				IEditorPart part = null;
				if(fileValidation.isDataFile()) {
					String filename = file.getName();
					if(filename.contains(DOT)) {
						filename = filename.replace(DOT, HYPEN);
					}

					if(isFileWritable){
						input.setEditorid("com.fenrenix.os2200.editor.UDTEditor"); //$NON-NLS-1$
					}else{
						input.setEditorid("com.fenrenix.readonly.editors.ReadOnlyUDTEditor"); //$NON-NLS-1$
					}
					input.setFileName(filename+"."+ELT); //$NON-NLS-1$
					input.setDataFile(true);
					String returnStr=EMPTY_STR;
					// Check the file size
					if(!isCreatDataFile)
					{
						returnStr = EditorRelatedUtils.executeCIFSUTSizeCommand(fileValidation.getOpenPath(),(LoginAccount) hostSelect.getData(hostSelect.getText()));
					}
					isCreatDataFile = false;
					OS2200CorePlugin.logger.debug("  file is writable  "+isFileWritable);
					if(isFileWritable){
						part = openFile.openFileInEditor(file, input, 0);
					}else{
						part = openFile.openFileInReadEditor(file, input);
					}
					if(returnStr.length()>0)
					{		
						setBallonTooltip(returnStr, Position.FILE);
					}

					FileInfo fileInfo = TDECoreUtilities.getInstance().getFileInfo(file.getAbsolutePath());
					if (fileInfo!=null&&fileInfo.remoteFileModified()){

						long hostTime_stamp = new File(fileInfo.getRemoteFile()).lastModified();
						file.setLastModified(hostTime_stamp);
						fileInfo = new FileInfo(fileInfo.getLocalFile(), fileInfo.getRemoteFile(), hostTime_stamp, hostTime_stamp);
						TDECoreUtilities.getInstance().addFileInfo(fileInfo);
						OS2200ArchitectureUtils.refreshLocalFile(part, file, input);
					}
				} else {
					input.setDataFile(false);
					part = openFile.OpenAction(file, input, isFileWritable);
				}
				
				if (part == null)
					return false;
				else
					return true;
			}else {
				// Error opening file
				String msg1 = Messages.getString("msg.error.opening") + fileNameTxt.getText().trim(); //$NON-NLS-1$
				setBallonTooltip(msg1, Position.FILE);
				return false;
        }

	}		

	/**
	 * Displays the error tooltip at the location for the specific state.
	 * 
	 * @param msg : Error message to be displayed.
	 * @param state : Represents the state for the position of the Tooltip.
	 */
	private void setBallonTooltip(String msg, Position state) {
		
		errToolTip.setMessage(msg);
		OS2200CorePlugin.logger.info(msg);
		switch (state) {
		case HOST:
			errToolTip.setLocation(hostSelect.toDisplay(hostSelect.getLocation()));
			break;
		case SHARE:
			errToolTip.setLocation(shareNameTxt.toDisplay(shareNameTxt.getCaretLocation().x+50,
					shareNameTxt.getCaretLocation().y+10));
			break;
		case FILE:
			errToolTip.setLocation(fileNameTxt.toDisplay(fileNameTxt.getSelection().x+75, fileNameTxt.getSelection().y+10));
			break;
		default:
			break;
		}
		errToolTip.setVisible(true);
		parentShell.getDisplay().addFilter(SWT.MouseDown, shellListener);
		parentShell.getDisplay().addFilter(SWT.KeyDown, shellListener);
	}
	

	/**
	 * Enables/Disables the relevant components of the OFCSView.
	 * 
	 * @param status : true/false.
	 */
	private void setOFCSStatus(boolean status) {
		os2200ShareBtn.setEnabled(status);
		wrkFileShareBtn.setEnabled(status);
		if(os2200ShareBtn.getSelection()) {
			shareNameTxt.setEnabled(false);
		} else {
			shareNameTxt.setEnabled(status);
		}
		
    	if(hostSelect.getText() != null){
    		LoginAccount acc=(LoginAccount)hostSelect.getData(hostSelect.getText());
			if(status && acc.getProtocols()[0].getProperty("Property.MHFS").equals("true")){ //$NON-NLS-1$ //$NON-NLS-2$
				stdBtn.setEnabled(true);
				sharedBtn.setEnabled(true);	
			} else {
				stdBtn.setEnabled(false);
				sharedBtn.setEnabled(false);	
			}
		}else{
			stdBtn.setEnabled(false);
			sharedBtn.setEnabled(false);	
		}
		
		
		fileNameTxt.setEnabled(status);
		refreshBtn.setEnabled(status);
	}
	
	/**
	 * Do Multiple Open operation and the single open operation with readonly selection.
	 * 
	 * @param filewritable : Whether file is writable or not.
	 */
	public void openMenuAction(boolean filewritable){
		
		final IStructuredSelection sel = (IStructuredSelection) list.getSelection();
		
		List<OFCSFileInfo> itemSelectedList = sel.toList();
		List<String> itemSelected = new ArrayList<String>();
		for(OFCSFileInfo selElt : itemSelectedList){
			itemSelected.add(selElt.getEltName());
		}
		if(itemSelected != null && itemSelected.size() > 1 ) {
       
		openMultipleFiles(itemSelected,filewritable);
		
		} else {
			openListItem(filewritable);
		}
		

	}
	
	/**
	 * Do the create file and folder operation for all the hosts.
	 * @param isFolder : specifies whether its a folder or needs to create a file
	 * @param actionString : Create Folder,Element,Program File or Data File
	 */
	
	public void createMenuAction(final boolean isFolder, final String actionString){
		try{
			OS2200CorePlugin.logger.debug("Inside the create menu action method");
			
			final LoginAccount acc=(LoginAccount)hostSelect.getData(hostSelect.getText());
			final boolean refreshStatus = refreshBtn.getSelection();
			final OFCSListContentProvider provider = (OFCSListContentProvider) list.getContentProvider();
		    final String parentStr = provider.getParent();
		    final Status currentState = provider.getCurrentState();
		    String resultantPath = parentStr;
		    boolean isFolderValidation = isFolder;
		    
		    if(!isConnected(true) || resultantPath == null){
		    	return;
		    }
		    if(!resultantPath.startsWith(HOST_SPECIFIER)){
			    // Adding File.Separator to get the path accepted by OFE.
		    	 resultantPath = resultantPath.replace(SLASH, PERIOD).replace(STAR, File.separator)
							.replace(DOT, File.separator);
		    	 
			   resultantPath = HOST_SPECIFIER + acc.getHostAccount().getCifsHostId() + 
							File.separator + getSharedName() + File.separator + resultantPath;
		    }
			if(currentState == Status.FILE_LIST || currentState == Status.FILE_FILTER){
				
				 isFolderValidation = true;
			}
			// The existing names in the target directory are passed to the dialog for validation.
			File file = new File(resultantPath);
			String[] fileList = file.list();
			
			if(fileList == null){
				OS2200CorePlugin.logger.error("Issue accessing the file list.");
				return;
			}
			
			final OFCSCreateDialog createDlg = new OFCSCreateDialog(parentShell, file.list(),actionString,isFolderValidation);
			if (createDlg.open() == Window.OK){
				BusyIndicator.showWhile(parentShell.getDisplay(),
						new Runnable()	{
					
					@Override
					public void run()	{ 
						String name = createDlg.getEltName();
						if(name != null && !name.isEmpty()){
							String msg = EMPTY_STR;
							if(list.getTable().getItemCount() == 0){
								msg = fileValidation.createNewEntity(acc.getHostAccount().getCifsHostId(), shareState, getSharedName(), parentStr, name, isFolder, actionString, true, currentState);	
							}else{
								msg = fileValidation.createNewEntity(acc.getHostAccount().getCifsHostId(), shareState, getSharedName(), parentStr, name, isFolder, actionString, refreshStatus,currentState);
							}
							if(msg != null && !msg.isEmpty()){
								setBallonTooltip(msg, Position.FILE);
								return;
							}else{
								updateList(false); // Refreshed the list
								name = name.replaceAll(FRW_SLASH, REG_DOT);
								list.setSelection(new StructuredSelection(name), true);
								OS2200CorePlugin.logger.debug("Refreshed the list after create action.");
								if(!isFolder){
									fileValidation.validateInput(acc.getHostAccount().getCifsHostId(), shareState, getSharedName(), mfd, parentStr+name,refreshBtn.getSelection());
									if(fileValidation.isDataFile){
										isCreatDataFile = true;
										openFile(file.getPath()+File.separator+name,true);
									}else{
										Path cifsCachePath = TDECoreUtilities.getFullProjectpath(file.getPath());
										String cifsCacheFilePath = cifsCachePath+File.separator+name;
										OS2200ArchitectureUtils.syncOFEFile(cifsCacheFilePath.toString());	
										openFile(cifsCacheFilePath.toString(),true);
									}
									
								}
								
							}
						}
					}
					
				});
			}
		}catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Delete the file and folder for all the hosts.
	 */
	
	public void deleteMenuAction(){
		OS2200CorePlugin.logger.debug("Inside the delete menu action.");
		if(isConnected(true)) {
			final LoginAccount acc=(LoginAccount)hostSelect.getData(hostSelect.getText());
			final boolean refreshStatus = refreshBtn.getSelection();
			final IStructuredSelection sel = (IStructuredSelection) list.getSelection();
			List<OFCSFileInfo> itemSelectedList = sel.toList();
			List<String> itemSelected = new ArrayList<String>();
			for(OFCSFileInfo selElt : itemSelectedList){
				itemSelected.add(selElt.getEltName());
			}
			if(itemSelected != null && itemSelected.size() > 0 ){
				ArrayList<String> selectedItems = new ArrayList<String>();
				selectedItems.addAll(itemSelected);
				if(selectedItems.contains(" ..")){ //$NON-NLS-1$
					selectedItems.remove(" .."); //$NON-NLS-1$
				}
				final ArrayList<String> finalSelItems = selectedItems;
				final String id = acc.getHostAccount().getCifsHostId();
				final String shareName = getSharedName();
				final OFCSListContentProvider provider = (OFCSListContentProvider) list.getContentProvider();
				final 	String parentStr = provider.getParent();
				final Status currentState = provider.getCurrentState();
				final	String resultantPath = parentStr;

				boolean result = MessageDialog.openConfirm(parentShell, Messages.getString("msg.delete"), Messages.getString("OS2200FileExplorer.deleteConfirm", String.valueOf(finalSelItems.size())));//$NON-NLS-1$ //$NON-NLS-2$
			
				
				if(result){
					IRunnableContext context = new ProgressMonitorDialog(Display.getDefault().getActiveShell()); 

					context = PlatformUI.getWorkbench().getProgressService();
					try {
						context.run(true, true,new IRunnableWithProgress(){
							@Override
							public void run(final IProgressMonitor monitor) throws InvocationTargetException,
							InterruptedException {
								try {
									final String msg = fileValidation.deleteEntity(id, shareState, shareName, resultantPath, finalSelItems.toArray(new String[finalSelItems.size()]), monitor,refreshStatus,currentState);
									Display.getDefault().asyncExec(
											new Runnable() {

												@Override
												public void run() {
													if(msg != null && !msg.isEmpty()){
														setBallonTooltip(msg, Position.FILE);
														
													}
													if(fileValidation.refreshList) {
														updateList(false);
														OS2200CorePlugin.logger.debug("Refreshed the list after delete action.");
													}
												}
												
											});
								} catch(Exception e) {
									OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
								}
							}
						
						});
					} catch (Exception e) {
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					} 
					
				}
				
			}
			else{
				//Log the message
				OS2200CorePlugin.logger.debug("No items are selected for deletion.");
			}
			
		}
	}
	
	/**
	 * Do Multiple Open operation for all the hosts.
	 * @param fileSelected : List of elements selected for the opening operation.
	 * @param isFileWritable : Whether the file is writable or not.
	 */
	private void openMultipleFiles(final List<String> fileSelected,final boolean isFileWritable){
		BusyIndicator.showWhile(parentShell.getDisplay(), new Runnable() {
			@Override
			public void run() {
				String priviousMessage = EMPTY_STR;
				
				if(hostSelect.getText() != null && hostSelect.getText().length() > 0) {
					LoginAccount acc = (LoginAccount)hostSelect.getData(hostSelect.getText());				
					
					if(acc == null || acc.getHostAccount() == null) {
						return;
					}
					priviousMessage = statusLabel.getText();
					statusLabel.setText(Messages.getString("OFCSView.Conn")+acc.getHostAccount().getCifsHostId()); //$NON-NLS-1$
					statusLabel.update();
					
					OFCSListContentProvider provider = (OFCSListContentProvider) list.getContentProvider();
					
					if(isConnected(true)) {
						String parent = provider.getParent();
						String message = fileValidation.validateMultipleOpen(acc.getHostAccount().getCifsHostId(), shareState, getSharedName(), parent, fileSelected.toArray(new String[0]),false);

						if(message.isEmpty()) {
							// No warning message. Simply proceed the open files!!	
						} else {
							OS2200CorePlugin.logger.info(message);
							if(MessageDialog.openConfirm(parentShell, Messages.getString("msg.warning"), message)) { //$NON-NLS-1$
								// Do nothing. Proceed to open files!!	
							} else {
								return;
							}
						}
						if(!(fileValidation.getOpenUp().isEmpty())) {
							Status currentSate = provider.getCurrentState();
							switch (currentSate) {
							case ELT_LIST: 
							case ELT_FILTER:
								if(shareState == 2 && fileValidation.getIdx() == 0) {
									parent = EMPTY_STR;
								}
								break;
							default: 
								break;
							}
	
							// Show Path in list				
							final String openUp[] = fileValidation.getOpenUp().split(",");
							for(String str : openUp) {
								fileOpenAction(parent+str,false,isFileWritable);
							}
						}
						
					} else {
						statusLabel.setText(priviousMessage);
						statusLabel.update();
					}
				}
			} 
		});
	}
	
	/**
	 * Returns the path stored in fileValidations.parentStr in the OS2200 Format. 
	 * 
	 * @return String : Path in the OS2200 Format.
	 */
	public String getSelectedDir() {
    	if(hostSelect.getText() != null && hostSelect.getText().length() > 0) {
    		LoginAccount acc = (LoginAccount)hostSelect.getData(hostSelect.getText());				
    		if(acc == null || acc.getHostAccount() == null) {
				return null;
    		}
    		String dir = fileValidation.getParentStr();
    		if(OS2200FileInterface.legalOS2200FileName(dir)) {
	    		return OS2200FileInterface.getCIFSFromQualFile(acc.getHostAccount().getCifsHostId(), dir, getSharedName());
    		} else {
    			if(shareState == 2 && dir.length() > 0 && dir.contains(HOST_SPECIFIER)) {
    				// Path is a CIFS path
    				return dir;
    			}
	    		return HOST_SPECIFIER+acc.getHostAccount().getCifsHostId() + 
					File.separator + getSharedName() + File.separator + dir;
    		}
		}
    	return null;
	}
	
	/**
	 * This method is called from the Refresh Action on invoking the updateList() method.
	 * 
	 * @return
	 */
	public String refreshList() {
		if(hostSelect.getText() != null && hostSelect.getText().length() > 0) {
			LoginAccount acc = (LoginAccount)hostSelect.getData(hostSelect.getText());				
			
			if(acc == null || acc.getHostAccount() == null) {
				return null;
			}
			String fileInput = fileValidation.getParentStr();
			String message = null;
			if(fileInput.startsWith(HOST_SPECIFIER)) { // CIFS Path
				message = fileValidation.validateInput(acc.getHostAccount().getCifsHostId(), 
						shareState, getSharedName(), EMPTY_STR, EMPTY_STR,true);
			} else {
				message = fileValidation.validateInput(acc.getHostAccount().getCifsHostId(), 
					shareState, getSharedName(), mfd, fileValidation.getParentStr(),true);
			}
			if(message != null && !message.isEmpty()) {
				setBallonTooltip(message, fileValidation.getErrPosition());
			}
		} 
		// The below method is always invoked irrepective of whether you have a Host, Share and Elt created or not
		updateList(false);
	    return null;
	}
	
	/** Checks whether any of the given paths is a directory.
	 * 
	 * @param selectionList
	 * @return
	 */
	
	public static Boolean doesSelectionContainsDir(String[] selectionList){
		File filePath = null;
		for (int i = 0; i < selectionList.length; i++) {
			filePath = new File(selectionList[i]);
			if (filePath.isDirectory()) {
				OS2200CorePlugin.logger.info(filePath.getAbsolutePath() + " is not a directory.");
			    
			    return true;
			}
		}
		return false;
	}
	

	/**
	 * Returns the selected dir path appended with the selected file/directory.
	 * 
	 * @param justGetPaths : Whether to fetch the actual files or just the paths for the selected items.
	 *  
	 * @return String : Path stored in fileValidations.parentStr in OS2200 Format (single or multiple paths).
	 */
	public String getSelectedFilePath(boolean justGetPaths) {
		if(hostSelect.getText() != null && hostSelect.getText().length() > 0) {
			LoginAccount acc = (LoginAccount)hostSelect.getData(hostSelect.getText());				
			
			if(acc == null || acc.getHostAccount() == null) {
				return null;
			}
			final OFCSListContentProvider provider = (OFCSListContentProvider) list.getContentProvider();
			final IStructuredSelection sel = (IStructuredSelection) list.getSelection();
			List<OFCSFileInfo> itemSelectedList = sel.toList();
			List<String> itemSelected = new ArrayList<String>();
			for(OFCSFileInfo selElt : itemSelectedList){
				itemSelected.add(selElt.getEltName());
			}
			
			String parent = provider.getParent();
			String message = fileValidation.validateMultipleOpen(acc.getHostAccount().getCifsHostId(), shareState, 
				getSharedName(), parent, itemSelected.toArray(new String[0]),justGetPaths);
			if(message != null && message.length() == 0) {
				return fileValidation.getReturnPaths();
			}
		}
		return null;
	}

	/**
	 * Checks the CIFS connection to the selected host and share and updates the Host Manager view accordingly.
	 * 
	 * @param showMsg : Whether to show an error tooltip or only log the problem.
	 * @return true if the share is reachable.
	 */
	public boolean isConnected(boolean showMsg) {
		long stat = 0L;
		LoginAccount loginAcc = (LoginAccount) hostSelect.getData(hostSelect.getText());
		if(loginAcc == null) {
			return false;
		}
		HostAccount hostAcc = loginAcc.getHostAccount();
		String sh = getSharedName();
		if(sh == null || sh.isEmpty()) {
			sh = "os2200"; //$NON-NLS-1$
		}
		stat = OS2200FileInterface.connectCifs(hostAcc, sh, false);
		if(stat == 0L) {
			String hostname = hostAcc.getCifsHostId();
			File hostPath = new File("\\\\" + hostname + File.separator + sh);
			if(!hostPath.exists()) {
				stat = -1L;
			} else {
				stat = 0L;
			}
		}
		if(stat == 0L) {
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					LoginAccount login = (LoginAccount) hostSelect.getData(hostSelect.getText());
					HostManagerView hmView = getViewObject();
					if(hmView != null) {
						hmView.updateHstMgrView(login.getHostAccount(), true);
					}
				}
			});
			return true;
		}
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				LoginAccount login = (LoginAccount) hostSelect.getData(hostSelect.getText());
				HostManagerView hmView = getViewObject();
				if(hmView != null) {
					hmView.updateHstMgrView(login.getHostAccount(), false);
				}
			}
		});
		if(stat == 53L) {
			if(showMsg) {
				setBallonTooltip(Messages.getString("OFCSView.53Err", sh), Position.HOST); //$NON-NLS-1$
			} else {
				OS2200CorePlugin.logger.info("Host could not be reached. Please verify if\n1. the share is reachable: " + sh //$NON-NLS-1$
						+ ", and\n2. the ip-address for the configured connection is correct."); //$NON-NLS-1$
			}
			return false;
		}
		if(showMsg) {
			setBallonTooltip(Messages.getString("OFCSView.HostNotReachable"), Position.HOST); //$NON-NLS-1$
		} else {
			OS2200CorePlugin.logger.info("Host is not reachable. Select a different host."); //$NON-NLS-1$
		}
		return false;
	}
	
	/**
	 * Returns the Host Manager view, showing it if its reference exists but the view is not created.
	 */
	private static HostManagerView getViewObject() {
		final IWorkbench iW = PlatformUI.getWorkbench();
		final IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		final IWorkbenchPage pg = windows[0].getActivePage();
		IViewReference vr = pg.findViewReference(HMViewID);
		HostManagerView hView = null;
		if(vr != null) {
			hView = (HostManagerView) vr.getView(true);
			if(hView == null) {
				try {
					hView = (HostManagerView) pg.showView(HMViewID);
				} catch (PartInitException e) {
					OS2200CorePlugin.logger.error(e.getMessage());
				}
			}
		}
		return hView;
	}
	
	@Override
	public void setFocus() {
	}
	
	/**
	 * Saves the state of the view components into the memento.
	 */
	@Override
	public void saveState(IMemento memento) {
		super.saveState(memento);
		memento.putString(HOST_SELECTED, hostSelect.getText().trim());
		memento.putInteger(SHARE_SELECTED, shareState);
		memento.putString(SHARE_NAME, getSharedName());
		memento.putString(MFD_SELECTED, mfd);
		memento.putString(FILE_TEXT, fileNameTxt.getText());
		memento.putBoolean(REFRESH, refreshBtn.getSelection());
		memento.putBoolean(DATE_MODIFIED, timeStampBtn.getSelection());
		memento.putBoolean(SIZE, sizeBtn.getSelection());
		memento.putBoolean(MINIMIZED_VIEW, minimizeOptionBtn.getSelection());
	}
	
	/**
	 * Shows the view, selects the given connection and sets the path; opens it directly in quick open mode.
	 * 
	 * @param ConnectionName : Name of the connection to select.
	 * @param selectedString : Path to be set in the file input.
	 * @param quickOpenMode : Whether to open the path immediately.
	 */
	public void setPathForOpenRunstream(String ConnectionName, String selectedString, boolean quickOpenMode) {
		if(setOFCSViewState(false)) {
			if(ConnectionName != null) {
				for(int i = 0; i < hostSelect.getItems().length; i++) {
					if(hostSelect.getItem(i).equals(ConnectionName)) {
						hostSelect.select(i);
						break;
					}
				}
			}
			fileNameTxt.setText(selectedString);
			if(quickOpenMode) {
				openSingleFile(fileNameTxt.getText().trim(), false, true);
			} else if(hostSelect.getText() != null && hostSelect.getText().length() > 0) {
				setHostSelection();
			}
		}
	}
	
	/**
	 * Converts the file input into the relative path of the file in the CIFS cache.
	 * 
	 * @param fileInput : Path as entered in the file input.
	 * @return Relative cache path.
	 */
	private String getCifsFilePath(String fileInput) {
		String cifsCacheFile = null;
		int backSlash = fileInput.indexOf(BACK_SLASH);
		boolean isPosix = false;
		if(backSlash > 0) {
			isPosix = true;
		} else {
			isPosix = false;
		}
		if(isPosix) {
			if(fileInput.contains(FRW_SLASH)) {
				cifsCacheFile = fileInput.replace(FRW_SLASH, PERIOD);
			} else {
				cifsCacheFile = fileInput;
			}
		} else {
			cifsCacheFile = fileInput.replace(FRW_SLASH, PERIOD).replaceFirst(REG_DOT, STAR).replace(STAR, File.separator);
		}
		return cifsCacheFile;
	}
	
	/**
	 * Sets OFCSView State.
	 * 
	 * @param isMinimize : minimize them or not.
	 * 
	 * @return True : Whether the state is retained or not.
	 */
	private static boolean setOFCSViewState(final boolean isMinimize) {
		
		try {
			final IWorkbench iW = PlatformUI.getWorkbench();
			final IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
			final IWorkbenchPage pg = windows[0].getActivePage();
			IViewReference vr = pg.findViewReference(OFCSViewID);
			if(isMinimize) {
				pg.setPartState(vr, IWorkbenchPage.STATE_MINIMIZED);
			} else {
				if(vr != null) {
					vr.getView(true);
				} 
				pg.showView(OFCSViewID);
			}
			return true;
		}
		catch (PartInitException e) {
				OS2200CorePlugin.logger.error(e.getMessage());
			return false;
		}
	}
	
	/**
	 * Returns the default encoding of the workspace.
	 * 
	 * @return Encoding name.
	 */
	public String getCurrentCharConvSelection() {
		return ResourcesPlugin.getEncoding();
	}
	
	/**
	 * Returns the share name.
	 * 
	 * @return String : Share Name.
	 */
	public String getShareNameTxt() {
		return getSharedName();
	}
	
	/**
	 * Returns the share state.
	 * 
	 * @return int : Share State.
	 */
	public int getShareState() {
		return shareState;
	}
	
	/**
	 * Shows when the cache for the host of the given account was last cleared.
	 * 
	 * @param acc : Login account of the selected connection.
	 */
	
	private void setCacheClearedLabel(LoginAccount acc){
		String hostID = acc.getHostAccount().getCifsHostId();
		String date = PrefKeyStoreConst.getPrefValue(PrefKeyStoreConst.CACHE_TIMESTAMP+hostID);
		if(date != null && !date.isEmpty()) {
			cacheLastDeleted.setText(Messages.getString("OFCSView.cache", date)); //$NON-NLS-1$
			OS2200CorePlugin.logger.debug("Cache last cleared for host " + hostID + " on " + date); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			cacheLastDeleted.setText(EMPTY_STR);
			OS2200CorePlugin.logger.debug("No cache cleared date and time for " + hostID); //$NON-NLS-1$
		}
	}
	
	/**
	 * Returns the OFCSView instance of the active page.
	 * 
	 */
	public OFCSView getOFEViewObject(){
		final IWorkbench iW = PlatformUI.getWorkbench();
		final IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		final IWorkbenchPage pg = windows[0].getActivePage();
		if(pg != null){
			IViewReference  vr = pg.findViewReference(OFCSViewID);
			if(vr != null){
				OFCSView cView=null;
				cView = (OFCSView)vr.getView(true);
				return cView;		
			}
		}
		return null;
	}

	public static boolean isSizeBtnSelected() {
		return isSizeBtnSelected;
	}

	public static void setSizeBtnSelected(boolean isSizeBtnSelected) {
		OFCSView.isSizeBtnSelected = isSizeBtnSelected;
	}

	public static boolean isTimeStampBtnSelected() {
		return isTimeStampBtnSelected;
	}

	public static void setTimeStampBtnSelected(boolean isTimeStampBtnSelected) {
		OFCSView.isTimeStampBtnSelected = isTimeStampBtnSelected;
	}
	
	private String getSharedName() {
		String sharedName = shareNameTxt.getText().trim();
		if (shareState == 1) {
			if (shareNameTxt.getText().trim().length() == 0) {
				sharedName = OS2200;
			}
		}
		return sharedName;
	}
	public enum ElementType{
		Folder,
		File,
		UpFolder,
		None,
	}

}
