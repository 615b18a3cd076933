package com.fenrenix.tde.ui.utils;

import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.IOS2200Element;
import com.fenrenix.tde.ui.IOS2200Project;

/**
 * This class provides factory implementation for providing implementation classes
 * for implementing different operation on a local or remote project.
 *
 */
public class OS2200ProjectFactory implements AbstractOS2200Project
{
	@Override
	public IOS2200Project getProject(String projectType)
	{
		if (OS2200ProjectUpdate.ProjectType.LocalProject.name().equals(projectType))
		{
			return new LocalProject();
		}
		else if (OS2200ProjectUpdate.ProjectType.RemoteProject.name().equals(projectType))
		{
			return new RemoteProject();
		}
		return null;
	}

	@Override
	public IOS2200Element getElement(String projectType)
	{
		return null;
	}
}
