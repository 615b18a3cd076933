/*
 * Drives the COBOL tools of the workbench end to end: each test opens real editors, runs actions,
 * commands or views, answers the dialogs they raise, and then asserts on document text, dialog
 * texts, tree items and files written on the host share or under the DD folder. Dialogs raised by
 * blocking work are answered either by timers queued beforehand with answer, or by asyncExec
 * runnables queued before the command, because the work holds the UI thread until its dialog
 * closes. The tests that change a shared preference put it back at their end, so later tests start
 * from the same state.
 */
package com.fenrenix.tde.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.Test;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.actions.ListCopyProcProjectDialog;
import com.fenrenix.tde.ui.utils.ProcessSelectionForFieldSize;
import com.fenrenix.tde.ui.views.COBOLErrorsView;

/** COBOL helpers: auto tag, PDP copy-proc, copy-procs, COBOL errors, field size. */
public class CobolJobsTest {

	/**
	 * Editor id the COBOL sources are opened with; the auto-tag test also expects it back as the
	 * class name of the editor that replaces the read-only one.
	 */
	private static final String COBOL = "org.eclipse.cobol.ui.editor.COBOLEditor"; //$NON-NLS-1$
	/**
	 * UNC path of the host share; files under it follow the QUAL/FILE.ELT layout, so
	 * TDE/SRC/DATEPR.COB is the element the asserts call TDE*SRC.DATEPR/COB.
	 */
	private static final File HOST = new File("\\\\localhost/os2200"); //$NON-NLS-1$
	/**
	 * Folder under the user's home that holds the copy-proc data the tests read: the per-host
	 * table DEMO, CopyProc.xml and the older copyProc.properties.
	 */
	private static final File DD = new File(System.getProperty("user.home"), "Local Settings/Application Data/Fenrenix/os2200/dd"); //$NON-NLS-1$ //$NON-NLS-2$

