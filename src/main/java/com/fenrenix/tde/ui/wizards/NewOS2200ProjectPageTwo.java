package com.fenrenix.tde.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelection;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.ElementSelectionObjectComparator;
import com.fenrenix.tde.core.InfoPack;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

// Form used for selecting elements from eso list to declare from workwile specification

public class NewOS2200ProjectPageTwo extends WizardPage {
	private String qualFile; // derived from qual & workfile
	private String CIFSDir;
	private String hostName;
	private String cifsHost;
    private ElementSelection eltSelection;
    private IProject projHandle;
	private LoginAccount ll = null;
	private String INFOPACK = ""; //$NON-NLS-1$

	String workFile;
	String shareName;
	ArrayList<?> infolist;
	InfoPack infoPack;
	OS2200ProjectUpdate.Share shareState;
	Hashtable<String, ?> eltPrelist;

	public static Path CIFSPath = null;
	
	/**
	 * Instantiates a new new OS2200 project page two.
	 * 
	 * @param pageName
	 *            the page name
	 */
	public NewOS2200ProjectPageTwo(String pageName) {
		super(pageName);
	}

	/**
	 * Sets the preselected elements, keyed by element name with the symbolic
	 * type as value.
	 * 
	 * @param htb
	 *            the preselected elements
	 */
	public void setEsoList(Hashtable<String, ?> htb) {
		eltPrelist = htb;
	}

	/**
	 * Instantiates a new new OS 2200 project page two.
	 * 
	 * @param pageName
	 *            the page name
	 * @param title
	 *            the title
	 * @param titleImage
	 *            the title image
	 */
	public NewOS2200ProjectPageTwo(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		setPageComplete(false);
	}

	/**
	 * Control of page two screen
	 * 
	 * @param parent
	 *            the parent window
	 */
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setFont(parent.getFont());

