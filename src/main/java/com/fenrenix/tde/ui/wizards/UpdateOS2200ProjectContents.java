/*
 * Relinks the elements of an existing OS2200 project through a one-page wizard. init finds the
 * project from the selection and requires the OS2200 nature. It then tries to connect, turning a
 * failure into a problem marker, and checks that the CIFS directory exists; these results set
 * finishOk and fileOk, which gate canFinish and choose the page description in addPages.
 * performFinish records the project's top-level files, runs setLinks in a workspace operation, and
 * compares the member lists: a single new file is opened in an editor, otherwise lazy loading may
 * start a background download. A low-priority thread then marks each file's sync state and
 * refreshes the project tree.
 */
package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.tde.ui.UiPlugin;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.tde.ui.views.OpenFileUtil;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * Wizard that updates the contents (element links) of an existing OS2200
 * project.
 * 
 */
public class UpdateOS2200ProjectContents extends Wizard implements INewWizard {
	/**
	 * Created only in addPages; canFinish and performFinish use it without a null check, so they
	 * rely on addPages having found an open project.
	 */
	private UpdateOS2200ProjectPage fMainPage;

	IStructuredSelection selection;
	IProject project = null;
	IProjectNature nature = null;
	Properties properties = null;
	ArrayList esolist = null;
	/**
	 * True only when connectOS2200 returned 0 during init.
	 */
	boolean finishOk = false;
	/**
	 * True only when the CIFS directory derived from the project properties exists on disk.
	 */
	boolean fileOk = false;
	String cifsHost;
	String workfile;
	String shr;
	/**
	 * Set in performFinish from the single newly added file and read later by the Runnable that
	 * opens it.
	 */
	private String eltName = null;

	/**
	 * Constructor for UpdateOS2200ProjectContents.
	 */
	public UpdateOS2200ProjectContents() {
		super();
		setNeedsProgressMonitor(true);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// With an empty selection the project stays null, so addPages adds no page and canFinish
		// returns false.
		Object o = selection.getFirstElement();
		if (o == null)
			return;

		if (o instanceof IProject) {
			project = (IProject) o;
		} else {
			// Any other element is treated as a resource, and its owning project is used.
			project = ((IResource) o).getProject();
		}
		if (project == null || (!project.isOpen())) {
			return;
		}
		try {
			properties = OS2200ProjectUpdate.getProperties(project);
			nature = project
					.getNature("com.fenrenix.tde.core.OS2200");
			// A project without the OS2200 nature is cleared, which has the same effect as an
			// empty selection.
			if (nature == null) {
				project = null;
				return;
			}

			this.selection = selection;

			// A nonzero status is an error code that getConnectErrorMsg turns into the text of the
			// marker.
			long stat = OS2200ProjectUpdate.connectOS2200(project, true);
			if (stat != 0) {
				HashMap attributes = new HashMap();
				attributes.put(IMarker.SEVERITY, new Integer(
						IMarker.SEVERITY_ERROR));

				String msg = OS2200FileInterface
						.getConnectErrorMsg(stat, project);
				MarkerUtilities.setMessage(attributes, msg);
				OS2200CorePlugin.logger.info(msg);

				try {
					// The marker puts the connection failure in the Problems view; if the marker
					// cannot be created, the failure is only logged.
					MarkerUtilities.createMarker(project, attributes,
							IMarker.PROBLEM);

				} catch (Exception ex) {
					OS2200CorePlugin.logger.warn(
							"Exception from createMarker", ex);
				}
				finishOk = false;
			} else
				finishOk = true;
			String login = (String) properties
					.getProperty("hostID");
			// The hostID property names the login account, and that account's CIFS host is later
			// shown in the page description.
			cifsHost = LoginAccount.getLoginAccount(login).getHostAccount()
					.getCifsHostId();

			workfile = properties
					.getProperty("workFile");
			shr = OS2200ProjectUpdate.getShareName(project);
			OS2200ProjectUpdate.Share shareState = OS2200ProjectUpdate.getShareState(project);
			// For the nShare state, the share name takes the place of the work file, so the
			// description names the share.
			if (shareState.equals(OS2200ProjectUpdate.Share.nShare)) {
				workfile = shr;
			}

			String cifsDir = OS2200FileInterface.getCIFSDir(properties);

			File f = new File(cifsDir);

			if (!f.exists()) {
				fileOk = false;
			} else {
				fileOk = true;
			}
		} catch (Exception ex) {
			OS2200CorePlugin.logger.warn(ex);
		}
	}

	/**
	 * Finish is allowed only when connected, the CIFS directory exists and
	 * the page is complete.
	 */
	public boolean canFinish() {
		boolean inStat = super.canFinish();
		if (inStat && finishOk && fileOk && project != null
				&& fMainPage.canFinish()) {
			return true;
		}
		return false;
	}

