package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Class that deals with the user input and does the validation for the different structures
 * on the OS 2200 like: arrays, files, qualifiers, etc.
 */
public class SFCSFileValidations extends OFCSFileValidations
{

    private final String VALID_CYCLE_CHARS = "1234567890()+- ";
    private final String PLUS = "+";
    private final String MINUS = "-";
    private final String ONE = "1";

    /**
     * Field to hold the savePath if the name entered by the user is a valid filename for
     * this host and that the file will have unique name.
     */
    public String savePath = "";

    /**
     * Field to control if the filename is valid and the file will have a unique name.
     */
    public boolean canBeSaved = false;

    /**
     * Field to control if the filename entered by the user is valid but the filename already
     * exists.
     */
    public boolean wouldBeReplaced = false;

    /**
     * Field to hold the Singleton instance of this class
     */
    protected static SFCSFileValidations sfcsFileValidations = null;

    /**
     * Function to return the instance of this Singleton class.
     *
     * @return Object that points to the instance of this class.
     */
    public static SFCSFileValidations getSFCSFileValidationsInstance()
    {
        if (sfcsFileValidations == null)
        {
            sfcsFileValidations = new SFCSFileValidations();
        }

        return sfcsFileValidations;
    }

    /**
     * Function used to refresh, return the list of files or
     * return the array of elements.
     * 
     * @param hostId  Name of the host where the user is tracing.
     * @param shareState State of this FCS share.
     * @param share   Share where the user wants to navigate.
     * @param mfd     MFD pathname of the node user wants to navigate. It starts with ':'
     * @param fileInput Name that the user has entered in the text field next to the directories combo and path.
     * @param needRefresh If it has to be refreshed from the host or a cached version is enough.
     * @return Message to the user
     */
    @Override
    public String validateInput(String hostId, int shareState, String share, String mfd, String fileInput, 
                                boolean needRefresh)
    {
        initializeVars();
        return super.validateInput(hostId, shareState, share, mfd, fileInput, needRefresh);
    }

