/*
 * Compares a locally cached file with the CIFS copy whose path is derived from it, either in the
 * Eclipse compare editor or by starting an external tool read from a properties file in the user's
 * home. performAction saves any dirty editor for the selected IFile, loads the tool map, picks the
 * entry whose key contains DEFAULT and hands both paths to compareFiles. For the built-in editor,
 * validateFileProperties checks access, downloads uninitialized files, builds left and right typed
 * elements, asks the subclass for the editor input and opens it from a Job. The selected object
 * stored by performAction is read later when the left element is built and when the project status
 * is updated.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.utils.PreferenceStoreHelper;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;
import com.fenrenix.tde.ui.utils.OS2200CompareUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.eclipse.compare.CompareUI;
import org.eclipse.compare.ITypedElement;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.egit.ui.internal.synchronize.compare.LocalNonWorkspaceTypedElement;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryBuilder;
import org.eclipse.swt.widgets.Display;
import org.eclipse.team.internal.ui.TeamUIPlugin;
import org.eclipse.team.internal.ui.Utils;
import org.eclipse.team.internal.ui.history.CompareFileRevisionEditorInput;
import org.eclipse.team.internal.ui.synchronize.LocalResourceTypedElement;
import org.eclipse.team.internal.ui.synchronize.SaveablesCompareEditorInput;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IReusableEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * A class to define the methods required to compare a cache file with its CIFS file.<br>
 */
public abstract class AbstractSyncCacheFile {
	
	/**
	 * Marker looked for with contains() in the property keys, so a key such as "MyTool <DEFAULT>"
	 * marks that entry's value as the tool to use.
	 */
	public final static String DEFAULT = "<DEFAULT>";
	/** USER_HOME holds the user home directory from the system properties */
	public final static String USER_HOME = java.lang.System.getProperty("user.home");
	/**
	 * Appended directly to USER_HOME, then CONFIG_COMP_TOOL is appended, to form the properties
	 * file path read in getCompareToolsForCombo.
	 */
	public final static String IDE_PATH = "/Local Settings/Application Data/Fenrenix/os2200/ide/";	
	/** System name of configure compare tool */
	public final static String CONFIG_COMP_TOOL = "ConfigureCompareTool.properties";
	
	/**
	 * Static, so the external-tool Runnable in compareFiles reads them after the call has set
	 * them; performAction maps each path to itself, so both are set on every call it makes.
	 */
	private static String firstFilePathFromMap = null;
	private static String secondFilePathFromMap = null;
	/**
	 * Set in validateFileProperties and read later by openInCompare for its log message and the
	 * Job name.
	 */
	private String  strFirstFile;
	private String  strSecondFile;
	/**
	 * Filled lazily by getTargetPart and then kept, so later calls reuse the first part found.
	 */
	private IWorkbenchPart targetPart;
	/**
	 * Selected object from performAction; decides in getLeftElementFor and openInCompare whether
	 * workspace-resource handling is used.
	 */
	private Object os2200View_selectedIFile;

	
	/**
	 * Compares the cache file with its CIFS file using the default compare tool.<br>
	 *
	 * @param	cacheFile				  Cache file to compare
	 * @param	os2200View_selectedIFile  Selected object, possibly an IFile
	 *
	 */	
	public void performAction(File  cacheFile, Object os2200View_selectedIFile){
		// Stored first because validateFileProperties, reached further down this call, reads it
		// through the field and getFileObj.
		this.os2200View_selectedIFile = os2200View_selectedIFile;
		if(os2200View_selectedIFile instanceof IFile){
			// Saving before comparing makes the cache file on disk match what the user sees in the
			// editor.
			handleDirtyFile((IFile)os2200View_selectedIFile);
		}
		String cifsPath = TDECoreUtilities.getCIFSPathFromFilePath(cacheFile.getAbsolutePath());
		Map<String, String> compToolmap = getCompareToolsForCombo();
		String compareTool = getDefaultCompareTool(compToolmap);
	
		// Identity map: each path is its own key and value, so the lookups in compareFiles and
		// validateFileProperties return the same paths unchanged.
		Map<String,String>filesMap = new HashMap<String,String>();
		filesMap.put(cacheFile.getAbsolutePath(),cacheFile.getAbsolutePath());
		filesMap.put(cifsPath,cifsPath);
		
		OS2200CorePlugin.logger.info("Cache File Path "+cacheFile.getAbsolutePath()+" Cifs Path"+cifsPath);
		
		compareFiles(cacheFile.getAbsolutePath(), cifsPath, filesMap, compareTool);

	}
	
