package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.views.OpenFileUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

/**
 * This class performs the open file action for the selected resources.
 * The actual opening is delegated to OpenFileUtil.<br>
 * This is an extension of OpenFileAction.java of Eclipse IDE.
 *
 */
public class OpenFileAction extends SelectionListenerAction {
	
    /** 
     * This string is the identifier for open file action. 
     * */
    public static final String ID = "org.eclipse.ui.OpenFileAction"; //$NON-NLS-1$
    
    /**
     * instance for the editor descriptor
     */
    private IEditorDescriptor editorDescriptor;

    /**
     * intance for the active page of workbench
     */
    private IWorkbenchPage page;

    /**
     * boolean for the activation of the action
     */
    private boolean activate;

    /**
     * final variable, for the limited file size
     */
    private final long LIMITED_FILE_SIZE = 5 * 1024 * 1024; // 5 MB
    
    /**
     * ELT variable
     */
    private final String ELT_EXT="ELT";
    
    
    /**
     * job variable
     */
    private Job j = null;
    
    /**
     * instance of new and initial resource(file)
     */
    IResource newResource = null;
    
    /**
     * string instance for period(.)
     */
    protected static final String PERIOD = ".";
    
    /**
     * string instance for new line
     */
    private static final String NEWLINE_CHAR = "\n";
    
    /**
     * string instance for space
     */
    private static final String SPACE_CHAR = " ";
    
    /**
     * string instance for host share prefix ("\\") 
     */
    private static final String HOST_SHARE_PREFIX = "\\\\";
    
    /**
     * string instance for a particular directory ("\")
     */
    private static final String OS2200_FILE_SEPARATOR = "\\";
    
    /**
     * string instance for ("/.cifs_shares")
     */
    private static final String CIFS_SHARES = "/.cifs_shares";
    
    /**
     * string instance for ("@Cifsut \n")
     */
    private static final String CIFSUT = "@Cifsut \n";
    
    /**
     * string instance for ("/")
     */
    protected static final String FWD_SLASH = "/";
    
    /**
     * string instance for ("*")
     */
    protected static final String ASTERISK = "*";
    
    /**
     * string instance for ("COB")
     */
    protected static final String COBOL = "COB";
    
    /**
     * string instance for ("ELT")
     */
    protected static final String ELT = "ELT";
    
    /**
     * string instance for ("C")
     */
    protected static final String C = "C";
    
    /**
     * string instance for ("TXT")
     */
    protected static final String TXT = "TXT";
    
    /**
     * ifile variable
     */
    private IFile ifile = null;
    
    /**
     * Prefernce store instance
     */
    IPreferenceStore ips = PlatformUI.getPreferenceStore();
    
    ArrayList<String> outOfSyncElementList = null;
    
    /**
     * HashMap to contain the map of file object to filename 
     */
    private Map<String, IFile> eltListMap = new HashMap<String, IFile>();

    /** HashMap to contain the map of host access name and CIFS prefix name */
    HashMap<String, String> getCIFSListMap = new HashMap <String, String>();

	private List suppEditorTypes = new ArrayList(Arrays.asList(OS2200ProjectUpdate.eltTypes));
	
	/** List of problem markers */
	private ArrayList<Map> problemMarkers = null;
    
    /**
     * Instantiates a new open file action.
     *
     * @param page the page
     */
    public OpenFileAction(IWorkbenchPage page) {
        this(page,null);
        this.page = page;
                
    }

    /**
	 * Creates a new action.
	 *
	 * @param page the page
	 * @param descriptor the descriptor
	 */
    public OpenFileAction(IWorkbenchPage page, IEditorDescriptor descriptor) {
        super(IDEWorkbenchMessages.OpenSystemEditorAction_text); 
        setText(descriptor == null ? IDEWorkbenchMessages.OpenFileAction_text : descriptor.getLabel());
        
        PlatformUI.getWorkbench().getHelpSystem().setHelp(this,
            "org.eclipse.ui.ide.open_file_action_context");
        setToolTipText(IDEWorkbenchMessages.OpenFileAction_toolTip); 
        setId(ID);
        editorDescriptor = descriptor;
        
        // drop the first entry of the supported element types
        suppEditorTypes.remove(0);
    }

/* (non-Javadoc)
 * Method declared on IAction.
 */
    public void run() {
        Iterator<IResource> itr =  (Iterator) this.getSelectedResources().iterator();

        OpenFileUtil openFileUtil = new OpenFileUtil();
        openFileUtil.initiateOpenAction(itr,true);
    }
}
