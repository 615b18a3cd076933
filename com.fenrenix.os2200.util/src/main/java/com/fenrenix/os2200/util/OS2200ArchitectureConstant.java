package com.fenrenix.os2200.util;

import org.eclipse.core.runtime.QualifiedName;

/**
 * Persistent property keys of OS 2200 projects and elements; the values stored are "True"/"False".
 */
public class OS2200ArchitectureConstant {

	private static final String QUALIFIER = "com.fenrenix.tde.core"; //$NON-NLS-1$

	/** Workspace root: the configured compare tools, separated by '#'. */
	public static final QualifiedName COMP_TOOL = new QualifiedName(QUALIFIER, "compareTool"); //$NON-NLS-1$

	/** Project: whether the host of the project was reachable at the last try. */
	public static final QualifiedName IS_CONNECTED = new QualifiedName(QUALIFIER, "isConnected"); //$NON-NLS-1$

	/** Element: its host counterpart is a directory, not an element. */
	public static final QualifiedName IS_DIRECTORY = new QualifiedName(QUALIFIER, "isDirectory"); //$NON-NLS-1$

	/** Element: the cached copy is in sync with the host. */
	public static final QualifiedName SYNC_FILE = new QualifiedName(QUALIFIER, "syncFile"); //$NON-NLS-1$

	/** Element: the cached copy is an uninitialized (0 KB, not yet downloaded) placeholder. */
	public static final QualifiedName ZEROKB_FILE = new QualifiedName(QUALIFIER, "zeroKBFile"); //$NON-NLS-1$
}
