package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200FileInterface;

import org.eclipse.swt.widgets.Shell;

/**
 * Asks the OS 2200 File Explorer for the name of the qualifier, file, element or data
 * file to create: a legal qualifier/file name (folder) or element name, not already
 * among the names of the target directory.
 */
public class OFCSCreateDialog extends OS2200FileNameConflictDialog {

	private String[] existingNames;
	private boolean isFolder;

	/**
	 * @param existingNames the names in the target directory
	 * @param title the create action (dialog title)
	 * @param isFolder true for a qualifier or file name, false for an element name
	 */
	public OFCSCreateDialog(Shell parentShell, String[] existingNames, String title, boolean isFolder) {
		super(parentShell, "", null); //$NON-NLS-1$
		this.existingNames = existingNames;
		this.title = title;
		this.label = Messages.getString("OFCSView.Name"); //$NON-NLS-1$
		this.isFolder = isFolder;
	}

	String getError(String name) {
		if (isFolder ? !OS2200FileInterface.legalQual(name) : !OS2200FileInterface.verifyEltName(name))
			return Messages.getString(isFolder ? "OS2200FileExplorer.18" : "msg.illegal.element"); //$NON-NLS-1$ //$NON-NLS-2$
		for (String existing : existingNames) {
			if (existing.equalsIgnoreCase(name.replace('/', '.')))
				return Messages.getString("OS2200FileNameConflictDialog.4", name); //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * @return the name typed, upper case
	 */
	public String getEltName() {
		return geteltName();
	}
}
