/*
 * Exercises the Host Manager view: connecting and disconnecting the DEMO host through workbench
 * commands, sorting and reordering columns, deleting the connection, and listing bound projects in
 * Host Properties. Commands run through the handler service, and their enablement is read back
 * from the connect and disconnect source providers as text. Commands that open dialogs are queued
 * with asyncExec and answered through FileExplorerJobsTest.answer. The delete test removes the
 * only host account, so its finally block puts the same LoginAccount and HostAccount back into the
 * static lists and saves them.
 */
package com.fenrenix.tde.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.ISourceProvider;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.services.ISourceProviderService;
import org.junit.jupiter.api.Test;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.listeners.ConnectionStatusChecker;
import com.fenrenix.tde.ui.listeners.HostManagerViewEventSource;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

/** The Host Manager view and the host properties. */
public class HostManagerJobsTest {

	/**
	 * The view id and the two source variable names whose state states() reads.
	 */
	private static final String VIEW = "com.fenrenix.tde.core.views.HostManagerView"; //$NON-NLS-1$
	private static final String CONNECT = "com.fenrenix.tde.ui.serviceprovider.connectActive"; //$NON-NLS-1$
	private static final String DISCONNECT = "com.fenrenix.tde.ui.serviceprovider.disconnectActive"; //$NON-NLS-1$

	@Test
	public void hostManagerConnectsDisconnectsAndDeletesConnections() throws Exception {
		HostManagerView view = Ui.sync(() -> show());
		// Drops any connection left from earlier tests, and poll() refreshes the rows so the view
		// starts out disconnected.
		OS2200FileInterface.disconnectCifs(HostAccount.getHostAccounts()[0]);
		poll();
		Ui.sync(() -> {
			assertEquals("localhost|TDE|OS 2200|DEMO", row(view, 0)); //$NON-NLS-1$
			// While disconnected, connect is enabled and disconnect disabled. The connect command
			// swaps both.
			select(view);
			assertEquals("ENABLED DISABLED", states(view)); //$NON-NLS-1$
			run("com.fenrenix.tde.ui.commands.connect"); //$NON-NLS-1$
			assertEquals(Messages.getString("HManager.1"), table(view).getItem(0).getText(1)); //$NON-NLS-1$
			assertEquals("DISABLED ENABLED", states(view)); //$NON-NLS-1$
			select(view); // the right click that opens the context menu
			run("com.fenrenix.tde.ui.commands.disconnect"); //$NON-NLS-1$
			assertEquals("ENABLED DISABLED", states(view)); //$NON-NLS-1$
			return null;
		});
		poll(); // must not show the host connected again
		Ui.sync(() -> {
			assertEquals(Messages.getString("HManager.2"), table(view).getItem(0).getText(1)); //$NON-NLS-1$
			// Selecting column 4's header must sort it ascending.
			table(view).getColumn(4).notifyListeners(SWT.Selection, new Event());
			assertEquals(SWT.UP, table(view).getSortDirection());
			// The column order must survive hiding and reopening the view. It is reset afterwards
			// so later checks see the default layout.
			table(view).setColumnOrder(new int[] { 4, 0, 1, 2, 3 });
			Ui.page().hideView(view);
			assertEquals("[4, 0, 1, 2, 3]", java.util.Arrays.toString(table(show()).getColumnOrder())); //$NON-NLS-1$
			table(show()).setColumnOrder(new int[] { 0, 1, 2, 3, 4 });
			return null;
		});
		LoginAccount login = LoginAccount.getLoginAccount("DEMO"); //$NON-NLS-1$
		HostAccount demo = login.getHostAccount();
		// Cancel must keep the one row. OK must remove the host from the table, from both static
		// lists and from the saved properties file.
		try {
			deleteConnection(false);
			assertEquals(1, Ui.sync(() -> table(show()).getItemCount()));
			deleteConnection(true);
			assertEquals(0, Ui.sync(() -> table(show()).getItemCount()));
			assertEquals(0, HostAccount.getHostAccounts().length);
			assertEquals(0, LoginAccount.getLoginAccounts().length, "the connection is gone, for the project wizard too"); //$NON-NLS-1$
			assertTrue(Files.readString(new File("hostaccounts.properties").toPath()).contains("connections=\n")); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			// Restores the saved LoginAccount's private hostAccount field by reflection. Both
			// objects then rejoin the static lists and are saved, so later tests find DEMO again.
			Field host = LoginAccount.class.getDeclaredField("hostAccount"); //$NON-NLS-1$
			host.setAccessible(true);
			host.set(login, demo);
			LoginAccount._loginaccounts.add(login);
			HostAccount._hostaccounts.add(demo);
			LoginAccount.Save();
			// Refills the view from the restored accounts.
			Ui.sync(() -> {
				show().fillList();
				show().updateHostManagerView();
				return null;
			});
		}
	}

