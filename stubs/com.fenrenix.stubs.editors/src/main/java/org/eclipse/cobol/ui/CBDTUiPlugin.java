// Stand-in for the COBOL IDE's UI plug-in class (org.eclipse.cobol.ui): its preference store, which holds
// CurrentAutoTag and the OS 2200 Explorer's link-with-editor flag. Activator of this bundle.
package org.eclipse.cobol.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class CBDTUiPlugin extends AbstractUIPlugin {

	private static CBDTUiPlugin plugin;

	public CBDTUiPlugin() {
		plugin = this;
	}

	public static CBDTUiPlugin getDefault() {
		return plugin;
	}
}
