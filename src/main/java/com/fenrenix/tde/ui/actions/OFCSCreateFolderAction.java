package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.utils.UtilsViews;
import com.fenrenix.tde.ui.views.OFCSView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class OFCSCreateFolderAction extends Action {
	/**
	 * Constructor for Create Folder Action.
	 */
	public OFCSCreateFolderAction() {
		super();
		// Retrieve icon for New Folder
		ImageDescriptor image = AbstractUIPlugin.imageDescriptorFromPlugin("com.fenrenix.tde.ui",
																		   "icons/file_icon.gif");
		setImageDescriptor(image);
		setToolTipText(Messages.getString("OS2200FileExplorer.createFld"));
	}

	/**
	 * When the action is run, call the menu call back function
	 */
	public void run() {
		OS2200CorePlugin.logger.debug("Executing menu " + '\"' + getText() + '\"' + " in OFE.");
		
		OFCSView ofe = UtilsViews.getOFEViewObject();
		
		if (ofe != null)
			ofe.createMenuAction(true, getText());
		else
			OS2200CorePlugin.logger.info("OS 2200 Explorer View is not available in the workbench."); // should be internationalized
	}
}
