/*
 * Eclipse import wizard with one project-selection page; on finish it creates the checked projects
 * and, only when the first workbench window's active perspective is the TDE one, starts background
 * work for each project. For each project, one low-priority thread flags its top-level files with
 * the ZEROKB_FILE property. A second thread connects to the host, downloads elements when the
 * workspace lazy-loading property is "On", then refreshes the view. Finish also stores a
 * host/user/connection key per project in the workbench preference store and clears the import
 * working folder. addPages must run before performCancel or performFinish, since both use the
 * page.
 */
package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.wizards.datatransfer.DataTransferMessages;

/**
 * Wizard for importing existing TDE projects
 */
public class OS2200ProjectImportWizard extends Wizard implements IImportWizard{
	
	/**
	 * Name of the dialog-settings section shared by every instance of this wizard, so values the
	 * page stores survive between runs.
	 */
	private static final String EXTERNAL_PROJECT_SECTION = "ExternalProjectImportWizard";//$NON-NLS-1$

	private OS2200ProjectsImportWizardPage mainPage;

	/**
	 * Filled in by init; addPages passes it to the page as it is at that moment.
	 */
	private IStructuredSelection currentSelection = null;

	/**
	 * Stays null when the no-argument constructor is used.
	 */
	private String initialPath = null;
	
	public OS2200ProjectImportWizard() {
		this(null);
	}

	public OS2200ProjectImportWizard(String initialPath) {
		this.initialPath = initialPath;
		setNeedsProgressMonitor(true);
		IDialogSettings workbenchSettings = IDEWorkbenchPlugin.getDefault()
				.getDialogSettings();
		IDialogSettings wizardSettings = workbenchSettings
				.getSection(EXTERNAL_PROJECT_SECTION);
		// The first run creates the section; later runs reuse the stored one.
		if (wizardSettings == null) {
			wizardSettings = workbenchSettings
					.addNewSection(EXTERNAL_PROJECT_SECTION);
		}
		setDialogSettings(wizardSettings);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {

		super.addPages();

		mainPage = new OS2200ProjectsImportWizardPage(
				"wizardExternalProjectsPage", initialPath, currentSelection); //$NON-NLS-1$
		addPage(mainPage);
		
	}

	/**
	 * Initializes this wizard and sets workbench and current selection.
	 * 
	 * @param workbench
	 *            the current workbench
	 * @param currentSelection
	 *            the current selection
	 */
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		setWindowTitle(DataTransferMessages.DataTransfer_importTitle);
		setDefaultPageImageDescriptor(IDEWorkbenchPlugin
				.getIDEImageDescriptor("wizban/importproj_wiz.png"));//$NON-NLS-1$
		this.currentSelection = currentSelection;
	}
	
	public boolean performCancel() {
		OS2200CorePlugin.logger.debug("");//$NON-NLS-1$
		// The page cancels first; folder cleanup follows only in the TDE perspective.
		mainPage.performCancel();
		// if we are in TDE Perspective then only we need to clean the folder
		try {
			// Any exception from this lookup or from cleanup is logged, and cancel still returns
			// true.
			if (PlatformUI.getWorkbench().getWorkbenchWindows()[0]
					.getActivePage().getPerspective().getId()
					.equalsIgnoreCase("com.fenrenix.tde.OS2200Perspective")) {//$NON-NLS-1$
				ImportUtilities.getInstance().cleanFolder();
				OS2200CorePlugin.logger.debug(" folder deleted ");//$NON-NLS-1$
			}

		} catch (Exception e) {
			OS2200CorePlugin.logger
					.error(e.getLocalizedMessage(), e);
		}
		return true;
	}

