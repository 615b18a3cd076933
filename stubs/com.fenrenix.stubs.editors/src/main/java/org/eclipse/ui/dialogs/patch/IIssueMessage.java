// Stand-in for the patch fragment's org.eclipse.ui.dialogs.patch.IIssueMessage: receives the message to show,
// "" when there is none.
package org.eclipse.ui.dialogs.patch;

public interface IIssueMessage {

	void issueMessage(String msg);
}
