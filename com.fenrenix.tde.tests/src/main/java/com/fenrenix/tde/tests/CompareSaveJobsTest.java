/*
 * Drives the running workbench through the compare, merge, copy-path, Save As and send-mail
 * features, checking the results in editors, the clipboard, the host share folders and an outbox
 * folder. Each test builds its projects, acts through commands, action delegates or widgets, then
 * polls for the effect with waitFor, which retries any supplier that returns null. UI work goes
 * through Ui.sync. Commands that open a modal dialog are queued with commandLater, so the test
 * thread stays free to find and drive that dialog. Editors are closed after every test, and each
 * test deletes the projects it made.
 */
package com.fenrenix.tde.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.compare.CompareEditorInput;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CompareEditorInput;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.tde.ui.dialogs.OS2200MergeIFileEditorInput;
import com.fenrenix.tde.ui.dialogs.SaveConflictDialog;
import com.fenrenix.tde.ui.views.OFCSView;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.tde.ui.views.Pseudo2200Proj;

/** Compare, copy path, Save As and mail. */
public class CompareSaveJobsTest {

	/**
	 * View id shown and activated by select before it sets the explorer's selection.
	 */
	private static final String EXPLORER = "com.fenrenix.tde.ui.views.OS2200View"; //$NON-NLS-1$

