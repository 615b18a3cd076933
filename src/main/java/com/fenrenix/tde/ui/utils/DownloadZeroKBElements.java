/*
 * Downloads every file of the given set one at a time under a progress monitor, then refreshes the
 * given view's tree so it shows the downloaded elements.
 */
package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.views.OS2200View;

import java.util.HashSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

class DownloadZeroKBElements implements IRunnableWithProgress
{
	private final HashSet<IFile> zeroKBList;
	private final OS2200View projectTree;

	DownloadZeroKBElements(HashSet<IFile> zeroKBList, OS2200View projectTree)
	{
		this.zeroKBList = zeroKBList;
		this.projectTree = projectTree;
	}

	public void run(IProgressMonitor monitor)
	{
		// Total work is the set size, so each worked(1) below advances one file; with 4 files the
		// bar moves in quarters.
		monitor.beginTask(Messages.getString("msg.download.element"), zeroKBList.size()); //$NON-NLS-1$
		for (IFile file : zeroKBList)
		{
			monitor.subTask(file.getName());
			OS2200ArchitectureUtils.startDownlodingElements(new IResource[] { file });
			monitor.worked(1);
		}
		monitor.done();
		if (projectTree != null)
		{
			// The viewer may only be touched on the UI thread, so asyncExec queues the refresh
			// there without waiting.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					projectTree.getViewer().refresh();
				}
			});
		}
	}
}
