/*
 * Shows the workspace's projects and files in a tree view. It also connects the view's context
 * menu, toolbar toggle, F2 key, open handling and drag-and-drop to a set of action groups and
 * listeners. createPartControl builds the viewer, creates every action group, then installs the
 * menu, listeners, input, drag support, event listeners and toolbar; dispose removes most of this
 * again. Workspace POST_CHANGE events pass through handleResourceChanged into MyDeltaVisitor,
 * which hands each newly added plain file in a qualifying project to moveNewResourceTo2200 on a
 * background thread; that method copies the file out, deletes the workspace copy, adds a link and
 * opens it.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.events.TDECoreEventListener;
import com.fenrenix.tde.core.events.TDECoreEventSource;
import com.fenrenix.tde.ui.OS2200TextTransfer;
import com.fenrenix.tde.ui.actions.BaseActionGroup;
import com.fenrenix.tde.ui.actions.CopyOS2200PathActionGroup;
import com.fenrenix.tde.ui.actions.OS2200CompareActionGroup;
import com.fenrenix.tde.ui.actions.OS2200SearchActionGroup;
import com.fenrenix.tde.ui.actions.OS2200TDATESearchActionGroup;
import com.fenrenix.tde.ui.actions.OS2200ViewSorterActionGroup;
import com.fenrenix.tde.ui.actions.OpenFileAction;
import com.fenrenix.tde.ui.actions.OpenFileActionGroup;
import com.fenrenix.tde.ui.actions.OpenProjectActionGroup;
import com.fenrenix.tde.ui.actions.PasteAction;
import com.fenrenix.tde.ui.actions.PropertiesActionGroup;
import com.fenrenix.tde.ui.actions.RefactorActionGroup;
import com.fenrenix.tde.ui.actions.SyncFileActionGroup;
import com.fenrenix.tde.ui.listeners.HMVEventListener;
import com.fenrenix.tde.ui.listeners.HostManagerViewEventListener;
import com.fenrenix.tde.ui.listeners.HostManagerViewEventSource;
import com.fenrenix.tde.ui.listeners.OS2200ExplorerDragListener;
import com.fenrenix.tde.ui.listeners.OS2200ExplorerDropListener;
import com.fenrenix.tde.ui.wizards.RenameOS2200FileWizard;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.ui.actions.ImportActionGroup;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ResourceWorkingSetFilter;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.NewWizardMenu;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.EditorInputTransfer;
import org.eclipse.ui.part.ResourceTransfer;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Implements ILinkedWithEditorView so that the part listener and the toolbar toggle can call
 * editorActivated. Almost all fields below are created in createPartControl and stay null until
 * that runs.
 */
public class OS2200View extends ViewPart implements ILinkedWithEditorView {
	private TreeViewer treeViewer;
	protected Text text;
	protected OS2200ViewLabelProvider labelProvider;
	protected ILabelDecorator labelDecorator;
	protected DecoratingLabelProvider decoratingLabelProvider;
	ResourceWorkingSetFilter workingSetFilter= new ResourceWorkingSetFilter();
	private NewWizardMenu newWizardMenu;
	
	/**
	 * Each action group receives this view in its constructor and fills the view's action bars
	 * once in createPartControl. Each is then given the current selection and asked to fill the
	 * context menu every time the menu opens; dispose disposes all of them.
	 */
	OpenFileActionGroup openFileActionGroup;
	RefactorActionGroup  refactorActionGroup;
	OpenProjectActionGroup openProjectActionGroup;
	PropertiesActionGroup propertiesActionGroup;
	ImportActionGroup importActionGroup;
	
	
	/**
	 * Run by handleOpen and by the auto-open at the end of moveNewResourceTo2200. Callers always
	 * push the selection in with selectionChanged before calling run.
	 */
	private OpenFileAction openFileAction;
	/**
	 * Read-mode counterpart of openFileAction, driven the same way by handleReadOpen.
	 */
	private OpenFileReadModeAction openFileReadModeAction;
	/**
	 * Becomes true only at the end of dispose. The tree refresh queued by handleResourceChanged
	 * checks it, because that queued runnable can still execute after the view has been disposed.
	 */
	private boolean disposed = false;
	/**
	 * The listener instances are kept in fields so that dispose can remove exactly the objects
	 * that initListeners added.
	 */
	private ISelectionChangedListener mySelectionChangedListener;
	private IDoubleClickListener myDoubleClickListener;
	public  IOpenListener       myOpenListener;
	private IOpenListener       myReadOnlyOpenListener;
	private IResourceChangeListener myResourceChangeListener;
	
	/**
	 * Exposed to other classes through setDragged and isDragged; nothing in this class writes it.
	 */
	private boolean isDraggedFromTree;
	/**
	 * Latest tree selection, written by the selection listener in initListeners; null until the
	 * first selection change.
	 */
	private IStructuredSelection currentSel = null;
	private OS2200SearchActionGroup os2200SearchActionGroup;
	private OS2200TDATESearchActionGroup os2200TDATESearchActionGroup;
	private CopyOS2200PathActionGroup copy2200PathGroup;
	/**
	 * Result of PasteAction.fileCopy, shared between moveNewResourceTo2200 and the progress
	 * runnable it starts. The code treats 1 as a successful copy: that value selects the
	 * delete-and-link path, and any other value selects the move-to-temp path.
	 */
	private int retValue = 1;
	/**
	 * Absolute target path of the element being copied; set by moveNewResourceTo2200 before the
	 * progress runnable reads it.
	 */
	private String destinationLoc;
	private OS2200CompareActionGroup os2200CompareActionGroup;
	private SyncFileActionGroup syncfileActionGroup;
	private OS2200ViewSorterActionGroup os2200ViewSorterActionGroup;
	
