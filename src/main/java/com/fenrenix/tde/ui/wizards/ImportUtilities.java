/*
 * Stages a copy of an existing project's .project file and the .settings folder beside it in a
 * cache folder under the state location of the util bundle, so the copy can be adjusted before
 * import. A single shared instance remembers the last cache folder in pluginLocation. cleanFolder
 * later removes that folder together with its parent, so createImportRepository must run first for
 * cleanFolder to do anything. rejectedProjects records a project whose cached copy already exists.
 */
package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

public class ImportUtilities {
	
	private static ImportUtilities  instance = null;
	private String pluginLocation = null;
	/**
	 * Non-null only after a createImportRepository call finds the cached .project already present;
	 * it then holds just that folder's name, and each later call replaces or clears it.
	 */
	public List<String> rejectedProjects= null;
	
	public static ImportUtilities getInstance() {
		
		if (instance == null) {
		
			instance = new ImportUtilities();
		}
		
		return instance;
		
		
	}
	
	public IPath createImportRepository(IPath pth) throws Exception{
		OS2200CorePlugin.logger.debug("");
		IPath newPath = null;
		String dstDotProjPluginLoc = null;
		String dstDotSettingsPluginLoc = null;
		String dotProperties = null;
		String sourceDotSettings = null;
		ChangeXML xml = null;
		
		try {
			// The cache folder is named after the second-to-last segment of pth, the folder
			// holding the file: for /ws/Proj/.project that is Proj, giving
			// <state>.import.migration/Proj.
			pluginLocation = Platform.getStateLocation(Platform.getBundle("com.fenrenix.os2200.util")).toOSString() + ".import.migration" + File.separator + pth.segment(pth.segmentCount() - 2);
			
			File projectFolder = new File(pluginLocation);
			
			 if (!projectFolder.exists()) {
			        
					if ( projectFolder.mkdirs() ) {
						System.out.println("success");
					} else {
						System.out.println("failed");
					}
			}
			 
			 dstDotProjPluginLoc = pluginLocation + File.separator + ".project";
			 dstDotSettingsPluginLoc = pluginLocation + File.separator + ".settings";
			 dotProperties = pth.toOSString();
			 
			 File file = new File(dstDotProjPluginLoc);
			        
				// An existing cached .project marks the project as already staged, so it is
				// rejected and null is returned without copying anything.
				if ( file.exists() ) {
					rejectedProjects = new ArrayList<String>();
					rejectedProjects.add(file.getParentFile().getName());
				}
				else {
					rejectedProjects = null;
					if (file.createNewFile()) {
						TDECoreUtilities.getInstance().copyToLocal(new File(dotProperties),  new File(dstDotProjPluginLoc));
						// .settings is taken from the same folder as the source file; if copying
						// it fails, only an error is logged and the .project adjustment still
						// proceeds.
						sourceDotSettings = pth.removeLastSegments(1).toOSString() + File.separator + ".settings";
						try {
							FileUtils.copyDirectory(new File(sourceDotSettings),  new File(dstDotSettingsPluginLoc), true);
						}
						catch (Exception e){
							OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
						}
						
						// adjust the copied .project file
						
						xml = new ChangeXML();
						// ChangeXML rewrites the copied file in place, so the returned path points
						// at the adjusted copy, never at the source.
						xml.setDotProjectLoc(dstDotProjPluginLoc);
						xml.parseXML();
						newPath = new Path (dstDotProjPluginLoc);
					}
				}
			
		}
		catch(Exception ex) {
			// Any failure is printed and swallowed, so callers see a null result rather than an
			// exception despite the throws clause.
			ex.printStackTrace();
		}
		finally {
			dstDotProjPluginLoc = null;
			dstDotSettingsPluginLoc = null;
			dotProperties = null;
			sourceDotSettings = null;
			xml = null;
		}
		
		return newPath;
	}
	
	public void cleanFolder() {
		OS2200CorePlugin.logger.debug("");
		try {
			if (pluginLocation != null) {
		        File file = new File(pluginLocation);
				if ( file.exists() ) {
					// The parent of pluginLocation is the shared .import.migration folder, so
					// every staged project is deleted, not just the last one.
					if (delete(file.getParentFile())){
						OS2200CorePlugin.logger.debug(file.getName() + " - Cache Folder deletion successful");
					} else {
						OS2200CorePlugin.logger.debug(file.getName() + "  - Cache Folder deletion failed");
					}
				}
			}
		}
		catch (Exception e){
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Recurses depth-first so each directory is emptied before its own delete; failures are only
	 * logged at debug level, and every normal exit returns true.
	 */
	public static boolean delete(File file) throws IOException {
        if(file.isDirectory()){
            for(File subFile : file.listFiles()){
                if(!delete(subFile)) {
                    OS2200CorePlugin.logger.debug(subFile.getName() + "  - deletion failed");
                }
            }
        }
        if (file.exists()) {
        	if (!file.delete()) {
        		OS2200CorePlugin.logger.debug(file.getName() + "  - deletion failed");
        	}
        }
        return true;
    }
}
