/*
 * Opens a local file in a workbench editor, either writable or read-only. OpenAction first skips
 * files that MemChecker flags as large. It then calls OS2200FileInterface.getFileEditor and reads
 * the editor ID and display name from that class's static fields. Files of 5 MiB or more, unless
 * their extension is TXT, ELT or MSM, need user confirmation and always go to the UDT editor or
 * its read-only variant, named by getELTname; other files get their editor ID and character
 * conversion set and go to openFileInEditor or openFileInReadEditor. Each of these repeats the
 * memory check and opens the editor through the active workbench page, and a null result means the
 * memory check, the user or an exception stopped the open.
 */
package com.fenrenix.open.file;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.MemChecker;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.characterset.OS2200CharSetPlugin;
import com.fenrenix.tde.ui.views.OFCSView;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.AbstractTextEditor;

public class OpenFileinEditor {
	/**
	 * Holds the editor opened by openFileInReadEditor, so it keeps the last read-only part between
	 * calls.
	 */
	IEditorPart part;
	int getCursorLocation;
	
	public IEditorPart OpenAction(File file,OS2200FileEditorInput input, boolean isFileWritable){
		OS2200CorePlugin.logger.debug("Trying to open " + file.getName() + " in OpenAction()");
		// Skip files too large to open with the memory available
		if (MemChecker.getInstance().isLargeFile (file, true))
		{
			OS2200CorePlugin.logger.warn("Due to low memory unable to open " + file.getName() + " in OpenAction()");
			return null;
		}
		OS2200CorePlugin.logger.debug("Opening element : " +  file.getPath());
		// getFileEditor fills the static fileNameStr and editorID fields that the following lines
		// read, so it must run before them.
		OS2200FileInterface.getFileEditor(file, isFileWritable);
		input.setFileName(OS2200FileInterface.fileNameStr);
		// For File size scalability related.
		String filename =  OS2200FileInterface.fileNameStr.toString();
		
		// A name with no dot, or whose only dot is its first character, gives i <= 0 and skips the
		// size prompt entirely.
		int i = filename.lastIndexOf('.');
		if(i > 0){
			String extension = filename.substring(i+1);
			// The threshold is 5 * 1024 * 1024 = 5,242,880 bytes, so a 6 MiB "PROG.COB" prompts
			// while a 6 MiB "NOTES.TXT" does not.
			if( file.length() >= 5*1024*1024 && !extension.equalsIgnoreCase("TXT") && !extension.equalsIgnoreCase("ELT") && !extension.equalsIgnoreCase("MSM")){

				boolean confirm = MessageDialog.openConfirm(
						Display.getDefault().getActiveShell(), 
						Messages.getString("msg.editor.scalability"),
						Messages.getString("OpenFileAction.7"));
				if(confirm == false){
					OS2200CorePlugin.logger.debug("User cancelled to open " + file.getName() + " with Text Editor.");
					return null;
				}
				else{			
					String eltName =null;
					// Confirmed large files ignore the editor ID chosen by getFileEditor and
					// always use the UDT editor family under an ELT-style name.
					eltName = getELTname(file);
		
					if(isFileWritable){
						input.setEditorid("com.fenrenix.os2200.editor.UDTEditor");
						input.setFileName(eltName);
						IEditorPart part = openFileInEditor(file, input,0);
						return part;
					}else{
						input.setEditorid("com.fenrenix.readonly.editors.ReadOnlyUDTEditor");
						input.setFileName(eltName);
						IEditorPart part = openFileInReadEditor(file, input);
						return part;
					}
				}
			}
		}
	  	// Calls getFileEditor again so the static fields are current before the editor ID and name
	  	// are copied into the input.
	  	OS2200FileInterface.getFileEditor(file, isFileWritable);
		input.setEditorid(OS2200FileInterface.editorID);
		input.setFileName(OS2200FileInterface.fileNameStr);
		// The encoding preference is keyed by the file's simple name; a missing key gives an empty
		// string, which falls through to "<NONE>".
		String strEncoding = PlatformUI.getPreferenceStore().getString(file.getName());
		if(strEncoding!=null && strEncoding.equalsIgnoreCase("LETSJ"))
			input.setCharConv(OS2200CharSetPlugin.JAPANESE);
		else
			input.setCharConv("<NONE>");
		IEditorPart part;
		if(isFileWritable)
			part= openFileInEditor(file, input,0);
		else{
			part = openFileInReadEditor(file, input);
		}
		return part;
	}


