package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.views.OS2200View;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchSite;

/**
 * OS2200 UI Action group for the OS 2200 Search entry of the OS 2200 Explorer context menu.
 */
public class OS2200SearchActionGroup extends BaseActionGroup {

	IAction searchAction;

	public OS2200SearchActionGroup(OS2200View os2200View) {
		super(os2200View);
	}

	void makeActions(IWorkbenchSite site) {
		searchAction = new OS2200SearchAction();
	}

	public void fillContextMenu(IMenuManager menu) {
		menu.add(searchAction);
	}
}
