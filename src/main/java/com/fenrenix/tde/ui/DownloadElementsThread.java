/*
 * Background thread that, for each open workspace project with the OS2200 nature, connects it and
 * starts downloading its members when the connection call returns 0. After the loop it asks the
 * startup class to check uninitialized files, then queues a tree refresh on the display thread
 * through DownloadElementsRefresh. Nothing runs when the view object is null.
 */
package com.fenrenix.tde.ui;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;
import com.fenrenix.tde.ui.views.OS2200View;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.PlatformUI;

class DownloadElementsThread extends Thread
{
	DownloadElementsThread(String threadname)
	{		
		super(threadname);
	}
	
	public void run() 
	{
		OS2200CorePlugin.logger.debug("Running a thread to download elements");
		try
		{
			IProject []proj = ResourcesPlugin.getWorkspace().getRoot().getProjects();
			OS2200View projectTree = OS2200UIStartup.getViewObject();
			
			if(projectTree!=null)
			{
				
				for(IProject p: proj)
				{
					
					if(p.isOpen() && p.hasNature("com.fenrenix.tde.core.OS2200"))
					{
						long isConnected = OS2200ProjectUpdate.connectOS2200(p, false);
						// Any nonzero result is treated as not connected and only logged.
						if(isConnected == 0) // means connected
							OS2200ArchitectureUtils.startDownlodingElements(p.members());
						else
						{
							OS2200CorePlugin.logger.debug("Unable to download uninitialized files because '"+p.getName()+"' is not connected to the network.");
						}
					}
					
				}
				//Initiate to check the Status of those UnInitializedElements 
				OS2200UIStartup.checkStatusforUnInitializedFile();
				
				// Refresh the tree in the Async mode
				PlatformUI.getWorkbench().getDisplay().asyncExec(new DownloadElementsRefresh(this,projectTree));
				
			}//if
			
		}//try
		catch (CoreException e) 
		{
			// hasNature or members can throw CoreException; it aborts the remaining projects and
			// the refresh.
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}

		OS2200CorePlugin.logger.debug("Finished running the thread to download elements.");
	}//void    
	
}
