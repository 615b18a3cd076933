package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.ExclusiveFileLockChecker;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.views.ModalTextDialog;
import com.fenrenix.tde.ui.UIUtil;
import com.fenrenix.tde.ui.dialogs.OS2200FileNameConflictDialog;
import com.fenrenix.tde.ui.dialogs.ReplacePasteDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CopyFilesAndFoldersOperation;
import org.eclipse.ui.actions.CopyProjectOperation;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.part.ResourceTransfer;

/**
 * Standard action for pasting the resources on the clipboard to paste, avoid
 * duplicates, and to a container based on the current selection.
 */
public class PasteAction extends SelectionListenerAction
{
	/* The actions for handling paste from one to another */
	private Shell shell;

	private Clipboard clipboard;

	/**
	 * Shared paste state. The paste methods run on a progress-service worker thread, while the
	 * dialogs write these fields from syncExec runnables on the UI thread. syncExec blocks until
	 * the dialog closes, so the worker reads the answer right after the call. Only one paste can
	 * use these fields at a time, and every paste method clears them on entry and on exit.
	 */
	private static IProject destPrj = null;

	/* Variables to handle paste work */
	private static boolean isPasteCancel = false;

	/**
	 * True only when more than one item is pasted, so the replace dialog offers its apply-to-all
	 * choice.
	 */
	private static boolean isApplyAllButtonEnabled = false;

	/**
	 * Set from the replace dialog. While true, later name conflicts are not prompted. Combined
	 * with isPasteCancel it means skip the rest; otherwise the existing file is overwritten under
	 * the same name.
	 */
	private static boolean isApplyAllChecked = false;

	/**
	 * Id of paste action. 
	 */
	public static final String ID = "org.eclipse.ui.PasteAction";//$NON-NLS-1$

	/**
	 * Matched case-insensitively by hasSupportedEditorType against the text after the first period
	 * of a CIFS name.
	 */
	private static final String SUPPORTED_EDITORS = "C,H,COB,FOR,ELT,TXT,PLS,JAVA,ASM,MSM";//$NON-NLS-1$

	private static final String PERIOD = ".";//$NON-NLS-1$

	private static final String HYPHEN = "-";//$NON-NLS-1$

	/** The String constant used to store Comma. */
	private static final String COMMA = ",";//$NON-NLS-1$

	/** The String constant used to store forward slash. */
	private static final String SLASH = "/";//$NON-NLS-1$

	/**
	 * Written by the naming dialogs inside syncExec runnables, so these are fields rather than
	 * locals.
	 */
	private static String nativeName = "";//$NON-NLS-1$

	private static String destinationPath = "";//$NON-NLS-1$

