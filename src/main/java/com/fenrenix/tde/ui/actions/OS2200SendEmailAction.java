package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.handler.SendOutlookMail;
import com.fenrenix.tde.ui.utils.UtilsViews;
import com.fenrenix.tde.ui.views.OFCSView;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Action that sends the files selected in the OS 2200 File Explorer, or the elements selected in the
 * OS 2200 Explorer, as mail attachments.
 */
public class OS2200SendEmailAction extends Action {

	private ISelectionProvider elements;

	public OS2200SendEmailAction() {
	}

	/**
	 * @param elements - the OS 2200 Explorer's selection of elements (IFile), sent as their cached copies
	 */
	public OS2200SendEmailAction(ISelectionProvider elements) {
		this.elements = elements;
	}

	@Override
	public void run() {
		if (elements != null) {
			SendOutlookMail.getInstance().SendMail(new ArrayList<Object>(((IStructuredSelection) elements.getSelection()).toList()), false);
			return;
		}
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
