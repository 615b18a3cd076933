package com.fenrenix.tde.ui.listeners;

import com.fenrenix.tde.ui.views.OS2200View;

import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.ui.part.ResourceTransfer;

/**
 * This class is responsible for the drag operation of the resources
 * selected in the OS 2200 Explorer (see OS2200ExplorerDropListener).
 */
public class OS2200ExplorerDragListener implements DragSourceListener {

	/** view that has the drag source */
	private OS2200View viewer;

	public OS2200ExplorerDragListener(OS2200View os2200View) {
		this.viewer = os2200View;
	}

	private List<?> getSelectedResources() {
		return ((IStructuredSelection) viewer.getViewer().getSelection()).toList();
	}

	public void dragStart(DragSourceEvent event) {
		event.doit = !getSelectedResources().isEmpty();
		viewer.setDragged(event.doit);
	}

	public void dragSetData(DragSourceEvent event) {
		List<?> resources = getSelectedResources();
		if (ResourceTransfer.getInstance().isSupportedType(event.dataType)) {
			event.data = resources.toArray(new IResource[resources.size()]);
		} else if (FileTransfer.getInstance().isSupportedType(event.dataType)) {
			String[] paths = new String[resources.size()];
			for (int i = 0; i < paths.length; i++) {
				paths[i] = ((IResource) resources.get(i)).getLocation().toOSString();
			}
			event.data = paths;
		} else {
			// OS2200TextTransfer carries no data: a drop on the OS 2200 Explorer takes the selection
			event.doit = false;
		}
	}

	public void dragFinished(DragSourceEvent event) {
		viewer.setDragged(false);
	}
}
