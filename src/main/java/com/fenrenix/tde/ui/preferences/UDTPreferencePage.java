/*
 * Preference page for a one-character NUL replacement and four save-related check boxes, all kept
 * in the workbench preference store under literal string keys. createContents loads each widget
 * from the store. performOk writes all five values back under the same keys and saves the store.
 * performDefaults resets only the widgets, so the store changes only when OK is pressed.
 */
package com.fenrenix.tde.ui.preferences;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.Resolution;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.IOException;

import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextEditorPreferenceConstants;

/**
 * Preference page for the NUL replacement character and related save options.
 * <p>
 * The values are kept in the workbench preference store.
 */
public class UDTPreferencePage extends PreferencePage implements IWorkbenchPreferencePage
{

    /**
     * Holds the replacement character; it is read from and written to key "ControlChar".
     */
    private Text controlCharText = null;
    private Button enableControlCharCheckBox = null;
    private final static String labelText = "Replacement character for NUL";
    private final static String labelEnableControl = "Enable replacement for control character";
    private Button enableControlPDPCopyProc = null;
    private Button enableAddLineAtEOF = null;
    private Button enablerecordSeperator = null;

    public UDTPreferencePage()
    {
        OS2200CorePlugin.logger.debug( "constructor" );
    }

    /**
     * Only logs the call; the controls are built in createContents.
     */
    public void createFieldEditors()
    {
        OS2200CorePlugin.logger.debug( "" );
    }

    /**
     * Initializes this preference page for the given workbench.
     * <p>
     * This method is called automatically as the preference page is being created and initialized.
     * Clients must not call this method.
     * </p>
     * 
     * @param workbench the current workbench
     */
    public void init( IWorkbench workbench )
    {
        OS2200CorePlugin.logger.debug( "" );
        // This is the same store that createContents and performOk fetch directly from PlatformUI.
        setPreferenceStore( PlatformUI.getPreferenceStore() );
    }

    /**
     * Only logs the call.
     * 
     * @param event a property change event describing which property changed and how
     */
    public void propertyChange( PropertyChangeEvent event )
    {
        OS2200CorePlugin.logger.debug( "" );
    }

