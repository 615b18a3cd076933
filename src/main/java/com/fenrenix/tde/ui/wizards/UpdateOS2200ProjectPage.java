/*
 * Shows the update project wizard the elements of the project's work file. createControl builds
 * the ElementSelection first and, only when the wizard's isFinishOk is true, loads the elements
 * under a busy cursor. loadElements builds a table of contents from the project's CIFS directory
 * into its cache directory, reads it back, sorts it, links the entries with the project's elements
 * and fills the selection. canFinish reports whether that list was obtained.
 */
package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelection;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.ElementSelectionObjectComparator;
import com.fenrenix.tde.core.InfoPack;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Page of the update project wizard: the elements of the project's work file, re-read from the
 * host, with the ones already linked to the project.
 */
public class UpdateOS2200ProjectPage extends WizardPage {

	private ElementSelection eltSelection;
	private ArrayList<?> infolist;

	public UpdateOS2200ProjectPage(String pageName) {
		super(pageName);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		final UpdateOS2200ProjectContents wizard = (UpdateOS2200ProjectContents) getWizard();
		eltSelection = new ElementSelection(composite, wizard.getWorkFile(), 0);
		if (wizard.isFinishOk()) {
			// showWhile runs the load on the calling UI thread and returns when it ends; it comes
			// after eltSelection exists because loadElements fills it.
			BusyIndicator.showWhile(parent.getDisplay(), new Runnable() {
				public void run() {
					loadElements(wizard.getProject(), wizard.getWorkFile());
				}
			});
		}
		setControl(composite);
	}

	private void loadElements(IProject project, String workFile) {
		try {
			// The CIFS directory comes from the project's stored properties; workFile only names
			// the InfoPack.
			Path cifsPath = new Path(OS2200FileInterface.getCIFSDir(OS2200ProjectUpdate.getProperties(project)));
			File cacheDir = TDECoreUtilities.getFullProjectpath(cifsPath).toFile();
			// createTOC gets the CIFS and cache directories before readTOC reads the entries from
			// the cache directory.
			TDECoreUtilities.createTOC(cifsPath.toFile(), cacheDir);
			ArrayList<ElementSelectionObject> tocList = new ArrayList<ElementSelectionObject>();
			for (String item : TDECoreUtilities.readTOC(cacheDir)) {
				// Each entry starts with only its name; the two empty strings leave its other
				// fields blank.
				tocList.add(new ElementSelectionObject(item, "", "")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			Collections.sort(tocList, new ElementSelectionObjectComparator());
			InfoPack ipk = new InfoPack();
			ipk.setQSFName(workFile);
			ipk.setInfoList(tocList);
			// The list kept for the page is the one returned after matching the sorted entries
			// with the project's elements.
			infolist = OS2200FileInterface.lnkProjWithElementNames(project, ipk).getInfoList();
			eltSelection.setLastRefreshedLabel(cifsPath, cacheDir.getAbsoluteFile());
			eltSelection.initialize(infolist, 0, project, cifsPath, true);
		} catch (Exception e) {
			OS2200CorePlugin.logger.error("Error getting file list for " + project.getName(), e); //$NON-NLS-1$
		}
	}

	/**
	 * @return true once the elements of the work file are shown
	 */
	public boolean canFinish() {
		return infolist != null;
	}

	public ArrayList<?> getESOList() {
		return eltSelection.getESOList();
	}
}
