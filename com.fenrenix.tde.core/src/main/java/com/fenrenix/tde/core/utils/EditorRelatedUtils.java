package com.fenrenix.tde.core.utils;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IURIEditorInput;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

/**
 * Helpers about the files shown in editors.
 */
public class EditorRelatedUtils {

	/**
	 * Runs the CIFSUT size command on a host file (a data file being opened), so that it can be
	 * written back through the share whatever its size.
	 *
	 * @param cifsPath \\host\share\QUAL\FILE
	 * @return "" when done, else what went wrong
	 */
	public static String executeCIFSUTSizeCommand(String cifsPath, LoginAccount login) {
		ISession ss = login == null ? null : Session.New(login);
		if (ss == null) {
			return ""; //$NON-NLS-1$
		}
		String msg = ss.Login();
		if (msg.length() > 0) {
			return msg;
		}
		String[] s = cifsPath.substring(cifsPath.indexOf("\\\\") + 2).split("[\\\\/]+"); //$NON-NLS-1$ //$NON-NLS-2$
		StringBuilder posixPath = new StringBuilder("os2200".equalsIgnoreCase(s[1]) ? "" : "/.cifs_shares"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (int i = 1; i < s.length; i++) {
			posixPath.append('/').append(s[i]);
		}
		try {
			ss.SendCommand("@cifsut \n"); //$NON-NLS-1$
			ss.SendCommand("size " + posixPath + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			String out = ss.getOutput();
			OS2200CorePlugin.logger.debug(out);
			return out.contains("ERROR") ? out.substring(out.indexOf("ERROR")).trim() : ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} finally {
			ss.SendCommand("@fin \n"); //$NON-NLS-1$
			ss.Logout();
		}
	}

	/**
	 * @param localPath when not null, gets the path of the local file the editor shows
	 * @return the OS 2200 name of the file the editor shows (QUAL*FILE.ELT/VER ON HOST for a
	 *         file opened from a host share), else its path or name
	 */
	public static String getPathIn2200Format(IEditorInput input, StringBuffer localPath) {
		String path = null;
		String name = input.getName();
		if (input instanceof IFileEditorInput) {
			IFile file = ((IFileEditorInput) input).getFile();
			path = file.getRawLocation().toOSString();
			name = path;
			IProject project = file.getProject();
			try {
				if (project.hasNature("com.fenrenix.tde.core.OS2200") && OS2200ProjectUpdate.ProjectType.RemoteProject //$NON-NLS-1$
						.name().equals(OS2200ProjectUpdate.getProperties(project).getProperty("ProjectType"))) { //$NON-NLS-1$
					name = TDECoreUtilities.getOS2200FormatfromCachePath(path);
				}
			} catch (CoreException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		} else if (input instanceof OS2200FileEditorInput) {
			OS2200FileEditorInput in = (OS2200FileEditorInput) input;
			path = in.getPath().toOSString();
			name = path;
			String cifsPath = TDECoreUtilities.getCIFSPathFromFilePath(path);
			if (in.isOS2200File() && cifsPath != null) {
				int share = in.getFileShare() == null ? 0 : in.getFileShare().value();
				name = (OS2200FileInterface.getPath(cifsPath, share) + " ON " //$NON-NLS-1$
						+ in.getHostAcc().getHostAccount().getCifsHostId()).toUpperCase();
			}
		} else if (input instanceof IURIEditorInput) {
			File file = URIUtil.toFile(((IURIEditorInput) input).getURI());
			path = file == null ? null : file.getPath();
			name = file == null ? name : path;
		}
		if (localPath != null && path != null) {
			localPath.append(path);
		}
		return name;
	}
}
