package com.fenrenix.tde.ui;

import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * This class is used to create the Brkpt Files tab: the breakpoint (print) files of the build,
 * one a line as "FILE" or "FILE,View", and the share through which they are reached when the
 * project is on a work file (N$) share.
 */
public class OS2200ProjectBrkptList {

	List brkptList;
	private Text brkptFile;
	private Text brkptShare;
	private boolean nShare = false;

	public OS2200ProjectBrkptList(TabItem item, Properties projProps) {
		Composite brkptTab = new Composite(item.getParent(), SWT.BORDER);
		brkptTab.setLayout(new GridLayout(2, false));
		item.setText("Brkpt Files"); //$NON-NLS-1$
		item.setControl(brkptTab);

		brkptFile = new Text(brkptTab, SWT.BORDER);
		brkptFile.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button addBtn = new Button(brkptTab, SWT.PUSH);
		addBtn.setText("Add"); //$NON-NLS-1$
		addBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		brkptList = new List(brkptTab, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = OS2200ProjectProperties.SIZING_TEXT_FIELD_WIDTH / 2;
		brkptList.setLayoutData(data);
		final Button removeBtn = new Button(brkptTab, SWT.PUSH);
		removeBtn.setText("Remove"); //$NON-NLS-1$
		removeBtn.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));

		new Label(brkptTab, SWT.NONE).setText("Breakpoint share:"); //$NON-NLS-1$
		brkptShare = new Text(brkptTab, SWT.BORDER);
		brkptShare.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		addBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String file = brkptFile.getText().trim().toUpperCase();
				if (file.length() > 0 && brkptList.indexOf(file) < 0) {
					brkptList.add(file);
				}
				brkptFile.setText(""); //$NON-NLS-1$
			}
		});
		removeBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				brkptList.remove(brkptList.getSelectionIndices());
			}
		});

		if (projProps != null) {
			// This block will be executed when property for an existing project is being changed
			for (String bkpt : projProps.getProperty("breakpointFiles", "").split("\r")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				if (bkpt.trim().length() > 0) {
					brkptList.add(bkpt.trim());
				}
			}
			brkptShare.setText(projProps.getProperty("BreakpointShare", "")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * The breakpoint share is only needed, and only editable, when the project is on a work file
	 * (N$) share.
	 * @param projProps - properties holding the project's share state
	 */
	public void setShareState(Properties projProps) {
		nShare = OS2200ProjectUpdate.getShareState(projProps) == OS2200ProjectUpdate.Share.nShare;
		brkptShare.setEnabled(nShare);
	}

	/**
	 * @param hostName - the connection on which the breakpoint share is looked for
	 */
	public void setHostName(String hostName) {
		brkptShare.setToolTipText(hostName);
	}

	public List getBrkptList() {
		return brkptList;
	}

	/**
	 * @return the breakpoint files separated by carriage returns
	 */
	public String getBrkptString() {
		return String.join("\r", brkptList.getItems()); //$NON-NLS-1$
	}

	/**
	 * @return true if the breakpoint files are reached through the project's own share
	 */
	public boolean getShareBreakpoint() {
		return !nShare;
	}

	public String getBreakpointShare() {
		return brkptShare.getText().trim();
	}
}
