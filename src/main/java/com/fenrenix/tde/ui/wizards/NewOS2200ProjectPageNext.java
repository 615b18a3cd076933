/*
 * Second page of the new project wizard: it holds the Build and Brkpt Files tabs in one tab folder
 * and hands their values to the wizard. prepareProps does not read this page's tabs; it turns the
 * host, share state and share name the wizard reports into Properties. checkBreakpointShare
 * connects to the breakpoint share only for a work file (N$) share with a non-blank breakpoint
 * list. The getters read the tab objects made in createControl, so they need createControl to have
 * run first.
 */
package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.OS2200ProjectBrkptList;
import com.fenrenix.tde.ui.OS2200ProjectBuildScript;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;

import java.util.Properties;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Page of the new project wizard with the Build and Brkpt Files tabs.
 */
public class NewOS2200ProjectPageNext extends WizardPage {

	private OS2200ProjectBuildScript buildTab;
	private OS2200ProjectBrkptList brkptTab;

	public NewOS2200ProjectPageNext(String pageName) {
		super(pageName);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		TabFolder folder = new TabFolder(composite, SWT.NULL);
		folder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Tabs appear in creation order, Build first and then Brkpt Files; the fields keep them
		// for the getters below.
		buildTab = new OS2200ProjectBuildScript(new TabItem(folder, SWT.NULL), null);
		brkptTab = new OS2200ProjectBrkptList(new TabItem(folder, SWT.NULL), null);
		setControl(composite);
	}

	/**
	 * Properties with the host and share chosen on the first page.
	 */
	public Properties prepareProps() {
		NewOS2200ProjectWizard wizard = (NewOS2200ProjectWizard) getWizard();
		OS2200ProjectUpdate.Share shareState = wizard.getShareState();
		Properties props = new Properties();
		props.setProperty("hostID", wizard.getHostName()); //$NON-NLS-1$
		props.setProperty("ShareState", shareState.toString()); //$NON-NLS-1$
		// The share name is stored under ProjectShare for a work file (N$) share and under
		// OS2200Share for any other share state, next to hostID and ShareState.
		props.setProperty(shareState == OS2200ProjectUpdate.Share.nShare ? "ProjectShare" : "OS2200Share", //$NON-NLS-1$ //$NON-NLS-2$
				wizard.getShareName());
		return props;
	}

	/**
	 * A project on a work file (N$) share with breakpoint files needs a breakpoint share
	 * that can be connected.
	 * @return true if the breakpoint settings can be used
	 */
	public boolean checkBreakpointShare(HostAccount ha) {
		// Clears the message of an earlier check, so a passing check leaves no error shown.
		setErrorMessage(null);
		// Any other share state, or a blank breakpoint list, passes without connecting.
		if (((NewOS2200ProjectWizard) getWizard()).getShareState() != OS2200ProjectUpdate.Share.nShare
				|| brkptTab.getBrkptString().trim().length() == 0) {
			return true;
		}
		String share = getBreakpointShare();
		// An empty share name is given the status -1, so it fails without a connect attempt;
		// otherwise the connectCifs status is used, and only 0 counts as success.
		long stat = share.length() == 0 ? -1 : OS2200FileInterface.connectCifs(ha, share, true);
		if (stat != 0L) {
			// The message stays on the page, so the wizard shows why the check failed: the page's
			// own message for a missing share, or the one getConnectErrorMsg builds from the
			// status.
			setErrorMessage(share.length() == 0 ? Messages.getString("NewOS2200ProjectPageNext.4") //$NON-NLS-1$
					: OS2200FileInterface.getConnectErrorMsg(stat, ha, share));
		}
		return stat == 0L;
	}

	public OS2200ProjectBrkptList getBrkptTab() {
		return brkptTab;
	}

	public String getBreakpointShare() {
		return brkptTab.getBreakpointShare();
	}

	public boolean getShareBreakpoints() {
		return brkptTab.getShareBreakpoint();
	}

	public String getBuildScript() {
		// Reads the control's current text, so it returns whatever is typed at the time of the
		// call.
		return buildTab.getBuildScript().getText();
	}

	public void setBuildScript(String buildScript) {
		buildTab.getBuildScript().setText(buildScript);
	}
}
