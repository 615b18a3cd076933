package com.fenrenix.tde.ui.actions;

import org.eclipse.jface.action.Action;

/**
 * A action to expand the selected node of the search result tree
 */
class OS2200SearchExpandALLAction extends Action {
	public OS2200SearchExpandALLAction() {
		super("Expand All"); //$NON-NLS-1$
	}

	public void run() {
		OS2200SearchView.expendAllMenuAction();
	}
}
