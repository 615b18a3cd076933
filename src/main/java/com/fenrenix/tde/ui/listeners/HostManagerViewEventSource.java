/*
 * A single shared event source forwards sets of host view models to one registered listener.
 * Callers get the instance through getEventSource, register a listener with addListener, and then
 * push sets through handleHMVConStatusEvent.
 */
package com.fenrenix.tde.ui.listeners;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.views.HostManagerViewModel;

import java.util.HashSet;
import java.util.Observable;

/**
 * Event source class for HostManagerViewModel
 * 
 * 
 */
public class HostManagerViewEventSource extends Observable  {

	private static HostManagerViewEventSource eventSrc = null;

	private HostManagerViewEventListener eventListener;

	/**
	 * Default private constructor to prevent instantiation
	 */
	private HostManagerViewEventSource() {
		OS2200CorePlugin.logger.debug("");
	}

	/**
	 * Returns HostManagerViewEventSource instance.
	 * 
	 * @return the single HostManagerViewEventSource instance
	 */
	public static HostManagerViewEventSource getEventSource() {
		OS2200CorePlugin.logger.debug("");
		// The instance is created on the first call, and later calls return that same object.
		if (eventSrc == null) {
			eventSrc = new HostManagerViewEventSource();
		}
		return eventSrc;
	}

	/**
	 * Add EventListener
	 * 
	 * @param eventListener
	 */
	public void addListener(HostManagerViewEventListener eventListener) {
		OS2200CorePlugin.logger.debug("");
		// Only one listener is kept, so a later call replaces the earlier listener.
		this.eventListener = eventListener;
	}

	public void handleHMVConStatusEvent(HashSet<HostManagerViewModel> hostSet) {
		OS2200CorePlugin.logger.debug("");
		// Sets pushed before any listener is registered are dropped.
		if (eventListener != null) {
			this.eventListener.handleHMVConStatusEvent(hostSet);
		}
	}

	

		
}
