/*
 * Saves the active text editor's document to a local file the user picks, and opens a local file
 * in an editor whose editability follows a given editor. performSaveAs first applies two workbench
 * preference steps to the document: record separator removal and adding a last empty line. These
 * steps run before the save dialog opens, whether or not the user then saves. It then asks for a
 * destination, confirms overwrites and writes the text in the workspace encoding. OpenAction
 * builds an OS2200FileEditorInput through getFileEditorInput and hands it to OpenFileinEditor.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.open.file.OpenFileinEditor;
import com.fenrenix.os2200.editor.editors.UDTEditor;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DocumentProviderUtil;
import com.fenrenix.readonly.editors.ReadOnlyASMEditor;
import com.fenrenix.readonly.editors.ReadOnlyCEditor;
import com.fenrenix.readonly.editors.ReadOnlyCobolEditor;
import com.fenrenix.readonly.editors.ReadOnlyFortranEditor;
import com.fenrenix.readonly.editors.ReadOnlyJavaEditor;
import com.fenrenix.readonly.editors.ReadOnlyPLUSEditor;
import com.fenrenix.readonly.editors.ReadOnlyUDTEditor;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.internal.editors.text.NonExistingFileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * This Class is used to perform the Save As functionality
 */
@SuppressWarnings("nls")
public class SaveToLocalDiskUtils {

	/**
	 * Reassigned to the active shell on each performSaveAs call and used only as the parent of the
	 * save dialog.
	 */
	private static Shell shell;
	/**
	 * Holds the destination from the last confirmed dialog; it is set before the overwrite checks,
	 * so it can name a file that was not written when performSaveAs returned false.
	 */
	public static File dFile = null;

	/** New Line */
	private static final String NEW_LINE = "\n";
	
	/** CR_NL */
	private static final String CR_NL = "\r\n";

	/** File Filter */
	private static final String FILE_FILTER = "*.*";

	/** Backslash */
	private static final String BK_SLASH = "\\";

	/**
	 * Save As functionality
	 */
	public static boolean performSaveAs(IEditorPart activeEditor) {

		// Precondition: activeEditor must be an ITextEditor, because its document provider is
		// reached through a cast below.
		IEditorInput input = activeEditor.getEditorInput();

		// Get the active shell.
		Display display = Display.getDefault();

		// Get the EDITOR's Document Item to look - might be new
		IDocument doc = ((ITextEditor) activeEditor).getDocumentProvider()
				.getDocument(input);
		boolean isRemRsEnabled = PlatformUI.getPreferenceStore().getBoolean(
						"REMOVAL OF RS");
		if (isRemRsEnabled) {

			// call the utility method which removes the <RS> from content
			DocumentProviderUtil.removeRecordSeperator(doc);
		}

		// Case to automatically add the new line when saving the file.
		boolean isEmptyLineAdd = PlatformUI.getPreferenceStore().getBoolean(
						"Add a Last Empty Line");
		if (isEmptyLineAdd) {
			DocumentProviderUtil.addEmptyNewLine(doc);
		}

		shell = display.getActiveShell();

		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		String[] filterExt = { FILE_FILTER };

		// Stays empty for any other input type, so the dialog then proposes no name; known names
		// are proposed upper-cased, e.g. "prog.c" is proposed as "PROG.C".
		String fileName = "";
		if (input instanceof OS2200FileEditorInput) {
			fileName = ((OS2200FileEditorInput) input).getFileName()
					.toUpperCase();
		} else if (input instanceof IFileEditorInput) {
			fileName = input.getName().toUpperCase();
		} else if (input instanceof FileStoreEditorInput) {
			fileName = ((FileStoreEditorInput) input).getName().toUpperCase();
		} else if (input instanceof NonExistingFileEditorInput) {
			fileName = ((NonExistingFileEditorInput) input).getName()
					.toUpperCase();
		}

		dialog.setFileName(fileName);
		dialog.setFilterExtensions(filterExt);
		String selected = dialog.open();
		if (selected != null) {

			// The path is rebuilt from the dialog's filter path and file name, e.g. directory
			// "C:\tmp" and name "A.TXT" give "C:\tmp\A.TXT".
			String destinationDirFilePath = dialog.getFilterPath() + File.separator
					+ dialog.getFileName();
			dFile = new File(destinationDirFilePath);
			
			// A read-only existing file is reported, logged and refused; a writable one needs the
			// user's consent to overwrite. A new file skips both checks.
			if (dFile.exists()) {
				if (!dFile.canWrite()) {
					try {
						MessageDialog.openError(Display.getDefault()
								.getActiveShell(), Messages
								.getString("msg.error"), dFile + " "
								+ Messages.getString("msg.cannot.modify"));
						throw new IOException("File: " + dFile + " "
								+ Messages.getString("msg.cannot.modify"));
					} catch (IOException e) {

						OS2200CorePlugin.logger.error(e.getMessage(), e);
						return false;
					}

				} else if (!MessageDialog.openQuestion(Display.getDefault()
						.getActiveShell(),
						Messages.getString("msg.file.exists"),
						Messages.getString("msg.overwrite.file") + " " + dFile)) {
					return false;
				}

			}
			Writer output = null;
			// The stream is encoded with the workspace default encoding from
			// ResourcesPlugin.getEncoding().
			try {
				OS2200CorePlugin.logger
						.debug("Writing editor content");
				// set the output to the file
				output = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(dFile),
						ResourcesPlugin.getEncoding()));

				// got the file's contents
				String contents = doc.get();
				// For these editors, text with no "\r\n" anywhere has each "\n" turned into
				// "\r\n", e.g. "A\nB" is written as "A\r\nB"; text holding even one "\r\n" is
				// written unchanged.
				if (activeEditor instanceof UDTEditor
						|| activeEditor instanceof TextEditor) {

					if (!contents.contains(CR_NL)) {
						// changing the eol char for every line
						output.write(contents.replaceAll(NEW_LINE, CR_NL));
					} else {
						output.write(contents);
					}

				} else {
					output.write(contents);
				}
				contents = null;
				output.flush();
			} catch (IOException e) {

				OS2200CorePlugin.logger.error(e.getMessage(), e);
				return false;
			} finally {
				// A failure while closing is only logged as a warning and does not change the
				// result of true once the content was written.
				if (output != null) {
					try {
						// close the stream
						output.close();
						output = null;
					} catch (IOException e) {

						OS2200CorePlugin.logger.warn(e.getMessage(),
								e);
					}
				}
			}

