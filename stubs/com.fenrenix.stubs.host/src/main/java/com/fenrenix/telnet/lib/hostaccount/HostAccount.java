/*
 * Stand-in for the host account of the maker's telnet library (com.fenrenix.telnet.lib.hostaccount,
 * not available): the host part of a stored connection (telnet host, CIFS host and CIFS user).
 * LoginAccount reads and writes them with the connections that own them.
 */
package com.fenrenix.telnet.lib.hostaccount;

import java.util.Vector;

public class HostAccount {

	public static Vector<HostAccount> _hostaccounts = new Vector<HostAccount>();

	private final String connectionName;
	private final String hostId;
	private final String cifsHostId;
	private final String cifsUserId;

	HostAccount(String connectionName, String hostId, String cifsHostId, String cifsUserId) {
		this.connectionName = connectionName;
		this.hostId = hostId;
		this.cifsHostId = cifsHostId;
		this.cifsUserId = cifsUserId;
	}

	public static HostAccount[] getHostAccounts() {
		LoginAccount.getLoginAccounts(); // loads the store with the connections that own the host accounts
		return _hostaccounts.toArray(new HostAccount[0]);
	}

	public static void Remove(HostAccount account) {
		_hostaccounts.remove(account);
		for (LoginAccount login : LoginAccount._loginaccounts) {
			if (login.hostAccount == account) {
				login.hostAccount = null;
			}
		}
	}

	public static void Save() {
		LoginAccount.Save();
	}

	/**
	 * A host account is also the same account as the connection (login account) of its name, so that
	 * the login accounts can be asked whether they hold it.
	 */
	public boolean equals(Object o) {
		return o == this || o instanceof LoginAccount && ((LoginAccount) o).getName().equalsIgnoreCase(connectionName);
	}

	public int hashCode() {
		return connectionName.toUpperCase().hashCode();
	}

	public String getConnectionName() {
		return connectionName;
	}

	public String getHostId() {
		return hostId;
	}

	public String getCifsHostId() {
		return cifsHostId;
	}

	public String getCifsUserId() {
		return cifsUserId;
	}
}
