/*
 * Lets the user pick a host login account, see the projects associated with it, and set up the
 * COBOL copy-proc source for that host. The source is either the standard share (OS2200 or a typed
 * share name) with a comma-separated workfile list, or a list of workfile shares. On OK the list
 * is normalized and checked, stored in a per-host map of CopyProcConnDetail that is written as XML
 * under the user's home, and passed to CopyProcParser. The constructor loads that map; create()
 * then moves any legacy properties file into it and restores the last host from dialog settings.
 * Both steps run after super.create() has built the widgets. shareState, wrkFileName, wrkFileShare
 * and currentConnDetail are shared by the listeners and setters and decide which fields are
 * active, how names are checked and which server path is built.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.Resolution;
import com.fenrenix.tde.core.CopyProcParser;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.UiPlugin;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionStatusDialog;
import org.eclipse.ui.dialogs.patch.ErrorMessages;
import org.eclipse.ui.dialogs.patch.IIssueMessage;

/**
 * ListCopyProcProjectDialog.java
 * <p>
 * This dialog displays the associated os2200 projects of a host account
 * along with the COBOL copy-proc workfile / share configuration of that host.
 * </p>
 */

public class ListCopyProcProjectDialog extends SelectionStatusDialog implements
		IIssueMessage {

	/**
	 * Holds the comma-separated workfile list in standard-share mode; it is disabled and cleared
	 * in workfile-share mode.
	 */
	private Text workFilePathField = null;
	/**
	 * Built with this dialog as its target, so messages issued under DIAG come back through
	 * issueMessage.
	 */
	private ErrorMessages errorMessages;
	/**
	 * Message slot index; it stays 0 until createDialogArea gets a real slot from addMsgIndex.
	 */
	private int DIAG = 0;
	private Combo hostSelect;
	private Text projectsText;
	/**
	 * Contents of the legacy properties file, read only during the migration in create.
	 */
	private Properties copyProcProperties;
	/**
	 * Key under which the last chosen host is saved in the CopyProc dialog-settings section.
	 */
	private final String HOST = "Host Value";
	private Button nonStdShareBtn;
	private Button wrkFileShareBtn;
	private Text shareNameTxt;
	/**
	 * 0 before any mode is chosen, CST_SHARE for the standard-share radio and N_SHARE for the
	 * workfile-share radio; it decides validation rules, the server path and when OK is enabled.
	 */
	private int shareState = 0;
	/**
	 * Maps host name to its stored CopyProcConnDetail; it is loaded from and saved to
	 * COPYPROC_XML.
	 */
	private CopyProcConnMap procMap = null;
	/**
	 * Entry of procMap for the selected host, or null when the host has none; okPressed edits it
	 * in place, so the next save writes the change.
	 */
	private CopyProcConnDetail currentConnDetail = null;
	private JAXBContext context;
	private Label wrkFileLabel;
	/**
	 * Workfile text saved by setwrkFileShare and put back by setOS2200StdShare, so switching modes
	 * does not lose what was typed.
	 */
	private String wrkFileName = "";
	/**
	 * Share text saved by setOS2200StdShare when leaving workfile-share mode and put back by
	 * setwrkFileShare.
	 */
	private String wrkFileShare = "";
	/**
	 * Normalized, deduplicated names produced by the last validatePath call; okPressed reads them
	 * after a successful validation.
	 */
	private ArrayList<String> validatedPath;
	@SuppressWarnings("restriction")
	private final static String copyProcDir = "/Local Settings/Application Data/Fenrenix/os2200/dd/";
	@SuppressWarnings("restriction")
	private final static String userHome = System.getProperty("user.home");
	private final static String OS2200 = "OS2200";
	@SuppressWarnings("restriction")
	private final static String COPYPROC_XML = userHome + copyProcDir
			+ "CopyProc.xml";
	private final static String WRKFILE_MSG = "workfile";
	private final static String WRKSHARE_MSG = "workfile share";
	private final static String ASTERISK = "*";
	private final static String DOT = ".";
	private final static String COMMA_DELIMITER = ",";
	private static final String COPY_PROC_SECTION = "CopyProc";
	@SuppressWarnings("restriction")
	private static final String OLD_COPYPROC_FILE = "copyProc.properties";
	/**
	 * The Java literal is two backslashes, so getHostPath builds a UNC-style prefix.
	 */
	private static final String SLASH = "\\\\";
	private static final String FILE_SEPERATOR = File.separator;
	private final static String IDE_WORKBENCH = "org.eclipse.ui.ide";

	/**
	 * Stored in CopyProcConnDetail.shareState; setHostAction treats a stored 0 the same as this
	 * value.
	 */
	private final static int CST_SHARE = 1;
	private final static int N_SHARE = 2;

	/**
	 * Builds the dialog and loads the saved host map; widgets are created later in
	 * createDialogArea.
	 */
	public ListCopyProcProjectDialog(Shell parent) {
		super(parent);
		errorMessages = new ErrorMessages(this);
		// Ties the copy-proc help topic to the parent shell.
		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(parent,
						"com.fenrenix.tde.ui.configuring_the_cobol_copy-procs");

		try {
			// The same context is used later by saveCopyProcProperties to write the map back.
			context = JAXBContext.newInstance(CopyProcConnMap.class);
			Unmarshaller um = context.createUnmarshaller();
			// A missing or unreadable XML file throws, and the catch below starts from
			// CopyProcConnMap.getInstance() instead.
			procMap = (CopyProcConnMap) um.unmarshal(new FileReader(
					COPYPROC_XML));

			if (procMap == null) {
				OS2200CorePlugin.logger
						.debug("Configure Copy-Proc : copyproc map loaded");
				procMap = CopyProcConnMap.getInstance();
			}
		} catch (Exception e1) {
			procMap = CopyProcConnMap.getInstance();
			OS2200CorePlugin.logger
					.debug("Configure Copy-Proc :  new copyproc map created");
		}
	}

	/**
	 * An empty message sets an OK status and enables OK; a non-empty one sets an ERROR status and
	 * disables OK.
	 */
	@Override
	public void issueMessage(String msg) {
		int code = Status.OK;
		boolean allowFinish = true;

		if (msg.length() != 0) {
			code = Status.ERROR;
			allowFinish = false;
		}

		try {
			// The severity is also passed as the status code.
			updateStatus(new Status(code, IDE_WORKBENCH, code, msg, null));

			if (msg != null && msg.length() > 0) {
				OS2200CorePlugin.logger
						.debug("Configure Copy-Proc : " + msg);
			}

			this.getOkButton().setEnabled(allowFinish);
		} catch (Exception e) {
			// Any failure while updating the status or the OK button is logged and not rethrown.
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}

	/**
	 * This sets the initial values for the dialog.
	 */
	private void setInitialValues() {
		IDialogSettings workbenchSettings = UiPlugin.getDefault()
				.getDialogSettings();
		IDialogSettings dataDicSection = workbenchSettings
				.getSection(COPY_PROC_SECTION);
		if (dataDicSection != null) {
			String priviousHost = dataDicSection.get(HOST);
			// indexOf gives -1 when the saved host is no longer among the login accounts, which
			// leads to the default path.
			if (hostSelect.indexOf(priviousHost) >= 0) {
				hostSelect.select(hostSelect.indexOf(priviousHost));
				if (hostSelect.getSelectionIndex() >= 0) {
					OS2200CorePlugin.logger
							.debug("Configure Copy-Proc : Initial value set for host : "
									+ priviousHost);
					setHostAction();
					return;
				}
			}
		}
		setDefaultInitialValue();
		// Runs for whatever the combo holds, which is the first account chosen in
		// createDialogArea.
		setHostAction();
	}

	/**
	 * this sets the default initial values when initial values are not
	 * available
	 */
	private void setDefaultInitialValue() {
		OS2200CorePlugin.logger
				.debug("Configure Copy-Proc : default values set");

		nonStdShareBtn.setSelection(true);
		setOS2200StdShare();
		workFilePathField.setEnabled(true);
		this.getButton(IDialogConstants.OK_ID).setEnabled(false);
		hostSelect.setFocus();
	}

	/**
	 * super.create() builds the dialog area and buttons, so the widgets exist before the steps
	 * below. The migration runs before setInitialValues so that migrated hosts are already in
	 * procMap.
	 */
	public void create() {
		super.create();
		this.getButton(IDialogConstants.OK_ID).setEnabled(false);
		checkCopyPocPropertiesFile();
		setInitialValues();
	}

	/**
	 * Moves each host entry of the legacy properties file into procMap, saves the XML and deletes
	 * the legacy file. For example, HOSTA=*COPY. becomes key HOSTA with CST_SHARE, share OS2200
	 * and wrk *COPY.; a value without an asterisk becomes N_SHARE with an empty share name.
	 */
	private void checkCopyPocPropertiesFile() {
		copyProcProperties = loadCopyProcProperties();

		// loadCopyProcProperties returns an empty Properties when the file is absent or
		// unreadable, so there is nothing to migrate.
		if (copyProcProperties == null || copyProcProperties.isEmpty()) {
			return;
		}

		OS2200CorePlugin.logger
				.debug("Configure Copy-Proc : old copyproc.properties file exsists");

		Enumeration<?> e = copyProcProperties.propertyNames();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			if (key != null) {
				OS2200CorePlugin.logger
						.debug("Configure Copy-Proc :adding map for host : "
								+ key);
				String value = copyProcProperties.getProperty(key);
				CopyProcConnDetail details = new CopyProcConnDetail();

				if (value.contains(ASTERISK)) {
					details.setShareState(CST_SHARE);
					details.setShareName(OS2200);
				} else {
					details.setShareState(N_SHARE);
					details.setShareName("");
				}

				details.setWrk(value);
				// Migrated keys are upper-cased before they go into the map.
				procMap.addToCopyProcMap(key.toUpperCase(), details);
			}
		}

		saveCopyProcProperties();
		deletePropertiesFile();
	}

	/**
	 * The outcome is only logged; if deletion fails the file stays, and the next create migrates
	 * it again.
	 */
	private void deletePropertiesFile() {
		try {
			File inFile = new File(userHome + copyProcDir
					+ OLD_COPYPROC_FILE);

			if (inFile.delete()) {
				OS2200CorePlugin.logger
						.debug("Configure Copy-Proc :deletion of old copyproc file succesfull");
			} else {
				OS2200CorePlugin.logger
						.debug("Configure Copy-Proc :deletion of old copyproc file falied");
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger
					.debug("Configure Copy-Proc : deletion of old copyproc (error) - "
							+ e.getMessage());
		}
	}

	/**
	 * Create contents of the dialog
	 */
	@Override
	protected Control createDialogArea(Composite parent) {

		parent.setLayout(new GridLayout());

		Composite copyProcGroup = new Composite(parent, SWT.NONE);

		DialogDimension dialogDimension = new DialogDimension(new Resolution(
				1600.0, 900.0));
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		copyProcGroup.setLayout(layout);

		GridData gd = new GridData(GridData.FILL_HORIZONTAL);

		copyProcGroup.setLayoutData(gd);

		Label projectLabel = new Label(copyProcGroup, SWT.NONE);
		projectLabel.setText(Messages.getString("CopyProcUI.ConnName"));

		hostSelect = new Combo(copyProcGroup, SWT.BORDER | SWT.READ_ONLY);

		GridData hostSelectData = new GridData();
		hostSelectData.widthHint = dialogDimension.getWidth(200);

		hostSelect.setLayoutData(hostSelectData);

		LoginAccount[] las = LoginAccount.getLoginAccounts();
		if (las != null && las.length > 0) {
			for (LoginAccount h : las) {
				hostSelect.add(h.getName());
				// The account name is both the item text and the data key, so setHostAction and
				// okPressed get the LoginAccount back from the combo text.
				hostSelect.setData(h.getName(), h);
			}
			hostSelect.select(0);
		} else {
			// With no accounts the combo stays empty and the user only sees an error.
			MessageDialog.openError(getShell(), Messages.getString("msg.error"),
					Messages.getString("ConfiguredServerFileDialog.NoHosts"));
		}

		hostSelect.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				setHostAction();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		Label projectNameLabel = new Label(copyProcGroup, SWT.NONE);
		projectNameLabel.setText(Messages.getString("CopyProcUI.AssoPro"));

		projectsText = new Text(copyProcGroup, SWT.BORDER);
		// Display only; setHostAction fills it with the associated projects.
		projectsText.setEnabled(false);
		GridData wfdata = new GridData(GridData.FILL_HORIZONTAL);
		wfdata.widthHint = dialogDimension.getWidth(350);
		projectsText.setLayoutData(wfdata);

		GridData shareGrData = new GridData(GridData.FILL_HORIZONTAL);
		shareGrData.horizontalSpan = 2;

		Group shareGroup = new Group(copyProcGroup, SWT.SHADOW_IN);
		shareGroup.setText(Messages.getString("OFCSView.share"));
		shareGroup.setLayoutData(shareGrData);
		GridLayout shareGrGrid = new GridLayout(2, false);
		shareGrGrid.horizontalSpacing = 10;
		shareGrGrid.verticalSpacing = 10;
		shareGrGrid.marginWidth = 10;
		shareGrGrid.marginHeight = 5;
		shareGroup.setLayout(shareGrGrid);

		GridData shareCompData = new GridData(GridData.FILL_HORIZONTAL);
		shareCompData.horizontalSpan = 2;

		nonStdShareBtn = new Button(shareGroup, SWT.RADIO);
		nonStdShareBtn.setText(Messages.getString("msg.share.name"));
		nonStdShareBtn.addSelectionListener(nonOs2200ShareSelListener);

		wrkFileShareBtn = new Button(shareGroup, SWT.RADIO);
		wrkFileShareBtn.setText(Messages.getString("OFCSView.wrkFileShr"));
		wrkFileShareBtn.addSelectionListener(wrkFileShareSelListener);

		shareNameTxt = new Text(shareGroup, SWT.BORDER);
		GridData shareNameTxtData = new GridData();
		shareNameTxtData.horizontalSpan = 2;
		shareNameTxtData.widthHint = dialogDimension.getWidth(200);
		shareNameTxt.setLayoutData(shareCompData);
		// Upper-cases typed text, so share and workfile names are entered and stored in upper
		// case.
		shareNameTxt.addVerifyListener(shareNameVerifyListener);
		shareNameTxt.addModifyListener(shareTxtModifyListener);

		wrkFileLabel = new Label(copyProcGroup, SWT.NONE);
		wrkFileLabel.setText(Messages.getString("CopyProcUI.WrkName"));
		workFilePathField = new Text(copyProcGroup, SWT.BORDER);
		workFilePathField.setLayoutData(wfdata);
		workFilePathField.addVerifyListener(shareNameVerifyListener);
		// Clears any validation error and enables OK only when a host is chosen and the workfile
		// list is not blank.
		workFilePathField.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				errorMessages.issueMessage(DIAG, "");
				if (hostSelect.getText().isEmpty()
						|| workFilePathField.getText().trim().length() <= 0) {
					getButton(IDialogConstants.OK_ID).setEnabled(false);
				} else {
					getButton(IDialogConstants.OK_ID).setEnabled(true);
				}

			}
		});

		// Empty filler label placed after the share text in the share group's grid.
		Label dummy = new Label(shareGroup, SWT.NONE);
		dummy.setText("");

		// Messages issued before this line use slot 0.
		DIAG = errorMessages.addMsgIndex();
		return parent;
	}

	/**
	 * Modified listener for the shareNameTxt.
	 */
	ModifyListener shareTxtModifyListener = new ModifyListener() {

		@Override
		public void modifyText(ModifyEvent e) {
			errorMessages.issueMessage(DIAG, "");
			if (shareState != N_SHARE) {
				if (hostSelect.getText().isEmpty()
						|| workFilePathField.getText().trim().length() <= 0) {
					getButton(IDialogConstants.OK_ID).setEnabled(false);
				} else {
					getButton(IDialogConstants.OK_ID).setEnabled(true);
				}
			} else {
				if (shareNameTxt.getText().trim().length() > 0) {
					getButton(IDialogConstants.OK_ID).setEnabled(true);
				} else {
					getButton(IDialogConstants.OK_ID).setEnabled(false);
				}
			}
		}
	};

	/**
	 * Action for nonOs2200Share radio button.
	 */
	SelectionListener nonOs2200ShareSelListener = new SelectionListener() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			if (nonStdShareBtn.getSelection()) {
				if (shareState != CST_SHARE) {
					setOS2200StdShare();
					errorMessages.issueMessage(DIAG, "");

					if (hostSelect.getText().isEmpty()
							|| workFilePathField.getText().trim().length() <= 0) {
						getButton(IDialogConstants.OK_ID).setEnabled(false);
					} else {
						getButton(IDialogConstants.OK_ID).setEnabled(true);
					}
				}
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};

	/**
	 * Action for wrkFileShare radio button.
	 */
	SelectionListener wrkFileShareSelListener = new SelectionListener() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			if (wrkFileShareBtn.getSelection()) {
				if (shareState != N_SHARE) {
					setwrkFileShare();
					errorMessages.issueMessage(DIAG, "");

					if (hostSelect.getText().isEmpty()
							|| shareNameTxt.getText().trim().length() <= 0) {
						getButton(IDialogConstants.OK_ID).setEnabled(false);
					} else {
						getButton(IDialogConstants.OK_ID).setEnabled(true);
					}
				}
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};

	/**
	 * VerifyListener that upper-cases the typed text.
	 */
	VerifyListener shareNameVerifyListener = new VerifyListener() {

		@Override
		public void verifyText(VerifyEvent e) {
			e.text = e.text.toUpperCase();

		}
	};

	/**
	 * This method set OS200Share
	 */
	private void setOS2200StdShare() {
		if (shareState != CST_SHARE) {
			wrkFileShare = shareNameTxt.getText();
		}
		shareNameTxt.setText(OS2200);
		shareState = CST_SHARE;
		workFilePathField.setEnabled(true);
		workFilePathField.setText(wrkFileName.toUpperCase());
		wrkFileShareBtn.setSelection(false);
	}

	/**
	 * This method set workFileShare
	 */
	private void setwrkFileShare() {
		shareState = N_SHARE;
		nonStdShareBtn.setSelection(false);
		wrkFileName = workFilePathField.getText();
		workFilePathField.setEnabled(false);
		workFilePathField.setText("");
		shareNameTxt.setText(wrkFileShare);
	}

	/**
	 * This method is invoked on selection of a host from the combo.
	 */
	private void setHostAction() {

		workFilePathField.setEnabled(true);
		LoginAccount l = (LoginAccount) hostSelect.getData(hostSelect.getText());
		List<String> projects = l == null ? null : OS2200ProjectUpdate
				.getProjListFromAssociatedHost(l.getHostAccount());
		if (projects != null && projects.size() >= 0) {
			StringBuilder str = new StringBuilder();
			for (String s : projects) {
				str.append(s);
				str.append(COMMA_DELIMITER);
			}
			// Drops the trailing comma added after the last name, so [P1, P2] becomes P1,P2.
			if (str.length() > 0 && str.lastIndexOf(COMMA_DELIMITER) > 0) {
				str.deleteCharAt(str.lastIndexOf(COMMA_DELIMITER));
			}
			projectsText.setText(str.toString());
		}

		HashMap<String, CopyProcConnDetail> map = procMap.getCopyProcMap();
		// Keys are matched against the combo text exactly.
		if (!map.containsKey(hostSelect.getText())) {
			currentConnDetail = null;
			nonStdShareBtn.setSelection(true);
			// Clearing the share text before setOS2200StdShare means a remembered workfile-share
			// list is reset to empty if the previous mode was workfile share. The end state is
			// share text OS2200 and an empty workfile field.
			shareNameTxt.setText("");
			setOS2200StdShare();
			workFilePathField.setText("");
		} else {

			currentConnDetail = map.get(hostSelect.getText());
			String shareName = currentConnDetail.getShareName();
			switch (currentConnDetail.getShareState()) {
			case CST_SHARE:
			// A stored state of 0 is shown as the standard share.
			case 0: {
				nonStdShareBtn.setSelection(true);
				setOS2200StdShare();
				if (shareName != null && !shareName.isEmpty()) {
					shareNameTxt.setText(shareName.toUpperCase());
				}
				workFilePathField.setText(currentConnDetail.getWrk()
						.toUpperCase());
				break;
			}

			case N_SHARE: {
				wrkFileShareBtn.setSelection(true);
				setwrkFileShare();
				// In workfile-share mode the stored shareName holds the workfile-share list
				// itself.
				if (shareName != null && !shareName.isEmpty()) {
					shareNameTxt.setText(shareName.toUpperCase());
				}
				break;
			}
			}

		}
	}

	/**
	 * This method stores the selected host in the dialog settings.
	 */

	private void storeValues() {
		OS2200CorePlugin.logger.debug("Storing the values");
		IDialogSettings workbenchSettings = UiPlugin.getDefault()
				.getDialogSettings();
		IDialogSettings copyProcSection = workbenchSettings
				.getSection(COPY_PROC_SECTION);
		if (copyProcSection == null) {
			copyProcSection = workbenchSettings.addNewSection(COPY_PROC_SECTION);
		}
		copyProcSection.put(HOST, hostSelect.getText());
	}

	/**
	 * This method return the ShareName.
	 */
	public String getShareName() {
		String shareName = shareNameTxt.getText();
		if (shareName == null || shareName.isEmpty()) {
			shareName = OS2200;
		}

		return shareName;
	}

	/**
	 * Splits on commas keeping trailing empty entries, and trims each entry. In standard mode it
	 * makes sure each name ends with a dot; in workfile-share mode it strips a final dot.
	 * Case-insensitive duplicates are reported and skipped. Invalid names are still added to
	 * validatedPath but make the method return false. Example in standard mode: for "A, ,A" it
	 * keeps A. once, notes the blank entry and sets the duplicate message (Err4).
	 */
	private boolean validatePath(String path) {
		OS2200CorePlugin.logger
				.debug("Configure Copy-Proc :Validating the user input");
		String errPath = "";
		String[] workFiles = path.split(COMMA_DELIMITER, -1);
		validatedPath = new ArrayList<String>();
		String errMsg = "";
		boolean hasEmptyPath = false;
		String msgStr = WRKFILE_MSG;
		if (shareState == N_SHARE) {
			msgStr = WRKSHARE_MSG;
		}

		if (workFiles.length == 0) {
			hasEmptyPath = true;
		}

		for (String workFile : workFiles) {
			String wrkFile = workFile.trim();
			if (!wrkFile.isEmpty()) {
				if (shareState != N_SHARE) {
					if (!wrkFile.endsWith(DOT)) {
						wrkFile = wrkFile + DOT;
					}
				} else {
					if (wrkFile.endsWith(DOT)) {
						wrkFile = wrkFile.substring(0,
								wrkFile.lastIndexOf(DOT));
					}
				}
				// duplicates are reported and skipped
				boolean duplicate = false;
				for (String workFile1 : validatedPath) {
					if (wrkFile.trim().equalsIgnoreCase(workFile1.trim())) {
						// The duplicate message is built from the invalid entries gathered so far;
						// the block after the loop replaces it if any invalid entries are found.
						errMsg = errPath + " "
								+ Messages.getString("CopyProcErr.Err4", msgStr);
						duplicate = true;
						break;
					}
				}
				if (duplicate) {
					continue;
				}
				if (shareState == N_SHARE) {
					if (wrkFile.contains(ASTERISK)) {
						if (errPath.isEmpty()) {
							// errPath gathers the entries as typed, not in normalized form.
							errPath = workFile;
						} else {
							errPath = errPath + COMMA_DELIMITER + workFile;
						}
					}

				} else {
					if (!OS2200FileInterface.isValidOS2200FileName(wrkFile)) {
						if (errPath.isEmpty()) {
							errPath = workFile;
						} else {
							errPath = errPath + COMMA_DELIMITER + workFile;
						}
					}
				}
				validatedPath.add(wrkFile);
			} else {
				hasEmptyPath = true;
			}
		}

		if (!errPath.isEmpty()) {
			// A comma in errPath means more than one invalid entry (Err1); a single entry uses
			// Err2.
			if (errPath.indexOf(COMMA_DELIMITER) > 0) {
				errMsg = errPath + " "
						+ Messages.getString("CopyProcErr.Err1", msgStr);
			} else {
				errMsg = errPath + " "
						+ Messages.getString("CopyProcErr.Err2", msgStr);
			}
		}

		// Err3 is added only when no usable name remains, for example for the input ",".
		if (validatedPath.size() == 0 && hasEmptyPath) {
			errMsg += Messages.getString("CopyProcErr.Err3", msgStr);
		}

		if (!errMsg.isEmpty()) {
			// Goes through issueMessage, which shows the error and disables OK.
			errorMessages.issueMessage(DIAG, errMsg);
			return false;
		}
		errorMessages.issueMessage(DIAG, "");
		return true;
	}

	/**
	 * Takes the list from the share text in workfile-share mode and from the workfile field
	 * otherwise. It upper-cases and validates the list, and returns with the dialog open when
	 * validation fails.
	 */
	@Override
	protected void okPressed() {
		try {
			String path = "";
			if (wrkFileShareBtn.getSelection()) {
				path = shareNameTxt.getText().trim();
			} else {
				path = workFilePathField.getText().trim();
			}

			if (!validatePath(path.toUpperCase())) {
				return;
			}
			String[] workFiles = validatedPath.toArray(new String[validatedPath
					.size()]);
			OS2200CorePlugin.logger
					.debug("Configure Copy-Proc : Total no. of workfile : "
							+ workFiles.length);
			// For more than five names that match the stored setup, and where a file named after
			// the host exists in copyProcDir, the user is asked to confirm. Declining closes the
			// dialog without running the parser.
			if (validatedPath.size() > 5) {
				OS2200CorePlugin.logger
						.debug("Configure Copy-Proc : Input count greater than 5");
				if (isSameInput(workFiles)) {
					File file = new File(userHome + copyProcDir
							+ hostSelect.getText());

					if (file.exists()) {
						OS2200CorePlugin.logger
								.debug("Configure Copy-Proc : Same input as previous");
						if (!MessageDialog.openConfirm(getParentShell(), Messages
								.getString("msg.cobol.proc"), Messages
								.getString("CopyProcUI.warn"))) {
							super.okPressed();
							return;
						}
					}
				}
			}

			// The raw field texts are stored, not the normalized list, so they are written later
			// exactly as typed.
			if (currentConnDetail == null) {
				CopyProcConnDetail details = new CopyProcConnDetail();
				details.setShareState(shareState);
				details.setShareName(shareNameTxt.getText());
				details.setWrk(workFilePathField.getText());
				procMap.addToCopyProcMap(hostSelect.getText(), details);
			} else {
				currentConnDetail.setShareState(shareState);
				currentConnDetail.setShareName(shareNameTxt.getText());
				currentConnDetail.setWrk(workFilePathField.getText());
			}

			CopyProcParser p = new CopyProcParser();
			LoginAccount l = (LoginAccount) hostSelect.getData(hostSelect.getText());
			String serverPath = getHostPath(l);
			String err = "";
			// In workfile-share mode an empty share name is passed; otherwise getShareName is
			// used, which may be the default OS2200.
			if (wrkFileShareBtn.getSelection()) {
				err = p.procParser(l, workFiles, serverPath, hostSelect.getText(), "",
						shareState, this.getShell());
			} else {
				err = p.procParser(l, workFiles, serverPath, hostSelect.getText(),
						getShareName(), shareState, this.getShell());
			}
			// The map and the host are persisted only when the parser reports a generated file;
			// otherwise the in-memory changes are not written.
			if (p.isFileGenerated()) {
				saveCopyProcProperties();
				storeValues();
			}

			if (!err.isEmpty()) {
				MessageDialog.openWarning(getParentShell(),
						Messages.getString("msg.cobol.proc"), err);
				// On a parser error the dialog stays open with OK disabled; on success it reports
				// the host and closes.
				getButton(IDialogConstants.OK_ID).setEnabled(false);
				return;
			} else {
				MessageDialog.openInformation(getParentShell(),
						Messages.getString("msg.cobol.proc"), Messages
								.getString("CopyProcUI.success")
								+ " "
								+ hostSelect.getText());
			}

		} catch (Exception e) {
			// Any exception is logged, and the dialog then closes through the call below.
			OS2200CorePlugin.logger.error(e); // just a Exception catcher
		}
		super.okPressed();
	}

	/**
	 * This method returns duplicate and space free path list .
	 */
	private ArrayList<String> removeDuplicate_Space(String[] workFiles) {
		ArrayList<String> comparablePath = new ArrayList<String>();
		for (String workFile : workFiles) {
			String wrkFile = workFile.trim();
			if (!wrkFile.isEmpty()) {
				if (shareState != N_SHARE) {
					if (!wrkFile.endsWith(DOT)) {
						wrkFile = wrkFile + DOT;
					}
				} else {
					if (wrkFile.endsWith(DOT)) {
						wrkFile = wrkFile.substring(0,
								wrkFile.lastIndexOf(DOT));
					}
				}
				boolean duplicate = false;
				for (String workFile1 : comparablePath) {
					if (wrkFile.trim().equalsIgnoreCase(workFile1.trim())) {
						duplicate = true;
						break;
					}
				}
				if (!duplicate) {
					comparablePath.add(wrkFile);
				}
			}
		}
		return comparablePath;
	}

	/**
	 * This method cross matches the passed workFile list with stored List.
	 * Returns true if passed list and stored List are same
	 */
	private boolean isSameInput(String[] workFiles) {

		if (currentConnDetail == null) {
			return false;
		}

		if (currentConnDetail.getShareState() != shareState) {
			return false;
		}

		if (currentConnDetail.shareState == shareState) {
			String shareName = "";
			if (currentConnDetail.shareState != N_SHARE) {
				// Standard mode compares against getShareName, so a blank field counts as OS2200;
				// workfile-share mode compares the trimmed share text.
				shareName = getShareName();
			} else {
				shareName = shareNameTxt.getText().trim();
			}
			if (!currentConnDetail.getShareName().equalsIgnoreCase(shareName)) {
				return false;

			}

		}

		String privious = "";
		if (currentConnDetail.getShareState() == CST_SHARE) {
			privious = currentConnDetail.getWrk().toUpperCase();
		} else {
			privious = currentConnDetail.getShareName().toUpperCase();
		}
		// The length check compares the raw split count of the stored text with the normalized
		// count of the current list.
		String[] priviousWorkFiles = privious.split(COMMA_DELIMITER, -1);

		if (workFiles.length != priviousWorkFiles.length) {
			return false;
		}

		List<String> WrkFileList = new ArrayList<String>(Arrays.asList(workFiles));
		List<String> PrivWrkFileList = removeDuplicate_Space(priviousWorkFiles);
		String crrentWrk = "";
		String previWrk = "";

		// A dot is appended to names in both lists, so workfile-share names, whose dots were
		// stripped, compare on equal terms. Both sides are already upper case, so containsAll
		// matches exactly.
		for (int i = 0; i < WrkFileList.size(); i++) {
			crrentWrk = WrkFileList.get(i);
			if (!crrentWrk.endsWith(DOT)) {
				crrentWrk = crrentWrk + DOT;
				WrkFileList.set(i, crrentWrk);
			}
		}

		for (int i = 0; i < PrivWrkFileList.size(); i++) {
			previWrk = PrivWrkFileList.get(i);
			if (!previWrk.endsWith(DOT)) {
				previWrk = previWrk + DOT;
				PrivWrkFileList.set(i, previWrk);
			}
		}

		if (!WrkFileList.containsAll(PrivWrkFileList)) {
			return false;
		}

		return true;
	}

	/**
	 * This method returns the path to retrieve the copy elements
	 * 
	 * @param l
	 *            : login account associated with selected host
	 * @return: The path to retrieve the copy elements.
	 */
	private String getHostPath(LoginAccount l) {
		OS2200CorePlugin.logger
				.debug("Configure Copy-Proc - Telnet ID: " + l.getHostAccount().getHostId());
		OS2200CorePlugin.logger
				.debug("Configure Copy-Proc - CIFS ID: " + l.getHostAccount().getCifsHostId());
		String serverPath = SLASH + l.getHostAccount().getCifsHostId()
				+ FILE_SEPERATOR;

		/** If Non-standard share name is selected */
		if (shareState != N_SHARE) {
			serverPath += getShareName() + FILE_SEPERATOR;
		}

		return serverPath;
	}

	/**
	 * save copy proc mappings to the xml file.
	 */
	private void saveCopyProcProperties() {
		try {
			Marshaller marshaller = context.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			File dir = new File(userHome + copyProcDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			OutputStream os = new FileOutputStream(COPYPROC_XML);
			marshaller.marshal(procMap, os);
			OS2200CorePlugin.logger
					.debug("Configure Copy-Proc : save the copyproxc mappings succesfull");
		} catch (Exception e) {
			OS2200CorePlugin.logger
					.error("Configure Copy-Proc : save the copyproxc mappings (error) - "
							+ e.getMessage());
		}
	}

	/**
	 * Return the initial size of the dialog
	 */

	@Override
	protected Point getInitialSize() {
		// Fixed starting size in pixels.
		return new Point(700, 290);
	}

	/**
	 * Fills the abstract hook of SelectionStatusDialog; nothing is computed here.
	 */
	protected void computeResult() {
	}

	@SuppressWarnings("restriction")
	private Properties loadCopyProcProperties() {
		Properties prop = new Properties();
		File inFile = new File(userHome + copyProcDir
				+ OLD_COPYPROC_FILE);

		FileInputStream fileInput = null;
		try {
			if (inFile.exists()) {
				fileInput = new FileInputStream(inFile);
				prop.load(fileInput);
				OS2200CorePlugin.logger
						.debug("Configure Copy-Proc : succesfully loaded copyproc.properties file");
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger
					.debug("Configure Copy-Proc : couldn't load copyproc.properties file (error) - "
							+ e.getMessage());
		} finally {
			try {
				if (fileInput != null) {
					fileInput.close();
				}
			} catch (IOException e) {
				OS2200CorePlugin.logger
						.debug("Configure Copy-Proc : couldn't close copyproc.properties file steam (error) - "
								+ e.getMessage());
			}
		}
		return prop;
	};

}
