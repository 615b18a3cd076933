// Stand-in for EGit's compare element of a local file outside the workspace (org.eclipse.egit.ui): like EGit's, a
// LocalResourceTypedElement (so that the Saveables of a compare editor find it) on the workspace handle of the
// path; it reads the file for the compare editor and, as the editable side of a merge, writes the content back.
package org.eclipse.egit.ui.internal.synchronize.compare;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.eclipse.compare.ITypedElement;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.team.internal.ui.synchronize.LocalResourceTypedElement;

@SuppressWarnings("restriction")
public class LocalNonWorkspaceTypedElement extends LocalResourceTypedElement {

	private final IPath path;

	/**
	 * @param repository the repository whose work tree holds the file (not needed here)
	 * @param path the absolute path of the file
	 */
	public LocalNonWorkspaceTypedElement(Repository repository, IPath path) {
		super(ResourcesPlugin.getWorkspace().getRoot().getFile(path));
		this.path = path;
	}

	public String getName() {
		return path.lastSegment();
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

	public boolean exists() {
		return path.toFile().exists();
	}

	public boolean isSynchronized() {
		return true;
	}

	public boolean isSharedDocumentsEnable() {
		return false;
	}

	public void commit(IProgressMonitor monitor) throws CoreException {
		try {
			Files.write(path.toFile().toPath(), getContent());
		} catch (IOException e) {
			throw new CoreException(Status.error(e.getMessage(), e));
		}
	}
}
