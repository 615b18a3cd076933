/*
 * Manages OS2200 elements for a project: creating, renaming, relinking and saving elements tied to
 * the project's CIFS work directory. Each method reads project properties through
 * OS2200ProjectUpdate and calls OS2200FileInterface for the element work. They then add workspace
 * links with OS2200ProjectUpdate.addLinks so the element shows in the project. Creation reports
 * problems as a message string and renaming returns the status code. The other two methods report
 * failures by logging, printing stack traces or showing dialogs.
 */
package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.IOS2200Element;
import com.fenrenix.tde.ui.dialogs.SyncInfoObject;
import com.fenrenix.tde.ui.views.OpenFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.editors.text.NLSUtility;
import org.eclipse.ui.internal.editors.text.NonExistingFileEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.IDocumentProvider;

public class RemoteElement implements IOS2200Element{
	private SyncInfoObject SyncInfoobj = null;
	
	@Override
	public  String createElement(IProject project, Properties eltProp)
	{
		// An empty string means success; any other value is a user-facing error message.
		String errormsg = "";
		try {
			Properties properties = OS2200ProjectUpdate.getProperties(project);		
			
			String elemntName = eltProp.getProperty("eltName");
			String linkName = eltProp.getProperty("linkName");
		
			 long estat =  0L;
			 // Status 0 means the element was created. Each listed non-zero code maps to its own
			 // message key, and any other code gets the generic message plus the connection error
			 // text.
			 estat =  OS2200FileInterface.createOS2200Elt( properties, elemntName );
			 if( estat == 0)
			 {
				 ElementSelectionObject eso = new ElementSelectionObject(elemntName, 
						 linkName, eltProp.getProperty("subType"), "",
						 eltProp.getProperty("charConvType"));

				 List<ElementSelectionObject> esoList = new ArrayList<ElementSelectionObject>();
				 esoList.add(eso);
				 // The link must exist before the IFile handle below refers to a real resource
				 // that can be opened.
				 OS2200ProjectUpdate.addLinks( project, esoList, new NullProgressMonitor() );
				 IPath p = project.getFullPath().append(linkName);
				 IFile file = project.getWorkspace().getRoot().getFile(p);
				 IProject proj = file.getProject();
				 Properties pp = OS2200ProjectUpdate.getProperties(proj);
				 String cifsdir = OS2200FileInterface.getCIFSDir(pp);
				 Path CIFSPath = new Path(cifsdir);
				 // Builds the workspace-side path for the same element name under the project path
				 // derived from the CIFS directory; both paths go to createUnInitializedFile.
				 String fullFilePath = TDECoreUtilities.getFullProjectpath(CIFSPath).toOSString()+File.separator+eso.elementName;
				 TDECoreUtilities.getInstance().createUnInitializedFile( new File( cifsdir + File.separator +eso.elementName ), new File(fullFilePath) ); // creating empty file in the workspace for the newly being created element
				 OpenFileUtil ofa = new OpenFileUtil();
				 ofa.initiateOpenElement(file, true );				
			 }
			 else if( estat == -1005L )
			 {
				 errormsg =  Messages.getString("NewOS2200FileWizard.5");
			 }
			 else if( estat == -1007L )
			 {
				 errormsg = Messages.getString("CommonErrorMessages.FileExclUse", properties.getProperty("workFile"));
			 }
			 else if( estat == -1006L )
			 {
				 errormsg = Messages.getString("NewOS2200FileWizard.8");
			 }
			 else
			 {
				errormsg = Messages.getString("NewOS2200FileWizard.5")       
						+ "\n\n"
						+ OS2200FileInterface.getConnectErrorMsg(estat, project);	
			 }		
		} catch (CoreException e) {
			// The failure is logged and reported with the generic creation message.
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
			errormsg = Messages.getString("NewOS2200FileWizard.5");
		}
		return errormsg;
	}
	
	@Override
	public long renameElement(Properties props, String newEltName,String newLinkName,IResource oldResource)
	{
		
		// The old element name is the last segment of the resource's file-system location,
		// upper-cased: a location ending in src/prog.cob gives PROG.COB.
		return OS2200FileInterface.renameOS2200Elt(props, oldResource.getLocation().lastSegment().toUpperCase(), newEltName, oldResource);

	}
	
