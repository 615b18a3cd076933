/*
 * Builds a dialog that turns a work file name and its options into an "@CAT" ECL command, shows it
 * in a preview text, and on OK sends the preview text over a Telnet session for the login account
 * named by ConnName. When MHFSStatus is true, a background Job logs in as the dialog is built and
 * collects drive names from the host output, and the Shared radio listener waits for that job
 * before loading the names into a combo. Every modify or selection listener re-runs validatePage,
 * validateinitialreserve and validatemaxLength, which also checks pack ids, to enable or disable
 * OK, and then regenerates the preview through getcompositeText. okPressed closes the dialog only
 * when createWorkfile reports success; otherwise it leaves the dialog open and shows a message
 * chosen by the returned status code.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.Resolution;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.utils.PreferenceStoreHelper;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * <code>OS2200CreateFileDialog</code> this dialog is used to enter a work
 * file name and to create the specified file on the attached host.
 */
public class OS2200CreateFileDialog extends TrayDialog 
{
	private Text workFileNameText; // contains the work file name given by a user
	private String workFileContents = null; // contains the work file context (file qualifiers + data) given by
										// a user
	private Label errorLabel = null; // used to display the error message
	/**
	 * Login account name used by both the drive lookup job and createWorkfile; the one- and
	 * two-argument constructors leave it null.
	 */
	private String ConnName;
	private boolean validWrkFile = false;
	/**
	 * When true, the STD and Shared radios are enabled, the drive job and combo are created, and
	 * getWorkFile prefixes names with STD# or SHARED#.
	 */
	private boolean MHFSStatus = false;
	private Button sharedButton;
	private Button stdButton;
	private Button privateButton;
	private Button publicButton;
	private Button sectorButton;
	private Button wordButton;
	private Button trackButton;
	private Button positionButton;
	private String wrkFile;
	/**
	 * Static, so every instance shares it; each getWorkFile call overwrites it, and the FILE_EXIST
	 * message reads it.
	 */
	public static String workFileName;
	private Label workFileLabel = null; 
	private  Label initialreserveLabel = null;
	private Text initialreserveText;
	private Label maxLengthLabel = null;
	private Text maxLengthText;
	private Label packIdLabel = null;
	private Text packIdText;
	private Label acrNameLabel = null;
	private Text acrNameText;
	private String ECLCommand;
	private String access;
	private String type;
	private String granule;
	/**
	 * Starts empty so getcompositeText's length test works before any validation;
	 * verifyPackIDNameName stores its normalized value here, and getcompositeText may overwrite it
	 * with combo-based text.
	 */
	private String packID = "";
	private Label compositeLabel;
	private Text compositeText;
	/**
	 * These defaults match the initial field texts "256" and "0"; the validators update them on
	 * each change and getcompositeText writes them into the command.
	 */
	private int maxLength = 256;
	private int initialLength = 0;
	/**
	 * Holds one of the four codes below after okPressed, and 0 before OK is ever pressed.
	 */
	private int status; //Stores the work file creation status
	/**
	 * Codes returned by createWorkfile: zero means success and every negative value is a failure
	 * kind.
	 */
	public static final int FILE_CREATION_OK = 0;
	public static final int FILE_EXIST = -1;
	public static final int CONNECTION_ERROR= -2;
	public static final int ECL_ERROR= -3;
	private final String EMPTY_STR = "";
	private String errStr = EMPTY_STR;
	/**
	 * Filled by the background job thread and read on the UI thread by sharedDriveLisetner only
	 * after it waits for the job.
	 */
	private List<String> listOfDrives = new ArrayList<String>();
	private Combo shareDriveCombo;
	private Label sharedDriveLabel;
	private String[] sharedDrives ;
	/**
	 * Stays null unless MHFSStatus is true, and the listener's wait loop checks for that.
	 */
	private Job sharedDrivejob = null;
	private Group MHFSGroup;

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            The parent shell.
	 */
	public OS2200CreateFileDialog(Shell parent , String ConnName ,boolean MHFSStatus) {
		super(parent);
		this.ConnName = ConnName;
		this.MHFSStatus = MHFSStatus;
	}
	
