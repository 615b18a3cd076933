package com.fenrenix.tde.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.prefs.BackingStoreException;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.events.TDECoreEventSource;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

/**
 * The OS 2200 projects: their properties (kept in the project's preferences,
 * .settings/com.fenrenix.tde.core.prefs), their creation with the OS 2200 nature, the
 * connection to the host share of their work file, and the links of their elements to
 * the local cache of that work file.
 */
public class OS2200ProjectUpdate {

	/** The two kinds of OS 2200 project, stored under the property "ProjectType". */
	public static enum ProjectType {
		LocalProject, RemoteProject
	}

	/** The kind of host share a work file is reached through, stored under "ShareState". */
	public static enum Share {
		/** The standard share "os2200" (0). */
		stdShare,
		/** A custom share (1). */
		cstShare,
		/** A share mapped onto the work file itself, an N$ share (2). */
		nShare;

		public int value() {
			return ordinal();
		}
	}

	static final String NATURE_ID = OS2200CorePlugin.PLUGIN_ID + ".OS2200"; //$NON-NLS-1$

	// Workspace (and project) persistent properties
	public static final QualifiedName ABSFILE_DISPLAY_STATUS = key("ABSFILE_DISPLAY_STATUS"); //$NON-NLS-1$
	public static final QualifiedName AUTO_SAVE_STATUS = key("AUTO_SAVE_STATUS"); //$NON-NLS-1$
	public static final QualifiedName DO_NOT_SHOW_FLEX_BUILD_STREAM = key("DO_NOT_SHOW_FLEX_BUILD_STREAM"); //$NON-NLS-1$
	public static final QualifiedName LAZY_LODING = key("LAZY_LODING"); //$NON-NLS-1$
	public static final QualifiedName LOCAL_WORK_FILE_NAME = key("LOCAL_WORK_FILE_NAME"); //$NON-NLS-1$
	public static final QualifiedName MAX_DEBUG_WAIT_TIME = key("MAX_DEBUG_WAIT_TIME"); //$NON-NLS-1$
	public static final QualifiedName OFE_RETRY_ATTEMPT = key("OFE_RETRY_ATTEMPT"); //$NON-NLS-1$
	public static final QualifiedName OS2200_TASK_TAGS_CASE_SENSITIVE_QN = key("OS2200_TASK_TAGS_CASE_SENSITIVE"); //$NON-NLS-1$
	public static final QualifiedName OS2200_TASK_TAGS_PRIORITY_QN = key("OS2200_TASK_TAGS_PRIORITY"); //$NON-NLS-1$
	public static final QualifiedName OS2200_TASK_TAGS_QN = key("OS2200_TASK_TAGS"); //$NON-NLS-1$
	public static final QualifiedName SCHEDULED_HMV_STS_CHECK = key("SCHEDULED_HMV_STS_CHECK"); //$NON-NLS-1$
	public static final QualifiedName SHOW_FLEX_BUILD_STREAM_PROJECT_PROPERTIES = key("SHOW_FLEX_BUILD_STREAM_PROJECT_PROPERTIES"); //$NON-NLS-1$
	public static final QualifiedName caseStatus = key("caseStatus"); //$NON-NLS-1$

