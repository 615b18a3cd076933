/*
 * Implements the element operations for elements kept as plain files in a local workspace project.
 * Creating an element makes any missing folder, creates the empty file on disk, refreshes the
 * project, records the element type and character conversion as resource properties, and opens the
 * file. Saving writes the editor's document into a target file, records the same two properties
 * from the file's extension and encoding, then closes the editor and opens the file again.
 * Renaming is passed to OS2200FileInterface. Updating only rewrites the two properties on the
 * renamed file, and setElementProperties is the one place here that writes them.
 */
package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.ProjectProperties;
import com.fenrenix.tde.ui.IOS2200Element;
import com.fenrenix.tde.ui.views.OpenFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.editors.text.NLSUtility;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * This class provides implementation for different operation that needs to be performed
 * on a local element.
 *
 */
public class LocalElement implements IOS2200Element
{

	/**
	 * This method is used for creating a local element and opening it in an editor.
	 * @param project
	 * @param eltProp
	 * @return
	 */
	@Override
	public String createElement(final IProject project,final Properties eltProp)
	{
		 String eltName    = eltProp.getProperty("linkName");
		 String eltPath    = eltProp.getProperty("path")    ;

		 IFolder projIFolder = project.getFolder(eltPath);
		 // Existence is checked on disk through the folder's file-system location, not in the
		 // workspace tree, so a folder that exists on disk but is not yet refreshed counts as
		 // present.
		 if(!projIFolder.getLocation().toFile().exists())
		 {
			 LocalProject LP = new LocalProject();
			 LP.AddNewFolder(project,eltPath);
		 }

		 // The file is created and refreshed first, so the property and open steps that follow act
		 // on a resource the workspace already knows.
		 IFile ifile = createIFile(project,projIFolder,eltName);
		 setElementProperties(ifile,eltProp);
		 OpenFileUtil ofa = new OpenFileUtil();
		 ofa.initiateOpenElement(ifile,true);
		 // Always returns null, so callers get no name or status back from this implementation.
		 return null;
	}

	 /**
	  * This method is used for creating an IFile type object in memory.
	  * @param project
	  * @param projIFolder
	  * @param eltName
	  * @return
	  */
	private IFile createIFile(IProject project, IFolder projIFolder, String eltName)
	{
    	IPath      nPath   = projIFolder.getFullPath().append(eltName);
    	IFile      iFile   = project.getWorkspace().getRoot().getFile(nPath);
    	try
    	{
    		// File.createNewFile creates an empty file only when none exists, so an existing
    		// element keeps its contents. The refresh makes the workspace see a file written
    		// outside its API.
    		File file = new File(iFile.getRawLocation().toOSString());
			file.createNewFile();
			project.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
    	}
    	catch(IOException e)
    	{
    		OS2200CorePlugin.logger.error(e.getMessage(), e);
    	}
    	catch(CoreException e)
    	{
    		OS2200CorePlugin.logger.error(e.getMessage(), e);
    	}
    	return iFile;
	}

	/**
	 * This method is used for setting properties of an element of type IFile.
	 * @param iFile
	 * @param eltProp
	 */
	private void setElementProperties(IFile iFile,Properties eltProp)
	{
		ProjectProperties po = new ProjectProperties();
		String eltType = eltProp.getProperty("subType");
		// A sub-type containing "default", such as the "<default>" set by saveInWorkSpace, is
		// stored as an empty element type. subType must be present, because contains is called on
		// it directly.
		if(eltType.contains("default"))
		{
			eltType= "";
		}
		po.setPropertyFor(iFile,"elementType",eltType);
		// charConvType is copied unchanged, for example "LETSJ" or "<NONE>" as produced by
		// saveInWorkSpace.
		po.setPropertyFor(iFile,"CharacterConversionNeeded",eltProp.getProperty("charConvType"));
	}

	/**
	 * This method is used for renaming a local element.
	 * @param props
	 * @param newEltName
	 * @param newLinkName
	 * @param oldResource
	 */
	@Override
	public long renameElement(final Properties props,final String newEltName,final String newLinkName,final IResource oldResource)
	{
		// The old name is the last segment of the resource's file-system location in upper case,
		// so "main.c" becomes "MAIN.C". The result is whatever renamelocalElt returns.
		return (OS2200FileInterface.renamelocalElt(props, oldResource.getLocation().lastSegment().toUpperCase(), newLinkName, oldResource));
	}

