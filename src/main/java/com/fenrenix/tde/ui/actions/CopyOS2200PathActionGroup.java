package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.views.OS2200View;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchSite;

/**
 * OS2200 UI Action group for the Copy OS 2200 Path entry of the OS 2200 Explorer context menu.
 */
public class CopyOS2200PathActionGroup extends BaseActionGroup {

	private CopyOS2200PathAction copyPathAction;

	public CopyOS2200PathActionGroup(OS2200View os2200View) {
		super(os2200View);
	}

	void makeActions(IWorkbenchSite site) {
		copyPathAction = new CopyOS2200PathAction();
		copyPathAction.setText(Messages.getString("OFCSView.copyPath")); //$NON-NLS-1$
	}

	public void fillContextMenu(IMenuManager menu) {
		menu.add(copyPathAction);
	}
}
