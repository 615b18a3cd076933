package com.fenrenix.tde.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.dialogs.PreferencesUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

/** The project wizards and the project properties page. */
public class ProjectWizardJobsTest {

	@Test
	public void newProjectWizardMakesLocalAndRemoteProjects() throws Exception {
		// local, from File > New > Other...: a project name and a local work file, with its SRC folder, made from the first page
		ui(() -> {
			whenOpen("Select a wizard", s -> { //$NON-NLS-1$
				WizardDialog d = (WizardDialog) s.getData();
				Tree tree = widget(s, Tree.class, null);
				TreeItem category = item(tree.getItems(), "OS 2200"); //$NON-NLS-1$
				Event expand = new Event();
				expand.item = category;
				tree.notifyListeners(SWT.Expand, expand);
				category.setExpanded(true);
				Event select = new Event();
				select.item = item(category.getItems(), "OS 2200 Project"); //$NON-NLS-1$
				tree.setSelection((TreeItem) select.item);
				tree.notifyListeners(SWT.Selection, select);
				press(d, IDialogConstants.NEXT_LABEL);
				type(d, 0, "WIZLOCAL"); //$NON-NLS-1$
				click(widget(s, Button.class, Messages.getString("NewOS2200ProjectInitialPage.CreateLP"))); //$NON-NLS-1$
				type(d, 1, "BAD(-1)"); //$NON-NLS-1$
				assertNotNull(d.getCurrentPage().getErrorMessage(), "an illegal work file is refused"); //$NON-NLS-1$
				type(d, 1, "MY*WORK"); //$NON-NLS-1$
				press(d, IDialogConstants.FINISH_LABEL);
			});
			Ui.command("org.eclipse.ui.newWizard"); //$NON-NLS-1$
		});
		IProject local = project("WIZLOCAL"); //$NON-NLS-1$
		assertTrue(local.getFolder("SRC").exists()); //$NON-NLS-1$
		Properties props = OS2200ProjectUpdate.getProperties(local);
		assertEquals("MY*WORK.", props.getProperty("workFile")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("LocalProject", props.getProperty("ProjectType")); //$NON-NLS-1$ //$NON-NLS-2$

		// remote: connection DEMO, standard share, work file TDE*SRC, build stream, elements picked and linked
		WizardDialog r = open("org.eclipse.ui.newWizards", "com.fenrenix.tde.ui.wizards.NewOS2200ProjectWizard"); //$NON-NLS-1$ //$NON-NLS-2$
		ui(() -> {
			pageOne(r, "WIZREMOTE", "OS2200", "NOSUCH*FILE"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			press(r, IDialogConstants.NEXT_LABEL);
			assertNotNull(r.getCurrentPage().getErrorMessage(), "a work file not on the host is refused"); //$NON-NLS-1$
			type(r, 2, "TDE*SRC"); //$NON-NLS-1$
			press(r, IDialogConstants.NEXT_LABEL);
			Ui.all(r.getCurrentPage().getControl(), Text.class).get(0).setText("@ADD TDE*SRC.BUILD"); //$NON-NLS-1$
			press(r, IDialogConstants.NEXT_LABEL);
			String labels = Ui.labels(r.getCurrentPage().getControl());
			assertTrue(labels.contains(Messages.getString("ElementSelection.searchElement")) && !labels.contains("!"), labels); //$NON-NLS-1$ //$NON-NLS-2$
			Table table = widget((Composite) r.getCurrentPage().getControl(), Table.class, null);
			for (TableItem item : table.getItems()) {
				if (!item.getText(0).equals("ADDUP.MSM")) { //$NON-NLS-1$
					check(table, item, true);
				}
			}
			press(r, IDialogConstants.FINISH_LABEL);
		});
		IProject remote = project("WIZREMOTE"); //$NON-NLS-1$
		props = OS2200ProjectUpdate.getProperties(remote);
		assertEquals("DEMO", props.getProperty("hostID")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("TDE*SRC.", props.getProperty("workFile")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("@ADD TDE*SRC.BUILD", props.getProperty("buildStream")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(remote.getFile("PAYROLL.COB").isLinked()); //$NON-NLS-1$
		assertTrue(remote.getFile("HELLO.C").isLinked()); //$NON-NLS-1$
		assertFalse(remote.getFile("ADDUP.MSM").exists()); //$NON-NLS-1$
		Projects.delete(local, remote);
	}

	@Test
	public void remoteProjectsOnCustomAndWorkFileShares() throws Exception {
		Files.createSymbolicLink(new File("\\\\localhost/CUSTOM").toPath(), new File("os2200").toPath()); //$NON-NLS-1$ //$NON-NLS-2$
		WizardDialog c = open("org.eclipse.ui.newWizards", "com.fenrenix.tde.ui.wizards.NewOS2200ProjectWizard"); //$NON-NLS-1$ //$NON-NLS-2$
		ui(() -> {
			pageOne(c, "WIZCUSTOM", "CUSTOM", "TDE*SRC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			press(c, IDialogConstants.NEXT_LABEL);
			press(c, IDialogConstants.NEXT_LABEL);
			Table table = widget((Composite) c.getCurrentPage().getControl(), Table.class, null);
			check(table, table.getItem(2), true);
			press(c, IDialogConstants.FINISH_LABEL);
		});
		IProject custom = project("WIZCUSTOM"); //$NON-NLS-1$
		assertEquals("cstShare", OS2200ProjectUpdate.getProperties(custom).getProperty("ShareState")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("\\\\localhost/CUSTOM/TDE/SRC/PAYROLL.COB", TDECoreUtilities.getCIFSPathFromFilePath(custom.getFile("PAYROLL.COB").getLocation().toOSString())); //$NON-NLS-1$ //$NON-NLS-2$

		// an N$ share is a work file itself; breakpoint files then need a breakpoint share
		WizardDialog n = open("org.eclipse.ui.newWizards", "com.fenrenix.tde.ui.wizards.NewOS2200ProjectWizard"); //$NON-NLS-1$ //$NON-NLS-2$
		ui(() -> {
			click(widget((Composite) pageOne(n, "WIZNSHARE", "TDEWORK", ""), Button.class, Messages.getString("OFCSView.wrkFileShr"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			press(n, IDialogConstants.NEXT_LABEL);
			TabFolder tabs = widget((Composite) n.getCurrentPage().getControl(), TabFolder.class, null);
			Composite brkpt = (Composite) tabs.getItem(1).getControl();
			Ui.all(brkpt, Text.class).get(0).setText("tde*bkpt"); //$NON-NLS-1$
			click(widget(brkpt, Button.class, "Add")); //$NON-NLS-1$
			press(n, IDialogConstants.NEXT_LABEL);
			assertEquals(Messages.getString("NewOS2200ProjectPageNext.4"), n.getCurrentPage().getErrorMessage()); //$NON-NLS-1$
			Ui.all(brkpt, Text.class).get(1).setText("os2200"); //$NON-NLS-1$
			press(n, IDialogConstants.NEXT_LABEL);
			Table table = widget((Composite) n.getCurrentPage().getControl(), Table.class, null);
			check(table, table.getItem(2), true);
			press(n, IDialogConstants.FINISH_LABEL);
		});
		Properties props = OS2200ProjectUpdate.getProperties(project("WIZNSHARE")); //$NON-NLS-1$
		assertEquals("TDE*SRC.", props.getProperty("workFile"), "the work file behind the share, asked of CIFSUT"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("TDE*BKPT", props.getProperty("breakpointFiles")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("os2200", props.getProperty("BreakpointShare")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(project("WIZNSHARE").getFile("PAYROLL.COB").isLinked()); //$NON-NLS-1$ //$NON-NLS-2$
		Projects.delete(custom, project("WIZNSHARE")); //$NON-NLS-1$
		new File("\\\\localhost/CUSTOM").delete(); //$NON-NLS-1$
	}

	/** Names the remote project on the first page, goes on, checks that it cannot finish yet, and chooses DEMO, the share and the work file. */
	private static Control pageOne(WizardDialog d, String name, String share, String workFile) {
		type(d, 0, name);
		press(d, IDialogConstants.NEXT_LABEL);
		assertFalse(widget(d.getShell(), Button.class, IDialogConstants.FINISH_LABEL).isEnabled(), "no Finish before a connection and work file are given"); //$NON-NLS-1$
		Combo host = widget((Composite) d.getCurrentPage().getControl(), Combo.class, null);
		host.select(host.indexOf("DEMO")); //$NON-NLS-1$
		host.notifyListeners(SWT.Selection, new Event());
		type(d, 1, share);
		type(d, 2, workFile);
		return d.getCurrentPage().getControl();
	}

	@Test
	public void importWizardMigratesProjectsAndDownloadsTheirElements() throws Exception {
		// two projects of another workspace, their links into that workspace's element cache
		File from = Files.createTempDirectory("oldws").toFile(); //$NON-NLS-1$
		String[] names = { "IMPONE", "IMPTWO" }; //$NON-NLS-1$ //$NON-NLS-2$
		File cache = ResourcesPlugin.getWorkspace().getRoot().getLocation().append("Data-Cache/localhost/os2200/TDE/SRC").toFile(); //$NON-NLS-1$
		for (String name : names) {
			IProject p = Projects.remote(name, "PAYROLL.COB"); //$NON-NLS-1$
			FileUtils.copyDirectory(p.getLocation().toFile(), new File(from, name));
			File dotProject = new File(from, name + "/.project"); //$NON-NLS-1$
			String xml = FileUtils.readFileToString(dotProject, "UTF-8"); //$NON-NLS-1$
			FileUtils.write(dotProject, xml.replace(cache.getPath(), "C:\\old\\Data-Cache\\localhost\\os2200\\TDE\\SRC"), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
			Projects.delete(p);
		}
		File payroll = new File(cache, "PAYROLL.COB"); //$NON-NLS-1$
		FileUtils.write(payroll, "", "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
		payroll.setLastModified(0);
		ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.LAZY_LODING, "On"); //$NON-NLS-1$
		WizardDialog d = open("org.eclipse.ui.importWizards", "com.fenrenix.tde.ui.wizards.OS2200ProjectImportWizard"); //$NON-NLS-1$ //$NON-NLS-2$
		ui(() -> {
			Combo dir = widget((Composite) d.getCurrentPage().getControl(), Combo.class, null);
			dir.setText(new File(from, "nothing").getPath()); //$NON-NLS-1$
			enter(dir);
			assertFalse(widget(d.getShell(), Button.class, IDialogConstants.FINISH_LABEL).isEnabled(), "no projects in a folder that does not exist"); //$NON-NLS-1$
			dir.setText(from.getPath());
			enter(dir);
			press(d, IDialogConstants.FINISH_LABEL);
		});
		for (String name : names) {
			IProject p = project(name);
			assertTrue(p.isOpen(), name);
			assertEquals(payroll, p.getFile("PAYROLL.COB").getLocation().toFile(), "link moved into this workspace's cache"); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("localhost#TDE#DEMO", PlatformUI.getPreferenceStore().getString(name)); //$NON-NLS-1$
		}
		String host = FileUtils.readFileToString(new File("\\\\localhost/os2200/TDE/SRC/PAYROLL.COB"), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < 100 && !FileUtils.readFileToString(payroll, "UTF-8").equals(host); i++) { //$NON-NLS-1$
			Thread.sleep(100);
		}
		assertEquals(host, FileUtils.readFileToString(payroll, "UTF-8"), "lazy loading downloads the 0 KB elements"); //$NON-NLS-1$ //$NON-NLS-2$
		ResourcesPlugin.getWorkspace().getRoot().setPersistentProperty(OS2200ProjectUpdate.LAZY_LODING, null);
		Projects.delete(project(names[0]), project(names[1]));
	}

	@Test
	public void updateProjectContentsRelinksTheHostsElementsOrMarksAnUnreachableHost() throws Exception {
		IProject p = Projects.remote("UPDUPD", "PAYROLL.COB"); //$NON-NLS-1$ //$NON-NLS-2$
		File fresh = new File("\\\\localhost/os2200/TDE/SRC/FRESH.C"); //$NON-NLS-1$
		FileUtils.write(fresh, "int fresh;", "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
		IWorkbenchWindowActionDelegate action = (IWorkbenchWindowActionDelegate) Ui.element("org.eclipse.ui.actionSets", //$NON-NLS-1$
				"class", "com.fenrenix.tde.ui.actions.UpdateOs2200Project").createExecutableExtension("class"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		run(action, p, Messages.getString("UpdateOS2200ProjectContents.0"), s -> { //$NON-NLS-1$
			WizardDialog d = (WizardDialog) s.getData();
			Table table = widget((Composite) d.getCurrentPage().getControl(), Table.class, null);
			for (TableItem item : table.getItems()) {
				check(table, item, !item.getText(0).equals("PAYROLL.COB") && !item.getText(0).equals("ADDUP.MSM")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			press(d, IDialogConstants.FINISH_LABEL);
		});
		assertTrue(p.getFile("FRESH.C").isLinked(), "an element new on the host is offered"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(p.getFile("HELLO.C").isLinked()); //$NON-NLS-1$
		assertFalse(p.getFile("PAYROLL.COB").exists()); //$NON-NLS-1$
		assertFalse(p.getFile("ADDUP.MSM").exists()); //$NON-NLS-1$

		// the host's share cannot be reached: a problem marker on the project
		Properties props = OS2200ProjectUpdate.getProperties(p);
		props.setProperty("OS2200Share", "GONE"); //$NON-NLS-1$ //$NON-NLS-2$
		OS2200ProjectUpdate.setProperties(p, props);
		run(action, p, Messages.getString("msg.warning"), Shell::close); //$NON-NLS-1$
		IMarker[] markers = p.findMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO);
		assertEquals(Messages.getString("Connection.3", "GONE", "localhost"), markers[0].getAttribute(IMarker.MESSAGE)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fresh.delete();
		Projects.delete(p);
	}

	@Test
	public void updateIsNotOfferedForLocalProjects() throws Exception {
		IProject local = Projects.local("UPDLOCAL"); //$NON-NLS-1$
		IWorkbenchWindowActionDelegate action = (IWorkbenchWindowActionDelegate) Ui.element("org.eclipse.ui.actionSets", //$NON-NLS-1$
				"class", "com.fenrenix.tde.ui.actions.UpdateOs2200Project").createExecutableExtension("class"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Action a = new Action() {
		};
		ui(() -> action.selectionChanged(a, new StructuredSelection(local)));
		assertFalse(a.isEnabled());
		Projects.delete(local);
	}

	@Test
	public void propertiesPageGeneratesBuildStreamsAndDeploysTheDebugElement() throws Exception {
		IProject remote = Projects.remote("PRPREMOTE", "PAYROLL.COB", "HELLO.C", "ADDUP.MSM"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		PreferenceDialog d = properties(remote);
		ui(() -> {
			Composite page = (Composite) ((PreferencePage) d.getSelectedPage()).getControl();
			assertEquals("DEMO", widget(page, Combo.class, null).getText()); //$NON-NLS-1$
			assertEquals("TDE*SRC.", after(page, Messages.getString("OS2200ProjectProperties.2")).getText()); //$NON-NLS-1$ //$NON-NLS-2$
			click(widget(page, Button.class, Messages.getString("OS2200ProjectProperties_0"))); //$NON-NLS-1$
			TabFolder tabs = widget(page, TabFolder.class, null);
			String build = Ui.all(tabs.getItem(0).getControl(), Text.class).get(0).getText();
			assertTrue(build.contains("@UCOB TDE*SRC.PAYROLL/COB, TDE*SRC.\n"), build); //$NON-NLS-1$
			assertTrue(build.contains("@UC TDE*SRC.HELLO/C, TDE*SRC.\n")); //$NON-NLS-1$
			assertFalse(build.contains("ADDUP")); //$NON-NLS-1$
			assertEquals("TDE*BKPT.,VIEW", widget((Composite) tabs.getItem(1).getControl(), org.eclipse.swt.widgets.List.class, null).getItem(0)); //$NON-NLS-1$
			debugTab(tabs, "BAD NAME"); //$NON-NLS-1$
			assertFalse(((PreferencePage) d.getSelectedPage()).isValid(), "an illegal MASM element name is refused"); //$NON-NLS-1$
			debugTab(tabs, "PRPDBG"); //$NON-NLS-1$
			click(widget(page, Button.class, JFaceResources.getString("apply"))); //$NON-NLS-1$
			tabs.setSelection(0); // a change after Apply is kept by Apply and Close
			tabs.notifyListeners(SWT.Selection, new Event());
			Text script = Ui.all(tabs.getItem(0).getControl(), Text.class).get(0);
			script.setText(script.getText() + "@ECHO AFTER\n"); //$NON-NLS-1$
			click(widget(d.getShell(), Button.class, JFaceResources.getString("PreferencesDialog.okButtonLabel"))); //$NON-NLS-1$
		});
		String element = FileUtils.readFileToString(new File("\\\\localhost/os2200/TDE/SRC/PRPDBG"), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(element.contains("'1023'"), element); //$NON-NLS-1$
		assertTrue(remote.getFile("PRPDBG.ELT").isLinked()); //$NON-NLS-1$
		Properties props = OS2200ProjectUpdate.getProperties(remote);
		assertTrue(props.getProperty("buildStream").contains("@UCOB TDE*SRC.PAYROLL/COB")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(props.getProperty("buildStream").contains("@ECHO AFTER\n"), props.getProperty("buildStream")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(props.getProperty("DebugBuildScript").startsWith("@MASM,JEVZ  TDE*SRC.PRPDBG,TDE*SRC."), props.getProperty("DebugBuildScript")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("Debug", props.getProperty("BuildType")); //$NON-NLS-1$ //$NON-NLS-2$

		// a local project gets the debug element in the project itself
		IProject local = Projects.local("PRPLOCAL"); //$NON-NLS-1$
		PreferenceDialog l = properties(local);
		ui(() -> {
			Composite page = (Composite) ((PreferencePage) l.getSelectedPage()).getControl();
			Combo host = widget(page, Combo.class, null);
			host.select(host.indexOf("DEMO")); //$NON-NLS-1$
			debugTab(widget(page, TabFolder.class, null), "LOCDBG"); //$NON-NLS-1$
			click(widget(page, Button.class, JFaceResources.getString("apply"))); //$NON-NLS-1$
			l.close();
		});
		assertTrue(FileUtils.readFileToString(local.getFile("LOCDBG").getLocation().toFile(), "UTF-8").contains("'1023'")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Projects.delete(remote, local);
		new File("\\\\localhost/os2200/TDE/SRC/PRPDBG").delete(); //$NON-NLS-1$
	}

	@Test
	public void debugSetupAsksWhichOfSeveralLinkFilesToDebug() throws Exception {
		IProject p = Projects.remote("PRPLINKS", "PAYROLL.COB"); //$NON-NLS-1$ //$NON-NLS-2$
		PreferenceDialog d = properties(p);
		ui(() -> {
			Composite page = (Composite) ((PreferencePage) d.getSelectedPage()).getControl();
			TabFolder tabs = widget(page, TabFolder.class, null);
			debugTab(tabs, "PRPLNK"); //$NON-NLS-1$
			List<Text> fields = Ui.all(tabs.getItem(2).getControl(), Text.class);
			fields.get(fields.size() - 1).setText("@link,e ,tde*obj.one\n@link,e ,tde*obj.two\n"); //$NON-NLS-1$
			whenOpen(Messages.getString("msg.LinkElement"), s -> { //$NON-NLS-1$
				org.eclipse.swt.widgets.List links = widget(s, org.eclipse.swt.widgets.List.class, null);
				assertEquals(2, links.getItemCount());
				links.select(1);
				links.notifyListeners(SWT.Selection, new Event());
				click(widget(s, Button.class, IDialogConstants.YES_LABEL));
			});
			Button apply = widget(page, Button.class, JFaceResources.getString("apply")); //$NON-NLS-1$
			click(apply);
			assertTrue(p.getFile("PRPLNK.ELT").exists()); //$NON-NLS-1$
			debugTab(tabs, "PRPLNK2"); // a new name replaces the old element //$NON-NLS-1$
			click(apply);
			d.close();
		});
		Properties props = OS2200ProjectUpdate.getProperties(p);
		assertEquals("TDE*OBJ.TWO", props.getProperty("LinkFileName")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(props.getProperty("DebugBuildScript").startsWith("@MASM,JEVZ  TDE*SRC.PRPLNK2,TDE*SRC.\n@LINK,E ,TDE*OBJ.ONE"), props.getProperty("DebugBuildScript")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertFalse(p.getFile("PRPLNK.ELT").exists()); //$NON-NLS-1$
		assertFalse(new File("\\\\localhost/os2200/TDE/SRC/PRPLNK").exists()); //$NON-NLS-1$
		assertTrue(new File("\\\\localhost/os2200/TDE/SRC/PRPLNK2").delete()); //$NON-NLS-1$
		Projects.delete(p);
	}

	/** On the Debug setup tab: build for debugging with the MASM element. */
	private static void debugTab(TabFolder tabs, String masm) {
		tabs.setSelection(2);
		tabs.notifyListeners(SWT.Selection, new Event());
		Composite debug = (Composite) tabs.getItem(2).getControl();
		Button build = widget(debug, Button.class, Messages.getString("OS2200DebugSetup_0")); //$NON-NLS-1$
		if (!build.getSelection()) {
			click(build);
		}
		after(debug, Messages.getString("OS2200DebugSetup_5")).setText(masm); //$NON-NLS-1$
	}

	private static PreferenceDialog properties(IProject project) {
		return Ui.sync(() -> {
			PreferenceDialog d = PreferencesUtil.createPropertyDialogOn(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					project, "com.fenrenix.tde.ui.OS2200ProjectProperties", null, null); //$NON-NLS-1$
			d.setBlockOnOpen(false);
			d.open();
			return d;
		});
	}

	private static IProject project(String name) {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	// ---- driving the wizards as a user does

	private interface Work {
		void run() throws Exception;
	}

	/** Does the work on the UI thread, failing the test when it fails. */
	private static void ui(Work work) {
		AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		Display.getDefault().syncExec(() -> {
			try {
				work.run();
			} catch (Throwable t) {
				failure.set(t);
			}
		});
		if (failure.get() != null || asyncFailure != null) {
			Throwable t = failure.get() != null ? failure.get() : asyncFailure;
			asyncFailure = null;
			throw new AssertionError(t);
		}
	}

	/** Opens the wizard that plugin.xml registers under the point in a non-blocking dialog. */
	private static WizardDialog open(String point, String id) throws Exception {
		IWorkbenchWizard wizard = (IWorkbenchWizard) Ui.element(point, "id", id).createExecutableExtension("class"); //$NON-NLS-1$ //$NON-NLS-2$
		return Ui.sync(() -> {
			wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
			WizardDialog d = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			d.setBlockOnOpen(false);
			d.open();
			return d;
		});
	}

	/** Types into the n-th text field of the current page. */
	private static void type(WizardDialog d, int n, String text) {
		Ui.all(d.getCurrentPage().getControl(), Text.class).get(n).setText(text);
	}

	/** The first visible widget of the type under the composite, with the text if one is given. */
	private static <T extends Control> T widget(Composite c, Class<T> type, String text) {
		for (T w : Ui.all(c, type)) {
			if (text == null || (w instanceof Button && ((Button) w).getText().equals(text))) {
				return w;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " " + text); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Clicks the button; fails when it is disabled, as a user could not click it. */
	private static void click(Button b) {
		assertTrue(b.isEnabled(), b.getText() + " is disabled"); //$NON-NLS-1$
		if ((b.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
			b.setSelection(!b.getSelection() || (b.getStyle() & SWT.RADIO) != 0);
		}
		b.notifyListeners(SWT.Selection, new Event());
	}

	/** Presses the dialog's button with the label. */
	private static void press(WizardDialog d, String label) {
		click(widget(d.getShell(), Button.class, label));
	}

	static TreeItem item(TreeItem[] items, String text) {
		for (TreeItem item : items) {
			if (item.getText().equals(text)) {
				return item;
			}
		}
		throw new AssertionError("no item " + text); //$NON-NLS-1$
	}


	/** The text field after the label. */
	private static Text after(Composite c, String label) {
		List<Control> all = Ui.all(c, Control.class);
		for (int i = 0; i < all.size() - 1; i++) {
			if (all.get(i) instanceof Label && ((Label) all.get(i)).getText().equals(label)) {
				return (Text) all.get(i + 1);
			}
		}
		throw new AssertionError("no field " + label); //$NON-NLS-1$
	}

	private static void enter(Combo c) {
		Event e = new Event();
		e.detail = SWT.TRAVERSE_RETURN;
		e.doit = true;
		c.notifyListeners(SWT.Traverse, e);
	}

	private static Throwable asyncFailure;

	/** Does the work in the dialog with the title once it is open (call on the UI thread). */
	private static void whenOpen(String title, Consumer<Shell> work) {
		Display.getDefault().timerExec(200, new Runnable() {
			public void run() {
				Shell s = Ui.shell(title);
				if (s == null) {
					Display.getDefault().timerExec(200, this);
					return;
				}
				try {
					work.accept(s);
				} catch (Throwable t) {
					asyncFailure = t;
					s.close();
				}
			}
		});
	}

	/** Runs the action on the project, doing the work in the dialog with the title that it opens. */
	private static void run(IWorkbenchWindowActionDelegate action, IProject project, String title, Consumer<Shell> work) {
		ui(() -> {
			whenOpen(title, work);
			Action a = new Action() {
			};
			action.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			action.selectionChanged(a, new StructuredSelection(project));
			assertTrue(a.isEnabled());
			action.run(a);
		});
	}

	private static void check(Table table, TableItem item, boolean checked) {
		item.setChecked(checked);
		Event e = new Event();
		e.item = item;
		e.detail = SWT.CHECK;
		table.notifyListeners(SWT.Selection, e);
	}
}
