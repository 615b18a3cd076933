/*
 * Adds two entries to the OS 2200 Explorer context menu that sort its elements by name or by time
 * stamp.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.views.OS2200View;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchSite;

/**
 * OS2200 UI Action group for sorting the elements of the OS 2200 Explorer by name or by time stamp.
 */
public class OS2200ViewSorterActionGroup extends BaseActionGroup {

	private IAction nameSortingAction;
	private IAction timeStampSortingAction;

	public OS2200ViewSorterActionGroup(OS2200View os2200View) {
		super(os2200View);
	}

	/**
	 * Each sorting action goes with its own text to SyncFileActionGroup.menuAction, and the action
	 * that call returns is the one the menu shows.
	 */
	void makeActions(IWorkbenchSite site) {
		NameSortingAction byName = new NameSortingAction();
		nameSortingAction = SyncFileActionGroup.menuAction(byName, byName.getText());
		TimeStampSortingAction byTime = new TimeStampSortingAction();
		timeStampSortingAction = SyncFileActionGroup.menuAction(byTime, byTime.getText());
	}

	public void fillContextMenu(IMenuManager menu) {
		// Name sorting is listed above time stamp sorting.
		menu.add(nameSortingAction);
		menu.add(timeStampSortingAction);
	}
}
