package com.fenrenix.tde.ui.actions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The COBOL copy-proc configuration of a host connection: the share state (0 standard, 1 custom,
 * 2 work file share), the share name and the copy-proc work files.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class CopyProcConnDetail {

	int shareState;
	private String shareName;
	private String wrk;

	public int getShareState() {
		return shareState;
	}

	public void setShareState(int shareState) {
		this.shareState = shareState;
	}

	public String getShareName() {
		return shareName;
	}

	public void setShareName(String shareName) {
		this.shareName = shareName;
	}

	public String getWrk() {
		return wrk;
	}

	public void setWrk(String wrk) {
		this.wrk = wrk;
	}
}
