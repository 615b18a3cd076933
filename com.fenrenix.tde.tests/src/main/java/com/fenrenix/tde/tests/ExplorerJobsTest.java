/*
 * Drives the OS 2200 Explorer view as a user does: its nodes, labels, icons and tooltips, its
 * context menu, sorting, link with editor, closing and opening projects, telnet sessions and
 * Update Status. Most checks run on the display thread through Ui.sync. menu shows the tree's
 * context menu for a selection and can pick an entry, answer registers a Ui.when handler that
 * keeps a dialog's text and closes it, and waitFor polls for results from background work. Each
 * test makes its own projects and, in finally, deletes them and restores any file times or case
 * setting it changed.
 */
package com.fenrenix.tde.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.DecoratingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Test;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.FileInfo;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.tde.ui.views.OS2200ViewLabelProvider;
import com.fenrenix.tde.ui.views.OS2200WorkFile;
import com.fenrenix.telnet.client.ui.TelnetView;
import com.fenrenix.telnet.lib.session.Session;

/** The OS 2200 Explorer, its sorting, opening and closing projects, telnet sessions, Update Status. */
public class ExplorerJobsTest {

	/**
	 * CIFS path of the TDE*SRC file on the localhost share; element files sit here by name.
	 */
	private static final String HOST = "\\\\localhost/os2200/TDE/SRC/"; //$NON-NLS-1$

