package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.editor.editors.UDTEditor;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

public class RetrieveSelectionForFieldSize {

	private final String LEVEL_NUMS = "01,02,03,04,05,06,07,08,09,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,66,77,88";
	private final String LF = "\n";
	private final String EMPTY_STR = "";
	private final String SINGLE_SPACE = " ";
	private final String EIGHTY_SPACES = "                                                                                ";// 80 spaces
	private final String CHARS_FOR_COMMENT = "*D-/";
	private final String PERIOD = ".";
	private final String TAB_CHAR = "\t";
	private final String FOUR_SPACES = "    ";
	private final String USAGE = " USAGE";
	private final String DISPLAY = " DISPLAY";
	private final String DISP = " DISP";
	private final String SPL_LEVELS = "77";

	private final int MAX_SCAN = 5;

	private IEditorPart edtPart = null;
	private IDocument document = null;
	private String[] wholeLines = null;
	public static String lineDelimiter = null;

	private int startLine = -1, endLine = -1;
	private String firstSelLine = EMPTY_STR;
	private String lastSelLine = EMPTY_STR;
	private String strTemp = EMPTY_STR;
	private String level = EMPTY_STR;

	public String stat = EMPTY_STR;

	private int varLevel = 0, count = 0;
	private int docLength = 0;
	private Shell shell;

	private boolean isMoreExpected = false;

	public RetrieveSelectionForFieldSize() {

	}

	public String getSelection() {

		long time1, time2;
		time1 = System.currentTimeMillis();

		initialize();
		lineDelimiter = null;
		String selectedString = null;

		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		if (page != null) {
			edtPart = page.getActiveEditor();
			if (edtPart != null) {
				try {
					if (edtPart instanceof ITextEditor) {
						ISelectionProvider selectionProvider = ((ITextEditor) edtPart).getSelectionProvider();
						ISelection selection = selectionProvider.getSelection();
						if (selection instanceof ITextSelection) {
							ITextSelection textSelection = (ITextSelection) selection;
							if (edtPart instanceof COBOLEditor) {
								COBOLEditor editor = (COBOLEditor) edtPart;
								if (editor == null) {
									logError("FieldSizeInput.9", "FieldSizeInput.1");
									return null;
								}
								document = editor.getDocumentProvider().getDocument(edtPart.getEditorInput());
							}
							else if (edtPart instanceof UDTEditor) {
								UDTEditor editor = (UDTEditor) edtPart;
								if (editor == null) {
									logError("FieldSizeInput.9", "FieldSizeInput.1");
									return null;
								}
								document = editor.getDocumentProvider().getDocument(edtPart.getEditorInput());
							}
							else {
								logError("FieldSizeInput.7", "FieldSizeInput.8");
								return null;
							}

							startLine = textSelection.getStartLine();
							endLine = textSelection.getEndLine();

							if (document == null) {
								logError("FieldSizeInput.9", "FieldSizeInput.2");
								return null;
							}
							else {
								lineDelimiter = document.getLineDelimiter(startLine);
								if (lineDelimiter != null) {
									wholeLines = document.get().split(lineDelimiter);
								}
								else {
									OS2200CorePlugin.logger.debug("Line-delimiter retrieved as NULL. New-Line character would be considered for line-delimiter.");
									wholeLines = document.get().split(LF);
								}
								selectedString = markSelection(startLine, endLine);

								if (selectedString != null && selectedString.trim().length() > 0) {
									selectedString = getCompleteSelection();
								}
								else {
									MessageDialog.openInformation(shell, Messages.getString("FieldSizeDialog.1"), Messages.getString("FieldSizeInput.3"));
									return null;
								}
							}
						}
					}
					else {
						stat = Messages.getString("FieldSizeInput.7");
						OS2200CorePlugin.logger.debug(stat);
						return null;
					}
				}
				catch (Exception e) {
					logError("FieldSizeInput.9", e.getMessage());
					return null;
				}
			}
		}

		if (selectedString != null && selectedString.trim().length() > 0) {
			// replace tab character, if any, with 4 spaces
			selectedString = formatString(selectedString);
		}
		else {
			logError("FieldSizeInput.9", "FieldSizeInput.3");
			return null;
		}

		time2 = System.currentTimeMillis();

		OS2200CorePlugin.logger.info("Total time taken for selection: " + Long.toString((time2 - time1) / 1000));

		return selectedString;
	}

	private void logError(String messageKey, String detail) {

		stat = Messages.getString(messageKey);
		if (detail.length() > 0) {
			if (detail.startsWith("FieldSizeInput.")) {
				stat += Messages.getString("FieldSizeInput.14") + Messages.getString(detail);
			}
			else {
				stat += Messages.getString("FieldSizeInput.14") + detail;
			}
		}
		if (stat.length() > 0) {
			if (stat.contains(LF))
				OS2200CorePlugin.logger.debug(stat.substring(0, stat.indexOf(LF)));
			else
				OS2200CorePlugin.logger.debug(stat);
		}
	}

