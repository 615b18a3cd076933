/*
 * Stand-in for the login account store of the maker's telnet library
 * (com.fenrenix.telnet.lib.hostaccount, not available). The connections are kept in a plain
 * settings file: the system property tde.host.accounts, else hostaccounts.properties in the
 * working directory. Its keys: connections=<name>,<name>...; per connection <name>.hostId,
 * <name>.cifsHostId, <name>.cifsUserId (the host account, absent for a connection without one)
 * and <name>.Property.MHFS (true/false, the protocol setting).
 */
package com.fenrenix.telnet.lib.hostaccount;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

import org.eclipse.core.runtime.Platform;

public class LoginAccount {

	private static final String MHFS = "Property.MHFS"; //$NON-NLS-1$

	public static Vector<LoginAccount> _loginaccounts = new Vector<LoginAccount>();

	static {
		Properties store = new Properties();
		try (InputStream in = new FileInputStream(storeFile())) {
			store.load(in);
		} catch (IOException e) {
			// no settings file yet: no connections
		}
		for (String name : store.getProperty("connections", "").split(",")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			name = name.trim();
			if (name.isEmpty()) {
				continue;
			}
			HostAccount host = null;
			String cifsHostId = store.getProperty(name + ".cifsHostId"); //$NON-NLS-1$
			if (cifsHostId != null) {
				host = new HostAccount(name, store.getProperty(name + ".hostId", cifsHostId), cifsHostId, //$NON-NLS-1$
						store.getProperty(name + ".cifsUserId", "")); //$NON-NLS-1$ //$NON-NLS-2$
				HostAccount._hostaccounts.add(host);
			}
			Properties protocol = new Properties();
			protocol.setProperty(MHFS, store.getProperty(name + "." + MHFS, "false")); //$NON-NLS-1$ //$NON-NLS-2$
			_loginaccounts.add(new LoginAccount(name, host, protocol));
		}
	}

	private final String name;
	HostAccount hostAccount;
	private final Properties protocol;

	private LoginAccount(String name, HostAccount hostAccount, Properties protocol) {
		this.name = name;
		this.hostAccount = hostAccount;
		this.protocol = protocol;
	}

	private static File storeFile() {
		return new File(System.getProperty("tde.host.accounts", "hostaccounts.properties")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static LoginAccount[] getLoginAccounts() {
		return _loginaccounts.toArray(new LoginAccount[0]);
	}

	public static LoginAccount getLoginAccount(String name) {
		for (LoginAccount account : _loginaccounts) {
			if (account.name.equalsIgnoreCase(name)) {
				return account;
			}
		}
		return null;
	}

	public static void Remove(String name) {
		LoginAccount account = getLoginAccount(name);
		if (account != null) {
			_loginaccounts.remove(account);
			HostAccount._hostaccounts.remove(account.hostAccount);
		}
	}

	public static void Save() {
		Properties store = new Properties();
		StringBuilder names = new StringBuilder();
		for (LoginAccount account : _loginaccounts) {
			String n = account.name;
			names.append(names.length() > 0 ? "," : "").append(n); //$NON-NLS-1$ //$NON-NLS-2$
			HostAccount host = account.hostAccount;
			if (host != null) {
				store.setProperty(n + ".hostId", host.getHostId()); //$NON-NLS-1$
				store.setProperty(n + ".cifsHostId", host.getCifsHostId()); //$NON-NLS-1$
				store.setProperty(n + ".cifsUserId", host.getCifsUserId()); //$NON-NLS-1$
			}
			store.setProperty(n + "." + MHFS, account.protocol.getProperty(MHFS)); //$NON-NLS-1$
		}
		store.setProperty("connections", names.toString()); //$NON-NLS-1$
		try (OutputStream out = new FileOutputStream(storeFile())) {
			store.store(out, "OS 2200 host connections"); //$NON-NLS-1$
		} catch (IOException e) {
			Platform.getLog(LoginAccount.class).error("Cannot save the host connections to " + storeFile(), e); //$NON-NLS-1$
		}
	}

	public String getName() {
		return name;
	}

	public HostAccount getHostAccount() {
		return hostAccount;
	}

	public Properties[] getProtocols() {
		return new Properties[] { protocol };
	}
}
