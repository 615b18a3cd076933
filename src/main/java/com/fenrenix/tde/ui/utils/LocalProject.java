package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.IOS2200Project;

import java.util.Properties;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * This class provides implementation for different operation that needs to be performed
 * on a local Project.
 *
 */
public class LocalProject extends IOS2200Project
{

	/**
	 * This method is used for creating a project in local workspace.
	 * @param os2200ProjectInfo
	 * @return String
	 */
	@Override
	public String createProject(OS2200ProjectInfo os2200ProjectInfo)
	{
		IProject project = getProjectHandle(os2200ProjectInfo.getProName());
		IProjectDescription desc = project.getWorkspace().newProjectDescription(project.getName());
		try
		{
			OS2200ProjectUpdate.setBuilder(project, desc);
			OS2200ProjectUpdate.finishProject(project, null,desc,new NullProgressMonitor());
			project.setDescription(desc, IResource.FORCE, null);
			Properties props = new Properties();
			props.setProperty("ProjectName", os2200ProjectInfo.getProName());
			props.setProperty("ProjectType", OS2200ProjectUpdate.ProjectType.LocalProject.name());
			props.setProperty("FolderName" , "SRC");
			props.setProperty("buildStream",Messages.getString("OS2200ProjectBuildScript.1"));
			String workfileName = os2200ProjectInfo.getWorkFile();
			if (workfileName == null || workfileName.length() == 0)
			{
				try
				{
					workfileName  = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.LOCAL_WORK_FILE_NAME);
				}
				catch(CoreException e)
				{
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}
			}
			if(workfileName == null || workfileName.length() == 0)
			{
				workfileName = OS2200FileInterface.getDefaultsLocalWorkFile();
			}
			props.setProperty("workFile", workfileName);
			OS2200ProjectUpdate.setProperties(project, props);
			AddNewFolder(project, props.getProperty("FolderName"));
		}
		catch(CoreException e)
		{
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		return "";
	}

	/**
	 * This method is used for adding a folder to the specified local project in IDE.
	 * @param onProj
	 * @param folderName
	 * @return
	 */
	public IFolder AddNewFolder(IProject onProj, String folderName)
	{
		try
		{
			IPath projPath = onProj.getFullPath();
			IPath anPath   = projPath.append(folderName);
			IFolder iAnFld = onProj.getWorkspace().getRoot().getFolder(anPath);
			if (!iAnFld.exists())
			{
				iAnFld.create(true, true, new NullProgressMonitor());
			}
			return iAnFld;
		}
		catch(CoreException e)
		{
			return null;
		}
	}

	/**
	 * Local projects need nothing restored on startup.
	 * @param proj
	 */
	@Override
	public void onStartup(IProject proj) {}

	/**
	 * Local projects need nothing restored on startup.
	 * @param projects
	 */
	@Override
	public void onStartup(IProject [] projects) {}
}
