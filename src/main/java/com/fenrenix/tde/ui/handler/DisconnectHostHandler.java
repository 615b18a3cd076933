package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.HostManagerViewModel;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Disconnects the host chosen in the Host Manager view: saves and closes the editors of its
 * projects, drops its shares and shows it as disconnected.
 */
public class DisconnectHostHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		HostManagerView hostMgrView = (HostManagerView) HandlerUtil.getActivePart(event);
		HostManagerViewModel selectedItem = (HostManagerViewModel) ((IStructuredSelection) HandlerUtil
				.getCurrentSelection(event)).getFirstElement();
		HostAccount host = selectedItem.getHostAccount();

		hostMgrView.saveBeforeOperation(host.getConnectionName());
		OS2200FileInterface.disconnectCifs(host);
		ConnectHostHandler.showStatus(hostMgrView, selectedItem, false);
		return null;
	}
}
