/*
 * Stand-in for the maker's licence plug-in com.fenrenix.tde.license (not available).
 * There is no licence server here: the check always refuses.
 */
package com.fenrenix.tde.license;

public class LicensePlugin {

	public static boolean checkLicense() {
		return false;
	}
}
