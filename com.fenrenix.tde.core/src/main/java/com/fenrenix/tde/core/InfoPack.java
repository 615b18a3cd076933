package com.fenrenix.tde.core;

import java.util.ArrayList;

/**
 * The elements of a host work file (QUAL*FILE) together with the work file's name.
 */
public class InfoPack {

	private String qsfName;

	private ArrayList<ElementSelectionObject> infoList;

	public String getQSFName() {
		return qsfName;
	}

	public void setQSFName(String qsfName) {
		this.qsfName = qsfName;
	}

	public ArrayList<ElementSelectionObject> getInfoList() {
		return infoList;
	}

	public void setInfoList(ArrayList<ElementSelectionObject> infoList) {
		this.infoList = infoList;
	}
}
