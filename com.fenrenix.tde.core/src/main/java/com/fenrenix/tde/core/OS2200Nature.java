/*
 * Marks projects with a nature whose configure and deconfigure do nothing; it only remembers the
 * project passed to setProject.
 */
package com.fenrenix.tde.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * The project nature com.fenrenix.tde.core.OS2200 that marks OS 2200 projects.
 */
public class OS2200Nature implements IProjectNature {

	/**
	 * Null until setProject is called.
	 */
	private IProject project;

	public void configure() {
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
