/*
 * Action delegate that, for a resource selected inside an open project with the OS2200 nature,
 * logs into the host named by the project's "hostID" property and attaches the resulting telnet
 * session to that project. selectionChanged runs before run: it clears the stored selection and
 * disables the action, then keeps the selection and enables the action only when the first
 * element's project qualifies. run reads that stored selection, resolves the project again, and
 * either logs in and stores the session or shows an information dialog when no host is set. Errors
 * inside either method's try block are logged, not rethrown.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.telnet.client.ui.ClientPlugin;
import com.fenrenix.telnet.client.ui.TelnetView;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;

import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Set session for OS2200 project.
 */
public class ProjectSession extends Action implements IWorkbenchWindowActionDelegate {
	
	/**
	 * The current selection, set only when it belongs to an open OS2200 project
	 */
	StructuredSelection OSISS;

	/**
	 * The constructor
	 */
	public ProjectSession() {
	}

	 /**
     * Creates an action with the label.
     * 
     * @param text
     *            the label
     */
	public ProjectSession(String text) {
		super(text);
	}

	 /**
     * Creates an action with the given label and image.
     * 
     * @param text
     *            the label
     * @param image
     *            the image, or <code>null</code> if none
     */
	public ProjectSession(String text, ImageDescriptor image) {
		super(text, image);
	}

	 /**
     * Creates an action with the given label and style.
     * 
     * @param text
     *            the label
     * @param style
     *            one of <code>AS_PUSH_BUTTON</code>, <code>AS_CHECK_BOX</code>
     *            or <code>AS_RADIO_BUTTON</code>
     */
	public ProjectSession(String text, int style) {
		super(text, style);
	}
	
	 
	public void dispose() {
	}

	 /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
	public void init(IWorkbenchWindow window) {
	}

	/* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
	@Override
	public void run(IAction action) {
		IProject targetProject=null;
		OS2200CorePlugin.logger.debug("");
		 try {
			// OSISS stays null until selectionChanged accepts a selection, so run does nothing
			// without a qualifying one.
			if(OSISS==null)
	        	 return;
			Object o=OSISS.getFirstElement();
			if(o==null)
				return;
			// Any other element is cast to IResource; selectionChanged only stores selections
			// whose first element is an IResource, so the cast holds for stored selections.
			if(o instanceof IProject)
				targetProject=(IProject) o;
			else
				targetProject=((IResource)o).getProject();
			// The project is checked again because it may have been closed since the selection was
			// made.
			if(targetProject==null||!targetProject.isOpen())
				return;
			Properties pops=OS2200ProjectUpdate.getProperties(targetProject);
			String logn=pops.getProperty("hostID");
			// An empty hostID means no host is bound to the project, which leads to the dialog
			// instead of a login.
			if(!logn.isEmpty()){
				// The account is looked up by the hostID value, and its name picks the telnet
				// view; login is called before the session is read from that view.
				LoginAccount l=LoginAccount.getLoginAccount(logn);
				TelnetView v=ClientPlugin.getDefault().getView(l.getName());
				v.login(l);
				ISession sess=v.getSession();
				// Readers of this session must use the same qualifier and key; Eclipse session
				// properties live in memory only and are not saved with the project.
				targetProject.setSessionProperty(new QualifiedName("com.fenrenix.tde.core", "ProjectSession"), sess);
				return;
			}
			else{
				// syncExec runs the dialog on the display thread and blocks the calling thread
				// until it is closed.
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					public void run() {
						MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
								Messages.getString("msg.info"), 
								Messages.getString("msg.no.host.toproject"));
					}
				});
			}
		}catch (Throwable t) {
            OS2200CorePlugin.logger.error(Messages.getString("Fenrenix.InternalError"), t);
	    }
	}
	
	/* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
	public void selectionChanged(IAction action, ISelection selection) { 
        // Disabling and clearing first means a rejected or failing selection leaves the action off
        // and run a no-op.
        action.setEnabled(false);
        OSISS=null;
        try { 
        if(selection != null && !selection.isEmpty() && selection instanceof StructuredSelection) {
			StructuredSelection is=(StructuredSelection)selection;
			if(is.getFirstElement() instanceof IResource){
				IResource r=(IResource)is.getFirstElement();
				IProject pj=r.getProject();
				// isOpen is tested before getNature, which throws CoreException for a project that
				// is not open and returns null when the nature is absent.
				if(pj!=null&&pj.isOpen()&&pj.getNature("com.fenrenix.tde.core.OS2200")!=null)
				{
					OSISS=is;
					action.setEnabled(true);
				}
			}
		}
        }catch (CoreException CE) {
            // CoreException from getNature gets its own message; any other failure falls through
            // to the generic handler below.
            OS2200CorePlugin.logger.error(Messages.getString("NewElement.3"), CE); //$NON-NLS-1$
        }catch (Throwable thr) {
            OS2200CorePlugin.logger.error(Messages.getString("Fenrenix.InternalError"), thr);
        }
	}

}
