// Stand-in for SWT's Windows-only org.eclipse.swt.ole.win32.Variant: an int, a string or an automation object.
package org.eclipse.swt.ole.win32;

public class Variant {

	static final short VT_I4 = 3;
	static final short VT_BSTR = 8;
	static final short VT_DISPATCH = 9;

	private short type;
	Object value;

	Variant(short type, Object value) {
		this.type = type;
		this.value = value;
	}

	public Variant(int val) {
		this(VT_I4, Integer.valueOf(val));
	}

	public Variant(String string) {
		this(VT_BSTR, string);
	}

	public short getType() {
		return type;
	}

	/**
	 * Non-dispatch variants give null in this stub; SWT converts or throws.
	 */
	public OleAutomation getAutomation() {
		return type == VT_DISPATCH ? (OleAutomation) value : null;
	}

	public void dispose() {
		type = OLE.VT_EMPTY;
		value = null;
	}
}
