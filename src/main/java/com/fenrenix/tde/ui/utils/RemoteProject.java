/*
 * Builds and reopens workspace projects whose files live in a host working directory reached
 * through a CIFS share. createProject connects the share, probes for a CM Plus directory on the
 * first wizard pass, maps the working file to a local CIFS path and rejects unreadable or data
 * files. It then calls finishPage to create the Eclipse project and write its properties and
 * links. On success it records the connection in the preference store, starts background work that
 * tags and refreshes each imported file, and opens a lone file or starts lazy downloading. The
 * fields project, os2200ProjectInfo and workFile carry state from createProject into finishPage,
 * so finishPage must run after workFile is set.
 */
package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.CMPlusDriver;
import com.fenrenix.tde.ui.IOS2200Project;
import com.fenrenix.tde.ui.views.OS2200View;
import com.fenrenix.tde.ui.views.OpenFileUtil;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * The project field stays null until finishPage assigns it, so any code in createProject that
 * reads project runs only after finishPage has returned an empty string.
 */
public class RemoteProject extends IOS2200Project {
    private IProject project;
    private OS2200ProjectInfo os2200ProjectInfo;
	/**
	 * createProject assigns this twice; the value kept is the second getWorkFile result, which
	 * finishPage reads and the error messages report.
	 */
	private String workFile;