	@Test
	public void compareTwoExplorerElements() throws Exception {
		IProject p = Projects.remote("cmp23", "PAYROLL.COB", "HELLO.C", "ADDUP.MSM"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// The delegate is created from the action-set entry whose class attribute names the
		// compare action. Each run(null) here follows a select call.
		IWorkbenchWindowActionDelegate compare = (IWorkbenchWindowActionDelegate) Ui.element("org.eclipse.ui.actionSets", //$NON-NLS-1$
				"class", "com.fenrenix.tde.ui.actions.OS2200CompareAction").createExecutableExtension("class"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// A project together with one of its files is expected to bring up a window titled by
		// OS2200Compare.22 rather than a compare editor. close fails the test if that window is
		// not open within waitFor's 30 seconds.
		select(p, p.getFile("HELLO.C")); //$NON-NLS-1$
		Ui.sync(() -> { compare.run(null); return null; });
		close(Messages.getString("OS2200Compare.22")); //$NON-NLS-1$
		select(p.getFile("PAYROLL.COB"), p.getFile("HELLO.C")); //$NON-NLS-1$ //$NON-NLS-2$
		Ui.sync(() -> { compare.run(null); return null; });
		// The wait is keyed on the right label, not on any compare input, so it only ends on the
		// editor for this selection. PAYROLL.COB, selected first, is expected on the right and
		// HELLO.C on the left.
		CompareEditorInput in = (CompareEditorInput) waitFor(() -> {
			CompareEditorInput c = (CompareEditorInput) input(OS2200CompareEditorInput.class);
			return c != null && "TDE*SRC.PAYROLL/COB".equals(c.getCompareConfiguration().getRightLabel(null)) ? c : null; //$NON-NLS-1$
		});
		assertEquals("TDE*SRC.HELLO/C", in.getCompareConfiguration().getLeftLabel(null)); //$NON-NLS-1$
		// three elements: the Compare window asks which to compare the first with
		Ui.sync(() -> Ui.page().closeAllEditors(false));
		select(p.getFile("ADDUP.MSM"), p.getFile("PAYROLL.COB"), p.getFile("HELLO.C")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Registered before compare.run so that the handler is already in place when the dialog
		// titled msg.OS2200.compare opens.
		Ui.when(Messages.getString("msg.OS2200.compare"), s -> Ui.press(s, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
		Ui.sync(() -> { compare.run(null); return null; });
		in = (CompareEditorInput) waitFor(() -> input(OS2200CompareEditorInput.class));
		// Only that two different elements were compared is checked, not which pair was chosen.
		assertNotEquals(in.getCompareConfiguration().getLeftLabel(null), in.getCompareConfiguration().getRightLabel(null));
		Projects.delete(p);
	}

	@Test
	public void compareRunsTheConfiguredDefaultToolOrSaysItIsMissing() throws Exception {
		IProject p = Projects.remote("tool23", "PAYROLL.COB", "HELLO.C"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		IWorkbenchWindowActionDelegate compare = (IWorkbenchWindowActionDelegate) Ui.element("org.eclipse.ui.actionSets", //$NON-NLS-1$
				"class", "com.fenrenix.tde.ui.actions.OS2200CompareAction").createExecutableExtension("class"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The compare-tool settings file is rewritten below; its bytes are kept here and written
		// back in the finally block, so the stored setting survives a failed assertion.
		File props = new File(System.getProperty("user.home"), "Local Settings/Application Data/Fenrenix/os2200/ide/ConfigureCompareTool.properties"); //$NON-NLS-1$ //$NON-NLS-2$
		byte[] saved = Files.readAllBytes(props.toPath());
		File out = File.createTempFile("diff", ".out"); //$NON-NLS-1$ //$NON-NLS-2$
		File tool = File.createTempFile("diff", ".sh"); //$NON-NLS-1$ //$NON-NLS-2$
		// Shell script that writes its first two arguments, separated by a space, into out.
		Files.writeString(tool.toPath(), "#!/bin/sh\necho \"$1 $2\" > " + out + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		tool.setExecutable(true);
		out.delete();
		try {
			// The first pass sets a tool path that does not exist and expects the OS2200Compare.40
			// window, which is closed. The second pass sets the script, which opens no window.
			for (String t : new String[] { "/no/such/diff", tool.getPath() }) { //$NON-NLS-1$
				// Each pass overwrites the whole file with a single default-tool entry.
				Files.writeString(props.toPath(), "MYDIFF<DEFAULT>=" + t + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
				select(p.getFile("PAYROLL.COB"), p.getFile("HELLO.C")); //$NON-NLS-1$ //$NON-NLS-2$
				Ui.sync(() -> { compare.run(null); return null; });
				if (!t.equals(tool.getPath())) {
					close(Messages.getString("OS2200Compare.40")); //$NON-NLS-1$
				}
			}
			String args = waitFor(() -> read(out).length() > 0 ? read(out) : null);
			// The arguments come in reverse selection order: HELLO.C's workspace location first,
			// then PAYROLL.COB's, followed by the newline that echo adds.
			assertEquals(p.getFile("HELLO.C").getLocation() + " " + p.getFile("PAYROLL.COB").getLocation() + "\n", args); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} finally {
			Files.write(props.toPath(), saved);
		}
		Projects.delete(p);
	}

	@Test
	public void mergeWithHostCopyWritesTheMergeBack() throws Exception {
		IProject p = Projects.remote("merge24", "ADDUP.MSM"); //$NON-NLS-1$ //$NON-NLS-2$
		IFile addup = p.getFile("ADDUP.MSM"); //$NON-NLS-1$
		// Gives the host copy new content; the save at the end must replace it with the merged
		// text.
		File host = new File(OS2200FileInterface.getCIFSDir(p), "ADDUP.MSM"); //$NON-NLS-1$
		Files.writeString(host.toPath(), "host change\n"); //$NON-NLS-1$
		ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.AUTO_SAVE_STATUS, "true"); //$NON-NLS-1$
		// Invoked reflectively on a new start-up instance to install its save listeners for this
		// test. The listeners are paired with Ui.unhookStartUp before the projects are deleted.
		Method hook = OS2200UIStartup.class.getDeclaredMethod("hookWorkbenchListener"); // the start-up's save listeners //$NON-NLS-1$
		hook.setAccessible(true);
		hook.invoke(new OS2200UIStartup());
		Ui.sync(() -> {
			// The dialog does not block, so open returns and the merge-with-host button can be
			// pressed in the same UI-thread call.
			SaveConflictDialog d = new SaveConflictDialog(Ui.page().getWorkbenchWindow().getShell(), addup, "Sync with Local"); //$NON-NLS-1$
			d.setBlockOnOpen(false);
			d.open();
			press(d.getShell(), Messages.getString("msg.merge.host")); //$NON-NLS-1$
			return null;
		});
		OS2200MergeIFileEditorInput in = (OS2200MergeIFileEditorInput) waitFor(() -> input(OS2200MergeIFileEditorInput.class));
		assertEquals(addup, in.getMergeIfile());
		// A second project is closed from the explorer menu. The assertion below checks that the
		// active editor still holds the same merge input.
		IProject other = Projects.remote("merge24b"); // closing another project leaves the merge editor open //$NON-NLS-1$
		ExplorerJobsTest.menu(ExplorerJobsTest.view(), other, "Close Project"); //$NON-NLS-1$
		waitFor(() -> other.isOpen() ? null : other);
		assertEquals(in, input(OS2200MergeIFileEditorInput.class));
		// The merge editor is activated again after the explorer menu was used.
		Ui.sync(() -> { Ui.page().activate(Ui.page().getActiveEditor()); return null; });
		// Takes the first editable StyledText with text, searching the window's widgets depth
		// first.
		StyledText left = waitFor(() -> Ui.sync(() -> {
			StyledText t = editable(Ui.page().getWorkbenchWindow().getShell());
			return t != null && t.getCharCount() > 0 ? t : null;
		}));
		Ui.sync(() -> { left.setText("merged\n"); return null; }); //$NON-NLS-1$
		Ui.command("org.eclipse.ui.file.save"); //$NON-NLS-1$
		// Succeeds only once the save listeners have written the merged text to the host file.
		waitFor(() -> read(host).equals("merged\n") ? host : null); //$NON-NLS-1$
		Ui.unhookStartUp();
		Projects.delete(p, other);
	}

	@Test
	public void copyOS2200PathOfExplorerElementAndEditor() throws Exception {
		IProject p = Projects.remote("copy25", "PAYROLL.COB", "HELLO.C"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		select(p.getFile("PAYROLL.COB")); //$NON-NLS-1$
		Ui.command("com.fenrenix.tde.ui.commands.copyOS2200Path"); //$NON-NLS-1$
		// Read through the AWT system clipboard. The explorer selection gives the host form of the
		// element name.
		assertEquals("TDE*SRC.PAYROLL/COB", clipboard()); //$NON-NLS-1$
		open(p.getFile("HELLO.C")); //$NON-NLS-1$
		// With an editor active, the same command copies the host form of that editor's file.
		Ui.command("com.fenrenix.tde.ui.commands.copyOS2200Path"); //$NON-NLS-1$
		assertEquals("TDE*SRC.HELLO/C", clipboard()); //$NON-NLS-1$
		Projects.delete(p);
	}

	@Test
	public void saveAsToLocalDiskWritesACopyAndReopensIt() throws Exception {
		IProject p = Projects.remote("disk26", "HELLO.C"); //$NON-NLS-1$ //$NON-NLS-2$
		File copy = new File(System.getProperty("java.io.tmpdir"), "disk26/HELLO.TXT"); //$NON-NLS-1$ //$NON-NLS-2$
		copy.getParentFile().mkdirs();
		// Deleted so that a copy left by an earlier run cannot satisfy the content check.
		copy.delete();
		PlatformUI.getPreferenceStore().setValue("REMOVAL OF RS", true); //$NON-NLS-1$
		PlatformUI.getPreferenceStore().setValue("Add a Last Empty Line", true); //$NON-NLS-1$
		Ui.sync(() -> Ui.page().closeAllEditors(false));
		// With no editor open, the command is expected to show a window titled by msg.error, which
		// is closed.
		commandLater(SAVE_LOCAL);
		close(Messages.getString("msg.error")); //$NON-NLS-1$
		ITextEditor ed = (ITextEditor) open(p.getFile("HELLO.C")); //$NON-NLS-1$
		Ui.sync(() -> { ed.getDocumentProvider().getDocument(ed.getEditorInput()).set("int a;\u001E\nint b;"); return null; }); //$NON-NLS-1$
		// Snapshot of the visible windows, so that the file chooser can be recognised as the one
		// window not in this list.
		List<String> before = windows();
		commandLater(SAVE_LOCAL);
		String dialog = waitFor(() -> {
			for (String w : windows()) {
				if (!before.contains(w)) {
					return w;
				}
			}
			return null;
		});
		Thread.sleep(1000);
		// typed again while the chooser stays open, as a busy machine may lose the first keys
		for (int i = 0; i < 10 && windows().contains(dialog); i++) {
			xdotool("windowfocus", "--sync", dialog); //$NON-NLS-1$ //$NON-NLS-2$
			xdotool("key", "ctrl+a"); //$NON-NLS-1$ //$NON-NLS-2$
			xdotool("type", copy.getPath()); //$NON-NLS-1$
			xdotool("key", "Return"); //$NON-NLS-1$ //$NON-NLS-2$
			for (int j = 0; j < 25 && windows().contains(dialog); j++) {
				Thread.sleep(200);
			}
		}
		OS2200FileEditorInput in = (OS2200FileEditorInput) waitFor(() -> input(OS2200FileEditorInput.class));
		// After the save, the editor is expected to hold the copy on local disk.
		assertEquals(copy.getAbsoluteFile(), in.getFile().getAbsoluteFile());
		assertEquals("int a;\r\nint b;\r\n", read(copy)); //$NON-NLS-1$
		Projects.delete(p);
	}

	@Test
	public void saveAsIntoARemoteProjectMakesAHostElement() throws Exception {
		IProject p = Projects.remote("ws27", "HELLO.C"); //$NON-NLS-1$ //$NON-NLS-2$
		IProject q = Projects.remote("ws27b"); //$NON-NLS-1$
		ITextEditor ed = (ITextEditor) open(p.getFile("HELLO.C")); //$NON-NLS-1$
		Ui.sync(() -> { ed.getDocumentProvider().getDocument(ed.getEditorInput()).set("int c;\n"); return null; }); //$NON-NLS-1$
		commandLater("org.eclipse.ui.file.saveAs"); //$NON-NLS-1$
		// The Save As dialog is found by its title once the queued command has opened it.
		Shell s = waitFor(() -> Ui.sync(() -> Ui.shell("Save As"))); //$NON-NLS-1$
		Ui.sync(() -> {
			Tree folders = Ui.all(s, Tree.class).get(0); // picked in the tree, which keeps it when the tree takes the focus
			Event e = new Event();
			e.item = ProjectWizardJobsTest.item(folders.getItems(), "ws27b"); //$NON-NLS-1$
			folders.setSelection((TreeItem) e.item);
			folders.notifyListeners(SWT.Selection, e);
			// The second Text field of the dialog takes the new file name.
			Ui.all(s, Text.class).get(1).setText("NEW27.C"); //$NON-NLS-1$
			s.getDefaultButton().notifyListeners(SWT.Selection, null);
			return null;
		});
		// On the host the element is named NEW27, without the ".C" that the linked project file
		// keeps.
		File host = new File(OS2200FileInterface.getCIFSDir(q), "NEW27"); //$NON-NLS-1$
		waitFor(() -> read(host).equals("int c;\n") ? host : null); //$NON-NLS-1$
		IFile elt = q.getFile("NEW27.C"); //$NON-NLS-1$
		// The project file must be a link, and its target must hold the saved text.
		waitFor(() -> elt.isLinked() && read(elt.getLocation().toFile()).equals("int c;\n") ? elt : null); //$NON-NLS-1$
		host.delete();
		Projects.delete(p, q);
	}

	@Test
	public void saveAsToHostSavesAndReopensTheHostFile() throws Exception {
		IProject p = Projects.remote("host28", "HELLO.C"); //$NON-NLS-1$ //$NON-NLS-2$
		ITextEditor ed = (ITextEditor) open(p.getFile("HELLO.C")); //$NON-NLS-1$
		Ui.sync(() -> { ed.getDocumentProvider().getDocument(ed.getEditorInput()).set("int d;\n"); return null; }); //$NON-NLS-1$
		commandLater("com.fenrenix.tde.ui.commands.saveAsToConfigServer"); //$NON-NLS-1$
		Shell s = waitFor(() -> Ui.sync(() -> Ui.shell(Messages.getString("SFCSDialog.1")))); //$NON-NLS-1$
		File host = new File(OS2200FileInterface.getCIFSDir(p), "NEW28.C"); //$NON-NLS-1$
		// Pressing OK with an empty name must leave the dialog open. The name is then set and OK
		// is pressed again. press finds the OK button through its data, because
		// String.valueOf(getData()) is compared with "" + OK_ID.
		boolean openWithoutName = Ui.sync(() -> {
			Combo name = Ui.all(s, Combo.class).get(1);
			name.setText(""); //$NON-NLS-1$
			press(s, "" + IDialogConstants.OK_ID); //$NON-NLS-1$
			boolean open = !s.isDisposed();
			name.setText("TDE*SRC.NEW28/C"); //$NON-NLS-1$
			press(s, "" + IDialogConstants.OK_ID); //$NON-NLS-1$
			return open;
		});
		assertTrue(openWithoutName);
		OS2200FileEditorInput in = (OS2200FileEditorInput) waitFor(() -> input(OS2200FileEditorInput.class));
		// Carriage returns are removed before comparing, so the check is only about content.
		assertEquals("int d;\n", read(host).replace("\r", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The reopened editor is expected to show the host file created by the save.
		assertEquals("NEW28.C", in.getFile().getName()); //$NON-NLS-1$
		host.delete();
		Projects.delete(p);
	}

	@Test
	public void sendFileExplorerFilesAndExplorerElementsAsOutlookMail() throws Exception {
		OFCSView v = Ui.sync(() -> {
			try {
				// The file explorer view is made to list the host's TDE*SRC. files on DEMO, by
				// selecting the host, filling the file-name combo and firing the go button.
				OFCSView view = (OFCSView) Ui.page().showView("com.fenrenix.tde.ui.views.OFCSView"); //$NON-NLS-1$
				Combo host = Ui.field(view, "hostSelect"); //$NON-NLS-1$
				host.select(host.indexOf("DEMO")); //$NON-NLS-1$
				host.notifyListeners(SWT.Selection, new Event());
				((Combo) Ui.field(view, "fileNameTxt")).setText("TDE*SRC."); //$NON-NLS-1$ //$NON-NLS-2$
				((Button) Ui.field(view, "goBtn")).notifyListeners(SWT.Selection, new Event()); //$NON-NLS-1$
				return view;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		TableViewer list = Ui.field(v, "list"); //$NON-NLS-1$
		IAction send = Ui.field(v, "sendEmailAction"); //$NON-NLS-1$
		// Relative folder holding one entry per sent mail. Its size before the test lets the check
		// below count only new mails.
		File outbox = new File("outbox"); //$NON-NLS-1$
		int before = outbox.exists() ? outbox.list().length : 0;
		// Waits until the table has at least three rows.
		waitFor(() -> Ui.sync(() -> list.getTable().getItemCount() > 2 ? list : null));
		Ui.sync(() -> {
			// A send with an empty selection is expected to make no mail. Only the second send, of
			// two rows, may add an entry: if before is 3, exactly 4 entries must result.
			list.setSelection(StructuredSelection.EMPTY);
			send.run();
			Table t = list.getTable();
			t.setSelection(new int[] { find(t, "PAYROLL/COB"), find(t, "HELLO/C") }); //$NON-NLS-1$ //$NON-NLS-2$
			send.run();
			return null;
		});
		File[] mails = waitFor(() -> outbox.exists() && outbox.list().length > before ? outbox.listFiles() : null);
		assertEquals(before + 1, mails.length);
		String mail = read(new File(mails[0], "mail.txt")); //$NON-NLS-1$
		// The attachments are listed with HELLO.C before PAYROLL.COB, whatever the selection
		// order.
		assertTrue(mail.contains("Attachment: HELLO.C\nAttachment: PAYROLL.COB") && mail.contains("TDE*SRC.HELLO/C"), mail); //$NON-NLS-1$ //$NON-NLS-2$
		// elements of an OS 2200 project, from the OS 2200 Explorer's menu: their cached copies
		IProject p = Projects.remote("mail29", "PAYROLL.COB", "HELLO.C"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ExplorerJobsTest.menu(ExplorerJobsTest.view(), new StructuredSelection(new Object[] { p.getFile("PAYROLL.COB"), p.getFile("HELLO.C") }), //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("SendEmail.1")); //$NON-NLS-1$
		File[] more = waitFor(() -> outbox.list().length > before + 1 ? outbox.listFiles() : null);
		// The new mail is the entry other than the one read above.
		File sent = Arrays.stream(more).filter(f -> !f.equals(mails[0])).findFirst().get();
		mail = read(new File(sent, "mail.txt")); //$NON-NLS-1$
		assertTrue(mail.contains("Attachment: HELLO.C\nAttachment: PAYROLL.COB"), mail); //$NON-NLS-1$
		// The attached PAYROLL.COB must match the host file.
		assertEquals(read(new File("\\\\localhost/os2200/TDE/SRC/PAYROLL.COB")), read(new File(sent, "PAYROLL.COB"))); //$NON-NLS-1$ //$NON-NLS-2$
		Projects.delete(p);
	}

	/**
	 * Returns the index of the first row whose text starts with name. If no row matches, it fails
	 * and lists every row in the message.
	 */
	private static int find(Table t, String name) {
		for (int i = 0; i < t.getItemCount(); i++) {
			if (t.getItem(i).getText().startsWith(name)) {
				return i;
			}
		}
		throw new AssertionError(name + " " + Arrays.toString(t.getItems())); //$NON-NLS-1$
	}

	/**
	 * Closes all editors after every test, without asking to save, so an editor from one test
	 * cannot answer input in the next.
	 */
	@AfterEach
	public void closeEditors() {
		Ui.sync(() -> Ui.page().closeAllEditors(false));
	}

	private static final String SAVE_LOCAL = "com.fenrenix.tde.ui.commands.saveToLocalDisk"; //$NON-NLS-1$

	/**
	 * Runs the external xdotool program with args and returns its combined output and error text.
	 * All output is read before waitFor, so a full pipe cannot stall the child. Any failure
	 * becomes an IllegalStateException.
	 */
	private static String xdotool(String... args) {
		try {
			List<String> cmd = new ArrayList<String>(List.of(args));
			cmd.add(0, "xdotool"); //$NON-NLS-1$
			Process x = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			String out = new String(x.getInputStream().readAllBytes());
			x.waitFor();
			return out;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The visible windows of this program. */
	private static List<String> windows() {
		// Window ids of this JVM's visible windows, one per output line. When there is no match,
		// the list holds one empty string.
		return List.of(xdotool("search", "--onlyvisible", "--pid", "" + ProcessHandle.current().pid()).split("\n")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	/**
	 * The workbench shell is brought to the front first, so the dialog the command opens has an
	 * active parent. asyncExec only queues the command, so a modal dialog does not block the
	 * caller, who then polls for it.
	 */
	private static void commandLater(String id) {
		Ui.sync(() -> { Ui.page().getWorkbenchWindow().getShell().forceActive(); return null; });
		Display.getDefault().asyncExec(() -> Ui.command(id));
	}

	/**
	 * Any read failure, including a missing file, gives "". Wait conditions treat that as not
	 * ready yet.
	 */
	private static String read(File f) {
		try {
			return Files.readString(f.toPath());
		} catch (Exception e) {
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Each file's tree path runs through its project and the project's work-file node. Any other
	 * resource is a single segment. The viewer is refreshed first so the nodes exist, and the
	 * selection size must equal the number of items, so a path that is not shown fails the test.
	 */
	private static void select(Object... items) {
		assertEquals(items.length, (int) Ui.sync(() -> {
			try {
				OS2200View view = (OS2200View) Ui.page().showView(EXPLORER);
				TreePath[] paths = new TreePath[items.length];
				for (int i = 0; i < items.length; i++) {
					IResource r = (IResource) items[i];
					paths[i] = new TreePath(r instanceof IFile ? new Object[] { r.getProject(),
							Pseudo2200Proj.getPseudo2200Proj(r.getProject()).getOS2200WorkFile(), r } : new Object[] { r });
				}
				view.getViewer().refresh();
				view.getViewer().setSelection(new TreeSelection(paths), true);
				Ui.page().activate(view);
				return view.getViewer().getStructuredSelection().size();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}));
	}

	/**
	 * Opens the file in the page's default editor and returns that editor. Checked exceptions are
	 * rethrown as IllegalStateException.
	 */
	private static IEditorPart open(IFile f) {
		return Ui.sync(() -> {
			try {
				return IDE.openEditor(Ui.page(), f);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private static String clipboard() throws Exception {
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	/**
	 * Returns the active editor's input only when it is of the given type, and otherwise null, so
	 * it can be passed straight to waitFor.
	 */
	private static IEditorInput input(Class<?> type) {
		return Ui.sync(() -> {
			IEditorInput in = Ui.page().getActiveEditor() == null ? null : Ui.page().getActiveEditor().getEditorInput();
			return type.isInstance(in) ? in : null;
		});
	}

	/**
	 * Calls what up to 150 times, 200 ms apart, about 30 seconds in all, and returns the first
	 * non-null result. A timeout throws an AssertionError.
	 */
	private static <T> T waitFor(Supplier<T> what) throws InterruptedException {
		for (int i = 0; i < 150; i++) {
			T t = what.get();
			if (t != null) {
				return t;
			}
			Thread.sleep(200);
		}
		throw new AssertionError("timed out"); //$NON-NLS-1$
	}

	/** Waits for the shell with the title and closes it. */
	private static void close(String title) throws InterruptedException {
		// The shell is closed on the UI thread once Ui.shell has found a shell with that title.
		Shell s = waitFor(() -> Ui.sync(() -> Ui.shell(title)));
		Ui.sync(() -> { s.close(); return null; });
	}

	/**
	 * Depth-first search for a button whose text or data string equals label. The button must be
	 * enabled. A Selection event is sent with no event object, and the result tells whether any
	 * button was pressed.
	 */
	private static boolean press(Control c, String label) {
		if (c instanceof Button && (label.equals(((Button) c).getText()) || label.equals(String.valueOf(c.getData())))) {
			assertTrue(c.isEnabled(), label + " is disabled"); //$NON-NLS-1$
			c.notifyListeners(SWT.Selection, null);
			return true;
		}
		if (c instanceof Composite) {
			for (Control child : ((Composite) c).getChildren()) {
				if (press(child, label)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Depth-first search that returns the first editable StyledText, or null if there is none.
	 */
	private static StyledText editable(Control c) {
		if (c instanceof StyledText && ((StyledText) c).getEditable()) {
			return (StyledText) c;
		}
		if (c instanceof Composite) {
			for (Control child : ((Composite) c).getChildren()) {
				StyledText t = editable(child);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
