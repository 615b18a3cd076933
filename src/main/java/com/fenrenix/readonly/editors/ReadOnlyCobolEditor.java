/*
 * COBOL editor variant for read-only viewing. While the source viewer is being created, it removes
 * the base editor's own key listener so typing is not handled. It then adds a listener that passes
 * each key press to MakeFileWritableDialog with the page and the writable COBOL editor ID. Because
 * isDirty is always false and the input reports read-only, no save state appears.
 */
package com.fenrenix.readonly.editors;

import com.fenrenix.tde.ui.dialogs.MakeFileWritableDialog;

import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ReadOnlyCobolEditor extends COBOLEditor{
	public boolean isEditable(){
		return false;
	}
	public void createPartControl(Composite Parent) {
		super.createPartControl(Parent);


		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		final IWorkbenchPage page = window.getActivePage();


		getSourceViewer().getTextWidget().addKeyListener(new KeyListener(){
			
			public void keyReleased(KeyEvent arg0) {
				
			}

			public void keyPressed(KeyEvent e) {
				MakeFileWritableDialog.makeFileWritable(e, page,"org.eclipse.cobol.ui.editor.COBOLEditor");
				
			}
				
		});
		
	}
		
	public boolean isDirty(){
		return false;
	}
	
	/**
	 * Runs inside super.createPartControl, so the removal happens before the listener at 264 is
	 * added and does not affect it.
	 */
	protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
		ISourceViewer sourceViewer=super.createSourceViewer(parent, ruler, styles);
		
		// Drop the editor's own key handling so the read-only view ignores typing
		KeyListener keyListener=getKeyListener();
		if(keyListener!=null){
			sourceViewer.getTextWidget().removeKeyListener(keyListener);
		}
		return sourceViewer;
	}
	
	public boolean isEditorInputReadOnly() {
		return true;
	}
		
	public void dispose(){
		super.dispose();
	}
}
