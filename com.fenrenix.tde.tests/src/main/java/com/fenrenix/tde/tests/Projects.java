package com.fenrenix.tde.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.OS2200ProjectUpdate.ProjectType;

/** OS 2200 projects for tests, made by the product's own code as its new project wizard makes them. */
final class Projects {

	/** A remote project on connection DEMO's work file TDE*SRC (share os2200), the elements (CIFS names) linked and downloaded. */
	static IProject remote(String name, String... elements) throws CoreException {
		Properties props = properties(name, ProjectType.RemoteProject, "TDE*SRC."); //$NON-NLS-1$
		props.setProperty("hostID", "DEMO"); //$NON-NLS-1$ //$NON-NLS-2$
		props.setProperty("CIFSDir", OS2200FileInterface.getCIFSFromQualFile("localhost", "TDE*SRC.", "os2200")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		props.setProperty("OS2200Share", "os2200"); //$NON-NLS-1$ //$NON-NLS-2$
		props.setProperty("ShareState", OS2200ProjectUpdate.Share.stdShare.name()); //$NON-NLS-1$
		IProject project = create(props);
		List<ElementSelectionObject> links = new ArrayList<ElementSelectionObject>();
		for (String element : elements) {
			links.add(new ElementSelectionObject(element, element, null));
		}
		OS2200ProjectUpdate.addLinks(project, links, null);
		return project;
	}

	/** A local project with the default local work file and its folder SRC. */
	static IProject local(String name) throws CoreException {
		Properties props = properties(name, ProjectType.LocalProject, OS2200FileInterface.getDefaultsLocalWorkFile());
		props.setProperty("FolderName", "SRC"); //$NON-NLS-1$ //$NON-NLS-2$
		IProject project = create(props);
		project.getFolder("SRC").create(true, true, null); //$NON-NLS-1$
		return project;
	}

	private static Properties properties(String name, ProjectType type, String workFile) {
		Properties props = new Properties();
		props.setProperty("ProjectName", name); //$NON-NLS-1$
		props.setProperty("ProjectType", type.name()); //$NON-NLS-1$
		props.setProperty("workFile", workFile); //$NON-NLS-1$
		return props;
	}

	private static IProject create(Properties props) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(props.getProperty("ProjectName")); //$NON-NLS-1$
		IProjectDescription desc = project.getWorkspace().newProjectDescription(project.getName());
		OS2200ProjectUpdate.setBuilder(project, desc);
		OS2200ProjectUpdate.finishProject(project, null, desc, null);
		OS2200ProjectUpdate.setProperties(project, props);
		return project;
	}

	/** Deletes the projects with their contents (not the cache files their links point to). */
	static void delete(IProject... projects) throws CoreException {
		for (IProject project : projects) {
			project.delete(true, true, null);
		}
	}

	private Projects() {
	}
}
