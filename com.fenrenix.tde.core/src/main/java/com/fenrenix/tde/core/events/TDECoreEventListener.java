package com.fenrenix.tde.core.events;

import java.util.EventListener;

import com.fenrenix.telnet.lib.hostaccount.HostAccount;

/**
 * Listener of the core's host connection events.
 */
public interface TDECoreEventListener extends EventListener {

	/**
	 * The host's share became reachable (connected) or unreachable.
	 */
	public void handleHostConStatusEvent(HostAccount hostAcc, boolean connected);
}