		// This method converts all the data in upper case
	private VerifyListener convertUpperCase = new VerifyListener() 
	{
		public void verifyText(VerifyEvent e) 
		{
			e.text = e.text.toUpperCase();
		}
	};
	/**
	 * Constructor
	 * 
	 * @param parent
	 *            The parent shell.
	 */
	public OS2200CreateFileDialog(Shell parent)		
	{	
		// ConnName stays null and MHFSStatus stays false, so the STD and Shared radios are
		// disabled, no drive job runs and no combo is built.
		super(parent);
	}
	
	
	/**
	 * Constructor
	 * 
	 * @param parent
	 *            The parent shell.
	 */
	public OS2200CreateFileDialog(Shell parent, int style) 
	{
		// The style argument is not used.
		super(parent);
	}
	
	/**
	 * This method is used to create graphical user interface object such as labels
	 * and text boxes. It also adds listener and retrieves user input data.
	 */
	@Override
	protected Control createDialogArea(Composite parent) 
	{		
		// Starts the drive lookup before the widgets are built so it can run while the user fills
		// in the form; the job only fills listOfDrives and touches no widget.
		if (MHFSStatus)
		{
			sharedDrivejob = new Job(EMPTY_STR) {

				@Override
				protected IStatus run(IProgressMonitor monitor) {
					sharedDriveCreation();
					return Status.OK_STATUS;
				}
				
			};
			sharedDrivejob.schedule();
		}
			
		Composite workFileNameComposite = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.GRAB_HORIZONTAL);
		// Size hints below go through dialogDimension, built from a Resolution of 1600.0 by 900.0,
		// rather than being used as raw pixels.
		DialogDimension dialogDimension = new DialogDimension(new Resolution(1600.0,900.0));
		GridLayout workFileLayout = new GridLayout(2, false);
		workFileNameComposite.setLayout(workFileLayout);
		workFileNameComposite.setLayoutData(gridData);

		setHelpAvailable(true);
		workFileNameComposite.getShell().setText(
				Messages.getString("NewOS2200ProjectPageOne.12"));
			
		// Shared by the blank spacer labels and the error label, and spans both grid columns.
		GridData spanGridData = new GridData(GridData.FILL_HORIZONTAL);
		spanGridData.heightHint = dialogDimension.getHeight(50);
		spanGridData.horizontalSpan = 2;
		
		// One GridData instance is reused for every text field and the combo.
		GridData fieldGridData = new GridData(GridData.FILL_HORIZONTAL);
		fieldGridData.heightHint = dialogDimension.getHeight(17);// can be configured
		fieldGridData.widthHint = dialogDimension.getWidth(300); // can be configured
		
		Label tempSpace = new Label(workFileNameComposite,SWT.NONE);
		tempSpace.setText(EMPTY_STR);
		tempSpace.setLayoutData(spanGridData);
		
		workFileLabel = new Label(workFileNameComposite, SWT.NONE);
		workFileLabel.setText(Messages.getString("OS2200CreateFileDialog.35"));
		
		workFileNameText = new Text(workFileNameComposite, SWT.BORDER);
		workFileNameText.setMessage(Messages.getString("NewOS2200ProjectPageOne.26"));
		workFileNameText.setToolTipText(Messages.getString("NewOS2200ProjectPageOne.27"));
		workFileNameText.setLayoutData(fieldGridData); // set the layout data for the createFileText field
		workFileNameText.addListener(SWT.Modify, textBoxModifyListener); // adds listener for work file createFileText
		
		// The work file name is uppercased only when the preference asks for it; the pack id and
		// ACR fields are always uppercased.
		if (PreferenceStoreHelper.elementInUpperCase()) {
			workFileNameText.addVerifyListener(convertUpperCase); // Converts lower case text to upper case.
		}
				
		MHFSGroup = new Group(workFileNameComposite, SWT.NONE);
		GridLayout groupLayout = new GridLayout();
		groupLayout.numColumns = 2;
		MHFSGroup.setLayout(groupLayout);
		GridData groupData = new GridData(GridData.FILL_HORIZONTAL);
		groupData.horizontalSpan = 2;
	
		MHFSGroup.setLayoutData(groupData);
		MHFSGroup.setText(Messages.getString("OS2200CreateFileDialog.32"));
		
		// STD starts selected; with MHFSStatus false both radios are disabled, and getWorkFile
		// then adds no prefix.
		stdButton = new Button(MHFSGroup, SWT.RADIO);
		stdButton.setText(Messages.getString("NewOS2200ProjectPageOne.24"));
		stdButton.setEnabled(MHFSStatus);
		stdButton.addListener(SWT.Selection, sharedDriveLisetner);
		stdButton.setSelection(true);
		