	/**
	 * Name of the system property that holds the JVM temp directory; the value itself is not a
	 * path.
	 */
	private final static String TEMP_DIR_PATH = "java.io.tmpdir"; //$NON-NLS-1$
    /**
     * Folder name that is appended to the temp directory when a failed copy's source file is moved
     * aside.
     */
    private final static String TEMP_DIR_FOLDER = "OS2200-Eclipse"; //$NON-NLS-1$

	public IStructuredSelection getCurrentSel() {
		return currentSel;
	}
	
    /**
     * Created in registerToolbarActions before the part listener is added. This order matters
     * because editorActivated reads its checked state.
     */
    private Action linkWithEditorAction;
    ISelectionListener selectionListener;
    
	/**
	 * Built with this view at construction; registerToolbarActions adds it to the page so that
	 * editor activations can reach editorActivated.
	 */
	private IPartListener2 linkWithEditorPartListener = new LinkWithEditorPartListener(this);

	
	/**
	 * Only logs; all widgets and actions are created later, in createPartControl.
	 */
	public OS2200View() {
		 OS2200CorePlugin.logger.debug("");
	}

	/**
	 * Expects createPartControl to have run, because every action group field is dereferenced
	 * without a null check.
	 */
	public void dispose() {
		 OS2200CorePlugin.logger.debug("");
		 workingSetFilter= null;
		 
		 openFileActionGroup.dispose();
		 refactorActionGroup.dispose();
		 openProjectActionGroup.dispose();
		 propertiesActionGroup.dispose();
		 importActionGroup.dispose();
		 os2200SearchActionGroup.dispose();
		 os2200TDATESearchActionGroup.dispose();
		 copy2200PathGroup.dispose();
		 os2200CompareActionGroup.dispose();
		 syncfileActionGroup.dispose();
		 os2200ViewSorterActionGroup.dispose();
		 
		
		 getSite().setSelectionProvider(null);
		 treeViewer.removeSelectionChangedListener(mySelectionChangedListener);
		 treeViewer.removeDoubleClickListener(myDoubleClickListener);
		 treeViewer.removeOpenListener(myOpenListener);
		 treeViewer.removeOpenListener(myReadOnlyOpenListener);
		 // Removing the workspace listener stops new events, but a refresh already queued with
		 // asyncExec can still run; that is why disposed is set below.
		 ResourcesPlugin.getWorkspace().removeResourceChangeListener(myResourceChangeListener);
		 getSite().setSelectionProvider(null);
		 
		 super.dispose();
	
		 disposed = true;
	}

