/*
 * View action that expands the OS 2200 search results tree two levels deep when the search view is
 * registered on the active page.
 */
package com.fenrenix.tde.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ExpandAllOS2200SearchAction implements IViewActionDelegate {
	
	public static final String ExtSearchViewId = "com.fenrenix.tde.ui.actions.ExtSearchView";

	
	public void run(IAction action) {
		
		IWorkbenchPage page = null;
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow fWindow = workbench.getActiveWorkbenchWindow();
		if (fWindow != null) {
			page = fWindow.getActivePage();
			if (page != null) {
				OS2200SearchView searchView = getViewObject(page);
				if(searchView != null){
					// The expansion goes through the static tree viewer on the view class, not the
					// instance found; the lookup only confirms that the view exists.
					OS2200SearchView.treeViewer.expandToLevel(2);
				}
			}
		}
	}

	private OS2200SearchView getViewObject(IWorkbenchPage pg){
		OS2200SearchView cView;
		if (pg != null) {
			 IViewReference vr = pg.findViewReference(ExtSearchViewId);
			 if (vr != null ) {
				 cView = null; 
				 // getView(true) creates the view part if needed, so a registered view that was
				 // not yet restored still counts as present.
				 cView = (OS2200SearchView)vr.getView(true);
				 return cView;
			 }
		}
		return null;
   }

	public void selectionChanged(IAction action, ISelection selection) {

}

	public void init(IViewPart view) {
	}

}
