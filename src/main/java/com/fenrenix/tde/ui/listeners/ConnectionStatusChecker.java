package com.fenrenix.tde.ui.listeners;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.views.HostManagerViewModel;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;
import java.util.Date;
import java.util.HashSet;

/**
 * 
 * <p>
 * Checks TCP connection status of hosts.
 * </p>
 *
 */

public class ConnectionStatusChecker {

	private static ConnectionStatusChecker conStatusCheck = null;

	/**
	 * Private constructor to ensure this is a singleton class
	 */
	private ConnectionStatusChecker() {

	}

	/**
	 * This static method is to get the instance of
	 * ConnectionStatusChecker
	 * @return Instance of ConnectionStatusChecker class
	 */
	public static ConnectionStatusChecker getInstance() {
		if (conStatusCheck == null) {
			conStatusCheck = new ConnectionStatusChecker();
		}
		return conStatusCheck;
	}

	/**
	 * Determines the connection status of all configured hosts.
	 * 
	 * @return set of host models with their connection status, or null if
	 *         there are no host accounts
	 */
	public HashSet<HostManagerViewModel> getHostStatus() {
		
		OS2200CorePlugin.logger.debug("");
		
		HashSet<HostManagerViewModel> hostSet = null;
		long responseTime = 0;
		try {
			HostAccount[] hostAccounts = HostAccount.getHostAccounts();
			if (hostAccounts.length > 0) {
				hostSet = new HashSet<HostManagerViewModel>();
				HostManagerViewModel hmvModel = null;
				for (int i = 0; i < hostAccounts.length; i++) {
					hmvModel = new HostManagerViewModel(hostAccounts[i]);
					if (OS2200FileInterface.isCifsConnected(hostAccounts[i])) {
						responseTime = testConnection(hostAccounts[i]
								.getCifsHostId());
						if (responseTime >= 0) {
							OS2200CorePlugin.logger.debug(hostAccounts[i]
									.getCifsHostId()
									+ " is connected.");
							hmvModel.setConnected(true);
						} else {
							OS2200CorePlugin.logger.debug(hostAccounts[i]
									.getCifsHostId()
									+ " is not connected.");
							hmvModel.setConnected(false);
						}
					}
					hostSet.add(hmvModel);				
				}
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		return hostSet;
	}

	/**
	 * @param hostAddress
	 *            host address
	 * @return long value containing the time consumed to respond
	 */
	private long testConnection(String hostAddress) {
		OS2200CorePlugin.logger.debug("Establishing connection with "
						+ hostAddress);
		int port = 445;
		long timeToRespond = -1;
		InetAddress inetAddress = null;
		InetSocketAddress socketAddress = null;
		SocketChannel sc = null;
		try {
			// Resolve the host address . . .
			inetAddress = InetAddress.getByName(hostAddress);
			socketAddress = new InetSocketAddress(inetAddress, port);

			// . . . open a blocking channel . . .
			sc = SocketChannel.open();
			sc.configureBlocking(true);

			// . . . and connect to the CIFS port.
			Date start = new Date();
			if (sc.connect(socketAddress)) {
				Date stop = new Date();
				timeToRespond = stop.getTime() - start.getTime();
			}
		} catch (UnknownHostException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			OS2200CorePlugin.logger
					.debug("Establishing connection with "
							+ hostAddress + " failed.");
		} catch (IOException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			OS2200CorePlugin.logger
					.debug("Establishing connection with "
							+ hostAddress + " failed.");
		} finally {
			try {
				if (sc != null) {
					sc.close();
					sc = null;
				}
			} catch (IOException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
			socketAddress = null;
			inetAddress = null;
		}
		OS2200CorePlugin.logger.debug("Time consumed to respond "
				+ timeToRespond);

		return timeToRespond;
	}
}
