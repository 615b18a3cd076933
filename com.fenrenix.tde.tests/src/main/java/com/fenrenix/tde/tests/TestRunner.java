/*
 * Runs at workbench start: collects the bundle's compiled *Test classes, optionally narrowed by
 * -Dtde.test.only, sorts them and runs each class separately with a JUnit Platform launcher that
 * holds only the Jupiter engine, calling reset before each one. The counts from all classes are
 * summed into one line, which is printed and optionally written to the -Dtde.test.result file, and
 * then the workbench is closed.
 */
package com.fenrenix.tde.tests;

import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;

/**
 * Runs every *Test class of this bundle, one after another, with JUnit 5 inside the started workbench, prints
 * "tests: N passed, N failed", writes it to the file named by -Dtde.test.result and closes the workbench.
 */
public class TestRunner implements IStartup {

	@Override
	public void earlyStartup() {
		String summaryLine;
		TestExecutionSummary summary = null;
		// Points the context class loader at this bundle's loader, since JUnit Platform code loads
		// classes through it.
		Thread.currentThread().setContextClassLoader(TestRunner.class.getClassLoader());
		try {
			Bundle bundle = Platform.getBundle("com.fenrenix.tde.tests"); //$NON-NLS-1$
			List<String> names = new ArrayList<>();
			Enumeration<?> entries = bundle.findEntries("target/classes", "*Test.class", true); //$NON-NLS-1$ //$NON-NLS-2$
			String only = System.getProperty("tde.test.only"); //$NON-NLS-1$
			while (entries != null && entries.hasMoreElements()) {
				String path = entries.nextElement().toString();
				// Cuts off everything up to target/classes/ (15 characters) and the trailing
				// .class (6), e.g. .../target/classes/com/x/FooTest.class gives com.x.FooTest.
				String name = path.substring(path.indexOf("target/classes/") + 15, path.length() - 6).replace('/', '.'); //$NON-NLS-1$
				// tde.test.only matches by suffix, so FooTest selects every class whose name ends
				// with it.
				if (only == null || name.endsWith(only)) {
					names.add(name);
				}
			}
			Collections.sort(names);
			// Auto-registration is off, so only the Jupiter engine given here runs, whatever other
			// engines are on the class path.
			Launcher launcher = LauncherFactory.create(LauncherConfig.builder()
					.enableTestEngineAutoRegistration(false).addTestEngines(new JupiterTestEngine()).build());
			long passed = 0, failed = 0;
			for (String name : names) {
				System.out.println("test class: " + name); //$NON-NLS-1$
				reset();
				SummaryGeneratingListener listener = new SummaryGeneratingListener();
				launcher.execute(LauncherDiscoveryRequestBuilder.request().selectors(selectClass(bundle.loadClass(name))).build(), listener);
				summary = listener.getSummary();
				summary.getFailures().forEach(f -> {
					System.out.println("FAILED: " + f.getTestIdentifier().getLegacyReportingName()); //$NON-NLS-1$
					f.getException().printStackTrace(System.out);
				});
				passed += summary.getTestsSucceededCount();
				// Aborted tests count as failed, so a class with 3 failures and 1 aborted test
				// adds 4.
				failed += summary.getTotalFailureCount() + summary.getTestsAbortedCount();
			}
			summaryLine = "tests: " + passed + " passed, " + failed + " failed"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (Throwable e) {
			e.printStackTrace(System.out);
			// An error outside the tests, such as a class failing to load, is reported as one
			// failure, and the counts gathered so far are dropped.
			summaryLine = "tests: 0 passed, 1 failed"; //$NON-NLS-1$
		}
		System.out.println(summaryLine);
		try {
			String result = System.getProperty("tde.test.result"); //$NON-NLS-1$
			if (result != null) {
				Files.writeString(new File(result).toPath(), summaryLine + "\n"); //$NON-NLS-1$
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		// Closing is queued on the UI thread, because earlyStartup runs on a background thread.
		Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
	}

	/** Each test class starts as if alone: no editors, no projects, no cache, the host stand-in as seeded. */
	private static void reset() throws Exception {
		Display.getDefault().syncExec(() -> {
			for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
				window.getActivePage().closeAllEditors(false);
			}
		});
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			project.delete(true, true, null);
		}
		String seed = System.getProperty("tde.test.seed"); //$NON-NLS-1$
		if (seed != null) {
			// With -Dtde.test.seed set, empties the current directory and the workspace's
			// Data-Cache folder, then copies the seed directory's contents into the current
			// directory; $0 is the seed and $1 is the workspace root.
			new ProcessBuilder("sh", "-c", "rm -rf ./* \"$1/Data-Cache\" && cp -r \"$0\"/. .", seed, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString()).inheritIO().start().waitFor();
		}
	}
}
