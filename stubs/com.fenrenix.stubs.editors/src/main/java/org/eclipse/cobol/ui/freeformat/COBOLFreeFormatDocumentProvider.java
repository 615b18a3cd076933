// Stand-in for the COBOL IDE's document provider (org.eclipse.cobol.ui.freeformat) as extended by Fenrenix:
// a text file provider for workspace files and for the cache files of OS2200FileEditorInput, as the UDT stand-in's.
package org.eclipse.cobol.ui.freeformat;

import com.fenrenix.os2200.editor.editors.UDTEditorDocumentProvider;

public class COBOLFreeFormatDocumentProvider extends UDTEditorDocumentProvider {
}