    @Override
    public void createControl( Composite parent )
    {
        super.createControl( parent );

        // The help context is attached after super.createControl has built the page contents
        // through createContents.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(
                this.getControl(), "com.fenrenix.tde.ui.new_os2200_project_wizard_firstpage_context"
           );
    }

    public static void initDefaults( IPreferenceStore store )
    {
        // Fills the given store with the standard text editor default values.
        TextEditorPreferenceConstants.initializeDefaultValues( store );
    }

    protected Control createContents( Composite parent )
    {
        // Height and width hints below come from this object, which is built for a 1600 by 900
        // resolution.
        DialogDimension dialogDimension = new DialogDimension( new Resolution( 1600.0, 900.0 ) );
        GridData gridData = new GridData( GridData.FILL_HORIZONTAL );
        GridLayout layout = new GridLayout();
        // Two columns, so each row pairs a label with its control.
        layout.numColumns = 2;
        layout.horizontalSpacing = 13;
        layout.makeColumnsEqualWidth = false;
        Composite composite = new Composite( parent, SWT.MULTI );
        composite.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
        composite.setLayout( layout );

        Label labelControl = new Label( composite, SWT.NONE );
        labelControl.setFont( composite.getFont() );
        labelControl.setText( Messages.getString( "UDTPreferencePage_1" ) );
        gridData.verticalSpan = 3;
        gridData.heightHint = dialogDimension.getHeight( 25 );
        labelControl.setLayoutData( gridData );

        controlCharText = new Text( composite, SWT.BORDER );
        controlCharText.setFont( composite.getFont() );
        controlCharText.setData( Messages.getString( "UDTPreferencePage_0" ) );
        IPreferenceStore store = PlatformUI.getPreferenceStore();
        controlCharText.setText( store.getString( "ControlChar" ) );
        // At most one character can be typed; an empty field is also accepted and saved as the
        // empty string.
        controlCharText.setTextLimit( 1 );
        GridData gridData1 = new GridData();
        gridData1.verticalSpan = 3;
        gridData1.heightHint = dialogDimension.getHeight( 12 );
        gridData1.widthHint = dialogDimension.getWidth( 10 );
        controlCharText.setLayoutData( gridData1 );

        GridData gridDatal = new GridData( GridData.BEGINNING );
        Label enableLabelControl = new Label( composite, SWT.NONE );
        enableLabelControl.setFont( composite.getFont() );
        enableLabelControl.setText( Messages.getString( "UDTPreferencePage_2" ) );
        GridData gridData2 = new GridData( GridData.HORIZONTAL_ALIGN_FILL );
        enableControlCharCheckBox = new Button( composite, SWT.CHECK );
        enableControlCharCheckBox.setFont( composite.getFont() );
        IPreferenceStore store1 = PlatformUI.getPreferenceStore();
        // For a key with no stored value or default, getBoolean gives false, so the box starts
        // unchecked.
        enableControlCharCheckBox.setSelection( store1.getBoolean( "EnableControlChar" ) );
        enableLabelControl.setLayoutData( gridDatal );
        enableControlCharCheckBox.setLayoutData( gridData2 );

        GridData gridData3 = new GridData( GridData.HORIZONTAL_ALIGN_FILL );
        Label enableLabelPdp = new Label( composite, SWT.NONE );
        enableLabelPdp.setFont( composite.getFont() );
        enableLabelPdp.setText( Messages.getString( "UDTPreferencePage_3" ) );
        enableControlPDPCopyProc = new Button( composite, SWT.CHECK );
        enableControlPDPCopyProc.setFont( composite.getFont() );
        // The key strings here must match those in performOk exactly, or a saved value will not be
        // read back.
        enableControlPDPCopyProc.setSelection( store1.getBoolean( "Check for PDP Copy Proc after save" ) );
        // The same GridData object is reused as layout data by all three check boxes that follow.
        enableControlPDPCopyProc.setLayoutData( gridData3 );

        Label addLineAtEOF = new Label( composite, SWT.NONE );
        addLineAtEOF.setFont( composite.getFont() );
        addLineAtEOF.setText( Messages.getString( "UDTPreferencePage_4" ) );
        enableAddLineAtEOF = new Button( composite, SWT.CHECK );
        enableAddLineAtEOF.setFont( composite.getFont() );
        enableAddLineAtEOF.setSelection( store1.getBoolean( "Add a Last Empty Line" ) );
        enableAddLineAtEOF.setLayoutData( gridData3 );

        Label recordSeperator = new Label( composite, SWT.NONE );
        recordSeperator.setFont( composite.getFont() );
        recordSeperator.setText( Messages.getString( "UDTPreferencePage_5" ) );
        enablerecordSeperator = new Button( composite, SWT.CHECK );
        enablerecordSeperator.setFont( composite.getFont() );
        enablerecordSeperator.setSelection( store1.getBoolean( "REMOVAL OF RS" ) );
        enablerecordSeperator.setLayoutData( gridData3 );

        return composite;
    }

    @Override
    public boolean performOk()
    {
        IPreferenceStore store = PlatformUI.getPreferenceStore();
        // The keys are written in the same form that createContents reads them.
        store.setValue( "ControlChar", controlCharText.getText() );
        store.setValue( "EnableControlChar", enableControlCharCheckBox.getSelection() );
        store.setValue( "Check for PDP Copy Proc after save", enableControlPDPCopyProc.getSelection() );
        store.setValue( "Add a Last Empty Line", enableAddLineAtEOF.getSelection() );
        store.setValue( "REMOVAL OF RS", enablerecordSeperator.getSelection() );

        // The workbench store is cast to IPersistentPreferenceStore so that the values are written
        // to disk right away.
        try
        {
            ( (IPersistentPreferenceStore) store ).save();
        }
        catch ( IOException ioe )
        {
            OS2200CorePlugin.logger.error( ioe.getMessage() );
        }
        // The page closes even when saving failed, since the IOException is only logged.
        return true;
    }

    @Override
    protected void performDefaults()
    {
        // Defaults are "~" and all boxes unchecked; they reach the store only if OK is then
        // pressed.
        controlCharText.setText( "~" );
        enableControlCharCheckBox.setSelection( false );
        enableControlPDPCopyProc.setSelection( false );
        enableAddLineAtEOF.setSelection( false );
        enablerecordSeperator.setSelection( false );
    }
}
