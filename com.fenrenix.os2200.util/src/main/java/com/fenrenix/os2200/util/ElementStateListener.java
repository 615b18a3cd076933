package com.fenrenix.os2200.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.IElementStateListener;

/**
 * Keeps the sync mark of a cached OS 2200 element open in an editor: out of sync while the editor
 * is dirty, else whatever the cache and host time stamps say.
 */
public class ElementStateListener implements IElementStateListener {

	@Override
	public void elementDirtyStateChanged(Object element, boolean isDirty) {
		if (!(element instanceof IFileEditorInput)) {
			return;
		}
		IFile file = ((IFileEditorInput) element).getFile();
		IPath location = file.getRawLocation();
		if (location == null || TDECoreUtilities.getCIFSPathFromFilePath(location.toOSString()) == null) {
			return;
		}
		try {
			file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE,
					!isDirty && TDECoreUtilities.isPhysicallyInSync(file) ? "True" : "False"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (CoreException e) {
			UtilLogger.getLogger().warn(e.getMessage(), e);
		}
	}

	@Override
	public void elementContentAboutToBeReplaced(Object element) {
	}

	@Override
	public void elementContentReplaced(Object element) {
	}

	@Override
	public void elementDeleted(Object element) {
	}

	@Override
	public void elementMoved(Object originalElement, Object movedElement) {
	}
}
