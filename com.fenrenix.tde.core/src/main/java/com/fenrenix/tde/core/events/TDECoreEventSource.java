/*
 * Keeps a single, lazily created event source that logs each host connection status change at
 * debug level and hands it to the one registered listener, if any.
 */
package com.fenrenix.tde.core.events;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;

/**
 * Relays the core's host connection events to the registered listener.
 */
public class TDECoreEventSource {

	private static TDECoreEventSource eventSrc = null;

	private TDECoreEventListener eventListener;

	private TDECoreEventSource() {
	}

	public static synchronized TDECoreEventSource getEventSource() {
		if (eventSrc == null) {
			eventSrc = new TDECoreEventSource();
		}
		return eventSrc;
	}

	public void addListener(TDECoreEventListener eventListener) {
		// Replaces any earlier listener, so only the latest one receives events.
		this.eventListener = eventListener;
	}

	public void handleHostConStatusEvent(HostAccount hostAcc, boolean connected) {
		OS2200CorePlugin.logger.debug(hostAcc.getConnectionName() + " connected: " + connected); //$NON-NLS-1$
		// Without a listener, the event is only logged.
		if (eventListener != null) {
			eventListener.handleHostConStatusEvent(hostAcc, connected);
		}
	}
}
