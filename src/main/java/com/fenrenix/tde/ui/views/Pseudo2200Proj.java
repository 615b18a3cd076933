package com.fenrenix.tde.ui.views;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.telnet.lib.hostaccount.HostAccount;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

/**
 * This class acts as a surrogate 2200 Project for
 * IProjects. One IProject is associated with only
 * one 2200 Project object.
 *
 */
public class Pseudo2200Proj {

	private Object project; // parent
	private OS2200WorkFile os22WorkFile;
	private ArrayList<Object> children = new ArrayList<Object>();
	private boolean notReady=true;


	/**
	 * The parent of the pseudo project is the IProject
	 */
	public Object getParent() {
		return project;
	}

	/**
	 * This is an array of whatever the children of this
	 * object are. Since IProject has essentially one child,
	 * an OS2200WorkFile object, and this object should mimic
	 * that and have exactly the same children, these are the
	 * children of that object
	 */
	public Object[] members() {
		return children.toArray();
	}

	/**
	 * For any given IProject, this method returns the Pseudo object
	 * cached in the project's session property.
	 * It also creates it, if there is none yet or if the cached
	 * object is not ready. Returns null for local projects.
	 * 
	 * @param proj IProject
	 * @return Pseudo2200Proj
	 */
	public static Pseudo2200Proj getPseudo2200Proj(IProject proj) {
		Pseudo2200Proj pseudoProj = null;

		try {
								// Get Pseudo object from session property
			pseudoProj =  (Pseudo2200Proj)
			                         proj.getSessionProperty(
			                                     new QualifiedName("com.fenrenix.tde.core","Pseudo2200Proj"));
		} catch (Exception e) {
			pseudoProj = null;
		}
								// If null Pseudo, or notReady is True
		if ( !(pseudoProj != null && !pseudoProj.notReady )) {
			try {	// Okay create the Pseudo
				pseudoProj = new Pseudo2200Proj();
				pseudoProj.project = proj;
								// Get the project properties
				Properties props = OS2200ProjectUpdate.getProperties(proj);
				String projectType = OS2200ProjectUpdate.getProperties(proj).getProperty("ProjectType");
				if ( projectType.
						equals(OS2200ProjectUpdate.ProjectType.LocalProject.name())) {
					return null;
				}
								// get work file name
				String workfile = props.getProperty("workFile");
				if ( workfile.trim().length() == 0 ) {	
								// No work file in the project properties,
								// fall back to the project preferences
					props = TDECoreUtilities.getInstance().readPreferenceForProject(proj);
					if (props==null) {
						return null;
					}
					workfile= props.getProperty("workFile");
					if (workfile==null) {
						return null;
					}
				}
								// get path to CIFS share


				String cifsDir = OS2200FileInterface.getCIFSDir(props);
				// normalize the path
				cifsDir=(new Path(cifsDir)).toString();
				pseudoProj.os22WorkFile = new OS2200WorkFile();
				pseudoProj.os22WorkFile.setName(workfile);
				pseudoProj.os22WorkFile.setWorkfilePath(cifsDir);
				pseudoProj.os22WorkFile.setProject(proj);
								// Fill in children
				populateChildren(proj,pseudoProj);
				pseudoProj.notReady = false;	// Ready, should
				// recache it
				proj.setSessionProperty(
				                        new QualifiedName("com.fenrenix.tde.core","Pseudo2200Proj"), pseudoProj);
			} catch (Exception e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);

			}
		} // end not ready

