package com.fenrenix.os2200.util;

/**
 * A screen resolution, the one a dialog's sizes were designed for.
 */
public class Resolution {

	final double width;

	final double height;

	public Resolution(double width, double height) {
		this.width = width;
		this.height = height;
	}
}
