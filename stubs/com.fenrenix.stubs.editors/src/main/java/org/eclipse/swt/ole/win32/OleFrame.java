// Stand-in for SWT's Windows-only org.eclipse.swt.ole.win32.OleFrame: the composite an OLE site lives in.
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.widgets.Composite;

public class OleFrame extends Composite {

	public OleFrame(Composite parent, int style) {
		super(parent, style);
	}
}
