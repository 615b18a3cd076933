/*
 * Provides a context action that opens the selected resources in read mode. The constructors set
 * its label, help context, tooltip and id. run passes an iterator over the current selection to
 * OpenFileUtil.initiateOpenAction with false, so all opening logic lives in that utility.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.actions.OpenFileAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

/**
 * Action that opens the selected resources in read mode.
 */

public class OpenFileReadModeAction extends SelectionListenerAction {
    OFCSView OFE = new OFCSView();

    IWorkbenchPartSite site;

    /**
     * Built while the action is constructed, which dereferences the active workbench window, so
     * one must exist at that moment.
     */
    OpenFileAction ofa = new OpenFileAction(PlatformUI.getWorkbench()
            .getActiveWorkbenchWindow().getActivePage());

    /**
     * Action id for open file action.
     */
    public static final String ID = PlatformUI.PLUGIN_ID
            + ".OpenFileReadModeAction";//$NON-NLS-1$

    IResource newResource = null;

    protected static final String PERIOD = ".";

    protected static final String FWD_SLASH = "/";

    protected static final String ASTERISK = "*";

    protected static final String COBOL = "COB";

    protected static final String ELT = "ELT";

    protected static final String C = "C";

    protected static final String TXT = "TXT";

    IPreferenceStore ips = PlatformUI.getPreferenceStore();

    ArrayList<String> outOfSyncElementList = null;

    private Map<String, IFile> eltListMap = new HashMap<String, IFile>();

    HashMap<String, String> getCIFSListMap = new HashMap<String, String>();

    private List suppEditorTypes = new ArrayList(
            Arrays.asList(OS2200ProjectUpdate.eltTypes));

    /**
     * Creates a new action.
     * 
     * @param page
     *            the page to open the file in
     */
    public OpenFileReadModeAction(IWorkbenchPage page) {
        // A null descriptor makes the label come from the "open.read.mode" message.
        this(page, null);
    }

    /**
     * Creates a new action.
     * 
     * @param page
     *            the page to open the file in
     * @param descriptor
     *            an editor descriptor
     */
    public OpenFileReadModeAction(IWorkbenchPage page,
            IEditorDescriptor descriptor) {
        super(IDEWorkbenchMessages.OpenSystemEditorAction_text);
        setText(descriptor == null ? Messages.getString("open.read.mode")
                : descriptor.getLabel());

        PlatformUI
                .getWorkbench()
                .getHelpSystem()
                .setHelp(this, "org.eclipse.ui.ide.open_file_action_context");
        setToolTipText(IDEWorkbenchMessages.OpenFileAction_toolTip);

        setId(ID);
        // Removes the first element type from this action's own list. The list is a fresh
        // ArrayList copied from OS2200ProjectUpdate.eltTypes, so the shared array is left
        // unchanged.
        suppEditorTypes.remove(0);

    }

    /**
     * Opens the selected resources in read mode.
     */
    public void run() {
        // The selection is read when run is called, not stored, so each run reflects the current
        // selection.
        Iterator<IResource> itr = (Iterator) getSelectedResources().iterator();
        OpenFileUtil openFileUtil = new OpenFileUtil();
        openFileUtil.initiateOpenAction(itr, false);

    }
}
