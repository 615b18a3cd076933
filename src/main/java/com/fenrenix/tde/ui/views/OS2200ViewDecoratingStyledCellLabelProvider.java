/*
 * Builds the tool tip text and styled labels that the OS 2200 view shows for projects, work files,
 * files and folders, and otherwise defers to the inherited decorating behaviour. Both methods
 * first check whether the owning project carries the OS 2200 nature and read its stored properties
 * through OS2200ProjectUpdate, so local projects keep workspace-style text while host-backed ones
 * show host-style names. A shared preference in PreferenceStoreHelper decides whether the text is
 * upper-cased.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.os2200.util.FileInfo;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.utils.PreferenceStoreHelper;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.File;
import java.text.DateFormat;
import java.util.Locale;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.DecoratingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IDecorationContext;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * Decorating label provider for the OS 2200 view. Supplies tool tips and
 * styled labels for OS 2200 projects, work files, files and folders.
 */
public class OS2200ViewDecoratingStyledCellLabelProvider extends
        DecoratingStyledCellLabelProvider {
    /**
     * Creates a new decorating label provider, which uses the given label
     * decorator to decorate label images and text.
     * 
     * @param labelProvider
     *            the label provider for getting text and images
     * @param decorator
     *            the label decorator, or <code>null</code> if no decoration is
     *            desired
     * @param decorationContext
     *            It may be null.
     */
    public OS2200ViewDecoratingStyledCellLabelProvider(
            DelegatingStyledCellLabelProvider.IStyledLabelProvider labelProvider,
            ILabelDecorator decorator,
            IDecorationContext decorationContext) {
        super(labelProvider, decorator, decorationContext);
    }

    @Override
    public String getToolTipText(Object element) {
        // Stays null for any other element type or when a CoreException is logged, so the method
        // then returns null.
        String tmp = null;
        if (element instanceof IFile) {
            try {
                if (((IFile) element).getProject().hasNature(
                        "com.fenrenix.tde.core.OS2200")) {
                    Properties properties = OS2200ProjectUpdate
                            .getProperties(((IFile) element).getProject());
                    String projectType = properties.getProperty("ProjectType");
                    // Local projects show the workspace path, while host-backed projects have
                    // their cached local location turned into an OS 2200 file name.
                    if (OS2200ProjectUpdate.ProjectType.LocalProject.name()
                            .equals(projectType)) {
                        tmp = ((IFile) element).getFullPath().toOSString();
                    } else {
                        tmp = TDECoreUtilities
                                .getOS2200FormatfromCachePath(((IFile) element)
                                        .getRawLocation());
                    }

                    if (PreferenceStoreHelper.elementInUpperCase()) {
                        tmp = tmp.toUpperCase();
                    }

                } else {
                    tmp = ((IFile) element).getName();
                }
            } catch (CoreException e) {
                OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
            }
        } else if (element instanceof OS2200WorkFile) {
            OS2200WorkFile wfile = (OS2200WorkFile) element;
            // Backslashes are normalised first so that Path splits Windows-style work file paths
            // into the same segments as forward-slash ones.
            IPath path = new Path(((OS2200WorkFile) wfile).getWorkfilePath().replace('\\', '/'));
            wfile = null;

            // The first segment is the host. The literal text "null" in that segment means no
            // host, so no " ON" part is added. For example, "HOSTA/FILE" gives "FILE ON HOSTA".
            if (path.segmentCount() == 2) {
                if (path.segment(0).equalsIgnoreCase("null")) {
                    tmp = path.segment(1);
                } else {
                    tmp = path.segment(1) + " ON " + path.segment(0);
                }
            } else if (path.segmentCount() == 4) {
                if (path.segment(0).equalsIgnoreCase("null")) {
                    tmp = path.segment(2) + "*" + path.segment(3);
                } else {
                    tmp = path.segment(2) + "*" + path.segment(3)
                            + " ON " + path.segment(0);
                }
            }

        } else if (element instanceof IProject) {
            try {
                // Checking isOpen before hasNature keeps closed projects on the plain-name branch.
                if (((IProject) element).isOpen()
                        && ((IProject) element)
                                .hasNature("com.fenrenix.tde.core.OS2200")) {
                    Properties props = OS2200ProjectUpdate
                            .getProperties((IProject) element);
                    // Reads the work file name and host ID saved with the project. The host ID
                    // selects the login account whose CIFS host ID is shown after " ON".
                    String wkFile = props
                            .getProperty("workFile");
                    LoginAccount la = LoginAccount
                            .getLoginAccount(props
                                    .getProperty("hostID"));
                    if (la == null) {
                        // Returns straight away, so the upper-case step at the end of the method
                        // is not applied to this name.
                        return ((IProject) element).getName();
                    } else {
                        // Gives text such as "(PROJ)  WORK ON HOST", with two spaces after the
                        // closing parenthesis.
                        tmp = "(" + ((IProject) element).getName() + ")  "
                                + wkFile + " ON "
                                + la.getHostAccount().getCifsHostId();
                        if (PreferenceStoreHelper.elementInUpperCase()) {
                            tmp = tmp.toUpperCase();
                        }
                    }
                } else {
                    tmp = ((IProject) element).getName();
                }
            } catch (CoreException e) {
                OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
            }

        } else if (element instanceof IFolder) {
            tmp = ((IFolder) element).getName();
        }
        // Applies the case preference once more to every branch that reaches this point, including
        // plain file and folder names. Upper-casing text that is already upper case leaves it
        // unchanged.
        if (tmp != null && PreferenceStoreHelper.elementInUpperCase()) {
            return tmp.toUpperCase();
        } else {
            return tmp;
        }

    }


    @Override
    protected StyledString getStyledText(Object element) {
        // Each branch returns early for elements in open OS 2200 projects. Everything else falls
        // through to the inherited label at the end.
        if (element instanceof IProject) {
            IProject proj = (IProject) element;
            try {
                if (proj.exists() && proj.isOpen()
                        && proj.hasNature("com.fenrenix.tde.core.OS2200")) {
                    String projectType = OS2200ProjectUpdate.getProperties(proj)
                            .getProperty("ProjectType");
                    // Local projects keep the inherited, decorated label. Host-backed projects
                    // show only their own name, in the case chosen by the preference.
                    if (projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject
                            .name())) {
                        return super.getStyledText((IProject) element);
                    }
                    if (PreferenceStoreHelper.elementInUpperCase()) {
                        return new StyledString(proj.getName().toUpperCase());
                    } else {
                        return new StyledString(proj.getName());
                    }
                }
            } catch (CoreException e) {
                OS2200CorePlugin.logger.error(e.getMessage(), e);
            }
        } else if (element instanceof OS2200WorkFile) {
            // Work files always get their name as the label, without the OS 2200 nature check.
            OS2200WorkFile file = (OS2200WorkFile) element;
            if (PreferenceStoreHelper.elementInUpperCase()) {
                return new StyledString(file.getName().toUpperCase());
            } else {
                return new StyledString(file.getName());
            }
        } else if (element instanceof IFile) {
            IFile f = (IFile) element;
            try {
                if (f.getProject().exists() && f.getProject().isOpen()
                        && f.getProject().hasNature("com.fenrenix.tde.core.OS2200")) {
                    String projectType = OS2200ProjectUpdate.getProperties(f.getProject())
                            .getProperty("ProjectType");
                    // Only files in host-backed projects get the timestamp suffix built below.
                    if (projectType.equals(OS2200ProjectUpdate.ProjectType.LocalProject
                            .name())) {
                        return super.getStyledText((IFile) element);
                    }
                    // Gives a medium date and short time in the default locale for the last local
                    // modification time.
                    DateFormat formatter = DateFormat.getDateTimeInstance(
                            DateFormat.MEDIUM, DateFormat.SHORT,
                            Locale.getDefault());
                    long timeStamp = 0;
                    // File information is looked up by the raw location on disk, not by the
                    // workspace path.
                    File localFile = new File(f.getRawLocation().toOSString());
                    FileInfo fileInfo = TDECoreUtilities.getInstance()
                            .getFileInfo(localFile.toString());

                    // Files marked as uninitialised keep a timestamp of 0, which suppresses the
                    // date suffix.
                    if (fileInfo != null && !TDECoreUtilities.isUnInitializedFile(f)) {
                        timeStamp = fileInfo.getLocalFileLastModTimestamp();
                    }
                    StyledString text = new StyledString();
                    if (PreferenceStoreHelper.elementInUpperCase()) {
                        text.append(f.getName().toUpperCase());
                        if (timeStamp != 0) {
                            // The date is appended as counter-styled text with a space on each
                            // side, so a label reads like "FILE.TXT  12-MAR-2020 10:05 " in the
                            // counter colour. With upper case on, the month text is upper-cased
                            // too.
                            text.append(" "
                                    + formatter.format(timeStamp).toUpperCase()
                                    + " ", StyledString.COUNTER_STYLER);
                        }
                        return text;
                    } else {
                        text.append(f.getName());
                        if (timeStamp != 0) {
                            text.append(
                                    " " + formatter.format(timeStamp).toString()
                                            + " ", StyledString.COUNTER_STYLER);
                        }
                        return text;
                    }
                }
            } catch (CoreException e) {
                OS2200CorePlugin.logger.error(e.getMessage(), e);
            }
        } else if (element instanceof IFolder) {
            IFolder folder = (IFolder) element;
            try {
                // In OS 2200 projects a folder gets a new label only when upper case is preferred.
                // Otherwise it drops to the inherited label at the end. Folders in other projects
                // get their plain name, without decoration.
                if (folder.getProject().exists()
                        && folder.getProject().isOpen()
                        && folder.getProject().hasNature(
                                "com.fenrenix.tde.core.OS2200")) {
                    if (PreferenceStoreHelper.elementInUpperCase()) {
                        return new StyledString(folder.getName().toUpperCase());
                    }
                } else {
                    return new StyledString(folder.getName());
                }

            } catch (CoreException e) {
                OS2200CorePlugin.logger.error(e.getMessage(), e);
            }
        }
        // Reached for elements of other types, for projects and files outside open OS 2200
        // projects, and after a logged CoreException.
        return super.getStyledText(element);
    }


    @Override
    public Image getToolTipImage(Object object) {

        // Tool tip images are not customised. The inherited provider supplies them unchanged.
        return super.getToolTipImage(object);
    }

}
