/*
 * Supplies the icon and label for each node in the OS 2200 view tree. getImage first picks an
 * ImageDescriptor, based on the element's kind, its project's nature and type, persistent
 * properties (connection, zero-size and sync state) and its name suffix. When none of these rules
 * applies, it falls back to the element's workbench adapter. Each descriptor's SWT Image is
 * created once, kept in imageCache and reused until dispose releases them all. getText and
 * getStyledText return the element's name, upper-cased when the preference asks for it.
 */
package com.fenrenix.tde.ui.views;

import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.core.utils.PreferenceStoreHelper;
import com.fenrenix.tde.ui.UiPlugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.IWorkbenchAdapter;

/*
 * Label provider for the OS 2200 view tree: supplies icons and names for
 * work files, files, folders and projects.
 */
public class OS2200ViewLabelProvider extends ColumnLabelProvider
        implements
            DelegatingStyledCellLabelProvider.IStyledLabelProvider {

    /**
     * The cache of images that have been dispensed by this provider. Maps
     * ImageDescriptor->Image.
     */
    private Map imageCache = new HashMap(11);

    public OS2200ViewLabelProvider() {
        super();
    }

 
    /**
     * Returns null when no descriptor can be found, when the element is deleted or when a
     * CoreException occurs. Any other result comes from the shared cache, so callers must not
     * dispose it.
     */
    public Image getImage(Object element) {
        ImageDescriptor descriptor = null;
        // Work files show only their project's connection state, not a file-type icon.
        if (element instanceof OS2200WorkFile) {
            try {
                String isconnected = null;
                // On a closed project the property is never read, so isconnected stays null and
                // the node gets the connected icon.
                if (((OS2200WorkFile) element).getProject().isOpen()) {
                    isconnected = ((OS2200WorkFile) element)
                            .getProject()
                            .getPersistentProperty(
                                    OS2200ArchitectureConstant.IS_CONNECTED);
                }
                // Only an explicit "False" (any case) means disconnected; a null or any other
                // value falls through to ConnectAsEnabled.png.
                if (isconnected != null
                        && isconnected
                                .equalsIgnoreCase("False")) {
                    descriptor = getImageDescriptor("DisconnectEnabled.png"); //$NON-NLS-1$
                } else {

                    descriptor = getImageDescriptor("ConnectAsEnabled.png"); //$NON-NLS-1$
                }
            } catch (CoreException e) {
                // Descriptor stays null here, so the cache lookup below yields null and the node
                // shows no icon.
                OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
            }
        } else if (element instanceof IFile) {
            IFile ifile = (IFile) element;
            // A stale tree node for a removed file gets no icon and skips the cache entirely.
            if(!ifile.exists()){
               
                return null;
            }
            try {
                String projectType = OS2200ProjectUpdate.getProperties(
                        ifile.getProject())
                        .getProperty("ProjectType");
                // This branch covers projects without the OS2200 nature and local projects, which
                // have no sync state. The else branch serves the other OS2200 projects and reads
                // per-file zero-size and sync properties.
                if (!ifile.getProject().hasNature(
                        "com.fenrenix.tde.core.OS2200")
                        || projectType
                                .equals(OS2200ProjectUpdate.ProjectType.LocalProject
                                        .name())) {
                    // Files without an extension in local projects take their icon from the element type
                    if ((ifile.getFileExtension() == null
                            || ifile.getFileExtension().length() == 0)
                            && projectType
                                    .equals(OS2200ProjectUpdate.ProjectType.LocalProject
                                            .name())) {
                        // With no file extension, the element type recorded by OS2200ProjectUpdate
                        // stands in for it. For example, a file "PROG" with element type "cob"
                        // matches COB case-insensitively and gets Cobol_File_Icon_L.gif.
                        String extension = OS2200ProjectUpdate
                                .getElementType(ifile);
                        if (extension != null && extension.length() > 0) {
                            if (extension.equalsIgnoreCase("ELT")
                                    || extension.equalsIgnoreCase("MSM")
                                    || extension.equalsIgnoreCase("PLS")
                                    || extension.equalsIgnoreCase("TXT")) {
                                descriptor = getImageDescriptor("element_icon_L.gif"); //$NON-NLS-1$
                            } else if (extension.equalsIgnoreCase("COB")) {
                                descriptor = getImageDescriptor("Cobol_File_Icon_L.gif"); //$NON-NLS-1$
                            } else if (extension.equalsIgnoreCase("C")) {
                                descriptor = getImageDescriptor("c_file_obj_L.gif"); //$NON-NLS-1$
                            } else if (extension.equalsIgnoreCase("H")) {
                                descriptor = getImageDescriptor("h_file_obj_L.gif"); //$NON-NLS-1$
                            } else if (extension.equalsIgnoreCase("JAVA")) { //$NON-NLS-1$
                                descriptor = getImageDescriptor("jcu_obj_L.gif"); //$NON-NLS-1$
                            } else if (extension.equalsIgnoreCase("FOR")) {
                                descriptor = getImageDescriptor("f_file_obj_L.gif"); //$NON-NLS-1$
                            } else if (extension.equalsIgnoreCase("ASM")) {
                                descriptor = getImageDescriptor("s_file_obj_L.gif"); //$NON-NLS-1$
                            } else {
                                descriptor = setDefaulticon((IFile) element);

                            }
                        } else {
                            descriptor = setDefaulticon((IFile) element);
                        }
                    } else {
                        // This path is taken either when the file has an extension or when the
                        // project lacks the nature without being local. A null extension gives the
                        // generic element icon; only H gets a dedicated icon here, and every other
                        // extension uses the workbench default.
                        String extension = ifile.getFileExtension();
                        if (extension == null) {
                            descriptor = getImageDescriptor("element_icon_L.gif"); //$NON-NLS-1$
                        } else if (extension.equalsIgnoreCase("H")) {
                            descriptor = getImageDescriptor("h_file_obj_L.gif");
                        } else {
                            descriptor = setDefaulticon((IFile) element);
                        }
                    }
                } else {
                    // Both values are per-file persistent properties, and a null means the
                    // property was never set.
                    String is0KB = ifile
                            .getPersistentProperty(OS2200ArchitectureConstant.ZEROKB_FILE);
                    String sync = ifile
                            .getPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE);
                    // The zero-size flag is checked before any suffix, so a "True" value shows
                    // file_obj_0KB.gif even for an out-of-sync .COB file.
                    if (is0KB != null
                            && is0KB
                                    .equalsIgnoreCase("True")) {
                        descriptor = getImageDescriptor("file_obj_0KB.gif"); //$NON-NLS-1$
                    } else if (((IFile) element).getName().toUpperCase()
                            .endsWith(".ELT")) { //$NON-NLS-1$
                        // In each suffix case below, only an explicit "False" sync value selects
                        // the out-of-sync icon; a null or any other value means in sync. Suffixes
                        // are compared after upper-casing, so "a.cob" and "A.COB" behave alike.
                        if (sync != null
                                && sync.equalsIgnoreCase("False")) {
                            descriptor = getImageDescriptor("file_obj_OutOfSync.gif"); //$NON-NLS-1$
                        } else {
                            descriptor = setDefaulticon((IFile) element);
                        }
                    } else if (((IFile) element).getName().toUpperCase()
                            .endsWith(".COB")) { //$NON-NLS-1$
                        if (sync != null
                                && sync.equalsIgnoreCase("False")) {
                            descriptor = getImageDescriptor("out_Off_Sync_Cobol_File_Icon.gif"); //$NON-NLS-1$
                        } else {
                            descriptor = setDefaulticon((IFile) element);
                        }
                    } else if (((IFile) element).getName().toUpperCase()
                            .endsWith(".JCL")) { //$NON-NLS-1$
                        if (sync != null
                                && sync.equalsIgnoreCase("False")) {
                            descriptor = getImageDescriptor("out_Off_Sync_jcu_obj.gif"); //$NON-NLS-1$
                        } else {
                            descriptor = setDefaulticon((IFile) element);
                        }
                    } else if (((IFile) element).getName().toUpperCase()
                            .endsWith(".C")) { //$NON-NLS-1$
                        if (sync != null
                                && sync.equalsIgnoreCase("False")) {
                            descriptor = getImageDescriptor("out_Off_Sync_c_file_obj.gif"); //$NON-NLS-1$
                        } else {
                            descriptor = setDefaulticon((IFile) element);
                        }
                    } else if (((IFile) element).getName().toUpperCase()
                            .endsWith(".H")) { //$NON-NLS-1$
                        if (sync != null
                                && sync.equalsIgnoreCase("False")) {
                            descriptor = getImageDescriptor("out_Off_Sync_h_file_obj.gif"); //$NON-NLS-1$
                        } else {
                            // Unlike the other in-sync cases, an in-sync .H file uses the plugin's
                            // own header icon rather than the workbench default.
                            descriptor = getImageDescriptor("h_file_obj.gif");
                        }
                    } else if (((IFile) element).getName().toUpperCase()
                            .endsWith(".FOR")) { //$NON-NLS-1$
                        if (sync != null
                                && sync.equalsIgnoreCase("False")) {
                            descriptor = getImageDescriptor("out_Off_Sync_f_file_obj.gif"); //$NON-NLS-1$
                        } else {
                            descriptor = setDefaulticon((IFile) element);
                        }
                    } else if (((IFile) element).getName().toUpperCase()
                            .endsWith(".MSM")) { //$NON-NLS-1$
                        if (sync != null
                                && sync.equalsIgnoreCase("False")) {
                            descriptor = getImageDescriptor("file_obj_OutOfSync.gif"); //$NON-NLS-1$
                        } else {
                            descriptor = setDefaulticon((IFile) element);
                        }
                    } else if (((IFile) element).getName().toUpperCase()
                            .endsWith(".PLS")) { //$NON-NLS-1$
                        if (sync != null
                                && sync.equalsIgnoreCase("False")) {
                            descriptor = getImageDescriptor("file_obj_OutOfSync.gif"); //$NON-NLS-1$
                        } else {
                            descriptor = setDefaulticon((IFile) element);
                        }
                    } else if (((IFile) element).getName().toUpperCase()
                            .endsWith(".JAVA")) { //$NON-NLS-1$
                        if (sync != null
                                && sync.equalsIgnoreCase("False")) {
                            descriptor = getImageDescriptor("out_Off_Sync_jcu_obj.gif"); //$NON-NLS-1$
                        } else {
                            descriptor = setDefaulticon((IFile) element);
                        }
                    } else if (((IFile) element).getName().toUpperCase()
                            .endsWith(".TXT")) { //$NON-NLS-1$
                        if (sync != null
                                && sync.equalsIgnoreCase("False")) {
                            descriptor = getImageDescriptor("file_obj_OutOfSync.gif"); //$NON-NLS-1$
                        } else {
                            descriptor = setDefaulticon((IFile) element);
                        }
                    } else if (((IFile) element).getName().toUpperCase()
                            .endsWith(".ASM")) { //$NON-NLS-1$
                        if (sync != null
                                && sync.equalsIgnoreCase("False")) {
                            descriptor = getImageDescriptor("out_Off_Sync_s_file_obj.gif"); //$NON-NLS-1$
                        } else {
                            descriptor = setDefaulticon((IFile) element);
                        }
                    } else if (((IFile) element).getFileExtension() == null
                            || ((IFile) element).getFileExtension().isEmpty()) {
                        // A file with no extension is treated like a generic element, showing
                        // file_obj_OutOfSync.gif when out of sync.
                        if (sync != null
                                && sync.equalsIgnoreCase("False")) {
                            descriptor = getImageDescriptor("file_obj_OutOfSync.gif"); //$NON-NLS-1$
                        } else {
                            descriptor = setDefaulticon((IFile) element);
                        }
                    } else {
                        // An unrecognised extension ignores the sync flag and takes whatever icon
                        // the workbench adapter supplies.
                        IAdaptable adaptable = (IAdaptable) element;
                        IWorkbenchAdapter wbAdapter = (IWorkbenchAdapter) adaptable
                                .getAdapter(IWorkbenchAdapter.class);
                        if (wbAdapter == null) {
                            return null;
                        }
                        descriptor = wbAdapter.getImageDescriptor(adaptable);
                    }
                }
            } catch (CoreException e) {
                OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
            }

        } else {
           
            IAdaptable adaptable = (IAdaptable) element;
            IWorkbenchAdapter wbAdapter = (IWorkbenchAdapter) adaptable
                    .getAdapter(IWorkbenchAdapter.class);
            if (wbAdapter == null) {
                return null;
            }
            descriptor = wbAdapter.getImageDescriptor(adaptable);
        }
        // Lookup is keyed by descriptor, so repeated calls for the same icon reuse one Image
        // instead of allocating a new OS resource each time. A null descriptor never matches,
        // because only non-null descriptors are stored.
        Image image = (Image) imageCache.get(descriptor);
        if (image == null && descriptor != null) {
            image = descriptor.createImage();
            // A null image is not cached, so a later call will try to create it again.
            if (image != null) {
                imageCache.put(descriptor, image);
            }
        }
        return image;
    }

    /**
     * Gives the icon the workbench would normally show for this resource, or null if the element
     * has no IWorkbenchAdapter.
     */
    private ImageDescriptor setDefaulticon(IFile element) {
        IAdaptable adaptable = (IAdaptable) element;
        IWorkbenchAdapter wbAdapter = (IWorkbenchAdapter) adaptable
                .getAdapter(IWorkbenchAdapter.class);
        if (wbAdapter == null) {
            return null;
        }
        return wbAdapter.getImageDescriptor(adaptable);
    }

  
    /**
     * Any element that is not an OS2200WorkFile is cast to IResource, so the tree must only
     * contain those two kinds.
     */
    public String getText(Object element) {
        String txt = ""; //$NON-NLS-1$
        if (element instanceof OS2200WorkFile) {
            OS2200WorkFile file = (OS2200WorkFile) element;
            txt = file.getName();
        } else {
            IResource resource = (IResource) element;
            txt = resource.getName();
        }
        // The preference is read on every call, so toggling it takes effect on the next label
        // refresh without rebuilding the provider.
        if (PreferenceStoreHelper.elementInUpperCase()) {
            return txt.toUpperCase();
        } else {
            return txt;
        }
    }

   
    @Override
    public void dispose() {
        // Every Image here was created by getImage and is owned by this provider, so each one must
        // be disposed to free its OS handle. Clearing afterwards means a later getImage call
        // recreates images instead of returning disposed ones.
        for (Iterator i = imageCache.values().iterator(); i.hasNext();) {
            ((Image) i.next()).dispose();
        }
        imageCache.clear();
    }

 
    /**
     * Resolves the name under "icons/" relative to the UI plugin bundle root; for example,
     * "h_file_obj.gif" resolves to the bundle's icons/h_file_obj.gif. A malformed URL yields the
     * missing-image descriptor instead of throwing, but an absent file is not detected here.
     */
    public static ImageDescriptor getImageDescriptor(String name) {
        URL installURL;
        String iconPath = "icons/"; //$NON-NLS-1$
        try {
            installURL = UiPlugin.getDefault().getBundle().getEntry("/"); //$NON-NLS-1$
            URL url = new URL(installURL, iconPath + name);
            return ImageDescriptor.createFromURL(url);
        } catch (MalformedURLException e) {
            return ImageDescriptor.getMissingImageDescriptor();
        }
    }

    /**
     * Handles projects, work files, files and folders, returning null for any other element rather
     * than throwing as getText would. Case follows the same upper-case preference as getText.
     */
    public StyledString getStyledText(Object element) {
        String getElementName = null;
        if (element instanceof IProject) {
            IProject proj = (IProject) element;
            getElementName = proj.getName();
        } else if (element instanceof OS2200WorkFile) {
            OS2200WorkFile os2200WF = (OS2200WorkFile) element;
            getElementName = os2200WF.getName();
        } else if (element instanceof IFile) {
            IFile file = (IFile) element;
            getElementName = file.getName();
        } else if (element instanceof IFolder) {
            IFolder folder = (IFolder) element;
            getElementName = folder.getName();
        }
        if (getElementName != null
                && PreferenceStoreHelper.elementInUpperCase()) {
            return new StyledString(getElementName.toUpperCase());
        } else if (getElementName != null) {
            return new StyledString(getElementName);
        }
        return null;
    }
}
