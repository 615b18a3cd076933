package com.fenrenix.os2200.util;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

import com.fenrenix.os2200.i18nSupport.Messages;

/**
 * Reports a failed host file access: as "file in exclusive use" when the error says another
 * process holds the file, otherwise with the caller's message.
 */
public class ExclusiveFileLockChecker {

	/**
	 * @param exceptionMsg message of the failed access
	 * @param fileName host file (QUAL*FILE) the access was for
	 * @param msg message to show when the file is not held by another process
	 */
	public static void HandleForExclusiveFileHold(String exceptionMsg, String fileName, String msg) {
		// Windows: "...being used by another process"; Linux: "(Text file busy)", "(Device or resource busy)"
		boolean held = exceptionMsg != null
				&& (exceptionMsg.contains("used by another process") || exceptionMsg.contains("busy)")); //$NON-NLS-1$ //$NON-NLS-2$
		String text = held ? Messages.getString("CommonErrorMessages.FileExclUse", fileName) : msg; //$NON-NLS-1$
		UtilLogger.getLogger().error(fileName + ": " + exceptionMsg); //$NON-NLS-1$
		Display.getDefault().syncExec(() -> MessageDialog.openError(Display.getDefault().getActiveShell(),
				Messages.getString("msg.error"), text)); //$NON-NLS-1$
	}

	public static void HandleForExclusiveFileHold(String exceptionMsg, String workFile, String eltName, String msg) {
		HandleForExclusiveFileHold(exceptionMsg, workFile + "." + eltName, msg); //$NON-NLS-1$
	}
}
