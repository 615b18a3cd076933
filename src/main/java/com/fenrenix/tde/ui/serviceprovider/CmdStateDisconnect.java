package com.fenrenix.tde.ui.serviceprovider;

/**
 * Source provider of the variable com.fenrenix.tde.ui.serviceprovider.disconnectActive, "ENABLED"
 * when the host chosen in the Host Manager view is connected, else "DISABLED".
 */
public class CmdStateDisconnect extends CmdStateConnect {

	public CmdStateDisconnect() {
		super("com.fenrenix.tde.ui.serviceprovider.disconnectActive"); //$NON-NLS-1$
	}

	@Override
	public void toogleEnabled(boolean connected) {
		setEnabled(connected);
	}
}
