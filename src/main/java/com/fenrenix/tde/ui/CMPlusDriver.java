package com.fenrenix.tde.ui;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * The data the Change Manager (CM Plus) keeps for a work file in its CMPLUS directory: the element
 * BUILD holds the build stream, BRKPT the breakpoint files (one a line) and ELEMENTS the elements of
 * the project ("name type" a line).
 */
public class CMPlusDriver {

	private static final String CM_DIR = "CMPLUS"; //$NON-NLS-1$

	private String buildScript;
	private ArrayList<String> brkptList;
	private Hashtable<String, String> eltList = new Hashtable<String, String>();

	/**
	 * Looks for a CM Plus directory in the CIFS directory of a work file.
	 * @param cifsname - CIFS directory of the work file
	 * @param workfile - the work file
	 * @return the driver, or null if there is no CM Plus directory
	 */
	public static CMPlusDriver checkForCMPlus(String cifsname, String workfile) {
		File dir = new File(cifsname, CM_DIR);
		if (!dir.isDirectory()) {
			return null;
		}
		OS2200CorePlugin.logger.info("CM Plus directory found for " + workfile); //$NON-NLS-1$
		CMPlusDriver cmpd = new CMPlusDriver();
		cmpd.buildScript = String.join("\n", readLines(dir, "BUILD")); //$NON-NLS-1$ //$NON-NLS-2$
		cmpd.brkptList = readLines(dir, "BRKPT"); //$NON-NLS-1$
		for (String line : readLines(dir, "ELEMENTS")) { //$NON-NLS-1$
			String[] elt = line.trim().split("\\s+"); //$NON-NLS-1$
			if (elt.length == 2) {
				cmpd.eltList.put(elt[0], elt[1]);
			}
		}
		return cmpd;
	}

	private static ArrayList<String> readLines(File dir, String name) {
		ArrayList<String> lines = new ArrayList<String>();
		File file = new File(dir, name);
		try {
			if (file.isFile()) {
				List<String> all = FileUtils.readLines(file, Charset.defaultCharset());
				for (String line : all) {
					if (line.trim().length() > 0) {
						lines.add(line);
					}
				}
			}
		} catch (IOException e) {
			OS2200CorePlugin.logger.warn(e.getMessage(), e);
		}
		return lines;
	}

	public ArrayList<String> getBrkptList() {
		return brkptList;
	}

	public String getBuildScript() {
		return buildScript;
	}

	public Hashtable<String, ?> getEltList() {
		return eltList;
	}
}
