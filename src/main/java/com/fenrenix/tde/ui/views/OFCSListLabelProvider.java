/*
 * Supplies the table cell text for OFCSFileInfo rows. Column 0 shows the name, column 1 the
 * timestamp and column 2 the size; the last two are filled only while OFCSView's matching button
 * is selected, otherwise they are blank.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.tde.ui.utils.OFCSFileInfo;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

class OFCSListLabelProvider extends LabelProvider implements ITableLabelProvider {

	/**
	 * @param element
	 * @param columnIndex
	 */
	public Image getColumnImage(final Object element, final int columnIndex) {
		return null;
	}

	/**
	 * @param element
	 * @param columnIndex
	 */
	public String getColumnText(final Object element, final int columnIndex) {
		// Every element must be an OFCSFileInfo, or the casts throw ClassCastException.
		String text;
		switch (columnIndex) {
			case 0:
				// File Name
				text = ((OFCSFileInfo) element).getEltName();
				return text;
			case 1:
				// Time Stamp
				if (OFCSView.isTimeStampBtnSelected()) {
					return ((OFCSFileInfo) element).getTimeStamp();
				}
				return ""; //$NON-NLS-1$
			case 2:
				// Size
				if (OFCSView.isSizeBtnSelected()) {
					// A size of -1 leaves the cell blank; a size of 12 shows "12 KB".
					if (((OFCSFileInfo) element).getSize() != -1) {
						return Long.toString(((OFCSFileInfo) element).getSize()) + " KB"; //$NON-NLS-1$
					}
				}
				return ""; //$NON-NLS-1$

			// Any column index other than 0, 1 or 2 falls back to the name.
			default:
				return ((OFCSFileInfo) element).getEltName();
		}
	}
}