	/**
	 * Adds the main page, with a description reflecting the connection state.
	 */
	public void addPages() {

		if (project == null || (!project.isOpen())) {
			return;
		}

		// If the banner image cannot be resolved, the error is ignored and the wizard keeps its
		// default image.
		URL installURL = UiPlugin.getDefault().getBundle().getEntry("/");
		try {
			URL url = new URL(installURL,
					"icons/banners/newpprj_wiz.gif");
			setDefaultPageImageDescriptor(ImageDescriptor.createFromURL(url));
		} catch (Exception exception) {
		}
		super.addPages();
		super
				.setWindowTitle(Messages
						.getString("UpdateOS2200ProjectContents.0")); //$NON-NLS-1$
		fMainPage = new UpdateOS2200ProjectPage(
				"NewProjectCreationWizard");
		fMainPage
				.setTitle(Messages.getString("UpdateOS2200ProjectContents.1")); //$NON-NLS-1$

		// Description choice: a ready message when the directory exists, otherwise a message
		// naming the work file and CIFS host, or else a connection message naming the login.
		if (fileOk)
			fMainPage
					.setDescription(Messages
							.getString("UpdateOS2200ProjectContents.4")); //$NON-NLS-1$
		else {
			if (workfile != null && cifsHost != null) {
				fMainPage
						.setDescription(Messages
								.getString(
										"NewOS2200ProjectPageOne.10",
										workfile, cifsHost));
			} else {
				String login = (String) properties
						.getProperty("hostID");

				fMainPage.setDescription(Messages.getString("Connection.1",
						login));
			}
		}
		addPage(fMainPage);
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard. We
	 * will create an operation and run it using wizard as execution context.
	 */
	public boolean performFinish() {

		// Records the string form of each top-level file so that the files added by the link
		// update can be found afterwards by difference.
		IResource[] beforeMembers = null;
		List<String> beforeFiles = new ArrayList<String>();
		try {
			beforeMembers = project.members();
			for (IResource member : beforeMembers) {
				if (member instanceof IFile) {
					beforeFiles.add(member.toString());
				}
			}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.warn("Exception from perform finish", e);
		}
		try {
			// Runs forked and not cancelable, on a worker thread under the wizard's progress
			// monitor, with the workspace changes batched in one operation.
			getContainer().run(true, false, new WorkspaceModifyOperation() {
				protected void execute(IProgressMonitor monitor)
						throws CoreException, InvocationTargetException,
						InterruptedException {
					monitor
							.beginTask(
									Messages
											.getString("UpdateOS2200ProjectContents.0"), 1); //$NON-NLS-1$
					// The task's single unit of work is passed to setLinks through a sub-monitor.
					OS2200ProjectUpdate.setLinks(project, fMainPage
							.getESOList(), new SubProgressMonitor(monitor, 1));
					try {
						// DEPTH_ZERO refreshes only the project resource itself, not its children.
						project
								.refreshLocal(IResource.DEPTH_ZERO,
										new NullProgressMonitor());
					} catch (CoreException e) {
						e.printStackTrace();
					}
					monitor.done();
				}
			});
		} catch (InvocationTargetException e) {
			// A failure inside the operation returns false, which keeps the wizard open; an
			// interruption falls through and the rest of finish continues.
			return false;
		} catch (InterruptedException e) {
		}
		OS2200ProjectUpdate.displayLinkNotes();

		try {
			final IResource[] afterMembers = project.members();
			List<String> afterFiles = new ArrayList<String>();
			for (IResource member : afterMembers) {
				if (member instanceof IFile) {
					afterFiles.add(member.toString());
				}
			}
			if (afterFiles != null) {
				// Leaves only the files that are new; for example, before [a, b] and after [a, b,
				// c] gives [c].
				afterFiles.removeAll(beforeFiles);

				// a single newly added element is opened in the editor
				if (afterFiles.size() == 1
						&& !afterFiles.toString().toLowerCase()
								.endsWith(".project")
						&& !afterFiles.toString().toLowerCase().endsWith(
								".settings")) {
					// For a one-element list the string is "[" + path + "]", so this keeps
					// everything from the last slash up to the closing bracket; for example,
					// "[L/p/x.cob]" gives "/x.cob".
					eltName = afterFiles.toString().substring(
							afterFiles.toString().lastIndexOf("/"),
							afterFiles.toString().length() - 1);
					// Opening runs on the UI thread with a busy cursor shown.
					BusyIndicator.showWhile(getShell().getDisplay(),
							new Runnable() {
								public void run() {
									try {
										IWorkbench iW = PlatformUI
												.getWorkbench();
										IWorkbenchWindow[] windows = iW
												.getWorkbenchWindows();

										windows[0].getPages();

										OpenFileUtil openFile = new OpenFileUtil();
										IFile file = project.getFile(eltName);
										// A file backed by a directory is not opened.
										if (TDECoreUtilities
												.isIFileADirectory(file))
											return;
										openFile.initiateOpenElement(file, true);

									} catch (Exception e) {
										OS2200CorePlugin.logger.warn(
												"Exception from perform finish: "
														+ e.getMessage(), e);
									}
								}
							});
				} else {

					// When several or no files are new, elements are downloaded in the background
					// only if the workspace root's lazy-loading property is "On".
					String lazyLodingStatus = ResourcesPlugin.getWorkspace()
							.getRoot().getPersistentProperty(
									OS2200ProjectUpdate.LAZY_LODING);

					if (lazyLodingStatus != null
							&& lazyLodingStatus.equals("On")) {
						Thread copyElementsThread = new Thread(
								Messages.getString("UpdateOS2200ProjectContents_0")) { //$NON-NLS-1$
							public void run() {
								// If startDownlodingElements returns false, the uninitialized-file
								// download is used instead.
								if (!OS2200ArchitectureUtils
										.startDownlodingElements(afterMembers)) {
									OS2200UIStartup.downloadUnInitializedFile();
								}
							}
						};
						copyElementsThread.setPriority(Thread.MIN_PRIORITY);
						copyElementsThread.start();
					}

				}

			}

			// Walks all top-level members, not just the new ones, and skips .project and
			// .settings.
			Thread setIconThread = new Thread(
					Messages.getString("msg.icon.creation")) { //$NON-NLS-1$
				public void run() {
					try {
						final OS2200View projectTree = OS2200ArchitectureUtils
								.getViewObject();
						for (IResource member : afterMembers) {
							if (member instanceof IFile
									&& !member.toString().toLowerCase()
											.endsWith(".project")
									&& !member.toString().toLowerCase()
											.endsWith(".settings")) {
								final IFile file = (IFile) member;
								// Uninitialized files are flagged as zero-size, and their sync
								// state is not checked.
								if (TDECoreUtilities.isUnInitializedFile(file)) {
									member.setPersistentProperty(
											OS2200ArchitectureConstant.ZEROKB_FILE,
											"True");
								} else {
									IProject proj = file.getProject();
									// Reconnects for each file and stores the result on the
									// project. When connected, sync comes from the physical
									// comparison; when disconnected, from whether the local file
									// was modified.
									long isConnected = OS2200ProjectUpdate
											.connectOS2200(proj, true);
									if (isConnected == 0) {
										proj.setPersistentProperty(
												OS2200ArchitectureConstant.IS_CONNECTED,
												"True");
										if (!TDECoreUtilities
												.isPhysicallyInSync(file)) {
											member
													.setPersistentProperty(
															OS2200ArchitectureConstant.SYNC_FILE,
															"False");
										} else {
											member
													.setPersistentProperty(
															OS2200ArchitectureConstant.SYNC_FILE,
															"True");
										}
									} else {
										proj
												.setPersistentProperty(
														OS2200ArchitectureConstant.IS_CONNECTED,
														"False");
										if (TDECoreUtilities.getInstance()
												.isFileModified(file)) {
											member
													.setPersistentProperty(
															OS2200ArchitectureConstant.SYNC_FILE,
															"False");
										} else {
											member
													.setPersistentProperty(
															OS2200ArchitectureConstant.SYNC_FILE,
															"True");
										}
									}
								}
								// Viewer access must happen on the UI thread; syncExec also waits
								// for each file's refresh before the next file is checked.
								Display.getDefault().syncExec(new Runnable() {
									public void run() {
										projectTree.getViewer().refresh(file,
												true);
									}
								});

							}
						}
						projectTree.getViewer().refresh();
					} catch (Exception e) {
					}
				}
			};
			setIconThread.setPriority(Thread.MIN_PRIORITY);
			setIconThread.start();

			// Finish succeeds once the background work is started, and also after a CoreException
			// while reading members, so those failures never keep the wizard open.
			return true;
		} catch (CoreException e) {
			OS2200CorePlugin.logger.warn("Exception from perform finish", e);
		}
		return true;
	}

	/**
	 * Reads the same hostID key that init uses to find the login account.
	 */
	public String getHostName() {
		return (String) properties
				.getProperty("hostID");
	}

	public String getWorkFile() {
		return (String) properties
				.getProperty("workFile");
	}

	public IProject getProject() {
		return project;
	}

	/**
	 * Reports the connection outcome recorded in init.
	 */
	public boolean isFinishOk() {
		return finishOk;
	}
}
