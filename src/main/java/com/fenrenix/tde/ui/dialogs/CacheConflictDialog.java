/*
 * Shows a conflict dialog for a cache sync operation and returns the entries the user chose.
 * Out-of-sync and dirty SyncInfoObject sets each get a checkable table under a "select all" check
 * button. Offline selections, deleted files and unhandled changed files are shown as plain lists.
 * The operationType string picks the title and header text. selectionListener keeps each header
 * button and the OK button in step with the table checks. okPressed copies the checked rows into
 * the result lists before the widgets are closed.
 */
package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.Resolution;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * The layout is a two-column grid, but every control spans both columns, so rows stack vertically.
 */
public class CacheConflictDialog extends TrayDialog {

	private Label headerlbl = null;
	private Label deleteEltlbl = null;
	private Label hostChangeEltlbl = null;
	private Label offLinelbl = null;
	private Label templbl = null;
	private Button outOffSyncbtn = null;
	private Button dirtybtn = null;





	/**
	 * Scales the height and width hints used for tables and lists that hold more than four
	 * entries.
	 */
	private DialogDimension dialogDimension =new DialogDimension(new Resolution(1600,900));

	private String operationType;

	/**
	 * Input sets passed in by the constructor; null or empty sets skip their section entirely.
	 */
	HashSet<SyncInfoObject> outOfSyncElementList = null;
	HashSet<SyncInfoObject> dirtyElementList = null;

	/**
	 * Shown only as text via each element's toString, never checked or returned.
	 */
	HashSet<Object> listOfOffLineSelection =null;

	/**
	 * Filled in okPressed; they stay null until OK is pressed, so callers must not read them after
	 * cancel.
	 */
	List<IFile> selectedoutOfSyncEltList = null;
	List<IFile> selecteddirtyEltList = null;

	/**
	 * Never assigned in this class, so their getters return null.
	 */
	List<IFile> unselectedoutOfSyncEltList = null;
	List<IFile> unselecteddirtyEltList = null;

	HashSet<IFile> listOfdeletedFiles =null;
	HashSet<IFile> listOfUnhandledChangedFiles =null;

	/**
	 * Checked out-of-sync rows whose object reference is an IEditorPart go here instead of into
	 * the IFile list.
	 */
	List<IEditorPart> selectedoutOfSyncOFEEltList =null;


	/**
	 * @return the selectedoutOfSyncOFEEltList
	 */
	public List<IEditorPart> getSelectedoutOfSyncOFEEltList() {
		// Null until OK is pressed, then rebuilt on each call to getSelectedoutOfSyncElements.
		return selectedoutOfSyncOFEEltList;
	}



	/**
	 * Static, so each createComponents call replaces the viewer that every instance and the
	 * listeners read through the class name.
	 */
	private static TableViewer outOffSynceltList;
	private static TableViewer dirtyeltList;

	/**
	 * @return the selectedoutOfSyncEltList
	 */
	public List<IFile> getSelectedoutOfSyncEltList() {
		return selectedoutOfSyncEltList;
	}

	/**
	 * @return the selecteddirtyEltList
	 */
	public List<IFile> getSelecteddirtyEltList() {
		return selecteddirtyEltList;
	}

	/**
	 * @return the unselectedoutOfSyncEltList
	 */
	public List<IFile> getUnselectedoutOfSyncEltList() {
		return unselectedoutOfSyncEltList;
	}

	/**
	 * @return the unselecteddirtyEltList
	 */
	public List<IFile> getUnselecteddirtyEltList() {
		return unselecteddirtyEltList;
	}

	/**
	 * The constructor.
	 *
	 * @param parentShell
	 *            the parent shell
	 */
	public CacheConflictDialog(Shell parentShell,HashSet<SyncInfoObject> outOffSyncElementList, HashSet<SyncInfoObject> dirtyElementList, List<String> zeroKBElementList,HashSet<Object> listOfOffLineSelection,HashSet<IFile> listOfdeletedFiles,HashSet<IFile> listOfUnhandledChangedFiles,String operationType) {
		super(parentShell);
		this.outOfSyncElementList = outOffSyncElementList;
		this.dirtyElementList=dirtyElementList;
		this.operationType =operationType;
		this.listOfOffLineSelection=listOfOffLineSelection;
		this.listOfdeletedFiles = listOfdeletedFiles;
		this.listOfUnhandledChangedFiles = listOfUnhandledChangedFiles;

	}

