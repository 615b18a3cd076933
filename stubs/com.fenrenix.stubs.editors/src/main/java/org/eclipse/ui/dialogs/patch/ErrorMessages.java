// Stand-in for the patch fragment's org.eclipse.ui.dialogs.patch.ErrorMessages: keeps one message per index and
// issues the first one that is set ("" when none is) to its IIssueMessage.
package org.eclipse.ui.dialogs.patch;

import java.util.ArrayList;
import java.util.List;

public class ErrorMessages {

	private final IIssueMessage issuer;
	private final List<String> messages = new ArrayList<String>();

	public ErrorMessages(IIssueMessage issuer) {
		this.issuer = issuer;
	}

	public int addMsgIndex() {
		messages.add(""); //$NON-NLS-1$
		return messages.size() - 1;
	}

	public void issueMessage(int index, String msg) {
		if (index < messages.size())
			messages.set(index, msg);
		for (String message : messages) {
			if (message.length() > 0) {
				issuer.issueMessage(message);
				return;
			}
		}
		issuer.issueMessage(""); //$NON-NLS-1$
	}
}
