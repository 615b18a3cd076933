package com.fenrenix.tde.ui.utils;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.ui.handler.COBOLErrorsObject;
import com.fenrenix.tde.ui.views.COBOLErrorsView.OpenEditorTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.eclipse.cobol.ui.editor.COBOLEditor;
import org.eclipse.cobol.ui.preferences.ConfigureCOBOLRulesConstants;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Checks the COBOL source of the active COBOL editor against the rules of
 * ConfigureCOBOLRulesConstants.RULES and collects the lines that break them.
 */
public class COBOLRulesEngine {

	// What each rule of ConfigureCOBOLRulesConstants.RULES looks for, in the same order:
	// GO TO, ALTER, PERFORM ... THRU, NEXT SENTENCE, tab characters.
	private static final Pattern[] CHECKS = {
			Pattern.compile("\\bGO\\s+TO\\b", Pattern.CASE_INSENSITIVE), //$NON-NLS-1$
			Pattern.compile("\\bALTER\\b", Pattern.CASE_INSENSITIVE), //$NON-NLS-1$
			Pattern.compile("\\bPERFORM\\b.*\\bTHR(U|OUGH)\\b", Pattern.CASE_INSENSITIVE), //$NON-NLS-1$
			Pattern.compile("\\bNEXT\\s+SENTENCE\\b", Pattern.CASE_INSENSITIVE), //$NON-NLS-1$
			Pattern.compile("\t") }; //$NON-NLS-1$

	private COBOLErrorsObject cobolErrorsObject = null;
	private Map<Integer, List<Integer>> errorData = new TreeMap<Integer, List<Integer>>();

	/**
	 * Runs the rules over the document of the active COBOL editor.
	 */
	public void beginRulesEngine() {
		IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (!(part instanceof COBOLEditor)) {
			OS2200CorePlugin.logger.warn("The active editor is not a COBOL editor."); //$NON-NLS-1$
			return;
		}
		IEditorInput input = part.getEditorInput();
		if (input instanceof OS2200FileEditorInput) {
			cobolErrorsObject = new COBOLErrorsObject(part, input, ((OS2200FileEditorInput) input).getFile(), OpenEditorTypes.LinkedToOFCS);
		} else if (input instanceof FileEditorInput) {
			cobolErrorsObject = new COBOLErrorsObject(part, input, ((FileEditorInput) input).getFile(), OpenEditorTypes.LinkedToProject);
		} else if (input instanceof FileStoreEditorInput) {
			cobolErrorsObject = new COBOLErrorsObject(part, input, new File(((FileStoreEditorInput) input).getURI().getPath()), OpenEditorTypes.LocalFile);
		} else {
			cobolErrorsObject = new COBOLErrorsObject(part, input, (File) null, OpenEditorTypes.None);
		}
		IDocument document = ((COBOLEditor) part).getDocumentProvider().getDocument(input);
		try {
			for (int line = 0; line < document.getNumberOfLines(); line++) {
				IRegion region = document.getLineInformation(line);
				String text = document.get(region.getOffset(), region.getLength());
				if (isComment(text)) {
					continue;
				}
				for (int rule = 0; rule < CHECKS.length && rule < ConfigureCOBOLRulesConstants.RULES.length; rule++) {
					if (CHECKS[rule].matcher(text).find()) {
						if (!errorData.containsKey(rule)) {
							errorData.put(rule, new ArrayList<Integer>());
						}
						errorData.get(rule).add(line);
					}
				}
			}
		} catch (BadLocationException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}

	// a '*' or '/' in the indicator column (7) of fixed format, or a free format "*>" line
	private static boolean isComment(String line) {
		return line.length() > 6 && (line.charAt(6) == '*' || line.charAt(6) == '/') || line.trim().startsWith("*>"); //$NON-NLS-1$
	}

	public COBOLErrorsObject getCOBOLErrorsObject() {
		return cobolErrorsObject;
	}

	/**
	 * @return for each broken rule (index into RULES) the lines, from 0, that break it
	 */
	public Map<Integer, List<Integer>> getErrorData() {
		return errorData;
	}

	public void dispose() {
		errorData.clear();
		cobolErrorsObject = null;
	}
}
