package com.fenrenix.os2200.util;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Copies a local file to another place.
 */
public class FileCopy {

	public static void copy(String source, String destination) throws IOException {
		FileUtils.copyFile(new File(source), new File(destination));
	}
}
