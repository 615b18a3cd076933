/*
 * Stand-in for the session interface of the maker's telnet library (com.fenrenix.telnet.lib.session,
 * not available): a demand session on the OS 2200 host.
 */
package com.fenrenix.telnet.lib.session;

public interface ISession {

	/** Logs on; answers "" when logged on, else the reason. */
	String Login();

	void Logout();

	/** Sends command lines and waits for their answer. */
	void SendCommand(String command);

	/** Sends command lines without waiting for their answer. */
	void SendCommandAsync(String command);

	/** Answers what the host printed since the last call. */
	String getOutput();
}
