package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.handler.SendOutlookMail;
import com.fenrenix.tde.ui.utils.UtilsViews;
import com.fenrenix.tde.ui.views.OFCSView;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.jface.action.Action;

/**
 * Action that sends the files selected in the OS 2200 File Explorer as mail attachments.
 */
public class OS2200SendEmailAction extends Action {

	@Override
	public void run() {
		OFCSView ofe = UtilsViews.getOFEViewObject();
		String paths = ofe == null ? null : ofe.getSelectedFilePath(true);
		if (paths == null || paths.length() == 0) {
			OS2200CorePlugin.logger.info("No file selected in the OS 2200 File Explorer."); //$NON-NLS-1$
			return;
		}
		ArrayList<File> files = new ArrayList<File>();
		for (String path : paths.split(",")) { //$NON-NLS-1$
			files.add(new File(path));
		}
		SendOutlookMail.getInstance().SendMail(files, true);
	}
}
