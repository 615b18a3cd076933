package com.fenrenix.tde.ui;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.OS2200ProjectUpdate.Share;
import com.fenrenix.tde.core.utils.PreferenceStoreHelper;
import com.fenrenix.tde.ui.actions.DeleteResourceAction;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * This class manages the three tabs displayed in this dialog as part of the project
 * properties when a developer right-clicks on the project name in the explorer
 * view and than clicks on properties for the project other than Fenrenix options.
 * 
 */
public class OS2200ProjectProperties extends PropertyPage implements IWorkbenchPropertyPage, IOS2200BuildPage
{

	private Text projectNameField;
	private Combo hostNameField;
	private Text workFileField;
	private Text buildType;
	private IProject theProject;
	private Properties projProps;
	private Label workFileLabel;
	private Button btnGenerate;
	private OS2200ProjectBuildScript projectBuildScript;
	private OS2200ProjectBrkptList projectBrkptList;
	private OS2200DebugSetup debugSetup;
	private static final String BREAKPOINT_COMMENT = "@. Set breakpoint-file in 'Brkpt Files' tab \n"; //$NON-NLS-1$
	private static final String LINK_COMMENT = "@. Clear (Delete & Catalog) the objfile before each build (Recommended) \n"; //$NON-NLS-1$
	private static final String DEBUG_COMM = "@. Create debugMsmElt \n"; //$NON-NLS-1$
	private static final String TAB_CHAR = "\t"; //$NON-NLS-1$
	private static final String SPACE_CHAR = " "; //$NON-NLS-1$
	private static final String NEWLINE_CHAR = "\n"; //$NON-NLS-1$
	protected static final String OBJECT_FILE = "*objfile";  //$NON-NLS-1$
	protected static final String EMPTY_STRING = ""; //$NON-NLS-1$
	protected static final String DEBUG_OPTION = ",,,debug/full,no-optim"; //$NON-NLS-1$
	protected static final String DOT_PROJECT = ".project"; //$NON-NLS-1$
	protected static final String DOT_SETTINGS = ".settings"; //$NON-NLS-1$
	protected static final String DOT_COB = ".COB"; //$NON-NLS-1$
	protected static final String DOT_C = ".C"; //$NON-NLS-1$
	protected static final String DOT_FOR = ".FOR"; //$NON-NLS-1$
	protected static final String FWD_SLASH = "/"; //$NON-NLS-1$
	private static final String HOST_SHARE_PREFIX = "\\\\";  //$NON-NLS-1$
	private static final String CIFS_SHARES = "/.cifs_shares"; //$NON-NLS-1$
	private static final String CIFSUT = "@Cifsut \n";  //$NON-NLS-1$
	private static final String OS2200_FILE_SEPARATOR = "\\"; //$NON-NLS-1$
	protected static final String ASTERISK = "*"; //$NON-NLS-1$
	protected static final String PERIOD = "."; //$NON-NLS-1$
	protected static final String AT_UCOB = "@ucob "; //$NON-NLS-1$
	protected static final String AT_UC = "@uc "; //$NON-NLS-1$
	protected static final String AT_UFTN = "@uftn "; //$NON-NLS-1$
	protected static final String COPY_A = "@copy,a "; //$NON-NLS-1$
	protected static final String MASM = "@MASM,JEVZ"; //$NON-NLS-1$
	private static final String HASH = "#"; //$NON-NLS-1$
	private final String SLASH = "/"; //$NON-NLS-1$
	private String ls2 = null;
	private boolean load = false;
	private static String bkptFile = "";  //$NON-NLS-1$
	
    public static final int SIZING_TEXT_FIELD_WIDTH = DialogDimension.getStaticWidth(200, 1600.0, 900.0);
    private static final String LINKAGE = "linkage";//$NON-NLS-1$
    private static final String SUBPROG = ",subprogram";//$NON-NLS-1$
    private static final String COMMENT_START = "/*";//$NON-NLS-1$
    private static final String COMMENT_END = "*/";//$NON-NLS-1$
	private static final String MAIN_STR = "main";  //$NON-NLS-1$
	private static final String FUNCTION = "function";//$NON-NLS-1$
	private static final String SUBROUTINE = "subroutine";//$NON-NLS-1$
	private static final String BLOCK_DATA = "block data";//$NON-NLS-1$
	private final String ERROR_STR = "ERR"; //$NON-NLS-1$
	private Text errMsg;
	private Button showFlexBuild;
	private String oldMASMElement = null;
    private int tabSelected =0;
	
    /*
	 * @see PreferencePage#createContents(Composite)
	 */
	protected Control createContents(Composite parent)
	{

        theProject = getInputProject();
		if (theProject == null)
		{
			return null;
		}
		try
		{
			projProps = OS2200ProjectUpdate.getProperties(theProject);
		}
		catch (Exception e2)
		{
			return null;
		}
		Composite composite = (Composite) getControl();
        initializeDialogUnits(parent);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite,
				"com.fenrenix.tde.ui.context_properties_for_my_project_screen_help"); //$NON-NLS-1$

		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridData data;
		data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = SIZING_TEXT_FIELD_WIDTH;
        errMsg = new Text(composite, SWT.NULL);
		errMsg.setLayoutData(data);
		errMsg.setEditable(false);
		createProjectNameGroup(composite);
		createOS2200Group(composite);
		final TabFolder folder = new TabFolder(composite, SWT.NULL);
		folder.setLayout(new TabLayout());
		folder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		OS2200ProjectUpdate.Share shr = OS2200ProjectUpdate.getShareState(projProps);
		TabItem itemBuild = new TabItem(folder, SWT.NULL);
		
		projectBuildScript = new OS2200ProjectBuildScript(itemBuild, projProps);
		
		TabItem itemBreak = new TabItem(folder, SWT.NULL);
		
		projectBrkptList = new OS2200ProjectBrkptList(itemBreak, projProps);
		projectBrkptList.setShareState(projProps);
		

		TabItem debugBreak = new TabItem(folder, SWT.NULL);
		
