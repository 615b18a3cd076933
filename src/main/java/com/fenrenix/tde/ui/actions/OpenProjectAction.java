package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.OpenResourceAction;
import org.eclipse.ui.actions.SelectionListenerAction;

/**
 * Contribution item for open project
 */
@SuppressWarnings("unchecked")
public class OpenProjectAction extends SelectionListenerAction implements IResourceChangeListener {

	/**
	 * action id
	 */
	public static final String ID = "org.eclipse.ui.OpenProjectAction"; //$NON-NLS-1$

	/**
	 * instance of OpenResourceAction
	 */
	OpenResourceAction openProjAction = null;
	
	/**
	 * flag to check whether open project has triggered or not.
	 */
	boolean openProject = false;
	
	/**
	 * Hash "#" to parse String properly.
	 */
	private final String HASH = "#";

	/**
	 * Constructor
	 * @param site the workbench site
	 */
	public OpenProjectAction (IWorkbenchSite site){
		super(Messages.getString("OpenProjectAction_0")); //$NON-NLS-1$

		openProjAction = new OpenResourceAction(site);
	}

	/**
	 * Enables the action.  This must be done manually to tie the
	 * action enablement to the project being open or not
	 */
	public void setEnabled(boolean enabled){
		boolean openEnabled = false;
		List<IResource> selectedResources = (List) getSelectedResources();
		for (Object selectedRes : selectedResources) {
			if(!(selectedRes instanceof IProject)){
				continue;
			}
			IProject proj = (IProject)selectedRes;
			if(!proj.isOpen()){
				openEnabled = true;
				break;
			}
		}
		super.setEnabled(openEnabled);
	}

	/* (non-Javadoc)
	 * Method declared on SelectionListenerAction.
	 */
	public void run() {
		openProject=true;
		List lstRes = getSelectedResources();
		try {
			// iterate over a copy, since projects without a host account are removed from lstRes
			for (Object selectedRes : new ArrayList<Object>(lstRes)) {
				if(selectedRes instanceof IProject){
					
					IProject proj = (IProject)selectedRes;
					proj.open(null);
					proj.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
					 Properties projProps=OS2200ProjectUpdate.getProperties(proj);
					 String projectType=projProps.getProperty("ProjectType");
					 // If it is not local, then check for the accountName
					 if (!(OS2200ProjectUpdate.ProjectType.LocalProject.name()).equals(projectType))
					 {
						 String loginName=projProps.getProperty("hostID");
						 LoginAccount loginAccount=LoginAccount.getLoginAccount(loginName);
						 // Login with specified accountName(loginName)
						 if(loginAccount == null && proj.isOpen() && proj.hasNature("com.fenrenix.tde.core.OS2200"))
						 {
							 IPreferenceStore ips = PlatformUI.getPreferenceStore();
	        				 String[] hostAssociationDetail = ips.getString(proj.getName()).split(HASH);
	        				 StringBuffer errMsg=new StringBuffer(Messages.getString("OpenProjectAction.header",proj.getName()));
	        				 if(hostAssociationDetail.length == 3) {
		        				 errMsg.append(Messages.getString("OpenProjectAction.errormsg"));
		        				 errMsg.append(Messages.getString("OpenProjectAction.errormsg.connectionName",hostAssociationDetail[2]));
		        				 errMsg.append(Messages.getString("OpenProjectAction.errormsg.hostName",hostAssociationDetail[0]));
		        				 errMsg.append(Messages.getString("OpenProjectAction.errormsg.userID",hostAssociationDetail[1]));
	        				 }
	        				 proj.close(null);
	        				 MessageDialog.openError(new Shell(),Messages.getString("OpenProjectAction.title"),errMsg.toString());
	        				 OS2200CorePlugin.logger.info(errMsg.toString());
	                         
	        				 lstRes.remove(selectedRes);
	        				 if(lstRes != null && !lstRes.isEmpty()) {
	        					 continue;
	        				 } else {
	        					 return;
	        				 }
						 }
					 }					
				}
			}
		} 
		catch (CoreException e) {
            OS2200CorePlugin.logger.error(e.getMessage(), e);
		}		
		
		openProjAction.selectionChanged(new StructuredSelection(lstRes));
		openProjAction.run();
	}
	
	/**
	 * After a project has been opened, updates the Host Manager view and, if lazy loading
	 * is on, starts downloading the uninitialized files.
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		if (openProject){
			// Triger HostManager View 
			Display.getDefault().syncExec(new Runnable() {
                public void run() {
                	              	                  
                    HostManagerView view = getHostManagerViewObject();  
                    view.updateHostManagerView();
                }
            });
			
			try {
				String lazyLodingStatus = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.LAZY_LODING);
				if (lazyLodingStatus != null && lazyLodingStatus.equals("On")){
			        final Thread copyElementsThread =
			            new Thread(Messages.getString("msg.download.element")) { //$NON-NLS-1$
			                @Override
                            public void run() {
			                	OS2200UIStartup.downloadUnInitializedFile();
			                }
			            };
			        copyElementsThread.setPriority(Thread.MIN_PRIORITY);
			        copyElementsThread.start();
				}
			} catch (CoreException e) {
                OS2200CorePlugin.logger.warn(e.getMessage(), e);
			}
			openProject=false;
		}
	}
	
	/**
     * @return the instance of OS2200 Host Manager View. if it is not opened, then open it and 
	 * return the OS2200 Host Manager View instance    
	 */
	private HostManagerView getHostManagerViewObject(){
		IWorkbench iW = PlatformUI.getWorkbench();
		
		IWorkbenchWindow[] windows=iW.getWorkbenchWindows();		
		IWorkbenchPage pg=windows[0].getActivePage();
		
		IViewReference vr=pg.findViewReference("com.fenrenix.tde.core.views.HostManagerView");
		HostManagerView hView=null;
		if(vr!=null){
			hView=(HostManagerView)vr.getView(true);
		}			
		if(hView==null){
			//It's time to show the view
	    	try {
				hView=(HostManagerView) pg.showView("com.fenrenix.tde.core.views.HostManagerView");
			} catch (PartInitException e) {
				e.printStackTrace();
			}			
		}
		return hView;
	}
	
	/**
	 * @return the instance of OS2200 Workspace View. if it is not opened, then open it and 
	 * return the OS2200 Workspace View instance
	 */
	private OS2200View getOS2200ViewObject() {
		IWorkbench iW = PlatformUI.getWorkbench();
		
		IWorkbenchWindow[] windows=iW.getWorkbenchWindows();		
		IWorkbenchPage pg=windows[0].getActivePage();
		
		IViewReference vr=pg.findViewReference("com.fenrenix.tde.ui.views.OS2200View");
		OS2200View hView=null;
		if(vr!=null){
			hView=(OS2200View)vr.getView(true);
		}			
		if(hView==null){
			//It's time to show the view
	    	try {
				hView=(OS2200View) pg.showView("com.fenrenix.tde.ui.views.OS2200View");
			} catch (PartInitException e) {
				e.printStackTrace();
			}			
		}
		return hView;
	}
	
}
