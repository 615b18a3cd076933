/*
 * Static helpers that open modal confirmation dialogs on the workbench display's active shell.
 * Titles and messages are localized through Messages keys, and each helper returns true only when
 * the user confirms.
 */
package com.fenrenix.tde.ui;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class UIUtil 
{
	public static boolean openCnfrmDlgMsg(String msg)
	{
		//open a confirmation dialog box with Yes & No buttons
		return MessageDialog.openConfirm(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("DragnDropConfirmDialog.Title"), msg);
	}

	/**
	 * Uses the drag-and-drop confirmation title through openCnfrmDlgMsg.
	 */
	public static boolean openCnfrmDlgForFileOverWrite() 
	{
		return openCnfrmDlgMsg(Messages.getString("DragnDropConfirmDialog.OverWriteMsg"));
	}

	/**
	 * The folder variant below differs only in its title and message keys.
	 */
	public static boolean openDlgForFileDnD() {
		return MessageDialog.openConfirm(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("information"), Messages.getString("DragnDropFileConfirmDialog.Msg"));
	}

	public static boolean openDlgForFolderDnD() {
		return MessageDialog.openConfirm(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("msg.info"), Messages.getString("DragnDropFolderConfirmDialog.Msg"));
	}
}
