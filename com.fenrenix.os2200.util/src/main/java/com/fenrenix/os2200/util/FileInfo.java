package com.fenrenix.os2200.util;

import java.io.File;

/**
 * A cached element and its host file, with the last-modified times both had when they were last
 * in step (after a download or an upload the cache file carries the host file's time stamp).
 */
public class FileInfo {

	private final String localFile;

	private final String remoteFile;

	private final long localTimestamp;

	private final long remoteTimestamp;

	public FileInfo(String localFile, String remoteFile, long localTimestamp, long remoteTimestamp) {
		this.localFile = localFile;
		this.remoteFile = remoteFile;
		this.localTimestamp = localTimestamp;
		this.remoteTimestamp = remoteTimestamp;
	}

	public String getLocalFile() {
		return localFile;
	}

	public String getRemoteFile() {
		return remoteFile;
	}

	/** The recorded time stamp of the cache file. */
	public long getLocalFileLastModTimestamp() {
		return localTimestamp;
	}

	public long getOrigLocalFileLastModTimestamp() {
		return localTimestamp;
	}

	public long getOrigRemoteFileLastModTimestamp() {
		return remoteTimestamp;
	}

	/** The current time stamp of the host file (0 when it is missing). */
	public long getRemoteFileLastModTimestamp() {
		return new File(remoteFile).lastModified();
	}

	public boolean localFileModified() {
		return new File(localFile).lastModified() != localTimestamp;
	}

	public boolean remoteFileModified() {
		return new File(remoteFile).lastModified() != remoteTimestamp;
	}

	public boolean isFileModified() {
		return localFileModified() || remoteFileModified();
	}
}
