/*
 * Carries project settings between classes as one mutable object. It holds the name, host, work
 * file, share state and share paths, build script, breakpoint settings, element list and a
 * CMPlusDriver. Values go in through one of three constructors or the setters, and the matching
 * getters return the stored references themselves. No method checks or derives anything, so each
 * reader must cope with whatever fields the writer left unset.
 */
package com.fenrenix.tde.ui.utils;

import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.CMPlusDriver;

import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.List;

/**
 * This class is used for exchanging different project specific
 * information between different classes.
 */
public class OS2200ProjectInfo 
{
	private String proName      = null;
	private String workFile     = null;
	/**
	 * No constructor sets CIFSPath or project, so they stay null until their setters are called.
	 */
	private String CIFSPath    	= null;
	private String projectType  = null;
	/**
	 * Exposed through getESOList and setESOList. Its element type is a wildcard, so readers must
	 * cast each item.
	 */
	private ArrayList<?> eltList   = null;
	private String hostName     = null;
	private IProject project    = null;
	/**
	 * Stays null until set by the full constructor or setShareState.
	 */
	private OS2200ProjectUpdate.Share shareState;
	private String buildScript;
	private String brkptString;
	private boolean shareBreakpoints;
	private String breakpointShare;
	private CMPlusDriver cmPd = null;
	/**
	 * Like shareBreakpoints, this defaults to false unless the full constructor or a setter
	 * supplies it.
	 */
	private boolean passedPageOne = false;
	private String mappedShare    = null;
	private String customeShare   = null;
	/**
	 * By the import, this is an SWT List widget from org.eclipse.swt.widgets, not java.util.List.
	 * Reading it must follow SWT's widget rules, such as access from the UI thread.
	 */
	private List brkptList        ;
	private String nShareWorkfile ;
	
	/**
	 * Leaves every reference field null and both flags false.
	 */
	public OS2200ProjectInfo () {}
	
	/**
	 * Sets only the name, work file and type, and every other field keeps its default.
	 */
	public OS2200ProjectInfo ( String proName,String workFile, String projectType )
	{
		this.projectType = projectType;
		this.proName     = proName; 
		this.workFile    = workFile; 
	}
	
	/**
	 * Stores each argument as given. Parameter order differs from field order: hostName is second
	 * and projectType twelfth. customeShare comes before mappedShare, and both are strings, so
	 * swapped arguments still compile; calls must follow this order exactly.
	 */
	public OS2200ProjectInfo (String proName ,String hostName ,OS2200ProjectUpdate.Share shareState ,String workFile,
							  String buildScript,String brkptString,boolean  shareBreakpoints,
							  String breakpointShare, ArrayList<?> eltList ,boolean passedPageOne,
							  CMPlusDriver cmPd ,String projectType, String customeShare, String mappedShare,List brkptList,String nShareWorkfile
			)
	{
		this.proName          = proName; 
		this.workFile         = workFile; 
		this.eltList          = eltList;
		this.hostName         = hostName;
		this.shareState       = shareState;
		this.buildScript      = buildScript;
		this.brkptString      = brkptString;
		this.shareBreakpoints = shareBreakpoints;
		this.breakpointShare  = breakpointShare;
		this.cmPd             = cmPd;
		this.passedPageOne    = passedPageOne;
		this.projectType      = projectType;
		this.customeShare     = customeShare;
		this.mappedShare      = mappedShare;
		this.brkptList        = brkptList;
		this.nShareWorkfile   = nShareWorkfile;
	}

	public String getProName() 
	{
		return proName;
	}

	public void setProName(String proName) 
	{
		this.proName = proName;
	}

	public String getWorkFile() 
	{
		return workFile;
	}

	public void setWorkFile(String workFile) 
	{
		this.workFile = workFile;
	}

	public String getCIFSPath() {
		return CIFSPath;
	}

	public void setCIFSPath(String cIFSPath) {
		CIFSPath = cIFSPath;
	}

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	/**
	 * Returns the same list the constructor or setter stored, so changes made through it are seen
	 * by every holder of this object.
	 */
	public ArrayList<?> getESOList() {
		return eltList;
	}

	public void setESOList(ArrayList<?> eltList) {
		this.eltList = eltList;
	}

	public OS2200ProjectUpdate.Share getShareState() {
		return shareState;
	}

	public void setShareState(OS2200ProjectUpdate.Share shareState) {
		this.shareState = shareState;
	}
	
	public String getBuildScript() {
		return buildScript;
	}
	
	public void setBuildScript(String buildScript) {
		this.buildScript = buildScript;
	}
	
	public String getBrkptString() {
		return brkptString;
	}
	
	public void setBrkptString(String brkptString) {
		this.brkptString = brkptString;
	}
	
	public boolean isShareBreakpoints() {
		return shareBreakpoints;
	}

	public void setShareBreakpoints(boolean shareBreakpoints) {
		this.shareBreakpoints = shareBreakpoints;
	}

	public String getBreakpointShare() {
		return breakpointShare;
	}

	public void setBreakpointShare(String breakpointShare) {
		this.breakpointShare = breakpointShare;
	}
	
	public CMPlusDriver getCmPd() {
		return cmPd;
	}

	public void setCmPd(CMPlusDriver cmPd) {
		this.cmPd = cmPd;
	}
	
	public boolean isPassedPageOne() {
		return passedPageOne;
	}

	public void setPassedPageOne(boolean passedPageOne) {
		this.passedPageOne = passedPageOne;
	}

	public String getMappedShare() {
		return mappedShare;
	}

	public void setMappedShare(String mappedShare) {
		this.mappedShare = mappedShare;
	}

	public String getCustomeShare() {
		return customeShare;
	}

	public void setCustomeShare(String customeShare) {
		this.customeShare = customeShare;
	}

	/**
	 * Returns the stored widget itself, not a copy of its items.
	 */
	public List getBrkptList() {
		return brkptList;
	}

	public void setBrkptList(List brkptList) {
		this.brkptList = brkptList;
	}

	public String getnShareWorkfile() {
		return nShareWorkfile;
	}

	public void setnShareWorkfile(String nShareWorkfile) {
		this.nShareWorkfile = nShareWorkfile;
	}

	
}
