/*
 * Tests the rules that tie a remote project to its host share. It checks how each share setting is
 * saved and maps a cached CIFS file to an OS 2200 name and back, and how linked work-file elements
 * point into the workspace data cache. It also checks how projects are listed per connection,
 * which qualifier, file and element names pass, and how elements are created, renamed and deleted
 * on the share. Each test makes its own project through Projects and deletes it at the end.
 */
package com.fenrenix.tde.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.Test;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.OS2200ProjectUpdate.Share;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

/** OS 2200 projects, and OS 2200 names and elements on the host share. */
public class CoreRulesTest {

	@Test
	public void eachShareKindMapsHostPathsAndOS2200Names() throws Exception {
		// For each share kind the test writes the project's properties and reads them back. kinds
		// is indexed by Share.value(), so each row pairs the share name to store with the
		// qualified name expected for PAYROLL.COB under that kind.
		IProject project = Projects.remote("shares"); //$NON-NLS-1$
		Properties props = OS2200ProjectUpdate.getProperties(project);
		String[][] kinds = { { "os2200", "TDE*SRC.PAYROLL/COB" }, { "OS2200", "TDE*SRC.PAYROLL/COB" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				{ "TDEWORK", "TDEWORK.PAYROLL/COB" } }; //$NON-NLS-1$ //$NON-NLS-2$
		for (Share share : Share.values()) {
			String[] kind = kinds[share.value()];
			props.setProperty("ShareState", share.name()); //$NON-NLS-1$
			// Only nShare keeps its name under ProjectShare; every other kind is stored under
			// OS2200Share.
			props.setProperty(share == Share.nShare ? "ProjectShare" : "OS2200Share", kind[0]); //$NON-NLS-1$ //$NON-NLS-2$
			OS2200ProjectUpdate.setProperties(project, props);
			// Reads the prefs file from disk to prove that setProperties persisted the state and
			// did not only hold it in memory.
			String saved = Files.readString(project.getLocation().append(".settings/com.fenrenix.tde.core.prefs").toFile().toPath()); //$NON-NLS-1$
			assertTrue(saved.contains("ShareState=" + share.name()), saved); //$NON-NLS-1$
			assertEquals(share, OS2200ProjectUpdate.getShareState(project));
			assertEquals(kind[0], OS2200ProjectUpdate.getShareName(project));
			String cifs = OS2200FileInterface.getCIFSDir(project) + File.separator + "PAYROLL.COB"; //$NON-NLS-1$
			assertTrue(new File(cifs).isFile(), cifs);
			// getPath turns the cached CIFS file back into a qualified element name; for the first
			// row PAYROLL.COB in the project's CIFS directory gives TDE*SRC.PAYROLL/COB.
			assertEquals(kind[1], OS2200FileInterface.getPath(cifs, share.value()));
			// The reverse mapping, from qualified name to CIFS path, is checked only for the kinds
			// whose share name comes from OS2200Share.
			if (share != Share.nShare) {
				assertEquals(cifs, OS2200FileInterface.getCIFSFromQualFile("localhost", kind[1], kind[0])); //$NON-NLS-1$
			}
		}
		Projects.delete(project);
	}

	@Test
	public void linksOfWorkFileElementsPointIntoTheCache() throws Exception {
		// The project starts with PAYROLL.COB linked; the cache directory is the workspace's
		// Data-Cache tree for host localhost, share os2200 and file TDE*SRC.
		IProject project = Projects.remote("links", "PAYROLL.COB"); //$NON-NLS-1$ //$NON-NLS-2$
		File cacheDir = ResourcesPlugin.getWorkspace().getRoot().getLocation().append("Data-Cache/localhost/os2200/TDE/SRC").toFile(); //$NON-NLS-1$
		IFile payroll = project.getFile("PAYROLL.COB"); //$NON-NLS-1$
		assertTrue(payroll.isLinked());
		assertEquals(new File(cacheDir, "PAYROLL.COB"), payroll.getLocation().toFile()); //$NON-NLS-1$
		assertTrue(TDECoreUtilities.isPhysicallyInSync(payroll));
		// HELLO.C is removed from the cache first so that setLinks has to create it, which is why
		// the link ends up uninitialized.
		TDECoreUtilities.delete(new File(cacheDir, "HELLO.C")); //$NON-NLS-1$
		// setLinks replaces the whole link set. PAYROLL.COB leaves the project but its cached copy
		// stays, and hello.c is linked to the cache file HELLO.C, so the resource keeps the given
		// name while the cache uses the element name.
		OS2200ProjectUpdate.setLinks(project, List.of(new ElementSelectionObject("HELLO.C", "hello.c", null)), null); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(payroll.exists());
		assertTrue(new File(cacheDir, "PAYROLL.COB").isFile()); //$NON-NLS-1$
		IFile hello = project.getFile("hello.c"); //$NON-NLS-1$
		assertEquals(new File(cacheDir, "HELLO.C"), hello.getLocation().toFile()); //$NON-NLS-1$
		assertTrue(TDECoreUtilities.isUnInitializedFile(hello));
		Projects.delete(project);
	}

	@Test
	public void projectsAreListedUnderTheirConnection() throws Exception {
		IProject remote = Projects.remote("onDemo"), local = Projects.local("onNone"); //$NON-NLS-1$ //$NON-NLS-2$
		// The connection is asked for as "demo" here and as "DEMO" below, so the list lookup is
		// expected to ignore case; onNone is a local project and belongs to no connection.
		List<String> demo = OS2200ProjectUpdate.getProjListOfHost("demo"); //$NON-NLS-1$
		assertTrue(demo.contains("onDemo") && !demo.contains("onNone"), demo.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		// Asking through the DEMO login account's host must give the same list as asking by
		// connection name.
		assertEquals(demo, OS2200ProjectUpdate.getProjListFromAssociatedHost(LoginAccount.getLoginAccount("DEMO").getHostAccount())); //$NON-NLS-1$
		Projects.delete(remote, local);
		assertFalse(OS2200ProjectUpdate.getProjListOfHost("DEMO").contains("onDemo")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void os2200NameRules() {
		// A qualifier with $ and - passes, but one containing the asterisk of a qualified file
		// name is refused.
		assertTrue(OS2200FileInterface.legalQual("TDE$-1")); //$NON-NLS-1$
		assertFalse(OS2200FileInterface.legalQual("TDE*SRC")); //$NON-NLS-1$
		// A name of the form STD#TDE*SRC(+1). passes, while TDE*SRC.PAYROLL, which runs on past
		// the period into an element name, does not.
		assertTrue(OS2200FileInterface.legalOS2200FileName("STD#TDE*SRC(+1).")); //$NON-NLS-1$
		assertFalse(OS2200FileInterface.legalOS2200FileName("TDE*SRC.PAYROLL")); //$NON-NLS-1$
		assertTrue(OS2200FileInterface.verifyEltName("PAYROLL/COB")); //$NON-NLS-1$
		// PAYROLLSYSTEM has the same form as PAYROLL but is longer, so the check limits the length
		// of the element name.
		assertFalse(OS2200FileInterface.verifyEltName("PAYROLLSYSTEM/COB")); //$NON-NLS-1$
	}

	@Test
	public void elementsAreCreatedReadRenamedAndDeletedOnTheShare() throws Exception {
		IProject project = Projects.remote("elements"); //$NON-NLS-1$
		Properties props = OS2200ProjectUpdate.getProperties(project);
		File dir = new File(OS2200FileInterface.getCIFSDir(props));
		// Creating a missing element returns 0; creating the same name again returns -1006, the
		// same code the rename below gives for a name that is already taken.
		assertEquals(0L, OS2200FileInterface.createOS2200Elt(props, "NEW/C")); //$NON-NLS-1$
		assertEquals(-1006L, OS2200FileInterface.createOS2200Elt(props, "NEW/C")); //$NON-NLS-1$
		OS2200ProjectUpdate.addLinks(project, List.of(new ElementSelectionObject("NEW.C", "NEW.C", null)), null); //$NON-NLS-1$ //$NON-NLS-2$
		IFile file = project.getFile("NEW.C"); //$NON-NLS-1$
		File cache = file.getLocation().toFile();
		// The cache copy is edited and stamped 2000 ms later than the share copy, so the two sides
		// differ.
		Files.writeString(cache.toPath(), "int x;"); //$NON-NLS-1$
		cache.setLastModified(new File(dir, "NEW.C").lastModified() + 2000); //$NON-NLS-1$
		// While the cache is newer than the share, the rename returns -2 and changes nothing.
		assertEquals(-2L, OS2200FileInterface.renameOS2200Elt(props, "NEW/C", "OLD/C", file)); //$NON-NLS-1$ //$NON-NLS-2$
		// Copying the cache back to the share brings both sides level, after which the rename can
		// go through.
		TDECoreUtilities.getInstance().copyToHost(cache, new File(dir, "NEW.C")); //$NON-NLS-1$
		assertEquals("int x;", OS2200FileInterface.readFile(new File(dir, "NEW.C").getPath())); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(-1006L, OS2200FileInterface.renameOS2200Elt(props, "NEW/C", "PAYROLL/COB", file)); //$NON-NLS-1$ //$NON-NLS-2$
		// A successful rename moves the share file and its cached copy together, from NEW.C to
		// OLD.C.
		assertEquals(0L, OS2200FileInterface.renameOS2200Elt(props, "NEW/C", "OLD/C", file)); //$NON-NLS-1$ //$NON-NLS-2$
		File oldCache = new File(cache.getParentFile(), "OLD.C"); //$NON-NLS-1$
		assertTrue(new File(dir, "OLD.C").isFile() && !new File(dir, "NEW.C").exists() && oldCache.isFile()); //$NON-NLS-1$ //$NON-NLS-2$
		// With the flag true, the delete removes the cached copy as well as the share file.
		OS2200FileInterface.deleteOS2200Elt(props, "OLD/C", true); //$NON-NLS-1$
		assertFalse(new File(dir, "OLD.C").exists() || oldCache.exists()); //$NON-NLS-1$
		Projects.delete(project);
	}
}
