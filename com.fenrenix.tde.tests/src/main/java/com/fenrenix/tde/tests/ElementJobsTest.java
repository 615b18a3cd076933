/*
 * Drives the element actions through the workbench as a user would: the New Element and Rename
 * wizards, Open and Open Read-Only from the OS 2200 Explorer, and the read-only editors. Each
 * action runs on the display thread through run. when queues a display-thread poller that waits
 * for the named dialog, fills in or answers it, and records any failure in problems. run then
 * rethrows the first recorded problem, and every when must be queued before the run that opens its
 * dialog. Editors are closed after each test, and each test deletes the projects it made.
 */
package com.fenrenix.tde.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.ProjectProperties;
import com.fenrenix.tde.ui.actions.OpenFileAction;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.tde.ui.views.OpenFileReadModeAction;

/** Elements: a new one, rename, open writable or read-only and the read-only editors. */
public class ElementJobsTest {

	/**
	 * Share directory of the qualified file TDE*SRC. on localhost; tests write element files here
	 * to stand for what is on the host.
	 */
	private static final File HOST = new File(OS2200FileInterface.getCIFSFromQualFile("localhost", "TDE*SRC.", "os2200")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * Dialog titles are read from the message bundle, so the pollers match the titles of the
	 * shells the wizards really open.
	 */
	private static final String NEW = Messages.getString("NewOS2200FileWizard.4"); //$NON-NLS-1$
	private static final String RENAME = Messages.getString("RenameOS2200FileWizard.0"); //$NON-NLS-1$
	private static final String VIEW = "com.fenrenix.tde.ui.views.OS2200View"; //$NON-NLS-1$
	private static final String COBOL = "org.eclipse.cobol.ui.editor.COBOLEditor"; //$NON-NLS-1$
	private static final String C = "org.eclipse.cdt.ui.editor.CEditor"; //$NON-NLS-1$
	/**
	 * A read-only editor id is this prefix followed by an editor name, as the cases table below
	 * spells out.
	 */
	private static final String RO = "com.fenrenix.readonly.editors.ReadOnly"; //$NON-NLS-1$

	/** Failures inside the dialogs the tests answer. */
	private final List<Throwable> problems = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void taskTagsAndExplorer() throws Exception {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		if (root.getPersistentProperty(OS2200ProjectUpdate.OS2200_TASK_TAGS_QN) == null) { // as the start-up seeds them
			root.setPersistentProperty(OS2200ProjectUpdate.OS2200_TASK_TAGS_QN, "TODO,FIXME,XXX"); //$NON-NLS-1$
			root.setPersistentProperty(OS2200ProjectUpdate.OS2200_TASK_TAGS_PRIORITY_QN, "Normal,High,Normal"); //$NON-NLS-1$
			root.setPersistentProperty(OS2200ProjectUpdate.OS2200_TASK_TAGS_CASE_SENSITIVE_QN, "enabled"); //$NON-NLS-1$
		}
		// Opens the Explorer once up front so that tests using its tree, selection and key events
		// find it ready.
		Ui.sync(() -> view());
	}

	@AfterEach
	void closeEditors() {
		// Closes without saving, so an editor left by one test cannot change the open or rename
		// checks of the next.
		Ui.sync(() -> Ui.page().closeAllEditors(false));
	}

	@Test
	public void newElementIsMadeOnTheHostOrInTheLocalFolder() throws Exception {
		IProject remote = Projects.remote("NEWR"); //$NON-NLS-1$
		IProject local = Projects.local("NEWL"); //$NON-NLS-1$
		try {
			IWorkbenchWindowActionDelegate newElement = delegate("com.fenrenix.tde.ui.actions.NewElement"); //$NON-NLS-1$
			String[] error = new String[1];
			// The handler is queued before the action runs. A name with a blank is entered first
			// to capture the page's error, then a legal name replaces it.
			when(NEW, WizardDialog.class, s -> {
				IWizardPage p = page(s);
				fill(p, "NEW ONE", "C"); // no blanks in element names //$NON-NLS-1$ //$NON-NLS-2$
				error[0] = p.isPageComplete() ? null : p.getErrorMessage();
				fill(p, "NEWONE", null); //$NON-NLS-1$
				// The second combo on the page is the character set; the Selection event is sent
				// by hand because Combo.select does not notify listeners.
				Combo charSet = Ui.all(p.getControl(), Combo.class).get(1);
				charSet.select(charSet.indexOf("LETSJ")); //$NON-NLS-1$
				charSet.notifyListeners(SWT.Selection, new Event());
				Ui.press(s, "Finish"); //$NON-NLS-1$
			});
			run(() -> act(newElement, remote));
			assertEquals(Messages.getString("NewOS2200FileWizardPage.0"), error[0]); //$NON-NLS-1$
			IFile made = remote.getFile("NEWONE.C"); //$NON-NLS-1$
			// On a remote project the share file is NEWONE, without the type suffix, while the
			// project resource is NEWONE.C and is a link.
			assertTrue(new File(HOST, "NEWONE").isFile()); //$NON-NLS-1$
			assertTrue(made.isLinked());
			assertEquals("C", OS2200ProjectUpdate.getElementType(made)); //$NON-NLS-1$
			assertEquals("LETSJ", OS2200ProjectUpdate.getCharConversion(made)); //$NON-NLS-1$
			assertEquals(C, editorOf(made));

			when(NEW, WizardDialog.class, s -> {
				fill(page(s), "REPORT", "COB"); //$NON-NLS-1$ //$NON-NLS-2$
				Ui.press(s, "Finish"); //$NON-NLS-1$
			});
			// Run on a folder of a local project, the action makes a plain file in that folder,
			// not a link.
			run(() -> act(newElement, local.getFolder("SRC"))); //$NON-NLS-1$
			IFile report = local.getFile("SRC/REPORT.COB"); //$NON-NLS-1$
			assertTrue(report.exists() && !report.isLinked());
			assertEquals("COB", OS2200ProjectUpdate.getElementType(report)); //$NON-NLS-1$
			assertEquals(COBOL, editorOf(report));
		} finally {
			Projects.delete(remote, local);
		}
	}

	@Test
	public void newElementRefusesTakenNamesAndAnUnreachableShare() throws Exception {
		IProject remote = Projects.remote("NEWX"); //$NON-NLS-1$
		IProject local = Projects.local("NEWY"); //$NON-NLS-1$
		IProject offline = Projects.remote("NEWZ"); //$NON-NLS-1$
		try {
			// TAKEN.C already exists in the local folder, so the same name and type must be
			// refused there.
			local.getFile("SRC/TAKEN.C").create(stream(""), true, null); //$NON-NLS-1$ //$NON-NLS-2$
			java.util.Properties props = OS2200ProjectUpdate.getProperties(offline);
			// An unknown share name makes this project's share unreachable, so the wizard refuses
			// it before any name is typed.
			props.setProperty("OS2200Share", "nosuch"); //$NON-NLS-1$ //$NON-NLS-2$
			OS2200ProjectUpdate.setProperties(offline, props);
			String taken = Messages.getString("NewOS2200FileWizardPage_1"); //$NON-NLS-1$
			// PAYROLL/COB already exists on the share, so the remote project gets the same "taken"
			// message as the local file.
			assertEquals(taken, newWizardError(remote, "PAYROLL/COB", null)); //$NON-NLS-1$
			assertEquals(taken, newWizardError(local.getFolder("SRC"), "TAKEN", "C")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// With name null nothing is typed, so the error comes only from the connection check
			// and names the share and host.
			assertEquals(Messages.getString("Connection.3", "nosuch", "localhost"), newWizardError(offline, null, null)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} finally {
			Projects.delete(remote, local, offline);
		}
	}

	/** The error File > New > OS 2200 Element shows for the name and type, when it cannot finish; then cancelled. */
	private String newWizardError(IResource selected, String name, String type) throws Exception {
		// The wizard is built from its newWizards registration, as File > New builds it, rather
		// than through the OS 2200 menu action.
		INewWizard wizard = (INewWizard) Ui.element("org.eclipse.ui.newWizards", "id", //$NON-NLS-1$ //$NON-NLS-2$
				"com.fenrenix.tde.ui.wizards.NewOS2200FileWizard").createExecutableExtension("class"); //$NON-NLS-1$ //$NON-NLS-2$
		String[] error = new String[1];
		when(NEW, WizardDialog.class, s -> {
			IWizardPage p = page(s);
			if (name != null) {
				fill(p, name, type);
			}
			// canFinish is asked, as the Finish button asks it; the page's error is kept only when
			// finishing is refused, otherwise the result is null.
			error[0] = p.getWizard().canFinish() ? null : p.getErrorMessage();
			// Cancel closes the modal dialog so open returns and run can end.
			Ui.press(s, "Cancel"); //$NON-NLS-1$
		});
		run(() -> {
			wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(selected));
			new WizardDialog(Ui.page().getWorkbenchWindow().getShell(), wizard).open();
		});
		return error[0];
	}

	@Test
	public void renameRenamesOnTheHostAndRetypesLocally() throws Exception {
		// The host copy is written first so that Projects.remote has an element to link as
		// OLDNAME.C.
		Files.writeString(new File(HOST, "OLDNAME.C").toPath(), "int x;\n"); //$NON-NLS-1$ //$NON-NLS-2$
		IProject remote = Projects.remote("RENR", "OLDNAME.C"); //$NON-NLS-1$ //$NON-NLS-2$
		IProject local = Projects.local("RENL"); //$NON-NLS-1$
		try {
			IWorkbenchWindowActionDelegate rename = delegate("com.fenrenix.tde.ui.actions.ElementTypeModificationAction"); //$NON-NLS-1$
			String[] shown = new String[2];
			when(RENAME, WizardDialog.class, s -> {
				IWizardPage p = page(s);
				// The rename page opens with the current name in element form, OLDNAME/C for the
				// file OLDNAME.C.
				shown[0] = Ui.all(p.getControl(), Text.class).get(0).getText();
				// An empty name must leave the page incomplete with the same message the New
				// wizard gives for a bad name.
				fill(p, "", null); // no name //$NON-NLS-1$
				shown[1] = p.isPageComplete() ? null : p.getErrorMessage();
				fill(p, "NEWNAME/C", null); //$NON-NLS-1$
				Ui.press(s, "Finish"); //$NON-NLS-1$
			});
			run(() -> act(rename, remote.getFile("OLDNAME.C"))); //$NON-NLS-1$
			assertEquals("OLDNAME/C", shown[0]); //$NON-NLS-1$
			assertEquals(Messages.getString("NewOS2200FileWizardPage.0"), shown[1]); //$NON-NLS-1$
			IFile renamed = remote.getFile("NEWNAME.C"); //$NON-NLS-1$
			assertTrue(new File(HOST, "NEWNAME.C").isFile() && !new File(HOST, "OLDNAME.C").exists()); //$NON-NLS-1$ //$NON-NLS-2$
			assertFalse(remote.getFile("OLDNAME.C").exists()); //$NON-NLS-1$
			assertTrue(renamed.isLinked());
			// The renamed link must still read the original text and be marked in sync.
			assertEquals("int x;\n", Files.readString(renamed.getLocation().toFile().toPath())); //$NON-NLS-1$
			assertEquals("True", renamed.getPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE)); //$NON-NLS-1$

			IFile note = local.getFile("SRC/NOTE.C"); //$NON-NLS-1$
			note.create(stream("NOTE\n"), true, null); //$NON-NLS-1$
			// The element type is stored as a property first; choosing COB in the wizard with the
			// same name changes the file's extension and its stored type.
			new ProjectProperties().setPropertyFor(note, "elementType", "C"); //$NON-NLS-1$ //$NON-NLS-2$
			when(RENAME, WizardDialog.class, s -> {
				fill(page(s), "NOTE", "COB"); //$NON-NLS-1$ //$NON-NLS-2$
				Ui.press(s, "Finish"); //$NON-NLS-1$
			});
			run(() -> act(rename, note));
			IFile retyped = local.getFile("SRC/NOTE.COB"); //$NON-NLS-1$
			assertTrue(retyped.exists() && !note.exists());
			assertEquals("COB", OS2200ProjectUpdate.getElementType(retyped)); //$NON-NLS-1$
		} finally {
			Projects.delete(remote, local);
		}
	}

	@Test
	public void renameIsRefusedWhileOpenOrForATakenNameOrOutOfSync() throws Exception {
		Files.writeString(new File(HOST, "RENA.C").toPath(), "a\n"); //$NON-NLS-1$ //$NON-NLS-2$
		File hostB = new File(HOST, "RENB.C"); //$NON-NLS-1$
		Files.writeString(hostB.toPath(), "b\n"); //$NON-NLS-1$
		IProject project = Projects.remote("RENX", "RENA.C", "RENB.C"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try {
			IFile a = project.getFile("RENA.C"); //$NON-NLS-1$
			IFile b = project.getFile("RENB.C"); //$NON-NLS-1$
			String[] said = new String[3];
			// Renaming an element open in an editor is refused by a message dialog that carries
			// the rename wizard's title.
			when(RENAME, MessageDialog.class, s -> said[0] = answer(s, "OK")); //$NON-NLS-1$
			// The editor is opened and F2 sent in the same display-thread task, so the editor is
			// already open when the key arrives.
			run(() -> { // F2 in the OS 2200 Explorer on an element open in an editor
				try {
					IDE.openEditor(Ui.page(), a);
				} catch (PartInitException e) {
					throw new IllegalStateException(e);
				}
				TreeViewer viewer = view().getViewer();
				viewer.expandAll();
				viewer.setSelection(new StructuredSelection(a), true);
				Event f2 = new Event();
				f2.keyCode = SWT.F2;
				viewer.getControl().notifyListeners(SWT.KeyUp, f2);
			});
			assertTrue(said[0].contains(Messages.getString("RenameAction.1", "RENA.C")), said[0]); //$NON-NLS-1$ //$NON-NLS-2$

			IWorkbenchWindowActionDelegate rename = delegate("com.fenrenix.tde.ui.actions.ElementTypeModificationAction"); //$NON-NLS-1$
			// The first attempt below asks for PAYROLL/COB, a name that is taken; the stale host
			// time matters only for the second attempt.
			hostB.setLastModified(hostB.lastModified() + 60000); // changed on the host since it was fetched
			when(RENAME, WizardDialog.class, s -> {
				fill(page(s), "PAYROLL/COB", null); //$NON-NLS-1$
				Ui.press(s, "Finish"); //$NON-NLS-1$
			});
			// Two handlers are queued under one title, one for the wizard and one for the message
			// that follows the refused rename; each matches only its own dialog type.
			when(RENAME, MessageDialog.class, s -> said[1] = answer(s, "OK")); //$NON-NLS-1$
			run(() -> act(rename, b));
			assertTrue(said[1].contains(Messages.getString("NewOS2200FileWizard.8")), said[1]); //$NON-NLS-1$

			when(RENAME, WizardDialog.class, s -> {
				fill(page(s), "RENC/C", null); //$NON-NLS-1$
				Ui.press(s, "Finish"); //$NON-NLS-1$
			});
			// The second attempt uses a free name, so the refusal now comes with its own title.
			// The file is marked out of sync, and both the host file and the link stay.
			when(Messages.getString("RenameOS2200FileWizard.8"), MessageDialog.class, s -> said[2] = answer(s, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
			run(() -> act(rename, b));
			assertTrue(said[2].contains(Messages.getString("RenameOS2200FileWizard.9")), said[2]); //$NON-NLS-1$
			assertEquals("False", b.getPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE)); //$NON-NLS-1$
			assertTrue(hostB.exists() && b.exists());
		} finally {
			Projects.delete(project);
		}
	}

	@Test
	public void openingFetchesAPlaceholderAndPicksTheEditorByType() throws Exception {
		// Host files are written before the project is made so its links have something to point
		// at.
		Files.writeString(new File(HOST, "OPNA.COB").toPath(), "       IDENTIFICATION DIVISION.\n"); //$NON-NLS-1$ //$NON-NLS-2$
		String textB = "int main() {}\n// TODO free the buffer\n"; //$NON-NLS-1$
		Files.writeString(new File(HOST, "OPNB.C").toPath(), textB); //$NON-NLS-1$
		IProject project = Projects.remote("OPNR", "OPNA.COB", "OPNB.C"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try {
			IFile a = project.getFile("OPNA.COB"); //$NON-NLS-1$
			IFile b = project.getFile("OPNB.C"); //$NON-NLS-1$
			File cacheB = b.getRawLocation().toFile();
			// Replaces B's cache file with an uninitialized placeholder, so opening it must fetch
			// the text from the host.
			TDECoreUtilities.getInstance().createUnInitializedFile(new File(HOST, "OPNB.C"), cacheB); // not fetched yet //$NON-NLS-1$
			run(() -> { // a double click in the OS 2200 Explorer
				TreeViewer viewer = view().getViewer();
				viewer.expandAll();
				viewer.setSelection(new StructuredSelection(new Object[] { a, b }), true);
				// DefaultSelection is what a double click or Enter sends; both selected elements
				// are opened, each in the editor for its type.
				viewer.getControl().notifyListeners(SWT.DefaultSelection, new Event());
			});
			assertEquals(COBOL, editorOf(a));
			assertEquals(C, editorOf(b));
			// After the open, the cache copy must equal the host text byte for byte.
			assertEquals(textB, Files.readString(cacheB.toPath()));
			waitFor("in sync and a TODO task", () -> { //$NON-NLS-1$
				try {
					return "True".equals(b.getPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE)) //$NON-NLS-1$
							&& b.findMarkers(IMarker.TASK, true, IResource.DEPTH_ZERO).length == 1;
				} catch (CoreException e) {
					throw new IllegalStateException(e);
				}
			});
		} finally {
			Projects.delete(project);
		}
	}

	@Test
	public void openingRefusesAPlaceholderOfflineTypesUntypedElementsAndWarnsOfLargeFiles() throws Exception {
		Files.writeString(new File(HOST, "OPNC.C").toPath(), "int c;\n"); //$NON-NLS-1$ //$NON-NLS-2$
		Files.writeString(new File(HOST, "OPNUNTYPEDLONGNAME").toPath(), "       IDENTIFICATION DIVISION.\n"); //$NON-NLS-1$ //$NON-NLS-2$
		IProject project = Projects.remote("OPNX", "OPNC.C", "OPNUNTYPEDLONGNAME"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		IProject local = Projects.local("OPNL"); //$NON-NLS-1$
		// Share root for localhost and os2200; renaming it away makes every host path under it
		// unreachable.
		File share = new File(OS2200FileInterface.getRawShare("localhost", "os2200")); //$NON-NLS-1$ //$NON-NLS-2$
		File away = new File(share.getPath() + ".away"); //$NON-NLS-1$
		try {
			IFile c = project.getFile("OPNC.C"); //$NON-NLS-1$
			TDECoreUtilities.getInstance().createUnInitializedFile(new File(HOST, "OPNC.C"), c.getRawLocation().toFile()); //$NON-NLS-1$
			String[] said = new String[1];
			when(Messages.getString("msg.error"), MessageDialog.class, s -> said[0] = answer(s, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(share.renameTo(away)); // the host cannot be reached
			try {
				run(() -> open(c, true));
			} finally {
				// The share is renamed back in finally, so a failing open cannot leave the later
				// checks and tests without it.
				assertTrue(away.renameTo(share));
			}
			assertTrue(said[0].contains(Messages.getString("OpenFileAction.11")), said[0]); //$NON-NLS-1$
			assertNull(editorOf(c));

			// The element has no type suffix. Opening it takes the COB type from its COBOL text
			// and relinks it as OPNUNTYPEDLONGNAME.COB.
			run(() -> open(project.getFile("OPNUNTYPEDLONGNAME"), true)); // name too long: asks the host; typed from its text, relinked //$NON-NLS-1$
			IFile typed = project.getFile("OPNUNTYPEDLONGNAME.COB"); //$NON-NLS-1$
			assertTrue(typed.isLinked() && !project.getFile("OPNUNTYPEDLONGNAME").exists()); //$NON-NLS-1$
			assertEquals(COBOL, editorOf(typed));

			IFile big = local.getFile("SRC/BIG.COB"); //$NON-NLS-1$
			// 300000 lines of 18 bytes give 5,400,000 bytes. The size warning is answered with OK,
			// and the file then opens in UDTEditor instead of the COBOL editor.
			big.create(stream("       DISPLAY X.\n".repeat(300000)), true, null); // 5.4 MB //$NON-NLS-1$
			when(Messages.getString("msg.editor.scalability"), MessageDialog.class, s -> answer(s, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
			run(() -> open(big, true));
			assertEquals("com.fenrenix.os2200.editor.UDTEditor", editorOf(big)); //$NON-NLS-1$
		} finally {
			Projects.delete(project, local);
		}
	}

	@Test
	public void readOnlyEditorOffersToReopenWritableOnAKey() throws Exception {
		IProject local = Projects.local("RDOL"); //$NON-NLS-1$
		try {
			IFile show = local.getFile("SRC/SHOW.COB"); //$NON-NLS-1$
			IFile list = local.getFile("SRC/LIST.ELT"); //$NON-NLS-1$
			show.create(stream("       IDENTIFICATION DIVISION.\n"), true, null); //$NON-NLS-1$
			list.create(stream("LIST\n"), true, null); //$NON-NLS-1$
			String[] asked = new String[2];
			// Both answers are queued under the same title; the first dialog is accepted and the
			// second one, for LIST.ELT, is cancelled.
			String title = Messages.getString("make.file.writable"); //$NON-NLS-1$
			when(title, MessageDialog.class, s -> asked[0] = answer(s, "OK")); //$NON-NLS-1$
			run(() -> {
				open(show, false);
				// With Ctrl held the key is ignored; only the plain x that follows asks to make
				// the file writable.
				type(SWT.CTRL); // Ctrl+X changes nothing and asks nothing
				type(0);
			});
			assertTrue(asked[0].contains(Messages.getString("make.file.writable.confirm", show.getFullPath().toOSString())), asked[0]); //$NON-NLS-1$
			// Accepting replaces the read-only editor with the writable COBOL editor, so exactly
			// one editor reference must remain; the text is unchanged because the key is not typed
			// into the file.
			waitFor("the writable editor", () -> COBOL.equals(editorOf(show)) && Ui.page().getEditorReferences().length == 1); //$NON-NLS-1$
			assertEquals("       IDENTIFICATION DIVISION.\n", Files.readString(show.getLocation().toFile().toPath())); //$NON-NLS-1$

			when(title, MessageDialog.class, s -> asked[1] = answer(s, "Cancel")); //$NON-NLS-1$
			run(() -> {
				open(list, false);
				type(0);
			});
			// After Cancel the file stays in its read-only editor, which for the ELT type is the
			// read-only UDTEditor.
			assertTrue(asked[1] != null && (RO + "UDTEditor").equals(editorOf(list))); //$NON-NLS-1$
		} finally {
			Projects.delete(local);
		}
	}

	/** Presses x in the active editor's text, with the modifier keys. */
	private static void type(int stateMask) {
		Event key = new Event();
		key.character = 'x';
		key.keyCode = 'x';
		key.stateMask = stateMask;
		// The event is sent straight to the active editor's control as KeyDown, so it goes through
		// that control's own key listeners.
		Ui.page().getActiveEditor().getAdapter(Control.class).notifyListeners(SWT.KeyDown, key);
	}

	@Test
	public void eachTypeOpensInItsEditorWritableOrReadOnly() throws Exception {
		IProject local = Projects.local("RDOT"); //$NON-NLS-1$
		// Each row gives a file extension, the id of the writable editor, and the name that
		// follows RO in the id of the read-only editor.
		String[][] cases = { { "COB", COBOL, "CobolEditor" }, { "H", C, "CEditor" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				{ "ASM", "org.eclipse.cdt.ui.editor.asm.AsmEditor", "ASMEditor" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				{ "JAVA", "org.eclipse.jdt.ui.CompilationUnitEditor", "JavaEditor" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				{ "FOR", "org.eclipse.photran.ui.FortranEditor", "FortranEditor" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				{ "PLS", "com.fenrenix.tde.plus.editor.PlusEditor", "PLUSEditor" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				{ "TXT", "com.fenrenix.os2200.editor.UDTEditor", "UDTEditor" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try {
			for (String[] c : cases) {
				IFile f = local.getFile("SRC/T." + c[0]); //$NON-NLS-1$
				f.create(stream("TEXT\n"), true, null); //$NON-NLS-1$
				// Each type is opened writable and then read-only; the editor is closed in between
				// so the second open cannot reuse the first editor.
				for (boolean writable : new boolean[] { true, false }) {
					run(() -> open(f, writable));
					assertEquals(writable ? c[1] : RO + c[2], editorOf(f), c[0]);
					// isEditable is checked as well as the id, so the mode itself is tested and
					// not only which editor was chosen.
					assertEquals(writable, Ui.sync(() -> ((ITextEditor) Ui.page().getActiveEditor()).isEditable()), c[0]);
					closeEditors();
				}
			}
		} finally {
			Projects.delete(local);
		}
	}

	// ---- driving the program as its user does

	private static OS2200View view() {
		try {
			return (OS2200View) Ui.page().showView(VIEW);
		} catch (PartInitException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The action as plugin.xml registers it in the OS 2200 menu. */
	private static IWorkbenchWindowActionDelegate delegate(String type) throws CoreException {
		// Finds the actionSets element whose class attribute names the type and builds it from
		// that element, as the menu builds it.
		return (IWorkbenchWindowActionDelegate) Ui.element("org.eclipse.ui.actionSets", "class", type) //$NON-NLS-1$ //$NON-NLS-2$
				.createExecutableExtension("class"); //$NON-NLS-1$
	}

	/** Selects the resource and runs the menu action on it. */
	private static void act(IWorkbenchWindowActionDelegate delegate, Object selected) {
		// An empty Action stands in for the menu item. The delegate enables or disables it in
		// selectionChanged, and the test checks it is enabled before running it.
		Action proxy = new Action() {
		};
		// init is called before selectionChanged and run, in the order the workbench calls them.
		delegate.init(Ui.page().getWorkbenchWindow());
		delegate.selectionChanged(proxy, new StructuredSelection(selected));
		assertTrue(proxy.isEnabled());
		delegate.run(proxy);
	}

	/** Opens the file as the OS 2200 Explorer's Open and Open Read-Only do. */
	private static void open(IFile file, boolean writable) {
		// Both actions take their target from selectionChanged, so that call must come before run.
		SelectionListenerAction action = writable ? new OpenFileAction(Ui.page()) : new OpenFileReadModeAction(Ui.page());
		action.selectionChanged(new StructuredSelection(file));
		action.run();
	}

	private static String editorOf(IFile file) {
		// Gives the id of the editor open on the file, or null when there is none, read on the
		// display thread.
		return Ui.sync(() -> {
			for (IEditorReference ref : Ui.page().getEditorReferences()) {
				try {
					if (file.equals(ResourceUtil.getFile(ref.getEditorInput()))) {
						return ref.getId();
					}
				} catch (PartInitException e) {
					throw new IllegalStateException(e);
				}
			}
			return null;
		});
	}

	private static ByteArrayInputStream stream(String text) {
		// Uses the platform's default charset; all test texts are ASCII.
		return new ByteArrayInputStream(text.getBytes());
	}

	/** Runs the work on the UI thread; fails, closing the dialogs left open, when it has not ended within a minute. */
	private void run(Runnable work) throws Exception {
		// The work is posted with asyncExec so the test thread can wait with a timeout while a
		// modal dialog runs its own event loop on the display thread.
		CompletableFuture<Object> done = new CompletableFuture<>();
		Display.getDefault().asyncExec(() -> {
			try {
				work.run();
				done.complete(null);
			} catch (Throwable t) {
				done.completeExceptionally(t);
			}
		});
		try {
			// If no handler closes a dialog opened by the work within 60 seconds, every shell
			// holding a Dialog is closed to free the display thread, and the test fails.
			done.get(60, TimeUnit.SECONDS);
		} catch (TimeoutException e) {
			Ui.sync(() -> {
				for (Shell s : Display.getDefault().getShells()) {
					if (s.getData() instanceof Dialog) {
						s.close();
					}
				}
				return null;
			});
			fail("a dialog stayed open"); //$NON-NLS-1$
		}
		// Failures inside dialog handlers are only recorded, so they are rethrown here once the
		// work has ended.
		if (!problems.isEmpty()) {
			throw new AssertionError(problems.get(0));
		}
	}

	/** Works on the dialog of the type with the title as soon as it is open; a failure closes the dialog. */
	private void when(String title, Class<?> type, Consumer<Shell> work) {
		Display display = Display.getDefault();
		display.asyncExec(new Runnable() {
			// The retry count lives on the anonymous Runnable, so each re-post through timerExec
			// keeps the same count.
			int tries;

			public void run() {
				for (Shell s : display.getShells()) {
					// A shell matches when it is visible, has the title, and its data is a dialog
					// of the given type, for example a WizardDialog titled like the wizard.
					if (s.isVisible() && title.equals(s.getText()) && type.isInstance(s.getData())) {
						try {
							work.accept(s);
						} catch (Throwable t) {
							// The dialog is closed after recording the failure so its modal loop
							// returns and run can report the problem.
							problems.add(t);
							s.close();
						}
						// Each handler answers one dialog and then stops.
						return;
					}
				}
				// Polls every 100 ms up to 300 times, about 30 seconds, then stops quietly; a
				// dialog that never opened shows up as a value the handler never set.
				if (tries++ < 300) {
					display.timerExec(100, this);
				}
			}
		});
	}

	private static void waitFor(String what, Supplier<Boolean> ok) throws InterruptedException {
		// Up to 100 checks 100 ms apart, about 10 seconds, each evaluated on the display thread.
		for (int i = 0; i < 100; i++) {
			if (Ui.sync(ok)) {
				return;
			}
			Thread.sleep(100);
		}
		fail(what);
	}

	private static IWizardPage page(Shell wizard) {
		// A WizardDialog stores itself as its shell's data, which when has already checked by
		// type.
		return ((WizardDialog) wizard.getData()).getCurrentPage();
	}

	/** Types the element name and, if given, picks the type. */
	private static void fill(IWizardPage page, String name, String type) {
		// The first Text on the page is the element name and the first Combo is the type.
		Ui.all(page.getControl(), Text.class).get(0).setText(name);
		if (type != null) {
			Combo types = Ui.all(page.getControl(), Combo.class).get(0);
			// A type not in the list gives indexOf -1, which select ignores, so the previous type
			// stays chosen.
			types.select(types.indexOf(type));
			types.notifyListeners(SWT.Selection, new Event());
		}
	}

	/** Presses the button of the dialog; gives the dialog's text. */
	private static String answer(Shell dialog, String button) {
		// Label texts are read before the button is pressed, because pressing it closes the
		// dialog.
		String text = Ui.labels(dialog);
		Ui.press(dialog, button);
		return text;
	}
}
