package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.Resolution;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.utils.PreferenceStoreHelper;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * The Class NewOS2200ProjectInitialPage.
 */
public class NewOS2200ProjectInitialPage extends WizardPage {

	private String projectName;

	private Text projectNameField;
	// variables for adjustable dialog dimension
	DialogDimension dialogDimension = new DialogDimension(new Resolution(1600.0, 900.0));
	private final int SIZING_TEXT_FIELD_WIDTH = dialogDimension.getWidth(250); // Dialog size

	private Button localProjectButton;

	private Text workFileTXT;

	public NewOS2200ProjectInitialPage(String pageName) {
		super(pageName);
		setPageComplete(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt
	 * .widgets.Composite)
	 */
	public void createControl(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setFont(parent.getFont());

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);
		initializeDialogUnits(parent);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.fenrenix.tde.ui.context_create_os2200_project_screen_help"); //$NON-NLS-1$

		// project specification group
		Label projectLabel = new Label(composite, SWT.NONE);
		projectLabel.setText(Messages.getString("NewOS2200ProjectPageOne.1")); //$NON-NLS-1$

		// new project name entry field
		projectNameField = new Text(composite, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		projectNameField.setLayoutData(data);
		projectNameField.addListener(SWT.Modify, projectfieldModifyListener);
		if (PreferenceStoreHelper.elementInUpperCase()) {
			projectNameField.addVerifyListener(convertUpperCase);
		}

		// Blank line
		Label emptyblocklbl = new Label(composite, SWT.NONE);
		emptyblocklbl.setText(""); //$NON-NLS-1$
		emptyblocklbl = new Label(composite, SWT.NONE);
		emptyblocklbl.setText(""); //$NON-NLS-1$

		// add the local project button here.
		localProjectButton = new Button(composite, SWT.CHECK);
		localProjectButton.setText(Messages.getString("NewOS2200ProjectInitialPage.CreateLP")); //$NON-NLS-1$
		localProjectButton.addSelectionListener(selectionListener);

		// Blank line
		emptyblocklbl = new Label(composite, SWT.NONE);
		emptyblocklbl.setText(""); //$NON-NLS-1$

		// local workfile Label
		Label workFilelbl = new Label(composite, SWT.NONE);
		workFilelbl.setText(Messages.getString("OS2200BasePreferencePage.workFilelbl"));


		String workfileName = null;
		try {
			workfileName  = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.LOCAL_WORK_FILE_NAME);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(),e) ;
		}
		if (workfileName == null || workfileName.length() == 0) {
			workfileName = OS2200FileInterface.getDefaultsLocalWorkFile();
		}
		workFileTXT = new Text(composite, SWT.BORDER);
		workFileTXT.setText(workfileName);
		workFileTXT.setEnabled(false);
		workFileTXT.setLayoutData(data);
		workFileTXT.addListener(SWT.Modify, textBoxModifyListener);
		if (PreferenceStoreHelper.elementInUpperCase()) {
			workFileTXT.addVerifyListener(convertUpperCase);
		}

		Dialog.applyDialogFont(parent);

		setPageComplete(false);
		setErrorMessage(null);

