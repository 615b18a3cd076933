/*
 * A Yes/No message dialog that shows the values of a link-file map in a scrollable list and
 * records the value the user selects. The map is supplied at construction and read both when the
 * list is filled and by the selection listener. The listener looks up the map using the list's
 * selected index as the key, and callers read the result through getSelectedLinkFile after the
 * dialog closes.
 */
package com.fenrenix.tde.ui;

import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.Resolution;

import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;

public class DebuggerLinkFileDialog extends MessageDialog {

	private Map<Integer, String> linkfileMap = null;
	/**
	 * Stays empty until a list selection occurs.
	 */
	private String selectedLinkFile = "";
	int keyInt = 0;
	List list;

	public DebuggerLinkFileDialog(String title, String text, Map<Integer, String> linkFileMap) {
		// No parent shell and no image; Yes is the default button (index 0).
		super(null, title, null, text, MessageDialog.NONE,new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 0);
		this.linkfileMap = linkFileMap;
	}

	/**
	 * Build the custom group area.
	 * 
	 * @param parent
	 *            Parent parent composite to attach the group area to.
	 * 
	 * @return Returns the created Control.
	 */
	protected Control createCustomArea(Composite parent) {
		Composite gridComposite = new Composite(parent, SWT.NONE);
		gridComposite.setLayout(new GridLayout());
		

		list = new List(gridComposite, SWT.V_SCROLL | SWT.BORDER);
		// The list height comes from a DialogDimension built on a fixed 1600x900 resolution, not
		// the actual screen.
		DialogDimension dialogDimension = new DialogDimension(new Resolution(1600, 900));
		
		final GridData d1 = new GridData(GridData.FILL_HORIZONTAL);
		d1.heightHint = dialogDimension.getHeight(80);
		list.setLayoutData(d1);

		// Entries are added in the map's iteration order.
		for (Map.Entry<Integer, String> entry : linkfileMap.entrySet()) {
			list.add(entry.getValue());
			list.addSelectionListener(selectionListener);			
			list.setFont(parent.getFont());
		}

		

		// Return the custom area component
		return gridComposite;
	}

	private SelectionListener selectionListener = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {

			// SWT returns -1 when nothing is selected, so the map is then queried with key -1.
			int selIndex = list.getSelectionIndex();
			setSelectedLinkFile(linkfileMap.get(selIndex));

		}
	};

	public String getSelectedLinkFile() {
		return selectedLinkFile;
	}

	public void setSelectedLinkFile(String selectedLinkFile) {
		this.selectedLinkFile = selectedLinkFile;
	}
}