	/** Constructs a new instance of <code>PasteAction</code>.
	 * 
	 * @param shell the shell for any dialogs and wizards
	 * @param clipboard the clipboard
	 */
	public PasteAction(Shell shell, Clipboard clipboard)
	{
		super("Paste");//$NON-NLS-1$
		// Both are required: dialogs use the shell, and every clipboard read goes through the
		// clipboard.
		Assert.isNotNull(shell);
		Assert.isNotNull(clipboard);
		this.shell = shell;
		this.clipboard = clipboard;
		setToolTipText(Messages.getString("PasteAction.13"));//$NON-NLS-1$
		setId(ID);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "HelpId");//$NON-NLS-1$
	}

	/**
	 * Returns a <code>IContainer</code> if target is selection.
	 * @return target <code>IResource</code>.
	 */
	private Object getTarget()
	{
		// The first selected resource decides: a closed project gives null, and a file gives its
		// parent.
		List<Object> selectedResources = (List) getSelectedResources();
		for (int i = 0; i < selectedResources.size(); i++)
		{
			Object obj = selectedResources.get(i);
			if (obj instanceof IResource)
			{
				IResource resource = (IResource) selectedResources.get(i);
				// if resource is a closed project, it cannot be selected as a
				// target
				if ((resource instanceof IProject) && !((IProject) resource).isOpen())
				{
					return null;
				}
				if (resource.getType() == IResource.FILE)
				{
					resource = resource.getParent();
				}
				if (resource != null)
				{
					return resource;
				}
			}
		}
		return null;
	}

	/**
	 * Peforms the paste in either a <code>WorkspaceModifyOperation</code>.
	 */
	public void run()
	{
		IContainer destination = BaseActionGroup.sanitizeDestination(getContainer());
		boolean destination2200 = BaseActionGroup.is2200Project(destination);
		boolean destinationLocalProject = BaseActionGroup.is2200LocalProject(destination);
		ResourceTransfer resTransfer = ResourceTransfer.getInstance();
		// Workspace resources win over file transfer: file paths are read only when the clipboard
		// holds no resources.
		final IResource[] sourceResource = (IResource[]) clipboard.getContents(resTransfer);
		boolean isCancelEnable = false;
		if ((sourceResource != null) && (sourceResource.length > 0))
		{
			// Whether the source is OS 2200 is decided by the first clipboard entry alone and
			// applies to all entries.
			boolean source2200 = BaseActionGroup.is2200Project(sourceResource[0]);
			if (sourceResource.length > 1)
			{
				// Cancel in the progress dialog is offered only for more than one item.
				isCancelEnable = true;
			}
			/*
			 * Paste Project
			 */
			if (sourceResource[0].getType() == IResource.PROJECT)
			{
				// Projects are copied one by one, and none of the branches below are tried. When
				// the first project is OS 2200, every project uses the OS 2200 copy.
				for (int i = 0; i < sourceResource.length; i++)
				{
					if (source2200)
					{
						OS2200CorePlugin.logger.debug("Paste Resources:OS 2200 Type Project");//$NON-NLS-1$
						Copy2200ProjectOperation operation = new Copy2200ProjectOperation(shell);
						operation.copyProject((IProject) sourceResource[i]);
					}
					else
					{
						OS2200CorePlugin.logger.debug("Paste Resources:not a OS 2200 Type Project");//$NON-NLS-1$
						CopyProjectOperation operation = new CopyProjectOperation(shell);
						operation.copyProject((IProject) sourceResource[i]);
					}
				}
				return;
			}
			else if (destination2200 && source2200)
			{
				/*
				 * Paste to OS 2200 Destination
				 */
				OS2200CorePlugin.logger.debug("Paste Resources: source=OS2200 destination=OS2200");//$NON-NLS-1$
				if (!UIUtil.openDlgForFileDnD())
				{
					// no source/valid destination files to process
					return;
				}
				final IContainer dest = destination;
				WorkspaceModifyOperation op = new WorkspaceModifyOperation()
				{
					public void execute(final IProgressMonitor monitor)
					{
						PasteAction.os2200ToOS2200Paste(sourceResource, dest, monitor);
					}
				};
				try
				{
					// fork=true runs the operation off the UI thread, which is why the paste
					// methods reach dialogs through syncExec. Link notes are shown only after the
					// run completes.
					PlatformUI.getWorkbench().getProgressService().run(true, isCancelEnable, op);
					OS2200ProjectUpdate.displayLinkNotes();
				}
				catch (InterruptedException e)
				{
					OS2200CorePlugin.logger.error(e.getMessage(), e);
					errormsg(e.getLocalizedMessage());
				}
				catch (Exception e)
				{
					OS2200CorePlugin.logger.error(e.getMessage(), e);
					errormsg(e.getLocalizedMessage());
				}
			}
			else if (destination2200)
			{
				/*
				 * Paste to OS 2200 Destination
				 */
				OS2200CorePlugin.logger.debug("Paste Resources: source=other destination=OS2200");//$NON-NLS-1$
				final IContainer dest = destination;
				final String[] source = new String[sourceResource.length];
				for (int x = 0; x < source.length; x++)
				{
					// Sources are passed as file-system paths, so they take the same path as files
					// from the system clipboard.
					source[x] = sourceResource[x].getLocation().toString();
				}
				WorkspaceModifyOperation op = new WorkspaceModifyOperation()
				{
					public void execute(final IProgressMonitor monitor)
					{
						PasteAction.localToOS2200Paste(source, dest, monitor);
					}
				};
				try
				{
					PlatformUI.getWorkbench().getProgressService().run(true, isCancelEnable, op);
					OS2200ProjectUpdate.displayLinkNotes();
				}
				catch (InterruptedException e)
				{
					OS2200CorePlugin.logger.error(e.getMessage(), e);
					errormsg(e.getLocalizedMessage());
				}
				catch (Exception e)
				{
					OS2200CorePlugin.logger.error(e.getMessage(), e);
					errormsg(e.getLocalizedMessage());
				}
			}
			else if (source2200)
			{
				/*
				 * Paste to NON-2200 Destination
				 */
				OS2200CorePlugin.logger.debug("Paste Resources: source=OS2200 destination=other");//$NON-NLS-1$
				final String[] source = new String[sourceResource.length];
				for (int x = 0; x < source.length; x++)
				{
					source[x] = sourceResource[x].getLocation().toString();
				}
				final IContainer dest = destination;
				WorkspaceModifyOperation op = new WorkspaceModifyOperation()
				{
					public void execute(final IProgressMonitor monitor)
					{
						// OS 2200 sources pasted to a non-2200 destination are a plain file copy
						// with no links and no link notes.
						PasteAction.localToLocalPaste(source, dest, monitor);
					}
				};
				try
				{
					PlatformUI.getWorkbench().getProgressService().run(true, isCancelEnable, op);
				}
				catch (InterruptedException e)
				{
					String msg = e.getLocalizedMessage();
					OS2200CorePlugin.logger.error(msg, e);
					errormsg(e.getMessage());
				}
				catch (Exception e)
				{
					String msg = e.getLocalizedMessage();
					OS2200CorePlugin.logger.error(msg, e);
					errormsg(e.getMessage());
				}
			}
			else if (destinationLocalProject)
			{
				/*
				 * Paste to 2200 Local Project
				 */
				OS2200CorePlugin.logger.debug("source=other destination=Local Project");//$NON-NLS-1$
				final String[] source = new String[sourceResource.length];
				for (int x = 0; x < source.length; x++)
				{
					source[x] = sourceResource[x].getLocation().toString();
				}
				final IContainer dest = destination;
				WorkspaceModifyOperation op = new WorkspaceModifyOperation()
				{
					public void execute(final IProgressMonitor monitor)
					{
						PasteAction.localToLocalPaste(source, dest, monitor);
					}
				};
				try
				{
					PlatformUI.getWorkbench().getProgressService().run(true, isCancelEnable, op);
				}
				catch (InterruptedException e)
				{
					String msg = e.getLocalizedMessage();
					OS2200CorePlugin.logger.error(msg, e);
					errormsg(e.getMessage());
				}
				catch (Exception e)
				{
					String msg = e.getLocalizedMessage();
					OS2200CorePlugin.logger.error(msg, e);
					errormsg(e.getMessage());
				}
			}
			else
			{
				// When neither side is OS 2200, the standard workbench copy does the work.
				CopyFilesAndFoldersOperation operation = new CopyFilesAndFoldersOperation(shell);
				operation.copyResources(sourceResource, destination);
			}
		}
		else
		{
			/*
			 * Move/Copy files
			 */
			FileTransfer fileTransfer = FileTransfer.getInstance();
			final String[] fileData = (String[]) clipboard.getContents(fileTransfer);
			if ((fileData != null) && (fileData.length > 0))
			{
				if (fileData.length > 1)
				{
					isCancelEnable = true;
				}
				if (destination2200)
				{
					OS2200CorePlugin.logger.debug("source=file destination=2200");//$NON-NLS-1$
					final String[] source = fileData;
					final IResource dest = destination;
					WorkspaceModifyOperation op = new WorkspaceModifyOperation()
					{
						public void execute(final IProgressMonitor monitor)
						{
							PasteAction.localToOS2200Paste(source, dest, monitor);
						}
					};
					try
					{
						PlatformUI.getWorkbench().getProgressService().run(true, isCancelEnable, op);
						// Display an informational message as a Modeless Dialog.
						OS2200ProjectUpdate.displayLinkNotes();
					}
					catch (InterruptedException e)
					{
						OS2200CorePlugin.logger.error(e.getMessage(), e);
					}
					catch (Exception e)
					{
						errormsg(e.getLocalizedMessage());
						OS2200CorePlugin.logger.error(e.getMessage(), e);
					}
				}
				else if (destinationLocalProject)
				{
					/*
					 * Paste to 2200 Local Project
					 */
					OS2200CorePlugin.logger.debug("source=file destination=Local Project");//$NON-NLS-1$
					final String[] source = fileData;
					final IContainer dest = destination;
					WorkspaceModifyOperation op = new WorkspaceModifyOperation()
					{
						public void execute(final IProgressMonitor monitor)
						{
							PasteAction.localToLocalPaste(source, dest, monitor);
						}
					};
					try
					{
						PlatformUI.getWorkbench().getProgressService().run(true, isCancelEnable, op);
					}
					catch (InterruptedException e)
					{
						String msg = e.getLocalizedMessage();
						OS2200CorePlugin.logger.error(msg, e);
						errormsg(e.getMessage());
					}
					catch (Exception e)
					{
						String msg = e.getLocalizedMessage();
						OS2200CorePlugin.logger.error(msg, e);
						errormsg(e.getMessage());
					}
				}
				else
				{
					/*
					 * Paste to a non-2200 destination
					 */
					OS2200CorePlugin.logger.debug("source=file destination=other");//$NON-NLS-1$
					CopyFilesAndFoldersOperation operation = new CopyFilesAndFoldersOperation(shell);
					operation.copyFiles(fileData, destination);
				}
			}
		}
	}

	/**
	 * This method resets the global variables to initial states. 
	 */
	private static void resetGlobalVars()
	{
		// isPasteCancel is not cleared here; each paste loop sets or masks it per file itself.
		nativeName = "";//$NON-NLS-1$
		destinationPath = "";//$NON-NLS-1$
		destPrj = null;
		isApplyAllButtonEnabled = false;
		isApplyAllChecked = false;
	}

	/**
	 * Performs free-form pasting from the given source resources to the given
	 * <code>destination</code>.
	 * @param source The source file data as String object
	 * @param destination The destination resource
	 * @param monitor The reference object of Progress monitor
	 * @return the successfully locally copyed resources
	 */
	public static boolean[] localToOS2200Paste(String[] source, IResource destination, IProgressMonitor monitor)
	{
		/*
		 * Reset the internal values for the new request.
		 */
		resetGlobalVars();
		boolean[] copiedResources = new boolean[source.length];
		ArrayList<ElementSelectionObject> esoList = new ArrayList<ElementSelectionObject>();
		destPrj = destination.getProject();
		if (source.length > 1)
		{
			isApplyAllButtonEnabled = true;
		}
		/**
		 * Check if  network available.
		 */
		try
		{
			// A nonzero result means no connection: the user is told, and every entry is returned
			// as not copied. A CoreException is only logged, and the paste goes on.
			long isConnected = OS2200ProjectUpdate.connectOS2200(destPrj, false);
			if (isConnected != 0)
			{
				/*
				 * Show error if the network is down
				 */
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable()
				{
					public void run()
					{
						OS2200CorePlugin.logger.error("Destination host is down or you are working offline. Please connect the network and try again."); //$NON-NLS-1$
						MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
								Messages.getString("msg.error"), Messages.getString("PasteAction.4")); //$NON-NLS-1$ //$NON-NLS-2$
					}
				});
				return copiedResources;
			}
		}
		catch (CoreException e)
		{
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		monitor.beginTask("", source.length);//$NON-NLS-1$
		StringBuffer errMsg = new StringBuffer();
		int count = 1;
		for (int i = 0; i < source.length && !monitor.isCanceled(); i++)
		{
			monitor.setTaskName(Messages.getString("PasteAction_0") + (i + 1) + "/" + source.length + ")");//$NON-NLS-1$ //$NON-NLS-2$
			// Carries a cancel into this file only when "apply to all" was ticked along with it;
			// otherwise every file starts uncancelled. resetGlobalVars clears isApplyAllChecked
			// just before the loop, so a cancel left over from an earlier paste is dropped on the
			// first file.
			isPasteCancel &= isApplyAllChecked;
			File localFile = new File(source[i].toString());
			if (localFile.exists() && localFile.isFile())
			{
				// No element extension or conversion is passed, so startFileCopy builds the link
				// from the file name alone and records "<NONE>".
				copiedResources[i] = startFileCopy(localFile, "", "", esoList, monitor);//$NON-NLS-1$ //$NON-NLS-2$
				if (monitor.isCanceled())
				{
					break;
				}
			}
			else
			{
				// Collect the entries that cannot be copied.
				if (count == 1)
				{
					errMsg.append(Messages.getString("PasteAction_14"));
				}
				// Only the first four bad entries are listed. The fifth appends the PasteAction_15
				// text, and later ones add nothing. Example: seven folders give a header, four
				// paths and that text.
				if (count < 5)
				{
					errMsg.append("\t" + localFile.toString() + "\n");
				}
				if (count == 5)
				{
					errMsg.append(Messages.getString("PasteAction_15"));
				}
				count++;
				copiedResources[i] = false;
				OS2200CorePlugin.logger.info(localFile.isFile() + " its a directory or not exist.");
			}
		}
		if (errMsg.length() > 0)
		{
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable()
			{
				public void run()
				{
					OS2200CorePlugin.logger.debug(errMsg.toString());
					MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
							Messages.getString("PasteAction_16"), errMsg.toString()); //$NON-NLS-1$  

				}
			});
		}
		/*
		 *  Enter element details into .project
		 */
		addAndUpdateProjectTree(esoList);
		monitor.done();
		resetGlobalVars();
		return copiedResources;
	}

	/**
	 * Performs free-form pasting from the given source resources to the given <code>destination</code>.
	 * @param source The source file data
	 * @param destination The destination resource
	 * @param monitor
	 * @return the successfully locally copyed resources
	 */
	public static boolean[] localToLocalPaste(String[] source, IResource destination, IProgressMonitor monitor)
	{
		resetGlobalVars();
		boolean[] copiedResources = new boolean[source.length];
		destPrj = destination.getProject();
		if (source.length > 1)
		{
			isApplyAllButtonEnabled = true;
		}
		monitor.beginTask("", source.length); //$NON-NLS-1$
		StringBuffer errMsg = new StringBuffer();
		int count = 1;
		for (int i = 0; i < source.length && !monitor.isCanceled(); i++)
		{
			monitor.setTaskName(Messages.getString("PasteAction_0") + (i + 1) + "/" + source.length + ")");//$NON-NLS-1$ //$NON-NLS-2$
			isPasteCancel = false;
			File localFile = new File(source[i].toString());
			if (localFile.exists() && localFile.isFile())
			{
				// Unlike startFileCopy, periods are kept here. Slashes in a name typed into the
				// dialog still become periods in the file name.
				nativeName = localFile.getName();

				// Handle project and parent.
				if (destination instanceof IFile)
				{
					// A file destination is replaced by its parent. After the first file the
					// destination is already a container, so this has effect only once.
					destination = destination.getParent();
				}
				if (destination instanceof IProject)
				{
					// Pasting onto a project puts files in its SRC folder; mkdirs below creates
					// the folder when it is missing.
					destinationPath = destination.getLocation().toOSString() + java.io.File.separator + "SRC"; //$NON-NLS-1$
				}
				else
				{
					destinationPath = destination.getLocation().toOSString();
				}
				// Valid eltname check is here  
				if (!OS2200FileInterface.verifyEltName(nativeName))
				{
					// if the name is invalid, show the prompt   
					PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable()
					{
						public void run()
						{
							OS2200FileNameConflictDialog dlg = new OS2200FileNameConflictDialog(new Shell(), nativeName,
									destinationPath);
							if (dlg.open() == Window.OK)
							{
								nativeName = dlg.geteltName();
							}
							else
							{
								isPasteCancel = true;
							}
						}
					});
				}
				else
				{
					File destinationFilePath = new File(destinationPath + File.separator
							+ nativeName.replace(SLASH, PERIOD)); // Convert Element name to CIFS name.
					// Will call the same naming prompt, if both the destination and clipboard values are same.
					if (destinationFilePath.exists() && isApplyAllChecked == false)
					{
						// handle element name conflict in target directory.
						PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable()
						{

							public void run()
							{
								ReplacePasteDialog dlg = new ReplacePasteDialog(new Shell(), nativeName, destinationPath,
										isApplyAllButtonEnabled);
								if (dlg.open() == Window.OK)
								{
									nativeName = dlg.geteltName();
									isApplyAllChecked = dlg.getApplyAllSelection();
								}
								else
								{
									isPasteCancel = true;
									isApplyAllChecked = dlg.getApplyAllSelection();
								}
							}
						});
					}

				}
				// A cancel from either dialog stops the whole paste, not just this file; files
				// already copied stay.
				if (isPasteCancel || monitor.isCanceled())
				{
					break;
				}
				try
				{

					String sourceLoc = localFile.getPath();
					String destinationLoc = destinationPath
							+ File.separator + nativeName.replace(SLASH, PERIOD);
					File toFile = new File(destinationLoc);
					if (!toFile.getParentFile().exists())
					{
						toFile.getParentFile().mkdirs();
					}
					int retValue = fileCopy(sourceLoc, destinationLoc, monitor);
					if (retValue != 1)
					{
						//Unable to copy
						copiedResources[i] = false;
					}
					else
					{
						// Give an empty file without a modification time the current time.
						File destFile = new File(destinationLoc);
						// An empty copy left with modification time 0 is stamped with the current
						// time.
						if (destFile.length() == 0 && destFile.lastModified() == 0)
						{
							Date lastModified = new Date();
							destFile.setLastModified(lastModified.getTime());
						}

						copiedResources[i] = true;
						monitor.worked(1);
					}
				}
				catch (Exception e)
				{
					OS2200CorePlugin.logger.error(
							"error while Pasting files to destination. " + e.getMessage(), e); //$NON-NLS-1$
					copiedResources[i] = false;
				}
			}
			else
			{
				if (count == 1)
				{
					errMsg.append(Messages.getString("PasteAction_err_Dir"));
				}
				if (count < 5)
				{
					errMsg.append("\t" + localFile.getName() + "\n");
				}
				if (count == 5)
				{
					errMsg.append(Messages.getString("PasteAction_15"));
				}
				count++;
				copiedResources[i] = false;
				OS2200CorePlugin.logger.info(localFile.toString() + " its a directory or not exist.");
			}
		}
		if (errMsg.length() > 0)
		{
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable()
			{
				public void run()
				{
					OS2200CorePlugin.logger.debug(errMsg.toString());
					MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
							Messages.getString("PasteAction_16"), errMsg.toString()); //$NON-NLS-1$  
				}
			});
		}
		try
		{
			// One deep refresh makes all new files visible in the workspace. It runs even when
			// nothing was copied.
			destPrj.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		}
		catch (CoreException e)
		{
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
		monitor.done();
		resetGlobalVars();
		return copiedResources;
	}

	/**
	 * Performs free-form pasting from the given source resources to the given
	 * <code>destination</code>.
	 * @param source the source objects
	 * @param destination the destination object
	 * @param monitor
	 * @return the successfully locally copyed resources
	 */
	public static boolean[] os2200ToLocalPaste(IResource[] source, IResource destination, IProgressMonitor monitor)
	{
		resetGlobalVars();
		IProject proj = destination.getProject();
		boolean[] copiedResources = new boolean[source.length];
		monitor.beginTask(Messages.getString("msg.OS2200.paste.resources"), source.length); //$NON-NLS-1$
		for (int i = 0; i < source.length; i++)
		{
			File f = new File(source[i].getLocation().toString());
			String sourceLoc = f.getAbsolutePath();
			// The target is the destination's location plus the source name, so the destination
			// must be a container.
			String destinationLoc = destination.getLocation().toString() + SLASH
					+ source[i].getName();
			monitor.setTaskName(Messages.getString("PasteAction_2") + f.getName()); //$NON-NLS-1$ 
			try
			{
				int retValue = fileCopy(sourceLoc, destinationLoc, monitor);
				// The first copy that reports failure ends the paste, and later entries stay
				// false. An exception, by contrast, is reported and the loop moves on.
				if (retValue != 1)
				{
					copiedResources[i] = false;
					monitor.done();
					return copiedResources;
				}
				else
				{
					// Give an empty file without a modification time the current time.
					File destFile = new File(destinationLoc);
					if (destFile.length() == 0 && destFile.lastModified() == 0)
					{
						Date lastModified = new Date();
						destFile.setLastModified(lastModified.getTime());
					}
					copiedResources[i] = true;
					// The whole project is refreshed after each file.
					proj.refreshLocal(IResource.DEPTH_INFINITE, monitor);
				}
			}
			catch (Exception e)
			{
				copiedResources[i] = false;
				OS2200CorePlugin.logger.info("An Error Occured while Copying. " + e.getMessage(), e);
				errormsg(e.getMessage());
			}
			monitor.worked(1);
		}
		monitor.done();
		resetGlobalVars();
		return copiedResources;
	}

	/**
	 * Performs free-form pasting from the given source resources to the given
	 * <code>destination</code>.
	 * @param source The source file data
	 * @param destination The destination resource
	 * @param monitor
	 * @return the successfully copied resources
	 */

	public static boolean[] os2200ToOS2200Paste(IResource[] source, IResource destination, IProgressMonitor monitor)
	{
		boolean[] copiedResources = new boolean[source.length];
		resetGlobalVars();
		ArrayList<ElementSelectionObject> esoList = new ArrayList<ElementSelectionObject>();
		destPrj = destination.getProject();
		if (source.length > 1)
		{
			isApplyAllButtonEnabled = true;
		}
		/*
		 * Check if network available
		 */
		try
		{
			long isConnected = OS2200ProjectUpdate.connectOS2200(destPrj, false);
			if (isConnected != 0)
			{
				/*
				 * Show error if the network is down.
				 */
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable()
				{
					public void run()
					{
						OS2200CorePlugin.logger.error("Destination host is down or you are working offline. Please connect the network and try again."); //$NON-NLS-1$
						MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
								Messages.getString("msg.error"), Messages.getString("PasteAction.4")); //$NON-NLS-1$ //$NON-NLS-2$
					}
				});
				return copiedResources;
			}
		}
		catch (CoreException e)
		{
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
		monitor.beginTask("", source.length); //$NON-NLS-1$
		for (int i = 0; i < source.length; i++)
		{
			// Once the user has cancelled with "apply to all" ticked, every remaining entry is
			// marked not copied, with no prompt and no copy.
			if (isApplyAllChecked && isPasteCancel)
			{
				copiedResources[i] = false;
			}
			else
			{
				if (monitor.isCanceled())
				{
					break;
				}
				final IFile ifile;
				monitor.setTaskName(Messages.getString("PasteAction_0") + (i + 1) + "/" + source.length + ")");//$NON-NLS-1$ //$NON-NLS-2$
				isPasteCancel = false;
				if (source[i] instanceof IFile)
				{
					ifile = (IFile) source[i];
					monitor.subTask(Messages.getString("PasteAction_7") + ifile.getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
					final File localFile = new File(ifile.getRawLocation().toOSString());
					// Runs on the UI thread because it may show error dialogs. Any failure sets
					// isPasteCancel, and startFileCopy then skips the copy of this element.
					PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable()
					{
						public void run()
						{
							// A local file with modification time 1 is handled like an
							// uninitialized one and downloaded before copying.
							if (TDECoreUtilities.isUnInitializedFile(ifile)
									|| (localFile.lastModified() == 1))
							{
								// Download the uninitialized files before copying.
								try
								{
									IProject sourceProj = ifile.getProject();
									long isConnected = OS2200ProjectUpdate.connectOS2200(sourceProj, false);
									if (isConnected == 0)
									{
										String status = TDECoreUtilities.getInstance().downloadingUnInitializedElement(
												ifile, false);
										if (status.length() != 0)
										{
											MessageDialog.openError(new Shell(), Messages.getString("msg.error"), //$NON-NLS-1$
													status);
											isPasteCancel = true;
										}
									}
									else
									{
										// show error messgage that local copy deosn't exist
										MessageDialog.openError(new Shell(), Messages.getString("msg.error"), //$NON-NLS-1$
												Messages.getString("PasteAction.6")); //$NON-NLS-1$
										OS2200CorePlugin.logger.error(
												"Network not available: Unable to copy the element " //$NON-NLS-1$
														+ localFile.getName() + " as it is not downloaded yet.");//$NON-NLS-1$
										isPasteCancel = true;
									}
								}
								catch (CoreException e)
								{
									OS2200CorePlugin.logger.error(e.getMessage(), e);
									isPasteCancel = true;
								}
							}
						}
					});
					// A missing extension becomes an empty string so startFileCopy can test its
					// length.
					String eltExtension = ifile.getFileExtension();
					String CharConversion = OS2200ProjectUpdate.getCharConversion(ifile);
					if (eltExtension == null)
					{
						eltExtension = ""; //$NON-NLS-1$
					}
					copiedResources[i] = startFileCopy(localFile, eltExtension, CharConversion, esoList, monitor);
					if (monitor.isCanceled())
					{
						break;
					}
				}
				else
				{
					// Folders and other non-file entries are never copied.
					copiedResources[i] = false;
				}
			}
		}
		/*
		 * Enter element details into .project file.
		 */
		addAndUpdateProjectTree(esoList);
		monitor.done();
		resetGlobalVars();
		return copiedResources;
	}

	/**
	 * This method copy the local end file to cifs share directory.
	 * @param localFile
	 * @param eltExtension
	 * @param charConversion
	 * @param esoList
	 * @param monitor
	 */
	private static boolean startFileCopy(final File localFile, String eltExtension, String charConversion,
			ArrayList<ElementSelectionObject> esoList, IProgressMonitor monitor)
	{
		if (monitor.isCanceled())
		{
			return false;
		}
		// Retrive element name from the local file
		nativeName = localFile.getName();
		// Converting Extension format to inner format. eg; abc.c into abc/c
		// since we are using abc.c as abc-c.c
		if (nativeName.contains(PERIOD))
		{
			// Every period becomes a slash, giving the element form: "abc.c" becomes "abc/c" and
			// "a.b.c" becomes "a/b/c". The CIFS file name reverses this, so "abc/c" is stored as
			// "abc.c".
			nativeName = nativeName.replace(PERIOD, SLASH);
		}
		// Files always go to the CIFS directory of the destination project, whichever container
		// was selected.
		destinationPath = OS2200FileInterface.getCIFSDir(destPrj);
		if (!OS2200FileInterface.verifyEltName(nativeName)) // check for valide name. if the name is invalid
		{
			// pop up the prompt 
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable()
			{
				public void run()
				{
					OS2200FileNameConflictDialog dlg = new OS2200FileNameConflictDialog(new Shell(), nativeName,
							destinationPath);
					if (dlg.open() == Window.OK)
					{
						nativeName = dlg.geteltName();
					}
					else
					{
						isPasteCancel = true;
					}
				}
			});
		}
		else
		{   // Replace '/' to '.' as in CIFS to replace the file , either conflicted of not
			// will call the same naming prompt, if both the destination and clipboard values are same.
			File destinationFilePath = new File(destinationPath + File.separator
					+ nativeName.replace(SLASH, PERIOD)); // Convert Element name to CIFS name. 

			if (destinationFilePath.exists() && isApplyAllChecked == false) // prompt to replace 
			{
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable()
				{
					public void run()
					{
						ReplacePasteDialog dlg = new ReplacePasteDialog(new Shell(), nativeName, destinationPath,
								isApplyAllButtonEnabled);
						if (dlg.open() == Window.OK)
						{
							nativeName = dlg.geteltName();
							isApplyAllChecked = dlg.getApplyAllSelection();
						}
						else
						{
							isPasteCancel = true;
							isApplyAllChecked = dlg.getApplyAllSelection();
						}
					}
				});

			}
		}
		// Also reached after a cancelled prompt. The copy is skipped and false returned; the
		// caller's loop decides whether later files go on.
		if (!isPasteCancel && !monitor.isCanceled()) // Proceed to copy
		{
			try
			{
				// Prepare Source and Destination path
				String sourceLoc = localFile.getPath();
				String destinationLoc = destinationPath
						+ File.separator + nativeName.replace(SLASH, PERIOD);
				// method to execute for copy.
				int retValue = fileCopy(sourceLoc, destinationLoc, monitor);
				// A failed copy adds nothing to esoList, so no link is created for it.
				if (retValue != 1)
				{
					return false;
				}
				else
				{

					ElementSelectionObject eso = null;
					String cifsName = nativeName.replace(SLASH, PERIOD);
					String linkName = nativeName.replace(SLASH, HYPHEN);
					// Build the link name, appending the element extension where it differs.
					if (hasSupportedEditorType(cifsName))
					{
						// Example: a file "abc.c" gives cifsName "abc.c" and linkName "abc-c".
						// With no element extension, or with "c", the link becomes "abc.c"; with
						// "cob" it becomes "abc-c.cob". For an unsupported "abc.xyz", extension
						// "txt" gives "abc-xyz.txt" and no extension leaves "abc-xyz".
						String extTemp = linkName.substring(linkName.lastIndexOf(HYPHEN) + 1);
						if (eltExtension.length() > 0 && !extTemp.equalsIgnoreCase(eltExtension))
						{
							linkName += PERIOD + eltExtension;
						}
						else
						{
							linkName = cifsName;
						}
					}
					else if (eltExtension.length() > 0)
					{
						linkName += PERIOD + eltExtension;
					}
					if (charConversion.length() == 0)
					{
						// Stored as "<NONE>" when no character conversion is known, never as an
						// empty string.
						charConversion = "<NONE>";
					}
					eso = new ElementSelectionObject(cifsName, linkName, eltExtension, "", charConversion);
					esoList.add(eso);
					//Copy the file to local also 
					File sourcePath = new File(destinationLoc);
					// The CIFS copy is mirrored into the project's local path only when
					// getFullProjectpath maps the destination.
					Path destPath = TDECoreUtilities.getFullProjectpath(new Path(destinationLoc));
					if (destPath != null)
					{
						File distFilePath = new File(destPath.toOSString());
						TDECoreUtilities.getInstance().copyToLocal(sourcePath, distFilePath);
					}
					monitor.worked(1);
					return true;
				}
			}
			catch (Exception e)
			{
				OS2200CorePlugin.logger.error("error while Pasting files to destination. " + e.getMessage(), e); //$NON-NLS-1$
				return false;
			}
		}
		return false;
	}

	/**
	 * This method add links to project if valid and not availble in project and refresh the tree.
	 * @param esoList.
	 */
	private static void addAndUpdateProjectTree(ArrayList<ElementSelectionObject> esoList)
	{
		try
		{
			ArrayList<ElementSelectionObject> uniqueEsoList = new ArrayList<ElementSelectionObject>();
			Map<String, Integer> projMembers = new HashMap<String, Integer>();
			IResource[] res = destPrj.members();
			for (int i = 0; i < res.length; i++)
			{
				// Keys are the upper-cased last segment of each member's raw location. A match
				// therefore ignores case and looks only at the project's direct members.
				projMembers.put(res[i].getRawLocation().lastSegment().toUpperCase(), i);
			}
			int idx = -1;
			for (int i = 0; i < esoList.size(); i++)
			{
				// Elements that already have a link are only logged; the rest are added in one
				// call.
				Integer intgr = projMembers.get(esoList.get(i).elementName.toUpperCase());
				if (intgr != null)
				{
					idx = intgr.intValue();
					OS2200CorePlugin.logger.info("The link for the added element " + esoList.get(i).elementName
							+ " already exists in the project " + destPrj.getName() + " as "
							+ destPrj.members()[idx].getName());
				}
				else
				{
					uniqueEsoList.add(esoList.get(i));
				}
			}
			if (uniqueEsoList != null && uniqueEsoList.size() > 0)
			{
				OS2200ProjectUpdate.addLinks(destPrj, uniqueEsoList, new NullProgressMonitor());
			}
			// A depth-zero refresh of the project itself, done after any new links are added.
			destPrj.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
		}
		catch (CoreException e)
		{
			OS2200CorePlugin.logger.warn("Exception adding links and refreshing." + e.getMessage(), e); //$NON-NLS-1$
		}
	}

	/**
	 * Method check the editor type for suppoerted types.
	 * @param cifsName the name of the CIFS file name
	 */
	private static boolean hasSupportedEditorType(String cifsName)
	{
		// Compares the text after the first period: "abc.cob" gives "cob", and "a.b.c" gives
		// "b.c", which matches nothing. A name without a period is compared whole.
		cifsName = cifsName.substring(cifsName.indexOf(PERIOD) + 1);
		String[] editorTypes = SUPPORTED_EDITORS.split(COMMA);
		for (int i = 0; i < editorTypes.length; i++)
		{
			if (cifsName.equalsIgnoreCase(editorTypes[i]))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Static so the anonymous Runnable in convertPcNameTo2200Name can write the dialog result and
	 * the edited names.
	 */
	static int diag;

	static String sEltname;

	static String sLinkName;

	/**
	 * This method converts the file name name to 2200 compatible name with the
	 * help of File Conversion dialog.
	 * @param source
	 * @return The converted file name value
	 */
	public static ElementSelectionObject convertPcNameTo2200Name(String source)
	{

		File f = new File(source);
		String pcFile = f.getName();
		String orgName = getName(pcFile);//extract filename
		String orgExt = getExtension(pcFile); // Extract extension.
		// Example: "my_prog.cpp" gives name "myprog" and ext "cpp". Because the name changed, the
		// conversion dialog below is shown.
		String name = sanitizeFor2200(orgName);//make CIFS compatible version
		String ext = sanitizeFor2200(orgExt);//make CIFS compatible version
		String displayName = name;
		String eltname = name;
		String linkname = "";
		if (ext != "") // Check for extension
		{
			eltname = eltname + PERIOD + ext.toUpperCase();
		}
		// check for the type is matching with a supported extension by RTE.
		String type = OS2200FileInterface.checkForTypeMatch(eltname);
		// If the type found for "NAME.EXT" equals the extension, the link is "NAME.EXT" and the
		// element is "NAME". Without an extension, the link takes the type found. Otherwise the
		// link is "NAME-EXT.TYPE" and the dialog shows "NAME/EXT".
		if (type.equalsIgnoreCase(ext)) // If not changed
		{
			linkname = eltname;
			eltname = name;
		}
		else if (ext.length() == 0)
		{   // Need an extension
			linkname = name + PERIOD + type;
			eltname = name;
		}
		else
		{
			// appended with "/", by that user will take the element for working, 
			// by prompting the dialog.
			linkname = name + HYPHEN + ext + PERIOD + type;
			displayName = name + SLASH + ext;
		}
		// Counts as accepted unless the dialog below is shown and returns something else.
		diag = Window.OK;
		// Shown only when sanitizing removed characters or shortened a part. The user may edit the
		// element name and link, and the type is then recomputed from the link.
		if (!name.equals(orgName) || !ext.equals(orgExt)) // Conversions were made
		{
			Display dd = Display.getCurrent();
			if (dd == null)
			{
				dd = Display.getDefault();
			}
			final Display ddf = dd;
			sEltname = displayName;
			sLinkName = linkname;
			dd.syncExec(new Runnable()
			{
				public void run()
				{
					Shell shl = ddf.getActiveShell();
					ModalTextDialog mdt = new ModalTextDialog(shl, Messages.getString("PasteAction.7"), Messages.getString("PasteAction.8") + " ", sEltname, sLinkName, 3); //$NON-NLS-1$ //$NON-NLS-2$

					diag = mdt.open();

					if (diag == Window.OK)
					{
						sEltname = mdt.getText1().trim();
						sLinkName = mdt.getLink();
					}
				}
			});
			// An edited name may carry a version after a slash; makeCifsName turns "NAME/VER" into
			// "NAME.VER".
			eltname = makeCifsName(sEltname);
			linkname = sLinkName;
			type = OS2200FileInterface.checkForTypeMatch(sLinkName);
		}

		if (diag == Window.OK) // If not canceled
		{
			ElementSelectionObject eso = new ElementSelectionObject(eltname, linkname, type);
			eso.ConvName = null;
			return eso;
		}
		else
		{
			/*
			 * If Cancel button selected, file will be opened in editor( from
			 * local system), by forcefully deleting the copied file.
			 */
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			if (workspace != null)
			{
				File workspaceDirectory = workspace.getRoot().getLocation().toFile();
				if (workspaceDirectory != null)
				{
					// Only a source inside the workspace folder is moved out. It is copied to the
					// temp directory, opened from there, and then deleted. Null is returned on
					// cancel either way.
					if (f.getAbsolutePath().contains(workspaceDirectory.toString()))
					{
						String tempDir = System.getProperty("java.io.tmpdir");
						try
						{
							File dFile = new File(tempDir, pcFile);
							int status = fileCopy(source, dFile.getPath(), new NullProgressMonitor());
							if (status == 1)
							{
								openTempFile(dFile, source);
								File file = new File(source);
								if (!file.delete())
								{
									OS2200CorePlugin.logger.info(dFile.getName() + " Delete operation is failed.");
								}
							}
							else
							{
								MessageDialog.openInformation(getShell(), Messages.getString("PasteAction.9"), "'" + dFile.getName() + "'" + " " + Messages.getString("PasteAction.10")); //$NON-NLS-1$ //$NON-NLS-2$
							}
						}
						catch (IOException e)
						{
							OS2200CorePlugin.logger.info(e.getLocalizedMessage(), e);
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * This method opens the file in the editor from local system. 
	 * @param dFile
	 * @param source
	 * @return boolean status of operation
	 */
	private static boolean openTempFile(final File dFile, String source)
	{
		Display display = Display.getDefault();
		display.syncExec(new Runnable()
		{
			public void run()
			{
				IWorkbench workbench = PlatformUI.getWorkbench();
				IWorkbenchWindow iworkbenchWindow = workbench.getActiveWorkbenchWindow();
				if (iworkbenchWindow != null)
				{
					IWorkbenchPage page = iworkbenchWindow.getActivePage();
					if (page != null)
					{
						IEditorPart editorPart = page.getActiveEditor();
						if (editorPart != null)
						{
							// Closes the active editor without saving and opens the temp copy in
							// its place, using the editor found for the file or else the one just
							// closed.
							boolean status = page.closeEditor(editorPart, false);
							if (status)
							{
								String id = OS2200FileInterface.getEditorId(dFile, true);
								if (id != null)
								{
									PasteAction.OpenAction(dFile, id);
								}
								else
								{
									PasteAction.OpenAction(dFile, editorPart.getSite().getId());
								}
							}
							else
							{
								MessageDialog.openInformation(PasteAction.getShell(), Messages.getString("PasteAction.9"), "'" + dFile.getName() + "'" + " " + Messages.getString("PasteAction.10")); //$NON-NLS-1$ //$NON-NLS-2$
							}
						}
					}
				}
			}
		});
		// Always true, whatever happened on the UI thread.
		return true;
	}

	/**
	 * method to open the temporory file
	 * @param file 
	 * @param editorID
	 * @return boolean status of operation
	 */
	static boolean OpenAction(File file, String editorID)
	{
		OS2200CorePlugin.logger.debug("Opening element : " + file.getPath()); //$NON-NLS-1$
		IEditorPart part = openEditor(file, editorID);
		if (part == null)
		{
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
					Messages.getString("msg.error"), Messages.getString("PasteAction.11")); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		return true;
	}

	/**
	 * Open an editor part for an open project member.
	 * @param file 
	 * @param editorID id of the editor
	 */
	private static IEditorPart openEditor(File file, String editorID)
	{
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IEditorPart part = null;
		try
		{
			IFileStore fileStore = EFS.getStore(file.toURI());
			IEditorInput input = createEditorInput(fileStore);
			part = page.openEditor(input, editorID, true);
			return part;
		}
		catch (CoreException e1)
		{
			OS2200CorePlugin.logger.error(e1.getLocalizedMessage(), e1);
			return part;
		}
	}

	/**
	 * Create and return an editor input object for <code>fileStore</code>.
	 * 
	 * @param _fileStore
	 *            The file to be edited.
	 */
	private static IEditorInput createEditorInput(IFileStore _fileStore)
	{
		return new OS2200FileEditorInput(_fileStore);
	}

	/**
	 * Return the file name without extension.
	 */
	public static String getName(String pcFile)
	{
		String name = "";
		// Splits at the last period: "a.b.c" gives "a.b" here and "c" from getExtension. A name
		// without a period is returned whole with an empty extension, and ".x" gives an empty
		// name.
		int i = pcFile.lastIndexOf(PERIOD);
		if (i > -1)
		{
			name = pcFile.substring(0, i);
		}
		else
		{
			name = pcFile;
		}
		return name;
	}

	/**
	 * Return the element name without the part after the last slash.
	 */
	public static String getEltName(String pcFile)
	{
		String name = "";
		// Splits at the last slash: "NAME/V1" gives "NAME" here and "V1" from getVersion.
		int i = pcFile.lastIndexOf(SLASH);
		if (i > -1)
		{
			name = pcFile.substring(0, i);
		}
		else
		{
			name = pcFile;
		}
		return name;
	}

	/**
	 * Return the file name extension.
	 */
	public static String getExtension(String pcFile)
	{
		String ext = "";
		int i = pcFile.lastIndexOf(PERIOD);
		if (i > -1)
		{
			ext = pcFile.substring(i + 1, pcFile.length());
		}
		else
		{
			ext = "";
		}
		return ext;
	}

	/**
	 * Return the Version number
	 */
	public static String getVersion(String pcFile)
	{
		String ext = "";
		int i = pcFile.lastIndexOf(SLASH);
		if (i > -1)
		{
			ext = pcFile.substring(i + 1, pcFile.length());
		}
		else
		{
			ext = "";
		}
		return ext;
	}

	/**
	 * This method return CIFS name from the element name
	 * @param eltName
	 * @return The CIFS name
	 */
	static String makeCifsName(String eltName)
	{
		String eltN = getEltName(eltName);
		String vName = getVersion(eltName);
		// Without a version the name is returned as it is; "NAME/V1" becomes "NAME.V1".
		if (vName.equals("")) //$NON-NLS-1$
		{
			return eltN;
		}
		return eltN + "." + vName; //$NON-NLS-1$
	}

	/**
	 * convert to A Sanitized Name for 2200
	 * @param in
	 * @return the Sanitized Name for 2200
	 */
	private static String sanitizeFor2200(String in)
	{
		// A null input gives an empty string. Letters keep their original case; only the test uses
		// the upper-cased text.
		if (in == null)
		{
			return ""; //$NON-NLS-1$
		}
		String out = ""; //$NON-NLS-1$
		String uin = in.toUpperCase();
		// Example: "ab-cd_ef" gives "abcdef", and a 16-letter name is cut to its first 12 letters.
		for (int x = 0; x < uin.length(); x++)
		{
			Character uc = uin.charAt(x);
			String c = in.substring(x, x + 1);
			// keep only letters, digits and '$', at most 12 characters
			if (Character.isLetterOrDigit(uc.charValue()) || uc.equals(new Character('$')))
			{
				out += c;
				if (out.length() == 12)
				{
					return out;
				}
			}
		}
		return out;
	}

	/**
	 * This method copy the file to cifs share directory.
	 * @param fromFileName
	 * @param toFileName
	 * @param monitor 
	 * @return 1 on success, -1 on failure
	 */
	public static int fileCopy(String fromFileName, String toFileName, IProgressMonitor monitor) throws IOException
	{
		OS2200CorePlugin.logger.debug("Copying files from: " + fromFileName + "  to: " + toFileName);//$NON-NLS-1$ //$NON-NLS-2$
		FileInputStream from = null;
		FileOutputStream to = null;
		FileChannel fcFrom = null;
		FileChannel fcTo = null;
		int bufSize = 65536;
		int sizeOfFile;
		File fromFile;//source file
		File toFile;//destination file (cifs share file)
		try
		{
			fromFile = new File(fromFileName);//source file
			toFile = new File(toFileName);//destination file (cifs share file)
			monitor.subTask(Messages.getString("PasteAction_4"));//$NON-NLS-1$
			// These IOExceptions are caught by the outer handler below and turned into a -1
			// return, like every other failure in this method.
			if (!fromFile.exists())
			{
				throw new IOException("No such source file exist ::: " + fromFileName); //$NON-NLS-1$
			}
			if (!fromFile.isFile())
			{
				throw new IOException("Cannot copy directory ::: " + fromFileName); //$NON-NLS-1$
			}
			if (!fromFile.canRead())
			{
				throw new IOException("Source file is unreadable. Please check if " + fromFileName + " is readable."); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// A directory target receives a file named like the source inside it.
			if (toFile.isDirectory())
			{
				toFile = new File(toFile, fromFile.getName());
			}

			// Records which stream was being opened, so the message can say whether the source or
			// the target failed.
			String pos = Messages.getString("msg.source"); //$NON-NLS-1$
			try
			{
				// Source and target names that are equal, ignoring case, write nothing, yet the
				// method still sets permissions and returns 1.
				if (!fromFileName.equalsIgnoreCase(toFileName))//to stop paste element to same directory 
				{
					from = new FileInputStream(fromFileName);
					pos = Messages.getString("PasteAction_6"); //$NON-NLS-1$
					to = new FileOutputStream(toFile);
					fcFrom = from.getChannel();
					fcTo = to.getChannel();
					ByteBuffer buf = ByteBuffer.allocate(bufSize);
					sizeOfFile = (int) fcFrom.size();
					OS2200CorePlugin.logger.info(" FileInputStream created ::: From file " + fromFile + " to file  "
							+ toFile);
					// An empty source writes nothing, but opening the output stream has already
					// created the target, so a zero-length file remains.
					if (sizeOfFile != 0)
					{
						// copy the contents , with 64K size chunks
						// if the file size is lesser than above mentioned size , 
						//adjust the buffer length equal to the file size.
						int offset = 0;
						// Example: a 1000-byte file gets a 1000-byte buffer and one progress step
						// showing 1000 of 1000. A 100000-byte file is read in 65536-byte chunks;
						// on the second step the offset of 131072 exceeds the size, so the text
						// shows 100000 instead.
						if (sizeOfFile < buf.capacity())
						{
							buf = ByteBuffer.allocate(sizeOfFile);
							bufSize = sizeOfFile;
						}
						while ((fcFrom.read(buf)) != -1)
						{
							offset += bufSize;
							if (sizeOfFile < offset)
							{
								monitor.subTask(Messages.getString("PasteAction_7") + toFile.getName() //$NON-NLS-1$
										+ Messages.getString("PasteAction_8") + sizeOfFile + Messages.getString("msg.of") + sizeOfFile + Messages.getString("msg.bytes")); //$NON-NLS-1$ //$NON-NLS-2$
							}
							else if (sizeOfFile >= offset)
							{
								monitor.subTask(Messages.getString("PasteAction_7") + toFile.getName() //$NON-NLS-1$
										+ Messages.getString("PasteAction_8") + offset + Messages.getString("msg.of") + sizeOfFile + Messages.getString("msg.bytes")); //$NON-NLS-1$ //$NON-NLS-2$	
							}
							buf.flip();
							IPreferenceStore ips = PlatformUI.getPreferenceStore();
							if (ips.getBoolean("EnableControlChar")) //$NON-NLS-1$
							{
								// ISO-8859-1 maps each byte to one char and back, so every byte
								// other than NUL survives the round trip unchanged.
								String conStr = new String(buf.array(), 0, buf.limit(), "ISO-8859-1"); //$NON-NLS-1$
								Pattern p = Pattern.compile("[\\x00]");//for ctrl@ control character  
								Matcher m = p.matcher(""); //$NON-NLS-1$
								m.reset(conStr);
								String cntlChRepStr = ips.getString("ControlChar"); //$NON-NLS-1$
								// The preference value is used as a Matcher replacement, so '$'
								// and '\' in it are interpreted rather than copied. A replacement
								// longer than one character makes the target longer than the
								// source.
								conStr = m.replaceAll(cntlChRepStr);
								ByteBuffer bb = ByteBuffer.wrap(conStr.getBytes("ISO-8859-1")); //$NON-NLS-1$
								fcTo.write(bb);
								bb.clear();
								buf.clear();
							}
							else
							{
								fcTo.write(buf);
								buf.clear();
							}
						}
					}
				}
				if (to != null)
					to.flush(); // Flush the buffer before copying the file..

				toFile.setReadable(true, false); //setting properties to the copied file.
				toFile.setExecutable(true, false);
				toFile.setWritable(true, false);
				monitor.subTask(Messages.getString("PasteAction_7") + toFile.getName() + "'");//$NON-NLS-1$ //$NON-NLS-2$
			}
			catch (FileNotFoundException e)
			{
				// store error message.
				if (e.getMessage().contains("Access is denied"))
				{
					// Chosen by the exception's message text. Any other FileNotFoundException goes
					// through ExclusiveFileLockChecker with pos in the message.
					errormsg(Messages.getString("PasteAction_11") + toFile.getName() + Messages.getString("PasteAction_12")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				else
				{
					// File is being used by another process throws exception "File Not found exception".
					String msg = Messages.getString("msg.file.rolledout.unavailable", pos); //$NON-NLS-1$ //$NON-NLS-2$
					// Check for the file is open or not
					ExclusiveFileLockChecker.HandleForExclusiveFileHold(e.getMessage(), toFileName, msg);
				}
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
				return -1;
			}
			catch (Exception e)
			{
				String msg = null;
				if (e.getMessage() != null && e.getMessage().contains("being used by another process"))
				{
					errormsg(e.getMessage());
					OS2200CorePlugin.logger.error(e);
					return -1;
				}
				else
				{
					// A partly written target is removed, except when the message reports the file
					// as in use by another process.
					if (toFile.exists())
					{
						toFile.delete(); // if exception occurs delete the cifs share file.
					}
					if ((e.getMessage() != null) && (e.getMessage().length() > 0))
					{
						msg = e.getMessage();
					}
					else
					{
						msg = Messages.getString("PasteAction_13"); //$NON-NLS-1$
					}
					// Check for the file is open or not
					ExclusiveFileLockChecker.HandleForExclusiveFileHold(e.getLocalizedMessage(), toFileName, msg);

					OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					return -1;
				}
			}
			finally
			{
				if (from != null)
				{
					try
					{
						from.close();
						fromFile = null;
						from = null;
					}
					catch (IOException e)
					{
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					}
				}
				if (fcFrom != null)
				{
					try
					{
						fcFrom.close();
						fcFrom = null;
						fcFrom = null;
					}
					catch (IOException e)
					{
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					}
				}
				if (from != null)
				{
					try
					{
						from.close();
						fromFile = null;
						from = null;
					}
					catch (IOException e)
					{
						OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					}
				}
				if (to != null)
				{
					try
					{
						to.close();
						toFile = null;
						to = null;
					}
					catch (IOException e)
					{

						OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
					}
				}
			}
		}
		catch (Exception e)
		{

			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			return -1;
		}
		//returning the success status
		File dstFile = new File(toFileName);
		File sourceFile = new File(fromFileName);
		// On success the target takes the source's modification time.
		if (dstFile.exists() && sourceFile.exists())
		{
			//set last modify date
			dstFile.setLastModified(sourceFile.lastModified());
		}
		return 1;
	}

	/**
	 * This method check for the message and show in the dialog box.
	 * @param msg
	 */
	private static void errormsg(String msg)
	{
		// A null or empty message shows nothing. The dialog opens through syncExec, so this can be
		// called from worker threads.
		if ((msg != null) && (msg.length() > 0))
		{
			Display.getDefault().syncExec(new Runnable()
			{
				public void run()
				{
					MessageDialog.openError(getShell(), Messages.getString("msg.Paste"), msg); //$NON-NLS-1$
				}
			});
		}
	}

	/**
	 * This method return shell for open a dialog
	 * @return Shell 
	 */
	private static Shell getShell()
	{
		Display display = Display.getCurrent();
		if (display == null)
		{
			display = Display.getDefault();
		}
		// Each call creates a new shell parented to the active shell.
		Shell shell = new Shell(display.getActiveShell(), SWT.NONE);
		return shell;
	}

	/**
	 * Returns the container to selected as the destination of the paste.
	 * <p>
	 * Default implementation for resources uses selected container or parent
	 * if selection is file.
	 * </p> 
	 * 
	 * @return the container which is the destination of the drop
	 */
	private IContainer getContainer()
	{
		// Assumes a non-empty selection; updateSelection enables the action only for exactly one
		// selected item.
		List selection = getSelectedResources();
		if (selection.get(0) instanceof IFile)
		{
			return ((IFile) selection.get(0)).getParent();
		}
		return (IContainer) selection.get(0);
	}

	/* (non-Javadoc)
	 * Method declared on SelectionListenerAction.
	 */
	@Override
	protected boolean updateSelection(IStructuredSelection selection)
	{

		if (!super.updateSelection(selection))
		{
			return false;
		}

		if (selection.size() != 1)
		{
			return false;
		}

		// read the resource data
		final IResource[][] clipboardData = new IResource[1][];
		// The clipboard is read inside syncExec so the access happens on the display thread.
		shell.getDisplay().syncExec(new Runnable()
		{
			public void run()
			{
				ResourceTransfer resTransfer = ResourceTransfer.getInstance();
				clipboardData[0] = (IResource[]) clipboard.getContents(resTransfer);
			}
		});
		IResource[] resourceData = clipboardData[0];
		boolean isProjectRes = resourceData != null && resourceData.length > 0
				&& resourceData[0].getType() == IResource.PROJECT;
		// Projects can be pasted only when every clipboard entry is an open project.
		if (isProjectRes)
		{
			for (int i = 0; i < resourceData.length; i++)
			{
				if (resourceData[i].getType() != IResource.PROJECT || !((IProject) resourceData[i]).isOpen())
				{
					return false;
				}
			}
			return true;
		}
		List nonlist = getSelectedNonResources();
		// A single selected non-resource item disables paste.
		if (nonlist.size() == 1)
		{
			return false;
		}
		Object targetResource = getTarget();
		if (targetResource == null)
		{
			return false;
		}

		if (BaseActionGroup.is2200Project((IResource) targetResource))
		{
			// An OS 2200 target accepts only files; only the first clipboard entry is checked.
			if (resourceData != null && !(resourceData[0] instanceof IFile))
			{
				return false;
			}

		}

		// otherwise there must be something in the clipboard
		if (resourceData != null)
		{
			// can't drop inside a folder being dragged
			if (targetResource instanceof IFolder)
			{
				// A folder cannot receive a paste of itself.
				for (int i = 0; i < resourceData.length; i++)
				{
					if (targetResource.equals(resourceData[i]))
					{
						return false;
					}
				}
				return true;
			}
			return true;
		}
		// read the file data
		TransferData[] transfers = clipboard.getAvailableTypes();
		FileTransfer fileTransfer = FileTransfer.getInstance();
		// With no resources on the clipboard, paste is enabled as soon as file paths are offered.
		for (int i = 0; i < transfers.length; i++)
		{
			if (fileTransfer.isSupportedType(transfers[i]))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the project source of this action.
	 */
	public static IProject getProj()
	{
		// Null outside a running paste, since each paste resets it on exit.
		return destPrj;
	}

}
