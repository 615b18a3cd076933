/*
 * Drives the rename of an OS2200 element by reusing the new-file wizard. init keeps the workbench
 * selection, addPages prefills the inherited page from the selected file's name, type and
 * character conversion, and doFinish asks the element for the project type to rename on the host.
 * On success the element is updated; for remote projects the old link is replaced by a new one,
 * whose sync state is recorded as a persistent property before the view is refreshed. Failure
 * statuses become dialogs on the UI thread.
 */
package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.utils.PreferenceStoreHelper;
import com.fenrenix.tde.ui.IOS2200Element;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;
import com.fenrenix.tde.ui.utils.OS2200ElementFactory;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;

/**
 * This class is called when the OS2200 element is renamed.
 * 
 */
public class RenameOS2200FileWizard extends NewOS2200FileWizard {

	/**
	 * Set by init and read by addPages and doFinish. Its first element must be an IFile, because
	 * both methods cast it to IResource and IFile.
	 */
	IStructuredSelection selection;
	ElementSelectionObject originalEso;

	/**
	 * Constructor for RenameOS2200FileWizard.
	 */
	public RenameOS2200FileWizard() {
		super();
	}

	// We will accept the selection in the workbench to see if
	// we can initialize from it.
	// @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		super.init(workbench, selection);
		this.selection = selection;
	}

	/**
	 * @see org.eclipse.jface.wizard.Wizard#addPages
	 */
	public void addPages() {
		super.addPages();
		super.setWindowTitle(Messages.getString("RenameOS2200FileWizard.0")); //$NON-NLS-1$
		super.page.setTitle(Messages.getString("RenameOS2200FileWizard.0")); //$NON-NLS-1$
		super.page.setDescription(Messages
				.getString("RenameOS2200FileWizard.2")); //$NON-NLS-1$

		IResource resource = (IResource) selection.getFirstElement();

		IPath path = resource.getLocation();
		// The last path segment becomes the element name with every dot turned into a slash, so a
		// file named PROG.SRC gives PROG/SRC.
		String eltname = path.lastSegment().replace(".", "/");
		if (PreferenceStoreHelper.elementInUpperCase())
			eltname = eltname.toUpperCase();
		page.setrenameElt(resource);
		page.setEltName(eltname);

		String eltType = OS2200ProjectUpdate.getElementType((IFile) resource);
		// A missing or empty stored element type falls back to the file extension, so PROG.SRC
		// with no stored type gets SRC.
		if (eltType == null || eltType.length() == 0)
			eltType = resource.getFileExtension();
		page.setSubType(eltType);

		page
				.setcharConversion(OS2200ProjectUpdate
						.getCharConversion((IFile) resource));
		page.setOperationType("Rename-Type-modification");

	}

	/**
	 * Renames the element on the host and, for remote projects, replaces the
	 * old link with the new one and updates its sync state.
	 * 
	 * @param eltName
	 *            : new element name
	 * @param linkName
	 *            : name of the new link in the project
	 * @param monitor
	 *            : progress monitor
	 */
	void doFinish(String eltName, String linkName, IProgressMonitor monitor)
			throws CoreException {

		// The new element is described once and wrapped in a one-item list, the form that
		// updateElement and addLinks take.
		ElementSelectionObject eso = new ElementSelectionObject(eltName,
				linkName, subType, eltName, charConvType);

		ArrayList<ElementSelectionObject> esoList = new ArrayList<ElementSelectionObject>();
		esoList.add(eso);
		final IResource oldResource = (IResource) selection.getFirstElement();

		monitor.beginTask("Creating %1 %2 ", 2); //$NON-NLS-1$
		OS2200ElementFactory eltFactory = new OS2200ElementFactory();
		String projectType = properties.getProperty("ProjectType");
		// The element implementation is chosen by the ProjectType property. renameElement returns
		// a status where zero means success and any other value selects one of the error branches
		// below.
		final IOS2200Element element = eltFactory.getElement(projectType);
		final long estat = element.renameElement(properties, eltName,
				linkName, oldResource);
		if (estat == 0) {
			element.updateElement(project, esoList, oldResource, linkName,
					monitor);
			if (OS2200ProjectUpdate.ProjectType.RemoteProject.name()
					.equals(projectType)) {
				// The old link is removed before the new one is added. The new link is then looked
				// up in the workspace by the project path plus linkName.
				oldResource.delete(IResource.FORCE, new NullProgressMonitor());
				OS2200ProjectUpdate.addLinks(project, esoList, monitor);
				IPath path = project.getFullPath().append(linkName);
				newResource = ResourcesPlugin.getWorkspace().getRoot()
						.findMember(path);
				if (newResource != null && newResource instanceof IFile) {
					final IFile fFile = (IFile) newResource;
					File newEltFile = new File(fFile.getRawLocation()
							.toOSString());
					// An uninitialized file gets the zero-KB flag instead of a sync flag;
					// otherwise SYNC_FILE records whether the local copy is physically in sync.
					if (TDECoreUtilities.isUnInitializedFile(fFile)) {
						fFile.setPersistentProperty(
								OS2200ArchitectureConstant.ZEROKB_FILE, "True");
					} else if (TDECoreUtilities
							.isPhysicallyInSync(newEltFile)) {
						fFile.setPersistentProperty(
								OS2200ArchitectureConstant.SYNC_FILE, "True");
					} else {
						fFile.setPersistentProperty(
								OS2200ArchitectureConstant.SYNC_FILE, "False");
					}
					// The viewer refresh touches SWT widgets, so it runs through Display.syncExec,
					// which blocks until the UI thread has run it.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							OS2200ArchitectureUtils.getViewObject().getViewer()
									.refresh(fFile, true);
						}
					});
				}
			}
		} else {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					// Each known status gets its own dialog. Any other status is passed, with the
					// project, to getConnectErrorMsg to build the message text.
					if (estat == -1005) {
						MessageDialog.openError(getShell(), Messages
								.getString("RenameOS2200FileWizard.0"),
								Messages.getString("RenameOS2200FileWizard.4"));
					} else if (estat == -1006) {
						MessageDialog.openInformation(getShell(), Messages
								.getString("RenameOS2200FileWizard.0"),
								Messages.getString("NewOS2200FileWizard.8"));
					} else if (estat == -2) {
						// For status -2 the old file is marked out of sync and its view entry
						// refreshed before the error is shown. A failure to set the property is
						// only logged, and the dialog still appears.
						try {
							final IFile fFile = (IFile) oldResource;
							fFile.setPersistentProperty(
									OS2200ArchitectureConstant.SYNC_FILE,
									"False");
							Display.getDefault().syncExec(new Runnable() {
								public void run() {
									OS2200ArchitectureUtils.getViewObject()
											.getViewer().refresh(fFile, true);
								}
							});
						} catch (CoreException e) {
							OS2200CorePlugin.logger.warn(e.getMessage(), e);
						}
						MessageDialog.openError(getShell(), Messages
								.getString("RenameOS2200FileWizard.8"),
								Messages.getString("RenameOS2200FileWizard.9"));
					} else {
						MessageDialog
								.openError(
										getShell(),
										Messages
												.getString("RenameOS2200FileWizard.0"),//$NON-NLS-1$
										Messages
												.getString(
														"RenameOS2200FileWizard.7", OS2200FileInterface.getConnectErrorMsg(estat, project))); //$NON-NLS-1$

					}
				}
			});

		}
		// Reached on both the success path and the failure path.
		monitor.worked(1);
	}

}
