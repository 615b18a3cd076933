package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.utils.EditorRelatedUtils;
import com.fenrenix.tde.ui.UiPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorPart;

/**
 * Class SyncOutputTableLabelProvider provides icons and text information in the
 * Synchronize output table.
 * 
 */
class SyncOutputTableLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	private Image deleteElementImage = null;

	private Image addElementImage = null;

	private Image conflictElementImage = null;

	private Image inSyncElementImage = null;

	public SyncOutputTableLabelProvider() {
		deleteElementImage = ImageDescriptor.createFromURL(
				UiPlugin.getDefault().getBundle()
						.getEntry("/icons/delete-element.png")).createImage();
		addElementImage = ImageDescriptor.createFromURL(
				UiPlugin.getDefault().getBundle()
						.getEntry("/icons/add-element.png")).createImage();
		conflictElementImage = ImageDescriptor.createFromURL(
				UiPlugin.getDefault().getBundle()
						.getEntry("/icons/conflict-red.png")).createImage();
		inSyncElementImage = ImageDescriptor.createFromURL(
				UiPlugin.getDefault().getBundle()
						.getEntry("/icons/conflict-green.png")).createImage();
	}
	
	/**
	 * Gets the image to be shown in each cell of the Source element status
	 * column.
	 * 
	 * @param element
	 *            the element
	 * @param columnIndex
	 *            the column index
	 * @return Image
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		if (element instanceof SyncInfoObject) {
			if (((SyncInfoObject) element).getSourceEltStatus().equals(
					"element_deleted"))
				return deleteElementImage;
			else if (((SyncInfoObject) element).getSourceEltStatus().equals(
					"UnInitialized"))
				return addElementImage;
			else if (((SyncInfoObject) element).getSourceEltStatus().equals(
					"conflict"))
				return conflictElementImage;
			else if (((SyncInfoObject) element).getSourceEltStatus().equals(
					"harmonious"))
				return inSyncElementImage;
			else
				return null;
		} else
			return null;
	}
	
	/**
	 * Dispose() method is used to free up unnecessary GUI resources.
	 */
	public void dispose(){
		deleteElementImage.dispose();
		addElementImage.dispose();
		conflictElementImage.dispose();
		inSyncElementImage.dispose();
		super.dispose();
	}
	/**
	 * Returns the text for a given column.
	 * 
	 * @param element
	 *            the element
	 * @param columnIndex
	 *            the column index
	 * @return String
	 */
	public String getColumnText(Object element, int columnIndex) {
		switch (columnIndex) {
		case 0:
			if (element instanceof SyncInfoObject) {
				if(((SyncInfoObject)element).getObjRef() instanceof IEditorPart){
					OS2200FileEditorInput ofei = (OS2200FileEditorInput) ((SyncInfoObject) element)
					.getEditorPart().getEditorInput();	
					return EditorRelatedUtils.getPathIn2200Format(ofei, null);
				}
				else if (((SyncInfoObject)element).getObjRef() instanceof IFile){
					return ((SyncInfoObject) element).getIfile().getFullPath().toOSString();					
				}
			}
		}
		return "";
	}
}
