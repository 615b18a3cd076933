package com.fenrenix.os2200.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.prefs.BackingStoreException;

import com.fenrenix.os2200.i18nSupport.Messages;

/**
 * The local cache of the host's files and the copying between cache and host.
 * <p>
 * The cache of the host file {@code \\<host>\<share>\<QUAL>\<FILE>\<ELT>} is
 * {@code <workspace root>/Data-Cache/<host>/<share>/<QUAL>/<FILE>/<ELT>}; a work file's cache folder
 * holds its table of contents in {@code .metaTOC}. A copy in either direction gives the target the
 * source's last-modified time, so a cache file and its host file are in sync when their time stamps are
 * equal, and records a {@link FileInfo} for the cache file (kept in memory and, as
 * {@code <host file>#<host time>#<cache time>} under the cache path, in the workbench preferences).
 * An uninitialized element (not yet downloaded) is a cache file with time stamp 0 (or none at all).
 */
public class TDECoreUtilities {

	private static final String DATA_CACHE = "Data-Cache"; //$NON-NLS-1$

	private static final String TOC = ".metaTOC"; //$NON-NLS-1$

	private static final String HOST_SPECIFIER = "\\\\"; //$NON-NLS-1$

	private static final String SEPARATORS = "[/\\\\]+"; //$NON-NLS-1$

	private static final String CORE_PLUGIN_ID = "com.fenrenix.tde.core"; //$NON-NLS-1$

	/** Direction of {@link #initiateCopying(File, File, int)}: from the cache to the host. */
	private static final int TO_HOST = 1;

	private static TDECoreUtilities instance;

	private final Map<String, FileInfo> fileInfos = new ConcurrentHashMap<String, FileInfo>();

	private TDECoreUtilities() {
	}

	public static synchronized TDECoreUtilities getInstance() {
		if (instance == null) {
			instance = new TDECoreUtilities();
		}
		return instance;
	}

	private static String cacheRoot() {
		return ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString() + File.separator + DATA_CACHE;
	}

	/** The segments host, share, ... of a cache path, or null when it is not in the cache. */
	private static String[] cacheSegments(String cachePath) {
		String root = cacheRoot() + File.separator;
		String path = new File(cachePath).getAbsolutePath();
		if (!path.startsWith(root) || path.length() == root.length()) {
			return null;
		}
		return path.substring(root.length()).split(SEPARATORS);
	}

	/**
	 * @param cifsPath "\\host\share\..." (either separator) or "host\share"
	 * @return its cache path
	 */
	public static Path getFullProjectpath(String cifsPath) {
		StringBuilder path = new StringBuilder(cacheRoot());
		for (String segment : cifsPath.split(SEPARATORS)) {
			if (!segment.isEmpty()) {
				path.append(File.separator).append(segment);
			}
		}
		return new Path(path.toString());
	}

	public static Path getFullProjectpath(IPath cifsPath) {
		return getFullProjectpath(cifsPath.toString());
	}

	/** @return the host (CIFS) path of a cache path, or null when the path is not in the cache */
	public static String getCIFSPathFromFilePath(String cachePath) {
		String[] segments = cacheSegments(cachePath);
		return segments == null ? null : HOST_SPECIFIER + String.join(File.separator, segments);
	}

	/** @return QUAL*FILE.ELT (a version ELT.VER as ELT/VER) of a cache path, share.ELT for a file share */
	public static String getOS2200FormatfromCachePath(String cachePath) {
		String[] s = cacheSegments(cachePath);
		if (s == null) {
			return cachePath;
		}
		switch (s.length) {
		case 3:
			return s[1] + "." + s[2].replace('.', '/'); //$NON-NLS-1$
		case 4:
			return s[2] + "*" + s[3] + "."; //$NON-NLS-1$ //$NON-NLS-2$
		case 5:
			return s[2] + "*" + s[3] + "." + s[4].replace('.', '/'); //$NON-NLS-1$ //$NON-NLS-2$
		default:
			return cachePath;
		}
	}

	public static String getOS2200FormatfromCachePath(IPath cachePath) {
		return getOS2200FormatfromCachePath(cachePath.toOSString());
	}

	public static boolean isUnInitializedFile(String cachePath) {
		return new File(cachePath).lastModified() == 0;
	}

	public static boolean isUnInitializedFile(IFile file) {
		IPath location = file.getRawLocation();
		return location != null && isUnInitializedFile(location.toOSString());
	}

	/** @return whether the cache file and its host file both exist with the same time stamp */
	public static boolean isPhysicallyInSync(File cacheFile) {
		String cifsPath = getCIFSPathFromFilePath(cacheFile.getAbsolutePath());
		if (cifsPath == null) {
			return false;
		}
		File hostFile = new File(cifsPath);
		return cacheFile.exists() && hostFile.exists() && cacheFile.lastModified() == hostFile.lastModified();
	}

