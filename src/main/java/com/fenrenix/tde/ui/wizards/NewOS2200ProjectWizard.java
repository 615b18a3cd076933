package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.CMPlusDriver;
import com.fenrenix.tde.ui.IOS2200Project;
import com.fenrenix.tde.ui.OS2200ProjectBrkptList;
import com.fenrenix.tde.ui.UiPlugin;
import com.fenrenix.tde.ui.utils.OS2200ProjectFactory;
import com.fenrenix.tde.ui.utils.OS2200ProjectInfo;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * Implements NewOS2200ProjectWizard functionality
 */
public class NewOS2200ProjectWizard extends BasicNewResourceWizard
		implements IExecutableExtension {
	
	private NewOS2200ProjectPageOne fMainPage;
	private NewOS2200ProjectPageTwo fSecondPage;
	private NewOS2200ProjectPageNext fNextPage;
	private IConfigurationElement fConfigElement;
	private NewOS2200ProjectInitialPage fInitialPage;
	private WizardPage currentPage;
	private IProject project;
	private IPath locationPath;
	private Properties props;
	private ArrayList esoList;
	private boolean cmProject = false;
	private String cmWorkfile;
	private String cmHostId;
	private CMPlusDriver cmPd = null;
	private boolean passedPageOne = false;
	private String workFile;
	private String eltName = null;

	/**
	 * Default constructor
	 */
	public NewOS2200ProjectWizard() {
		super();
		setNeedsProgressMonitor(true);
	}
	
	/**
	 * Add pages to the wizard where the user can manually supply the information
	 * required for creating a project
	 */
	public void addPages() {
		URL installURL = UiPlugin.getDefault().getBundle().getEntry(
				"/"); //$NON-NLS-1$

			try {
				URL url = new URL(installURL,
						"icons/banners/newpprj_wiz.gif"); //$NON-NLS-1$
				setDefaultPageImageDescriptor(ImageDescriptor
						.createFromURL(url));
			} catch (Exception e) {
				OS2200CorePlugin.logger.warn(e.getMessage(), e);
			}
			
		super.addPages();
		super.setWindowTitle(Messages.getString("NewOS2200ProjectWizard.3")); //$NON-NLS-1$
		
		// Add initial page for choosing between local and remote.
			fInitialPage = new NewOS2200ProjectInitialPage(Messages.getString("msg.get.string")); //$NON-NLS-1$
			fInitialPage.setTitle(//$NON-NLS-1$
					Messages.getString("NewOS2200ProjectWizard.9")); // &NREWIZTIT //$NON-NLS-1$
			fInitialPage.setDescription(//$NON-NLS-1$
					Messages.getString("NewOS2200ProjectPageOne.3")); // &NREWIZDESC //$NON-NLS-1$
			addPage(fInitialPage);
			
			fMainPage = new NewOS2200ProjectPageOne(Messages.getString("msg.get.string")); //$NON-NLS-1$
			if (cmProject)
				fMainPage.cmInit(cmWorkfile, cmHostId);
			fMainPage.setTitle(//$NON-NLS-1$
					Messages.getString("NewOS2200ProjectWizard.9")); // &NREWIZTIT //$NON-NLS-1$
			fMainPage.setDescription(//$NON-NLS-1$
					Messages.getString("NewOS2200ProjectWizard.4")); // &NREWIZDESC //$NON-NLS-1$
			addPage(fMainPage);
			fNextPage = new NewOS2200ProjectPageNext(Messages.getString("NewOS2200ProjectWizard.0")); // $NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-2$
			fNextPage.setTitle(//$NON-NLS-1$
					Messages.getString("NewOS2200ProjectWizard.6")); // &NREWIZTIT //$NON-NLS-1$
			fNextPage.setDescription(//$NON-NLS-1$
					Messages.getString("NewOS2200ProjectWizard.7")); // &NREWIZDESC //$NON-NLS-1$
			addPage(fNextPage);
			fSecondPage = new NewOS2200ProjectPageTwo(Messages.getString("msg.get.string")); //$NON-NLS-1$
			fSecondPage.setTitle(//$NON-NLS-1$
			Messages.getString("NewOS2200ProjectWizard.5")); // &NREWIZTIT //$NON-NLS-1$
			fSecondPage.setDescription(//$NON-NLS-1$
					Messages.getString("NewOS2200ProjectWizard.10")); // &NREWIZDESC //$NON-NLS-1$

			addPage(fSecondPage);
			
			currentPage = fMainPage;
	}
	
	/**
	 * Fills the wizard pages with data known from the Change Manager driver.
	 * Called only if the new TDE project is created from the Change Manager.
	 * @param cmpd - contains the build script, breakpoint list and element list
	 */
	public void setKnownData(CMPlusDriver cmpd){
		cmPd = cmpd;
		fNextPage.setBuildScript(cmpd.getBuildScript());
		ArrayList<String> al = cmpd.getBrkptList();
		for (String bkName : al){
			fNextPage.getBrkptTab().getBrkptList().add(bkName);			
		}
		fSecondPage.setEsoList(cmpd.getEltList());			
	}
	
	/**
	 * This allows the user to move to the next page if all the conditions for a page
	 * are valid.
	 */
	public IWizardPage getNextPage(IWizardPage page) {
		IWizardPage[] pages = getPages();

		if (pages[0].equals(page)) {
			if(isLocalProject()) {				
				return page;				
			}
			fInitialPage.setPageComplete(true);
			fMainPage.projectNameField.setText(getProjectName());
			passedPageOne = false;
			currentPage = (WizardPage) super.getNextPage(page);
			if (currentPage == null)
				currentPage = (WizardPage) page;
			return super.getNextPage(page);			
 		}
		if (pages[1].equals(page)) {
			boolean b = ((NewOS2200ProjectPageOne) page).checkForValidHostAndWorkfile();
			if (!b)return page;
			passedPageOne = true;
			OS2200ProjectBrkptList projectBrkptListTab = fNextPage.getBrkptTab();
			projectBrkptListTab.setHostName(fMainPage.getHostName());
			Properties props  = fNextPage.prepareProps();
			projectBrkptListTab.setShareState(props);
			currentPage = (WizardPage) super.getNextPage(page);
			if (currentPage == null)
				currentPage = (WizardPage) page;			
			return super.getNextPage(page);
 		}
		else if (fNextPage.equals(page)) {
			passedPageOne = true;
			String lg = fMainPage.getHostName();
			HostAccount ha = LoginAccount.getLoginAccount(lg).getHostAccount();
			if (!fNextPage.checkBreakpointShare(ha)) return page;			
			currentPage = (WizardPage) super.getNextPage(page);
			if (currentPage == null)
				currentPage = (WizardPage) page;		
			return super.getNextPage(page);
		}
		else {
			passedPageOne = true;
			currentPage = (WizardPage) super.getNextPage(page);
			if (currentPage == null)
				currentPage = (WizardPage) page;		
			return super.getNextPage(page);
		}
	}
	
	/**
	 * Gather all the information and create the new TDE project.
	 */
	public boolean performFinish() {
		currentPage.setErrorMessage(null);
		OS2200ProjectFactory projFactory = new OS2200ProjectFactory(); 
		OS2200ProjectInfo os2200ProjectInfo;
		
		/** create project info local or remote */
		if (isLocalProject()) {
			os2200ProjectInfo = new OS2200ProjectInfo(getProjectName(), getlocalWorkFileName(), 
									OS2200ProjectUpdate.ProjectType.LocalProject.name());
		} else {
			os2200ProjectInfo = new OS2200ProjectInfo(fMainPage.getProjectName(),
											fMainPage.getHostName(),
											fMainPage.getShareState(),
											fMainPage.getWorkFile(),
											fNextPage.getBuildScript(),
											fNextPage.getBrkptTab().getBrkptString(),
											fNextPage.getShareBreakpoints(),
											fNextPage.getBreakpointShare(),
											fSecondPage.getESOList(),
											passedPageOne,
											cmPd,
											OS2200ProjectUpdate.ProjectType.RemoteProject.name(),
										    fMainPage.getCustomShare(),
										    fMainPage.getMappedShare(),
										    fNextPage.getBrkptTab().getBrkptList(),
										    NewOS2200ProjectPageOne.nShareWorkfile);													
			}
		
		IOS2200Project iOS2200Project = projFactory.getProject(os2200ProjectInfo.getProjectType());
		
		/** create project according to project type*/
		String Status = iOS2200Project.createProject(os2200ProjectInfo);
		if (Status.length() > 0) {
			currentPage.setErrorMessage(Status);
			return false;
		}
		return true;
		
	}

	/**
	 * Sets the configuration element of the "new" extension to be used for
	 * creating the new resource within this wizard.
	 *
	 * @param cfig
	 *            the config element
	 * @param propertyName
	 *            the property name this page was created with, if any
	 * @param data
	 *            The data used to create an executable extension in
	 *            IExecutableExtension plus any extra data for subclasses.
	 */
	public void setInitializationData(IConfigurationElement cfig,
			String propertyName, Object data) {
		fConfigElement = cfig;
	}

	/**
	 * Gets the project handle for this project.
	 *
	 * @return the project that was entered on the main page, or a new handle if
	 *         it does not exist
	 */
	protected IProject getProjectHandle() {
		return fMainPage.getProjectHandle();
	}

	/**
	 * Checks the project name entered in the new projects 
	 * 
	 * currently returning Status as OK (currently performing no validation)
	 * 
	 * @param name
	 *            - the name to check.
	 * @return status of the project name check.
	 */
	protected IStatus isValidName(String name) {
		return new Status(IStatus.OK, "com.fenrenix.tde.ui", IStatus.OK, "", //$NON-NLS-1$ //$NON-NLS-2$
				null);
	}

	/**
	 * Checks the project location path entered in the New Project Wizard
	 * 
	 * currently returning Status as OK (currently performing no validation)
	 * 
	 * @param projectFieldContents
	 *            - the URI of the new project to check.
	 * @return status of the project location check.
	 */
	protected IStatus isValidLocation(String projectFieldContents) {
		return new Status(IStatus.OK, "com.fenrenix.tde.ui", IStatus.OK, "", //$NON-NLS-1$ //$NON-NLS-2$
				null);
	}

	/**
	 * Returns workfile name if changed by user otherwise Default workfile name.
	 *
	 * @param shr 
	 * 			- State of the workfile share, one of Standard, Custom or N$
	 * @param ll 
	 * 			- Connection object
	 * @param share 
	 * 			- Name of the share
	 * @param skip 
	 * 			- Skips looking up the workfile on the host
	 * @return nShareWorkfile or custom/NCustomWorkfile
	 */
	public String getWorkFile(OS2200ProjectUpdate.Share shr, LoginAccount ll, String share, boolean skip) {
		String wkfl = fMainPage.getWorkFile();	
		if (wkfl == null || wkfl.equals("") && shr.equals(OS2200ProjectUpdate.Share.nShare)) { //$NON-NLS-1$
				wkfl = NewOS2200ProjectPageOne.nShareWorkfile;
		}
		if (wkfl == null || wkfl.equals("") && shr.equals(OS2200ProjectUpdate.Share.nShare) && !skip) { //$NON-NLS-1$					
			ISession ss = Session.New(ll);
		    if ( ss != null )
		    {	// Got a session, lets try to get the workfile info.
		    	String msg = ss.Login();
	            if (msg.equals(""))//$NON-NLS-1$
	            {
	            	// Now we need to make sure we get the CIFSUT output directed to the screen
	            	ss.SendCommand("@cifsut \n");  //$NON-NLS-1$
	    	    	// We have a logged in session.
	    	    	wkfl = OS2200FileInterface.getQSFfromCIFS(ss, share);
	    	    	ss.SendCommand("@fin \n"); // cleanup, but keep login active. //$NON-NLS-1$
	    	    	// unfortunately fin doenst kill the cifsut process when lfa is running
	    	    	String msgO = ss.getOutput();
	    	    	OS2200CorePlugin.logger.debug(msgO);	    	    	 
	    	    	ss.Logout();
	            }
	            else
	            	OS2200CorePlugin.logger.warn("Unable to log in to get workfile "+share);//$NON-NLS-1$
		    }
		    else
		    	OS2200CorePlugin.logger.warn("Unable to log in to get workfile "+share);//$NON-NLS-1$
		}		
		return wkfl;
	}
	
	/**
	 * Returns HostName provided by user in Host Configuration field
	 * @return hostname configured for this project
	 */
	public String getHostName() {
		return fMainPage.getHostName();
	}
	
	/**
	 * Returns Standard/Custom/NShare according to user selection
	 * @return state of the share
	 */
	public OS2200ProjectUpdate.Share getShareState() {
		return fMainPage.getShareState();
	}
	/**
	 * Records the workfile and host known from the Change Manager for the main page.
	 * @param workfile - configuration workfile name
	 * @param hostId - Host configured for this project
	 */
	public void initCM(String workfile, String hostId) {
		cmProject = true;
		cmWorkfile = workfile;
		cmHostId = hostId;
	}
	
	/**
	 * Returns the share name based on whether the share has been chosen as a
	 * Standard, Custom or N$ Share.
	 * @return share name
	 */
	public String getShareName() {
		
		OS2200ProjectUpdate.Share ss = fMainPage.getShareState();		
		String sharename = null;
		switch (ss) {
			case stdShare:
				sharename = "os2200"; //$NON-NLS-1$
				break;				
			case cstShare:
				sharename = fMainPage.getCustomShare();		
				break;
			case nShare:
				sharename = fMainPage.getMappedShare();				
				break;
		}
		return sharename;
	}
	
	/**
	 * @return True if user selected new local project
	 */
	public boolean isLocalProject() {
		return fInitialPage.getLocalProjectSelection();
	}
	
	/**
	 * Returns local project name
	 */
	public String getProjectName() {
		return fInitialPage.getProjectName();
	}

	/**
	 * Returns local workfile name
	 */
	public String getlocalWorkFileName() {
		return fInitialPage.getlocalWorkFileName();
	}
	
	/**
	 * Bring up the previous page (if there is one) within this wizard.
	 *
	 * @return the previous page in this wizard, or <code>null</code> if none
	 */
	public IWizardPage getPreviousPage(IWizardPage page) {

		IWizardPage[] pages = getPages();
		if (pages[0].equals(page)) {
			fMainPage.setPageComplete(true);
		} else if (pages[1].equals(page)) {
			
		}
		else if (pages[2].equals(page)) {
			
		}
		return super.getPreviousPage(page);
	}
	
}
