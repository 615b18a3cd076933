// Stand-in for the COBOL IDE's editor (org.eclipse.cobol.ui, editor id org.eclipse.cobol.ui.editor.COBOLEditor):
// a text editor over the file that writes the tag configured as CurrentAutoTag into columns 73-80, of the
// highlighted lines on request and of the line being typed in through its key listener.
package org.eclipse.cobol.ui.editor;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.apache.commons.lang.StringUtils;
import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.freeformat.COBOLFreeFormatDocumentProvider;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.editors.text.TextEditor;

public class COBOLEditor extends TextEditor {

	private static final int TAG_COLUMN = 72;
	private static final int TAG_LENGTH = 8;

	private final KeyListener keyListener = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			if (e.character != 0 && e.character != SWT.ESC && (e.stateMask & (SWT.CTRL | SWT.ALT)) == 0 && isEditable())
				tagHighlightedText();
		}
	};

	public COBOLEditor() {
		setDocumentProvider(new COBOLFreeFormatDocumentProvider());
	}

	protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
		ISourceViewer viewer = super.createSourceViewer(parent, ruler, styles);
		viewer.getTextWidget().addKeyListener(keyListener);
		return viewer;
	}

	protected KeyListener getKeyListener() {
		return keyListener;
	}

	public ISourceViewer getCurrentSourceViewer() {
		return getSourceViewer();
	}

	/**
	 * Writes the configured tag into columns 73-80 of the selected lines (the caret's line when nothing is selected).
	 */
	public void tagHighlightedText() {
		String tag = StringUtils.left(CBDTUiPlugin.getDefault().getPreferenceStore().getString("CurrentAutoTag").toUpperCase(), TAG_LENGTH); //$NON-NLS-1$
		if (tag.length() == 0 || !validateEditorInputState())
			return;
		IDocument document = getDocumentProvider().getDocument(getEditorInput());
		ITextSelection selection = (ITextSelection) getSelectionProvider().getSelection();
		try {
			int last = selection.getEndLine();
			if (selection.getLength() > 0 && document.getLineOffset(last) == selection.getOffset() + selection.getLength())
				last--;
			for (int line = selection.getStartLine(); line <= last; line++) {
				IRegion region = document.getLineInformation(line);
				String old = document.get(region.getOffset(), region.getLength());
				// the code before the tag (a tag pushed right or left by typing is taken off), then the tag in columns 73-80
				String code = StringUtils.stripEnd(StringUtils.removeEnd(StringUtils.stripEnd(old, null), tag), null);
				String text = StringUtils.rightPad(StringUtils.left(code, TAG_COLUMN), TAG_COLUMN) + tag;
				int same = StringUtils.indexOfDifference(old, text);
				if (same >= 0)
					document.replace(region.getOffset() + same, old.length() - same, text.substring(same));
			}
		} catch (BadLocationException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}
}
