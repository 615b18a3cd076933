/*
 * Moves workspace resources between local projects and OS 2200 projects. It reuses
 * CopyResourceAction's selection and destination handling and overrides runOperation to choose how
 * the transfer is done. runOperation first refuses the move if any source has an edit open. It
 * then branches on whether the first source and the destination belong to OS 2200 projects.
 * Local-to-local uses the operation built by createOperation, while the other three cases run a
 * PasteAction transfer inside a forked, cancelable progress operation. Those transfers return one
 * success flag per resource, which recordAndRemove uses to fill the shared destinations list and
 * delete the originals.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CopyFilesAndFoldersOperation;
import org.eclipse.ui.actions.CopyResourceAction;
import org.eclipse.ui.actions.MoveFilesAndFoldersOperation;
import org.eclipse.ui.actions.ReadOnlyStateChecker;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

/**
 * Needed because the labels come from IDEWorkbenchMessages, which lives in an internal Eclipse IDE
 * package.
 */
@SuppressWarnings("restriction")
public class MoveResourceAction extends CopyResourceAction
{
    // move handling
    private Shell shell;

    public static final String ID = "org.eclipse.ui.MoveResourceAction";

    /**
     * The list of destinations to which resources have been moved
     */
    protected List destinations;

    /**
     * Creates a new action.
     * 
     * @param shell
     *            the shell for any dialogs
     */
    public MoveResourceAction(Shell shell)
    {
        super(shell);
        // The superclass constructor runs first; this call and the ones below give the action its
        // move text, tool tip, id and help context.
        super.setText(IDEWorkbenchMessages.MoveResourceAction_text);
        // Kept because createOperation, getResources and the error dialogs in this class all need
        // the shell.
        this.shell = shell;
        setToolTipText(IDEWorkbenchMessages.MoveResourceAction_toolTip);
        setId(ID);
        PlatformUI
                .getWorkbench()
                .getHelpSystem()
                .setHelp(this,
                        "org.eclipse.ui.ide.move_resource_action_context");//$NON-NLS-1$
    }

    protected CopyFilesAndFoldersOperation createOperation()
    {
        // The local-to-local branch of runOperation calls copyResources on the operation built
        // here, so that branch runs a MoveFilesAndFoldersOperation.
        return new MoveFilesAndFoldersOperation(shell);
    }

    /**
     * Returns the list of destinations to which resources have been moved.
     * 
     * @return collection of paths
     */
    protected List getDestinations()
    {
        return destinations;
    }

    protected IResource[] getResources(List resourceList)
    {
        ReadOnlyStateChecker checker = new ReadOnlyStateChecker(shell,
                IDEWorkbenchMessages.MoveResourceAction_title,
                IDEWorkbenchMessages.MoveResourceAction_checkMoveMessage);
        // The checker can ask the user about read-only resources and returns only those the move
        // should go on with.
        return checker.checkReadOnlyResources(super.getResources(resourceList));
    }

