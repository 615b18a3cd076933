package com.fenrenix.tde.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com.fenrenix.os2200.i18nSupport.Messages;

/** The start of the program and its first job: Help > the plug-in version (J44). */
public class StartTest {

	@Test
	public void pluginVersionShowsTheCoreBlurb() throws Exception {
		IWorkbenchWindowActionDelegate action = (IWorkbenchWindowActionDelegate) Ui.element("org.eclipse.ui.actionSets", //$NON-NLS-1$
				"class", "com.fenrenix.tde.ui.actions.PluginVersionAction").createExecutableExtension("class"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String text = Ui.sync(() -> {
			action.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			action.run(null);
			Shell about = Ui.shell(Messages.getString("PluginVersionAction.3")); //$NON-NLS-1$
			assertNotNull(about, "the About dialog is open"); //$NON-NLS-1$
			String labels = Ui.labels(about);
			about.close();
			return labels;
		});
		assertTrue(text.startsWith("TDE for Eclipse\n\nVersion: "), text); //$NON-NLS-1$
	}

	@Test
	public void messagesGiveTextsAndFormatArguments() {
		assertEquals("OK", Messages.getString("msg.ok")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("!no.such.key!", Messages.getString("no.such.key")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