		setControl(composite);
		Dialog.applyDialogFont(parent);
	}

	SelectionListener selectionListener = new SelectionListener() {

		public void widgetSelected(SelectionEvent e) {
			validateLocalProject();
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};

	private Listener projectfieldModifyListener = new Listener() {

		public void handleEvent(Event e) {
			setPageComplete(validateFinishButtonEnable());
		}
	};

	private VerifyListener convertUpperCase = new VerifyListener() {
		public void verifyText(VerifyEvent e) {
			e.text = e.text.toUpperCase();
		}
	};

	private Listener textBoxModifyListener = new Listener() {

		public void handleEvent(Event e) {
			validateLocalProject();
		}
	};

	private void validateLocalProject() {
		if (localProjectButton.getSelection() && getProjectNameFieldValue().length() > 0 && validatePage()) {
			workFileTXT.setEnabled(true);
			setPageComplete(true);
		} else {
			if (localProjectButton.getSelection()) {
				workFileTXT.setEnabled(true);
			} else {
				workFileTXT.setEnabled(false);
			}
			setPageComplete(false);
		}

	}
	
	/**
	 * Validate work file. To check if work file is valid or not
	 * 
	 * @return true if it is valid work file name
	 */
	protected boolean validateWorkFile() {
		// check if there's any serious error
		String wrkFile = getWorkFile();
		if (wrkFile.length() == 0) {
			setErrorMessage(Messages.getString("OS2200CreateFileDialog.1")); //$NON-NLS-1$
			return false;
		}
		if (!wrkFile.contains("(-") && (!wrkFile.contains("(+") || wrkFile.contains("(+1)")) && !validateText(wrkFile)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return true;
		} else {
			setErrorMessage(Messages.getString("NewOS2200ProjectPageOne.9")); //$NON-NLS-1$
		}
		return false;
	}
	
	/**
	 * Gets the work file name from the text field.
	 * <p>
	 * A trailing dot (.) is added to a qualified name such as QUAL*FILE that
	 * does not already end with one.
	 * 
	 * @return the work file
	 */
	public String getWorkFile() {
		String workFileName = workFileTXT.getText().trim();

		// Add the dot as it is required for next processing
		if (workFileName.length() > 0 && !workFileName.endsWith(".") && //$NON-NLS-1$
				workFileName.contains("*") && !workFileName.endsWith("*") && !workFileName.startsWith("*")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			
			// Append dot
			workFileName += "."; //$NON-NLS-1$
		} 
		return workFileName;
	}
	
	/**
	 * Validate text. For a valid tex it returns false other wise true.
	 * 
	 * @param strText
	 *            text to be validated
	 * @return false for a valid text otherwise true.
	 */
	protected boolean validateText(String strText) {
		
		return !OS2200FileInterface.legalOS2200FileName(strText);
	}

	/**
	 * Returns the workspace location used for the project.
	 *
	 * @return the workspace location path
	 */
	public IPath getLocationPath() {

		return Platform.getLocation();
	}

	public IProject getProjectHandle() {

		return ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectName());
	}

	public String getProjectName() {

		if (projectNameField == null) {
			return projectName;
		}

		return getProjectNameFieldValue();
	}

	/**
	 * Returns the value of the project name field with leading and trailing
	 * spaces removed.
	 * 
	 * @return the project name in the field
	 */
	private String getProjectNameFieldValue() {
		if (projectNameField == null) {
			return ""; //$NON-NLS-1$
		}
		projectName = projectNameField.getText().trim();
		return projectName;
	}

	/**
	 * 
	 * @return Local Work File Name
	 */
	public String getlocalWorkFileName() {
		String localWorkFile = workFileTXT.getText().trim();
		if (PreferenceStoreHelper.elementInUpperCase()) {
			localWorkFile = localWorkFile.toUpperCase();
		}
		if (!localWorkFile.endsWith(".")) { //$NON-NLS-1$
			localWorkFile += "."; //$NON-NLS-1$
		}
		OS2200CorePlugin.logger.debug("Local Workfile: " + localWorkFile); //$NON-NLS-1$
		return localWorkFile;
	}

	protected boolean validatePage() {

		setErrorMessage(null);
		setMessage(null);
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		String projectFieldContents = getProjectNameFieldValue();
		if (projectFieldContents.equals("")) { //$NON-NLS-1$
			setMessage(Messages.getString("NewOS2200ProjectPageOne.3")); //$NON-NLS-1$
			return false;
		}
		// show the header depending on whether a local project is selected
		if (localProjectButton.getSelection()){
			setMessage(Messages.getString("NewOS2200ProjectInitialPage.header2")); //$NON-NLS-1$
		} else {
			setMessage(Messages.getString("NewOS2200ProjectInitialPage.header1")); //$NON-NLS-1$
		}

		IStatus nameStatus = workspace.validateName(projectFieldContents, IResource.PROJECT);
		if (!nameStatus.isOK()) {
			setErrorMessage(nameStatus.getMessage());
			return false;
		}

		IProject handle = getProjectHandle();
		if (handle.exists()) {
			setErrorMessage(Messages.getString("NewOS2200ProjectPageOne.4")); //$NON-NLS-1$
			return false;
		}

		File projdir = Platform.getLocation().append(getProjectName()).toFile();
		if (projdir.isDirectory()) {
			if (handle instanceof IProject) {
				setErrorMessage(Messages.getString("NewOS2200ProjectPageOne.4")); //$NON-NLS-1$
			} else {
				setErrorMessage(Messages.getString("NewOS2200ProjectPageOne.5")); //$NON-NLS-1$
			}
			return false;
		}

		// work file is only validated when local project is selected
		if (localProjectButton.getSelection()) {
			if (!validateWorkFile()) {
				return false;
			}
		}
		return true;
	}

	private Boolean validateNextButtonEnable() {

		if (!localProjectButton.getSelection()) {
			return true;
		}
		return false;
	}

	public Boolean validateFinishButtonEnable() {

		// Validate page and check if page is valid
		if (localProjectButton.getSelection() && validatePage()) {
			return true;
		}
		return false;
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			if (validatePage()) {
				setPageComplete(validateFinishButtonEnable());
			}
		}
		super.setVisible(visible);
	}

	public boolean canFlipToNextPage() {
		if (validatePage()) {
			return validateNextButtonEnable();
		}
		else {
			return false;
		}
	}

	public boolean getLocalProjectSelection() {
		return localProjectButton.getSelection();
	}

	@Override
	public void setPageComplete(boolean complete) {
		super.setPageComplete(complete);
	}
}
