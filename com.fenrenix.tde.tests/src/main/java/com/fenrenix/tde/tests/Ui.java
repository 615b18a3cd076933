package com.fenrenix.tde.tests;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/** Helpers for tests that drive the workbench: run on the UI thread, find what plugin.xml registers, read shells. */
final class Ui {

	static <T> T sync(Supplier<T> work) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Display.getDefault().syncExec(() -> {
			try {
				result.set(work.get());
			} catch (RuntimeException | Error e) {
				failure.set(e);
			}
		});
		if (failure.get() instanceof Error) {
			throw (Error) failure.get();
		}
		if (failure.get() != null) {
			throw (RuntimeException) failure.get();
		}
		return result.get();
	}

	/** The registered element of the extension point whose attribute has the value. */
	static IConfigurationElement element(String point, String attribute, String value) {
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(point)) {
			IConfigurationElement found = find(e, attribute, value);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError(point + " has no " + attribute + "=" + value);
	}

	private static IConfigurationElement find(IConfigurationElement e, String attribute, String value) {
		if (value.equals(e.getAttribute(attribute))) {
			return e;
		}
		for (IConfigurationElement child : e.getChildren()) {
			IConfigurationElement found = find(child, attribute, value);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The open shell with the title (on the UI thread). */
	static Shell shell(String title) {
		for (Shell s : Display.getDefault().getShells()) {
			if (title.equals(s.getText()) && s.isVisible()) {
				return s;
			}
		}
		return null;
	}

	/** The texts of the labels under the control. */
	static String labels(Control c) {
		StringBuilder sb = new StringBuilder();
		if (c instanceof Label) {
			sb.append(((Label) c).getText()).append('\n');
		}
		if (c instanceof Composite) {
			for (Control child : ((Composite) c).getChildren()) {
				sb.append(labels(child));
			}
		}
		return sb.toString();
	}

	private Ui() {
	}
}
