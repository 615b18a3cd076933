package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200NonExistingFileEditorInput;
import com.fenrenix.tde.ui.views.OFCSView;
import com.fenrenix.tde.ui.views.OS2200View;

import org.eclipse.cdt.internal.ui.util.ExternalEditorInput;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.search.internal.ui.SearchPlugin;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Action that opens the OS2200 search dialog
 * 
 */
public class OS2200SearchAction extends Action implements
		IWorkbenchWindowActionDelegate {

	/**
	 * This is the value of selectedResource that the search page reads through
	 * getSelectedResource. It stays None when no selection applies.
	 */
	public enum Resource {
		SelectedFromProject, SelectedFromOFCS, CurrentEditor, None
	};

	/**
	 * This is the page ID passed to NewSearchUI.openSearchDialog to pick the page to show.
	 */
	private final String OS2200_SEARCH_ID = "org.eclipse.search.ui.openExtSearchDialog"; //$NON-NLS-1$
	private IWorkbenchWindow fWindow;
	public static boolean isOS2200SearchEnable = false;
	public static boolean isSelectedResourceEnable = false;
	public static boolean isAllOpenEditorEnable = false;
	public static Resource selectedResource;
	private final String OS2200_View_ID = "com.fenrenix.tde.ui.views.OS2200View";

	// Constructor
	public OS2200SearchAction() {
		super(Messages.getString("OpenExtFileSearchPageAction.1"));

		// Getting image from the plugin icons folder
		ImageDescriptor image = AbstractUIPlugin
				.imageDescriptorFromPlugin("com.fenrenix.tde.ui", //$NON-NLS-1$
						"icons/OS2200_Search.png"); //$NON-NLS-1$
		setImageDescriptor(image);
		setToolTipText(Messages.getString("OpenExtFileSearchPageAction.1"));

	}

	public void run(IAction action) {
		initiateOS2200SearchDialog(fWindow, false);
	}

	public void runWithEvent(Event event) {
		IWorkbench workbench = PlatformUI.getWorkbench();
		// The active window is fetched on every event, so this path does not depend on init having
		// been called.
		fWindow = workbench.getActiveWorkbenchWindow();
		initiateOS2200SearchDialog(fWindow, false);
	}

	// Opens OS2200 Search Dialog
	public void initiateOS2200SearchDialog(IWorkbenchWindow fWindow,
			boolean isOS2200SearchOpen) {

		String title = null;
		// Gets active window
		IWorkbenchPage page = fWindow == null ? null : fWindow.getActivePage();
		// This return comes before the reset below, so the static flags keep their values from the
		// previous run.
		if (fWindow == null || page == null) {
			SearchPlugin.beep();
			OS2200CorePlugin.logger
					.error(Messages
							.getString("OpenExtFileSearchPageAction.logMsg1")); //$NON-NLS-1$
			return;
		}
		// The search page reads these statics when it opens, so all four must be reset here,
		// before the dialog opens, or a scope from an earlier run would linger. They are shared by
		// every instance and window.
		isSelectedResourceEnable = false;
		isAllOpenEditorEnable = false;
		selectedResource = Resource.None;
		isOS2200SearchEnable = true;

		if (page.getEditorReferences().length >= 1) { // Condition to check
													  // editors are open
													  // or not
			try {
				IEditorReference[] editors = page.getEditorReferences();

				IEditorInput input = null;

				// iterating all editors and if any has a supported file
				// input set it to true
				for (int i = 0; i < editors.length; i++) {

					input = editors[i].getEditorInput();

					if (input instanceof FileEditorInput) {

						isAllOpenEditorEnable = true;
						break;

					} else if (input instanceof OS2200FileEditorInput) {

						isAllOpenEditorEnable = true;
						break;

					} else if (input instanceof FileStoreEditorInput) {

						isAllOpenEditorEnable = true;
						break;

					} else if (input instanceof ExternalEditorInput) {

						isAllOpenEditorEnable = true;
						break;

					}
				}
			} catch (Exception e) {
				OS2200CorePlugin.logger.debug(e.getMessage(), e);
			}
		}
		// Get the active part title
		title = page.getActivePart().getTitle().trim();

		// Check from which view RUN SEARCH is called
		if (title != null
				&& title.equalsIgnoreCase(Messages
						.getString("msg.OS2200ProjectExplorer"))) { // OS2200
																	// Project
																	// Explorer
			// Getting the view reference
			IViewReference vr = page
					.findViewReference(OS2200_View_ID);
			if (vr != null) {
				OS2200View view = (OS2200View) vr.getView(true);
				if (view != null) {
					// Gets current selection
					IStructuredSelection selection = view.getCurrentSel();
					if (selection instanceof TreeSelection) {
						final Object[] treeSelections = ((TreeSelection) selection)
								.toList().toArray();

						// If selection is done in Model then 'Selected
						// resource' scope will be enabled.
						if (treeSelections != null
								&& treeSelections.length > 0) {
							selectedResource = Resource.SelectedFromProject;
							isSelectedResourceEnable = true;
						}
					}
				}
			}

		} else if (title != null
				&& title.equalsIgnoreCase(Messages
						.getString("msg.OFCSExplorer"))) { // OS2200
															// File Explorer
															// View
			OFCSView ofe = getOFEViewObject();
			String selectedPath = ofe == null ? null : ofe.getSelectedFilePath(true);

			// If anything is selected in OFEView the Selected File option
			// will be available for search
			if (selectedPath != null && selectedPath.length() > 0) {

				selectedResource = Resource.SelectedFromOFCS;
				isSelectedResourceEnable = true;
			}
		} else {
			// If any editor(Java Editor, Text Edito, etc) is active then
			// Selected file option available

			if (page.getActiveEditor() != null) {
				IEditorInput  input = page.getActiveEditor()
						.getEditorInput();
				// An editor whose input is OS2200NonExistingFileEditorInput does not enable the
				// selected-file scope.
				if (!(input instanceof OS2200NonExistingFileEditorInput)) {
					selectedResource = Resource.CurrentEditor;
					isSelectedResourceEnable = true;
				}
			}
		}
		// Open the OS2200 Search dialog unless it is already open
		if (!isOS2200SearchOpen) {
			// open/activate the OS2200 Search dialog
			NewSearchUI.openSearchDialog(fWindow, OS2200_SEARCH_ID);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// Do nothing
	}

	public void dispose() {
		// After dispose, run(IAction) passes null, which beeps, logs and returns.
		fWindow = null;
	}

	public void init(IWorkbenchWindow window) {
		fWindow = window;
	}

	// Gets Selection Criteria for search scope
	public static Resource getSelectedResource() {
		return selectedResource;
	}

	// Gets OFE view reference
	private OFCSView getOFEViewObject() {
		IWorkbench iW = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		// This always looks in the first workbench window's active page, not in the window passed
		// to initiateOS2200SearchDialog.
		IWorkbenchPage pg = windows[0].getActivePage();
		if (pg != null) {
			IViewReference vr = pg
					.findViewReference("com.fenrenix.tde.ui.views.OFCSView"); //$NON-NLS-1$
			if (vr != null) {
				OFCSView cView = null;
				// Passing true restores the view if it has not been created yet.
				cView = (OFCSView) vr.getView(true);
				return cView;
			}
		}
		return null;

	}

}
