/*
 * Handles drops onto the OS2200 explorer tree. Per SWT, dropAccept runs before drop; it finds the
 * project under the target tree item and vetoes the drop when that project is missing or closed.
 * It also vetoes when an in-view drag of a non-local project lands on that same project. drop then
 * takes one of two paths, both run under a progress dialog and dispatched to PasteAction by the
 * target project's "ProjectType" property. If the event carries String[] paths, those paths are
 * pasted. Otherwise the view's selection is flattened and pasted, after optional confirmation
 * dialogs. The fields hold state shared across these callbacks.
 */
package com.fenrenix.tde.ui.listeners;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.UIUtil;
import com.fenrenix.tde.ui.actions.PasteAction;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.tde.ui.views.OS2200WorkFile;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

/**
 * This class is responsible for drop operation when
 * IProject/file/folder is dragged to either IProject/IFolder/IFile
 * 
 */
public class OS2200ExplorerDropListener implements DropTargetListener 
{

    /** view that has Drop target */
    private OS2200View viewer;

    /** List of files which are dragged */
    private List<IFile> dragList = new ArrayList<IFile>(10);

    /** string array of the resource paths that are dragged */
    private String[] sourceData = null;

    /** Project of the selection that is being dragged */
    private IProject sourceProject = null;

    /** Project that owns the drop location */
    IProject targetProject = null;

    /**
     * Default constructor
     */
    public OS2200ExplorerDropListener()
    {
        // Leaves viewer null, so getSelectedFiles returns null and the selection-based branch of
        // drop is never taken.
        super();
    }

