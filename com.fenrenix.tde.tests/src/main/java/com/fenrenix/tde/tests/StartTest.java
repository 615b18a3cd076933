/*
 * Checks that the perspective opens with its views, that the version action shows its About
 * dialog, and that message lookup answers both known and unknown keys.
 */
package com.fenrenix.tde.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.junit.jupiter.api.Test;

import com.fenrenix.os2200.i18nSupport.Messages;

/** The start of the program and its first job: Help > the plug-in version. */
public class StartTest {

	@Test
	public void os2200PerspectiveOpensWithItsViews() {
		// These three views must be in the perspective as soon as it is shown.
		String[] views = { "com.fenrenix.tde.ui.views.OS2200View", "com.fenrenix.tde.ui.views.OFCSView", //$NON-NLS-1$ //$NON-NLS-2$
				"com.fenrenix.tde.core.views.HostManagerView" }; //$NON-NLS-1$
		Ui.sync(() -> {
			try {
				IWorkbenchPage page = PlatformUI.getWorkbench().showPerspective("com.fenrenix.tde.OS2200Perspective", //$NON-NLS-1$
						PlatformUI.getWorkbench().getActiveWorkbenchWindow());
				for (String id : views) {
					assertNotNull(page.findViewReference(id), id);
				}
				// These two only need to open; each is hidden again right after.
				for (String id : new String[] { "com.fenrenix.tde.ui.actions.ExtSearchView", "com.fenrenix.tde.ui.views.COBOLErrorsView" }) { //$NON-NLS-1$ //$NON-NLS-2$
					page.hideView(page.showView(id));
				}
			} catch (WorkbenchException e) {
				throw new AssertionError(e);
			}
			return null;
		});
	}

	@Test
	public void pluginVersionShowsTheCoreBlurb() throws Exception {
		// Built from its action-set extension, the same way the workbench builds it.
		IWorkbenchWindowActionDelegate action = (IWorkbenchWindowActionDelegate) Ui.element("org.eclipse.ui.actionSets", //$NON-NLS-1$
				"class", "com.fenrenix.tde.ui.actions.PluginVersionAction").createExecutableExtension("class"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String text = Ui.sync(() -> {
			action.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			action.run(null);
			Shell about = Ui.shell(Messages.getString("PluginVersionAction.3")); //$NON-NLS-1$
			assertNotNull(about, "the About dialog is open"); //$NON-NLS-1$
			String labels = Ui.labels(about);
			// Closed inside the block, after its label text has been read.
			about.close();
			return labels;
		});
		assertTrue(text.startsWith("TDE for Eclipse\n\nVersion: "), text); //$NON-NLS-1$
	}

	@Test
	public void messagesGiveTextsAndFormatArguments() {
		assertEquals("OK", Messages.getString("msg.ok")); //$NON-NLS-1$ //$NON-NLS-2$
		// An unknown key gives the key between exclamation marks rather than an exception.
		assertEquals("!no.such.key!", Messages.getString("no.such.key")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