			OS2200CorePlugin.logger
					.debug("Save as successful");
			return true;
		}

		return false;
	}

	/**
	 * Returns null when the EFS store or the editor input cannot be created; the cause is logged,
	 * and OpenAction treats null as a failure to open.
	 */
	private static OS2200FileEditorInput getFileEditorInput(File mySelection) {
		IFileStore fileStore = null;
		OS2200FileEditorInput editorInput = null;

		try {
			fileStore = EFS.getStore(mySelection.toURI());
			editorInput = new OS2200FileEditorInput(fileStore);
		} catch (Exception e) {

			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		return editorInput;
	}

	/**
	 * @param mySelection
	 *            : File Name
	 * @param fMyPart
	 *            : Editor whose read only state is taken over
	 * @return Flag indicating success or failure
	 */
	public static boolean OpenAction(File mySelection, IEditorPart fMyPart) {
		// boolean to store the flag for setting the read only mode
		boolean flagToSetEditable = true;
		OS2200FileEditorInput os2200FileEditorInput = getFileEditorInput(mySelection);

		if (null != os2200FileEditorInput) {
			os2200FileEditorInput.setDataFile(false);
			// The reopened file is editable only when fMyPart is none of these seven read-only
			// editor types, e.g. a file coming from a ReadOnlyCobolEditor opens non-editable.
			if (fMyPart instanceof ReadOnlyUDTEditor
					|| fMyPart instanceof ReadOnlyCobolEditor
					|| fMyPart instanceof ReadOnlyJavaEditor
					|| fMyPart instanceof ReadOnlyCEditor
					|| fMyPart instanceof ReadOnlyASMEditor
					|| fMyPart instanceof ReadOnlyFortranEditor
					|| fMyPart instanceof ReadOnlyPLUSEditor) {
				flagToSetEditable = false;
			}

			OpenFileinEditor open = new OpenFileinEditor();
			IEditorPart fileInEditor = open.OpenAction(mySelection,
					os2200FileEditorInput, flagToSetEditable);

			// Success depends only on whether OpenFileinEditor returned an editor part.
			if (null == fileInEditor) {
				return false;
			}
			return true;
		} else {
			// Reached when no editor input could be built; the user sees an error naming the file.
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					Messages.getString("msg.error"), Messages
							.getString("msg.error.opening")
							+ " " + mySelection.getName());
			return false;
		}

	}
}
