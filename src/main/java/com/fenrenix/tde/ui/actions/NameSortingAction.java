package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.tde.ui.views.OS2200View;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class NameSortingAction extends Action implements IWorkbenchWindowActionDelegate
{
	private static final int DESCENDING = 1;     // last sort was descending
    private int direction;                       // current sort state going in
    
    public NameSortingAction() { super(Messages.getString("OS2200ViewSorterActionGroup.Sorting.Name"));}

    /**
     * Method run.
     * @param action IAction
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#run(IAction)
     */
    public void run(IAction action)
    {         
        direction = 1 - direction;  // flip it...
        
        OS2200View projectTree = OS2200UIStartup.getViewObject();
        
        // Sort files by name, ignoring case, in the current direction.
        projectTree.getViewer().setSorter(new ViewerSorter() {
            public int compare(Viewer viewer, Object e1, Object e2){
            	
                int rc = 0;
                if(e1 instanceof IFile && e2 instanceof IFile ){
                IFile file1 = (IFile) e1;
                IFile file2 = (IFile) e2;
                rc = (file1.getName().compareToIgnoreCase(file2.getName()));
                }
                
                if (direction == DESCENDING) {   
                    rc = -rc;
                }    
                return rc;
            }
        });
    }
    
    /**
     * Method selectionChanged.
     * @param action IAction
     * @param selection ISelection
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#selectionChanged(IAction, ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {}

    /**
     * Method runWithEvent.
     * @param event Event
     * @see org.eclipse.jface.action.Action#runWithEvent(Event)
     */
    public void runWithEvent(Event event) {}
    
    /**
     * Method dispose.
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() {}
    
    /**
     * Method init.
     * @param window IWorkbenchWindow
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window) {}
}