    /**
     * Constructor to instantiate the view which has target
     * 
     * @param os2200View view that has target
     */
    public OS2200ExplorerDropListener( OS2200View os2200View )
    {
        super();
        // The view supplies the current selection, the isDragged flag and the tree viewer that is
        // refreshed after a paste.
        this.viewer = os2200View;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.dnd.DropTargetListener#dragEnter(org.eclipse.swt.dnd.DropTargetEvent)
     */
    public void dragEnter( DropTargetEvent dropTargetEvent )
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.dnd.DropTargetListener#dragLeave(org.eclipse.swt.dnd.DropTargetEvent)
     */
    public void dragLeave( DropTargetEvent dropTargetEvent )
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.dnd.DropTargetListener#dragOperationChanged(org.eclipse.swt.dnd.DropTargetEvent)
     */
    public void dragOperationChanged( DropTargetEvent dropTargetEvent )
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.dnd.DropTargetListener#dragOver(org.eclipse.swt.dnd.DropTargetEvent)
     */
    public void dragOver( DropTargetEvent dropTargetEvent )
    {
        // Only scroll feedback is requested; no select or insert highlighting, and detail is left
        // as SWT set it.
        dropTargetEvent.feedback = DND.FEEDBACK_SCROLL;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.dnd.DropTargetListener#dropAccept(org.eclipse.swt.dnd.DropTargetEvent)
     */
    public void dropAccept( DropTargetEvent dropTargetEvent )
    {
        if ( dropTargetEvent != null )
        {
            // The item is the tree row under the cursor; over empty space it is null, getProject
            // returns null and the drop is refused.
            targetProject = getProject( ( TreeItem ) dropTargetEvent.item );
            if ( targetProject == null || !targetProject.isOpen() )
            {
                // Setting detail to DROP_NONE in dropAccept makes SWT cancel the drop, so drop is
                // not called.
                dropTargetEvent.detail = DND.DROP_NONE;
                return;
            }

            // The selection being dragged is read from the view, not from the event.
            ISelection iSel = viewer.getCurrentSel();

            if ( iSel instanceof TreeSelection )
            {
                TreeSelection treeSel = ( (TreeSelection) iSel );
                TreePath[] tPaths = treeSel.getPaths();
                for ( TreePath path: tPaths )
                {
                    // Segment 0 of each tree path is treated as the project at the root of the
                    // tree.
                    sourceProject = ( (IProject) path.getSegment( 0 ) );
                    // target is disabled for Remote projects
                    if ( viewer.isDragged() && sourceProject.getName().equalsIgnoreCase( targetProject.getName() ) )
                    {
                        try
                        {
                            // Only reached for a drag started in this view whose source project
                            // name equals the target's, ignoring case; for example, dragging
                            // within remote project "ABC" onto an item of "abc" ends here.
                            Properties projProps = OS2200ProjectUpdate.getProperties( sourceProject );
                            String projectType = projProps.getProperty( "ProjectType" );
                            // Any type other than LocalProject refuses the drop, and break stops
                            // at the first such path.
                            if ( !projectType.equals( OS2200ProjectUpdate.ProjectType.LocalProject.name() ) )
                            {
                                dropTargetEvent.detail = DND.DROP_NONE;
                                break;
                            }
                        }
                        catch ( final CoreException ce )
                        {
                            // A project whose properties cannot be read is refused the same way as
                            // a non-local one.
                            dropTargetEvent.detail = DND.DROP_NONE;
                            OS2200CorePlugin.logger.error( ce.getMessage(), ce );
                            break;
                        }
                    }
                }
            }

            if ( targetProject != null )
            {
                OS2200CorePlugin.logger.info( new StringBuilder( " targetProject := " ).append(
                        targetProject.getName()
                   ).toString() );
            }

        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.dnd.DropTargetListener#drop(org.eclipse.swt.dnd.DropTargetEvent)
     */
    public void drop( DropTargetEvent dropTargetEvent )
    {
        // The target item and project are resolved again from this event, because drop receives
        // its own event and does not use the project found in dropAccept.
        TreeItem titem = (TreeItem) dropTargetEvent.item;
        // A non-null String[] of paths takes precedence over the view selection captured on the
        // next line.
        sourceData = (String[]) dropTargetEvent.data;
        // The selection list is cast without checks, so its elements can be folders or other
        // objects despite the IFile element type.
        dragList = getSelectedFiles();

        try
        {
            IProject project = getProject( titem );
            if ( project != null )
            {
                if ( sourceData != null )
                {
                    // Final copies let the anonymous runnable capture these values.
                    final String[] file = sourceData;
                    final TreeItem titemCopy = ( (TreeItem) titem );
                    try
                    {
                        // ProgressMonitorDialog.run(false, false, ...) runs the work in the UI
                        // thread without forking and offers no cancel button.
                        IRunnableContext irunnablecontext = new ProgressMonitorDialog(
                               PlatformUI.getWorkbench().getDisplay().getActiveShell()
                           );
                        irunnablecontext.run( false, false, new IRunnableWithProgress()
                        {
                            public void run( final IProgressMonitor monitor ) throws InvocationTargetException,
                                    InterruptedException
                            {
                                // The work total is the size of the view selection, not the number
                                // of dropped paths.
                                monitor.beginTask( Messages.getString( "msg.OS2200.paste.resources" ),
                                        dragList.size() );

                                try
                                {
                                    Properties projProps = OS2200ProjectUpdate.getProperties( project );
                                    String projectType = projProps.getProperty( "ProjectType" );
                                    // A local target receives the paths into the resource behind
                                    // the drop row; any other type pastes them into the project
                                    // itself.
                                    if ( projectType.equals( OS2200ProjectUpdate.ProjectType.LocalProject.name() ) )
                                    {
                                        PasteAction.localToLocalPaste( sourceData,
                                                ( (IResource) titemCopy.getData() ), monitor );
                                    }
                                    else
                                    {
                                        PasteAction.localToOS2200Paste( file, project, monitor );
                                    }
                                }
                                catch ( final CoreException ce )
                                {
                                    OS2200CorePlugin.logger.error( ce.getMessage() );
                                }
                                // The tree is refreshed even after a CoreException, so a partial
                                // paste is still shown.
                                viewer.getViewer().refresh();
                            }
                        } );
                    }
                    catch ( Exception e )
                    {
                        // Wraps InvocationTargetException or InterruptedException from run, and
                        // logs them under this message.
                        OS2200CorePlugin.logger.error( new StringBuilder( "User Cancelled Drop Operation" ).append(
                                e
                           ).toString() );
                    }
                }
                else if ( dragList != null && dragList.size() > 0 )
                {
                    // The loop ends at its first IFile or IFolder because of the break at the
                    // bottom, so at most one confirmation dialog is shown; other objects are
                    // skipped by continue.
                    IProject thisProj = null;
                    for ( final IResource needToCopyResource: dragList )
                    {
                        if ( needToCopyResource instanceof IFile )
                        {
                            IProject myProj = ( (IFile) needToCopyResource ).getProject();
                            if ( thisProj == null || thisProj != myProj )
                            {
                                thisProj = myProj;
                                Properties projProps = OS2200ProjectUpdate.getProperties( thisProj );
                                String projectType = projProps.getProperty( "ProjectType" );
                                // The file dialog appears only when the dragged file's project is
                                // not local.
                                if ( !projectType.equals( OS2200ProjectUpdate.ProjectType.LocalProject.name() ) )
                                {
                                    boolean result = UIUtil.openDlgForFileDnD();
                                    if ( !result )
                                    {
                                        // A declined dialog aborts the whole drop before anything
                                        // is copied.
                                        return;
                                    }
                                }
                            }
                            else
                            {
                                continue;
                            }
                        }
                        else if ( needToCopyResource instanceof IFolder )
                        {
                            // The folder dialog is shown regardless of project type.
                            boolean result = UIUtil.openDlgForFolderDnD();
                            if ( !result )
                            {
                                return;
                            }
                        }
                        else
                        {
                            continue;
                        }
                        break;
                    }

                    // Flattens the selection: files are kept and each folder is replaced by its
                    // direct members from members(), which may include subfolders; an element that
                    // fails is logged and skipped.
                    final List<IResource> filecopy = new ArrayList<IResource>();
                    for ( final IResource needToCopyResource: dragList )
                    {
                        try
                        {
                            if ( needToCopyResource instanceof IFile )
                            {
                                filecopy.add( needToCopyResource );
                            }
                            else if ( needToCopyResource instanceof IFolder )
                            {
                                IResource[] fileTocopy = ( (IFolder) needToCopyResource ).members();
                                List<IResource> tmp = new ArrayList( Arrays.asList( fileTocopy ) );
                                filecopy.addAll( tmp );
                            }
                        }
                        catch ( Exception e )
                        {
                            OS2200CorePlugin.logger.error(
                                    new StringBuilder( "An error occured while copying the files !!! " ).append(
                                            e.getLocalizedMessage()
                                       ).toString(), e
                               );
                        }
                    }

                    // An array lets the anonymous runnable capture the list and hand it to the
                    // paste calls.
                    final IResource[] fileArray = filecopy.toArray( new IResource[filecopy.size()] );

                    final TreeItem titemCopy = ( (TreeItem) titem );
                    final IRunnableContext irunnable = new ProgressMonitorDialog(
                           PlatformUI.getWorkbench().getDisplay().getActiveShell()
                       );
                    irunnable.run( false, false, new IRunnableWithProgress()
                    {
                        public void run( final IProgressMonitor monitor ) throws InvocationTargetException,
                                InterruptedException
                        {
                            // The work total is one unit more than the number of resources.
                            monitor.beginTask( Messages.getString( "msg.OS2200.paste.resources" ),
                                    fileArray.length + 1 );

                            try
                            {
                                Properties projProps = OS2200ProjectUpdate.getProperties( project );
                                String projectType = projProps.getProperty( "ProjectType" );
                                // Here every type except RemoteProject takes the local path,
                                // whereas the String[] branch tests for LocalProject.
                                if ( !projectType.equals( OS2200ProjectUpdate.ProjectType.RemoteProject.name() ) )
                                {
                                    String[] source = new String[fileArray.length];
                                    for ( int x = 0; x < source.length; x++ )
                                    {
                                        // Workspace resources are turned into file-system location
                                        // strings so that localToLocalPaste gets paths, as in the
                                        // String[] branch.
                                        source[x] = fileArray[x].getLocation().toString();
                                    }
                                    PasteAction.localToLocalPaste( source, ( (IResource) titemCopy.getData() ), monitor );
                                    // Returning here keeps the OS2200-to-OS2200 paste from also
                                    // running.
                                    return;
                                }
                                PasteAction.os2200ToOS2200Paste( fileArray, project, monitor );
                            }
                            catch ( CoreException ce )
                            {
                                OS2200CorePlugin.logger.error( ce.getMessage() );
                            }
                        }
                    } );
                }
            }
        }
        catch ( Exception e )
        {
            // Catches anything from either branch, including run's exceptions in the selection
            // branch and failed casts, and only logs it.
            OS2200CorePlugin.logger.error( e.getLocalizedMessage(), e );
        }
    }

    /**
     * @return list of files which are dragged
     */
    public List<IFile> getSelectedFiles()
    {
        // Returns the viewer's structured selection as an unchecked list, or null when no view was
        // given.
        if ( viewer != null )
        {
            IStructuredSelection selection = ( (IStructuredSelection) viewer.getViewer().getSelection() );
            return selection.toList();
        }
        return null;
    }

    /**
     * @return This is used to get reference of current shell
     */
    @SuppressWarnings( "unused" )
    private Shell getShell()
    {
        return viewer.getViewer().getTree().getShell();
    }

    /**
     * @param treeItem
     * @return current project
     */
    private IProject getProject( TreeItem treeItem )
    {
        // Maps a tree row's data to its owning project: a project directly, and a work file, file
        // or folder via getProject. A null item or any other data yields null, which dropAccept
        // and drop treat as no valid target.
        IProject project = null;
        if ( treeItem != null )
        {
            Object dropLoc = treeItem.getData();

            if ( dropLoc instanceof IProject )
            {
                project = (IProject) dropLoc;
            }
            else
            {
                if ( dropLoc instanceof OS2200WorkFile )
                {
                    project = ( (OS2200WorkFile) dropLoc ).getProject();
                    return project;
                }
                if ( dropLoc instanceof IFile )
                {
                    project = ( (IFile) dropLoc ).getProject();
                }
                else if ( dropLoc instanceof IFolder )
                {
                    project = ( (IFolder) dropLoc ).getProject();
                }
            }

            return project;
        }
        else
        {
            return null;
        }

    }

}