    /**
     * Function that validates the qualifier that has been entered by the user.
     * It fills the Qualifier combo box with the qualifiers that are used to
     * file the file or a similar thing.
     */
    @Override
    protected String validateQualifier(String hostId, String share, String mfd, String qual, boolean needFileList, boolean isPosix, boolean needRefresh)
    {
        String   fileP    = "";

        String[] qList    = null;
        String[] fList    = null;

        initializeVars();

        if(qual.length() <= 0)
        {
        	//  Empty qualifier means only the share name was entered and that makes sense only on FCS shares.
            fileP = "\\\\" + hostId  + File.separator + share;

            String cachePath  = setCachePath(fileP);

            File tempF = new File(cachePath);

            /*
             * Make sure the share is valid before listing it.
             */
            if(validateShare(hostId, share))
            {
                /*
                 * If the data exists on the local cache, read it from there.
                 */
                if(!needRefresh && tempF.exists())
                {
                    qualList   = readLocalCache(cachePath);

                    qualPath   = fileP;

                    /*  Notify we might be having an empty structure and
                     *  this is why we need this field.
                     */
                    parentStr  = fileP;

                    /*  The content of the share is the list of qualifiers.
                     */
                    structStatus   = Status.QUAL_LIST;

                    return "";
                }

                qList = new File(fileP).list();

                if(qList != null)
                {
                    qualList  = qList;
                    qualPath  = fileP;
                    parentStr = fileP;
                    structStatus   = Status.QUAL_LIST;

                    /*  Create the cache on the file system after retrieving the list of files on
                     *  the selected source.
                     */
                    createLocalCache(qualPath, qualList);

                    return "";
                }

                parentStr = "";
                structStatus  = Status.EMPTY;
                errPosition   = Position.SHARE;

                return Messages.getString("OS2200FileExplorer.3", share, hostId);

            }
            else
            {
                parentStr = "";
                structStatus  = Status.EMPTY;
                errPosition   = Position.SHARE;

                return Messages.getString("OS2200FileExplorer.4", share, hostId);
            }
        }

        /*  If the user has used the wildcard '*' at the end of the qualifier or a path separator '\' at the end
         *  we can delete it because at this stage we are looking only for files or directories that match this
         *  name no matter what the general structure is.
         */
        if(qual.endsWith("*") || qual.endsWith(File.separator))
        {
            qual  = qual.substring(0, qual.length() - 1);
        }

        if(hasWildcard(qual))
        {
            fileP = "\\\\" + hostId + File.separator + share;

            String cachePath  = setCachePath(fileP);

            File tempF = new File(cachePath);

            /*
             * Make sure the share is valid before listing it.
             */
            if(validateShare(hostId, share))
            {
                if(!needRefresh && tempF.exists())
                {
                    qualList = readLocalCache(cachePath);
                    qualPath = fileP;
                }
                else
                {
                    qList = new File(fileP).list();

                    if(qList == null)
                    {
                        parentStr = "";
                        structStatus  = Status.EMPTY;
                        errPosition   = Position.SHARE;

                        return Messages.getString("OS2200FileExplorer.3", share, hostId);
                    }

                    qualList  = qList;
                    qualPath  = fileP;

                    /*  Create the cache on the file system after retrieving the list of files on
                     *  the selected source.
                     */
                    createLocalCache(qualPath, qualList);
                }

                /*  filterList works on the listContent variable.
                 */
                listContent = qualList;

                qList = filterList(qual);

                /*  Notify we still need to extract the qualifiers out of the root directories.
                 */
                if(qList != null)
                {
                    qualFilter = qList;
                    parentStr  = fileP + File.separator;
                    structStatus   = Status.QUAL_FILTER;

                    return "";
                }

                /*  No matching qualifiers: show the complete list of qualifiers again.
                 */
                parentStr = fileP + File.separator;
                structStatus  = Status.QUAL_LIST;
                errPosition   = Position.FILE;

                return Messages.getString("OS2200FileExplorer.5");
            }
            else
            {
                parentStr = "";
                structStatus  = Status.EMPTY;
                errPosition   = Position.SHARE;

                return Messages.getString("OS2200FileExplorer.4", share, hostId);
            }
        }
        else if(!OS2200FileInterface.legalQual(qual))
        {
            parentStr = "";
            structStatus  = Status.EMPTY;
            errPosition   = Position.FILE;

            return Messages.getString("OS2200FileExplorer.6");
        }

        fileP = "\\\\" + hostId + File.separator + share + File.separator + mfd + qual;

        File qualF = new File(fileP);

        /*  If the file exists, then and only then we try to get the list of files.
         *  Otherwise we leave the fileList variable as null. This is when the user has either
         *  placed a valid qualifier and the file is new or when the qualifier does not exist and we have
         *  to show a fresh list of qualifiers on the combo box.
         */
        if(qualF.exists())
        {
            if(needFileList)    // The caller also wants the list of files.
            {
            	String cachePath  = setCachePath(fileP);

                File tempF = new File(cachePath);

                if(!needRefresh && tempF.exists())
                {
                    fileList = readLocalCache(cachePath);
                    filePath = fileP;
                }
                else
                {
	                fList = qualF.list();

	                if(fList == null)
	                {
	                    parentStr = "\\\\" + hostId + File.separator + share;
	                    structStatus  = Status.QUAL_LIST;
	                    errPosition   = Position.FILE;

	                    return Messages.getString("OS2200FileExplorer.7", mfd + qual);
	                }

	                /*  Append the parent directory entry.
	                 */
	                fileList = Arrays.copyOf(fList, fList.length + 1);
	                fileList[fList.length] = " ..";

	                filePath = fileP;

	                /*  Create the cache on the file system after retrieving the list of files on
	                 *  the selected source.
	                 */
	                createLocalCache(filePath, fileList);
                }

                /*
                 * Parent path of the list of files.
                 */
                if(isPosix)
                {
                    parentStr = mfd + qual + File.separator;
                }
                else
                {
                    parentStr = mfd + qual + "*";
                }

                structStatus  = Status.FILE_LIST;

                return "";
            }
        }
        else    // Means a qualifier can't be found, not even a file. Could be a new one.
        {
        	fileP = "\\\\" + hostId + File.separator + share;

        	/*
        	 * Make sure the share is valid before listing it.
        	 */
        	if(validateShare(hostId, share))
        	{
        		String cachePath  = setCachePath(fileP);

        		File tempF = new File(cachePath);

        		if(!needRefresh && tempF.exists())
        		{
        			qualList = readLocalCache(cachePath);
        			qualPath = fileP;
                    /*  Notify we might be having an empty structure and this is why we need this field.
                     */
        			parentStr = fileP;

        			/*  Show the list of qualifiers.
                     */
        			structStatus  = Status.QUAL_LIST;
        			errPosition   = Position.FILE;

        			/*  Notify the save button should be enabled.
                     */
        			canBeSaved = true;

        			return Messages.getString("OS2200FileExplorer.8");
        		}

        		qList = new File(fileP).list();

        		if(qList != null)
        		{
        			qualList = qList;
        			qualPath = fileP;
                    /*  Notify we might be having an empty structure and this is why we need this field.
                     */
        			parentStr = fileP;

        			/*  Show the list of qualifiers.
                     */
        			structStatus  = Status.QUAL_LIST;
        			errPosition   = Position.FILE;

        			/*  Notify the save button should be enabled.
                     */
        			canBeSaved = true;

        			/*  Create the cache on the file system after retrieving the list of files on
                     *  the selected source.
                     */
        			createLocalCache(qualPath, qualList);

        			return Messages.getString("OS2200FileExplorer.8");
        		}

        		parentStr = "";
        		structStatus  = Status.EMPTY;
        		errPosition   = Position.SHARE;

        		return Messages.getString("OS2200FileExplorer.3", share, hostId);
        	}
        	else
        	{
        		parentStr  = "";
        		structStatus   = Status.EMPTY;
        		errPosition    = Position.SHARE;

        		return Messages.getString("OS2200FileExplorer.4", share, hostId);
        	}
        }

        return "";
    }