	private String getCompleteSelection() {

		String strErr = EMPTY_STR;

		docLength = wholeLines.length;
		if (docLength <= 0) {
			logError("FieldSizeInput.9", "FieldSizeInput.11");
			return null;
		}
		else {
			if (startLine >= docLength) {
				OS2200CorePlugin.logger.debug("startLine (" + Integer.toString(startLine) + ") is greater than the length of wholeLines" + " "
						+ "(" + Integer.toString(docLength) + "). " + "startLine would be considered as 0.");
				startLine = 0;
			}
			if (endLine >= docLength || endLine < startLine) {
				OS2200CorePlugin.logger.debug("endLine (" + Integer.toString(endLine) + ") is greater than the length of wholeLines" + " " + "("
						+ Integer.toString(docLength) + "). " + "endLine would be considered as (length of wholeLines - 1).");
				endLine = docLength - 1;
			}
		}

		int saveStartLine = startLine;
		int saveEndLine = endLine;

		// Get the first line of selected part and check for level for the variable
		firstSelLine = formatString(wholeLines[startLine]);
		firstSelLine += EIGHTY_SPACES;
		firstSelLine = firstSelLine.substring(6, 72);

		lastSelLine = formatString(wholeLines[endLine]);
		lastSelLine += EIGHTY_SPACES;
		lastSelLine = lastSelLine.substring(6, 72);

		if (!isCommented(firstSelLine)) {
			firstSelLine = firstSelLine.substring(1).trim();
			if (!hasLevel(firstSelLine)) {
				// Search for the level number in the previous lines, if it is not present in the first line of selection
				startLine = getLevelFromPrevLines(startLine);
			}
		}

		initialize();

		if (!isCommented(lastSelLine)) {
			lastSelLine = lastSelLine.substring(1).trim();
			if (!hasLevel(lastSelLine)) {

				endLine = getLevelFromPrevLines(endLine);
				if (endLine < 0)
					endLine = saveEndLine;
			}

			lastSelLine = formatString(wholeLines[endLine]);
			lastSelLine += EIGHTY_SPACES;
			lastSelLine = lastSelLine.substring(6, 72);
		}

		if (!isCommented(lastSelLine)) {
			lastSelLine = lastSelLine.substring(1).trim();
			if (hasLevel(lastSelLine)) {
				// Get varLevel from last line of the selected variable
				try {
					strTemp = EMPTY_STR;
					varLevel = Integer.parseInt(lastSelLine.substring(0, lastSelLine.indexOf(SINGLE_SPACE)).trim());
					// If there is no USAGE specified, then continue processing
					if (!lastSelLine.contains(USAGE)) {
						// Check whether the variable completely defined
						processLastSelLine();
					}
					else { // USAGE is specified
						// Check whether the usage is DISPLAY, if yes then proceed
						strTemp = lastSelLine.substring(lastSelLine.indexOf(USAGE) + USAGE.length());
						if (strTemp.contains(DISPLAY) || strTemp.contains(DISP))
							processLastSelLine();
					}
				}
				catch (NumberFormatException e) {
					logError("FieldSizeInput.9", e.getMessage());
				}
				catch (Exception e) {
					logError("FieldSizeInput.9", e.getMessage());
				}
			}
		}

		// Before marking the selection perform a double check
		if (startLine <= -1 || endLine <= -1 || endLine >= wholeLines.length || startLine > endLine) {
			OS2200CorePlugin.logger.info("Original startLine and endLine values: " + Integer.toString(saveStartLine) + " "
					+ Integer.toString(saveEndLine));
			strErr = "startLine and endLine have incorrect values: " + Integer.toString(startLine) + " " + Integer.toString(endLine);
			logError("FieldSizeInput.9", strErr);
			return null;
		}
		else { // perform normal processing
			return markSelection(startLine, endLine);
		}
	}

	private void processLastSelLine() {

		// without any usage or with DISPLAY usage, now check whether the variable definition is completed
		getCompleteVarDefinition();
		initialize();
		processGroupLevel();
	}

	private String formatString(String line) {

		if (line != null && line.length() > 0) {
			// replace tab character, if any, with 4 spaces
			line = line.replace(TAB_CHAR, FOUR_SPACES);
		}

		return line;
	}

