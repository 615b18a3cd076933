package com.fenrenix.tde.ui.views;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;

/**
 * Sorts the Host Manager table by the text of a column, in the sort direction the table shows.
 */
@SuppressWarnings("deprecation")
public class TableSorter extends ViewerSorter {

	private int column = 0;

	public void setColumn(int column) {
		this.column = column;
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		TableViewer tableViewer = (TableViewer) viewer;
		ITableLabelProvider labels = (ITableLabelProvider) tableViewer.getLabelProvider();
		String t1 = labels.getColumnText(e1, column);
		String t2 = labels.getColumnText(e2, column);
		int result = getComparator().compare(t1 == null ? "" : t1, t2 == null ? "" : t2); //$NON-NLS-1$ //$NON-NLS-2$
		return tableViewer.getTable().getSortDirection() == SWT.DOWN ? -result : result;
	}
}
