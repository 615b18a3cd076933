package com.fenrenix.tde.ui.listeners;

import com.fenrenix.tde.core.events.TDECoreEventSource;

/**
 * Registers the Host Manager view's listener for host connection events, so that the view is
 * kept up to date also when the OS 2200 Explorer is not open.
 */
public class RegisterEvent {

	public RegisterEvent() {
		HMVEventListener listener = new HMVEventListener();
		TDECoreEventSource.getEventSource().addListener(listener);
		HostManagerViewEventSource.getEventSource().addListener(listener);
	}
}