	/** The element types an element can be created or opened as; the first is no type. */
	public static final String[] eltTypes = { "<default>", "C", "H", "COB", "FOR", "ELT", "TXT", "PLS", "JAVA", "ASM", "MSM" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$

	private static final String HOST_ID = "hostID"; //$NON-NLS-1$
	private static final String WORK_FILE = "workFile"; //$NON-NLS-1$
	private static final String ELEMENT_TYPE = "elementType"; //$NON-NLS-1$
	private static final String CHAR_CONVERSION = "CharacterConversionNeeded"; //$NON-NLS-1$
	private static final String NO_CONVERSION = "<NONE>"; //$NON-NLS-1$

	/** Values of the project properties that the property pages read before they are first set. */
	private static final Properties DEFAULTS = new Properties();
	static {
		String buildStream = Messages.getString("OS2200ProjectBuildScript.1"); //$NON-NLS-1$
		DEFAULTS.setProperty(HOST_ID, ""); //$NON-NLS-1$
		DEFAULTS.setProperty(WORK_FILE, ""); //$NON-NLS-1$
		DEFAULTS.setProperty("buildStream", buildStream); //$NON-NLS-1$
		DEFAULTS.setProperty("breakpointFiles", ""); //$NON-NLS-1$ //$NON-NLS-2$
		DEFAULTS.setProperty("ShareBreakpoints", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		DEFAULTS.setProperty("BreakpointShare", ""); //$NON-NLS-1$ //$NON-NLS-2$
		DEFAULTS.setProperty("DebugAutoBuild", "No"); //$NON-NLS-1$ //$NON-NLS-2$
		DEFAULTS.setProperty("DebugBuildScript", buildStream); //$NON-NLS-1$
		DEFAULTS.setProperty("LinkFileName", ""); //$NON-NLS-1$ //$NON-NLS-2$
		DEFAULTS.setProperty("MASMElementName", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Connection name (upper case) -> names of the projects on that connection. */
	private static final Map<String, Set<String>> hostProjMap = new HashMap<String, Set<String>>();

	/** Connection name -> whether its share was last reached. */
	private static final Map<String, Boolean> hostStatus = new HashMap<String, Boolean>();

	/** Notes on links that could not be made, shown by displayLinkNotes(). */
	private static final List<String> linkNotes = Collections.synchronizedList(new ArrayList<String>());

	private static QualifiedName key(String name) {
		return new QualifiedName(OS2200CorePlugin.PLUGIN_ID, name);
	}

	private static IEclipsePreferences node(IProject project) {
		return new ProjectScope(project).getNode(OS2200CorePlugin.PLUGIN_ID);
	}

	private static CoreException coreException(Exception e) {
		return new CoreException(new Status(IStatus.ERROR, OS2200CorePlugin.PLUGIN_ID, e.getMessage(), e));
	}

	/**
	 * @return the properties of the project (ProjectType, ProjectName, hostID, workFile,
	 *         CIFSDir, ShareState, OS2200Share/ProjectShare, FolderName, buildStream, ...)
	 */
	public static Properties getProperties(IProject project) throws CoreException {
		Properties props = new Properties(DEFAULTS);
		try {
			IEclipsePreferences node = node(project);
			for (String name : node.keys()) {
				props.setProperty(name, node.get(name, "")); //$NON-NLS-1$
			}
		} catch (BackingStoreException e) {
			throw coreException(e);
		}
		return props;
	}

	/**
	 * Replaces the properties of the project by the given ones.
	 */
	public static void setProperties(IProject project, Properties props) throws CoreException {
		IEclipsePreferences node = node(project);
		try {
			node.clear();
			for (Map.Entry<Object, Object> entry : props.entrySet()) {
				node.put((String) entry.getKey(), (String) entry.getValue());
			}
			node.flush();
		} catch (BackingStoreException e) {
			throw coreException(e);
		}
		String host = props.getProperty(HOST_ID);
		if (host != null && host.length() > 0) {
			setHostProjMap(host, project.getName());
		}
	}

	public static Share getShareState(Properties props) {
		String state = props.getProperty("ShareState"); //$NON-NLS-1$
		for (Share share : Share.values()) {
			if (share.name().equals(state)) {
				return share;
			}
		}
		return Share.stdShare;
	}

	public static Share getShareState(IProject project) {
		try {
			return getShareState(getProperties(project));
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return Share.stdShare;
		}
	}

	/**
	 * @return the name of the host share the project's work file is reached through
	 */
	public static String getShareName(Properties props) {
		if (getShareState(props) == Share.nShare) {
			return props.getProperty("ProjectShare"); //$NON-NLS-1$
		}
		return props.getProperty("OS2200Share", "os2200"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static String getShareName(IProject project) {
		try {
			return getShareName(getProperties(project));
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return null;
		}
	}

	public static String getWorkFileForProj(IProject project) {
		try {
			return getProperties(project).getProperty(WORK_FILE);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Reaches the host share of the project's work file through the project's connection
	 * and tells the core's listeners when the host became reachable or unreachable.
	 *
	 * @return 0 when connected, otherwise the error code of the connection attempt
	 *         (-1 when the project has no known connection)
	 */
	public static long connectOS2200(IProject project, boolean interactive) throws CoreException {
		Properties props = getProperties(project);
		LoginAccount login = LoginAccount.getLoginAccount(props.getProperty(HOST_ID));
		if (login == null || login.getHostAccount() == null) {
			OS2200CorePlugin.logger.warn("'" + project.getName() + "' is not associated with any connection."); //$NON-NLS-1$ //$NON-NLS-2$
			return -1;
		}
		HostAccount host = login.getHostAccount();
		long stat = OS2200FileInterface.connectCifs(host, getShareName(props), interactive);
		Boolean connected = Boolean.valueOf(stat == 0);
		Boolean before;
		synchronized (hostStatus) {
			before = hostStatus.put(host.getConnectionName(), connected);
		}
		if (!connected.equals(before)) {
			TDECoreEventSource.getEventSource().handleHostConStatusEvent(host, connected.booleanValue());
		}
		return stat;
	}

	/**
	 * Links the given elements (ElementSelectionObjects) of the project's host work file into
	 * the project, each element's cache file being downloaded when it is not cached yet.
	 */
	public static void addLinks(IProject project, List<?> esoList, IProgressMonitor monitor) throws CoreException {
		link(project, esoList, true, monitor);
	}

	/**
	 * Makes the project's links those of the given elements that have a link name: other
	 * links are removed, missing ones are made to 0-KB placeholders of the elements' cache
	 * files unless already cached (they are downloaded later, on opening or in the background).
	 */
	public static void setLinks(IProject project, List<?> esoList, IProgressMonitor monitor) throws CoreException {
		Set<String> linkNames = new HashSet<String>();
		List<ElementSelectionObject> missing = new ArrayList<ElementSelectionObject>();
		if (esoList != null) {
			for (Object o : esoList) {
				ElementSelectionObject eso = (ElementSelectionObject) o;
				if (eso.linkName == null || eso.linkName.length() == 0) {
					continue;
				}
				linkNames.add(eso.linkName);
				IFile file = project.getFile(eso.linkName);
				if (!file.exists() || !eso.elementName.equals(file.getRawLocation().lastSegment())) {
					missing.add(eso);
				}
			}
		}
		for (IResource member : project.members()) {
			if (member.getType() == IResource.FILE && member.isLinked() && !linkNames.contains(member.getName())) {
				member.delete(true, null);
			}
		}
		link(project, missing, false, monitor);
	}

	private static void link(IProject project, List<?> esoList, boolean download, IProgressMonitor monitor)
			throws CoreException {
		Properties props = getProperties(project);
		String cifsDir = OS2200FileInterface.getCIFSDir(props);
		if (cifsDir == null) {
			throw new CoreException(new Status(IStatus.ERROR, OS2200CorePlugin.PLUGIN_ID,
					Messages.getString("Connection.1", props.getProperty(HOST_ID)))); //$NON-NLS-1$
		}
		Path cacheDir = TDECoreUtilities.getFullProjectpath(new Path(cifsDir));
		if (!cacheDir.toFile().isDirectory()) {
			TDECoreUtilities.makedir(cacheDir);
		}
		SubMonitor sub = SubMonitor.convert(monitor, esoList.size());
		ProjectProperties elementProps = new ProjectProperties();
		for (Object o : esoList) {
			if (sub.isCanceled()) {
				throw new OperationCanceledException();
			}
			ElementSelectionObject eso = (ElementSelectionObject) o;
			String linkName = eso.linkName == null || eso.linkName.length() == 0 ? eso.elementName : eso.linkName;
			sub.subTask(linkName);
			File cacheFile = cacheDir.append(eso.elementName).toFile();
			File hostFile = new File(cifsDir, eso.elementName);
			if (!cacheFile.exists()) {
				String result = download ? TDECoreUtilities.getInstance().copyToLocal(hostFile, cacheFile) : null;
				if (result == null || result.length() > 0) {
					TDECoreUtilities.getInstance().createUnInitializedFile(hostFile, cacheFile);
				}
			}
			IFile file = project.getFile(linkName);
			try {
				file.createLink(new Path(cacheFile.getAbsolutePath()), IResource.REPLACE, sub.split(1));
				String type = eso.elementType == null || eso.elementType.contains("default") ? "" : eso.elementType; //$NON-NLS-1$ //$NON-NLS-2$
				elementProps.setPropertyFor(file, ELEMENT_TYPE, type);
				elementProps.setPropertyFor(file, CHAR_CONVERSION, eso.ConvName == null ? NO_CONVERSION : eso.ConvName);
				if (eso.nativeName != null && eso.nativeName.length() > 0) {
					elementProps.setPropertyFor(file, "NativeName", eso.nativeName); //$NON-NLS-1$
				}
				eso.notLinkedYet = false;
			} catch (CoreException e) {
				OS2200CorePlugin.logger.warn("Cannot link " + eso.elementName + " as " + linkName, e); //$NON-NLS-1$ //$NON-NLS-2$
				linkNotes.add(Messages.getString("OS2200ProjectUpdate.linkFailed", eso.elementName, linkName, //$NON-NLS-1$
						e.getMessage()));
			}
		}
	}

	/**
	 * Shows, in a modeless dialog, the notes gathered while linking elements, then forgets them.
	 */
	public static void displayLinkNotes() {
		if (linkNotes.isEmpty()) {
			return;
		}
		final String text;
		synchronized (linkNotes) {
			text = String.join("\n", linkNotes); //$NON-NLS-1$
			linkNotes.clear();
		}
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				// parented by the workbench window, so that it outlives the wizard or dialog it follows
				IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
				Shell parent = windows.length > 0 ? windows[0].getShell() : null;
				MessageDialog dialog = new MessageDialog(parent, Messages.getString("information"), null, //$NON-NLS-1$
						text, MessageDialog.INFORMATION, new String[] { IDialogConstants.OK_LABEL }, 0) {
					{
						setShellStyle(SWT.DIALOG_TRIM | SWT.MODELESS | SWT.RESIZE);
					}
				};
				dialog.setBlockOnOpen(false);
				dialog.open();
			}
		});
	}

	/**
	 * Adds the OS 2200 nature to the description of a project to be created.
	 */
	public static void setBuilder(IProject project, IProjectDescription desc) {
		String[] natures = desc.getNatureIds();
		for (String nature : natures) {
			if (NATURE_ID.equals(nature)) {
				return;
			}
		}
		String[] newNatures = new String[natures.length + 1];
		System.arraycopy(natures, 0, newNatures, 0, natures.length);
		newNatures[natures.length] = NATURE_ID;
		desc.setNatureIds(newNatures);
		OS2200CorePlugin.logger.debug("OS 2200 nature set for " + project.getName()); //$NON-NLS-1$
	}

	/**
	 * Creates the project from its description at the given location (null: in the
	 * workspace) and opens it.
	 */
	public static void finishProject(IProject project, IPath location, IProjectDescription desc,
			IProgressMonitor monitor) throws CoreException {
		desc.setLocation(location);
		if (!project.exists()) {
			project.create(desc, monitor);
		}
		if (!project.isOpen()) {
			project.open(monitor);
		}
	}

	private static String getFileProperty(IFile file, String name) {
		try {
			return file.getPersistentProperty(ProjectProperties.key(name));
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return null;
		}
	}

	public static String getElementType(IFile file) {
		return getFileProperty(file, ELEMENT_TYPE);
	}

	public static String getCharConversion(IFile file) {
		return getFileProperty(file, CHAR_CONVERSION);
	}

	public static boolean hasCharConversion(IFile file) {
		String conversion = getCharConversion(file);
		return conversion != null && conversion.length() > 0 && !NO_CONVERSION.equals(conversion);
	}

	/**
	 * @return the attributes of the file's problem markers
	 */
	@SuppressWarnings("rawtypes")
	public static ArrayList<Map> saveMarkers(IFile file) {
		ArrayList<Map> markers = new ArrayList<Map>();
		try {
			for (IMarker marker : file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO)) {
				markers.add(marker.getAttributes());
			}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		return markers;
	}

	/**
	 * Puts problem markers with the given attributes (from saveMarkers) on the file.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void copyMarks(ArrayList<Map> markers, IFile file) {
		for (Map attributes : markers) {
			try {
				file.createMarker(IMarker.PROBLEM).setAttributes(attributes);
			} catch (CoreException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * Records that the project works on the connection (login account name).
	 */
	public static synchronized void setHostProjMap(String host, String projName) {
		for (Set<String> projects : hostProjMap.values()) {
			projects.remove(projName);
		}
		String key = host.toUpperCase();
		Set<String> projects = hostProjMap.get(key);
		if (projects == null) {
			projects = new TreeSet<String>();
			hostProjMap.put(key, projects);
		}
		projects.add(projName);
	}

	/**
	 * @return the names of the projects of the workspace that work on the connection
	 */
	public static synchronized List<String> getProjListOfHost(String host) {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		for (IProject project : root.getProjects()) {
			try {
				if (project.isOpen() && project.hasNature(NATURE_ID)) {
					String projHost = getProperties(project).getProperty(HOST_ID);
					if (projHost.length() > 0) {
						setHostProjMap(projHost, project.getName());
					}
				}
			} catch (CoreException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		}
		List<String> list = new ArrayList<String>();
		Set<String> projects = hostProjMap.get(host.toUpperCase());
		if (projects != null) {
			for (String name : projects) {
				if (root.getProject(name).exists()) {
					list.add(name);
				}
			}
		}
		return list;
	}

	/**
	 * @return the names of the projects that work on any connection to the host
	 */
	public static List<String> getProjListFromAssociatedHost(HostAccount host) {
		List<String> list = new ArrayList<String>();
		for (LoginAccount login : LoginAccount.getLoginAccounts()) {
			if (login.getHostAccount() == host) {
				list.addAll(getProjListOfHost(login.getName()));
			}
		}
		return list;
	}
}
