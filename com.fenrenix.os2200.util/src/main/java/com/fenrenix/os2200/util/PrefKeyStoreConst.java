package com.fenrenix.os2200.util;

import java.io.IOException;

import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

/**
 * Preference keys and access to the workbench preference store.
 */
public class PrefKeyStoreConst {

	/** Prefix of the key (followed by the CIFS host id) of the date the host's cache was last cleared. */
	public static final String CACHE_TIMESTAMP = "cacheClearedTimestamp."; //$NON-NLS-1$

	public static String getPrefValue(String key) {
		return PlatformUI.getPreferenceStore().getString(key);
	}

	public static void storeInPreference(String key, String value) {
		IPreferenceStore store = PlatformUI.getPreferenceStore();
		store.setValue(key, value);
		if (store.needsSaving() && store instanceof IPersistentPreferenceStore) {
			try {
				((IPersistentPreferenceStore) store).save();
			} catch (IOException e) {
				UtilLogger.getLogger().error(e.getMessage(), e);
			}
		}
	}
}