	public boolean performFinish() {
		
		OS2200CorePlugin.logger.debug("");//$NON-NLS-1$
		// This creation result is what finish returns, whatever happens in the steps below.
		boolean b  = mainPage.createProjects();
		try {

			if (PlatformUI.getWorkbench().getWorkbenchWindows()[0]
					.getActivePage().getPerspective().getId()
					.equalsIgnoreCase("com.fenrenix.tde.OS2200Perspective")) {//$NON-NLS-1$
				// Checked elements are the page's ProjectRecord objects, hence the cast below.
				Object[] selected = mainPage.getProjectsList()
						.getCheckedElements();
				IPreferenceStore ips = PlatformUI.getPreferenceStore();

				for (int i = 0; i < selected.length; i++) {
					String projectName = ((OS2200ProjectsImportWizardPage.ProjectRecord) selected[i])
							.getProjectName();

					IWorkspace workspace = ResourcesPlugin.getWorkspace();
					IProject project = workspace.getRoot().getProject(
							projectName);
					// The icon thread starts before the download thread, but nothing orders the
					// two once both are running.
					setEltIcon(project);
					Thread downloadElements = new Thread(new Runnable() {
						public void run() {
							try {
								// If project creation failed the project does not exist and this
								// thread does nothing.
								if (project.exists()) {
									// Connect to the target host
									long stats = OS2200ProjectUpdate.connectOS2200(
											project, true);
									String lazyLodingStatus = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.LAZY_LODING);
									if (lazyLodingStatus != null && lazyLodingStatus.equals("On")) {
										// A status of 0 counts as a connected host; any other
										// value only logs that the download could not be made.
										if (stats == 0) {
											OS2200CorePlugin.logger
													.info("Started downloading elements for project, "//$NON-NLS-1$
															+ project.getName());
											OS2200ArchitectureUtils
													.startDownlodingElements(project
															.members());
											OS2200CorePlugin.logger
													.info(" Download successfull for project, "//$NON-NLS-1$
															+ project.getName());
										} else {
											OS2200CorePlugin.logger
													.info("Unable to download the elements for the project, "//$NON-NLS-1$
															+ project.getName());
										}
									}
									final OS2200View view = OS2200ArchitectureUtils
											.getViewObject();
									// syncExec blocks this background thread until the viewer
									// refresh has run on the UI thread.
									PlatformUI.getWorkbench().getDisplay()
											.syncExec(new Runnable() {
														public void run() {
															view.getViewer()
																	.refresh();
														}
													});
								}
							} catch (CoreException e) {
								OS2200CorePlugin.logger
										.error(e.getLocalizedMessage(), e);
							}
						}
					});
					downloadElements.setName(project.getName());
					downloadElements.start();
					OS2200CorePlugin.logger.info("Imported project "//$NON-NLS-1$
							+ project.getName() + " successfully.");//$NON-NLS-1$

					Properties props = OS2200ProjectUpdate
							.getProperties(project);
					// The project's hostID names the login account whose host details are saved
					// below.
					String connName = props.getProperty("hostID"); //$NON-NLS-1$
					if (connName != null && connName.trim().length() > 0) {
						LoginAccount la = LoginAccount.getLoginAccount(connName);
						if (la != null) {
							HostAccount ha = la.getHostAccount();
							// Keyed by project name: host id H, user id U and connection C are
							// stored as "H#U#C". The store is saved after each project, not once
							// after the loop.
							ips.setValue(project.getName(), ha.getCifsHostId()
									+ "#" + ha.getCifsUserId() + "#" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
									+ ha.getConnectionName());
							((IPersistentPreferenceStore) ips).save();
						}
					}
				}
		
				// Runs once, after threads for all projects are started, without waiting for those
				// threads to finish.
				ImportUtilities.getInstance().cleanFolder();
				OS2200CorePlugin.logger.debug(" folder deleted ");//$NON-NLS-1$
			}
			OS2200CorePlugin.logger.info("All the import activities complete.");//$NON-NLS-1$
		} catch (Exception e) {
			OS2200CorePlugin.logger
					.error(e.getLocalizedMessage(), e);
		}
		// Exceptions after project creation are only logged, so they never change this return
		// value.
		return b;
	}
	
	private void setEltIcon(final IProject project) {
		OS2200CorePlugin.logger.debug("");//$NON-NLS-1$
		try {
			// The thread name comes from the message bundle key.
			Thread setIconThread = new Thread(Messages
					.getString("OS2200ProjectImportWizard_0")) {

				public void run() {
					try {
						if (project.exists()) {
							final OS2200View projectTree = OS2200ArchitectureUtils
									.getViewObject();
							// Only direct members are visited; files inside subfolders are
							// skipped.
							for (final IResource resource : project.members()) {
								if (resource instanceof IFile
										&& ! resource.toString().toLowerCase().endsWith(".project") && !resource.toString().toLowerCase().endsWith(".settings")) {
									final IFile file = (IFile) resource;
									// The path is passed to the monitor before the timestamp reset
									// and property change below.
									TDECoreUtilities.getInstance().monitor(
											file.getRawLocation().toOSString());
									// reset the file's modification time
									file.getRawLocation().toFile()
											.setLastModified(0);
									// add the 0 kb property to the
									// file
									file.setPersistentProperty(
											OS2200ArchitectureConstant.ZEROKB_FILE,
											"True");//$NON-NLS-1$
									// asyncExec queues the refresh without waiting, so the loop
									// moves straight on to the next file.
									PlatformUI.getWorkbench().getDisplay()
											.asyncExec(new Runnable() {
														public void run() {
															projectTree.getViewer().refresh(file, true);
														}
													});
								}
							}
						}
					} catch (Exception ex) {
						// Errors in this thread go to standard error, not the plugin logger.
						ex.printStackTrace();
					}
				}
			};
			// Minimum priority keeps this work behind other threads.
			setIconThread.setPriority(Thread.MIN_PRIORITY);
			setIconThread.start();
		} catch (Exception e) {
			OS2200CorePlugin.logger
					.error(e.getLocalizedMessage(), e);
		}
	}
}
