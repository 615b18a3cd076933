/*
 * Stand-in for the telnet session of the maker's telnet library (com.fenrenix.telnet.lib.session,
 * not available). The OS 2200 host here is the stand-in's folder \\<cifsHostId> in the working
 * directory, whose sub-folders are the host's shares (os2200 holds QUAL/FILE/ELT). The session runs
 * the commands the code sends against those folders: the ECL @CAT (catalogues a file in the os2200
 * share), @@cons fs,shrd (lists the shared drives: the share folders), @PDP (lists the procedures an
 * element of the os2200 share defines), @cifsut and @fin, and in
 * CIFSUT cd, ls -2 and size (paths as on the host: /os2200/QUAL/FILE, /.cifs_shares/<share>/...).
 * Each line sent is echoed, as a terminal does.
 */
package com.fenrenix.telnet.lib.session;

import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Session implements ISession {

	private static final String NAME = "[A-Z0-9$-]{1,12}"; //$NON-NLS-1$
	private static final Pattern PROC = Pattern.compile("^\\s*([A-Z0-9$-]+)\\s+(?:[A-Z]+\\s+)?PROC\\b", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

	public boolean loggedon;

	private final HostAccount host;
	private final File root;
	private final StringBuilder output = new StringBuilder();
	private File cwd; // the CIFSUT directory, null outside CIFSUT

	private Session(HostAccount host) {
		this.host = host;
		root = new File("\\\\" + host.getCifsHostId()); //$NON-NLS-1$
	}

	public static ISession New(LoginAccount account) {
		if (account == null || account.getHostAccount() == null) {
			return null;
		}
		return new Session(account.getHostAccount());
	}

	public String Login() {
		loggedon = root.isDirectory();
		return loggedon ? "" : "Unable to connect to host " + host.getHostId(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void Logout() {
		loggedon = false;
		cwd = null;
	}

	public void SendCommand(String command) {
		if (!loggedon) {
			return;
		}
		for (String line : command.split("\n")) { //$NON-NLS-1$
			line = line.trim();
			if (line.length() > 0) {
				print(line);
				run(line);
			}
		}
	}

	public void SendCommandAsync(String command) {
		SendCommand(command);
	}

	public String getOutput() {
		String out = output.toString();
		output.setLength(0);
		return out;
	}

	private void print(String line) {
		output.append(line).append('\n');
	}

	private void run(String line) {
		String u = line.toUpperCase();
		String[] words = line.split("\\s+"); //$NON-NLS-1$
		if (cwd != null && !u.startsWith("@")) { //$NON-NLS-1$
			cifsut(words);
			return;
		}
		cwd = null; // a control statement ends CIFSUT
		if (u.equals("@CIFSUT")) { //$NON-NLS-1$
			cwd = root;
			print("CIFSUT ready, directory /"); //$NON-NLS-1$
		} else if (u.equals("@FIN")) { //$NON-NLS-1$
			print("END RUN"); //$NON-NLS-1$
		} else if (u.replaceAll("\\s+", "").equals("@@CONSFS,SHRD")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			TreeSet<String> drives = new TreeSet<String>();
			for (File share : list(root)) {
				if (share.isDirectory()) {
					drives.add(share.getName().toUpperCase());
				}
			}
			for (String drive : drives) {
				print("UP " + drive + " SHARED"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else if (u.startsWith("@CAT")) { //$NON-NLS-1$
			catalogue(u.substring(4).trim());
		} else if (u.startsWith("@PDP")) { //$NON-NLS-1$
			pdp(words[words.length - 1]);
		} else {
			print("E: " + words[0] + " is not available on this host"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** @CAT[,options] [mfd#][qual*]file[(cycle)][/keys][.][,type/reserve/granule/max[,packs...]] */
	private void catalogue(String spec) {
		if (spec.startsWith(",")) { //$NON-NLS-1$
			spec = spec.substring(spec.indexOf(' ') + 1).trim();
		}
		String name = spec.split(",")[0].replaceAll("\\(.*\\)|/.*|\\.$", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		int hash = name.indexOf('#');
		String mfd = name.substring(0, hash + 1).toLowerCase();
		name = name.substring(hash + 1);
		int star = name.indexOf('*');
		String qual = star < 0 ? host.getCifsUserId().toUpperCase() : name.substring(0, star);
		String file = name.substring(star + 1);
		if (!qual.matches(NAME) || !file.matches(NAME)) {
			print("E: illegal file name " + name); //$NON-NLS-1$
			return;
		}
		File dir = child(child(child(root, "os2200"), mfd + qual), file); //$NON-NLS-1$
		if (dir.exists()) {
			print("E: " + qual + "*" + file + ". file is already catalogued."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if (dir.mkdirs()) {
			print("CAT complete."); //$NON-NLS-1$
		} else {
			print("E: " + qual + "*" + file + ". cannot be catalogued."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/** @PDP QUAL*FILE.ELT[/VER]: processes the procedures ("name [processor] PROC" lines) the element defines. */
	private void pdp(String name) {
		String[] parts = name.split("[*.]", 3); //$NON-NLS-1$
		File elt = parts.length < 3 ? root : child(child(child(child(root, "os2200"), parts[0]), parts[1]), parts[2].replace('/', '.')); //$NON-NLS-1$
		int procs = 0;
		try {
			for (String line : Files.readAllLines(elt.toPath(), StandardCharsets.ISO_8859_1)) {
				Matcher m = PROC.matcher(line);
				if (m.find()) {
					print("PROC " + m.group(1).toUpperCase() + " PROCESSED"); //$NON-NLS-1$ //$NON-NLS-2$
					procs++;
				}
			}
			print("END PDP. " + procs + " PROCEDURES"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IOException e) {
			print("E: " + name + " cannot be read"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** CIFSUT: cd [dir], ls [-options] [dir], size file; ls -2 lists each name with its OS 2200 name. */
	private void cifsut(String[] words) {
		String command = words[0].toLowerCase();
		String path = words.length > 1 && !words[words.length - 1].startsWith("-") ? words[words.length - 1] : "."; //$NON-NLS-1$ //$NON-NLS-2$
		File dir = resolve(path);
		if (command.equals("size")) { //$NON-NLS-1$
			print(dir.isFile() ? path + " " + dir.length() + " bytes" : "ERROR: " + path + ": no such file"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} else if (!command.equals("cd") && !command.equals("ls")) { //$NON-NLS-1$ //$NON-NLS-2$
			print("ERROR: " + words[0] + ": unknown command"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (!dir.isDirectory()) {
			print("ERROR: " + path + ": no such directory"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (command.equals("cd")) { //$NON-NLS-1$
			cwd = dir;
		} else {
			for (File f : list(dir)) {
				print(f.getName() + " " + os2200Name(f)); //$NON-NLS-1$
			}
		}
	}

	private File resolve(String path) {
		File f = path.startsWith("/") ? root : cwd; //$NON-NLS-1$
		for (String part : path.split("/")) { //$NON-NLS-1$
			if (part.equals("..")) { //$NON-NLS-1$
				f = f.equals(root) ? root : f.getParentFile();
			} else if (!part.isEmpty() && !part.equals(".") && !(f.equals(root) && part.equals(".cifs_shares"))) { //$NON-NLS-1$ //$NON-NLS-2$
				f = child(f, part);
			}
		}
		return f;
	}

	/** The entry of dir named name, matched without regard to case as on the host. */
	private static File child(File dir, String name) {
		File f = new File(dir, name);
		if (!f.exists()) {
			for (File c : list(dir)) {
				if (c.getName().equalsIgnoreCase(name)) {
					return c;
				}
			}
		}
		return f;
	}

	private static File[] list(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	/** QUAL*, QUAL*FILE. or QUAL*FILE.ELT/VER from the real path below the share (shares may be links). */
	private String os2200Name(File f) {
		StringBuilder name = new StringBuilder();
		try {
			Path rel = root.toPath().toRealPath().relativize(f.toPath().toRealPath());
			for (int i = 1; i < rel.getNameCount(); i++) {
				String part = rel.getName(i).toString().toUpperCase();
				name.append(i == 1 ? part + "*" : i == 2 ? part + "." : part.replaceFirst("\\.", "/")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
		} catch (IOException e) {
			// a dangling link has no OS 2200 name
		}
		return name.toString();
	}
}
