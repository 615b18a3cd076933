/*
 * Stand-in for the Telnet view of the maker's telnet client plug-in (com.fenrenix.telnet.client.ui,
 * not available): a plain view that logs a connection on to its host and shows the session's output.
 */
package com.fenrenix.telnet.client.ui;

import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

public class TelnetView extends ViewPart {

	private Text text;
	private ISession session;

	@Override
	public void createPartControl(Composite parent) {
		text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
		text.setFont(JFaceResources.getTextFont());
	}

	@Override
	public void setFocus() {
		text.setFocus();
	}

	public void login(LoginAccount account) {
		setPartName(account.getName());
		session = Session.New(account);
		if (session == null) {
			text.append(account.getName() + " has no host account\n"); //$NON-NLS-1$
			return;
		}
		String msg = session.Login();
		text.append(msg.isEmpty() ? "Logged on to " + account.getHostAccount().getHostId() + "\n" : msg + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		text.append(session.getOutput());
	}

	public ISession getSession() {
		return session;
	}
}
