package com.fenrenix.tde.core;

import java.io.File;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.ide.FileStoreEditorInput;

import com.fenrenix.tde.core.characterset.OS2200CharSetPlugin;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

/**
 * The input of an editor on a host file opened from the OS 2200 File Explorer: the file store
 * is the file's local cache copy; the connection and the share tell where the file lives on the
 * host. Made from a file store alone, the input is a plain local file.
 */
public class OS2200FileEditorInput extends FileStoreEditorInput {

	private LoginAccount hostAcc;
	private OS2200ProjectUpdate.Share fileShare;
	private String shareName;
	private String charConv;
	private String editorid;
	private String fileName;
	private boolean dataFile;

	public OS2200FileEditorInput(IFileStore fileStore) {
		super(fileStore);
	}

	public OS2200FileEditorInput(IFileStore fileStore, LoginAccount hostAcc, OS2200ProjectUpdate.Share fileShare,
			String shareName, String charConv, String editorid, String fileName) {
		super(fileStore);
		this.hostAcc = hostAcc;
		this.fileShare = fileShare;
		this.shareName = shareName;
		this.charConv = charConv;
		this.editorid = editorid;
		this.fileName = fileName;
	}

	/** @return whether the file was opened from a host share */
	public boolean isOS2200File() {
		return hostAcc != null;
	}

	public LoginAccount getHostAcc() {
		return hostAcc;
	}

	public OS2200ProjectUpdate.Share getFileShare() {
		return fileShare;
	}

	public String getShareName() {
		return shareName;
	}

	public void setCharConv(String charConv) {
		this.charConv = charConv;
	}

	/** @return LETSJ for a file with Japanese conversion, else the workspace encoding */
	public String getEncoding() {
		return OS2200CharSetPlugin.JAPANESE.equals(charConv) ? "LETSJ" : ResourcesPlugin.getEncoding(); //$NON-NLS-1$
	}

	public String getEditorid() {
		return editorid;
	}

	public void setEditorid(String editorid) {
		this.editorid = editorid;
	}

	public String getFileName() {
		return getName();
	}

	/** Sets the name the editor shows, the element name with its type. */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public String getName() {
		return fileName != null ? fileName : super.getName();
	}

	public boolean isDataFile() {
		return dataFile;
	}

	public void setDataFile(boolean dataFile) {
		this.dataFile = dataFile;
	}

	/** @return the local (cache) file */
	public File getFile() {
		return new File(getURI());
	}

	public IPath getPath() {
		return new Path(getFile().getAbsolutePath());
	}
}
