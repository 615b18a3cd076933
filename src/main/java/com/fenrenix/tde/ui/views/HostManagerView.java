/*
 * Shows every configured host account as a row in a sortable table whose columns can be moved.
 * Each row's connected state comes from both the model flag and a live CIFS check.
 * createPartControl builds the row set from the host account registry, then the viewer, columns,
 * context menu and sorter, and restores the saved column order. Disposing the table writes that
 * order back to the preference store. Other code changes rows through the public update and delete
 * methods, which edit the shared hostSet and then hand it back to the viewer. saveBeforeOperation
 * saves and closes the open editors whose project belongs to a given host.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.listeners.RegisterEvent;
import com.fenrenix.tde.ui.serviceprovider.ConnectionStatusUtility;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class HostManagerView extends ViewPart {

    private TableViewer tableViewer;
    /**
     * Holds the table's rows. It is null until createPartControl runs. The update and delete
     * methods that take no set of their own hand this same set object to the viewer as input.
     */
    private Set<HostManagerViewModel> hostSet = null;
    private Table table = null;
    /**
     * Column widths and alignments are indexed like PROPS, so each array must keep one entry per
     * header, five in all.
     */
    private final int[] BOUNDS = {208, 208, 208, 208, 208};
    private final int[] STYLE = {SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER};
    /**
     * Preference keys for the saved visual position of each column. The restore step reads exactly
     * five of them, so the column count is fixed at five here and in createPartControl.
     */
    String[] ordername = {"ord1", "ord2", "ord3", "ord4", "ord5"}; //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$  //$NON-NLS-5$ 
    /**
     * The order of the headers fixes the column index that SimpleLabelProvider and the sorter
     * receive: 0 host id, 1 status, 2 user id, 3 operating system, 4 connection name.
     */
    private final String[] PROPS =
    {
        Messages.getString("HManagerToolBar.1"), //$NON-NLS-1$
        Messages.getString("HManagerToolBar.2"), //$NON-NLS-1$
        Messages.getString("HManagerToolBar.3"), //$NON-NLS-1$
        Messages.getString("HManagerToolBar.4"), //$NON-NLS-1$
        Messages.getString("msg.connection.name")}; //$NON-NLS-1$

    /**
     * Created in createPartControl; sortColumn gives it the index of the clicked column.
     */
    private TableSorter tableSorter = null;

    /**
     * Default constructor
     */
    public HostManagerView() {
        super();
    }

    @Override
    public void createPartControl(Composite parent) {
        OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

        parent.setLayout(new FillLayout());

        // fillList works on this set, so the set must be created before the call, and it must be
        // filled before the viewer takes it as input below.
        hostSet = new HashSet<HostManagerViewModel>();
        fillList();

        tableViewer = new TableViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER
                | SWT.HIDE_SELECTION | SWT.FULL_SELECTION);

        table = tableViewer.getTable();

        table.setHeaderVisible(true);
        table.setVisible(true);
        table.setLinesVisible(true);

        tableViewer.setContentProvider(ArrayContentProvider.getInstance());
        tableViewer.setLabelProvider(new SimpleLabelProvider());

        // Creates one column per header. The index is copied to a final local so that each click
        // listener sorts by its own column.
        for (int i = 0; i < PROPS.length; i++) {
            final int index = i;
            final TableColumn tableColumn = new TableColumn(table, STYLE[i]);
            tableColumn.setWidth(BOUNDS[i]);
            tableColumn.setText(PROPS[i]);
            tableColumn.setMoveable(true);

            tableColumn.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    sortColumn(index, tableColumn);
                }
            });
        }

        // The viewer holds this same set object, so later edits to hostSet appear after a refresh,
        // with no new set needed.
        tableViewer.setInput(hostSet);

        // An empty menu manager is registered with the site so that menu contributions made
        // elsewhere can add entries to the table's context menu.
        MenuManager menuManager = new MenuManager();
        Menu menu = menuManager.createContextMenu(tableViewer.getControl());
        tableViewer.getControl().setMenu(menu);
        this.getSite().registerContextMenu(menuManager, tableViewer);

        // Selecting a row passes that row's model to ConnectionStatusUtility.changeStatus.
        HMVTableListener listener = new HMVTableListener();
        tableViewer.getTable().addSelectionListener(listener);

        // Publishes the table selection to the workbench so that other parts and menu handlers can
        // see the selected host row.
        getSite().setSelectionProvider(tableViewer);

        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, Messages.getString("HELP_CONTEXT_HOST_ACCT_PREF")); //$NON-NLS-1$

        resetStatus();

        tableSorter = new TableSorter();
        tableViewer.setSorter(tableSorter);
        tableViewer.setColumnProperties(PROPS);

        RegisterEvent register = new RegisterEvent();

        // restore the saved column order; fall back to the default order if it is not a valid permutation sum
        int[] order = new int[5];
        int sum_Check = 0;
        IPreferenceStore ips = PlatformUI.getPreferenceStore();
        if (ips != null) {
            for (int i = 0; i < 5; i++) {
                order[i] = ips.getInt(ordername[i]);
                sum_Check += order[i];
            }
        }

        // getInt returns 0 for a missing key. On a first run it therefore reads 0,0,0,0,0, whose
        // sum of 0 differs from 10, and the default order 0..4 is used. A saved order such as
        // 2,0,1,3,4 sums to 10 and is applied.
        if (sum_Check != (0 + 1 + 2 + 3 + 4)) {
            for (int i = 0; i < 5; i++) {
                order[i] = i;
            }
        }

        // setColumnOrder changes only the visual positions. The indices the columns were created
        // with stay the same, so labels and sorting do not depend on the order.
        tableViewer.getTable().setColumnOrder(order);

        // save the column order when the table is disposed
        tableViewer.getTable().addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                setWindowSettings();
            }
        });
    }

    /**
     * Forwards a row selection to ConnectionStatusUtility and logs any exception it throws instead
     * of passing it on. Default selection, by double click or Enter, does nothing.
     */
    private class HMVTableListener implements SelectionListener {
        private HostManagerViewModel hmvm = null;

        @Override
        public void widgetSelected(SelectionEvent event) {
            OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
            try {
                if (event.item != null) {
                    Object obj = ((TableItem) event.item).getData();
                    if (obj instanceof HostManagerViewModel) {
                        hmvm = (HostManagerViewModel) obj;
                    }

                    ConnectionStatusUtility.changeStatus(HostManagerView.this, hmvm);
                }
            } catch (Exception e) {
                OS2200CorePlugin.logger.error(e.getMessage(), e);
            }
        }

        public void widgetDefaultSelected(SelectionEvent event) {}
    }

    /*
     * For the filling of the HostManagerViewModel
     */
    public void fillList() {
        // Rebuilds the rows from the host account registry. Each row's connected flag is a CIFS
        // check taken at fill time and stays that way until updateHstMgrView sets it again.
        HostAccount[] accnt = HostAccount.getHostAccounts();
        hostSet.clear();
        HostManagerViewModel hmvModel = null;
        for (int i = 0; i < accnt.length; i++) {
            hmvModel = new HostManagerViewModel(accnt[i]);
            hmvModel.setConnected(OS2200FileInterface.isCifsConnected(accnt[i]));
            hostSet.add(hmvModel);
        }
    }

    /**
     * Adds a row to the set only; the table shows it after a later updateHostManagerView or
     * another refresh. Does nothing before createPartControl has created the set.
     */
    public void updateHMVSet(HostAccount ha) {
        OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
        if (hostSet != null) {
            HostManagerViewModel hmvModel = new HostManagerViewModel(ha);
            hmvModel.setConnected(OS2200FileInterface.isCifsConnected(ha));
            hostSet.add(hmvModel);
        }
    }

    /**
     * Hands the field set back to the viewer and refreshes, so edits made through fillList or
     * updateHMVSet become visible.
     */
    public void updateHostManagerView() {
        OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
        tableViewer.setInput(hostSet);
        resetStatus();
        tableViewer.refresh();
    }

    /**
     * To update the view with the given host set.
     */
    public void updateHostManagerView(HashSet<HostManagerViewModel> hostSet) {
        OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
        // Shows the given set without storing it in the field, so a later call that uses hostSet
        // brings the field's rows back.
        tableViewer.setInput(hostSet);
        tableViewer.refresh();
    }

    /**
     * To update the host manager status.
     */
    public void updateHstMgrView(HostAccount hstAct, boolean connected) {
        OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

        HostManagerViewModel temp = null;
        // Every row whose connection name matches, ignoring case, gets the new account and
        // connected flag, not just the first such row.
        Iterator<HostManagerViewModel> mit = hostSet.iterator();
        while (mit.hasNext()) {
            temp = mit.next();
            if (temp.getHostAccount().getConnectionName().equalsIgnoreCase(hstAct.getConnectionName())) {
                temp.setHostAccount(hstAct);
                temp.setConnected(connected);
            }
        }

        tableViewer.setInput(hostSet);
        resetStatus();
        tableViewer.refresh(hostSet);
    }

    public void deleteFromHostManagerView(String connectionName) {
        OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
        boolean found = false;
        HostAccount tmpHA;
        HostManagerViewModel tempModel;
        HostManagerViewModel tmpModel = null;
        // Finds the first row whose connection name matches, ignoring case. With no match nothing
        // is removed or saved, but the table is still refreshed.
        for (Iterator it = hostSet.iterator(); it.hasNext();) {
            tempModel = (HostManagerViewModel) it.next();

            if ((tempModel.getHostAccount().getConnectionName()).equalsIgnoreCase(connectionName)) {
                tmpModel = tempModel;
                found = true;
                break;
            }
        }
        if (found == true) {
            tmpHA = tmpModel.getHostAccount();
            // Removes the row, then drops the account from the host and login registries and saves
            // both.
            hostSet.remove(tmpModel);
            if (HostAccount._hostaccounts.contains(tmpHA)) {
                HostAccount.Remove(tmpHA);
            }
            HostAccount.Save();
            if (LoginAccount._loginaccounts.contains(tmpHA)) {
                LoginAccount.Remove(tmpHA.getConnectionName());
            }
            LoginAccount.Save();
            resetStatus();
        }
        tableViewer.setInput(hostSet);
        tableViewer.refresh();
    }

    public void setFocus() {
        tableViewer.getControl().setFocus();
    }

    /**
     * Draws the rows, and only column 0 has an image. A row counts as connected only when the
     * model flag is set and the live CIFS check also succeeds. If either is false, the row shows
     * the disconnected image and text.
     */
    private class SimpleLabelProvider extends LabelProvider implements ITableLabelProvider {

        private Image connected = null;
        private Image disconnected = null;


        /**
         * The provider creates both images once and owns them. dispose releases them, and the
         * viewer disposes its label provider when the table is disposed.
         */
        SimpleLabelProvider() {
            connected = AbstractUIPlugin.imageDescriptorFromPlugin(
                    Messages.getString("HManager.0"), Messages.getString("HManagericon.1")).createImage(); //$NON-NLS-1$ //$NON-NLS-2$

            disconnected = AbstractUIPlugin.imageDescriptorFromPlugin(
                    Messages.getString("HManager.0"), Messages.getString("HManagericon.2")).createImage(); //$NON-NLS-1$ //$NON-NLS-2$
        }

        @Override
        public void dispose() {
            connected.dispose();
            connected = null;
            disconnected.dispose();
            disconnected = null;
            super.dispose();
        }

        public Image getColumnImage(Object element, int columnIndex) {
            HostManagerViewModel hmvm = (HostManagerViewModel) element;
            HostAccount ha = hmvm.getHostAccount();
            switch (columnIndex) {
            case 0:
                if (OS2200FileInterface.isCifsConnected(ha) && hmvm.isConnected()) {
                    return connected; // connected state image
                }
                return disconnected;
            default:
                return null;
            }
        }

        public String getColumnText(Object element, int columnIndex) {
            HostManagerViewModel hmvm = (HostManagerViewModel) element;
            HostAccount ha = hmvm.getHostAccount();

            switch (columnIndex) {
            case 0:
                return ha.getCifsHostId();
            case 1: // Status
                String s = OS2200FileInterface.isCifsConnected(ha) && hmvm.isConnected()
                ? Messages.getString("HManager.1") //$NON-NLS-1$
                : Messages.getString("HManager.2");//$NON-NLS-1$
                return s;
            case 2:
                return ha.getCifsUserId();
            case 3: // Operating System
                return hmvm.getOS();
            case 4:
                return ha.getConnectionName();
            }
            return null;
        }
    }

    /**
     * Handles each open editor on a workspace file whose project name matches, ignoring case, one
     * of the projects tied to hostName: it is saved if dirty and then closed. Editors on inputs
     * that are not files are skipped, and the project list is looked up again for each editor.
     */
    public void saveBeforeOperation(String hostName) {
        OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

        IWorkbench workbench = PlatformUI.getWorkbench();
        IWorkbenchWindow workbenchWindow = null;
        IWorkbenchPage workPage = null;
        if (workbench != null) {
            workbenchWindow = workbench.getActiveWorkbenchWindow();
        }
        if (workbenchWindow != null) {
            workPage = workbenchWindow.getActivePage();
        }

        if (workPage != null && workPage.getEditorReferences() != null) {
            List<IEditorReference> fileList = new ArrayList<IEditorReference>();
            List<IEditorPart> dirtyList = new ArrayList<IEditorPart>();
            final IEditorReference[] parts = workPage.getEditorReferences();
            try {
                for (final IEditorReference iEditorRef : parts) {
                    IFile file = null;
                    if (iEditorRef.getEditorInput() instanceof FileEditorInput) {
                        file = ((FileEditorInput) iEditorRef.getEditorInput()).getFile();
                    } else {
                        continue;
                    }
                    List<String> list = OS2200ProjectUpdate.getProjListOfHost(hostName);
                    String projName = file.getProject().getName();
                    if ((list != null && list.size() != 0)) {
                        for (String strHostName : list) {

                            if (projName.equalsIgnoreCase(strHostName)) {
                                if (iEditorRef.isDirty()) {
                                    dirtyList.add(iEditorRef.getEditor(false));

                                }
                                fileList.add(iEditorRef);
                            }
                        }
                    }
                }

                if (dirtyList.size() > 0) {
                    for (int i = 0; i < dirtyList.size(); i++) {
                        // With the true argument, the workbench asks the user before saving each
                        // dirty editor.
                        workPage.saveEditor(dirtyList.get(i), true);
                    }
                }
                if (fileList.size() > 0) {
                    IEditorReference[] editorRefs = new IEditorReference[fileList.size()];
                    for (int i = 0; i < editorRefs.length; i++) {
                        editorRefs[i] = fileList.get(i);
                    }
                    // Closes the collected editors without asking to save, because the false
                    // argument turns the save prompt off.
                    workPage.closeEditors(editorRefs, false);
                }
            } catch (PartInitException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    public void resetStatus() {
        tableViewer.getTable().select(getOrientation());
    }

    /**
     * Shows the busy cursor over the whole shell. disposeWaitingCursor must follow, because it
     * restores the default cursor by passing null.
     */
    public void createWaitingCursor() {
        tableViewer.getTable().getShell().setCursor(table.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
    }

    public void disposeWaitingCursor() {
        tableViewer.getTable().getShell().setCursor(null);
    }

    /**
     * 	sort the column be clicked
     * @param index
     * @param tableColumn
     */
    private void sortColumn(int index, TableColumn tableColumn) {

        // Sets the sort key, then flips the direction. UP becomes DOWN, and anything else,
        // including no direction on the first click, becomes UP; refresh then re-sorts the rows.
        // The direction belongs to the whole table, so switching to another column continues from
        // the last column's direction.
        tableSorter.setColumn(index);

        int dir = tableViewer.getTable().getSortDirection();
        dir = (dir == SWT.UP) ? SWT.DOWN : SWT.UP;
        tableViewer.getTable().setSortDirection(dir);
        tableViewer.getTable().setSortColumn(tableColumn);

        tableViewer.refresh();
    }

    public TableViewer getTableViewer() {
        return tableViewer;
    }

    private void setWindowSettings() {
        // Writes the current visual order under the ordername keys as strings and saves it at
        // once; createPartControl reads the values back with getInt. The store is cast to
        // IPersistentPreferenceStore to reach save.
        int[] order = tableViewer.getTable().getColumnOrder();
        IPreferenceStore ips = PlatformUI.getPreferenceStore();
        try {
            if (ips != null) {
                for (int i = 0; i < order.length; i++) {
                    ips.putValue(ordername[i], String.valueOf(order[i]));
                }
                ((IPersistentPreferenceStore) ips).save();
            }
        } catch (IOException e) {
            OS2200CorePlugin.logger.error(e);
        }
    }
}
