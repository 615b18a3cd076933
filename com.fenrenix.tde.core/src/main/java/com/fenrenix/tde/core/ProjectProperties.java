package com.fenrenix.tde.core;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Per-element properties of an OS 2200 project ("elementType",
 * "CharacterConversionNeeded", ...), kept as persistent properties of the element's file.
 */
public class ProjectProperties {

	static QualifiedName key(String name) {
		return new QualifiedName(OS2200CorePlugin.PLUGIN_ID, name);
	}

	public void setPropertyFor(IFile file, String name, String value) {
		try {
			file.setPersistentProperty(key(name), value);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}
}
