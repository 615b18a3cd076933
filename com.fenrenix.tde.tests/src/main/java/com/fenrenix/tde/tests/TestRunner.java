package com.fenrenix.tde.tests;

import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;

/**
 * Runs every *Test class of this bundle with JUnit 5 inside the started workbench, prints
 * "tests: N passed, N failed", writes it to the file named by -Dtde.test.result and closes the workbench.
 */
public class TestRunner implements IStartup {

	@Override
	public void earlyStartup() {
		String summaryLine;
		TestExecutionSummary summary = null;
		Thread.currentThread().setContextClassLoader(TestRunner.class.getClassLoader());
		try {
			Bundle bundle = Platform.getBundle("com.fenrenix.tde.tests"); //$NON-NLS-1$
			List<DiscoverySelector> selectors = new ArrayList<>();
			Enumeration<?> entries = bundle.findEntries("target/classes", "*Test.class", true); //$NON-NLS-1$ //$NON-NLS-2$
			String only = System.getProperty("tde.test.only"); //$NON-NLS-1$
			while (entries != null && entries.hasMoreElements()) {
				String path = entries.nextElement().toString();
				String name = path.substring(path.indexOf("target/classes/") + 15, path.length() - 6).replace('/', '.'); //$NON-NLS-1$
				if (only == null || name.endsWith(only)) {
					selectors.add(selectClass(bundle.loadClass(name)));
				}
			}
			Launcher launcher = LauncherFactory.create(LauncherConfig.builder()
					.enableTestEngineAutoRegistration(false).addTestEngines(new JupiterTestEngine()).build());
			SummaryGeneratingListener listener = new SummaryGeneratingListener();
			launcher.execute(LauncherDiscoveryRequestBuilder.request().selectors(selectors).build(), listener);
			summary = listener.getSummary();
			summary.getFailures().forEach(f -> {
				System.out.println("FAILED: " + f.getTestIdentifier().getLegacyReportingName()); //$NON-NLS-1$
				f.getException().printStackTrace(System.out);
			});
			summaryLine = "tests: " + summary.getTestsSucceededCount() + " passed, " //$NON-NLS-1$ //$NON-NLS-2$
					+ (summary.getTotalFailureCount() + summary.getTestsAbortedCount()) + " failed"; //$NON-NLS-1$
		} catch (Throwable e) {
			e.printStackTrace(System.out);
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
		Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
	}
}
