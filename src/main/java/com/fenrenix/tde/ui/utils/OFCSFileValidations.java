/*
 * Validates what the user types into a host, share and path explorer, lists the matching level of
 * a remote share through UNC paths, and keeps the result in fields that callers read back through
 * the getters. validateInput accepts the text in either the asterisk/period form or the backslash
 * form, checks the mfd and the cycle, and hands off to validateQualifier, validateFileName or
 * validateEltList; each deeper validator first re-runs the shallower one. Listings are cached as
 * .metaTOC files under the workspace's Eclipse-Cache folder and reused unless a refresh is
 * requested. createNewEntity, deleteEntity and the cache-clearing methods keep that cache and the
 * in-memory lists in step. Every entry point resets or overwrites shared fields such as
 * structStatus, parentStr, errPosition and idx, so a caller must read them right after the call
 * that set them.
 */
package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.PrefKeyStoreConst;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.collections.ListUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class OFCSFileValidations
{
    /**
     * Name of the file inside each cache directory that holds one listing entry per line;
     * setCachePath and createLocalCache both append it.
     */
    private final String TOC_NODE                    = ".metaTOC";
    /**
     * Share used when the share box is empty and the share state is not nShare.
     */
    private final String OS2200_SHARE                = "os2200";
    /**
     * Seconds validateShare waits for HostValidateTask before it treats the share as unreachable.
     */
    private final int    TIME_OUT_PERIOD             = 30;

    /**
     * Two backslashes, the UNC prefix that every remote path built here starts with, e.g. \\H\S
     * for host H and share S.
     */
    protected final String HOST_SPECIFIER            = "\\\\";
    /**
     * Regex for String.split: an optional colon followed by one backslash, so both "Q\F" and
     * "Q:\F" split into Q and F.
     */
    private final String SPLIT_ON_SEPARATOR          = ":?\\\\";
    private final String SLASH                       = "/";
    protected final String PERIOD                    = ".";
    protected final String START_BRACKET             = "(";
    protected final String END_BRACKET               = ")";
    private final String TILDE                       = "~";
    private final String PERCENT                     = "%";
    private final String QUESTION                    = "?";
    protected final String ASTERISK                  = "*";
    private final String EQUAL                       = "=";
    private final String HASH                        = "#";
    /**
     * Character class that parseToRegex puts in place of the ~, = and ? wildcards; names are
     * matched against it only after they are uppercased.
     */
    private final String LEGAL                       = "[[A-Z0-9 ]-_$./*#(+)]";
    /**
     * Only these characters may appear in a cycle such as (5) or (-2); validateCycle rejects any
     * other character with message 11.
     */
    private final String VALID_CYCLE_CHARS           = "1234567890()- ";
    protected final String EMPTY_STR                 = "";
    private final String COMMA                       = ",";
    private final String FILTER_THIS                 = "..";
    private final String FILTER_ABS                  = ".ABS";
    protected final String NEW_LINE                  = "\n";
    /**
     * Folder under the workspace root where setUserHome roots every cache path.
     */
    private final String CACHE_DIR                   = "Eclipse-Cache";
    private final char CHAR_PERCENT                  = '%';
    private final char CHAR_QUESTION                 = '?';

    /**
     * The only mfd values accepted on standard and custom shares; validateInput compares them
     * ignoring case.
     */
    public final String MFD_STD                      = "std#";
    public final String MFD_SHARED                   = "shared#";
    /**
     * Extra entry appended to live file and element listings, except the root listing of a
     * workfile share, so the list offers a way up; filterList always keeps it and
     * validateMultipleOpen skips it.
     */
    public static final String UP_OPERATOR            = " ..";

    public HashMap<String, String> cacheClearedMap   = new HashMap<String, String>();

    private final int stdShare                       = 0;
    private final int cstShare                       = 1;
    protected final int nShare                        = 2;
    protected final int COUNT_UP_OPERATOR             = 1;
    /**
     * Depth limit for eltList and eltPath; clearInMemoryCache also uses it as its loop bound.
     */
    private final int max                            = 20;
    /**
     * Format flag that createNewEntity and deleteEntity read after determineFormat sets it;
     * validateInput and performUpOperation use a local flag of the same name, and
     * validateMultipleOpen a local flag of its own.
     */
    private boolean isPosix                          = false;

    protected final boolean TRUE                      = true;
    protected final boolean FALSE                     = false;
    /**
     * Set by deleteEntity when at least one item ended up in successfulDelList, which tells the
     * caller that the shown list changed.
     */
    public boolean refreshList                      = false;

    /**
     * Listing of the share root and its wildcard subset; qualPath is the UNC path they came from,
     * and clearInMemoryCache matches on it.
     */
    protected String[] qualList                      = null;
    protected String[] qualFilter                    = null;
    protected String qualPath                        = EMPTY_STR;
    /**
     * Listing of one qualifier directory, which ends with UP_OPERATOR when it is read live, plus
     * its wildcard subset and its source path.
     */
    protected String[] fileList                      = null;
    protected String[] fileFilter                    = null;
    protected String filePath                        = EMPTY_STR;
    /**
     * True only when validateFileName resolved the input to a plain file rather than a directory;
     * openPath then holds that file's path.
     */
    public boolean isDataFile                       = false;
    /**
     * eltList[k] holds the listing at depth k below the file directory (k = 0 is the file's own
     * contents, or the share root on a workfile share), eltPath[k] its UNC path, and idx the depth
     * loaded last.
     */
    protected String[][] eltList                     = new String[max][];
    protected String[] eltFilter                     = null;
    protected String[] eltPath                       = new String[max];
    protected int idx                                = -1;
    private String openPath                          = EMPTY_STR;
    protected String parentStr                       = EMPTY_STR;
    private String openUp                            = EMPTY_STR;
    private String returnPaths                       = EMPTY_STR;
    /**
     * Concatenation of the last validateInput arguments, used to notice when the same input is
     * entered twice without a refresh.
     */
    private String inputString                       = EMPTY_STR;
    /**
     * Shortened form of the last name that was not found, offered back in the not-found messages;
     * see setRecommendation.
     */
    private String recommendedStr                    = EMPTY_STR;
    /**
     * Input array for filterList: callers assign the list to filter here just before the call, and
     * filterList uppercases its entries in place.
     */
    protected String[] listContent                   = null;
    private final String DATE_FORMAT                 = "yyyy/MM/dd HH:mm:ss";
    /**
     * Filled by deleteEntity and delete: errDelList gets names that failed at any depth,
     * successfulDelList gets first-level names that were removed or were already gone.
     */
    protected ArrayList<String> errDelList           = new ArrayList<String>();
    protected ArrayList<String> successfulDelList    = new ArrayList<String>();
    private boolean deleteCancelled                  = false;
    private String[] emptyList                       = new String[]
                                                     { };

    /**
     * Workspace property read in validateInput; the existence loops in validateFileName and
     * validateEltList parse it as their retry limit.
     */
    private String maxOFERetryAttempt                = null;

    /**
     * Which list the last validation left the explorer showing; getCurrentStructList and settoList
     * map each value to its field.
     */
    public static enum Status {
        EMPTY, QUAL_LIST, QUAL_FILTER, FILE_LIST, FILE_FILTER, ELT_LIST, ELT_FILTER, NONE
    };

	/**
	 * Which input field an error message belongs to.
	 */
	public static enum Position {
		HOST, SHARE, FILE, ELT_LIST
	};

    protected Status structStatus;
    protected Position errPosition;
    protected cacheOperationType cacheOps;
    private HostValidateTask validateTask;
    private ExecutorService executor;

    /**
     * How createLocalCache treats the TOC file: NEW overwrites it, ADD appends missing entries,
     * REMOVE rewrites it without the given entries.
     */
    public static enum cacheOperationType {
        NEW, ADD, REMOVE
    };

    private static OFCSFileValidations ofcsFileValidations;

    /**
     * Creates one shared instance lazily on the first call. Because results live in fields, every
     * caller of this instance sees the list and status state left by the others.
     */
    public static OFCSFileValidations getOFCSFileValidationsInstance() {
        if (ofcsFileValidations == null) {
            ofcsFileValidations = new OFCSFileValidations();
        }
        return ofcsFileValidations;
    }

    /**
     * Parses the explorer input and dispatches to the deepest validator the input reaches. It
     * returns an empty string on success or a localized message, and leaves structStatus,
     * parentStr and errPosition describing the resulting view. needRefresh forces live listings
     * instead of the local cache.
     */
    public String validateInput(String hostId, int shareState, String share,
            String mfd, String fileInput, boolean needRefresh) {

        String qual = EMPTY_STR;
        String file = EMPTY_STR;
        String cycle = EMPTY_STR;
        String stat = EMPTY_STR;
        String inp = fileInput;
        String[] element = null;
        String[] eltArr = null;
        String infoMsg = EMPTY_STR;
        boolean isPosix = false;

        // Only the comparison key loses a trailing *, ., / or separator, so "Q*" and "Q" count as
        // the same input below; fileInput itself keeps the character.
        if (fileInput.endsWith(ASTERISK) || fileInput.endsWith(PERIOD)
                || fileInput.endsWith(SLASH)
                || fileInput.endsWith(File.separator)) {
            inp = fileInput.substring(0, fileInput.length() - 1);
        }
        // This check must run before initialize, which sets structStatus to NONE. When the same
        // key is entered again without a refresh while a list is shown, note 62 is kept and
        // appended at the end if the result sits on the file field.
        if (!needRefresh && structStatus!=null && !structStatus.equals(Status.EMPTY)&& !structStatus.equals(Status.NONE)) {
            String inpStr = hostId + shareState + share + mfd + inp;
            if (inpStr.equalsIgnoreCase(inputString)) {
                errPosition = Position.FILE;
                infoMsg = Messages.getString("OS2200FileExplorer.62");
            }
        }

        initialize();

        // Stored after the comparison, so the next call compares against this input.
        inputString = hostId + shareState + share + mfd + inp;

        if (hostId == null || share == null || mfd == null || fileInput == null) {
            parentStr = EMPTY_STR;
            structStatus = Status.EMPTY;
            errPosition = Position.HOST;
            return Messages.getString("OS2200FileExplorer.1");
        }
        else {
            hostId = hostId.trim();
            share = share.trim();
            mfd = mfd.trim();
            fileInput = fileInput.trim();
        }

        // Input ending in " .." is the up entry picked from a list; performUpOperation handles
        // that case, so it yields no message here.
        if (fileInput.endsWith(UP_OPERATOR)) {
            return EMPTY_STR;
        }
        if ((hostId.length() <= 0)) {
            parentStr = EMPTY_STR;
            structStatus = Status.EMPTY;
            errPosition = Position.HOST;
            return Messages.getString("OS2200FileExplorer.2");
        }
        // An empty share is an error only for nShare; the other states fall back to OS2200_SHARE.
        if (share.length() <= 0) {
            if (shareState == nShare) {
                parentStr = EMPTY_STR;
                structStatus = Status.EMPTY;
                errPosition = Position.SHARE;
                return Messages.getString("OS2200FileExplorer.30");
            }
            else {
                share = OS2200_SHARE;
            }
        }
        // Decides the format: a backslash after position 0 means the backslash form, otherwise the
        // asterisk/period form. Both markers together, either one at position 0, or more than one
        // asterisk is rejected, e.g. "Q*F\E" gives message 26 and "*F" gives message 27.
        if (fileInput.length() > 0) {
            int backSlash = fileInput.indexOf('\\');
            int asterisk = fileInput.indexOf(ASTERISK);
            isPosix = false;
            if (backSlash > 0 && asterisk > 0) {
                parentStr = EMPTY_STR;
                structStatus = Status.EMPTY;
                errPosition = Position.FILE;
                return Messages.getString("OS2200FileExplorer.26");
            }
            else if (backSlash == 0 || asterisk == 0) {
                parentStr = EMPTY_STR;
                structStatus = Status.EMPTY;
                errPosition = Position.FILE;
                return Messages.getString("OS2200FileExplorer.27");
            }
            else if (StringUtils.countMatches(fileInput,ASTERISK) > 1) {
                parentStr = EMPTY_STR;
                structStatus = Status.EMPTY;
                errPosition = Position.FILE;
                return Messages.getString("OS2200FileExplorer.64");
            }
            if (backSlash > 0) {
                isPosix = true;
            }
            else {
                isPosix = false;
            }
            // Collapses . and .. nodes before splitting, e.g. "Q\F\..\G" becomes "Q\G".
            fileInput = resetFileInput(fileInput,isPosix);
            if (fileInput.length() > 0) {
                if (isPosix) {

                    int count = 0;

                    switch (shareState) {
                        case stdShare:
                        case cstShare:

                            // Backslash form on a standard or custom share: the first node is the
                            // qualifier, the second the file, the rest elements, e.g.
                            // "Q\F(1)\E1\E2" gives qual Q, file F(1) and element {E1, E2}. Copying
                            // stops at the first blank node, which leaves the later array slots
                            // null.
                            eltArr = fileInput.split(SPLIT_ON_SEPARATOR);

                            qual = eltArr[count].trim();
                            count++;

                            if (eltArr.length > count && eltArr[count] != null
                                    && eltArr[count].trim().length() > 0) {
                                file = eltArr[count].trim();
                                count++;

                                if (eltArr.length > count) {

                                    element = new String[eltArr.length - count];

                                    int eltCnt = 0;
                                    for (int i = count; i < eltArr.length; i++) {

                                        if (eltArr[i] == null
                                                || eltArr[i].trim().length() <= 0) {
                                            break;
                                        }
                                        element[eltCnt] = eltArr[i].trim();
                                        eltCnt++;
                                    }
                                }
                            }
                            break;
                        case nShare:

                            // On nShare every node is an element, because there is no qualifier or
                            // file level; qual and file stay empty.
                            eltArr = fileInput.split(SPLIT_ON_SEPARATOR);

                            element = new String[eltArr.length];
                            int eltCnt = 0;
                            for (int i = count; i < eltArr.length; i++) {

                                if (eltArr[i] == null
                                        || eltArr[i].trim().length() <= 0) {
                                    break;
                                }
                                element[eltCnt] = eltArr[i].trim();
                                eltCnt++;
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    int count = 0;
                    String remains = EMPTY_STR;
                    switch (shareState) {
                        case stdShare:
                        case cstShare:
                            // Asterisk form: the text before * is the qualifier, the text after it
                            // up to the first period is the file, and the rest is one element,
                            // e.g. "Q*F(1).E" gives Q, F(1) and {E}. "Q" alone is only a
                            // qualifier.
                            if (fileInput.contains(ASTERISK)) {
                                qual = fileInput.substring(0,fileInput.indexOf(ASTERISK)).trim();
                                remains = fileInput.substring(fileInput.indexOf(ASTERISK) + 1).trim();
                                if (remains.length() > 0) {
                                    if (remains.contains(PERIOD)) {
                                        file = remains.substring(0,remains.indexOf(PERIOD)).trim();
                                        remains = remains.substring(remains.indexOf(PERIOD) + 1).trim();
                                        if (remains.length() > 0) {
                                            element = new String[count + 1];
                                            element[count] = remains;
                                        }
                                    }
                                    else {
                                        file = remains;
                                    }
                                }
                            }
                            else {
                                qual = fileInput;
                            }
                            break;
                        case nShare:
                            // An nShare input in this form must be a single name: an asterisk is
                            // rejected, and so is a name with both a period and a slash; otherwise
                            // the whole input becomes one element.
                            if (fileInput.contains(ASTERISK)) {
                                parentStr = EMPTY_STR;
                                structStatus = Status.EMPTY;
                                errPosition = Position.FILE;
                                return Messages.getString("OS2200FileExplorer.28");
                            }
                            else if (fileInput.contains(PERIOD) && fileInput.contains(SLASH)) {
                                parentStr = EMPTY_STR;
                                structStatus = Status.EMPTY;
                                errPosition = Position.FILE;
                                return Messages.getString("OS2200FileExplorer.26");
                            }
                            else {
                                element = new String[count + 1];
                                element[count] = fileInput;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // A qualifier such as "std#Q" carries its own mfd, which overrides the mfd argument: mfd
        // becomes "std#" and qual becomes "Q".
        if (qual.length() > 0 && qual.contains(HASH)) {
            mfd = qual.substring(0,qual.indexOf(HASH) + 1).trim();
            qual = qual.substring(qual.indexOf(HASH) + 1).trim();
        }
        // A bracketed cycle is split off the file name, e.g. "F(3)" gives file F and cycle "(3)".
        // A ")" placed before "(" gives message 17, and brackets at position 0 are not taken as a
        // cycle.
        if (file.length() > 0) {
            int startBracket = file.indexOf(START_BRACKET);
            int endBracket = file.indexOf(END_BRACKET);
            if (startBracket > 0 && endBracket > 0) {
                if (startBracket >= endBracket) {
                    parentStr = EMPTY_STR;
                    structStatus = Status.EMPTY;
                    errPosition = Position.FILE;
                    return Messages.getString("OS2200FileExplorer.17");
                }
                cycle = file.substring(startBracket,endBracket + 1).trim();
                file = file.substring(0,startBracket).trim();
            }
        }
        // A non-empty result from validateCycle is the error message to return.
        if (cycle.length() > 0) {
            stat = validateCycle(cycle);
            if (stat.length() > 0) {
                parentStr = EMPTY_STR;
                structStatus = Status.EMPTY;
                errPosition = Position.FILE;
                return stat;
            }
        }

        // In the last element a slash becomes a period, so "ELT/VER" is looked up as "ELT.VER".
        if (element != null) {
			if (element.length >= 1) {
				String eltName = element[element.length - 1];
				if (eltName != null && !(eltName.length() == 0) && eltName.contains(SLASH)) {
					element[element.length - 1] = eltName.replace(SLASH, PERIOD);
				}

			}
		}

        // On standard and custom shares an mfd, whether passed in or taken from the qualifier,
        // must be std# or shared#, ignoring case.
        if (shareState != nShare && mfd.length() > 0
        && !(mfd.equalsIgnoreCase(MFD_STD) || mfd.equalsIgnoreCase(MFD_SHARED))) {
            parentStr = EMPTY_STR;
            structStatus = Status.EMPTY;
            errPosition = Position.FILE;
            return Messages.getString("OS2200FileExplorer.22");
        }

        // Read here because validateFileName and validateEltList parse it for their retry loops; a
        // CoreException is only logged and leaves the previous value in place.
        try {
            maxOFERetryAttempt = ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.OFE_RETRY_ATTEMPT);
        } catch (CoreException e) {
            OS2200CorePlugin.logger.error(e.getMessage(), e);
        }

        // Dispatches on the deepest part present: elements, then file, then qualifier. With
        // nothing typed, nShare lists the share root through validateFileName and the other states
        // list it through validateQualifier.
        if (element != null && element.length > 0) {

            stat = validateEltList(hostId, shareState, share, mfd, qual, file,
                    cycle, element, isPosix, needRefresh);

        } else if (file.length() > 0) {
            stat = validateFileName(hostId, shareState, share, mfd, qual, file,
                    cycle, TRUE, isPosix, needRefresh);
        } else {
            if (qual.length() > 0) {
                stat = validateQualifier(hostId, share, mfd, qual, TRUE,
                        isPosix, needRefresh);
            } else {
                if (share.length() > 0) {
                    if (shareState == nShare) {
                        stat = validateFileName(hostId, shareState, share, mfd,
                                qual, file, cycle, TRUE, isPosix, needRefresh);
                    } else {
                        stat = validateQualifier(hostId, share, mfd, qual,
                                TRUE, isPosix, needRefresh);
                    }
                } else {
                    parentStr = EMPTY_STR;
                    structStatus = Status.EMPTY;
                    errPosition = Position.FILE;
                    return Messages.getString("OS2200FileExplorer.29");
                }
            }
        }
		// The repeated-input note is added only when the final error sits on the file field.
		if (errPosition != null
				&& (errPosition.equals(Position.FILE)) && (infoMsg.length() > 0)) {
			stat = new StringBuilder(stat).append(infoMsg).toString().trim();
		}
        OS2200CorePlugin.logger.info(stat);
        return stat;
    }

    /**
     * Clears the per-call outputs. List fields and their paths are kept, so cached views survive
     * between calls.
     */
    private void initialize() {
        openPath = EMPTY_STR;
        returnPaths = EMPTY_STR;
        openUp = EMPTY_STR;
        isDataFile = FALSE;
        structStatus = Status.NONE;
        recommendedStr = EMPTY_STR;
    }

    /**
     * Runs HostValidateTask on a new single-thread executor and waits at most TIME_OUT_PERIOD
     * seconds. Interruption, an exception from the task or a timeout counts as invalid; otherwise
     * the task's result string must parse as true, so null or any other text also gives false.
     */
    protected boolean validateShare(String hostId, String share)
    {
        try {
            validateTask = new HostValidateTask();
            executor = Executors.newSingleThreadExecutor();
            validateTask.setHostId(hostId);
            validateTask.setShareName(share);

            Future<String> future = executor.submit(validateTask);
            future.get(TIME_OUT_PERIOD, TimeUnit.SECONDS);
        }
        catch (final InterruptedException ex) {
            return false;
        }
        catch (final ExecutionException ex) {
            return false;
        }
        catch (final TimeoutException ex) {
            return false;
        }
        finally {
            // The executor is shut down on every path, including a timeout, so its thread is
            // interrupted and no pool outlives the call.
            executor.shutdownNow();
        }
        return Boolean.parseBoolean(validateTask.getResult());
    }

    /**
     * Loads the share root or a qualifier's file list. An empty qual lists the share (QUAL_LIST);
     * a qual containing ~, % or ? filters that listing (QUAL_FILTER); a plain qual lists mfd+qual
     * if that directory exists (FILE_LIST), otherwise lists the share and returns a not-found
     * message with a suggestion. With needFileList false, an existing qualifier leaves the list
     * and status untouched.
     */
    protected String validateQualifier(String hostId, String share, String mfd, String qual,
            boolean needFileList, boolean isPosix, boolean needRefresh) {

        String fileP = EMPTY_STR;
        String[] qList = null;
        String[] fList = null;

        if (qual.length() <= 0) {

            fileP = new StringBuilder(HOST_SPECIFIER).append(hostId)
                .append(File.separator).append(share).toString();

            String cachePath = setCachePath(fileP);
            File tempF = new File(cachePath);
            if (validateShare(hostId, share)) {
                // The cache is used unless a refresh is requested; a live listing is written back
                // to the cache.
                if (!needRefresh && tempF.exists()) {
                    qualList = readLocalCache(cachePath);
                    qualPath = fileP;
                    parentStr = fileP;
                    structStatus = Status.QUAL_LIST;
                } else {
                    // File.list returns null when the path cannot be listed, which is reported as
                    // an unreadable share.
                    qList = new File(fileP).list();

                    if (qList != null) {
                        qualList = qList;
                        qualPath = fileP;
                        parentStr = fileP;
                        structStatus = Status.QUAL_LIST;
                        createLocalCache(qualPath, qualList);
                    } else {
                        parentStr = EMPTY_STR;
                        structStatus = Status.EMPTY;
                        errPosition = Position.SHARE;
                        return Messages.getString("OS2200FileExplorer.3", share,
                                hostId);
                    }
                }
            } else {
                parentStr = EMPTY_STR;
                structStatus = Status.EMPTY;
                errPosition = Position.SHARE;
                return Messages.getString("OS2200FileExplorer.4", share, hostId);
            }
        } else {

            // A trailing * or separator left by the caller is dropped before the wildcard test.
            if (qual.endsWith(ASTERISK) || qual.endsWith(File.separator)) {
                qual = qual.substring(0, qual.length() - 1);
            }

            if (hasWildcard(qual)) {

                fileP = new StringBuilder(HOST_SPECIFIER).append(hostId)
                    .append(File.separator).append(share).toString();

                String cachePath = setCachePath(fileP);
                File tempF = new File(cachePath);
                if (validateShare(hostId, share)) {

                    if (!needRefresh && tempF.exists()) {
                        qualList = readLocalCache(cachePath);
                        qualPath = fileP;
                    }
                    else {
                        qList = new File(fileP).list();
                        if (qList == null) {
                            parentStr = EMPTY_STR;
                            structStatus = Status.EMPTY;
                            errPosition = Position.SHARE;
                            return Messages.getString("OS2200FileExplorer.3", share, hostId);
                        } else {
                            qualList = qList;
                            qualPath = fileP;
                            createLocalCache(qualPath, qualList);
                        }
                    }

                    // filterList returns null when no entry matches; parentStr then still points
                    // at the share, so the full list stays on screen with message 5.
                    listContent = qualList;
                    qList = filterList(qual);
                    if (qList != null) {
                        qualFilter = qList;
                        parentStr = new StringBuilder(fileP).append(
                            File.separator).toString();
                        structStatus = Status.QUAL_FILTER;
                    } else {
                        parentStr = new StringBuilder(fileP).append(
                            File.separator).toString();
                        structStatus = Status.QUAL_LIST;
                        errPosition = Position.FILE;
                        return Messages.getString("OS2200FileExplorer.5");
                    }
                } else {
                    parentStr = EMPTY_STR;
                    structStatus = Status.EMPTY;
                    errPosition = Position.SHARE;
                    return Messages.getString("OS2200FileExplorer.4", share,
                            hostId);
                }
            } else {

                // A name that OS2200FileInterface.legalQual rejects gives message 6 without any
                // access to the share.
                if (OS2200FileInterface.legalQual(qual)) {

                    // Computed before the lookup so that the not-found messages below can offer
                    // it.
                    recommendedStr = setRecommendation(qual);

                    // The mfd is joined to the qualifier without a separator, e.g. host H, share
                    // S, mfd std# and qual Q give \\H\S\std#Q.
                    fileP = new StringBuilder(HOST_SPECIFIER).append(hostId)
                        .append(File.separator).append(share).append(
                            File.separator).append(mfd).append(qual).toString();

                    File qualF = new File(fileP);

                    if (qualF.exists()) {
                        if (needFileList) {
                            String cachePath = setCachePath(fileP);
                            File tempF = new File(cachePath);
                            if (!needRefresh && tempF.exists()) {
                                fileList = readLocalCache(cachePath);
                                filePath = fileP;
                            }
                            else {
                                fList = qualF.list();
                                if (fList == null) {
                                    parentStr = new StringBuilder(
                                        HOST_SPECIFIER).append(hostId).append(
                                        File.separator).append(share).toString();
                                    structStatus = Status.QUAL_LIST;
                                    errPosition = Position.FILE;
                                    return Messages.getString(
                                        "OS2200FileExplorer.7", new StringBuilder(mfd).append(qual).toString());
                                } else {
                                    // The live file list gets UP_OPERATOR as its last entry, and
                                    // the cache stores that extended list.
                                    fileList = Arrays.copyOf(fList,fList.length + 1);
                                    fileList[fList.length] = UP_OPERATOR;
                                    filePath = fileP;
                                    createLocalCache(filePath, fileList);
                                }
                            }
                            // parentStr is the prefix the UI shows for this level: "std#Q\" in the
                            // backslash form, "std#Q*" in the asterisk form.
                            if (isPosix) {
                                parentStr = new StringBuilder(mfd)
                                .append(qual).append(File.separator).toString();
                            } else {
                                parentStr = new StringBuilder(mfd)
                                .append(qual).append(ASTERISK).toString();
                            }
                            structStatus = Status.FILE_LIST;
                        }
                    } else {
                        // Qualifier not found: the share root is listed instead so the user can
                        // choose, and message 8 is joined with suggestion 63 built from
                        // recommendedStr and TILDE.
                        fileP = new StringBuilder(HOST_SPECIFIER).append(hostId)
                            .append(File.separator).append(share).toString();
                        if (validateShare(hostId, share)) {
                            String cachePath = setCachePath(fileP);
                            File tempF = new File(cachePath);
                            if (!needRefresh && tempF.exists()) {
                                qualList = readLocalCache(cachePath);
                                qualPath = fileP;
                                parentStr = fileP;
                                structStatus = Status.QUAL_LIST;
                                errPosition = Position.FILE;
                                return new StringBuilder(
                                        Messages.getString("OS2200FileExplorer.8")).
                                        append(Messages.getString("OS2200FileExplorer.63",recommendedStr,TILDE)).toString();
                            }
                            qList = new File(fileP).list();
                            if (qList != null) {
                                qualList = qList;
                                qualPath = fileP;
                                parentStr = fileP;
                                structStatus = Status.QUAL_LIST;
                                errPosition = Position.FILE;
                                createLocalCache(qualPath, qualList);
                                return new StringBuilder(
                                    Messages.getString("OS2200FileExplorer.8")).
                                    append(Messages.getString("OS2200FileExplorer.63",recommendedStr,TILDE)).toString();
                            } else {
                                parentStr = EMPTY_STR;
                                structStatus = Status.EMPTY;
                                errPosition = Position.SHARE;
                                return Messages.getString(
                                    "OS2200FileExplorer.3", share, hostId);
                            }
                        } else {
                            parentStr = EMPTY_STR;
                            structStatus = Status.EMPTY;
                            errPosition = Position.SHARE;
                            return Messages.getString("OS2200FileExplorer.4",
                                share, hostId);
                        }
                    }
                } else {
                    parentStr = EMPTY_STR;
                    structStatus = Status.EMPTY;
                    errPosition = Position.FILE;
                    return Messages.getString("OS2200FileExplorer.6");
                }
            }
        }
        return EMPTY_STR;
    }

    /**
     * Keeps the first 30 percent of the name plus one character, e.g. length 10 gives (int) 3.0 +
     * 1 = 4 characters, and length 1 keeps the whole name. An empty name stays empty because 0 >=
     * 1 is false.
     */
    private String setRecommendation(String str) {
        float recommendedPortion = (float) 0.3;
        int length = str.length();
        int adjustedLength = (int) (length * recommendedPortion) + 1;
        if (length >= adjustedLength) {
            str = str.substring(0,adjustedLength);
        }
        return str;
    }

    /**
     * Resolves a file, with an optional cycle, under a qualifier, or the share root on a workfile
     * share. A directory becomes eltList[0] with status ELT_LIST; a plain file is put in openPath
     * with isDataFile set; a missing path is retried with delays and then reported with a
     * suggestion. With needEltList false a directory is only checked for existence.
     */
    protected String validateFileName(String hostId, int shareState, String share, String mfd, String qual,
            String fileName, String cycle, boolean needEltList, boolean isPosix, boolean needRefresh) {
        String fileP = EMPTY_STR;
        String stat = EMPTY_STR;
        Status structStatusPrev = null;
        String parentStrPrev = EMPTY_STR;
        String[] fList = null;
        String[] eList = null;

        boolean hasCycle = false;
        boolean isWorkfileShare = false;

        if (shareState == nShare) {
            isWorkfileShare = true;
        }
        if (cycle.length() > 0) {
            hasCycle = true;
        }

        if (qual.length() <= 0 && !isWorkfileShare) {
            parentStr = EMPTY_STR;
            structStatus = Status.EMPTY;
            errPosition = Position.FILE;
            return Messages.getString("OS2200FileExplorer.10");

        } else if (!isWorkfileShare) {

            // validateQualifier both checks the qualifier and refreshes fileList, but it also
            // overwrites parentStr and structStatus; saving and restoring them lets this method
            // alone decide them.
            parentStrPrev = parentStr;
            structStatusPrev = structStatus;

            stat = validateQualifier(hostId, share, mfd, qual, TRUE, isPosix, needRefresh);

            if (stat.length() > 0) {
                return stat;
            }

            parentStr = parentStrPrev;
            structStatus = structStatusPrev;

            if (fileName.length() <= 0) {
                if (isPosix) {
                    parentStr = new StringBuilder(mfd)
                    .append(qual).append(File.separator).toString();
                }
                else {
                    parentStr = new StringBuilder(mfd)
                    .append(qual).append(ASTERISK).toString();
                }
                structStatus = Status.FILE_LIST;
                return stat;
            } else if (hasWildcard(fileName)) {

                // Filters the file list just loaded. A live list always contains UP_OPERATOR and
                // filterList keeps it, so a result of one entry means no real match; hence the
                // test for more than one.
                listContent = fileList;

                fList = filterList(fileName);

                if (fList != null && fList.length > 1) {

                    fileFilter = fList;
                    if (isPosix) {
                        parentStr = new StringBuilder(mfd)
                        .append(qual).append(File.separator).toString();
                    }
                    else {
                        parentStr = new StringBuilder(mfd)
                        .append(qual).append(ASTERISK).toString();
                    }
                    structStatus = Status.FILE_FILTER;
                }
                else {
                    if (isPosix) {
                        parentStr = new StringBuilder(mfd)
                        .append(qual).append(File.separator).toString();
                    }
                    else {
                        parentStr = new StringBuilder(mfd)
                        .append(qual).append(ASTERISK).toString();
                    }
                    structStatus = Status.FILE_LIST;
                    errPosition = Position.FILE;
                    return Messages.getString("OS2200FileExplorer.20");
                }
            } else {
                // A plain name must pass legalQual, and the cycle is appended directly to it, e.g.
                // \\H\S\std#Q\F(1).
                if (OS2200FileInterface.legalQual(fileName)) {

                    fileP = new StringBuilder(HOST_SPECIFIER).append(hostId)
                        .append(File.separator).append(share).append(
                            File.separator).append(mfd).append(qual).append(
                            File.separator).append(fileName).append(cycle).
                            toString();

                    // The suggestion keeps the qualifier and shortens the file name, e.g.
                    // "std#Q*ABCD" for file ABCDEFGHIJ.
                    if (isPosix) {
                        recommendedStr = new StringBuilder(mfd)
                        .append(qual).append(File.separator)
                        .append(setRecommendation(fileName)).toString();
                    }
                    else {
                        recommendedStr = new StringBuilder(mfd)
                        .append(qual).append(ASTERISK)
                        .append(setRecommendation(fileName)).toString();
                    }
                } else {
                    errPosition = Position.FILE;
                    return Messages.getString("OS2200FileExplorer.18");
                }

            }
        } else {
            // Workfile share: the share root itself is listed as element level 0.
            fileP = new StringBuilder(HOST_SPECIFIER).append(hostId)
            .append(File.separator).append(share).toString();
        }

        File fileF = new File(fileP);
        boolean fileExists = FALSE;
        int retryCount = 0;
        // The existence check runs at least once. Each miss waits 10 seconds and counts one retry
        // until maxOFERetryAttempt is reached, e.g. a value of 3 means three checks and about 30
        // seconds before the not-found branch.
        do {
            if (fileF.exists()) {
                fileExists = TRUE;
                if (fileF.isDirectory()) {

                    // A directory file sets idx to 0, so the view returns to element level 0.
                    idx = 0;
                    String cachePath = setCachePath(fileP);
                    File tempF = new File(cachePath);

                    if (needEltList) {

                        if (!needRefresh && tempF.exists()) {

                            String[] strArr = null;
                            try {
                                strArr = OS2200FileInterface.readFile(cachePath).split(NEW_LINE);
                                eltList[idx] = strArr;
                                eltPath[idx] = fileP;
                            } catch (IOException e) {
                                OS2200CorePlugin.logger.error("Could not read the cached file " + cachePath + e.getMessage(), e);
                            }
                        }
                        else {
                            // establishFilter hides .ABS names and, when OFEFilterAll is set,
                            // names containing ".."; null means the directory could not be listed.
                            eList = fileF.list(establishFilter());

                            if (eList == null) {
                                if (isWorkfileShare) {
                                    parentStr = EMPTY_STR;
                                    structStatus = Status.EMPTY;
                                    errPosition = Position.SHARE;
                                    return Messages.getString("OS2200FileExplorer.32", share, hostId);
                                } else {

                                    if (isPosix) {
                                        parentStr = new StringBuilder(
                                                mfd).append(qual).append(
                                                File.separator).toString();
                                    } else {
                                        parentStr = new StringBuilder(
                                                mfd).append(qual).append(
                                                ASTERISK).toString();
                                    }

                                    structStatus = Status.FILE_LIST;
                                    errPosition = Position.FILE;
                                    return Messages.getString("OS2200FileExplorer.19");
                                }
                            } else {
                            	// The workfile share root gets no up entry because this view has
                            	// no level above it.
                            	if (isWorkfileShare) {
									eltList[idx] = eList;
								}
								else {
									eltList[idx] = Arrays.copyOf(eList,eList.length + 1);
									eltList[idx][eList.length] = UP_OPERATOR;
								}
                                eltPath[idx] = fileP;
                                createLocalCache(eltPath[idx], eltList[idx]);
                            }
                        }

                        // parentStr for the element view: "std#Q\F(1)\" or "std#Q*F(1).", or the
                        // share path plus a separator on a workfile share.
                        if (!isWorkfileShare) {
                            if (isPosix) {
                                parentStr = new StringBuilder(mfd)
                                .append(qual).append(File.separator).append(fileName).append(cycle)
                                .append(File.separator).toString();
                            }
                            else {
                                parentStr = new StringBuilder(mfd)
                                .append(qual).append(ASTERISK).append(fileName).append(cycle)
                                .append(PERIOD).toString();
                            }
                        }
                        else {
                            parentStr = new StringBuilder(fileP).append(File.separator).toString();
                        }
                        structStatus = Status.ELT_LIST;
                        return EMPTY_STR;
                    }
                    else {
                        return EMPTY_STR;
                    }
                } else {
                    // A plain file is left for the caller to open through getOpenPath; the status
                    // stays FILE_LIST.
                    openPath = fileP;
                    isDataFile = TRUE;
                    structStatus = Status.FILE_LIST;
                }
                return EMPTY_STR;
            }
            delay(10.0);
            OS2200CorePlugin.logger.debug(" OFE File not Found retry"+(++retryCount));
        } while ((retryCount < Integer.parseInt(maxOFERetryAttempt))&& !fileExists);

        // The message depends on the case: a cycle gives 21, an mfd gives 23 and no mfd gives 24;
        // the last two are followed by the suggestion wrapped in message 63 with TILDE.
        if (!fileExists) {
            if (isWorkfileShare) {
                parentStr = EMPTY_STR;
                structStatus = Status.EMPTY;
                errPosition = Position.SHARE;
                return Messages.getString("OS2200FileExplorer.31", share, hostId);
            } else {

                if (isPosix) {
                    parentStr = new StringBuilder(mfd)
                    .append(qual).append(File.separator).toString();
                } else {
                    parentStr = new StringBuilder(mfd)
                    .append(qual).append(ASTERISK).toString();
                }

                structStatus = Status.FILE_LIST;
                errPosition = Position.FILE;
                if (recommendedStr.length() > 0) {
                    recommendedStr = Messages.getString("OS2200FileExplorer.63",recommendedStr,TILDE);
                }
                if (hasCycle) {
                    return Messages.getString("OS2200FileExplorer.21");
                } else if (mfd.length() > 0) {
                    return new StringBuilder(Messages.getString("OS2200FileExplorer.23")).
                            append(recommendedStr).toString();
                } else {
                    return new StringBuilder(Messages.getString("OS2200FileExplorer.24")).
                            append(recommendedStr).toString();
                }
            }
        }
        return EMPTY_STR;
    }

    /**
     * Resolves a path of elements below a file, or below the share root on a workfile share. It
     * first finds the deepest existing directory among the parents of the last element, going up
     * one level per miss, then either filters that listing with the last element as a wildcard or
     * looks the last element up exactly.
     */
    protected String validateEltList(String hostId, int shareState, String share, String mfd, String qual, String fileName,
                                     String cycle, String[] element, boolean isPosix, boolean needRefresh) {
        String fileP = EMPTY_STR;
        String stat = EMPTY_STR;
        Status structStatusPrev = null;
        String parentStrPrev = EMPTY_STR;

        String lastNode = EMPTY_STR;
        String fileStr = EMPTY_STR;

        String[] eList = null;
        String[] eListFilter = null;
        int nodes = 0;
        int count = 0;
        int prevCnt = 0;

        File eltF = null;

        boolean isWorkfileShare = false;

        if (shareState == nShare) {
            isWorkfileShare = true;
        }

        nodes = element.length;

        if (nodes <= 0) {
            parentStr = EMPTY_STR;
            structStatus = Status.EMPTY;
            errPosition = Position.FILE;
            return Messages.getString("OS2200FileExplorer.34");
        }

        // As in validateFileName, the qualifier check reloads fileList and its side effects on
        // parentStr and structStatus are undone.
        if (!isWorkfileShare) {

            if (qual.length() <= 0 || fileName.length() <= 0) {
                parentStr = EMPTY_STR;
                structStatus = Status.EMPTY;
                errPosition = Position.FILE;
                return Messages.getString("OS2200FileExplorer.33");
            }

            parentStrPrev = parentStr;
            structStatusPrev = structStatus;

            stat = validateQualifier(hostId, share, mfd, qual, TRUE, isPosix, needRefresh);

            if (stat.length() > 0) {
                return stat;
            }

            parentStr = parentStrPrev;
            structStatus = structStatusPrev;
        }

        fileP = new StringBuilder(HOST_SPECIFIER).append(hostId)
        .append(File.separator).append(share).toString();

        fileStr = EMPTY_STR;

        // fileStr is the share-relative path of the last element's parent, e.g. file F(1) under
        // std#Q with elements {E1, E2, E3} gives "std#Q\F(1)\E1\E2", and count = 2 is its depth in
        // eltList.
        if (!isWorkfileShare) {
            fileStr = new StringBuilder(mfd).append(qual)
            .append(File.separator).append(fileName).append(cycle).toString();
        }
        for (int i = 0; i < nodes - 1; i++) {
            if (element[i].length() > 0) {
                if (fileStr.length() > 0) {
                    fileStr = new StringBuilder(fileStr).append(File.separator).
                            append(element[i]).toString();
                }
                else {
                    fileStr = element[i];
                }
            }
        }
        count = nodes - 1;

        if (fileStr.length() > 0) {
            fileP = new StringBuilder(fileP).append(File.separator).
            append(fileStr).toString();
        }

        prevCnt = count;
        boolean whileBreak = FALSE;
        String cachePath = EMPTY_STR;
        File tempF = null;

        int retryCount = 0;
        boolean fileExists = FALSE;
        // Goes up from the deepest parent. eltList[k] stores the listing of the directory whose
        // next name is element[k]. A cache hit or a successful listing ends the search; a
        // directory that cannot be listed drops the last path component and decrements count.
        while (count >= 0) {
            eltF = new File(fileP);

			// A missing directory is checked again after a 10 second delay while retryCount stays
			// below maxOFERetryAttempt.
			do {
				if (eltF.exists()) {
					fileExists = TRUE;
					if (eltF.isDirectory()) {

						cachePath = setCachePath(fileP);
						tempF = new File(cachePath);

						if (!needRefresh && tempF.exists()) {
							String[] strArr = null;

							try {
								strArr = OS2200FileInterface.readFile(cachePath)
										.split(NEW_LINE);
								idx = count;
								eltList[idx] = strArr;
								eltPath[idx] = fileP;
							} catch (IOException e) {
								OS2200CorePlugin.logger.error("Could not read the cached file "
										+ cachePath + e.getMessage());
								e.printStackTrace();
							}
							whileBreak = TRUE;
							break;
						} else {
							eList = eltF.list(establishFilter());

							if (eList != null) {
								// Only the workfile share root, at count 0, lacks the up entry.
								if (isWorkfileShare && count == 0) {
									eltList[count] = eList;
								} else {
									eltList[count] = Arrays.copyOf(eList,eList.length + 1);
									eltList[count][eList.length] = UP_OPERATOR;
								}
								eltPath[count] = fileP;
								idx = count;
								createLocalCache(eltPath[idx] , eltList[idx]);
								whileBreak = TRUE;
								break;
							}
							if (fileP.contains(File.separator)) {
								fileP = fileP.substring(0, fileP.lastIndexOf(File.separator));
								count--;
								if (fileStr.contains(File.separator)) {
									fileStr = fileStr.substring(0, fileStr.lastIndexOf(File.separator));
								} else {
									fileStr = EMPTY_STR;
								}
							} else {
								whileBreak = TRUE;
								break;
							}
						}
					} else {
						// A plain file where the path needs a directory gives message 37 with the
						// path as OS2200FileInterface.getPath formats it for this share state.
						errPosition = Position.FILE;
						return Messages.getString(
								"OS2200FileExplorer.37", OS2200FileInterface
										.getPath(fileP, shareState));
					}
				} else {
					delay(10.0);
					OS2200CorePlugin.logger.debug(" OFE File not Found retry" + (++retryCount));
				}
			} while ((retryCount < Integer.parseInt(maxOFERetryAttempt))
					&& !fileExists);
            if(whileBreak){
            	break;
            }
			if (!fileExists) {
				if (fileP.contains(File.separator)) {
					fileP = fileP.substring(0, fileP.lastIndexOf(File.separator));
					count--;
					if (fileStr.contains(File.separator)) {
						fileStr = fileStr.substring(0, fileStr.lastIndexOf(File.separator));
					} else {
						fileStr = EMPTY_STR;
					}
				} else {
					break;
				}
			}
		}

        // A count below zero means that not even the top directory was found.
        if (count < 0) {
            if (isWorkfileShare) {
                parentStr = EMPTY_STR;
                structStatus = Status.EMPTY;
                errPosition = Position.SHARE;
                return Messages.getString("OS2200FileExplorer.31", share, hostId);
            } else {

                if (isPosix) {
                    parentStr = new StringBuilder(mfd)
                    .append(qual).append(File.separator).toString();
                } else {
                    parentStr = new StringBuilder(mfd)
                    .append(qual).append(ASTERISK).toString();
                }
                structStatus = Status.FILE_LIST;
                errPosition = Position.FILE;
                return Messages.getString("OS2200FileExplorer.19");
            }
        }
        // An intermediate element is missing: with elements {E1, E2, E3} and E2 absent, the search
        // stops at count 1 (the listing of E1), parentStr shows that level, and message 35 names
        // element[1], which is E2.
        if (count < prevCnt) {
            if (fileStr.length() > 0) {
                parentStr = new StringBuilder(fileStr).append(File.separator).toString();
            }
            else {
                parentStr = new StringBuilder(fileP).append(File.separator).toString();
            }
            structStatus = Status.ELT_LIST;
            errPosition = Position.FILE;
            return Messages.getString("OS2200FileExplorer.35", element[count]);
        }

        // All parents exist here, so count equals nodes - 1 and eltList[count] is the listing to
        // search.
        lastNode = element[nodes - 1];
        if (hasWildcard(lastNode)) {

            listContent = eltList[count];
            eListFilter  = filterList(lastNode);

            // For a deeper level, parentStr is the file prefix followed by each element up to
            // count, each with a separator; for level 0 it is the file's own prefix or the share
            // path.
            if (count != 0) {
                if (!isWorkfileShare) {
                    parentStr= new StringBuilder(mfd)
                    .append(qual).append(File.separator).append(fileName).append(cycle)
                    .append(File.separator).toString();
                }
                else {
                    parentStr= EMPTY_STR;
                }
                for (int i = 0; i < count; i++) {
                    parentStr = new StringBuilder(parentStr).append(element[i])
                    .append(File.separator).toString();
                }
            }
            else {
                if (!isWorkfileShare) {
                    if (isPosix) {
                        parentStr = new StringBuilder(mfd)
                        .append(qual).append(File.separator).append(fileName).append(cycle)
                        .append(File.separator).toString();
                    }
                    else {
                        parentStr = new StringBuilder(mfd)
                        .append(qual).append(ASTERISK).append(fileName).append(cycle)
                        .append(PERIOD).toString();
                    }
                }
                else {
                    parentStr = new StringBuilder(HOST_SPECIFIER).append(hostId)
                    .append(File.separator).append(share).append(File.separator).toString();
                }
            }
            // Match thresholds: a listing that carries UP_OPERATOR needs more than one match
            // because filterList always keeps that entry; the workfile root at count 0 has no up
            // entry, so one match is enough there.
            if (eListFilter != null) {
                if (!isWorkfileShare) {
                    if (eListFilter.length > 1) {
                        eltFilter = eListFilter;
                        structStatus = Status.ELT_FILTER;
                    }
                    else {
                        structStatus = Status.ELT_LIST;
                        idx = count;
                        errPosition = Position.FILE;
                        return Messages.getString("OS2200FileExplorer.36");
                    }
                }
                else {
                    if (count == 0) {
                        if (eListFilter.length > 0) {
                            eltFilter = eListFilter;
                            structStatus = Status.ELT_FILTER;
                        }
                        else {
                            structStatus = Status.ELT_LIST;
                            idx = count;
                            errPosition = Position.FILE;
                            return Messages.getString("OS2200FileExplorer.36");
                        }
                    }
                    else {
                        if (eListFilter.length > 1) {
                            eltFilter = eListFilter;
                            structStatus = Status.ELT_FILTER;
                        }
                        else {
                            structStatus = Status.ELT_LIST;
                            idx = count;
                            errPosition = Position.FILE;
                            return Messages.getString("OS2200FileExplorer.36");
                        }
                    }
                }
            }
            else {
                structStatus = Status.ELT_LIST;
                idx = count;
                errPosition = Position.FILE;
                return Messages.getString("OS2200FileExplorer.36");
            }
        }
        else {
            // Exact last element: the full path is rebuilt including it, and count becomes nodes,
            // one level deeper than its parent's listing.
            fileP = new StringBuilder(HOST_SPECIFIER).append(hostId)
            .append(File.separator).append(share).toString();

            fileStr = EMPTY_STR;
            if (!isWorkfileShare) {
                fileStr = new StringBuilder(mfd).append(qual)
                .append(File.separator).append(fileName).append(cycle).toString();
            }
            for (int i = 0; i < nodes; i++) {
                if (element[i].length() > 0) {
                    if (fileStr.length() > 0) {
                        fileStr = new StringBuilder(fileStr).append(File.separator).
                                append(element[i]).toString();
                    }
                    else {
                        fileStr = element[i];
                    }
                }
            }
            count = nodes;
            if (fileStr.length() > 0) {
                fileP = new StringBuilder(fileP).append(File.separator).
                append(fileStr).toString();
            }
            eltF = new File(fileP);

            // The suggestion keeps the full parent path and shortens the last element, e.g.
            // "std#Q\F\E1\AB" for elements {E1, ABCDEF}; a single element uses the asterisk/period
            // form, e.g. "std#Q*F.AB".
            if (nodes > 1) {
                recommendedStr = new StringBuilder(mfd).append(qual)
                .append(File.separator).append(fileName).append(cycle).toString();
                for (int i = 0; i < nodes - 1; i++) {
                    if (element[i].length() > 0) {
                        recommendedStr = new StringBuilder(recommendedStr).append(File.separator).
                                append(element[i]).toString();
                    }
                }
                recommendedStr = new StringBuilder(recommendedStr).append(File.separator).
                        append(setRecommendation(element[nodes - 1])).toString();

            }
            else {

                recommendedStr = new StringBuilder(mfd)
                .append(qual).append(ASTERISK).append(fileName).append(cycle).append(PERIOD)
                .append(setRecommendation(element[nodes - 1])).toString();
            }

            boolean nullPath = false;
            // An existing directory becomes eltList[nodes] with status ELT_LIST; an existing file
            // only sets openPath, and isDataFile is false here, unlike in validateFileName.
            if (eltF.exists()) {
                if (eltF.isDirectory()) {
                	cachePath = setCachePath(fileP);
                    tempF = new File(cachePath);
                    if (!needRefresh && tempF.exists()) {
                        idx = count;
                        eltList[idx] = readLocalCache(cachePath);
                        eltPath[idx] = fileP;
                        if (fileStr.length() > 0) {
                            parentStr = new StringBuilder(fileStr).append(File.separator).toString();
                        }
                        else {
                            parentStr = new StringBuilder(fileP).append(File.separator).toString();
                        }
                        structStatus = Status.ELT_LIST;
                        idx = count;
                        return EMPTY_STR;
                    }
                    eList = eltF.list(establishFilter());
                    if (eList != null) {
						if (isWorkfileShare && count == 0) {
							eltList[count] = eList;
						} else {
							eltList[count] = Arrays.copyOf(eList, eList.length + 1);
							eltList[count][eList.length] = UP_OPERATOR;
						}
                        eltPath[count] = fileP;
                        idx = count;
                        createLocalCache(eltPath[idx] , eltList[idx]);
                    }
                    else {
                        nullPath = true;

                    }

                    if (!nullPath) {
                        if (fileStr.length() > 0) {
                            parentStr = new StringBuilder(fileStr).append(File.separator).toString();
                        }
                        else {
                            parentStr = new StringBuilder(fileP).append(File.separator).toString();
                        }
                        structStatus = Status.ELT_LIST;
                        return EMPTY_STR;
                    }
                    else {
                        errPosition = Position.FILE;
                        return Messages.getString("OS2200FileExplorer.40",
                                OS2200FileInterface.getPath(fileP, shareState));
                    }
                }
                else {
                    openPath = fileP;
                    isDataFile = FALSE;
                    return EMPTY_STR;
                }
            }
            else {
                // Not found: when the parent listing is loaded, the view stays on it (idx = count
                // - 1), and message 41 names the missing name in the asterisk form for a single
                // non-backslash element, otherwise as the full UNC path. The suggestion is wrapped
                // with PERCENT.
                String stdFormat = EMPTY_STR;
                if (count >= 1 && eltList[count-1] != null &&
                        eltPath[count-1] != null) {

                    idx = count-1;
                    structStatus = Status.ELT_LIST;
                    if (!isPosix && count == 1) {
                        if (isWorkfileShare) {
                            parentStr = new StringBuilder(HOST_SPECIFIER)
                            .append(hostId)
                            .append(File.separator).append(share).append(File.separator).toString();
                        } else {
                            parentStr = new StringBuilder(mfd)
                            .append(qual).append(ASTERISK).append(fileName).append(cycle)
                            .append(PERIOD).toString();
                        }
                        stdFormat = new StringBuilder(parentStr).append(element[count-1]).toString();
                    }
                    else {
                        if (fileStr.length() > 0 && fileStr.contains(File.separator)) {
                            parentStr = fileStr.substring(0, fileStr.lastIndexOf(File.separator) + 1);
                        }
                        else {
                            parentStr = fileP.substring(0, fileP.lastIndexOf(File.separator) + 1);
                        }
                        stdFormat = fileP;
                    }
                }

                if (recommendedStr.length() > 0) {
                    recommendedStr = Messages.getString("OS2200FileExplorer.63",recommendedStr,PERCENT);
                }

                errPosition = Position.FILE;
                return new StringBuilder(Messages.getString("OS2200FileExplorer.41", stdFormat)).
                        append(recommendedStr).toString();
            }
        }
        return EMPTY_STR;
    }

    /**
     * Checks a cycle such as "(5)": only VALID_CYCLE_CHARS, at most one of each bracket, "("
     * before ")" with ")" last, and a value from -31 to 999, where "()" counts as 0. Text without
     * both brackets passes, and a number that cannot be parsed gives message 17.
     */
    protected String validateCycle(String cycle) {
        int startBracketPos = -1;
        int endBracketPos = -1;
        int fcycle = 0;

        // A trailing period or separator from the asterisk or backslash form is ignored, so "(2)."
        // is checked as "(2)".
        if (cycle.endsWith(PERIOD) || cycle.endsWith(File.separator)) {
            cycle = cycle.substring(0, cycle.length() - 1);
        }
        for (int i = 0; i < cycle.length(); i++) {
            if (!(VALID_CYCLE_CHARS.contains(String.valueOf(cycle.charAt(i))))) {
				errPosition = Position.FILE;
				return Messages.getString("OS2200FileExplorer.11");

            }
        }

        startBracketPos = cycle.indexOf(START_BRACKET);
        endBracketPos = cycle.indexOf(END_BRACKET);

        if (startBracketPos < 0 || endBracketPos < 0) {
            return EMPTY_STR;
        } else {
            if (cycle.lastIndexOf(START_BRACKET) != startBracketPos) {
				errPosition = Position.FILE;
				return Messages.getString("OS2200FileExplorer.12");
            }
            if (cycle.lastIndexOf(END_BRACKET) != endBracketPos) {
				errPosition = Position.FILE;
				return Messages.getString("OS2200FileExplorer.13");
            }
            // endBracketPos >= length - 1 requires ")" to be the last character, e.g. "(5)" has
            // end 2 and length 3, while "(5)1" fails with message 14.
            if (endBracketPos > startBracketPos
                    && endBracketPos >= cycle.length() - 1) {
                try {
                    if (endBracketPos == startBracketPos + 1) {
                        fcycle = 0;
                    }
                    else {
                        fcycle = Integer.parseInt(cycle.substring(startBracketPos + 1,endBracketPos).trim());
                    }

                    // E.g. "(1000)" and "(-32)" give message 16; "( 7 )" passes because the text
                    // between the brackets is trimmed before parsing.
                    if (!(fcycle > 999 || fcycle < -31)) {
                        return EMPTY_STR;
                    }
                    else {
						errPosition = Position.FILE;
						return Messages.getString("OS2200FileExplorer.16");
                    }
                } catch (Exception ex) {
                    OS2200CorePlugin.logger.debug(ex.getMessage() + " Cycle: "+cycle);
					errPosition = Position.FILE;
					return Messages.getString("OS2200FileExplorer.17");
                }
            }
			errPosition = Position.FILE;
			return Messages.getString("OS2200FileExplorer.14");
        }
    }

    /**
     * Checks several names selected under parentStr. With justGetPaths it only builds their
     * comma-separated full paths in returnPaths. Otherwise it sorts each name into directories,
     * plain files and missing names, stores the plain files in openUp, and returns a joined
     * message unless every name is an openable file.
     */
    public String validateMultipleOpen(String hostId, int shareState, String share, String parentStr,
            String[] input, boolean justGetPaths) {

        String qual = EMPTY_STR;
        String fileP = EMPTY_STR;

        String dirList = EMPTY_STR;
        String errList = EMPTY_STR;
        String openList = EMPTY_STR;
        String msg = EMPTY_STR;
        boolean isPosix = false;

        initialize();

        if (hostId == null || share == null || parentStr == null || input == null) {
            errPosition = Position.HOST;
            return Messages.getString("OS2200FileExplorer.42");
        } else {
            hostId = hostId.trim();
            share = share.trim();
            parentStr = parentStr.trim();
        }
        if (hostId.length() <= 0) {
            errPosition = Position.HOST;
            return Messages.getString("OS2200FileExplorer.2");
        } else if (share.length() <= 0) {
            if (shareState == nShare) {
                errPosition = Position.SHARE;
                return Messages.getString("OS2200FileExplorer.30");
            } else {
                share = OS2200_SHARE;
            }
        }
        if (parentStr.length() <= 0 && shareState != nShare) {
            errPosition = Position.FILE;
            return Messages.getString("OS2200FileExplorer.43");
        }

        // A selection that holds only the up entry counts as empty.
        if (input.length <= 0 || (input.length == 1 && input[input.length - 1].equals(UP_OPERATOR))) {
            errPosition = Position.FILE;
            return Messages.getString("OS2200FileExplorer.44");
        }

        // A separator means the backslash form; otherwise the asterisk form is converted, e.g.
        // "std#Q*F." becomes "std#Q\F\" with a backslash separator, and slashes first turn into
        // periods and then into separators.
        if (parentStr.contains(File.separator)) {
            isPosix = true;
        } else {
            isPosix = false;
        }

        if (parentStr.length() > 0) {
            if (!isPosix) {
                parentStr = parentStr.replace(SLASH, PERIOD).replace(ASTERISK, File.separator).replace(PERIOD, File.separator);
            }
            if (!parentStr.endsWith(File.separator)) {
                parentStr = new StringBuilder(parentStr).append(File.separator).toString();
            }
        }

        String hostShare = new StringBuilder(HOST_SPECIFIER).append(hostId).append(File.separator)
                .append(share).append(File.separator).toString();
        if (justGetPaths) {
            String tempPath = EMPTY_STR;
            // E.g. parentStr "std#Q\F\" and name "E1" give \\H\S\std#Q\F\E1; up entries are
            // skipped and the method returns before any existence check.
            for (int i = 0; i < input.length; i++) {
                if (!input[i].equals(UP_OPERATOR)) {
                    // parentStr may already be the full \\host\share\ prefix, as on a workfile
                    // share root, so it is not prefixed twice.
                    if (parentStr.equalsIgnoreCase(hostShare)) {
                        tempPath = new StringBuilder(parentStr).append(input[i]).toString();
                    } else {
                        tempPath = new StringBuilder(hostShare).append(
                                parentStr).append(input[i]).toString();
                    }
                    if (returnPaths.length() > 0) {
                        returnPaths = new StringBuilder(returnPaths).append(COMMA).append(tempPath).toString();
                    } else {
                        returnPaths = tempPath;
                    }
                }
            }
            return EMPTY_STR;
        }

        // The qualifier is the first path component; nShare has none, so the check below tests the
        // share itself.
        switch (shareState) {
            case nShare:
                qual = EMPTY_STR;
                break;
            case stdShare:
            case cstShare:
                qual = parentStr.substring(0, parentStr.indexOf(File.separator));
                break;
            default:
                break;
        }

        fileP = new StringBuilder(HOST_SPECIFIER).append(hostId).append(
            File.separator).append(share).append(
            File.separator).append(qual).toString();

        File fileF = new File(fileP);

        // A missing share or qualifier stops the method before any selected name is examined.
        if (!fileF.exists()) {
            switch (shareState) {
            case nShare:
                errPosition = Position.SHARE;
                return Messages.getString("OS2200FileExplorer.4");
            case stdShare:
            case cstShare:
                errPosition = Position.FILE;
                return Messages.getString("OS2200FileExplorer.45", qual);
            default:
                break;
            }

        }

        for (int i = 0; i < input.length; i++) {
            if (!input[i].equals(UP_OPERATOR) && input[i]
                    != null && input[i].length() > 0) {
                input[i] = input[i].trim();
                if (parentStr.equalsIgnoreCase(hostShare)) {
                    fileP = new StringBuilder(parentStr).append(input[i]).toString();
                } else {
                    fileP =
                            new StringBuilder(hostShare).append(parentStr).append(
                            input[i]).toString();
                }
                fileF = new File(fileP);

                if (fileF.exists()) {
                    if (fileF.isDirectory()) {
                        if (dirList.length() > 0) {
                            dirList = new StringBuilder(dirList).append(COMMA).append(input[i]).toString();
                        } else {
                            dirList = input[i];
                        }
                    } else {
                        if (openList.length() > 0) {
                            openList = new StringBuilder(openList).append(COMMA).append(input[i]).toString();
                        } else {
                            openList = input[i];
                        }
                    }
                } else {
                    if (errList.length() > 0) {
                        errList = new StringBuilder(errList).append(COMMA).append(input[i]).toString();
                    } else {
                        errList = input[i];
                    }
                }
            }
        }

        openUp = openList;

        // Success only when every selected name is a plain file; otherwise messages 46, 47 and 48
        // are joined for directories, missing names and openable files, the last two with periods
        // shown as slashes.
        if (dirList.length() > 0 || errList.length() > 0
                || !(openList.length() > 0)) {
            if (dirList.length() > 0) {
                msg = new StringBuilder(msg).append(Messages.getString("OS2200FileExplorer.46", dirList)).toString();
            }
            if (errList.length() > 0) {
                msg = new StringBuilder(msg).append(Messages.getString(
                            "OS2200FileExplorer.47",
                            errList.replace(PERIOD, SLASH))).toString();
            }
            if (openList.length() > 0) {
                msg = new StringBuilder(msg).append(Messages.getString(
                            "OS2200FileExplorer.48",
                            openList.replace(PERIOD, SLASH))).toString();
            }
            return msg;
        }
        return EMPTY_STR;
    }

    /**
     * Creates a folder with mkdirs or an empty file under parentStr, then either re-lists the view
     * through validateInput or, without a refresh, adds the name to the cache TOC and to the list
     * for currentState.
     */
    public String createNewEntity(String hostId, int shareState, String share, String parentStr,
            String entityName, boolean isFolder, String actionLabel,
            boolean needRefresh, Status currentState) {
        String resultantPath = null;
        boolean parentStrContainsHostId = false;
        String orginalParentStr = parentStr;

        if (hostId == null || share == null || parentStr == null || entityName == null) {
            errPosition = Position.HOST;
            return Messages.getString("OS2200FileExplorer.1");
        } else {
            hostId = hostId.trim();
            share = share.trim();
            parentStr = parentStr.trim();
            entityName = entityName.trim();
        }
        if (hostId.length() <= 0) {
            errPosition = Position.HOST;
            return Messages.getString("OS2200FileExplorer.2");
        } else if (share.length() <= 0) {
            if (shareState == nShare) {
                errPosition = Position.SHARE;
                return Messages.getString("OS2200FileExplorer.30");
            } else {
                share = OS2200_SHARE;
            }
        }

        if (!(parentStr.length() > 0 && entityName.length() > 0)) {
            errPosition = Position.FILE;
            return Messages.getString("OS2200FileExplorer.validationeErr1");
        }

        String errorMsg = EMPTY_STR;
        // A parentStr that is already a UNC path is taken as the backslash form; otherwise
        // determineFormat checks it and sets isPosix.
        if (parentStr.startsWith(HOST_SPECIFIER)) {
            isPosix = true;
        } else {
            errorMsg = determineFormat(parentStr);
        }

        if (errorMsg.length() > 0) {
            return errorMsg;
        }

        // The asterisk form is converted to a separator path, as in validateMultipleOpen.
        if (!isPosix) {
            parentStr = parentStr.replace(SLASH, PERIOD).replace(ASTERISK, File.separator).replace(PERIOD, File.separator);
            if (parentStr.contains(PERIOD)) {
                errPosition = Position.FILE;
				return Messages.getString("OS2200FileExplorer.validationErr2");
            }
        }
        if (!parentStr.endsWith(File.separator)) {
            parentStr = new StringBuilder(parentStr).append(File.separator).toString();
        }
        // The share is checked live before anything is written.
        if (validateShare(hostId, share)) {
        	// Non-folder names use periods instead of slashes, so "ELT/VER" is created as
        	// "ELT.VER".
        	if(!isFolder){
        		entityName = entityName.replace(SLASH, PERIOD);
        	}
        	if (parentStr.startsWith(HOST_SPECIFIER)) {
				parentStrContainsHostId = true;
				resultantPath = new StringBuilder(parentStr).append(entityName).toString();
			} else {
				resultantPath = new StringBuilder(HOST_SPECIFIER).append(hostId).append(File.separator).append(
					share).append(File.separator).append(parentStr).append(entityName).toString();
        	}
            File file = new File(resultantPath);
            if (isFolder) {
                if (!file.mkdirs()) {
                    errPosition = Position.FILE;
                    return Messages.getString(
                        "OS2200FileExplorer.createErr2", actionLabel,entityName);
                }
            } else {
                try {
                    // createNewFile returns false when the name already exists, which is reported
                    // as a failed create.
                    if (!file.createNewFile()) {
                        errPosition = Position.FILE;
                        return Messages.getString(
                                "OS2200FileExplorer.createErr2", actionLabel,entityName);
                    }
                    // Opening and closing a FileOutputStream leaves the new file at zero length.
                    FileOutputStream fos = new FileOutputStream(file);
                    if (fos != null) {
                        fos.close();
                        fos = null;
                    }
                } catch (Exception e) {
                    errPosition = Position.FILE;
                    return Messages.getString(
                            "OS2200FileExplorer.createErr2", actionLabel,entityName);
                }
            }

            OS2200CorePlugin.logger.debug(actionLabel + " \"" + file.getName() + "\" created successfully.");

            // With a refresh the view is rebuilt from disk: a UNC parent re-lists the share root,
            // and any other parent re-validates the original, unconverted parentStr.
            if (needRefresh) {
				if (parentStrContainsHostId) {
					errorMsg = validateInput(hostId, shareState, share, EMPTY_STR, EMPTY_STR, true);
				} else {
					errorMsg = validateInput(hostId, shareState, share, EMPTY_STR, orginalParentStr, true);
				}
            } else {
				// Without a refresh, the new name is added to the parent directory's TOC (ADD) and
				// appended to the in-memory list chosen by currentState.
				String[] newEntry = new String[1];
				newEntry[0] = file.getName();
				createLocalCache(file.getParent(), newEntry, cacheOperationType.ADD);
				updateStructList(entityName, currentState);
            }
            if (errorMsg.length() > 0) {
                return Messages.getString(
                        "OS2200FileExplorer.createErr4", actionLabel,errorMsg);
            }
        } else {
            errPosition = Position.SHARE;
            return Messages.getString("OS2200FileExplorer.4",share,hostId);
        }
        return EMPTY_STR;
    }

    /**
     * Deletes each named entry under parentStr, recursively for directories, with progress and
     * cancellation through monitor. It returns an empty string or a message for failures and for a
     * failed refresh; errDelList, successfulDelList, deleteCancelled and refreshList describe the
     * outcome afterwards.
     */
    public String deleteEntity(String hostId, int shareState, String share, String parentStr,
            String[] entityNames, IProgressMonitor monitor, boolean needRefresh, Status currentStatus) {
        String resultantPath = null;
        boolean parentStrContainsHostId = false;
        // The outcome fields are reset first because the caller reads them after this call.
        this.errDelList.clear();
        this.successfulDelList.clear();
        this.deleteCancelled = false;
        this.refreshList = false;

        if (hostId == null || share == null || parentStr == null || entityNames == null) {
            errPosition = Position.HOST;
            return Messages.getString("OS2200FileExplorer.1");
        } else {
            hostId = hostId.trim();
            share = share.trim();
            parentStr = parentStr.trim();
        }
        if (hostId.length() <= 0) {
            errPosition = Position.HOST;
            return Messages.getString("OS2200FileExplorer.2");
        } else if (share.length() <= 0) {
            if (shareState == nShare) {
                errPosition = Position.SHARE;
                return Messages.getString("OS2200FileExplorer.30");
            } else {
                share = OS2200_SHARE;
            }
        }

        if (!(parentStr.length() > 0 && entityNames.length > 0)) {
            errPosition = Position.FILE;
            return Messages.getString("OS2200FileExplorer.validationeErr1");
        }

        StringBuilder finalMsg = new StringBuilder();
        String errorMsg = EMPTY_STR;
        if (parentStr.startsWith(HOST_SPECIFIER)) {
            isPosix = true;
        } else {
            errorMsg = determineFormat(parentStr);
        }

        if (errorMsg.length() > 0) {
            return errorMsg;
        }

        if (!isPosix) {
            parentStr = parentStr.replace(SLASH, PERIOD).replace(ASTERISK, File.separator).replace(PERIOD, File.separator);
            if (parentStr.contains(PERIOD)) {
                errPosition = Position.FILE;
				return Messages.getString("OS2200FileExplorer.validationErr2");
            }
        }
        if (!parentStr.endsWith(File.separator)) {
            parentStr = new StringBuilder(parentStr).append(File.separator).toString();
        }
        if (validateShare(hostId, share)) {
            if (parentStr.startsWith(HOST_SPECIFIER)) {
                parentStrContainsHostId = true;
                resultantPath = parentStr;
            }
            else {
                resultantPath = new StringBuilder(HOST_SPECIFIER).append(hostId).append(File.separator).append(
                share).append(File.separator).append(parentStr).toString();
            }
            // One unit of work per named item, whether it was deleted or skipped.
            monitor.beginTask(Messages.getString("OS2200FileExplorer.deleteStart"), entityNames.length);
            for(String item: entityNames){
                if(monitor.isCanceled()) {
                    deleteCancelled = true;
                    break;
                }
                File file = new File(new StringBuilder(resultantPath).append(item).toString());
                // Without a refresh, a name that is already gone counts as deleted, so the cache
                // and the list drop it too.
                if (!needRefresh && !file.exists()) {
                    successfulDelList.add(file.getName());
                    monitor.worked(1);
                }
                else {
                    delete(file, monitor, TRUE);
                    monitor.worked(1);
                }
            }

            if (!successfulDelList.isEmpty()) {
                refreshList = true;
            }

            // One failure names the item (deleteErr1), several give the general deleteErr2;
            // errDelList also holds names that failed deeper inside a directory.
            if (errDelList != null && !errDelList.isEmpty()) {
                if (errDelList.size() == 1) {
                    finalMsg.append(Messages.getString("OS2200FileExplorer.deleteErr1", errDelList.get(0)));

                }
                else {
                    finalMsg.append(Messages.getString("OS2200FileExplorer.deleteErr2"));
                }
            }

            // Without a refresh the deleted names are removed from the directory's TOC and from
            // the list for currentStatus; with a refresh the view is re-validated from disk
            // instead.
            if (!needRefresh) {
                String[] delList = new String[successfulDelList.size()];
                for (int i = 0; i < successfulDelList.size(); i++) {
                    delList[i] = successfulDelList.get(i);
                }
                createLocalCache(resultantPath, delList, cacheOperationType.REMOVE);
                updateStructList(successfulDelList, currentStatus);
            }
            else {
                monitor.setTaskName(Messages.getString("OS2200FileExplorer.refresh"));
                if (parentStrContainsHostId) {
                    errorMsg = validateInput(hostId, shareState, share, EMPTY_STR, EMPTY_STR, true);
                }
                else {
                    errorMsg = validateInput(hostId, shareState, share, EMPTY_STR, parentStr, true);
                }
                if (errorMsg.length() > 0) {
                    finalMsg.append(Messages.getString("OS2200FileExplorer.deleteErr3", errorMsg));
                }
            }

            monitor.done();

        } else {
            errPosition = Position.SHARE;
            return Messages.getString("OS2200FileExplorer.4",share,hostId);
        }
        return finalMsg.toString();
    }

    /**
     * Deletes depth-first, because File.delete removes only empty directories, and checks for
     * cancellation at every entry. A failure at any depth goes to errDelList; only firstLevel
     * successes go to successfulDelList, so nested names never reach the list update.
     */
    private void delete(File f, IProgressMonitor monitor, boolean firstLevel) {
        try {
            if(monitor.isCanceled()) {
                deleteCancelled = true;
                return;
            }

            if (!f.exists()) {
                return;
            }

            if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files != null) {
                    if(firstLevel){
                        monitor.setTaskName(Messages.getString("OS2200FileExplorer.deleteProgress2", f.getName()));
                    }
                    for (File c : files) {
                        delete(c, monitor, false);
                    }
                }
            }
            // First-level items set the task name; nested ones only update the subtask with the
            // name and its parent path.
            if(firstLevel){
                monitor.setTaskName(Messages.getString("OS2200FileExplorer.deleteProgress", f.getName()));
                monitor.subTask(EMPTY_STR);
            }
            else{
                monitor.subTask(Messages.getString("OS2200FileExplorer.deleteProgress1", f.getName(), f.getParentFile().getPath()));
            }
            if (!f.delete()) {
                errDelList.add(f.getName());
                OS2200CorePlugin.logger.error(
                        Messages.getString("OS2200FileExplorer.deleteErr4",f.getPath()));
            } else {
                OS2200CorePlugin.logger.debug(f.getName() + " successfully deleted.");
                if(firstLevel){
                    successfulDelList.add(f.getName());
                }
            }
        } catch (Exception e) {
            // Any exception marks the item as failed and logs it; the caller's loop over sibling
            // entries continues.
            errDelList.add(f.getName());
            OS2200CorePlugin.logger.error(
                    Messages.getString("OS2200FileExplorer.deleteErr4",f.getPath()), e.fillInStackTrace());
        }
    }

    /**
     * Applies the same format rules as validateInput, but on File.separator, and stores the result
     * in the isPosix field that createNewEntity and deleteEntity read. On rejection it also clears
     * parentStr and sets structStatus to EMPTY.
     */
    private String determineFormat(String fileInput) {
        int backSlash = fileInput.indexOf(File.separator);
        int asterisk = fileInput.indexOf(ASTERISK);

        isPosix = false;
        if (backSlash > 0 && asterisk > 0) {
            parentStr = EMPTY_STR;
            structStatus = Status.EMPTY;
            errPosition = Position.FILE;
            return Messages.getString("OS2200FileExplorer.26");
        }
        else if (backSlash == 0 || asterisk == 0) {
            parentStr = EMPTY_STR;
            structStatus = Status.EMPTY;
            errPosition = Position.FILE;
            return Messages.getString("OS2200FileExplorer.27");
        }
        if (StringUtils.countMatches(fileInput,ASTERISK) > 1) {
            parentStr = EMPTY_STR;
            structStatus = Status.EMPTY;
            errPosition = Position.FILE;
            return Messages.getString("OS2200FileExplorer.64");
        }
        if (backSlash > 0) {
            isPosix = true;
        }
        else {
            isPosix = false;
        }
        return EMPTY_STR;
    }





    /**
     * Moves the view one level up from parentStr and re-validates there, e.g. "std#Q\F\E" goes to
     * "std#Q\F", "std#Q*F.E" to "std#Q*F.", "std#Q*F" to "std#Q*", and a bare "std#Q" to the share
     * root.
     */
    public String performUpOperation(String hostId, int shareState, String share,
            String mfd,String parentStr, boolean needRefresh) {

        int asterisk = 0;
        int backSlash = 0;
        boolean isPosix = false;

        if (parentStr == null) {
            errPosition = Position.FILE;
            return Messages.getString("OS2200FileExplorer.49");
        }

        // A UNC parentStr is already the share root, so there is no level above it.
        if (parentStr.length() <= 0 || parentStr.startsWith(HOST_SPECIFIER)) {
            errPosition = Position.FILE;
            return Messages.getString("OS2200FileExplorer.50");
        }

        // The trailing marker of the current level is dropped first, e.g. "std#Q*F." becomes
        // "std#Q*F" and then goes up to "std#Q*".
        if (parentStr.endsWith(File.separator) || parentStr.endsWith(ASTERISK) || parentStr.endsWith(PERIOD)) {
            parentStr = parentStr.substring(0,parentStr.length() - 1);
        }
        asterisk = parentStr.indexOf(ASTERISK);
        backSlash = parentStr.indexOf(File.separator);
        if (asterisk < 0 && backSlash < 0) {
            parentStr = EMPTY_STR;
            return validateInput(hostId, shareState, share,mfd, parentStr, needRefresh);

        }
        if (backSlash > 0) {
            isPosix = true;
        }
        else {
            isPosix = false;
        }
        if (isPosix) {
           parentStr = parentStr.substring(0,parentStr.lastIndexOf(File.separator));
        }
        else {
            if (parentStr.contains(PERIOD)) {
               parentStr = parentStr.substring(0,parentStr.indexOf(PERIOD) + 1);
            }
            else {
                if (parentStr.contains(ASTERISK)) {
                   parentStr = parentStr.substring(0,parentStr.indexOf(ASTERISK)+1);
               }
               else {
                  parentStr = EMPTY_STR;
               }
            }
        }
        return validateInput(hostId, shareState, share,mfd,parentStr, needRefresh);
    }

    /**
     * Writes a fresh TOC for path and logs only when that succeeded.
     */
    protected void createLocalCache(String path, String[] list) {
        if (createLocalCache(path, list, cacheOperationType.NEW)) {
            OS2200CorePlugin.logger.info("Local cache created for the TOC of: " + path);
        }

    }

    /**
     * Maps a UNC path to a cache folder, e.g. \\H\S\std#Q becomes the workspace's
     * Eclipse-Cache/h/s/std#q with a backslash separator, creates it (replacing a plain file of
     * that name), then writes .metaTOC inside as oprType says. Returns FALSE when the folder
     * cannot be prepared or an I/O error occurs.
     */
    protected boolean createLocalCache(String path, String[] list, cacheOperationType oprType) {
        String fName = EMPTY_STR;
        String pathName = EMPTY_STR;

        FileOutputStream fos = null;
        FileWriter fw = null;
        try {
            pathName = path.toLowerCase().replace(HOST_SPECIFIER, File.separator).replace(File.separator, SLASH);
            fName = new StringBuilder(setUserHome()).append(pathName).toString();

            File file = new File(fName);

            if (file.exists()) {
                if (file.isFile()) {
                    if (file.delete()) {
                        file.mkdirs();
                        OS2200CorePlugin.logger.info("OFE Caching: File is deleted and directory has been created for "+ fName);
                    } else {
                        OS2200CorePlugin.logger.error(
                                "Local cache could not be created a file existed with the given filename '"+fName+"' and it could not be deleted.");
                        return FALSE;
                    }
                }
            }
            else {
                file.mkdirs();
            }

            fName = new StringBuilder(fName).append(SLASH).append(TOC_NODE).toString();
            file = new File(fName);
            String[] strArr = null;
            byte[] b = null;

            switch (oprType) {
                case NEW: {
                    // NEW overwrites the TOC with each entry on its own line, encoded with the
                    // platform default charset.
                    fos = new FileOutputStream(file);
                    for(int i=0; i<list.length; i++) {
                        b = new StringBuilder(list[i]).append(NEW_LINE).toString().getBytes();
                        fos.write(b);
                    }
                    break;
                }

                case ADD: {
                    // ADD compares each new name with an uppercased copy of the TOC and appends
                    // the names it does not find.
                    strArr = OS2200FileInterface.readFile(fName).toUpperCase().split(NEW_LINE);

                    for(int i=0; i<list.length; i++) {
                        if (!ArrayUtils.contains(strArr,list[i])) {
                            fw = new FileWriter(file,true);
                            fw.write(new StringBuilder(list[i]).append(NEW_LINE).toString());
                        }
                    }
                    break;
                }

                case REMOVE: {
                    // REMOVE rewrites the TOC from the uppercased copy without the given names, so
                    // the remaining entries are stored in uppercase afterwards.
                    strArr = OS2200FileInterface.readFile(fName).toUpperCase().split(NEW_LINE);
                    List<String> strArrList = new ArrayList<String>(Arrays.asList(strArr));
                    for(int i=0; i<list.length; i++) {
                        if (strArrList.contains(list[i])) {
                            strArrList.remove(list[i]);
                        }
                    }

                    strArr= strArrList.toArray(new String[0]);
                    fos = new FileOutputStream(file);
                    for(int i=0; i<strArr.length; i++) {
                        b = new StringBuilder(strArr[i]).append(NEW_LINE).toString().getBytes();
                        fos.write(b);
                    }
                    break;
                }

                default:
                    break;
            }
        } catch (FileNotFoundException e) {
            OS2200CorePlugin.logger.error("Local cache could not be created: " + e.getMessage(), e);
            return FALSE;
        } catch (IOException e) {
            OS2200CorePlugin.logger.error("Local cache could not be created: " + e.getMessage(), e);
            return FALSE;
        } finally{
            // Closing happens in finally so that a failed write still releases the streams; errors
            // on close are ignored.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {

                }
            }
            if (fw != null) {
                try {
                    fw.flush();
                    fw.close();
                } catch (IOException e) {

                }
            }
        }
        return TRUE;
    }

    /**
     * Clears the in-memory lists and the cache folder for hostId and records the time in the
     * preference store. A deleted folder gives message 58 (61 if the in-memory clear failed), an
     * undeletable folder 57, and no folder 58 (or 60).
     */
    public String clearLocalCache(String hostId) {
        boolean inMemoryCacheCleared = clearInMemoryCache(hostId);
        String fName = new StringBuilder(setUserHome()).append(SLASH).append(hostId).toString();
        File file = new File(fName);
        if (file.exists()) {
            errPosition = Position.HOST;
            final boolean deleteFolderStatus = deleteFolder(file);

            if (deleteFolderStatus == TRUE) {
                storeLastCacheCleared(hostId);
                if(inMemoryCacheCleared){
                    return Messages.getString("OS2200FileExplorer.58");
                }
                else{
                    return Messages.getString("OS2200FileExplorer.61");
                }
            }
            return Messages.getString("OS2200FileExplorer.57");
        }
        storeLastCacheCleared(hostId);
        if(inMemoryCacheCleared){
            return Messages.getString("OS2200FileExplorer.58");
        }
        else{
            return Messages.getString("OS2200FileExplorer.60");
        }
    }

    /**
     * Stored under CACHE_TIMESTAMP followed by the host id, formatted with DATE_FORMAT.
     */
    private void storeLastCacheCleared(String hostId) {
        PrefKeyStoreConst.storeInPreference(PrefKeyStoreConst.CACHE_TIMESTAMP + hostId, currentDateTime());
    }

    private String currentDateTime() {
        DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        Calendar cal = Calendar.getInstance();
        return dateFormat.format(cal.getTime());
    }

    /**
     * Drops every list whose source path starts with \\ plus hostId; eltFilter is dropped whenever
     * any element level matches. Returns false only on a NullPointerException.
     */
    private boolean clearInMemoryCache(String hostId){
        try{
            if(qualPath!=null && qualPath.startsWith(HOST_SPECIFIER+hostId)){
                qualPath = EMPTY_STR;
                qualList = null;
                qualFilter = null;
            }
            if(filePath!=null && filePath.startsWith(HOST_SPECIFIER+hostId)){
                filePath = EMPTY_STR;
                fileList = null;
                fileFilter = null;
            }
            for(int i=0;i<max;i++){
                if(eltPath[i]!=null && eltPath[i].startsWith(HOST_SPECIFIER+hostId)){
                    eltPath[i] = null;
                    eltList[i] = null;
                    eltFilter = null;
                }
            }
            return true;
        }
        catch(NullPointerException e) {
            OS2200CorePlugin.logger.error("Exception while clearing the in-memory cache for "+hostId);
            return false;
        }
    }

    /**
     * Recursive delete that ignores the result of each single delete; it returns FALSE only on a
     * SecurityException, and TRUE otherwise even if some entries remain.
     */
    private boolean deleteFolder(File folder) {
        File file = null;
        try {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File f : files) {
                    file = f;
                    if (f.isDirectory()) {
                        deleteFolder(f);
                    } else {
                        f.delete();
                    }
                }
            }
            folder.delete();
            return TRUE;
        } catch (SecurityException e) {

            if (file != null) {
                OS2200CorePlugin.logger.error("Could not clear the cache at file " + file.getAbsolutePath() + e.getMessage());
            } else {
                OS2200CorePlugin.logger.error("Could not clear the cache: " + e.getMessage());
            }
            return FALSE;
        }
    }

    /**
     * Returns the TOC entries one per array element, or null when the file cannot be read.
     */
    protected String[] readLocalCache(String cachePath) {
        String[] strArr = null;

        try {
            strArr = OS2200FileInterface.readFile(cachePath).split(NEW_LINE);
        } catch(IOException e) {
            OS2200CorePlugin.logger.error(Messages.getString("OS2200FileExplorer.54", cachePath) + e.getMessage());
            e.printStackTrace();
        }
        return strArr;
    }


    /**
     * Turns the wildcard syntax into a regex: - $ . # ( + ) are escaped, ~ becomes one or more
     * LEGAL characters, = zero or more, and ? exactly one, e.g. "A~B" gives "A", then LEGAL
     * followed by "+", then "B".
     */
    private String parseToRegex(String text) {
        String result = EMPTY_STR;
        int i = 0;

        while (i < text.length()) {
            if (((text.charAt(i) == '-') || (text.charAt(i) == '$') || (text.charAt(i) == '.') ||
                    (text.charAt(i) == '#') || (text.charAt(i) == '(') || (text.charAt(i) == '+')
                    || (text.charAt(i) == ')'))) {
                result += "\\" + text.charAt(i);
                i++;

            } else if ((text.charAt(i) == '~')) {
                result += LEGAL + "+";
                i++;

            } else if ((text.charAt(i) == '=')) {
                result += LEGAL + "*";
                i++;
            } else if ((text.charAt(i) == '?')) {
                result += LEGAL ;
                i++;

            } else {
                result += text.charAt(i);
                i++;
            }
        }
        return result;
    }

    /**
     * Filters listContent by a wildcard pattern without regard to case, by uppercasing the pattern
     * and, in place, every list entry. UP_OPERATOR entries are always kept; null is returned when
     * nothing matched, and a blank pattern or an empty list returns listContent itself.
     */
    protected String[] filterList(String str) {
        String regex = EMPTY_STR;
        String regex1 = EMPTY_STR;

        ArrayList<String> strList = new ArrayList<String>();

        if(str == null || str.trim().length() <= 0){
            return listContent;
        }
        if(listContent == null || listContent.length <= 0){
            return listContent;
        }

        // A trailing % searches both ways: "AB%" builds regex from "=AB" plus a LEGAL* tail, which
        // matches names containing AB, and regex1 from "AB=", which matches names starting with
        // AB.
        if (str.charAt(str.trim().length() - 1) == CHAR_PERCENT) {
            String sendText = EQUAL+str.trim().substring(0,str.trim().length() - 1);
            regex = this.parseToRegex(sendText.toUpperCase());
            String sendText1 = str.trim().substring(0,str.trim().length() - 1)+EQUAL;
            regex1 = this.parseToRegex(sendText1.toUpperCase());
        }
        else {
            regex =this.parseToRegex(str.toUpperCase());
        }

		// Without a trailing ?, any legal tail is allowed; with it the pattern must cover the
		// whole name, e.g. "AB?" matches only three-character names starting with AB.
		if (str.charAt(str.trim().length() - 1) != CHAR_QUESTION) {
			regex += LEGAL + ASTERISK;
		}

		for (int i = 0; i < listContent.length; i++) {
            listContent[i] = listContent[i].toUpperCase();
            if (listContent[i].equals(UP_OPERATOR) || listContent[i].matches(regex) || listContent[i].matches(regex1)) {
                strList.add(listContent[i]);
            }
        }
        if (strList.size() > 0) {
            return strList.toArray(new String[strList.size()]);
        }
        return null;
    }

    /**
     * The filter reads the ABS display property on every call: names ending in .ABS are hidden
     * unless the property is true, a missing property counting as false, and names containing ".."
     * are hidden when the OFEFilterAll system property is set. If the property cannot be read,
     * every name is rejected.
     */
    protected FilenameFilter establishFilter() {
        FilenameFilter filter = new FilenameFilter() {
              public boolean accept(File dir, String name) {
                  name = name.toUpperCase();
                  try{
                      boolean filterABSFiles=Boolean.valueOf(ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.ABSFILE_DISPLAY_STATUS));
                      return (System.getProperty("OFEFilterAll") != null && name.contains(FILTER_THIS)) |
                             (filterABSFiles == FALSE && name.endsWith(FILTER_ABS)) ? FALSE : TRUE;
                  }

                  catch (CoreException e) {
                      OS2200CorePlugin.logger.error(e.getMessage(), e);
                  }
                  return FALSE;
              }
        };
        return filter;
    }

    /**
     * ~, % and ? are the wildcard markers that parseToRegex and filterList understand.
     */
    protected boolean hasWildcard(String entity) {
        if (entity.contains(TILDE) || entity.contains(PERCENT) || entity.contains(QUESTION)) {
            return TRUE;
        }
        return FALSE;
    }

    /**
     * Normalizes a backslash-form path: "." nodes and nodes containing "..." are dropped, ".."
     * removes the previous node, empty nodes are skipped, and the rest are joined with
     * File.separator, e.g. "Q\F\..\G" gives "Q\G". Asterisk-form input is returned unchanged.
     */
    private String resetFileInput(String fileInput,boolean isPosix) {
        String[] inputNodes = null;
        ArrayList<String> getGoodNodes = new ArrayList<String>();
        String finalStr = EMPTY_STR;

        if (fileInput.length() > 0 && isPosix) {
            inputNodes = fileInput.split(SPLIT_ON_SEPARATOR);
            for (int i = 0; i < inputNodes.length; i++) {
                if (inputNodes[i].equals(PERIOD) || inputNodes[i].contains(PERIOD + PERIOD + PERIOD)) {
                    continue;
                } else if (inputNodes[i].equals(UP_OPERATOR.trim())) {
                    if (getGoodNodes.size() > 0) {
                        getGoodNodes.remove(getGoodNodes.size() - 1);
                    }
                } else if (inputNodes[i].equals(EMPTY_STR)) {
                    if (getGoodNodes.size() > 0 && getGoodNodes.get(getGoodNodes.size() - 1).length() > 0) {
                        getGoodNodes.add(inputNodes[i]);
                    }
                }else{
                    getGoodNodes.add(inputNodes[i]);
                }
            }

            for (int i = 0; i < getGoodNodes.size(); i++) {
                if (getGoodNodes.get(i).length() > 0) {
                    if (finalStr.length() > 0) {
                        finalStr = new StringBuilder(finalStr).append(File.separator).append(getGoodNodes.get(i)).toString();
                    }
                    else {
                        finalStr = getGoodNodes.get(i);
                    }
                }
            }
            return finalStr;
        }
        return fileInput;
    }

    /**
     * Maps a status to the in-memory list it shows; ELT_LIST uses the level at idx, and NONE or
     * EMPTY give null.
     */
    private String[] getCurrentStructList(Status currentStatus){
        String[] listContent = null;
        switch (currentStatus) {
            case QUAL_LIST:
                listContent = getQualList();
                break;
            case QUAL_FILTER:
                listContent = getQualFilter();
                break;
            case FILE_LIST:
                listContent = getFileList();
                break;
            case FILE_FILTER:
                listContent = getFileFilter();
                break;
            case ELT_LIST:
                if(getIdx()>-1){
                    listContent = getEltList()[getIdx()];
                }
                break;
            case ELT_FILTER:
                listContent = getEltFilter();
                break;
        }
        return listContent;
    }

    /**
     * Removes the deleted names from the shown list with ListUtils.subtract, one occurrence per
     * name, then writes the list back through settoList; names are compared exactly, including
     * case.
     */
    private void updateStructList(ArrayList<String> successfulDelList,Status currentStatus){
        String[] array =  getCurrentStructList(currentStatus);
        if(array!=null && array.length>0){
            ArrayList<String> currentList = new ArrayList<String>(Arrays.asList(array));
            List<String> result = (List<String>)ListUtils.subtract(currentList, successfulDelList);
            array = result.toArray(new String[result.size()]);
        }
        settoList(array,currentStatus);
    }

    /**
     * Appends the created name to the shown list; a null or empty list is written back unchanged.
     */
    private void updateStructList(String createdItem,Status currentStatus){
        String[] array =  getCurrentStructList(currentStatus);
        if(array!=null && array.length>0){
            ArrayList<String> currentList = new ArrayList<String>(Arrays.asList(array));
            currentList.add(createdItem);
            array = currentList.toArray(new String[currentList.size()]);
        }
        settoList(array,currentStatus);
    }

    /**
     * Busy-waits on the calling thread for d seconds, e.g. delay(10.0) spins for 10,000 ms; the
     * retry loops in validateFileName and validateEltList call it between existence checks.
     */
    public void delay(double d) {
        double endTime = System.currentTimeMillis() + (d * 1000);
        while (System.currentTimeMillis() < endTime) {
            // do nothing
        }
    }

    /**
     * Stores a list back into the field for currentStatus. For ELT_LIST the level at idx is
     * replaced and, when idx is not 0, control falls through so that eltFilter gets the same
     * array.
     */
    private void settoList(String[] result,Status currentStatus) {
        switch (currentStatus) {
            case QUAL_LIST:
                qualList = result;
                break;
            case QUAL_FILTER:
                qualFilter = result;
                break;
            case FILE_LIST:
                fileList = result;
                break;
            case FILE_FILTER:
                fileFilter = result;
                break;
            case ELT_LIST:
                if (getIdx() > -1) {
                    eltList[getIdx()] = result;
                }
                structStatus = Status.ELT_LIST;
                if (getIdx() == 0) {
                    break;
                }
            case ELT_FILTER:
                eltFilter = result;
                break;
        }
    }

    /**
     * Root of the cache: the workspace root location followed by /Eclipse-Cache.
     */
    private String setUserHome() {
        return new StringBuilder(ResourcesPlugin.getWorkspace().getRoot().
                getLocation().toString()).append(SLASH).append(CACHE_DIR).toString();
    }

    /**
     * Path of the TOC file for a UNC path, built the same way as in createLocalCache, e.g. \\H\S
     * gives the workspace's Eclipse-Cache/h/s/.metaTOC.
     */
    protected String setCachePath(String fileP)
    {
        return new StringBuilder(setUserHome()).append(
            fileP.toLowerCase().replace(HOST_SPECIFIER, File.separator).replace(File.separator,
            SLASH)).append(SLASH).append(TOC_NODE).toString();
    }

    /**
     * The getters return the live arrays rather than copies, so any change a caller makes shows up
     * in this instance's state.
     */
    public String[] getQualList()               { return qualList; }
    public String[] getQualFilter()             { return qualFilter; }
    public String getQualPath()                 { return qualPath; }
    public String[] getFileList()               { return fileList; }
    public String[] getFileFilter()             { return fileFilter; }
    public String getFilePath()                 { return filePath; }
    public boolean isDataFile()                 { return isDataFile; }
    public String[][] getEltList()              { return eltList; }
    public String[] getEltFilter()              { return eltFilter; }
    public String[] getEltPath()                { return eltPath; }
    public int getIdx()                         { return idx; }
    public String getOpenPath()                 { return openPath; }
    public String getParentStr()                { return parentStr; }
    public String getOpenUp()                   { return openUp; }
    public String getReturnPaths()              { return returnPaths; }
    public Status getStructStatus()             { return structStatus; }
    public Position getErrPosition()            { return errPosition; }
}