		sharedButton = new Button(MHFSGroup, SWT.RADIO);
		sharedButton.setText(Messages.getString("msg.Shared"));
		sharedButton.setEnabled(MHFSStatus);
		sharedButton.addListener(SWT.Selection,sharedDriveLisetner);	
		
		
		// groupLayout and groupData are reused by every option group.
		Group optionsGroup = new Group(workFileNameComposite, SWT.NONE);
		optionsGroup.setLayout(groupLayout);
		optionsGroup.setLayoutData(groupData);
		optionsGroup.setText(Messages.getString("OS2200CreateFileDialog.36"));
		
		
		publicButton = new Button(optionsGroup, SWT.RADIO);
		publicButton.setText(Messages.getString("OS2200CreateFileDialog.34"));
		publicButton.setSelection(true);
		publicButton.addListener(SWT.Selection,textBoxModifyListener);
		
		privateButton = new Button(optionsGroup, SWT.RADIO);
		privateButton.setText(Messages.getString("OS2200CreateFileDialog.33"));
		privateButton.addListener(SWT.Selection,textBoxModifyListener);
		
		Group typeGroup = new Group(workFileNameComposite, SWT.NONE);
		typeGroup.setLayout(groupLayout);
		typeGroup.setLayoutData(groupData);
		typeGroup.setText(Messages.getString("OS2200CreateFileDialog.39"));
		
		sectorButton = new Button(typeGroup, SWT.RADIO);
		sectorButton.setText(Messages.getString("OS2200CreateFileDialog.37"));
		sectorButton.setSelection(true);
		sectorButton.addListener(SWT.Selection,textBoxModifyListener);
		
		wordButton = new Button(typeGroup, SWT.RADIO);
		wordButton.setText(Messages.getString("OS2200CreateFileDialog.38"));
		wordButton.addListener(SWT.Selection,textBoxModifyListener);
		
				
		initialreserveLabel = new Label(workFileNameComposite, SWT.NONE);
		initialreserveLabel.setText(Messages.getString("OS2200CreateFileDialog.40"));
		
		// The seven-character limit keeps any numeric entry, such as "9999999" or "-999999",
		// inside int range, so parseInt can fail only on non-digits.
		initialreserveText = new Text(workFileNameComposite, SWT.BORDER);
		initialreserveText.setText("0");
		initialreserveText.setTextLimit(7);
		initialreserveText.addListener(SWT.Modify, initialreserveTextModifyListener);
		initialreserveText.setLayoutData(fieldGridData);
		
		Group granuleGroup = new Group(workFileNameComposite, SWT.NONE);
		granuleGroup.setLayout(groupLayout);
		granuleGroup.setLayoutData(groupData);
		granuleGroup.setText(Messages.getString("OS2200CreateFileDialog.41"));
		
		trackButton = new Button(granuleGroup, SWT.RADIO);
		trackButton.setText(Messages.getString("OS2200CreateFileDialog.42"));
		trackButton.setSelection(true);
		trackButton.addListener(SWT.Selection,textBoxModifyListener);
		
		positionButton = new Button(granuleGroup, SWT.RADIO);
		positionButton.setText(Messages.getString("OS2200CreateFileDialog.43"));
		positionButton.addListener(SWT.Selection,textBoxModifyListener);
						
		maxLengthLabel = new Label(workFileNameComposite, SWT.NONE);
		maxLengthLabel.setText(Messages.getString("OS2200CreateFileDialog.44"));
		
		maxLengthText = new Text(workFileNameComposite, SWT.BORDER);
		maxLengthText.setToolTipText(Messages.getString("OS2200CreateFileDialog.45"));
		// The starting text matches the maxLength field default, and the limit is seven
		// characters, as for the initial reserve field.
		maxLengthText.setText("256");
		maxLengthText.setTextLimit(7);
		maxLengthText.addListener(SWT.Modify, maxLengthTextModifyListener);
		maxLengthText.setLayoutData(fieldGridData);
		
		packIdLabel = new Label(workFileNameComposite, SWT.NONE);
		packIdLabel.setText(Messages.getString("OS2200CreateFileDialog.46"));
		
		packIdText = new Text(workFileNameComposite, SWT.BORDER);
		packIdText.setLayoutData(fieldGridData);
		packIdText.addListener(SWT.Modify, textBoxModifyListener);
		packIdText.addVerifyListener(convertUpperCase);
		
