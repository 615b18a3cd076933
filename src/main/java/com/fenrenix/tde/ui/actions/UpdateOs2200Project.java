/*
 * Workbench action that opens the Update OS 2200 Project wizard for the current selection.
 * selectionChanged checks the first selected element and stores the selection in OSISS, enabling
 * the action only when that element qualifies. run later reads OSISS, resolves the owning project,
 * and opens the wizard only if the project's CIFS path is a directory; otherwise it shows a
 * warning. Failures in both methods are logged instead of thrown.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.Resolution;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.views.OS2200WorkFile;
import com.fenrenix.tde.ui.wizards.UpdateOS2200ProjectContents;

import java.io.File;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class UpdateOs2200Project extends Action implements IWorkbenchWindowActionDelegate
{
	/**
	 * Set only by selectionChanged; while null, run returns without doing anything.
	 */
	StructuredSelection OSISS;
	IPreferenceStore ips = null;
	Thread updateThread = null;
	/**
	 * Built from a 1600 by 900 reference Resolution; run uses it to convert the wizard's page and
	 * minimum sizes.
	 */
	DialogDimension dialogDimension = new DialogDimension(new Resolution(1600.0, 900.0));

	public void dispose()
	{
		// Clearing the stored selection makes any later run a no-op until selectionChanged stores
		// a new one.
		OSISS = null;
	}

	public void init(IWorkbenchWindow window)
	{
	}

	public void run(IAction action)
	{
		IProject targetProject = null;
		
		OS2200CorePlugin.logger.debug("Entering UpdateAction run");
		try
		{
			if (OSISS == null)
			{
				return;
			}
			Object o = OSISS.getFirstElement();
			if (o == null)
			{
				return;
			}
			if (o instanceof IProject)
			{
				targetProject = (IProject)o;
			}
			else
			{
				// Any element that is not a project is treated as an IResource, and its owning
				// project is used.
				targetProject = ((IResource)o).getProject();
			}
			// A missing or closed project ends the action silently, with no message.
			if (targetProject == null || !targetProject.isOpen())
			{
				return;
			}
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

			UpdateOS2200ProjectContents uopc = new UpdateOS2200ProjectContents();
			// The wizard contents receive the same stored selection that run read the project
			// from.
			uopc.init(PlatformUI.getWorkbench(), OSISS);

			String cifsDir = OS2200FileInterface.getCIFSDir(targetProject);
			File cifsPath = new File(cifsDir);
			// If the CIFS path is a plain file, the first warning is shown; if the path does not
			// exist, the second message, prefixed with "File", is shown.
			if (cifsPath.isDirectory())
			{
				// The dialog opens only if the wizard contents report that finish is OK; otherwise
				// nothing is shown.
				if (uopc.isFinishOk())
				{
					WizardDialog wd = new WizardDialog(shell, uopc);
					// Requests 500 by 570 and a 400 by 375 minimum, both passed through
					// dialogDimension.
					wd.setPageSize(dialogDimension.getWidth(500), dialogDimension.getHeight(570));
					wd.setMinimumPageSize(dialogDimension.getWidth(400), dialogDimension.getHeight(375));
					wd.create();
					wd.open();
				}
			}
			else
			{
				if (cifsPath.exists())
				{
					MessageDialog.openInformation(shell, Messages.getString("msg.warning"),
							uopc.getWorkFile() + Messages.getString("UpdateOs2200Project_2")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				else
				{
					MessageDialog.openInformation(shell, Messages.getString("msg.warning"),
							"File " + uopc.getWorkFile() + " " + Messages.getString("UpdateOs2200Project_3")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				return;
			}
			
		}
		catch (Throwable t)
		{
			OS2200CorePlugin.logger.error("Error invoking Update OS 2200 Project Wizard.", t);
		}
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		// Starts disabled with no stored selection, so every early return or caught exception
		// leaves the action off.
		action.setEnabled(false);
		OSISS = null;

		try
		{
			if (selection != null && !selection.isEmpty() && selection instanceof StructuredSelection)
			{
				StructuredSelection is = (StructuredSelection)selection;
				Object obj = is.getFirstElement();
				if (obj instanceof IResource)
				{
					IProject project = ((IResource)obj).getProject();
					if (project != null && project.getName().length() > 0)
					{
						// Local projects cannot be updated
						try
						{
							// A project whose ProjectType property names LocalProject keeps the
							// action disabled. If reading the properties fails, the error is
							// logged and the checks below still run.
							Properties projProps = OS2200ProjectUpdate.getProperties(project);
							String projectType = projProps.getProperty("ProjectType");
							if (OS2200ProjectUpdate.ProjectType.LocalProject.name().equals(projectType))
							{
								action.setEnabled(false);
								return;
							}
						}
						catch (CoreException e)
						{
							OS2200CorePlugin.logger.error(e.getMessage(), e);
						}
					}
				}
				
				// Files and projects qualify only when their project is open and has the OS2200
				// nature id; either way, return ends the checks.
				if (obj instanceof IFile)
				{
					IFile fl = (IFile)is.getFirstElement();
					IProject pj = fl.getProject();
					if (pj != null && pj.isOpen())
					{
						if (pj.getNature("com.fenrenix.tde.core.OS2200") != null)
						{
							OSISS = is;
							action.setEnabled(true);
						}
					}
					return;
				}
				
				if (obj instanceof IProject)
				{
					IProject pj = (IProject)is.getFirstElement();
					if (pj != null && pj.isOpen())
					{
						if (pj.getNature("com.fenrenix.tde.core.OS2200") != null)
						{
							OSISS = is;
							action.setEnabled(true);
						}
					}
					return;
				}
				
				// Work-file entries are accepted without any project or nature check.
				if (obj instanceof OS2200WorkFile)
				{
					OSISS = is;
					action.setEnabled(true);
					return;
				}
			}
		}
		catch (CoreException CE)
		{
			OS2200CorePlugin.logger.error("Core Exception", CE);
		}
		catch (Throwable thr)
		{
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", thr);
		}
	}
}
