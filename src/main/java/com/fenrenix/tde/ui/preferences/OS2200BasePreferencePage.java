/*
 * Builds a workbench preference page whose controls read and write persistent properties on the
 * workspace root, not a JFace preference store. createContents lays out the groups in a
 * three-column grid and loads each control from its stored property, falling back to a default.
 * The text boxes carry listeners that check their values as the user types. performOk checks the
 * values again, writes every setting back to the workspace root, reschedules the cache-clearing
 * task, and restarts the background status-check thread. The static thread field lets a later
 * instance of the page interrupt a thread started by an earlier one.
 */
package com.fenrenix.tde.ui.preferences;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.Resolution;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.utils.PreferenceStoreHelper;
import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.tde.ui.utils.ScheduleTask;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * The createFieldEditors hook adds no field editors, so all content comes from the SWT controls
 * built by hand in createContents, and all saving happens in performOk.
 */
public class OS2200BasePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
	private Label lblFrequency;
	private Combo weekDays;
	private Combo hostcheckFrequency;
	/**
	 * Combo index, not a value: index 0 selects "1" in the day combo and "10" in the
	 * status-frequency combo.
	 */
	private final int DEFAULT_VALUE = 0;
	/**
	 * Limited to 1–28, each of which exists in every month; the selected string itself is what
	 * gets stored as the scheduled date.
	 */
	private final String DAYS_OF_MONTH[] = 
		{ "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", 
				"18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28" };
	/**
	 * Each constructor creates the task, and performOk calls schedule on it after storing a new
	 * clear-cache date.
	 */
	private ScheduleTask task;
	/**
	 * Static, so it is shared by every instance of this page; performOk interrupts any live one
	 * before it starts a replacement.
	 */
	private static Thread thread;
	   
	/**
	 * Holds "On" or "Off", derived from the radio buttons in performOk just before it is compared
	 * with and written to the stored cache-sync property.
	 */
	private String cacheSync;
	private Button lazyLodingOFF;
	private Button lazyLodingOn;
	
	//for having a check box that is used to display abs files.
	private Button absElementsCheckBox;
	/**
	 * Used both as the initial value before the stored property is read and by performDefaults.
	 */
	private final boolean DEFAULT_ABSFILE_DISPLAY = false;  //"False", it will not display abs files.
	
	
	//for having a check box that is used to save elements in upper case.
	private Button upperCaseCheckBox;
	
	private Text maxWaitTimeTXT;
	private Text workFileTXT;
	private Label workFileErrlbl;
	
	/**
	 * Both defaults are strings because they are written straight into text boxes; performOk
	 * stores the box text as-is.
	 */
	private final String DEFAULT_DEBUG_MAX_WAIT_TIME = "10";
	private final String DEFAULT_OFE_RETRY = "2";
	private Text maxOFERetryAttempt;
	private Button autoSaveCheckBox;
	
	/**
	 * The four constructors differ only in which superclass constructor they call; each one
	 * creates the schedule task.
	 */
	public OS2200BasePreferencePage()
	{
		task = new ScheduleTask();
		OS2200CorePlugin.logger.debug("");
	}

	public OS2200BasePreferencePage(int style) 
	{
		super(style);
		task = new ScheduleTask();
		OS2200CorePlugin.logger.debug("");
	}

	public OS2200BasePreferencePage(String title, int style)
	{
		super(title, style);
		task = new ScheduleTask();
		OS2200CorePlugin.logger.debug("");
	}

	public OS2200BasePreferencePage(String title, ImageDescriptor image, int style) 
	{
		super(title, image, style);
		task = new ScheduleTask();
		OS2200CorePlugin.logger.debug("");
	}

	/**
	 * No workbench state is needed; all values are loaded later in createContents.
	 */
	public void init(IWorkbench workbench) 
	{
		OS2200CorePlugin.logger.debug("");
	}

	protected void createFieldEditors()
	{
		OS2200CorePlugin.logger.debug("");
	}
	
	/**
	 * Builds six groups under the parent in a fixed order: clear cache, work file, status check,
	 * cache sync, upper case, and abs elements with the OFE retry count. It then adds a debugger
	 * wait-time group. Each control is loaded from a workspace-root property. A CoreException on a
	 * read is logged, and the control keeps its preset value. The superclass content is created
	 * last.
	 */
	@Override
	protected Control createContents(Composite parent)
	{
		OS2200CorePlugin.logger.debug("");
		setTitle(Messages.getString("OS2200BasePreferencePage.Title"));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.fenrenix.tde.ui.");
		// Size hints are given as numbers that DialogDimension converts against this 1600x900
		// Resolution; a second instance with a 1920x1080 Resolution is used further down for the
		// retry and wait boxes.
		DialogDimension dialogDimension = new DialogDimension(new Resolution(1600, 900));
		// This one three-column layout is set on the parent and on every group, so each group's
		// children wrap into rows of three cells.
		GridLayout pathGrid = new GridLayout(3, false);
		parent.setLayout(pathGrid);
		GridData lblGridData = new GridData();

		lblGridData.widthHint = dialogDimension.getWidth(315);
		lblGridData.heightHint = dialogDimension.getHeight(20);
		lblGridData.horizontalSpan = 1;

		GridData comboGridData = new GridData();
		comboGridData.widthHint = dialogDimension.getWidth(20);

		comboGridData.heightHint = dialogDimension.getHeight(17);
		comboGridData.horizontalSpan = 1;

		// group setting options

		GridData clearCacheGrData = new GridData(GridData.FILL_HORIZONTAL);
		clearCacheGrData.horizontalSpan = 3;
		Group clearCacheGroup = new Group(parent, SWT.FILL);
		clearCacheGroup.setText(Messages.getString("OS2200BasePreferencePage.ClearCache"));
		clearCacheGroup.setLayoutData(clearCacheGrData);
		clearCacheGroup.setLayout(pathGrid);

		lblFrequency = new Label(clearCacheGroup, SWT.NONE);
		lblFrequency.setText(Messages.getString("OS2200BasePreferencePage.ClearResidualFilesOn.1"));
		lblFrequency.setLayoutData(lblGridData);

		weekDays = new Combo(clearCacheGroup, SWT.READ_ONLY);
		weekDays.setItems(DAYS_OF_MONTH);

		try
		{
			// The stored date is looked up in the combo's items; a stored "15" selects index 14.
			// With no stored value, the first day is selected.
			String scheduledDate = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(task.SCHEDULED_TASK_DATE);
			if(scheduledDate != null)
				weekDays.select((weekDays.indexOf(scheduledDate)));
			else
				weekDays.select(DEFAULT_VALUE);
		}
		catch (CoreException e) 
		{
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		weekDays.setLayoutData(comboGridData);

		Label lblDate = new Label(clearCacheGroup, SWT.NONE);
		lblDate.setText(Messages.getString("OS2200BasePreferencePage.ClearResidualFilesOn.2"));
		lblDate.setLayoutData(lblGridData);
		
		//group for work File settings
		GridData workFileGrData = new GridData(GridData.FILL_HORIZONTAL);
		workFileGrData.horizontalSpan = 3;

		Group workFileGroup = new Group(parent, SWT.FILL);
		workFileGroup.setText(Messages.getString("OS2200BasePreferencePage.workFileGroup"));
		workFileGroup.setLayoutData(workFileGrData);
		workFileGroup.setLayout(pathGrid);
		
		Label workFilelbl = new Label(workFileGroup, SWT.NONE);
		workFilelbl.setText(Messages.getString("OS2200BasePreferencePage.workFilelbl"));
		workFilelbl.setLayoutData(lblGridData);
		
		// An empty or missing stored name falls back to the default work file, so the text box is
		// never filled with null.
		String workfileName = null;
		try 
		{
			workfileName = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.LOCAL_WORK_FILE_NAME);
		}
		catch (CoreException e) 
		{
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		if((workfileName == null) || (workfileName.length() == 0))
			workfileName = OS2200FileInterface.getDefaultsLocalWorkFile();
		
		workFileTXT = new Text(workFileGroup, SWT.BORDER);
		workFileTXT.setText(workfileName);
		// The listener is attached after setText, so loading the initial name does not run the
		// work-file check.
		workFileTXT.addListener(SWT.Modify, textBoxModifyListener);
				
		// Upper-casing while typing depends on the stored preference at the time the page opens,
		// not on the upper-case checkbox on this page.
		if(PreferenceStoreHelper.elementInUpperCase())
			workFileTXT.addVerifyListener(convertUpperCase);
		
		GridData workFileErrTXTGridData = new GridData();
		workFileErrTXTGridData.widthHint = dialogDimension.getWidth(250);
		workFileErrTXTGridData.heightHint = dialogDimension.getHeight(20);
		workFileErrTXTGridData.horizontalSpan = 2;
		workFileTXT.setLayoutData(workFileErrTXTGridData);
		
		// Blank filler cell: the label and the text box (span 2) fill row one, so this empty label
		// takes column one of row two and the red error label (span 2) lines up under the text
		// box.
		Label workFilelbl11 = new Label(workFileGroup, SWT.NONE);
		workFilelbl11.setText("");
		
		workFileErrlbl = new Label(workFileGroup, SWT.NONE);
		workFileErrlbl.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		
		GridData workFileErrlblGridData = new GridData();
		workFileErrlblGridData.widthHint = dialogDimension.getWidth(400);
		workFileErrlblGridData.heightHint = dialogDimension.getHeight(20);
		workFileErrlblGridData.horizontalSpan = 2;
		workFileErrlbl.setLayoutData(workFileErrlblGridData);
		
		
		//OS2200 Configuration Status settings option 		
		GridData updateHMVStatusGrData = new GridData(GridData.FILL_HORIZONTAL);
		updateHMVStatusGrData.horizontalSpan = 3;
		Group updateHMVStatusGroup = new Group(parent, SWT.FILL);
		updateHMVStatusGroup.setText(Messages.getString("OS2200BasePreferencePage.HMV"));
		updateHMVStatusGroup.setLayoutData(updateHMVStatusGrData);
		updateHMVStatusGroup.setLayout(pathGrid);
		
		Label lblstatusFrequency = new Label(updateHMVStatusGroup, SWT.NONE);
		lblstatusFrequency.setText(Messages.getString("OS2200BasePreferencePage.StatusCheck.1"));
		lblstatusFrequency.setLayoutData(lblGridData);
		
		hostcheckFrequency = new Combo(updateHMVStatusGroup, SWT.READ_ONLY);
		String[] hostFreq = {"10", "15", "30", "60"};
		hostcheckFrequency.setItems(hostFreq);
		hostcheckFrequency.setLayoutData(comboGridData);
		
		try
		{
			String scheduledDate = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.SCHEDULED_HMV_STS_CHECK);
			// Unlike the day combo, a blank or all-space stored frequency also falls back to index
			// 0 ("10").
			if(scheduledDate != null && scheduledDate.trim().length() > 0)
				hostcheckFrequency.select((hostcheckFrequency.indexOf(scheduledDate)));
			else
				hostcheckFrequency.select(DEFAULT_VALUE);
		}
		catch (CoreException e) 
		{
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}

		
		Label lblMinutes = new Label(updateHMVStatusGroup, SWT.NONE);
		lblMinutes.setText(Messages.getString("OS2200BasePreferencePage.StatusCheck.2"));
		lblMinutes.setLayoutData(lblGridData);
		
		//OS2200 cache synchronization settings option 		
		GridData lazyLodingGrData = new GridData(GridData.FILL_HORIZONTAL);
		lazyLodingGrData.horizontalSpan = 3;
		Group lazyLodingGroup = new Group(parent, SWT.FILL);
		lazyLodingGroup.setText(Messages.getString("OS2200BasePreferencePage.CacheSync"));
		lazyLodingGroup.setLayoutData(lazyLodingGrData);
		lazyLodingGroup.setLayout(pathGrid);
		
		lazyLodingOFF = new Button(lazyLodingGroup, SWT.RADIO);
		// Off is preselected, so a missing property, or a stored value other than exactly "On" or
		// "Off", leaves cache sync shown as off.
		lazyLodingOFF.setSelection(true);
		lazyLodingOFF.setText(Messages.getString("OS2200BasePreferencePage.Off"));
		lazyLodingOFF.setLayoutData(lblGridData);

		
		lazyLodingOn = new Button(lazyLodingGroup, SWT.RADIO);
		lazyLodingOn.setText(Messages.getString("OS2200BasePreferencePage.On"));
		lazyLodingOn.setLayoutData(lblGridData);
		try
		{
			String lazyLodingStatus = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.LAZY_LODING);
			if(lazyLodingStatus != null)
			{
				if(lazyLodingStatus.equals("On"))
				{
					lazyLodingOFF.setSelection(false);
					lazyLodingOn.setSelection(true);
				}																
				else if(lazyLodingStatus.equals("Off"))
				{
					lazyLodingOFF.setSelection(true);
					lazyLodingOn.setSelection(false);
				}																
			}
		}
		catch (CoreException e) 
		{
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		
		
		
		//create a AutoMerge save label and a checkbox on same line
		Label emptyLabel = new Label(lazyLodingGroup, SWT.NONE);
		emptyLabel.setText("");
		
		GridData autosaveafterMergeGrData = new GridData(GridData.FILL_HORIZONTAL);
		autosaveafterMergeGrData.horizontalSpan = 3;
		
		//Label to show Automerge save
		Label autosaveafterMergeBoxLbl = new Label(lazyLodingGroup, SWT.NONE);
		autosaveafterMergeBoxLbl.setText(Messages.getString("OS2200BasePreferencePage.autosave.aftermerge"));
		autosaveafterMergeBoxLbl.setLayoutData(lblGridData);
		
		//checkbox to show AutoMerge save
		autoSaveCheckBox = new Button(lazyLodingGroup, SWT.CHECK);
		autoSaveCheckBox.setText("");
		
		//select the status of autosave at the time of initialization
		boolean  autoSaveState = false;
		
		try
		{
			// Boolean.parseBoolean(null) yields false, so a missing property shows the box
			// unchecked; only the text "true", in any case, checks it.
			autoSaveState = Boolean.parseBoolean(ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.AUTO_SAVE_STATUS));
		}
		catch (CoreException ex)
		{
			OS2200CorePlugin.logger.error(ex.getMessage(), ex);
		}
		autoSaveCheckBox.setSelection(autoSaveState);

		//OS2200 UpperCase settings option 		
		GridData upperCaseGrData = new GridData(GridData.FILL_HORIZONTAL);
		upperCaseGrData.horizontalSpan = 3;
		Group upperCaseGroup = new Group(parent, SWT.FILL);
		upperCaseGroup.setText(Messages.getString("OS2200BasePreferencePage.upperCaseElements"));
		upperCaseGroup.setLayoutData(upperCaseGrData);
		upperCaseGroup.setLayout(pathGrid);
		
		Label upperCaseCheckBoxLbl = new Label(upperCaseGroup, SWT.NONE);
		upperCaseCheckBoxLbl.setText(Messages.getString("OS2200BasePreferencePage.upperCase"));
		upperCaseCheckBoxLbl.setLayoutData(lblGridData);
		
		upperCaseCheckBox = new Button(upperCaseGroup, SWT.CHECK);
		upperCaseCheckBox.setText("");
		
		boolean elementCaseState = true;  
		
		try
		{
			// The initial true survives only when the read throws. A missing property parses as
			// false and leaves the box unchecked, while performDefaults sets it checked.
			elementCaseState = Boolean.parseBoolean(ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.caseStatus));
		}
		catch (CoreException ex)
		{
			OS2200CorePlugin.logger.error(ex.getMessage(), ex);
		}
		upperCaseCheckBox.setSelection(elementCaseState);

		//abs files be displayed option
		GridData absElementsGrData = new GridData(GridData.FILL_HORIZONTAL);
		absElementsGrData.horizontalSpan = 3;
		Group absElementsGroup = new Group(parent, SWT.FILL);
		absElementsGroup.setText(Messages.getString("OS2200BasePreferencePage.absElements"));
		absElementsGroup.setLayoutData(absElementsGrData);
		absElementsGroup.setLayout(pathGrid);
		
		Label absElementLbl = new Label(absElementsGroup, SWT.NONE);
		absElementLbl.setText(Messages.getString("OS2200BasePreferencePage.abs"));
		absElementLbl.setLayoutData(lblGridData);
		
		absElementsCheckBox = new Button(absElementsGroup, SWT.CHECK);
		absElementsCheckBox.setText("");
		
		// Boolean.parseBoolean gives false for a null property, so a missing value matches this
		// false default.
		boolean absElements = DEFAULT_ABSFILE_DISPLAY;
		
		try
		{
			absElements = Boolean.parseBoolean(ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.ABSFILE_DISPLAY_STATUS));
		}
		catch (CoreException ex)
		{
			OS2200CorePlugin.logger.error(ex.getMessage(), ex);
		}
		absElementsCheckBox.setSelection(absElements);
		
		
		// Reference resolution for the equalLength hints below, which are shared by the OFE retry
		// and debugger wait-time boxes.
		DialogDimension dialogDimension1 = new DialogDimension(new Resolution(1920, 1080));
		Label temp3 = new Label(absElementsGroup, SWT.NONE);
		// Filler after the abs checkbox, so the retry label and box begin a fresh row of the
		// three-column grid.
		temp3.setText("");
		
		String oFERetryAtemt = DEFAULT_OFE_RETRY;
		
		try {
			// The stored retry count replaces the default "2" only when it is present and
			// non-empty.
			if(ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.OFE_RETRY_ATTEMPT) != null && ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.OFE_RETRY_ATTEMPT).length() > 0) 
			{
				oFERetryAtemt = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.OFE_RETRY_ATTEMPT);
			}
			
		} catch (CoreException ex) {
			OS2200CorePlugin.logger.error(ex.getMessage(), ex);
		}
		
		GridData equalLength = new GridData(dialogDimension1.getWidth(15),
				dialogDimension1.getHeight(20));
		Label lblOFERetryAttempt = new Label(absElementsGroup, SWT.NONE);
		lblOFERetryAttempt.setText(Messages.getString("OS2200BasePreferencePage.OFERetry"));
		

		// Text box to enter the OFE retry count
		maxOFERetryAttempt = new Text(absElementsGroup, SWT.BORDER);
		maxOFERetryAttempt.setLayoutData(equalLength);
		maxOFERetryAttempt.setText(oFERetryAtemt);
		// Attached after setText, so the loaded value is checked only once the user edits it.
		maxOFERetryAttempt.addModifyListener(OfeRetryTextListener);
		// End: ABS files be displayed option
				
		
		
		
		//-- Debugger wait time groupd of controls -- 
		String maxWaitTime = DEFAULT_DEBUG_MAX_WAIT_TIME;
		
		try {
			// Same pattern as the retry count: the default "10" is kept unless a non-empty value
			// is stored.
			if(ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.MAX_DEBUG_WAIT_TIME) != null && ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.MAX_DEBUG_WAIT_TIME).length() > 0) 
			{
				maxWaitTime = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.MAX_DEBUG_WAIT_TIME);
			}
			
		} catch (CoreException ex) {
			OS2200CorePlugin.logger.error(ex.getMessage(), ex);
		}
		
			GridData debuggerWaitTimeGrData = new GridData(GridData.FILL_HORIZONTAL);
			debuggerWaitTimeGrData.horizontalSpan = 3;
			debuggerWaitTimeGrData.widthHint = dialogDimension1.getWidth(20);
			debuggerWaitTimeGrData.heightHint = dialogDimension1.getHeight(50);
			Group debuggerWaitTimeGroup = new Group(parent, SWT.FILL);
			debuggerWaitTimeGroup.setText(Messages.getString("OS2200BasePreferencePage.debuggerWaitTime"));
			debuggerWaitTimeGroup.setLayoutData(debuggerWaitTimeGrData);
			debuggerWaitTimeGroup.setLayout(pathGrid);
					
				Label lblMaxWaitTime = new Label(debuggerWaitTimeGroup, SWT.NONE);
				lblMaxWaitTime.setText(Messages.getString("OS2200BasePreferencePage.debuggerWaitTimelbl"));
				lblMaxWaitTime.setLayoutData(lblGridData);
				
				
				// Max wait time for  retry && for A Text Box to enter deubug time in MINUTES
				maxWaitTimeTXT = new Text(debuggerWaitTimeGroup, SWT.BORDER);
				maxWaitTimeTXT.setLayoutData(equalLength);
				maxWaitTimeTXT.setText(maxWaitTime);
				// Each keystroke re-runs the numeric check, which queues an error dialog for
				// non-numeric text.
				maxWaitTimeTXT.addModifyListener(waitTextListener);
				// End: -- MAx wait time groupd of controls --
				
				Label temp1 = new Label(debuggerWaitTimeGroup, SWT.NONE);
				temp1.setText(Messages.getString("OS2200BasePreferencePage.StatusCheck.2"));
			
		//end debugger wait group
		
		return super.createContents(parent);
	}
	
	//convert the file element in upper case while typing
	private VerifyListener convertUpperCase = new VerifyListener() 
	{
        // Replaces the inserted text with its upper-case form before it reaches the box, so typed
        // or pasted "abc" appears as "ABC".
        public void verifyText(final VerifyEvent e) 
        {
            e.text = e.text.toUpperCase();
        }
    };
	    
    /**
     * Fires on every change to the wait-time box, including the setText call in performDefaults.
     */
    private ModifyListener waitTextListener = new ModifyListener()
    {
		
		@Override
		public void modifyText(ModifyEvent e) 
		{
			validateDebugTimeOut();
		}
	};
	
	/**
	 * Raw SWT.Modify listener on the work-file box; the check updates the red error label instead
	 * of opening a dialog.
	 */
	private Listener textBoxModifyListener = new Listener()
    {			
		
		@Override
		public void handleEvent(Event e) 
		{
			validateWorkFile();
		}
	};
	
    //validate Local Work File
    protected boolean validateWorkFile()
    {
    	// Cleared first, so a now-valid name removes any earlier message.
    	workFileErrlbl.setText("");
    	String wrkFile = getWorkFile();
    	
    	// getWorkFile trims, so a box holding only spaces counts as empty here.
    	if (wrkFile.length() == 0 )
    	{
            workFileErrlbl.setText(Messages.getString("OS2200CreateFileDialog.1"));
            return false;
        }
    	
    	// Rejects any "(-" and any "(+" except "(+1)". "NAME(+2)" fails here, while "NAME(+1)"
    	// passes on to the legal-name check.
    	if(wrkFile.contains("(-") || (wrkFile.contains("(+") && !wrkFile.contains("(+1)")))
    	{
    		workFileErrlbl.setText(Messages.getString("NewOS2200ProjectPageOne.9"));
            return false;
    	}
    	//validate the work file name
		boolean flg = validateText ( wrkFile );
		if (flg)
		{
			workFileErrlbl.setText(Messages.getString("NewOS2200ProjectPageOne.9"));
            return false;
		}
    	
    	return true;
    }
    
	/** 
     * Method getWorkFile
	 * This method will retrieve the work file string and removing leading and trailing
     *  spaces if any provided by the user.
     * @return  A string containing the File name
     */
    public String getWorkFile() 
	{
    	
        // The returned value is trimmed and may gain a trailing period, but the text box itself is
        // left unchanged.
        String workFileName = workFileTXT.getText().trim();
      
        if ((workFileName.length() > 0) && (!workFileName.endsWith("."))) {
            
           	// A period is appended only when "*" appears strictly inside the name and the name
           	// does not already end with ".". "A*B" becomes "A*B.", while "*AB", "AB*" and "AB"
           	// come back unchanged.
           	if ((workFileName.contains("*")) && (!workFileName.endsWith("*")) &&
           	                                    (!workFileName.startsWith("*"))) 
           	{
                workFileName += ".";
            }
        } 
        return workFileName;
    }   
	
	 /**
     * Method validateText This method will check whether string is a valid OS2200
     * element
     * @param
     * strText Local work file name<br>
     * @return boolean true if string is not a valid OS2200 element<br />
     *         boolean false if string is a valid OS2200 element<br />
     */
    protected boolean validateText(String strText)
	{
		// Inverted sense: true means the name is not a legal OS2200 file name, which is how
		// validateWorkFile reads it.
		return !OS2200FileInterface.legalOS2200FileName(strText);
	}
	
	
	
	/**
	 * The JFace superclass routes Apply through performOk, so Apply runs the same checks and saves
	 * as OK.
	 */
	@Override
	protected void performApply() 
	{
		OS2200CorePlugin.logger.debug("");
		super.performApply();
	}
	
	/**
	 * Runs the retry-count check on every edit; a value such as "7" queues a dialog as soon as it
	 * is typed.
	 */
	private ModifyListener OfeRetryTextListener = new ModifyListener()
    {
		
		@Override
		public void modifyText(ModifyEvent e)
		{
			validateOFERetryAttempt();
		}
	};

	@Override
	protected void performDefaults() 
	{
		OS2200CorePlugin.logger.debug("");
		// Only resets the controls; nothing is stored until performOk runs. Setting the text boxes
		// fires their modify listeners, so the defaults are validated right away.
		weekDays.select(DEFAULT_VALUE);
		hostcheckFrequency.select(DEFAULT_VALUE);
		lazyLodingOFF.setSelection(true);
		lazyLodingOn.setSelection(false);
		
		// Checked here, although a freshly opened page shows it unchecked when no property is
		// stored.
		upperCaseCheckBox.setSelection(true);
		
		absElementsCheckBox.setSelection(DEFAULT_ABSFILE_DISPLAY);
		maxWaitTimeTXT.setText(DEFAULT_DEBUG_MAX_WAIT_TIME);
		maxOFERetryAttempt.setText(DEFAULT_OFE_RETRY);
		workFileTXT.setText(OS2200FileInterface.getDefaultsLocalWorkFile());
		super.performDefaults();
	}
	
	@Override
	public boolean performOk() 
	{
		OS2200CorePlugin.logger.debug("");	
		
		// The two numeric checks return true on failure, while validateWorkFile returns true on
		// success; any failure keeps the page open by returning false.
		if(validateDebugTimeOut())
			return false;
		
		if(validateOFERetryAttempt())
			return false;
		
		if(!validateWorkFile())
			return false;
		try {
			// A missing stored value never equals a selected item, so the first save writes it.
			// The combo's current item is then stored and the clear-cache task is rescheduled.
			String scheduledDurationForClearCache = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(task.SCHEDULED_TASK_DATE);
			if(scheduledDurationForClearCache != null || !weekDays.getItem(weekDays.getSelectionIndex()).equals(scheduledDurationForClearCache))
			{
				OS2200CorePlugin.logger.debug("Set prefrence for Clear Cache: "+ weekDays.getItem(weekDays.getSelectionIndex()) + " for every month");
				ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(task.SCHEDULED_TASK_DATE, weekDays.getItem(weekDays.getSelectionIndex()));
				OS2200CorePlugin.logger.debug(" Selected date : " + weekDays.getItem(weekDays.getSelectionIndex()));
				OS2200CorePlugin.logger.debug(" Scheduled Frequency : " + hostcheckFrequency.getItem(hostcheckFrequency.getSelectionIndex()));
				task.schedule();
			}
			String scheduledDurationForHMV = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.SCHEDULED_HMV_STS_CHECK);
			// The selected minute value is saved, then the old status thread from startup and any
			// thread started by a previous save are interrupted, so only the new one keeps
			// running.
			if(scheduledDurationForHMV != null || !hostcheckFrequency.getItem(hostcheckFrequency.getSelectionIndex()).equals(scheduledDurationForHMV))
			{
				OS2200CorePlugin.logger.debug("Set prefrence for Host Manager View: "+ hostcheckFrequency.getItem(hostcheckFrequency.getSelectionIndex()) + " minutes");
				ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.SCHEDULED_HMV_STS_CHECK, hostcheckFrequency.getItem(hostcheckFrequency.getSelectionIndex()));
				
				if(OS2200UIStartup.t1 != null && OS2200UIStartup.t1.isAlive())
				{
					OS2200UIStartup.t1.interrupt();
					OS2200CorePlugin.logger.debug(OS2200UIStartup.t1.getName() +" thread interrputed.");
					// Nulling the startup reference after the interrupt keeps a later save from
					// interrupting the same thread again.
					OS2200UIStartup.t1 = null;
				}
				
				if(thread != null && thread.isAlive())
				{
					thread.interrupt();
					OS2200CorePlugin.logger.debug(thread.getName() +" thread interrputed.");
					thread = null;
				}
				
				// The status check runs off the UI thread at the lowest priority, under a fixed
				// thread name that shows up in the log lines.
				thread = new Thread(new Runnable()
				{
					public void run()
					{
						OS2200UIStartup.startHMVStatusThread();
					}
				}, "HMVStatusCheckBasePreferencePage");
				
				thread.setPriority(Thread.MIN_PRIORITY);
				thread.start();
				OS2200CorePlugin.logger.debug(thread.getName() +" thread started.");
			}
			
			// Cache sync is stored as the literal "Off" or "On", the same strings createContents
			// compares against when it loads.
			if(lazyLodingOFF.getSelection())
			{
				cacheSync = "Off";
			}
			else
			{
				cacheSync = "On";
			}
			
			String cacheSyncStatus = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.LAZY_LODING);
			// Same comparison pattern as above: a missing stored value counts as a change.
			if(cacheSyncStatus != null || !cacheSync.equals(cacheSyncStatus))
			{
				OS2200CorePlugin.logger.debug("Set prefrence for Cache Syncronizaton: "+ cacheSync );
				ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.LAZY_LODING, cacheSync);
			}
			
			// Set whether elements be saved in Upper Case in preferences.
			ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.caseStatus, Boolean.toString(upperCaseCheckBox.getSelection()));
			
			// Set whether abs files be displayed in project.
			ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.ABSFILE_DISPLAY_STATUS, Boolean.toString(absElementsCheckBox.getSelection()));
			
			//To set debug wait time to maximum time.
			ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.MAX_DEBUG_WAIT_TIME, maxWaitTimeTXT.getText());
			
			//set OFE Retry count
			ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.OFE_RETRY_ATTEMPT, maxOFERetryAttempt.getText());

			//Set AutoMerge save 
			ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.AUTO_SAVE_STATUS, Boolean.toString(autoSaveCheckBox.getSelection()));
			
			String localWorkFileName;
			// Casing follows the stored upper-case preference read when performOk runs. The
			// checkbox value was written just above, so an unchecked box stops the upper-casing on
			// this same save.
			if(PreferenceStoreHelper.elementInUpperCase())
				localWorkFileName = workFileTXT.getText().trim().toUpperCase();
			else
				localWorkFileName = workFileTXT.getText().trim();
			// Always stored with a trailing period: " abc " is saved as "ABC." when upper case is
			// on and as "abc." when it is off.
			if(!localWorkFileName.endsWith("."))
				localWorkFileName = localWorkFileName +".";
			ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.LOCAL_WORK_FILE_NAME, localWorkFileName);
		}	
		catch (Exception e) 
		{
			// Any failure skips the writes after it but is only logged, so the page still closes
			// through super.performOk.
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		return super.performOk();
	}
	
    /**
     * Returns true when the trimmed text is not numeric, which is the inverse of validateWorkFile.
     * The dialog is queued with asyncExec, so it opens after the current event handler returns.
     */
    private boolean validateDebugTimeOut()
    {
		if(! StringUtils.isNumeric(maxWaitTimeTXT.getText().trim()) )
		{ 
			Display dd = Display.getDefault();
			dd.asyncExec(new Runnable() 
			{
				public void run()
				{
					// Launching an error dialog with error message.					
					MessageDialog.openError(OS2200FileInterface.UIActiveWindow().getShell(),
							Messages.getString("ASCIIAndFldDataUI.3"),
							Messages.getString("nonNumericValue"));
				}
			});							
			return true;
		}	
				return false;    	
    }

	private boolean validateOFERetryAttempt()
    {
		// The explicit length check is needed because StringUtils.isNumeric returns true for an
		// empty string; with it, a blank box is rejected like "abc".
		if(maxOFERetryAttempt.getText().trim().length() == 0 || ! StringUtils.isNumeric(maxOFERetryAttempt.getText().trim()) )
		{ 
			Display dd = Display.getDefault();
			dd.asyncExec(new Runnable() 
			{
				public void run()
				{
					// Launching an error dialog with error message.					
					MessageDialog.openError(OS2200FileInterface.UIActiveWindow().getShell(),
							Messages.getString("ASCIIAndFldDataUI.3"),
							Messages.getString("nonNumericValue"));
				}
			});							
			return true;
		}
		
		//validate OFE retry count too. here its validated for to be less then equal to 5 
		if(Integer.parseInt(maxOFERetryAttempt.getText().trim()) > 5 )
		{ 
			// Text that passed the digit check is parsed; values up to 5 pass, and "6" queues the
			// range message.
			Display dd = Display.getDefault();
			dd.asyncExec(new Runnable() 
			{
				public void run()
				{
					// Launching an error dialog with error message.					
					MessageDialog.openError(OS2200FileInterface.UIActiveWindow().getShell(),
							Messages.getString("ASCIIAndFldDataUI.3"),
							Messages.getString("msg.numberBtw1and5"));
				}
			});							
			return true;
		}
		else
			return false;    	
    }

}
