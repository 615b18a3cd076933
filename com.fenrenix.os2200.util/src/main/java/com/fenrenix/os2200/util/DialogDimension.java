/*
 * Scales design-time sizes to the primary monitor, or to the whole display when none is reported,
 * by fixed factors computed in the constructor.
 */
package com.fenrenix.os2200.util;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;

/**
 * Scales sizes designed for a screen resolution to the primary monitor in use.
 */
public class DialogDimension {

	private final double xScale;

	private final double yScale;

	public DialogDimension(Resolution design) {
		Display display = Display.getDefault();
		Rectangle[] screen = new Rectangle[1];
		// syncExec runs the query on the display thread.
		display.syncExec(() -> {
			Monitor monitor = display.getPrimaryMonitor();
			screen[0] = monitor != null ? monitor.getBounds() : display.getBounds();
		});
		// Factor = monitor size / design size, e.g. width 1920 over 1280 gives 1.5, so
		// getWidth(400) returns 600.
		xScale = screen[0].width / design.width;
		yScale = screen[0].height / design.height;
	}

	public int getWidth(int width) {
		return (int) Math.round(width * xScale);
	}

	public int getHeight(int height) {
		return (int) Math.round(height * yScale);
	}

	public static int getStaticWidth(int width, double designWidth, double designHeight) {
		return new DialogDimension(new Resolution(designWidth, designHeight)).getWidth(width);
	}
}
