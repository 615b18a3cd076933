/*
 * Deletes files from the workspace's Data-Cache folder that no workspace project still refers to.
 * startClearOperation drives the sequence. It gathers every project's element paths: for open
 * projects from their top-level members, for closed ones from the linked-resource locations in the
 * .project XML. It then lists the cache, subtracts the project paths, drops any path open in an
 * OS2200 file editor, and deletes what remains. The helpers pass plain path strings between them
 * in LinkedLists and share no state beyond the name constants. Failures are logged rather than
 * thrown.
 */
package com.fenrenix.tde.ui.utils;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds only constant names, so an instance can be created for each clear run.
 */
public class ProjectCacheClearUtils 
{
	/*DOT_PROJECT and DOT_SETTING represents the hidden element in the protfolio project , consider it while element listing
    DATA_CACHE represents the name of the cache*/
	private final String  DOT_PROJECT = ".project";
	
	/**
	 * Appended to the workspace root location to form the cache folder path, which is a root path
	 * plus separator plus Data-Cache.
	 */
	private final String  DATA_CACHE = "Data-Cache";
	
	private final String  DOT_SETTINGS = ".settings";
	
	public ProjectCacheClearUtils() { OS2200CorePlugin.logger.debug("");}
	
	/**
	 * returns list of all projects in the workspace 
	 * @return
	 */
	private IProject[] getProjectsInWorkspace()
	{
		OS2200CorePlugin.logger.debug("");
		
		// Returns closed projects as well as open ones; fetchElementListFromProject branches on
		// that.
		IProject[] projectsInWorkspace = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		return projectsInWorkspace;
	}
	
