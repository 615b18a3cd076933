package com.fenrenix.tde.ui.views;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.internal.resources.Folder;
import org.eclipse.core.internal.resources.Workspace;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * The host work file of a remote OS 2200 project, shown in the OS 2200 Explorer
 * as the only child of the project and the parent of its linked elements.
 * It is not a workspace folder: its name, project, location (the CIFS directory
 * of the work file) and members are the ones Pseudo2200Proj gives it.
 */
@SuppressWarnings("restriction")
public class OS2200WorkFile extends Folder {

	List<Object> children = new ArrayList<Object>();
	private String name;
	private String workfilePath;
	private IProject project;

	public OS2200WorkFile() {
		super(Path.ROOT.append("OS2200WorkFile"), (Workspace) ResourcesPlugin.getWorkspace()); //$NON-NLS-1$
	}

	public void addchild(IResource child) {
		children.add(child);
	}

	public IResource[] members() {
		return children.toArray(new IResource[children.size()]);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWorkfilePath() {
		return workfilePath;
	}

	public void setWorkfilePath(String workfilePath) {
		this.workfilePath = workfilePath;
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	public IContainer getParent() {
		return project;
	}

	public IPath getFullPath() {
		return project.getFullPath().append(name);
	}

	public IPath getLocation() {
		return new Path(workfilePath);
	}

	public boolean equals(Object target) {
		return target instanceof OS2200WorkFile && getFullPath().equals(((OS2200WorkFile) target).getFullPath());
	}

	public int hashCode() {
		return getFullPath().hashCode();
	}
}
