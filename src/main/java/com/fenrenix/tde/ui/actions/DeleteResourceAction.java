package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.IShellProvider;

/**
 * Delete action of the OS 2200 Explorer: elements of remote OS 2200 projects are
 * deleted on the host and unlinked from the project; other resources are deleted
 * as the workbench does.
 */
public class DeleteResourceAction extends org.eclipse.ui.actions.DeleteResourceAction {

	private IShellProvider shellProvider;

	public DeleteResourceAction(IShellProvider provider) {
		super(provider);
		shellProvider = provider;
	}

	protected boolean updateSelection(IStructuredSelection selection) {
		return !BaseActionGroup.isOS2200WorkFile(selection) && super.updateSelection(selection);
	}

	public void run() {
		List<? extends IResource> resources = getSelectedResources();
		if (!BaseActionGroup.allResourcesAreOfType(getStructuredSelection(), IResource.FILE)
				|| !BaseActionGroup.is2200Project(resources.toArray(new IResource[resources.size()]))) {
			super.run();
			return;
		}
		if (!MessageDialog.openConfirm(shellProvider.getShell(), Messages.getString("msg.delete"), //$NON-NLS-1$
				Messages.getString("OS2200FileExplorer.deleteConfirm", String.valueOf(resources.size())))) //$NON-NLS-1$
			return;
		List<String> failed = new ArrayList<String>();
		for (IResource resource : resources) {
			if (!delete2200Elt(resource))
				failed.add(resource.getName());
		}
		if (failed.size() == 1)
			MessageDialog.openError(shellProvider.getShell(), Messages.getString("msg.delete"), //$NON-NLS-1$
					Messages.getString("OS2200FileExplorer.deleteErr1", failed.get(0))); //$NON-NLS-1$
		else if (failed.size() > 1)
			MessageDialog.openError(shellProvider.getShell(), Messages.getString("msg.delete"), //$NON-NLS-1$
					Messages.getString("OS2200FileExplorer.deleteErr2")); //$NON-NLS-1$
	}

	/**
	 * Deletes the host element of a linked element of a remote OS 2200 project
	 * and removes the link from the project. The cache file is left in place.
	 * 
	 * @param resource the linked element
	 * @return true if the element is gone from the host and the link removed
	 */
	public static boolean delete2200Elt(IResource resource) {
		try {
			if (OS2200ProjectUpdate.connectOS2200(resource.getProject(), false) != 0) {
				OS2200CorePlugin.logger.info("Host of " + resource.getName() + " is not connected; it is not deleted."); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
			File cacheFile = resource.getRawLocation().toFile();
			String hostPath = TDECoreUtilities.getCIFSPathFromFilePath(cacheFile.getAbsolutePath());
			OS2200FileInterface.deleteOS2200Elt(OS2200ProjectUpdate.getProperties(resource.getProject()),
					cacheFile.getName(), false);
			if (hostPath != null && new File(hostPath).exists()) {
				OS2200CorePlugin.logger.error(hostPath + " could not be deleted on the host."); //$NON-NLS-1$
				return false;
			}
			resource.delete(true, new NullProgressMonitor());
			return true;
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return false;
		}
	}
}