	@Test
	public void explorerShowsTheWorkFileNodeWithElementsIconsAndHostPaths() throws Exception {
		IProject p = Projects.remote("Demo06", "PAYROLL.COB", "HELLO.C", "ADDUP.MSM"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		try {
			IFile cob = p.getFile("PAYROLL.COB"), c = p.getFile("HELLO.C"), msm = p.getFile("ADDUP.MSM"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Marks HELLO.C out of sync, ADDUP.MSM as zero-size and the project as disconnected,
			// so the icons checked below come from these flags.
			c.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False"); //$NON-NLS-1$
			msm.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "True"); //$NON-NLS-1$
			p.setPersistentProperty(OS2200ArchitectureConstant.IS_CONNECTED, "False"); //$NON-NLS-1$
			OS2200View v = view();
			Ui.sync(() -> {
				TreeViewer tv = v.getViewer();
				tv.refresh();
				// A remote project shows one child, its work-file node, and the three elements
				// hang under that node.
				Object[] nodes = ((ITreeContentProvider) tv.getContentProvider()).getChildren(p);
				assertEquals(1, nodes.length);
				OS2200WorkFile wf = (OS2200WorkFile) nodes[0];
				assertEquals(3, ((ITreeContentProvider) tv.getContentProvider()).getChildren(wf).length);
				DecoratingStyledCellLabelProvider dec = (DecoratingStyledCellLabelProvider) tv.getLabelProvider();
				OS2200ViewLabelProvider lp = (OS2200ViewLabelProvider) dec.getStyledStringProvider();
				// Tooltips give the qualified file and host for the work file, the qualified
				// element name for an element, and for the project its name, file and host.
				assertEquals("TDE*SRC ON LOCALHOST", dec.getToolTipText(wf)); //$NON-NLS-1$
				assertEquals("TDE*SRC.PAYROLL/COB", dec.getToolTipText(cob)); //$NON-NLS-1$
				assertEquals("(DEMO06)  TDE*SRC. ON LOCALHOST", dec.getToolTipText(p)); //$NON-NLS-1$
				// With the case setting "false", names keep their own case; null, the default,
				// shows them in upper case, which is why finally resets it too.
				setUpperCase("false"); //$NON-NLS-1$
				assertEquals("(Demo06)  TDE*SRC. ON localhost", dec.getToolTipText(p)); //$NON-NLS-1$
				assertEquals("Demo06", lp.getText(p)); //$NON-NLS-1$
				setUpperCase(null);
				assertEquals("DEMO06", lp.getText(p)); //$NON-NLS-1$
				assertTrue(is(lp.getImage(wf), "DisconnectEnabled.png")); //$NON-NLS-1$
				assertTrue(is(lp.getImage(c), "out_Off_Sync_c_file_obj.gif")); //$NON-NLS-1$
				assertTrue(is(lp.getImage(msm), "file_obj_0KB.gif")); //$NON-NLS-1$
				// PAYROLL.COB has no flags set, so it must not get the out-of-sync COBOL icon.
				assertFalse(is(lp.getImage(cob), "out_Off_Sync_Cobol_File_Icon.gif")); //$NON-NLS-1$
				tv.expandToLevel(wf, 1);
				// The tree label starts with the element name followed by a space and more text.
				assertTrue(item(tv, cob).getText().startsWith("PAYROLL.COB ")); //$NON-NLS-1$
				return null;
			});
		} finally {
			setUpperCase(null);
			Projects.delete(p);
		}
	}

	@Test
	public void explorerMenuRenameOpenAndLinkWithEditor() throws Exception {
		IProject p = Projects.remote("EXPM", "PAYROLL.COB", "HELLO.C"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try {
			IFile cob = p.getFile("PAYROLL.COB"); //$NON-NLS-1$
			OS2200View v = view();
			// Builds the menu for the file selected in the tree; pick null lists the entries
			// without choosing one.
			String menu = menu(v, cob, null).toString();
			for (String entry : new String[] { "Open", "Copy", "Delete", "Sort by Name", "Compare With", "Copy OS 2200 Path", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
					"Update Status", "Properties" }) { //$NON-NLS-1$ //$NON-NLS-2$
				assertTrue(menu.contains(entry), entry + " in " + menu); //$NON-NLS-1$
			}
			// The rename wizard is caught and closed as soon as it opens; F2 acts on the tree
			// selection that menu left.
			AtomicReference<String> rename = answer("Rename Element"); //$NON-NLS-1$
			Display.getDefault().syncExec(() -> v.getViewer().getTree().notifyListeners(SWT.KeyUp, key(SWT.F2)));
			assertNotNull(rename.get(), "F2 opens the rename wizard"); //$NON-NLS-1$
			// DefaultSelection works as Enter and opens the selected PAYROLL.COB in an editor.
			Display.getDefault().syncExec(() -> v.getViewer().getTree().notifyListeners(SWT.DefaultSelection, new Event())); // Enter
			IEditorPart editor = Ui.sync(() -> Ui.page().getActiveEditor());
			assertEquals("PAYROLL.COB", editor.getEditorInput().getName()); //$NON-NLS-1$
			// With the element now open, F2 gives a message dialog instead of the wizard.
			AtomicReference<String> busy = answer(Messages.getString("RenameOS2200FileWizard.0")); //$NON-NLS-1$
			Display.getDefault().syncExec(() -> v.getViewer().getTree().notifyListeners(SWT.KeyUp, key(SWT.F2)));
			assertTrue(busy.get().contains("is open in an editor"), busy.get()); //$NON-NLS-1$
			// link with editor: the active editor's element is selected in the tree
			Ui.sync(() -> {
				// The view's first toolbar item is taken as the link-with-editor toggle.
				Action link = (Action) ((org.eclipse.jface.action.ActionContributionItem) v.getViewSite().getActionBars()
						.getToolBarManager().getItems()[0]).getAction();
				// The project is selected first, so a later change of selection to the element
				// shows the link took effect.
				v.getViewer().setSelection(new StructuredSelection(p));
				if (!link.isChecked()) {
					link.setChecked(true);
				}
				link.run();
				return null;
			});
			// The selection follows the editor asynchronously, so it is polled.
			waitFor(() -> Ui.sync(() -> ((StructuredSelection) v.getViewer().getSelection()).getFirstElement().equals(cob)));
			Ui.sync(() -> {
				Action link = (Action) ((org.eclipse.jface.action.ActionContributionItem) v.getViewSite().getActionBars()
						.getToolBarManager().getItems()[0]).getAction();
				// The toggle is turned off again, so later tests do not get selection changes from
				// their editors.
				link.setChecked(false);
				link.run();
				return Ui.page().closeAllEditors(false);
			});
			// A project created without the OS 2200 setup gets the workbench's full project menu,
			// with Close Project and Delete.
			IProject plain = ResourcesPlugin.getWorkspace().getRoot().getProject("EXPPLAIN"); // a plain Eclipse project: its menu is whole //$NON-NLS-1$
			plain.create(null);
			plain.open(null);
			String plainMenu = menu(v, plain, null).toString();
			plain.delete(true, null);
			assertTrue(plainMenu.contains("Close Project") && plainMenu.contains("Delete"), plainMenu); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			Projects.delete(p);
		}
	}

	@Test
	public void plainFileInARemoteProjectMovesToTheHostWorkFile() throws Exception {
		IProject p = Projects.remote("EXPN"); //$NON-NLS-1$
		File host = new File(HOST + "NOTES"); //$NON-NLS-1$
		try {
			view();
			p.getFile("NOTES.TXT").create(new ByteArrayInputStream("note\n".getBytes()), true, null); //$NON-NLS-1$ //$NON-NLS-2$
			// A plain file created in a remote project is moved in the background: the share gets
			// it as NOTES, without the extension, and the project resource becomes a link.
			waitFor(() -> p.getFile("NOTES.TXT").isLinked()); //$NON-NLS-1$
			assertEquals("note\n", new String(java.nio.file.Files.readAllBytes(host.toPath()))); //$NON-NLS-1$
			assertTrue(new File(p.getFile("NOTES.TXT").getLocation().toOSString()).exists()); //$NON-NLS-1$
			Ui.sync(() -> Ui.page().closeAllEditors(false));
		} finally {
			Projects.delete(p);
			// The share copy is removed here as well as the project.
			host.delete();
		}
	}

	@Test
	public void sortingOrdersElementsByNameOrLastSaveBothWays() throws Exception {
		IProject p = Projects.remote("Sorted", "PAYROLL.COB", "HELLO.C", "ADDUP.MSM"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Listed in last-save order, oldest first.
		String[] names = { "HELLO.C", "PAYROLL.COB", "ADDUP.MSM" }; // by last save //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try {
			for (int i = 0; i < names.length; i++) {
				// Save times start at 1,600,000,000,000 ms since the epoch and step by 60,000 ms,
				// so HELLO.C is first, PAYROLL.COB a minute later and ADDUP.MSM two minutes later.
				saved(p.getFile(names[i]), 1_600_000_000_000L + i * 60_000L);
			}
			OS2200View v = view();
			OS2200WorkFile wf = Ui.sync(() -> (OS2200WorkFile) ((ITreeContentProvider) v.getViewer().getContentProvider()).getChildren(p)[0]);
			String byName = Messages.getString("OS2200ViewSorterActionGroup.Sorting.Name"); //$NON-NLS-1$
			// By name the order is alphabetical; picking the entry twice must give that order and
			// its reverse.
			assertBothWays(v, wf, byName, "[ADDUP.MSM, HELLO.C, PAYROLL.COB]"); //$NON-NLS-1$
			assertBothWays(v, wf, Messages.getString("OS2200ViewSorterActionGroup.Sorting.Time"), //$NON-NLS-1$
					"[HELLO.C, PAYROLL.COB, ADDUP.MSM]"); //$NON-NLS-1$
		} finally {
			for (String name : names) {
				IFile f = p.getFile(name);
				// Sets each element's recorded save time back to its cache file's own time, so the
				// fake times do not reach other tests.
				saved(f, f.getLocation().toFile().lastModified());
			}
			Projects.delete(p);
		}
	}

	@Test
	public void closingAProjectClosesItsEditorsFirstAndOpeningReopensIt() throws Exception {
		IProject p = Projects.remote("OpenClose", "PAYROLL.COB", "HELLO.C"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try {
			OS2200View v = view();
			Ui.sync(() -> {
				try {
					IDE.openEditor(Ui.page(), p.getFile("PAYROLL.COB")); //$NON-NLS-1$
					IDE.openEditor(Ui.page(), p.getFile("HELLO.C")); //$NON-NLS-1$
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				// The Host Manager view is hidden here, so the check after reopening shows that
				// opening the project brings it back.
				Ui.page().hideView(Ui.page().findView("com.fenrenix.tde.core.views.HostManagerView")); //$NON-NLS-1$
				return null;
			});
			// Close Project must also close the project's editors, so the editor count drops to
			// zero.
			menu(v, p, "Close Project"); //$NON-NLS-1$
			waitFor(() -> !p.isOpen());
			assertEquals(0, (int) Ui.sync(() -> Ui.page().getEditorReferences().length));
			// Picks the open entry on the closed project, whose menu no longer offers Close
			// Project.
			assertFalse(menu(v, p, Messages.getString("OpenProjectAction_0")).contains("Close Project")); //$NON-NLS-1$ //$NON-NLS-2$
			waitFor(p::isOpen);
			assertNotNull(Ui.sync(() -> Ui.page().findView("com.fenrenix.tde.core.views.HostManagerView")), "Host Manager refreshed"); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			Projects.delete(p);
		}
	}

	@Test
	public void telnetSessionOpensForTheProjectsHostAndStaysOnTheProject() throws Exception {
		IProject p = Projects.remote("Telnet", "HELLO.C"); //$NON-NLS-1$ //$NON-NLS-2$
		IProject plain = ResourcesPlugin.getWorkspace().getRoot().getProject("TELPLAIN"); //$NON-NLS-1$
		plain.create(null);
		plain.open(null);
		try {
			// The ProjectSession action is disabled for the plain project and enabled for an
			// element of the remote project.
			IWorkbenchWindowActionDelegate session = delegate("ProjectSession"); //$NON-NLS-1$
			Action proxy = new Action() {
			};
			Ui.sync(() -> {
				session.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
				session.selectionChanged(proxy, new StructuredSelection(plain));
				assertFalse(proxy.isEnabled(), "not an OS 2200 project"); //$NON-NLS-1$
				session.selectionChanged(proxy, new StructuredSelection(p.getFile("HELLO.C"))); //$NON-NLS-1$
				assertTrue(proxy.isEnabled());
				session.run(proxy);
				return null;
			});
			// The session is kept on the project as a session property, and the telnet view named
			// after the connection DEMO shows that same session.
			Session s = (Session) p.getSessionProperty(new QualifiedName("com.fenrenix.tde.core", "ProjectSession")); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(s.loggedon);
			TelnetView telnet = Ui.sync(() -> (TelnetView) Ui.page().findViewReference("com.fenrenix.telnet.client.ui.TelnetView", "DEMO").getView(false)); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("DEMO", telnet.getPartName()); //$NON-NLS-1$
			assertSame(s, telnet.getSession());
			Ui.sync(() -> {
				// The telnet view is hidden so it does not stay open for later tests.
				Ui.page().hideView(telnet);
				return null;
			});
		} finally {
			Projects.delete(p, plain);
		}
	}

	@Test
	public void updateStatusResetsSyncZeroKbAndConnectedFlags() throws Exception {
		IProject p = Projects.remote("Status", "PAYROLL.COB", "HELLO.C", "ADDUP.MSM"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		IFile cob = p.getFile("PAYROLL.COB"), c = p.getFile("HELLO.C"), msm = p.getFile("ADDUP.MSM"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		File hostC = new File(HOST + "HELLO.C"), cacheMsm = msm.getLocation().toFile(); //$NON-NLS-1$
		long timeC = hostC.lastModified(), timeMsm = cacheMsm.lastModified();
		try {
			for (IFile f : new IFile[] { cob, c, msm }) {
				f.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False"); //$NON-NLS-1$
				f.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "False"); //$NON-NLS-1$
			}
			p.setPersistentProperty(OS2200ArchitectureConstant.IS_CONNECTED, "False"); //$NON-NLS-1$
			// HELLO.C on the host becomes a minute newer than its cache, so Update Status must
			// leave it out of sync.
			hostC.setLastModified(timeC + 60_000L); // saved on the host since
			// A cache time of 0 on ADDUP.MSM must lead Update Status to set its zero-size flag.
			cacheMsm.setLastModified(0); // never downloaded
			OS2200View v = view();
			menu(v, new StructuredSelection(new Object[] { cob, c, msm }), "Update Status"); //$NON-NLS-1$
			String job = Messages.getString("OS2200ArchitectureUtils_3"); //$NON-NLS-1$
			// Update Status runs as a background job with this message as its name; the flags are
			// read only once no job of that name remains.
			waitFor(() -> java.util.Arrays.stream(Job.getJobManager().find(null)).noneMatch(j -> j.getName().equals(job)));
			// The project is marked connected again, and PAYROLL.COB, unchanged on both sides, is
			// back in sync.
			assertEquals("True", prop(p, OS2200ArchitectureConstant.IS_CONNECTED)); //$NON-NLS-1$
			assertEquals("True", prop(msm, OS2200ArchitectureConstant.ZEROKB_FILE)); //$NON-NLS-1$
			assertEquals("True", prop(cob, OS2200ArchitectureConstant.SYNC_FILE)); //$NON-NLS-1$
			assertEquals("False", prop(c, OS2200ArchitectureConstant.SYNC_FILE)); //$NON-NLS-1$
			assertTrue(Ui.sync(() -> is(((OS2200ViewLabelProvider) ((DecoratingStyledCellLabelProvider) v.getViewer().getLabelProvider())
					.getStyledStringProvider()).getImage(c), "out_Off_Sync_c_file_obj.gif"))); //$NON-NLS-1$
		} finally {
			// The file times are restored so other tests see the cache and host copies as before.
			hostC.setLastModified(timeC);
			cacheMsm.setLastModified(timeMsm);
			Projects.delete(p);
		}
	}

	/** Open, telnet session and Update Status of a remote project whose connection is gone. */
	@Test
	public void projectsWhoseConnectionIsGoneAreRefused() throws Exception {
		IProject p = Projects.remote("GONE", "HELLO.C"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			OS2200View v = view();
			Properties props = OS2200ProjectUpdate.getProperties(p);
			// A connection id that names no connection: Update Status then lists the unreachable
			// elements and leaves the project disconnected.
			props.setProperty("hostID", "NOSUCH"); //$NON-NLS-1$ //$NON-NLS-2$
			OS2200ProjectUpdate.setProperties(p, props);
			AtomicReference<String> offline = answer(Messages.getString("msg.info")); //$NON-NLS-1$
			menu(v, new StructuredSelection(p), "Update Status"); //$NON-NLS-1$
			waitFor(() -> offline.get() != null);
			assertTrue(offline.get().contains("HELLO.C"), offline.get()); //$NON-NLS-1$
			assertEquals("False", prop(p, OS2200ArchitectureConstant.IS_CONNECTED)); //$NON-NLS-1$
			// An empty id means the project has no host, so the session action shows a message
			// instead of opening telnet.
			props.setProperty("hostID", ""); //$NON-NLS-1$ //$NON-NLS-2$
			OS2200ProjectUpdate.setProperties(p, props);
			AtomicReference<String> noHost = answer(Messages.getString("msg.info")); //$NON-NLS-1$
			IWorkbenchWindowActionDelegate session = delegate("ProjectSession"); //$NON-NLS-1$
			Action proxy = new Action() {
			};
			Ui.sync(() -> {
				session.selectionChanged(proxy, new StructuredSelection(p));
				session.run(proxy);
				return null;
			});
			assertTrue(noHost.get().contains(Messages.getString("msg.no.host.toproject")), noHost.get()); //$NON-NLS-1$
			props.setProperty("hostID", "NOSUCH"); //$NON-NLS-1$ //$NON-NLS-2$
			OS2200ProjectUpdate.setProperties(p, props);
			// The preference keyed by the project name holds host, user and connection separated
			// by #; opening the closed project is refused with a dialog that lists the three.
			PlatformUI.getPreferenceStore().setValue("GONE", "oldhost#OLDUSER#NOSUCH"); //$NON-NLS-1$ //$NON-NLS-2$
			p.close(null);
			AtomicReference<String> refused = answer(Messages.getString("OpenProjectAction.title")); //$NON-NLS-1$
			menu(v, new StructuredSelection(p), Messages.getString("OpenProjectAction_0")); //$NON-NLS-1$
			assertTrue(refused.get().contains("Connection name: NOSUCH\nHost name: oldhost\nUser ID: OLDUSER"), refused.get()); //$NON-NLS-1$
			assertFalse(p.isOpen());
		} finally {
			Projects.delete(p);
		}
	}

	static OS2200View view() {
		return Ui.sync(() -> {
			try {
				return (OS2200View) Ui.page().showView("com.fenrenix.tde.ui.views.OS2200View"); //$NON-NLS-1$
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private static TreeItem item(TreeViewer tv, Object element) {
		// testFindItem gives the viewer's widget for the element, or null when none has been
		// created, so the tree is expanded before it is called.
		return (TreeItem) tv.testFindItem(element);
	}

	/** Whether the image shows the icon of the bundle's icons folder. */
	private static boolean is(Image image, String icon) {
		Image expected = OS2200ViewLabelProvider.getImageDescriptor(icon).createImage();
		// Compares pixel data, since the two images are separate objects even when made from the
		// same file; the expected image is then disposed to free its system resources.
		boolean same = image != null && java.util.Arrays.equals(image.getImageData().data, expected.getImageData().data);
		expected.dispose();
		return same;
	}

	/** Shows the Explorer's context menu for the selection, picks the entry (when not null) and gives the entries. */
	static List<String> menu(OS2200View v, Object selection, String pick) {
		return Ui.sync(() -> {
			TreeViewer tv = v.getViewer();
			// Refreshes and expands three levels so that every element under a work-file node has
			// a tree item and can be selected.
			tv.refresh();
			tv.expandToLevel(3);
			tv.setSelection(selection instanceof StructuredSelection ? (StructuredSelection) selection : new StructuredSelection(selection), true);
			Menu m = tv.getTree().getMenu();
			// Sending Show runs the menu's show listeners, which fill the menu for the current
			// selection without displaying it.
			m.notifyListeners(SWT.Show, new Event());
			List<String> entries = new ArrayList<>();
			MenuItem picked = null;
			for (MenuItem i : m.getItems()) {
				// Mnemonic ampersands and anything after a tab are dropped, so "&Open\tF3"
				// compares as "Open".
				String text = i.getText().replace("&", "").split("\t")[0]; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				entries.add(text);
				if (text.equals(pick)) {
					picked = i;
				}
			}
			// Hide is sent before the pick, as it is when a user chooses an entry.
			m.notifyListeners(SWT.Hide, new Event());
			if (pick != null) {
				assertNotNull(picked, pick + " in " + entries); //$NON-NLS-1$
				// A missing entry fails the test; the chosen item receives Selection as if it were
				// clicked.
				picked.notifyListeners(SWT.Selection, new Event());
			}
			return entries;
		});
	}

	/** Closes the dialog with the title as soon as it opens, keeping the texts of its labels. */
	private static AtomicReference<String> answer(String title) {
		AtomicReference<String> text = new AtomicReference<>();
		// The reference stays null until the handler has run, which lets callers wait for the
		// dialog by polling it.
		Ui.when(title, s -> {
			text.set(Ui.labels(s));
			s.close();
		});
		return text;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 300 checks 100 ms apart, about 30 seconds, on the calling thread; the final assert
		// checks once more, so a condition met during the last sleep still passes.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static String prop(org.eclipse.core.resources.IResource r, QualifiedName key) {
		try {
			return r.getPersistentProperty(key);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The preference page's upper-case names setting (null: not set, on). */
	private static void setUpperCase(String value) {
		try {
			// A null value removes the property, which the view treats as the default, upper case.
			ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.caseStatus, value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Event key(int code) {
		Event e = new Event();
		e.keyCode = code;
		return e;
	}

	private static IWorkbenchWindowActionDelegate delegate(String action) throws Exception {
		return (IWorkbenchWindowActionDelegate) Ui.element("org.eclipse.ui.actionSets", "class", //$NON-NLS-1$ //$NON-NLS-2$
				"com.fenrenix.tde.ui.actions." + action).createExecutableExtension("class"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Records the element's last save (as write-back does) at the time. */
	private static void saved(IFile f, long time) {
		String cache = f.getLocation().toOSString();
		// Records the cache path, its CIFS path and the given time twice, the save information the
		// sort by last save is expected to read.
		TDECoreUtilities.getInstance().addFileInfo(new FileInfo(cache, TDECoreUtilities.getCIFSPathFromFilePath(cache), time, time));
	}

	/** Sorts twice with the menu entry: the orders are the expected one and its reverse. */
	private static void assertBothWays(OS2200View v, OS2200WorkFile wf, String entry, String ascending) {
		List<String> orders = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			menu(v, wf, entry);
			orders.add(Ui.sync(() -> {
				v.getViewer().expandToLevel(wf, 1);
				List<String> names = new ArrayList<>();
				for (TreeItem it : item(v.getViewer(), wf).getItems()) {
					names.add(((IFile) it.getData()).getName());
				}
				return names.toString();
			}));
		}
		// Turns "[A, B, C]" into the reversed list, whose toString "[C, B, A]" has the same form
		// as the recorded orders.
		List<String> reversed = new ArrayList<>(List.of(ascending.substring(1, ascending.length() - 1).split(", "))); //$NON-NLS-1$
		java.util.Collections.reverse(reversed);
		// Only that both orders appear is checked, not which one came first, so the first pick may
		// sort either way.
		assertTrue(orders.contains(ascending) && orders.contains(reversed.toString()), orders.toString());
	}
}
