package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.UiPlugin;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.tde.ui.views.OS2200WorkFile;
import com.fenrenix.tde.ui.views.Pseudo2200Proj;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.actions.ActionGroup;

/**
 * A {@link ActionGroup} that will contain the actions or groups of actions for
 * a particular view
 */
public abstract class BaseActionGroup extends ActionGroup {

	static OS2200View myView = null;
	IWorkbenchSite fSite = null;
	abstract void makeActions(IWorkbenchSite site);

	/**
	 * Constructor
	 * @param view The {@link OS2200View} that owns this group
	 */
	public BaseActionGroup(OS2200View view) {
		super();
		myView = view;
		fSite = view.getSite();

		makeActions(fSite);

	}
	

	/**
	 * Add the group's actions to the specified menu.
	 * 
	 * @param menu
	 *            the menu to be filled
	 * @see org.eclipse.ui.actions.ActionGroup#fillContextMenu(IMenuManager)
	 */
	public void fillContextMenu(IMenuManager menu) {
		super.fillContextMenu(menu);
	}
	

	/**
	 * Returns the structured selection of the viewer.
	 * 
	 * @return IStructuredSelection
	 */
	public IStructuredSelection getStructuredSelection() {
		IStructuredSelection ret = null;
		if (fSite != null) {
			ISelection selection = fSite.getSelectionProvider().getSelection();
			if (selection instanceof IStructuredSelection)
				ret = (IStructuredSelection) selection;
		}
		return ret;
	}
	
