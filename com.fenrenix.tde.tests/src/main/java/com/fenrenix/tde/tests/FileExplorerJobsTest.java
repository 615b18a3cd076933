/*
 * Drives the File Explorer view through its widgets on the UI thread and checks the results in the
 * view's table, in the open editors, and on a host share reached as a local UNC path. Each test
 * opens the view with show(), which selects the DEMO host. It then types paths into the file name
 * combo and presses Go through go(), and reads table rows, editor titles and the error tooltip
 * back as strings to compare. Actions that open modal dialogs are queued with asyncExec so the
 * sync block can return, and answer() then polls for the dialog by title and acts on it.
 * File-system effects are awaited by polling up to 50 times, 100 ms apart.
 */
package com.fenrenix.tde.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.utils.OFCSFileValidations;
import com.fenrenix.tde.ui.views.OFCSView;

/** The OS 2200 File Explorer: browse and open host files, create and delete, copy and paste. */
public class FileExplorerJobsTest {

	/**
	 * Host share as seen from the test machine. The create, delete and paste checks look for their
	 * results under it and remove what they made.
	 */
	private static final File SHARE = new File("\\\\localhost/os2200"); //$NON-NLS-1$

	@Test
	public void browseTheHostShareAndOpenElements() throws Exception {
		OFCSView view = Ui.sync(() -> show());
		Ui.sync(() -> {
			// An invalid path must raise the error tooltip. The expected text comes from the
			// message bundle, so the check holds in any locale.
			go(view, "TDE*SRC*X"); //$NON-NLS-1$
			assertEquals(Messages.getString("OS2200FileExplorer.64"), tip(view).getMessage()); //$NON-NLS-1$
			// Empty input lists the top-level qualifiers. Deeper listings start with the " .."
			// parent row, which is row 0.
			go(view, ""); //$NON-NLS-1$
			assertEquals("[APPS, TDE]", rows(view)); //$NON-NLS-1$
			go(view, "TDE*"); //$NON-NLS-1$
			assertEquals("[ .., SRC]", rows(view)); //$NON-NLS-1$
			go(view, "TDE*SRC."); //$NON-NLS-1$
			assertEquals("[ .., ADDUP/MSM, HELLO/C, PAYROLL/COB]", rows(view)); //$NON-NLS-1$
			// The expected rows keep ADDUP/MSM and PAYROLL/COB and drop HELLO/C.
			go(view, "TDE*SRC.P%"); //$NON-NLS-1$
			assertEquals("[ .., ADDUP/MSM, PAYROLL/COB]", rows(view)); //$NON-NLS-1$
			go(view, "TDE*SRC."); //$NON-NLS-1$
			// Row 2 is HELLO/C in the listing above, so its editor opens. Row 0 is the parent row
			// and goes back up to TDE*.
			doubleClick(view, 2);
			assertEquals("[HELLO.C]", editors()); //$NON-NLS-1$
			doubleClick(view, 0);
			assertEquals("[ .., SRC]", rows(view)); //$NON-NLS-1$
			go(view, "APPS*LIB."); //$NON-NLS-1$
			// Rows 1 and 2 are opened together through the read action. The editor list grows from
			// the one before, since none were closed.
			table(view).setSelection(new int[] { 1, 2 });
			((IAction) Ui.field(view, "openReadMenuAction")).run(); //$NON-NLS-1$
			assertEquals("[BUILD.ELT, CUSTREC.COB, HELLO.C]", editors()); //$NON-NLS-1$
			// Hides the tooltip left by the earlier error, so the next assertion sees whether
			// going to CUSTDATA raised a new one.
			tip(view).setVisible(false);
			go(view, "APPS*CUSTDATA"); //$NON-NLS-1$
			assertFalse(tip(view).isVisible(), tip(view).getMessage());
			assertEquals("[BUILD.ELT, CUSTDATA.ELT, CUSTREC.COB, HELLO.C]", editors()); //$NON-NLS-1$
			go(view, "APPS*"); //$NON-NLS-1$
			// Turns on the size and time stamp columns. Their values fill in later, which the loop
			// below waits for.
			click(Ui.field(view, "sizeBtn")); //$NON-NLS-1$
			click(Ui.field(view, "timeStampBtn")); //$NON-NLS-1$
			return null;
		});
		String[] custdata = new String[3];
		// Polls up to 50 times, 100 ms apart, leaving the UI thread free between checks. Array
		// indexes 1 and 2 hold table columns 1 and 2 of the CUSTDATA row.
		for (int i = 0; i < 50 && custdata[2] == null; i++) {
			Thread.sleep(100);
			Ui.sync(() -> {
				for (TableItem item : table(view).getItems()) {
					if (item.getText(0).equals("CUSTDATA") && !item.getText(2).isEmpty()) { //$NON-NLS-1$
						custdata[1] = item.getText(1);
						custdata[2] = item.getText(2);
					}
				}
				return null;
			});
		}
		assertEquals("1 KB", custdata[2]); //$NON-NLS-1$
		assertFalse(custdata[1].isEmpty());
		// Clears the cache, closes the editors and reopens the view, to check what the view keeps
		// across a reopen: the host, the last path and the size toggle.
		String state = Ui.sync(() -> {
			click(Ui.field(view, "clearCache")); //$NON-NLS-1$
			assertTrue(((Label) Ui.field(view, "cacheLastDeleted")).getText().startsWith("Cache cleared on ")); //$NON-NLS-1$ //$NON-NLS-2$
			Ui.page().closeAllEditors(false);
			Ui.page().hideView(view);
			OFCSView again = show();
			return ((Combo) Ui.field(again, "hostSelect")).getText() + " " + ((Combo) Ui.field(again, "fileNameTxt")).getText() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ " " + ((Button) Ui.field(again, "sizeBtn")).getSelection(); //$NON-NLS-1$ //$NON-NLS-2$
		});
		assertEquals("DEMO APPS* true", state); //$NON-NLS-1$
	}

