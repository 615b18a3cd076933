package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.CopyProjectOperation;

/**
 * Copies a remote OS 2200 project as the workbench copies a project (the copy
 * links the same host elements), then names the copy in its OS 2200 project
 * properties (which also associates it with the project's host).
 */
public class Copy2200ProjectOperation extends CopyProjectOperation {

	public Copy2200ProjectOperation(Shell shell) {
		super(shell);
	}

	public void copyProject(IProject project) {
		IWorkspaceRoot root = project.getWorkspace().getRoot();
		List<IProject> before = Arrays.asList(root.getProjects());
		super.copyProject(project);
		for (IProject copy : root.getProjects()) {
			if (before.contains(copy))
				continue;
			try {
				Properties props = OS2200ProjectUpdate.getProperties(copy);
				props.setProperty("ProjectName", copy.getName()); //$NON-NLS-1$
				OS2200ProjectUpdate.setProperties(copy, props);
			} catch (CoreException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		}
	}
}
