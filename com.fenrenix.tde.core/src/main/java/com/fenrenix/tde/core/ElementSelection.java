/*
 * Lists a work file's elements in a checkbox table with an element column and an editable link
 * column. A row's check box is derived from whether its link name is non-empty, so checking,
 * unchecking and editing all act through linkName. initialize supplies the list, project and host
 * folder. refreshFromHost rebuilds the list from the host's table of contents, keeping known rows
 * by element name. Two text filters narrow the rows by case-insensitive substring, and the getters
 * return only rows that have a link name.
 */
package com.fenrenix.tde.core;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;

/**
 * The element selector of the project wizards: the elements of a host work file with the
 * names of their links; checking an element links it (under its own name unless a link name
 * is typed in), unchecking it unlinks it. Both names can be filtered, and the element list
 * can be read again from the host.
 */
public class ElementSelection extends Composite {

	/**
	 * Spans three grid columns and shows the work file name until setLastRefreshedLabel replaces
	 * the text.
	 */
	private final Label refreshedLabel;

	private final Button refreshButton;

	private final Text searchText;

	private final Text linkSearchText;

	private final CheckboxTableViewer viewer;

	/**
	 * Starts empty so the getters work before initialize; initialize and refreshFromHost replace
	 * it as a whole.
	 */
	private ArrayList<ElementSelectionObject> esoList = new ArrayList<ElementSelectionObject>();

	private IProject project;

	/**
	 * Stays null until initialize; while it is null the refresh button stays disabled, because
	 * refreshFromHost dereferences it.
	 */
	private Path cifsPath;

