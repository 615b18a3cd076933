/*
 * Shows a modal message dialog whose icon follows a MessageDialog kind, with two labelled text
 * fields below it, prefilled with an element name and a link name. The fields' contents are copied
 * back only when OK is pressed, so after a cancel getText1 and getLink still return the values
 * passed to the constructor.
 */
package com.fenrenix.tde.core.views;

import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.fenrenix.os2200.i18nSupport.Messages;

/**
 * A modal dialog with a message that lets the user edit an element name and the
 * name of its link, e.g. the OS 2200 names proposed for a pasted PC file.
 */
public class ModalTextDialog extends IconAndMessageDialog {

	private final String title;

	/** The image kind, one of the MessageDialog kinds (ERROR, INFORMATION, QUESTION, WARNING). */
	private final int kind;

	private String text1;

	private String link;

	private Text text1Field;

	private Text linkField;

	public ModalTextDialog(Shell parent, String title, String message, String text1, String link, int kind) {
		super(parent);
		this.title = title;
		this.message = message;
		this.text1 = text1;
		this.link = link;
		this.kind = kind;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	@Override
	protected Image getImage() {
		// Any other kind, INFORMATION included, falls back to the info image.
		switch (kind) {
		case MessageDialog.ERROR:
			return getErrorImage();
		case MessageDialog.WARNING:
			return getWarningImage();
		case MessageDialog.QUESTION:
			return getQuestionImage();
		default:
			return getInfoImage();
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		// Two columns, so the icon and message share the first row and each field below puts its
		// label beside its text box.
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		createMessageArea(composite);
		text1Field = createField(composite, "NewOS2200FileWizardPage_0", text1); //$NON-NLS-1$
		linkField = createField(composite, "NewOS2200FileWizardPage.6", link); //$NON-NLS-1$
		return composite;
	}

	private Text createField(Composite composite, String labelKey, String value) {
		new Label(composite, SWT.NONE).setText(Messages.getString(labelKey));
		Text field = new Text(composite, SWT.BORDER);
		field.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// A null start value shows as an empty field.
		field.setText(value == null ? "" : value); //$NON-NLS-1$
		return field;
	}

	@Override
	protected void okPressed() {
		// Read before super.okPressed closes the dialog and disposes the widgets, after which the
		// fields can no longer be queried.
		text1 = text1Field.getText();
		link = linkField.getText();
		super.okPressed();
	}

	public String getText1() {
		return text1;
	}

	public String getLink() {
		return link;
	}
}