	/**
	 * Listing all the element list from every project after filtering 
	 * project dot and setting folder
	 * @param project
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private LinkedList<String> fetchElementListFromProject(IProject project)
	{
		OS2200CorePlugin.logger.debug("");
		
		LinkedList<String> elementList = new LinkedList<String>();
		
		try 
		{
			// Open projects lacking the OS2200 nature contribute nothing. Closed projects reach
			// the else branch without a nature check, since this condition only filters open ones.
			if(project.isOpen() && !project.hasNature("com.fenrenix.tde.core.OS2200"))
				return elementList; 
				
			if(project.isOpen())
			{
				// Only top-level members are listed; nested resources are not walked.
				IResource[] resources = project.members();
			
				OS2200CorePlugin.logger.info("Fetching " + resources.length +" elements info for project, " +project.getName() );
			
				String temp = null;
				IResource tempRes = null;
				
				for(int i=0;i<resources.length;i++)
				{
					tempRes = resources[i];
			
					temp = tempRes.getName();
				
					// Names are compared case-insensitively, so .Project or .SETTINGS are skipped
					// as well.
					if(temp.equalsIgnoreCase(DOT_SETTINGS) || temp.equalsIgnoreCase(DOT_PROJECT))
					{  //Consider only element name not folder/dot project name from project
						continue;
					}
					// Stored as an OS-specific path string so it can later be matched by string
					// equality against the cache listing.
					elementList.add(tempRes.getRawLocation().toOSString());
					
				
					tempRes = null;
				}
				temp = null;
				resources = null;
				OS2200CorePlugin.logger.info("*** Fetch complete *** ");
			}
			else
			{
				OS2200CorePlugin.logger.info("Project, "+ project.getName() + " is not open.");
				// A closed project's members cannot be read through the resource API, so the
				// linked locations come from its .project file instead.
				List<String> closedProjectElementList  = getElementsforClosedProject(project); 
				elementList.addAll(closedProjectElementList);
				closedProjectElementList = null;
			}
		} 
		catch (CoreException e) 
		{
			// On failure the paths collected so far are still returned.
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		
		return elementList;
	}
	/**
	 * It accumulate elements related to each project as a single list
	 * @param projectsArray
	 * @return
	 */
	private LinkedList<String> accumulateFinalElementList(IProject[] projectsArray)
	{
		OS2200CorePlugin.logger.debug("");
		
		LinkedList<String> finalElementList = new LinkedList<String>();
		
		for(int i=0;i<projectsArray.length;i++)
		{
			// Duplicate paths across projects are kept; they do not change the result of the later
			// removeAll.
			finalElementList.addAll(fetchElementListFromProject(projectsArray[i]));
		}
		
		return finalElementList;
	}
	/**
	 * delete the list of files from the file-system
	 * @param elementsToBeDeleted
	 */
	private void performDeleteOperation(LinkedList<String> elementsToBeDeleted)
	{
		OS2200CorePlugin.logger.debug("");
		File toBeDeleted = null; 
		
		String temp = null;
		Iterator<String> it = elementsToBeDeleted.iterator();
		
		OS2200CorePlugin.logger.info("Starting delete operation for "+ elementsToBeDeleted.size() + " elements.");
		
		while(it.hasNext())
		{
			temp = it.next();
			toBeDeleted = new File(temp);
			
			// Paths that no longer exist are skipped without logging.
			if(toBeDeleted.exists())
			{
				try
				{
					// File.delete removes a file or an empty directory; a false result is only
					// logged and the loop goes on to the next path.
					if(toBeDeleted.delete())
						OS2200CorePlugin.logger.info(toBeDeleted.getAbsolutePath() +", deleted successfully.");
					else
						OS2200CorePlugin.logger.info(toBeDeleted.getAbsolutePath() +", could not be deleted.");
				}
				catch(SecurityException se)
				{
					OS2200CorePlugin.logger.info(se.getMessage(), se);
				}
	
			}
		}
		
		temp = null;
		toBeDeleted = null;
		
		OS2200CorePlugin.logger.info("delete operation complete.");
	}
	/**
	 * It returns all elements present in cache
	 * @return
	 */
	private LinkedList<String> getElementsInCache()
	{
		OS2200CorePlugin.logger.debug("");
		
		LinkedList<String> elementsinCache = null;
		CacheElementLister cel = new CacheElementLister();
		String WORKSPACE_PATH  = ResourcesPlugin.getWorkspace().getRoot().getRawLocation().toOSString();
		String CACHE_PATH = WORKSPACE_PATH + File.separator + DATA_CACHE;
		try
		{
			File  file = new File(CACHE_PATH);
			
			if(file.exists())
			{
				// The lister's list is read back after fetchElementList runs. If the cache folder
				// is absent, or listing throws IOException, this method returns null.
				cel.fetchElementList(CACHE_PATH, false);
				elementsinCache = cel.getElementList();
				if(elementsinCache!=null)
					OS2200CorePlugin.logger.info(elementsinCache.size() +" elements in the cache");
			}
			else
			{
				OS2200CorePlugin.logger.debug(file.getAbsolutePath() + ", does not exist in the path, "); 
			}
			
			file = null;
		}
		catch(IOException e)
		{
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		
		cel = null;
		
		return elementsinCache;
	}
	
	public void startClearOperation()
	{
		OS2200CorePlugin.logger.debug("");
		
		IProject[] projects = null;
		LinkedList<String> allElementsInProject = null;
		LinkedList<String> allElementsInCache = null;
		
		try
		{
			projects = this.getProjectsInWorkspace();
				
			allElementsInProject = this.accumulateFinalElementList(projects);
			allElementsInCache   = this.getElementsInCache();
			
			
			if(allElementsInCache!=null)
			{
				// removeAll uses String.equals, so a cache path stays marked for deletion unless a
				// project path matches it exactly, including case and separators.
				allElementsInCache.removeAll(allElementsInProject);
				
				// check OFE editor open
				checkOFEOpenEditors(allElementsInCache);
				// The size test runs after open-editor paths were removed, so a cache whose only
				// leftovers are open in editors is reported as having nothing to delete.
				if(allElementsInCache.size() > 0)
				{
					this.performDeleteOperation(allElementsInCache);
				}
				else
				{
					OS2200CorePlugin.logger.info("No elements to delete.");
				}
			}
			else
			{
				OS2200CorePlugin.logger.info("No elements to delete.");
			}
		}
		catch(Exception e)
		{
			// Any exception, runtime ones included, is logged and the clear run simply ends.
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		finally
		{
			projects = null;
			allElementsInProject = null;
			allElementsInCache = null;
		}
	}

	/**
	 * Returns the text of each location element under the entries of the first linkedResources
	 * element in the project's .project file. Each '/' is replaced by the platform separator, so
	 * C:/data/A.TXT becomes C:\data\A.TXT on Windows.
	 */
	private List<String> getElementsforClosedProject(IProject proj) {
		OS2200CorePlugin.logger.debug("Fetching element path for the project, " +proj.getName() );
		
		String location = null;
		String settings = null;
		DocumentBuilderFactory dbFactory  = null;
		DocumentBuilder dBuilder  = null; 
		File file  = null;
		Document doc = null;
		NodeList nl = null,children = null;;
		Node node = null,nNode = null,cNode = null;
		NodeList list = null;
		Element element = null; 
		/**
		 * list capture element from relative path(child path)
		 */
		List<String> closedProjectElementList = new LinkedList<String>();
		try{
		
			location = proj.getLocation().toOSString();
			settings = location +File.separator+DOT_PROJECT;
			file = new File(settings);
			if(file.exists())
			{
				dbFactory = DocumentBuilderFactory.newInstance();
				// .project files carry no DTD; refuse any to keep external entities out
				dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				 dBuilder = dbFactory.newDocumentBuilder();
				  doc = dBuilder.parse(file);
				doc.getDocumentElement().normalize();
				nl = doc.getElementsByTagName("linkedResources");
				// Only the first linkedResources element is read.
				node = nl.item(0);
				list = node.getChildNodes();
				
				
				for(int temp = 0;temp<list.getLength();temp++)
				{
					 nNode = list.item(temp);
					// Each element child is one link entry whose location child holds the target
					// path; whitespace text nodes between entries fail this type check and are
					// skipped.
					if(nNode.getNodeType() == Node.ELEMENT_NODE)
					{
						children = nNode.getChildNodes();
						for(int i = 0;i<children.getLength();i++)
						{
							cNode = children.item(i);
							if(cNode.getNodeType() == Node.ELEMENT_NODE && cNode.getNodeName().equalsIgnoreCase("location"))
							{
								element = (Element)cNode;
								closedProjectElementList.add(element.getTextContent().replace("/",File.separator));
								element = null ;
							}
							cNode = null;
						}
						children = null;
					}
					nNode = null;
				}
			}
			else
				OS2200CorePlugin.logger.debug(file.getAbsolutePath() +" does not exist. File might have been corrupt/deleted.");
		}
		catch(Exception e)
		{
			// Parse and lookup failures are logged, and whatever paths were gathered are returned.
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		finally
		{
			element = null;
			list = null;
			node = null;
			nl = null;
			doc = null;
			dBuilder = null;
			dbFactory = null;
			file = null;
			settings = null;
			location = null;
		}
		return closedProjectElementList;
	}
	/**
	 * Removes from the list the path of each file open in an OS2200 editor on the active page of
	 * the first workbench window, so those cache files survive deletion. List.remove drops only
	 * the first exact match.
	 */
	private void checkOFEOpenEditors(List<String> elmtsInCacheWitoutProjElmt) 
	{
		IWorkbenchPage page = null;
		IWorkbench workbench = PlatformUI.getWorkbench();
		if(workbench!=null){
		IWorkbenchWindow window = workbench.getWorkbenchWindows()[0];
		if(window!=null)
		{
		page = window.getActivePage();
		if (page != null) {
			IEditorReference[] editRef = page.getEditorReferences();
			for (int i = 0; i < editRef.length; i++) {
				try {
					IEditorInput iei = editRef[i].getEditorInput();
					if (iei instanceof OS2200FileEditorInput) {
						OS2200FileEditorInput os2200FEI = (OS2200FileEditorInput) iei;
						elmtsInCacheWitoutProjElmt.remove(os2200FEI.getFile().getPath());
						OS2200CorePlugin.logger.debug("Element removed from delete list as it is opened in OFE");
					}
				} catch (PartInitException e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}
			}
		}
	}
}
}
}