	/**
	 * Function checks for the period delimiter to identify whether the variable is having only one line or not. If not complete, the
	 * remaining part of the selection will be gathered from other lines for checking level number of the following lines. This will be
	 * useful to determine whether the selected variable is a group level or a variable.
	 */
	private void getCompleteVarDefinition() {

		if (!hasPeriod(lastSelLine)) {
			for (int i = endLine + 1; i < docLength; i++) {

				lastSelLine = formatString(wholeLines[i]);
				lastSelLine += EIGHTY_SPACES;
				lastSelLine = lastSelLine.substring(6, 72);

				if (!isCommented(lastSelLine)) {
					lastSelLine = lastSelLine.substring(1).trim();
					if (hasLevel(lastSelLine)) { // successive definition is detected so not required to proceed further
						endLine = i - 1;
						break;
					}

					if (hasPeriod(lastSelLine)) { // end of variable is detected
						endLine = i;
						break;
					}
				}
			}
		}
	}

	private int getLevelFromPrevLines(int line) {

		for (int i = line - 1; i >= 0; i--) {

			String selLine = formatString(wholeLines[i]);
			selLine += EIGHTY_SPACES;
			selLine = selLine.substring(6, 72);

			if (!isCommented(selLine)) {
				selLine = selLine.substring(1).trim();
				if (hasLevel(selLine)) { // Level number is found in previous lines
					if (!hasPeriod(selLine)) {
						line = i;
					}
					break; // no need to search furthur
				}
				else // no level number found, proceed with searching
					if (hasPeriod(selLine)) { // the previous ended with period, so no need for further search
						break;
					}

				count++;
				if (count > MAX_SCAN) { // maximum number of lines tested for determnining level number, exit the search
					break;
				}
			}
		}
		count = 0; // reset the count

		return line;
	}

	/**
	 * function which checks for the group level presents under the selected group level. This checks for the very next line for each
	 * selected line. If any level number is found in next line and its level number is greater than the selected group level then the
	 * whole variable definition is parsed to determine its completeness.
	 */
	private void processGroupLevel() {
		
		for (int i = endLine + 1; i < docLength; i++) {

			lastSelLine = formatString(wholeLines[i]);
			lastSelLine += EIGHTY_SPACES;
			lastSelLine = lastSelLine.substring(6, 72);

			if (lastSelLine.trim().length() <= 0 || isCommented(lastSelLine)) {
				continue;
			}

			lastSelLine = lastSelLine.substring(1).trim();
			if (hasLevel(lastSelLine)) { // the next line has level number

				// Reset the boolean indicating whether the complete variable definition will be available in next lines or not
				if (isMoreExpected)
					isMoreExpected = false;

				/*
				 * Check for : 1. whether the level is fetched properly. 2. its level number is greater than the main selected line. 3.
				 * it is not special level (77)
				 */

				if (level.trim().length() > 0 && NumberUtils.isNumber(level)) {
					if ((Integer.parseInt(level) > varLevel) && !SPL_LEVELS.equals(level)) {
						endLine = i;

						// Check whether the variable definition completed in the same line or with abbreviations
						if (!hasPeriod(lastSelLine)) {
							isMoreExpected = true;
						}
					}
					else { // These levels are not considered for processing further
						break;
					}
				}
				else { // Corresponding level is not identified
					break;
				}
			}
			else { // no level number
				if (!isMoreExpected) { // previous line was complete definition, no need to proceed further
					break;
				}

				// check for period, if the instructions ends with period, then consider this line as well
				if (hasPeriod(lastSelLine)) {
					endLine = i;
					// reset the boolean
					isMoreExpected = false;
				}
			}
		}// end of for
	}

	/**
	 * function to check whether the current line is commented or not
	 */
	private boolean isCommented(String line) {
		if (CHARS_FOR_COMMENT.indexOf(line.substring(0, 1)) >= 0) {
			return true;
		}

		return false;
	}

	/**
	 * function to check whether the line is having any level number or not
	 */
	private boolean hasLevel(String line) {

		level = EMPTY_STR;
		// Get the level from the line
		if (line.contains(SINGLE_SPACE)) {
			String lvl = line.substring(0, line.indexOf(SINGLE_SPACE)).trim();
			if (LEVEL_NUMS.indexOf(lvl) >= 0) {
				level = lvl;
				return true;
			}
		}
		return false;
	}

	/**
	 * function to check whether the line ends with period or not.
	 */
	private boolean hasPeriod(String line) {
		if (line.endsWith(PERIOD)) {
			return true;
		}

		return false;
	}

	/*
	 * function to reset the values to the default
	 */
	private void initialize() {
		count = 0;
		isMoreExpected = false;
		stat = EMPTY_STR;
	}

	private String markSelection(int startLine, int endLine) {

		int startOffset = -1, endOffset = -1, length = -1;
		try {
			// Get the offset value of first line with respect to the start of document
			startOffset = document.getLineOffset(startLine);
			endOffset = (document.getLineOffset(endLine) + document.getLineLength(endLine));
			length = endOffset - startOffset;
			return document.get(startOffset, length);
		}
		catch (BadLocationException e) {
			logError("FieldSizeInput.9", e.getMessage());
		}
		
		return null;
	}

}
