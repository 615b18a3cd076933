package com.fenrenix.os2200.util;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

import com.fenrenix.os2200.i18nSupport.Messages;

/**
 * Tells whether the Java heap has room to load a file into an editor or a search.
 */
public class MemChecker {

	private static final long MB = 1024L * 1024L;

	/** Bytes of heap per byte of file an editor needs: the text as chars plus its line and undo tables. */
	private static final int EDITOR_FACTOR = 4;

	private static final MemChecker INSTANCE = new MemChecker();

	public static MemChecker getInstance() {
		return INSTANCE;
	}

	private static long freeMemory() {
		Runtime runtime = Runtime.getRuntime();
		return runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();
	}

	public boolean hasAtleast20MBFreeMemory() {
		return freeMemory() >= 20 * MB;
	}

	/**
	 * @param showMessage tell the user when the file is too large
	 * @return true when the file does not fit in the free heap (keeping 20 MB spare)
	 */
	public boolean isLargeFile(File file, boolean showMessage) {
		boolean large = file.length() * EDITOR_FACTOR + 20 * MB > freeMemory();
		if (large) {
			UtilLogger.getLogger().warn("Not enough free memory for " + file + " (" + file.length() + " bytes)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (showMessage) {
				Display.getDefault().syncExec(() -> MessageDialog.openError(Display.getDefault().getActiveShell(),
						Messages.getString("msg.error"), Messages.getString("MemChecker.lowMemory", file.getName()))); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return large;
	}
}
