/*
 * Menu action with a localized label and a collapse-all icon. Running it calls OS2200SearchView's
 * static collapse method, so it holds no reference to any view instance.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * A action to collapse all the treeview in view
 *
 */
class OS2200SearchCollapseALLAction extends Action {
	public OS2200SearchCollapseALLAction() {
		super(Messages.getString("OS2200SearchView_11"));
		ImageDescriptor image = AbstractUIPlugin
				.imageDescriptorFromPlugin("com.fenrenix.tde.ui", //$NON-NLS-1$
						"icons/collapseall.gif"); //$NON-NLS-1$
		setImageDescriptor(image);
	}

	public void run() {
		OS2200SearchView.collapseAllMenuAction();
	}
}