	public static boolean isPhysicallyInSync(IFile file) {
		IPath location = file.getRawLocation();
		return location != null && isPhysicallyInSync(location.toFile());
	}

	/** @return whether the element's cache file or its host counterpart is a directory */
	public static boolean isIFileADirectory(IFile file) {
		IPath location = file.getRawLocation();
		if (location == null) {
			return false;
		}
		String cifsPath = getCIFSPathFromFilePath(location.toOSString());
		return location.toFile().isDirectory() || (cifsPath != null && new File(cifsPath).isDirectory());
	}

	public static boolean makedir(IPath path) {
		File dir = path.toFile();
		return dir.isDirectory() || dir.mkdirs();
	}

	/** Deletes a file or directory of the cache and forgets its FileInfo; false when it did not exist. */
	public static boolean delete(File file) throws IOException {
		if (!file.exists()) {
			return false;
		}
		FileUtils.forceDelete(file);
		String key = file.getAbsolutePath();
		getInstance().fileInfos.remove(key);
		PlatformUI.getPreferenceStore().setToDefault(key);
		return true;
	}

	/** Writes the names of the elements in the host folder of a work file to the TOC of its cache folder. */
	public static void createTOC(File cifsDir, File cacheDir) throws IOException {
		String[] names = cifsDir.list();
		if (names == null) {
			throw new FileNotFoundException(cifsDir.getPath());
		}
		Arrays.sort(names);
		List<String> elements = new ArrayList<String>();
		for (String name : names) {
			if (new File(cifsDir, name).isFile()) {
				elements.add(name);
			}
		}
		FileUtils.writeLines(new File(cacheDir, TOC), elements);
	}

