package com.fenrenix.tde.ui.serviceprovider;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.HostManagerViewModel;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.ISourceProviderService;

/**
 * This class is used to change the command status
 * 
 */
public class ConnectionStatusUtility {

  /**
   * @param hostMgrView hostMgrView
   * @param selectedItem selectedItem
   */
  public static void changeStatus(HostManagerView hostMgrView, HostManagerViewModel selectedItem) {
    OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

    //Change the command's state.
    ISourceProviderService sourceProviderService = (ISourceProviderService) hostMgrView.getSite()
        .getService(ISourceProviderService.class);
    CmdStateConnect connectStateService = (CmdStateConnect) sourceProviderService
        .getSourceProvider("com.fenrenix.tde.ui.serviceprovider.connectActive"); //$NON-NLS-1$
    connectStateService.toogleEnabled(
        selectedItem.getConnectionStatus().equalsIgnoreCase(Messages.getString("HManager.1"))); //$NON-NLS-1$

    CmdStateDisconnect disconnectStateService = (CmdStateDisconnect) sourceProviderService
        .getSourceProvider("com.fenrenix.tde.ui.serviceprovider.disconnectActive"); //$NON-NLS-1$
    disconnectStateService.toogleEnabled(
        selectedItem.getConnectionStatus().equalsIgnoreCase(Messages.getString("HManager.1"))); //$NON-NLS-1$
  }

  /**
   * 
   * @param connName connection name
   */
  public static void refreshProject(String connName) {
    OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

    //Get Workspace Object
    IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();

    //Get List of Projects of perticular host
    List<String> list = OS2200ProjectUpdate.getProjListOfHost(connName);

    if (list == null || projects == null || list.size() == 0) {
      return;
    }
    for (int i = 0; i < projects.length; i++) {
      for (int j = 0; j < list.size(); j++) {
        if (projects[i].getName().equals(list.get(j))) {
          try {
            projects[i].refreshLocal(IResource.DEPTH_ZERO, null);
          } catch (CoreException e) {
            e.printStackTrace();
          }
        }
      } //inner loop
    } //outer loop  
  }

  /**
   * 
   * @param pluginID the plugin ID
   * @return hostManagerView
   */
  public static HostManagerView getViewObject(String pluginID) {
    OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
    /*
     * Get the workbench object
     * */
    IWorkbench workbench = PlatformUI.getWorkbench();

    /*
     * Get the workbench window objects
     * */
    IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();

    HostManagerView hostView = null;
    if (windows != null && windows.length > 0) {
      IWorkbenchPage page = windows[0].getActivePage();

      //get the view reference 
      IViewReference viewRef = page.findViewReference(pluginID);

      //get the view
      if (viewRef != null) {
        hostView = (HostManagerView) viewRef.getView(true);
      }

      try {
        if (hostView == null) {
          if (page.findView(pluginID) != null) {
            hostView = (HostManagerView) page.showView(pluginID);
          }
        }
      } catch (PartInitException e) {
        e.printStackTrace();
      }
    }
    return hostView;
  }

  /**
   * This method is used for creating a object of HostManagerView
   * 
   * @param pluginID The plug-in ID
   * @return The host manager view
   */
  public static HostManagerView getHMVViewObject(String pluginID) {
    OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
    /*
     * Get the workbench object
     * */
    IWorkbench workbench = PlatformUI.getWorkbench();

    /*
     * Get the workbench window objects
     * */
    IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();

    HostManagerView hostView = null;
    if (windows != null && windows.length > 0) {
      IWorkbenchPage page = windows[0].getActivePage();

      //get the view reference 
      IViewReference viewRef = page.findViewReference(pluginID);

      //get the view
      if (viewRef != null) {
        hostView = (HostManagerView) viewRef.getView(true);
      }
      return hostView;
    }
    return hostView;
  }
}
