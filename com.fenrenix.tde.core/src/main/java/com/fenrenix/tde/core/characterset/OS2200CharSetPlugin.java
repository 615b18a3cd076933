package com.fenrenix.tde.core.characterset;

/**
 * The character conversions an OS 2200 element can be read and written with.
 */
public class OS2200CharSetPlugin {

	/** Japanese (LETS-J) conversion. */
	public static final String JAPANESE = "LETSJ"; //$NON-NLS-1$

	/** No conversion. */
	private static final String NONE = "<NONE>"; //$NON-NLS-1$

	public static String[] ListCharSetsArray() {
		return new String[] { NONE, JAPANESE };
	}
}
