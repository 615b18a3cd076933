/*
 * Shows the COBOL rule violations of the active editor's file as a tree, and moves the editor to a
 * violation when one is clicked. The root node is the file path, each child is a rule with its
 * priority, and each leaf is "line::text". buildTree runs a COBOLRulesEngine and stores the
 * engine, the editor and its text widget in fields. The selection listener reuses these fields, or
 * reopens the file through openElement according to its editor type before selecting the line.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.open.file.OpenFileinEditor;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.actions.OS2200SearchView.MyTreeContentProvider;
import com.fenrenix.tde.ui.actions.OS2200SearchView.Node;
import com.fenrenix.tde.ui.handler.COBOLErrorsObject;
import com.fenrenix.tde.ui.utils.ActiveEditorFilePath;
import com.fenrenix.tde.ui.utils.COBOLRulesEngine;
import com.fenrenix.tde.ui.utils.OpenElement;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.cobol.ui.preferences.ConfigureCOBOLRulesConstants;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ViewPart;

public class COBOLErrorsView extends ViewPart
{
	private Tree tree = null;
	/**
	 * Top-level nodes given to the viewer as input; cleanview empties it before a load.
	 */
	private Vector<Node> nodes = new Vector<Node>(); 
	private COBOLEditor editor = null;
	private StyledText styledTextObject = null;
	/**
	 * Static, so it refers to the viewer of the most recently created instance of this view.
	 */
	public static TreeViewer treeViewer = null;
	private COBOLRulesEngine ruleEngine = null;
	
	public enum OpenEditorTypes {
		LinkedToProject, LinkedToOFCS, LocalFile, None
	}
	
	public void createPartControl(Composite parent) 
	{
		tree = new Tree(parent, SWT.BORDER);
		treeViewer = new TreeViewer(tree);

		treeViewer.setContentProvider(new MyTreeContentProvider());
		treeViewer.setLabelProvider(new MyLabelProvider());
		// cleanview needs treeViewer, so it must run after the viewer is created and before
		// loadTree fills the nodes.
		cleanview();
		loadTree();

		// add listener to tree item 
		tree.addSelectionListener(new SelectionListener() 
		{
			public void widgetSelected(SelectionEvent e) 
			{
				IStructuredSelection selection = (IStructuredSelection)treeViewer.getSelection();

				if (selection.isEmpty()) { 
	        		// Do nothing
	        		return; 
				}
	        	try
	        	{
	        		IWorkbench workbench = PlatformUI.getWorkbench(); 
	        		IWorkbenchWindow fWindow =workbench.getActiveWorkbenchWindow();  
	        		IWorkbenchPage page =fWindow.getActivePage();
			
	        		Widget widgetItem = e.item;
	        		if (widgetItem instanceof TreeItem) {
	        			TreeItem item = (TreeItem) widgetItem;
	        			String text = item.getText();
	        			// Only leaf rows carry "::"; root and rule rows are ignored. For "12::
	        			// MOVE A TO B" the line is 12 and the offset comes from document line
	        			// index 11.
	        			if(!text.contains("::"))
	        				return;
	        			String[] array = text.split("::");
	        			int line = Integer.parseInt(array[0].trim());
    					COBOLErrorsObject cobolErrors = ruleEngine.getCOBOLErrorsObject();
    					if (null == cobolErrors){
    						MessageDialog.openInformation(Display.getDefault().getActiveShell(), 
    								Messages.getString("COBOLErrorsView.fileMissing"), 
    								Messages.getString("COBOLErrorsView.fileDeleted"));
    						return;
    					}
    				
	        			// When the element is still open, the editor field set by buildTree is
	        			// used and the whole line is selected from its start offset.
	        			if(OpenElement.isElementOpen(cobolErrors.getEdiPart(), page))
	        			{
		        			IDocument document= editor.getDocumentProvider().getDocument(ruleEngine.getCOBOLErrorsObject().getEdiPart().getEditorInput());
		        			int offset = document.getLineOffset(line-1);
		        			styledTextObject = editor.getCurrentSourceViewer().getTextWidget();
		        			editor.selectAndReveal(offset, (styledTextObject.getLine(line-1).length()));
	        			}
	        			else {
	        				// Otherwise the file is reopened and the editor field is replaced, so
	        				// later clicks use the new editor.
	        				cobolErrors = openElement(cobolErrors, page);
	        				if (null == cobolErrors) return;
	        				editor=(COBOLEditor) cobolErrors.getEdiPart();	        				
							IDocument document= editor.getDocumentProvider().getDocument(editor.getEditorInput());
						    int offset = document.getLineOffset(line-1);
							styledTextObject = editor.getCurrentSourceViewer().getTextWidget();
							editor.selectAndReveal(offset, (styledTextObject.getLine(line-1).length()));
	        			}
	        		}
	        	}
	        	catch(Exception e1)
	        	{
					OS2200CorePlugin.logger.error(e1.getMessage(), e1);
					MessageDialog.openInformation(Display.getDefault().getActiveShell(), 
							Messages.getString("msg.error"), 
							Messages.getString("COBOLErrorsView.errorinDisplay"));   
		    	}
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{
				//Called when the selection occurs in a SWT.CHECK
				//Tree - the checked state has changed Tree item occurs or if the default selection occurs in a Tree item 
			}
		});
		tree.setSize(300,200);
	}

	/**
	 * Builds one root for the active file. If that root, the first tree item, ends up with no
	 * children, a second top-level "no errors" node is added.
	 */
	public void loadTree() {
		String filePath =ActiveEditorFilePath.getActiveEditorFilePath();
		if (filePath != null) {
			Node category = new Node(filePath,null);
			nodes.add(category);
			buildTree(category);
			treeViewer.setInput(nodes);
			TreeItem[] treeItems = tree.getItems();
			if ((treeItems[0].getItems()).length <= 0){
				nodes.add(new Node(Messages.getString("COBOLErrorsHandler.noErrorsChecked"), null));
				treeViewer.setInput(nodes);
				treeViewer.refresh();
			}
		}	
	}
	
	private void buildTree(Node category){		
		Node child = null;
		String text = "";
		int lineNumber = 0;
		
		try {
			ruleEngine = new COBOLRulesEngine();
			ruleEngine.beginRulesEngine();
			editor=(COBOLEditor) ruleEngine.getCOBOLErrorsObject().getEdiPart();
			   IPreferenceStore store = PlatformUI.getPreferenceStore();
	    	   styledTextObject = editor.getCurrentSourceViewer().getTextWidget();
	    	  Set<Map.Entry<Integer, List<Integer>>> entry = ruleEngine.getErrorData().entrySet();
	    	  Iterator<Map.Entry<Integer, List<Integer>>> errorsIterator = entry.iterator();
			    while (errorsIterator.hasNext()) {
			        Map.Entry<Integer, List<Integer>> pairs = (Map.Entry<Integer, List<Integer>>)errorsIterator.next();
			     	String priority = store.getString(ConfigureCOBOLRulesConstants.RULES[pairs.getKey()]);
			       	if (priority.isEmpty()){
			       		priority = (String) ConfigureCOBOLRulesConstants.DEFAULTRULEMAP.get(ConfigureCOBOLRulesConstants.RULES[pairs.getKey()]);
			       	}
			       	child = new Node(ConfigureCOBOLRulesConstants.RULES[pairs.getKey()] + ConfigureCOBOLRulesConstants.PRIORITY_HEADER_STRING + priority, category);
			       	List<Integer> lineNum = pairs.getValue();
			       	for (int i=0; i<lineNum.size(); i++){
			       		text = styledTextObject.getLine(lineNum.get(i));
			       		lineNumber = ((lineNum.get(i))+1);
			       		// The Node is created with child as its parent and is not kept in a
			       		// variable.
			       		new Node(lineNumber + "::" + text, child);
			       	}
			    }
			    
			} catch (Exception e) {
				OS2200CorePlugin.logger.error( e.getMessage(), e);
			} 		
	}
	public void setFocus() {		
	}
	
	/**
	 * Reopens the element by its editor type and returns an object for the new editor. It returns
	 * null after a message when the file is gone, the local open fails or the type is None. For
	 * LinkedToProject, when initiateOpenElement reports false, the original object is returned.
	 * For LinkedToOFCS, when the editor part is null, a message is shown and the original object
	 * is returned.
	 */
	protected COBOLErrorsObject openElement(COBOLErrorsObject cobolErrorsObj, IWorkbenchPage page) {
		
 	
			if (cobolErrorsObj.getEditorType().equals(OpenEditorTypes.LinkedToProject)) {
				IFile file = cobolErrorsObj.getIfile();
				if (file == null) {
					if (cobolErrorsObj.getEdiInput() instanceof FileEditorInput) {
						file = ((FileEditorInput)cobolErrorsObj.getEdiInput()).getFile();
					}
				}
				// Finds the file again if it was renamed within the project; the result must exist
				// on disk to be opened.
				file = syncIFileWithProject(file);
				if (file != null && file.getLocation().toFile().exists()){
					OpenFileUtil openfile = new OpenFileUtil();
					boolean isOpen = openfile.initiateOpenElement(file,true);
					if (isOpen) {
						IEditorPart ediPart = null;
						IEditorInput ediInput = null;
						// Relies on the open call leaving the file's editor as the page's active
						// editor.
						ediPart = page.getActiveEditor();
						if (ediPart == null){
							MessageDialog.openInformation(Display.getDefault().getActiveShell(), 
									Messages.getString("COBOLErrorsView.fileMissing"), 
									Messages.getString("COBOLErrorsView.fileDeleted", cobolErrorsObj.getIfile().toString()));
							OS2200CorePlugin.logger.warn("editorPart is null");
							return null;
						}
						ediInput = ediPart.getEditorInput() ;
						cobolErrorsObj = new COBOLErrorsObject(ediPart, ediInput, file, OpenEditorTypes.LinkedToProject);
					}
					
					return cobolErrorsObj;
				} else {
					MessageDialog.openInformation(Display.getDefault().getActiveShell(), 
							Messages.getString("COBOLErrorsView.fileMissing"), 
							Messages.getString("COBOLErrorsView.fileDeleted", cobolErrorsObj.getIfile().toString()));
					OS2200CorePlugin.logger.warn("file is null or does not exist");
					return null;
				}		
			}
			else if (cobolErrorsObj.getEditorType().equals(OpenEditorTypes.LinkedToOFCS)) {
				IEditorPart ediPart = null;
				File file = cobolErrorsObj.getFile();
				if(!file.exists()){
					MessageDialog.openInformation(Display.getDefault().getActiveShell(), 
							Messages.getString("COBOLErrorsView.fileMissing"), 
							Messages.getString("COBOLErrorsView.fileDeleted", cobolErrorsObj.getFile().getName()));
					OS2200CorePlugin.logger.warn("file does not exist");
					return null;
				}
				
				// A stored editor id selects OS2200FileInterface; otherwise OpenFileinEditor opens
				// the file.
				if (cobolErrorsObj.getOS2200fileEdInput().getEditorid() != null) {
					ediPart = OS2200FileInterface.openFileInEditor(file, cobolErrorsObj.getOS2200fileEdInput());
				}
				else {
					OpenFileinEditor openFile = new OpenFileinEditor();  
		        	ediPart = openFile.OpenAction(file, cobolErrorsObj.getOS2200fileEdInput(),true);
				}
		        if (ediPart == null) {
		        	MessageDialog.openInformation(
		        							Display.getDefault().getActiveShell(),   
		        							Messages.getString("information"), 
		        							Messages.getString("COBOLErrorsView.unableToOpen", cobolErrorsObj.getFile().getName()));
		        	OS2200CorePlugin.logger.warn("editor part is null");
		        }
		        else {
		        	cobolErrorsObj = new COBOLErrorsObject(ediPart, cobolErrorsObj.getOS2200fileEdInput(), file, OpenEditorTypes.LinkedToOFCS);
		        }
		        return cobolErrorsObj;
			}
			else if (cobolErrorsObj.getEditorType().equals(OpenEditorTypes.LocalFile) ) {
				File file = cobolErrorsObj.getFile();
				if(!file.exists()){
					MessageDialog.openInformation(Display.getDefault().getActiveShell(), 
							Messages.getString("COBOLErrorsView.fileMissing"), 
							Messages.getString("COBOLErrorsView.fileDeleted", cobolErrorsObj.getFile().getName()));
					OS2200CorePlugin.logger.warn("file does not exist");
					return null;
				}
				// The editor is chosen by IDE for a local file store, and the page's active editor
				// is taken as the opened part afterwards.
				IFileStore fileStore = EFS.getLocalFileSystem().getStore(file.toURI());
			    
			    try {
					IDE.openEditorOnFileStore(page, fileStore);
					cobolErrorsObj = new COBOLErrorsObject(page.getActiveEditor(), cobolErrorsObj.getEdiInput(), file, OpenEditorTypes.LocalFile);
				} catch (PartInitException e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
					return null;
				}
				return cobolErrorsObj;
			}
			return null;
		}
	
	/**
	 * Returns the file when the project still has a member at its path. Otherwise it searches only
	 * the project's top-level members for a name that matches the file's name once the extension
	 * is dropped, in either direction, so "X" and "X.cbl" match. Errors are logged or swallowed,
	 * and the final file is returned only if it is accessible, else null.
	 */
	private IFile syncIFileWithProject (IFile file) {
		if  ((file.getProject().findMember(file.getProjectRelativePath()) != null)) {
			return file;
		}
		try {
			try {
				// Look among the project's members for a file whose name matches apart from the extension
				IResource[] resources = null;
				if (file.getProject() instanceof IProject) {
					resources = ((IProject)file.getProject()).members();
				}
				if ((resources != null) && (resources.length > 0)) {
					for (int i=0; i<resources.length; i++) {
						if (resources[i] instanceof IFile) {
							if (((IFile)resources[i]).toString().contains(".") && ((IFile)resources[i]).toString().replace(" ", "").substring(0,(((IFile)resources[i]).toString().indexOf("."))).equals(file.toString())){
								file = (IFile)resources[i];
								break;
							}
							else if (file.toString().contains(".") && file.toString().replace(" ", "").substring(0,(file.toString().indexOf("."))).equals(((IFile)resources[i]).toString())){
								file = (IFile)resources[i];
								break;
							}
						}
					}							
				}
			} catch (CoreException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		}
		catch (Throwable e) {
			
		}
		if (file.isAccessible()){
			return file;
		}
		return null;
	}
	
	  /**
	   * Empties the node list and refreshes the viewer; treeViewer must already exist.
	   */
	  public void cleanview(){
	   
	   nodes.clear();
	   treeViewer.refresh();
	  }

	/**
	 * Releases only the engine made by the latest buildTree call.
	 */
	public void dispose() {
		if (ruleEngine != null) {
			ruleEngine.dispose();
		}
	}
}
