/*
 * Builds an Outlook mail item through Windows OLE automation, attaches the selected files to it
 * and shows it to the user. SendMail resets the per-send state and schedules a user Job. The job
 * copies every IFile or File selection into the system temp directory, first downloading
 * uninitialized workspace files from the host, and records any failures in errFiles. On the UI
 * thread, the item is then created, and attachFiles adds the files. It also sets a subject listing
 * their names and an HTML body that maps each temp file name to its original location. The
 * name-count map and filesMap are instance state of the shared singleton, filled by
 * getDestFilePath and getListofAttachableFiles and read by getEmailBody.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleClientSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

@SuppressWarnings("nls")
public class SendOutlookMail extends SendMailBase {

	/**
	 * Single shared instance created on the first getInstance call; every per-send field below
	 * lives on it.
	 */
	private static SendOutlookMail _instance;

	private Job job;
	private ArrayList<File> attachableFiles;
	private OleAutomation mainUpdate;
	private ArrayList<String> errFiles;
	/**
	 * Counts how often each original file name has occurred in the current send; getDestFilePath
	 * uses it to give duplicates distinct temp names.
	 */
	private HashMap<String, Integer> map = null;
	/**
	 * Maps each original file name to the temp file names made from it and the source object each
	 * came from; getEmailBody reads it to list locations.
	 */
	private HashMap<String, HashMap<String, Object>> filesMap = null;

	private static final String OUTLOOK_CREATE_ITEM = "CreateItem";
	private static final String OUTLOOK_DISPLAY = "Display";
	private static final String OUTLOOK_SUBJECT = "Subject";
	private static final String OUTLOOK_ATTACHMENT = "Attachments";
	private static final String OUTLOOK_BODY = "HtmlBody";
	private static final String OUTLOOK_ADD = "Add";
	private static final String OUTLOOK_ID = "Outlook.Application";
	private static final String HTML_OPENING_TAG = "<html><PRE>";
	private static final String HTML_CLOSEING_TAG = "</PRE></html>";
	private static final String HTML_NEWLINE = "<br/>";
	/**
	 * Left-justifies the temp file name in 40 characters before the location, e.g. "A.TXT" is
	 * followed by 35 padding spaces and one separating space.
	 */
	private static final String HTML_SPACE = "%-40s %s";

	private static final String DOUBLE_SLASH = File.separator;
	private static final String OPENING_BRACE = "(";
	private static final String CLOSING_BRACE = ")";
	private static final String TEMP_DIR_PATH = "java.io.tmpdir";
	private static final String DELIMITER = ", ";
	/**
	 * When false, getEmailBody appends the SendEmail.25 message to a non-empty body.
	 */
	private boolean isActualFile = false;

	public static SendOutlookMail getInstance() {
		if (_instance == null)
			_instance = new SendOutlookMail();

		return _instance;

	}

	/**
	 * Generates the mail process and links the mail attachments
	 * generated
	 * 
	 * @param selectedFiles
	 * @param isActualFile
	 */
	@Override
	public void SendMail(final ArrayList<?> selectedFiles, boolean isActualFile) {
		// Fresh collections per call make duplicate numbering and the error list start over for
		// every send.
		this.attachableFiles = null;
		this.errFiles = new ArrayList<String>();
		this.map = new HashMap<String, Integer>();
		this.filesMap = new HashMap<String, HashMap<String, Object>>();
		this.isActualFile = isActualFile;
		// An empty selection schedules no job and shows nothing.
		if (!selectedFiles.isEmpty()) {
			OS2200CorePlugin.logger.debug("Send Via Email -- "
					+ "Total files to be attached : " + selectedFiles.size());
			// File copying and downloads run in this job, off the UI thread; the OLE work is
			// posted back with asyncExec. The job reports OK even when no file could be attached.
			job = new Job(Messages.getString("SendEmail.1")) {
				protected IStatus run(IProgressMonitor monitor) {
					// Collect the list of files to be attached based on file
					// type
					attachableFiles = getListofAttachableFiles(selectedFiles, monitor);
					if (attachableFiles != null && !attachableFiles.isEmpty()) {
						OS2200CorePlugin.logger.debug("Send Via Email -- "
								+ "Attachable file count : "
								+ attachableFiles.size());
						Display.getDefault().asyncExec(new Runnable() {

							@Override
							public void run() {
								Display display = Display.getDefault();
								// This shell is only a host for the OLE frame and is never opened.
								Shell shell = new Shell(display);

								OleFrame clientFrame = new OleFrame(shell,
										SWT.NONE);
								OleClientSite clientSite = new OleClientSite(
										clientFrame, SWT.NONE, OUTLOOK_ID);

								OleAutomation autoApp = new OleAutomation(
										clientSite);
								// The created item's automation is kept in mainUpdate, which
								// attachFiles and the Display call below use.
								mainUpdate = invoke(autoApp, OUTLOOK_CREATE_ITEM, 0)
										.getAutomation();

								// Call the attachFiles method to attach the
								// files
								if (attachFiles(attachableFiles)) {
									// Calling display function
									invoke(mainUpdate, OUTLOOK_DISPLAY);
								}

							}
						});

					}
					return Status.OK_STATUS;
				}
			};
			job.setUser(true);
			job.schedule();
		}

	}

	/**
	 * Returns the local file path of File(type : IFile)
	 * 
	 * @param IFile
	 *            f -- File to be downloaded from host
	 * @param String
	 *            destfilePath -- Destination file path of file which is
	 *            downloaded from host
	 * @param IProgressMonitor
	 *            monitor
	 * @return String -- Path of downloaded file
	 */
	private String getIFilePath(IFile f, String destfilePath,
			IProgressMonitor monitor) {
		String sourcePath = "";
		// Uninitialized files are downloaded first; a failed download records the name and returns
		// null, so the file is not attached.
		if (TDECoreUtilities.isUnInitializedFile(f)) {
			// Call Archicture code for downloading file
			monitor.setTaskName(Messages.getString("SendEmail.13") + " "
					+ f.getName());
			if (!OS2200ArchitectureUtils.initiateDownloadingElement(f)) {
				errFiles.add(f.getName());
				OS2200CorePlugin.logger.debug("Send Via Email -- "
						+ f.getName()
						+ " could not be downloaded from host");
				return null;

			} else {
				sourcePath = f.getRawLocation().toOSString();
			}
		} else {
			sourcePath = f.getRawLocation().toOSString();
		}

		File destfile = new File(destfilePath);
		File srcFile = new File(sourcePath);

		// Both failure paths add the workspace file name to errFiles and return null.
		if (copyToLocal(srcFile, destfile, null)) {
			return destfilePath;
		} else {
			errFiles.add(f.getName());
		}
		return null;
	}

	/**
	 * Returns the local file path of File(type : File)
	 * 
	 * @param File
	 *            f -- File to be copied to temp folder
	 * @param String
	 *            destfilePath -- Destination file path of file which copied to
	 *            temp folder
	 * @param IProgressMonitor
	 *            monitor
	 * @return String -- Path of copied file
	 */
	private String getFilePath(File f, String destfilePath,
			IProgressMonitor monitor) {
		File destfile = new File(destfilePath);

		monitor.setTaskName(Messages.getString("SendEmail.17") + " "
				+ f.getName());
		if (copyToLocal(f, destfile, null)) {
			return destfilePath;
		} else {
			errFiles.add(f.getName());
		}
		return null;
	}

	/**
	 * Returns file name of the file
	 * 
	 * @param Object
	 *            source
	 * @return String -- file name
	 */
	private String getOrginalFileName(Object source) {
		String fName = "";
		// The three checks are independent; a source of any other type yields an empty name.
		if (source instanceof IFile) {
			fName = ((IFile) source).getLocation().toFile().getName();
		}
		if (source instanceof File) {
			fName = ((File) source).getName();

		}
		if (source instanceof String) {
			File f = new File((String) source);
			fName = f.getName();

		}
		return fName;
	}

	/**
	 * Method for returning the destination path of the file
	 * 
	 * @param Object
	 *            source
	 * @return String -- Destination path of file.
	 */
	private String getDestFilePath(Object source) {
		// Worked example: the first "A.TXT" keeps count 0 and maps to "<tmp>/A.TXT"; the second
		// gets count 1 and becomes "A(1).TXT". "README" becomes "README(1)", and "a.b.c" becomes
		// "a.b(1).c" because the suffix goes before the last dot.
		String fName = getOrginalFileName(source);
		if (map.containsKey(fName)) {
			int count = map.get(fName);
			map.put(fName, ++count);
		} else {
			map.put(fName, 0);
		}
		int count = map.get(fName);
		if (count > 0) {
			if (fName.contains(".")) {
				StringBuilder builder = new StringBuilder(fName);
				builder.insert(fName.lastIndexOf("."), OPENING_BRACE
						+ count + CLOSING_BRACE);
				fName = builder.toString();
			} else {
				fName += OPENING_BRACE + count + CLOSING_BRACE;
			}
		}
		// The directory comes from the java.io.tmpdir system property.
		return System.getProperty(TEMP_DIR_PATH) + DOUBLE_SLASH
				+ fName;
	}

	/**
	 * Method collects all the selected files
	 * 
	 * @param ArrayList<?>
	 *            selectedFiles
	 * @param IProgressMonitor
	 *            monitor
	 * @return the files which can be attached
	 */
	private ArrayList<File> getListofAttachableFiles(
			ArrayList<?> selectedFiles, IProgressMonitor monitor) {
		ArrayList<File> attachableFiles = new ArrayList<File>();
		monitor.beginTask(Messages.getString("SendEmail.15") + " ",
				selectedFiles.size());
		try {
			// String sources are taken as paths as they are, without copying and without calling
			// getDestFilePath, so they do not advance the duplicate count.
			for (Object source : selectedFiles) {
				String path = null;
				if (monitor.isCanceled()) {
					throw new OperationCanceledException();
				}

				if (source instanceof IFile) {
					path = getIFilePath((IFile) source,
							getDestFilePath(source), monitor);
				}
				if (source instanceof File) {
					path = getFilePath((File) source, getDestFilePath(source),
							monitor);
				}
				if (source instanceof String) {
					path = (String) source;
				}
				// A path that does not exist on disk is recorded as an error instead of being
				// attached.
				if (path != null) {
					File file = new File(path);
					if (file.exists()) {
						attachableFiles.add(file);
						String orginalFilename = getOrginalFileName(source);
						// Sources sharing one original name are grouped under one key, each under
						// its own temp file name.
						if (filesMap.containsKey(orginalFilename)) {
							filesMap.get(orginalFilename).put(file.getName(),
									source);
						} else {
							HashMap<String, Object> temp = new HashMap<String, Object>();
							temp.put(file.getName(), source);
							filesMap.put(orginalFilename, temp);
						}
					} else {
						errFiles.add(file.getName());
					}
				}
				monitor.worked(1);
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger
					.debug("Send Via Email -- " + e.getMessage());
			return attachableFiles;
		} finally {
			monitor.done();
		}
		if (!errFiles.isEmpty()) {
			StringBuilder errFileName = new StringBuilder();
			for (int i = 0; i < errFiles.size(); i++) {
				String file = errFiles.get(i);
				errFileName.append(file);
				if (i < errFiles.size() - 1) {
					errFileName.append(DELIMITER);
				}
			}
			OS2200CorePlugin.logger
					.debug("Send Via Email -- "
							+ "Files which are not attachable : "
							+ errFileName);
			// syncExec keeps the job waiting until the user closes the error dialog listing the
			// failed names joined by ", ".
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openError(Display
							.getCurrent().getActiveShell(), Messages
							.getString("SendEmail.1"), Messages
							.getString("SendEmail.14",
									errFileName.toString()));

				}

			});
		}

		return attachableFiles;
	}

	/**
	 * Method For constructing the mail body
	 * 
	 * @return mail body
	 */
	private String getEmailBody() {
		OS2200CorePlugin.logger
				.debug("Send Via Email -- "
						+ "Constructing Email Body.");
		StringBuilder mailBody = new StringBuilder();

		// HashMap iteration order is undefined, so body lines can come in a different order from
		// the attachments.
		for (Map.Entry<String, HashMap<String, Object>> fileMapEntry : filesMap
				.entrySet()) {
			HashMap<String, Object> mapping = filesMap.get(fileMapEntry.getKey());
			for (Map.Entry<String, Object> mapEntry : mapping.entrySet()) {
				String loc = getOrginalFileLocation(mapEntry.getValue());
				String str = String.format(HTML_SPACE, mapEntry.getKey(), loc);
				mailBody.append(str + HTML_NEWLINE);
				mailBody.append(HTML_NEWLINE);
			}

		}
		// Added only when at least one line was written and the send is not for actual files.
		if (mailBody.length() > 0 && !isActualFile) {
			mailBody.append(Messages.getString("SendEmail.25"));
		}

		return mailBody.toString();

	}

	private boolean attachFiles(ArrayList<File> files) {
		try {

			StringBuffer displayMsg = new StringBuffer();
			displayMsg.append(Messages.getString("SendEmail.16") + " ");
			for (int i = 0; i < files.size(); i++) {
				File file = files.get(i);

				// The Attachments collection is fetched again for each file, and each path is
				// added by invoking Add on it.
				OleAutomation attachments = getProperty(mainUpdate,
						OUTLOOK_ATTACHMENT);
				invoke(attachments, OUTLOOK_ADD, file.getPath());

				OS2200CorePlugin.logger
						.debug("Send Via Email -- " + "File attached : "
								+ file.getPath());
				displayMsg.append(file.getName());
				if (i < files.size() - 1) {
					displayMsg.append(DELIMITER);
				}
			}

			// Subject example: the SendEmail.16 text followed by "A.TXT, B.TXT" for two
			// attachments.
			mainUpdate.setProperty(property(mainUpdate, OUTLOOK_SUBJECT),
					new Variant(displayMsg.toString()));

			String mailBody = getEmailBody();
			// The body is set only when it is not empty; the PRE wrapper keeps the padding from
			// HTML_SPACE visible.
			if (mailBody.length() > 0) {
				mainUpdate
						.setProperty(property(mainUpdate, OUTLOOK_BODY),
								new Variant(new StringBuilder(HTML_OPENING_TAG)
										.append(mailBody)
										.append(HTML_CLOSEING_TAG).toString()));
			}

			return true;
		} catch (Exception e) {
			OS2200CorePlugin.logger
					.error("Send Using Email - " + e.getMessage());
		}
		return false;
	}

	/**
	 * @param auto
	 * @param name
	 * @return get the variant
	 */
	private static OleAutomation getProperty(OleAutomation auto, String name) {
		OS2200CorePlugin.logger
				.debug("Inside get property method");
		Variant varResult = auto.getProperty(property(auto, name));
		// Returns null for a missing or empty property; the Variant is disposed once its
		// automation has been taken out.
		if (varResult != null && varResult.getType() != OLE.VT_EMPTY) {
			OleAutomation result = varResult.getAutomation();
			varResult.dispose();
			return result;
		}
		return null;
	}

	/**
	 * @param auto
	 * @param command
	 * @param value
	 * @return variant value of invoke command
	 */
	private static Variant invoke(OleAutomation auto, String command,
			String value) {
		OS2200CorePlugin.logger
				.debug("Inside invoke method");
		return auto.invoke(property(auto, command),
				new Variant[] { new Variant(value) });
	}

	/**
	 * @param auto
	 * @param command
	 * @return variant value of invoke command
	 */
	private static Variant invoke(OleAutomation auto, String command) {
		OS2200CorePlugin.logger
				.debug("Inside invoke method");
		return auto.invoke(property(auto, command));
	}

	/**
	 * @param auto
	 * @param command
	 * @param value
	 * @return variant value of invoke command
	 */
	private static Variant invoke(OleAutomation auto, String command, int value) {
		OS2200CorePlugin.logger
				.debug("Inside invoke method");
		return auto.invoke(property(auto, command),
				new Variant[] { new Variant(value) });
	}

	/**
	 * @param auto
	 * @param name
	 * @return id of property
	 */
	private static int property(OleAutomation auto, String name) {
		OS2200CorePlugin.logger
				.debug("Inside invoke method");
		// Resolves one member name to its dispatch id, the first entry of the lookup result, which
		// the invoke and property calls above use.
		return auto.getIDsOfNames(new String[] { name })[0];
	}
}
