package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.UIUtil;
import com.fenrenix.tde.ui.dialogs.OS2200FileNameConflictDialog;
import com.fenrenix.tde.ui.dialogs.ReplacePasteDialog;
import com.fenrenix.tde.ui.utils.UtilsViews;
import com.fenrenix.tde.ui.views.OFCSView;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The file paste action class 
 * 
 */
public class OFEPasteAction extends Action {

	private static boolean isApplyAllChecked = false;
	private static boolean isApplyAllButtonEnabled = false;
	private static String eltName = "";
	private static final String PERIOD = ".";
	private static final String SLASH = "/";
	private static boolean isPasteCancel = false;

	/**
	 * Reset the global variable
	 */
	private static void resetGlobalVars() {
		isPasteCancel = false;
		isApplyAllButtonEnabled = false;
		isApplyAllChecked = false;
	}

	/**
	 * Constructor
	 */
	public OFEPasteAction() {

		// Getting image from the plugin
		ImageDescriptor image = AbstractUIPlugin
				.imageDescriptorFromPlugin("com.fenrenix.tde.ui", //$NON-NLS-1$
						"icons/PasteElement.gif"); //$NON-NLS-1$
		setImageDescriptor(image);
		setToolTipText(Messages.getString("msg.Paste")); //$NON-NLS-1$
	}

	/**
	 * This method will be called when the menu is selected
	 */
	public void run() {
		OS2200CorePlugin.logger.debug("Executing menu \"" + getText() //$NON-NLS-1$
				+ "\" in OFE."); //$NON-NLS-1$
		pasteMenuAction();
	}

