/*
 * Eclipse action that starts a file compare by handing off to an OS2200CompareUtils helper. It
 * works both as a plain JFace Action and as a workbench window action delegate. The constructor
 * takes its label and tooltip from Messages, loads the icon from the com.fenrenix.tde.ui bundle,
 * and creates the helper. The init, dispose and selectionChanged methods do nothing, so the
 * compare never uses the window or selection the workbench passes in.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.utils.OS2200CompareUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class OS2200CompareAction extends Action implements
		IWorkbenchWindowActionDelegate {

	/**
	 * Helper shared by both run paths; it is set in the constructor, so it is non-null before
	 * either run method can be called.
	 */
	private OS2200CompareUtils compareUtils = null;

	public OS2200CompareAction() {
        super(Messages.getString("msg.OS2200.compare")); //$NON-NLS-1$
        OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
        // imageDescriptorFromPlugin returns null if the bundle or the icon path cannot be found,
        // which leaves the action without an image.
        ImageDescriptor image = AbstractUIPlugin
                    .imageDescriptorFromPlugin("com.fenrenix.tde.ui", //$NON-NLS-1$
                            "icons/compare-16.png"); //$NON-NLS-1$
        setImageDescriptor(image);
        setToolTipText(Messages.getString("msg.OS2200.compare")); //$NON-NLS-1$
        if(compareUtils  == null)
        	compareUtils = new OS2200CompareUtils();        
	}
	
    /*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	@Override
	public void run(IAction action) {
		OS2200CorePlugin.logger.debug("");
		// The IAction argument is ignored; this path is used when the class serves as a window
		// action delegate.
		compareUtils.compare();
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#runWithEvent(org.eclipse.swt.widgets.Event)
	 */
	public void runWithEvent(Event event) {
		OS2200CorePlugin.logger.debug("");
		// This replaces Action's default runWithEvent, which would call run(); menu and toolbar
		// clicks therefore go straight to the compare, and the event is ignored.
		compareUtils.compare();
	}
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	@Override
	public void dispose() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	@Override
	public void init(IWorkbenchWindow window) {
	}
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
