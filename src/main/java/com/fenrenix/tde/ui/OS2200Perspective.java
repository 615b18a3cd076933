package com.fenrenix.tde.ui;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The OS 2200 perspective (com.fenrenix.tde.OS2200Perspective): the OS 2200 Explorer left of the
 * editors, the File Explorer and the Host Manager right of them, search results, COBOL errors,
 * Telnet sessions, tasks and problems below them.
 */
public class OS2200Perspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.addView("com.fenrenix.tde.ui.views.OS2200View", IPageLayout.LEFT, 0.25f, editorArea); //$NON-NLS-1$

		IFolderLayout right = layout.createFolder("right", IPageLayout.RIGHT, 0.65f, editorArea); //$NON-NLS-1$
		right.addView("com.fenrenix.tde.ui.views.OFCSView"); //$NON-NLS-1$
		right.addView("com.fenrenix.tde.core.views.HostManagerView"); //$NON-NLS-1$

		IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.7f, editorArea); //$NON-NLS-1$
		bottom.addView(IPageLayout.ID_TASK_LIST);
		bottom.addView(IPageLayout.ID_PROBLEM_VIEW);
		bottom.addPlaceholder("com.fenrenix.tde.ui.actions.ExtSearchView"); //$NON-NLS-1$
		bottom.addPlaceholder("com.fenrenix.tde.ui.views.COBOLErrorsView"); //$NON-NLS-1$
		bottom.addPlaceholder("com.fenrenix.telnet.client.ui.TelnetView:*"); //$NON-NLS-1$

		// the New menu of the OS 2200 Explorer lists these
		layout.addNewWizardShortcut("com.fenrenix.tde.ui.wizards.NewOS2200ProjectWizard"); //$NON-NLS-1$
		layout.addNewWizardShortcut("com.fenrenix.tde.ui.wizards.NewOS2200FileWizard"); //$NON-NLS-1$
	}
}
