package com.fenrenix.tde.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.ResourceUtil;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

/**
 * The core's access to OS 2200 files: name rules, the mapping between OS 2200 names
 * (QUAL*FILE.ELT/VER) and the host's CIFS share (\\host\share\QUAL\FILE\ELT.VER), the share
 * connection, element work on the share, a telnet session for CIFSUT commands and the choice
 * of editor for an element type.
 * <p>
 * Elements are created, renamed and deleted directly on the share; the methods doing so
 * answer 0 or one of the codes -1005 (failed), -1006 (element exists), -1007 (work file in
 * exclusive use), -2 (cache copy not in sync) or a connection error code of connectCifs.
 */
public class OS2200FileInterface {

	/** The kinds of host file determineType tells apart. */
	public enum Type {
		ELEMENT, DATA
	}

	private static final long ELT_FAILED = -1005L;
	private static final long ELT_EXISTS = -1006L;
	private static final long WORK_FILE_IN_USE = -1007L;
	private static final long OUT_OF_SYNC = -2L;
	/** Connection errors: the host is not reachable, the share is not on the host. */
	private static final long BAD_NETPATH = 53L;
	private static final long BAD_NET_NAME = 67L;

	private static final int N_SHARE = 2;
	private static final String HOST_SPECIFIER = "\\\\"; //$NON-NLS-1$
	private static final String NATURE = "com.fenrenix.tde.core.OS2200"; //$NON-NLS-1$
	private static final String NAME = "[A-Z0-9$-]{1,12}"; //$NON-NLS-1$
	private static final Pattern ELT_NAME = Pattern.compile("[A-Z0-9$-]{0,12}", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$
	private static final Pattern QUAL = Pattern.compile(NAME, Pattern.CASE_INSENSITIVE);
	/** [STD#|SHARED#][QUAL*]FILE[(cycle)][.] */
	private static final Pattern FILE_NAME = Pattern.compile(
			"((STD|SHARED)#)?(" + NAME + "\\*)?" + NAME + "(\\([+-]?\\d{1,3}\\))?\\.?", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final Pattern QUALIFIED_FILE_NAME = Pattern.compile(
			"((STD|SHARED)#)?" + NAME + "\\*" + NAME + "(\\([+-]?\\d{1,3}\\))?\\.?", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/** Editors per element type: the writable one and the read-only one. */
	private static final Map<String, String[]> EDITORS = new HashMap<String, String[]>();
	static {
		editors("org.eclipse.cobol.ui.editor.COBOLEditor", "ReadOnlyCobolEditor", "COB"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		editors("org.eclipse.cdt.ui.editor.CEditor", "ReadOnlyCEditor", "C", "H"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		editors("org.eclipse.cdt.ui.editor.asm.AsmEditor", "ReadOnlyASMEditor", "ASM", "MASM"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		editors("org.eclipse.photran.ui.FortranEditor", "ReadOnlyFortranEditor", "FOR"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		editors("com.fenrenix.tde.plus.editor.PlusEditor", "ReadOnlyPLUSEditor", "PLS", "PLUS"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		editors("org.eclipse.jdt.ui.CompilationUnitEditor", "ReadOnlyJavaEditor", "JAVA"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		editors("com.fenrenix.os2200.editor.UDTEditor", "ReadOnlyUDTEditor", "ELT", "TXT", "MSM"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	/** Element names with a known sub-type, from the element.types file (name=subtype). */
	public static Map<String, String> elementNameMap = new HashMap<String, String>();

	/** Set by getFileEditor: the editor and the editor name for the file. */
	public static String editorID;
	public static String fileNameStr;

	/** Set when Eclipse must be restarted before new elements can be made. */
	public static boolean forceRestart;

	/** The shares connected by connectCifs, as \\host\share. */
	private static final Set<String> connectedShares = ConcurrentHashMap.newKeySet();

	private static ISession session;

	private static void editors(String id, String readOnlyEditor, String... types) {
		for (String type : types) {
			EDITORS.put(type, new String[] { id, "com.fenrenix.readonly.editors." + readOnlyEditor }); //$NON-NLS-1$
		}
	}

	// ---- OS 2200 name rules

	/** @return whether the name is a legal element name or version: up to 12 of A-Z 0-9 - $ (empty: none) */
	public static boolean legalOS2200EltName(String name) {
		return name != null && ELT_NAME.matcher(name).matches();
	}

	/** @return whether the name is a legal [STD#|SHARED#][QUAL*]FILE[(cycle)][.] */
	public static boolean legalOS2200FileName(String name) {
		return name != null && FILE_NAME.matcher(name.trim()).matches();
	}

	/** @return whether the name is a legal fully qualified file name, QUAL*FILE[(cycle)][.] */
	public static boolean isValidOS2200FileName(String name) {
		return name != null && QUALIFIED_FILE_NAME.matcher(name.trim()).matches();
	}

	/** @return whether the name is a legal qualifier (or file name without cycle) */
	public static boolean legalQual(String name) {
		return name != null && QUAL.matcher(name).matches();
	}

	/** @return whether the name is a legal element, ELT or ELT/VER (ELT.VER as a CIFS name) */
	public static boolean verifyEltName(String name) {
		int ver = name.indexOf('/') > 0 ? name.indexOf('/') : name.indexOf('.');
		if (ver < 0) {
			return name.length() > 0 && legalOS2200EltName(name);
		}
		return ver > 0 && ver < name.length() - 1 && legalOS2200EltName(name.substring(0, ver))
				&& legalOS2200EltName(name.substring(ver + 1));
	}

	// ---- paths

	/** @return the CIFS path of the share: \\host\share */
	public static String getRawShare(String cifsHost, String share) {
		return HOST_SPECIFIER + cifsHost + File.separator + share;
	}

	/** @return the CIFS path of QUAL*FILE[.ELT/VER] on the share */
	public static String getCIFSFromQualFile(String cifsHost, String qualFile, String share) {
		String path = relativePath(qualFile, File.separator);
		return path.isEmpty() ? getRawShare(cifsHost, share) : getRawShare(cifsHost, share) + File.separator + path;
	}

	/** @return the CIFS directory of a work file; an N$ share is the work file itself */
	public static String getCIFSDir(String cifsHost, String workFile, String share, OS2200ProjectUpdate.Share state) {
		return state == OS2200ProjectUpdate.Share.nShare ? getRawShare(cifsHost, share)
				: getCIFSFromQualFile(cifsHost, workFile, share);
	}

	/** @return the CIFS directory of the work file of a project with these properties */
	public static String getCIFSDir(Properties props) {
		HostAccount host = hostAccount(props);
		if (host == null) {
			return props.getProperty("CIFSDir"); //$NON-NLS-1$
		}
		return getCIFSDir(host.getCifsHostId(), props.getProperty("workFile", ""), //$NON-NLS-1$ //$NON-NLS-2$
				OS2200ProjectUpdate.getShareName(props), OS2200ProjectUpdate.getShareState(props));
	}

	public static String getCIFSDir(IProject project) {
		try {
			return getCIFSDir(OS2200ProjectUpdate.getProperties(project));
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return null;
		}
	}

	/** @return the path of QUAL*FILE[.ELT/VER] below its share, with forward slashes (QUAL/FILE) */
	public static String getOS2200Path(String qualFile) {
		return relativePath(qualFile, "/"); //$NON-NLS-1$
	}

	/** @return the OS 2200 name of a CIFS path, or "" when the path is not on a share */
	public static String getOS2200Path(String cifsPath, int shareState) {
		String name = toOS2200(cifsPath, shareState, false);
		return name == null ? "" : name; //$NON-NLS-1$
	}

	/** @return the OS 2200 name of a CIFS path (QUAL*, QUAL*FILE., QUAL*FILE.ELT/VER, SHARE.ELT/VER), else the path */
	public static String getPath(String cifsPath, int shareState) {
		String name = toOS2200(cifsPath, shareState, false);
		return name == null ? cifsPath : name;
	}

	/** @return the name to show in the Save As dialog: without MFD, only ELT/VER on an N$ share */
	public static String getPathForsaveAs(String cifsPath, int shareState) {
		String name = toOS2200(cifsPath, shareState, true);
		return name == null ? cifsPath : name;
	}

	/** QUAL*FILE.ELT/VER to QUAL{sep}FILE{sep}ELT.VER */
	private static String relativePath(String qualFile, String sep) {
		String name = qualFile == null ? "" : qualFile.trim(); //$NON-NLS-1$
		if (name.endsWith(".")) { //$NON-NLS-1$
			name = name.substring(0, name.length() - 1);
		}
		int dot = name.indexOf('.');
		String file = dot < 0 ? name : name.substring(0, dot);
		return file.replace("*", sep) + (dot < 0 ? "" : sep + name.substring(dot + 1).replace('/', '.')); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** @return host, share and the names below it of a path containing \\host, or null */
	private static String[] hostSegments(String path) {
		int start = path == null ? -1 : path.indexOf(HOST_SPECIFIER);
		return start < 0 ? null : path.substring(start + 2).split("[\\\\/]+"); //$NON-NLS-1$
	}

	private static String toOS2200(String cifsPath, int shareState, boolean saveAs) {
		String[] s = hostSegments(cifsPath);
		if (s == null || s.length < 3 || s.length > 5) {
			return null;
		}
		String last = s[s.length - 1].replaceFirst("\\.", "/"); //$NON-NLS-1$ //$NON-NLS-2$
		if (shareState == N_SHARE || (saveAs && s.length == 3)) {
			return s.length > 3 ? null : saveAs ? last : s[1] + "." + last; //$NON-NLS-1$
		}
		String qual = saveAs ? s[2].substring(s[2].indexOf('#') + 1) : s[2];
		return s.length == 3 ? qual + "*" : qual + "*" + s[3] + "." + (s.length == 5 ? last : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/** @return the kind of the host file: a file sitting where a program file would is a data file */
	public static Type determineType(String cifsPath, int shareState) {
		String[] s = hostSegments(cifsPath);
		boolean data = shareState != N_SHARE && s != null && s.length == 4 && new File(cifsPath).isFile();
		return data ? Type.DATA : Type.ELEMENT;
	}

	// ---- the share connection

	/**
	 * Connects the share of the host. The share needs no credentials, so nothing is asked
	 * even when interactive.
	 *
	 * @return 0, or 53 when the host cannot be reached, 67 when the share is not on the host
	 */
	public static long connectCifs(HostAccount host, String share, boolean interactive) {
		if (host == null) {
			return BAD_NETPATH;
		}
		String shareDir = getRawShare(host.getCifsHostId(), share);
		long stat = 0L;
		if (!new File(shareDir).isDirectory()) {
			stat = new File(HOST_SPECIFIER + host.getCifsHostId()).exists() ? BAD_NET_NAME : BAD_NETPATH;
		}
		if (stat == 0L) {
			connectedShares.add(shareDir);
		} else {
			connectedShares.remove(shareDir);
			OS2200CorePlugin.logger.info("Cannot connect " + shareDir + " (" + stat + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return stat;
	}

	/** Drops the connected shares of the host (Host Manager's Disconnect). */
	public static void disconnectCifs(HostAccount host) {
		connectedShares.removeIf(s -> s.startsWith(getRawShare(host.getCifsHostId(), ""))); //$NON-NLS-1$
	}

	/** @return whether a share of the host has been connected and can still be reached */
	public static boolean isCifsConnected(HostAccount host) {
		String prefix = getRawShare(host.getCifsHostId(), ""); //$NON-NLS-1$
		for (String share : connectedShares) {
			if (share.startsWith(prefix) && new File(share).isDirectory()) {
				return true;
			}
		}
		return false;
	}

	public static String getConnectErrorMsg(long code, HostAccount host, String share) {
		String hostId = host == null ? "" : host.getCifsHostId(); //$NON-NLS-1$
		if (code == BAD_NETPATH) {
			return Messages.getString("Connection.2", hostId); //$NON-NLS-1$
		}
		if (code == BAD_NET_NAME) {
			return Messages.getString("Connection.3", share, hostId); //$NON-NLS-1$
		}
		return Messages.getString("Connection.4", share, hostId, String.valueOf(code)); //$NON-NLS-1$
	}

	public static String getConnectErrorMsg(long code, IProject project) {
		try {
			Properties props = OS2200ProjectUpdate.getProperties(project);
			HostAccount host = hostAccount(props);
			if (host == null) {
				return Messages.getString("Connection.1", props.getProperty("hostID")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return getConnectErrorMsg(code, host, OS2200ProjectUpdate.getShareName(props));
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return e.getMessage();
		}
	}

	private static HostAccount hostAccount(Properties props) {
		LoginAccount login = LoginAccount.getLoginAccount(props.getProperty("hostID")); //$NON-NLS-1$
		return login == null ? null : login.getHostAccount();
	}

	private static long connect(Properties props) {
		HostAccount host = hostAccount(props);
		return host == null ? BAD_NETPATH : connectCifs(host, OS2200ProjectUpdate.getShareName(props), true);
	}

	// ---- elements on the share

	/** @return the file of the element (ELT/VER or ELT.VER) in the directory, matching case-insensitively */
	private static File hostFile(File dir, String eltName) {
		String name = eltName.replace('/', '.');
		String[] names = dir.list();
		if (names != null) {
			for (String n : names) {
				if (n.equalsIgnoreCase(name)) {
					return new File(dir, n);
				}
			}
		}
		return new File(dir, name);
	}

	/** Creates the empty element (ELT.VER) in the work file of the project with these properties. */
	public static long createOS2200Elt(Properties props, String eltName) {
		return writeElt(props, eltName, null, false);
	}

	/** Writes the element with the text into the project's work file and refreshes the project's copy. */
	public static long createOS2200EltFromString(IProject project, Properties props, String eltName, String text,
			boolean replace) {
		long stat = writeElt(props, eltName, text, replace);
		if (stat == 0L) {
			File host = hostFile(new File(getCIFSDir(props)), eltName);
			try {
				for (IResource member : project.members()) {
					IPath raw = member.getRawLocation();
					if (member.isLinked() && raw != null && raw.lastSegment().equalsIgnoreCase(host.getName())) {
						TDECoreUtilities.getInstance().copyToLocal(host, raw.toFile());
						member.refreshLocal(IResource.DEPTH_ZERO, null);
					}
				}
			} catch (CoreException e) {
				OS2200CorePlugin.logger.warn(e.getMessage(), e);
			}
		}
		return stat;
	}

	private static long writeElt(Properties props, String eltName, String text, boolean replace) {
		long stat = connect(props);
		if (stat != 0L) {
			return stat;
		}
		File dir = new File(getCIFSDir(props));
		if (!dir.isDirectory()) {
			return ELT_FAILED;
		}
		if (!dir.canWrite()) {
			return WORK_FILE_IN_USE;
		}
		File elt = hostFile(dir, eltName);
		if (elt.exists() && !replace) {
			return ELT_EXISTS;
		}
		try {
			Files.write(elt.toPath(), text == null ? new byte[0] : text.getBytes());
			OS2200CorePlugin.logger.info("Created " + elt); //$NON-NLS-1$
			return 0L;
		} catch (IOException e) {
			OS2200CorePlugin.logger.error("Cannot create " + elt, e); //$NON-NLS-1$
			return ELT_FAILED;
		}
	}

	/** @return whether the element (ELT/VER) exists in the project's work file (or local project) */
	public static boolean isMASMEltExists(Properties props, String eltName) {
		if (OS2200ProjectUpdate.ProjectType.LocalProject.name().equals(props.getProperty("ProjectType"))) { //$NON-NLS-1$
			IProject project = OS2200CorePlugin.getWorkspace().getRoot().getProject(props.getProperty("ProjectName")); //$NON-NLS-1$
			return project.getFile(eltName.replace('/', '.')).exists();
		}
		return connect(props) == 0L && hostFile(new File(getCIFSDir(props)), eltName).isFile();
	}

	/** Deletes the element (ELT/VER) from the project's work file, and its cache copy when asked. */
	public static void deleteOS2200Elt(Properties props, String eltName, boolean deleteCache) {
		if (connect(props) != 0L) {
			OS2200CorePlugin.logger.warn("Cannot delete " + eltName + ": host not connected"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		File elt = hostFile(new File(getCIFSDir(props)), eltName);
		if (!elt.delete()) {
			OS2200CorePlugin.logger.warn("Cannot delete " + elt); //$NON-NLS-1$
		}
		if (deleteCache) {
			TDECoreUtilities.getFullProjectpath(elt.getPath()).toFile().delete();
		}
	}

	/**
	 * Renames the element on the host and its cache copy; refused while the cache copy holds
	 * changes not on the host.
	 */
	public static long renameOS2200Elt(Properties props, String oldName, String newName, IResource oldResource) {
		long stat = connect(props);
		if (stat != 0L) {
			return stat;
		}
		File dir = new File(getCIFSDir(props));
		File from = hostFile(dir, oldName);
		File to = hostFile(dir, newName);
		if (to.exists() && !to.equals(from)) {
			return ELT_EXISTS;
		}
		File cache = oldResource.getRawLocation().toFile();
		if (cache.exists() && !TDECoreUtilities.isUnInitializedFile((IFile) oldResource)
				&& !TDECoreUtilities.isPhysicallyInSync(cache)) {
			return OUT_OF_SYNC;
		}
		if (!from.renameTo(to)) {
			OS2200CorePlugin.logger.error("Cannot rename " + from + " to " + to); //$NON-NLS-1$ //$NON-NLS-2$
			return ELT_FAILED;
		}
		cache.renameTo(new File(cache.getParentFile(), to.getName()));
		return 0L;
	}

	/** Renames an element of a local project to the new link name. */
	public static long renamelocalElt(Properties props, String oldName, String newLinkName, IResource oldResource) {
		IPath dest = oldResource.getFullPath().removeLastSegments(1).append(newLinkName);
		if (!dest.equals(oldResource.getFullPath()) && oldResource.getWorkspace().getRoot().exists(dest)) {
			return ELT_EXISTS;
		}
		try {
			oldResource.move(dest, true, null);
			return 0L;
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error("Cannot rename " + oldName + " to " + newLinkName, e); //$NON-NLS-1$ //$NON-NLS-2$
			return ELT_FAILED;
		}
	}

	public static String readFile(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()));
	}

	/** @return the text of the file, or null when it cannot be read */
	public static String getFileAsString(String path) {
		try {
			return readFile(path);
		} catch (IOException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return null;
		}
	}

	/** @return null when the host file can be read, else why not */
	public static String isFileReadable(File file, int shareState) {
		String name = getPath(file.getPath(), shareState);
		if (!file.exists()) {
			return Messages.getString("OS2200FileInterface.notFound", name); //$NON-NLS-1$
		}
		try (InputStream in = new FileInputStream(file)) {
			return null;
		} catch (IOException e) {
			return Messages.getString("OS2200FileInterface.notReadable", name); //$NON-NLS-1$
		}
	}

	/** Lets every user read and write the file. */
	public static void grantFullAccessToAllUsers(File file) {
		if (!file.setReadable(true, false) || !file.setWritable(true, false)) {
			OS2200CorePlugin.logger.warn("Cannot grant full access to " + file); //$NON-NLS-1$
		}
	}

	/** @return the element of the list with the name, or null */
	public static ElementSelectionObject findbyeltname(ArrayList<?> esoList, String eltName) {
		for (Object o : esoList) {
			ElementSelectionObject eso = (ElementSelectionObject) o;
			if (eso.elementName.equalsIgnoreCase(eltName)) {
				return eso;
			}
		}
		return null;
	}

	/** @return the index of the file with the name among the files of the local project, or -1 */
	public static int findEltFromLocalProject(IProject project, String name) {
		List<IFile> files = getLocalIfileList(project, new ArrayList<IFile>());
		for (int i = 0; i < files.size(); i++) {
			if (files.get(i).getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	/** Adds the files below the container (not .project, .settings and other dot names) to the list. */
	public static List<IFile> getLocalIfileList(IContainer container, List<IFile> files) {
		try {
			for (IResource member : container.members()) {
				if (member.getName().startsWith(".")) { //$NON-NLS-1$
					continue;
				}
				if (member instanceof IFile) {
					files.add((IFile) member);
				} else if (member instanceof IContainer) {
					getLocalIfileList((IContainer) member, files);
				}
			}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		return files;
	}

	/** Gives the work file's elements that the project already links their link names. */
	public static InfoPack lnkProjWithElementNames(IProject project, InfoPack infoPack) {
		if (project != null && project.isOpen() && infoPack.getInfoList() != null) {
			try {
				for (IResource member : project.members()) {
					if (member instanceof IFile && member.isLinked()) {
						ElementSelectionObject eso = findbyeltname(infoPack.getInfoList(),
								member.getRawLocation().lastSegment());
						if (eso != null) {
							eso.linkName = member.getName();
						}
					}
				}
			} catch (CoreException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		}
		return infoPack;
	}

	/** Tells the user why the project's work file cannot take a new element. */
	public static void validatedWorkFileMsg(IProject project, String reason) {
		String workFile = ""; //$NON-NLS-1$
		String hostId = ""; //$NON-NLS-1$
		try {
			Properties props = OS2200ProjectUpdate.getProperties(project);
			workFile = props.getProperty("workFile"); //$NON-NLS-1$
			HostAccount host = hostAccount(props);
			hostId = host == null ? props.getProperty("hostID") : host.getCifsHostId(); //$NON-NLS-1$
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		final String msg = "DIRNOTREACHABLE".equals(reason) //$NON-NLS-1$
				? Messages.getString("NewOS2200ProjectPageOne.10", workFile, hostId) //$NON-NLS-1$
				: "ISNOTDIR".equals(reason) ? Messages.getString("Connection.6", workFile) //$NON-NLS-1$ //$NON-NLS-2$
						: Messages.getString("OS2200FileInterface.readOnlyWorkFile", workFile); //$NON-NLS-1$
		OS2200CorePlugin.logger.warn(msg);
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(UIActiveWindow().getShell(), Messages.getString("msg.error"), msg); //$NON-NLS-1$
			}
		});
	}

	// ---- the telnet session

	/**
	 * Logs in a session of the connection of the project with these properties.
	 *
	 * @return "" when logged in, else the reason
	 */
	public static String establishSession(Properties props) {
		LoginAccount login = LoginAccount.getLoginAccount(props.getProperty("hostID")); //$NON-NLS-1$
		if (login == null) {
			return Messages.getString("Connection.1", props.getProperty("hostID")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		session = Session.New(login);
		String msg = session == null ? Messages.getString("Connection.1", login.getName()) : session.Login(); //$NON-NLS-1$
		if (msg.length() > 0) {
			session = null;
		}
		return msg;
	}

	/** @return the output of the command in the session of establishSession */
	public static String executeCommand(String command) {
		if (session == null) {
			return ""; //$NON-NLS-1$
		}
		session.SendCommand(command);
		return session.getOutput();
	}

	public static void sessionLogout() {
		if (session != null) {
			session.Logout();
			session = null;
		}
	}

	/**
	 * Finds, in a session running CIFSUT, the work file an N$ share is mapped onto, from the
	 * OS 2200 names of the share's listing.
	 *
	 * @return [MFD#]QUAL*FILE. or "" when the share lists no element
	 */
	public static String getQSFfromCIFS(ISession ss, String share) {
		ss.SendCommand("cd /.cifs_shares/" + share + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		if (ss.getOutput().contains("ERROR")) { //$NON-NLS-1$
			OS2200CorePlugin.logger.warn("Share " + share + " not found by CIFSUT"); //$NON-NLS-1$ //$NON-NLS-2$
			return ""; //$NON-NLS-1$
		}
		ss.SendCommand("ls -2 \n"); //$NON-NLS-1$
		for (String line : ss.getOutput().split("\n")) { //$NON-NLS-1$
			String[] cols = line.trim().split("\\s+"); //$NON-NLS-1$
			if (cols.length > 1 && cols[1].contains("*") && cols[1].contains(".")) { //$NON-NLS-1$ //$NON-NLS-2$
				return cols[1].substring(0, cols[1].indexOf('.') + 1);
			}
		}
		return ""; //$NON-NLS-1$
	}

	/** @return the work file the N$ share of the connection is mapped onto, asked in a session */
	public static String getQSFName(String loginName, String share) {
		LoginAccount login = LoginAccount.getLoginAccount(loginName);
		ISession ss = login == null ? null : Session.New(login);
		if (ss == null || ss.Login().length() > 0) {
			OS2200CorePlugin.logger.warn("Unable to log in to get workfile " + share); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
		ss.SendCommand("@cifsut \n"); //$NON-NLS-1$
		String workFile = getQSFfromCIFS(ss, share);
		ss.SendCommand("@fin \n"); //$NON-NLS-1$
		ss.Logout();
		return workFile;
	}

	// ---- editors

	/** @return the editor for the element type, writable or read-only, or null for an unknown type */
	public static String getEditorType(String type, boolean writable) {
		String[] ids = type == null ? null : EDITORS.get(type.toUpperCase());
		return ids == null ? null : ids[writable ? 0 : 1];
	}

	/** @return the editor for the file, by its extension or its content, or null */
	public static String getEditorId(File file, boolean writable) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return getEditorType(dot > 0 ? name.substring(dot + 1) : getEltType(file), writable);
	}

	/**
	 * Chooses the editor of a host file: sets editorID and fileNameStr, the name with its type
	 * (ELT.VER with an unknown VER becomes ELT-VER.type, the type being found from the content).
	 */
	public static void getFileEditor(File file, boolean writable) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String type = dot > 0 ? name.substring(dot + 1) : ""; //$NON-NLS-1$
		if (getEditorType(type, writable) == null) {
			type = getEltType(file);
			if (type.length() == 0) {
				type = "ELT"; //$NON-NLS-1$
			}
			name = name.replace('.', '-') + "." + type; //$NON-NLS-1$
		}
		fileNameStr = name;
		editorID = getEditorType(type, writable);
	}

	/** Reads the element.types file (name=subtype) of the user's IDE settings into elementNameMap. */
	public static void parseElementType() {
		File types = new File(System.getProperty("user.home"), //$NON-NLS-1$
				"Local Settings/Application Data/Fenrenix/os2200/ide/element.types"); //$NON-NLS-1$
		if (!types.isFile()) {
			return;
		}
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(types)) {
			props.load(in);
			for (String name : props.stringPropertyNames()) {
				elementNameMap.put(name, props.getProperty(name));
			}
		} catch (IOException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}

	/** @return the sub-type of the element from element.types or its content (C, COB), else "" */
	public static String getEltType(File file) {
		if (elementNameMap.isEmpty()) {
			parseElementType();
		}
		String subType = elementNameMap.get(file.getName());
		if (subType != null) {
			return subType;
		}
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (line.contains("#include ") || line.contains("#define ") || line.contains("#ifndef ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						|| line.contains("typedef struct ")) { //$NON-NLS-1$
					return "C"; //$NON-NLS-1$
				}
				if (line.toUpperCase().replaceAll(" +", " ").contains("IDENTIFICATION DIVISION")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					return "COB"; //$NON-NLS-1$
				}
			}
		} catch (IOException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}
		return ""; //$NON-NLS-1$
	}

	/** @return the supported type matching the name's extension, else ELT */
	public static String checkForTypeMatch(String name) {
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			for (String type : OS2200ProjectUpdate.eltTypes) {
				if (type.equalsIgnoreCase(name.substring(dot + 1))) {
					return type;
				}
			}
		}
		return "ELT"; //$NON-NLS-1$
	}

	/** Opens the host file in the editor its input names. */
	public static IEditorPart openFileInEditor(File file, OS2200FileEditorInput input) {
		try {
			return UIActiveWindow().getActivePage().openEditor(input, input.getEditorid(), true,
					IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID);
		} catch (PartInitException e) {
			OS2200CorePlugin.logger.error("Cannot open " + file, e); //$NON-NLS-1$
			return null;
		}
	}

	/** @return whether an editor shows the file (path relative to the project) */
	public static boolean isEditOpen(IProject project, String path) {
		IFile file = project.getFile(path);
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			for (IWorkbenchPage page : window.getPages()) {
				for (IEditorReference ref : page.getEditorReferences()) {
					try {
						if (file.equals(ResourceUtil.getFile(ref.getEditorInput()))) {
							return true;
						}
					} catch (PartInitException e) {
						OS2200CorePlugin.logger.warn(e.getMessage(), e);
					}
				}
			}
		}
		return false;
	}

	// ---- the rest

	/** Enables the action only for a selection within open remote OS 2200 projects. */
	public static void selectionChangedActionSetForOS2200Project(IAction action, ISelection selection) {
		boolean enabled = selection instanceof IStructuredSelection && !selection.isEmpty();
		if (enabled) {
			for (Object o : ((IStructuredSelection) selection).toList()) {
				IProject project = o instanceof IResource ? ((IResource) o).getProject() : null;
				try {
					enabled = project != null && project.isOpen() && project.hasNature(NATURE)
							&& OS2200ProjectUpdate.ProjectType.RemoteProject.name()
									.equals(OS2200ProjectUpdate.getProperties(project).getProperty("ProjectType")); //$NON-NLS-1$
				} catch (CoreException e) {
					enabled = false;
				}
				if (!enabled) {
					break;
				}
			}
		}
		action.setEnabled(enabled);
	}

	/** @return the work file local projects get when the preferences name none */
	public static String getDefaultsLocalWorkFile() {
		return "LOCAL*WORK."; //$NON-NLS-1$
	}

	/** @return the active workbench window, or the first one when none is active (off the UI thread) */
	public static IWorkbenchWindow UIActiveWindow() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		return window != null ? window : workbench.getWorkbenchWindows()[0];
	}
}
