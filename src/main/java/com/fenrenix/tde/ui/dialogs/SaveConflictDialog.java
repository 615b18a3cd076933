package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.actions.AbstractSyncCacheFile;
import com.fenrenix.tde.ui.actions.CompareCacheFile;
import com.fenrenix.tde.ui.actions.MergeCacheFile;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * The class SaveConflictDialog contains dialog functionalities  
 *
 */
public class SaveConflictDialog extends TrayDialog {

    /** The lbl. */
    private Label lbl = null;

    /** The lb2. */
    private Label lb2 = null;

    /** The file. */
    private IFile file = null;

    /** The ofe file. */
    private File ofeFile = null;

    private String operationType;

    /**
     * Instantiates a new save conflict dialog.
     * 
     * @param parentShell
     *            the parent shell
     * @param file
     *            the file
     * @param operationType
     *            the sync operation type
     */
    // Constructor
    public SaveConflictDialog(Shell parentShell, Object file, String operationType) {
        super(parentShell);
        // Only one of file and ofeFile is set. Both stay null for any other argument type.
        if (file instanceof IFile)
            this.file = (IFile) file;
        else if (file instanceof File)
            this.ofeFile = (File) file;
        this.operationType = operationType;
    }

    /**
     * @param parent
     *            Composite type
     * @return Control
     */
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        composite.getShell().setText(Messages.getString("SaveConflictDialog.title"));
        setHelpAvailable(false);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "");

        // Any failure while building the labels is printed, and the dialog still opens with
        // whatever was created.
        try {
            // Lay out the dialog area in one column
            GridLayout layout = new GridLayout(1, false);
            composite.setLayout(layout);
            createComponents(composite);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return composite;
    }

    /**
     * createComponents Method creates the components on the dialog window.
     * 
     * @param composite
     *            the composite
     */
    private void createComponents(Composite composite) {
        lbl = new Label(composite, SWT.NONE);
        // This only tests that the file field was set; otherwise the path comes from ofeFile.
        if (file instanceof IFile) {
            lbl.setText(Messages.getString("SaveConflictDialog.1", file.getFullPath().toOSString()));
        } else {
            lbl.setText(Messages.getString("SaveConflictDialog.1", TDECoreUtilities.getOS2200FormatfromCachePath(ofeFile.getAbsolutePath().toString())));
        }
        // operationType is matched against exact strings. Any other value gets no second label and
        // keeps the default OK text.
        if ("Sync with Local".equals(operationType)) {
            lb2 = new Label(composite, SWT.NONE);
            lb2.setText(Messages.getString("SaveConflictDialog.2"));
        } else if ("Sync with Host".equals(operationType)) {
            lb2 = new Label(composite, SWT.NONE);
            lb2.setText(Messages.getString("SaveConflictDialog.3"));
        }
    }

    /**
     * @return int
     */
    public int open() {
        return super.open();
    }

    /**
     * Handles the Compare with Host and Merge with Host buttons; other buttons
     * are passed to the default handling.
     */
    protected void buttonPressed(int buttonId) {
        // Ids 10 and 20 must match createButtonsForButtonBar and stay clear of the JFace ids.
        if (buttonId == 10) {
            // Compare the file with its host copy
            AbstractSyncCacheFile compareCacheFile = new CompareCacheFile();
            File filepath;
            if (file instanceof IFile) {
                // The action gets both the file system path and the workspace resource.
                filepath = new File(file.getRawLocation().toOSString());
                compareCacheFile.performAction(filepath, file);
            }
            else {
                filepath = ofeFile;
                compareCacheFile.performAction(filepath, ofeFile);
            }
            // Closes the dialog with the Cancel return code, so the caller does not treat Compare
            // as OK.
            super.cancelPressed();
        } else if (buttonId == 20) {
            AbstractSyncCacheFile mergeCacheFile = new MergeCacheFile();
            File filepath;
            if (file instanceof IFile) {
                filepath = new File(file.getRawLocation().toOSString());
                mergeCacheFile.performAction(filepath, file);
            } else {
                filepath = ofeFile;
                mergeCacheFile.performAction(filepath, ofeFile);
            }
            OS2200CorePlugin.logger.info("Selected Merge With Host");
            // Closes the dialog with the Cancel return code, so the caller does not treat Merge as
            // OK.
            super.cancelPressed();
        } else {
            super.buttonPressed(buttonId);
        }
    }

    /**
     * 
     * createButtonsForButtonBar() method creates the Compare with Host, Merge with
     * Host, OK and Cancel buttons.
     * 
     * @param parent
     *            the parent
     */
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, 10, Messages.getString("msg.compare.host"), false);
        // Both sync buttons are added before OK and Cancel, so they appear first in the bar.
        createButton(parent, 20, Messages.getString("msg.merge.host"), false);
        // Save Button
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        // Cancel Button
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    /**
     * createButtonBar Method sets the labels of the OK and Cancel buttons
     * according to the operation type.
     * 
     * @param parent
     *            Composite type
     * @return Control
     */
    protected Control createButtonBar(Composite parent) {

        Control ctrl = super.createButtonBar(parent);
        if ("Sync with Local".equals(operationType)) {
            this.getButton(0).setText(Messages.getString("save"));
        } else if ("Sync with Host".equals(operationType)) {
            this.getButton(0).setText(Messages.getString("download"));
        }
        this.getButton(1).setText(Messages.getString("cancel"));
        return ctrl;
    }

}
