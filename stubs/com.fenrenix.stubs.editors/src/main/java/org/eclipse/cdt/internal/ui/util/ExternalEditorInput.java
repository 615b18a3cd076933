// Stand-in for CDT's editor input of a file outside the workspace (org.eclipse.cdt.ui): an input over the
// file's URI.
package org.eclipse.cdt.internal.ui.util;

import java.io.File;
import java.net.URI;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IURIEditorInput;

public class ExternalEditorInput extends PlatformObject implements IURIEditorInput {

	private final URI uri;

	public ExternalEditorInput(URI uri) {
		this.uri = uri;
	}

	public URI getURI() {
		return uri;
	}

	public boolean exists() {
		return new File(uri.getPath()).exists();
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return new File(uri.getPath()).getName();
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return uri.getPath();
	}
}
