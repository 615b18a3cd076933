/*
 * Shows text-search results as a tree of up to three levels: a node per searched element, a node
 * per matching line under it, and detail lines under those. showSearchResult appends results to
 * the static nodes list and stores the search parameters in static fields. MyLabelProvider and
 * highLightText both read those fields to mark each match, in the tree label and in the editor. A
 * double-click looks up the element's OS2200SearchObject in OS2200SearchUI.searchDetailMap by node
 * name, reopens the editor if it is closed, and highlights the matched line. Because the tree,
 * viewer and results are static, the static context-menu and clipboard methods can reach them, and
 * a recreated view can redraw the last results.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.open.file.OpenFileinEditor;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.ui.views.OpenFileUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * This class provides an extended search view for text based files and display
 * the search result as a tree. On double clicking on the node will shows 
 * the file name and word search on that file.
 * 
 */

public class OS2200SearchView extends ViewPart {
	 /**
	  * Top-level element nodes, used as the viewer input. Being static, the list outlives a single
	  * view instance and is cleared only by cleanview.
	  */
	 static List<Node> nodes = new ArrayList<Node>();
     /**
      * Reassigned on each createPartControl, so static methods always act on the most recently
      * created tree and viewer.
      */
     static Tree tree = null;
     static TreeViewer treeViewer = null;
     Composite composit = null;
     /**
      * Receives each match and detail node built by showSearchResult; the viewer reaches those
      * nodes through Node's parent and child links, not through this list.
      */
     private List<Node> lister;
     private static Link headerLb;
     /**
      * Running match count over all listed elements: raised by showSearchResult, lowered when a
      * top node is removed, and reset to zero by cleanview.
      */
     private static int totalSearchFound = 0;
 	 /**
 	  * scope, searchStr and the flags below hold the last accepted search. The label provider and
 	  * highLightText read them to find matches again.
 	  */
 	 private static String scope;
 	 private static String searchStr;
 	 Node eltPath = null;
 	 /**
 	  * When case sensitivity is off, text is upper-cased before it is compared, so searchStr (or
 	  * the regex) only matches if it is written in upper case.
 	  */
 	 private static Boolean isregExp = false;
 	 private static Boolean isMatchWholeWord = false;
 	 private static Boolean isCaseSensitive = false;
 	 private static String  searchedStringInput;
 	 /**
 	  * Highest session number accepted so far; showSearchResult drops calls that carry a lower
 	  * number.
 	  */
 	 private int session = 0;
 	 /**
 	  * Scratch fields shared by highLightText and the label provider's higilightNode, which
 	  * overwrite them on every call.
 	  */
 	 private int startIndex, endIndex;
 	 private String searchTempNode, templineText;
 	 private OS2200SearchExpandALLAction os2200SearchExpandAllAction;
 	 private OS2200SearchCollapseALLAction os2200SearchCollapseAllAction;
 	 private OS2200SearchRemoveAction os2200SearchRemoveAction;
 	 private OS2200SearchCopyAction os2200SearchCopyAction;
 	 private OS2200SearchCopyHierarchyAction os2200SearchCopyHierarchyAction;
	 /**
	  * Id used by setOS2200SearchViewState to find and show this view.
	  */
	 public static final String ExtSearchViewId = "com.fenrenix.tde.ui.actions.ExtSearchView"; //$NON-NLS-1$