	/**
	 * Matches open editors by name only, so every dirty editor whose name equals the file name is
	 * saved; getEditor(true) restores the editor if needed, and the save runs on the UI thread
	 * with confirmation enabled.
	 */
	private void handleDirtyFile(IFile selectedIFile) {
		IEditorReference editors[] = getTargetPage().getEditorReferences();
		for(int i=0;i<editors.length;i++){
			if(editors[i].getName().equals(selectedIFile.getName())){
				final IEditorPart openedEditor = editors[i].getEditor(true);
				if(editors[i].isDirty()){
					PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
						
						@Override
						public void run() {
							getTargetPage().saveEditor(openedEditor, true);
						}
					});
					
				}
				
			}
		}
	}

	/**
	 * Method to retrieve the values to be displayed in the combo box in Compare Tool.
	 * 
	 * @return Map
	 */
	public Map<String, String> getCompareToolsForCombo() {
		OS2200CorePlugin.logger.debug(""); 

		Map<String, String> comboDataMap = null;
		Properties confConToolProperties = null;
		File inFile = null;
		FileInputStream fileInput = null;

		try {
			// Check for missing compare tool properties
			new OS2200CompareUtils().checkForMissingCompProps();

			inFile = new File(USER_HOME + IDE_PATH + CONFIG_COMP_TOOL);

			confConToolProperties = new Properties();
			fileInput = new FileInputStream(inFile);
			confConToolProperties.load(fileInput);

			confConToolProperties = new Properties();
			fileInput = new FileInputStream(inFile);
			confConToolProperties.load(fileInput);

			// If the file has no entries the map stays null; null is also returned when any
			// exception occurs, for example when the file cannot be opened.
			if (confConToolProperties != null && confConToolProperties.size() > 0)
			{
				OS2200CorePlugin.logger.debug("Loading Configure Compare Tool Properties");
				comboDataMap = new HashMap<String,String>();
				
				String key = "";
				String value = "";

				Iterator<Map.Entry<Object, Object>> iterator = confConToolProperties.entrySet().iterator();
				
				while (iterator.hasNext())
				{
					Map.Entry<Object, Object> entry = iterator.next();

					// Properties.load only stores String keys and values, so these casts hold for
					// a loaded file.
					key = (String) entry.getKey();
					value = (String) entry.getValue();

 					comboDataMap.put(key, value);
				}
				
				key = null;
				value = null;

				OS2200CorePlugin.logger.debug(confConToolProperties.size() + " records in Configure Compare Tool.");
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		} finally {
			try {
				if (fileInput != null) 
				{
					fileInput.close();
					fileInput = null;
				}
				inFile = null;
				confConToolProperties = null;
			} catch (Exception e) {
				OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			}
		}

		return comboDataMap;
	}

	/**
	 * Method to get the default compare tool, defined in the combo box from the Map.
	 * 
	 * @return String
	 */
	public String getDefaultCompareTool(Map<String, String> compToolmap) {
		OS2200CorePlugin.logger.debug(""); 
		String compareTool = null;

		try {			
			// With a null map, keySet() throws, the exception is logged, and the method falls
			// through to the Eclipse default below. HashMap order is unspecified, so if several
			// keys contain the marker, which one wins is not fixed.
			String[] comboItems = compToolmap.keySet().toArray(new String[compToolmap.size()]);

			for (int i=0; i<comboItems.length; i++) 
			{
				if (comboItems[i].contains(DEFAULT)) 
				{
					compareTool = compToolmap.get(comboItems[i]);
					break;
				}			
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}

		// Guarantees a non-null result, so compareFiles never shows the missing-tool dialog when
		// called from performAction.
		if (compareTool == null)
		{
			compareTool = "ECLIPSE DEFAULT COMPARE TOOL";
		}

		return compareTool;
	}

	/**
	 * This method compares the two files with the given compare tool.<br>
	 */
	public void compareFiles(String firstFilePath, String secondFilePath, final Map<String, String> filesMap,String strCompTool){
		OS2200CorePlugin.logger.debug(""); 

		try
		{
			// Selected Compare tool
			final String compareTool = strCompTool;
			
			// Shown only when a caller passes null directly; the dialog runs synchronously on the
			// UI thread and the comparison stops.
			if(compareTool == null)
			{
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					
					@Override
					public void run() {
						MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
								Messages.getString("OS2200Compare.29"),
								Messages.getString("OS2200Compare.28"));
					}
				});
				return;
			}

			// A path that is not a key in filesMap falls back to the path itself, through the null
			// checks below.
			if(filesMap.containsKey(firstFilePath))
				firstFilePathFromMap = filesMap.get(firstFilePath);
			
			if(filesMap.containsKey(secondFilePath))
				secondFilePathFromMap = filesMap.get(secondFilePath);

			if(firstFilePathFromMap == null)
				firstFilePathFromMap = firstFilePath;
			if(secondFilePathFromMap == null)
				secondFilePathFromMap = secondFilePath;

			// Matched with contains, so any tool string holding this phrase uses the built-in
			// compare editor; exceptions from that route are logged and the method returns without
			// trying an external tool.
			if (compareTool.contains("ECLIPSE DEFAULT COMPARE TOOL")) 
			{
				OS2200CorePlugin.logger.info("ECLIPSE DEFAULT COMPARE TOOL");

				try 
				{

					validateFileProperties(firstFilePath, secondFilePath, filesMap);					

				} catch (Exception e) {
					OS2200CorePlugin.logger.error(e.getMessage(),e); 
				}

				return;
			}
			// Either path making checkDirectory report true stops the comparison without any
			// message here.
			if(OS2200CompareUtils.checkDirectory(firstFilePathFromMap))
			{
				return;
			}
			if(OS2200CompareUtils.checkDirectory(secondFilePathFromMap))
			{
				return;
			}

			// checkFileAccess writes into sbf, which is cleared before the second check so that
			// check starts empty.
			StringBuffer sbf = new StringBuffer();
			if (! OS2200CompareUtils.checkFileAccess(firstFilePathFromMap, sbf))
			{
				OS2200CorePlugin.logger.info(firstFilePathFromMap + Messages.getString("OS2200Compare.2"));
				return ;
			}
			sbf.delete(0, sbf.length());

			if (! OS2200CompareUtils.checkFileAccess(secondFilePathFromMap, sbf))
			{
				OS2200CorePlugin.logger.info(secondFilePathFromMap + Messages.getString("OS2200Compare.2"));
				return ;
			}
			sbf = null;
			// The tool value is treated as an executable file path; if no such file exists an
			// error dialog names the path instead.
			File compareToolFile =  new File(compareTool);
			if(compareToolFile.exists()) {
				String cmd = " compare tool to be used " + compareTool +".\t File 1 = ";
				cmd+= "  " + firstFilePathFromMap + ".\t File 2 = ";
				cmd+= " " + secondFilePathFromMap;
	
				if (OS2200CorePlugin.logger.isDebugEnabled())
					OS2200CorePlugin.logger.debug("Compare - Command to be executed in the prompt, " + cmd);
	
				// The process starts on its own thread and is not waited for; arguments are the
				// tool followed by the two file paths, and a start failure is only logged.
				Thread thirdPartyCompare = new Thread(new Runnable() {				
					@Override
					public void run() {
						try
						{
							ProcessBuilder pb = new ProcessBuilder(compareTool,firstFilePathFromMap,secondFilePathFromMap);
							pb.start();
						}
						catch (IOException e) 
						{
							OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
						}
					}
				});
				thirdPartyCompare.start();
			}else{
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					
					@Override
					public void run() {
						OS2200CorePlugin.logger.debug("The path " + compareTool +" does not exist.");
						MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
								Messages.getString("OS2200Compare.40"),
								Messages.getString("OS2200Compare.41")+compareTool+Messages.getString("OS2200Compare.42"));
					}
				});
			}
		}
		catch (Exception e) 
		{
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * This method validates the two files and opens them in the compare editor.<br>
	 *
	 */
	public void validateFileProperties(String firstFile, String secondFile, Map<String, String> filesMap)
	{
		// Fields keep the paths for openInCompare; they are reassigned below by map lookup,
		// separator change and access-check output.
		this.strFirstFile = firstFile;
		this.strSecondFile = secondFile;	
		String os2200FirstFilePath = null;
		String os2200SecondFilePath = null;
		// The labels passed to getEditorInput are taken from the paths as given, uppercased when
		// the preference asks for it, before any substitution below.
		if(PreferenceStoreHelper.elementInUpperCase())
		{
			os2200FirstFilePath = new String(strFirstFile).toUpperCase();
			os2200SecondFilePath = new String(strSecondFile).toUpperCase();
		}
		else
		{
			os2200FirstFilePath = new String(strFirstFile);
			os2200SecondFilePath = new String(strSecondFile);
		}

		if(filesMap != null && filesMap.containsKey(strFirstFile)){
			strFirstFile = filesMap.get(strFirstFile);
		}
		if(filesMap != null && filesMap.containsKey(strSecondFile)){
			strSecondFile = filesMap.get(strSecondFile);
		}

		// A path beginning with "//" gets every slash turned into a backslash, so
		// "//host/share/a.txt" becomes "\\host\share\a.txt".
		if(strFirstFile.startsWith("//")){
			strFirstFile = strFirstFile.replace('/', '\\');
		}

		if(strSecondFile.startsWith("//")){
			strSecondFile = strSecondFile.replace('/', '\\');
		}
		OS2200CorePlugin.logger.info("Files added in Compare Tool strFile1 "+strFirstFile+"strFile2"+strSecondFile);

		if(OS2200CompareUtils.checkDirectory(strFirstFile))
		{
			return;
		}
		if(OS2200CompareUtils.checkDirectory(strSecondFile))
		{
			return;
		}

		StringBuffer sbf = new StringBuffer();

		if (! OS2200CompareUtils.checkFileAccess(strFirstFile, sbf))
		{
			OS2200CorePlugin.logger.info(strFirstFile + Messages.getString("OS2200Compare.2"));
			return ;
		}

		// Any non-blank text that checkFileAccess wrote into sbf is kept and, once both integrity
		// checks pass, replaces the path used for the comparison.
		String tmp1 = "";

		if (sbf.toString().trim().length() > 0)
		{
			tmp1 = sbf.toString();
		}

		sbf.delete(0, sbf.length());

		if (! OS2200CompareUtils.checkFileAccess(strSecondFile, sbf))
		{
			OS2200CorePlugin.logger.info(strSecondFile + Messages.getString("OS2200Compare.2"));
			return ;
		}

		String tmp2 = "";

		if (sbf.toString().trim().length() > 0)
		{
			tmp2 = sbf.toString();
		}

		sbf = null;

		// Integrity checks run on the paths before the access-check text replaces them, and can
		// download an uninitialized file first.
		if (! checkFileIntegrity(strFirstFile))
		{
			OS2200CorePlugin.logger.info(strFirstFile + Messages.getString("OS2200Compare.3"));
			return ;
		}

		if (! checkFileIntegrity(strSecondFile))
		{
			OS2200CorePlugin.logger.info(strSecondFile + Messages.getString("OS2200Compare.3"));
			return ;
		}
		if (tmp1.length() > 0)
		{
			strFirstFile = tmp1;
		}
		if (tmp2.length() > 0)
		{
			strSecondFile = tmp2;
		}
		
		// Only the left side can become a workspace element; the right side is always built from
		// the file on disk.
		ITypedElement left = getLeftElementFor(new File(strFirstFile),os2200View_selectedIFile);
		ITypedElement right =getRightElementFor(new File(strSecondFile));
		OS2200CorePlugin.logger.info("Element Passed in Compare Tool left "+left+"right "+right);
		// The selectedObject argument is always null from here, and the last argument is the
		// right-hand path after substitution.
		SaveablesCompareEditorInput input = getEditorInput(null, left,right,os2200FirstFilePath,os2200SecondFilePath,strSecondFile); 
		openInCompare(input,getFileObj());

	}
	/**
	 * A path with a single segment, such as "a.txt", is first copied to the java.io.tmpdir
	 * location and that copy is used. An IFile selection gives a workspace element; otherwise a
	 * JGit repository with the file as work tree backs a non-workspace element, and an IOException
	 * yields null.
	 */
	private ITypedElement getLeftElementFor(File file,Object os2200View_selectedIFile){
		OS2200CorePlugin.logger.debug("");
		String absPath =file.getAbsolutePath(); 
		String newPath = null;
		IPath path = new Path(absPath);
		Object o = null;
		if(path.segmentCount() == 1){
			newPath         = (System.getProperty("java.io.tmpdir"))
					+ path.segment(0);
			TDECoreUtilities.getInstance().copyToLocal(new File(absPath),
					new File(newPath));
			file =  new File(newPath);
		}
		if(os2200View_selectedIFile instanceof IFile){
			o = new LocalResourceTypedElement((IResource)os2200View_selectedIFile);
		}else{
			RepositoryBuilder builder ;
			Repository repository = null;

			try {
				builder = new RepositoryBuilder().setWorkTree(file);
				repository= builder.build();
				o = new LocalNonWorkspaceTypedElement(repository, new Path(file.getAbsolutePath()));
			} catch (IOException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
			}
		}

		OS2200CorePlugin.logger.debug("Typed Element "+o);

		return (ITypedElement) o;
	}
	/**
	 * Returns true at once for a file that is already initialized. Otherwise it copies the CIFS
	 * copy over the local path; a non-blank message from copyToLocal is shown in an error dialog
	 * and gives false, as does any exception.
	 */
	private boolean checkFileIntegrity(String strFile)
	{
		OS2200CorePlugin.logger.debug("");
		try
		{
			if (TDECoreUtilities.isUnInitializedFile(strFile))
			{
				OS2200CorePlugin.logger.info(strFile + " is not yet downloaded and downloading it now");
			}
			else
			{
				return true;
			}

			final String cifsPath = TDECoreUtilities.getCIFSPathFromFilePath(strFile);

			final String message = TDECoreUtilities.getInstance().copyToLocal(new File(cifsPath), new File(strFile));

			if (message.trim().length() > 0)
			{
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {

					@Override
					public void run() {
						MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
								Messages.getString("OS2200Compare.1"),
								cifsPath +"\n"+ message);
					}
				});
				
				return false;
			}
			else
			{
				OS2200CorePlugin.logger.info("Download successful.");
			}
		}
		catch (Exception e)
		{
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			return false;
		}

		return true;
	}
	/**
	 * Same temporary-copy rule as getLeftElementFor, but always builds a non-workspace element;
	 * null is returned if the repository cannot be built.
	 */
	private ITypedElement getRightElementFor(File file){
		OS2200CorePlugin.logger.debug("");
		String absPath =file.getAbsolutePath(); 
		String newPath = null;
		IPath path = new Path(absPath);
		if(path.segmentCount() == 1){
			newPath         = (System.getProperty("java.io.tmpdir"))
					+ path.segment(0);
			TDECoreUtilities.getInstance().copyToLocal(new File(absPath),
					new File(newPath));
			file = new File(newPath);
		}
		
		RepositoryBuilder builder ;
		Repository repository = null;
		LocalNonWorkspaceTypedElement  element = null;
		
		try {
			builder = new RepositoryBuilder().setWorkTree(file);
			repository= builder.build();
		
		
			element = new LocalNonWorkspaceTypedElement(repository, new Path(file.getAbsolutePath()));
			 OS2200CorePlugin.logger.debug("Typed Element "+element);
		} catch (IOException e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		return (ITypedElement) element;
	}

	/**
	 * Subclasses build the compare input from the two elements, the two label paths and the
	 * right-hand file path.
	 */
	protected abstract SaveablesCompareEditorInput getEditorInput(ITypedElement selectedObject,ITypedElement left,ITypedElement right, String strFirstFile, String strSecondFile, String ifileName);
	
	/**
	 * Uses the site of the target part, or the active page when no part is found.
	 */
	protected IWorkbenchPage getTargetPage() {
        OS2200CorePlugin.logger.debug("");
        if (getTargetPart() == null)
            return TeamUIPlugin.getActivePage();
        return getTargetPart().getSite().getPage();
    }
	
	/**
	 * When no active page exists, the first workbench window's active page supplies the part.
	 */
	protected IWorkbenchPart getTargetPart() {
	    OS2200CorePlugin.logger.debug("");
        if (targetPart == null){
            IWorkbenchPage page = TeamUIPlugin.getActivePage();
            if (page != null){
                targetPart = page.getActivePart();
            }
            else{
                IWorkbench workBench  =  PlatformUI.getWorkbench();
                targetPart = workBench.getWorkbenchWindows()[0].getActivePage().getActivePart();
            }
        }
        return targetPart;
    }
	
	/**
	 * The project status is refreshed only for an IFile selection. An existing compare editor
	 * found for the input is activated if it already shows the same input, otherwise reused with
	 * the new input; with none found a new editor is opened. The editor work runs in a Job that
	 * hands it to the UI thread with syncExec.
	 */
	private void openInCompare(SaveablesCompareEditorInput input,Object selectedIfile) {
		OS2200CorePlugin.logger.debug("");
		final IWorkbenchPage workBenchPage = getTargetPage();
        if (input != null){
            if (getFileObj() instanceof IFile){
                // Update the project status
            	updateProjectTree((IFile)selectedIfile,input);
            }
            final IEditorPart editor = Utils.findReusableCompareEditor(input,workBenchPage, new Class[] {CompareFileRevisionEditorInput.class});
            OS2200CorePlugin.logger.info(" Opening "+strFirstFile +" and "+strSecondFile);
            final Job compare = new Job(Messages.getString("OS2200Compare") + strFirstFile  + Messages.getString("msg.and") + strSecondFile) {
            
                protected IStatus run(IProgressMonitor monitor) {
                    Display.getDefault().syncExec(new Runnable() {
                    @Override
                    public void run() {
                    if (editor != null){
                        IEditorInput otherInput = editor.getEditorInput();
                        // If the editor we found is already opened on our
                        // input, just activate it
                        if (otherInput.equals(input)) {
                            workBenchPage.activate(editor);
                        } else {
                            // Try to reuse
                            CompareUI.reuseCompareEditor(input,(IReusableEditor) editor);
                            workBenchPage.activate(editor);
                        }
                    } else {
                        // Open a new editor
                        CompareUI.openCompareEditor(input);
                    } 
                    }
                    });
                    
                    return Status.OK_STATUS;
                }
                
                protected void canceling() {
                    super.canceling();
                }
            };
            compare.schedule();
        }
        else{
            OS2200CorePlugin.logger.error("Not a valid input");
        }
    }
	
	/**
	 * The status update runs synchronously on the UI thread through OS2200ArchitectureUtils.
	 */
	private void updateProjectTree(IFile mergeIfile,SaveablesCompareEditorInput input){
			
			OS2200ArchitectureUtils os2200ArchUtil = new OS2200ArchitectureUtils();
			Display.getDefault().syncExec(new Runnable() {
				
				@Override
				public void run() {
					os2200ArchUtil.updatestatus();
					
				}
			});
		
	}

	
	
	/**
	 * Returns the object stored by the last performAction call, or null before any call.
	 */
	public Object getFileObj() {
		return os2200View_selectedIFile;
	}

}