		return pseudoProj;
	}


	/**
	 * Add the linked files of the project as children
	 * of the work file of the pseudo project object.
	 * 
	 * File names starting with a blank (JQF files)
	 * are added a second time.
	 * 
	 * @param iproj
	 * @param pproj
	 */
	private static void populateChildren(IProject iproj, Pseudo2200Proj pproj) {

		try {
			pproj.project = iproj;	// Set workfile
			pproj.children.clear();	// Clear children

			if (pproj.getOS2200WorkFile() != null) {
				pproj.os22WorkFile.children.clear();
			}
						// If the cached OS2200 WorkFile
						// belongs to another project,
						// rebind it to this project
			if (!pproj.os22WorkFile.getProject().getName()
			             .equals(iproj.getName())) {
				Properties props = OS2200ProjectUpdate.getProperties(iproj);
				String loginName = props.getProperty("hostID");
				LoginAccount ll = LoginAccount.getLoginAccount(loginName);
				HostAccount hh = ll.getHostAccount();
				pproj.os22WorkFile.setProject(iproj);
				// store host, user and connection in the PreferenceStore
				IPreferenceStore ips = PlatformUI.getPreferenceStore();
				ips.setValue(iproj.getName(),
				             (new StringBuilder(String.valueOf(hh.getCifsHostId()))).append("#").append(
				                      hh.getCifsUserId()).append("#").append(hh.getConnectionName()).toString());
				if (ips.needsSaving()) {
					try {
						ips.putValue(iproj.getName(),
						             (new StringBuilder(String.valueOf(hh.getCifsHostId()))).append("#").append(
						                      hh.getCifsUserId()).append("#").append(hh.getConnectionName()).toString());
						((IPersistentPreferenceStore) ips).save();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			pproj.children.add(pproj.os22WorkFile);
			Object[] o = iproj.members();
							// Add children to pseudo project
			for (int x = 0; x < o.length; x++) {
				try {
					IResource r = (IResource) o[x];
					if (r instanceof IFile) {
						if (r.isLinked()) {
							IFile f = (IFile) o[x];
							String fName = f.getName();
							f.getLocation().removeLastSegments(1).toString();
							if ( pproj.getOS2200WorkFile()!=null ) {
								pproj.os22WorkFile.addchild(r);
								if ( fName.startsWith(" ") ) {
									pproj.os22WorkFile.addchild(r);
								}
							}
						}
					}
				} catch (Exception e) {
								// Resource has no name... maybe project closed.
								// Ignore this file entry
				}
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error("Internal Fenrenix error.", e);
		}

	}

	/**
	 * This returns either the project (parent folder)
	 * or the Work File, depending on whether the parent
	 * directory of the file is the work file path.
	 * 
	 */

	public static Object getIFileparent(IFile file,IProject proj) {
		Object parent = proj;
		Pseudo2200Proj pProj = getPseudo2200Proj(proj);
		if (pProj == null) {
			return parent;
		}
		String spath = file.getLocation().removeLastSegments(1).toString();
		for (int x = 0; x < pProj.children.size(); x++) {
			Object child = pProj.children.get(x);
			if (child instanceof OS2200WorkFile) {
				OS2200WorkFile f = (OS2200WorkFile) child;
				if (spath.compareTo(f.getWorkfilePath()) == 0) {
					parent = child;
					return parent;
				}
			}
		}
		return parent;
	}
	
	/** 
	 * Re-create the tree structure of this existing Pseudo object,
	 * or create the Pseudo object if there is none yet
	 * @param IProject
	 */
	public static void refresh(IProject proj) {
		try {
			if  (proj.getNature("com.fenrenix.tde.core.OS2200") != null) {
				Pseudo2200Proj pseudoProj = null;

				try {
										// Get Pseudo object from session property
					pseudoProj =  (Pseudo2200Proj)
					                             proj.getSessionProperty(
					                                         new QualifiedName("com.fenrenix.tde.core","Pseudo2200Proj"));
				} catch (Exception e) {
					pseudoProj = null;
				}
				if (pseudoProj != null) {
					populateChildren(proj,pseudoProj);
					}
				else {	// Okay create the Pseudo
					pseudoProj = Pseudo2200Proj.getPseudo2200Proj( proj);
				}
			}
		} catch (Exception e) {
					//just return, probably wasn't a 2200 proj 
					//anyway
		}
	}

	public OS2200WorkFile getOS2200WorkFile() {
		return os22WorkFile;
	}
	
	
}
