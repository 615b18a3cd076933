/*
 * Passes editor changes to an ILinkedWithEditorView. Whenever any editor part is activated, and
 * whenever the view itself is opened, brought to top or made visible, it hands the page's active
 * editor to editorActivated. Close, deactivate, hide and input-change events are ignored.
 */
package com.fenrenix.tde.ui.views;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;

/**
 * A part listener to check if anything changes with the relation
 * between this view and the current opened editor
 */
public class LinkWithEditorPartListener implements IPartListener2 {

    private final ILinkedWithEditorView linkedEditorview;

    /**
     * Constructor
     * @param view
     */
    public LinkWithEditorPartListener(ILinkedWithEditorView view) {
        linkedEditorview = view;
    }

    public void partActivated(IWorkbenchPartReference partRef) {
        // getPart(true) may restore the part, so the type check sees the real part even if it was
        // not yet created.
        if (partRef.getPart(true) instanceof IEditorPart) {
            linkedEditorview.editorActivated(linkedEditorview.getViewSite().getPage().getActiveEditor());
        }
    }

    public void partBroughtToTop(IWorkbenchPartReference partRef) {
        if (partRef.getPart(true) == linkedEditorview) {
            linkedEditorview.editorActivated(linkedEditorview.getViewSite().getPage().getActiveEditor());
        }
    }

    public void partClosed(IWorkbenchPartReference partRef) {
    }

    public void partDeactivated(IWorkbenchPartReference partRef) {
    }

    public void partOpened(IWorkbenchPartReference partRef) {
        if (partRef.getPart(true) == linkedEditorview) {
            linkedEditorview.editorActivated(linkedEditorview.getViewSite().getPage().getActiveEditor());
        }
    }

    public void partHidden(IWorkbenchPartReference partRef) {
    }

    public void partVisible(IWorkbenchPartReference partRef) {
        if (partRef.getPart(true) == linkedEditorview) {
            IEditorPart editor = linkedEditorview.getViewSite().getPage().getActiveEditor();
            // A view can become visible while no editor is open, so a null active editor is not
            // forwarded.
            if (editor!=null){
	            linkedEditorview.editorActivated(editor);
            }
        }
    }

    public void partInputChanged(IWorkbenchPartReference partRef) {
    }
}
