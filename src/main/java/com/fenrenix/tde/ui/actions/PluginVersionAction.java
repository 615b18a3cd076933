package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * This sets the class plug in version menu.
 */
public class PluginVersionAction extends Action implements
		IWorkbenchWindowActionDelegate {

	/**
	 * Desc: Calls when plug in version menu item is cliked in help menu.
	 *       Shows the plug in version dialog box.
	 * @param action to be performed
	 */
	@Override
	public void run(IAction action) {
		String packageName = "com.fenrenix.tde.core"; //$NON-NLS-1$
		String versionFileName = "about.properties"; //$NON-NLS-1$
		String versionText = null;
		String pluginDirectoryPath = null;
		
        pluginDirectoryPath = OS2200AboutDialog.getPluginDirectoryPath(packageName, versionFileName);
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(new File(pluginDirectoryPath))) {
        	props.load(in);
			versionText = props.getProperty("blurb");
		}catch (Exception e) {
			 MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getString("msg.error"), Messages.getString("PluginVersionAction.2"));
			 OS2200CorePlugin.logger.error(e.getMessage(), e);
			 return;
		}finally{
			if(props != null){
				props = null;
			}
		}
			
		OS2200AboutDialog d = new OS2200AboutDialog(Display.getDefault().getActiveShell(), versionText);
		d.open();
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	@Override
	public void dispose() {

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	@Override
	public void init(IWorkbenchWindow window) {

	}
}