    /*
     * @see CopyResourceAction#runOperation(IResource[], IContainer)
     */
    protected void runOperation(final IResource[] resources,
            IContainer destinationContainer)
    {
        // initialize before starting; it will be updated in
        // recordAndRemove or after the local copy
        destinations = new ArrayList();
        
        // A single source with an edit open stops the whole move, and noOpenEdits shows the error
        // itself.
        if (noOpenEdits(resources))
        {
            // Only resources[0] decides which branch runs below, so resources must be non-empty,
            // and a mixed selection is handled like its first element.
            final IContainer destination = BaseActionGroup
                    .sanitizeDestination(destinationContainer);
      
            // *** Local to Local or...
            if (!BaseActionGroup.is2200Project(resources[0] /* source */))
            {
                // *** Local to 2200
                if (BaseActionGroup.is2200Project(destination))
                {
                    WorkspaceModifyOperation op = new WorkspaceModifyOperation()
                    {
                        public void execute(final IProgressMonitor monitor)
                        {
                            String[] source = new String[resources.length];
                            for (int i = 0; i < source.length; i++)
                            {
                                // Local sources reach the OS 2200 paste as file-system location
                                // strings, not workspace paths.
                                source[i] = resources[i].getLocation().toString();
                            }
                            boolean[] stat = PasteAction.localToOS2200Paste(
                                                    source, destination, monitor);
                            // Called inside execute, so the originals are deleted within the same
                            // workspace operation as the paste.
                            recordAndRemove(resources, destination, stat);
                        }                   
                    };

                    try
                    {
                        // run(true, true, op) forks the work off the UI thread and lets the user
                        // cancel; a cancel surfaces as the InterruptedException that is ignored.
                        PlatformUI.getWorkbench().getProgressService()
                                .run(true, true, op);
                    }
                    catch (InterruptedException e)
                    {    
                        // Do nothing
                    }
                    catch (Exception e)
                    {
                        // *** Shouldn't get here!
                        OS2200CorePlugin.logger.error(Messages
                                .getString("Internal Fenrenix Error"), e);
                    }
                }
                
                // *** Local to Local
                else
                {
                    IResource[] copiedResources = operation.copyResources(
                            resources, destination);
                    
                    // A null result records nothing, so destinations stays empty.
                    if (copiedResources != null)
                    {
                        for (int i = 0; i < copiedResources.length; i++)
                        {
                            // Example: destination /Proj/src and a moved file a.txt add
                            // /Proj/src/a.txt.
                            destinations.add(destination.getFullPath().append(
                                    copiedResources[i].getName()));
                        }
                    }
                }
            }
            
            // *** 2200 to 2200 or ...
            else if (BaseActionGroup.is2200Project(destination))
            {
                // A move between different workfiles is done like a copy,
                // followed by a delete of the originals. The check is made
                // on the first resource only.
                
                if (BaseActionGroup.differentWorkFiles(resources[0], destination))
                {
                    WorkspaceModifyOperation op = new WorkspaceModifyOperation()
                    {
                        public void execute(final IProgressMonitor monitor)
                        {
                            boolean[] stat = PasteAction.os2200ToOS2200Paste(resources,
                                    destination, monitor);
                            
                            recordAndRemove(resources, destination, stat);
                        }
                    };
                    
                    try
                    {
                        PlatformUI.getWorkbench().getProgressService()
                                .run(true, true, op);
                    }
                    catch (InterruptedException e) { /* ignored */
                    }
                    catch (Exception e)
                    {
                        // *** Shouldn't get here!
                        OS2200CorePlugin.logger.error(Messages
                                .getString("Internal Fenrenix Error"), e);
                    }
                }
                
                else
                {
                    // Elements in the same workfile have no move path here, so the user gets an
                    // error and nothing changes.
                    MessageDialog.openError(shell,
                            Messages.getString("MoveResourceAction.2"), //$NON-NLS-1$
                            Messages.getString("MoveResourceAction.3"));  //$NON-NLS-1$
                }
            }
            
            // *** 2200 to Local
            else
            {
                WorkspaceModifyOperation op = new WorkspaceModifyOperation()
                {
                    public void execute(final IProgressMonitor monitor)
                    {
                    	// Passes a NullProgressMonitor instead of the dialog's monitor, so the
                    	// progress dialog shows no progress for this transfer.
                    	boolean[] stat = PasteAction.os2200ToLocalPaste(
                    			resources, destination, new NullProgressMonitor());

                    	recordAndRemove(resources, destination, stat);
                    }
                };
                
                try
                {
                    PlatformUI.getWorkbench().getProgressService()
                        .run(true, true, op);
                }
                catch (InterruptedException e) { /* ignored */
                }
                catch (Exception e)
                {
                    // *** Shouldn't get here!
                    OS2200CorePlugin.logger.error(Messages
                            .getString("Internal Fenrenix Error"), e);
                }
            }
        }
    }

    boolean noOpenEdits(final IResource[] resources)
    {
        for (IResource r : resources)
        {
        	IProject p = r.getProject();
        	// Drops the project segment, so /Proj/dir/a.c becomes dir/a.c, which is checked
        	// against project p.
        	IPath f = r.getFullPath().removeFirstSegments(1);	
 
        	if (OS2200FileInterface.isEditOpen(p, f.toOSString()))
        	{
        		MessageDialog.openError(shell,
        		                   Messages.getString("MoveResourceAction.0"),
        		                   Messages.getString("MoveResourceAction.1"));
        		
        		// Returns at the first open edit, so at most one dialog appears per move.
        		return false;
        	}
        }
        
        return true;
    }
    
    /**
     * Records the destination of each successfully pasted resource and
     * deletes the original. OS 2200 elements are deleted through
     * DeleteResourceAction, other resources through a normal delete.
     * 
     * @param resources
     * @param destination
     * @param stat
     */
    public void recordAndRemove(final IResource[] resources,
    		                    final IContainer destination,
    		                    final boolean[] stat)
    {
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        IResource newResource = null;
        
        for (int i = 0; i < resources.length; i++)
        {
        	// stat runs parallel to resources and must be at least as long; a false entry keeps
        	// the original and records nothing.
        	if (stat[i])
        	{
        		if (resources[i] instanceof IFile)
        		{
        			// For a file, the path is rebuilt from the source's own parent folder and
        			// name, so this lookup resolves the source location.
        			IPath    ipath = ((IFile)resources[i]).getParent().getFullPath();
        			IContainer ic  = (IContainer)root.findMember(ipath);
        			newResource = (IResource)root.findMember(ic.getFullPath().append(((IFile)resources[i]).getName()));
        		}
        		else
        		{
        			// Other resources are looked up at the destination path plus their own name.
        			newResource = root.findMember(destination.getFullPath().append(resources[i].getName()));
        		}
        
        		// A null lookup skips both recording and deleting.
        		if (newResource != null)
        		{
        			// The recorded path is always destination plus name, whichever lookup ran. It
        			// is added before the delete, so a failed delete still leaves it recorded.
        			destinations.add(destination.getFullPath().append(resources[i].getName()));

        			if (BaseActionGroup.is2200Project(resources[i]))
        			{
        				// Original OS 2200 elements are removed through DeleteResourceAction
        				// rather than the workspace delete.
        				DeleteResourceAction.delete2200Elt((resources[i]));
        			}
        			else
        			{
        				try
        				{
        					// force=true deletes even when the workspace is out of sync with the
        					// file system.
        					resources[i].delete(true, new NullProgressMonitor());
        				}
        				catch (Exception e)
        				{
        					// A failed delete is only logged, and the loop goes on with the next
        					// resource.
        					OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
        				}
        			}
        		}  // if resource != null, i.e., ok
        	}
        }
    }
}
