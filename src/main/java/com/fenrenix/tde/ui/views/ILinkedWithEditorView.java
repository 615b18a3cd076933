package com.fenrenix.tde.ui.views;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewSite;

/**
 * If a view wishes to link its selection with the current active
 * editor, this interface should be implemented.
 */
public interface ILinkedWithEditorView {

    /**
     * <p>
     * To set the view shown same as editor
     * </p>
     * @param editor
     */
	public abstract void editorActivated(IEditorPart editor);

    public abstract IViewSite getViewSite();

}