    /**
     * Function that validates the filename given.
     * 
     * @param hostId	Name of the host where the user is tracing.
     * @param shareState State of the share; 2 means a workfile share.
     * @param share     Share where the user wants to navigate.
     * @param mfd       MFD pathname of the node user wants to navigate. It starts with ':'
     * @param qual      Qualifier the user has to navigate to.
     * @param fileName  Name of the file user wants to navigate to.
     * @param cycle     Cycle of the file user wants to navigate to.
     * @param needEltList Flag to control if this function has also to return
     *                  the list of elements of a file or not.
     * @param isPosix   Flag to indicate whether this has to be handled as Posix file or not.
     * @param needRefresh If it has to be refreshed from the host or a cached version
     *                  is enough.
     */
    @Override
    protected String validateFileName(String hostId, int shareState, String share, String mfd, String qual, 
                                      String fileName, String cycle, boolean needEltList, boolean isPosix, boolean needRefresh)
    {
        String       fileP           = "";
        String       stat            = "";

        Status       structStatusPrev  = null;
        String       parentStrPrev   = "";

        String[]     fList           = null;
        String[]     eList           = null;

        boolean      hasCycle        = false;
        boolean      isWorkfileShare = false;

        initializeVars();
        
        if(shareState == 2)
        {
          isWorkfileShare = true;
        }

        if(cycle.length() > 0)
        {
            hasCycle = true;
        }

        /*  For an FCS share there are 3 possibilities.
         *
         *  1) The user only placed the share name in the combo.
         *  2) The user has fully placed the name of the FCS structure on the combo.
         *  3) The user has not fully placed the name of the FCS structure on the combo.
         *  
         *  For a workfile share the content of the share itself is listed.
         */
        if(qual.length() <= 0 && !isWorkfileShare)    // Case 1) is an error here.
        {
            parentStr = "";
            structStatus  = Status.EMPTY;
            errPosition   = Position.FILE;

            return Messages.getString("OS2200FileExplorer.10");
        }
        else if(!isWorkfileShare)    // Means 2) or 3)
        {
            parentStrPrev = parentStr;
            structStatusPrev  = structStatus;

            stat  = validateQualifier(hostId, share, mfd, qual, true, isPosix, needRefresh);

            /*  Means there is a problem with the qualifier part of the path.
             */
            if(stat.length() > 0)
            {
                /*  The validateQualifier function leaves canBeSaved as true when the qualifier does not
                 *  exist so we have to modify these flags and return the stat flag immediately.
                 */
                if(canBeSaved)
                {
                    savePath   = "\\\\" + hostId + File.separator + share + File.separator + mfd + qual + File.separator + fileName + cycle;
                    stat  = "";
                }

                return stat;
            }

            //  Restore the values that validateQualifier has changed.
            parentStr  = parentStrPrev;
            structStatus   = structStatusPrev;

            if(fileName.length() <= 0)
            {
                if(isPosix)
                {
                    parentStr = mfd + qual + File.separator;
                }
                else
                {
                    parentStr = mfd + qual + "*";
                }

                structStatus  = Status.FILE_LIST;
                return stat;
            }
            else if(hasWildcard(fileName))    // Should return us with the possibilities
            {
                listContent        = fileList;

                fList  = filterList(fileName);

                if(fList != null && fList.length > 1)
                {
                    fileFilter = fList;

                    if(isPosix)
                    {
                        parentStr = mfd + qual + File.separator;
                    }
                    else
                    {
                        parentStr = mfd + qual + "*";
                    }

                    structStatus  = Status.FILE_FILTER;

                    return "";
                }

                if(isPosix)
                {
                    parentStr = mfd + qual + File.separator;
                }
                else
                {
                    parentStr = mfd + qual + "*";
                }

                structStatus  = Status.FILE_LIST;
                errPosition   = Position.FILE;

                return Messages.getString("OS2200FileExplorer.20");
            }
            else if(!OS2200FileInterface.legalQual(fileName))
            {
                errPosition   = Position.FILE;

                return Messages.getString("OS2200FileExplorer.18");
            }

            fileP = "\\\\" + hostId + File.separator + share + File.separator + mfd + qual + File.separator + fileName + cycle;
        }
        else    // Workfile share: list the share itself.
        {
            //  This will give just:  \\hostname\share
            fileP = "\\\\" + hostId + File.separator + share;
        }

        File fileF = new File(fileP);

        /*  If the file exists, then and only then we try to get the list of elements.
         *  Otherwise the file is new and may be saved.
         */
        if(fileF.exists())
        {
            if(fileF.isDirectory())
            {
                idx = 0;

                String cachePath  = setCachePath(fileP);

                File tempF = new File(cachePath);

                if(needEltList)    // The caller also wants the list of elements.
                {
                    if(!needRefresh && tempF.exists())
                    {
                    	String[] strArr = null;
                    	
                    	try 
                    	{
                    		strArr = OS2200FileInterface.readFile(cachePath).split("\n");
                    		
                    		eltList[idx]  = strArr;
                    		eltPath[idx]  = fileP;
						} 
                    	catch (IOException e) 
						{
                    		OS2200CorePlugin.logger.error(Messages.getString("OS2200FileExplorer.54", cachePath) + e.getMessage(), e);
						}
                    }
                    else
                    {
                        eList = fileF.list(establishFilter());

                        if(eList == null)
                        {
                            /*  The content of the share could not be listed.
                             */
                            if(isWorkfileShare)
                            {
                                parentStr = "";
                                structStatus  = Status.EMPTY;
                                errPosition   = Position.SHARE;

                                return Messages.getString("OS2200FileExplorer.32", share, hostId);
                            }
                            else
                            {
                                if(isPosix)
                                {
                                    parentStr = mfd + qual + File.separator;
                                }
                                else
                                {
                                    parentStr = mfd + qual + "*";
                                }

                                structStatus  = Status.FILE_LIST;
                                errPosition   = Position.FILE;

                                return Messages.getString("OS2200FileExplorer.19");
                            }
                        }

                        if(isWorkfileShare)
                        {
                            eltList[idx] = eList;
                        }
                        else
                        {
                            /*  Append the parent directory entry.
                             */
                            eltList[idx] = Arrays.copyOf(eList, eList.length + 1);
                            eltList[idx][eList.length] = " ..";
                        }

                        eltPath[idx] = fileP;

                        /*  Create the cache on the file system after retrieving the list of files on
                         *  the selected source.
                         */
                        createLocalCache(eltPath[idx], eltList[idx]);
                    }

                    if(!isWorkfileShare)
                    {
                        if(isPosix)
                        {
                            parentStr = mfd + qual + File.separator + fileName + cycle + File.separator;
                        }
                        else
                        {
                            parentStr = mfd + qual + "*" + fileName + cycle + ".";
                        }
                    }
                    else
                    {
                        parentStr = fileP + File.separator;
                    }

                    structStatus  = Status.ELT_LIST;

                    return "";
                }
            }
            else    // Existing data file: saving it would replace it.
            {
                canBeSaved     = true;
                savePath       = fileP;
                wouldBeReplaced = true;
                isDataFile      = true;

                return "";
            }
        }
        else    // Means the file does not exist, so we initialize the appropriate flags.
        {
            /*  We can't make up the name of the share, so then we just notify the user the file was not found.
             */
            if(isWorkfileShare)
            {
                parentStr = "";
                structStatus  = Status.EMPTY;
                errPosition   = Position.SHARE;

                return Messages.getString("OS2200FileExplorer.31", share, hostId);
            }

            structStatus = Status.FILE_LIST;

            if(hasCycle && cycle.contains(MINUS))
            {
                if(isPosix)
                {
                    parentStr = mfd + qual + File.separator;
                }
                else
                {
                    parentStr = mfd + qual + "*";
                }

                errPosition  = Position.FILE;

                return Messages.getString("SFCSFileValidations.1");
            }

            /*  If it's a file but it does not exists, but we are allowed to save it we want the save button to be enabled.
             */
            canBeSaved = true;
            savePath   = fileP;

            return "";
        }

        return "";
    }

