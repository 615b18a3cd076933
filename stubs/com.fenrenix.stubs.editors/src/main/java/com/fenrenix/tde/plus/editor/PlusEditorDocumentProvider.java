// Stand-in for the document provider of Fenrenix's PLUS editor (com.fenrenix.tde.plus.editor): a text file
// provider for workspace files and for the cache files of OS2200FileEditorInput, as the UDT stand-in's.
package com.fenrenix.tde.plus.editor;

import com.fenrenix.os2200.editor.editors.UDTEditorDocumentProvider;

public class PlusEditorDocumentProvider extends UDTEditorDocumentProvider {
}