	 /**
	  * Search page id handed to NewSearchUI.openSearchDialog.
	  */
	 private static final String OS2200_SEARCH_ID= "org.eclipse.search.ui.openExtSearchDialog";
	 /**
	  * The header link opens the dialog only when the clicked anchor text equals this string
	  * exactly.
	  */
	 private final String OS2200SearchDialog = "OS 2200 Search dialog";

	 
	public void createPartControl(Composite parent) {
		composit = parent;
		composit.setLayout(new FillLayout());
		GridLayout layout = new GridLayout(1, true);
		composit.setLayout(layout);
		// g1 lets the tree take all remaining space in both directions; g2 only stretches the
		// header horizontally.
		GridData g1 = new GridData(SWT.FILL, SWT.FILL, true, true);
		g1.horizontalSpan = 1;
		GridData g2 = new GridData(GridData.FILL_HORIZONTAL);
		g2.horizontalSpan = 1;	
		
		// Starts with the default message; after a search, the header reads "'input' - total
		// <message> scope".
		headerLb = new Link(composit, SWT.NONE);
		headerLb.setText(Messages.getString("OS2200SearchView.1"));
		headerLb.setLayoutData(g2);
		// Sets the OS2200SearchAction flags before opening the dialog. With at least one open
		// editor, the "all open editors" scope is enabled and the selected resource is set to
		// None; otherwise that scope is disabled.
		headerLb.addSelectionListener(new SelectionAdapter() {
	 	     public void widgetSelected(SelectionEvent e) {
	 	     IWorkbench workbench = PlatformUI.getWorkbench();
			 IWorkbenchWindow fWindow = workbench.getActiveWorkbenchWindow();
	 	     if(e.text.equals(OS2200SearchDialog)) {
	 		 OS2200SearchAction.isSelectedResourceEnable = false;
	 		 IWorkbenchPage page = fWindow.getActivePage();
	 		 if (page.getEditorReferences().length >= 1) {
	 			OS2200SearchAction.isSelectedResourceEnable = false;
	 			OS2200SearchAction.selectedResource = OS2200SearchAction.Resource.None;
	 			OS2200SearchAction.isAllOpenEditorEnable = true;
	 		 } else
				OS2200SearchAction.isAllOpenEditorEnable = false;
	 		 NewSearchUI.openSearchDialog(fWindow,OS2200_SEARCH_ID);
	 		 }
	 	 	}
         }); 

		// SWT.MULTI allows a multi-node selection, which the copy methods use; the double-click
		// handler reads only the first selected node.
		tree = new Tree(composit,SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		treeViewer = new TreeViewer(tree);	
	    treeViewer.setContentProvider(new MyTreeContentProvider());	
		lister = new ArrayList<Node>();
		
		// Which map key and line number to use depends on the depth of the clicked node. Depth
		// three uses the grandparent's name, depth two the parent's name, and a top node its own
		// name.
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
    		IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
    		if (selection.isEmpty()) {
    			return;
    		}
    		List<?> list = selection.toList();
    		Node nod = (Node)list.get(0);
    		OS2200SearchObject obj;
    		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    		 
			// Detail node. The line number is the text before the first colon, e.g. "42: foo"
			// gives 42. A name without a colon makes substring throw, and non-digits make parseInt
			// throw.
			if(nod.getParent() != null && nod.getParent().getParent() != null){ 
    			obj = (OS2200SearchObject)OS2200SearchUI.searchDetailMap.get(nod.getParent().getParent().getName());
                int lineNo = Integer.parseInt(nod.getName().substring(0, nod.getName().indexOf(":")));
                // A missing map entry shows a message; a closed editor is reopened through
                // openElement, which may return null.
                if( obj == null) {
    				MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("OS2200SearchView.7"), Messages.getString("OS2200SearchView.8")); //$NON-NLS-1$ //$NON-NLS-2$   		    				    			
    			} else if(isElementOpen(obj.getEdiPart(), page) == false) {		

    				   obj = openElement(obj,nod, page);                                	    				   	    				    	
    			}
    		    // A non-null object (possibly a new one from openElement) is written back under
    		    // the same key before highlighting. When obj is null, either from the map or from
    		    // openElement, the entry is dropped and the whole element node is removed from the
    		    // tree and the total.
    		    if(obj != null) {
    			   updateOS2200SearchObject(nod.getParent().getParent().getName(), obj);
    			   if(obj.getEdiPart() instanceof ITextEditor)
				   highLightText((ITextEditor)obj.getEdiPart(), obj, lineNo);
                 } else {
             	   removeSearchDetailMap(nod.getParent().getParent().getName());  
                    removeMenuAction(nod.getParent().getParent());                  
                   }
			}else if (nod.getParent() != null) {
    			obj = (OS2200SearchObject)OS2200SearchUI.searchDetailMap.get(nod.getParent().getName());
                int lineNo = Integer.parseInt(nod.getName().substring(0, nod.getName().indexOf(":"))); //$NON-NLS-1$
                if( obj == null) { 	   			 
    	   			MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("OS2200SearchView.7"), Messages.getString("OS2200SearchView.8")); //$NON-NLS-1$ //$NON-NLS-2$   		    				    			
    			} else if(isElementOpen(obj.getEdiPart(), page) == false) {		
    				
 				   obj = openElement(obj,nod, page);      	                                	    				   	    				    	
    			}
  		    if(obj != null) {
  		    	updateOS2200SearchObject(nod.getParent().getName(), obj);
 				if(obj.getEdiPart() instanceof ITextEditor)
 				highLightText((ITextEditor)obj.getEdiPart(), obj, lineNo);              	
    			} else {
              	   removeSearchDetailMap(nod.getParent().getName());  
                   removeMenuAction(nod.getParent()); 
              }
    		}  else if (nod.getName() != null){
    			obj = (OS2200SearchObject)OS2200SearchUI.searchDetailMap.get(nod.getName());
                if( obj == null) { 	   			 
    	   			MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("OS2200SearchView.7"), Messages.getString("OS2200SearchView.8")); //$NON-NLS-1$ //$NON-NLS-2$   		    				    			
    			} else if(isElementOpen(obj.getEdiPart(), page) == false) {
    				obj = openElement(obj,nod, page);
    			}
    		    if(obj != null) {
    		    	updateOS2200SearchObject(nod.getName(), obj);
    		       
                  if(nod.getName().contains("(lines from:")) { //$NON-NLS-1$
                	  // Worked example: "X (lines from: 10 to 20)[p]3" gives "(lines from: 10 to
                	  // 20" here, then " 10" on the next line, which is trimmed to 10.
                	  String getLineNo = nod.getName().substring(nod.getName().indexOf("(lines from:"), nod.getName().indexOf(")[")); //$NON-NLS-1$ //$NON-NLS-2$
                	  getLineNo = getLineNo.substring(getLineNo.indexOf(":")+1, getLineNo.indexOf(" to")); //$NON-NLS-1$ //$NON-NLS-2$
                	  try {
                		  int lineNo = Integer.parseInt(getLineNo.trim());
					      if(obj.getEdiPart() instanceof ITextEditor)
	          			  highLightText((ITextEditor)obj.getEdiPart(), obj, lineNo);
                	  } catch (NumberFormatException e) {
                		  
                	  } 	  
                  }
    		    } else {
                 	   removeSearchDetailMap(nod.getName());  
                       removeMenuAction(nod);                  
                   }
    		   }
		      }
	      });
		
		tree.setLayoutData(g1);
		// Restores earlier results when the view is recreated, since nodes and the search fields
		// are static. This happens only if at least one match was counted.
		if(nodes != null && searchStr != null && scope != null && totalSearchFound != 0) {
			treeViewer.setLabelProvider(new MyLabelProvider());
			treeViewer.setInput(nodes);
      		headerLb.setText("'"+searchedStringInput+"' - "+totalSearchFound + Messages.getString("OS2200SearchView_0") + scope);
		}
		
		// The right-click listener decides which context-menu actions are enabled for the clicked
		// node.
		treeViewer.getTree().addMouseListener(listMouseListener);
	    treeViewer.getTree().addKeyListener(new KeyListener(){

	     public void keyReleased(KeyEvent e) {
	     }

			public void keyPressed(KeyEvent e) {
				// keyCode 99 is the character 'c'. stateMask must equal SWT.CTRL exactly, so
				// Ctrl+Shift+C does not copy.
				if(e.stateMask == SWT.CTRL && e.keyCode == 99) {
					copyToClipboard();
				}
			}
	    	});
	    
	    // Five context actions. Expand, collapse and remove are enabled per node in
	    // listMouseListener; the two copy actions are left as created.
	    MenuManager popManager = new MenuManager();
	    
	        os2200SearchExpandAllAction = new OS2200SearchExpandALLAction();
			popManager.add(os2200SearchExpandAllAction);
			os2200SearchCollapseAllAction = new OS2200SearchCollapseALLAction();
			popManager.add(os2200SearchCollapseAllAction);	
			os2200SearchRemoveAction = new OS2200SearchRemoveAction();
			popManager.add(os2200SearchRemoveAction);
			os2200SearchCopyAction = new OS2200SearchCopyAction();
			popManager.add(os2200SearchCopyAction);
			os2200SearchCopyHierarchyAction = new OS2200SearchCopyHierarchyAction();
			popManager.add(os2200SearchCopyHierarchyAction);
								
			Menu menu = popManager.createContextMenu(treeViewer.getTree());			
		    treeViewer.getTree().setMenu(menu);		
	}
	
	/**
	 * The key is the node name that was used in updateOS2200SearchObject.
	 */
	protected void removeSearchDetailMap(String name) {
		OS2200SearchUI.searchDetailMap.remove(name);
		
	}
	
	/**
	 * Created at construction, but it only touches the action fields, which createPartControl sets
	 * before registering this listener.
	 */
	MouseListener listMouseListener = new MouseListener(){

	    public void mouseDoubleClick(MouseEvent e) {
	    }

		public void mouseDown(MouseEvent e) {
			
			// On the right button (3), expand, collapse and remove are disabled first and then
			// re-enabled by node depth. A depth-two node gets expand or collapse but never remove;
			// a top node gets expand or collapse plus remove; a depth-three node gets none.
			if (e.button == 3){
				IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
				if ( selection != null ){
					os2200SearchExpandAllAction.setEnabled(false);
					os2200SearchCollapseAllAction.setEnabled(false);
					os2200SearchRemoveAction.setEnabled(false);
					if (selection.isEmpty())
						return;
					List<?> list = selection.toList();
		    		Node nod = (Node)list.get(0);
		    		if(nod.getParent() != null && nod.getParent().getParent() == null) {
		    		if(treeViewer.getExpandedState(nod) == true) {
		    			os2200SearchCollapseAllAction.setEnabled(true);		    			
					} else {
						if( nod.getSubCategories() != null) {
							os2200SearchExpandAllAction.setEnabled(true);
						}		    			
					}
		    		os2200SearchRemoveAction.setEnabled(false);
		    		} else if(nod.getParent() == null) {
			    		if(treeViewer.getExpandedState(nod) == true) {
			    			os2200SearchCollapseAllAction.setEnabled(true);		    			
						} else {
							os2200SearchExpandAllAction.setEnabled(true);				    			
						}
			    		os2200SearchRemoveAction.setEnabled(true);
		    		}
				}
			}
			
		}

		public void mouseUp(MouseEvent e) {
		}		
	};
	
	/**
	 * put replaces any earlier object under the same name, so later lookups see the reopened
	 * editor.
	 */
	protected void updateOS2200SearchObject(String name, OS2200SearchObject obj) {				
		OS2200SearchUI.searchDetailMap.put(name, obj);
				
	}

	/**
	 * lineNo is 1-based; the document line is lineNo-1, and getLineLength includes the line
	 * delimiter. Only the first match on the line is selected. If nothing is found, the whole line
	 * gets the highlight range. A lineNo outside the document raises BadLocationException, which
	 * is printed and otherwise ignored.
	 */
	@SuppressWarnings("static-access")
	protected void highLightText(ITextEditor editor, OS2200SearchObject obj, int lineNo) {
			
		IDocumentProvider prov = editor.getDocumentProvider();
		if(prov == null)
			return;
		IDocument doc = prov.getDocument(editor.getEditorInput());
		try {
			 int offset = doc.getLineOffset(lineNo-1);
			 int lineLength = doc.getLineLength(lineNo-1);
			 String lineText = doc.get(offset, lineLength);
			 
			 startIndex = 0;
			 endIndex = 0;
			    // The pattern is compiled without flags; case-insensitive mode only upper-cases
			    // the line it is matched against.
			    if(isregExp) {
					Pattern pattern = Pattern.compile(searchStr);
					Matcher matcher = null;
					if (isCaseSensitive) {
						   matcher = pattern.matcher(lineText);
					       templineText = lineText;
				    } else {
				          templineText = lineText.toUpperCase();
					      matcher = pattern.matcher(templineText);
 				    }
					if(matcher != null && matcher.find()){						
						// The position is taken from the first occurrence of the matched text in
						// the same string the matcher scanned.
						startIndex = templineText.indexOf(matcher.group());
						if(startIndex >= 0) {
							editor.setHighlightRange(offset+startIndex, matcher.group().length(), true);   
							editor.selectAndReveal(offset+startIndex, matcher.group().length());
						} else {
							editor.setHighlightRange(offset, lineLength, true);	
						}
				   } else 
						editor.setHighlightRange(offset, lineLength, true);				
			} else if(isMatchWholeWord) {
			  	if(lineText.endsWith("\r\n")) { //$NON-NLS-1$
		    	 lineText = lineText.replace("\r\n", ""); //$NON-NLS-1$ //$NON-NLS-2$
		      	} if(lineText.endsWith("\n")){ //$NON-NLS-1$
		    	  lineText = lineText.replace("\n", ""); //$NON-NLS-1$ //$NON-NLS-2$
		      	} if(lineText.endsWith("\r")){ //$NON-NLS-1$
		    	  lineText = lineText.replace("\r", ""); //$NON-NLS-1$ //$NON-NLS-2$
		      	}
					
				// A "whole word" is bounded only by spaces or the line's ends; tabs and
				// punctuation do not count as bounds. Example: in "A FOO B" with "FOO", " FOO " is
				// at index 1, so the word starts at 2 and offset+2 for length 3 is selected.
				if(isCaseSensitive && lineText.contains(searchStr) && (lineText.contains(" "+searchStr+" ") || lineText.startsWith(searchStr+" ") || lineText.endsWith(" "+searchStr) || lineText.equals(searchStr))){ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$				
					int leng = -1;
					if(lineText.startsWith(searchStr+" ") || lineText.equals(searchStr)) { //$NON-NLS-1$
					 	leng = lineText.indexOf(searchStr);
					} else if(lineText.contains(" "+searchStr+" ")){ //$NON-NLS-1$ //$NON-NLS-2$
						leng = lineText.indexOf(" "+searchStr+" ")+1; //$NON-NLS-1$ //$NON-NLS-2$
					} else if(lineText.endsWith(" "+searchStr)) { //$NON-NLS-1$
						leng = lineText.indexOf(" "+searchStr)+1; //$NON-NLS-1$
					} if(leng >= 0) {
						editor.setHighlightRange(offset+leng, searchStr.length(), true);  
						editor.selectAndReveal(offset+leng, searchStr.length());
					} else {
					 editor.setHighlightRange(offset, lineLength, true);
					}
		    	} else if (!isCaseSensitive && lineText.toUpperCase().contains(searchStr) && (lineText.toUpperCase().contains(" "+searchStr+" ") || lineText.toUpperCase().startsWith(searchStr+" ") || lineText.toUpperCase().endsWith(" "+searchStr) || lineText.toUpperCase().equals(searchStr))){ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				    int leng = -1;
					if(lineText.toUpperCase().startsWith(searchStr+" ") || lineText.toUpperCase().equals(searchStr)) { //$NON-NLS-1$
						leng = lineText.toUpperCase().indexOf(searchStr);
					} else if(lineText.toUpperCase().contains(" "+searchStr+" ")){ //$NON-NLS-1$ //$NON-NLS-2$
				     	 leng = lineText.toUpperCase().indexOf(" "+searchStr+" ")+1; //$NON-NLS-1$ //$NON-NLS-2$
					} else if(lineText.toUpperCase().endsWith(" "+searchStr)) { //$NON-NLS-1$
					 	 leng = lineText.toUpperCase().indexOf(" "+searchStr)+1; //$NON-NLS-1$
					 } if(leng >= 0) {
						editor.setHighlightRange(offset+leng, searchStr.length(), true);  
						editor.selectAndReveal(offset+leng, searchStr.length());						
					} else {
					 editor.setHighlightRange(offset, lineLength, true);	
					}
				} else { editor.setHighlightRange(offset, lineLength, true);}		
			} else if(isCaseSensitive && lineText.contains(searchStr)) {
				int leng = lineText.indexOf(searchStr);
				if(leng >= 0) {
					editor.setHighlightRange(offset+leng, searchStr.length(), true);   
					editor.selectAndReveal(offset+leng, searchStr.length());
				} else {
					editor.setHighlightRange(offset, lineLength, true);	
				}
			} else if(!isCaseSensitive && lineText.toUpperCase().contains(searchStr)) {
				int leng = lineText.toUpperCase().indexOf(searchStr);
				if(leng >= 0) {
					editor.setHighlightRange(offset+leng, searchStr.length(), true);   
					editor.selectAndReveal(offset+leng, searchStr.length());

				} else { 
					editor.setHighlightRange(offset, lineLength, true);	
				}
			} else { 
				editor.setHighlightRange(offset, lineLength, true); 
			}		
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	
				
	}

	/**
	 * Reopens a result's file according to its editor type. It returns a new OS2200SearchObject
	 * bound to the opened editor, the unchanged obj in some failure paths, or null. A null return
	 * makes the double-click handler delete the result.
	 */
	protected OS2200SearchObject openElement(OS2200SearchObject obj, Node nod, IWorkbenchPage page) {
		if( obj.getEditorType().equals(OS2200SearchUI.OpenEditorType.LinkedToProject)){
 		    
			// Falls back to the file behind a FileEditorInput when the object holds no IFile.
			IFile file = obj.getIfile();
			if(file == null && obj.getEdiInput() instanceof FileEditorInput) {
				file = ((FileEditorInput)obj.getEdiInput()).getFile();
			}
			IFile searched = file;
			// May replace the file with a project member of a similar name, or give null when the
			// result is not accessible; searched keeps the original for the message.
			file = syncIFileWithProject(file);
 			if(file != null && file.getLocation().toFile().exists()){
   			    OpenFileUtil openfile = new OpenFileUtil();
   				boolean isOpen = openfile.initiateOpenElement(file, true);
   				if(isOpen) {
   				// The freshly opened file is assumed to be the page's active editor.
   				IEditorPart ediPart = page.getActiveEditor();
   				if(ediPart == null) {
   				MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("OS2200SearchView.2"), Messages.getString("OS2200SearchView.3",searched.toString()));	 //$NON-NLS-1$ //$NON-NLS-2$  			    					
   				return null;	
   				} else {
   				IEditorInput ediInput =ediPart.getEditorInput();
   				obj = new OS2200SearchObject(ediPart, ediInput, file, OS2200SearchUI.OpenEditorType.LinkedToProject);		 
    			}
   				return obj;
   			} else { return obj; }
 			} else {
 				MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("OS2200SearchView.2"), Messages.getString("OS2200SearchView.3",searched.toString()));	 //$NON-NLS-1$ //$NON-NLS-2$  			    					
				return null; 		   		 
 			}
		} else if(obj.getEditorType().equals(OS2200SearchUI.OpenEditorType.LinkedToOFCS)){
            
	    	// OFCS-linked results reopen a local File with the stored OS2200FileEditorInput.
	    	IEditorPart ediPart = null;
	    	OpenFileinEditor openFile = new OpenFileinEditor();
				    	 
	    	File file = obj.getFile();
	    	if(!file.exists()) {
	    		MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("OS2200SearchView.2"), Messages.getString("OS2200SearchView.3",obj.getFile().getName()));	 //$NON-NLS-1$ //$NON-NLS-2$	    					
	    		return null;
	    	}

				if(obj.getOS2200fileEdInput().getEditorid() != null) {  
   				ediPart = openFile.OpenAction(file, obj.getOS2200fileEdInput(),true);
 				} else {
   				ediPart = openFile.OpenAction(file, obj.getOS2200fileEdInput(),true);
	    		} if (ediPart == null) {
	    			MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("msg.Info"), Messages.getString("OS2200SearchView.9", obj.getFile().getName()));
	    		} else {	    			
	    			obj = new OS2200SearchObject(ediPart, obj.getOS2200fileEdInput(), file,OS2200SearchUI.OpenEditorType.LinkedToOFCS);
	    		}	    	
				return obj;
		} else if(obj.getEditorType().equals(OS2200SearchUI.OpenEditorType.LocalFile)) {
			
		    File file = obj.getFile();
		    if(!file.exists()) {
		    	MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("OS2200SearchView.2"), Messages.getString("OS2200SearchView.3",obj.getFile().getName()));	 //$NON-NLS-1$ //$NON-NLS-2$  			    					
				return null;
		    }
		    	
 	     	
		    // Local files are opened through the EFS local file system store. Afterwards the
		    // active editor is taken as the new part, with the stored input kept.
		    IFileStore fileStore = EFS.getLocalFileSystem().getStore(file.toURI());
    	    try {
				IDE.openEditorOnFileStore(page, fileStore);
			} catch (PartInitException e) {
				return null;
			}
    	    obj = new OS2200SearchObject(page.getActiveEditor(), obj.getEdiInput(),file, OS2200SearchUI.OpenEditorType.LocalFile);
			return obj;
		} 	
		// Any other editor type yields null, which removes the result.
		return null;
	}
	
	/**
	 * Only top nodes are removed. The match count is the text after "]", e.g. "PROG[/a/b]7"
	 * subtracts 7 from the total. The refresh happens even when nothing was removed.
	 */
	private void removeMenuAction(Node nod) {
		if(nod.getParent() == null) {
			String str = nod.getName();
			int num = Integer.parseInt(str.substring(str.indexOf("]")+1).trim()); //$NON-NLS-1$
			nodes.remove(nod);
			totalSearchFound = totalSearchFound - num;
		    headerLb.setText("'"+searchedStringInput+"' - "+totalSearchFound + Messages.getString("OS2200SearchView_0") + scope);
		}
		treeViewer.refresh();
	}
	
	// Looks for a project member whose name matches the file with or without extension.
	private IFile syncIFileWithProject(IFile file) {
		IResource[] res = null; 
		// A file that still resolves inside its project is returned unchanged.
		if(file.getProject().findMember(file.getProjectRelativePath()) != null) return file;
		try {
			try{
				if (file.getProject() instanceof IProject){
					// members() lists only the project's direct children, so files in folders are
					// not searched.
					res = ((IProject)file.getProject()).members();
				}
				if(res != null && res.length > 0) {
				  for (int i = 0; i < res.length; i++) {
					if(res[i] instanceof IFile) {
					  System.out.println(res[i].toString());
					  // Compares IResource.toString() forms, in both directions: the member cut at
					  // its first "." against the file, or the file cut at its first "." against
					  // the member. The first hit wins.
					  if(res[i].toString().contains(".")
							 && res[i].toString().replace(" ", "").substring(0,res[i].toString().indexOf(".")).equals(file.toString())){ //$NON-NLS-1$ //$NON-NLS-2$
							file = (IFile)res[i];
							break;
					  } else if(file.toString().contains(".") && file.toString().replace(" ", "").substring(0,file.toString().indexOf(".")).equals(res[i].toString())) { //$NON-NLS-1$ //$NON-NLS-2$
						  file = (IFile)res[i];
						  break;
					  }
					}
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		} catch (Throwable e) {
		}
		// The result is null unless the chosen file is accessible.
		if(file.isAccessible()) 
			return file;
		else return null;
	}

	/**
	 * Compares editor parts by identity. getEditor(true) may restore editors that have not been
	 * created yet. A match is also activated, so a true result leaves that editor in front.
	 */
	protected Boolean isElementOpen(IEditorPart actEditorPart,IWorkbenchPage page) {
				 
		if(actEditorPart == null)
			return false;
		IEditorReference[] editors = page.getEditorReferences();
		 
		for (int i = 0; i < editors.length; i++) {	        
			if (editors[i].getEditor(true) == actEditorPart) {
				page.activate(actEditorPart);
				return true;
			}
		}     
		return false;	
	}
	
	/**
	 * Looks for an open OS2200FileEditorInput that is the same instance as the one given,
	 * activates its editor and returns true.
	 */
	protected Boolean isElementOpen(OS2200FileEditorInput OS2200EdiInput, IWorkbenchPage page) {
		
		IEditorReference[] editors = page.getEditorReferences();
		for (int i = 0; i < editors.length; i++) {
		try {	
			if(editors[i].getEditorInput() instanceof OS2200FileEditorInput) {
			if (editors[i].getEditorInput() == OS2200EdiInput) {
				page.activate(editors[i].getEditor(true));
					return true;
	      		}
	     	}         
	   	} catch (PartInitException e) {	
  				e.printStackTrace();
  			}
		}     
		return false;	
	}
	
	/**
	 * Same identity search and activation as above, for FileStoreEditorInput.
	 */
	protected Boolean isElementOpen(FileStoreEditorInput fileStoreInput, IWorkbenchPage page) {
		IEditorReference[] editors = page.getEditorReferences();
		for (int i = 0; i < editors.length; i++) {
		try {	
			if(editors[i].getEditorInput() instanceof FileStoreEditorInput) {
			if (editors[i].getEditorInput() == fileStoreInput) {											
				page.activate(editors[i].getEditor(true));
					return true;
			  }
			}         
		} catch (PartInitException e) {	
  				e.printStackTrace();
  			}
		}     
		return false;	
	}

		/**
		 * Builds raw TreeItems straight into the static tree from nodes, bypassing the viewer and
		 * its label provider, so items show plain node names.
		 */
		public static void traditional()
      {
              for (int i = 0; nodes!=null && i < nodes.size(); i++)
              {
                      Node node = (Node) nodes.get(i);
                      addNode(null, node);
              }
      }

      /**
       * Depth-first: each node's item is created before its children's items, giving a root item
       * when parentItem is null.
       */
      private static void addNode(TreeItem parentItem, Node node)
      {
              TreeItem item = null;
              if (parentItem==null)
              {
                      item = new TreeItem(tree,SWT.NULL);
              }
              else
              {
                      item = new TreeItem(parentItem,SWT.NULL);
              }
              item.setText(node.getName());
              ArrayList<Node> subs = node.getSubCategories();
              for (int i=0; subs != null && i<subs.size(); i++)
              {
                     addNode(item, subs.get(i));
              }
      }

      
      /**
       * Adds one element's results. searchList holds its matching lines; when listDetail is
       * non-empty, listDetail.get(i) must be a list of detail lines for searchList.get(i). Results
       * accumulate across calls until cleanview. Example: searchList ["12: a","40: b"] and
       * listDetail [["x"],[]] add one root with two children, and "x" under the first child.
       */
      public void showSearchResult(String elementName, List searchList, List listDetail, String stringSearch, String searchedStringInput, int noOfSearch, String scope, boolean isregExp,boolean isCaseSensitive, boolean isMatchWholeWord, int checksession) {
    	  
    	      // A stored session greater than checksession means this call is stale; an equal or
    	      // higher session is accepted.
    	      if (session !=0 && session > checksession)
    	      {
    	    	return ;
    	      }
    	      // The view must be shown before the header is touched, because createPartControl
    	      // builds headerLb. If the view cannot be opened, the results are dropped.
    	      if (setOS2200SearchViewState() == false)
    	    	  return ;
              session = checksession;
    		  // These assignments go to static fields through this, so every instance and the
    		  // label provider see the new values.
    		  this.scope = scope;
    		  this.searchStr = stringSearch;
              this.isregExp = isregExp; 
              this.isCaseSensitive = isCaseSensitive; 
              this.isMatchWholeWord = isMatchWholeWord;
              this.searchedStringInput = searchedStringInput;
              totalSearchFound += noOfSearch;
              
      		  headerLb.setText("'"+searchedStringInput+"' - "+totalSearchFound + Messages.getString("OS2200SearchView_0") + scope);
      		  
      		  Node eltPath = new Node(elementName,null);
      		  nodes.add(eltPath);
  
      		  for(int i=0;i<searchList.size();i++) {
      			  Node searchnod = new Node(searchList.get(i).toString(),eltPath);
      			  lister.add(searchnod);  
      			  if (listDetail.size() > 0){
    	    	    List<?> ls = (List<?>)listDetail.get(i);
                    for(int j=0;j<ls.size();j++){
                    	Node searchDetailStr = new Node(ls.get(j).toString(),searchnod);
      			        lister.add(searchDetailStr);
                    }
                   }
      		  }
      		  // setInput with the same list redraws the whole tree, including earlier elements.
      		  treeViewer.setLabelProvider(new MyLabelProvider());
      		  treeViewer.setInput(nodes);
      		  
      }

	  /**
	   * Always uses the first workbench window's active page. It returns false only when showView
	   * throws PartInitException.
	   */
	  private boolean setOS2200SearchViewState() {
		  try {
		        IWorkbench iW =  PlatformUI.getWorkbench();
			    IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		        IWorkbenchPage pg = windows[0].getActivePage();
		        IViewReference vr = pg.findViewReference( OS2200SearchView.ExtSearchViewId );
		        if( vr != null ) {
		           vr.getView(true);
		        }		
				pg.showView(OS2200SearchView.ExtSearchViewId);
				
			    return true;
			      
      } catch (PartInitException e) {
                   
      }
	return false;
	  }

	  /**
	   * Labels each node by depth. Top nodes have the form "name[path]count" and are shown as
	   * "name [path] (count ...". Line nodes get the line prefix as qualifier text and highlighted
	   * matches. Detail nodes are shown as qualifier text, unless their name equals their parent's
	   * name.
	   */
	  class MyLabelProvider extends StyledCellLabelProvider {

	    public void update(ViewerCell cell) {
	      Object element = cell.getElement();
	      StyledString text = new StyledString();
	      if (((Node) element).parent != null && ((Node) element).parent.parent!=null) {
		      String searchNode = ((Node) element).getName();
		      if(searchNode.equals(((Node) element).parent.getName())){
		    	  higilightNode(searchNode, text);
		      } else text.append(searchNode, StyledString.QUALIFIER_STYLER);
	      }
	      else if(((Node) element).parent != null ){
		      String searchNode = ((Node) element).getName();
		      higilightNode(searchNode, text);
	    	  cell.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OPEN_MARKER));
	      } else {
		      String fileName = ((Node) element).getName();
	          // Example: "PROG[/a/b]3" gives path "/a/b]" (the "]" is kept), fName "PROG" and
	          // count "3". A name without "[" makes substring throw.
	          String path = fileName.substring(fileName.indexOf("[")+1, fileName.indexOf("]")+1); //$NON-NLS-1$ //$NON-NLS-2$
	    	  String fName = fileName.substring(0, fileName.indexOf("[")); //$NON-NLS-1$
	    	  String noOfFile = fileName.substring(fileName.indexOf("]")+1, fileName.length()); //$NON-NLS-1$
	    	  text.append(fName+" "); //$NON-NLS-1$
	    	  // Falls back to the raw path when getCIFSPathFromFilePath returns null; the "[" is
	    	  // then put back in front.
	    	  path = StringUtils.defaultString(TDECoreUtilities.getCIFSPathFromFilePath(path), path);
	    	  path = "["+path; //$NON-NLS-1$
	    	  text.append(path, StyledString.QUALIFIER_STYLER);
	    	  text.append(" ("+noOfFile+Messages.getString("OS2200SearchView_1"), StyledString.COUNTER_STYLER); //$NON-NLS-1$ //$NON-NLS-2$
	    	  cell.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE));
	 	      
	      }
	      // The style ranges must be set after the text, and super.update is called last so the
	      // cell redraws with them.
	      cell.setText(text.toString());
	      cell.setStyleRanges(text.getStyleRanges());
	      super.update(cell);
	    }

	    /**
	     * Splits at the first colon and shows the prefix, colon included, as qualifier text. The
	     * rest is then appended as alternating plain and highlighted runs. endIndex is the end of
	     * the last match in searchNode, and searchTempNode is the unmatched remainder, so indexOf
	     * in the remainder plus endIndex gives the absolute position.
	     */
	    private void higilightNode(String searchNode, StyledString text) {
	    	int indexNo = searchNode.indexOf(":") + 1; //$NON-NLS-1$
	    	String lineNo = searchNode.substring(0, indexNo);
	    	searchNode = searchNode.substring(indexNo); 
	    	startIndex = 0;
	    	endIndex = 0;
	    	text.append(lineNo, StyledString.QUALIFIER_STYLER);
	    	// Worked example with a plain search for "ab" in "ab ab": the first hit gives start 0
	    	// and end 2, leaving " ab". The second gives 1+2=3 and end 5, so the output is [ab]
	    	// [ab].
	    	if(isregExp) {
				Pattern pattern = Pattern.compile(searchStr);
				Matcher matcher = null;
				if (isCaseSensitive) {
					   matcher = pattern.matcher(searchNode);
				       searchTempNode = searchNode;  
			    } else {
			      searchTempNode = searchNode.toUpperCase();
				  matcher = pattern.matcher(searchTempNode);
				  }
				// The matcher keeps scanning the string it was created on, while positions come
				// from searching the shrinking remainder for each matched text.
				while(matcher != null && matcher.find()) {														
					startIndex = searchTempNode.indexOf(matcher.group())+endIndex;
					text.append(searchNode.substring(endIndex, startIndex));
					endIndex = startIndex + matcher.group().length();
					text.append(searchNode.substring(startIndex, endIndex), 
							     StyledString.createColorRegistryStyler("org.eclipse.jdt.ui.ColoredLabels.inherited","org.eclipse.jdt.ui.ColoredLabels.match_highlight")); //$NON-NLS-1$ //$NON-NLS-2$
					if(!isCaseSensitive) {
						searchTempNode = searchNode.substring(endIndex).toUpperCase();
					} else { searchTempNode = searchNode.substring(endIndex); }				    
				}
				text.append(searchNode.substring(endIndex));
		} else {
			  if(!isMatchWholeWord) {
	    	 
					if(!isCaseSensitive) {
						searchTempNode = searchNode.toUpperCase();
					} else { searchTempNode = searchNode; }
					while(searchTempNode.contains(searchStr)) {
						startIndex = searchTempNode.indexOf(searchStr)+endIndex;
						text.append(searchNode.substring(endIndex, startIndex));
						endIndex = startIndex + searchStr.length();
						text.append(searchNode.substring(startIndex, endIndex), 
								 StyledString.createColorRegistryStyler("org.eclipse.jdt.ui.ColoredLabels.inherited","org.eclipse.jdt.ui.ColoredLabels.match_highlight"));
						if(!isCaseSensitive) {
							searchTempNode = searchNode.substring(endIndex).toUpperCase();
						} else { searchTempNode = searchNode.substring(endIndex); }
					}
					text.append(searchNode.substring(endIndex));
			  } else {
					if(!isCaseSensitive) {
						searchTempNode = searchNode.toUpperCase();
					} else { searchTempNode = searchNode; }
					// The loop runs while the remainder still holds a space-bounded occurrence.
					// The order of cases matches highLightText: line start, then between spaces,
					// then line end.
					while(searchTempNode.contains(searchStr) && (searchTempNode.contains(" "+searchStr+" ") || searchTempNode.startsWith(searchStr+" ") || searchTempNode.endsWith(" "+searchStr) || searchTempNode.equals(searchStr))) {			
						if(searchTempNode.startsWith(searchStr+" ")) {
								startIndex = searchTempNode.indexOf(searchStr+" ")+endIndex;
						} else if (searchTempNode.contains(" "+searchStr+" ")){
							    startIndex = searchTempNode.indexOf(" "+searchStr+" ")+endIndex+1; //$NON-NLS-1$ //$NON-NLS-2$                
			  	        } else if (searchTempNode.endsWith(" "+searchStr)){	           
			  	    	        // In the trailing case, the word is the last searchStr.length()
			  	    	        // characters of the remainder, offset by endIndex.
			  	    	        startIndex = (searchTempNode.length()+endIndex) - searchStr.length(); 
			  	        } else { startIndex = searchTempNode.indexOf(searchStr)+endIndex; }
						text.append(searchNode.substring(endIndex, startIndex));
						endIndex = startIndex + searchStr.length();
						text.append(searchNode.substring(startIndex, endIndex), 
							     StyledString.createColorRegistryStyler("org.eclipse.jdt.ui.ColoredLabels.inherited","org.eclipse.jdt.ui.ColoredLabels.match_highlight"));
						if(!isCaseSensitive) {
							searchTempNode = searchNode.substring(endIndex).toUpperCase();
						} else { searchTempNode = searchNode.substring(endIndex); }
					}
					text.append(searchNode.substring(endIndex));
			  }
			}
	    }
	  }

	  /**
	   * The input is the List of top nodes; children come from each Node's subCategories.
	   */
	  public static class MyTreeContentProvider implements ITreeContentProvider {

	    public Object[] getChildren(Object parentElement) {
		List<Node> subcats = ( (Node) parentElement).getSubCategories();
	      return (subcats == null) ? new Object[0] : subcats.toArray();
	    }

	    public Object getParent(Object element) {
	      return ( (Node) element).getParent();
	    }

	    /**
	     * A node that has ever had a child reports children, since the list is created on first
	     * add and never set back to null.
	     */
	    public boolean hasChildren(Object element) {   
	      if (((Node) element).getSubCategories()!=null) {
					return true;
	      }
	      return false;
	    }

	    public Object[] getElements(Object inputElement) {
	      if( (inputElement == null) || !(inputElement instanceof List))
	        return new Object[0];
	      else {
	    	@SuppressWarnings("unchecked")
			List<Node> v = (List<Node>) inputElement;
	    	return v.toArray();
	      }
	    }

	    public void dispose() {
	    }

	    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	    }
	  }


	  /**
	   * A tree node whose constructor links it into its parent's child list, so building nodes
	   * with a parent builds the tree. Its fields are public and are read directly by the label
	   * provider and the clipboard code.
	   */
	  public static class Node {
		  public String name;
		  public ArrayList<Node> subCategories;
		  public Node parent;


		  public Node(String name,Node parent) {
		    this.name = name;
		    this.parent = parent;
		    if (parent!=null) parent.addSubCategory(this);
		  }

		  public ArrayList<Node> getSubCategories(){
		    return subCategories;
		  }

		  private void addSubCategory(Node subcategory) {
			if (subCategories==null) subCategories = new ArrayList<Node>();
		    // Node does not override equals, so contains checks identity and only blocks adding
		    // the same instance twice.
		    if (!subCategories.contains(subcategory)) subCategories.add(subcategory);
		  }

		  public String getName() {
		    return name;
		  }

		  public Node getParent() {
		    return parent;
		  }
		  
		  /**
		   * Recursively sets every descendant's name to null, but not this node's own name, and
		   * keeps the child lists.
		   */
		  public void clear()
		  {
			  if (subCategories != null)
				{ 
				 Iterator<Node> iter = subCategories.iterator();
				 while (iter.hasNext()) { 
					 Node node = iter.next(); 
					 node.clear(); 
					 node.name = null; 
				 }
				} 
				else { return ; }
		  }
		}

      
	  /**
	   * Empties the tree, the header, the total, searchStr and searchDetailMap; session is not
	   * reset.
	   */
	  public void cleanview() {
		  for (Node node:nodes) {
			  node.clear();
		  }
		  nodes.clear();
		  treeViewer.refresh();
		  headerLb.setText(Messages.getString("OS2200SearchView.1"));
		  totalSearchFound = 0;
		  this.searchStr="";
		  if (OS2200SearchUI.searchDetailMap != null)
    	    OS2200SearchUI.searchDetailMap.clear();
	    }
   
  public void setFocus() {
	  
  }

  /**
   * Expands the first selected node and its children (two levels). The selection must be
   * non-empty, or get(0) throws.
   */
  public static void expendAllMenuAction(){

	IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
    List<?> list = selection.toList();
	Node nod = (Node) list.get(0);
	treeViewer.expandToLevel(nod, 2);
	}
  
  /**
   * Collapses the first selected node to two levels; it needs a non-empty selection like expand.
   */
  public static void collapseAllMenuAction(){

	 IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
	 List<?> list = selection.toList();
	 Node nod = (Node) list.get(0);
	 treeViewer.collapseToLevel(nod, 2);
	}
  
  /**
   * Static counterpart of removeMenuAction(Node) acting on the first selected node. Only top nodes
   * are removed, with their count subtracted from the total and the header rewritten.
   */
  public static void removeMenuAction(){
		  IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
		  List<?> list = selection.toList();
		  Node nod = (Node) list.get(0);
		  if(nod.getParent() == null) {
			String str = nod.getName();
			int num = Integer.parseInt(str.substring(str.indexOf("]")+1).trim()); //$NON-NLS-1$
			nodes.remove(nod);
			totalSearchFound = totalSearchFound - num;
		    headerLb.setText("'"+searchedStringInput+"' - "+totalSearchFound + Messages.getString("OS2200SearchView_0") + scope);
		 }
		  treeViewer.refresh();
	}
    
  /**
   * Copies selected nodes in selection order, one per CRLF-terminated line, through the AWT system
   * clipboard. Top nodes are decorated; NUL characters become spaces.
   */
  public static void copyToClipboard() {
	  OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$		   
	  IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();		  
		  if(selection == null || selection.isEmpty())
				  return; 
		  StringBuffer strbuff = new StringBuffer();
		  List<Node> listOfNodes = new LinkedList<Node>(selection.toList());		 
		  for(int i=0; i<listOfNodes.size(); i++) {
        	Node node = listOfNodes.get(i);	
        	if(node.parent == null) {
        		strbuff.append(decorateParentNode(node.name));
        	} else strbuff.append(node.name);
        	
        	strbuff.append("\r\n"); //$NON-NLS-1$
		  }
		  StringSelection stringSelection = new StringSelection(checkAndRemoveNULChar(strbuff.toString()));
		  Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		  clipboard.setContents(stringSelection, null);
  }
	
  /**
   * Example: "PROG[/a/b]3" becomes "PROG[/a/b] (3" followed by the message text. A name with
   * neither bracket is returned unchanged.
   */
  private static String decorateParentNode(String parentNode) {
		  if(!parentNode.contains("[") && !parentNode.contains("]")) { //$NON-NLS-1$ //$NON-NLS-2$
			  return parentNode;
		  } else { 
			  StringBuffer strbuff = new StringBuffer();
			  String path = parentNode.substring(0, parentNode.indexOf("]")+1); //$NON-NLS-1$
			  String noOfFiles = parentNode.substring(parentNode.indexOf("]")+1, parentNode.length()); //$NON-NLS-1$
			  strbuff.append(path);
			  strbuff.append(" ("); //$NON-NLS-1$
			  strbuff.append(noOfFiles);
			  strbuff.append(Messages.getString("OS2200SearchView_1")); //$NON-NLS-1$
			  return strbuff.toString(); 
		  }
	}

	/**
	 * Drops selected nodes whose parent or grandparent is also selected, then writes each
	 * remaining node with up to two levels of tab-indented descendants.
	 */
	public static void copyHierarchyToClipboard() {
		  OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		  IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
		  if(selection == null || selection.isEmpty()) return;
		  List<Node> listOfNodes = new LinkedList<Node>(selection.toList());
		  StringSelection stringSelection = new StringSelection(checkAndRemoveNULChar(getSelectedNode(filterChildNode(listOfNodes))));
		  Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
		  clpbrd.setContents(stringSelection, null);
		  
    }

	/**
	 * Renders every top node and its subtree in the same format as the hierarchy copy, or an empty
	 * string when there are no results.
	 */
	public static String os2200SearchContent() {
		List<Node> listOfNodes  = new ArrayList<Node>();
		if(nodes != null)
		 listOfNodes.addAll(nodes);
		if(listOfNodes != null && !listOfNodes.isEmpty())
		 return getSelectedNode(listOfNodes);
		else return ""; //$NON-NLS-1$
	}
	
	private static String checkAndRemoveNULChar(String str) {
		if(str.contains("\0")) {  //$NON-NLS-1$
			return str.replaceAll("\0", " ");  //$NON-NLS-1$ //$NON-NLS-2$
		} return str;
	}
	
	/**
	 * Matches parents by name, ignoring case, rather than by identity. After a removal, i--
	 * revisits the index that shifted, and break keeps the iterator from advancing over the
	 * changed list. Example: selecting [fileA, matchA1] leaves only fileA.
	 */
	private static List<?> filterChildNode(List<?> listOfNodes) {
		for(int i=0; i<listOfNodes.size(); i++) {
			Node node = (Node) listOfNodes.get(i);
			ListIterator<Node> itr = (ListIterator<Node>) listOfNodes.listIterator();
			if(node.getParent() != null)
			while(itr.hasNext()) {
				Node selectedNode = itr.next();
                if(node.getParent().name.equalsIgnoreCase(selectedNode.name) || 
                   (node.getParent().getParent() != null && node.getParent().getParent().name.equalsIgnoreCase(selectedNode.name))) {
                	listOfNodes.remove(node); i--;  break;
                }
			}
		} return listOfNodes;
	}

	/**
	 * Writes each node on its own CRLF line, then its children with one tab and grandchildren with
	 * two; deeper levels are not written.
	 */
	private static String getSelectedNode(List<?> listOfNodes) {
		StringBuffer strbuff = new StringBuffer();
		for(int i=0; i<listOfNodes.size(); i++) {
				Node node = (Node)listOfNodes.get(i);
				if(node.parent == null) {
					strbuff.append(decorateParentNode(node.name));
				} else strbuff.append(node.name);
				strbuff.append("\r\n"); //$NON-NLS-1$	
				if(node.getSubCategories() != null) { 
					List<?> list1 = node.getSubCategories();
					for(int j=0; j<list1.size(); j++) {
						Node nod1 = (Node) list1.get(j);
						strbuff.append("\t"+nod1.name+"\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
						if(nod1.getSubCategories() != null) {
							 List<?> list2 = nod1.getSubCategories();
							 for(int k=0;k<list2.size(); k++) {
								Node nod2 = (Node) list2.get(k);
								strbuff.append("\t\t"+nod2.name+"\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
							 }
						  }
					  }
	    	    	}
		}
		return strbuff.toString();
	}

	/**
	 * Only the header changes: with a scope it shows the input followed by the not-found message
	 * and the scope, otherwise the default text. The tree and the total are left as they are.
	 */
	public void setNoFoundHeader(String searchedStringInput, String scope) {
		if(scope != null) {
			 headerLb.setText("'"+searchedStringInput+ Messages.getString("OS2200SearchView_2")+ scope);
		} else headerLb.setText(Messages.getString("OS2200SearchView.1"));
		
	}
  
}