    /**
     * Function that initializes the public variables every time we try to validate
     * new input made by the user.
     */
    private void initializeVars()
    {
        canBeSaved     = false;
        savePath       = "";
        wouldBeReplaced = false;
    }

    /**
     * Function to validate the cycle the user has entered on the FileName
     * combo box of the Navigator View. The valid cycles are +1 and the
     * numbers between -31 and 999.
     * 
     * @param  cycle User specifies the cycle of the element it wants to validate.
     * @return Empty string indicating the cycle is valid or a string with information.
     */
    @Override
    protected String validateCycle(String cycle)
    {
        int    startBracketPos = -1;
        int    endBracketPos   = -1;
        int    fcycle          = 0;
        String cycleStr        = "";

        if( cycle.endsWith(".") ||
            cycle.endsWith(File.separator))
        {
            cycle = cycle.substring(0, cycle.length() - 1);
        }

        for(int i = 0; i < cycle.length(); i++)
        {
            if(!VALID_CYCLE_CHARS.contains(String.valueOf(cycle.charAt(i))))
            {
                errPosition = Position.FILE;
                return Messages.getString("SFCSFileValidations.2");
            }
        }

        startBracketPos = cycle.indexOf("(");
        endBracketPos   = cycle.indexOf(")");

        if(startBracketPos >= 0 && endBracketPos >= 0)
        {
            if(cycle.lastIndexOf("(") != startBracketPos)
            {
                errPosition = Position.FILE;
                return Messages.getString("OS2200FileExplorer.12");
            }
            else if(cycle.lastIndexOf(")") != endBracketPos)
            {
                errPosition = Position.FILE;
                return Messages.getString("OS2200FileExplorer.13");
            }
            else if(endBracketPos <= startBracketPos || endBracketPos < cycle.length() - 1)
            {
                errPosition = Position.FILE;
                return Messages.getString("OS2200FileExplorer.14");
            }
            else
            {
                cycleStr = cycle.substring(startBracketPos + 1, endBracketPos).trim();

                if(cycleStr.contains(PLUS))    // Means we have a plus in the cycle.
                {
                    if(cycleStr.startsWith(PLUS)) // For + the only accepted string is ONE
                    {
                        cycleStr = cycleStr.substring(1);

                        if(cycleStr.equals(ONE))
                        {
                            return "";
                        }
                        else
                        {
                            errPosition = Position.FILE;
                            return Messages.getString("SFCSFileValidations.3");
                        }
                    }
                    else    // Means we have a plus in the cycle but is not at the beginning of the cycle place.
                    {
                        errPosition = Position.FILE;
                        return Messages.getString("SFCSFileValidations.4");
                    }
                }
                else    //  No +. Empty brackets mean 0, otherwise the number must be between -31 and 999.
                {
                    try
                    {
                        if(endBracketPos == startBracketPos + 1)
                        {
                            fcycle = 0;
                        }
                        else
                        {
                            fcycle =  Integer.parseInt(cycle.substring(startBracketPos + 1, endBracketPos).trim());
                        }

                        if(fcycle > 999 || fcycle < -31)
                        {
                            errPosition = Position.FILE;
                            return Messages.getString("OS2200FileExplorer.16");
                        }
                    }
                    catch(Exception ex)
                    {
                    	OS2200CorePlugin.logger.debug(ex.getMessage() + " Cycle: " + cycle);
                        errPosition = Position.FILE;
                        return Messages.getString("OS2200FileExplorer.17");
                    }
                }
            }
        }

        return "";
    }

