package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.jface.action.Action;

/**
 * A action to copy the selected lines of the search result tree to the clipboard
 */
class OS2200SearchCopyAction extends Action {
	public OS2200SearchCopyAction() {
		super(Messages.getString("msg.copy")); //$NON-NLS-1$
	}

	public void run() {
		OS2200SearchView.copyToClipboard();
	}
}