	/**
	 * The order of steps matters. The action groups must exist before initListeners and the
	 * context menu use them. The content and label providers must be set before setInput. Drag
	 * support, event listeners and the toolbar come last.
	 */
	public void createPartControl(Composite parent) {
		 OS2200CorePlugin.logger.debug("");
		
		// A single-column grid; the tree's GridData further down makes it fill the whole area in
		// both directions.
		GridLayout layout = new GridLayout();
		layout.numColumns =1;
		layout.verticalSpacing = 2;
		layout.marginWidth = 0;
		layout.marginHeight = 2;
		parent.setLayout(layout);
		
		treeViewer = new TreeViewer(parent);
		
		// The same provider instance also supplies the initial input: setInput receives its
		// children of the workspace root.
		OS2200ViewContentProvider cp = new OS2200ViewContentProvider();
		treeViewer.setContentProvider(cp);
		
		labelProvider =  new OS2200ViewLabelProvider();
		// Wraps the plain label provider with the workbench decorator manager's label decorator,
		// so decorations contributed elsewhere appear on tree items.
		OS2200ViewDecoratingStyledCellLabelProvider dec = new OS2200ViewDecoratingStyledCellLabelProvider(labelProvider, PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator(), null);
		
		treeViewer.setLabelProvider(dec);
		
		// Turns on per-cell tooltips for the tree.
		ColumnViewerToolTipSupport.enableFor(treeViewer);
		
		// Hash lookup speeds up mapping elements to tree items, but it requires that tree elements
		// have consistent equals and hashCode.
		treeViewer.setUseHashlookup(true);
		
		treeViewer.getControl().addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) {				
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// F2 acts only when exactly one IFile is selected; folders, projects and multiple
				// selections are ignored.
				if(e.keyCode == SWT.F2) {
					IStructuredSelection selection = (IStructuredSelection)treeViewer.getSelection();
					if (selection != null
							&& selection.getFirstElement() instanceof IFile
							&& selection.size() == 1) {
						IFile iFileRes = (IFile)selection.getFirstElement();
						// The full path with the project segment removed is the key for
						// isEditOpen; for example, /Proj/src/A.cob becomes src/A.cob in OS form.
						// An element that is open for editing is not renamed, and the user gets a
						// message instead.
						if (OS2200FileInterface.isEditOpen(iFileRes.getProject(), iFileRes.getFullPath().removeFirstSegments(1).toOSString()) == false) {
							OS2200CorePlugin.logger.debug("Rename(F2) action on resource :"+iFileRes.getName());
							RenameOS2200FileWizard wiz = new RenameOS2200FileWizard();
							wiz.init(((PlatformUI.getWorkbench())), selection);
							WizardDialog wizDialog = new WizardDialog(treeViewer.getControl().getShell(), wiz);
							wizDialog.create();
							wizDialog.open();
						} else {
							OS2200CorePlugin.logger.debug(iFileRes.getName()+ " opened in the editor.");
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), 
									Messages.getString("RenameOS2200FileWizard.0"),  //$NON-NLS-1$ 
								  Messages.getString("RenameAction.1", iFileRes.getName())); //$NON-NLS-1$
						}
					}
				}
				
			}
			
		});
		// Publishes the tree's selection to the workbench, so that other parts and contributed
		// actions see what is selected here.
		getSite().setSelectionProvider(treeViewer);
		// Used as the content of the "New" submenu in fillContextMenu.
		newWizardMenu = new NewWizardMenu(getSite().getWorkbenchWindow());
		
		openFileActionGroup = new OpenFileActionGroup(this);
		openFileActionGroup.fillActionBars(getViewSite().getActionBars());
		
		
		refactorActionGroup = new RefactorActionGroup(this);
		refactorActionGroup.fillActionBars(getViewSite().getActionBars());
		
		openProjectActionGroup = new OpenProjectActionGroup(this);
		openProjectActionGroup.fillActionBars(getViewSite().getActionBars());
		
		importActionGroup = new ImportActionGroup(this);
		importActionGroup.fillActionBars(getViewSite().getActionBars());
		
		propertiesActionGroup = new PropertiesActionGroup(this);
		propertiesActionGroup.fillActionBars(getViewSite().getActionBars());
		
		
		copy2200PathGroup = new CopyOS2200PathActionGroup(this);
		copy2200PathGroup.fillActionBars(getViewSite().getActionBars());
		
		os2200SearchActionGroup =new OS2200SearchActionGroup(this);
		os2200SearchActionGroup.fillActionBars(getViewSite().getActionBars());
		
		os2200TDATESearchActionGroup = new OS2200TDATESearchActionGroup(this);
		os2200TDATESearchActionGroup.fillActionBars(getViewSite().getActionBars());
		
		os2200CompareActionGroup =  new OS2200CompareActionGroup(this);
		os2200CompareActionGroup.fillActionBars(getViewSite().getActionBars());
		
		syncfileActionGroup = new SyncFileActionGroup(this);
		syncfileActionGroup.fillActionBars(getViewSite().getActionBars()); 
		
		os2200ViewSorterActionGroup = new OS2200ViewSorterActionGroup(this);
		os2200ViewSorterActionGroup.fillActionBars(getViewSite().getActionBars());
		
		// Both open actions are bound to the page that hosts this view.
		openFileAction = new OpenFileAction(getSite().getPage());
		
		openFileReadModeAction = new OpenFileReadModeAction(getSite().getPage());

		GridData layoutData = new GridData();
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.grabExcessVerticalSpace = true;
		layoutData.horizontalAlignment = SWT.FILL;
		layoutData.verticalAlignment = SWT.FILL;
		treeViewer.getControl().setLayoutData(layoutData);

	   // Only when both elements are files does the name comparison apply; for example, "b.cob" vs
	   // "A.cob" gives a positive result, so A.cob is shown first. Any other pair, such as a file
	   // and a folder or two projects, goes to the default ViewerSorter comparison, which sorts by
	   // category and then by label.
	   treeViewer.setSorter(new ViewerSorter()
	   {
	      public int compare(Viewer viewer, Object e1, Object e2) {
	       
	    	  if(e1 instanceof IFile && e2 instanceof IFile)
	    	  {
	    		// cast the elements
	      		IFile file1 =   (IFile)e1;
	      		IFile file2 =   (IFile)e2;
	      		String name1 = file1.getName();
	      		String name2 = file2.getName();
	      		// files are ordered by name, ignoring case
	      		return (name1.compareToIgnoreCase(name2));
	      		
	    	  }
	    	  else
	    		  return super.compare(viewer, e1, e2);
	      }
	   });
	   
		// The context menu and listeners are installed before setInput, so the first selection
		// events already reach the action groups.
		initContextMenu();
		initListeners();
		treeViewer.setInput(cp.getChildren( OS2200CorePlugin.getWorkspace().getRoot() ));
		initDragAndDrop();
		regTDECoreListener();
		registerToolbarActions();
	}
	
	/**
	 * Registers two separate HMVEventListener instances: one with the core event source and one
	 * with the host manager view event source.
	 */
	private void regTDECoreListener() {
		TDECoreEventSource src = TDECoreEventSource.getEventSource();
		TDECoreEventListener eventList = new HMVEventListener();
		src.addListener(eventList);	
		HostManagerViewEventSource hmvEventSource = HostManagerViewEventSource.getEventSource();
		HostManagerViewEventListener hmvEventListener = new HMVEventListener();
		hmvEventSource.addListener(hmvEventListener);
	}
	/**
	 * With remove-all-when-shown set, the menu is emptied before each display and rebuilt by
	 * fillContextMenu from the current selection. registerContextMenu lets object contributions
	 * declared elsewhere join the menu.
	 */
	protected void initContextMenu() {
		 OS2200CorePlugin.logger.debug("");
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager); 
			}
		});
		Menu menu = menuMgr.createContextMenu(treeViewer.getTree());
		treeViewer.getTree().setMenu(menu);
		getSite().registerContextMenu(menuMgr, treeViewer);
	}

	/**
	 * Builds the menu in a fixed group order: New, open, reorganize, private groups, generate,
	 * additions, properties. Each group's context is set to the selection, the group fills the
	 * menu, and the context is reset to null so the group does not keep the selection.
	 */
	protected void fillContextMenu(IMenuManager menu) {
		 OS2200CorePlugin.logger.debug("");
		IStructuredSelection selection= (IStructuredSelection)treeViewer.getSelection();
		// propertiesActionGroup is created in createPartControl, so this guard skips menu building
		// until the groups exist.
		if (propertiesActionGroup != null) {
			MenuManager newMenu = new MenuManager(Messages.getString("msg.new")); //$NON-NLS-1$
			menu.add(newMenu);
			newMenu.add(newWizardMenu);
			
			menu.add(new Separator("group.open")); //$NON-NLS-1$
			openFileActionGroup.setContext(new ActionContext(selection));
			openFileActionGroup.fillContextMenu(menu);
			openFileActionGroup.setContext(null);

			menu.add(new Separator("group.reorganize")); //$NON-NLS-1$
			refactorActionGroup.setContext(new ActionContext(selection));
			refactorActionGroup.fillContextMenu(menu);
			refactorActionGroup.setContext(null);
			
			// These flags record which kinds of element appear in the selection; they decide
			// whether Delete is enabled further down.
			boolean isElt  = false;
			boolean isProj =  false;
			boolean isWrkFile =  false;
			
			if ( selection != null ) { 
				for (Iterator it = selection.iterator(); it.hasNext(); ) {
					Object obj = it.next();
					if ( obj instanceof IProject )
					{
						// For a closed project, the workbench copy action found in the menu is
						// disabled.
						IContributionItem copyActionItem = menu.find("org.eclipse.ui.CopyAction"); //$NON-NLS-1$
						
					if(((IProject)obj).isOpen() == false)
						((ActionContributionItem)copyActionItem).getAction().setEnabled(false);
					
					isProj =  true;
					} 
					else if ( obj instanceof IFile )
					{
						// Refreshing each selected file at depth zero syncs its workspace state
						// with the disk before the contributed actions check it. A failure is only
						// logged.
						try {
							((IFile)obj).refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
						} catch (CoreException e) {
							OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
						}
						isElt = true;
					}
					else if ( obj instanceof OS2200WorkFile )
					{
						isWrkFile = true;
					}

				}
			}
			IContributionItem deleteActionItem = menu.find("org.eclipse.ui.DeleteResourceAction"); //$NON-NLS-1$
			if (deleteActionItem != null)
			{
				
				// The condition reduces to: any work file is selected, or files and projects are
				// selected together. For example, one project plus one file disables Delete, while
				// two files, or projects only, enable it.
				if((isElt && isProj) || (isElt && isWrkFile)
						|| (isProj && isWrkFile) || (isElt && isProj && isWrkFile)
						|| isWrkFile)
				{
					
					((ActionContributionItem)deleteActionItem).getAction().setEnabled(false);
				}
				else
					((ActionContributionItem)deleteActionItem).getAction().setEnabled(true);					
				
			}
			
			menu.add(new Separator("com.fenrenix.tde.ui.private")); //$NON-NLS-1$
			openProjectActionGroup.setContext(new ActionContext(selection));
			openProjectActionGroup.fillContextMenu(menu);
			openProjectActionGroup.setContext(null);
			
			syncfileActionGroup.setContext(new ActionContext(selection));
			syncfileActionGroup.fillContextMenu(menu);
			syncfileActionGroup.setContext(null);
			
			TreeSelection sel = (TreeSelection) getViewer().getSelection();
			if(sel.size() > 0)
			{
				/**
				 *  Adding OS2200Search actions only if the project is opened.
				 */
				
				boolean state = true;
				// A single closed project in the selection is enough to leave out the search and
				// sorter groups. For example, an open project plus a closed one adds no search
				// items.
				Object[] treeSelection = sel.toArray();
				for(int i = 0; i < treeSelection.length; i ++)
				{
					if(treeSelection[i] instanceof IProject)
					{
						if(((IProject)treeSelection[i]).isOpen() == false)
						{
							state = false;
							break;
						}
					}
				}
				
				if(state)
				{
					menu.add(new Separator("com.fenrenix.tde.ui.private")); //$NON-NLS-1$
					os2200SearchActionGroup.setContext(new ActionContext(selection));
					os2200SearchActionGroup.fillContextMenu(menu);
					os2200SearchActionGroup.setContext(null);
					
					os2200TDATESearchActionGroup.setContext(new ActionContext(selection));
					os2200TDATESearchActionGroup.fillContextMenu(menu);
					os2200TDATESearchActionGroup.setContext(null);
					
					os2200ViewSorterActionGroup.setContext(new ActionContext(selection));
					os2200ViewSorterActionGroup.fillContextMenu(menu);
					os2200ViewSorterActionGroup.setContext(null);
				}
			}
			// Copying the path is offered only for exactly one selected file.
			if (sel.size() == 1)
			{
				Object resource = sel.getFirstElement();
				if (resource instanceof IFile ) 
				{
					menu.add(new Separator("com.fenrenix.tde.ui.private")); //$NON-NLS-1$
					copy2200PathGroup.setContext(new ActionContext(selection));
					copy2200PathGroup.fillContextMenu(menu);
					copy2200PathGroup.setContext(null);
				}
			}
			// Compare is offered for any non-empty selection, whatever its element types.
			if(sel.size() > 0)
			{
				menu.add(new Separator("com.fenrenix.tde.ui.private")); //$NON-NLS-1$
				os2200CompareActionGroup.setContext(new ActionContext(selection));
				os2200CompareActionGroup.fillContextMenu(menu);
				os2200CompareActionGroup.setContext(null);
			}
			
			
			
			
			menu.add(new Separator("group.generate")); //$NON-NLS-1$
			importActionGroup.setContext(new ActionContext(selection));
			importActionGroup.fillContextMenu(menu);
			importActionGroup.setContext(null);

			
			// "additions" is the standard slot where registered menu contributions are placed, so
			// it comes before the properties group at the end of the menu.
			menu.add(new Separator("additions")); //$NON-NLS-1$
			menu.add(new Separator("group.properties")); //$NON-NLS-1$
			propertiesActionGroup.setContext(new ActionContext(selection));
			propertiesActionGroup.fillContextMenu(menu);
			propertiesActionGroup.setContext(null);
			
		}
		// After the menu is filled, this view is activated in the first page of the first
		// workbench window.
		IWorkbench iW = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		if(windows != null){
			IWorkbenchPage[] page = windows[0].getPages();
			if(page != null)
				page[0].activate(this);
		}
	}

	protected void initListeners() {
		 OS2200CorePlugin.logger.debug("");
		// Stores the new selection in currentSel and forwards it to the open, project and refactor
		// groups, so their actions are enabled according to what is selected.
		mySelectionChangedListener = new ISelectionChangedListener() {			
			public void selectionChanged(SelectionChangedEvent event) {	
					currentSel = (IStructuredSelection)event.getSelection();
				openFileActionGroup.selectionChanged((IStructuredSelection)currentSel);
				openProjectActionGroup.selectionChanged((IStructuredSelection)currentSel);
				refactorActionGroup.selectionChanged((IStructuredSelection)currentSel);				
			}
		};
		treeViewer.addSelectionChangedListener(mySelectionChangedListener);
		
		// Double clicks go to handleDoubleClick; opening files is left to the open listener.
		myDoubleClickListener = new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				handleDoubleClick(event);
			}
		};
		treeViewer.addDoubleClickListener(myDoubleClickListener);

		// The open listener routes open events, which the viewer fires on a double click by
		// default, to handleOpen.
		myOpenListener = new IOpenListener() {
			public void open(OpenEvent event) {
				handleOpen(event);
			}
		};
		myReadOnlyOpenListener = new IOpenListener() {
			public void open(OpenEvent event) {
				handleReadOpen(event);
			}
		};

		treeViewer.addOpenListener(myOpenListener);
		
		// Registered for POST_CHANGE only, so handleResourceChanged receives deltas after each
		// workspace change has completed.
		myResourceChangeListener = new IResourceChangeListener() {
		public void resourceChanged(IResourceChangeEvent event){
			handleResourceChanged(event);
		}
		};
		ResourcesPlugin.getWorkspace().addResourceChangeListener(myResourceChangeListener,
												IResourceChangeEvent.POST_CHANGE);
}	

	/**
	 * Double clicking a file does nothing here, because the open event handles it. Double clicking
	 * any other expandable element toggles its expanded state.
	 */
	protected void handleDoubleClick(DoubleClickEvent event) {
		 OS2200CorePlugin.logger.debug("");
		IStructuredSelection s = (IStructuredSelection) event.getSelection();
		Object o = s.getFirstElement();
		if (o instanceof IFile) {
			return;
		} else if (treeViewer.isExpandable(o)) {
			treeViewer.setExpandedState(o, !treeViewer.getExpandedState(o));
		}
	}

	/**
	 * Gives the event's selection to openFileAction and runs it; what gets opened depends on that
	 * action's own rules.
	 */
	protected void handleOpen(OpenEvent event) {
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();

		openFileAction.selectionChanged(selection);
		openFileAction.run();
	}
	
	/**
	 * Same pattern as handleOpen, using the read-mode action.
	 */
	protected void handleReadOpen(OpenEvent event) {
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();

		openFileReadModeAction.selectionChanged(selection);
		openFileReadModeAction.run();
	}


	/**
	 * Workspace listeners may be notified on a non-UI thread, so the delta work happens here and
	 * only the tree refresh is posted to the display thread. Any exception is logged with a
	 * generic internal error message and does not reach the workspace.
	 */
	private void handleResourceChanged(IResourceChangeEvent event ){
		try {
		if(event.getType() == IResourceChangeEvent.POST_CHANGE){
			
			 OS2200CorePlugin.logger.debug("");
			// The visitor walks the whole delta tree; only added files can start work, on separate
			// threads.
			event.getDelta().accept(new MyDeltaVisitor());
			IResourceDelta d = event.getDelta();
			if(d != null) {
				// Children of the root delta are projects; each affected project is refreshed
				// through Pseudo2200Proj.refresh.
				IResourceDelta[] cd = d.getAffectedChildren();
				for(int x=0;x<cd.length;x++){
					IResource r = cd[x].getResource();
					if(r instanceof IProject){
						Pseudo2200Proj.refresh((IProject)r);
					}
				}
			}
			// asyncExec returns at once, so the listener does not wait on the UI thread; the
			// disposed check covers a view that was closed before the runnable ran.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if (disposed == false  ) 
						treeViewer.refresh();			
				}
			});
		}
		}catch(Exception e) {
			OS2200CorePlugin.logger.error(Messages.getString("InternalError"), e); //$NON-NLS-1$
		}
	}
	
	/**
	 * Loads the toolbar icon from the plugin's icons folder, adds the toggle to the view toolbar
	 * and starts listening to part events on this page.
	 */
	private void registerToolbarActions() {
        linkWithEditorAction = new LinkWithEditorAction();
        ImageDescriptor image = AbstractUIPlugin.imageDescriptorFromPlugin(
                        "com.fenrenix.tde.ui", "icons/link_with_editor.gif"); //$NON-NLS-1$ //$NON-NLS-2$
        linkWithEditorAction.setImageDescriptor(image);
        getViewSite().getActionBars().getToolBarManager().add(linkWithEditorAction);
        getSite().getPage().addPartListener(linkWithEditorPartListener);
    }
	
	/**
	 * Link With Editor Action.
	 */
	public class LinkWithEditorAction extends Action {

	    /**
	     * The initial checked state comes from the preference store. updateStore is false here, so
	     * construction neither writes the preference back nor changes the tree selection.
	     */
	    public LinkWithEditorAction() {
	        setText(Messages.getString("Link.With.Editor")); //$NON-NLS-1$
	        boolean checked = CBDTUiPlugin.getDefault().getPreferenceStore().
	            getBoolean("OS2200Explorere.LinkWithEditor.isChecked"); //$NON-NLS-1$
	        
	        valueChanged(checked, false);
	    }
	    
	    /**
	     * When updateStore is true, the new state is saved and the active editor's file is pushed
	     * through editorActivated, which only acts if the toggle is now on.
	     */
	    private void valueChanged(boolean on, boolean updateStore) {
	        setChecked(on);
	        
	        if (updateStore) {
	        	CBDTUiPlugin.getDefault().getPreferenceStore().setValue(
	                      "OS2200Explorere.LinkWithEditor.isChecked", on); //$NON-NLS-1$
	        	OS2200CorePlugin.logger.debug("Link with editor is "+CBDTUiPlugin.getDefault().getPreferenceStore().
	        		            getBoolean("OS2200Explorere.LinkWithEditor.isChecked")); //$NON-NLS-1$
	            editorActivated(getSite().getPage().getActiveEditor());
	        }
	    }
	    
	    /**
	     * {@inheritDoc}
	     */
	    public void run() {
	        // Persists the current checked state and resynchronises the tree with the active
	        // editor.
	        super.run();
	        valueChanged(isChecked(), true);
	    }
	}
	public void setFocus() {
	}
	
	/**
	 * Gives the action groups and drag-and-drop listeners access to the tree; fillContextMenu also
	 * reads the selection through it.
	 */
	public	TreeViewer getViewer(){
		return treeViewer;
	}
	
	
	/**
	 * Acts only on ADDED deltas; REMOVED and CHANGED are ignored. Visiting always returns true, so
	 * every descendant of the delta is visited.
	 */
	class MyDeltaVisitor implements IResourceDeltaVisitor {
		public boolean visit(IResourceDelta delta) {
			IResource res = delta.getResource();
			switch (delta.getKind()) {
			case IResourceDelta.REMOVED:
				break;
			case IResourceDelta.ADDED:
				try {
					// The file must not be linked, and neither its name nor its project-relative
					// path may start with a dot. For example, a new file at .settings/x.prefs is
					// skipped because its relative path starts with ".".
					if(res instanceof IFile && res.isLinked() == false && res.getName().startsWith(".") == false && //$NON-NLS-1$
							res.getProjectRelativePath().toString().startsWith(".") == false)//$NON-NLS-1$
					{
						 OS2200CorePlugin.logger.debug("Resource is a linked file.");
						IProject proj = res.getProject();
						// Only projects that have this nature id and whose ProjectType property is
						// not LocalProject are updated.
						String projectType = OS2200ProjectUpdate.getProperties(proj).getProperty("ProjectType");
						if(proj.getNature("com.fenrenix.tde.core.OS2200") != null && (projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name()) == false)) //$NON-NLS-1$
						{
							 OS2200CorePlugin.logger.info("Updating OS 2200 Project due to resource change.");
							 final String source = res.getLocation().toString(); // read now: a Save As links the file before the thread may run
						      // The copy runs on its own thread so that the workspace notification
						      // is not blocked. moveNewResourceTo2200 is synchronized, so several
						      // of these threads run one after another.
						      Thread updateThread = new Thread("project update")
						      {
						         public void run()
						         {
						        		moveNewResourceTo2200(res, proj, source);
						         }
						      };
						   updateThread.start();
						}
					}
				} catch (Exception e) {
					// Any failure while checking the resource or starting the thread is logged;
					// visiting continues with the next delta.
					OS2200CorePlugin.logger.error(e.getMessage(), e);
				}
				break;
			case IResourceDelta.CHANGED:
				
				break;
		  }
		  		//return true to continue visiting children.
		  		return true;
		   }
    
	
	 }
	
	/**
	 * Runs on a worker thread and uses syncExec for all UI work. The steps are: resolve the
	 * destination, convert the source name into an element description, copy inside a progress
	 * operation, then on success delete the workspace file, add a link for the element, and select
	 * and open the linked member. A null conversion result makes the method log an error and
	 * return.
	 */
	public synchronized void moveNewResourceTo2200(IResource rSource, IProject proj, String source) {
	    
		 OS2200CorePlugin.logger.debug("");
		// The destination container is derived from the project by
		// BaseActionGroup.sanitizeDestination.
		IResource destination = BaseActionGroup.sanitizeDestination(proj);
		    		
			File f = new File(source);
			final String sourceLoc = f.getAbsolutePath();
			// Returns null when the PC name cannot be converted; that case leads to the error log
			// further down and no copy.
			ElementSelectionObject eso = PasteAction.convertPcNameTo2200Name(source);
			
			IFile file =    null;
		    if(rSource instanceof IFile)
		    {
		    	file =   (IFile)rSource;
		    	
		    	// The character conversion is read from the preference store under the file's own
		    	// name and stored on the element description.
		    	String charConv = PlatformUI.getPreferenceStore().getString(file.getName());
		    	if (eso != null)
		    		eso.ConvName = charConv;
		    }
			if(eso != null){
				
				// For example, a destination located at /ws/P/out and the element name ELT give
				// /ws/P/out/ELT, which is then made absolute.
				destinationLoc = destination.getLocation().toString()+"/"+eso.elementName;//$NON-NLS-1$
				File f1 = new File(destinationLoc);
				destinationLoc = f1.getAbsolutePath();
			
			try
			{
				
				// Reset before the copy, so a progress operation that fails or is cancelled before
				// fileCopy returns leaves 0, not a value from an earlier call.
				retValue = 0;
				// syncExec blocks this worker thread until the runnable has finished. The progress
				// service's run also blocks until the operation ends, so retValue is settled by
				// the time it is tested after this call.
				Display.getDefault().syncExec(new Runnable(){

					public void run() {
						IRunnableContext context = new ProgressMonitorDialog(getShell());
						context =  PlatformUI.getWorkbench()
						 		.getProgressService();
						try {
							// fork=true runs the operation off the UI thread, and cancelable=true
							// lets the user cancel it; the monitor shows an unknown amount of
							// work.
							context.run(true, true,
									new IRunnableWithProgress() {

										public void run(
												IProgressMonitor monitor)
												throws InvocationTargetException, 
												InterruptedException {
												try{
 													
 													monitor.beginTask(Messages.getString("OS2200View_0")+sourceLoc+Messages.getString("OS2200View_1")+destinationLoc,  //$NON-NLS-1$ //$NON-NLS-2$
												    		    	 IProgressMonitor.UNKNOWN);
 													
 													retValue = PasteAction.fileCopy(sourceLoc, destinationLoc, monitor);
 													 // If the copy did not succeed, the source content is
 													 // moved out of the workspace to a path built from
 													 // the temp directory, the folder constant and the
 													 // resource name, replacing any existing file there.
 													 // It is then opened in an editor, and a dialog names
 													 // its folder.
 													 if (retValue != 1) {
 													        // move the source file to the temp folder
 													        String tempDir = System.getProperty(TEMP_DIR_PATH);
 													        final  File tempFile = new File(tempDir +  TEMP_DIR_FOLDER + File.separator
 													            + rSource.getName());
 													        if (tempFile.exists()) {
 													          tempFile.delete();
 													        }
 													        FileUtils.moveFile(new File(sourceLoc), tempFile);
 							
 													       
 													       final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
 													       if (window != null) {
 													          final IWorkbenchPage page = window.getActivePage();
 							
 													          // open it
 													          IFileStore fileStore = EFS.getLocalFileSystem().getStore(new Path(tempFile.getAbsolutePath()));
 													          // The editor is opened only when the store is an
 													          // existing regular file. The nested syncExec is
 													          // needed because this code runs on the forked
 													          // progress thread.
 													          if (!fileStore.fetchInfo().isDirectory() && fileStore.fetchInfo().exists()) {
 															    PlatformUI
 															    .getWorkbench()
 															    .getDisplay()
 															    .syncExec(new Runnable() {
 															     public void run() {
 															      try {
 															       IDE.openEditorOnFileStore( page, fileStore );
 															       MessageDialog
 															       .openInformation(
 															        PlatformUI
 															        .getWorkbench()
 															        .getDisplay()
 															        .getActiveShell(),
 															        Messages.getString("OS2200View_2"), //$NON-NLS-1$
 															        "'"+tempFile.getName()+Messages.getString("OS2200View_3")+tempFile.getParent());    //$NON-NLS-1$ //$NON-NLS-2$
 															      } catch ( PartInitException e ) {
 															    	  OS2200CorePlugin.logger.error(e.getMessage(), e);
 															      }
 															     }
 															    });
 													        
 													          }
 													       }
 													     

 													}
 													 /**
 													  * Update the metadata for the new file created.
 													  */
 													if(retValue == 1 && rSource instanceof IFile)
 													{
 														// After a successful copy, the preference store
 														// records the destination's timestamp. The value is
 														// the destination path, "#" and its last-modified
 														// time, for example C:\h\ELT#1000. The key is under
 														// a Data-Cache folder at the workspace root.
 														IPreferenceStore store =  PlatformUI.getPreferenceStore();
 														
 														IFile file =   (IFile)rSource;
 														 
 														//get timestamp
 														long host_time_stamp = new File(destinationLoc).lastModified();
 														String tmp = destinationLoc +'#'+host_time_stamp;
 														
 														String cachePath = ResourcesPlugin.getWorkspace().getRoot().getRawLocation().toOSString()+File.separator+ "Data-Cache";
 														 // substring(2) drops the first two characters of the
 														 // absolute path, such as the drive prefix "C:" in
 														 // C:\h\ELT.
 														 cachePath = cachePath + File.separator + destinationLoc.substring(2);
 														
 														store.putValue(cachePath, tmp);
 									
 													}
 												}
												catch(Exception e)
												{
													// Errors inside the operation are only logged, and
													// retValue keeps whatever value it had reached.
													OS2200CorePlugin.logger.error(e.getMessage(), e);
												}
												
										}
									});
						} catch (InvocationTargetException e) {
							OS2200CorePlugin.logger.error(e.getMessage(), e);
						} catch (InterruptedException e) {
							OS2200CorePlugin.logger.error(e.getMessage(), e);
						}
					}});
				
			// Success path: the workspace copy is deleted with force=true, and a single-element
			// list is passed to OS2200ProjectUpdate.addLinks to create the link in the project.
			if(retValue == 1)
			{
				rSource.delete(true, new NullProgressMonitor());
				ArrayList esoList = new ArrayList<ElementSelectionObject>();
				esoList.add(eso);
			    
			    if(retValue != 0) 
			    	OS2200ProjectUpdate.addLinks(proj, esoList, new NullProgressMonitor());
			    else
			    
			    {
			    	IWorkbench iW = PlatformUI.getWorkbench();
					IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
					IWorkbenchPage[] pg = windows[0].getPages();
					final OpenFileAction openFile = new OpenFileAction(pg[0]);
					
			    	Display dd = Display.getDefault();
					 dd.syncExec(new Runnable(){
						 public void run(){
							openFile.selectionChanged(currentSel);
							openFile.run();
						 }
				    	 });
			    }
				

					// Among the project's direct members, the first whose name matches the
					// element's link name ignoring case is selected in the tree and opened. For
					// example, a link name of elt.cob matches a member named ELT.COB.
					IResource res[] = proj.members();
					for(int r=0; r<res.length; r++) {

					 if (res[r].getName().equalsIgnoreCase(eso.linkName)) {
					    
					    if(res[r] instanceof IFile)
					    {
					    	IFile file1 =   (IFile)res[r];
					    	String charSet =  PlatformUI.getPreferenceStore().getString(file1.getName());
					    	if(charSet != null)
					    	{
					          if(charSet.trim().length() != 0)
					    	     ;
							}
					    	
					    }
					    final StructuredSelection select = new StructuredSelection(res[r]);
					    
					    
					    // Selection and opening touch widgets, so they run on the display thread;
					    // the worker waits for them to finish before returning.
					    PlatformUI.getWorkbench().getDisplay().syncExec( new Runnable(){
							 public void run(){
								 treeViewer.setSelection(select, true);
								 openFileAction.selectionChanged(select);
								 openFileAction.run();
							 }
					    	 });
					    
					    return;
					 }
					}


		}
			else{
				
				OS2200CorePlugin.logger.error( "Error copying the element "+ sourceLoc);
				return;
			}
			}
			catch(Exception e)
			{
				OS2200CorePlugin.logger.error(Messages.getString("Fenrenix.InternalError"), e); //$NON-NLS-1$
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						MessageDialog.openError(getShell(), Messages.getString("View.saveas"), //$NON-NLS-1$
								Messages.getString("Fenrenix.InternalError")); //$NON-NLS-1$
					}
				});
			}
			}
	}

	private static Shell getShell()
	{
		 Display display = Display.getCurrent();
	      //may be null if outside the UI thread
	      if (display == null)
	         display = new Display();
	      Shell  shell = new Shell(display.getActiveShell(),SWT.NONE);
	      
	      return shell;
	}
	
	/**
	 * Both move and copy operations are offered, for drags and for drops. The transfer types
	 * accepted are this plugin's text format, OS files, workspace resources and editor inputs. The
	 * drag and drop listeners each receive this view.
	 */
	private void initDragAndDrop() {
		if (treeViewer != null) {
			int operations = DND.DROP_MOVE | DND.DROP_COPY;
			Transfer[] transferTypes = new Transfer[] {OS2200TextTransfer.getInstance(), 
					FileTransfer.getInstance(),
					ResourceTransfer.getInstance(),
					EditorInputTransfer.getInstance()
					}; 
		
			
			OS2200ExplorerDragListener os2200ExplorerDragListener = new OS2200ExplorerDragListener(this);
			treeViewer.addDragSupport(operations, transferTypes, os2200ExplorerDragListener);
			treeViewer.addDropSupport(operations, transferTypes, new OS2200ExplorerDropListener(this));
		}
	}

	/**
	 * Read by other classes to learn whether a drag is marked as coming from this tree.
	 */
	public boolean isDragged() {
		return isDraggedFromTree;
	}
	
	public void setDragged(boolean isDragged) {
		this.isDraggedFromTree = isDragged;
	}

	/**
	 * Acts only while the toggle is checked and this view is visible on its page, and only for
	 * editors whose input is a workspace file. Editors without file input leave the tree
	 * unchanged.
	 */
	@Override
	public void editorActivated(IEditorPart activeEditor) {
	    if (linkWithEditorAction.isChecked() 
	        && getViewSite().getPage().isPartVisible(this)) {
	        if (activeEditor != null) {
	            IEditorInput editorInput = activeEditor.getEditorInput();
	            if (editorInput instanceof IFileEditorInput) {
                    final IFile iFile = ((IFileEditorInput) activeEditor.getEditorInput()).
	                  getFile();
                     OS2200CorePlugin.logger.debug("file opened in Editor "+ iFile);
                    final IStructuredSelection selection = new StructuredSelection(iFile);
                    
                    (PlatformUI.getWorkbench().getDisplay()).asyncExec(new Runnable() {
                    	// Expanding one level first creates the project items in the tree;
                    	// setSelection with reveal=true then expands further as needed and scrolls
                    	// the file into view.
                    	public void run() {
                    		treeViewer.expandToLevel(1);
                    		OS2200CorePlugin.logger.debug("selection in Project Tree "+ selection);
                    		treeViewer.setSelection(selection, true);
                         }
                   });
	            }
	        }
	    }
	}
}
