/*
 * Drives the search UI from JUnit and checks what it produces. The dialogs are filled in and
 * pressed by runnables queued with asyncExec, because those runnables only run after the action or
 * menu command has opened its dialog. Each UI test registers a job listener through searchDone
 * before the search starts, and then waits at most 60 seconds on the returned latch. The results
 * view is then checked both as text and as a tree. Widgets are found by a depth-first walk over
 * the control tree, buttons by label and menu items by label prefix, and all input is sent with
 * notifyListeners. The last test calls the wildcard conversion of the search page directly.
 */
package com.fenrenix.tde.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.Test;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.actions.OS2200SearchUI;
import com.fenrenix.tde.ui.actions.OS2200SearchView;
import com.fenrenix.tde.ui.views.OS2200View;

/** OS 2200 Search and TDATE$ multi-pattern search. */
public class SearchJobsTest {

	/**
	 * View id of the search results; resultsTree looks this view up before walking the window for
	 * its tree.
	 */
	private static final String RESULTS = "com.fenrenix.tde.ui.actions.ExtSearchView"; //$NON-NLS-1$

	@Test
	public void searchOfTheSelectedProjectShowsHitsAndOpensTheLine() throws Exception {
		IProject project = Projects.remote("search", "PAYROLL.COB", "HELLO.C"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The action is built from its action-set extension the way the workbench builds it, then
		// initialised with the active window before run.
		IWorkbenchWindowActionDelegate action = (IWorkbenchWindowActionDelegate) Ui.element("org.eclipse.ui.actionSets", //$NON-NLS-1$
				"class", "com.fenrenix.tde.ui.actions.OS2200SearchAction").createExecutableExtension("class"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		java.io.File cache = project.getFile("PAYROLL.COB").getLocation().toFile(); //$NON-NLS-1$
		java.nio.file.Files.writeString(cache.toPath(), ""); // not downloaded yet (0 KB): offered for download //$NON-NLS-1$
		cache.setLastModified(0);
		// An array, because the queued runnable can capture only effectively final locals; it
		// hands the refusal result back to the test.
		boolean[] refused = new boolean[1];
		// Registered before the search can start, so the end of the search job cannot be missed.
		CountDownLatch done = searchDone();
		Ui.sync(() -> {
			selectInExplorer(project);
			action.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			// Queued rather than run now: by the time it runs, action.run below has opened the
			// Search dialog.
			Display.getDefault().asyncExec(() -> {
				Shell dialog = Ui.shell("Search"); //$NON-NLS-1$
				Combo text = find(dialog, Combo.class, 0);
				text.setText(""); //$NON-NLS-1$
				press(dialog, "Search"); // nothing typed: the page refuses and the dialog stays //$NON-NLS-1$
				// Still visible after the empty search means the page refused it; the value is
				// checked after the synchronous block returns.
				refused[0] = dialog.isVisible();
				text.setText("pay"); //$NON-NLS-1$
				press(dialog, "Search"); //$NON-NLS-1$
				// The download offer appears later, so a timer polls every 100 ms until that
				// dialog exists and then presses OK. An anonymous class is used because a lambda's
				// this would not be the runnable it reschedules.
				Display.getDefault().timerExec(100, new Runnable() {
					public void run() {
						Shell offer = Ui.shell(Messages.getString("msg.Info")); //$NON-NLS-1$
						if (offer != null) {
							press(offer, "OK"); //$NON-NLS-1$
						} else {
							Display.getDefault().timerExec(100, this);
						}
					}
				});
			});
			action.run(null);
			return null;
		});
		assertTrue(refused[0]);
		assertTrue(done.await(60, TimeUnit.SECONDS));
		String results = Ui.sync(OS2200SearchView::os2200SearchContent);
		assertTrue(results.startsWith("PAYROLL.COB[/search/PAYROLL.COB] (3 matches)\r\n\t2:        PROGRAM-ID. PAYROLL.\r\n\t\t1: "), results); //$NON-NLS-1$
		assertTrue(results.contains("\t5:        01 WS-PAY"), results); //$NON-NLS-1$
		assertFalse(results.contains("HELLO.C"), results); //$NON-NLS-1$
		// A non-empty cache file shows that the element was downloaded after OK was pressed on the
		// offer.
		assertTrue(cache.length() > 0);
		String selected = Ui.sync(() -> {
			Tree tree = resultsTree();
			assertTrue(tree.getItem(0).getText().startsWith("PAYROLL.COB [/search/PAYROLL.COB] (3"), tree.getItem(0).getText()); //$NON-NLS-1$
			tree.setSelection(tree.getItem(0));
			menu(tree, "Expand All"); //$NON-NLS-1$
			assertTrue(tree.getItem(0).getExpanded() && tree.getItem(0).getItem(0).getExpanded());
			TreeItem hit = tree.getItem(0).getItem(1);
			tree.setSelection(hit);
			Event e = new Event();
			e.item = hit;
			// SWT.DefaultSelection is the double-click or Enter event of a tree item; the editor
			// it opens is read back as the active editor.
			tree.notifyListeners(SWT.DefaultSelection, e);
			ITextEditor editor = (ITextEditor) Ui.page().getActiveEditor();
			ITextSelection sel = (ITextSelection) editor.getSelectionProvider().getSelection();
			tree.setSelection(tree.getItem(0));
			// The menu item under this message key collapses the selected file node, as the
			// assertion after it shows.
			menu(tree, Messages.getString("OS2200SearchView_11")); //$NON-NLS-1$
			assertFalse(tree.getItem(0).getExpanded());
			menu(tree, "Remove"); //$NON-NLS-1$
			assertEquals(0, tree.getItemCount());
			// false closes the editors without asking to save.
			Ui.page().closeAllEditors(false);
			return editor.getTitle() + " " + sel.getStartLine() + " " + sel.getText(); //$NON-NLS-1$ //$NON-NLS-2$
		});
		assertEquals("PAYROLL.COB 4 PAY", selected); //$NON-NLS-1$
		Projects.delete(project);
	}

	@Test
	public void tdateSearchJoinsPatternLinesAndSavesThem() throws Exception {
		IProject project = Projects.remote("tdate", "PAYROLL.COB", "HELLO.C"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The dialog's Save writes to the file named by the preference below; the file is read
		// back after the dialog has run.
		java.io.File patterns = java.io.File.createTempFile("tdate", ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
		java.nio.file.Files.writeString(patterns.toPath(), "# dates\nSTOP"); //$NON-NLS-1$
		PlatformUI.getPreferenceStore().setValue("TDATEPropertyPath", patterns.getPath()); //$NON-NLS-1$
		// The file and the preference hold the same text, and shown[0] must equal exactly that
		// text when the dialog opens.
		PlatformUI.getPreferenceStore().setValue("searchedString", "# dates\nSTOP"); //$NON-NLS-1$ //$NON-NLS-2$
		String[] shown = new String[2];
		CountDownLatch done = searchDone();
		Ui.sync(() -> {
			OS2200View explorer = selectInExplorer(project);
			// Queued so that it runs once the context-menu command below has opened the dialog.
			Display.getDefault().asyncExec(() -> {
				Shell dialog = Ui.shell(Messages.getString("TDATESearchDialog.header")); //$NON-NLS-1$
				Text list = find(dialog, Text.class, 0);
				shown[0] = list.getText();
				list.setText("(unclosed"); // a broken pattern: the search is refused //$NON-NLS-1$
				press(dialog, Messages.getString("TDATESearchDialog.Search")); //$NON-NLS-1$
				shown[1] = String.valueOf(dialog.isVisible());
				list.setText("# dates\n|printf\nws-pay|\n\n# end"); //$NON-NLS-1$
				// Save comes before Search, so the file check below sees the new list, empty line
				// and all.
				press(dialog, Messages.getString("TDATESearchDialog.Save")); //$NON-NLS-1$
				press(dialog, Messages.getString("TDATESearchDialog.Search")); //$NON-NLS-1$
			});
			menu(explorer.getViewer().getTree(), Messages.getString("TDATESearchDialog.header")); //$NON-NLS-1$
			return null;
		});
		assertEquals("# dates\nSTOP", shown[0]); //$NON-NLS-1$
		assertEquals("true", shown[1]); //$NON-NLS-1$
		assertEquals("# dates\n|printf\nws-pay|\n\n# end", java.nio.file.Files.readString(patterns.toPath())); //$NON-NLS-1$
		assertTrue(done.await(60, TimeUnit.SECONDS));
		String results = Ui.sync(OS2200SearchView::os2200SearchContent);
		assertTrue(results.contains("HELLO.C[/tdate/HELLO.C] (1 matches)\r\n\t5:     printf("), results); //$NON-NLS-1$
		assertTrue(results.contains("PAYROLL.COB[/tdate/PAYROLL.COB] (2 matches)"), results); //$NON-NLS-1$
		patterns.delete();
		Projects.delete(project);
	}

	@Test
	public void plainSearchTextTurnsWildcardsIntoAPattern() {
		OS2200SearchUI page = new OS2200SearchUI();
		page.setSearchString("ws-p?y*.5"); // case-insensitive: upper case, ? any one, * any, . itself //$NON-NLS-1$
		// Upper-cased first, ws-p?y*.5 becomes WS-P.Y.*\.5 as a regex; the Java literal doubles
		// the backslash.
		assertEquals("WS-P.Y.*\\.5", page.getSearchedString()); //$NON-NLS-1$
		page.setIsCaseSensitive(true);
		page.setSearchString("Pay(*"); // no pattern can be made: searched as typed //$NON-NLS-1$
		assertEquals("Pay(*", page.getSearchedString()); //$NON-NLS-1$
	}

	/**
	 * Returns a latch of count 1 that is counted down when a job named by either search message
	 * key is done. The listener removes itself on that first match, so later search jobs cannot
	 * touch it.
	 */
	private static CountDownLatch searchDone() {
		CountDownLatch done = new CountDownLatch(1);
		Job.getJobManager().addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent event) {
				String name = event.getJob().getName();
				if (name.equals(Messages.getString("OS2200SearchUI_3")) || name.equals(Messages.getString("OS2200SearchUI.3"))) { //$NON-NLS-1$ //$NON-NLS-2$
					Job.getJobManager().removeJobChangeListener(this);
					done.countDown();
				}
			}
		});
		return done;
	}

	/**
	 * Refreshes the viewer so that a project created just now is in the tree, then selects it and
	 * activates the view; checked exceptions are rethrown unchecked.
	 */
	private static OS2200View selectInExplorer(IProject project) {
		try {
			OS2200View explorer = (OS2200View) Ui.page().showView("com.fenrenix.tde.ui.views.OS2200View"); //$NON-NLS-1$
			explorer.getViewer().refresh();
			explorer.getViewer().setSelection(new StructuredSelection(project));
			Ui.page().activate(explorer);
			return explorer;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The tree of the results view: the one beside the view's header link. */
	private static Tree resultsTree() {
		Ui.page().findView(RESULTS);
		return find(Ui.page().getWorkbenchWindow().getShell(), Tree.class, 0, t -> t.getParent().getChildren()[0] instanceof Link);
	}

	/** Shows the control's context menu and chooses the item. */
	private static void menu(Control control, String text) {
		// Sending SWT.Show first lets the menu's show listeners fill or enable the items before
		// they are read.
		Menu menu = control.getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			// Mnemonic ampersands are dropped and a prefix is enough, so &Remove matches Remove;
			// the first matching item wins, and a disabled one fails the test.
			if (item.getText().replace("&", "").startsWith(text)) { //$NON-NLS-1$ //$NON-NLS-2$
				assertTrue(item.isEnabled(), text + " is disabled"); //$NON-NLS-1$
				item.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no menu item " + text); //$NON-NLS-1$
	}

	private static void press(Shell shell, String text) {
		// The button is found by its exact label without ampersands; a disabled button fails the
		// test instead of being pressed.
		Button button = find(shell, Button.class, text);
		assertTrue(button.isEnabled(), text + " is disabled"); //$NON-NLS-1$
		button.notifyListeners(SWT.Selection, new Event());
	}

	private static <T extends Control> T find(Control c, Class<T> type, Object key) {
		return find(c, type, key, x -> true);
	}

	/**
	 * Parent before children: a control is returned if it is visible, of the type, passes the test
	 * and matches the key. Key 0 takes the first such control; a String key must equal the button
	 * label with ampersands removed. An invisible control is skipped, but its children are still
	 * searched, and null means nothing matched.
	 */
	private static <T extends Control> T find(Control c, Class<T> type, Object key, java.util.function.Predicate<T> test) {
		if (type.isInstance(c) && c.isVisible() && test.test(type.cast(c))) {
			if (key instanceof Integer ? (int) (Integer) key == 0 : ((Button) c).getText().replace("&", "").equals(key)) { //$NON-NLS-1$ //$NON-NLS-2$
				return type.cast(c);
			}
		}
		if (c instanceof Composite) {
			for (Control child : ((Composite) c).getChildren()) {
				T found = find(child, type, key, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
