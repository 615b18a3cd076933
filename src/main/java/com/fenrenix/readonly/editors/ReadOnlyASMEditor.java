/*
 * Assembler editor variant for read-only viewing. It reports itself as non-editable, never dirty
 * and backed by read-only input, so the workbench shows no unsaved state. After the control is
 * built, each key press is passed with the page to MakeFileWritableDialog, together with the ID of
 * the writable assembler editor.
 */
package com.fenrenix.readonly.editors;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.dialogs.MakeFileWritableDialog;

import org.eclipse.cdt.internal.ui.editor.asm.AsmTextEditor;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ReadOnlyASMEditor extends AsmTextEditor{
	public boolean isEditable(){
		return false;
	}
	public boolean isDirty(){
		return false;
	}
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
				
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// The page is captured once here and used by every later key press.
		final IWorkbenchPage page = window.getActivePage();
		
		getSourceViewer().getTextWidget().addKeyListener(new KeyListener(){
			
			public void keyReleased(KeyEvent arg0) {
				
			}

			public void keyPressed(KeyEvent e) {
				OS2200CorePlugin.logger.debug("  key Pressed in Editor  " + e.keyCode);
				MakeFileWritableDialog.makeFileWritable(e, page,"org.eclipse.cdt.ui.editor.asm.AsmEditor");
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