	@Override
	public void updateElement(IProject project, List esoList, IResource oldResource,String linkName,IProgressMonitor monitor) 
	{
		try {
			// The old link is removed before addLinks creates the replacement; FORCE deletes it
			// even if the workspace is out of sync with the file system.
			oldResource.delete(IResource.FORCE,new NullProgressMonitor());
		
			OS2200ProjectUpdate.addLinks(project, esoList, monitor);
			IPath p = project.getFullPath().append(linkName);	
			IResource newResource = ResourcesPlugin.getWorkspace().getRoot().findMember(p);     
			// instanceof already rejects null; folders and missing members are skipped.
			if (newResource != null && newResource instanceof IFile) 
			{
				final IFile fFile = (IFile) newResource;	    		
				File newEltFile = new File (fFile.getRawLocation().toOSString());	
				// Records "True" or "False" under SYNC_FILE, based on isPhysicallyInSync applied
				// to the linked file's raw location.
				if (TDECoreUtilities.isPhysicallyInSync(newEltFile)) 
				{
					fFile.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True");
				}
				else
				{
					fFile.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
				}
				// Viewer updates must run on the UI thread; syncExec blocks until the refresh
				// finishes.
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						OS2200ArchitectureUtils.getViewObject().getViewer().refresh(fFile,true);	   		    	
					}
				});
			
		}
			
		}
			
		catch (OperationCanceledException e) {
			e.printStackTrace();
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void saveInWorkSpace(IEditorPart iep, final IFile file, String encoding, IProgressMonitor progressMonitor)
	{
			
		IDocumentProvider provider = null;
		
		IEditorInput input = iep.getEditorInput();
		
		IWorkbenchPage page = 
			    PlatformUI.getWorkbench()
			    .getActiveWorkbenchWindow()
			    .getActivePage();
//Project connection check starts
		try
		{
			IProject proj = file.getProject();
			long  isConnected = OS2200ProjectUpdate.connectOS2200(proj,true);
			// Any non-zero connection result stops the save before the document is touched; a
			// CoreException here is only logged and the save continues.
			if(isConnected != 0 )
			{
			   MessageDialog.openError(new Shell(),
					   							Messages.getString("msg.error"),Messages.getString("SaveInWorkSpaceHandler_1"));
			   return;
			}
		}
		catch (CoreException e)
	   	{
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(),e);	
	   	}
//Project connection check ends
		if(iep instanceof AbstractTextEditor)
		{
			provider = ((AbstractTextEditor)iep).getDocumentProvider();
		}
	
		final IEditorInput newInput = new FileEditorInput(file);
		
		// Only text editors expose a document provider; other editor kinds return without saving.
		if(provider == null) return;
		
		// An input for a not-yet-existing file needs the CIFS directory to exist, be a directory
		// and be writable. Only the missing-directory case also cancels the monitor.
		if(input != null && input instanceof NonExistingFileEditorInput)
		{
			String cifsDir = OS2200FileInterface.getCIFSDir(file.getProject());
			
			if(cifsDir!=null)
			{
				File cifsDirPath = new File(cifsDir);
				if(!cifsDirPath.exists())
				{
					OS2200FileInterface.validatedWorkFileMsg(file.getProject(), "DIRNOTREACHABLE");
					progressMonitor.setCanceled(true);
					return;
				}
				else if(!cifsDirPath.isDirectory())
				{
					OS2200FileInterface.validatedWorkFileMsg(file.getProject(), "ISNOTDIR");
					return;
				}
				else if(!cifsDirPath.canWrite())
				{
					OS2200FileInterface.validatedWorkFileMsg(file.getProject(), "READONLYDIR");
					return;
				}
			}
		}
		
		
		boolean success = false;
		
		try
		{
			provider.aboutToChange(newInput);
			// The document is taken from the old input and saved to the new file input, with
			// overwrite set so existing content is replaced.
			provider.saveDocument(progressMonitor, newInput, provider.getDocument(input), true);
			success = true;
		}
		catch (CoreException x )
		{
			OS2200CorePlugin.logger.error(x.getLocalizedMessage(), x);
			IStatus status= x.getStatus();
			if (status == null || status.getSeverity() != IStatus.CANCEL)
			{
				final String title= Messages.getString("msg.problem.save.error"); //$NON-NLS-1$
				final String msg= NLSUtility.format("Save could not be completed. {0}", x.getMessage() ); //$NON-NLS-1$

				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), title, msg);
			}
		}
		
		finally
		{		
		   // Runs whether or not the save succeeded, pairing the earlier aboutToChange call.
		   provider.changed(newInput);
		}
		
		// The monitor's cancel flag tells the caller the save failed.
		if (progressMonitor != null)
			progressMonitor.setCanceled(!success);
		
		ArrayList<ElementSelectionObject> esolist = new ArrayList<ElementSelectionObject>();
		
		// The file extension becomes the subtype, or <default> when the name has none.
		String subType = "<default>";
		if (file.getFileExtension() != null)
			subType = file.getFileExtension();
		ElementSelectionObject eso = null;
		
		if (encoding == null) 
			encoding = ResourcesPlugin.getEncoding();				
		// Only LETSJ is kept, matched case-insensitively; every other encoding, for example UTF-8,
		// becomes <NONE>.
		encoding = encoding.equalsIgnoreCase("LETSJ")?"LETSJ":"<NONE>";
		eso = new ElementSelectionObject(file.getName(),file.getName(),
				subType, file.getName(), encoding);
		esolist.add(eso);
		
		try {
			OS2200ProjectUpdate.addLinks(file.getProject(), esolist, null);
		} catch (OperationCanceledException e) {
			OS2200CorePlugin.logger.info(e.getLocalizedMessage(), e);
		}
		catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
		// The editor is closed without a save prompt, and only after a successful save.
		if (page != null && success)
		page.closeEditor(iep, false);
	}
}