	public ElementSelection(Composite parent, String workFile, int style) {
		super(parent, style);
		// The first row holds the label (three cells) and the button, the second row two
		// label/text filter pairs, and the table spans all four cells below.
		setLayout(new GridLayout(4, false));
		setLayoutData(new GridData(GridData.FILL_BOTH));

		refreshedLabel = new Label(this, SWT.NONE);
		refreshedLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		refreshedLabel.setText(workFile == null ? "" : workFile); //$NON-NLS-1$
		refreshButton = new Button(this, SWT.PUSH);
		refreshButton.setText(Messages.getString("ElementSelection.refresh")); //$NON-NLS-1$
		refreshButton.setEnabled(false);
		refreshButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Runs synchronously on the UI thread and only shows a busy cursor, so the table
				// is blocked while the host is read.
				BusyIndicator.showWhile(getDisplay(), new Runnable() {
					public void run() {
						refreshFromHost();
					}
				});
			}
		});

		// The filters are created before the viewer, which is why their modify listener checks the
		// viewer for null.
		searchText = createFilter("ElementSelection.searchElement"); //$NON-NLS-1$
		linkSearchText = createFilter("ElementSelection.searchLink"); //$NON-NLS-1$

		viewer = CheckboxTableViewer.newCheckList(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1);
		data.heightHint = 300;
		viewer.getTable().setLayoutData(data);
		viewer.getTable().setHeaderVisible(true);
		viewer.setContentProvider(ArrayContentProvider.getInstance());

		TableViewerColumn elementColumn = new TableViewerColumn(viewer, SWT.NONE);
		elementColumn.getColumn().setText(Messages.getString("ElementSelection.element")); //$NON-NLS-1$
		elementColumn.getColumn().setWidth(250);
		elementColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return ((ElementSelectionObject) element).elementName;
			}
		});
		TableViewerColumn linkColumn = new TableViewerColumn(viewer, SWT.NONE);
		linkColumn.getColumn().setText(Messages.getString("ElementSelection.link")); //$NON-NLS-1$
		linkColumn.getColumn().setWidth(250);
		linkColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return ((ElementSelectionObject) element).linkName;
			}
		});
		linkColumn.setEditingSupport(new EditingSupport(viewer) {
			// A single cell editor is shared by every row.
			private final TextCellEditor editor = new TextCellEditor(viewer.getTable());

			@Override
			protected CellEditor getCellEditor(Object element) {
				return editor;
			}

			@Override
			protected boolean canEdit(Object element) {
				return true;
			}

			@Override
			protected Object getValue(Object element) {
				return ((ElementSelectionObject) element).linkName;
			}

			@Override
			protected void setValue(Object element, Object value) {
				ElementSelectionObject eso = (ElementSelectionObject) element;
				String linkName = ((String) value).trim();
				// An unchanged name keeps the row's flag. Typing "" unlinks the row and unchecks
				// it; typing "ABC" links it as ABC with notLinkedYet true.
				if (!linkName.equals(eso.linkName)) {
					eso.linkName = linkName;
					eso.notLinkedYet = linkName.length() > 0;
					// Null properties make the viewer re-read both labels and the check state from
					// the provider.
					viewer.update(eso, null);
				}
			}
		});

		// The check state is never stored, so after each update it agrees with linkName.
		viewer.setCheckStateProvider(new ICheckStateProvider() {
			public boolean isChecked(Object element) {
				return linked((ElementSelectionObject) element);
			}

			public boolean isGrayed(Object element) {
				return false;
			}
		});
		viewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				ElementSelectionObject eso = (ElementSelectionObject) event.getElement();
				// Checking discards any typed link name and uses the element name; unchecking
				// clears the name, which is what unlinks the element.
				eso.linkName = event.getChecked() ? eso.elementName : ""; //$NON-NLS-1$
				eso.notLinkedYet = event.getChecked();
				viewer.update(eso, null);
			}
		});
		viewer.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer v, Object parentElement, Object element) {
				ElementSelectionObject eso = (ElementSelectionObject) element;
				// A row is shown only when both filters match.
				return matches(searchText, eso.elementName) && matches(linkSearchText, eso.linkName);
			}
		});
	}

	/**
	 * Adds the label and the text as two grid cells.
	 */
	private Text createFilter(String labelKey) {
		new Label(this, SWT.NONE).setText(Messages.getString(labelKey));
		Text text = new Text(this, SWT.BORDER | SWT.SEARCH);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (viewer != null) {
					viewer.refresh();
				}
			}
		});
		return text;
	}

	private static boolean matches(Text filter, String name) {
		// Case is ignored on both sides; " ab " matches "XABY". An empty pattern matches every
		// row, even one with a null name, and a non-empty pattern rejects a null name.
		String pattern = filter.getText().trim().toUpperCase();
		return pattern.length() == 0 || (name != null && name.toUpperCase().contains(pattern));
	}

	private static boolean linked(ElementSelectionObject eso) {
		// A null and an empty link name both count as not linked.
		return eso.linkName != null && eso.linkName.length() > 0;
	}

	/**
	 * Shows the elements (ElementSelectionObjects) of a work file.
	 *
	 * @param topIndex index of the element shown at the top
	 * @param project the project the elements are (to be) linked into
	 * @param cifsPath the host folder of the work file
	 * @param refreshable whether the element list may be read again from the host
	 */
	@SuppressWarnings("unchecked")
	public void initialize(ArrayList<?> infolist, int topIndex, IProject project, Path cifsPath, boolean refreshable) {
		// The list is used by reference with an unchecked cast, so table edits change the caller's
		// own objects.
		this.esoList = infolist == null ? new ArrayList<ElementSelectionObject>()
				: (ArrayList<ElementSelectionObject>) infolist;
		this.project = project;
		this.cifsPath = cifsPath;
		viewer.setInput(esoList);
		// Set after setInput, so the rows already exist.
		viewer.getTable().setTopIndex(topIndex);
		refreshButton.setEnabled(refreshable && cifsPath != null);
	}

	private void refreshFromHost() {
		File cacheDir = TDECoreUtilities.getFullProjectpath(cifsPath).toFile();
		try {
			// On failure the error is logged and shown, and the list stays as it was.
			TDECoreUtilities.createTOC(cifsPath.toFile(), cacheDir);
		} catch (IOException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			MessageDialog.openError(getShell(), Messages.getString("msg.error"), e.getMessage()); //$NON-NLS-1$
			return;
		}
		// Keys are exact element names; if there are duplicates, the last one wins.
		Map<String, ElementSelectionObject> known = new HashMap<String, ElementSelectionObject>();
		for (ElementSelectionObject eso : esoList) {
			known.put(eso.elementName, eso);
		}
		ArrayList<ElementSelectionObject> list = new ArrayList<ElementSelectionObject>();
		ArrayList<ElementSelectionObject> fresh = new ArrayList<ElementSelectionObject>();
		// The result follows the order of the table of contents, and known rows keep their link
		// names and flags. Rows the host no longer lists are dropped. Example: rows A and B, table
		// of contents B and C, gives B kept and C fresh.
		for (String name : TDECoreUtilities.readTOC(cacheDir)) {
			ElementSelectionObject eso = known.get(name);
			if (eso == null) {
				fresh.add(new ElementSelectionObject(name, "", "")); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				list.add(eso);
			}
		}
		// lnkProjWithElementNames also requires the project to be open; otherwise fresh rows stay
		// unlinked.
		if (!fresh.isEmpty() && project != null && project.exists()) {
			// elements new to this list may be linked in the project already
			InfoPack pack = new InfoPack();
			pack.setInfoList(fresh);
			fresh = OS2200FileInterface.lnkProjWithElementNames(project, pack).getInfoList();
		}
		list.addAll(fresh);
		// Fresh rows were appended last, so sorting case-insensitively by element name merges them
		// into place.
		Collections.sort(list, new ElementSelectionObjectComparator());
		esoList = list;
		viewer.setInput(esoList);
		setLastRefreshedLabel(cifsPath, cacheDir);
	}

	/**
	 * Tells when the element list of the host folder was last read into the cache folder.
	 */
	public void setLastRefreshedLabel(Path cifsPath, File cacheDir) {
		// A time of 0 means no hidden file was found, and the label then shows an empty date.
		long time = 0;
		// This is null when the cache folder does not exist.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				// the work file's table of contents is the cache folder's hidden file
				if (file.getName().startsWith(".")) { //$NON-NLS-1$
					// The newest hidden file gives the time.
					time = Math.max(time, file.lastModified());
				}
			}
		}
		String when = time == 0 ? "" : DateFormat.getDateTimeInstance().format(new Date(time)); //$NON-NLS-1$
		refreshedLabel.setText(Messages.getString("ElementSelection.refreshed", cifsPath.toOSString(), when)); //$NON-NLS-1$
		// The label text length changes, so the layout is redone.
		layout();
	}

	public void setSearchText(String text) {
		// This fires the modify listener, which refreshes the viewer.
		searchText.setText(text);
	}

	public void setLinkSearchText(String text) {
		linkSearchText.setText(text);
	}

	/**
	 * @return the elements to be linked (those with a link name)
	 */
	public ArrayList<ElementSelectionObject> getESOList() {
		// Viewer filters are ignored, so rows hidden by the search fields are still returned.
		ArrayList<ElementSelectionObject> selected = new ArrayList<ElementSelectionObject>();
		for (ElementSelectionObject eso : esoList) {
			if (linked(eso)) {
				selected.add(eso);
			}
		}
		return selected;
	}

	public ArrayList<String> getElementNames() {
		ArrayList<String> names = new ArrayList<String>();
		// Both name getters iterate getESOList, so their lists line up index by index.
		for (ElementSelectionObject eso : getESOList()) {
			names.add(eso.elementName);
		}
		return names;
	}

	public ArrayList<String> getLinkNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (ElementSelectionObject eso : getESOList()) {
			names.add(eso.linkName);
		}
		return names;
	}
}
