package com.fenrenix.tde.ui.views;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;

/**
 * A row of the Host Manager view: a host connection and whether it is connected.
 */
public class HostManagerViewModel {

	private HostAccount hostAccount;
	private boolean connected = false;

	public HostManagerViewModel(HostAccount hostAccount) {
		this.hostAccount = hostAccount;
	}

	public HostAccount getHostAccount() {
		return hostAccount;
	}

	public void setHostAccount(HostAccount hostAccount) {
		this.hostAccount = hostAccount;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	/**
	 * @return the status text shown in the view: connected or disconnected
	 */
	public String getConnectionStatus() {
		return Messages.getString(connected ? "HManager.1" : "HManager.2"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getHostName() {
		return hostAccount.getCifsHostId();
	}

	public String getOS() {
		return "OS 2200"; //$NON-NLS-1$
	}
}
