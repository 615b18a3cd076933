/*
 * Runnable that refreshes the given view's tree viewer; the owning thread passed in is not kept.
 */
package com.fenrenix.tde.ui;

import com.fenrenix.tde.ui.views.OS2200View;

class DownloadElementsRefresh implements Runnable 
{
	private final OS2200View projectTree;
	DownloadElementsRefresh (DownloadElementsThread owner,OS2200View view)
	{
		this.projectTree = view;
	}
	
	public void run() 
	{		
		projectTree.getViewer().refresh();		
	}
}
