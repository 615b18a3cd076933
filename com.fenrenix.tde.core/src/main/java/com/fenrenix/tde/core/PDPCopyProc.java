package com.fenrenix.tde.core;

import java.io.IOException;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.AbstractTextEditor;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;

/**
 * The PDP copy-proc: processes the procedures defined by the element in the active editor
 * with the procedure definition processor on the host (@PDP), so that COBOL COPY finds
 * them there, and records them in the copy-proc table of the element's connection (see
 * CopyProcParser). Run by the user, or after a save for copy-procs already in that table.
 */
public class PDPCopyProc {

	private static PDPCopyProc instance;

	/** The element of the active editor and its text, set by isValidEditor. */
	private IFile file;

	private IDocument document;

	/** Whether the check runs after a save (quietly, for known copy-procs only). */
	private boolean onSave;

	/** The procedures to process, set by isProcedure. */
	private Set<String> procs;

	private PDPCopyProc() {
	}

	public static synchronized PDPCopyProc getPDPCopyProcInstance() {
		if (instance == null) {
			instance = new PDPCopyProc();
		}
		return instance;
	}

	private static String property(IFile element, String name) {
		try {
			return OS2200ProjectUpdate.getProperties(element.getProject()).getProperty(name);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return null;
		}
	}

	private static boolean isRemote(IFile element) {
		return OS2200ProjectUpdate.ProjectType.RemoteProject.name().equals(property(element, "ProjectType")); //$NON-NLS-1$
	}

	/**
	 * @param onSave whether the check runs after a save: then only elements of host work files count
	 * @return whether the active editor is a text editor with an element of an OS 2200 project
	 */
	public boolean isValidEditor(boolean onSave) {
		this.onSave = onSave;
		file = null;
		document = null;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IEditorPart editor = window == null || window.getActivePage() == null ? null : window.getActivePage().getActiveEditor();
		if (!(editor instanceof AbstractTextEditor) || !(editor.getEditorInput() instanceof IFileEditorInput)) {
			return false;
		}
		IFile element = ((IFileEditorInput) editor.getEditorInput()).getFile();
		IDocument doc = ((AbstractTextEditor) editor).getDocumentProvider().getDocument(editor.getEditorInput());
		try {
			if (doc == null || doc.getLength() == 0 || !element.getProject().hasNature(OS2200ProjectUpdate.NATURE_ID)
					|| (onSave && !isRemote(element))) {
				return false;
			}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return false;
		}
		file = element;
		document = doc;
		return true;
	}

	/**
	 * @param onSave whether the check runs after a save: then only procedures already in the
	 *            connection's copy-proc table count
	 * @return whether the element of the editor found by isValidEditor defines procedures
	 */
	public boolean isProcedure(boolean onSave) {
		if (document == null) {
			return false;
		}
		procs = CopyProcParser.procNames(document.get());
		if (onSave) {
			procs.retainAll(CopyProcParser.readTable(property(file, "hostID")).stringPropertyNames()); //$NON-NLS-1$
		}
		return !procs.isEmpty();
	}

	/**
	 * Runs @PDP on the host for the element and records its procedures in the copy-proc table.
	 *
	 * @return whether the host processed the element
	 */
	public boolean performPDPCopyProc() {
		if (file == null) {
			return false;
		}
		String location = file.getRawLocation().toOSString();
		if (!isRemote(file)) {
			report(true, Messages.getString("PDPCopyProc.notOnHost", file.getName())); //$NON-NLS-1$
			return false;
		}
		String element = TDECoreUtilities.getOS2200FormatfromCachePath(location);
		try {
			String login = OS2200FileInterface.establishSession(OS2200ProjectUpdate.getProperties(file.getProject()));
			if (login == null || login.trim().length() > 0) {
				report(true, Messages.getString("PDPCopyProc.noSession", element, login)); //$NON-NLS-1$
				return false;
			}
			String output;
			try {
				output = OS2200FileInterface.executeCommand("@PDP " + element + " \n"); //$NON-NLS-1$ //$NON-NLS-2$
			} finally {
				OS2200FileInterface.sessionLogout();
			}
			OS2200CorePlugin.logger.info("@PDP " + element + ": " + output); //$NON-NLS-1$ //$NON-NLS-2$
			String connection = property(file, "hostID"); //$NON-NLS-1$
			Properties table = CopyProcParser.readTable(connection);
			String hostPath = TDECoreUtilities.getCIFSPathFromFilePath(location);
			if (procs != null) {
				for (String proc : procs) {
					table.setProperty(proc, hostPath);
				}
			}
			CopyProcParser.writeTable(connection, table);
			report(false, Messages.getString("PDPCopyProc.done", element, output)); //$NON-NLS-1$
			return true;
		} catch (CoreException | IOException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			report(true, e.getMessage());
			return false;
		}
	}

	/**
	 * After a save: processes the element of the active editor when it defines known copy-procs.
	 */
	public void checkAndPerformPdp() {
		if (isValidEditor(true) && isProcedure(true)) {
			performPDPCopyProc();
		}
	}

	/** Tells the user the outcome, unless running after a save (then it is only logged). */
	private void report(boolean error, String msg) {
		if (onSave) {
			OS2200CorePlugin.logger.info(msg);
		} else if (error) {
			MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getString("msg.error"), msg); //$NON-NLS-1$
		} else {
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.getString("information"), msg); //$NON-NLS-1$
		}
	}
}
