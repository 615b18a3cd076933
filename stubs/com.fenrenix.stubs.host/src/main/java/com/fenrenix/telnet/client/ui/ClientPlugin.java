/*
 * Stand-in for the activator of the maker's telnet client plug-in (com.fenrenix.telnet.client.ui,
 * not available); here the activator of the stubs bundle. It opens the Telnet view of a connection.
 */
package com.fenrenix.telnet.client.ui;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ClientPlugin extends AbstractUIPlugin {

	private static ClientPlugin plugin;

	public ClientPlugin() {
		plugin = this;
	}

	public static ClientPlugin getDefault() {
		return plugin;
	}

	/** Shows the Telnet view of the named connection (one view per connection). */
	public TelnetView getView(String name) {
		try {
			return (TelnetView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView("com.fenrenix.telnet.client.ui.TelnetView", name, IWorkbenchPage.VIEW_ACTIVATE); //$NON-NLS-1$
		} catch (PartInitException e) {
			getLog().log(e.getStatus());
			return null;
		}
	}
}
