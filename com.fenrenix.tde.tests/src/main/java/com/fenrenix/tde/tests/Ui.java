package com.fenrenix.tde.tests;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.core.commands.IExecutionListener;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISaveablesLifecycleListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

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

	/** Does the action on the shell with the title once it opens (from another thread, for up to 30 s); whether it did. */
	static AtomicBoolean when(String title, Consumer<Shell> action) {
		AtomicBoolean done = new AtomicBoolean();
		Thread t = new Thread(() -> {
			for (int i = 0; i < 300 && !done.get(); i++) {
				sync(() -> {
					Shell s = shell(title);
					if (s != null) {
						done.set(true);
						action.accept(s);
					}
					return null;
				});
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return done;
	}

	/** Selects (check box, radio) or presses the button with the text; fails when it is missing or disabled, as a user could not press it. */
	static void press(Shell s, String text) {
		Button b = find(s, Button.class, text);
		if (b == null || !b.isEnabled()) {
			throw new AssertionError(text + (b == null ? " is missing" : " is disabled")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if ((b.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
			b.setSelection(true);
		}
		b.notifyListeners(SWT.Selection, new Event());
	}

	/** The first control of the type (with the text, if given) under the control. */
	static <T extends Control> T find(Control c, Class<T> type, String text) {
		if (type.isInstance(c) && (text == null || text.equals(((Button) c).getText().replace("&", "")))) { //$NON-NLS-1$ //$NON-NLS-2$
			return type.cast(c);
		}
		if (c instanceof Composite) {
			for (Control child : ((Composite) c).getChildren()) {
				T found = find(child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The controls of the type under the control (itself included), in tree order. */
	static <T> List<T> all(Control c, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Composite) {
			for (Control child : ((Composite) c).getChildren()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}

	/** The value of the owner's private field of that name. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The workbench's page (from any thread). */
	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	/** Runs the command as its key or menu would (on the UI thread). */
	static void command(String id) {
		sync(() -> {
			try {
				return PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(id, null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Removes the save listeners that the start-up work hooks (the real program's licence check refuses); how many. */
	static int unhookStartUp() throws Exception {
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		return unhook(commands.getCommand("org.eclipse.ui.file.save"), "executionListeners", IExecutionListener.class) //$NON-NLS-1$ //$NON-NLS-2$
				+ unhook(commands.getCommand("org.eclipse.ui.file.saveAll"), "executionListeners", IExecutionListener.class) //$NON-NLS-1$ //$NON-NLS-2$
				+ unhook(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getService(ISaveablesLifecycleListener.class), "listeners", //$NON-NLS-1$
						ISaveablesLifecycleListener.class);
	}

	private static int unhook(Object owner, String field, Class<?> type) throws Exception {
		int removed = 0;
		for (Object l : Ui.<ListenerList<?>>field(owner, field).getListeners()) {
			if (l.getClass().getName().startsWith("com.fenrenix.tde.ui.OS2200UIStartup$")) { //$NON-NLS-1$
				owner.getClass().getMethod(type == IExecutionListener.class ? "removeExecutionListener" : "removeModelLifecycleListener", type).invoke(owner, l); //$NON-NLS-1$ //$NON-NLS-2$
				removed++;
			}
		}
		return removed;
	}

	private Ui() {
	}
}
