/*
 * Passes host connection status changes to the host manager view on the UI thread. Each handler
 * wraps its work in a Runnable given to syncExec, looks up the view through
 * ConnectionStatusUtility by its id, and calls the view's update method only when a view is
 * returned.
 */
package com.fenrenix.tde.ui.listeners;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.events.TDECoreEventListener;
import com.fenrenix.tde.ui.serviceprovider.ConnectionStatusUtility;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.HostManagerViewModel;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;

import java.util.HashSet;

import org.eclipse.ui.PlatformUI;

/**
 * Event listener for HostManagerView
 *
 */
public class HMVEventListener implements TDECoreEventListener,
		HostManagerViewEventListener {

	public HMVEventListener() {
		OS2200CorePlugin.logger.debug("");
		}
	
	/**
	 * Update Host ConnectionStatus to HostManagerView
	 * @param hostAcc
	 * @param connected
	 */
	public void handleHostConStatusEvent(final HostAccount hostAcc,
			final boolean connected) {
		OS2200CorePlugin.logger.debug("");

		// syncExec runs the Runnable on the display thread and blocks the calling thread until the
		// view update has finished.
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				// Update HostManagerView
				HostManagerView view = ConnectionStatusUtility
						.getViewObject("com.fenrenix.tde.core.views.HostManagerView");
				// A null view skips the update without logging, unlike the set-based handler
				// below.
				if (view != null) {					
					view.updateHstMgrView(hostAcc, connected);
				}
			
			}
		});

	}

	@Override
	public void handleHMVConStatusEvent(
			final HashSet<HostManagerViewModel> hostSet) {
		OS2200CorePlugin.logger.debug("");
		// This lookup uses getHMVViewObject rather than getViewObject, with the same view id.
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				// Update HostManagerView
				HostManagerView view = ConnectionStatusUtility
				.getHMVViewObject("com.fenrenix.tde.core.views.HostManagerView");				

				if (view != null) {		
					view
					.updateHostManagerView(hostSet);		
				} else {
					// Events that arrive while the view is closed are dropped, not queued.
					OS2200CorePlugin.logger.debug("HostManagerView is closed, hence updates cannot happen.");
				}
				
			}
		});
	}

}
