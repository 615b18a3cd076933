/*
 * Builds and checks a wizard page where the user names a new OS2200 element or renames or retypes
 * an existing one. The page produces an element name, a read-only link name derived from it, a
 * subtype and a character-set choice. The owning wizard calls the setters before createControl,
 * which reads those values to preselect fields. These cover the initial name, subtype, charset,
 * rename target, operation type, shared selection list and error state. Each edit of the name
 * field or type combo rebuilds the link name through makeLinkName and then runs verifyDialog. That
 * method checks name syntax and looks for duplicates, either in the local project or in the static
 * esoList, and sets page completion.
 */
package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.characterset.OS2200CharSetPlugin;
import com.fenrenix.tde.core.utils.PreferenceStoreHelper;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class NewOS2200FileWizardPage extends WizardPage {
    IStructuredSelection selection;   
	Text targetElement;				
	String targetElement_initvalue = ""; 
	Label targetFilename; 
	Combo typeCombo; 
	Properties projProps;	
	String subtype = ""; 
	String initialSubtype = "";
	
	Text targetLinkName; 
	boolean errorState = false; 
	String errorMsg = "";
	/**
	 * Static, so every instance of this page shares one list; findEso, findESOObject and findElt
	 * search it, comparing names ignoring case.
	 */
	static ArrayList esoList; 
	/**
	 * Index in esoList of the entry whose element name matches the starting values, or -1;
	 * verifyDialog treats a hit at this index differently from a hit elsewhere.
	 */
	int initialEso = -1;
	Combo charConvCombo;
	String charConv = "";
	/**
	 * Holds the charset value that was in effect before the latest combo selection, because the
	 * selection listener copies charConv here before replacing it.
	 */
	String initalCharConv = "<NONE>";
    
	/**
	 * Non-null only for a rename; verifyDialog uses it to let the element keep its own current
	 * name.
	 */
	IResource renameElt = null;
    private String operationType = "";
    String elementFolderName;
    
	
	
	public NewOS2200FileWizardPage(IStructuredSelection selection) {
		super("OS2200"); //$NON-NLS-1$
	}

	
	@Override
	public void setVisible(boolean visi){
		// Re-applies a stored error whenever the page is shown, since setErrorState may run before
		// the widgets exist; setErrorCondition needs createControl to have built them.
		super.setVisible(visi);
		if(visi && errorState){
			setErrorCondition(errorMsg);
		}		
	}
	
	
	 private Listener eltChangedListener = new Listener() {
	        public void handleEvent(Event e) {	            
	            // The link name is rebuilt before verifying because the local-project check in
	            // verifyDialog reads targetLinkName.
	            targetLinkName.setText(makeLinkName(targetElement.getText(), subtype));
	            verifyDialog();
	        }
	    };
	    
	    
	    private VerifyListener convertUpperCase = new VerifyListener() {
			public void verifyText(VerifyEvent e) {
			       // Rewrites the inserted text before SWT applies it, so typed or pasted
			       // characters enter the field in upper case.
			       e.text = e.text.toUpperCase();
				
			}
	    };
	 
	    
	 private Listener comboListener = new Listener() {
	        public void handleEvent(Event e) {
	            // For this read-only combo the displayed text is the selected item.
	            subtype = typeCombo.getText();
	            targetLinkName.setText(makeLinkName(targetElement.getText(), subtype));
	            verifyDialog();
	        }
	    };
	
	
	public void createControl(Composite parent) {
	
	    // Returns without calling setControl, so the page has no control in that case.
	    if (OS2200FileInterface.forceRestart) return;
		
		Composite panel = new Composite(parent, SWT.BORDER);
		GridLayout layout = new GridLayout();
		panel.setLayout(layout);
		layout.numColumns = 2;				
	
		// With no project, or a closed one, the else branch shows an error page instead of the
		// form.
		if(((NewOS2200FileWizard)getWizard()).getProject() != null && ((NewOS2200FileWizard)getWizard()).getProject().isOpen()){
		
		projProps = ((NewOS2200FileWizard)getWizard()).getProjectProperties();
		// An operation type ending in "Rename-Type-modification" selects the rename help context;
		// anything else gets the new-element help.
		if(operationType.endsWith("Rename-Type-modification")){
			 PlatformUI.getWorkbench().getHelpSystem().setHelp(panel, "com.fenrenix.tde.ui.Rename_Type_modification");
		}else{
			PlatformUI.getWorkbench().getHelpSystem().setHelp(panel, "com.fenrenix.tde.ui.context_add_a_new_element_screen_help");
		}
		Label lab1 = new Label(panel, SWT.NONE);
		
		Label folderPath = new Label(panel, SWT.NONE);
		String projectType = projProps.getProperty("ProjectType");
		if(projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name())){
		lab1.setText(Messages.getString("NewOS2200FileWizardPage.5"));
		Object obj = NewOS2200FileWizard.selection.getFirstElement();
		IProject project = ((IResource)obj).getProject();
		// The folder path is first taken from the selection's string form: the part after
		// "<project>/" with its final character dropped. If the element is a file inside a folder,
		// or is a folder, that folder's project-relative path replaces it. A file directly under
		// the project keeps the substring.
		String[] workfileNameSplit = NewOS2200FileWizard.selection.toString().split(project.getName() + "/");
		elementFolderName = projProps.getProperty("FolderName");
		if (workfileNameSplit.length > 1) {
			String folderNamespace = workfileNameSplit[1];
			elementFolderName = folderNamespace.substring(0, folderNamespace.length() - 1);
			IFolder folder = null;
			Object elem = NewOS2200FileWizard.selection.getFirstElement();
			if (elem instanceof IFile) {
				IFile elementFile = (IFile) elem;
				if (elementFile.getParent() instanceof IFolder) {
					folder = (IFolder) elementFile.getParent();
				}
			} else if (elem instanceof IFolder) {
				folder = (IFolder) elem;
			} else {
				// A first selected element that is neither a file nor a folder aborts page
				// creation.
				throw new RuntimeException(
						"Unknown element type "
								+ elem.getClass().getName());
			}
			
			if (folder != null) {
				elementFolderName = folder.getProjectRelativePath().toString();
			}
		}
		// For local projects only the part before the first slash of the initial name is kept,
		// e.g. "PROG/V1" becomes "PROG".
		if(targetElement_initvalue.contains("/")){
			targetElement_initvalue = targetElement_initvalue.substring(0, targetElement_initvalue.indexOf("/"));
		}
	}else{
		lab1.setText(Messages.getString("NewOS2200FileWizardPage.4"));
		elementFolderName = projProps.getProperty("workFile");
	}
		if(PreferenceStoreHelper.elementInUpperCase()){
			folderPath.setText(elementFolderName.toUpperCase());
		}else{
		   folderPath.setText(elementFolderName);
		}
		
		Label lab3 = new Label(panel, SWT.NONE);
		lab3.setText(Messages.getString("NewOS2200FileWizardPage_0")); 
		targetElement = new Text(panel, SWT.BORDER);
		targetElement.setText(targetElement_initvalue);
		GridData teData = new GridData(GridData.FILL_HORIZONTAL);
		targetElement.setLayoutData(teData);						            
		// The Modify listener is added after the initial setText, so that text does not fire
		// eltChangedListener, whose handler uses targetLinkName before it exists.
		targetElement.addListener(SWT.Modify, eltChangedListener);
	    if(PreferenceStoreHelper.elementInUpperCase()){
	    	targetElement.addVerifyListener(convertUpperCase);
	    }
		
		
		
	  
		Label lab4 = new Label(panel, SWT.NONE);
		lab4.setText(Messages.getString("NewOS2200FileWizardPage.6")); //$NON-NLS-1$
		targetLinkName = new Text(panel, SWT.NONE);
		targetLinkName.setEditable(false);
		GridData tlData = new GridData(GridData.FILL_HORIZONTAL);
	    targetLinkName.setLayoutData(tlData);
	    
		Label lab5 = new Label(panel, SWT.NONE);
		if(projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name())){
			lab5.setText(Messages.getString("NewOS2200FileWizardPage.local.7")); 
		}else{
		   lab5.setText(Messages.getString("NewOS2200FileWizardPage.7")); 
		}
		typeCombo = new Combo(panel, SWT.READ_ONLY | SWT.BORDER);
		int initialSelect = 0;
		for (int i = 0; i < OS2200ProjectUpdate.eltTypes.length; i++) {
			typeCombo.add( OS2200ProjectUpdate.eltTypes[i]);
			
		    // A null subtype selects the first type. Otherwise the type equal to it, ignoring
		    // case, is chosen, and a later match overwrites an earlier one. With no match, index 0
		    // stays selected while initialSubtype keeps its earlier value.
		    if ( subtype == null) { 
		      initialSubtype = OS2200ProjectUpdate.eltTypes[0];
		      initialSelect = 0;
		    }
		    else {
			  if (subtype.equalsIgnoreCase(OS2200ProjectUpdate.eltTypes[i])){
				  initialSubtype = subtype;
				  initialSelect = i;
			  }
			}
		    
		}
		typeCombo.addListener(SWT.Selection, comboListener);

		// SWT select sends no Selection event, so comboListener does not run here. subtype is
		// therefore assigned from the item directly, taking the list's spelling: "cob" matching
		// item "COB" becomes "COB".
		typeCombo.select(0);
		typeCombo.select(initialSelect);
		subtype = typeCombo.getItem(initialSelect);	
		targetLinkName.setText(makeLinkName(targetElement.getText(), subtype));

		
		Label lab6 = new Label(panel, SWT.NONE);
		lab6.setText(Messages.getString("NewOS2200FileWizardPage.8")); //$NON-NLS-1$
		charConvCombo = new Combo(panel, SWT.BORDER | SWT.READ_ONLY | SWT.CHECK);
		charConvCombo.setItems(OS2200CharSetPlugin.ListCharSetsArray());	      
	      String[] charConversionList = OS2200CharSetPlugin.ListCharSetsArray();	      
	      int initialCharConv = 0;
	      // Finds the index of the current charConv. With no match the first item is shown, but
	      // charConv itself is unchanged because select fires no listener.
	      for (int i = 0; i < OS2200CharSetPlugin.ListCharSetsArray().length; i++) {
	          if (charConv.equalsIgnoreCase(charConversionList[i])){
	        	  initalCharConv = charConv;
	        	  initialCharConv = i;
	          }
	        }
	     charConvCombo.addSelectionListener(new SelectionAdapter() {
	        @Override
	        public void widgetSelected(SelectionEvent arg0) {	       		
	      		initalCharConv = charConv;
    	  	    setcharConversion(charConvCombo.getItem(charConvCombo.getSelectionIndex()));
	      		verifyDialog();	      		
	        }
	     });
	     charConvCombo.select(initialCharConv);
	
		// The starting values are looked up by element name alone to fix initialEso before any
		// edit.
		ElementSelectionObject eso = new ElementSelectionObject(getEltName(), getLinkname(), getSubType(), "", getcharConversion()); //$NON-NLS-1$
		initialEso = findESOObject(eso);
		
		
		Dialog.applyDialogFont(parent);
		// The page starts incomplete, so Finish stays disabled until verifyDialog accepts an edit.
		setPageComplete(false);
		setControl(panel);
		}else{
			setErrorMessage(Messages.getString("NewOS2200FileWizardPage.3"));
			setPageComplete(false);
			setMessage(Messages.getString("NewOS2200FileWizardPage.3"));
			((NewOS2200FileWizard)getWizard()).setWindowTitle(Messages.getString("NewOS2200FileWizardPage.9"));
			setTitle("");
			setControl(panel);
		}
		
	}

	public void setErrorCondition(String msg) {
		setErrorMessage(msg);
		// Only the name, link-name and type controls are disabled.
		targetElement.setEnabled(false);
		targetLinkName.setEnabled(false);
		typeCombo.setEnabled(false);
		
	}
	
	
								// This is the actual validation method	
	private void verifyDialog(){
							
								// Check if the link name is a valid one
								
		boolean eltIsOK = verifyEltName(targetElement.getText());
	    // Clears any earlier message so that only this pass's outcome is shown.
	    setErrorMessage( null );
	    
	    
	    // Local projects are checked by link name against the project's files. A hit is accepted
	    // only during a rename whose resource name equals that link name, e.g. renaming A.COB
	    // while the link name is still A.COB.
	    if(eltIsOK && OS2200ProjectUpdate.ProjectType.LocalProject.name().equals(projProps.getProperty("ProjectType"))){    	
	    	 String eltName = targetLinkName.getText(); 
	    	 int found = OS2200FileInterface.findEltFromLocalProject(((NewOS2200FileWizard)getWizard()).getProject(), eltName);
	    	 if(renameElt != null){ 
	    		 if(found > -1 && !renameElt.getName().equalsIgnoreCase(eltName)){
	    			setErrorMessage(Messages.getString("NewOS2200FileWizardPage_1"));
	   	    	 	eltIsOK = false;
	    		 }		  
	    	 }else{
	    		 if(found > -1){
	    			setErrorMessage(Messages.getString("NewOS2200FileWizardPage_1"));
	   	    	 	eltIsOK = false;
	    		 }		 	    	 	
	    	 }
	    } else if(eltIsOK) { 
	    							// Check if an element with the same name has 
	    	                        // already been selected.
	    	
	    		 if(renameElt != null){
	    			 OS2200CorePlugin.logger.info("Rename operation");
	    			 
	    			 // For a rename, dots in the typed name become slashes before the name-only
	    			 // lookup, and hyphens in the resource name become slashes for comparison. A
	    			 // hit conflicts only when the typed text differs from the renamed element and
	    			 // the hit is not the entry the page started on.
	    			 ElementSelectionObject eso = new ElementSelectionObject(getEltName().replace(".","/"), getLinkname(), getSubType()); 
	    			 int found = findESOObject(eso);
	    			 String renameEltTemp = renameElt.getName().replace("-", "/");
	    			 if(found > -1 && !renameEltTemp.equalsIgnoreCase(targetElement.getText())){
	    				if(found != initialEso){
	    				  eltIsOK = false;
	    				setErrorMessage(Messages.getString("NewOS2200FileWizardPage_1")); 
	    				}
	    			 }else{
	    			   int justelt = findElt(eso);
	    			    if( justelt >-1 && justelt == initialEso && initialEso == -1  ){eltIsOK = false;
	    			    setErrorMessage(Messages.getString("NewOS2200FileWizardPage_1")); }
	    			 }		  
	    		 }else{
	    			 OS2200CorePlugin.logger.info("New Element operation");
	    			 // For a new element, slashes become dots and findEso needs both element and
	    			 // link name to match. A match on the starting entry blocks completion without
	    			 // a message; any other match shows the duplicate message.
	    			 ElementSelectionObject eso = new ElementSelectionObject(getEltName().replace("/","."), getLinkname(), getSubType()); //$NON-NLS-1$
	    			 int found = findEso(eso);
	    			 if(found > -1){
	    				 if(found == initialEso){
	    					 eltIsOK = false;	    					 
	    				}else{
	    					eltIsOK = false;
	    					setErrorMessage(Messages.getString("NewOS2200FileWizardPage_1")); 
	    				}
	    			 	
	    			 }else{
	    				// With no full match, a name-only match at an index other than initialEso
	    				// is reported as a duplicate.
	    				int justelt = findElt(eso);
	    			    if( justelt >-1 ){
	    			    	if(justelt == initialEso){
	    			    		if((initialEso == -1)){
	    			    	    eltIsOK = false;
	    			    	    setErrorMessage(Messages.getString("NewOS2200FileWizardPage_1"));
	    			    	}
	    			    	}
	    			    	else{
	    			    		eltIsOK = false;
	    			    		setErrorMessage(Messages.getString("NewOS2200FileWizardPage_1"));	    			     
	    			    	}
	    		
	    			    	}
	    			 }
	    		 }    	
	    		 
	    	}
	    	 
	    else{	    		 
	    	// Reached only when the syntax check in verifyEltName failed.
	    	setErrorMessage(Messages.getString("NewOS2200FileWizardPage.0"));
	    }	    
	    
	    setPageComplete(eltIsOK);
    
	}
	
	
	
	private boolean verifyEltName(String eltname) {
		String elt, ver = null;
		// Empty input fails. The name splits at the first '/', or at the first '.' when there is
		// no slash; a separator at position 0 is ignored, so "/X" is checked whole.
		if (eltname.length() <= 0) return false; 
		int verIndex = 0;
		if (eltname.contains("/")) {
			verIndex = eltname.indexOf('/');
		} else if (eltname.contains(".")) {
			verIndex = eltname.indexOf('.');
		}
		if (verIndex > 0) {
			elt = eltname.substring(0, verIndex);
			ver = eltname.substring(verIndex + 1);
		} else {
			elt = eltname;
			ver = null;
		}

		if (ver != null) {
			// A trailing separator such as "ABC/" leaves an empty version and fails. Otherwise
			// each part must pass legalOS2200EltName, e.g. "ABC.V1" checks ABC and V1.
			if(ver.length() == 0) return false;
			if ((!OS2200FileInterface.legalOS2200EltName(elt))
					|| (!OS2200FileInterface.legalOS2200EltName(ver))) {
				return false; 
			}
		} else {
			if (!OS2200FileInterface.legalOS2200EltName(elt)) {
				return false; 
			}
		}

		return true; 
	}
	
	private String makeLinkName(String elt, String subtype) {
		String copy = elt;
		if (elt.length() <= 0) return "";
		int slsh = elt.indexOf("/");
		// When the text after the first slash is itself a type, it becomes the extension. With
		// "<default>", "PROG/COB" gives "PROG.COB" if COB is in eltTypes; with subtype COB,
		// "PROG/cob" gives "PROG.COB".
		if (slsh > 0) {
			String st = elt.substring(slsh + 1);   
			if (subtype.equals("<default>")) {
				if (matchType(st)) {
					copy = elt.substring(0, slsh) + "." + st;
					return copy;
				}
			}
			else {
				if (st.equalsIgnoreCase(subtype)) {
					copy = elt.substring(0, slsh) + "." + subtype;
					return copy;
				}			
			}
		}
		
		// Otherwise every slash becomes a hyphen, and a non-default subtype is appended. "PROG/V1"
		// with COB gives "PROG-V1.COB"; with "<default>" it gives "PROG-V1".
		String sType = subtype;
		if(subtype.equals("<default>")) sType = "";
		if (sType.length() == 0) {
			copy = elt.replace('/','-');
		} else {			
			copy = elt.replace('/','-') + "." + sType;
		}
		return copy;		
	}
	
	/**
	 * True when cType equals any entry of eltTypes, ignoring case.
	 */
	boolean matchType(String cType) {
		for (String mType : OS2200ProjectUpdate.eltTypes) {
			if (mType.equalsIgnoreCase(cType)) return true;
		}
		return false;
	}	    

	   public String getLinkname() {
		   
			return targetLinkName.getText();
	   }
	   
	   public String getEltName() {
		   return targetElement.getText();
	   }

	   public String getEltPath() {
		   // Assigned only in createControl, so it is null until that method runs.
		   return elementFolderName;
	   }
	   
	   
         public void setEltName(String text) {
         
           // Read only by createControl, so it must be called before the controls are built to
           // take effect.
           targetElement_initvalue = text;
	   }
         
         public void setrenameElt(IResource r ){
        	      	
        	 renameElt = r;        
        
         }

         public String getSubType() {
	   
	      return subtype;
	}
         
         public void setSubType(String type) {
	   
	      subtype = type;
	   }
	   
         public String getcharConversion() {
	   
	      return charConv;
	   }
	   
	   public void  setcharConversion(String charConversion) {

		   
		   // Null is stored as an empty string, so later calls on charConv do not meet null.
		   if(charConversion != null){
			   charConv = charConversion;			   
		   }else{
			   charConv = "";			 
		   }
	   
	   }
	   
	   public void setEsoList(ArrayList eso) {
	   	  esoList = eso;
	   }
	   
	   public void setErrorState(boolean eState, String eMsg) {
		  errorState = eState;
		  errorMsg = eMsg;
	   }
	   
	   /**
	    * Returns the first index whose element and link names both match, ignoring case. Any
	    * exception, including one from an unset esoList, is swallowed and gives -1.
	    */
	   public static int findEso(ElementSelectionObject eso) {
		   int x = -1;
		   try {
			   for (x = 0; x < esoList.size(); x++) {
				   ElementSelectionObject thiseso = (ElementSelectionObject) esoList.get(x);
				   if (thiseso.elementName.equalsIgnoreCase(eso.elementName) 
			    	&& thiseso.linkName.equalsIgnoreCase(eso.linkName))
				   return x;
			   }
			   
		   } catch (Exception e) {
			   ;
		   }
		   
	   return -1;	
	
	   }
	   
	   /**
	    * Like findEso, but matches on element name only.
	    */
	   private static int findESOObject (ElementSelectionObject eso) {
			   int x = -1;
			   try {
				   for (x = 0; x < esoList.size(); x++) {
					   ElementSelectionObject thiseso = (ElementSelectionObject) esoList.get(x);
					   if (thiseso.elementName.equalsIgnoreCase(eso.elementName))
					   return x;
				   }
				   
			   } catch (Exception e) {
				   ;
			   }
			   
		   return -1;
		   }
	   
	   /**
	    * Same match as findESOObject, but with no try block, so an exception from an unset esoList
	    * reaches the caller.
	    */
	   public static int findElt(ElementSelectionObject eso) {
		   
		   int x = -1;
		   for (x = 0; x < esoList.size(); x++) {
			   ElementSelectionObject thiseso = (ElementSelectionObject) esoList.get(x);
			   if (thiseso.elementName.equalsIgnoreCase(eso.elementName))
			      return x;
		   }
	    return -1;
	   }


	   
	   public void setOperationType(String oType){
		   
		   // Must be set before createControl, which reads it to pick the help context.
		   operationType = oType;
	   }

}
