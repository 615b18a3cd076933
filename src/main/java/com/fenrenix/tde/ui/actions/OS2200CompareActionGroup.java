/*
 * Adds the compare and send-email entries to the OS2200 view's context menu. makeActions creates
 * both actions, and fillContextMenu adds those same fields, so makeActions must run first. The
 * entries appear only when every selected element is an IFile. The email entry also needs
 * SendMailBase to report Outlook as configured.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.handler.SendMailBase;
import com.fenrenix.tde.ui.views.OS2200View;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchSite;

/**
 * OS2200 UI Action group for context menu from OS2200 package explorer view.
 * 
 */

public class OS2200CompareActionGroup extends BaseActionGroup {

	/**
	 * Null until makeActions runs; a single instance is reused each time the menu is filled.
	 */
	private OS2200CompareAction compareAction;
	private OS2200SendEmailAction sendEmailAction;

	public OS2200CompareActionGroup(OS2200View os2200View) {
		super(os2200View);
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
	}

	/**
	 * 
	 * @param site
	 *            IWorkbenchSite
	 * @see BaseActionGroup#makeActions(org.eclipse.ui.IWorkbenchSite)
	 */
	void makeActions(final IWorkbenchSite site) {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

		compareAction = new OS2200CompareAction();
		compareAction.setText(Messages.getString("msg.OS2200.compare")); //$NON-NLS-1$
		// Only the email action is tied to the site's selection provider; the compare action does
		// not read a selection.
		sendEmailAction = new OS2200SendEmailAction(site.getSelectionProvider());
		sendEmailAction.setText(Messages.getString("SendEmail.1")); //$NON-NLS-1$

	}

	/**
	 * 
	 * @param menu
	 *            IMenuManager
	 * @see BaseActionGroup#fillContextMenu(org.eclipse.jface.action.IMenuManager)
	 */
	public void fillContextMenu(IMenuManager menu) {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		super.fillContextMenu(menu);
		// The cast assumes the context holds a structured selection; any other selection type
		// throws ClassCastException here.
		IStructuredSelection selection = (IStructuredSelection) getContext()
				.getSelection();

		Object[] obj = selection.toArray();
		// The early return drops both entries if any element is not a file, so two files plus a
		// folder add nothing. With an empty selection the loop never runs, and both entries are
		// still added.
		for (int i = 0; i < obj.length; i++) {
			if (!(obj[i] instanceof IFile))
				return;
		}
		menu.add(compareAction);
		// The check runs each time the menu opens, so a change to the mail setup shows up without
		// rebuilding the actions.
		if (SendMailBase.isOutlookConfigured())
			menu.add(sendEmailAction);

	}

	/**
	 * Updates the action bars.
	 * 
	 * @see BaseActionGroup#updateActionBars()
	 */
	public void updateActionBars() {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		super.updateActionBars();
	}
	/**
	 * Populate toolbars and menus
	 * 
	 * @see BaseActionGroup#fillActionBars(org.eclipse.ui.IActionBars)
	 */
	public void fillActionBars(IActionBars actionBars) {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		super.fillActionBars(actionBars);	    
	}
}