	/** Reads the TOC of a work file's cache folder, creating it from the host first when there is none. */
	public static List<String> readTOC(File cacheDir) {
		File toc = new File(cacheDir, TOC);
		try {
			if (!toc.exists()) {
				String cifsPath = getCIFSPathFromFilePath(cacheDir.getAbsolutePath());
				if (cifsPath != null) {
					createTOC(new File(cifsPath), cacheDir);
				}
			}
			if (toc.exists()) {
				return FileUtils.readLines(toc, Charset.defaultCharset());
			}
		} catch (IOException e) {
			UtilLogger.getLogger().error("Cannot read the table of contents of " + cacheDir + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return new ArrayList<String>();
	}

	public void addFileInfo(FileInfo fileInfo) {
		String key = new File(fileInfo.getLocalFile()).getAbsolutePath();
		fileInfos.put(key, fileInfo);
		PlatformUI.getPreferenceStore().putValue(key, fileInfo.getRemoteFile() + '#'
				+ fileInfo.getOrigRemoteFileLastModTimestamp() + '#' + fileInfo.getOrigLocalFileLastModTimestamp());
	}

	/** @return the FileInfo of a cache file, or null when none was recorded */
	public FileInfo getFileInfo(String cachePath) {
		String key = new File(cachePath).getAbsolutePath();
		FileInfo fileInfo = fileInfos.get(key);
		String value = fileInfo != null ? "" : PlatformUI.getPreferenceStore().getString(key); //$NON-NLS-1$
		int hash = value.lastIndexOf('#');
		if (hash > 0) {
			try {
				// "<host file>#<host time>#<cache time>", or "<host file>#<host time>" for both
				long localTime = Long.parseLong(value.substring(hash + 1));
				long remoteTime = localTime;
				String remote = value.substring(0, hash);
				hash = remote.lastIndexOf('#');
				if (hash > 0 && remote.substring(hash + 1).matches("\\d+")) { //$NON-NLS-1$
					remoteTime = Long.parseLong(remote.substring(hash + 1));
					remote = remote.substring(0, hash);
				}
				fileInfo = new FileInfo(key, remote, localTime, remoteTime);
				fileInfos.put(key, fileInfo);
			} catch (NumberFormatException e) {
				UtilLogger.getLogger().warn("Bad file info of " + key + ": " + value); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return fileInfo;
	}

	/** Starts tracking a cache file (or the files of a cache folder) that has no FileInfo yet. */
	public void monitor(String path) {
		File file = new File(path);
		File[] files = file.isDirectory() ? file.listFiles() : new File[] { file };
		if (files == null) {
			return;
		}
		for (File f : files) {
			String cifsPath = getCIFSPathFromFilePath(f.getAbsolutePath());
			if (f.isFile() && !TOC.equals(f.getName()) && cifsPath != null && getFileInfo(f.getPath()) == null) {
				addFileInfo(new FileInfo(f.getAbsolutePath(), cifsPath, f.lastModified(), new File(cifsPath).lastModified()));
			}
		}
	}

	/** @return whether the element's cache file changed since its FileInfo was recorded */
	public boolean isFileModified(IFile file) {
		IPath location = file.getRawLocation();
		FileInfo fileInfo = location == null ? null : getFileInfo(location.toOSString());
		return fileInfo != null && fileInfo.localFileModified();
	}

	/**
	 * Copies between a host file and its cache file.
	 * 
	 * @param direction 1 uploads the cache file to the host, anything else downloads the host file
	 * @return "" on success, else the reason of the failure
	 */
	public String initiateCopying(File hostFile, File cacheFile, int direction) {
		File source = direction == TO_HOST ? cacheFile : hostFile;
		File target = direction == TO_HOST ? hostFile : cacheFile;
		try {
			if (direction != TO_HOST) {
				File parent = cacheFile.getAbsoluteFile().getParentFile();
				parent.mkdirs();
			}
			try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
				IOUtils.copy(in, out);
			}
			long time = source.lastModified();
			target.setLastModified(time);
			if (cacheSegments(cacheFile.getAbsolutePath()) != null) {
				addFileInfo(new FileInfo(cacheFile.getAbsolutePath(), hostFile.getPath(), time, time));
			}
			UtilLogger.getLogger().debug("Copied " + source + " to " + target); //$NON-NLS-1$ //$NON-NLS-2$
			return ""; //$NON-NLS-1$
		} catch (IOException e) {
			UtilLogger.getLogger().error("Copying " + source + " to " + target + " failed: " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return e.getMessage() != null ? e.getMessage() : e.toString();
		}
	}

	public String copyToHost(File cacheFile, File hostFile) {
		return copyToHost(cacheFile, hostFile, null);
	}

	public String copyToHost(File cacheFile, File hostFile, IProgressMonitor monitor) {
		if (monitor != null) {
			monitor.subTask(hostFile.getPath());
		}
		return initiateCopying(hostFile, cacheFile, TO_HOST);
	}

	public String copyToLocal(File hostFile, File cacheFile) {
		return copyToLocal(hostFile, cacheFile, null);
	}

	public String copyToLocal(File hostFile, File cacheFile, IProgressMonitor monitor) {
		if (monitor != null) {
			monitor.subTask(hostFile.getPath());
		}
		return initiateCopying(hostFile, cacheFile, 0);
	}

	/** Makes the cache file of a (new) host element an empty, uninitialized placeholder. */
	public void createUnInitializedFile(File hostFile, File cacheFile) {
		try {
			FileUtils.writeByteArrayToFile(cacheFile, new byte[0]);
			cacheFile.setLastModified(0);
			addFileInfo(new FileInfo(cacheFile.getAbsolutePath(), hostFile.getPath(), 0, hostFile.lastModified()));
		} catch (IOException e) {
			UtilLogger.getLogger().error("Cannot create " + cacheFile + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Downloads an uninitialized element from the host and marks it in sync; marks it as a directory
	 * when its host counterpart is one.
	 * 
	 * @param refresh refresh the element in the workspace afterwards (only where no workspace operation runs)
	 * @return "" on success, else the reason of the failure
	 */
	public String downloadingUnInitializedElement(IFile file, boolean refresh) {
		IPath location = file.getRawLocation();
		String cifsPath = location == null ? null : getCIFSPathFromFilePath(location.toOSString());
		if (cifsPath == null) {
			return Messages.getString("TDECoreUtilities.noHostPath", file.getName()); //$NON-NLS-1$
		}
		File hostFile = new File(cifsPath);
		String status = copyToLocal(hostFile, location.toFile());
		try {
			if (status.length() == 0) {
				file.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "False"); //$NON-NLS-1$
				file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True"); //$NON-NLS-1$
				if (refresh) {
					file.refreshLocal(IResource.DEPTH_ZERO, null);
				}
			} else if (hostFile.isDirectory()) {
				file.setPersistentProperty(OS2200ArchitectureConstant.IS_DIRECTORY, "True"); //$NON-NLS-1$
			}
		} catch (CoreException e) {
			UtilLogger.getLogger().warn(e.getMessage(), e);
		}
		return status;
	}

	/** @return the project's preferences (its .settings node of the core plug-in), or null when it has none */
	public Properties readPreferenceForProject(IProject project) {
		IEclipsePreferences node = new ProjectScope(project).getNode(CORE_PLUGIN_ID);
		try {
			String[] keys = node.keys();
			if (keys.length == 0) {
				return null;
			}
			Properties props = new Properties();
			for (String key : keys) {
				props.setProperty(key, node.get(key, "")); //$NON-NLS-1$
			}
			return props;
		} catch (BackingStoreException e) {
			UtilLogger.getLogger().warn(e.getMessage(), e);
			return null;
		}
	}
}