	@Override
	protected Control createContents(Composite parent) {
		// super.createContents builds the dialog area and then the button bar, so both header
		// buttons and the OK button exist here.
		Control control = super.createContents(parent);
		boolean isOKEnabled=false;
		if(this.outOffSyncbtn!=null&&this.outOffSyncbtn.getSelection())
			isOKEnabled=true;
		if(this.dirtybtn!=null&&this.dirtybtn.getSelection())
			isOKEnabled=true;

		// Button id 0 is the OK button. It starts enabled only if an initial pass left a header
		// checked, which happens when at least one row was pre-checked as harmonious.
		this.getButton(0).setEnabled(isOKEnabled);
		return control;
	}

	@Override
	protected Control createDialogArea(Composite parent) {


		// Any other operationType leaves the shell title unchanged.
		if("Sync with Host".equals(operationType))
			parent.getShell().setText(Messages.getString("CacheConflictDialog_0"));
		else if("Sync with Local".equals(operationType))
			parent.getShell().setText(Messages.getString("CacheConflictDialog_1"));
		else if ("Fetch Latest".equals(operationType))
			parent.getShell().setText(Messages.getString("CacheConflictDialog_2"));

		setHelpAvailable(true);
		// The help context id is the fixed prefix followed by a localized suffix string.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,"com.fenrenix.tde.ui."+ //$NON-NLS-1$
				Messages.getString("CacheConflictDialog_3"));  //$NON-NLS-1$
		try {
			// Returns parent itself instead of a child composite, so the controls sit directly in
			// the shell's area. A failure while building is printed, and a partial dialog is still
			// shown.
			GridLayout layout = new GridLayout(2, false);
			parent.setLayout(layout);

			createComponents(parent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parent;
	}

	private void createComponents(Composite parent)
	{
		// The same GridData, spanning both columns, is used by the header, the spacer and each
		// section label.
		GridData g2 =new GridData(GridData.FILL_BOTH);
		g2.horizontalSpan=2;
		headerlbl= new Label(parent, SWT.NONE);
		if("Sync with Local".equals(operationType))
			headerlbl.setText(Messages.getString("CacheConflictDialog_4"));
		else if("Sync with Host".equals(operationType))
			headerlbl.setText(Messages.getString("CacheConflictDialog_5"));
		else if("Fetch Latest".equals(operationType))
			headerlbl.setText(Messages.getString("CacheConflictDialog_6"));
		headerlbl.setLayoutData(g2);
		// An empty label that adds a blank row under the header.
		templbl= new Label(parent, SWT.NONE);
		templbl.setText("");
		templbl.setLayoutData(g2);
		// The header check button shows the message text with the row count appended, e.g. "...:
		// 3" for three entries.
		if(this.outOfSyncElementList!=null&&this.outOfSyncElementList.size()>0){
			outOffSyncbtn = new Button(parent, SWT.CHECK);
			outOffSyncbtn.setText(Messages.getString("CacheConflictDialog_7")+outOfSyncElementList.size());  //$NON-NLS-1$
			// Listeners run in the order added. The select-all listener sets every row first, then
			// selectionListener re-evaluates the OK button from the new checks.
			outOffSyncbtn.addListener(SWT.Selection, outOffSyncselectAllListener);
			outOffSyncbtn.addListener(SWT.Selection, selectionListener);
			outOffSyncbtn.setLayoutData(g2);
			Composite tableComp1 = new Composite(parent, SWT.NONE);
			GridData tableCompData1 = new GridData();
			// With four or fewer rows no size hint is set, so the composite takes its computed
			// size.
			if(outOfSyncElementList.size()>4){
				tableCompData1.heightHint = dialogDimension.getHeight(100);
				tableCompData1.widthHint = dialogDimension.getWidth(310);
			}
			tableCompData1.horizontalSpan=2;

			tableComp1.setLayoutData(tableCompData1);

			outOffSynceltList = new TableViewer(tableComp1, SWT.CHECK | SWT.V_SCROLL| SWT.H_SCROLL);
			outOffSynceltList.setContentProvider(new ArrayContentProvider());
			outOffSynceltList.getTable().setLinesVisible(true);
			ColumnViewerToolTipSupport.enableFor(outOffSynceltList,ToolTip.RECREATE);
			TableColumn column =  new TableColumn(outOffSynceltList.getTable(), SWT.H_SCROLL | SWT.V_SCROLL);
			TableColumnLayout tableColumnLayout = new TableColumnLayout();

			// A weight of 0 with a minimum width of 310 and no resizing keeps the single column at
			// 310 pixels wide.
			tableColumnLayout.setColumnData(column, new ColumnWeightData(0,310,false));

			tableComp1.setLayout(tableColumnLayout);
			outOffSynceltList.setLabelProvider(new SyncOutputTableLabelProvider());



			// The table reuses the composite's GridData object even though the composite uses a
			// TableColumnLayout.
			outOffSynceltList.getTable().setLayoutData(tableCompData1);
			outOffSynceltList.getTable().addListener(SWT.Selection, selectionListener);
			// ArrayContentProvider turns the set into one row per SyncInfoObject, in the set's
			// iteration order.
			outOffSynceltList.setInput(this.outOfSyncElementList);
		}

		// The dirty section mirrors the out-of-sync one. The only difference is that its table has
		// no horizontal scrollbar.
		if(this.dirtyElementList!=null&&this.dirtyElementList.size()>0){

			dirtybtn = new Button(parent, SWT.CHECK);
			dirtybtn.setText(Messages.getString("CacheConflictDialog_8")  +dirtyElementList.size());  //$NON-NLS-1$
			dirtybtn.addListener(SWT.Selection, dirtyselectAllListener);
			dirtybtn.addListener(SWT.Selection, selectionListener);
			dirtybtn.setLayoutData(g2);
			Composite tableComp2 = new Composite(parent, SWT.NONE);
			GridData tableCompData2 = new GridData();
			if(dirtyElementList.size()>4){
				tableCompData2.heightHint = dialogDimension.getHeight(100);
				tableCompData2.widthHint = dialogDimension.getWidth(310);
			}
			tableCompData2.horizontalSpan=2;
			tableComp2.setLayoutData(tableCompData2);
			dirtyeltList = new TableViewer(tableComp2, SWT.CHECK | SWT.V_SCROLL);
			dirtyeltList.setContentProvider(new ArrayContentProvider());
			dirtyeltList.getTable().setLinesVisible(true);
			ColumnViewerToolTipSupport.enableFor(dirtyeltList,ToolTip.RECREATE);
			TableColumn column =  new TableColumn(dirtyeltList.getTable(), SWT.H_SCROLL | SWT.V_SCROLL);
			TableColumnLayout tableColumnLayout = new TableColumnLayout();
			tableColumnLayout.setColumnData(column, new ColumnWeightData(0,310,false));
			tableComp2.setLayout(tableColumnLayout);
			dirtyeltList.setLabelProvider(new SyncOutputTableLabelProvider());
			dirtyeltList.getTable().setLayoutData(tableCompData2);

			dirtyeltList.getTable().addListener(SWT.Selection, selectionListener);
			dirtyeltList.setInput(this.dirtyElementList);

		}

		if(listOfOffLineSelection!=null&&listOfOffLineSelection.size()>0){
			offLinelbl= new Label(parent, SWT.NONE);
			// A count of exactly one uses the singular message key. For several items, this
			// section adds the count to the end of the message, while the deleted and changed
			// sections pass it as a message argument.
			if(listOfOffLineSelection.size()==1)
				offLinelbl.setText(Messages.getString("CacheConflictDialog_9_1",listOfOffLineSelection.size()));
			else
			offLinelbl.setText( Messages.getString("CacheConflictDialog_9")+listOfOffLineSelection.size());
			offLinelbl.setLayoutData(g2);
			org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(parent, SWT.MULTI | SWT.V_SCROLL);
			GridData tableCompData3 = new GridData();
			if(listOfOffLineSelection.size()>4)
				tableCompData3.heightHint = dialogDimension.getHeight(70);
			// The width stays at 310 pixels; the height is capped only when there are more than
			// four entries.
			tableCompData3.widthHint = 310;
			tableCompData3.horizontalSpan=2;
			list.setLayoutData(tableCompData3);
			// The list takes the parent's background so it reads like static text, not an input
			// field.
			list.setBackground(parent.getBackground());
			for(Object elementname:listOfOffLineSelection){

				list.add(elementname.toString());
			}
		}
		if(listOfdeletedFiles!=null&&listOfdeletedFiles.size()>0){
			deleteEltlbl= new Label(parent, SWT.NONE);
			if(listOfdeletedFiles.size()==1)
				deleteEltlbl.setText( Messages.getString("CacheConflictDialog_11_1",listOfdeletedFiles.size()));
			else
			deleteEltlbl.setText( Messages.getString("CacheConflictDialog_11",listOfdeletedFiles.size()));
			deleteEltlbl.setLayoutData(g2);
			org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(parent, SWT.MULTI | SWT.V_SCROLL);
			GridData tableCompData3 = new GridData();
			if(listOfdeletedFiles.size()>4)
				tableCompData3.heightHint = dialogDimension.getHeight(70);
			tableCompData3.widthHint = 310;
			tableCompData3.horizontalSpan=2;
			list.setLayoutData(tableCompData3);
			list.setBackground(parent.getBackground());
			for(IFile elementname:listOfdeletedFiles){

				// Files are shown by their full workspace path in the platform's separator form.
				list.add(elementname.getFullPath().toOSString());
			}
		}
		if(listOfUnhandledChangedFiles!=null&&listOfUnhandledChangedFiles.size()>0){
			hostChangeEltlbl= new Label(parent, SWT.NONE);
			// The "Sync with Host" operation uses the key-12 messages; every other operationType
			// uses key 10.
			if(!operationType.equals("Sync with Host")){
				if(listOfUnhandledChangedFiles.size()==1)
					hostChangeEltlbl.setText( Messages.getString("CacheConflictDialog_10_1",listOfUnhandledChangedFiles.size()));
				else
				hostChangeEltlbl.setText( Messages.getString("CacheConflictDialog_10",listOfUnhandledChangedFiles.size()));
			}
			else {
				if(listOfUnhandledChangedFiles.size()==1)
					hostChangeEltlbl.setText( Messages.getString("CacheConflictDialog_12_1",listOfUnhandledChangedFiles.size()));
				else
				hostChangeEltlbl.setText( Messages.getString("CacheConflictDialog_12",listOfUnhandledChangedFiles.size()));
			}
			hostChangeEltlbl.setLayoutData(g2);
			org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(parent, SWT.MULTI | SWT.V_SCROLL);
			GridData tableCompData3 = new GridData();
			if(listOfUnhandledChangedFiles.size()>4)
				tableCompData3.heightHint = dialogDimension.getHeight(70);
			tableCompData3.widthHint = 310;
			tableCompData3.horizontalSpan=2;
			list.setLayoutData(tableCompData3);
			list.setBackground(parent.getBackground());
			for(IFile elementname:listOfUnhandledChangedFiles){

				list.add(elementname.getFullPath().toOSString());
			}
		}
		// Runs after both tables are filled, because it reads each row's data object.
		initialoutOffSyncAllSelection();
		initialdirtyAllSelection();

	}


	/**
	 * Shared by both header buttons and both tables. OK ends up enabled if at least one row in
	 * either table is checked.
	 */
	Listener selectionListener = new Listener() {
		public void handleEvent(Event event) {
			boolean isOKEnabled=false;
			if(outOffSyncbtn!=null){
				boolean isChecked=false;
				boolean isUnchecked=false;
				// The scan stops as soon as both a checked and an unchecked row are seen. A mixed
				// table leaves the header as it was; all-checked sets it, and none-checked clears
				// it.
				for(TableItem item :CacheConflictDialog.outOffSynceltList.getTable().getItems())
				{
					if(item.getChecked()){
						isChecked=true;
						if(!isOKEnabled)
							isOKEnabled=true;
					}
					else {
						isUnchecked=true;
					}
					if(isChecked&&isUnchecked)
						break;

				}
				if(isChecked&&!isUnchecked)
					outOffSyncbtn.setSelection(true);
				else if (!isChecked&&isUnchecked)
					outOffSyncbtn.setSelection(false);


			}
			if(dirtybtn!=null){
				boolean isChecked=false;
				boolean isUnchecked=false;
				for(TableItem item :CacheConflictDialog.dirtyeltList.getTable().getItems())
				{
					if(item.getChecked()){
						isChecked=true;
						if(!isOKEnabled)
							isOKEnabled=true;
					}
					else {
						isUnchecked=true;
					}
					if(isChecked&&isUnchecked)
						break;

				}
				if(isChecked&&!isUnchecked)
					dirtybtn.setSelection(true);
				else if (!isChecked&&isUnchecked)
					dirtybtn.setSelection(false);

			}

			// For example, two out-of-sync rows both unchecked and one dirty row checked: the
			// out-of-sync header is cleared, the dirty header is set, and OK is enabled.
			getButton(0).setEnabled(isOKEnabled);


		}
	};


	/**
	 * Copies the header button's new state onto every row of the out-of-sync table.
	 */
	Listener outOffSyncselectAllListener = new Listener() {
		public void handleEvent(Event event) {
			outOffSyncAllSelection();
		}
	};

	Listener dirtyselectAllListener = new Listener() {
		public void handleEvent(Event event) {
			dirtyAllSelection();
		}
	};
	/**
	 * Pre-checks only the rows whose source status ends with "harmonious". The header is set if
	 * any row was checked, even when others stay unchecked.
	 */
	private void initialoutOffSyncAllSelection() {
		if(outOffSyncbtn!=null){
			boolean status=false;
			for(TableItem item :CacheConflictDialog.outOffSynceltList.getTable().getItems())
			{
				// Every row's data must be a SyncInfoObject with a non-null status; otherwise the
				// cast or endsWith call throws.
				if(((SyncInfoObject)item.getData()).getSourceEltStatus().endsWith("harmonious")){
					item.setChecked(true);
					status=true;
				}
				else
					item.setChecked(false);

			}
			// For example, with three rows and one harmonious, one row is checked and the header
			// shows as selected.
			outOffSyncbtn.setSelection(status);

		}
	}

	/**
	 * Same rule as the out-of-sync pass, applied to the dirty table.
	 */
	private void initialdirtyAllSelection() {
		if(dirtybtn!=null){
			boolean status=false;
			for(TableItem item :CacheConflictDialog.dirtyeltList.getTable().getItems())
			{
				if(((SyncInfoObject)item.getData()).getSourceEltStatus().endsWith("harmonious")){
					item.setChecked(true);
					status=true;
				}
				else
					item.setChecked(false);

			}
			dirtybtn.setSelection(status);

		}
	}

	/**
	 * Does nothing when there were no out-of-sync entries, because the button was never created.
	 */
	private void outOffSyncAllSelection() {
		if(outOffSyncbtn!=null){
			if(outOffSyncbtn.getSelection()){
				for (TableItem item : outOffSynceltList.getTable().getItems()) {
					item.setChecked(true);
				}
			}
			else{
				for (TableItem item : outOffSynceltList.getTable().getItems()) {
					item.setChecked(false);
				}

			}

		}
	}

	private void dirtyAllSelection() {
		if(dirtybtn!=null){
			if(dirtybtn.getSelection()){
				for (TableItem item : dirtyeltList.getTable().getItems()) {
					item.setChecked(true);
				}
			}
			else{
				for (TableItem item : dirtyeltList.getTable().getItems()) {
					item.setChecked(false);
				}

			}

		}
	}
	/**
	 * Must run before close, while the table items still exist. Each checked row goes into exactly
	 * one of two outputs: the editor-part field or the returned IFile list.
	 */
	private List<IFile> getSelectedoutOfSyncElements() {
		List<IFile> selectedoutOfSyncEltList = new ArrayList<IFile>();
		this.selectedoutOfSyncOFEEltList=new ArrayList<IEditorPart>();

		if(this.outOfSyncElementList!=null&&this.outOfSyncElementList.size()>0){
			if(outOffSynceltList!=null){
				for (TableItem item : outOffSynceltList.getTable().getItems()) {
					if (item.getChecked()) {

						// The type test is on the object reference, but the value added is the
						// entry's editor part.
						if(((SyncInfoObject)item.getData()).getObjRef() instanceof IEditorPart)
							selectedoutOfSyncOFEEltList.add(((SyncInfoObject)item.getData()).getEditorPart());
						else
							selectedoutOfSyncEltList.add(((SyncInfoObject)item.getData()).getIfile());
					}
				}
			}
		}
		return selectedoutOfSyncEltList;
	}

	/**
	 * Every checked dirty row contributes its IFile; there is no editor-part split here.
	 */
	private List<IFile> getSelectedDirtyElements() {
		List<IFile> selectedDirtyEltList = new ArrayList<IFile>();
		if(this.dirtyElementList!=null&&this.dirtyElementList.size()>0){
			if(dirtyeltList!=null){
				for (TableItem item : dirtyeltList.getTable().getItems()) {
					if (item.getChecked()) {
						selectedDirtyEltList.add(((SyncInfoObject)item.getData()).getIfile());
					}
				}
			}
		}
		return selectedDirtyEltList;
	}
	@Override
	protected void okPressed() {
		// Selections are read from live widgets, so they must be collected before close disposes
		// them.
		selectedoutOfSyncEltList = getSelectedoutOfSyncElements();

		selecteddirtyEltList = getSelectedDirtyElements();
		OS2200CorePlugin.logger.debug("OK Pressed in cache conflict dialog"); //$NON-NLS-1$
		// The dialog closes directly without calling the superclass okPressed.
		this.close();
	}

	@Override
	protected void cancelPressed() {

		OS2200CorePlugin.logger.debug("Cancel Pressed in cache conflict dialog"); //$NON-NLS-1$
		// The superclass sets the cancel return code and closes; the selection lists stay null.
		super.cancelPressed();
	}

}