	/**
	 * Whether all selected items are of a specified type.
	 * @param selection The list of selected items
	 * @param resourceMask A type from {@link IResource}
	 * @return true  if all selected items match the specified resource mask
	 */
	public static boolean allResourcesAreOfType(IStructuredSelection selection, int resourceMask) {
		boolean ret = true;

		for (Iterator resources = selection.iterator(); resources.hasNext();) {
			Object next = resources.next();
			if (next instanceof IAdaptable) {
				IAdaptable element = (IAdaptable) next;
				IResource resource = (IResource) element
						.getAdapter(IResource.class);
				if (resource==null) {
					ret=false;
					break;
				}
				// see if it is a member of the mask
				if (!resourceIsType(resource, resourceMask)) {
					ret = false;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Whether any of the selected items is a work file
	 * @param selection The list of selected items
	 * @return true if at least one selected item is a work file
	 */
	public static boolean isOS2200WorkFile(IStructuredSelection selection) {
		boolean ret = false;

		for (Iterator resources = selection.iterator(); resources.hasNext();) {
			Object next = resources.next();
			if (next instanceof OS2200WorkFile) {
				ret = true;
				break;
			}
		}
		return ret;
	}


	/**
	 * Whether all selected items are contained in the same IProject
	 * 
	 * @param selection
	 *            The list of selected items
	 * @return true if all selected items are contained in the same IProject
	 */
	public static boolean sameProject(IStructuredSelection selection) {
		boolean ret = true;

		IResource proj = null;
		for (Iterator resources = selection.iterator(); resources.hasNext();) {
			Object next = resources.next();
			if (next instanceof IAdaptable) {
				IAdaptable element = (IAdaptable) next;
				IResource resource = (IResource) element
						.getAdapter(IResource.class);
				if (proj == null) {
					proj = resource.getProject();
				}
				if (proj != resource.getProject()) {
					ret = false;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Whether a resource is in a 2200 remote project
	 * @param resource The resource
	 * @return true if in 2200 <b>Remote</b>  project
	 */
	public static boolean is2200Project(IResource resource) {
		boolean ret = false;

		IProject proj = resource.getProject();
		try {
			// see if this is a 2200 project
			if (proj != null) {
				if (proj.getNature("com.fenrenix.tde.core.OS2200")!= null) {
					// verify if Remote / Local Project
					OS2200ProjectUpdate.getProperties(proj);
					String projectType = (String)OS2200ProjectUpdate.getProperties(proj).getProperty("ProjectType");
					if(projectType.equals(OS2200ProjectUpdate.ProjectType.RemoteProject.name()))	
						ret = true;
				}
			}
		} catch (Exception e) {
			
		}

		return ret;
	}
	
	/**
	 * Whether a resource is in a 2200 local project
	 * @param resource The resource
	 * @return true if in 2200 <b>Local</b>  project
	 */
	public static boolean is2200LocalProject(IResource resource) {
		boolean ret = false;

		IProject proj = resource.getProject();
		try {
			// see if this is a 2200 project
			if (proj != null) {
				if (proj.getNature("com.fenrenix.tde.core.OS2200")!= null) {
					// verify if Remote / Local Project
					OS2200ProjectUpdate.getProperties(proj);
					String projectType = (String)OS2200ProjectUpdate.getProperties(proj).getProperty("ProjectType");
					if(projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name()))	
						ret = true;
				}
			}
		} catch (Exception e) {
			
		}

		return ret;
	}
	
	/**
	 * Whether resources are in a 2200 project
	 * @param resources The resources to check
	 * @return true if all of the resources are in a 2200 project(using Remote only)
	 */
	public static boolean is2200Project(IResource[] resources) {
		boolean ret = false;

		for ( int x = 0 ; x < resources.length; x++ ) {
			ret = is2200Project(resources[x]);
			if ( !ret) {
				// early return
				return ret;
			}
		}
		return ret;
	}
	
    public static boolean differentWorkFiles(IResource srcRes, IResource srcDest) {
    	try {
			Properties srcProps = OS2200ProjectUpdate.getProperties(srcRes.getProject());
			Properties destProps = OS2200ProjectUpdate.getProperties(srcDest.getProject());
		
			String srcLogin = srcProps.getProperty("hostID");			
			String srcHost = LoginAccount.getLoginAccount(srcLogin).getHostAccount().getHostId();
			
			String destLogin = destProps.getProperty("hostID");
			String destHost = LoginAccount.getLoginAccount(destLogin).getHostAccount().getHostId();
			if(!srcHost.equalsIgnoreCase(destHost))
				return true;
			
			String srcWK = srcProps.getProperty("workFile");
			String destWK = destProps.getProperty("workFile");
			if(!srcWK.equalsIgnoreCase(destWK))
				return true;
			
			return false;
		} catch (CoreException e) {
			OS2200CorePlugin.logger.info("exception checking for different work files");
		}
		
		return false;
    }
    
    public static IContainer sanitizeDestination(IContainer destination) {
		if (is2200Project(destination) && !(destination instanceof OS2200WorkFile)) {
			try {
				IProject proj = destination.getProject();
				OS2200ProjectUpdate.getProperties(proj);
				String projectType = (String)OS2200ProjectUpdate.getProperties(proj).getProperty("ProjectType");
				if (!projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name())) {
					Pseudo2200Proj pseudoProj = Pseudo2200Proj.getPseudo2200Proj(proj);
					destination = pseudoProj.getOS2200WorkFile();
				}
			} catch (CoreException e) {	
				e.printStackTrace();
			}
		}
		
		return destination;
	}
	
	/**
	 * Whether an IResource is a specific type.
	 * 
	 * @param resource
	 *            The IResource
	 * @param resourceMask
	 *            A mask
	 * @return true if the resource is the specified type
	 */
	public static boolean resourceIsType(IResource resource, int resourceMask) {
		if ((resource.getType() & resourceMask) != 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns the view object for this action group
	 * @return the OS2200View for this ActionGroup
	 */
	public static OS2200View getOS2200View() {
		return myView;
	}
	
	/**
	 * Returns an image descriptor for the image file at the given 
	 * plug-in relative path
	 *
	 * @param relativePath the path relative to the icons folder
	 * @return the image descriptor
	 */
	protected ImageDescriptor getImageDescriptor(String relativePath) {
		String iconPath = "icons/";
		try {
			URL installURL = UiPlugin.getDefault().getBundle()
					.getEntry("/");
			URL url = new URL(installURL, iconPath + relativePath);
			return ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e) {
			// should not happen
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}

}