	/**
	 * Derives the element name for the UDT editor. A data file always gets name + ".ELT".
	 * Otherwise a listed source extension keeps the name unchanged, and any other dotted name has
	 * every '.' replaced by '-' before ".ELT" is appended, so "a.b.xyz" becomes "a-b-xyz.ELT" and
	 * ".cfg" becomes "-cfg.ELT". A name without a dot gets the type reported by getEltType, or
	 * ELT.
	 */
	public String getELTname(File file){
		String eltName = null;
		boolean bln = OFCSView.fileValidation.isDataFile();
		String filename = file.getName();
		
		if(!bln){
			if(filename.contains(".")){
				int i = filename.lastIndexOf('.');
				if(i > 0){
					String extension = filename.substring(i+1);
					if(extension!=null && extension.equalsIgnoreCase("ELT")){
						eltName = filename;
					}else if(extension!=null && (extension.equalsIgnoreCase("COB") || extension.equalsIgnoreCase("C")
							|| extension.equalsIgnoreCase("JAVA") || extension.equalsIgnoreCase("FOR")
							|| extension.equalsIgnoreCase("TXT") || extension.equalsIgnoreCase("H") )){
						eltName = filename;
					}else {
							filename = filename.replace(".", "-");	
							eltName = filename+"."+"ELT";
							}
					}else{
						filename = filename.replace(".", "-");	
						eltName = filename+"."+"ELT";
								}
			}else{
				if(OS2200FileInterface.getEltType(file) != ""){
					  eltName = filename+"."+OS2200FileInterface.getEltType(file);					
				}else{
					System.err.println(OS2200FileInterface.getEltType(file));
					eltName = filename+"."+"ELT";
				}
			}
		}else{
			eltName = filename+"."+"ELT";
		}
		return eltName;
	}
		
	/**
	*opens the file in editor */
	public IEditorPart openFileInEditor(File file,OS2200FileEditorInput input, int getCursorFocus){
		
		OS2200CorePlugin.logger.debug("Trying to open " + file.getName() + " in openFileInEditor()");
		// Skip files too large to open with the memory available
		if (MemChecker.getInstance().isLargeFile (file, true))
		{
			OS2200CorePlugin.logger.warn("Due to low memory unable to open " + file.getName() + " in openFileInEditor()");
			return null;
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		IEditorPart part =null;
		try {
			if(OFCSView.fileValidation.isDataFile()){
				// Data files always open in the UDT editor whatever editor ID the input carries;
				// MATCH_INPUT | MATCH_ID reuses an open editor with the same input and ID.
				part = page.openEditor(input,"com.fenrenix.os2200.editor.UDTEditor",true,IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID);
			}else{
				part = page.openEditor(input,input.getEditorid(),true,IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID);
			}
			// Assumes the newly activated editor is an AbstractTextEditor and puts the caret at
			// offset getCursorFocus with no selection; any exception here, including a failed
			// cast, is only logged and the part found so far is returned.
			AbstractTextEditor editor = (AbstractTextEditor)PlatformUI.getWorkbench().
			getActiveWorkbenchWindow().
			getActivePage().
			getActiveEditor();
		
			editor.selectAndReveal(getCursorFocus,0);
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		
		return part;
	}
	
	/**
	*opens the file in Read Only editor */
	public IEditorPart openFileInReadEditor(File file,OS2200FileEditorInput input){
		
		OS2200CorePlugin.logger.debug("Trying to open " + file.getName() + " in openFileInReadEditor()");
		// Skip files too large to open with the memory available
		if (MemChecker.getInstance().isLargeFile (file, true))
		{
			OS2200CorePlugin.logger.warn("Due to low memory unable to open " + file.getName() + " in openFileInReadEditor()");
			return null;
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		
		part =null;
		    
		try {
			// Uses the input's editor ID as is, with no data-file override and no cursor
			// positioning.
			part = page.openEditor(input,input.getEditorid(),true,IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID);
		
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		
		return part;
	}
	
}
