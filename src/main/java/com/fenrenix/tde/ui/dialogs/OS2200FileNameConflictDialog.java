package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200FileInterface;

import java.io.File;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for another element name when a file to be pasted has a name that is not a
 * legal OS 2200 element name; the new name must be legal and not taken in the destination.
 */
public class OS2200FileNameConflictDialog extends TrayDialog {

	String title = Messages.getString("msg.Paste"); //$NON-NLS-1$
	String label = Messages.getString("ReplacePasteDialog.4"); //$NON-NLS-1$
	private String eltName;
	private String destinationPath;
	private Text eltNameTxt;
	private Label errorLb;

	public OS2200FileNameConflictDialog(Shell parentShell, String eltName, String destinationPath) {
		super(parentShell);
		this.eltName = eltName.toUpperCase();
		this.destinationPath = destinationPath;
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.getShell().setText(title);
		new Label(composite, SWT.NONE).setText(label);
		eltNameTxt = new Text(composite, SWT.LEFT | SWT.BORDER);
		eltNameTxt.setText(eltName);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 300;
		eltNameTxt.setLayoutData(data);
		eltNameTxt.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				e.text = e.text.toUpperCase();
			}
		});
		eltNameTxt.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});
		errorLb = new Label(composite, SWT.NONE);
		errorLb.setForeground(composite.getDisplay().getSystemColor(SWT.COLOR_RED));
		errorLb.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return composite;
	}

	protected Control createButtonBar(Composite parent) {
		Control ctrl = super.createButtonBar(parent);
		validate();
		return ctrl;
	}

	/**
	 * @return why the name cannot be used, or an empty string
	 */
	String getError(String name) {
		if (!OS2200FileInterface.verifyEltName(name))
			return Messages.getString("msg.illegal.element"); //$NON-NLS-1$
		if (new File(destinationPath, name.replace('/', '.')).exists())
			return Messages.getString("OS2200FileNameConflictDialog.4", name); //$NON-NLS-1$
		return ""; //$NON-NLS-1$
	}

	/**
	 * Shows why the typed name cannot be used; OK is enabled only for a usable name.
	 */
	private void validate() {
		eltName = eltNameTxt.getText();
		String error = getError(eltName);
		errorLb.setText(eltName.length() == 0 ? "" : error); //$NON-NLS-1$
		getButton(OK).setEnabled(error.length() == 0);
	}

	/**
	 * @return the element name the user has chosen
	 */
	public String geteltName() {
		return eltName;
	}
}
