// Stand-in for SWT's Windows-only org.eclipse.swt.ole.win32.OLE: the variant type constant used.
package org.eclipse.swt.ole.win32;

public class OLE {

	public static final short VT_EMPTY = 0;
}
