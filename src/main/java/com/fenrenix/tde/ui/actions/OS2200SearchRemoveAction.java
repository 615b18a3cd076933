package com.fenrenix.tde.ui.actions;

import org.eclipse.jface.action.Action;

/**
 * A action to remove the selected file and its matches from the search result tree
 */
class OS2200SearchRemoveAction extends Action {
	public OS2200SearchRemoveAction() {
		super("Remove"); //$NON-NLS-1$
	}

	public void run() {
		OS2200SearchView.removeMenuAction();
	}
}
