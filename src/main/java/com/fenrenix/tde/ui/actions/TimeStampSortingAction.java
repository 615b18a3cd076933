/*
 * Sorts the OS 2200 project tree by each file's recorded local last-modified timestamp and flips
 * between the two directions on every run. run installs a new anonymous ViewerSorter on the tree
 * viewer. That sorter reads the direction field of this action during each comparison.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.FileInfo;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.tde.ui.views.OS2200View;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * An action to sort resources by last save time.
 *
 */

public class TimeStampSortingAction extends Action implements IWorkbenchWindowActionDelegate {

	private static final int DESCENDING = 1;
	
	/**
	 * Starts at 0, which sorts ascending, and alternates with DESCENDING, so the first run sorts
	 * descending.
	 */
	private int direction;
	
	public TimeStampSortingAction() {
		// take the label from the property file
		super(Messages.getString("OS2200ViewSorterActionGroup.Sorting.Time"));
	}
	
	public void run(IAction action) {
		// Maps 0 to 1 and 1 to 0.
		this.direction= 1 - this.direction;
		OS2200View projectTree = OS2200UIStartup.getViewObject();
		projectTree.getViewer().setSorter(new ViewerSorter(){
			public int compare(Viewer viewer, Object e1, Object e2) {
				int rc = 0;
				
				// Pairs that are not both IFile compare as 0, and negation leaves that at 0.
				if (e1 instanceof IFile && e2 instanceof IFile) {
					
					IFile file1 = (IFile)e1;
					IFile file2 = (IFile)e2;
				    
					long timeStamp1=0;
					long timeStamp2=0;
					File localFile1 = new File(file1.getRawLocation().toOSString());
					File localFile2 = new File(file2.getRawLocation().toOSString());
					
					FileInfo fileInfo1 = TDECoreUtilities.getInstance().getFileInfo(localFile1.toString());
					FileInfo fileInfo2 = TDECoreUtilities.getInstance().getFileInfo(localFile2.toString());
					// A file with no FileInfo, or one still uninitialized, keeps timestamp 0.
					if(fileInfo1!= null && !TDECoreUtilities.isUnInitializedFile(file1)) {
						timeStamp1 = fileInfo1.getLocalFileLastModTimestamp();
					}
					if(fileInfo2 != null && !TDECoreUtilities.isUnInitializedFile(file2)) {
						timeStamp2 = fileInfo2.getLocalFileLastModTimestamp();
					}

					// Compares the decimal string forms of the two timestamps.
					rc = String.valueOf(timeStamp1).compareTo(String.valueOf(timeStamp2));
				}

				// If descending order, flip the direction
				if (TimeStampSortingAction.this.direction == DESCENDING) {
					rc = -rc;
				}

				return rc;
			}
		});	
			
	}
	
	
	public void selectionChanged(IAction action, ISelection selection) {
		
	}
	
	public void dispose() {
		
	}
	
	public void init(IWorkbenchWindow window) {
		
	}
}
