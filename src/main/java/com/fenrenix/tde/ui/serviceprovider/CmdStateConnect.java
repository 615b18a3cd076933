package com.fenrenix.tde.ui.serviceprovider;

import java.util.Collections;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

/**
 * Source provider of the variable com.fenrenix.tde.ui.serviceprovider.connectActive, "ENABLED"
 * when the host chosen in the Host Manager view can be connected, else "DISABLED".
 */
public class CmdStateConnect extends AbstractSourceProvider {

	private final String variable;
	private boolean enabled = false;

	public CmdStateConnect() {
		this("com.fenrenix.tde.ui.serviceprovider.connectActive"); //$NON-NLS-1$
	}

	CmdStateConnect(String variable) {
		this.variable = variable;
	}

	/**
	 * @param connected - whether the chosen host is connected
	 */
	public void toogleEnabled(boolean connected) {
		setEnabled(!connected);
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
		fireSourceChanged(ISources.WORKBENCH, variable, getState());
	}

	private String getState() {
		return enabled ? "ENABLED" : "DISABLED"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public Map<String, String> getCurrentState() {
		return Collections.singletonMap(variable, getState());
	}

	public String[] getProvidedSourceNames() {
		return new String[] { variable };
	}

	public void dispose() {
	}
}
