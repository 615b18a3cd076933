/*
 * UDT editor variant for read-only viewing, reporting itself non-editable, never dirty and
 * read-only. Its key listener checks the document provider on each press and calls
 * MakeFileWritableDialog with the writable UDT editor ID only when the document is not a read-only
 * view of content with NUL characters.
 */
package com.fenrenix.readonly.editors;

import com.fenrenix.os2200.editor.editors.UDTEditor;
import com.fenrenix.os2200.editor.editors.UDTEditorDocumentProvider;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.dialogs.MakeFileWritableDialog;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ReadOnlyUDTEditor extends UDTEditor{
	public boolean isEditable(){
		return false;
	}
	public boolean isDirty(){
		return false;
	}
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
				
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		final IWorkbenchPage page = window.getActivePage();
		
		getSourceViewer().getTextWidget().addKeyListener(new KeyListener(){
			
			public void keyReleased(KeyEvent arg0) {
				
			}

			public void keyPressed(KeyEvent e) {
				// Assumes the document provider is a UDTEditorDocumentProvider; it is read on
				// every key press, not cached.
				UDTEditorDocumentProvider udtEditorDocumentProvider=(UDTEditorDocumentProvider)getDocumentProvider();
				// Documents that are read-only because of NUL characters ignore key presses
				// entirely, so no offer to make them writable appears.
				if(udtEditorDocumentProvider.isReadOnlyEditorWithNULChars()==false){
					OS2200CorePlugin.logger.debug("  key Pressed in Editor  " + e.keyCode);
					MakeFileWritableDialog.makeFileWritable(e, page,"com.fenrenix.os2200.editor.UDTEditor");
				}
			}
				
		});
		
	}
		
	public boolean isEditorInputReadOnly() {
		return true;
	}
		
	public void dispose(){
		super.dispose();
	}
}
