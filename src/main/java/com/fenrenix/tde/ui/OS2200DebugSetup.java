/*
 * Builds the debug-setup tab of a project properties page and keeps its widgets, the project
 * Properties and a generated debug element in step. initFields reads stored values, falling back
 * to defaults, and setFields pushes them into the widgets; setProps writes the widget values back,
 * and genDefaults resets them. makeAndDeployDebugElement fills a bundled template with the entered
 * values and writes the result as a local workspace file or a remote element, inside a workbench
 * progress operation. Focus listeners carry link file names both ways between the link file field
 * and the @LINK, @DELETE, @CAT and @CYCLE lines of the debug build script, using linkFileMap as
 * the shared record of names.
 */
package com.fenrenix.tde.ui;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.ProjectProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class OS2200DebugSetup {
	private String libAddress;
	private String portNumber;
	private String debugID;
	private String projName;
	private String ipAddress;
	private IProject project;
	/**
	 * Project Properties passed in by the caller. Read during setup and written by setProps(),
	 * updateLinkerBuidStream and updateLinkFileField.
	 */
	private Properties projProps;
	private TabItem ourTab;
	/**
	 * Linker lines in their original case, rebuilt by setTxtLink; only the widget copy is
	 * upper-cased.
	 */
	private String strLinkLines;
	private String subType;
	private String debugBuild;
	private String buildType;
	private IOS2200BuildPage theBuildPage;
	/**
	 * Same object as theBuildPage, cast once in the constructor; used to report element-name
	 * errors and to trim and break script lines.
	 */
	private OS2200ProjectProperties projProperties = null;
	private String masmEltName;
	/**
	 * Element and version parts split from the element-name field by its modify listener; ver
	 * stays null when the name has no usable '/'.
	 */
	private String elt = null;
	private String ver = null;
	private String eltName = null;
	private String linkName = null;
	/**
	 * Result of the last deployment. It is set true when the operation starts and set false by any
	 * failure path, including doFinish on a non-zero status.
	 */
	private boolean retDeploymentValue;
	private String strMASMElt;
	/**
	 * Last library name read through gettxtLibName, shared by that method and the library field's
	 * listener.
	 */
	private String lbName;

	private Label lblDebugID;
	private Text txtDebugID;
	private Text txtPortNumber;
	private Text txtLibName;
	private Text txtCallbackIPAddress;
	Text txtLinkFileName;
	private String linkFileName;
	public Button chkAutoBuild;

	/**
	 * The build page must also be an OS2200ProjectProperties, because the constructor casts it.
	 * All widgets are built here, so the tab is complete once the constructor returns.
	 */
	public OS2200DebugSetup(TabItem item, Properties projPrps, IProject project, IOS2200BuildPage buildPage) {

		this.project = project;
		this.projName = project.getName();
		this.projProps = projPrps;
		ourTab = item;
		theBuildPage = buildPage;
		projProperties = (OS2200ProjectProperties) theBuildPage;

		makeDebugSetup(item, projPrps);
	}

	private void makeDebugSetup(TabItem item, Properties projProps) {

		Composite debugTab = new Composite(item.getParent(), SWT.BORDER);
		GridLayout tabLayout = new GridLayout(2, false);

		// The column count passed to the constructor is overridden, so the tab grid has three
		// columns.
		tabLayout.numColumns = 3;

		debugTab.setLayout(tabLayout);
		GridData gridData = new GridData();
		debugTab.setLayoutData(gridData);

		item.setText(Messages.getString("OS2200.debug.setup"));//$NON-NLS-1$
		item.setControl(debugTab);

		Composite qfComp1 = new Composite(debugTab, SWT.NONE);
		qfComp1.setLayout(new GridLayout(2, false));

		Composite qfComp2 = new Composite(debugTab, SWT.NONE);
		qfComp2.setLayout(new GridLayout(1, false));

		GridData data = new GridData();
		// Checked means a debug build. Its listener reports the choice to the build page at once,
		// and setProps stores it as "Debug" or "Standard".
		chkBuilddebug = new Button(qfComp1, SWT.CHECK);
		chkBuilddebug.setText(Messages.getString("OS2200DebugSetup_0")); //$NON-NLS-1$
		data.horizontalSpan = 2;
		chkBuilddebug.setLayoutData(data);

		Label lblLinkLines = new Label(qfComp2, SWT.RIGHT);
		lblLinkLines.setAlignment(SWT.RIGHT);
		lblLinkLines.setText(Messages.getString("OS2200DebugSetup_1")); //$NON-NLS-1$

		chkBuilddebug.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				if (chkBuilddebug.getSelection()) {
					// Debug Build
					theBuildPage.setBuildType(DEBUG_BUILD);

				} else {
					// Standard Build
					theBuildPage.setBuildType(STANDARD_BUILD);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}

		});

		// One GridData with a 130 by 18 size hint is shared by every single-line field below, so
		// they all get the same size.
		GridData equalLength = new GridData(196 - 66, 18);

		lblDebugID = new Label(qfComp1, SWT.NONE);
		lblDebugID.setText(Messages.getString("OS2200DebugSetup_2")); //$NON-NLS-1$

		txtDebugID = new Text(qfComp1, SWT.BORDER);
		txtDebugID.setLayoutData(equalLength);

		Label lblPortNumber = new Label(qfComp1, SWT.NONE);
		lblPortNumber.setText(Messages.getString("OS2200DebugSetup_3")); //$NON-NLS-1$

		txtPortNumber = new Text(qfComp1, SWT.BORDER);
		txtPortNumber.setLayoutData(equalLength);

		Label lblCallbackIPAddress = new Label(qfComp1, SWT.NONE);
		lblCallbackIPAddress.setText(Messages.getString("OS2200DebugSetup_4")); //$NON-NLS-1$

		txtCallbackIPAddress = new Text(qfComp1, SWT.BORDER);
		txtCallbackIPAddress.setLayoutData(equalLength);

		Label lblMASMEltName = new Label(qfComp1, SWT.NONE);
		lblMASMEltName.setText(Messages.getString("OS2200DebugSetup_5")); //$NON-NLS-1$

		txtMASMEltName = new Text(qfComp1, SWT.BORDER);
		txtMASMEltName.setLayoutData(equalLength);
		txtMASMEltName.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				masmEltName = txtMASMEltName.getText();
				// An empty name marks an error and returns before elt and ver are touched, so they
				// keep their previous values.
				if (masmEltName.length() <= 0) {
					projProperties.setErrMsg(true);
					return;
				} else {
					// Splits at the first '/' only when it is not the first character. For
					// example, "ABC/1" gives elt "ABC" and ver "1", while "/X" is checked whole as
					// the element name.
					int verIndex = masmEltName.indexOf('/');
					if (verIndex > 0) {
						elt = masmEltName.substring(0, verIndex);
						ver = masmEltName.substring(verIndex + 1);
					} else {
						elt = masmEltName;
						ver = null;
					}
				}
				if (ver != null) {
					// A trailing slash such as "ABC/" leaves an empty version, which is an error.
					// Otherwise both parts must pass the element-name check.
					if (ver.length() == 0) {
						projProperties.setErrMsg(true);
					} else {
						if (!OS2200FileInterface.legalOS2200EltName(elt)
								|| !OS2200FileInterface.legalOS2200EltName(ver)) {
							projProperties.setErrMsg(true);
						} else {
							projProperties.setErrMsg(false);
						}
					}
				} else {
					if (!OS2200FileInterface.legalOS2200EltName(elt)) {
						projProperties.setErrMsg(true);
					} else {
						projProperties.setErrMsg(false);
					}
				}
			}
		});

		Label lblLibName = new Label(qfComp1, SWT.NONE);
		lblLibName.setText(Messages.getString("OS2200DebugSetup_6")); //$NON-NLS-1$

		txtLibName = new Text(qfComp1, SWT.BORDER);
		txtLibName.setLayoutData(equalLength);
		txtLibName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent me) {
				lbName = gettxtLibName();
				// A '+' or an illegal file name shows the red hint and leaves libAddress and the
				// linker lines unchanged. A valid name, normalized to end with '.', updates both.
				if (lbName.contains("+") || !OS2200FileInterface.legalOS2200FileName(lbName) ) {
					txtLibHint.setVisible(true);
					txtLibHint.setToolTipText(Messages.getString("OS2200DebugSetup_7"));
					txtLibHint.setText(Messages.getString("OS2200DebugSetup_7"));
				}else{
					txtLibHint.setVisible(false);
					txtLibHint.setText("");
					libAddress = gettxtLibName();
					setTxtLink();
				}				
			}
		});

		Label lblLinkfileName = new Label(qfComp1, SWT.NONE);
		lblLinkfileName.setText(Messages.getString("OS2200DebugSetup_12"));//$NON-NLS-1$
		
		txtLinkFileName = new Text(qfComp1,
				SWT.BORDER);
		txtLinkFileName.setLayoutData(equalLength);

		// The script is rewritten only when the link file field loses focus, not on each
		// keystroke.
		txtLinkFileName.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				updateLinkerBuidStream();
			}

			public void focusGained(FocusEvent e) {

			}
		});

		chkAutoBuild = new Button(qfComp1, SWT.CHECK);
		chkAutoBuild.setText(Messages.getString("msg.debug.auto"));//$NON-NLS-1$
		data.horizontalSpan = 2;
		chkAutoBuild.setLayoutData(data);

		// The hint is created before setFields runs, because the library field's listener fires
		// during setFields and uses it.
		txtLibHint =new Label(qfComp1, SWT.NONE);
		GridData gridData1= new GridData(GridData.VERTICAL_ALIGN_END);
		gridData1.horizontalSpan=2;
		gridData1.horizontalAlignment=GridData.FILL;
		txtLibHint.setLayoutData(gridData1);
		txtLibHint.setVisible(false);
		txtLibHint.setText("");
		txtLibHint.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));

		// Read-only view of the generated linker lines, filled by setTxtLink.
		txtLinkLines = new Text(qfComp2, SWT.BORDER | SWT.READ_ONLY | SWT.WRAP | SWT.MULTI);
		
		// Order matters here. The script widget must exist before any focus events, initFields
		// needs chkAutoBuild, and setFields fires the modify listeners, which need txtLinkLines
		// and txtLibHint.
		setDebugBuild(debugTab);

		initFields();
		setFields();
		txtDebugBuild.setFocus();
	}

	public boolean checkProps() {
		return true;
	}

	/**
	 * Copies the widget values into the given Properties and returns that same object.
	 */
	public Properties setProps(Properties totProjProps) {
		totProjProps.setProperty("DebugPortNumber", txtPortNumber.getText()); //$NON-NLS-1$
		totProjProps.setProperty("DebugID", txtDebugID.getText()); //$NON-NLS-1$
		totProjProps.setProperty("DebugLibFile", gettxtLibName()); //$NON-NLS-1$
		totProjProps.setProperty("DebugIPCallback", txtCallbackIPAddress //$NON-NLS-1$
				.getText());
		totProjProps.setProperty("MASMElementName", txtMASMEltName.getText()); //$NON-NLS-1$
		String dbb = txtDebugBuild.getText();
		// Normalizes the script. Carriage returns are dropped and tabs become spaces. Then each
		// line has its trailing spaces trimmed, and lines of 78 characters or more go through
		// breakECL. For example, "A\tB  \r\n" is stored as "A B\n".
		dbb = dbb.replaceAll("\r", "");
		dbb = dbb.replaceAll("\t", " ");
		String[] lines = dbb.split("\n");
		StringBuffer outer = new StringBuffer();
		for(int i= 0; i<lines.length; i++) {
			lines[i] = projProperties.trimSpacesAtEnd(lines[i]);
			if ( lines[i].length() < 78) {
				outer.append(lines[i]+"\n");
			}
			else{
				outer.append(projProperties.breakECL(lines[i])+"\n");
			}
		}
		totProjProps.setProperty("DebugBuildScript", // $NON-NLS-1$
				outer.toString());

		if (chkBuilddebug.getSelection()) {
			totProjProps.setProperty("BuildType", "Debug"); //$NON-NLS-1$
		} else {
			totProjProps.setProperty("BuildType", "Standard"); //$NON-NLS-1$
		}
		return totProjProps;
	}

	public void addLines() {
		String wkFile = projProps.getProperty("workFile"); //$NON-NLS-1$
		// Only the text after the first '#' of workFile is used as the file prefix. Without a '#'
		// the whole value is used.
		int hashIDX = wkFile.indexOf("#"); //$NON-NLS-1$
		if (hashIDX >= 0) {
			wkFile = wkFile.substring(hashIDX + 1);
		}
		String temp = txtDebugBuild.getText().trim();
		String[] array = temp.split("\n"); //$NON-NLS-1$
		String strECLCmd = "@MASM,JEVZ  " + wkFile + txtMASMEltName.getText() //$NON-NLS-1$
				+ "," + wkFile; //$NON-NLS-1$
		StringBuffer sbf = new StringBuffer(strECLCmd);
		// The loop starts at index 1, which drops the old first line. An empty script splits to
		// one empty line, so only the new command remains.
		for (int i = 1; i < array.length; i++) {
			sbf.append("\n" + array[i]); //$NON-NLS-1$
		}
		txtDebugBuild.setText(""); //$NON-NLS-1$
		txtDebugBuild.setText(sbf.toString().toUpperCase());
	}

	/**
	 * Returns true only when the template was filled and the element was written without any
	 * failure being reported.
	 */
	public boolean makeAndDeployDebugElement() {
		try {
			String readup = readInTemplate("UDebugEltTemplate.txt"); //$NON-NLS-1$
			// NLS.bind puts these quoted values into the template's {0} to {4} placeholders. The
			// last value is the host name resolved from the callback IP, and an
			// UnknownHostException there stops the method before anything is written.
			String[] subbers = { "'" + txtCallbackIPAddress.getText() + "'", //$NON-NLS-1$ //$NON-NLS-2$
					"'" + txtPortNumber.getText() + "'", //$NON-NLS-1$ //$NON-NLS-2$
					"'" + txtDebugID.getText() + "'", //$NON-NLS-1$ //$NON-NLS-2$
					"'" + gettxtLibName() + "'", //$NON-NLS-1$ //$NON-NLS-2$
					"'" + InetAddress.getByName(txtCallbackIPAddress.getText()).getHostName() + "'" }; //$NON-NLS-1$ //$NON-NLS-2$
			codeString = NLS.bind(readup, subbers);
			eltName = txtMASMEltName.getText().trim();
			String eltNametemp = null;
			eltNametemp = eltName;
			// A name such as "ABC/1" becomes element "ABC.1" with link "ABC-1.ELT". A name ending
			// in '/' is kept as entered.
			if (eltName.contains("/") && !eltName.endsWith("/")) { //$NON-NLS-1$ //$NON-NLS-2$
				eltName = eltName.replace('/', '.');
				eltNametemp = eltNametemp.replace('/', '-');
			}
			linkName = eltNametemp + ".ELT"; //$NON-NLS-1$
			subType = "elt"; //$NON-NLS-1$
			// Runs on a worker thread because the progress service is called with fork set to
			// true. Any UI work inside must therefore go through the display.
			IRunnableWithProgress op = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException {
					try {
						String projectType = projProps.getProperty("ProjectType"); //$NON-NLS-1$
						retDeploymentValue = true;
						// A local project gets a workspace file; any other project type goes
						// through doFinish to the remote side.
						if (projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject.name())) {
							createMASAMEltForLocalProj(project, eltName, monitor);
						} else {
							doFinish(eltName, linkName, monitor);
						}
					} catch (CoreException | IOException e) {
						retDeploymentValue = false;
						throw new InvocationTargetException(e);
					} finally {
						monitor.done();
					}
				}
			};
			try {
				// The operation cannot be cancelled. Failures arrive wrapped in
				// InvocationTargetException, and its target's message is shown.
				PlatformUI.getWorkbench().getProgressService().run(true, false, op);
			} catch (InterruptedException e) {
				retDeploymentValue = false;
				MessageDialog.openError(ourTab.getParent().getShell(), Messages.getString("NewOS2200FileWizard.0"), //$NON-NLS-1$
						e.getMessage());
			} catch (InvocationTargetException e) {
				retDeploymentValue = false;
				Throwable realException = e.getTargetException();
				MessageDialog.openError(ourTab.getParent().getShell(), Messages.getString("NewOS2200FileWizard.0"), //$NON-NLS-1$
						realException.getMessage());
			}
		} catch (UnknownHostException e) {
			// Resolving the callback address failed, so nothing is deployed and false is returned.
			retDeploymentValue = false;
			MessageDialog.openError(ourTab.getParent().getShell(), Messages.getString("OS2200DebugSetup_9"), //$NON-NLS-1$
					e.getLocalizedMessage());
		}
		return retDeploymentValue;
	}

	/**
	 * Writes the filled template into a file named after the element at the project root.
	 */
	private void createMASAMEltForLocalProj(IProject project, String eltName, IProgressMonitor monitor)
			throws CoreException, IOException {
		IPath nPath = project.getFullPath().append(eltName);
		IFile iFile = project.getWorkspace().getRoot().getFile(nPath);
		File file = new File(iFile.getRawLocation().toOSString());
		// The empty file is created on disk first. The refresh then lets the workspace see it
		// before its elementType property is set and its content is written.
		file.createNewFile();
		project.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
		ProjectProperties po = new ProjectProperties();
		po.setPropertyFor(iFile, "elementType", subType); //$NON-NLS-1$
		// Overwrites the new file with the template text, encoded in the platform default charset.
		FileOutputStream fs = new FileOutputStream(iFile.getRawLocation().toOSString());
		fs.write(codeString.getBytes());
		fs.close();
	}

	/**
	 * Creates the remote element from codeString. On success it adds the workspace link, and in
	 * both cases it reports two units of work.
	 */
	void doFinish(String eltName, String linkName, IProgressMonitor monitor) throws CoreException {
		ElementSelectionObject eso = new ElementSelectionObject(eltName, linkName, subType);
		List esoList = new ArrayList<>();
		esoList.add(eso);
		monitor.beginTask(Messages.getString("NewOS2200FileWizard.2", Messages.getString("OS2200DebugSetup_10"), //$NON-NLS-1$ //$NON-NLS-2$
				linkName), 2);
		long estat = OS2200FileInterface.createOS2200EltFromString(project, projProps, eltName, codeString, true);
		// Zero means the element was created; only then is the link added to the project.
		if (estat == 0L) {
			OS2200ProjectUpdate.addLinks(project, esoList, monitor);
			monitor.worked(1);
			monitor.setTaskName(Messages.getString("NewOS2200FileWizard.3")); //$NON-NLS-1$
		} else {
			retDeploymentValue = false;
			Display dd = Display.getDefault();
			long stat = estat;
			// This method runs on the progress worker thread, so the dialog is opened
			// synchronously on the UI thread. The status is copied into a local so the inner class
			// can read it.
			dd.syncExec(new Runnable() {
				public void run() {
					// Status -1005 and -1006 get fixed messages, and -1006 is shown as information
					// rather than an error. Any other status shows the connection error text for
					// that code.
					if (stat == -1005L) {
						MessageDialog.openError(ourTab.getParent().getShell(),
								Messages.getString("NewOS2200FileWizard.4"), //$NON-NLS-1$
								Messages.getString("NewOS2200FileWizard.5")); //$NON-NLS-1$
					} else if (stat == -1006L) {
						MessageDialog.openInformation(ourTab.getParent().getShell(),
								Messages.getString("NewOS2200FileWizard.4"), //$NON-NLS-1$
								Messages.getString("NewOS2200FileWizard.8")); //$NON-NLS-1$
					} else {
						MessageDialog.openError(ourTab.getParent().getShell(),
								Messages.getString("NewOS2200FileWizard.4"), //$NON-NLS-1$
								Messages.getString("NewOS2200FileWizard.5") + "\n\n" //$NON-NLS-1$ //$NON-NLS-2$
										+ OS2200FileInterface.getConnectErrorMsg(stat, project));
					}
				}
			});
		}
		monitor.worked(1);
	}

	/**
	 * Builds the linker include lines from the workFile prefix (after '#'), the element name and
	 * libAddress followed by "debuginc". For example, workFile "Q*F.", element "DBG" and library
	 * "L*LIB." give "include Q*F.DBG" and "include L*LIB.debuginc".
	 */
	void setTxtLink() {
		String prjFile = projProps.getProperty("workFile"); //$NON-NLS-1$
		int hashIDX = prjFile.indexOf("#"); //$NON-NLS-1$
		if (hashIDX >= 0) {
			prjFile = prjFile.substring(hashIDX + 1);
		}
		strLinkLines = "include " + prjFile + txtMASMEltName.getText() + " \n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "include " + libAddress + "debuginc \n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "create reference RTS$PINIT  \n" //$NON-NLS-1$
				+ "resolve RTS$PINIT, TCA$$$ usi lcn  \n" //$NON-NLS-1$
				+ "change reference (pads$init) to pads$initec2 \n" //$NON-NLS-1$
				+ "res all refs usi local_defs,lcn  \n" //$NON-NLS-1$
				+ "conceal messages 108  \n"; //$NON-NLS-1$
		txtLinkLines.setText(strLinkLines.toUpperCase());
	}

	/**
	 * initFields or genDefaults must have set every string field first. The text fields show
	 * upper-case values, while several tooltips keep the original case.
	 */
	void setFields() {
		boolean bDebug = buildType.equals("Debug"); //$NON-NLS-1$
		chkBuilddebug.setSelection(bDebug);
		if (bDebug) {
			theBuildPage.setBuildType(DEBUG_BUILD);
		} else {
			theBuildPage.setBuildType(STANDARD_BUILD);
		}
		if (txtDebugID.getText().length() == 0) {
			txtDebugID.setText(debugID.toUpperCase());
		}
		txtDebugID.setText(debugID.toUpperCase());
		// Setting these texts fires the modify listeners. The element name is set before the
		// library so that setTxtLink, called by the library listener, sees the new element.
		txtMASMEltName.setText(strMASMElt.toUpperCase());
		txtPortNumber.setText(portNumber.toUpperCase());
		txtCallbackIPAddress.setText(ipAddress.toUpperCase());
		txtLibName.setText(libAddress.toUpperCase());
		txtDebugID.setToolTipText(debugID);
		txtPortNumber.setToolTipText(portNumber);
		txtCallbackIPAddress.setToolTipText(ipAddress);
		txtMASMEltName.setToolTipText(strMASMElt.toUpperCase());
		txtLibName.setToolTipText(libAddress);
		txtLinkFileName.setText(linkFileName.toUpperCase());
		txtLinkFileName.setToolTipText(linkFileName);
		setTxtLink();
	}

	public Map<Integer, String> linkFileMap = new HashMap<Integer, String>();
	
	Text txtMASMEltName;
	public Text txtLinkLines;
	public Text txtDebugBuild;
	
	/**
	 * Codes passed to the build page's setBuildType.
	 */
	private static final int STANDARD_BUILD = 0;
	private static final int DEBUG_BUILD = 1;
	
	private String codeString;
	private Button chkBuilddebug;


	/**
	 * Default debug library name. initFields uses the same text for a missing or blank
	 * DebugLibFile.
	 */
	public static final String PADS_LIB = "eclipse2200*pads$lib46."; //$NON-NLS-1$

	private static final String DEFAULT_MASM_ELT_NAME = "DEBUGMSMELT"; //$NON-NLS-1$
	
	private Label txtLibHint;

	/**
	 * Resets the fields to defaults and refreshes the widgets. The element name and the auto-build
	 * check are left as they are.
	 */
	public void genDefaults() {

		portNumber = "1023"; //$NON-NLS-1$
		debugID = genDebugID();
		libAddress = PADS_LIB;
		ipAddress = genIPCallback();
		buildType = "Standard"; //$NON-NLS-1$
		linkFileName = ""; //$NON-NLS-1$
		setFields();
	}

	String genDebugID() {
		Calendar cal = Calendar.getInstance();
		Date dt = cal.getTime();
		// The project name, a dot, and the low 24 bits of the current time in milliseconds, so the
		// suffix lies between 0 and 16777215.
		return this.projName + "." + Long.toString(dt.getTime() & 0xFFFFFF); //$NON-NLS-1$
	}

	/**
	 * Local host address, or a message text if the local host cannot be resolved.
	 */
	String genIPCallback() {
		try {
			InetAddress inet = InetAddress.getLocalHost();
			String ipadd = inet.getHostAddress();
			return ipadd;

		} catch (UnknownHostException e) {
			return Messages.getString("OS2200DebugSetup_11"); //$NON-NLS-1$
		}
	}

	void initFields() {

		// Each value falls back to a default when missing and again when stored as blank text.
		debugID = projProps.getProperty("DebugID", genDebugID());
		
		if(debugID.trim().length() == 0) {
			debugID = genDebugID();
		}
		portNumber = projProps.getProperty("DebugPortNumber", "1023"); //$NON-NLS-1$
		if(portNumber.trim().length() == 0) {
			portNumber = "1023"; //$NON-NLS-1$
		}
		ipAddress = projProps.getProperty("DebugIPCallback", genIPCallback());
		if(ipAddress.trim().length() == 0) {
			ipAddress = genIPCallback();
		}
		// A missing property yields the raw project name. Only a blank stored value triggers the
		// cleaned-up name below.
		strMASMElt = projProps.getProperty("MASMElementName", projName); //$NON-NLS-1$
		if(strMASMElt.trim().length() == 0) {
			String projNameWithlegalEltChars = projName;
			// Removes every character other than letters, digits, '$' and '-', then keeps at most
			// 12 characters. For example, "Debug Demo Project" becomes "DebugDemoPro", and a name
			// with nothing left uses DEFAULT_MASM_ELT_NAME.
			projNameWithlegalEltChars = projNameWithlegalEltChars.replaceAll("([^A-Za-z0-9$-])", "");
			if(projNameWithlegalEltChars.trim().length() <= 12) {
				strMASMElt = projNameWithlegalEltChars;
			}else{
				strMASMElt = projNameWithlegalEltChars.substring(0, 12);
			}
			if(strMASMElt.trim().length() <= 0) {
				strMASMElt = DEFAULT_MASM_ELT_NAME;
			}
			setStrMASMElt(strMASMElt);
		}
		libAddress = projProps.getProperty("DebugLibFile", "eclipse2200*pads$lib46.");
		if(libAddress.trim().length() == 0) {
			libAddress = "eclipse2200*pads$lib46.";
		}
		buildType = projProps.getProperty("BuildType", "");
		if(buildType.trim().length() == 0) {
			buildType = "Standard";
		}
		// May be null when the project has no stored link file name.
		linkFileName = projProps.getProperty("LinkFileName");
		// this is auto build flag for debug properties
		// if yes  auto build is checked otherwise not.
		if (projProps.getProperty("DebugAutoBuild").equals("Yes")) {
			chkAutoBuild.setSelection(true);
		}
	}

	/**
	 * Builds the editable debug build script area, which spans two columns of the given composite.
	 */
	public void setDebugBuild(Composite myComp) {
		Composite buildTab = new Composite(myComp, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		buildTab.setLayout(layout);
		GridData temp50 = new GridData(GridData.FILL_BOTH);
		temp50.horizontalSpan = 2;
		buildTab.setLayoutData(temp50);
		txtDebugBuild = new Text(buildTab, SWT.BORDER | SWT.MULTI
				| SWT.V_SCROLL | SWT.H_SCROLL);

		GridData data = new GridData(GridData.FILL_BOTH);

		data.widthHint = OS2200ProjectProperties.SIZING_TEXT_FIELD_WIDTH;
		data.heightHint = OS2200ProjectProperties.SIZING_TEXT_FIELD_WIDTH;
		// Typed or pasted text is upper-cased before it enters the widget.
		txtDebugBuild.addVerifyListener(new VerifyListener() {

			public void verifyText(VerifyEvent e) {
				e.text = e.text.toUpperCase();

			}

		});
		
		
		// Leaving the script syncs the link file field with the names now on its @LINK lines.
		txtDebugBuild.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				updateLinkFileField();
			}

			public void focusGained(FocusEvent e) {
			
			}
		});
		
		txtDebugBuild.setLayoutData(data);

		txtDebugBuild.setFont(myComp.getParent().getFont());

		// With no project Properties the script starts from a message default. Otherwise it starts
		// from the stored DebugBuildScript.
		if (projProps == null) {
			txtDebugBuild.setText(Messages.getString("OS2200ProjectBuildScript.1").toUpperCase());
		} else {

			txtDebugBuild.setText((projProps.getProperty("DebugBuildScript")).toUpperCase());
		}
	}

	public Text getDebugBuildScript() {
		return txtDebugBuild;
	}

	/**
	 * Loads a resource that sits next to this class and returns its text decoded with the default
	 * charset, or null if reading fails.
	 */
	public String readInTemplate(String fileTempName) {

		OS2200CorePlugin.logger.debug(fileTempName);
		InputStream ff = null;
		try {

			ff = this.getClass().getResourceAsStream(fileTempName);

			int count = ff.available();
			// The buffer is sized from available() plus 100 spare bytes. The loop then reads until
			// end of stream, moving the write offset forward by each count.
			byte[] buffin = new byte[count + 100];
			OS2200CorePlugin.logger.debug("count " + count + " "
					+ buffin.length);
			int cntIn = 0;
			int strt = 0;
			int countin = 0;
			while (cntIn != -1) {
				cntIn = ff.read(buffin, strt, buffin.length - strt); // returns -1 at end of stream
				OS2200CorePlugin.logger.debug("cntIn " + cntIn); //$NON-NLS-1$
				if (cntIn != -1) {
					countin += cntIn;
					strt += cntIn;
				}
			}
			OS2200CorePlugin.logger.debug("countin " + countin); //$NON-NLS-1$
			String strBuff = new String(buffin, 0, countin);
			return strBuff;
		} catch (IOException ioe) {
			OS2200CorePlugin.logger.error("Examplesoft Internal Error", ioe);
			return null;
		} finally {
			if (ff != null) {
				try {
					ff.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				ff = null;
			}
		}

	}

	public final String getStrLinkLines() {
		return strLinkLines;
	}

	public final void setStrLinkLines(String strLinkLines) {
		this.strLinkLines = strLinkLines;
	}

	/**
	 * Copies four widget values back into their fields. It returns false only when all four equal
	 * the stored properties ignoring case, and true otherwise or when there are no Properties.
	 */
	boolean reloadRequired() {
		portNumber = txtPortNumber.getText();
		debugID = txtDebugID.getText();
		ipAddress = txtCallbackIPAddress.getText();
		strMASMElt = txtMASMEltName.getText();
		if (projProps != null) {
			if (portNumber.equalsIgnoreCase(projProps
					.getProperty("DebugPortNumber"))) {
				if (debugID.equalsIgnoreCase(projProps.getProperty("DebugID"))) {
					if (ipAddress.equalsIgnoreCase(projProps
							.getProperty("DebugIPCallback"))) {
						if (strMASMElt.equalsIgnoreCase(projProps
								.getProperty("MASMElementName"))) {
							return false;
						}
						return true;
					}
					return true;
				}
				return true;
			}
			return true;
		}
		return true;
	}

	/**
	 * Linear search of the given resources for a file whose location's last segment matches the
	 * name ignoring case. Non-files and names ending in ".project" or ".settings" are skipped, and
	 * null means no match.
	 */
	IResource checkMASMElementInProj(IResource[] res, String oldMASMElt) {
		String projElmt = null;

		for (IResource resource : res) {
			// first skip .project.... saves time
			// ALSO skip .Settings
			if (resource instanceof IFile
					&& !resource.toString().toLowerCase().endsWith(".project")
					&& !resource.toString().toLowerCase().endsWith(".settings")) {
				projElmt = resource.getRawLocation().lastSegment();
				if (projElmt.equalsIgnoreCase(oldMASMElt)) {
					return resource;
				}
			}
		}
		return null;
	}

	public void setProps() {

		setProps(projProps);
	}

	public final void setStrMASMElt(String strMASMElt) {
		this.strMASMElt = strMASMElt;
	}

	public final String getStrMASMElt() {
		return strMASMElt;
	}

	public Button getChkBuilddebug() {
		return chkBuilddebug;
	}
	
	public Button getChkAutoBuild() {
		return chkAutoBuild;
	}

	public void setChkAutoBuild(Button chkAutoBuild) {
		this.chkAutoBuild = chkAutoBuild;
	}
	
	
	/**
	 * Trims the library field and adds a trailing '.' when it is missing, so "A*LIB" becomes
	 * "A*LIB.". An empty field stays empty.
	 */
	private String gettxtLibName() {
		lbName = txtLibName.getText().trim();
		if(lbName.length() > 0) {
			if(!lbName.endsWith(".")) {
				lbName = lbName + ".";
			}
		}
		return lbName;
	}
	
	// Puts the new link file name into the @LINK, @DELETE, @CAT and @CYCLE lines of the debug build stream.
	private void updateLinkerBuidStream() {
		
		// The old name is the stored property, so the comparison is against the last saved value
		// rather than the previous field text.
		String oldLinkFileName = projProps.getProperty("LinkFileName");
		String newLinkFileName = txtLinkFileName.getText().trim();
		String tmpDebugBuild = txtDebugBuild.getText();
		int linkFileCount = 0;
		// Builds the map from the current script the first time only; later calls reuse the map
		// kept by updateLinkFileField.
		if(linkFileMap.size() == 0) {
			
			linkFileMap = buildLinkFileMap(tmpDebugBuild);
			
		}
		
		// The script is rewritten only for a non-empty name that differs from the stored one and
		// is not already on any @LINK line. The properties below are saved in every case.
		if (newLinkFileName.length() > 0 && !newLinkFileName.equalsIgnoreCase(oldLinkFileName) && !linkFileMap.containsValue(newLinkFileName)) {
			linkFileMap = new HashMap<Integer, String>();
	
			if (tmpDebugBuild.length() > 0) {
				String[] tmpr = tmpDebugBuild.split("\n");
				String replacedStr = null;
				StringBuffer s = new StringBuffer();
				// Object part of the new name, the text before its first '.'. For example,
				// "NEWL.ABS" gives "NEWL".
				String linkFileObjRef = newLinkFileName.split("\\.")[0];
				for (int i = 0; i < tmpr.length; i++) {
					// An @LINK line holding the old full name has it replaced by the new one.
					// Other @LINK lines are recorded with their last comma field. The first @LINK
					// line is keyed 0 and any later ones key 1.
					if (tmpr[i].contains("@LINK,")) {
						if(oldLinkFileName.length() > 0 && tmpr[i].contains(oldLinkFileName)) {
							replacedStr = tmpr[i].replace(oldLinkFileName, txtLinkFileName.getText().trim());
							s.append(replacedStr + " \n");
							linkFileMap.put(linkFileCount, txtLinkFileName.getText().trim());
						} else{
							replacedStr = tmpr[i];
							s.append(replacedStr + " \n");
							linkFileMap.put(linkFileCount, tmpr[i].split(",")[tmpr[i].split(",").length - 1].trim());
						}
						linkFileCount = 1;
					} else if (tmpr[i].contains("@DELETE,")) {
						// Each rewritten line, like the unchanged ones, ends in " \n".
						s.append(buildStreamContent(tmpr[i], oldLinkFileName, linkFileObjRef) + " \n");
					} else if (tmpr[i].contains("@CAT,")) {
						s.append(buildStreamContent(tmpr[i], oldLinkFileName, linkFileObjRef) + " \n");
	
					} else if (tmpr[i].contains("@CYCLE")) {
						s.append(buildStreamContent(tmpr[i], oldLinkFileName, linkFileObjRef) + " \n");
					} else {
						s.append(tmpr[i] + " \n");
					}
				}
				txtDebugBuild.setText(s.toString());
			}
		}
		projProps.setProperty("DebugBuildScript", txtDebugBuild.getText().toString());
		projProps.setProperty("LinkFileName", txtLinkFileName.getText().trim());
	}

	// Replaces the object name of the old link file with the new one.
	private String buildStreamContent(String builsStreamStr, String oldLinkFileName, String linkFileObjRef) {

		String replacedStr = null;
		// Replaces every occurrence of the old name's object part with the new one. For example,
		// with old "OLDL.ABS", "@DELETE,C Q*OLDL." becomes "@DELETE,C Q*NEWL.". A blank old name
		// or no match leaves the line unchanged.
		if (oldLinkFileName.trim().length() > 0 && builsStreamStr.contains(oldLinkFileName.trim().split("\\.")[0])) {
			replacedStr = builsStreamStr.replace(oldLinkFileName.trim().split("\\.")[0], linkFileObjRef);
		} else {
			replacedStr = builsStreamStr;
		}
		return replacedStr;
	}
	
	
	public void updateLinkFileField() {
		String tmpDebugBuild = txtDebugBuild.getText();
		projProps.setProperty("DebugBuildScript", txtDebugBuild.getText().toString());
		int oldLinkIndex = 0;
		Map<Integer, String> templinkFileMap = buildLinkFileMap(tmpDebugBuild);
		if (tmpDebugBuild.length() > 0) {
			String[] tmpr = tmpDebugBuild.split("\n");
			if(linkFileMap == null ) {
				linkFileMap = new HashMap<Integer, String>();
			} else if(linkFileMap.containsValue(txtLinkFileName.getText().trim())) {

				for (Map.Entry<Integer, String> entry : linkFileMap.entrySet()) {
					if (entry.getValue().equals(txtLinkFileName.getText().trim())) {
							oldLinkIndex = entry.getKey();
							break;
					}
				}
			}
			// Example: the previous map is {0:"A.ABS"}, the field holds "A.ABS", and the script
			// now links "B.ABS". The field and the LinkFileName property both become "B.ABS". An
			// empty field is left alone.
			if(txtLinkFileName.getText().trim().length() > 0 && templinkFileMap.size() > 0 
					&& !templinkFileMap.containsValue(txtLinkFileName.getText().trim())) {
				txtLinkFileName.setText(templinkFileMap.get(oldLinkIndex));
				projProps.setProperty("LinkFileName", templinkFileMap.get(oldLinkIndex));
			}
		}
		
		// The new map replaces the old one even when the script is empty.
		linkFileMap = templinkFileMap;
		
	}
	
	
	public Map<Integer, String> buildLinkFileMap(String debugBuildStream) {
		int linkFileCount = 0;
		Map<Integer, String> templinkFileMap = new HashMap<Integer, String>();
		
		String temp = debugBuildStream;
		String[] tmpr = temp.split("\n");
		for (int i = 0; i < tmpr.length; i++) {
			if (tmpr[i].contains("@LINK,")) {
				String tempLinkFileName = tmpr[i].split(",")[tmpr[i].split(",").length - 1].trim(); 
				templinkFileMap.put(linkFileCount, tempLinkFileName);
				linkFileCount++;
				
			}
		}
		return templinkFileMap;
	}
	
}