		debugSetup = new OS2200DebugSetup(debugBreak, projProps, theProject, this);
		folder.addSelectionListener(new SelectionListener(){
        
		public void widgetSelected(SelectionEvent e) {
			/**
             * initialize the tabSelected to hold the selected Tab - Build, Breakpoint
             * files, DebugSetup
             */
			tabSelected = folder.getSelectionIndex();
		
	     }
        public void widgetDefaultSelected(SelectionEvent e) {
            
        }
      
        });
		showFlexBuild = new Button(composite, SWT.CHECK);
		showFlexBuild.setText(Messages.getString("FlexibleBuildStream.12")); //$NON-NLS-1$
        try
        {
            String value = theProject.getPersistentProperty(OS2200ProjectUpdate.SHOW_FLEX_BUILD_STREAM_PROJECT_PROPERTIES);
            if(value != null)
            {
                showFlexBuild.setSelection(Boolean.parseBoolean(value));
            }
            else
            {
                showFlexBuild.setSelection(false);
            }
        }
        catch(Exception e)
        {
            OS2200CorePlugin.logger.error(e.getMessage(),e);
        }
        showFlexBuild.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
            }
            
            public void widgetDefaultSelected(SelectionEvent e)
            {
                
            }
        });
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		final Button btnGenerate = new Button(composite, SWT.LEFT);
		btnGenerate.setLayoutData(gd);
		btnGenerate.setText(Messages.getString("OS2200ProjectProperties_0")); //$NON-NLS-1$

		btnGenerate.addSelectionListener(new SelectionListener()
		{

			public void widgetSelected(SelectionEvent e)
			{

                performBuildStream();
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{

			}

		});
        if(PreferenceStoreHelper.elementInUpperCase())
        {
            projectNameField.setText(theProject.getName().toUpperCase());
        }
        else
        {
            projectNameField.setText(theProject.getName());
        }
		String projectType = projProps.getProperty("ProjectType"); //$NON-NLS-1$
		if(projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name()))
		{
			LoginAccount[] las = LoginAccount.getLoginAccounts();
			String[] sortHost = new String[las.length];
			for(int i = 0; i < las.length; i++)
			{
				sortHost[i] = las[i].getName().toString();
			}
			Arrays.sort(sortHost);
			for(int ab = 0; ab < las.length; ab++)
			{
				hostNameField.add(sortHost[ab]);
			}
			sortHost = null;
			String hostName = projProps.getProperty("hostID"); //$NON-NLS-1$
			if(hostName != null && hostName.length() != 0)
			{
				hostNameField.setText(hostName);
			}
		}
		else
		{
			hostNameField.add(projProps.getProperty("hostID").toUpperCase()); //$NON-NLS-1$
			hostNameField.select(0);
		}
        if(PreferenceStoreHelper.elementInUpperCase())
        {
            workFileField.setText(projProps.getProperty("workFile").toUpperCase()); //$NON-NLS-1$
        }
        else
        {
            workFileField.setText(projProps.getProperty("workFile")); //$NON-NLS-1$
        }
		if(shr == Share.nShare)
		{
			workFileLabel.setText(Messages.getString("OS2200ProjectProperties.2a")); //$NON-NLS-1$
			workFileField.setText(OS2200ProjectUpdate.getShareName(projProps));
		}
		projectBrkptList.setHostName(hostNameField.getText());

		Dialog.applyDialogFont(composite);

		return composite;
	}

	private class TabLayout extends Layout
	{
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache)
		{
			if (wHint != -1 && hHint != -1) return new Point(wHint, hHint);
			Control[] children = composite.getChildren();
			int count = children.length;
			int maxWidth = 0, maxHeight = 0;
			for (int i = 0; i < count; i++)
			{
				Control child = children[i];
				Point pt = child.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
				maxWidth = Math.max(maxWidth, pt.x);
				maxHeight = Math.max(maxHeight, pt.y);
			}
			if (wHint != -1) maxWidth = wHint;
			if (hHint != -1) maxHeight = hHint;
			return new Point(maxWidth, maxHeight);

		}

		protected void layout(Composite composite, boolean flushCache)
		{
			Rectangle rect = composite.getClientArea();
			Control[] children = composite.getChildren();
			for (int i = 0; i < children.length; i++)
			{
				children[i].setBounds(rect);
			}
		}
	}

	/**
	 * The Project Name field indicates the name of the project under change. It
	 * is not editable here.
	 * 
	 * @param parent
	 *            the parent composite
	 */
	private final void createProjectNameGroup(Composite parent)
	{
		// project group
		Composite projectGroup = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		projectGroup.setLayout(layout);
		projectGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// new project label
		Label projectLabel = new Label(projectGroup, SWT.NULL);
		projectLabel.setText(Messages.getString("OS2200ProjectProperties.0")); //$NON-NLS-1$

		// new project name entry field
		projectNameField = new Text(projectGroup, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = SIZING_TEXT_FIELD_WIDTH;
        projectNameField.setLayoutData(data);
		projectNameField.setEditable(false);
	}

	/**
	 * The OS2200 Settings fields will allow the Project Host and Work File
	 * attributes to be updated in this dialog.
	 * 
	 * @param parent
	 *            the parent composite
	 */
	private void createOS2200Group(Composite parent)
	{
		// OS2200 settings group
		Composite os2200Group = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		os2200Group.setLayout(layout);
		os2200Group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// host name label
		Label hostNameLabel = new Label(os2200Group, SWT.NULL);
		hostNameLabel.setText(Messages.getString("OS2200ProjectProperties.6")); //$NON-NLS-1$

		// host name entry field
		hostNameField = new Combo(os2200Group, SWT.BORDER | SWT.READ_ONLY);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		hostNameField.setLayoutData(data);

		// work file label
		workFileLabel = new Label(os2200Group, SWT.NULL);
		workFileLabel.setText(Messages.getString("OS2200ProjectProperties.2")); //$NON-NLS-1$

		// work file entry field
		workFileField = new Text(os2200Group, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = SIZING_TEXT_FIELD_WIDTH;
        workFileField.setLayoutData(data);
		workFileField.setEditable(false);

		// Shows whether the elements are built in uppercase or mixed case
		buildType = new Text(os2200Group, SWT.NULL);
		buildType.setLayoutData(data);

		buildType.setEditable(false);

	}

	// Tells the developer whether he will see uppercase or mixed case elements
	public void setBuildType(int buildTypeM)
	{
		if (buildTypeM == 0)
		{
			Color av = buildType.getForeground();
			Color momo = new Color(av.getDevice(), 0, 0, 0);
			buildType.setForeground(momo);
			buildType.setText(Messages.getString("OS2200ProjectProperties_1")); //$NON-NLS-1$
		}
		else
		{
			Color av = buildType.getForeground();
			Color momo = new Color(av.getDevice(), 255, 0, 0);
			buildType.setForeground(momo);
			buildType.setText(Messages.getString("OS2200ProjectProperties_2")); //$NON-NLS-1$
		}
	}
	
	public void setErrMsg(boolean b)
	{
		errMsg.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		if(b)
		{
			errMsg.setText(Messages.getString("OS2200ProjectProperties_3")); //$NON-NLS-1$
			if(getApplyButton() != null)
			{
				this.getApplyButton().setEnabled(false);
				setValid(false);
			}
		}
		else
		{
			errMsg.setText(""); //$NON-NLS-1$
			if(getApplyButton() != null)
			{
				this.getApplyButton().setEnabled(true);
				setValid(true);
			}
		}
	}

	private IProject getInputProject()
	{
		IAdaptable element = getElement();
		if (element instanceof IProject)
			return (IProject) element;
		Object resource = element.getAdapter(IResource.class);
		if (resource instanceof IProject)
			return (IProject) resource;
		return null;
	}

	private boolean executeOK()
	{
		if (checkProps() == false)
			return false;
		String bstr = projectBuildScript.getBuildScript().getText();
		bstr = bstr.replaceAll("\r", ""); // This is to get rid of CR.  //$NON-NLS-1$ //$NON-NLS-2$
		bstr = bstr.replaceAll("\t", " "); // Get rid of TAB for ECL. //$NON-NLS-1$ //$NON-NLS-2$
		String[] lines = bstr.split("\n"); //$NON-NLS-1$
		StringBuffer outer = new StringBuffer();
		for(int i=0;i<lines.length;i++)
		{
			 lines[i]=trimSpacesAtEnd(lines[i]);
			if(lines[i].length()<=80){
			outer.append(lines[i]+"\n"); //$NON-NLS-1$
			}
			else
			{
				outer.append(breakECL(lines[i])+"\n"); //$NON-NLS-1$
			}
		}

		projProps.setProperty("buildStream", outer.toString()); //$NON-NLS-1$
		projProps.setProperty("breakpointFiles", projectBrkptList.getBrkptString()); //$NON-NLS-1$
		projProps.setProperty("ShareBreakpoints", Boolean.toString(projectBrkptList.getShareBreakpoint())); //$NON-NLS-1$
		projProps.setProperty("BreakpointShare", projectBrkptList.getBreakpointShare()); //$NON-NLS-1$
		projProps = debugSetup.setProps(projProps);
		try
		{
			OS2200ProjectUpdate.setProperties(theProject, projProps);
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}

	protected void performDefaults()
	{
		super.performDefaults();
		if (debugSetup != null)
		{
			debugSetup.genDefaults();
		}

	}

	protected void performApply()
	  {   
	    IResource[] res = null; 
	    IResource tobeDeletedElmt = null;
	    String linkFileSelected = null;
	    boolean isMASMChanged = false;
	    boolean hostMASMExists = false;
	    boolean deletOldMASMElement = true;
	    boolean hasLinkFileChanged = false;
	    updateProjectProperty(theProject);
	    String loginName = projProps.getProperty("hostID"); //$NON-NLS-1$
	    String projectType = projProps.getProperty("ProjectType"); //$NON-NLS-1$
	    if(loginName == null | loginName.length() == 0)
	    {
	      displayAlertMsg(Messages.getString("OS2200ProjectProperties.errmsg")); //$NON-NLS-1$
	      return;
	    }
	    int diaOption = 0;

	    /**
	     *Please do not change below order of execution or appropriate fix will be required at all the places where "load" is 
	     *getting referred.
	     */    
	    if (tabSelected != 2) //any tab other than the DebugSetup tab
	    {
	      load = executeOK();
	      setFlexbuildStream();
	    }
	    else
	    {
	      if( (debugSetup != null) && (projProps != null) )
	      {
	        if( debugSetup.txtDebugBuild.getText().length() > 0)
	        {
	          debugSetup.linkFileMap = debugSetup.buildLinkFileMap(debugSetup.txtDebugBuild.getText());
	          hasLinkFileChanged = checkLinkFileChanged();
	        }
	        // display dialog to select the link file
	        if( !hasLinkFileChanged )
	        {
	          if(debugSetup.linkFileMap.size() > 1)
	          {
	            DebuggerLinkFileDialog dialog = new DebuggerLinkFileDialog(Messages.getString("msg.LinkElement"),Messages.getString("msg.linkFileChanged"),debugSetup.linkFileMap);//$NON-NLS-1$
	            diaOption = dialog.open();
	            if(diaOption == 0)
	            {
	              linkFileSelected = dialog.getSelectedLinkFile();
	            }
	            else
	            {
	              //applicable when user hits the 'Cancel' button
	              deletOldMASMElement  = false;
	              load = false;
	            }
	            
	          }
	          else if(debugSetup.linkFileMap.size() == 1)
	          {
	            linkFileSelected = debugSetup.linkFileMap.get(0);
	          }
	          if(linkFileSelected != null && linkFileSelected.length() > 0)
	          {
	            debugSetup.txtLinkFileName.setText(linkFileSelected);
	            projProps.setProperty("LinkFileName",linkFileSelected); //$NON-NLS-1$
	          }
	        }
	        else //Invoke this block when the user changes the Link file to be downloaded with the invocation of "Regenerate MASM"  
	        {
	          projProps.setProperty("LinkFileName",debugSetup.txtLinkFileName.getText().trim()); //$NON-NLS-1$
	        }
	        // if Cancel is NOT selected via above dialog then proceed with below steps. 
	        if(diaOption == 0)
	        {
	          oldMASMElement = projProps.getProperty("MASMElementName"); //$NON-NLS-1$
	          hostMASMExists = OS2200FileInterface.isMASMEltExists(projProps,debugSetup.txtMASMEltName.getText() );
	          if(oldMASMElement.length() > 0)
	          {
	            isMASMChanged = debugSetup.reloadRequired();
	            if( !isMASMChanged && projectType.equalsIgnoreCase(OS2200ProjectUpdate.ProjectType.LocalProject.name()) )
	            {
	              deletOldMASMElement = false;
	              load=true;
	            }
	            else if( isMASMChanged &&  (!hostMASMExists) ) 
	            {
	              hostMASMExists = OS2200FileInterface.isMASMEltExists(projProps,oldMASMElement);
	            }
	            /*
	             * MASM element NOT changed and MASM element exists on host: keep it.
	             */
	            else if( !isMASMChanged && hostMASMExists )
	            {
	              deletOldMASMElement = false;
	              load = true;
	            }
	          }
	          /**
	           *  No previous MASM element, but a MASM element with the new name
	           *  is already present on the host.
	           */
	          
	          else if(hostMASMExists)
	          {
	            isMASMChanged = true;
	          }

	          /*
	           * Prompt the user with a dialog to overwrite the existing MASM only when  the below three conditions are TRUE.
	           *        MASM Element changed. ((isMASMChanged)) && 
	           *        System has the property 'promptMASMFileExistsDialog' set && 
	           *        Element exists on the host for the new MASM element name.
	           *          
	           * If the property 'promptMASMFileExistsDialog' is not set then the 
	           * regeneration happens without the prompt.
	           */

	          if((hostMASMExists) && (isMASMChanged)  && (System.getProperty("promptMASMFileExistsDialog") != null))
	          {
	            deletOldMASMElement = MessageDialog.openConfirm(Display.getDefault().getActiveShell(), Messages.getString("msg.file.exists"), Messages.getString("msg.MASMExists", debugSetup.txtMASMEltName.getText()));//$NON-NLS-1$ //$NON-NLS-2$
	            if(!deletOldMASMElement)
	            {
	              OS2200CorePlugin.logger.info("User cancelled the MASM element regenaration confirmation dialog");
	            }

	          }

	          /*
	           * setDebugbuildText() will be called in the following cases
	           * 1) MASM element got changed (isMASMChanged) and no confirmation box got displayed. (situation - the MASM element exists on host for the new name  and  
	           *                    should be overwritten by the update).
	           * 2) MASM element got changed (isMASMChanged) and user clicked on 'OK' (previous confirm) dialog.
	           * 3) Host has MASM element and it has been locally modified from what was present on host
	           * If the user has clicked the OK button on the Confirm dialog to overwite the MASM element on the host, then we need to update the downloaded link file 
	          */
	          setDebugbuildText(deletOldMASMElement);
	          
	          try
	          {
	            res = theProject.members();
	          }
	          catch (CoreException e1)
	          {
	            OS2200CorePlugin.logger.info(e1.getMessage(), e1);
	          }
	          //oldMASMElement contains the old MASM name. The conditions below handle the case where old and new names are the same
	          //but there is no cache file present in the local project.
	          if( oldMASMElement.length() > 0 && oldMASMElement.equalsIgnoreCase(debugSetup.txtMASMEltName.getText()) )
	          {
	            tobeDeletedElmt = debugSetup.checkMASMElementInProj(res,oldMASMElement);
	            if(tobeDeletedElmt == null)
	              deletOldMASMElement = true;
	          }
	        }
	      }
	      
	      if(deletOldMASMElement)
	      {
	        tobeDeletedElmt = debugSetup.checkMASMElementInProj(res,oldMASMElement);
	        // the following if..else will delete the old MASM element from the host and/or from the project folder.
	        if(!projectType.equalsIgnoreCase(OS2200ProjectUpdate.ProjectType.LocalProject.name()))
	        {
	          if(tobeDeletedElmt != null)
	          {
	            boolean delOS2200Element=false;
	            delOS2200Element = DeleteResourceAction.delete2200Elt(tobeDeletedElmt);
	            try
	            {
	              if(delOS2200Element)
	              {
	                if(TDECoreUtilities.delete(new File(tobeDeletedElmt.getRawLocation().toOSString())))
	                {
	                  OS2200CorePlugin.logger.debug("The local cache file "+tobeDeletedElmt.getRawLocation().toOSString()+" is deleted successfully."); //$NON-NLS-1$ //$NON-NLS-2$
	                }
	              }

	            }
	            catch(IOException e)
	            {
	              OS2200CorePlugin.logger.error(e.getMessage(), e);
	            }

	          }
	          else
	          {
	            if(oldMASMElement.length() > 0)
	            {
	              // if the old MASM element is not locally found then just delete the old MASM from host
	              OS2200FileInterface.deleteOS2200Elt(projProps,oldMASMElement, false);
	            }
	          }
	        }
	        else
	        {
	          try
	          {
	            if(tobeDeletedElmt != null)
	            {
	              IProject flProj = tobeDeletedElmt.getProject();
	              if((flProj != null) && flProj.isOpen())
	              {
	                if(flProj.getNature("com.fenrenix.tde.core.OS2200") != null) //$NON-NLS-1$
	                {
	                  tobeDeletedElmt.delete(IResource.FORCE, new NullProgressMonitor());
	                }
	              }
	            }
	          }
	          catch(CoreException CE)
	          {
	            OS2200CorePlugin.logger.error(CE.getMessage(), CE);
	          }
	        }
	        
	        load = true;
	        //If the developer selected that the debugging is enabled then, proceed with creating MASM element
	        if(debugSetup.getChkBuilddebug().getSelection())
	        {
	          debugSetup.setProps();
	          debugSetup.makeAndDeployDebugElement();
	        }
	      }
	      
	      executeOK();
	      //This is one of the options available to user whether the flexible build page should be displayed after pressing the 'Build' button or not.
        setFlexbuildStream();

	      
	       if(debugSetup.chkAutoBuild.getSelection())
	       {
	         projProps.setProperty("DebugAutoBuild","Yes"); //$NON-NLS-1$  //$NON-NLS-2$
	       }
	       else
	       {
	         projProps.setProperty("DebugAutoBuild","No"); //$NON-NLS-1$  //$NON-NLS-2$
	       }
	      try
	      {
	        OS2200ProjectUpdate.setProperties(theProject,projProps);
	      }
	      catch (CoreException ex)
	      {
	        OS2200CorePlugin.logger.error(ex.getMessage(), ex);
	      }
	      
	    }
	  }

	public boolean performOk()
	  {
	    // initialize and store field values, those changed after an Apply as well
	    performApply();
	    if (load)
	    {
	      super.performOk();
	      return true;
	    }
	    else
	    {
	      // Do nothing
	      return false;
	    }
	  }
	
	private void setDebugbuildText(boolean updateBuildStrm)
	{
	  String wkFile=projProps.getProperty("workFile"); //$NON-NLS-1$
	  int hashIDX = wkFile.indexOf("#"); //$NON-NLS-1$
	  
	  if(hashIDX >= 0)
	  {
	    wkFile = wkFile.substring(hashIDX+1);
	  }
	  
    String strECLCmd = new StringBuilder(MASM)
          .append("  ") //$NON-NLS-1$
          .append(wkFile)
          .append(debugSetup.txtMASMEltName.getText())
          .append(",") //$NON-NLS-1$
          .append(wkFile)
          .append("\n").toString(); //$NON-NLS-1$
    
    String tmpDebugBuild = debugSetup.txtDebugBuild.getText();
    // If the MASM element name is modified OR the downloaded link file is present but it does not have a MASM command at top (@MASM,JEVZ ) then consider the MASM element name could have got changed
    if( (( false == debugSetup.txtMASMEltName.getText().equalsIgnoreCase(projProps.getProperty("MASMElementName"))) && (updateBuildStrm)) || (!tmpDebugBuild.contains(MASM+" ")) ) //$NON-NLS-1$
    {
      if( tmpDebugBuild.length() > 0)
      {
        String[] tmpr = tmpDebugBuild.split("\n"); //$NON-NLS-1$
        int i=0;
        StringBuffer s = new StringBuffer(strECLCmd);

        String replacedStr = null;
        if(tmpDebugBuild.contains(MASM))
        {
          i = 1;
        }
        else
        {
          i=0;
        }
        for(;i<tmpr.length;i++)
        {
          /**
           * strECLCmd will have a MASM element command with the new MASM element name.
           * lets replace the old MASM element name with the new MASM element name present anywhere in the downloaded link file.
           */
          if( ((oldMASMElement.length() > 0)) && (tmpr[i].contains(oldMASMElement)) )
          {
            replacedStr = tmpr[i].replace(oldMASMElement, debugSetup.txtMASMEltName.getText());
            
            s.append(replacedStr+"\n"); //$NON-NLS-1$
          }         
          else
          {
            s.append(tmpr[i]+"\n"); //$NON-NLS-1$
          }
        }
        strECLCmd = s.toString();
      }
      
      debugSetup.txtDebugBuild.setText(strECLCmd);
      debugSetup.setTxtLink();
    
    }
    
	}

	private void displayAlertMsg(String msg)
	{
		MessageBox dialog = new MessageBox(new Shell(), SWT.ICON_WARNING | SWT.OK);
		dialog.setText(Messages.getString("NewOS2200FileWizardPage.9")); //$NON-NLS-1$
		dialog.setMessage(msg);
		dialog.open();
	}

    private void performBuildStream()
	{
		// Generate the build streams while showing the busy cursor.

		final Runnable runit = new Runnable()
		{
			public void run()
			{
				theProject = getInputProject();
				String workfile = ""; //$NON-NLS-1$
				List<IFile> eltList = new ArrayList<IFile>();
				eltList = OS2200FileInterface.getLocalIfileList(theProject, eltList);
				OS2200ProjectUpdate.getShareName(theProject);
				try
				{
					if (projProps == null)
					{
						projProps = OS2200ProjectUpdate.getProperties(theProject);
					}
				}
				catch (CoreException e1)
				{
					OS2200CorePlugin.logger.error(e1.getMessage());
					return;
				}
				String projectType = projProps.getProperty("ProjectType"); //$NON-NLS-1$
				if(projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name()))
				{
					if (hostNameField.getText().length() == 0)
					{
						displayAlertMsg(Messages.getString("OS2200ProjectProperties.errmsg")); //$NON-NLS-1$
						return;
					}
					updateProjectProperty(theProject);
				}

				String loginName = projProps.getProperty("hostID"); //$NON-NLS-1$
				LoginAccount ll = LoginAccount.getLoginAccount(loginName);
				HostAccount ha = ll.getHostAccount();
				ha.getCifsHostId();
				String userID = ha.getCifsUserId();
				String objFile = userID + OBJECT_FILE;

				String inFilePath = EMPTY_STRING;
				String inLines = EMPTY_STRING;
				String eltName = EMPTY_STRING;
				String eName = EMPTY_STRING;
				String linkName = EMPTY_STRING;
				String verName = EMPTY_STRING;
				workfile = getWorkfileFromProject();

				String[] osName = new String[eltList.size()];
				String[] subStr = new String[eltList.size()];
				String multECL = EMPTY_STRING;
				String multDebug = EMPTY_STRING; // STRING TO HOLD DEBUG BUILD
													// STREAM
				String initialFiles = EMPTY_STRING;
				String setLinkStmt = EMPTY_STRING;
				String endFiles = EMPTY_STRING;
				
				String currTime = getTime();
				String checkMasm = EMPTY_STRING;

				Share shareSt = OS2200ProjectUpdate.getShareState(projProps);
				int j = 0;
				String tmpUpperLinkName=EMPTY_STRING;

				for (IFile elt : eltList)
				{

					linkName = elt.toString().trim();
					tmpUpperLinkName = elt.toString().trim().toUpperCase();

					if (tmpUpperLinkName.endsWith(DOT_PROJECT) || tmpUpperLinkName.endsWith(DOT_SETTINGS))
					{
						continue;// This will avoid including .project files and settings(Unsupported) directory.
					}
					// Include only .COB, .C and .FOR files.
					else if (tmpUpperLinkName.endsWith(DOT_COB) || tmpUpperLinkName.endsWith(DOT_C) || tmpUpperLinkName.endsWith(DOT_FOR))
					{
						eltName = elt.getRawLocation().lastSegment();

						if (eltName.contains(PERIOD))
						{
							eName = eltName.substring(0, eltName.indexOf(PERIOD)); // string up to
																				// first
																				// period
							verName = eltName.substring(eltName.indexOf(PERIOD) + 1); // string
																						// beyond
																						// first
																						// period.
							// Before trusting this name, we still need to check
							// that both parts are mappable. Otherwise,
							// we have to go to the CIFS LS list to get
							// OS2200-equivalent data.
							if (OS2200FileInterface.legalOS2200EltName(eName)
									&& OS2200FileInterface.legalOS2200EltName(verName))
							{
								osName[j] = workfile + eName + FWD_SLASH + verName;
							}
							else
							{
								osName[j] = deriveFromLS2(eltName);
								// We won't eliminate the name as it may be a valid name,
								// and just be unmappable...
							}
						}
						else
						{
							eName = eltName;
							if (OS2200FileInterface.legalOS2200EltName(eName))
							{
								osName[j] = workfile + eName;
							}
							else
							{
								osName[j] = deriveFromLS2(eName);
							}
						}
						if (osName[j] == null)
						{
							// osName is null only if the previous routine -
							// deriveFromLS2(eltName) is returning null.
							// if we've got here, the element has whackfiddle
							// native names, and is not mappable at all;
							// we must be doing nothing. This element is not
							// eligible for inclusion.

							continue;
						}

						inFilePath = elt.getRawLocation().toOSString();
						inLines = OS2200FileInterface.getFileAsString(inFilePath);
						if(inLines == null 
								|| (inLines !=null && inLines.trim().length() == 0))
						{
							subStr[j] = "";								
						}else{
							subStr[j] = getSubroutineDetails(inLines, tmpUpperLinkName);
						}
						
						// In below block,call respective ECL commands (@ucob, @uftn, @uc) for generating regular and
						// debug build
						// streams, if the element extension is COB,FOR or .C.

						if (tmpUpperLinkName.endsWith(DOT_COB))
						{
							multDebug += AT_UCOB 
									   + osName[j] 
									   + ", " //$NON-NLS-1$
									   + osName[j].substring(0, osName[j].indexOf(PERIOD) + 1)
									   + DEBUG_OPTION 
									   + subStr[j] 
									   + NEWLINE_CHAR;
							
							if(subStr[j].trim().length() !=0)
							{
								multECL += AT_UCOB
										+ osName[j] 
										+ ", " //$NON-NLS-1$
										+ osName[j].substring(0, osName[j].indexOf(PERIOD) + 1)
										+ ",," //$NON-NLS-1$
										+ subStr[j]
										+ NEWLINE_CHAR;
							}
							else
							{
								multECL += AT_UCOB + osName[j] 
								           + ", "  //$NON-NLS-1$ 
								           + osName[j].substring(0, osName[j].indexOf(PERIOD) + 1)
								           + NEWLINE_CHAR;
							}
						}
						else if (tmpUpperLinkName.endsWith(DOT_C))
						{
							multECL += AT_UC + osName[j]
									+ ", "  //$NON-NLS-1$
									+ osName[j].substring(0, osName[j].indexOf(PERIOD) + 1)
									+ NEWLINE_CHAR;
							multDebug += AT_UC 
									   + osName[j]
									   + ", " //$NON-NLS-1$
									   + osName[j].substring(0, osName[j].indexOf(PERIOD) + 1) 
									   + DEBUG_OPTION 
									   + NEWLINE_CHAR;
						}
						else if (tmpUpperLinkName.endsWith(DOT_FOR))
						{
							multECL += AT_UFTN	+ osName[j]
									+ ", "  //$NON-NLS-1$
									+ osName[j].substring(0, osName[j].indexOf(PERIOD) + 1)
									+ NEWLINE_CHAR;
							multDebug += AT_UFTN 
											+ osName[j] 
											+ ", " //$NON-NLS-1$ 
											+ osName[j].substring(0, osName[j].indexOf(PERIOD) + 1) 
											+ DEBUG_OPTION + NEWLINE_CHAR;
						}
						if (subStr[j].equals(EMPTY_STRING))
						{
							multECL += COPY_A + osName[j]
									+ ", " //$NON-NLS-1$
									+ objFile
									+ PERIOD
									+ NEWLINE_CHAR;
						}
						j++;
					}
					// if the extension is not COB, FOR or C, it has to be ignored and not included.
					else
					{
						continue;
					}

				}
				tmpUpperLinkName = null;
				initialFiles = setFiles(objFile, userID);
				if ((osName.length > 0 && osName[0] != null) || tabSelected != 2)
				{
					setLinkStmt = setLinkStmt(objFile, currTime);
					endFiles = setEnd(osName, subStr, setLinkStmt, shareSt, workfile);
					multECL = initialFiles + multECL + endFiles;
					projectBuildScript.buildScript.setText(multECL.toUpperCase());
					endFiles = setEnd(osName, subStr, setLinkStmt + "D" , shareSt, workfile); //$NON-NLS-1$
  
					debugSetup.txtLinkFileName.setText((objFile.toUpperCase()) + "." + currTime + "D"); //$NON-NLS-1$ //$NON-NLS-2$
					projProps.setProperty("LinkFileName", (objFile.toUpperCase()) + "." + currTime + "D");					 //$NON-NLS-1$ //$NON-NLS-2$
					//Keep a MASM command at the top of the existing debug build stream
					checkMasm = debugSetup.getDebugBuildScript().getText() + "\n";
					if(checkMasm.startsWith(MASM))
					{
                       checkMasm = checkMasm.substring(0, checkMasm.indexOf("\n"));
                       multDebug = checkMasm+ " \n" + initialFiles + multDebug + endFiles ;	
					}
					else
					{
                     multDebug = DEBUG_COMM + initialFiles + multDebug + endFiles ;	
					}
					debugSetup.getDebugBuildScript().setText(multDebug.toUpperCase());
					
					// Add the breakpoint file to the breakpoint list if it is not there yet

					String bkpt = projectBrkptList.getBrkptString() + "\r"; //$NON-NLS-1$

					String[] bkpList = bkpt.split("\r"); //$NON-NLS-1$
					boolean isPresent = false;
					if (bkpList.length > 0)
					{
						for (int i = 0; i < bkpList.length; i++)
						{
							if (bkpList[i].contains(",")) //$NON-NLS-1$
							{
								bkpList[i] = bkpList[i].substring(0, bkpList[i].indexOf(","));  //$NON-NLS-1$
							}
							if (bkptFile.equalsIgnoreCase(bkpList[i]))
							{
								isPresent = true;
								break;
							}
						}
						if (!isPresent)
						{
							projectBrkptList.brkptList.add((bkptFile + ",View").toUpperCase()); //$NON-NLS-1$
						}
					}
					else
					{
						projectBrkptList.brkptList.add((bkptFile + ",View").toUpperCase()); //$NON-NLS-1$
					}

				}
				else
				{
					MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
							Messages.getString("msg.warning"), Messages.getString("msg.debug.COBorCFileNotFound")); //$NON-NLS-1$ //$NON-NLS-2$
				}
                 
			}
			/**
             * @param eltNm element name
             * @return the OS2200 native name
             */
			private String deriveFromLS2(String eltNm)
            {
                // Given an element-name, go get the CIFS list;
                // get the OS2200 native-name from the list, and return it.
                if (ls2 == null)
                {
                    ls2 = getCIFSList(theProject);
                }
                return getQSFName(eltNm);
            }
            /**
             * @return the work file of the project
             */
            private String getWorkfileFromProject()
            {
                String workfile= OS2200ProjectUpdate.getWorkFileForProj(theProject);
                if(workfile.contains(HASH))
				{
            	   // remove everything up to and including '#' from the work file name
            	   workfile = workfile.substring(workfile.indexOf(HASH) + 1); 
				}
                return workfile;
            }
		};

		BusyIndicator.showWhile(getShell().getDisplay(), runit);
	}

	/**
	 * This method updates the project properties if there is any change in the
	 * host properties.
	 * 
	 * @param project
	 */
	@SuppressWarnings("deprecation")
	private void updateProjectProperty(IProject project)
	{
		if (!projProps.getProperty("hostID").equals(hostNameField.getText())) //$NON-NLS-1$
		{
			try
			{
				projProps.setProperty("hostID", hostNameField.getText()); //$NON-NLS-1$
				OS2200ProjectUpdate.setProperties(project, projProps);
				String loginName = projProps.getProperty("hostID"); //$NON-NLS-1$
				LoginAccount ll = LoginAccount.getLoginAccount(loginName);
				HostAccount ha = ll.getHostAccount();
				IPreferenceStore ips = PlatformUI.getPreferenceStore();
				ips.setValue(project.getName(), ha.getCifsHostId() + "#" + ha.getCifsUserId() + "#" //$NON-NLS-1$ //$NON-NLS-2$
										+ ha.getConnectionName());
				if (ips.needsSaving()) {
					try
					{
						ips.putValue(project.getName(),ha.getCifsHostId() + "#" + ha.getCifsUserId() + "#"   //$NON-NLS-1$ //$NON-NLS-2$
											+ ha.getConnectionName() );
						((IPersistentPreferenceStore) ips).save();
					} 
					catch (IOException e)
					{
						OS2200CorePlugin.logger.error(e.getMessage(), e);
					}

				}
			}
			catch (CoreException e)
			{
			    OS2200CorePlugin.logger.error(e.getMessage(), e);
			}

		}

	}

	/**
	 * Given the native name of an element, look up the name in the
	 * CIFS-list and return the 'Save as' name.
	 * 
	 * @param eltName -
	 *            CIFS element Name
	 * @return osName - Save as name
	 */
    private String getQSFName(String eltName)
    {
        String osName = null;
    	eltName = eltName.toUpperCase();
        if (ls2 != null)
        {
        	if(!ls2.equalsIgnoreCase(ERROR_STR) && ls2.trim().length() > 0)
        	{
	        	ls2 = ls2.toUpperCase();
	            eltName = "\n" + eltName + " "; //$NON-NLS-1$ //$NON-NLS-2$
	            if (!ls2.contains(eltName) && eltName.contains("-")) //$NON-NLS-1$
	            {
	                // Most likely cause, the elt-name is a C-element and has a
	                // non-ASCII character munged to a dash (-).
	                // Set temp string = eltName
	                String temp = eltName;
	                eltName = EMPTY_STRING;
	                while (temp.contains("-")) //$NON-NLS-1$
	                {
	                    eltName += temp.substring(0, temp.indexOf("-")); //$NON-NLS-1$
	                    temp = temp.substring(temp.indexOf("-") + 1); //$NON-NLS-1$
	                }
	                eltName += "." + temp; //$NON-NLS-1$
	            }
	            if (!ls2.contains(eltName))
	            {
	                // Worst case, the ls2 is unreliable.
	                // We need to bail...
	                return null;
	            }
	            else
	            {
	                osName = ls2.substring(ls2.indexOf(eltName)).trim();
	                osName = osName.substring(0, osName.indexOf("\n")).trim(); //$NON-NLS-1$
	                // We have the line with the elt-name and the
	                // corresponding save-name. Now clip up to the 'Save-name'.
	                osName = osName.substring(osName.indexOf(" ")).trim(); //$NON-NLS-1$
	                if (osName.contains(HASH))
	                {
	            	    // remove everything up to and including '#'
	                    osName = osName.substring(osName.indexOf(HASH) + 1); 
	                }
	                return osName;
	            }
        	}
        	else
        	{
                OS2200CorePlugin.logger.error("An error was encountered while deriving the CIFS-list. The native name for the element "+eltName+" would not be derived.");  //$NON-NLS-1$ //$NON-NLS-2$
                return osName;
        	}
        }
        else
        {
            return osName;
        }

    }

     /* For COBOL, a 'linkage' (case insensitive) section marks a subprogram
        unless its line is commented out with '*' in column 7.
     */

	/**
	 * @param inLines
	 *            input lines
	 * @param eltName
	 *            element name
	 * @return sub routine details
	 */
	private String getSubroutineDetails(String inLines, String eltName)
	{
	    String checkComment = EMPTY_STRING;
	    boolean noSub = true;
	    int idx = 0;
	    int i = 0 ;
        int countOpenComment = 0;
        int countCloseComment = 0;
		if (eltName.endsWith(DOT_COB))
		{
			while(noSub)
			{
				if (inLines.toLowerCase().contains(LINKAGE))
				{
					idx = inLines.toLowerCase().indexOf(LINKAGE);

					for (i=idx;i>0;i--)
					{
						if(inLines.charAt(i)=='\n')
							break;
					}
					checkComment = inLines.substring(inLines.charAt(i) == '\n' ? i + 1 : i, idx);
					inLines = inLines.substring(idx).trim();
					//To check if the linkage is commented out.
					if (checkComment.length() < 7 || checkComment.charAt(6) != '*')
						return SUBPROG;
					
					inLines = inLines.substring(inLines.indexOf(NEWLINE_CHAR));

				}
				else
				{
					noSub = false;
					break;
				}
			}
			return EMPTY_STRING;
		}
		
		else if (eltName.endsWith(DOT_C))
		{
			while(noSub)
			{
			    if (inLines.toLowerCase().contains(MAIN_STR))
			    {
			        idx = inLines.toLowerCase().indexOf(MAIN_STR);
			        checkComment = inLines.substring(0,idx);
			        countOpenComment = countString(checkComment,COMMENT_START);
			        countCloseComment = countString(checkComment,COMMENT_END);
			        inLines = inLines.substring(idx).trim();
                    if( countOpenComment > countCloseComment )
                    {
                        inLines = inLines.substring(inLines.indexOf(COMMENT_END) + 2);
                        continue;
                    }
			        noSub = false;
			        break;
			    }
			    else
			    {
			        // We did not find a 'main' in the file, and we exit the routine with -
			        // ',subprogram'
			        return SUBPROG;
			    }
			}
			return EMPTY_STRING;
				
		}
		else if (eltName.endsWith(DOT_FOR))
		{
			String[] breakLines = inLines.split(NEWLINE_CHAR);
			idx = breakLines.length;
			while(noSub)
			{
			    
			    if( i< idx)
			    {
			     breakLines[i] = breakLines[i]+ "       "; //$NON-NLS-1$
			    }
			    else
			    {
			        break;
			    }
			    if( breakLines[i].trim().length() == 0 || breakLines[i].toLowerCase().startsWith("c") || breakLines[i].startsWith("*") || ( (breakLines[i].substring(6).trim().startsWith("!")) || (breakLines[i].substring(6).trim().startsWith("@")) ) )
			    {
			        i++;
			        continue;
			    }
			    else if( breakLines[i].trim().toLowerCase().startsWith(BLOCK_DATA))
			    {
			        inLines = inLines.substring(inLines.toLowerCase().indexOf("end") + 3);//$NON-NLS-1$
			        i =0;
			        breakLines = inLines.split(NEWLINE_CHAR);
	                idx = breakLines.length;
	                continue;
			    }
			    else if( breakLines[i].trim().toLowerCase().startsWith(SUBROUTINE) || breakLines[i].trim().toLowerCase().startsWith(FUNCTION) )
			    {
			       return SUBPROG;
			    }
			    else
			    {
			        break;
			    }
			   
			}
			return EMPTY_STRING;
		}
		else
		{
			return EMPTY_STRING;
		}
	}
	

    /**
     * Counts the occurrences of searchStr in checkComment.
     * 
     * @param checkComment
     * @param searchStr
     * @return number of occurrences
     */
    private int countString(String checkComment, String searchStr)
    {
        int actualLen = 0;
        int count = 0;
        int chkLen = 0;
        
        if( checkComment.length() < searchStr.length() )
        {
            return 0;
        }
        
        actualLen = checkComment.length();
        
        while( chkLen < actualLen)
        {
            if( checkComment.startsWith(searchStr))
            {
                count++;
                chkLen += searchStr.length();
                checkComment = checkComment.substring(searchStr.length()); 
            }
            else
            {
                chkLen ++;
                checkComment = checkComment.substring(1);
            }
        }
        return count;
    }

    /**
     * @param proj
     * @return the CIFS listing of the project's directory, or "ERR"
     */
    private String getCIFSList(IProject proj)
    {
        Properties props;
        String loginStat=null;
        String returnStr = ERROR_STR;
        String qualFile = EMPTY_STRING;
        try
        {
            props = OS2200ProjectUpdate.getProperties(proj);
            String loginName = props.getProperty("hostID"); //$NON-NLS-1$
            LoginAccount ll = LoginAccount.getLoginAccount(loginName);
            HostAccount hh = ll.getHostAccount();
            String hostId = hh.getCifsHostId();
            String cifsDir = OS2200FileInterface.getCIFSDir(props);
            String shr = OS2200ProjectUpdate.getShareName(props);
            Share shareSt = OS2200ProjectUpdate.getShareState(props);
            String osPath ;
            String hostShare;
            String cifsResult;
            String dirResult;
            loginStat = OS2200FileInterface.establishSession(props);
            if(loginStat != null && loginStat.trim().length() == 0 )
            {
                hostShare = HOST_SHARE_PREFIX + hostId + OS2200_FILE_SEPARATOR + shr + OS2200_FILE_SEPARATOR;
                if(shareSt == Share.nShare)
                {
                    osPath = CIFS_SHARES + SLASH + shr;
                }
                else
                {
                    qualFile = cifsDir.substring(hostShare.length());
                    qualFile = qualFile.replace(File.separator, "*"); //$NON-NLS-1$ //$NON-NLS-2$
                    qualFile = qualFile + PERIOD;
                    osPath = SLASH + shr + FWD_SLASH + OS2200FileInterface.getOS2200Path(qualFile);
                    if(shareSt == Share.cstShare)
                    {
                        osPath = CIFS_SHARES + osPath;
                    }
                     
                }
                cifsResult = OS2200FileInterface.executeCommand(CIFSUT);
                if(cifsResult.contains("CIFSUT")) //$NON-NLS-1$
                {
                    dirResult = OS2200FileInterface.executeCommand("cd " + osPath + "\n");//$NON-NLS-1$ //$NON-NLS-2$
                    if(!dirResult.contains("ERROR")) //$NON-NLS-1$
                    {
                        returnStr = OS2200FileInterface.executeCommand("ls -2 \n");//$NON-NLS-1$
                        if(returnStr.trim().length() <= 0)
                        {
                            MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                            		Messages.getString("msg.error"), Messages.getString("OS2200ProjectProperties.10") + Messages.getString("OS2200ProjectProperties.11", osPath)); //$NON-NLS-1$ //$NON-NLS-2$
                            returnStr = ERROR_STR;
                        }
                    }
                    else
                    {
                        OS2200CorePlugin.logger.error("cd command ended in error: " + dirResult); //$NON-NLS-1$
                        MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                        		Messages.getString("msg.error"), Messages.getString("OS2200ProjectProperties.10") + Messages.getString("OS2200ProjectProperties.12", shr, qualFile)); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                }
                else
                {
                    OS2200CorePlugin.logger.error("Couldn't get into Cifsut"); //$NON-NLS-1$
                    MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                    		Messages.getString("msg.error"), Messages.getString("OS2200ProjectProperties.10") + Messages.getString("OS2200ProjectProperties.13")); //$NON-NLS-1$  //$NON-NLS-2$
                }
            }
            else
            {
                OS2200CorePlugin.logger.error("Error while establishing session: " + loginStat); //$NON-NLS-1$
                MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                		Messages.getString("msg.error"), Messages.getString("OS2200ProjectProperties.10") + Messages.getString("OS2200ProjectProperties.14", loginName)); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        catch (CoreException e1)
        {
            OS2200CorePlugin.logger.error(e1.getMessage());
            MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
            		Messages.getString("msg.error"), Messages.getString("OS2200ProjectProperties.10") + Messages.getString("OS2200ProjectProperties.15",e1.getMessage())); //$NON-NLS-1$ //$NON-NLS-2$
        }
        finally
        {
            if(loginStat != null && loginStat.trim().length() == 0 )
            {
                OS2200FileInterface.sessionLogout();
            }
        }
        return returnStr;
    }
    
    /**
     * Create a String containing series of ECL statements to delete and
     * re-CATALOG breakpoint files and object files
     * 
     * @param objFile
     * @param userID
     * @return return the statements as a string.
     */
	private String setFiles(String objFile, String userID)
	{
		bkptFile = userID + ASTERISK + "bkpt" + PERIOD; //$NON-NLS-1$
		String dFile = "@delete,c " + bkptFile + NEWLINE_CHAR; //$NON-NLS-1$
		String rsFile = "@cat,p " + bkptFile + ",f///9999" + " \n"; //$NON-NLS-1$ //$NON-NLS-2$
		String brkpt = BREAKPOINT_COMMENT; 
		String allowReCat = LINK_COMMENT + "@delete,c " + objFile + PERIOD + NEWLINE_CHAR //$NON-NLS-1$
				+ "@cat,p " + objFile + PERIOD + ",f///9999" + " \n"  //$NON-NLS-1$ //$NON-NLS-2$
				+ "@cycle " + objFile + PERIOD + NEWLINE_CHAR, //$NON-NLS-1$
		setF = dFile
				+ rsFile
				+ brkpt 
				+ "@brkpt print$, " + bkptFile + NEWLINE_CHAR 
				+ allowReCat;
		return setF;
	}

    /**
     * Create the ECL statements to link edit the COB elements.
     * @param objFile
     * @param currTime
     * @return ECL statements for link editing objfile(s)
     */
	private String setLinkStmt(String objFile, String currTime)
	{
		String setLinkStmt = "@link,e ," + objFile + PERIOD + currTime; //$NON-NLS-1$
		return setLinkStmt;
	}

