package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.views.OS2200View;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.dialogs.PropertyDialogAction;

/**
 * OS2200 UI Action group for the Properties entry of the OS 2200 Explorer context menu.
 */
public class PropertiesActionGroup extends BaseActionGroup {

	private PropertyDialogAction propertyDialogAction;

	public PropertiesActionGroup(OS2200View os2200View) {
		super(os2200View);
	}

	void makeActions(IWorkbenchSite site) {
		propertyDialogAction = new PropertyDialogAction(site, site.getSelectionProvider());
	}

	/**
	 * Adds Properties for one selected item that has property pages; the work file has none.
	 */
	public void fillContextMenu(IMenuManager menu) {
		IStructuredSelection selection = (IStructuredSelection) getContext().getSelection();
		if (selection.size() == 1 && !isOS2200WorkFile(selection)
				&& propertyDialogAction.isApplicableForSelection(selection)) {
			menu.add(propertyDialogAction);
		}
	}

	public void fillActionBars(IActionBars actionBars) {
		actionBars.setGlobalActionHandler(ActionFactory.PROPERTIES.getId(), propertyDialogAction);
	}
}
