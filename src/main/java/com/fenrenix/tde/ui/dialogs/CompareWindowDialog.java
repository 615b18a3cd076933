/*
 * Collects a compare request of a given first file, a second file and a compare tool. The
 * constructor stores the first path, a proposed second path and a files map. setStrFirstFilePath
 * and setStrEditorPaths take effect only if called before open, because createDialogArea reads
 * them when the widgets are built. okPressed copies the first path, the trimmed second-file text
 * and the chosen tool's value into the result fields that the getters return. Cancel leaves the
 * first path null, but the second path still holds the constructor's proposal, so only the first
 * path tells a cancel apart.
 */
package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.actions.CompareCacheFile;

import java.util.Map;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Compare window: the first file is given; the second is chosen among the other open
 * editors or browsed on disk, and the compare tool among the configured ones
 * (ConfigureCompareTool.properties). The first file path stays null when the dialog is cancelled.
 */
public class CompareWindowDialog extends TrayDialog {

	private String strFirstFilePath;
	/**
	 * The default is an empty array so that setItems always gets a non-null array when
	 * setStrEditorPaths is never called.
	 */
	private String[] strEditorPaths = new String[0];
	private Map<String, String> filesMap;
	private Map<String, String> compareTools;
	/**
	 * This field is set only in okPressed and stays null until OK is pressed.
	 */
	private String firstFilePath;
	/**
	 * Before OK this holds the proposal shown in the combo. OK replaces it with the combo's
	 * trimmed text.
	 */
	private String secondFilePath;
	private String diffTool;
	private Combo secondFileCombo;
	private Combo toolCombo;

	/**
	 * @param firstFile first file, or null to set it later
	 * @param secondFile second file proposed, or null
	 * @param filesMap paths shown in the window mapped to the paths of the files
	 */
	public CompareWindowDialog(Shell parentShell, String firstFile, String secondFile, Map<String, String> filesMap) {
		super(parentShell);
		this.strFirstFilePath = firstFile;
		this.secondFilePath = secondFile;
		this.filesMap = filesMap;
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.getShell().setText(Messages.getString("msg.OS2200.compare")); //$NON-NLS-1$
		composite.setLayout(new GridLayout(3, false));
		// span2 makes a control cover columns 2 and 3 of the three-column grid, with a preferred
		// width of 400.
		GridData span2 = new GridData(GridData.FILL_HORIZONTAL);
		span2.horizontalSpan = 2;
		span2.widthHint = 400;

		new Label(composite, SWT.NONE).setText("First file:"); //$NON-NLS-1$
		Text firstFileTxt = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		// A null first path is shown as an empty field so that setText never receives null.
		firstFileTxt.setText(strFirstFilePath == null ? "" : strFirstFilePath); //$NON-NLS-1$
		firstFileTxt.setLayoutData(span2);

		new Label(composite, SWT.NONE).setText("Second file:"); //$NON-NLS-1$
		// DROP_DOWN, not READ_ONLY, so the user may type any path as well as choose an editor
		// path.
		secondFileCombo = new Combo(composite, SWT.DROP_DOWN);
		secondFileCombo.setItems(strEditorPaths);
		// A proposed path takes precedence. Without one, the first editor path is selected: with
		// paths {a, b} and no proposal, a is shown.
		if (secondFilePath != null)
			secondFileCombo.setText(secondFilePath);
		else if (strEditorPaths.length > 0)
			secondFileCombo.select(0);
		secondFileCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button browseBtn = new Button(composite, SWT.PUSH);
		browseBtn.setText("Browse for Second File..."); //$NON-NLS-1$
		browseBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// FileDialog.open returns null on cancel, and the combo then keeps its current
				// text.
				String browsedPath = new FileDialog(getShell(), SWT.OPEN).open();
				if (browsedPath != null)
					secondFileCombo.setText(browsedPath);
			}
		});

		new Label(composite, SWT.NONE).setText("Compare tool:"); //$NON-NLS-1$
		// READ_ONLY restricts the choice to the listed tool names.
		toolCombo = new Combo(composite, SWT.READ_ONLY);
		GridData toolData = new GridData(GridData.FILL_HORIZONTAL);
		toolData.horizontalSpan = 2;
		toolCombo.setLayoutData(toolData);
		CompareCacheFile compareBaseUtil = new CompareCacheFile();
		compareTools = compareBaseUtil.getCompareToolsForCombo();
		// With no configured tools the combo stays empty and diffTool stays null after OK.
		if (compareTools != null) {
			String defaultTool = compareBaseUtil.getDefaultCompareTool(compareTools);
			for (Map.Entry<String, String> tool : compareTools.entrySet()) {
				toolCombo.add(tool.getKey());
				// The combo lists the map's keys, and the entry whose value equals the default is
				// selected. If several values match, the last one in iteration order wins.
				if (tool.getValue().equals(defaultTool))
					toolCombo.select(toolCombo.getItemCount() - 1);
			}
		}
		return composite;
	}

	protected void okPressed() {
		firstFilePath = strFirstFilePath;
		secondFilePath = secondFileCombo.getText().trim();
		if (compareTools != null)
			diffTool = compareTools.get(toolCombo.getText());
		super.okPressed();
	}

	public void setStrFirstFilePath(String strFirstFilePath) {
		this.strFirstFilePath = strFirstFilePath;
	}

	public void setStrEditorPaths(String[] strEditorPaths) {
		this.strEditorPaths = strEditorPaths;
	}

	public void setfilesMap(Map<String, String> filesMap) {
		this.filesMap = filesMap;
	}

	public Map<String, String> getFilesMap() {
		return filesMap;
	}

	public String getFirstFilePath() {
		return firstFilePath;
	}

	public String getSecondFilePath() {
		return secondFilePath;
	}

	public String getDiffTool() {
		return diffTool;
	}
}
