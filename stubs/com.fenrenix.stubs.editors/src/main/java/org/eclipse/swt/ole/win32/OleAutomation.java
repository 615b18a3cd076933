// Stand-in for SWT's Windows-only org.eclipse.swt.ole.win32.OleAutomation driving Outlook. Outlook is a host
// program, so this models just what is driven of its object model: the Application's CreateItem gives a
// MailItem; the MailItem keeps the properties set on it (Subject, HtmlBody, ...) and its Attachments, whose
// Add takes a file path; the MailItem's Display records the mail instead of showing it: a new folder
// mail<digits> in the outbox (system property tde.outlook.outbox, else "outbox" in the working directory)
// gets mail.txt (one "Name: value" line per property, one "Attachment: name" line per file) and a copy of
// each attached file.
package org.eclipse.swt.ole.win32;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;

public class OleAutomation {

	private static final String APPLICATION = "Application"; //$NON-NLS-1$
	private static final String MAIL_ITEM = "MailItem"; //$NON-NLS-1$
	private static final String ATTACHMENTS = "Attachments"; //$NON-NLS-1$

	/** Dispatch ids are indexes into this list of names. */
	private static final List<String> names = new ArrayList<String>();

	private final String kind;
	private final Map<String, String> properties = new LinkedHashMap<String, String>();
	private final List<String> attachments;

	public OleAutomation(OleClientSite clientSite) {
		this(APPLICATION, null);
	}

	private OleAutomation(String kind, List<String> attachments) {
		this.kind = kind;
		this.attachments = attachments;
	}

	public int[] getIDsOfNames(String[] rgszNames) {
		int[] ids = new int[rgszNames.length];
		synchronized (names) {
			for (int i = 0; i < ids.length; i++) {
				if (!names.contains(rgszNames[i]))
					names.add(rgszNames[i]);
				ids[i] = names.indexOf(rgszNames[i]);
			}
		}
		return ids;
	}

	private static String name(int dispId) {
		synchronized (names) {
			return names.get(dispId);
		}
	}

	public Variant getProperty(int dispIdMember) {
		if (MAIL_ITEM.equals(kind) && ATTACHMENTS.equals(name(dispIdMember)))
			return new Variant(Variant.VT_DISPATCH, new OleAutomation(ATTACHMENTS, attachments));
		return null;
	}

	public boolean setProperty(int dispIdMember, Variant rgvarg) {
		if (!MAIL_ITEM.equals(kind))
			return false;
		properties.put(name(dispIdMember), String.valueOf(rgvarg.value));
		return true;
	}

	public Variant invoke(int dispIdMember) {
		return invoke(dispIdMember, new Variant[0]);
	}

	public Variant invoke(int dispIdMember, Variant[] rgvarg) {
		String name = name(dispIdMember);
		if (APPLICATION.equals(kind) && "CreateItem".equals(name)) //$NON-NLS-1$
			return new Variant(Variant.VT_DISPATCH, new OleAutomation(MAIL_ITEM, new ArrayList<String>()));
		if (ATTACHMENTS.equals(kind) && "Add".equals(name)) { //$NON-NLS-1$
			attachments.add((String) rgvarg[0].value);
			return new Variant(Variant.VT_DISPATCH, new OleAutomation("Attachment", null)); //$NON-NLS-1$
		}
		if (MAIL_ITEM.equals(kind) && "Display".equals(name)) { //$NON-NLS-1$
			record();
			return new Variant(OLE.VT_EMPTY, null);
		}
		return null;
	}

	private void record() {
		try {
			File outbox = new File(System.getProperty("tde.outlook.outbox", "outbox")); //$NON-NLS-1$ //$NON-NLS-2$
			outbox.mkdirs();
			File dir = Files.createTempDirectory(outbox.toPath(), "mail").toFile(); //$NON-NLS-1$
			StringBuilder text = new StringBuilder();
			for (Map.Entry<String, String> property : properties.entrySet())
				text.append(property.getKey()).append(": ").append(property.getValue()).append('\n'); //$NON-NLS-1$
			for (String path : attachments) {
				File file = new File(path);
				Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				text.append("Attachment: ").append(file.getName()).append('\n'); //$NON-NLS-1$
			}
			Files.write(new File(dir, "mail.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		} catch (IOException e) {
			throw new SWTException(SWT.ERROR_IO, e.toString());
		}
	}
}
