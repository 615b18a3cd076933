package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.views.OS2200View;

import org.eclipse.ui.IWorkbenchSite;

/**
 * OS2200 UI Action group for the TDATE$ Search entry of the OS 2200 Explorer context menu.
 */
public class OS2200TDATESearchActionGroup extends OS2200SearchActionGroup {

	public OS2200TDATESearchActionGroup(OS2200View os2200View) {
		super(os2200View);
	}

	void makeActions(IWorkbenchSite site) {
		searchAction = new OS2200SearchTDATEAction();
	}
}
