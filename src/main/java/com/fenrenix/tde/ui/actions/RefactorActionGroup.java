/*
 * Supplies copy, paste, delete, move and rename for the explorer. copyAction writes the selected
 * resources to a clipboard that this group owns, and pasteAction reads from that same clipboard.
 * selectionChanged feeds a selection to every action, and fillContextMenu calls it again before
 * choosing entries, so each entry's enablement matches the selection of the menu being built.
 * Copy, paste, delete and move also become global handlers, while rename lives only in the context
 * menu.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.views.OS2200View;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.part.ResourceTransfer;

/**
 * OS2200 UI Action group for copy, paste, delete, move and rename in the OS 2200 Explorer.
 */
@SuppressWarnings("restriction")
public class RefactorActionGroup extends BaseActionGroup {

	private Clipboard clipboard;
	private SelectionListenerAction copyAction;
	private PasteAction pasteAction;
	private DeleteResourceAction deleteAction;
	private MoveResourceAction moveAction;
	private ElementTypeModificationAction renameDelegate;
	private IAction renameAction;

	public RefactorActionGroup(OS2200View os2200View) {
		super(os2200View);
	}

	void makeActions(IWorkbenchSite site) {
		Shell shell = site.getShell();
		// The clipboard is created on the shell's display and shared with pasteAction. dispose
		// releases it.
		clipboard = new Clipboard(shell.getDisplay());
		pasteAction = new PasteAction(shell, clipboard);
		// puts the selected resources and their locations on the clipboard for PasteAction
		copyAction = new SelectionListenerAction(Messages.getString("msg.copy")) { //$NON-NLS-1$
			public void run() {
				List<? extends IResource> resources = getSelectedResources();
				String[] locations = new String[resources.size()];
				for (int i = 0; i < locations.length; i++) {
					// Each resource's file-system location becomes an OS path string at the same
					// index as the resource, so the two clipboard payloads stay in parallel.
					locations[i] = resources.get(i).getLocation().toOSString();
				}
				// One setContents call pairs each payload with the transfer at its index. The
				// IResource array goes with ResourceTransfer and the path strings with
				// FileTransfer.
				clipboard.setContents(new Object[] { resources.toArray(new IResource[locations.length]), locations },
						new Transfer[] { ResourceTransfer.getInstance(), FileTransfer.getInstance() });
				// The clipboard has just changed, so paste is told about the selection again to
				// recompute whether it is enabled.
				pasteAction.selectionChanged(getStructuredSelection());
			}

			protected boolean updateSelection(IStructuredSelection selection) {
				// Copy is enabled only for a non-empty selection whose elements are all resources
				// and that isOS2200WorkFile rejects. An empty selection disables it.
				return !selection.isEmpty() && getSelectedNonResources().isEmpty() && !isOS2200WorkFile(selection);
			}
		};
		// The standard copy action id is set so that the copy entry can be found by that id.
		copyAction.setId("org.eclipse.ui.CopyAction"); //$NON-NLS-1$
		deleteAction = new DeleteResourceAction(site);
		moveAction = new MoveResourceAction(shell);
		renameDelegate = new ElementTypeModificationAction();
		// Rename is a plain Action that runs the delegate. Its enablement is set through the
		// delegate's selectionChanged, not through the action itself.
		renameAction = SyncFileActionGroup.menuAction(renameDelegate, IDEWorkbenchMessages.RenameResourceAction_text);
	}

	public void selectionChanged(IStructuredSelection selection) {
		copyAction.selectionChanged(selection);
		pasteAction.selectionChanged(selection);
		deleteAction.selectionChanged(selection);
		moveAction.selectionChanged(selection);
		renameDelegate.selectionChanged(renameAction, selection);
	}

	/**
	 * Copy and Paste are always added (OS2200View looks up the copy entry);
	 * Delete and Move for selected resources other than the work file, Rename for one file.
	 */
	public void fillContextMenu(IMenuManager menu) {
		IStructuredSelection selection = (IStructuredSelection) getContext().getSelection();
		// The actions are resynchronised with the context's current selection before any entry is
		// added.
		selectionChanged(selection);
		menu.add(copyAction);
		menu.add(pasteAction);
		// Delete and Move need a non-empty selection that is not the work file and whose elements
		// are all projects, folders or files, as the combined type mask requires.
		if (!selection.isEmpty() && !isOS2200WorkFile(selection)
				&& allResourcesAreOfType(selection, IResource.PROJECT | IResource.FOLDER | IResource.FILE)) {
			menu.add(deleteAction);
			menu.add(moveAction);
			// Rename is offered only when exactly one element is selected and that element is an
			// IFile.
			if (selection.size() == 1 && selection.getFirstElement() instanceof IFile)
				menu.add(renameAction);
		}
	}

	/**
	 * Only these four actions become global handlers; rename has no workbench-wide binding.
	 */
	public void fillActionBars(IActionBars actionBars) {
		actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), copyAction);
		actionBars.setGlobalActionHandler(ActionFactory.PASTE.getId(), pasteAction);
		actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), deleteAction);
		actionBars.setGlobalActionHandler(ActionFactory.MOVE.getId(), moveAction);
	}

	public void dispose() {
		// The clipboard is released before the superclass is disposed.
		clipboard.dispose();
		super.dispose();
	}
}
