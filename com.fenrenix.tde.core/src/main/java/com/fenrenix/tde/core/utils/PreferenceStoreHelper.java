package com.fenrenix.tde.core.utils;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

/**
 * Reads the workspace-wide OS 2200 settings.
 */
public class PreferenceStoreHelper {

	/**
	 * @return whether element, file and project names are shown and entered in upper case
	 *         (the OS 2200 preference page; on unless switched off)
	 */
	public static boolean elementInUpperCase() {
		try {
			String value = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.caseStatus);
			return value == null || Boolean.parseBoolean(value);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
			return true;
		}
	}
}
