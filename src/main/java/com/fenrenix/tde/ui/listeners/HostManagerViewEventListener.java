package com.fenrenix.tde.ui.listeners;

import com.fenrenix.tde.ui.views.HostManagerViewModel;

import java.util.EventListener;
import java.util.HashSet;

/**
 * Interface for HMVConValue Changed Event Listener
 * 
 *
 */
public interface HostManagerViewEventListener extends EventListener {
	/**
	 * To handle HostConnectionStatus Change Event.
	 * @param hostSet
	 */
	public void handleHMVConStatusEvent(HashSet<HostManagerViewModel> hostSet);
}
