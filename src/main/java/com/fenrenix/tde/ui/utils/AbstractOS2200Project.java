package com.fenrenix.tde.ui.utils;

import com.fenrenix.tde.ui.IOS2200Element;
import com.fenrenix.tde.ui.IOS2200Project;

public interface AbstractOS2200Project {
	/*
	 * Gets the OS2200 Project having the passed in name
	 */
	public IOS2200Project getProject(String projectName);

	/*
	 * Gets the OS2200 Element having the fullPath passed in
	 */
	public IOS2200Element getElement(String fullPath);
}
