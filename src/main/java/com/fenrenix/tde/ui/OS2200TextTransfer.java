package com.fenrenix.tde.ui;

import org.eclipse.swt.dnd.ByteArrayTransfer;

/**
 * The transfer type of drags that start in the OS 2200 Explorer. The Explorer
 * offers it first, so a drop on the Explorer itself picks it; it carries no
 * data, and the drop listener then takes the dragged elements from the view's
 * selection. Other drop targets use the file or resource transfer.
 */
public class OS2200TextTransfer extends ByteArrayTransfer {

	private static final String TYPE_NAME = "com.fenrenix.tde.ui.OS2200TextTransfer"; //$NON-NLS-1$

	private static final int TYPE_ID = registerType(TYPE_NAME);

	private static final OS2200TextTransfer instance = new OS2200TextTransfer();

	public static OS2200TextTransfer getInstance() {
		return instance;
	}

	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}
}
