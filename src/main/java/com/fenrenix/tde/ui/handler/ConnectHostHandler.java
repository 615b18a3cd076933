package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.serviceprovider.ConnectionStatusUtility;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.HostManagerViewModel;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Connects the standard share of the host chosen in the Host Manager view.
 */
public class ConnectHostHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		HostManagerView hostMgrView = (HostManagerView) HandlerUtil.getActivePart(event);
		HostManagerViewModel selectedItem = (HostManagerViewModel) ((IStructuredSelection) HandlerUtil
				.getCurrentSelection(event)).getFirstElement();
		HostAccount host = selectedItem.getHostAccount();

		hostMgrView.createWaitingCursor();
		long stat = OS2200FileInterface.connectCifs(host, "os2200", true); //$NON-NLS-1$
		hostMgrView.disposeWaitingCursor();
		if (stat != 0) {
			MessageDialog.openError(HandlerUtil.getActiveShell(event), Messages.getString("msg.connection.error"), //$NON-NLS-1$
					OS2200FileInterface.getConnectErrorMsg(stat, host, "os2200")); //$NON-NLS-1$
		}
		showStatus(hostMgrView, selectedItem, stat == 0);
		return null;
	}

	/** Shows the host of the row as connected or not, with the commands and projects that follow. */
	static void showStatus(HostManagerView hostMgrView, HostManagerViewModel selectedItem, boolean connected) {
		HostAccount host = selectedItem.getHostAccount();
		hostMgrView.updateHstMgrView(host, connected);
		selectedItem.setConnected(connected); // the row may come from a status poll's set
		ConnectionStatusUtility.changeStatus(hostMgrView, selectedItem);
		ConnectionStatusUtility.refreshProject(host.getConnectionName());
	}
}