		initializeDialogUnits(parent);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.fenrenix.tde.ui.context_create_os2200_project_screen_help"); //$NON-NLS-1$

		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL));

		createEltSelector(composite);

		setErrorMessage(null);
		setMessage(null);
		setControl(composite);
	}

	/**
	 * To populate the CIFS folder into the tree view for 1st time
	 * 
	 * @param visible
	 *            the visible
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		setErrorMessage(null);

		if (visible) {
			try {
				hostName = ((NewOS2200ProjectWizard) getWizard()).getHostName();
				shareName = ((NewOS2200ProjectWizard) getWizard()).getShareName();
				shareState = ((NewOS2200ProjectWizard) getWizard()).getShareState();
				
				OS2200CorePlugin.logger.debug("login name is " + hostName); //$NON-NLS-1$
				ll = LoginAccount.getLoginAccount(hostName);
				OS2200CorePlugin.logger.debug("retrieved login Account");//$NON-NLS-1$

				cifsHost = ll.getHostAccount().getCifsHostId();
				OS2200CorePlugin.logger.debug("retrieved Host ID");//$NON-NLS-1$

				NewOS2200ProjectWizard npw = ((NewOS2200ProjectWizard) getWizard());
				projHandle = npw.getProjectHandle();

				workFile = ((NewOS2200ProjectWizard) getWizard()).getWorkFile(shareState, ll, shareName, true);

				qualFile = workFile;
				CIFSDir = OS2200FileInterface.getCIFSFromQualFile(cifsHost, qualFile, shareName);

				if (eltSelection != null) {
					eltSelection.setSearchText(""); //$NON-NLS-1$
					eltSelection.setLinkSearchText(""); //$NON-NLS-1$
				}
				BusyIndicator.showWhile(getShell().getDisplay(), new Runnable() {
					public void run() {
						// refresh the directory contents from known local
						// CIFS directory
						File cifs = null;

						// CIFS directory depends on the share type.
						switch (shareState) {
							case stdShare :
								cifs = new File(CIFSDir);
								break;
							case cstShare :
								cifs = new File(CIFSDir);
								break;
							case nShare :
								// For Non-share CIFS response path is different from Share Types.
								// Parsing & Modifying the call
								if (CIFSDir.contains("STD#")) { //$NON-NLS-1$
									CIFSDir = CIFSDir.substring(0, CIFSDir.indexOf("STD#")); //$NON-NLS-1$
								} else if (CIFSDir.contains("SHARED#")) { //$NON-NLS-1$
									CIFSDir = CIFSDir.substring(0, CIFSDir.indexOf("SHARED#")); //$NON-NLS-1$
								} else {
									// Set the Non-Share Dir Path as per standard
									// rules
									String hostName = ll.getHostAccount().getCifsHostId();
									CIFSDir = "\\\\" + hostName + File.separator + shareName + File.separator; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								}
								cifs = new File(CIFSDir);
								break;
							default :
								break;
						}

						CIFSPath = new Path(cifs.getPath());

						cifs = TDECoreUtilities.getFullProjectpath(CIFSPath).toFile();

						List<String> tocList = TDECoreUtilities.readTOC(cifs);

						List<ElementSelectionObject> cifsTOCList = new ArrayList<ElementSelectionObject>(tocList.size());

						for (String item : tocList) {
							ElementSelectionObject eso = new ElementSelectionObject(item, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
							cifsTOCList.add(eso);
						}

						eltSelection.setLastRefreshedLabel(CIFSPath, cifs.getAbsoluteFile());

						InfoPack ipk = new InfoPack();
						ipk.setQSFName(workFile);
						Collections.sort(cifsTOCList, new ElementSelectionObjectComparator());
						ipk.setInfoList((ArrayList<ElementSelectionObject>) cifsTOCList);

						// Get information pack about linked files and link
						// names
						infoPack = OS2200FileInterface.lnkProjWithElementNames(((NewOS2200ProjectWizard) getWizard()).getProjectHandle(), ipk);
						infolist = infoPack.getInfoList();

					}
				});
				try {
					// Apply default link names to the preselected elements
					if (eltPrelist != null) {
						Set<String> ehs = eltPrelist.keySet();
						for (Object object : ehs) {
							String enam = (String) object;
							ElementSelectionObject eso = OS2200FileInterface.findbyeltname(infolist, enam);
							if (eso != null) {
								eso.linkName = generateLinkName(eso, (String) eltPrelist.get(enam));
								eso.notLinkedYet = true;
							}
						}
					}
					eltSelection.initialize(infolist, 0, projHandle,CIFSPath, true);
					setDescription(Messages.getString("NewOS2200ProjectWizard.10", infoPack.getQSFName())); //$NON-NLS-1$
					if (infolist == null) {
						setErrorMessage(Messages.getString("NewOS2200ProjectPageOne.10", workFile, hostName)); //$NON-NLS-1$
					}
				} catch (Exception e) {
					setErrorMessage(Messages.getString("NewOS2200ProjectPageOne.10", workFile, hostName)); //$NON-NLS-1$
					OS2200CorePlugin.logger.error("Error getting file list for new Project.", e);  //$NON-NLS-1$
				}
			} catch (Throwable t) {
				setErrorMessage(Messages.getString("NewOS2200ProjectPageOne.10", workFile, hostName)); //$NON-NLS-1$
				OS2200CorePlugin.logger.error("Error getting file list for new Project.", t); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Generate the link name for the given element and symbolic type
	 * 
	 * @param eso
	 *            element selection object
	 * @param sType
	 *            symbolic type code for element
	 * @return String link name that would be used for given sType and element
	 *         object
	 */
	public String generateLinkName(ElementSelectionObject eso, String sType) {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

		// start with the element name
		String eName = eso.elementName;

		// append the type
		String outName = eName + "." + sType; //$NON-NLS-1$

		// but, if eName already ends in the type, then there's no need to
		// append it.
		int lastdot = eName.lastIndexOf('.');
		if (lastdot != -1) {
			if (eName.substring(lastdot + 1).equalsIgnoreCase(sType)) {
				outName = eName;
			}
		}

		return outName;
	}

	private void createEltSelector(Composite parent) {
		// Create element selector
		eltSelection = new ElementSelection(parent, workFile, 0);

	}

	/**
	 * Gets the linked element names as arraylist
	 * 
	 * @return the linked element name as arraylist
	 */
	public ArrayList<?> getElementNames() {
		return eltSelection.getElementNames();
	}

	/**
	 * Gets the link names as arraylist
	 * 
	 * @return the link names as arraylist
	 */
	public ArrayList<?> getLinkNames() {
		return eltSelection.getLinkNames();
	}

	/**
	 * get element info or supplier object list
	 * 
	 * @return the info or supplier object list
	 */
	public ArrayList<?> getESOList() {
		return eltSelection.getESOList();
	}
}
