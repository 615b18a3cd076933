package com.fenrenix.tde.ui.wizards;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.NameFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.wizards.datatransfer.WizardProjectsImportPage;

/**
 * The page of the import wizard. In the OS 2200 perspective the projects found are not imported
 * from where they are but from copies of their .project and .settings made by ImportUtilities,
 * whose linked elements are moved to this workspace's element cache; those copies are copied into
 * the workspace.
 */
@SuppressWarnings("restriction")
public class OS2200ProjectsImportWizardPage extends WizardProjectsImportPage {

	public OS2200ProjectsImportWizardPage(String pageName, String initialPath, IStructuredSelection currentSelection) {
		super(pageName, initialPath, currentSelection);
	}

	@Override
	public void updateProjectsList(String path) {
		if (path != null && new File(path).isDirectory() && isOS2200Perspective()) {
			ImportUtilities.getInstance().cleanFolder();
			for (File dotProject : FileUtils.listFiles(new File(path), new NameFileFilter(".project"), TrueFileFilter.INSTANCE)) { //$NON-NLS-1$
				try {
					IPath copy = ImportUtilities.getInstance().createImportRepository(new Path(dotProject.getPath()));
					if (copy != null) {
						path = copy.removeLastSegments(2).toOSString();
					}
				} catch (Exception e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}
			}
		}
		super.updateProjectsList(path);
	}

	@Override
	public boolean createProjects() {
		if (isOS2200Perspective() && !getCopyCheckbox().getSelection()) {
			getCopyCheckbox().setSelection(true);
			getCopyCheckbox().notifyListeners(SWT.Selection, new Event());
		}
		return super.createProjects();
	}

	private static boolean isOS2200Perspective() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().getPerspective().getId()
				.equalsIgnoreCase("com.fenrenix.tde.OS2200Perspective"); //$NON-NLS-1$
	}
}
