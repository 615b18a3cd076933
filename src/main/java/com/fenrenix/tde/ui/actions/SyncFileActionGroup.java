package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.views.OS2200View;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * OS2200 UI Action group for the synchronisation entries (Sync with Local, Sync with Host,
 * Fetch Latest, Update Status) of the OS 2200 Explorer context menu.
 */
public class SyncFileActionGroup extends BaseActionGroup {

	private IWorkbenchWindowActionDelegate[] delegates;
	private IAction[] actions;

	public SyncFileActionGroup(OS2200View os2200View) {
		super(os2200View);
	}

	/**
	 * Returns a menu entry that runs the given workbench window action delegate.
	 */
	static IAction menuAction(final IWorkbenchWindowActionDelegate delegate, String text) {
		return new Action(text) {
			public void run() {
				delegate.run(this);
			}
		};
	}

	void makeActions(IWorkbenchSite site) {
		delegates = new IWorkbenchWindowActionDelegate[] { new SyncWithUploadingAction(),
				new SyncWithDownloadingAction(), new FetchLatestFromHostAction(), new UpdateIProjectStatusAction() };
		String[] texts = { "Sync with Local", Messages.getString("SyncWithDownloadingAction_0"), //$NON-NLS-1$ //$NON-NLS-2$
				"Fetch Latest", "Update Status" }; //$NON-NLS-1$ //$NON-NLS-2$
		actions = new IAction[delegates.length];
		for (int i = 0; i < actions.length; i++) {
			actions[i] = menuAction(delegates[i], texts[i]);
		}
	}

	/**
	 * Adds the entries the selection enables (items of open remote OS 2200 projects).
	 */
	public void fillContextMenu(IMenuManager menu) {
		ISelection selection = getContext().getSelection();
		for (int i = 0; i < actions.length; i++) {
			delegates[i].selectionChanged(actions[i], selection);
			if (actions[i].isEnabled())
				menu.add(actions[i]);
		}
	}
}
