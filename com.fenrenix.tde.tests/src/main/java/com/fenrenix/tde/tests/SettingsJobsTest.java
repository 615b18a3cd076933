/*
 * Opens preference pages as non-blocking dialogs, sets their widgets through named fields and
 * presses OK by calling the protected okPressed. The outcome is read from whether the dialog's
 * shell is still alive. Accepted values are checked where each page keeps them: the base page in
 * persistent properties of the workspace root, the UDT page in the workbench preference store.
 * Refused values must keep the dialog open, show an error and leave the stored value alone. Saving
 * the log and the log-level command are run through their handler code and checked in the files
 * they write.
 */
package com.fenrenix.tde.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Priority;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.OS2200UIStartup;
import com.fenrenix.tde.ui.handler.SaveLogHandler;
import com.fenrenix.tde.ui.utils.ScheduleTask;

/** Settings and diagnostics: the OS 2200 and UDT preference pages, saving the log, the log level. */
public class SettingsJobsTest {

	/**
	 * The persistent properties of this root hold the workspace-wide settings written by the base
	 * page.
	 */
	private static final IWorkspaceRoot ROOT = ResourcesPlugin.getWorkspace().getRoot();

	@Test
	public void basePreferencePageStoresWorkspaceSettingsAndRestartsTheTimerAndPolling() throws Exception {
		ROOT.setPersistentProperty(OS2200ProjectUpdate.caseStatus, "true"); //$NON-NLS-1$
		PreferenceDialog dialog = open("com.fenrenix.tde.ui.preferences.OS2200BasePreferencePage"); //$NON-NLS-1$
		Object page = Ui.sync(dialog::getSelectedPage);
		Ui.sync(() -> {
			// As the checks after OK show, week-day index 4 is stored as 5 and frequency index 1
			// as 15.
			Ui.<Combo>field(page, "weekDays").select(4); //$NON-NLS-1$
			Ui.<Combo>field(page, "hostcheckFrequency").select(1); //$NON-NLS-1$
			Ui.<Text>field(page, "maxOFERetryAttempt").setText("3"); //$NON-NLS-1$ //$NON-NLS-2$
			Ui.<Text>field(page, "maxWaitTimeTXT").setText("20"); //$NON-NLS-1$ //$NON-NLS-2$
			Ui.<Button>field(page, "absElementsCheckBox").setSelection(true); //$NON-NLS-1$
			Ui.<Button>field(page, "autoSaveCheckBox").setSelection(true); //$NON-NLS-1$
			// setSelection in code does not clear the other radio button of the group, so both
			// buttons are set to stand for choosing Off.
			Ui.<Button>field(page, "lazyLodingOn").setSelection(false); //$NON-NLS-1$
			Ui.<Button>field(page, "lazyLodingOFF").setSelection(true); //$NON-NLS-1$
			// An illegal name comes first: OK must be refused and the error label must show the
			// message text. A legal name is entered after that.
			Ui.<Text>field(page, "workFileTXT").setText("BAD*NAME*"); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		});
		assertTrue(Ui.sync(() -> ok(dialog)), "an illegal work file name keeps the page open"); //$NON-NLS-1$
		assertEquals(Messages.getString("NewOS2200ProjectPageOne.9"), Ui.sync(() -> Ui.<Label>field(page, "workFileErrlbl").getText())); //$NON-NLS-1$ //$NON-NLS-2$
		Ui.sync(() -> {
			// Stored as MYWORK., upper-cased with a dot appended.
			Ui.<Text>field(page, "workFileTXT").setText("mywork"); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		});
		// Read before OK, so the check after OK tests the thread that was held at that moment;
		// null is accepted there.
		Thread before = OS2200UIStartup.t1;
		assertFalse(Ui.sync(() -> ok(dialog)));
		// The key is an instance field, so a new ScheduleTask is created only to read it.
		assertEquals("5", ROOT.getPersistentProperty(new ScheduleTask().SCHEDULED_TASK_DATE)); //$NON-NLS-1$
		assertEquals("15", ROOT.getPersistentProperty(OS2200ProjectUpdate.SCHEDULED_HMV_STS_CHECK)); //$NON-NLS-1$
		assertEquals("3", ROOT.getPersistentProperty(OS2200ProjectUpdate.OFE_RETRY_ATTEMPT)); //$NON-NLS-1$
		assertEquals("20", ROOT.getPersistentProperty(OS2200ProjectUpdate.MAX_DEBUG_WAIT_TIME)); //$NON-NLS-1$
		assertEquals("true", ROOT.getPersistentProperty(OS2200ProjectUpdate.ABSFILE_DISPLAY_STATUS)); //$NON-NLS-1$
		assertEquals("true", ROOT.getPersistentProperty(OS2200ProjectUpdate.AUTO_SAVE_STATUS)); //$NON-NLS-1$
		assertEquals("Off", ROOT.getPersistentProperty(OS2200ProjectUpdate.LAZY_LODING)); //$NON-NLS-1$
		assertEquals("MYWORK.", ROOT.getPersistentProperty(OS2200ProjectUpdate.LOCAL_WORK_FILE_NAME)); //$NON-NLS-1$
		assertTrue(before == null || !before.isAlive(), "the start-up's polling thread is stopped"); //$NON-NLS-1$
		assertTrue(Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> "HMVStatusCheckBasePreferencePage".equals(t.getName()) && t.isAlive())); //$NON-NLS-1$
		// Put back for later tests; a null value removes the property.
		ROOT.setPersistentProperty(OS2200ProjectUpdate.ABSFILE_DISPLAY_STATUS, "false"); //$NON-NLS-1$
		ROOT.setPersistentProperty(OS2200ProjectUpdate.LOCAL_WORK_FILE_NAME, null);
	}

	@Test
	public void basePreferencePageRefusesMoreThanFiveRetriesAndANonNumericWait() throws Exception {
		// Each pair is a field and an illegal value, a retry count over 5 or a wait that is not a
		// number, and each pair gets its own dialog.
		String[][] mistakes = { { "maxOFERetryAttempt", "6" }, { "maxWaitTimeTXT", "ten" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		for (String[] mistake : mistakes) {
			// Read before the attempt: the retry count must be unchanged after either refusal,
			// even when the wait field was the one set.
			String kept = ROOT.getPersistentProperty(OS2200ProjectUpdate.OFE_RETRY_ATTEMPT);
			PreferenceDialog dialog = open("com.fenrenix.tde.ui.preferences.OS2200BasePreferencePage"); //$NON-NLS-1$
			Object page = Ui.sync(dialog::getSelectedPage);
			Ui.sync(() -> {
				Ui.<Text>field(page, mistake[0]).setText(mistake[1]);
				return null;
			});
			assertTrue(Ui.sync(() -> ok(dialog)), mistake[1]);
			int told = 0;
			// Watches for about 3 seconds, 30 rounds of 100 ms, pressing OK on every error dialog
			// found. All rounds run, so a later error dialog is closed as well.
			for (int i = 0; i < 30; i++) {
				Thread.sleep(100);
				told += Ui.sync(() -> {
					Shell error = Ui.shell(Messages.getString("ASCIIAndFldDataUI.3")); //$NON-NLS-1$
					if (error != null) {
						Ui.press(error, "OK"); //$NON-NLS-1$
					}
					return error == null ? 0 : 1;
				});
			}
			assertTrue(told > 0, "an error is shown for " + mistake[1]); //$NON-NLS-1$
			assertEquals(kept, ROOT.getPersistentProperty(OS2200ProjectUpdate.OFE_RETRY_ATTEMPT));
			// The refused dialog is still open and must be closed before the next pair opens a new
			// one.
			Ui.sync(dialog::close);
		}
	}

	@Test
	public void udtPreferencePageKeepsItsSwitchesInTheWorkbenchStore() throws Exception {
		PreferenceDialog dialog = open("com.fenrenix.tde.ui.preferences.UDTPreferencePage"); //$NON-NLS-1$
		Object page = Ui.sync(dialog::getSelectedPage);
		Ui.sync(() -> {
			// Two characters are typed, but the store keeps only the first in ControlChar.
			Ui.<Text>field(page, "controlCharText").setText("#!"); //$NON-NLS-1$ //$NON-NLS-2$
			Ui.<Button>field(page, "enableControlCharCheckBox").setSelection(true); //$NON-NLS-1$
			Ui.<Button>field(page, "enableControlPDPCopyProc").setSelection(true); //$NON-NLS-1$
			Ui.<Button>field(page, "enableAddLineAtEOF").setSelection(true); //$NON-NLS-1$
			Ui.<Button>field(page, "enablerecordSeperator").setSelection(false); //$NON-NLS-1$
			return null;
		});
		assertFalse(Ui.sync(() -> ok(dialog)));
		IPreferenceStore store = PlatformUI.getPreferenceStore();
		assertEquals("#", store.getString("ControlChar"), "one character only"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(store.getBoolean("EnableControlChar")); //$NON-NLS-1$
		assertTrue(store.getBoolean("Check for PDP Copy Proc after save")); //$NON-NLS-1$
		assertTrue(store.getBoolean("Add a Last Empty Line")); //$NON-NLS-1$
		assertFalse(store.getBoolean("REMOVAL OF RS")); //$NON-NLS-1$
		// The two switches turned on here are turned off again, so they do not stay on in the
		// shared store.
		store.setValue("Check for PDP Copy Proc after save", false); //$NON-NLS-1$
		store.setValue("Add a Last Empty Line", false); //$NON-NLS-1$
	}

	@Test
	public void saveLogCopiesThePluginLogAndReportsAFailedCopy() throws Exception {
		OS2200CorePlugin.logger.error("a line for the saved log"); //$NON-NLS-1$
		File dir = Files.createTempDirectory("log").toFile(); //$NON-NLS-1$
		File saved = new File(dir, "Eclipse_2200_Log.txt"); //$NON-NLS-1$
		// The instance initializer of an anonymous subclass calls performSave while the object is
		// built, without going through the command.
		Ui.sync(() -> new SaveLogHandler() {
			{
				performSave(saved.getPath());
			}
		});
		assertTrue(Files.readString(saved.toPath()).contains("a line for the saved log")); //$NON-NLS-1$
		AtomicBoolean told = Ui.when(Messages.getString("msg.save.log.error"), s -> Ui.press(s, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
		Ui.sync(() -> new SaveLogHandler() {
			{
				// The target lies under the file just saved, which is a regular file, so no folder
				// can be made for it and the copy fails.
				performSave(new File(saved, "under/a/file.txt").getPath()); //$NON-NLS-1$
			}
		});
		assertTrue(told.get(), "the failed copy is reported"); //$NON-NLS-1$
	}

	@Test
	public void setLogLevelAppliesTheChoiceAndKeepsItInLoggerProperties() throws Exception {
		// This is logger.properties in the core bundle's folder; its text and the appender
		// threshold are put back in the finally block.
		File props = new File(FileLocator.getBundleFileLocation(Platform.getBundle("com.fenrenix.tde.core")).get(), "logger.properties"); //$NON-NLS-1$ //$NON-NLS-2$
		String original = Files.readString(props.toPath());
		AppenderSkeleton a1 = (AppenderSkeleton) OS2200CorePlugin.getPlugin().getPluginLogManager().getLogger("com.fenrenix.os2200").getAppender("A1"); //$NON-NLS-1$ //$NON-NLS-2$
		Priority level = a1.getThreshold();
		try {
			// Selects only the debug radio button, setting every sibling because setSelection does
			// not clear the others.
			AtomicBoolean chosen = Ui.when(Messages.getString("SetLogLevel.1"), s -> { //$NON-NLS-1$
				Button debug = Ui.find(s, Button.class, Messages.getString("msg.debug")); //$NON-NLS-1$
				assertNotNull(debug);
				for (Control radio : debug.getParent().getChildren()) {
					((Button) radio).setSelection(radio == debug);
				}
				Ui.press(s, "OK"); //$NON-NLS-1$
			});
			Ui.sync(() -> {
				try {
					return PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("com.fenrenix.tde.ui.commands.setLogLevel", null); //$NON-NLS-1$
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			assertTrue(chosen.get());
			assertEquals(Level.DEBUG, a1.getThreshold());
			// The choice is applied to the A1 appender, written into logger.properties and logged
			// at debug level.
			assertTrue(Files.readString(props.toPath()).contains("log4j.appender.A1.threshold=DEBUG\n")); //$NON-NLS-1$
			String log = Files.readString(OS2200CorePlugin.getPlugin().getStateLocation().append("log.txt").toFile().toPath()); //$NON-NLS-1$
			assertTrue(log.contains("DEBUG [main] SetLogLevelDialog.okPressed - Log Level Changed to: DEBUG"), "a debug line is logged"); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			Files.writeString(props.toPath(), original);
			a1.setThreshold(level);
		}
	}

	private static PreferenceDialog open(String pageId) {
		return Ui.sync(() -> {
			// No parent shell, and the page id is the only page shown.
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, pageId, new String[] { pageId }, null);
			// Not blocking, so open returns and the test can drive the dialog.
			dialog.setBlockOnOpen(false);
			dialog.open();
			return dialog;
		});
	}

	/** Presses OK of the preference dialog; whether it stayed open. */
	private static boolean ok(PreferenceDialog dialog) {
		try {
			// okPressed is protected in PreferenceDialog, so it is reached by reflection.
			Method ok = PreferenceDialog.class.getDeclaredMethod("okPressed"); //$NON-NLS-1$
			ok.setAccessible(true);
			ok.invoke(dialog);
			// A successful OK closes the dialog, and its shell is then null or disposed; a live
			// shell means that a page refused OK.
			return dialog.getShell() != null && !dialog.getShell().isDisposed();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
