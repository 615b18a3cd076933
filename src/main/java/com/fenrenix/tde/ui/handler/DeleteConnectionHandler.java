/*
 * Deletes the connection of the row selected in the Host Manager view. It asks for confirmation
 * with a count of 1, then lets the view save before deleting the connection by name. Nothing
 * happens when the user declines.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.HostManagerViewModel;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Deletes the host connection chosen in the Host Manager view, after saving and closing the
 * editors of its projects.
 */
public class DeleteConnectionHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		HostManagerView hostMgrView = (HostManagerView) HandlerUtil.getActivePart(event);
		// The first element of the selection is cast to a view row, so this command expects a
		// non-empty structured selection of Host Manager rows.
		HostManagerViewModel selectedItem = (HostManagerViewModel) ((IStructuredSelection) HandlerUtil
				.getCurrentSelection(event)).getFirstElement();
		String connName = selectedItem.getHostAccount().getConnectionName();

		if (MessageDialog.openConfirm(HandlerUtil.getActiveShell(event), Messages.getString("msg.delete"), //$NON-NLS-1$
				Messages.getString("OS2200FileExplorer.deleteConfirm", "1"))) { //$NON-NLS-1$ //$NON-NLS-2$
			// The save step runs before the delete so that it can still find the connection's
			// projects by name.
			hostMgrView.saveBeforeOperation(connName);
			hostMgrView.deleteFromHostManagerView(connName);
		}
		return null;
	}
}
