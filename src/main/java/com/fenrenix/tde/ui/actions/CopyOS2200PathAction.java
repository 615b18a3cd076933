package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.handler.CopyOS2200PathHandler;

import org.eclipse.jface.action.Action;

/**
 * Copies the OS 2200 name of the selected file to the clipboard (see CopyOS2200PathHandler).
 */
public class CopyOS2200PathAction extends Action {

	public void run() {
		CopyOS2200PathHandler.copyPath();
	}
}