	/**
	 * Handles the paste menu action
	 */
	private void pasteMenuAction() {
		OS2200CorePlugin.logger.debug("Inside the Paste menu action."); //$NON-NLS-1$
		OFCSView ofe = UtilsViews.getOFEViewObject();

		if (ofe.isConnected(true)) {
			// Get the selection
			String selectedDir = ofe.getSelectedDir();

			if (selectedDir != null && selectedDir.length() > 0) {
				File selectedFileDir = new File(selectedDir);
				if (selectedFileDir.isDirectory()) {
					// Perform paste file operation
					pasteFileAction(selectedFileDir);
				} else {
					MessageDialog.openInformation(PlatformUI.getWorkbench()
							.getDisplay().getActiveShell(), Messages
							.getString("msg.info"), //$NON-NLS-1$
							Messages
									.getString("OFEPasteAction.isNotDir")); //$NON-NLS-1$
					OS2200CorePlugin.logger.info(selectedFileDir
							.getAbsolutePath()
							+ " is not a directory."); //$NON-NLS-1$
				}
			} else {
				MessageDialog.openInformation(PlatformUI.getWorkbench()
						.getDisplay().getActiveShell(), Messages
						.getString("msg.info"), //$NON-NLS-1$
						Messages.getString("OFEPasteAction.isNotDir")); //$NON-NLS-1$
				OS2200CorePlugin.logger
						.info("Selected directory might be null or length zero."); //$NON-NLS-1$
			}
		} else {
			MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay()
					.getActiveShell(), Messages.getString("msg.info"), //$NON-NLS-1$
					Messages.getString("OFEPasteAction.hostNotConnected")); //$NON-NLS-1$
			OS2200CorePlugin.logger.info("Error while connecting the Host."); //$NON-NLS-1$
		}
	}

	/**
	 * File copy implementation
	 * 
	 * @param selectedFileDir
	 *            Selected directory
	 */
	private void pasteFileAction(final File selectedFileDir) {
		// Get the display instance of workbench
		Display display = PlatformUI.getWorkbench().getDisplay();

		// Create clipboard
		Clipboard clipboard = new Clipboard(display);

		// Get the FileTransfer instance
		FileTransfer fileTransfer = FileTransfer.getInstance();

		// Get the paste contents
		final String[] selectionList_clipboard = (String[]) clipboard
				.getContents(fileTransfer);

		// Dispose clip board
		clipboard.dispose();

		if (selectionList_clipboard != null) {
			resetGlobalVars();

			// Verify whether paste operation contains a directory or not
			if (!OFCSView.doesSelectionContainsDir(selectionList_clipboard)) {
				// Run the paste in a background job
				Job pasteJob = new Job(Messages
						.getString("OFEPasteAction.pasteJob")) { //$NON-NLS-1$

					protected IStatus run(IProgressMonitor monitor) {
						// Start copying file
						monitor
								.beginTask(
										Messages
												.getString("OFEPasteAction.pasteOperation"), selectionList_clipboard.length); //$NON-NLS-1$
						startFileCopy(selectedFileDir, selectionList_clipboard,
								monitor);
						PlatformUI.getWorkbench().getDisplay().syncExec(
								new Runnable() {
									public void run() {
										// Refresh the OFE view
										OFCSView ofe = UtilsViews
												.getOFEViewObject();
										ofe.refreshList();

									}
								});
						return Status.OK_STATUS;
					}
				};
				pasteJob.setUser(true);
				pasteJob.schedule();

			} else {
				MessageDialog
						.openInformation(
								PlatformUI.getWorkbench().getDisplay()
										.getActiveShell(),
								Messages.getString("msg.info"), //$NON-NLS-1$
								Messages
										.getString("OFEPasteAction.copyPasteOperation")); //$NON-NLS-1$
			}
		}

	}

	/**
	 * Starts the copy action
	 * 
	 * @param destFileDir
	 *            The destination directory
	 * @param copiedPathList
	 *            The copied path list
	 * @param monitor
	 *            The progress monitor reference
	 */
	private IStatus startFileCopy(final File destFileDir,
			final String[] copiedPathList, IProgressMonitor monitor) {
		File source;
		File dest;
		for (int i = 0; i < copiedPathList.length; i++) {
			isPasteCancel = false;
			if (monitor.isCanceled()) {
				return Status.CANCEL_STATUS;
			}

			try {

				if (copiedPathList.length > 1) { // When there is more than one
					// item to be pasted
					isApplyAllButtonEnabled = true;
				}

				source = new File(copiedPathList[i]);

				/**
				 * If the file does not exist - i.e. it was not copied to the clip
				 * board for some reason, post an error message and skip it. 
				 */
				if (!source.exists()) {	
					final File temp = source;
					PlatformUI.getWorkbench().getDisplay().syncExec(
							new Runnable() {
								public void run() {

									OS2200CorePlugin.logger.error("'" //$NON-NLS-1$
											+ temp.getName()
											+ "' does not exist"); //$NON-NLS-1$ 
									MessageDialog.openError(PlatformUI
											.getWorkbench().getDisplay()
											.getActiveShell(), Messages
											.getString("msg.error"), //$NON-NLS-1$
											Messages
													.getString("OFEPasteAction.errorMsg", //$NON-NLS-1$
															temp.getName()));
									isPasteCancel = true;

								}
							});
				}
				if (isPasteCancel) {
					continue;
				}

				eltName = source.getName();
				dest = new File(destFileDir.getAbsolutePath() + File.separator
						+ eltName);

				// prevent creating stream if sorce and destination is same
				if (source.getAbsolutePath().equals(dest.getAbsolutePath())) {
					OS2200CorePlugin.logger
							.info("preventing creating stream if sorce and destination is same"); //$NON-NLS-1$
					continue;
				} else {

					// Open the file transfer dialog; cancel the paste if it is declined
					PlatformUI.getWorkbench().getDisplay().syncExec(
							new Runnable() {
								public void run() {

									if (!UIUtil.openDlgForFileDnD()) {
										isPasteCancel = true;
									}
								}
							});

					if (isPasteCancel) {
						continue;
					}

					/**
					 * Used to handle the file name with period character as the
					 * element name in file transfer dialog box for the copy
					 * paste, drag drop options.
					 */
					if (eltName.contains(PERIOD)) {
						eltName = eltName.replace(PERIOD, SLASH);
					}

					/**
					 * To prompt the Validation dialog box when the Invalid
					 * element names are given In the Destination path on the
					 * Host.
					 */
					if (!OS2200FileInterface.verifyEltName(eltName)) {

						PlatformUI.getWorkbench().getDisplay().syncExec(
								new Runnable() {
									public void run() {

										// Provision to replace existing file
										OS2200FileNameConflictDialog dlg = new OS2200FileNameConflictDialog(
												new Shell(), eltName,
												destFileDir.getAbsolutePath());

										// if OK button clicked get the file
										// name
										if (dlg.open() == 0) {
											eltName = dlg.geteltName();
										} else {
											isPasteCancel = true;
										}
									}
								});
					}
					/**
					 * To prompt Replace File dialog box when the elements with
					 * same name exists in the destination directory on the
					 * selected Host.
					 */
					else if (dest.exists() && !isApplyAllChecked) {

						PlatformUI.getWorkbench().getDisplay().syncExec(
								new Runnable() {
									public void run() {

										// Open the replace paste dialog
										ReplacePasteDialog dlg = new ReplacePasteDialog(
												new Shell(), eltName,
												destFileDir.getAbsolutePath(),
												isApplyAllButtonEnabled);

										// if OK button clicked get the file name
										if (dlg.open() == 0) {
											eltName = dlg.geteltName();
											isApplyAllChecked = dlg
													.getApplyAllSelection();

										} else {
											isPasteCancel = true;
										}
									}

								});
					}

					if (eltName.contains(SLASH)) {
						eltName = eltName.replace(SLASH, PERIOD);
					}

					dest = new File(destFileDir.getAbsolutePath()
							+ File.separator + eltName);

					// on cancel of replace file paste dialog don't call
					// fileCopy()
					if (isPasteCancel) {
						continue;
					}

					// File copy; cancel the monitor when it returns -1
					if (PasteAction.fileCopy(source.getAbsolutePath(),
							dest.getAbsolutePath(), monitor) == -1) {
						monitor.setCanceled(true);
					}

				}
			} catch (IOException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}

			// Update the monitor
			monitor.worked(1);
		}
		return null;

	}
}
