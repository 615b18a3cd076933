package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.Resolution;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;

import java.io.File;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 *
 *  Class ReplacePasteDialog extends TrayDialog to replace an existing element or
 *  change the element name to different name during Paste Operation.
 */
public class ReplacePasteDialog extends TrayDialog {
   
    private String eltName;
    private String newEltName;
    private String SourcePath;
        
    private Button replaceexistingBtn;
    private Button diffNameBtn;
    private Text eltNameTxt;
    
    private static final String PERIOD = ".";
    private static final String SLASH = "/";
    private boolean isApplyedAllEnable = false;
    private boolean isApplyedAll = false;
    private Button applyAllBtn;
    private Label errorLb;
	
    // Constructor
	public ReplacePasteDialog(Shell parentShell, String eltName, String SourcePath,
									boolean isApplyedAllEnable) {
		super(parentShell);
		this.eltName = eltName.toUpperCase();
		this.SourcePath =SourcePath;
		this.isApplyedAllEnable = isApplyedAllEnable;
		
	}
	
	/**
	 *   createDialogArea method is used to draw all the UI 
     *   components like labels,buttons and textfields  on the dialog
     * 
 	 * @param parent  Composite type
 	 * @return Control
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.getShell().setText(Messages.getString("ReplacePasteDialog.1"));
		setHelpAvailable(true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite,
				"com.fenrenix.tde.ui.Save_Conflict");
        try {
            // Lay out the dialog area in two columns
            GridLayout layout = new GridLayout(2, false);
            composite.setLayout(layout);
            createComponents(composite);
        } catch (Exception e) {
        	OS2200CorePlugin.logger.error(e.getMessage(), e);
        }
        return composite;
	}

	/**
     * Create components according to the given parent.
     */
    protected void createComponents(Composite parent) {
        OS2200CorePlugin.logger.debug("");

        DialogDimension dialogDimension = new DialogDimension(new Resolution(
                1600, 900));
        GridLayout layout = new GridLayout();

        layout.numColumns = 2;

        parent.setLayout(layout);

        GridData g1 = new GridData();
        g1.widthHint = dialogDimension.getWidth(145);
        g1.heightHint = dialogDimension.getHeight(20);
        g1.horizontalSpan = 1;
        
        GridData g1r = new GridData();
        g1r.widthHint = dialogDimension.getWidth(200);
        g1r.heightHint = dialogDimension.getHeight(20);
        g1r.horizontalSpan = 1;

        GridData g2 = new GridData(GridData.FILL_HORIZONTAL);
        g2.horizontalSpan = 2;
                
        Label headerLabel1 = new Label(parent, SWT.NONE);
        headerLabel1.setText(Messages.getString("ReplacePasteDialog.2")); //$NON-NLS-1$
        headerLabel1.setLayoutData(g2);
        
        replaceexistingBtn = new Button(parent, SWT.LEFT | SWT.RADIO);        
        replaceexistingBtn.setText(Messages.getString("ReplacePasteDialog.3"));
        replaceexistingBtn.addSelectionListener(selListener );
        replaceexistingBtn.setOrientation(4);
        
//      Apply all to the remaining conflicts check box functionality
        applyAllBtn = new Button(parent, SWT.CHECK);
        applyAllBtn.setText(Messages.getString("ReplacePasteDialog.5"));
        applyAllBtn.addSelectionListener(selListener);
        applyAllBtn.setOrientation(4);
        if(!isApplyedAllEnable){applyAllBtn.setVisible(false);}
        // Paste under a different name
        diffNameBtn = new Button(parent, SWT.LEFT | SWT.RADIO);
        diffNameBtn.setText(Messages.getString("ReplacePasteDialog.4"));
        diffNameBtn.addSelectionListener(selListener);
        diffNameBtn.setOrientation(4);
        
        // Text Box
        eltNameTxt = new Text(parent, SWT.LEFT | SWT.BORDER);
        eltNameTxt.setText(eltName);
        eltNameTxt.addVerifyListener(new VerifyListener() {

			public void verifyText(VerifyEvent e) {

		        e.text = e.text.toUpperCase();
		    }
		
		});
        eltNameTxt.addModifyListener(txtChange);
        eltNameTxt.setEnabled(false);
        eltNameTxt.setLayoutData(g1r);

        //Label for status message display
        errorLb = new Label(parent, 4);
        errorLb.setForeground(new Color(null, 255, 0, 0));
        errorLb.setText(Messages.getString("OS2200FileNameConflictDialog.4",eltName));
        errorLb.setLayoutData(g2);
        
    }
    /**
     * 
     * Check if the OK Button has to be enabled or not 
     */
    private boolean isOKEnable() {
     
       newEltName = eltNameTxt.getText().toString();
       if(OS2200FileInterface.verifyEltName(newEltName)){
    	   
    	   File SourceFile = new File(SourcePath+File.separator+newEltName.replace(SLASH, PERIOD));
    	   if(SourceFile.exists()){
    		   errorLb.setText(Messages.getString("OS2200FileNameConflictDialog.4",newEltName));
    		   return false;
    	   }
    	   this.getButton(0).setEnabled(true);
    	   errorLb.setText("");
    	   return true;
           }
       else{
    	  errorLb.setText(Messages.getString("msg.illegal.element"));
    	  return false;
           }
	}
    /**
     *  Event handlers for Text
     */
    ModifyListener txtChange = new ModifyListener() {
    	        	 
    	public void modifyText(ModifyEvent ev) {
    		getButton(0).setEnabled(isOKEnable());
        }
    };
    /**
     * Selection Listener Class defined to perform button selection actions
     */
    SelectionListener selListener = new SelectionListener() {
    	
    	/**
    	 * Event Handler for Radio Buttons
    	 */
		public void widgetSelected(SelectionEvent e) {
						
			if (replaceexistingBtn.getSelection()) {
				applyAllBtn.setEnabled(true);
				eltNameTxt.setEnabled(false);
				errorLb.setText(Messages.getString("OS2200FileNameConflictDialog.4",eltName));
				getButton(0).setEnabled(true);
			} else {
				applyAllBtn.setEnabled(false);
				eltNameTxt.setEnabled(true);
				getButton(0).setEnabled(isOKEnable());
			}
			
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};
    /**
     *    okPressed() Method:
     *  Updates the local variables with the selection and closes the dialog
     */	
	protected void okPressed()
	{
		
		if (replaceexistingBtn.getSelection()) {
			newEltName = eltName;
			isApplyedAll = applyAllBtn.getSelection();
		} else {
			newEltName = eltNameTxt.getText().toString();
		}
		
		super.okPressed();
    }
	/**
     *    cancelPressed() Method:
     *  Cancels the dialog
     */
	protected void cancelPressed()
	{
		if (replaceexistingBtn.getSelection()) {
			isApplyedAll = applyAllBtn.getSelection();
		}		
		super.cancelPressed();	
	}
	/**
	 * Fetch the name of the element user has selected.
	 * @return Element Name
	 */
	public String geteltName()
	{
		return newEltName;
	}
	/**
	 * Return the UI selection of the check box.
	 * @return whether the choice applies to all remaining conflicts
	 */
	public boolean getApplyAllSelection()
	{
		return isApplyedAll;
	}
	
	/**
	 * createButtonBar Method sets the labels of the OK, CANCEL buttons in the dialog box
	 * @param parent contains the buttons 
	 */
    protected Control createButtonBar(Composite parent) {
    	
    	Control ctrl = super.createButtonBar(parent);
    	this.getButton(0).setText(Messages.getString("msg.ok"));
    	this.getButton(1).setText(Messages.getString("cancel"));
    	return ctrl;
    }

}