	@Test
	public void autoTagWritesTheTagIntoColumns73To80OfTheHighlightedLines() throws Exception {
		IProject project = Projects.remote("tag", "PAYROLL.COB"); //$NON-NLS-1$ //$NON-NLS-2$
		IWorkbenchWindowActionDelegate action = delegate("com.fenrenix.tde.ui.actions.TagAutoHandler"); //$NON-NLS-1$
		// The tag starts empty, so the first run takes the no-tag path and tells the user, with
		// text containing TagAutoHandler_1.
		CBDTUiPlugin.getDefault().getPreferenceStore().setValue("CurrentAutoTag", ""); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> told = new ArrayList<String>();
		// lines is read from the same IDocument the tagging changed, after the editors are closed.
		String[] lines = Ui.sync(() -> {
			ITextEditor editor = open(project.getFile("PAYROLL.COB"), COBOL); //$NON-NLS-1$
			IDocument doc = editor.getDocumentProvider().getDocument(editor.getEditorInput());
			select(editor, doc, 1, 3);
			// The answer timer has to be queued before run, since run stays in the modal message
			// until OK is pressed; that message's text becomes told.get(0).
			answer(told, Messages.getString("TagAutoHandler_0"), "OK"); //$NON-NLS-1$ //$NON-NLS-2$
			action.run(null); // no tag configured yet: the user is told
			CBDTUiPlugin.getDefault().getPreferenceStore().setValue("CurrentAutoTag", "chg42"); //$NON-NLS-1$ //$NON-NLS-2$
			// With tag chg42 each highlighted line is padded with spaces to 72 characters and gets
			// CHG42, upper-cased, from column 73, which the asserts rebuild with
			// String.format("%-72sCHG42", ...).
			action.run(null);
			// a full-width tag stays in columns 73-80 while the user types into the tagged line
			CBDTUiPlugin.getDefault().getPreferenceStore().setValue("CurrentAutoTag", "chg0042x"); //$NON-NLS-1$ //$NON-NLS-2$
			select(editor, doc, 4, 5);
			action.run(null);
			// Typing X at column 8 turns 01 into 0X1 and backspace takes it out again; the two
			// line texts become told.get(1) and told.get(2), and both still end with CHG0042X in
			// columns 73-80, so the edit does not shift the eight-character tag.
			told.addAll(type(editor, doc, 4, 8, 'X', SWT.BS));
			Ui.page().closeAllEditors(false);
			open(project.getFile("PAYROLL.COB"), "com.fenrenix.readonly.editors.ReadOnlyCobolEditor"); //$NON-NLS-1$ //$NON-NLS-2$
			// The text of the make.file.writable dialog becomes told.get(3); the class name added
			// after run is told.get(4), which must be the COBOL editor, not the read-only one.
			answer(told, Messages.getString("make.file.writable"), "OK"); //$NON-NLS-1$ //$NON-NLS-2$
			action.run(null); // read-only: reopened writable first
			told.add(Ui.page().getActiveEditor().getClass().getName());
			Ui.page().closeAllEditors(false);
			CBDTUiPlugin.getDefault().getPreferenceStore().setValue("CurrentAutoTag", ""); //$NON-NLS-1$ //$NON-NLS-2$
			return doc.get().split("\n"); //$NON-NLS-1$
		});
		assertEquals(String.format("%-72sCHG0042X", "       0X1 WS-PAY       PIC 9(5)V99 VALUE 1234.50."), told.get(1)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(String.format("%-72sCHG0042X", "       01 WS-PAY       PIC 9(5)V99 VALUE 1234.50."), told.get(2)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(COBOL, told.get(4));
		assertTrue(told.get(0).contains(Messages.getString("TagAutoHandler_1")), told.toString()); //$NON-NLS-1$
		assertEquals("       IDENTIFICATION DIVISION.", lines[0]); //$NON-NLS-1$
		assertEquals(String.format("%-72sCHG42", "       PROGRAM-ID. PAYROLL."), lines[1]); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(String.format("%-72sCHG42", "       DATA DIVISION."), lines[2]); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("       WORKING-STORAGE SECTION.", lines[3]); //$NON-NLS-1$
		Projects.delete(project);
	}

	@Test
	public void pdpCopyProcSavesPushesAndProcessesTheProcedure() throws Exception {
		File proc = new File(HOST, "TDE/SRC/DATEPR.COB"); //$NON-NLS-1$
		// The procedure is put on the share first so the project's DATEPR.COB has a host copy; the
		// test later checks that the save appended the new comment line after END.
		Files.writeString(proc.toPath(), "DATEPR COB PROC\n       01 D-DATE PIC 9(6).\nEND\n"); //$NON-NLS-1$
		IProject project = Projects.remote("pdp", "DATEPR.COB", "HELLO.C"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		IWorkbenchWindowActionDelegate action = delegate("com.fenrenix.tde.ui.actions.PDPCopyProcAction"); //$NON-NLS-1$
		List<String> told = new ArrayList<String>();
		Ui.sync(() -> {
			// HELLO.C is not a procedure: the save dialog is answered No and the first text kept
			// must contain PDPCopyProc.notaproc.
			open(project.getFile("HELLO.C"), "org.eclipse.ui.DefaultTextEditor"); //$NON-NLS-1$ //$NON-NLS-2$
			answer(told, Messages.getString("save"), "No"); // not a procedure: the user gives up //$NON-NLS-1$ //$NON-NLS-2$
			action.run(null);
			ITextEditor editor = open(project.getFile("DATEPR.COB"), COBOL); //$NON-NLS-1$
			IDocument doc = editor.getDocumentProvider().getDocument(editor.getEditorInput());
			// The edit makes the editor dirty, so the action first asks to save (Yes, told.get(1))
			// and then shows the PDP output in an information dialog (OK, told.get(2)).
			doc.set(doc.get() + "* DATE PROC\n"); //$NON-NLS-1$
			answer(told, Messages.getString("save"), "Yes", Messages.getString("information"), "OK"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			action.run(null);
			Ui.page().closeAllEditors(false);
			return null;
		});
		assertTrue(told.get(0).contains(Messages.getString("PDPCopyProc.notaproc")), told.toString()); //$NON-NLS-1$
		assertTrue(told.get(1).contains(Messages.getString("PDPCopyProc.save")), told.toString()); //$NON-NLS-1$
		assertTrue(told.get(2).contains("PDP copy-proc of TDE*SRC.DATEPR/COB:\n@PDP TDE*SRC.DATEPR/COB\nPROC DATEPR PROCESSED\nEND PDP. 1 PROCEDURES"), told.toString()); //$NON-NLS-1$
		assertTrue(Files.readString(proc.toPath()).endsWith("END\n* DATE PROC\n")); //$NON-NLS-1$
		// The processed procedure must also be recorded as a DATEPR= entry in the DEMO table under
		// DD.
		assertTrue(Files.readString(new File(DD, "DEMO").toPath()).contains("DATEPR="), "recorded in the copy-proc table"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Projects.delete(project);
		proc.delete();
	}

	@Test
	public void copyProcsOfAConnectionAreMigratedValidatedParsedAndSaved() throws Exception {
		File proc = new File(HOST, "APPS/LIB/CPYDATE.COB"); //$NON-NLS-1$
		Files.writeString(proc.toPath(), "CPYDATE COB PROC\n       01 C-DATE PIC 9(6).\nEND\n"); //$NON-NLS-1$
		// CopyProc.xml is removed and only the older copyProc.properties is left, holding
		// demo=APPS*LIB., so the dialog has to migrate it: shown[0] reads the migrated list and
		// the old file must be gone afterwards.
		DD.mkdirs();
		File xml = new File(DD, "CopyProc.xml"); //$NON-NLS-1$
		xml.delete();
		File old = new File(DD, "copyProc.properties"); //$NON-NLS-1$
		Files.writeString(old.toPath(), "demo=APPS*LIB.\n"); //$NON-NLS-1$
		List<String> told = new ArrayList<String>();
		// Array elements carry results out of the asyncExec runnables, whose captured locals must
		// be effectively final.
		String[] shown = new String[3];
		Ui.sync(() -> {
			// Queued before the command, this runnable runs from the event loop while the dialog
			// opened by the command is showing, so it can fill in and press that dialog.
			Display.getDefault().asyncExec(() -> {
				Shell dialog = dialog(ListCopyProcProjectDialog.class);
				// The third Text of the dialog, index 2, holds the work file list.
				Text workFiles = find(dialog, Text.class, 2);
				shown[0] = workFiles.getText();
				workFiles.setText("APPS*LIB., BAD NAME"); //$NON-NLS-1$
				// With BAD NAME in the list the dialog stays open; shown[1] joins the CLabel
				// message with the OK button's enabled state, so the assert expects the message
				// followed by false.
				Ui.press(dialog, "OK"); // refused: the dialog stays and tells why //$NON-NLS-1$
				shown[1] = find(dialog, CLabel.class, 0).getText() + find(dialog, Button.class, "OK").isEnabled(); //$NON-NLS-1$
				workFiles.setText("APPS*LIB."); //$NON-NLS-1$
				// After a valid list the message kept is CopyProcUI.success followed by the host
				// name DEMO.
				answer(told, Messages.getString("msg.cobol.proc"), "OK"); //$NON-NLS-1$ //$NON-NLS-2$
				Ui.press(dialog, "OK"); //$NON-NLS-1$
			});
			Ui.command("com.fenrenix.tde.ui.commands.configureCopyProcs"); //$NON-NLS-1$
			// A second run of the same command reopens the dialog; its list must now come back
			// from CopyProc.xml, since the properties file no longer exists.
			Display.getDefault().asyncExec(() -> {
				Shell dialog = dialog(ListCopyProcProjectDialog.class);
				shown[2] = find(dialog, Text.class, 2).getText();
				Ui.press(dialog, "Cancel"); //$NON-NLS-1$
			});
			Ui.command("com.fenrenix.tde.ui.commands.configureCopyProcs"); //$NON-NLS-1$
			return null;
		});
		assertEquals("APPS*LIB.", shown[0]); //$NON-NLS-1$
		assertFalse(old.exists());
		assertTrue(shown[1].endsWith("BAD NAME is not a valid workfile name.false"), shown[1]); //$NON-NLS-1$
		assertEquals(Messages.getString("CopyProcUI.success") + " DEMO", told.get(0).trim()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(Files.readString(new File(DD, "DEMO").toPath()).contains("CPYDATE="), "recorded in the copy-proc table"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(Files.readString(xml.toPath()).contains("<wrk>APPS*LIB.</wrk>")); //$NON-NLS-1$
		assertEquals("APPS*LIB.", shown[2], "read back from CopyProc.xml"); //$NON-NLS-1$ //$NON-NLS-2$
		proc.delete();
	}

	@Test
	public void cobolErrorsViewGroupsViolationsByRuleAndRevealsTheLine() throws Exception {
		IProject project = Projects.local("rules"); //$NON-NLS-1$
		IFile source = project.getFile("SRC/ERRS.COB"); //$NON-NLS-1$
		source.create(new java.io.ByteArrayInputStream(("       PROCEDURE DIVISION.\n       P1.\n           GO TO P2.\n" //$NON-NLS-1$
				+ "      *    GO TO P3.\n           ALTER P1 TO PROCEED TO P2.\n       P2.\n           GO TO P1.\n").getBytes()), true, null); //$NON-NLS-1$
		// Gives the ALTER rule priority Low so its heading reads Priority: Low; it is set back to
		// default at the end.
		PlatformUI.getPreferenceStore().setValue("No ALTER statements", "Low"); //$NON-NLS-1$ //$NON-NLS-2$
		String[] seen = Ui.sync(() -> {
			ITextEditor editor = open(source, COBOL);
			try {
				Ui.page().showView("com.fenrenix.tde.ui.views.COBOLErrorsView"); //$NON-NLS-1$
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// The tree is flattened to text: the file path, then each rule heading, then that
			// rule's lines indented by one space, as the expected string spells out.
			COBOLErrorsView.treeViewer.expandAll();
			TreeItem root = COBOLErrorsView.treeViewer.getTree().getItem(0);
			StringBuilder tree = new StringBuilder(root.getText()).append('\n');
			for (TreeItem rule : root.getItems()) {
				tree.append(rule.getText()).append('\n');
				for (TreeItem line : rule.getItems()) {
					tree.append(' ').append(line.getText()).append('\n');
				}
			}
			TreeItem last = root.getItem(0).getItem(1);
			last.getParent().setSelection(last);
			Event e = new Event();
			e.item = last;
			last.getParent().notifyListeners(SWT.Selection, e);
			ITextSelection sel = (ITextSelection) editor.getSelectionProvider().getSelection();
			Ui.page().hideView(Ui.page().findView("com.fenrenix.tde.ui.views.COBOLErrorsView")); //$NON-NLS-1$
			Ui.page().closeAllEditors(false);
			return new String[] { tree.toString(), sel.getStartLine() + ":" + sel.getText() }; //$NON-NLS-1$
		});
		assertEquals("/rules/SRC/ERRS.COB\nNo GO TO statements - Priority: High\n 3::           GO TO P2.\n 7::           GO TO P1.\n" //$NON-NLS-1$
				+ "No ALTER statements - Priority: Low\n 5::           ALTER P1 TO PROCEED TO P2.\n", seen[0]); //$NON-NLS-1$
		assertEquals("6:           GO TO P1.", seen[1]); //$NON-NLS-1$
		PlatformUI.getPreferenceStore().setToDefault("No ALTER statements"); //$NON-NLS-1$
		Projects.delete(project);
	}

	@Test
	public void fieldSizeGivesOffsetsAndSizesOfTheSelectedDataDescriptions() throws Exception {
		IProject project = Projects.remote("fields", "PAYROLL.COB"); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> told = new ArrayList<String>();
		Ui.sync(() -> {
			ITextEditor editor = open(project.getFile("PAYROLL.COB"), COBOL); //$NON-NLS-1$
			IDocument doc = editor.getDocumentProvider().getDocument(editor.getEditorInput());
			// Expected sizes: 9(4) is 4 bytes, S9(5) COMP is 2, OCCURS 3 of X(2) is 6; offsets run
			// 0, 4, 6 and the 01 group totals 4 + 2 + 6 = 12.
			doc.set("       01 CUST-REC.\n          05 CUST-ID      PIC 9(4).\n          05 CUST-AMT     PIC S9(5) COMP.\n" //$NON-NLS-1$
					+ "          05 CUST-TAB     OCCURS 3 TIMES PIC X(2).\n\n"); //$NON-NLS-1$
			String title = Messages.getString("FieldSizeDialog.1"); //$NON-NLS-1$
			answer(told, title, "OK", title, "OK"); //$NON-NLS-1$ //$NON-NLS-2$
			select(editor, doc, 4, 4); // nothing selected: the user is asked to select
			Ui.command("com.fenrenix.tde.ui.commands.fieldSize"); //$NON-NLS-1$
			select(editor, doc, 0, 4);
			Ui.command("com.fenrenix.tde.ui.commands.fieldSize"); //$NON-NLS-1$
			Ui.page().closeAllEditors(false);
			return null;
		});
		assertEquals(Messages.getString("FieldSizeInput.3"), told.get(0).trim()); //$NON-NLS-1$
		assertEquals("01 CUST-REC.  - Starts 0 bytes, size 12 bytes\n05 CUST-ID      PIC 9(4).  - Starts 0 bytes, size 4 bytes\n" //$NON-NLS-1$
				+ "05 CUST-AMT     PIC S9(5) COMP.  - Starts 4 bytes, size 2 bytes\n" //$NON-NLS-1$
				+ "05 CUST-TAB     OCCURS 3 TIMES PIC X(2).  - Starts 6 bytes, size 6 bytes\n  Group 01 CUST-REC: - Starts 0 bytes, size 12 bytes", //$NON-NLS-1$
				told.get(1).trim());
		Projects.delete(project);
	}

	@Test
	public void fieldSizesInBitsAndWordsFollowRedefinesUsageAndLevels() {
		// Expected in bits: A X(4) is 36 at 0, B redefines A at 0, C S9(10) COMP is 36 at 36, D X
		// OCCURS 3 is 27 at 72, E redefines C at 36; the group is 36 + 36 + 27 = 99. The 88-level
		// C-OK has no line in the expected text.
		String group = "       01 R.\n          05 A      PIC X(4).\n          05 B      REDEFINES A PIC 9(4).\n" //$NON-NLS-1$
				+ "          05 C      PIC S9(10) COMP.\n            88 C-OK VALUE 1.\n          05 D      PIC X OCCURS 3.\n          05 E      REDEFINES C PIC X(4).\n"; //$NON-NLS-1$
		StringBuilder out = new StringBuilder();
		// Unit 0 gives bits and unit 2 words, at 36 bits to the word: 99 bits is 2.75 words and 27
		// bits is 0.75.
		for (int unit : new int[] { 0, 2 }) {
			// For each unit the group runs first, then a lone 77-level N PIC 9(3) of 27 bits, so
			// the expected text is bits group, bits N, words group, words N.
			for (String data : new String[] { group, "       77 N          PIC 9(3).\n" }) { //$NON-NLS-1$
				for (String[] row : new ProcessSelectionForFieldSize().processSelection(data, unit)) {
					// Rows whose second entry is null add no line.
					out.append(row[1] == null ? "" : row[1] + '\n'); //$NON-NLS-1$
				}
			}
		}
		String bits = "0 bits, size 99 bits\n0 bits, size 36 bits\n0 bits, size 36 bits\n36 bits, size 36 bits\n72 bits, size 27 bits\n36 bits, size 36 bits\n" //$NON-NLS-1$
				+ "  Group 01 R: - Starts 0 bits, size 99 bits\n0 bits, size 27 bits\n"; //$NON-NLS-1$
		String words = "0 words, size 2.75 words\n0 words, size 1 words\n0 words, size 1 words\n1 words, size 1 words\n" //$NON-NLS-1$
				+ "2 words, size 0.75 words\n1 words, size 1 words\n  Group 01 R: - Starts 0 words, size 2.75 words\n0 words, size 0.75 words\n"; //$NON-NLS-1$
		// Every expected line that starts with a digit gets "- Starts " put in front; the group
		// summary lines start with spaces and carry their own prefix.
		assertEquals((bits + words).replaceAll("(?m)^(\\d)", "- Starts $1"), out.toString()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The delegate is made from the org.eclipse.ui.actionSets contribution for its class and
	 * initialised with the active workbench window, because the tests then call run(null) with no
	 * IAction.
	 */
	private static IWorkbenchWindowActionDelegate delegate(String type) throws Exception {
		IWorkbenchWindowActionDelegate action = (IWorkbenchWindowActionDelegate) Ui.element("org.eclipse.ui.actionSets", "class", type) //$NON-NLS-1$ //$NON-NLS-2$
				.createExecutableExtension("class"); //$NON-NLS-1$
		Ui.sync(() -> {
			action.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			return null;
		});
		return action;
	}

	private static ITextEditor open(IFile file, String editorId) {
		try {
			return (ITextEditor) IDE.openEditor(Ui.page(), file, editorId);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Highlights the lines from first to before end. */
	private static void select(ITextEditor editor, IDocument doc, int first, int end) {
		try {
			editor.selectAndReveal(doc.getLineOffset(first), doc.getLineOffset(end) - doc.getLineOffset(first));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Answers the dialogs that the work will open, in turn (title, button), keeping their texts; call on the UI thread. */
	private static void answer(List<String> texts, String... titleAndButton) {
		// Display.timerExec must be called on the UI thread. Every 50 ms the runnable looks for
		// the shell titled by the current pair; once found it keeps the shell's texts, presses the
		// button and moves on to the next pair.
		Display.getDefault().timerExec(50, new Runnable() {
			// i indexes the title of the next pair and tries counts reschedules; both live in this
			// one runnable, which queues itself again.
			int i;
			int tries;

			public void run() {
				Shell s = Ui.shell(titleAndButton[i]);
				if (s != null) {
					texts.add(Ui.labels(s));
					Ui.press(s, titleAndButton[i + 1]);
					i += 2;
				}
				// Polling stops once every pair is answered or after about 400 more ticks of 50
				// ms, some 20 seconds; a dialog that never shows just leaves its text out of
				// texts.
				if (i < titleAndButton.length && tries++ < 400) {
					Display.getDefault().timerExec(50, this);
				}
			}
		});
	}

	private static Shell dialog(Class<?> type) {
		for (Shell s : Display.getDefault().getShells()) {
			// JFace windows set themselves as their shell's data, so the dialog class is matched
			// through getData; hidden shells are skipped.
			if (type.isInstance(s.getData()) && s.isVisible()) {
				return s;
			}
		}
		throw new AssertionError("no " + type.getSimpleName()); //$NON-NLS-1$
	}

	/** Types the keys at the column of the line as the keyboard does; the line after each key. */
	private static List<String> type(ITextEditor editor, IDocument doc, int line, int column, char... keys) {
		try {
			// The caret goes to that column with an empty selection; each key is then sent as
			// KeyDown and KeyUp with the same value as character and keyCode, so backspace is
			// passed as SWT.BS.
			editor.selectAndReveal(doc.getLineOffset(line) + column, 0);
			StyledText text = (StyledText) editor.getAdapter(Control.class);
			List<String> lines = new ArrayList<String>();
			for (char c : keys) {
				Event e = new Event();
				e.character = c;
				e.keyCode = c;
				text.notifyListeners(SWT.KeyDown, e);
				text.notifyListeners(SWT.KeyUp, e);
				// getLineLength includes the line delimiter; dropping one character relies on the
				// single \n these documents use.
				lines.add(doc.get(doc.getLineOffset(line), doc.getLineLength(line) - 1));
			}
			return lines;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The control of the type under c with the text (a button) or the index among them (from 0). */
	private static <T extends Control> T find(Control c, Class<T> type, Object key) {
		List<T> all = Ui.all(c, type);
		for (T t : all) {
			// An Integer key picks by position among the controls of the type; any other key is
			// compared with a Button's text minus its & mnemonic marks, so a text key only works
			// when type is Button.
			if (key instanceof Integer ? all.indexOf(t) == (Integer) key : ((Button) t).getText().replace("&", "").equals(key)) { //$NON-NLS-1$ //$NON-NLS-2$
				return t;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " " + key); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
