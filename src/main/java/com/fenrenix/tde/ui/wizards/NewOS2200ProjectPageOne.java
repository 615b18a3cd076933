package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.OS2200ProjectUpdate.Share;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Page of the new project wizard choosing the host connection, the share and the work file of a
 * remote project.
 */
public class NewOS2200ProjectPageOne extends WizardPage {

	/** The work file behind the work file (N$) share, found when the page is checked. */
	public static String nShareWorkfile = null;

	Text projectNameField;
	private Combo hostNameField;
	private Button wrkFileShareBtn;
	private Text shareNameTxt;
	private Text workFileTXT;
	private String cmWorkfile;
	private String cmHostId;

	public NewOS2200ProjectPageOne(String pageName) {
		super(pageName);
	}

	/**
	 * A local project is made from the wizard's first page: it needs no host and work file. A remote
	 * one needs a connection and a work file, or the share of a work file share.
	 */
	public boolean isPageComplete() {
		return ((NewOS2200ProjectWizard) getWizard()).isLocalProject() || hostNameField != null
				&& hostNameField.getSelectionIndex() >= 0
				&& (wrkFileShareBtn.getSelection() ? getMappedShare().length() > 0 : getWorkFile().length() > 0);
	}

	/**
	 * Presets the work file and host known from the Change Manager.
	 */
	public void cmInit(String workfile, String hostId) {
		cmWorkfile = workfile;
		cmHostId = hostId;
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		Listener completeListener = new Listener() {
			public void handleEvent(Event e) {
				getContainer().updateButtons();
			}
		};

		new Label(composite, SWT.NONE).setText(Messages.getString("NewOS2200ProjectPageOne.1")); //$NON-NLS-1$
		projectNameField = new Text(composite, SWT.BORDER);
		projectNameField.setEditable(false);
		projectNameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		new Label(composite, SWT.NONE).setText(Messages.getString("OS2200ProjectProperties.6")); //$NON-NLS-1$
		hostNameField = new Combo(composite, SWT.BORDER | SWT.READ_ONLY);
		hostNameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		LoginAccount[] las = LoginAccount.getLoginAccounts();
		String[] sortHost = new String[las.length];
		for (int i = 0; i < las.length; i++) {
			sortHost[i] = las[i].getName();
		}
		Arrays.sort(sortHost);
		hostNameField.setItems(sortHost);
		hostNameField.addListener(SWT.Selection, completeListener);

		GridData shareData = new GridData(GridData.FILL_HORIZONTAL);
		shareData.horizontalSpan = 2;
		Group shareGroup = new Group(composite, SWT.SHADOW_IN);
		shareGroup.setText(Messages.getString("OFCSView.share")); //$NON-NLS-1$
		shareGroup.setLayoutData(shareData);
		shareGroup.setLayout(new GridLayout(2, false));
		Button os2200ShareBtn = new Button(shareGroup, SWT.RADIO);
		os2200ShareBtn.setText(Messages.getString("msg.share.name")); //$NON-NLS-1$
		os2200ShareBtn.setSelection(true);
		wrkFileShareBtn = new Button(shareGroup, SWT.RADIO);
		wrkFileShareBtn.setText(Messages.getString("OFCSView.wrkFileShr")); //$NON-NLS-1$
		wrkFileShareBtn.addListener(SWT.Selection, completeListener);
		shareNameTxt = new Text(shareGroup, SWT.BORDER);
		shareNameTxt.setText("OS2200"); //$NON-NLS-1$
		GridData shareNameData = new GridData(GridData.FILL_HORIZONTAL);
		shareNameData.horizontalSpan = 2;
		shareNameTxt.setLayoutData(shareNameData);
		shareNameTxt.addListener(SWT.Modify, completeListener);

		new Label(composite, SWT.NONE).setText(Messages.getString("OS2200ProjectProperties.2")); //$NON-NLS-1$
		workFileTXT = new Text(composite, SWT.BORDER);
		workFileTXT.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		workFileTXT.addListener(SWT.Modify, completeListener);

		if (cmHostId != null) {
			for (int i = 0; i < sortHost.length; i++) {
				if (sortHost[i].equalsIgnoreCase(cmHostId)) {
					hostNameField.select(i);
				}
			}
			workFileTXT.setText(cmWorkfile);
		}
		setControl(composite);
	}

	/**
	 * Connects to the chosen share and checks the work file there; for a work file (N$) share the
	 * work file behind the share is looked up.
	 * @return true if the project can be made on this host and work file
	 */
	public boolean checkForValidHostAndWorkfile() {
		setErrorMessage(null);
		LoginAccount la = LoginAccount.getLoginAccount(getHostName());
		if (la == null) {
			return false;
		}
		HostAccount ha = la.getHostAccount();
		String share = ((NewOS2200ProjectWizard) getWizard()).getShareName();
		long stat = OS2200FileInterface.connectCifs(ha, share, true);
		if (stat != 0L) {
			setErrorMessage(OS2200FileInterface.getConnectErrorMsg(stat, ha, share));
			return false;
		}
		Share shareState = getShareState();
		String workFile = getWorkFile();
		if (shareState == Share.nShare) {
			nShareWorkfile = OS2200FileInterface.getQSFName(getHostName(), share);
		} else if (!OS2200FileInterface.legalOS2200FileName(workFile)) {
			setErrorMessage(Messages.getString("NewOS2200ProjectPageOne.9")); //$NON-NLS-1$
			return false;
		} else if (!new File(OS2200FileInterface.getCIFSDir(ha.getCifsHostId(), workFile, share, shareState)).exists()) {
			setErrorMessage(Messages.getString("NewOS2200ProjectPageOne.10", workFile, ha.getCifsHostId())); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	public String getProjectName() {
		return projectNameField.getText().trim();
	}

	public IProject getProjectHandle() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectName());
	}

	/**
	 * @return the name of the chosen host connection
	 */
	public String getHostName() {
		return hostNameField.getText();
	}

	public OS2200ProjectUpdate.Share getShareState() {
		if (wrkFileShareBtn.getSelection()) {
			return Share.nShare;
		}
		String share = getCustomShare();
		return share.length() == 0 || share.equalsIgnoreCase("OS2200") ? Share.stdShare : Share.cstShare; //$NON-NLS-1$
	}

	public String getCustomShare() {
		return shareNameTxt.getText().trim();
	}

	public String getMappedShare() {
		return shareNameTxt.getText().trim();
	}

	/**
	 * @return the work file, with the dot a qualified name QUAL*FILE needs
	 */
	public String getWorkFile() {
		String workFile = workFileTXT.getText().trim();
		if (workFile.contains("*") && !workFile.endsWith(".")) { //$NON-NLS-1$ //$NON-NLS-2$
			workFile += "."; //$NON-NLS-1$
		}
		return workFile;
	}
}
