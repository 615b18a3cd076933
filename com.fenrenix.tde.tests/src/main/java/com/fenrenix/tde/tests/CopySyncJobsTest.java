package com.fenrenix.tde.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.tde.ui.views.Pseudo2200Proj;

/** Copy, paste and move into OS 2200 projects, Sync with Local, Sync with Host, Fetch Latest. */
public class CopySyncJobsTest {

	/**
	 * Directory of the elements of work file TDE*SRC. on the os2200 share of localhost. Every
	 * element a test writes here is also added to hostFiles so that cleanUp removes it.
	 */
	private static final File WORK = new File(OS2200FileInterface.getCIFSFromQualFile("localhost", "TDE*SRC.", "os2200")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * A second work file, so that copies, moves and drops have a target other than WORK.
	 */
	private static final File LIB = new File(OS2200FileInterface.getCIFSFromQualFile("localhost", "APPS*LIB.", "os2200")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * Host files to delete after each test. A test that expects a paste, copy or move to create a
	 * host element adds its name here before acting, so the file is removed even when an assertion
	 * fails.
	 */
	private final List<File> hostFiles = new ArrayList<File>();

	/**
	 * Labels of each answered dialog, in the order the dialogs opened. Tests index into this list
	 * by that order.
	 */
	private final List<String> answered = new ArrayList<String>();

	@AfterEach
	public void cleanUp() throws Exception {
		// Every project these tests make is named with "Cs", so this finds all of them and nothing
		// else.
		for (IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			if (p.getName().startsWith("Cs")) { //$NON-NLS-1$
				Projects.delete(p);
			}
		}
		for (File f : hostFiles) {
			f.delete();
		}
	}

	// ---- Sync with Local

	@Test
	public void syncWithLocalUploadsTheChosenElements() throws Exception {
		// CSL1 is changed here only, CSL2 on both sides, CSL3 is deleted on the host, CSL5 has
		// unsaved edits in an editor, and CSL4 is in a project whose connection is gone. CSL1 and
		// CSL5 must be uploaded, CSL2 must keep the host copy, and CSL3 and CSL4 must only be
		// counted in the dialog.
		IProject p = remote("CsLocal", "CSL1.TXT", "CSL2.TXT", "CSL3.TXT", "CSL5.TXT"); //$NON-NLS-1$
		IProject off = remote("CsOffline", "CSL4.TXT"); //$NON-NLS-1$
		set(off, "hostID", "GONE"); // its connection no longer exists //$NON-NLS-1$ //$NON-NLS-2$
		edit(p, "CSL1.TXT", "one edited"); // changed here only //$NON-NLS-1$ //$NON-NLS-2$
		edit(p, "CSL2.TXT", "two edited"); // changed on both sides //$NON-NLS-1$ //$NON-NLS-2$
		hostEdit(WORK, "CSL2.TXT", "two on host"); //$NON-NLS-1$ //$NON-NLS-2$
		new File(WORK, "CSL3.TXT").delete(); //$NON-NLS-1$
		// The editor is left dirty on purpose. The isDirty check after the run shows the action
		// saved it before uploading "five edited".
		ITextEditor editor = Ui.sync(() -> {
			try {
				ITextEditor e = (ITextEditor) IDE.openEditor(Ui.page(), p.getFile("CSL5.TXT"), "org.eclipse.ui.DefaultTextEditor"); //$NON-NLS-1$ //$NON-NLS-2$
				e.getDocumentProvider().getDocument(e.getEditorInput()).set("five edited"); //$NON-NLS-1$
				return e;
			} catch (Exception x) {
				throw new RuntimeException(x);
			}
		});
		// Answers are registered before run, because the dialogs open while the action runs.
		answer("Sync with Local", s -> Ui.press(s, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
		run("SyncWithUploadingAction", p, off); //$NON-NLS-1$
		assertEquals("one edited", text(new File(WORK, "CSL1.TXT"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("two on host", text(new File(WORK, "CSL2.TXT")), "a conflict is not chosen by default"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("five edited", text(new File(WORK, "CSL5.TXT"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(editor.isDirty());
		// Closes without saving, so no editor carries over into later tests.
		Ui.sync(() -> Ui.page().closeAllEditors(false));
		String labels = answered.get(0);
		assertTrue(labels.contains("Element deleted on the host: 1") && labels.contains("Offline element: 1"), labels); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(labels.indexOf("Element deleted on the host"), labels.lastIndexOf("Element deleted on the host"), "shown once"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	// ---- Sync with Host

	@Test
	public void syncWithHostDownloadsHostChangesAndKeepsLocalOnes() throws Exception {
		IProject p = remote("CsHost", "CSH1.TXT", "CSH2.TXT", "CSH3.TXT", "CSH4.TXT"); //$NON-NLS-1$
		hostEdit(WORK, "CSH1.TXT", "one on host"); //$NON-NLS-1$ //$NON-NLS-2$
		new File(WORK, "CSH2.TXT").delete(); //$NON-NLS-1$
		edit(p, "CSH3.TXT", "three edited"); //$NON-NLS-1$ //$NON-NLS-2$
		// A timestamp of 0 makes the cached copy count as never downloaded. Host and local both
		// hold "CSH4.TXT".
		p.getFile("CSH4.TXT").getLocation().toFile().setLastModified(0); // not downloaded yet //$NON-NLS-1$
		// all chosen: the one deleted on the host cannot be downloaded and is reported
		answer("Sync with Host", s -> { //$NON-NLS-1$
			// Ticks all out-of-sync elements. The locally changed CSH3 is counted in its own
			// group, which is why the count here is 3.
			Ui.press(s, "Out-of-sync elements: 3"); //$NON-NLS-1$
			Ui.press(s, "OK"); //$NON-NLS-1$
			// The report opens only after the first dialog is confirmed, so its handler is
			// registered from inside that one. answered.get(1) is therefore the report.
			answer("Information", i -> Ui.press(i, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
		});
		run("SyncWithDownloadingAction", p); //$NON-NLS-1$
		assertEquals("one on host", text(p.getFile("CSH1.TXT").getLocation().toFile())); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("three edited", text(p.getFile("CSH3.TXT").getLocation().toFile())); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("CSH4.TXT", text(p.getFile("CSH4.TXT").getLocation().toFile())); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(answered.get(0).contains("Element changed locally (not downloaded): 1"), answered.get(0)); //$NON-NLS-1$
		assertTrue(answered.get(1).contains("Unable to download") && answered.get(1).contains("CSH2.TXT"), answered.get(1)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	// ---- Fetch Latest

	@Test
	public void fetchLatestTakesTheHostCopiesAfterConfirmation() throws Exception {
		IProject p = remote("CsFetch", "CSF1.TXT", "CSF2.TXT", "CSF3.TXT"); //$NON-NLS-1$
		edit(p, "CSF1.TXT", "one edited"); //$NON-NLS-1$ //$NON-NLS-2$
		edit(p, "CSF2.TXT", "two edited"); //$NON-NLS-1$ //$NON-NLS-2$
		hostEdit(WORK, "CSF2.TXT", "two on host"); //$NON-NLS-1$ //$NON-NLS-2$
		// the conflict is not chosen until the user ticks all
		answer("Fetch Latest", s -> { //$NON-NLS-1$
			Ui.press(s, "Out-of-sync elements: 2"); //$NON-NLS-1$
			Ui.press(s, "OK"); //$NON-NLS-1$
		});
		run("FetchLatestFromHostAction", p); //$NON-NLS-1$
		// "CSF1.TXT" is the original host content, so the local edit was replaced without
		// conflict.
		assertEquals("CSF1.TXT", text(p.getFile("CSF1.TXT").getLocation().toFile())); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("two on host", text(p.getFile("CSF2.TXT").getLocation().toFile())); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(answered.get(0).contains("Select the elements to replace with the host copy."), answered.get(0)); //$NON-NLS-1$
	}

	// ---- rules of the sync actions

	@Test
	public void oneElementIsConfirmedOnItsOwn() throws Exception {
		// Only one element is out of sync at a time here. The actions then ask about that single
		// element in a dialog of its own instead of the list dialog.
		IProject p = remote("CsOne", "CSO1.TXT", "CSO2.TXT"); //$NON-NLS-1$
		edit(p, "CSO1.TXT", "one edited"); //$NON-NLS-1$ //$NON-NLS-2$
		hostEdit(WORK, "CSO1.TXT", "one on host"); //$NON-NLS-1$ //$NON-NLS-2$
		// Sync with Local saves a conflict only when confirmed
		answer("Save Conflict", s -> Ui.press(s, "Cancel")); //$NON-NLS-1$ //$NON-NLS-2$
		run("SyncWithUploadingAction", p); //$NON-NLS-1$
		assertEquals("one on host", text(new File(WORK, "CSO1.TXT"))); //$NON-NLS-1$ //$NON-NLS-2$
		answer("Save Conflict", s -> Ui.press(s, "Save")); //$NON-NLS-1$ //$NON-NLS-2$
		run("SyncWithUploadingAction", p); //$NON-NLS-1$
		assertEquals("one edited", text(new File(WORK, "CSO1.TXT"))); //$NON-NLS-1$ //$NON-NLS-2$
		// Sync with Host and Fetch Latest remove an element deleted on the host only when confirmed
		new File(WORK, "CSO2.TXT").delete(); //$NON-NLS-1$
		// "No" keeps the local element that was deleted on the host, and "Yes" removes it.
		answer("Information", s -> Ui.press(s, "No")); //$NON-NLS-1$ //$NON-NLS-2$
		run("SyncWithDownloadingAction", p); //$NON-NLS-1$
		assertTrue(p.getFile("CSO2.TXT").exists()); //$NON-NLS-1$
		answer("Information", s -> Ui.press(s, "Yes")); //$NON-NLS-1$ //$NON-NLS-2$
		run("FetchLatestFromHostAction", p); //$NON-NLS-1$
		assertFalse(p.getFile("CSO2.TXT").exists()); //$NON-NLS-1$
	}

	@Test
	public void syncWithLocalOnlyReportsWhatItMustNotSave() throws Exception {
		// Nothing is changed locally. CSN1 is changed on the host and CSN2 is deleted there, so
		// Sync with Local uploads nothing, leaves the local CSN1 as it was, and only shows why.
		IProject p = remote("CsNone", "CSN1.TXT", "CSN2.TXT"); //$NON-NLS-1$
		hostEdit(WORK, "CSN1.TXT", "one on host"); //$NON-NLS-1$ //$NON-NLS-2$
		new File(WORK, "CSN2.TXT").delete(); //$NON-NLS-1$
		answer("Information", s -> Ui.press(s, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
		run("SyncWithUploadingAction", p); //$NON-NLS-1$
		assertEquals("one on host", text(new File(WORK, "CSN1.TXT"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("CSN1.TXT", text(p.getFile("CSN1.TXT").getLocation().toFile())); //$NON-NLS-1$ //$NON-NLS-2$
		String labels = answered.get(0);
		assertTrue(labels.contains("This element was changed on the host") && labels.contains("This element was deleted on the host"), labels); //$NON-NLS-1$ //$NON-NLS-2$
	}

	// ---- Paste

	@Test
	public void pasteOfLocalFilesMakesLinkedElements() throws Exception {
		IProject p = remote("CsPaste"); //$NON-NLS-1$
		File dir = Files.createTempDirectory("cs").toFile(); //$NON-NLS-1$
		File good = write(new File(dir, "Calc.cob"), "calc\0"); // NUL characters replaced as set //$NON-NLS-1$ //$NON-NLS-2$
		// The space makes the name illegal. The Paste dialog asks for another name, MYCALC/COB,
		// which is stored as MYCALC.COB both locally and on the host.
		File bad = write(new File(dir, "my calc.cob"), "my calc"); //$NON-NLS-1$ //$NON-NLS-2$
		hostFiles.add(new File(WORK, "Calc.cob")); //$NON-NLS-1$
		hostFiles.add(new File(WORK, "MYCALC.COB")); //$NON-NLS-1$
		// the illegal name is asked for again
		answer("Paste", s -> { //$NON-NLS-1$
			// Names are typed in element form with a slash. The file on the share uses a dot.
			Ui.find(s, Text.class, null).setText("MYCALC/COB"); //$NON-NLS-1$
			Ui.press(s, "OK"); //$NON-NLS-1$
		});
		clipboard(good, bad);
		IPreferenceStore store = PlatformUI.getPreferenceStore();
		store.setValue("EnableControlChar", true); //$NON-NLS-1$
		store.setValue("ControlChar", "~"); //$NON-NLS-1$ //$NON-NLS-2$
		// Resetting in finally keeps a failing paste from leaving the control-character settings
		// on for later tests.
		try {
			paste(p);
		} finally {
			store.setToDefault("EnableControlChar"); //$NON-NLS-1$
			store.setToDefault("ControlChar"); //$NON-NLS-1$
		}
		assertEquals("calc~", text(p.getFile("Calc.cob").getLocation().toFile())); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("my calc", text(p.getFile("MYCALC.COB").getLocation().toFile())); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("my calc", text(new File(WORK, "MYCALC.COB"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void nameClashesAreReplacedOrSkippedForAllWhenChosen() throws Exception {
		IProject p = remote("CsClash", "CSX1.TXT", "CSX2.TXT", "CSX3.TXT"); //$NON-NLS-1$
		File dir = Files.createTempDirectory("cs").toFile(); //$NON-NLS-1$
		File x1 = write(new File(dir, "CSX1.TXT"), "new1"); //$NON-NLS-1$ //$NON-NLS-2$
		File x2 = write(new File(dir, "CSX2.TXT"), "new2"); //$NON-NLS-1$ //$NON-NLS-2$
		File x3 = write(new File(dir, "CSX3.TXT"), "new3"); //$NON-NLS-1$ //$NON-NLS-2$
		// Replace plus apply to all: the first clash is answered and the second is replaced
		// without a dialog. Each paste therefore adds only one entry to answered, 2 in all.
		answer("Name Conflict", s -> clash(s, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
		clipboard(x1, x2);
		paste(p);
		assertEquals("new1new2", text(new File(WORK, "CSX1.TXT")) + text(new File(WORK, "CSX2.TXT"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// cancelled for all: the later clash is not replaced either
		write(x1, "newer1"); //$NON-NLS-1$
		answer("Name Conflict", s -> clash(s, "Cancel")); //$NON-NLS-1$ //$NON-NLS-2$
		clipboard(x3, x1);
		paste(p);
		assertEquals("CSX3.TXTnew1", text(new File(WORK, "CSX3.TXT")) + text(new File(WORK, "CSX1.TXT"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(2, answered.size());
	}

	/**
	 * The order matters: choose replace, tick apply to all, then confirm or cancel.
	 */
	private static void clash(Shell s, String button) {
		Ui.press(s, "Replace the existing element"); //$NON-NLS-1$
		Ui.press(s, "Apply to all remaining conflicts"); //$NON-NLS-1$
		Ui.press(s, button);
	}

	@Test
	public void copyBetweenProjectsAsksOnNameClashesAndLinksTheCopies() throws Exception {
		IProject a = remote("CsCopyA", "CSC1.TXT"); //$NON-NLS-1$
		IProject b = remote("CsCopyB"); //$NON-NLS-1$
		IProject c = remote("CsCopyC"); //$NON-NLS-1$
		set(c, "workFile", "APPS*LIB."); //$NON-NLS-1$ //$NON-NLS-2$
		// CSC2 is the name the copy gets in CsCopyB, and LIB/CSC1 is the copy made into CsCopyC.
		hostFiles.add(new File(WORK, "CSC2.TXT")); //$NON-NLS-1$
		hostFiles.add(new File(LIB, "CSC1.TXT")); //$NON-NLS-1$
		Ui.sync(() -> {
			IAction copy = view().getViewSite().getActionBars().getGlobalActionHandler(ActionFactory.COPY.getId());
			((SelectionListenerAction) copy).selectionChanged(new StructuredSelection(a.getFile("CSC1.TXT"))); //$NON-NLS-1$
			copy.run();
			return null;
		});
		// same work file: the name is taken, so the copy gets another one
		answer("Information", s -> { //$NON-NLS-1$
			Ui.press(s, "OK"); //$NON-NLS-1$
			answer("Name Conflict", n -> { //$NON-NLS-1$
				Ui.press(n, "Paste with another name:"); //$NON-NLS-1$
				Ui.find(n, Text.class, null).setText("CSC2/TXT"); //$NON-NLS-1$
				Ui.press(n, "OK"); //$NON-NLS-1$
			});
		});
		paste(b);
		assertEquals("CSC1.TXT", text(new File(WORK, "CSC2.TXT"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(b.getFile("CSC2.TXT").isLinked()); //$NON-NLS-1$
		// another work file: no clash
		answer("Information", s -> Ui.press(s, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
		paste(c);
		assertEquals("CSC1.TXT", text(new File(LIB, "CSC1.TXT"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("CSC1.TXT", text(c.getFile("CSC1.TXT").getLocation().toFile())); //$NON-NLS-1$ //$NON-NLS-2$
		// an ordinary project: into its SRC folder
		IProject l = Projects.local("CsCopyL"); //$NON-NLS-1$
		// No dialog is registered for the ordinary project. The final count of 3 is two
		// Information dialogs and one Name Conflict.
		paste(l);
		assertEquals("CSC1.TXT", text(l.getFile("SRC/CSC1.TXT").getLocation().toFile())); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(3, answered.size());
	}

	@Test
	public void moveGoesOnlyToAnotherWorkFile() throws Exception {
		IProject a = remote("CsMoveA", "CSM1.TXT"); //$NON-NLS-1$
		remote("CsMoveB"); //$NON-NLS-1$
		set(remote("CsMoveC"), "workFile", "APPS*LIB."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		hostFiles.add(new File(LIB, "CSM1.TXT")); //$NON-NLS-1$
		// Registered once for both moves. answered.get(1) is the first move's dialog, after its
		// Folder Selection.
		answer("Move", s -> Ui.press(s, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
		// Same work file as CsMoveA, so this move is refused and the element stays. The next move,
		// to APPS*LIB., goes through.
		move(a.getFile("CSM1.TXT"), "/CsMoveB"); //$NON-NLS-1$ //$NON-NLS-2$
		move(a.getFile("CSM1.TXT"), "/CsMoveC"); //$NON-NLS-1$ //$NON-NLS-2$
		IProject c = ResourcesPlugin.getWorkspace().getRoot().getProject("CsMoveC"); //$NON-NLS-1$
		assertEquals("CSM1.TXT", text(c.getFile("CSM1.TXT").getLocation().toFile())); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(new File(LIB, "CSM1.TXT").exists() && !new File(WORK, "CSM1.TXT").exists()); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(a.getFile("CSM1.TXT").exists()); //$NON-NLS-1$
		assertTrue(answered.get(1).contains("Elements can be moved only to another work file."), answered.get(1)); //$NON-NLS-1$
		// Moving from a local project into a remote one writes the element into WORK and removes
		// the local file.
		IFile nested = Projects.local("CsMoveL").getFile("SRC/CSM2.TXT"); // from a folder of a local project //$NON-NLS-1$ //$NON-NLS-2$
		nested.create(new ByteArrayInputStream("CSM2.TXT".getBytes()), true, null); //$NON-NLS-1$
		hostFiles.add(new File(WORK, "CSM2.TXT")); //$NON-NLS-1$
		move(nested, "/CsMoveB"); //$NON-NLS-1$
		assertEquals("CSM2.TXT", text(new File(WORK, "CSM2.TXT"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(nested.exists());
	}

	@Test
	public void dropsOfDesktopFilesAndExplorerElementsArePasted() throws Exception {
		IProject p = remote("CsDrop", "CSD0.TXT"); //$NON-NLS-1$
		IProject lib = remote("CsDropLib"); //$NON-NLS-1$
		set(lib, "workFile", "APPS*LIB."); //$NON-NLS-1$ //$NON-NLS-2$
		File dir = Files.createTempDirectory("cs").toFile(); //$NON-NLS-1$
		File f = write(new File(dir, "DROPPED.TXT"), "dropped"); //$NON-NLS-1$ //$NON-NLS-2$
		hostFiles.add(new File(WORK, "DROPPED.TXT")); //$NON-NLS-1$
		hostFiles.add(new File(LIB, "CSD0.TXT")); //$NON-NLS-1$
		// from the desktop: a file and a folder, which is reported
		answer("Paste", s -> Ui.press(s, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
		drop(p, new String[] { f.getPath(), dir.getPath() });
		assertEquals("dropped", text(p.getFile("DROPPED.TXT").getLocation().toFile())); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(answered.get(0).contains("do not exist or are not files"), answered.get(0)); //$NON-NLS-1$
		// from the OS 2200 Explorer itself: the selected element, after confirmation
		Ui.sync(() -> {
			view().getViewer().expandAll();
			view().getViewer().setSelection(new TreeSelection(new TreePath(new Object[] { p,
					Pseudo2200Proj.getPseudo2200Proj(p).getOS2200WorkFile(), p.getFile("CSD0.TXT") })), true); //$NON-NLS-1$
			return null;
		});
		answer("Information", s -> Ui.press(s, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
		drop(lib, null);
		assertEquals("CSD0.TXT", text(lib.getFile("CSD0.TXT").getLocation().toFile())); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(new File(LIB, "CSD0.TXT").exists()); //$NON-NLS-1$
	}

	/** Drops the data on the project's item of the OS 2200 Explorer. */
	private static void drop(IProject p, Object data) {
		Ui.sync(() -> {
			view().getViewer().refresh(); // the new project is in the tree before the drop
			Tree tree = view().getViewer().getTree();
			try {
				// DropTarget listeners expect a DNDEvent, which SWT does not make public, so it is
				// built by reflection.
				Constructor<?> dnd = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor(); //$NON-NLS-1$
				dnd.setAccessible(true);
				Event e = (Event) dnd.newInstance();
				// Only top-level items are searched, so p must appear as a root of the tree.
				for (TreeItem item : tree.getItems()) {
					if (p.equals(item.getData())) {
						e.item = item;
					}
				}
				assertNotNull(e.item, p.getName());
				e.data = data;
				// DropAccept is sent before Drop, as in a real drop. DROP_COPY makes it a copy,
				// not a move.
				e.detail = DND.DROP_COPY;
				DropTarget target = (DropTarget) tree.getData(DND.DROP_TARGET_KEY);
				target.notifyListeners(DND.DropAccept, e);
				target.notifyListeners(DND.Drop, e);
			} catch (ReflectiveOperationException x) {
				throw new RuntimeException(x);
			}
			return null;
		});
	}

	// ---- helpers

	/** A remote project on TDE*SRC whose elements are new host elements holding their own names. */
	private IProject remote(String name, String... elements) throws Exception {
		// Each element holds its own name. Assertions expecting that name show that the original
		// host content is still there.
		for (String e : elements) {
			hostFiles.add(write(new File(WORK, e), e));
		}
		return Projects.remote(name, elements);
	}

	private static void set(IProject p, String key, String value) throws Exception {
		Properties props = OS2200ProjectUpdate.getProperties(p);
		props.setProperty(key, value);
		OS2200ProjectUpdate.setProperties(p, props);
	}

	private static void edit(IProject p, String element, String text) throws Exception {
		p.getFile(element).setContents(new ByteArrayInputStream(text.getBytes()), true, false, null);
	}

	/**
	 * Puts the host copy 10 s past its previous timestamp, so it reads as newer than the cached
	 * copy even when written within the same clock tick.
	 */
	private static void hostEdit(File dir, String element, String text) throws Exception {
		File f = new File(dir, element);
		long time = f.lastModified();
		write(f, text).setLastModified(time + 10000);
	}

	private static File write(File f, String text) throws Exception {
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	private static String text(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	private static OS2200View view() {
		try {
			// showView opens the view if needed. The refresh puts newly created projects into the
			// tree.
			OS2200View view = (OS2200View) Ui.page().showView("com.fenrenix.tde.ui.views.OS2200View"); //$NON-NLS-1$
			view.getViewer().refresh();
			return view;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the action of the OS 2200 action set on the projects selected in the OS 2200 Explorer. */
	private static void run(String action, IResource... selection) throws Exception {
		// The delegate is created from the action-set entry whose class attribute names the
		// action, as the workbench would create it.
		IWorkbenchWindowActionDelegate delegate = (IWorkbenchWindowActionDelegate) Ui.element("org.eclipse.ui.actionSets", //$NON-NLS-1$
				"class", "com.fenrenix.tde.ui.actions." + action).createExecutableExtension("class"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Ui.sync(() -> {
			OS2200View view = view();
			view.getViewer().setSelection(new StructuredSelection(selection), true);
			// A bare Action stands in for the menu item. selectionChanged enables it or not, and
			// the test fails if the action is disabled for this selection.
			IAction proxy = new Action() {
			};
			delegate.selectionChanged(proxy, view.getViewer().getSelection());
			assertTrue(proxy.isEnabled());
			delegate.run(proxy);
			return null;
		});
	}

	/** Puts the files on the clipboard as a file manager does. */
	private static void clipboard(File... files) {
		String[] paths = new String[files.length];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = files[i].getPath();
		}
		Ui.sync(() -> {
			new Clipboard(Display.getDefault()).setContents(new Object[] { paths }, new Transfer[] { FileTransfer.getInstance() });
			return null;
		});
	}

	/** Pastes the clipboard into the project selected in the OS 2200 Explorer (Edit > Paste). */
	private static void paste(IProject p) {
		Ui.sync(() -> {
			OS2200View view = view();
			view.getViewer().refresh(); // the new project is in the tree before it is selected
			view.getViewer().setSelection(new StructuredSelection(p), true);
			// Fails early if the project is not in the tree yet, rather than pasting into the
			// wrong place.
			assertEquals(p, view.getViewer().getStructuredSelection().getFirstElement());
			IAction paste = view.getViewSite().getActionBars().getGlobalActionHandler(ActionFactory.PASTE.getId());
			assertTrue(paste.isEnabled());
			paste.run();
			return null;
		});
	}

	/** Moves the element to the container chosen in the Move dialog (Edit > Move). */
	private void move(IResource element, String destination) {
		answer("Folder Selection", s -> { //$NON-NLS-1$
			Ui.find(s, Text.class, null).setText(destination);
			Ui.press(s, "OK"); //$NON-NLS-1$
		});
		Ui.sync(() -> {
			IAction move = view().getViewSite().getActionBars().getGlobalActionHandler(ActionFactory.MOVE.getId());
			((SelectionListenerAction) move).selectionChanged(new StructuredSelection(element));
			move.run();
			return null;
		});
	}

	/** Once the dialog with the title is open, keeps its labels and answers it (gives up after 30 s). */
	private void answer(String title, Consumer<Shell> act) {
		// The labels are recorded before act runs, so they are kept even though act closes the
		// dialog.
		Ui.when(title, s -> {
			answered.add(Ui.labels(s));
			act.accept(s);
		});
	}
}