    @Override
    public String createProject(OS2200ProjectInfo os2200ProjectInfo) {
        String errorMSG = "";
        this.os2200ProjectInfo = os2200ProjectInfo;
        String noFile = null;
        String hostname = os2200ProjectInfo.getHostName();
        LoginAccount loginAccount = LoginAccount.getLoginAccount(hostname);

        HostAccount hostAccount = loginAccount.getHostAccount();
        String cifsHost = hostAccount.getCifsHostId();
        String share = getShareName(os2200ProjectInfo);
        OS2200ProjectUpdate.Share shareState = os2200ProjectInfo.getShareState();

        // A result of 0 means the share is connected, -1 returns "ERROR", and any other code is
        // turned into a message by getConnectErrorMsg.
        long connectResult = OS2200FileInterface.connectCifs  (hostAccount, share, true);
        if (connectResult == 0) {
            // Look for a CM Plus directory on the first pass
            if(os2200ProjectInfo.isPassedPageOne()==false
                    && os2200ProjectInfo.getCmPd() == null){
                checkForCMPlus(cifsHost, loginAccount);
            }
            // On a later pass, once page one is passed and a CM Plus directory has been found, the
            // ESO setup step runs instead of the probe.
            if(os2200ProjectInfo.isPassedPageOne()
                    && os2200ProjectInfo.getCmPd() != null ){
                setEsoList(loginAccount);
            }

            // Get the working directory share mapping
            workFile = getWorkFile(shareState, loginAccount, share, true, os2200ProjectInfo);
            // Maps the first form of the working file to the local CIFS path that the rest of this
            // method tests and monitors.
            String cifsdir = OS2200FileInterface.getCIFSDir(cifsHost, workFile, share, shareState);

            // Set the OS2200 fully qualified working directory of the user
            workFile = getWorkFile(shareState, loginAccount, share, false, os2200ProjectInfo);
            File cifsFile = new File(cifsdir);
            // If the mapped path does not exist, the else branch reports
            // NewOS2200ProjectPageOne.10 with the working file and CIFS host.
            if (cifsFile.exists()) {
                if (cifsFile.isDirectory()) {
                    // File.list returns null for a directory it cannot read, which is reported as
                    // a private file security violation rather than as an empty directory.
                    if (cifsFile.list() == null) {
                        OS2200CorePlugin.logger.error ("Project cannot be created on PRIVATE file (File Security Violation): "
                                                       + workFile);
                        errorMSG = Messages.getString ("NewOS2200ProjectPageOne.38",
                                                 workFile);
                        return errorMSG;
                    }
                    else {
                        String[] str = cifsFile.list();
                        int nlength = str.length;
                    }
                }
                else {
                    //  This is a file, so we need to check if it's a PRIVATE file or does the
                    //  RUN-ID does not have the rights to access the SHARED/PUBLIC files
                    InputStream inputStream =null;
                    // Opening a stream is used as a readability probe. A FileNotFoundException
                    // whose message contains "Access is denied" means a private file, and any
                    // other message is reported as rolled out or unavailable. A readable file with
                    // a size above zero is rejected as a data file, while a zero-length file falls
                    // through and becomes the project location.
                    try {
						inputStream = new  FileInputStream(cifsFile);
                        if ( FileUtils.sizeOf(cifsFile) > 0) {
                        	System.out.println(FileUtils.sizeOf(cifsFile));
                            OS2200CorePlugin.logger.error ("Project cannot be created on data-file: "
                                                           + workFile);
                            errorMSG = Messages.getString ("NewOS2200ProjectPageOne.35",
                                                    workFile);
                            return errorMSG;
                        }
                    }
                    catch (FileNotFoundException e) {
                        if (e.getMessage().contains("Access is denied")) {
                            OS2200CorePlugin.logger.error ("Project cannot be created on PRIVATE file (File Security Violation): "
                                                                  + workFile);
                            errorMSG = Messages.getString ("NewOS2200ProjectPageOne.38",
                                                workFile);
                        }
                        else {
                            OS2200CorePlugin.logger.error ( workFile + " file seems to be rolled-out or temporarily unavailable.\nPlease check its availability and try again.");
                            errorMSG = Messages.getString ("msg.file.rolledout.unavailable",
                                                workFile);
                        }
                        return errorMSG;
                    } finally {
						// Runs on every exit path, including the early returns above, so the probe
						// stream is closed; a failure while closing is only logged.
						try {
							if (inputStream != null) {
								inputStream.close();
								inputStream=null;
							}
						} catch(Exception e) {
							OS2200CorePlugin.logger.error(e.getMessage(), e);
						}
					}
                }

                // Add file to monitor
                Path localFilePath = TDECoreUtilities.getFullProjectpath(cifsdir);
                OS2200CorePlugin.logger.debug("Monitoring " + localFilePath.toOSString() + ".");
                TDECoreUtilities.getInstance().monitor(localFilePath.toOSString());

                // finishPage creates the project and sets the project field; any non-empty result,
                // such as a directory creation message or "ERROR", is returned unchanged.
                errorMSG=finishPage();
                if (errorMSG.length() > 0) {
                    return errorMSG.toString();
                }

                IPreferenceStore pStore = PlatformUI.getPreferenceStore();
                // Stores host, CIFS user and connection name joined by "#" under the project name,
                // for example host "h1", user "u" and connection "c" give "h1#u#c". The save, icon
                // thread and file opening below run only when the store reports unsaved changes.
                pStore.setValue(project.getName(), cifsHost + "#" + hostAccount.getCifsUserId() + "#" + hostAccount.getConnectionName());
                if (pStore.needsSaving()) {
                    try {
                        pStore.putValue(project.getName(), cifsHost + "#" + hostAccount.getCifsUserId() + "#" + hostAccount.getConnectionName());
                        ((IPersistentPreferenceStore)pStore).save();

                        // Counts the files directly in the project, skipping .project and
                        // .settings. For the first one it keeps the resource's string form from
                        // the last "/" onward, slash included, for example "/a.txt"; the slash is
                        // stripped before opening.
                        IResource [] members = project.members();
                        int noOfElt = 0;
                        for (IResource x: members) {
                            if (x instanceof IFile) {
                                if (!(x.toString().toLowerCase().endsWith(".project"))
                                    && !(x.toString().toLowerCase().endsWith(".settings"))) {
                                    noOfElt++;
                                    if (noOfElt == 1) {
                                        noFile = x.toString().substring(x.toString().lastIndexOf("/"));
                                    }
                                }
                            }
                        }

                        // Update the icons of the imported files in the background
                        Thread setIconThread = new Thread(Messages.getString("msg.icon.creation")) {

                            @Override
                            public void run() {
                                // The view is fetched once on this thread and reused for every
                                // per-file refresh and for the final refresh.
                                final  OS2200View projectTree = OS2200ArchitectureUtils.getViewObject();
                                for (final IResource x: members) {
                                    if (x instanceof IFile) {
                                        if (!(x.toString().toLowerCase().endsWith(".project"))  &&
                                                !(x.toString().toLowerCase().endsWith(".settings"))) {
                                            final IFile file = (IFile)x;
                                            try {
                                                if (TDECoreUtilities.isUnInitializedFile(file)) {
                                                    x.setPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE, "True");
                                                } else {
                                                    IProject proj = file.getProject();
                                                    // The connection is attempted once per file, so
                                                    // IS_CONNECTED on the project reflects the outcome
                                                    // for the last file processed.
                                                    long isConnected = OS2200ProjectUpdate.connectOS2200(proj,  true);
                                                    if (isConnected==0) {
                                                         proj.setPersistentProperty(OS2200ArchitectureConstant.IS_CONNECTED, "True");
                                                        if ( TDECoreUtilities.isPhysicallyInSync(file)) {
                                                            x.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "True");
                                                        } else {
                                                            x.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
                                                        }
                                                    } else {
                                                        proj.setPersistentProperty(OS2200ArchitectureConstant.IS_CONNECTED, "False");
                                                        if (!TDECoreUtilities.getInstance().isFileModified(file)) {
                                                            x.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE,"True");
                                                        } else {
                                                            x.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
                                                        }
                                                    }
                                                }
                                                // syncExec blocks this worker until the UI thread
                                                // has refreshed the file, so labels update one file
                                                // at a time in member order.
                                                Display.getDefault().syncExec(new Runnable(){
                                                    public void run() {
                                                        projectTree.getViewer().refresh(file, true);
                                                    }
                                                });
                                            } catch (CoreException e) {
                                                // A CoreException for one file is logged and the
                                                // loop moves on to the next file.
                                                OS2200CorePlugin.logger.warn(e.getMessage(), e);
                                            }
                                        }
                                    }
                                }
                                // After all files are tagged, a full tree refresh is queued with
                                // asyncExec without waiting for it.
                                Display.getDefault().asyncExec(new Runnable(){
                                    public void run() {
                                        projectTree.getViewer().refresh();
                                    }
                                });
                            }
                        };

                        // Runs at minimum priority so that tagging competes as little as possible
                        // with the rest of project creation.
                        setIconThread.setPriority(Thread.MIN_PRIORITY);
                        setIconThread.start();

                        // Exactly one counted file means it is opened in an editor under a busy
                        // cursor, unless isIFileADirectory reports it as a directory. With zero or
                        // several files, the workspace lazy-loading setting is checked instead.
                        if (noOfElt == 1 && noFile != null) {
                            final String elementName = noFile.replaceAll("/", "");
                            BusyIndicator.showWhile(PlatformUI.getWorkbench ().getDisplay (), new Runnable() {
                              public void run () {
                                try {
                                    IWorkbench wb = PlatformUI.getWorkbench ();
                                    IWorkbenchWindow[] wbwindow = wb.getWorkbenchWindows ();
                                    wbwindow[0].getPages ();
                                    OpenFileUtil file = new OpenFileUtil ();
                                        IFile ifile = project.getFile(elementName);
                                        if (TDECoreUtilities.isIFileADirectory(ifile)) {
                                            return;
                                        }
                                    file.initiateOpenElement (ifile, true);
                                } catch (Exception e) {
                                OS2200CorePlugin.logger.warn ("Exception from perform finish: " + e.getMessage (), e);
                                }
                              }
                            });
                        } else {
                            // Only the exact value "On" of this workspace root property starts the
                            // background download; a null or any other value skips it.
                            String value = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.LAZY_LODING);
                            if(value != null && value.equals("On")){
                                Thread copyElementsThread = new Thread(Messages.getString("msg.download.element")) {
                                public void run() {
                                    // The download thread receives the same members array that was
                                    // listed before the icon thread started.
                                    OS2200ArchitectureUtils.startDownlodingElements(members);
                                }
                                };
                                copyElementsThread.setPriority(Thread.MIN_PRIORITY);
                                copyElementsThread.start();
                            }
                        }
                    } catch (IOException e) {
                        OS2200CorePlugin.logger.warn(e.getMessage(), e);
                        // The project and preference entry already exist at this point; only the
                        // result string signals the failure.
                        return "ERROR";
                    } catch (CoreException e) {
                        OS2200CorePlugin.logger.warn(e.getMessage(), e);
                        return "ERROR";
                    }
                }

                // Select the new project in the OS2200View tree
                OS2200View viewTree = OS2200ArchitectureUtils.getViewObject();
                ISelection selection = null;
                selection = new StructuredSelection(project);
                viewTree.getViewer().setSelection(selection);
            }
            else {
                errorMSG = Messages.getString("NewOS2200ProjectPageOne.10", workFile, cifsHost);
                return errorMSG;
            }
        }
        else
            if (connectResult == -1) {
                return "ERROR";
            }
            else {
                errorMSG = OS2200FileInterface.getConnectErrorMsg(
                                                          connectResult, hostAccount, share);
                return errorMSG;
            }
        return errorMSG;
    }

    void checkForCMPlus(String cifsHost, LoginAccount loginAccount) {
            // Chooses the CIFS name and host working file by share state. The standard share uses
            // the share name "os2200" and the custom share uses the custom name, both keeping the
            // wizard's working file. A mapped share derives both the raw share path and the QSF
            // name from the mapped share. An unrecognized state leaves both as empty strings.
            OS2200ProjectUpdate.Share shareState = os2200ProjectInfo.getShareState();

            String workFileContents = os2200ProjectInfo.getWorkFile();

                    // Establish the CIFS host and working directory
            String cifsname = "";
            String workfile = "";
            switch (shareState) {
            case stdShare:
                cifsname = OS2200FileInterface.getCIFSFromQualFile(cifsHost,
                                                         workFileContents,
                                                         "os2200");
                workfile = workFileContents;
                break;
            case cstShare:
                cifsname = OS2200FileInterface.getCIFSFromQualFile(cifsHost,
                        workFileContents,
                        os2200ProjectInfo.getCustomeShare());
                workfile = workFileContents;
                break;
            case nShare:
                cifsname = OS2200FileInterface.getRawShare(cifsHost,
                        os2200ProjectInfo.getMappedShare());
                workfile = OS2200FileInterface.getQSFName(os2200ProjectInfo.getHostName(),
                        os2200ProjectInfo.getMappedShare());
                break;
            default:
                break;
            }

            // Look for a CM Plus directory
            os2200ProjectInfo.setCmPd(CMPlusDriver.checkForCMPlus(cifsname, workfile));
            if (os2200ProjectInfo.getCmPd() != null) {
                setKnownData(os2200ProjectInfo.getCmPd(), os2200ProjectInfo);
            }
        }

        void setEsoList(LoginAccount loginAccount) {
            // Resolves the CIFS name and working file for the share state the same way as
            // checkForCMPlus, but takes the CIFS host from the login account's host account.
            String cifsHost = loginAccount.getHostAccount().getCifsHostId();
            OS2200ProjectUpdate.Share shareState = os2200ProjectInfo.getShareState();

            String workFileContents = os2200ProjectInfo.getWorkFile();
            // Establish the CIFS host and working directory
            String cifsname = "";
            String workfile = "";
            switch (shareState) {
            case stdShare:
                cifsname = OS2200FileInterface.getCIFSFromQualFile(cifsHost,
                                                         workFileContents,
                                                         "os2200");
                workfile = workFileContents;
                break;
            case cstShare:
                cifsname = OS2200FileInterface.getCIFSFromQualFile(cifsHost,
                        workFileContents,
                        os2200ProjectInfo.getCustomeShare());
                workfile = workFileContents;
                break;
            case nShare:
                cifsname = OS2200FileInterface.getRawShare(cifsHost,
                        os2200ProjectInfo.getMappedShare());
                workfile = OS2200FileInterface.getQSFName(os2200ProjectInfo.getHostName(),
                        os2200ProjectInfo.getMappedShare());
                break;
            default:
                break;
            }
            return;
        }

            private String finishPage () {
                // Creates the Eclipse project for the working file held in the field workFile, so
                // that field must already hold the fully qualified form. Returns an empty string
                // on success, a NewOS2200ProjectWizard.18 message when the local directory cannot
                // be made, and "ERROR" on a CoreException during setup.
                String hostname = os2200ProjectInfo.getHostName();
                LoginAccount loginAccount = LoginAccount.getLoginAccount(hostname);
                String cifsHost = loginAccount.getHostAccount().getCifsHostId();
                String workfile = workFile;
                String buildStream = os2200ProjectInfo.getBuildScript();
                String breakpointList = os2200ProjectInfo.getBrkptString();
                String cifsdir = OS2200FileInterface.getCIFSFromQualFile(
                                                             cifsHost, workfile, getShareName(os2200ProjectInfo));
                Path cifsPath = new Path(cifsdir);
                Path projPath = TDECoreUtilities.getFullProjectpath(cifsPath);

                // The local project directory is created and filled with a table of contents only
                // when it is missing or empty; list is evaluated only after isDirectory succeeds.
                // A failure to create the table of contents is logged, and the method continues.
                if (  !projPath.toFile().isDirectory()
                    || projPath.toFile().list().length == 0){
                    if (!TDECoreUtilities.makedir(projPath)) {
                        Messages.getString("NewOS2200ProjectWizard.18", projPath.toOSString());
                        return Messages.getString("NewOS2200ProjectWizard.18", projPath.toOSString());
                    }
                    try {
                        TDECoreUtilities.createTOC(cifsPath.toFile(), projPath.toFile());
                    } catch (IOException e) {
                        OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
                    }
                }

                // Create the properties file
                Properties props = new Properties();
                props.setProperty("hostID", hostname);
                props.setProperty("workFile", workfile);
                props.setProperty("CIFSDir",  cifsdir);
                props.setProperty("buildStream", buildStream);
                props.setProperty("breakpointFiles", breakpointList);
                OS2200ProjectUpdate.Share shareState = os2200ProjectInfo.getShareState();
                // The share-specific key differs: standard and custom shares write OS2200Share,
                // while a mapped share writes ProjectShare, and ShareState records which case
                // applied.
                switch (shareState) {
                    case stdShare:
                        props.setProperty("OS2200Share", "os2200");
                        break;
                    case cstShare:
                        props.setProperty("OS2200Share", os2200ProjectInfo.getCustomeShare());
                        break;
                    case nShare:
                        props.setProperty("ProjectShare", os2200ProjectInfo.getMappedShare());
                        break;
                    default:
                        break;
                }
                props.setProperty("ShareState", shareState.toString());
                props.setProperty("ShareBreakpoints",
                                  Boolean.toString(os2200ProjectInfo.isShareBreakpoints() ) );
                props.setProperty("BreakpointShare", os2200ProjectInfo.getBreakpointShare());
                props.setProperty("ProjectName", os2200ProjectInfo.getProName());
                props.setProperty("ProjectType", OS2200ProjectUpdate.ProjectType.RemoteProject.name());
                // Assigns the shared project field here; createProject relies on this assignment
                // after finishPage returns.
                project = getProjectHandle(os2200ProjectInfo.getProName());
                IPath locationPath = getLocationPath();
                IProjectDescription desc = project.getWorkspace().newProjectDescription(project.getName());
                // A location equal to the workspace root is passed as null, which Eclipse treats
                // as the default project location.
                if (Platform.getLocation().equals(locationPath)) {
                    locationPath = null;
                }
                try {
                    // The builder is added to the description before finishProject uses it, and
                    // the description is then reapplied with FORCE before the properties and links
                    // are written.
                    OS2200ProjectUpdate.setBuilder(project, desc);
                    OS2200ProjectUpdate.finishProject(project,  locationPath,  desc,  new NullProgressMonitor());
                    project.setDescription(desc, IResource.FORCE, null);

                    OS2200ProjectUpdate.setProperties(project, props);

                    long startTime = System.currentTimeMillis();
                    OS2200ProjectUpdate.setLinks(project, os2200ProjectInfo.getESOList(), new NullProgressMonitor() );

                } catch (OperationCanceledException e) {
                    OS2200CorePlugin.logger.error(e.getMessage(), e);
                } catch (CoreException e) {
                    OS2200CorePlugin.logger.error(e.getMessage(), e);
                    return "ERROR";
                }
                long endTime = System.currentTimeMillis();
                int nESO = os2200ProjectInfo.getESOList() == null ? 0 : os2200ProjectInfo.getESOList().size();

                OS2200ProjectUpdate.displayLinkNotes();

                // Records which login name the new project belongs to, keyed by the login account
                // looked up from the host name.
                OS2200ProjectUpdate.setHostProjMap(loginAccount.getName(), project.getName());

                // Update current View with new project
                UtilsViews utilView = new UtilsViews();
                utilView.updateActiveView();

                return "";
            }

    @Override
        public void onStartup(IProject proj) {
    	try {
    		Properties projProps = OS2200ProjectUpdate.getProperties(proj);
//    		Verify hostName is a defined connection NOTE getLoginAccount() both
//    		selects corresponding hostAccount and looks up login account for that host.
    		String loginName = (String) projProps.getProperty("hostID");
    		LoginAccount hostAccount = LoginAccount.getLoginAccount(loginName);

    		if ( hostAccount == null ) { // We cannot find any connection based on LoginAccount Name
    			OS2200CorePlugin.logger.info("'" + proj.getName() + "' is not " +
    			"associated with any connection.");
    			proj.close(null);
    		}

    	} catch (CoreException e) {
    		OS2200CorePlugin.logger.error(e.getMessage(), e);
    	}
     }

        @Override
        public void onStartup(IProject[] projects) {
        }
}