    /**
     * Function that validates the element path the user has entered
     * on the FileName combo box of the Navigator View and returns
     * the complete path of the element and a list of its elements.
     * 
     * @param hostId  Name of the host where the user is tracing.
     * @param shareState State of the share; 2 means a workfile share.
     * @param share   Share where the user wants to navigate.
     * @param mfd     MFD pathname of the node user wants to navigate. It starts with ':'
     * @param qual    Qualifier of the file user wants to navigate to.
     * @param fileName File user wants to navigate to.
     * @param cycle    Cycle of the file user wants to navigate to.
     * @param element Composite path to the array files user wants to navigate to.
     * @param isPosix Flag to indicate whether this has to be handled as Posix file or not.
     * @param needRefresh If it has to be refreshed from the host or a cached version
     *                    is enough.
     * @return Empty string where the list of elements has to be returned on eltList[] and 
     *         eltPath[] or a string with information.
     */
    @Override
    protected String validateEltList(String hostId, int shareState, String share, String mfd, String qual, 
                                     String fileName, String cycle, String[] element, boolean isPosix, boolean needRefresh)
    {
        String fileP    = "";
        String stat     = "";
        String origFile = "";

        Status structStatusPrev = null;
        String parentStrPrev  = "";
        String lastNode       = "";
        String fileStr        = "";

        String[] eList        = null;
        String[] eListFilter  = null;

        int      nodes        = 0;
        int      count        = 0;
        int      prevCnt      = 0;

        File     eltF         = null;

        boolean  isWorkfileShare = false;

        initializeVars();
        
        if(shareState == 2)
        {
          isWorkfileShare = true;
        }

        nodes = element.length;

        if(nodes <= 0)
        {
            parentStr = "";
            structStatus  = Status.EMPTY;
            errPosition   = Position.FILE;

            return Messages.getString("SFCSFileValidations.5");
        }

        //  This will give just:  \\hostname\share
        fileP = "\\\\" + hostId + File.separator + share;

        fileStr = "";

        if(!isWorkfileShare)
        {
            fileStr = mfd + qual + File.separator + fileName + cycle;
        }

        /*  Extract the sub directory we have to navigate to
         *  from all the elements of the element path. Populate
         *  the rest of the path into the fileP field.
         */
        for(int i = 0; i < nodes - 1; i++)
        {
            if(element[i].length() > 0)
            {
                if(fileStr.length() > 0)
                {
                    fileStr = fileStr + File.separator + element[i];
                }
                else
                {
                    fileStr = element[i];
                }
            }
        }

        if(fileStr.length() > 0)
        {
            fileP   = fileP + File.separator + fileStr;
        }

        origFile =  fileP + File.separator + element[nodes - 1];

        if(!isWorkfileShare)
        {
            if(qual.length() <= 0 || fileName.length() <= 0)
            {
                parentStr = "";
                structStatus  = Status.EMPTY;
                errPosition   = Position.FILE;

                return Messages.getString("OS2200FileExplorer.33");
            }

            parentStrPrev = parentStr;
            structStatusPrev  = structStatus;

            stat = validateQualifier(hostId, share, mfd, qual, true, isPosix, needRefresh);

            if(stat.length() > 0)
            {
                /*  structStatus should have been already set by the above call to
                 *  validateQualifier().
                 */
                if(canBeSaved)
                {
                    savePath = origFile;
                    stat     = "";
                }

                return stat;
            }

            //  Restore the values that validateQualifier has changed.
            parentStr = parentStrPrev;
            structStatus  = structStatusPrev;
        }

        count  = nodes - 1;
        prevCnt = count;

        String cachePath = "";
        File tempF       = null;

        while(count >= 0)
        {
            eltF = new File(fileP);

            /*  Only care about directories. As soon as we find out that
             *  we are operating on a file, we return to the caller. If not
             *  we go up until we find a directory or no valid directory at all.
             */
            if(eltF.exists())
            {
                if(!eltF.isDirectory())
                {
                    errPosition = Position.FILE;
                    return Messages.getString("OS2200FileExplorer.37", OS2200FileInterface.getPath(fileP, shareState));
                }

                cachePath = setCachePath(fileP);

                tempF = new File(cachePath);

                /*  Read the list stored in the local cache when there's one.
                 */
                if(!needRefresh && tempF.exists())
                {
                    String[] strArr = null;
                	
                	try 
                	{
                		strArr = OS2200FileInterface.readFile(cachePath).split("\n");
                		
                		idx = count;
                		
                		eltList[idx]  = strArr;
                		eltPath[idx]  = fileP;
    					
    				} 
                	catch (IOException e) 
    				{
                		OS2200CorePlugin.logger.error("Could not read the cached file: " + cachePath + e.getMessage());
    				}
                }
                else
                {
                	eList = eltF.list(establishFilter());

                	if(eList != null)
                	{
                		if(isWorkfileShare && count == 0)
                		{
                			eltList[count] = eList;
                		}
                		else
                		{
                			/*  Append the parent directory entry.
                			 */
                			eltList[count] = Arrays.copyOf(eList, eList.length + 1);
                			eltList[count][eList.length] = " ..";
                		}

                		eltPath[count] = fileP;

                        idx = count;

                        /*  Create the cache on the file system after retrieving the list of files on
                         *  the selected source.
                         */
                        createLocalCache(eltPath[idx], eltList[idx]);
                	}
                	else
                	{
                		if(fileP.contains(File.separator))
                		{
                			fileP = fileP.substring(0, fileP.lastIndexOf(File.separator));

                			count--;

                			if(fileStr.contains(File.separator))
                			{
                				fileStr = fileStr.substring(0, fileStr.lastIndexOf(File.separator));
                			}
                			else
                			{
                				fileStr = "";
                			}

                			continue;
                		}
                		else
                		{
                			break;
                		}
                	}
                }
            }
            else
            {
                if(fileP.contains(File.separator))
                {
                    fileP = fileP.substring(0, fileP.lastIndexOf(File.separator));
                    count--;

                    if(fileStr.contains(File.separator))
                    {
                        fileStr = fileStr.substring(0, fileStr.lastIndexOf(File.separator));
                    }
                    else
                    {
                        fileStr = "";
                    }

                    continue;
                }
                else
                {
                    break;
                }
            }
            break;
        }

        if(count < 0)
        {
            if(isWorkfileShare)
            {
                parentStr = "";
                structStatus  = Status.EMPTY;
                errPosition   = Position.SHARE;

                return Messages.getString("OS2200FileExplorer.31", share, hostId);
            }
            else
            {
                //  Goes back to the qualifier level
                if(isPosix)
                {
                    parentStr = mfd + qual + File.separator;
                }
                else
                {
                    parentStr = mfd + qual + "*";
                }

                structStatus      = Status.FILE_LIST;
                canBeSaved = true;
                savePath   = origFile;
            }

            return "";
        }
        else if(count < prevCnt)    // Part of the element path does not exist yet.
        {
            if(fileStr.length() > 0)
            {
                parentStr = fileStr + File.separator;
            }
            else
            {
                parentStr = fileP + File.separator;
            }

            structStatus  = Status.ELT_LIST;
            canBeSaved = true;
            savePath   = origFile;

            return "";
        }

        lastNode = element[nodes - 1];

        /*  The last path element has the wildcard.
         */
        if(hasWildcard(lastNode))
        {
            listContent = eltList[count];
            eListFilter = filterList(lastNode);

            /*  Initialize parentStr to come back to the same list as original
             *  but without any filter. So we can have it complete from there
             *  on the elements.
             */
            if(count != 0)
            {
                if(!isWorkfileShare)
                {
                    parentStr = mfd + qual + File.separator + fileName + cycle + File.separator;
                }
                else
                {
                    parentStr = "";
                }

                for(int i = 0; i < count; i++)
                {
                    parentStr = parentStr + element[i] + File.separator;
                }
            }
            else
            {
                if(!isWorkfileShare)
                {
                    if(isPosix)
                    {
                        parentStr = mfd + qual + File.separator + fileName + cycle + File.separator;
                    }
                    else
                    {
                        parentStr = mfd + qual + "*" + fileName + cycle + ".";
                    }
                }
                else
                {
                    parentStr  = "\\\\" + hostId + File.separator + share + File.separator;
                }
            }

            if(eListFilter != null)
            {
                if(!isWorkfileShare)
                {
                    if(eListFilter.length > 1)
                    {
                        eltFilter  = eListFilter;
                        structStatus   = Status.ELT_FILTER;

                        return "";
                    }
                    else
                    {
                        structStatus   = Status.ELT_LIST;
                        idx            = count;
                        errPosition    = Position.FILE;

                        return Messages.getString("OS2200FileExplorer.36");
                    }
                }
                else
                {
                    if(count == 0)
                    {
                        if(eListFilter.length > 0)
                        {
                            eltFilter  = eListFilter;
                            structStatus   = Status.ELT_FILTER;

                            return "";
                        }
                        else
                        {
                            structStatus   = Status.ELT_LIST;
                            idx            = count;
                            errPosition    = Position.FILE;

                            return Messages.getString("OS2200FileExplorer.36");
                        }
                    }
                    else
                    {
                        if(eListFilter.length > 1)
                        {
                            eltFilter  = eListFilter;
                            structStatus   = Status.ELT_FILTER;

                            return "";
                        }
                        else
                        {
                            structStatus   = Status.ELT_LIST;
                            idx            = count;
                            errPosition    = Position.FILE;

                            return Messages.getString("OS2200FileExplorer.36");
                        }
                    }
                }
            }
            else    // No matching elements: show the previous list.
            {
                structStatus   = Status.ELT_LIST;
                idx            = count;
                errPosition    = Position.FILE;

                return Messages.getString("OS2200FileExplorer.36");
            }
        }

        //  Check if the element name given is valid or not.
        fileP = "\\\\" + hostId + File.separator + share;

        fileStr = "";

        if(!isWorkfileShare)
        {
            fileStr = mfd + qual + File.separator + fileName + cycle;
        }

        /*  Build the path from all the elements of the element path
         *  and populate it into the fileP field.
         */
        for(int i = 0; i < nodes; i++)
        {
            if(element[i].length() > 0)
            {
                if(fileStr.length() > 0)
                {
                    fileStr = fileStr + File.separator + element[i];
                }
                else
                {
                    fileStr = element[i];
                }
            }
        }

        if(fileStr.length() > 0)
        {
            fileP   = fileP + File.separator + fileStr;
        }

        count  = nodes;

        eltF = new File(fileP);

        /*  A directory gets listed, an existing file would be replaced
         *  and a missing one can be saved.
         */
        if(eltF.exists())
        {
            if(eltF.isDirectory())
            {
                cachePath = setCachePath(fileP);

                tempF  = new File(cachePath);

                if(!needRefresh && tempF.exists())
                {
                    idx            = count;
                    eltList[count] = readLocalCache(cachePath);
                    eltPath[count] = fileP;

                    if(fileStr.length() > 0)
                    {
                        parentStr = fileStr + File.separator;
                    }
                    else
                    {
                        parentStr = fileP + File.separator;
                    }

                    structStatus  = Status.ELT_LIST;

                    return "";
                }
            }
            else
            {
                canBeSaved = true;
                savePath   = fileP;
                wouldBeReplaced = true;

                return "";
            }
        }
        else    // Means the path exists but the file does not exist.
        {
            canBeSaved = true;
            savePath   = fileP;

            return "";
        }

        eList = eltF.list(establishFilter());

        if(eList != null)
        {
            /*  Append the parent directory entry.
             */
            if(isWorkfileShare && count == 0)
            {
                eltList[count] = eList;
            }
            else
            {
                eltList[count] = Arrays.copyOf(eList, eList.length + 1);
                eltList[count][eList.length] = " ..";
            }

            eltPath[count] = fileP;

            idx = count;

            /*  Create the cache on the file system after retrieving the list of files on
             *  the selected source.
             */
            createLocalCache(eltPath[idx], eltList[idx]);

            if(fileStr.length() > 0)
            {
                parentStr = fileStr + File.separator;
            }
            else
            {
                parentStr = fileP + File.separator;
            }

            structStatus  = Status.ELT_LIST;

            return "";
        }

        errPosition = Position.FILE;
        return Messages.getString("OS2200FileExplorer.40", OS2200FileInterface.getPath(fileP, shareState));
    }
}
