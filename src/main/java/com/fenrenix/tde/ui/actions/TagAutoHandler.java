/*
 * Applies the configured auto tag to highlighted text in the active COBOL editor when the
 * workbench window action runs. run reads the tag from the COBOL UI plugin's preference store and
 * stops with an information dialog when it is blank. For a read-only COBOL editor whose file is
 * writable on disk, it offers to reopen the input in the regular COBOL editor through
 * makeEditorWritable, keeping the caret offset. In that branch it returns without tagging.
 * Otherwise it tags through COBOLEditor.tagHighlightedText, or reports that the active editor is
 * not a COBOL editor or that none is open.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.readonly.editors.ReadOnlyCobolEditor;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;

import java.io.File;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.ITextEditor;

public class TagAutoHandler extends Action implements IWorkbenchWindowActionDelegate {

/**
 * Auto tags the highlighted text in the active Cobol Editor
 */
	public void run(IAction action) {
		String tempAutoTag=null; String filePath=null;
		//Get the current Auto Tag
		IPreferenceStore store = CBDTUiPlugin.getDefault().getPreferenceStore();
		// A JFace preference store returns an empty string for an unset key, so the length check
		// below is what catches an unconfigured tag.
		if(store != null && store.getString("CurrentAutoTag")!=null)
			tempAutoTag = store.getString("CurrentAutoTag").toUpperCase();
		
		if(tempAutoTag == null || tempAutoTag.length() == 0){
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("TagAutoHandler_0"),
					Messages.getString("TagAutoHandler_1"));
			OS2200CorePlugin.logger.debug("Auto Tag is not configured. Please configure it from menu OS 2200 -> Configure Tag for Col 73 - 80");
			return;
		}
		
		// Takes the first workbench window, not the active one.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
		if (window == null) {
			return;
		}
		IEditorPart part = null;
		IWorkbenchPage page = window.getActivePage();
		if (page == null) {
			return;
		}
		
		part = page.getActiveEditor();

		//if editor is read only
		if(part instanceof ReadOnlyCobolEditor)
		{
			String fileLocation = null;
			IEditorInput input = part.getEditorInput();
			// A workspace file gives a workspace-relative path for the confirm message and a
			// filesystem location for the write check; an OS2200FileEditorInput supplies a
			// java.io.File whose path serves as both.
			if(input instanceof IFileEditorInput) { 
				filePath = ((IFileEditorInput)input).getFile().getFullPath().toOSString();
				IFile iFileLoc = ((IFileEditorInput)part.getEditorInput()).getFile();
				fileLocation = iFileLoc.getLocation().toOSString();
			} else if(input instanceof OS2200FileEditorInput) {
				fileLocation = ((OS2200FileEditorInput)input).getFile().getPath();
				filePath = fileLocation;
			} 
			OS2200CorePlugin.logger.debug("TagAutoHandler.java :Editor is read only Cobol Editor");
			File file = new File(fileLocation);
			boolean isFileWritable = file.canWrite();
			// Only a file writable on disk offers the switch; otherwise control falls through to
			// the editor type checks below.
			if (isFileWritable) {
				
				if(MessageDialog.openConfirm(Display.getDefault().getActiveShell(), Messages.getString("make.file.writable"), 
						Messages.getString("make.file.writable.confirm", filePath))) {
					// Whether the user confirms or cancels, the action ends here, so tagging takes
					// another run in the reopened editor.
					part =  makeEditorWritable(part, page, input);
					return;
				} else {
					return;
				}
			}
		}
		
		if(part!=null &&  part instanceof COBOLEditor){
			COBOLEditor editor = (COBOLEditor) part;
			editor.tagHighlightedText();
		}
	
		// A part that is not a COBOL editor gets a message; a null part is handled by the last
		// check.
		if (part != null && !(part instanceof  COBOLEditor)){
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("TagAutoHandler_0"),
					Messages.getString("TagAutoHandler_3"));
			OS2200CorePlugin.logger.debug("TagAutoHandler.java: Auto Tag is supported only for Cobol Editor ");
			return;
	
		} 
		
		 if (part ==null ) {
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("TagAutoHandler_0"),
					Messages.getString("TagAutoHandler_5"));
			OS2200CorePlugin.logger.debug("No Editor open in the Workbench");
			return;
		}
	}

		
	/**
	 * Records the caret offset of the page's active text editor, closes that editor, reopens the
	 * same input under the COBOL editor id, and puts the caret back at the recorded offset as an
	 * empty selection.
	 */
	private IEditorPart makeEditorWritable(IEditorPart editor, IWorkbenchPage page, IEditorInput input) {
		IEditorPart part = page.getActiveEditor();
		// Stays 0 when the editor is not a text editor or has no text selection, so the caret
		// lands at the start of the document.
		int getCursorLocation = 0;
		if(part instanceof ITextEditor)
		{
			ISelectionProvider selectionprovider = ((ITextEditor)part).getSelectionProvider();
			ISelection selection = selectionprovider.getSelection();
		    if (selection instanceof ITextSelection)
		    {
		       ITextSelection textSelection = (ITextSelection) selection;
		       getCursorLocation = textSelection.getOffset();
		    }

		}
		// The true flag saves unsaved changes before the editor closes.
		page.closeEditor(part,true);		
		try {
			// Match flag 3 is MATCH_INPUT | MATCH_ID, so an editor already open on this input with
			// this id is reused; true activates it.
			part = page.openEditor(input,"org.eclipse.cobol.ui.editor.COBOLEditor", true,3);
			// Because the reopened editor was just activated, the active editor here is the one
			// that was opened.
			AbstractTextEditor abseditor = (AbstractTextEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor(); 
			abseditor.selectAndReveal(getCursorLocation, 0);
		} catch (PartInitException e1) {
			// On failure the returned part is the editor that was closed above.
			OS2200CorePlugin.logger.error(e1.getMessage(), e1);
		}
		return part;
	}
	
	/**
	 * No selection tracking is kept; run looks up the active editor itself.
	 */
	public void selectionChanged(IAction action, ISelection selection) {

	}
/**
 * Cleans up any resources being held.
 */
	public void dispose() {
	}

    public void init(IWorkbenchWindow window) {
	}


	

}