	@Test
	public void createAndDeleteQualifiersFilesAndElements() throws Exception {
		OFCSView view = Ui.sync(() -> show());
		// Because of the && short-circuit, go() runs only when closeAllEditors returns true. go()
		// returns null, so the lambda yields a boolean.
		Ui.sync(() -> Ui.page().closeAllEditors(false) && go(view, "") == null); //$NON-NLS-1$
		// The dialog must refuse NEW*Q before it accepts NEWQ, and the new qualifier shows up as a
		// folder on the share.
		create(view, "createFldAction", "Qualifier", "NEW*Q", "NEWQ"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertTrue(new File(SHARE, "NEWQ").isDirectory()); //$NON-NLS-1$
		Ui.sync(() -> {
			go(view, "NEWQ*"); //$NON-NLS-1$
			doubleClick(view, 0); // back up, without a refresh: the cached listing has the new qualifier
			assertEquals("[APPS, NEWQ, TDE]", rows(view)); //$NON-NLS-1$
			// Stays inside NEWQ so the next two creates land there.
			return go(view, "NEWQ*"); //$NON-NLS-1$
		});
		// A program file maps to a folder and a data file to a plain file on the share, as the
		// checks below require.
		create(view, "createFldAction", "Program File", null, "PROG"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		create(view, "createEltAction", "Data File", null, "DATA"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(new File(SHARE, "NEWQ/PROG").isDirectory()); //$NON-NLS-1$
		assertTrue(new File(SHARE, "NEWQ/DATA").isFile()); //$NON-NLS-1$
		Ui.sync(() -> go(view, "NEWQ*PROG.")); //$NON-NLS-1$
		// The element X/COB is stored as X.COB. Creating elements also opened DATA and X in
		// editors, which the next check expects.
		create(view, "createEltAction", "Element", "X*Y", "X/COB"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertTrue(new File(SHARE, "NEWQ/PROG/X.COB").isFile()); //$NON-NLS-1$
		assertEquals("[DATA.ELT, X.COB]", Ui.sync(() -> editors())); //$NON-NLS-1$
		Ui.sync(() -> Ui.page().closeAllEditors(false));
		delete(view, "[ .., X/COB]", new File(SHARE, "NEWQ/PROG/X.COB")); //$NON-NLS-1$ //$NON-NLS-2$
		// Removes what is left, innermost first, since File.delete does not remove a non-empty
		// folder.
		for (String left : new String[] { "NEWQ/PROG", "NEWQ/DATA", "NEWQ" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			new File(SHARE, left).delete();
		}
	}

	/** Deletes the second row with the Del key, confirmed. */
	private static void delete(OFCSView view, String rows, File gone) throws InterruptedException {
		Ui.sync(() -> {
			assertEquals(rows, rows(view));
			// Row 1 is the first entry after the parent row.
			table(view).setSelection(1);
			Event del = new Event();
			del.keyCode = 127;
			// The key event is queued with asyncExec because the confirm dialog it opens would
			// block. Returning from the sync block lets answer() press OK.
			PlatformUI.getWorkbench().getDisplay().asyncExec(() -> table(view).notifyListeners(SWT.KeyDown, del));
			return null;
		});
		answer(Messages.getString("msg.delete"), s -> Ui.press(s, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
		// The file may still exist when the dialog closes, so it is polled for up to about 5 s.
		for (int i = 0; i < 50 && gone.exists(); i++) {
			Thread.sleep(100);
		}
		assertFalse(gone.exists(), gone.getPath());
	}

	@Test
	public void copyAndPasteElementsBetweenHostLocations() throws Exception {
		OFCSView view = Ui.sync(() -> show());
		// Paths the two pastes should produce. The second paste hits the same name and is renamed
		// through the replace dialog.
		File copy = new File(SHARE, "APPS/LIB/HELLO.C"); //$NON-NLS-1$
		File renamed = new File(SHARE, "APPS/LIB/HELLO2.C"); //$NON-NLS-1$
		Ui.sync(() -> {
			go(view, "TDE*SRC."); //$NON-NLS-1$
			// Row 2 is HELLO/C, which is copied here and later pasted into APPS*LIB.
			table(view).setSelection(2);
			((IAction) Ui.field(view, "ofecopyAction")).run(); //$NON-NLS-1$
			return go(view, "APPS*LIB."); //$NON-NLS-1$
		});
		paste(view);
		answer(Messages.getString("information"), s -> Ui.press(s, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < 50 && !copy.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue(copy.isFile());
		paste(view);
		answer(Messages.getString("information"), s -> Ui.press(s, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
		// The second paste meets the existing HELLO.C, so the replace dialog opens. After the
		// button labelled by ReplacePasteDialog.4 is pressed, HELLO* must leave OK disabled and
		// HELLO2/C is accepted.
		answer(Messages.getString("ReplacePasteDialog.1"), s -> { //$NON-NLS-1$
			click(button(s, Messages.getString("ReplacePasteDialog.4"))); //$NON-NLS-1$
			Ui.find(s, Text.class, null).setText("HELLO*"); //$NON-NLS-1$
			assertFalse(button(s, "OK").isEnabled()); //$NON-NLS-1$
			Ui.find(s, Text.class, null).setText("HELLO2/C"); //$NON-NLS-1$
			Ui.press(s, "OK"); //$NON-NLS-1$
		});
		for (int i = 0; i < 50 && !renamed.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue(renamed.isFile());
		// Removes both pasted files so reruns start from the same share.
		copy.delete();
		renamed.delete();
	}

	@Test
	public void fileInputMistakesAreReportedWhereTheyAre() {
		OFCSFileValidations v = OFCSFileValidations.getOFCSFileValidationsInstance();
		// Each pair is an input and the message key it must produce. All four inputs must report
		// the FILE position.
		String[][] cases = { { "*SRC.", "OS2200FileExplorer.27" }, { "TDE*SRC)(1.", "OS2200FileExplorer.17" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				{ "XYZ#TDE*SRC.", "OS2200FileExplorer.22" }, { "TDE*SRC.HELLO/C*", "OS2200FileExplorer.64" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		for (String[] c : cases) {
			// The input doubles as the failure message, so a failure names its case.
			assertEquals(Messages.getString(c[1]), v.validateInput("localhost", 1, "OS2200", "", c[0], true), c[0]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertEquals(OFCSFileValidations.Position.FILE, v.getErrPosition(), c[0]);
		}
		// Compares only the prefix; the result may carry more text after the message.
		assertTrue(v.validateInput("localhost", 1, "OS2200", "", "NOQUAL*", true).startsWith(Messages.getString("OS2200FileExplorer.8"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// These two cases pass 2 and other share values. The last one must report its error at the
		// SHARE position.
		assertEquals(Messages.getString("OS2200FileExplorer.28"), v.validateInput("localhost", 2, "TDEWORK", "", "TDE*SRC", true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		assertEquals(Messages.getString("OS2200FileExplorer.30"), v.validateInput("localhost", 2, "", "", "HELLO", true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		assertEquals(OFCSFileValidations.Position.SHARE, v.getErrPosition());
	}

	private static void paste(OFCSView view) {
		Ui.sync(() -> {
			// Queued so the sync block returns before any dialog the paste opens can block the UI
			// thread.
			PlatformUI.getWorkbench().getDisplay().asyncExec(((IAction) Ui.field(view, "ofePasteAction"))::run); //$NON-NLS-1$
			return null;
		});
	}

	/** Runs the create action as the context menu shows it, answering its dialog: a wrong name first, if any. */
	private static void create(OFCSView view, String action, String label, String wrong, String name) throws Exception {
		Ui.sync(() -> {
			// Firing SWT.Show on the context menu lets the view set the action's text. That text
			// must equal label, which answer() then uses as the dialog title.
			table(view).getMenu().notifyListeners(SWT.Show, new Event());
			IAction create = Ui.field(view, action);
			assertEquals(label, create.getText());
			PlatformUI.getWorkbench().getDisplay().asyncExec(create::run);
			return null;
		});
		answer(label, s -> {
			Text text = Ui.find(s, Text.class, null);
			if (wrong != null) {
				text.setText(wrong);
				assertFalse(button(s, "OK").isEnabled(), wrong); //$NON-NLS-1$
			}
			text.setText(name);
			Ui.press(s, "OK"); //$NON-NLS-1$
		});
		// Gives the create time to finish before the caller checks the share.
		Thread.sleep(300);
	}

	/**
	 * Finds a button by its exact text and fails the test if there is none.
	 */
	private static Button button(Shell s, String label) {
		for (Button b : Ui.all(s, Button.class)) {
			if (b.getText().equals(label)) {
				return b;
			}
		}
		throw new AssertionError("no button " + label); //$NON-NLS-1$
	}

	/** Waits for the dialog with the title and acts on it on the UI thread. */
	static void answer(String title, Consumer<Shell> act) throws InterruptedException {
		// Up to 100 tries, 100 ms apart, about 10 s in all. The sleep happens off the UI thread,
		// which leaves the dialog free to open.
		for (int i = 0; i < 100; i++) {
			if (Ui.sync(() -> {
				Shell s = Ui.shell(title);
				// act runs inside the sync block, so it touches the dialog's widgets on the UI
				// thread.
				if (s != null) {
					act.accept(s);
				}
				return s != null;
			})) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + title); //$NON-NLS-1$
	}

	private static OFCSView show() {
		try {
			OFCSView view = (OFCSView) Ui.page().showView(OFCSView.OFCSViewID);
			Combo host = Ui.field(view, "hostSelect"); //$NON-NLS-1$
			// Combo.select sends no event, so Selection is fired by hand to make the view switch
			// to DEMO.
			host.select(host.indexOf("DEMO")); //$NON-NLS-1$
			host.notifyListeners(SWT.Selection, new Event());
			return view;
		} catch (PartInitException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns null so a call can end a Ui.sync lambda.
	 */
	private static Object go(OFCSView view, String input) {
		((Combo) Ui.field(view, "fileNameTxt")).setText(input); //$NON-NLS-1$
		click(Ui.field(view, "goBtn")); //$NON-NLS-1$
		return null;
	}

	private static void click(Button b) {
		assertTrue(b.isEnabled(), b.getText() + " is disabled"); //$NON-NLS-1$
		// Push buttons are set to true and check buttons toggle. The Selection event is sent by
		// hand, since setSelection fires no listeners.
		b.setSelection(!b.getSelection() || (b.getStyle() & SWT.CHECK) == 0);
		b.notifyListeners(SWT.Selection, new Event());
	}

	private static void doubleClick(OFCSView view, int row) {
		table(view).setSelection(row);
		// Selects the row first, then sends a bare double-click event to the table.
		table(view).notifyListeners(SWT.MouseDoubleClick, new Event());
	}

	private static String editors() {
		List<String> names = new ArrayList<String>();
		for (IEditorReference r : Ui.page().getEditorReferences()) {
			names.add(r.getTitle());
		}
		// Sorted so the comparison does not depend on the order the editors opened in.
		names.sort(null);
		return names.toString();
	}

	private static String rows(OFCSView view) {
		List<String> rows = new ArrayList<String>();
		for (TableItem item : table(view).getItems()) {
			// Collects column 0 text only. The parent row reads as " .." with a leading space.
			rows.add(item.getText(0));
		}
		return rows.toString();
	}

	private static ToolTip tip(OFCSView view) {
		return Ui.field(view, "errToolTip"); //$NON-NLS-1$
	}

	private static Table table(OFCSView view) {
		return ((TableViewer) Ui.field(view, "list")).getTable(); //$NON-NLS-1$
	}}
