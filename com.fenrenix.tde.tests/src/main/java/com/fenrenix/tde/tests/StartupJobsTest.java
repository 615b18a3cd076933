/*
 * Runs the start-up hook once on a prepared workspace, then checks what it set going. That covers
 * seeded settings, the repaired perspective, closing a project whose connection is missing, and
 * write-back to the host share on save, save all and close. It also covers background download of
 * empty elements, host status polling and the monthly cache clean-up. The host is a share on the
 * local machine: the files the tests overwrite are copied aside before start-up and copied back,
 * with their cache copies, after all tests. The tests share three projects and run in name order.
 * After each test the open elements are made equal to the host and their editors closed, so the
 * close writes nothing back.
 */
package com.fenrenix.tde.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.tde.ui.utils.ScheduleTask;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

/** The start-up work behind the licence check and what it starts: write-back, lazy download, host polling, cache clean-up. */
@TestMethodOrder(MethodOrderer.MethodName.class) // HELLO.C is downloaded in the background before the save tests edit it
public class StartupJobsTest {

	private static final String VIEW = "com.fenrenix.tde.ui.views.OS2200View"; //$NON-NLS-1$
	private static final IWorkspaceRoot ROOT = ResourcesPlugin.getWorkspace().getRoot();
	/**
	 * The host's files as seen through the local share; the offline checks rename this folder so
	 * that it stops answering.
	 */
	private static final File SHARE = new File("\\\\localhost/os2200"), SRC = new File(SHARE, "TDE/SRC"); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Host files the tests overwrite; they are copied into saved before start-up and back in
	 * cleanUp.
	 */
	private static final String[] WRITTEN = { "TDE/SRC/PAYROLL.COB", "TDE/SRC/HELLO.C", "APPS/LIB/GREET.PLS" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static File saved;
	/**
	 * keep is a working project, gone points to a connection that does not exist, and lazy holds
	 * empty elements for background download.
	 */
	private static IProject keep, gone, lazy;
	private static File home;

	/** Starts the start-up work once, as Eclipse would after a passed licence check, on a prepared workspace. */
	@BeforeAll
	static void startUp() throws Exception {
		saved = Files.createTempDirectory("host").toFile(); //$NON-NLS-1$
		for (String f : WRITTEN) {
			FileUtils.copyFile(new File(SHARE, f), new File(saved, f));
		}
		keep = Projects.remote("SuKeep", "PAYROLL.COB", "HELLO.C"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		gone = Projects.remote("SuGone", "HELLO.C"); //$NON-NLS-1$ //$NON-NLS-2$
		// NOSUCH names no existing connection, so start-up must close this project.
		setProperty(gone, "hostID", "NOSUCH"); //$NON-NLS-1$ //$NON-NLS-2$
		lazy = Projects.remote("SuLazy", "ADDUP.MSM", "HELLO.C"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (String element : new String[] { "ADDUP.MSM", "HELLO.C" }) { //$NON-NLS-1$ //$NON-NLS-2$
			// Emptied and dated 0, the form of an element not yet downloaded, so that start-up
			// queues these elements for lazy download.
			File zero = lazy.getFile(element).getRawLocation().toFile();
			Files.write(zero.toPath(), new byte[0]);
			zero.setLastModified(0);
		}
		ROOT.setPersistentProperty(OS2200ProjectUpdate.LAZY_LODING, "On"); //$NON-NLS-1$
		// These three are cleared so start-up seeds them, while the retry count is set to 4 to
		// check that a set value is kept.
		ROOT.setPersistentProperty(OS2200ProjectUpdate.caseStatus, null);
		ROOT.setPersistentProperty(OS2200ProjectUpdate.MAX_DEBUG_WAIT_TIME, null);
		ROOT.setPersistentProperty(OS2200ProjectUpdate.OS2200_TASK_TAGS_QN, null);
		ROOT.setPersistentProperty(OS2200ProjectUpdate.OFE_RETRY_ATTEMPT, "4"); //$NON-NLS-1$
		Calendar c = Calendar.getInstance(); // the clean-up has run this month: the start-up's timer leaves the cache alone
		// Stored as year#month#day; Calendar.MONTH counts from 0, so the middle part is one less
		// than the month as usually written.
		ROOT.setPersistentProperty(new ScheduleTask().LAST_EXECUTED_DATE,
				c.get(Calendar.YEAR) + "#" + c.get(Calendar.MONTH) + "#" + c.get(Calendar.DATE)); //$NON-NLS-1$ //$NON-NLS-2$
		Ui.sync(() -> {
			IWorkbenchPage page = Ui.page();
			// The explorer is hidden, so the first test can see that start-up shows it again.
			page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry()
					.findPerspectiveWithId("com.fenrenix.tde.OS2200Perspective")); //$NON-NLS-1$
			page.hideView(page.findView(VIEW));
			return null;
		});
		home = Files.createTempDirectory("home").toFile(); //$NON-NLS-1$
		// user.home points to the temporary folder only while startUp runs, and the finally block
		// puts it back even if startUp throws.
		String userHome = System.getProperty("user.home"); //$NON-NLS-1$
		System.setProperty("user.home", home.getPath()); //$NON-NLS-1$
		try {
			((OS2200UIStartup) Ui.element("org.eclipse.ui.startup", "class", OS2200UIStartup.class.getName()) //$NON-NLS-1$ //$NON-NLS-2$
					.createExecutableExtension("class")).startUp(); //$NON-NLS-1$
		} finally {
			System.setProperty("user.home", userHome); //$NON-NLS-1$
		}
	}

	@AfterAll
	static void cleanUp() throws Exception {
		// the real program's licence check refuses: the other tests run without the start-up's save listeners
		assertEquals(3, Ui.unhookStartUp(), "save, save all and editor close"); //$NON-NLS-1$
		String downloads = Messages.getString("OS2200UIStartup_1"); // the background download: other tests' 0 KB elements stay so //$NON-NLS-1$
		Thread.getAllStackTraces().keySet().stream().filter(t -> downloads.equals(t.getName())).forEach(Thread::interrupt);
		ROOT.setPersistentProperty(OS2200ProjectUpdate.LAZY_LODING, "Off"); //$NON-NLS-1$
		// SuPlain is created by one test and is deleted together with the three shared projects.
		Projects.delete(keep, gone, lazy, ROOT.getProject("SuPlain")); //$NON-NLS-1$
		for (String f : WRITTEN) { // the other tests find the host and the cache as they were
			File host = new File(SHARE, f);
			FileUtils.copyFile(new File(saved, f), host);
			// The cache copy is refreshed from the restored host file as well.
			TDECoreUtilities.getInstance().copyToLocal(host, TDECoreUtilities.getFullProjectpath(host.getPath()).toFile());
		}
	}

	/** Closes the editors, their elements first made like the host's (so closing writes nothing back). */
	@AfterEach
	void closeEditors() {
		for (String element : new String[] { "PAYROLL.COB", "HELLO.C" }) { //$NON-NLS-1$ //$NON-NLS-2$
			fetch(keep.getFile(element));
		}
		Ui.sync(() -> Ui.page().closeAllEditors(false));
	}

	@Test
	public void startUpSeedsSettingsRepairsThePerspectiveAndClosesProjectsWithoutConnection() throws Exception {
		// Because the case status, the wait time and the task tags were cleared before start-up,
		// these values come from start-up itself.
		assertEquals("true", ROOT.getPersistentProperty(OS2200ProjectUpdate.caseStatus)); //$NON-NLS-1$
		assertEquals("false", ROOT.getPersistentProperty(OS2200ProjectUpdate.ABSFILE_DISPLAY_STATUS)); //$NON-NLS-1$
		assertEquals("10", ROOT.getPersistentProperty(OS2200ProjectUpdate.MAX_DEBUG_WAIT_TIME)); //$NON-NLS-1$
		assertEquals("4", ROOT.getPersistentProperty(OS2200ProjectUpdate.OFE_RETRY_ATTEMPT), "a set value is kept"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("TODO,FIXME,XXX", ROOT.getPersistentProperty(OS2200ProjectUpdate.OS2200_TASK_TAGS_QN)); //$NON-NLS-1$
		// Written under the temporary user.home.
		assertTrue(new File(home, "Local Settings/Application Data/Fenrenix/os2200/prop/Sample.txt").isFile()); //$NON-NLS-1$
		assertNotNull(Ui.sync(() -> Ui.page().findView(VIEW)), "the OS 2200 perspective has its Explorer again"); //$NON-NLS-1$
		assertFalse(gone.isOpen(), "its connection NOSUCH does not exist"); //$NON-NLS-1$
		assertTrue(keep.isOpen());
	}

	@Test
	public void saveWritesBackToTheHostAsksOnConflictReportsOfflineAndCloseWritesBack() throws Exception {
		IFile file = keep.getFile("PAYROLL.COB"); //$NON-NLS-1$
		File host = new File(SRC, "PAYROLL.COB"); //$NON-NLS-1$
		ITextEditor editor = open(file);
		edit(editor, "* TODO check\n"); //$NON-NLS-1$
		Ui.command("org.eclipse.ui.file.save"); //$NON-NLS-1$
		assertEquals("* TODO check\n", Files.readString(host.toPath())); //$NON-NLS-1$
		// True after a successful write; the offline save below turns it to False.
		assertEquals("True", file.getPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE)); //$NON-NLS-1$
		IMarker[] tasks = {};
		// The task marker follows the save later, so it is polled for up to 5 seconds, 50 rounds
		// of 100 ms.
		for (int i = 0; i < 50 && tasks.length == 0; i++) {
			Thread.sleep(100);
			tasks = file.findMarkers(IMarker.TASK, false, 0);
		}
		assertEquals("TODO check", tasks[0].getAttribute(IMarker.MESSAGE, ""), "the task marker follows"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// The host copy now differs and is dated 5 seconds later, so the next save meets a
		// conflict and asks.
		changeOnHost(host);
		edit(editor, "SAVED TWO\n"); //$NON-NLS-1$
		// Answered with the button under the save key, so the local text is the one written.
		AtomicBoolean asked = Ui.when(Messages.getString("SaveConflictDialog.title"), s -> Ui.press(s, Messages.getString("save"))); //$NON-NLS-1$ //$NON-NLS-2$
		Ui.command("org.eclipse.ui.file.save"); //$NON-NLS-1$
		assertTrue(asked.get(), "Save Conflict"); //$NON-NLS-1$
		assertEquals("SAVED TWO\n", Files.readString(host.toPath())); //$NON-NLS-1$

		File off = new File("\\\\localhost/os2200.off"); // the host's share does not answer //$NON-NLS-1$
		// Renaming the share's folder makes the host unreachable; the finally block renames it
		// back even if an assertion fails.
		assertTrue(SHARE.renameTo(off));
		try {
			edit(editor, "SAVED OFFLINE\n"); //$NON-NLS-1$
			asked = Ui.when(Messages.getString("msg.error"), s -> Ui.press(s, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
			Ui.command("org.eclipse.ui.file.save"); //$NON-NLS-1$
			assertTrue(asked.get(), "the offline host is reported"); //$NON-NLS-1$
			assertEquals("False", file.getPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE)); //$NON-NLS-1$
		} finally {
			assertTrue(off.renameTo(SHARE));
		}
		// The failed save left the host at the last text written while the share was online.
		assertEquals("SAVED TWO\n", Files.readString(host.toPath())); //$NON-NLS-1$
		Ui.sync(() -> Ui.page().closeEditor(editor, false));
		// Closing now writes the offline edit back, because the share answers again.
		assertEquals("SAVED OFFLINE\n", Files.readString(host.toPath()), "closing the editor writes the local change back"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void saveAllWithSeveralHostChangesAsksInTheCacheConflictDialog() throws Exception {
		IProject plain = ROOT.getProject("SuPlain"); // the editor of a project without the OS 2200 nature comes first //$NON-NLS-1$
		plain.create(null);
		plain.open(null);
		IFile note = plain.getFile("NOTE.TXT"); //$NON-NLS-1$
		// An empty file in a project without the nature; its editor is opened first and edited as
		// well.
		note.create(new ByteArrayInputStream(new byte[0]), true, null);
		edit(Ui.sync(() -> {
			try {
				return (ITextEditor) IDE.openEditor(Ui.page(), note, true);
			} catch (CoreException e) {
				throw new IllegalStateException(e);
			}
		}), "NOTE\n"); //$NON-NLS-1$
		ITextEditor payroll = open(keep.getFile("PAYROLL.COB")); //$NON-NLS-1$
		ITextEditor hello = open(keep.getFile("HELLO.C")); //$NON-NLS-1$
		// Both elements are changed on the host, so save all meets two conflicts at once.
		changeOnHost(new File(SRC, "PAYROLL.COB")); //$NON-NLS-1$
		changeOnHost(new File(SRC, "HELLO.C")); //$NON-NLS-1$
		edit(payroll, "ALL ONE\n"); //$NON-NLS-1$
		edit(hello, "ALL TWO\n"); //$NON-NLS-1$
		AtomicBoolean asked = Ui.when(Messages.getString("CacheConflictDialog_1"), s -> { //$NON-NLS-1$
			// Presses the button labelled with this message text followed by 2, then OK; both
			// local edits must reach the host.
			Ui.press(s, Messages.getString("CacheConflictDialog_7") + 2); //$NON-NLS-1$
			Ui.press(s, "OK"); //$NON-NLS-1$
		});
		Ui.command("org.eclipse.ui.file.saveAll"); //$NON-NLS-1$
		assertTrue(asked.get(), "Cache Conflict"); //$NON-NLS-1$
		assertEquals("ALL ONE\n", Files.readString(new File(SRC, "PAYROLL.COB").toPath())); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("ALL TWO\n", Files.readString(new File(SRC, "HELLO.C").toPath())); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void saveWritesAHostFileOpenedFromTheFileExplorerBack() throws Exception {
		File host = new File(SHARE, "APPS/LIB/GREET.PLS"); //$NON-NLS-1$
		// The cache path is derived from the host path, and the host file is copied there before
		// the editor opens.
		File cache = TDECoreUtilities.getFullProjectpath(host.getPath()).toFile();
		TDECoreUtilities.getInstance().copyToLocal(host, cache);
		// The editor input points at the cache file through the DEMO login account and the
		// standard share, not at a workspace file.
		OS2200FileEditorInput input = new OS2200FileEditorInput(EFS.getStore(cache.toURI()), LoginAccount.getLoginAccount("DEMO"), //$NON-NLS-1$
				OS2200ProjectUpdate.Share.stdShare, "os2200", null, null, null); //$NON-NLS-1$
		ITextEditor editor = Ui.sync(() -> {
			try {
				return (ITextEditor) Ui.page().openEditor(input, "org.eclipse.ui.DefaultTextEditor"); //$NON-NLS-1$
			} catch (CoreException e) {
				throw new IllegalStateException(e);
			}
		});
		edit(editor, "GREETINGS FROM THE FILE EXPLORER\n"); //$NON-NLS-1$
		Ui.command("org.eclipse.ui.file.save"); //$NON-NLS-1$
		assertEquals("GREETINGS FROM THE FILE EXPLORER\n", Files.readString(host.toPath())); //$NON-NLS-1$
	}

	@Test
	public void lazyLoadingDownloadsZeroKbElementsInTheBackground() throws Exception {
		for (String element : new String[] { "ADDUP.MSM", "HELLO.C" }) { //$NON-NLS-1$ //$NON-NLS-2$
			IFile file = lazy.getFile(element);
			// Waits up to 60 seconds, 600 rounds of 100 ms, for ZEROKB_FILE to read False; the
			// content must then equal the host's.
			for (int i = 0; i < 600 && !"False".equals(file.getPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE)); i++) { //$NON-NLS-1$
				Thread.sleep(100);
			}
			assertEquals(Files.readString(new File(SRC, element).toPath()), Files.readString(file.getRawLocation().toFile().toPath()), element);
			assertEquals("False", file.getPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE), "its 0 KB icon goes"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Test
	public void hostPollingFeedsTheHostManagerView() throws Exception {
		Ui.sync(() -> show("com.fenrenix.tde.core.views.HostManagerView")); //$NON-NLS-1$
		OS2200ProjectUpdate.connectOS2200(keep, false);
		// The status must first read the text under HManager.1, and then, with the share renamed
		// away, the text under HManager.2.
		assertEquals(Messages.getString("HManager.1"), poll(Messages.getString("HManager.1"))); //$NON-NLS-1$ //$NON-NLS-2$
		File off = new File("\\\\localhost/os2200.off"); //$NON-NLS-1$
		assertTrue(SHARE.renameTo(off));
		try {
			assertEquals(Messages.getString("HManager.2"), poll(Messages.getString("HManager.2")), "the share does not answer"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} finally {
			assertTrue(off.renameTo(SHARE));
		}
	}

	@Test
	public void monthlyCleanUpDeletesCacheFilesOfNoProjectOnceOnTheDay() throws Exception {
		ScheduleTask task = new ScheduleTask();
		File orphan = new File(ROOT.getLocation().toFile(), "Data-Cache/localhost/os2200/OLD/GONE/ORPHAN.C"); //$NON-NLS-1$
		int today = Calendar.getInstance().get(Calendar.DATE);
		// Example: on day 15 the scheduled day 28 is still ahead, so the first run must leave the
		// orphan. From day 28 on, day 1 is used and that first run is skipped. Day 1 is due on any
		// date, as the runs after it show.
		ROOT.setPersistentProperty(task.SCHEDULED_TASK_DATE, today < 28 ? "28" : "1"); //$NON-NLS-1$ //$NON-NLS-2$
		// Cleared so the clean-up does not count as already run this month, the state the setup
		// had given it.
		ROOT.setPersistentProperty(task.LAST_EXECUTED_DATE, null);
		orphan.getParentFile().mkdirs();
		Files.writeString(orphan.toPath(), "X"); //$NON-NLS-1$
		if (today < 28) {
			task.run();
			assertTrue(orphan.exists(), "not the day yet"); //$NON-NLS-1$
		}
		ROOT.setPersistentProperty(task.SCHEDULED_TASK_DATE, "1"); //$NON-NLS-1$
		task.run();
		assertFalse(orphan.exists());
		// A cache file that still belongs to a project survives the clean-up.
		assertTrue(keep.getFile("PAYROLL.COB").getRawLocation().toFile().exists()); //$NON-NLS-1$
		Files.writeString(orphan.toPath(), "X"); //$NON-NLS-1$
		// A second run in the same month leaves a new orphan alone.
		task.run();
		assertTrue(orphan.exists(), "once a month"); //$NON-NLS-1$
		orphan.delete();
	}

	private static Object show(String id) {
		try {
			return Ui.page().showView(id);
		} catch (CoreException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void setProperty(IProject project, String key, String value) throws CoreException {
		// Reads the project's properties, changes one key and writes them all back.
		Properties props = OS2200ProjectUpdate.getProperties(project);
		props.setProperty(key, value);
		OS2200ProjectUpdate.setProperties(project, props);
	}

	private static void changeOnHost(File host) throws Exception {
		Files.writeString(host.toPath(), "CHANGED ON HOST\n"); //$NON-NLS-1$
		// Dated 5 seconds past its own write, so the host copy looks newer than the cache copy.
		host.setLastModified(host.lastModified() + 5000);
	}

	private static void fetch(IFile file) {
		// The host path is worked out from the cache path, and the host file is then copied over
		// the cache copy.
		TDECoreUtilities.getInstance().copyToLocal(new File(TDECoreUtilities.getCIFSPathFromFilePath(file.getRawLocation().toOSString())),
				file.getRawLocation().toFile());
	}

	/** Opens the element in its editor, its cache copy fetched from the host first. */
	private static ITextEditor open(IFile file) {
		fetch(file);
		return Ui.sync(() -> {
			try {
				// The cache file was changed outside the workspace, so it is refreshed before the
				// editor opens it.
				file.refreshLocal(IResource.DEPTH_ZERO, null);
				return (ITextEditor) IDE.openEditor(Ui.page(), file, true);
			} catch (CoreException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private static void edit(ITextEditor editor, String text) {
		Ui.sync(() -> {
			// Replaces the whole document, which leaves the editor dirty for the next save.
			editor.getDocumentProvider().getDocument(editor.getEditorInput()).set(text);
			return null;
		});
	}

	/** Runs the Host Manager's status thread until the view shows the status for host localhost; returns the last one shown. */
	private static String poll(String expected) throws Exception {
		// The status code runs on its own thread, which the finally block interrupts. The view is
		// read every 100 ms, up to 100 times, from the row whose first column is localhost. The
		// result is the last status seen, or null if that row never appeared.
		Thread t = new Thread(OS2200UIStartup::startHMVStatusThread);
		t.start();
		String status = null;
		try {
			for (int i = 0; i < 100 && !expected.equals(status); i++) {
				Thread.sleep(100);
				status = Ui.sync(() -> {
					HostManagerView view = (HostManagerView) Ui.page().findView("com.fenrenix.tde.core.views.HostManagerView"); //$NON-NLS-1$
					for (TableItem item : view.getTableViewer().getTable().getItems()) {
						if ("localhost".equals(item.getText(0))) { //$NON-NLS-1$
							return item.getText(1);
						}
					}
					return null;
				});
			}
			return status;
		} finally {
			t.interrupt();
		}
	}
}
