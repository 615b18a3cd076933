package com.fenrenix.tde.ui.actions;

public class GetOpenAction {
	private boolean makefileWritable;
	private String openActionId;
	
	/**
	 * Getter for makefileWritable
	 */
	public boolean isMakefileWritable() {
		return makefileWritable;
	}
	/**
	 * Setter for makefileWritable
	 * @param makefileWritable as boolean
	 */
	public void setMakefileWritable(boolean makefileWritable) {
		this.makefileWritable = makefileWritable;
	}
	/**
	 * Getter for openActionId
	 */
	public String getOpenActionId() {
		return openActionId;
	}
	/**
	 * Setter for openActionId
	 * @param openActionId as String
	 */
	public void setOpenActionId(String openActionId) {
		this.openActionId = openActionId;
	}
}
