package com.fenrenix.tde.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

/**
 * Parses the COBOL copy-procs of a connection: the procedures ("name PROC" or
 * "name COB PROC" ... END) defined by the elements of its copy-proc work files, recorded in
 * the connection's copy-proc table, the file
 * {@code <user home>\Local Settings\Application Data\Fenrenix\os2200\dd\<connection>}
 * (procedure name = host path of the element defining it).
 */
public class CopyProcParser {

	/** The folder of the copy-proc tables. */
	static final String DD_DIR = (System.getProperty("user.home") //$NON-NLS-1$
			+ "\\Local Settings\\Application Data\\Fenrenix\\os2200\\dd\\").replace("\\", File.separator); //$NON-NLS-1$ //$NON-NLS-2$

	/** A procedure definition line: its label, an optional processor name, PROC. */
	private static final Pattern PROC_LINE = Pattern.compile("^[ \\t]*([A-Za-z0-9$-]+)[ \\t]+(?:[A-Za-z]+[ \\t]+)?PROC\\b", //$NON-NLS-1$
			Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

	/** Share state of a work file that is itself a share (N$ share). */
	private static final int N_SHARE = 2;

	private boolean fileGenerated;

	/** @return the names (upper case) of the procedures the text defines */
	static Set<String> procNames(String text) {
		Set<String> names = new LinkedHashSet<String>();
		Matcher m = PROC_LINE.matcher(text);
		while (m.find()) {
			names.add(m.group(1).toUpperCase());
		}
		return names;
	}

	/** @return the copy-proc table of the connection (empty when it has none) */
	static Properties readTable(String connection) {
		Properties table = new Properties();
		File file = new File(DD_DIR + connection);
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				table.load(in);
			} catch (IOException e) {
				OS2200CorePlugin.logger.error("Cannot read " + file + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return table;
	}

	static void writeTable(String connection, Properties table) throws IOException {
		File file = new File(DD_DIR + connection);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			table.store(out, "COBOL copy-procs of " + connection); //$NON-NLS-1$
		}
	}

	/**
	 * Parses the elements of the copy-proc work files and writes the connection's table.
	 *
	 * @param workFiles QUAL*FILE. work files, or the names of the shares for shareState 2
	 * @param serverPath the host path the work files are in ("\\host\share\", "\\host\" for shares)
	 * @param connection the name of the connection
	 * @param shareName the share of the work files ("" for shareState 2)
	 * @return "" when all work files were parsed, else what went wrong
	 */
	public String procParser(final LoginAccount login, final String[] workFiles, final String serverPath,
			final String connection, final String shareName, final int shareState, Shell shell) {
		fileGenerated = false;
		final StringBuilder err = new StringBuilder();
		BusyIndicator.showWhile(shell.getDisplay(), new Runnable() {
			public void run() {
				HostAccount host = login.getHostAccount();
				Properties table = new Properties();
				for (String workFile : workFiles) {
					String share = shareState == N_SHARE ? workFile : shareName;
					long stat = OS2200FileInterface.connectCifs(host, share, true);
					if (stat != 0) {
						err.append(OS2200FileInterface.getConnectErrorMsg(stat, host, share)).append('\n');
						continue;
					}
					String path = shareState == N_SHARE ? workFile
							: workFile.substring(0, workFile.length() - (workFile.endsWith(".") ? 1 : 0)) //$NON-NLS-1$
									.replace("*", File.separator); //$NON-NLS-1$
					File[] elements = new File(serverPath + path).listFiles();
					if (elements == null) {
						err.append(Messages.getString("CopyProcParser.noWorkFile", workFile)).append('\n'); //$NON-NLS-1$
						continue;
					}
					Arrays.sort(elements);
					for (File element : elements) {
						try {
							if (element.isFile()) {
								for (String proc : procNames(FileUtils.readFileToString(element, StandardCharsets.ISO_8859_1))) {
									table.setProperty(proc, element.getPath());
								}
							}
						} catch (IOException e) {
							OS2200CorePlugin.logger.error("Cannot read " + element + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
							err.append(Messages.getString("CopyProcParser.noElement", element.getPath())).append('\n'); //$NON-NLS-1$
						}
					}
				}
				try {
					writeTable(connection, table);
					fileGenerated = true;
					OS2200CorePlugin.logger.info(table.size() + " copy-procs of " + connection + " recorded."); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (IOException e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
					err.append(Messages.getString("CopyProcParser.noTable", DD_DIR + connection)).append('\n'); //$NON-NLS-1$
				}
			}
		});
		return err.toString().trim();
	}

	/** @return whether the last procParser wrote the connection's copy-proc table */
	public boolean isFileGenerated() {
		return fileGenerated;
	}
}