	/**
	 * This method is used for updating a local element.
	 * @param project
	 * @param esoList
	 * @param oldResource
	 * @param linkName
	 * @param monitor
	 */
	@Override
	public void updateElement(final IProject project,final List esoList,final IResource oldResource, String linkName, IProgressMonitor monitor)
	{
		Iterator iterator = esoList.iterator();
		// Only file resources are handled, and only the first ElementSelectionObject is read. In
		// that case the list must be non-empty, since next is called without a check.
		if(oldResource instanceof IFile)
		{
			ElementSelectionObject eso = (ElementSelectionObject) iterator.next();
	   		IFile fFile   = (IFile)oldResource;
            // The renamed file is looked up by linkName in the old file's parent folder. If
            // nothing is found there, or the match is a folder, no properties change.
            IPath p = fFile.getParent().getFullPath().append(linkName);
	        IResource newResource = ResourcesPlugin.getWorkspace().getRoot().findMember(p);
	        if(newResource != null && newResource instanceof IFile)
			{
	        	IFile ifile = (IFile) newResource;
				Properties eltProp = new Properties();
				eltProp.setProperty("eltName", eso.elementName);
				eltProp.setProperty("linkName", eso.linkName);
				eltProp.setProperty("subType", eso.elementType);
				eltProp.setProperty("NativeName", "");
				eltProp.setProperty("charConvType", eso.ConvName);
				setElementProperties(ifile, eltProp);
			}
		}
	}

	/**
	 * This method is used for saving the changes made to the editor.
	 * @param iep
	 * @param file
	 * @param encoding
	 * @param progressMonitor
	 */
	@Override
	public void saveInWorkSpace(IEditorPart iep,final IFile file,String encoding,final IProgressMonitor progressMonitor )
	{
	  	    IDocumentProvider provider = null;
    	    IEditorInput input = iep.getEditorInput();
    	    IWorkbenchPage page = PlatformUI.getWorkbench()
                                        .getActiveWorkbenchWindow()
                                        .getActivePage();
      	    // Only an AbstractTextEditor supplies a document provider here. For any other editor
      	    // the method returns before saving, setting properties or reopening.
      	    if (iep instanceof AbstractTextEditor)
      	    {
                provider = ((AbstractTextEditor)iep).getDocumentProvider();
            }

			// The document is read from the editor's current input and written through this input
			// for the destination file, which can differ from the file the editor shows.
			IEditorInput newInput= new FileEditorInput(file);
            if (provider == null)
            {
            	return;
            }

            boolean success= false;
            try
            {
            	// aboutToChange here and changed in the finally block surround the save, so the
            	// provider is told on both success and failure. The final true allows overwriting.
            	provider.aboutToChange(newInput);
            	provider.saveDocument(progressMonitor, newInput, provider.getDocument(input), true);
            	success= true;
            }
            catch (CoreException e)
            {
            	OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
            	IStatus status= e.getStatus();
                // A cancelled save shows no dialog. Any other failure, or one without a status, is
                // logged and then reported in an error dialog.
                if (status == null || status.getSeverity() != IStatus.CANCEL)
                {
                	String title = Messages.getString("msg.problem.save.error");
                	String msg= NLSUtility.format("Save could not be completed. {0}", e.getMessage());
                	MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), title, msg);
                }
          	}
            finally
            {
            	provider.changed(newInput);
            }
            if (progressMonitor != null)
            {
              	// The caller's monitor is marked cancelled whenever the save did not succeed.
              	progressMonitor.setCanceled(!success);
            }

            List<ElementSelectionObject> esoList = new ArrayList<ElementSelectionObject>();
    		// The sub-type is the file extension, so "x.cob" gives "cob". A file with no extension
    		// gets "<default>", which setElementProperties stores as empty.
    		String subType = "<default>";
    		if(file.getFileExtension()!=null)
    		{
    			subType = file.getFileExtension();
    		}
    		if(encoding == null)
    		{
    			encoding = ResourcesPlugin.getEncoding();
    		}
    		// A null encoding first falls back to the workspace default. Any value other than
    		// LETSJ, ignoring case, is recorded as "<NONE>", so "UTF-8" becomes "<NONE>".
    		encoding = ((encoding.equalsIgnoreCase("LETSJ"))? "LETSJ" : "<NONE>");
    		Properties eltProp = new Properties();
     		eltProp.setProperty("charConvType",encoding);
     		eltProp.setProperty("subType", subType);
    		// Properties are written even when the save failed.
    		setElementProperties(file,eltProp);
    		// The editor is closed without another save only after a successful save on an
    		// available page. The file is then opened through OpenFileUtil in either case.
    		if(page != null && success)
    		{
     	 	  page.closeEditor(iep,false);
    		}
    		  OpenFileUtil ofa = new OpenFileUtil();
			  ofa.initiateOpenElement(file,true);
	}
}
