/*
 * Shows the projects associated with the host selected in the host manager view. The list appears
 * in an information dialog, sorted and headed by the host name, or a message naming the host
 * appears when there are none. execute reads the active part and the first selected element, then
 * runs showProperties on the UI thread through Display.syncExec. The runnable stores the active
 * shell in a field before calling showProperties, which parents both of its dialogs to that shell.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.HostManagerViewModel;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class HostPropertiesHandler extends AbstractHandler {
	/**
	 * Assigned inside the syncExec runnable just before showProperties runs, so the dialogs use
	 * the shell that is active at that moment.
	 */
	private Shell shell;
	private Display display;
	private HostManagerView hostMgrView = null;

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		OS2200CorePlugin.logger.debug("Inside AddHostHandler method");

		// A null active part ends the command without any dialog; a non-null part is cast to
		// HostManagerView.
		hostMgrView = (HostManagerView) HandlerUtil.getActivePart(event);
		if (hostMgrView == null)
			return null;

		IStructuredSelection selection = (IStructuredSelection) HandlerUtil
				.getCurrentSelection(event);
		// Only the first selected element is used, and it is cast to HostManagerViewModel.
		final HostManagerViewModel selectedItem = (HostManagerViewModel) selection
				.getFirstElement();

		display = Display.getDefault();
		// syncExec blocks until run returns, so the dialog has been closed by the time execute
		// returns null.
		display.syncExec(new Runnable() {

			@Override
			public void run() {
				shell = display.getActiveShell();
				showProperties(selectedItem);
			}
		});
		return null;
	}

	private void showProperties(HostManagerViewModel selectedItem) {
		List<String> list = OS2200ProjectUpdate.getProjListFromAssociatedHost(selectedItem.getHostAccount());

		// A null list and an empty list both lead to the single "no projects" message built from
		// the host name.
		if(list == null || list.size() ==0 )
		{
			MessageDialog.openInformation(shell, Messages.getString("HManager.4"), Messages.getString("HManager.6",selectedItem.getHostName()));
			return;
		}		
		
		// Natural String order, so a list of "B" and "A" yields the body "A\nB\n".
		Collections.sort(list);
		
		String listString="";
	    for(String s: list) 
	        listString += s +"\n";
	    
	    // Prepends the localized header and a blank line to the newline-separated project names.
	    listString = Messages.getString("HManager.5",selectedItem.getHostName()) + "\n"+"\n"+ listString;
	    
		MessageDialog.openInformation(shell, Messages.getString("HManager.4"), listString);
	}
}
