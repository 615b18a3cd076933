// Stand-in for SWT's Windows-only org.eclipse.swt.ole.win32.OleClientSite: the site of the one OLE program
// used, Outlook.Application (see OleAutomation).
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.widgets.Composite;

public class OleClientSite extends Composite {

	public OleClientSite(Composite parent, int style, String progId) {
		super(parent, style);
	}
}