		acrNameLabel = new Label(workFileNameComposite, SWT.NONE);
		acrNameLabel.setText(Messages.getString("OS2200CreateFileDialog.47"));
		
		
		acrNameText = new Text(workFileNameComposite, SWT.BORDER);
		acrNameText.setLayoutData(fieldGridData);
		acrNameText.addListener(SWT.Modify, textBoxModifyListener);
		acrNameText.addVerifyListener(convertUpperCase);
		
		
		// Only when MHFSStatus is true is a combo created; elsewhere the null checks on
		// shareDriveCombo cover its absence.
		if((MHFSStatus)&& (listOfDrives != null))
		{
			sharedDriveLabel = new Label(workFileNameComposite, SWT.NONE);
			sharedDriveLabel.setText(Messages.getString("OS2200CreateFileDialog.SharedDriveLabel"));
			
			shareDriveCombo = new Combo(workFileNameComposite, SWT.BORDER | SWT.READ_ONLY);
			// Starts with only the placeholder entry; drive names are added when the Shared radio
			// is selected.
			shareDriveCombo.setItems(new String[]{Messages.getString("OS2200CreateFileDialog.ShareDrive")});
			shareDriveCombo.select(0);
			shareDriveCombo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					shareDriveCombo.getText();
					compositeText.setText(getcompositeText());
				}
			});
			shareDriveCombo.setLayoutData(fieldGridData);
			shareDriveCombo.setEnabled(false);
			sharedDriveLabel.setEnabled(false);
		}
		
		Label tempLabel = new Label(workFileNameComposite,SWT.NONE);
		tempLabel.setText(EMPTY_STR);
		tempLabel.setLayoutData(spanGridData);
		
		
		
		// Preview label and text start hidden; validatePage shows them once a work file name is
		// entered.
		compositeLabel = new Label(workFileNameComposite, SWT.NONE);
		compositeLabel.setText(Messages.getString("OS2200CreateFileDialog.48"));
		compositeLabel.setVisible(false);
		
		compositeText = new Text(workFileNameComposite,SWT.BORDER|SWT.MULTI|SWT.WRAP|SWT.V_SCROLL|SWT.READ_ONLY);
		GridData listEntryLayoutData = new GridData(GridData.FILL,GridData.FILL,true,true);
		listEntryLayoutData.heightHint = dialogDimension.getHeight(30);
		listEntryLayoutData.horizontalSpan = 2;
		compositeText.setLayoutData(listEntryLayoutData);
		// setEditable(true) clears the READ_ONLY style, so the user can edit the generated
		// command, and okPressed sends whatever the text holds.
		compositeText.setEditable(true);
		compositeText.setVisible(false);
		
		
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data.horizontalSpan = 2;
		errorLabel = new Label(workFileNameComposite, SWT.WRAP);
		errorLabel.setLayoutData(data);
		errorLabel.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_RED));
		errorLabel.setLayoutData(spanGridData);

		// links keyword to wizard for ? button
		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(workFileNameComposite,
						"com.fenrenix.tde.ui.context_creating_new_work_file");
		compositeText.pack();
		// The superclass adds its own dialog area as a child of the composite built here.
		return super.createDialogArea(workFileNameComposite);
	}
	
	/**
	 * Logs in to the host and collects the names of the shared drives that are up.
	 */	
	private void sharedDriveCreation() {

		// Runs on the job thread; on a failed login it returns silently, leaving listOfDrives
		// empty so the combo shows only the placeholder.
		ISession ss = null;
		OS2200CorePlugin.logger.debug("In sharedDriveCreation method");
		String errormsg = EMPTY_STR;
		LoginAccount ll = LoginAccount.getLoginAccount(ConnName);

		// Create and login to Telnet session
		// Return if can't connect to the Telnet
		ss = Session.New(ll);
		// The cast gives access to the loggedon flag, and Login is called only when the session is
		// not already logged on.
		Session ssn = (Session) ss;
		if (!ssn.loggedon)
			errormsg = ss.Login();
		if (errormsg.length() == 0) {
			OS2200CorePlugin.logger
					.info("Telnet session created successfully");
			String pc = null;
			
			// The command is sent asynchronously; if the system property shareDriveDelay is set,
			// this thread waits that many seconds before reading output, for example 1.5 gives
			// 1500 ms.
			pc = "@@cons fs,shrd";
			OS2200CorePlugin.logger.info("Execute ECL command : " + pc);
			ss.SendCommandAsync(pc + "\n");
			if(System.getProperty("shareDriveDelay") != null)
			{
				double d =Double.parseDouble(System.getProperty("shareDriveDelay"));
				delay(d);
			}
			
			String msgO = ss.getOutput();
			
			// Every line containing the substring "UP" adds one name: the last space-separated
			// token before "SHARED" if the line has it, else the last token of the line. For
			// example, "P Q SHARED R UP" yields Q and "UP P Q" yields Q.
			String[] msgArray = msgO.split("\n");
			for(int i=0; i<msgArray.length;i++){
				if((msgArray[i].contains("UP")))
				{
					String shareDriveName;
					if(msgArray[i].contains("SHARED"))
					{
						String strLine= msgArray[i].split("SHARED")[0].trim();
						int lastIndex =strLine.lastIndexOf(' ');
						shareDriveName= strLine.substring(lastIndex+1);
					}
					else
					{
						String strLine= msgArray[i].trim();
						int lastIndex =strLine.lastIndexOf(' ');
						shareDriveName= strLine.substring(lastIndex+1);
					}
					
					listOfDrives.addAll(Arrays.asList(shareDriveName));
				}
			}
			ss.Logout();

		} 
		
	}
	/**
	 * Spins until the wall clock passes now plus d seconds, holding the calling thread the whole
	 * time; zero or negative d returns at once.
	 */
	public void delay(double d) 		// Argument in seconds
	{
		double endTime = System.currentTimeMillis() + (d*1000);
		while ( System.currentTimeMillis() < endTime) {};
	}

	// This method validates the work file name i.e. checks if the work file name follows correct given format or not
	protected boolean validateText(String strText) 
	{
  		// Returns true when the name is not a legal OS2200 file name, so false means valid, and
  		// validatePage relies on this inverted result.
  		return !OS2200FileInterface.legalOS2200FileName(strText);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		super.createButtonsForButtonBar(parent);	
		// OK starts disabled because the name field starts empty; only the listeners enable it
		// after all validators pass.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		
	}

	/**
	 * Listener for a work file text
	 */
	private Listener textBoxModifyListener = new Listener() 
	{
		public void handleEvent(Event e) 
		{			
			if (validatePage()&& (validateinitialreserve())&& (validatemaxLength()))
			{
				getButton(IDialogConstants.OK_ID).setEnabled(true);
				
			}
			else
			{
				getButton(IDialogConstants.OK_ID).setEnabled(false);
				
			}	
			// Runs after the validators so the preview picks up the normalized packID and the
			// updated lengths, which the earlier preview from validatePage may not yet reflect.
			compositeText.setText(getcompositeText());
		}		
	};
	
	/**
	 * Runs on the UI thread and polls every 10 ms while the drive job is RUNNING, showing
	 * "Updating..." in the group title for that time.
	 */
	private Listener sharedDriveLisetner = new Listener() 
	{
		public void handleEvent(Event e) 
		{	
			MHFSGroup.setText(Messages.getString("OS2200CreateFileDialog.32")+" "+"Updating...");
			while((sharedDrivejob != null) && (sharedDrivejob.getState() == Job.RUNNING))
			{
				try {
					 Thread.sleep(10) ;
					 
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			MHFSGroup.setText(Messages.getString("OS2200CreateFileDialog.32"));
			if ((shareDriveCombo != null) && (sharedButton.getSelection())) 
			{
				// Rebuilds the items each time Shared is chosen: drive names first, then the
				// placeholder inserted at index 0 and selected, so no drive is chosen until the
				// user picks one.
				sharedDrives = new String[listOfDrives.size()];
				listOfDrives.toArray(sharedDrives);
				shareDriveCombo.setItems(sharedDrives);
				shareDriveCombo.add(Messages.getString("OS2200CreateFileDialog.ShareDrive"), 0);
				shareDriveCombo.select(0);
				shareDriveCombo.setEnabled(true);
				sharedDriveLabel.setEnabled(true);
				
			} else if ((shareDriveCombo != null) && (stdButton.getSelection())) {
				// Switching back to STD reselects the placeholder and disables the combo, leaving
				// the drive list in place for the next switch.
				shareDriveCombo.select(0);
				shareDriveCombo.setEnabled(false);
				sharedDriveLabel.setEnabled(false);
				
			}
			compositeText.setText(getcompositeText());
		}		
	};

	/**
	 * Listener for a initial reserve text text
	 */	
	private Listener initialreserveTextModifyListener = new Listener() 
	{
		public void handleEvent(Event e) 
		{
			if (validatePage()&& (validateinitialreserve())&& (validatemaxLength()))
			{
				getButton(IDialogConstants.OK_ID).setEnabled(true);
			}
			else
			{
				getButton(IDialogConstants.OK_ID).setEnabled(false);
			}	
			compositeText.setText(getcompositeText());
		}		
	};
	
	
	/**
	 * Listener for a maximum length text 
	 */	
	private Listener maxLengthTextModifyListener = new Listener() 
	{
		public void handleEvent(Event e) 
		{
			// Checks the maximum before the initial reserve, so a fresh maxLength is parsed before
			// initialLength is compared against it.
			if (validatePage()&& (validatemaxLength())&& (validateinitialreserve()))
			{
				getButton(IDialogConstants.OK_ID).setEnabled(true);
			}
			else
			{
				getButton(IDialogConstants.OK_ID).setEnabled(false);
			}
			compositeText.setText(getcompositeText());
		}		
	};
	
	/**
	 *  Validates the initial reserve 
	 * @return boolean if valid returns true, else false
	 */	
	protected boolean validateinitialreserve() 
	{
		try
		{
			// An empty field counts as zero and is valid, with no upper-bound check.
			if(initialreserveText.getText().length() <1)
			{
				initialLength = 0;
				return true;
			}
			initialLength = Integer.parseInt(initialreserveText.getText());
			if(initialLength <0)
			{
				errorLabel.setText(Messages.getString("OS2200CreateFileDialog.5"));
				return false;
			}
			else if(initialLength>maxLength) 
			{
				errorLabel.setText(Messages.getString("OS2200CreateFileDialog.3"));
				return false;
				
			}
			else
			{
				return true;
			}
		}
		catch(NumberFormatException e)
		{
			errorLabel.setText(Messages.getString("OS2200CreateFileDialog.2"));
			return false;
		}
	}
	
	/**
	 *  Validates the maximum length 
	 * @return boolean if valid returns true, else false
	 */	

	protected boolean validatemaxLength() 
	{
		try
		{
			// An empty field falls back to 256 and skips the comparison with initialLength.
			if(maxLengthText.getText().length() <1 )
			{
				maxLength = 256;
			}
			else
			{
				maxLength = Integer.parseInt(maxLengthText.getText());
				if(maxLength < initialLength )
				{
					errorLabel.setText(Messages.getString("OS2200CreateFileDialog.3"));
					return false;
				}
				else if(maxLength > 262143)
				{
					errorLabel.setText(Messages.getString("OS2200CreateFileDialog.4"));
					return false;
				}
			}
		}
		catch(NumberFormatException e)
		{
			errorLabel.setText(Messages.getString("OS2200CreateFileDialog.49"));
			return false;
		}
		// The pack id check runs only after the numeric checks pass, so pack id errors come from
		// this validator.
		return verifyPackIDNameName(packIdText.getText());
	}
	
	// This method verifies the given pack id names 
	private boolean verifyPackIDNameName(String packIDName)
	{
		// Removes all whitespace, then the regex "//+" collapses each run of two or more slashes
		// into one, then one leading and one trailing slash are dropped; for example, " a//b/ "
		// becomes "a/b".
		packID = packIDName.replaceAll("\\s","");
		packID = packID.replaceAll("//+", "/");
		if (packID.startsWith("/")) 
		{
			packID = packID.replaceFirst("/","");
		}
		
		if (packID.endsWith("/")) 
		{
			packID = packID.substring(0, packID.length() - 1);
		}
		
		// After normalization, empty input splits to one empty part, which passes every check.
		// More than 512 parts fail, as does any part over six characters or with a
		// non-alphanumeric character.
		String tempPackID[] = packID.split("/");
		if(tempPackID.length > 512)
		{
			errorLabel.setText(Messages.getString("OS2200CreateFileDialog.52"));
			return false;
		}
		for(int i = 0;i<tempPackID.length;i++)
		{
			if(tempPackID[i].length()>6)
			{
				errorLabel.setText(Messages.getString("OS2200CreateFileDialog.50" ,tempPackID[i]));
				return false;
			}
			else if(!StringUtils.isAlphanumeric(tempPackID[i]))
			{
				errorLabel.setText(Messages.getString("OS2200CreateFileDialog.51",tempPackID[i]));
				return false;
			}
			else if((i> 0) &&(tempPackID[i].trim().length()<=0))
			{
				errorLabel.setText(Messages.getString("OS2200CreateFileDialog.54"));
				return false;
			}
		}
		
		return true;
	}
	
	
	/**
	 * Logic for the Create button of the dialog
	 */	
	@Override
	protected void okPressed()
	{
		// The preview text is uppercased whatever the preference says before it is sent as the
		// command.
		workFileContents = (compositeText.getText()).toUpperCase();
		status = createWorkfile(workFileContents);
		if (status == FILE_CREATION_OK)
        {			
			super.okPressed();
        }
        else
        {
        	// On failure the dialog stays open and shows a message chosen by status.
        	validateWorkFilecreation();
        }		
	}
	
	/**
	 * This method returns work file name along with file qualifiers and data
	 * @return String - work file name
	 */
	public String getWorkFile() 		
	{
		// Each call overwrites the static workFileName, and every listener run reaches this method
		// through validatePage and getcompositeText.
		workFileName = workFileNameText.getText().trim();
		if(workFileName.length()>0)
		{
			// Appends "." when the name contains "*" but neither starts or ends with "*" nor ends
			// with "."; for example, "Q*F" becomes "Q*F.", while "*F" and "Q*F." stay unchanged.
			if(!workFileName.endsWith(".") && (workFileName.contains("*")) && !workFileName.endsWith("*") && !workFileName.startsWith("*"))
			{
				workFileName = workFileName + ".";
			}
			
			// The prefix is added only when MHFSStatus is true and the name has no "#"; for
			// example, "Q*F" with Shared selected becomes "SHARED#Q*F.".
			if(stdButton.getSelection() && (!workFileName.contains("#")) && MHFSStatus )
			{
				workFileName = "STD#" + workFileName;
			}
			else if(sharedButton.getSelection() && (!workFileName.contains("#")) && MHFSStatus)
			{
				workFileName = "SHARED#" + workFileName;
			}
			
		}
		return workFileName;
	}
	
	
	private String getcompositeText()
	{
		if(privateButton.getSelection())
		{
			access = " ";
		}
		else
		{
			access = ",P ";
		}
		
		if(sectorButton.getSelection())
		{
			type = "F";

		}
		else
		{
			type = "D";
		}
		
		if(trackButton.getSelection())
		{
			granule = "TRK";
		}
		else
		{
			granule = "POS";
		}
		
		// With the combo present, packID becomes the combo text, with the pack id field text and
		// "/" placed before it when that field is non-empty.
		if ((shareDriveCombo != null)&& (shareDriveCombo.getText() != null))
		{
			if(packIdText.getText().length() < 1)
			{
				packID = shareDriveCombo.getText();
			}
			else
			{
				packID = packIdText.getText()+"/"+shareDriveCombo.getText();
			} 
			
			// A trailing "/DEFAULT" is removed, so "P1/DEFAULT" becomes "P1"; otherwise every
			// "DEFAULT" in the text is removed, so "DEFAULT" alone becomes "".
			if (packID.endsWith("/DEFAULT")) {
				packID = packID.replace("/DEFAULT", "");
	
			} else if (packID.endsWith("DEFAULT")) {
				packID = packID.replace("DEFAULT", "");
	
			}
		}
		
		// The pack part is added when any of the three is non-empty; with only an ACR name, packID
		// may be empty, giving for example "...,F/0/TRK/256,,,,ACR".
		if((packIdText.getText().length() >= 1)||(acrNameText.getText().length() >= 1)|| packID.length()>=1)
		{
			if(acrNameText.getText().length()<1) {
				ECLCommand = "@CAT" + access+ getWorkFile()+","+type+"/"+initialLength+"/"+granule+"/"+maxLength+","+packID;
			}
			else
			{
				ECLCommand = "@CAT" + access+ getWorkFile()+","+type+"/"+initialLength+"/"+granule+"/"+maxLength+","+packID+",,,"+acrNameText.getText();
			}
		}
		else
		{
			ECLCommand = "@CAT" + access+ getWorkFile()+","+type+"/"+initialLength+"/"+granule+"/"+maxLength;
		}
		// Uppercasing here follows the preference; okPressed uppercases the sent text in any case.
		if(!(PreferenceStoreHelper.elementInUpperCase()))
		{
			return ECLCommand;
		}
		else
		{
			return ECLCommand.toUpperCase();
		}
	}
	
	public String getWorkFileContents() 
	{
		// Null until okPressed has run.
		return workFileContents;
	}
		
	public int getWorkFileStatus() 
	{
		return status;
	}
	
	/**
	  * Validates the data given by a user. It ensures that the valid work file name is given.
	  * @return boolean if valid returns true, else false
	 */	
	protected boolean validatePage() 
	{
		// Cleared first so each validation run starts without a stale message; later validators
		// may set a new one.
		errorLabel.setText(EMPTY_STR);
		wrkFile = getWorkFile();
		// An empty name hides the preview and returns false.
		if (wrkFile.length() == 0) 
		{
			compositeText.setVisible(false);
			compositeLabel.setVisible(false);
			errorLabel.setText(Messages.getString("OS2200CreateFileDialog.1"));
			return false;
		}
	
		// Names with "(-" or with "(+" other than "(+1)" are rejected but the preview still shows;
		// for example, "Q(+1)" passes this test and "Q(+2)" fails.
		if (wrkFile.contains("(-") || (wrkFile.contains("(+") && !wrkFile.contains("(+1)"))) 
		{
			
			errorLabel.setText(Messages.getString("NewOS2200ProjectPageOne.9"));
			compositeText.setVisible(true);
			compositeLabel.setVisible(true);
			compositeText.setText(getcompositeText());
			return false;
		}
		// Only names the legality check accepts return true; every other path returns false.
		if (!validateText(wrkFile)) 
		{
			compositeText.setVisible(true);
			compositeLabel.setVisible(true);
			compositeText.setText(getcompositeText());
			return true;
		}
		errorLabel.setText(Messages.getString("NewOS2200ProjectPageOne.9"));
		compositeText.setVisible(true);
		compositeLabel.setVisible(true);
		compositeText.setText(getcompositeText());
		return false;
	}
	
	/**
	 * This method creates a file on the attached host.
	 * @return int - 0 if file creation is successful
	 *              <0 if file creation failed
	 */	
	private int createWorkfile(String workFileWithQual) 
	{

		// Opens a new session for each attempt; a null session or a non-empty login message
		// returns CONNECTION_ERROR without sending anything or logging out.
		LoginAccount loginAcc = LoginAccount.getLoginAccount(ConnName);
		ISession ss = Session.New(loginAcc);
		boolean isFilePresent = false;
		boolean isSuccessfull = false;
		if (ss != null) 
		{
			String msg = ss.Login();
			if (msg.length() == 0) 
			{
				// Send @CAT command
				String catCmd = workFileWithQual + " \n";
				ss.SendCommand(catCmd);
				String catOut = ss.getOutput();
				OS2200CorePlugin.logger.debug(catOut);
				// Each marker counts only when indexOf returns a value above 0; the
				// already-catalogued test is checked first, so it wins over "CAT complete." if
				// both appear.
				if (catOut.indexOf("file is already catalogued") > 0)
					isFilePresent = true;
				if (catOut.indexOf("CAT complete.") > 0)
					isSuccessfull = true;
				if (catOut.indexOf("E:") > 0) 
				{
					// Keeps everything after the first "E:", with CRLF pairs replaced by spaces so
					// the text fits the one-line error label.
					errStr = catOut.substring(catOut.indexOf("E:") + 2);
					errStr = errStr.replace("\r\n", " ");
				}
				// "@fin" is sent and logout happens before the result is classified, so the
				// session closes on every logged-in path.
				ss.SendCommand("@fin \n");
				String msgO = ss.getOutput();
				OS2200CorePlugin.logger.debug(msgO);
				ss.Logout();
				if (isFilePresent)
					return FILE_EXIST;
				else if (isSuccessfull)
					return FILE_CREATION_OK;
				else
					return ECL_ERROR;
			} 
			else
			{
				return CONNECTION_ERROR;
			}
		} 
		else
		{
			return CONNECTION_ERROR;
		}
	}
	
	public void validateWorkFilecreation()
	{
		// FILE_CREATION_OK falls to the empty default and leaves the error label unchanged.
		switch (status) 
		{

			case ECL_ERROR:
				if (errStr.length() > 0)
				{
					errorLabel.setText(errStr);				
				}
				else
				{
					errorLabel.setText(Messages.getString("OS2200CreateFileDialog_3"));
				}
				break;
	
			case CONNECTION_ERROR:
				errorLabel
						.setText(Messages.getString("OS2200CreateFileDialog_2"));	
				break;
	
			case FILE_EXIST:
				// Uses the static workFileName from the latest getWorkFile call, so the message
				// includes any STD# or SHARED# prefix and the added dot.
				errorLabel.setText(Messages.getString("msg.the.file")
						+ workFileName
						+ Messages.getString("OS2200CreateFileDialog_1"));
				break;
			default:
		}
	}
}
