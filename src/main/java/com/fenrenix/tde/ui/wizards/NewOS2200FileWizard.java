/*
 * Wizard that creates a new element in an OS2200 project from the workbench selection. init finds
 * the project from the first selected item, reads its properties and, for projects that are not
 * local, connects to the host and lists the files in the work file's CIFS directory. addPages
 * builds the single page from that list and shows any error init recorded, and canFinish blocks
 * completion while that error stands. performFinish then reads the page values and hands them to
 * the element factory chosen by the project type.
 */
package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.InfoPack;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.IOS2200Element;
import com.fenrenix.tde.ui.UiPlugin;
import com.fenrenix.tde.ui.utils.OS2200ElementFactory;
import com.fenrenix.tde.ui.views.OS2200WorkFile;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewOS2200FileWizard extends Wizard implements INewWizard {
    /**
     * Static because init stores the selection here and addPages later passes it to the new page.
     */
    public static IStructuredSelection selection;
    IProject project=null;
    IProjectNature nature=null;
    Properties properties=null;;
    ArrayList esolist=null;;
    IResource newResource=null;
    public NewOS2200FileWizardPage page;
    String eltName;
    String linkName;
    String subType;
    String loginName;
    String workFile;
    String cifsHost;
    String  dShare;
    /**
     * Cleared by init or populateEsoList when the host connection or file listing fails, which
     * keeps canFinish false and makes addPages show finishOkErrMsg on the page.
     */
    boolean finishOk=true;
    String finishOkErrMsg="";
	/**
	 * Set when the CIFS path exists but is a plain file, so populateEsoList keeps the Connection.6
	 * message instead of replacing it with the generic listing error.
	 */
	private boolean isDataFile=false;
    String charConvType;
    private boolean returnvalue;
    String eltPath;
    
    public boolean performFinish() {
        // project stays null when nothing usable was selected or the project lacks the OS2200
        // nature, so finishing is refused.
        if (page == null || project == null) {
            return false;
        }
        eltName = page.getEltName();
        // Slashes in the element name become dots, e.g. "src/main" is created as "src.main".
        eltName = eltName.replace('/', '.');
        linkName = page.getLinkname();
        subType=page.getSubType();
        charConvType= page.getcharConversion();
        eltPath = page.getEltPath();
        
        returnvalue = true;
        // doFinish runs synchronously on the calling thread under a busy cursor; the anonymous
        // Runnable records failure in the returnvalue field.
        BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
            public void run() {
                try {
                    doFinish(eltName,linkName, new NullProgressMonitor());
                }
                catch(CoreException e) {
                	OS2200CorePlugin.logger.error(e.getMessage(), e);
                    MessageDialog.openError(getShell(), Messages.getString("NewOS2200FileWizard.0"), e.getMessage()); //$NON-NLS-1$
                    returnvalue = false;
                }
            }
        });

        return returnvalue;
    }
    
	/**
	 * Needs properties loaded by init; the ProjectType value picks the IOS2200Element
	 * implementation that creates the element.
	 */
	void doFinish(
			String eltName,
			String linkName,
			IProgressMonitor monitor)
	throws CoreException {

    	String errorMsg="";
    	OS2200ElementFactory eltFactory = new OS2200ElementFactory();
    	monitor.beginTask(
                Messages.getString("NewOS2200FileWizard.2", eltName, linkName), 2); //$NON-NLS-1$
    	
        String projectType = properties.getProperty("ProjectType");
        
        Properties eltProp= new Properties();        
        eltProp.setProperty("eltName", eltName);        
        eltProp.setProperty("linkName", linkName);
        eltProp.setProperty("subType", subType);
        // NativeName is always passed empty; the other values come from the page fields read in
        // performFinish.
        eltProp.setProperty("NativeName", "");
        eltProp.setProperty("charConvType", charConvType);
        eltProp.setProperty("path", eltPath);
        
        IOS2200Element ielt= eltFactory.getElement(projectType); 
        errorMsg = ielt.createElement(project,eltProp);
        // Only a message longer than one character counts as an error, so a null, empty or
        // one-character result shows no dialog.
        if (errorMsg != null && errorMsg.length() > 1) {
            final Display dd = Display.getDefault();
            // syncExec ensures the dialog opens on the UI thread.
            dd.syncExec(
            		new Runnable() { public void run() {
            			MessageDialog.openError(
                                    getShell(),
                                    Messages.getString("NewOS2200FileWizard.4"), //$NON-NLS-1$
                                    Messages.getString("NewOS2200FileWizard.5")); //$NON-NLS-1$
            		}});
        }        

        monitor.worked(1);
	}

	public List getNewResources() {
		if (newResource != null) {
			List resources = new ArrayList();

			resources.add(newResource);

			return resources;
		}
		return null;
	}

	public void addPages() {
        // The banner image is resolved from the UI plugin's bundle root; any failure leaves the
        // default image.
        URL installURL = UiPlugin.getDefault().getBundle().getEntry("/");
        URL url;
        try {
            url = new URL(installURL, "icons/banners/newfile_wiz.gif");
            setDefaultPageImageDescriptor(ImageDescriptor.createFromURL(url));
        } catch (Exception e1) {
            // ignore
        }
        
		super.addPages();
		this.setWindowTitle(Messages.getString("NewOS2200FileWizard.4"));  
		page = new NewOS2200FileWizardPage(selection);
        page.setTitle(Messages.getString("NewOS2200FileWizard.1"));
		page.setDescription(Messages.getString("NewOS2200FileWizard.7")); //$NON-NLS-1$
		page.setEsoList( esolist );
		addPage(page);
		// Surfaces the connection or listing error found during init as soon as the page appears.
		if ( ! finishOk ) {
			page.setErrorState( true, finishOkErrMsg );
		}
	}

	public void setWindowTitle(String msg) {
		super.setWindowTitle(msg);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		Object o = selection.getFirstElement();

		if (o == null) {
			return;
		}

		// The checks cover a file, work file, project or folder; any other selected type leaves
		// project null.
		if (o instanceof IFile) {
			project = ((IFile) o).getProject();
		}
		if (o instanceof OS2200WorkFile) {
			project = ((OS2200WorkFile) o).getProject();
		}

		if (o instanceof IProject) {
			project = (IProject)o;
		}

		if (o instanceof IFolder) {
			project = ((IFolder) o).getProject();
		}

		if (project != null) {
			if ( project.isOpen()) {
				try {
					nature = project.getNature("com.fenrenix.tde.core.OS2200");

					// A project without the OS2200 nature is treated as no project, which disables
					// finishing.
					if (nature != null) {
						NewOS2200FileWizard.selection = selection;

						properties = OS2200ProjectUpdate.getProperties(project);

						String projectType = properties.getProperty("ProjectType");
						loginName = properties.getProperty("hostID");
						workFile = properties.getProperty("workFile");
						dShare = OS2200ProjectUpdate.getShareName(project);
	
						// Local projects skip the host connection and the file list, so esolist
						// stays null for them.
						if (!projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name())) {

							// A nonzero status from connectOS2200 is turned into a readable
							// message, logged, and blocks finishing.
							long stat = OS2200ProjectUpdate.connectOS2200( project, true );
							if ( stat != 0L ) {
								String msg = 
									OS2200FileInterface.getConnectErrorMsg(stat, project);
								OS2200CorePlugin.logger.info( msg );
								finishOkErrMsg = msg;
								finishOk = false;
							}
							else {
								populateEsoList();
							}
						}
					} else {
						project = null;
					}
				} catch (Exception e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}
			}
		}

	}

	public boolean canFinish() {
		boolean stat = super.canFinish();
		// Finishing needs the page to be complete, no error recorded during init, and a project
		// with the OS2200 nature.
		if (stat && finishOk && project != null) {
			return true;
		}
		return false;
	}
	
	public IProject getProject() {
		return project;
	}
	
	public Properties getProjectProperties() {
		return properties;
	}

	public ArrayList getESOList() {
		return esolist;
	}

	public void populateEsoList() {
	// Runs inside a ProgressMonitorDialog and communicates only through fields: it sets esolist on
	// success, or finishOkErrMsg and finishOk on failure.
	IRunnableWithProgress operation = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) {
				try {
					LoginAccount ll = LoginAccount.getLoginAccount(loginName);
					cifsHost = ll.getHostAccount().getCifsHostId();
					// A login account with no CIFS host cannot reach the share, so the
					// Connection.1 message is recorded instead.
					if (cifsHost!=null) {
						HostAccount hh = ll.getHostAccount();

						long res = OS2200FileInterface.connectCifs(
								hh,dShare,
								true);
						// A status of 0 means the CIFS share was connected; any other value is
						// turned into an error message for that host and share.
						if (res == 0L) {
							String flPath = OS2200FileInterface.getCIFSDir( properties);
							File fp = new File(flPath);
							// A missing directory is reported with the work file and host names.
							if (!fp.exists()) {
								finishOkErrMsg= Messages.getString("NewOS2200ProjectPageOne.10", 
										workFile, cifsHost);
								finishOk=false;
								return;
							}
							else if ( !fp.isDirectory() ) {
								finishOkErrMsg= Messages.getString("Connection.6", workFile);
								isDataFile=true;
								finishOk=false;
								return;			
							}
							File cifs = new File(flPath);

							File cifsAry[] = cifs.listFiles();
							String strName = null;
							
							List cifsList = new ArrayList(cifsAry.length);
							for (File file : cifsAry) {
								strName = file.getName();
								
								// Skip names containing ".." and object files
								if (strName.contains("..")) continue;
								// Extension matching ignores case, so "MAIN.OM" and "main.om" are
								// both skipped as object files.
								if (strName.toLowerCase().endsWith(".om") || 
										(strName.toLowerCase().endsWith(".omn")) ||
										(strName.toLowerCase().endsWith(".zm")) ||
										(strName.toLowerCase().endsWith(".abs")) ||
										(strName.toLowerCase().endsWith(".rel")) )
									continue;

								// Each remaining file becomes a selection entry whose second and
								// third fields are empty.
								ElementSelectionObject eso = new ElementSelectionObject(
										strName,
										"", //$NON-NLS-1$
										""); //$NON-NLS-1$
								cifsList.add(eso);
							}						
							strName= null;
							
							// The list is wrapped in an InfoPack tagged with the work file name,
							// and esolist is read back from it.
							InfoPack ipk = new InfoPack();
							ipk.setQSFName(workFile);
							ipk.setInfoList((ArrayList)cifsList);
							
							esolist = ipk.getInfoList(); 
							if (esolist == null ) {
								finishOkErrMsg= Messages.getString("NewOS2200ProjectPageOne.10", 
										workFile, cifsHost);
								finishOk=false;
							}
						}
						else  {
							finishOkErrMsg= 
                                OS2200FileInterface.getConnectErrorMsg(res, hh, dShare);
							OS2200CorePlugin.logger.error(finishOkErrMsg);
							finishOk=false;
						}
					}
					else {
						finishOkErrMsg=Messages.getString("Connection.1", loginName);
						finishOk=false;
					}
				} catch (Exception ex) {
					// An exception here is only logged; finishOk and esolist keep whatever values
					// they had reached.
					OS2200CorePlugin.logger.error(ex.getMessage(), ex);
				}  finally {
					monitor.done();
				}
			}
	};
		
	try {
		IRunnableContext context = new ProgressMonitorDialog(getShell());
		// fork is true so the listing runs off the UI thread; cancelable is false, so the user
		// cannot stop it.
		context.run(true, false, operation);
		// Any null list, except the not-a-directory case, ends with the generic
		// NewOS2200ProjectPageOne.32 message, replacing more specific text set inside the
		// runnable.
		if ( esolist == null && ! isDataFile )
			finishOkErrMsg = Messages.getString("NewOS2200ProjectPageOne.32", workFile);
	}
	catch (Exception ex) {
		OS2200CorePlugin.logger.error(ex.getMessage(), ex);
		finishOkErrMsg = Messages.getString("NewOS2200ProjectPageOne.32", workFile);
		OS2200CorePlugin.logger.error("Error getting file list for new Project.", ex);
	}
}
	
}
