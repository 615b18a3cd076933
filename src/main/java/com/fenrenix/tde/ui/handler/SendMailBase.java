package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;
import com.fenrenix.tde.ui.utils.UtilsViews;
import com.fenrenix.tde.ui.views.OFCSView;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Base of the mail senders: sends elements (IFile), host files (File) or local paths (String) as
 * attachments.
 */
public abstract class SendMailBase {

	/**
	 * Mail is sent through Outlook, automated with OLE.
	 * @return true if OLE automation is there to send mail with
	 */
	public static boolean isOutlookConfigured() {
		try {
			Class.forName("org.eclipse.swt.ole.win32.OleClientSite"); //$NON-NLS-1$
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * @param selectedFiles - IFile, File or String (path) objects to attach
	 * @param isActualFile - true if the files are the host files themselves, not cached copies
	 */
	public abstract void SendMail(ArrayList<?> selectedFiles, boolean isActualFile);

	/**
	 * Copies a file to a local file.
	 * @return true if it was copied
	 */
	protected boolean copyToLocal(File source, File dest, IProgressMonitor monitor) {
		return TDECoreUtilities.getInstance().copyToLocal(source, dest, monitor).length() == 0;
	}

	/**
	 * @param source - IFile, File or String (path) that was attached
	 * @return where the attached file comes from, as an OS 2200 path when it is on the host
	 */
	protected String getOrginalFileLocation(Object source) {
		if (source instanceof IFile) {
			return OS2200ArchitectureUtils.getOS2200PathFromIFile((IFile) source);
		}
		String path = source instanceof File ? ((File) source).getPath() : String.valueOf(source);
		OFCSView ofe = UtilsViews.getOFEViewObject();
		return source instanceof File && ofe != null ? OS2200FileInterface.getPath(path, ofe.getShareState()) : path;
	}
}
