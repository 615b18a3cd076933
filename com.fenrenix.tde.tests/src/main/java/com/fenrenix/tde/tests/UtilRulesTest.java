/*
 * Tests the local cache of host elements through TDECoreUtilities, using the host folder TDE/SRC
 * under \\localhost\os2200. The tests check how host, cache and OS 2200 names map to each other,
 * and how sync and modified states follow timestamp changes. They also check that a table of
 * contents is read and rebuilt, and that an uninitialized element is downloaded. Tests that need a
 * project make it with Projects.remote and delete it at their end.
 */
package com.fenrenix.tde.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;

/** The local cache of host elements: paths, sync state, tables of contents, uninitialized elements. */
public class UtilRulesTest {

	/** The stand-in's share os2200 and on it the host folder of work file TDE*SRC. */
	static final String SHARE = "\\\\localhost" + File.separator + "os2200"; //$NON-NLS-1$ //$NON-NLS-2$

	static final File SRC = new File(SHARE, "TDE/SRC"); //$NON-NLS-1$

	@Test
	public void cachePathsMapToHostPathsAndOS2200Names() {
		String host = new File(SRC, "PAYROLL.COB").getPath(); //$NON-NLS-1$
		// The cache mirrors the host path under the workspace's Data-Cache folder, so
		// \\localhost\os2200\TDE\SRC\PAYROLL.COB becomes
		// Data-Cache/localhost/os2200/TDE/SRC/PAYROLL.COB.
		Path cache = TDECoreUtilities.getFullProjectpath(host);
		assertEquals(ResourcesPlugin.getWorkspace().getRoot().getLocation().append("Data-Cache/localhost/os2200/TDE/SRC/PAYROLL.COB"), cache); //$NON-NLS-1$
		assertEquals(host, TDECoreUtilities.getCIFSPathFromFilePath(cache.toOSString()));
		// A host path is not inside the cache, so the reverse mapping yields null.
		assertNull(TDECoreUtilities.getCIFSPathFromFilePath(host));
		// The folders TDE/SRC become the work file TDE*SRC and PAYROLL.COB becomes element
		// PAYROLL/COB; the folder alone gives "TDE*SRC.".
		assertEquals("TDE*SRC.PAYROLL/COB", TDECoreUtilities.getOS2200FormatfromCachePath(cache)); //$NON-NLS-1$
		assertEquals("TDE*SRC.", TDECoreUtilities.getOS2200FormatfromCachePath(cache.removeLastSegments(1))); //$NON-NLS-1$
		// With a single folder under the host there is no asterisk, so TDEWORK\PAYROLL.COB gives
		// TDEWORK.PAYROLL/COB.
		assertEquals("TDEWORK.PAYROLL/COB", TDECoreUtilities.getOS2200FormatfromCachePath( //$NON-NLS-1$
				TDECoreUtilities.getFullProjectpath("\\\\localhost\\TDEWORK\\PAYROLL.COB"))); //$NON-NLS-1$
	}

	@Test
	public void syncAndModifiedStatesFollowChangesOnEitherSide() throws Exception {
		IProject project = Projects.remote("sync", "PAYROLL.COB"); //$NON-NLS-1$ //$NON-NLS-2$
		IFile file = project.getFile("PAYROLL.COB"); //$NON-NLS-1$
		File host = new File(SRC, file.getName());
		File cache = file.getLocation().toFile();
		TDECoreUtilities util = TDECoreUtilities.getInstance();
		// The copy is expected to return an empty message, and afterwards cache and host agree.
		assertEquals("", util.copyToLocal(host, cache)); //$NON-NLS-1$
		assertTrue(TDECoreUtilities.isPhysicallyInSync(file));
		assertFalse(util.isFileModified(file));
		// Moving the cache time 2000 ms ahead makes the cache newer, so the file is both out of
		// sync and modified.
		cache.setLastModified(cache.lastModified() + 2000); // saved in the cache
		assertFalse(TDECoreUtilities.isPhysicallyInSync(file));
		assertTrue(util.isFileModified(file));
		// The copy restores sync first, so the next step tests a host-side change on its own.
		util.copyToLocal(host, cache);
		// A newer host copy leaves the file out of sync but not modified locally.
		host.setLastModified(host.lastModified() + 2000); // changed on the host
		assertFalse(TDECoreUtilities.isPhysicallyInSync(file));
		assertFalse(util.isFileModified(file));
		util.copyToLocal(host, cache);
		Projects.delete(project);
	}

	@Test
	public void tableOfContentsListsTheWorkFileElements() throws Exception {
		File cacheDir = TDECoreUtilities.getFullProjectpath(new File(SHARE, "APPS/LIB").getPath()).toFile(); //$NON-NLS-1$
		// The APPS/LIB cache folder is expected to already hold a table of contents with these
		// three elements.
		assertEquals(List.of("BUILD.ELT", "CUSTREC.COB", "GREET.PLS"), TDECoreUtilities.readTOC(cacheDir)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Rebuilding from SRC replaces that list with the elements of TDE/SRC.
		TDECoreUtilities.createTOC(SRC, cacheDir);
		assertEquals(List.of("ADDUP.MSM", "HELLO.C", "PAYROLL.COB"), TDECoreUtilities.readTOC(cacheDir)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		TDECoreUtilities.delete(cacheDir);
	}

	@Test
	public void uninitializedElementIsDetectedAndDownloaded() throws Exception {
		IProject project = Projects.remote("lazy", "HELLO.C"); //$NON-NLS-1$ //$NON-NLS-2$
		IFile file = project.getFile("HELLO.C"); //$NON-NLS-1$
		File host = new File(SRC, file.getName());
		TDECoreUtilities.getInstance().createUnInitializedFile(host, file.getLocation().toFile());
		assertTrue(TDECoreUtilities.isUnInitializedFile(file));
		assertEquals("", TDECoreUtilities.getInstance().downloadingUnInitializedElement(file, true)); //$NON-NLS-1$
		assertFalse(TDECoreUtilities.isUnInitializedFile(file));
		assertTrue(TDECoreUtilities.isPhysicallyInSync(file));
		// Equal lengths show the whole host element was downloaded.
		assertEquals(host.length(), file.getLocation().toFile().length());
		assertEquals("True", file.getPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE)); //$NON-NLS-1$
		Projects.delete(project);
	}
}
