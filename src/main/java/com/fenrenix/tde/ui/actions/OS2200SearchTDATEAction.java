/*
 * Puts an entry in menus that opens the TDATE$ search dialog over the active workbench window.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.dialogs.TDATESearchDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

/**
 * Action that opens the TDATE$ search dialog
 */
public class OS2200SearchTDATEAction extends Action {

	/**
	 * The entry's text is the dialog's header message.
	 */
	public OS2200SearchTDATEAction() {
		super(Messages.getString("TDATESearchDialog.header")); //$NON-NLS-1$
	}

	public void run() {
		new TDATESearchDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()).open();
	}
}
