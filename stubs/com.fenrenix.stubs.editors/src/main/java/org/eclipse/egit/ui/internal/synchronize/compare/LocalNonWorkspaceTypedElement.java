// Stand-in for EGit's compare element of a local file outside the workspace (org.eclipse.egit.ui): reads the
// file for the compare editor and, as the editable side of a merge, writes the saved content back to it.
package org.eclipse.egit.ui.internal.synchronize.compare;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.eclipse.compare.IEditableContent;
import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Status;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.graphics.Image;

public class LocalNonWorkspaceTypedElement implements ITypedElement, IStreamContentAccessor, IEditableContent {

	private final IPath path;

	/**
	 * @param repository the repository whose work tree holds the file (not needed here)
	 * @param path the absolute path of the file
	 */
	public LocalNonWorkspaceTypedElement(Repository repository, IPath path) {
		this.path = path;
	}

	public String getName() {
		return path.lastSegment();
	}

	public Image getImage() {
		return null;
	}

	public String getType() {
		String extension = path.getFileExtension();
		return extension != null ? extension : ITypedElement.TEXT_TYPE;
	}

	public InputStream getContents() throws CoreException {
		try {
			return new ByteArrayInputStream(Files.readAllBytes(path.toFile().toPath()));
		} catch (IOException e) {
			throw new CoreException(Status.error(e.getMessage(), e));
		}
	}

	public boolean isEditable() {
		return path.toFile().canWrite();
	}

	public void setContent(byte[] newContent) {
		try {
			Files.write(path.toFile().toPath(), newContent);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public ITypedElement replace(ITypedElement dest, ITypedElement src) {
		return dest;
	}
}
