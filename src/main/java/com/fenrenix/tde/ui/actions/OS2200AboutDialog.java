package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

/**
 * The OS2200 about dialog
 * 
 */

class OS2200AboutDialog extends TrayDialog {
	String versionText = null;
	String imgPackageName = "com.fenrenix.tde.ui"; //$NON-NLS-1$
	String imgDir = "icons/eclipse.gif"; //$NON-NLS-1$
	String imageData = getPluginDirectoryPath(imgPackageName, imgDir);
	
	/**
	 * Constructor
	 * @param parentShell The parent shell
	 * @param versionText The about text
	 */
	public OS2200AboutDialog(Shell parentShell, String versionText) {
		super(parentShell);
		// Do not block when the dialog is opened
		setBlockOnOpen(false);
		this.versionText = versionText;
	}

	/**
	 * Create the dialog area
	 * @param parent The parent composite
	 * @return the main composite
	 */
	protected Control createDialogArea(Composite parent) {
		// Call super
		Composite composite = (Composite) super.createDialogArea(parent);		
		composite.getShell().setText(Messages.getString("PluginVersionAction.3")); //$NON-NLS-1$		
		parent.getShell().setImage(new Image(parent.getDisplay(),imageData));
		
		try{
			// Create the layout for this composite
			GridLayout layout = new GridLayout(4, false);
			composite.setLayout(layout);
			
			createComponents(composite);
		}
		catch (Exception e) {
			MessageDialog.openError(Display.getDefault().getActiveShell(), 
					Messages.getString("msg.error"), 					 //$NON-NLS-1$
					Messages.getString("PluginVersionAction.2")); //$NON-NLS-1$
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		
		return composite;
	}
	
	/**
	 * Create the component
	 * @param parent
	 */
	private void createComponents(Composite parent) {
		// Set the layout
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		parent.setLayout(layout);
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		// Create the about label
		Label about = new Label(parent, SWT.NONE);
		about.setText(versionText);

		// Hide the help availability
		setHelpAvailable(false);
	}

	/**
	 * It creates the OK button for the dialog
	 * @param parent The parent composite
	 * @return Composite main composite
	 */	
	protected Control createButtonBar(Composite parent) {
		super.createButtonBar(parent);
		this.getButton(IDialogConstants.OK_ID).setText(Messages.getString("msg.ok")); //$NON-NLS-1$
		return parent;
	}
	
	/**
	 * Create the buttons
	 * @param parent
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
	
	/**
	 * Returns the path of a file inside the given plugin.
	 *
	 * @return The absolute path of the file in the Plugin directory.
	 */
	public static String getPluginDirectoryPath(String packageName, String dir) {
		if (OS2200CorePlugin.logger.isInfoEnabled()) {
			OS2200CorePlugin.logger.info("");
		}

		URL baseURL;
		IPath pluginDirectoryPath = null;

		try {
			Bundle bundle = Platform.getBundle(packageName);
			if (bundle == null) {
				throw new NullPointerException(packageName +
				" returned a null bundle.");
			}
			baseURL = FileLocator.resolve(bundle.getEntry("/"));
			pluginDirectoryPath = (new Path(baseURL.getFile()));
			pluginDirectoryPath = pluginDirectoryPath.append(dir);
		} catch (Exception e) {
			MessageDialog.openError(Display.getDefault().getActiveShell(), 
					Messages.getString("msg.error"), 					 //$NON-NLS-1$
					Messages.getString("PluginVersionAction.2")); //$NON-NLS-1$
			OS2200CorePlugin.logger.error(e);
		}
		return pluginDirectoryPath.toOSString();
		
	}

}