/**
 * 
 * @param osName    element names to include
 * @param subStr
 * @param setLinkStmt
 * @param sh    share state
 * @param workfile
 * @return  ECL string
 */
	private String setEnd(String[] osName, String[] subStr, String setLinkStmt, 
	                      Share sh, String workfile)
	{
		// A link statement ending with "D" is for the debug build stream
	    int counter = 0;
	    
	    if(setLinkStmt.trim().endsWith("D")) //$NON-NLS-1$
	     {
	       for (int i = 0; i < osName.length; i++)
	               {
	                 if(osName[i] != null)
	                 {
	                   setLinkStmt += "\ninclude " + osName[i]; //$NON-NLS-1$
	                   counter++;
	                 }
	               }
	          setLinkStmt += "\n" + debugSetup.txtLinkLines.getText();//$NON-NLS-1$
	     }
	    else
	    {
	        // Skip including the non-subprogram elements in the setLinkStmt
	        for (int i = 0; i < osName.	length; i++)
	        {
	            if (subStr[i] != null && subStr[i].equals(SUBPROG)&&osName[i] != null)
	            {
	                setLinkStmt += "\ninclude " + osName[i];    //$NON-NLS-1$
	                counter++;  
	            }
	        }
	        setLinkStmt = setLinkStmt + "\n"; //$NON-NLS-1$
	    }

			if (sh == Share.nShare)
			{
       		    if (counter > 0)
                {
                    setLinkStmt += "@eof \n" + "@brkpt print$ \n"  //$NON-NLS-1$ //$NON-NLS-2$
                            + "@copy,i " + bkptFile + ", " + workfile  //$NON-NLS-1$ //$NON-NLS-2$
                            + bkptFile.replace(PERIOD, EMPTY_STRING).replace(ASTERISK, FWD_SLASH) + "\n"; //$NON-NLS-1$
                }
                else
                {
                    setLinkStmt = "@brkpt print$ \n" + "@copy,i " + bkptFile + ", " + workfile //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            + bkptFile.replace(PERIOD, EMPTY_STRING).replace(ASTERISK, FWD_SLASH) + "\n"; //$NON-NLS-1$

                }

            }
            else
            {

			    if (counter > 0)		
		    {
				setLinkStmt += "@eof \n" + "@brkpt print$ \n"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			else
			{
				setLinkStmt =  "@brkpt print$ \n"; //$NON-NLS-1$
			}
		
		}
		return setLinkStmt;
	}

    /**
     * Get the time from the Calendar object
     * @return string with the time stamp
     */
	private String getTime()
	{
		Calendar cal = new GregorianCalendar();
		String time = Integer.toString(cal.get(Calendar.DATE)) 
				    + Integer.toString(cal.get(Calendar.MONTH)) 
				    + Integer.toString(cal.get(Calendar.HOUR_OF_DAY))
			    	+ Integer.toString(cal.get(Calendar.MINUTE)) 
			    	+ Integer.toString(cal.get(Calendar.SECOND));
		return time;
	}

	/**
	* To trim the spaces at the end 
	*/
	public String trimSpacesAtEnd(String getLine)
	{
		int spaceCount=0;
		if(getLine.trim().length() == 0)
			return ""; //$NON-NLS-1$
		int lineLen=getLine.length() - 1;
		char ch=getLine.charAt(lineLen);
	
		while(' ' == ch || '\t' == ch || '\n' == ch)
		{
			spaceCount++;
			lineLen--;
			ch=getLine.charAt(lineLen);
		}
		
		return getLine.substring(0,getLine.length()-spaceCount);
	}

	/*
	 * To break ECL at comma.
	 * 
	 * This logic handles ECL breaking at comma so that those too will be in
	 * 80 character limit.
	 */
	public String breakECL(String ECL)
	{
		if(ECL.indexOf(".") >= 0 && ECL.substring(0, ECL.indexOf(".")).trim().equals("@")) //$NON-NLS-1$
			return ECL;
		int lenStr=0;
		String newECL="";
		String[] part=ECL.split(",");
		int partLen=part.length;
		for(int i=0;i<partLen;i++){
		part[i]=part[i].trim();
		if(lenStr+part[i].length()>=78)
		{
			lenStr=part[i].length();
			newECL+=";\n"+part[i];
		}
		else
		{
			lenStr+=part[i].length();
			newECL+=part[i];
		}
		if(i<partLen-1)
		{
			newECL+=",";
			lenStr++;
		}
		}
		return newECL;
	}
	
	/**
	 * Check that the developer has specified a TP Share, and a correpondent 
	 * breakpoint share; otherwise, prevent OK from processing.
	 * 
	 * @return true/false
	 */
	boolean checkProps()
	{
		setErrorMessage(null);

		// Only a TST share needs a BreakpointShare value.
		Share shrtyp = OS2200ProjectUpdate.getShareState(projProps);
		if(shrtyp.equals(OS2200ProjectUpdate.Share.nShare))
		{
			String bkString = projectBrkptList.getBrkptString();
			if (bkString.trim().length() > 0)
			{
				String bkShr = projectBrkptList.getBreakpointShare();
				if (bkShr.trim().length() > 0)
				{
					String loginac = projProps.getProperty("hostID"); //$NON-NLS-1$
					LoginAccount la = LoginAccount.getLoginAccount(loginac);
					HostAccount ha = la.getHostAccount();
					long cstat = OS2200FileInterface.connectCifs(ha, bkShr, true);
					// On error, present a dialog and don't let the connection
					// be established, or the dialog closed.
					if (cstat != 0L)
					{
						setErrorMessage(OS2200FileInterface.getConnectErrorMsg(cstat, ha, bkShr));
						return false;
					}
					// check the debugger properties
					if (!debugSetup.checkProps()) 
					{
						return false;
					}
				}
				else
				{
					setErrorMessage(Messages.getString("NewOS2200ProjectPageNext.4")); //$NON-NLS-1$
					return false;
				}
			}
		}
		return true;
	}
	
    private void setFlexbuildStream()
    {
        OS2200CorePlugin.logger.info("");
        try
        {
            theProject.setPersistentProperty(OS2200ProjectUpdate.SHOW_FLEX_BUILD_STREAM_PROJECT_PROPERTIES,String.valueOf(showFlexBuild.getSelection()));
            theProject.setPersistentProperty(OS2200ProjectUpdate.DO_NOT_SHOW_FLEX_BUILD_STREAM,String.valueOf(!(showFlexBuild.getSelection())));
        }
        catch(Exception e)
        {
            OS2200CorePlugin.logger.error(e.getMessage(),e);
        }
    }

    /**
     * @return true if the link file name is one of the link files in the debug build stream
     */
    private boolean checkLinkFileChanged()
    {
        if(debugSetup.linkFileMap.containsValue(debugSetup.txtLinkFileName.getText().trim()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

}
