package com.fenrenix.tde.ui.actions;

import org.eclipse.jface.action.Action;

/**
 * A action to copy the selected nodes of the search result tree with all they contain to the
 * clipboard
 */
class OS2200SearchCopyHierarchyAction extends Action {
	public OS2200SearchCopyHierarchyAction() {
		super("Copy Hierarchy"); //$NON-NLS-1$
	}

	public void run() {
		OS2200SearchView.copyHierarchyToClipboard();
	}
}
