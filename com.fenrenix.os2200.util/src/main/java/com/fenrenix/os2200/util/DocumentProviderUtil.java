package com.fenrenix.os2200.util;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextUtilities;

/**
 * Edits on an editor's document before it is saved elsewhere.
 */
public class DocumentProviderUtil {

	/** The ASCII record separator (RS) OS 2200 text may carry. */
	private static final String RECORD_SEPARATOR = "\u001E"; //$NON-NLS-1$

	public static void removeRecordSeperator(IDocument document) {
		String text = document.get();
		if (text.contains(RECORD_SEPARATOR)) {
			document.set(text.replace(RECORD_SEPARATOR, "")); //$NON-NLS-1$
		}
	}

	/** Ends the document with a line delimiter, so that its last line is empty. */
	public static void addEmptyNewLine(IDocument document) {
		try {
			int length = document.getLength();
			if (length > 0) {
				char last = document.getChar(length - 1);
				if (last == '\n' || last == '\r') {
					return;
				}
			}
			document.replace(length, 0, TextUtilities.getDefaultLineDelimiter(document));
		} catch (BadLocationException e) {
			UtilLogger.getLogger().error(e.getMessage(), e);
		}
	}
}