	@Test
	public void hostPropertiesListTheBoundProjectsSorted() throws Exception {
		// Created in reverse order, so the sorted listing, not the creation order, is what puts
		// HMALPHA first.
		IProject zeta = Projects.remote("HMZETA"); //$NON-NLS-1$
		IProject alpha = Projects.remote("HMALPHA"); //$NON-NLS-1$
		try {
			String text = properties();
			assertTrue(text.startsWith(Messages.getString("HManager.5", "localhost")), text); //$NON-NLS-1$ //$NON-NLS-2$
			// The index must be above 0, so the name cannot sit at the very start, where the
			// heading is.
			assertTrue(text.indexOf("HMALPHA") > 0 && text.indexOf("HMALPHA") < text.indexOf("HMZETA"), text); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} finally {
			Projects.delete(zeta, alpha);
		}
	}

	private static void deleteConnection(boolean ok) throws InterruptedException {
		Ui.sync(() -> {
			select(show());
			// Queued so the confirm dialog does not block this sync block.
			PlatformUI.getWorkbench().getDisplay().asyncExec(() -> run("com.fenrenix.tde.ui.commands.deleteConnection")); //$NON-NLS-1$
			return null;
		});
		FileExplorerJobsTest.answer(Messages.getString("msg.delete"), //$NON-NLS-1$
				s -> Ui.press(s, ok ? "OK" : "Cancel")); //$NON-NLS-1$ //$NON-NLS-2$
		// Gives the delete time to finish before the row count is read.
		Thread.sleep(200);
	}

	/** The start-up's host status poll: the view takes a new set of rows. */
	private static void poll() {
		HostManagerViewEventSource.getEventSource().handleHMVConStatusEvent(ConnectionStatusChecker.getInstance().getHostStatus());
	}

	/** Runs Host Properties on the selected host and returns the text of its message. */
	private static String properties() throws InterruptedException {
		Ui.sync(() -> {
			select(show());
			PlatformUI.getWorkbench().getDisplay().asyncExec(() -> run("com.fenrenix.tde.ui.commands.hostProperties")); //$NON-NLS-1$
			return null;
		});
		String[] text = new String[1];
		FileExplorerJobsTest.answer(Messages.getString("HManager.4"), s -> { //$NON-NLS-1$
			// Gathers the dialog's label text before OK closes it.
			text[0] = Ui.labels(s).trim();
			Ui.press(s, "OK"); //$NON-NLS-1$
		});
		return text[0];
	}

	private static HostManagerView show() {
		try {
			return (HostManagerView) Ui.page().showView(VIEW);
		} catch (org.eclipse.ui.PartInitException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Table table(HostManagerView view) {
		return view.getTableViewer().getTable();
	}

	/** Selects the first row as a user's click does. */
	private static void select(HostManagerView view) {
		Event e = new Event();
		// The event carries the item, as a real click does, for listeners that read e.item.
		e.item = table(view).getItem(0);
		table(view).setSelection(0);
		table(view).notifyListeners(SWT.Selection, e);
	}

	private static String row(HostManagerView view, int i) {
		TableItem item = table(view).getItem(i);
		// Column 1 is left out because it changes with connect and is checked separately.
		return item.getText(0) + "|" + item.getText(2) + "|" + item.getText(3) + "|" + item.getText(4); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static String states(HostManagerView view) {
		ISourceProviderService service = view.getSite().getService(ISourceProviderService.class);
		ISourceProvider connect = service.getSourceProvider(CONNECT);
		ISourceProvider disconnect = service.getSourceProvider(DISCONNECT);
		// Each provider's state map is looked up by that provider's own variable name.
		return connect.getCurrentState().get(CONNECT) + " " + disconnect.getCurrentState().get(DISCONNECT); //$NON-NLS-1$
	}

	private static Object run(String command) {
		try {
			// Checked exceptions are rethrown unchecked with the command id, so run() can be
			// called inside lambdas.
			return PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(command, null);
		} catch (Exception e) {
			throw new IllegalStateException(command, e);
		}
	}
}
