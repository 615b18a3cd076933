/*
 * Computes the storage size and start offset of each entry in a selection of COBOL-style data
 * descriptions, returning one row per definition plus extra rows with group summaries.
 * processSelection resets state and calls processInput. processInput joins continuation lines in
 * formatString, then createLookups turns each level line into a compact size code or a group row
 * range, then convertLookup rewrites those into start and size text. Sizes are worked out in bits,
 * with 9-bit bytes and 36-bit words, and converted to the requested unit. A stack of open groups
 * and fields set by startsWithLevel and breakStackEntry carry state between the steps, so the
 * steps depend on running in this order.
 */
package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;

import org.apache.commons.lang.math.NumberUtils;

/**
 *Logic: 
 *1.	The assumption is that each item specified in the selection string ends with a period and check for it.
 *2.	A preliminary miniscule level of parsing is performed on the input string such as:
 *a.	Remove lines starting with periodic special characters like “*, -, /, D”.
 *b.	Keeping certain transformation logic in mind, remove certain lines completely. 
 *The lines that start with level that span over multiple lines, the first line would be appended with the subsequent lines until a period is encountered.
 *c.	Content beyond 72 columns are ignored.
 *3.	The data lines are converted into a set of lookup strings in createLookups.
 *4.	The lookup strings are further manipulated to perform the arithmetic and the computed values in convertLookup.
 * 
 */
public class ProcessSelectionForFieldSize {

    /**
     * Unit codes accepted by processSelection; any other value falls back to BYTES.
     */
    private final int BITS = 0;
    private final int BYTES = 1;
    private final int WORDS = 2;

    private final String LF = "\n";
    private final String EMPTY_STR = "";
    private final String SINGLE_SPACE = " ";
    private final String TWO_SPACES = SINGLE_SPACE+SINGLE_SPACE;

    private final String NEW_LINE = "\n";
    private final String TO_STR = "TO ";
    private final String SIX_SPACES = "      ";
    /**
     * Padding appended to each raw line so that substring(6, 72) in formatString cannot run past
     * the end of a short line.
     */
    private final String EIGHTY_SPACES = "                                                                                ";
    /**
     * A line with one of these characters in column 7 is dropped by formatString.
     */
    private final String CHARS_FOR_COMMENT = "*D-/";
    private final String PERIOD = ".";
    
    /**
     * Comma-separated level numbers 01 to 49, 66, 77 and 88, searched as one text by
     * startsWithLevel.
     */
    private final String LEVEL_NUMS = "01,02,03,04,05,06,07,08,09,10,11,12,13,14,15,16,17,18,19,20,"
            + "21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,66,77,88";
    /**
     * Clause markers carry surrounding spaces so they match only separate words; BINARY and COMP
     * have no trailing space, so they also match BINARY-1, COMP-1 or COMPUTATIONAL.
     */
    private final String PICTURE = " PICTURE ";
    private final String PIC = " PIC ";
    private final String OCCURS = " OCCURS ";
    private final String BINARY = " BINARY";
    private final String COMPUTATIONAL = " COMP";
    private final String REDEFINES = " REDEFINES ";

    private final String OPEN_BRACKET = "(";
    private final String CLOSED_BRACKET = ")";
    private final String COLON = ":";
    private final String COMMA = ",";
    private final String UNDERSCORE = "_";
    private final String HYPHEN = "-";

    /**
     * Codes that make up a lookup string: picture symbols 1, X and 9, plus the part prefixes b
     * (size in bits), B (size in bytes), O (occurs count) and C (binary item); a lookup such as
     * B2.O3.C. is a run of such parts, each ended by a period.
     */
    private final String BIN = "1";
    private final String CHAR = "X";
    private final String NUM = "9";
    private final String BIT = "b";
    private final String BYTE = "B";
    private final String OCC = "O";
    private final String COMP = "C";
    /**
     * processPic rewrites V9 to .9 so an implied decimal point is parsed like an actual one, and
     * then takes the extra position off again.
     */
    private final String IMPLIED_DEC = "V9";
    private final String ACTUAL_DEC = ".9";
    
    /**
     * Prefix that the start and size text written by convertLookup is expected to begin with;
     * handleRedefine and evaluateStartsVal read the start value as the word after it.
     */
    private final String LOOKUP_STARTER = "- Starts ";
    /**
     * Occurs count used for a group that has no OCCURS clause.
     */
    private final String ASSUMED_OCCURS = "1";
    private final String ZERO_STR = "0";

    /**
     * Pattern with up to two fraction digits; with US symbols a value like 0.25 words prints with
     * a period whatever the default locale.
     */
    private final String BIT_FORMATTER = "#.##";  

    /**
     * Unit word passed into the output messages, chosen by processSelection.
     */
    private final String BIT_APPENDER = "bits";
    private final String BYTE_APPENDER = "bytes";
    private final String WORD_APPENDER = "words";

    //USAGE clause related
    private final String USAGE = " USAGE ";
    /**
     * handleUsageClause shortens COMPUTATIONAL and DISPLAY to these forms so that, once hyphens
     * become underscores, the word matches a usageState constant.
     */
    private final String COMPUTATIONAL_STR = "COMPUTATIONAL";
    private final String COMP_STR = "COMP";
    private final String DISPLAY_STR = "DISPLAY";
    private final String DISP_STR = "DISP";
    /**
     * Level 88 entries are kept in the output but are given no size.
     */
    private final String SPL_LEVELS = "88";

    /**
     * Sizes are held internally in bits, a byte being 9 bits and a word 36 bits, so one word is
     * four bytes.
     */
    private final int BYTE_TO_BIT_FACTOR = 9;
    private final int WORD_TO_BIT_FACTOR = 36;
    /**
     * Rows added whenever the result array in processInput fills up.
     */
    private final int ARRAY_GROWTH = 50;

    /**
     * Overwritten by every startsWithLevel call and read by callers right afterwards; any further
     * startsWithLevel call in between replaces it.
     */
    private String level = EMPTY_STR;
    /**
     * gLevel, gLine, gOccurs, startsVal and calcVal hold the fields of the group stack entry last
     * decoded by breakStackEntry; initializeGroupVars clears them before each decode.
     */
    private String gLevel = EMPTY_STR;
    private String gLine = EMPTY_STR;
    private String gOccurs = EMPTY_STR;
    private String calcVal = EMPTY_STR;
    private String startsVal = EMPTY_STR;
    private String unitAppender = EMPTY_STR;
    /**
     * Last parse error message, set by extractPicValue, parseToInt and parseToDouble and reset to
     * empty at the start of processSelection.
     */
    public String stat = EMPTY_STR;
    /**
     * Number of group summary lines convertLookup appended to other rows; processInput uses it to
     * size its result.
     */
    private int count = 0;
    //flags
    private boolean hasLevel = false;
    private boolean hasPeriod = false;
    private boolean hasStructure = false;

    private DecimalFormat formatter = new DecimalFormat(BIT_FORMATTER, new DecimalFormatSymbols(Locale.US));

    /**
     * Open groups. createLookups pushes level:line entries and pops them all by its end;
     * convertLookup then pushes level:occurs:line entries that may grow to
     * level:occurs:line:starts:size. initialize does not clear it, so each pass relies on leaving
     * it empty.
     */
    private Stack stack = new Stack();
    
    //Usage clause
    private enum usageState{COMP, COMP_1, COMP_2, COMP_4, DISP, DISP_1, DISP_2, DATABASE_KEY, AREA_NAME, AREA_KEY,
        RECORD_NAME, SET_NAME, ACCESS_KEY, ALIAS, DISP_I18N, BYTE_I18N, BINARY, BINARY_1};
    
    //included for REDEFINES clause
    private HashMap<String, Integer> varMap = new HashMap<String, Integer>();
    
    /**
     * Picture symbols processPic treats specially: P positions are removed before sizing, S is
     * skipped, and A and B are sized like X.
     */
    private final String ASSUMED_DEC = "P";
    private final String ALPHABET_A = "A";
    private final String ALPHABET_B = "B";
    private final String SIGN = "S";

    /**
     * This is the main method that is invoked from this class. This validates the input and calls the 2nd method.
     * @param selectionStr Data Selection as string.
     * @param unit The unit specified in preferences. 0: bits, 1: bytes, 2: words. Default: bytes
     * @return A 2-dimensional array with the line number and sizing information. 
     */
    public String[][] processSelection(String selectionStr, int unit) {
        // Null or blank input is only logged and falls through to return null, so callers get no
        // array in that case.
        if (selectionStr == null || selectionStr.trim().length() <= 0) {
            OS2200CorePlugin.logger.error("Selection received as NULL.");
        } else {
            if (unit != BITS && unit != BYTES && unit !=WORDS) {
                OS2200CorePlugin.logger.debug("Incorrect unit received: " + Integer.toString(unit)
                        + ". BYTES would be considered.");
                unit = BYTES;
            }
            // The default branch is never reached, because unit has just been limited to the three
            // codes.
            switch (unit) {
            case BITS : unitAppender = BIT_APPENDER;
            break;
            case BYTES : unitAppender = BYTE_APPENDER;
            break;
            case WORDS : unitAppender = WORD_APPENDER;
            break; 
            default : break;
            }
            // Per-call state is reset before parsing; the group stack and varMap are not part of
            // this reset.
            initialize();
            return processInput(selectionStr, unit); 
        }
        return null;
    }
    /**
     * Initialize class variables.
     */
    private void initialize() {
        stat = EMPTY_STR;
        count = 0;
        startsVal = EMPTY_STR;
        calcVal = EMPTY_STR;
        gLine = EMPTY_STR;
        gOccurs = EMPTY_STR;
        gLevel = EMPTY_STR;
        level = EMPTY_STR;
        hasStructure = false;
        hasPeriod = false;
        hasLevel = false;
    }
    /**
     * This is the entry method for the calculation of the Field-size of the given string.
     * @param selectionStr Entry string
     * @param unit Unit as specified in preference.
     * @return 2-dimensional array; index 0 of the 2nd dimension holds the line for which size is calculated 
     * and index 1 holds the size information.
     */
    private String[][] processInput(String selectionStr, int unit) {
        long time1 = System.currentTimeMillis();
        long time2 = 0;
        // Continuation lines are joined first, so each element of selLines is one whole data
        // description entry.
        selectionStr = formatString(selectionStr);
        String[] selLines = selectionStr.split(NEW_LINE);
        selectionStr = EMPTY_STR;
        String[][] lookupStrArr = new String[selLines.length][2];
        // The array created on the previous line is replaced by the one createLookups builds; both
        // have one row per entry.
        lookupStrArr = createLookups(selLines);
        lookupStrArr = convertLookup(lookupStrArr, unit);
        // After group summaries were appended, column 1 of some rows holds several lines split by
        // new lines; each becomes its own output row and only the first keeps the definition in
        // column 0. Rows with a null column, such as non-level lines, are dropped here, while the
        // path without summaries returns them as they are.
        if (hasStructure) {
            // Capacity starts at entries plus the count of summary lines and grows by ARRAY_GROWTH
            // when full; for example an item row carrying two closing group summaries becomes
            // three rows.
            int maxIndex = selLines.length+count;
            int idx = 0;
            String[][] returnStrArr = new String[maxIndex][2];
            String[] strHolder = null;
            for (int i = 0; i < lookupStrArr.length; i++) {
                if (lookupStrArr[i][0] != null && lookupStrArr[i][1] != null) {
                    returnStrArr[idx][0] = lookupStrArr[i][0];
                    if (lookupStrArr[i][1].contains(NEW_LINE)) {
                        strHolder = lookupStrArr[i][1].split(NEW_LINE);
                        for (int j = 0; j < strHolder.length; j++) {
                            if (idx >= maxIndex) {
                                returnStrArr = Arrays.copyOf(returnStrArr, returnStrArr.length+ARRAY_GROWTH);
                                maxIndex += ARRAY_GROWTH;
                            }
                            returnStrArr[idx][1] = strHolder[j];
                            idx++;
                        }
                        continue;
                    } else {
                        if (idx >= maxIndex) {
                            returnStrArr = Arrays.copyOf(returnStrArr, returnStrArr.length+ARRAY_GROWTH);
                            maxIndex += ARRAY_GROWTH;
                        }
                        returnStrArr[idx][1] = lookupStrArr[i][1];
                        idx++;
                    }
                }
            }
            // Elapsed time is logged in whole seconds by integer division, so a run under a second
            // logs 0.
            time2 = System.currentTimeMillis();
            OS2200CorePlugin.logger.info("Total time taken for processing the selection in seconds: "
                    + Long.toString((time2 - time1) / 1000));
            return returnStrArr;
        } else {
            time2 = System.currentTimeMillis();
            OS2200CorePlugin.logger.info("Total time taken for processing the selection in seconds: "
                    + Long.toString((time2 - time1) / 1000));
            return lookupStrArr;
        }
    }
    /**
     * Method to prepare the input string by formatting it.
     * @param selectionStr The entire selection to be processed.
     * @return Formatted input string.
     */
    private String formatString(String selectionStr) {
        if (selectionStr.trim().length() <= 0) {
            return selectionStr;
        }
        // This local count shadows the field and counts unterminated continuation lines after an
        // entry's first line.
        int count = 0;
        boolean isComplete = false;
        String[] selLines = null;
        // lineDelimiter is read from RetrieveSelectionForFieldSize; when it is null the text is
        // split at new lines.
        if (RetrieveSelectionForFieldSize.lineDelimiter != null) {
            selLines = selectionStr.split(RetrieveSelectionForFieldSize.lineDelimiter);
        } else {
            OS2200CorePlugin.logger.debug("Line-delimiter received as NULL. New-Line character would be considered for line-delimiter."); //$NON-NLS-1$
            selLines = selectionStr.split(NEW_LINE);
        }
        
        String trimmedLine = EMPTY_STR;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < selLines.length; i++) {
            // Keep only columns 7 to 72
            selLines[i] = new StringBuilder(selLines[i])
                    .append(EIGHTY_SPACES).toString()
                    .substring(SIX_SPACES.length(), 72);
            // After the cut, index 0 is column 7; blank lines are skipped, and a line with *, D, -
            // or / there is dropped as a comment.
            if (selLines[i].trim().length() > 0) {
                if (CHARS_FOR_COMMENT.indexOf(selLines[i].substring(0, 1)) < 0) { // For Comment
                    
                    trimmedLine = selLines[i].trim();
                    // startsWithLevel also sets level and checkForPeriod sets hasPeriod; the
                    // branches below depend on both.
                    hasLevel = startsWithLevel(trimmedLine);
                    checkForPeriod(trimmedLine);
                    
                    // A level line is put back behind six spaces with only trailing blanks
                    // removed, so its indentation within the kept columns survives; continuation
                    // lines are trimmed because they are joined to the entry with a single space.
                    if (hasLevel) {
                        selLines[i] = new StringBuilder(SIX_SPACES).append(selLines[i].replaceAll("\\s+$", EMPTY_STR)).toString();
                    } else {
                        selLines[i] = selLines[i].trim();
                    }
                    // Four cases: a level line with a period is a complete entry on its own line,
                    // a level line without one opens an entry, and a line without a level either
                    // closes the open entry (period) or extends it.
                    if (hasPeriod) {
                        count = 0;
                        if (hasLevel) {
                            if (sb.length() > 0) {
                                if (sb.toString().endsWith(NEW_LINE)) {
                                    sb.append(selLines[i]+NEW_LINE);
                                } else {
                                    // The previous entry was left open without a new line, so one
                                    // is added before this entry starts.
                                    sb.append(NEW_LINE+selLines[i]+NEW_LINE);
                                }
                            } else {
                                sb.append(selLines[i]+NEW_LINE);
                            }
                            isComplete = true;
                        } else {
                            // A closing continuation is attached only to an open entry; text
                            // before the first level line is dropped.
                            if(!isComplete){
                                if(sb.length() > 0){
                                    sb.append(SINGLE_SPACE+selLines[i]+NEW_LINE);
                                }
                            }
                        }
                    } else {
                        if(hasLevel){
                            count = 0;
                            if(sb.length() > 0){
                                if(sb.toString().endsWith(NEW_LINE)) {
                                    sb.append(selLines[i]);
                                } else {
                                    sb.append(NEW_LINE + selLines[i]);
                                }
                            } else {
                                sb.append(selLines[i]);
                            }
                            isComplete = false;
                        } else {
                            // At most two unterminated continuation lines are joined to an open
                            // entry; the third marks it complete and is dropped, as are later
                            // lines until a level line comes. Example: an entry without a period
                            // followed by three such lines keeps the first two.
                            if(sb.length() > 0 && !isComplete){
                                count++;
                                if(count <= 2){
                                    sb.append(SINGLE_SPACE+selLines[i]);
                                } else {
                                    isComplete = true;
                                }
                            }
                        }
                        
                    }
                }
            }
        }
        // One entry per line, each complete entry ending in a new line; an entry still open at the
        // end has none.
        return sb.toString();
    }
    /**
     * This method will prepare the lookup strings. The lookup strings are built during the parsing of the input.
     * @param selLines The input string, broken down to individual lines in an array.
     * @return 2-dimensional array. The line number and the calculated lookup string as temporary data-holder.
     */
    private String[][] createLookups(String[] selLines) {
        String lookup = EMPTY_STR;
        String[][] withLookup = new String[selLines.length][2];
        String popStr = EMPTY_STR;
        String stackEntry = EMPTY_STR;
        String selectedOne = EMPTY_STR;
        int startLine = -1;
        int lineForGroup = -1;
        for (int i = 0; i < selLines.length; i++) {
            // Uppercased with a trailing space so markers such as " OCCURS " and " PIC " match
            // even as the last word of the line.
            selectedOne = new StringBuilder(selLines[i].toUpperCase()).append(SINGLE_SPACE).toString();
            lookup = EMPTY_STR;
            //USAGE - related processing
            if (selectedOne.contains(USAGE)) {
                // Some USAGE forms are replaced here by an equivalent PIC clause so the picture
                // code below can size them.
                selectedOne = handleUsageClause(selectedOne);
            }
            if (startsWithLevel(selectedOne.trim())) {
                // level comes from the startsWithLevel call just above; 88 entries keep only their
                // definition with a null lookup, so convertLookup and processInput skip them.
                if (SPL_LEVELS.equals(level)) {
                    withLookup[i][0] = selLines[i];
                    continue;
                }
                // An entry without a picture is a group. Before it is pushed, stacked groups at
                // the same or a deeper level are closed with "startRow,endRow", ending on the
                // previous row. Example: with 01:0 and 05:3 on the stack, a group 05 at row 7
                // closes 05:3 as "3,6" and leaves 01:0 open.
                if (!hasPicture(selectedOne)) {
                    while (stack.size() > 0) {
                        stackEntry = (String) stack.peek();
                        if (parseToInt(stackEntry.substring(0, stackEntry.indexOf(COLON)), selLines[i]) >= parseToInt(level, selLines[i])) {
                            popStr = (String) stack.pop();
                            startLine = parseToInt(popStr.substring(popStr.indexOf(COLON)
                                + COLON.length()), selLines[i]);
                            withLookup[startLine][1] = new StringBuilder(Integer.toString(startLine))
                                .append(COMMA).append(i - 1).toString();
                        } else {
                            break;
                        }
                    }
                    stack.push(new StringBuilder(level).append(COLON).append(i).toString());
                    lineForGroup = i;
                } else {
                    // Elementary entries get a size code, for example B3. for X(3) or b36. for
                    // 1(36).
                    lookup = extractPicValue(selectedOne);
                }
                /**
                 * Prepare partial lookup which is not dependent on other variable/group
                 */
                if (hasOccursClause(selectedOne)) {
                    // Example: PIC X OCCURS 2 gives B1.O2.; a BINARY or COMP item adds C., so PIC
                    // 9(2) COMP gives B2.C..
                    lookup = new StringBuilder(lookup).append(OCC).append(extractOccursValue(selectedOne)).append(PERIOD).toString();
                }

                if (hasBinary(selectedOne)) {
                    lookup = new StringBuilder(lookup).append(COMP).append(PERIOD).toString();
                }
                // For a group only the definition is stored now; column 1 gets the row range when
                // the group closes, so any OCCURS part built for it is discarded, and
                // convertLookup reads the group's OCCURS from the definition instead.
                if (lineForGroup == i) {
                    withLookup[i][0] = selLines[i];
                } else {
                    withLookup[i][0] = selLines[i];
                    withLookup[i][1] = lookup;
                }
                // An elementary item at a level no deeper than an open group ends that group on
                // the previous row.
                if (lineForGroup < i) {
                    while (stack.size() > 0) {
                        stackEntry = (String) stack.peek();
                        if (parseToInt(stackEntry.substring(0, stackEntry.indexOf(COLON)), selLines[i]) >= parseToInt(level, selLines[i])) {
                            popStr = (String) stack.pop();
                            startLine = parseToInt(popStr.substring(popStr.indexOf(COLON)
                                + COLON.length()), selLines[i]);
                            withLookup[startLine][1] = new StringBuilder(Integer.toString(startLine))
                                .append(COMMA).append(i - 1).toString();
                        } else {
                            break;
                        }
                    }
                }

            } else {
                // Lines without a level number are only logged, leaving both columns null.
                OS2200CorePlugin.logger
                    .debug("The line that does not contain Level: " + selectedOne);
            }
        }
        // Groups still open at the end run to the last row; after this loop the stack is empty,
        // which convertLookup needs.
        while (stack.size() > 0) {
            popStr = (String) stack.pop();
            startLine = parseToInt(popStr.substring(popStr.indexOf(COLON) + COLON.length()),
                Integer.toString(selLines.length-1));
            withLookup[startLine][1] = new StringBuilder(Integer.toString(startLine))
                    .append(COMMA).append(selLines.length-1).toString();
        }
        // Column 0 holds each level line, column 1 a size code for elementary items or "start,end"
        // for groups; convertLookup tells the two apart by the comma.
        return withLookup;
    }
    /**
     * Handle the USAGE clause
     * @param selectedOne
     * @return Prepared string
     */
    private String handleUsageClause(String selectedOne){
        // The first word after USAGE, skipping an optional IS, is cut at a space or, when there is
        // none, at a period.
        int index = selectedOne.indexOf(USAGE);
        String strTemp = selectedOne.substring(index
                + USAGE.length()).trim();
        if (strTemp.startsWith("IS ")) {
            strTemp = strTemp.substring("IS ".length()).trim();
        }
        if (strTemp.contains(SINGLE_SPACE)) {
            strTemp = strTemp.substring(0, strTemp.indexOf(SINGLE_SPACE));
        } else {
            if (strTemp.contains(PERIOD)) {
                strTemp = strTemp.substring(0, strTemp.indexOf(PERIOD));
            }
        }
        // Example: COMPUTATIONAL-1 becomes COMP_1 and DISPLAY-2 becomes DISP_2, the names of the
        // enum constants.
        if (strTemp.contains(HYPHEN)) {
            strTemp = strTemp.replace(HYPHEN, UNDERSCORE);
        }
        if (strTemp.contains(COMPUTATIONAL_STR)) {
            strTemp = strTemp.replace(COMPUTATIONAL_STR, COMP_STR);
        }
        if(strTemp.contains(DISPLAY_STR)){
            strTemp = strTemp.replace(DISPLAY_STR, DISP_STR);
        }
        if (strTemp.length() > 0) {
            usageState state;
            try {
                // valueOf throws for a word that names no constant, and the line is then returned
                // unchanged.
                state = usageState.valueOf(strTemp);
            } catch (IllegalArgumentException e) {
                OS2200CorePlugin.logger.debug("Unidentified USAGE clause: " + strTemp);
                return selectedOne;
            }
            // COMP, DISP and BINARY forms keep the line; their sizing then comes from hasBinary
            // and, for DISPLAY-2, from extractPicValue. The other handled forms replace everything
            // from USAGE onward with a fixed picture, so clauses after USAGE such as OCCURS are
            // lost. Example: DATABASE-KEY becomes PIC 9(10) BINARY., which processLookup sizes as
            // 4 bytes.
            switch (state) {
            case COMP :
            case COMP_1 :
            case COMP_2 :
            case COMP_4 :
            case DISP :
            case DISP_1 :
            case DISP_2 :
            case BINARY :
            case BINARY_1 : break;
            case DATABASE_KEY : selectedOne = new StringBuilder(selectedOne.substring(0, index))
                .append(PIC).append("9(10) BINARY.").toString(); 
            break;
            case AREA_NAME : 
            case ACCESS_KEY : selectedOne = new StringBuilder(selectedOne.substring(0, index))
                .append(PIC).append("X(12).").toString();; 
            break;
            case AREA_KEY : selectedOne = new StringBuilder(selectedOne.substring(0, index))
                .append(PIC).append("1(36) BINARY-1.").toString();; 
            break;
            case RECORD_NAME :
            case SET_NAME : selectedOne = new StringBuilder(selectedOne.substring(0, index))
                .append(PIC).append("X(30).").toString();
            break;
            // ALIAS, DISP_I18N and BYTE_I18N arrive here and leave the line unchanged.
            default : OS2200CorePlugin.logger.debug("Unidentified USAGE clause: " + strTemp);
            break;
            }
        }
        return selectedOne;
    }
    /**
     * This method will extract the occurs value for this record
     * @param line The input line
     * @return The occurs value.
     */
    private String extractOccursValue(String line) {
        String occurs = EMPTY_STR;
        String tempStr = EMPTY_STR;
        if (line.contains(OCCURS)) {
            // The text after OCCURS is taken and its first word is the count.
            line = line.substring(line.indexOf(OCCURS) + OCCURS.length()).trim();
            if (line.contains(SINGLE_SPACE)) {
                occurs = line.substring(0, line.indexOf(SINGLE_SPACE)).trim();
                tempStr = line.substring(line.indexOf(SINGLE_SPACE)).trim().toUpperCase();
                // For a range such as OCCURS 1 TO 10 DEPENDING ON N the word after TO, here 10,
                // replaces the lower bound; this only happens when another word follows that upper
                // bound.
                if(tempStr.length() > 0 && tempStr.startsWith(TO_STR)){
                    tempStr = tempStr.substring(TO_STR.length()).trim();
                    if(tempStr.contains(SINGLE_SPACE)){
                        occurs = tempStr.substring(0, tempStr.indexOf(SINGLE_SPACE));
                    }
                }
            } else if (line.endsWith(PERIOD)) {
                occurs = line.substring(0, line.length() - 1);
            } else if (line.trim().length() > 0 && NumberUtils.isNumber(line)) {
                occurs = line;
            } else {
                OS2200CorePlugin.logger.debug("Invalid Occurs clause received: " + occurs);
                occurs = EMPTY_STR;
            }
        }
        return occurs.trim();
    }
    /**
     * This method will extract the PIC value for this record.
     * @param line
     * @return Prepared string
     */
    private String extractPicValue(String line) {
        String pic = EMPTY_STR;
        boolean isDISP2 = false;
        // " PIC " is tried first; " PICTURE " does not contain it because the character after PIC
        // is T there.
        if (line.contains(PIC)) {
            pic = line.substring(line.indexOf(PIC) + PIC.length()).trim();
        } else if (line.contains(PICTURE)) {
            pic = line.substring(line.indexOf(PICTURE) + PICTURE.length()).trim();

        }
        // Checked before the picture is cut at its first space, because DISPLAY-2 appears as a
        // later clause.
        if (pic.contains(DISP_STR+HYPHEN+"2") || pic.contains(DISPLAY_STR+HYPHEN+"2")) {
            OS2200CorePlugin.logger.debug("Japanese double Byte support : " + pic);
            isDISP2 = true;
        }
        // Only the picture itself goes to processPic, for example 9(5)V99 out of 9(5)V99 VALUE 0.
        if (pic.contains(SINGLE_SPACE)) {
            pic = pic.substring(0, pic.indexOf(SINGLE_SPACE));
        }
        pic = processPic(pic.toUpperCase(),isDISP2);
        // An unusable picture records a message in stat, logs its first line and falls back to
        // B1., so the item counts as one byte and the run goes on.
        if(pic.length() <= 0){
            stat = Messages.getString("FieldSizeOutput.16", line);
            if (stat.length() > 0) {
                if (stat.contains(NEW_LINE)) {
                    OS2200CorePlugin.logger.error(stat.substring(0,stat.indexOf(NEW_LINE)));
                } else {
                    OS2200CorePlugin.logger.error(stat);
                }
            }
            pic = "B1.";
        }
        return pic;
    }
    /**
     * This method will process the pic value.
     * @param pic String
     * @return Processed string in the format B7. or b36.
     */
    private String processPic(String pic, boolean isDISP2) {
        String decimal = EMPTY_STR;
        String type = EMPTY_STR;
        int size = 0;
        boolean impliedDecimal = false;
        // tempPic keeps the text before the rewrites below, for the checks on a leading period and
        // on the symbol before the last bracket.
        String tempPic = pic;
        // V takes no storage; replacing V9 by .9 lets the fraction be parsed like an actual point,
        // and impliedDecimal removes that position later. Example: 9V99 becomes 9.99, length 4,
        // size 3.
        if(pic.contains(IMPLIED_DEC)){
            pic = pic.replace(IMPLIED_DEC, ACTUAL_DEC);
            impliedDecimal = true;
        } 
        // P positions take no storage and are removed; a leading repeat such as P(3)9(2) first
        // becomes (3)9(2), from which the stray count is cut, leaving 9(2).
        if(pic.indexOf(OPEN_BRACKET) > 0 && pic.contains(ASSUMED_DEC)){
            pic = pic.replace(ASSUMED_DEC, EMPTY_STR);
            if(pic.indexOf(OPEN_BRACKET) == 0){
                pic = pic.substring(pic.indexOf(CLOSED_BRACKET) + 1, pic.length());
            }
        }
        // Without a repeat factor after the first character the size is the number of symbols left
        // once the closing period, any P and leading S are removed. Example: S999 gives B3., and
        // 1111 gives b4. since a leading 1 means bits.
        if (pic.indexOf(OPEN_BRACKET) < 1) {
            if (pic.endsWith(PERIOD)) {
                pic = pic.substring(0, pic.lastIndexOf(PERIOD));
            }
            if(pic.contains(ASSUMED_DEC)){
                pic = pic.replace(ASSUMED_DEC, EMPTY_STR);
            }
            while(pic.length() > 0){
                if(!pic.startsWith(SIGN)){
                    size = pic.length();
                    if(impliedDecimal){
                        size--;
                    }
                    if (pic.startsWith(BIN)) {
                        return BIT+size+".";
                    }
                    return BYTE+size+".";
                } else {
                    pic = pic.substring(1);
                }
            }
            // Only sign characters, or nothing, were left.
            return EMPTY_STR;
            
        } 
        // One leading sign or actual point is dropped before the repeated symbol is located.
        if(pic.startsWith(PERIOD) || pic.startsWith(SIGN)){
            pic = pic.substring(1, pic.length());
        }
        // type holds the symbols in front of the repeated one, each counting one position; for
        // XX(3) it is X and the size becomes 3 + 1 = 4.
        type = pic.substring(0, pic.indexOf(OPEN_BRACKET) - 1);
        if (pic.indexOf(CLOSED_BRACKET) > 0 && pic.indexOf(CLOSED_BRACKET) > pic.indexOf(OPEN_BRACKET)) {
            try {
                size = Integer.parseInt(pic.substring(pic.indexOf(OPEN_BRACKET) + 1, pic
                    .indexOf(CLOSED_BRACKET)));
                if (type.length() > 0) {
                    size = size + type.length();
                }
                // A picture that began with a period counts that period as one position.
                if (tempPic.startsWith(PERIOD)) {
                    size++;
                }
                // DISPLAY-2 uses two bytes per character
                if(isDISP2){
                    OS2200CorePlugin.logger.debug("SIZE before DISP2 calculation: " + size); //$NON-NLS-1$
                    size *= 2;
                }
            } catch (NumberFormatException e) {
                OS2200CorePlugin.logger.error(e.getMessage() + " Size: " + size); //$NON-NLS-1$
                return EMPTY_STR;
            }
            /**
             * For the case where PIC is of XXXX(10)V9(2) scenarios.
             */
            if (pic.contains(PERIOD) && (pic.indexOf(PERIOD) + 1) < pic.length()) {
                // The text after the first point, up to the closing period, is the fraction.
                // Example: S9(5)V9(2) gives 9(5) plus 9(2), 7 with no position for the implied
                // point, so B7.; 9(3).99 gives 3 + 2 + 1 for the actual point, B6.
                decimal = pic.substring(pic.indexOf(PERIOD) + 1);
                if(decimal.contains(PERIOD)){
                    decimal = decimal.substring(0,decimal.indexOf(PERIOD));
                }
                /**
                 * Repetition factor on the decimal places
                 */
                if(decimal.contains(OPEN_BRACKET)){
                    if (decimal.contains(CLOSED_BRACKET) && (decimal.indexOf(OPEN_BRACKET) < decimal.indexOf(CLOSED_BRACKET))) {
                        if(!type.contains(PERIOD)){
                            try{
                                size = size + Integer.parseInt(decimal.substring(decimal.indexOf(OPEN_BRACKET) + 1, decimal
                                    .indexOf(CLOSED_BRACKET)));
                                // Symbols in front of the fraction's repeated symbol also count,
                                // so a fraction 999(2) adds 2 + 2 = 4.
                                if (decimal.indexOf(OPEN_BRACKET) > 1) {
                                    String tempDecimal = decimal.substring(0, decimal.indexOf(OPEN_BRACKET) - 1);
                                    if (tempDecimal.length() > 0) {
                                        size = size + tempDecimal.length();
                                    }
                                }
                            } catch (NumberFormatException e) {
                                OS2200CorePlugin.logger.error(e.getMessage() + " Size: " + size); //$NON-NLS-1$
                                return EMPTY_STR;
                            }
                        }
                    } else {
                        OS2200CorePlugin.logger.error("Invalid PIC clause: " + pic);
                        return EMPTY_STR;
                    }
                } else {
                    size = size + decimal.length();
                }
                // An actual point occupies one position unless it came from V or was already
                // counted within type.
                if(!impliedDecimal && !type.contains(PERIOD)){
                    size++;
                }
            } else if(pic.lastIndexOf(OPEN_BRACKET) > pic.indexOf(CLOSED_BRACKET)){
                //This part is to handle the scenario where the PIC length is split up.
                if(tempPic.charAt((tempPic.lastIndexOf(OPEN_BRACKET) - 1)) != ASSUMED_DEC.toCharArray()[0]){
                    // A split repeat such as X(3)X(4) adds the second count plus any symbols in
                    // front of its repeated symbol, giving B7.; the step is skipped when the
                    // second repeat is of P, which takes no storage.
                    String secondPicValue = pic.substring(pic.indexOf(CLOSED_BRACKET) + 1, pic.length());
                    size = size + Integer.parseInt(secondPicValue.substring(secondPicValue.indexOf(OPEN_BRACKET) + 1, secondPicValue.indexOf(CLOSED_BRACKET)));
                    if (secondPicValue.indexOf(OPEN_BRACKET) > 1) {
                        String tempSecondPicValue = secondPicValue.substring(0, secondPicValue.indexOf(OPEN_BRACKET) - 1);
                        if (tempSecondPicValue.length() > 0) {
                            size = size + tempSecondPicValue.length();
                        }
                    }   
                }
            }
            // The character just before the first bracket decides the unit: 1 gives a bit count,
            // X, 9, A or B a byte count, and any other symbol falls through to the empty result.
            type = pic.substring(pic.indexOf(OPEN_BRACKET) - 1);
            type = type.substring(0, type.indexOf(OPEN_BRACKET));
            if (type.equals(BIN)) {
                return BIT+size+".";
            } else if(type.equals(CHAR) || type.equals(NUM) || type.equals(ALPHABET_A) || type.equals(ALPHABET_B)) {
                return BYTE+size+".";
            }
        } else {
            OS2200CorePlugin.logger.error("Invalid PIC clause: " + pic);
            return EMPTY_STR;
        }
        OS2200CorePlugin.logger.debug("Incorrect Type received: " + type); //$NON-NLS-1$
        return EMPTY_STR;
    }
    /**
     * Converts the lookup strings into the start and size information of each item and group.
     * @param lookupArr Lines with their lookup strings.
     * @param unit Unit as specified in preference.
     * @return Lines with their size information.
     */
    private String[][] convertLookup(String[][] lookupArr, int unit) {
        String lookup = EMPTY_STR;
        String[] brokenLookup = null;
        double calculatedVal = -1;
        // Running start offset of the next item in the chosen unit; it advances by each elementary
        // size and jumps past a group when that group closes.
        double prevVal = 0;
        String groupOccurs = EMPTY_STR;
        String levNum = EMPTY_STR;
        String varDefinition = EMPTY_STR;
        String varName = EMPTY_STR;
        String varGrpDefinition = EMPTY_STR;
        String varGrpName = EMPTY_STR; 
        // Total size, size times occurs, of the group most recently closed, kept so it can be
        // added into the enclosing group's running size.
        String strTemp = ZERO_STR;
        String stackEntry = EMPTY_STR;
        String popStr = EMPTY_STR;
        //The following variable is used to evaluate the situation where a group is defined for a structure.
        double gPrevVal = -1;
        double gCalcVal = -1;
        
        for (int i = 0; i < lookupArr.length; i++) {
            // Non-level lines and level 88 entries have a null column and are skipped.
            if (lookupArr[i][0] != null && lookupArr[i][1] != null) {
                varDefinition = lookupArr[i][0].trim();
                lookup = lookupArr[i][1];
                // startsWithLevel sets level, copied to levNum because later startsWithLevel calls
                // on group definitions overwrite level.
                if (startsWithLevel(varDefinition) && level.length() > 0 && NumberUtils.isNumber(level)) {
                    levNum = level;
                    // A redefining elementary item starts where the named item starts rather than
                    // at the running offset; group rows do this further down after registering
                    // their name.
                    if (varDefinition.contains(REDEFINES) && !lookup.contains(COMMA)) {
                        prevVal = handleRedefine(varDefinition,i,lookupArr);
                    }
                    calculatedVal = -1;
                    varGrpDefinition = EMPTY_STR;
                    varGrpName = EMPTY_STR;
                    // Elementary row: size it, close any groups it ends, then write its own start
                    // and size.
                    if (lookup.trim().length() > 0 && !lookup.contains(COMMA)) {
                        /**
                         * Handle the processing for the non group processing
                         */
                        brokenLookup = lookup.split("\\" + PERIOD);
                        // Example: B1.O2. in BYTES gives 2, and B2.C. gives 1.
                        calculatedVal = processLookup(brokenLookup,unit);
                        strTemp = ZERO_STR;
                        // Each pass looks at the innermost open group. If the item is deeper it
                        // belongs to that group, its size joins the group's running size and the
                        // loop stops; otherwise the group ends before this item, is written out,
                        // and the loop goes on to the enclosing group.
                        while (stack.size() > 0) {
                            initializeGroupVars();
                            stackEntry = (String) stack.peek();
                            breakStackEntry(stackEntry);
                            // A just-closed group that itself redefines another does not add its
                            // size to the parent; otherwise adjustCalcVal folds that size into the
                            // parent's running size.
                            if (varGrpDefinition.contains(REDEFINES)) {
                                strTemp = ZERO_STR;
                            } else {
                                adjustCalcVal(strTemp);
                            }
                            popStr = EMPTY_STR;
                            if (parseToInt(levNum, varDefinition) > parseToInt(gLevel, varDefinition)) {
                                // A redefining item adds nothing to the group; the entry is only
                                // rewritten with the parent size as adjusted above.
                                if (varDefinition.contains(REDEFINES)) {
                                    popStr = (String) stack.pop();
                                    popStr = new StringBuilder(gLevel)
                                        .append(COLON).append(gOccurs).append(COLON).append(gLine).
                                        append(COLON).append(startsVal).append(COLON).append(calcVal).toString();
                                    stack.push(popStr);
                                    break;
                                } else {
                                    // The group already has a start and size, so the last field of
                                    // its entry is replaced by the new running total.
                                    if(gPrevVal >= 0 && gCalcVal > 0){
                                        popStr = (String) stack.pop();
                                        gCalcVal = parseToDouble(calcVal, varDefinition)+calculatedVal;
                                        popStr = new StringBuilder(popStr.substring(0, popStr.lastIndexOf(COLON) + COLON.length())).append(gCalcVal).toString();
                                        stack.push(popStr);
                                    } else {
                                        // First item of the group: the group starts at this item's
                                        // start and its size starts at this item's size, appended
                                        // as two fields.
                                        gPrevVal = prevVal;
                                        gCalcVal = calculatedVal;
                                        popStr = (String) stack.pop();
                                        popStr = new StringBuilder(popStr).append(COLON).append(gPrevVal).append(COLON).append(gCalcVal).toString();
                                        stack.push(popStr);
                                    }
                                    break;
                                }
                            }
                            // The group ends before this item; its total is size times occurs,
                            // e.g. size 3 with OCCURS 4 gives 12.
                            stack.pop();
                            if (calcVal.length() > 0 && NumberUtils.isNumber(calcVal)) {
                                strTemp = Double.toString(parseToDouble(calcVal, varDefinition) * parseToInt(gOccurs, varDefinition));
                            }
                            // A group entry without a start takes the start written on the row
                            // after the group line.
                            if (startsVal.length() <= 0) {
                                if (parseToInt(gLine, varDefinition) < lookupArr.length - 1) {
                                    evaluateStartsVal(lookupArr[parseToInt(gLine, varDefinition) + 1][1], varDefinition);
                                } else {
                                    startsVal = ZERO_STR;
                                }
                            }
                            // The group row's column 1, until now its row range, becomes its start
                            // and size text, plus the occurs count and total when it repeats.
                            lookupArr[parseToInt(gLine, varDefinition)][1] = new StringBuilder(
                                Messages.getString("FieldSizeOutput.1", formatToDouble(startsVal, 
                                    varDefinition), unitAppender)).append(SINGLE_SPACE).append(
                                    Messages.getString("FieldSizeOutput.2",formatToDouble(calcVal, varDefinition)
                                        ,unitAppender)).toString();
                            if (parseToInt(gOccurs, varDefinition) > parseToInt(ASSUMED_OCCURS, varDefinition)) {
                                lookupArr[parseToInt(gLine, varDefinition)][1] = new StringBuilder(
                                    lookupArr[parseToInt(gLine, varDefinition)][1]).append(SINGLE_SPACE)
                                    .append(Messages.getString("FieldSizeOutput.8" ,gOccurs))
                                    .append(SINGLE_SPACE).append(Messages.getString("FieldSizeOutput.9",formatToDouble(strTemp, varDefinition),unitAppender)).toString();
                            }
                            /**
                             * Add group name
                             */
                            varGrpDefinition = lookupArr[parseToInt(gLine, varDefinition)][0].trim();
                            // Sets level to the group's level so the group name can be cut as the
                            // word after it, ending at a space or period.
                            hasLevel = startsWithLevel(varGrpDefinition);
                            if (hasLevel) {
                                varGrpName = varGrpDefinition.substring(varGrpDefinition.indexOf(level) + level.length()).trim();
                                if (varGrpName.contains(SINGLE_SPACE)) {
                                    varGrpName = varGrpName.substring(0, varGrpName.indexOf(SINGLE_SPACE));
                                } else {
                                    if (varGrpName.contains(PERIOD)) {
                                        varGrpName = varGrpName.substring(0, varGrpName.indexOf(PERIOD));
                                    }
                                }
                            }

                            // The summary is also appended as an extra line to the previous row,
                            // the last row inside the group, and count grows so processInput
                            // reserves a row for it.
                            lookupArr[i - 1][1] = new StringBuilder(
                                    String.valueOf(lookupArr[i - 1][1])).append(NEW_LINE).
                                    append(TWO_SPACES).append(Messages.getString("FieldSizeOutput.10"
                                        , gLevel, varGrpName)).append(SINGLE_SPACE).append(lookupArr[parseToInt(gLine, varDefinition)][1]).toString();
                            hasStructure = true;
                            count++;
                            if (!lookupArr[i][0].contains(REDEFINES)) {
                                // Unless this item redefines another, the next offset follows the
                                // whole group, repeats included.
                                prevVal = parseToDouble(startsVal, varDefinition) + parseToDouble(strTemp, varDefinition);
                            }
                            
                        }
                        // The item's own row gets its start and size, then the running offset
                        // moves past it.
                        lookupArr[i][1] = new StringBuilder(
                            Messages.getString("FieldSizeOutput.1",formatter.format(prevVal),unitAppender)).append(
                            SINGLE_SPACE).append(Messages.getString("FieldSizeOutput.2", formatter.format(calculatedVal),unitAppender)).
                            toString();
                        prevVal = prevVal + calculatedVal;
                        continue;
                    }
                    // Group row: its name is registered so later REDEFINES of it can find its row;
                    // a repeated name replaces the earlier row.
                    varName = varDefinition.substring(varDefinition.indexOf(levNum) + levNum.length()).trim();
                    if (varName.contains(SINGLE_SPACE)) {
                        varName = varName.substring(0, varName.indexOf(SINGLE_SPACE));
                    } else {
                        if (varName.contains(PERIOD)) {
                            varName = varName.substring(0, varName.indexOf(PERIOD));
                        }
                    }
                    varMap.put(varName, i);
                    if (varDefinition.contains(REDEFINES)) {
                        prevVal = handleRedefine(varDefinition,i,lookupArr);
                    }
                    // A group's OCCURS count is read from its definition.
                    groupOccurs = extractOccursValue(varDefinition);
                    if (groupOccurs.length() <= 0) {
                        groupOccurs = ASSUMED_OCCURS;
                    }
                    // Same closing loop as above, except that a group adds nothing to its parent
                    // here: the first shallower group found just has its entry rewritten with its
                    // current start and running size.
                    if (groupOccurs.length() > 0 && levNum.length() > 0 && NumberUtils.isNumber(groupOccurs) && NumberUtils.isNumber(levNum)) {
                        strTemp = ZERO_STR;
                        while (stack.size() > 0) {
                            initializeGroupVars();
                            stackEntry = (String) stack.peek();
                            breakStackEntry(stackEntry);
                            if (varGrpDefinition.contains(REDEFINES)) {
                                strTemp = ZERO_STR;
                            } else {
                                adjustCalcVal(strTemp);
                            }
                            if (parseToInt(gLevel, varDefinition) < parseToInt(levNum, varDefinition)) {
                                popStr = (String) stack.pop();
                                popStr = new StringBuilder(gLevel)
                                    .append(COLON).append(gOccurs).append(COLON).append(gLine).
                                    append(COLON).append(startsVal).append(COLON).append(calcVal).toString();
                                stack.push(popStr);
                                break;
                            }
                            stack.pop();
                            if (calcVal.length() > 0 && NumberUtils.isNumber(calcVal)) {
                                strTemp = Double.toString(parseToDouble(calcVal, varDefinition) * parseToInt(gOccurs, varDefinition));
                            }
                            if (startsVal.length() <= 0) {
                                if (parseToInt(gLine, varDefinition) < lookupArr.length - 1) {
                                    evaluateStartsVal(lookupArr[parseToInt(gLine, varDefinition) + 1][1], varDefinition);
                                } else {
                                    startsVal = ZERO_STR;
                                }
                            }
                            lookupArr[parseToInt(gLine, varDefinition)][1] = new StringBuilder(
                                Messages.getString("FieldSizeOutput.1", formatToDouble(startsVal, 
                                    varDefinition), unitAppender)).append(SINGLE_SPACE).append(
                                    Messages.getString("FieldSizeOutput.2",formatToDouble(calcVal, 
                                        varDefinition),unitAppender)).toString();
                            if (parseToInt(gOccurs, varDefinition) > parseToInt(ASSUMED_OCCURS, varDefinition)) {
                                lookupArr[parseToInt(gLine, varDefinition)][1] = new StringBuilder(
                                    lookupArr[parseToInt(gLine, varDefinition)][1]).append(SINGLE_SPACE)
                                    .append(Messages.getString("FieldSizeOutput.8" ,gOccurs))
                                    .append(SINGLE_SPACE).append(Messages.getString("FieldSizeOutput.9",formatToDouble(strTemp, varDefinition)
                                        ,unitAppender)).toString();
                            }
                            if (!varDefinition.contains(REDEFINES)) {
                                prevVal = parseToDouble(startsVal, varDefinition) + parseToDouble(strTemp, varDefinition);
                            }
                            // For the first row there is no previous row to carry the summary.
                            if(i>0){
                                varGrpDefinition = lookupArr[parseToInt(gLine, varDefinition)][0].trim();
                                hasLevel = startsWithLevel(varGrpDefinition);
                                if (hasLevel) {
                                    varGrpName = varGrpDefinition.substring(varGrpDefinition.indexOf(level) + level.length()).trim();
                                    if (varGrpName.contains(SINGLE_SPACE)) {
                                        varGrpName = varGrpName.substring(0, varGrpName.indexOf(SINGLE_SPACE));
                                    } else {
                                        if (varGrpName.contains(PERIOD)) {
                                            varGrpName = varGrpName.substring(0, varGrpName.indexOf(PERIOD));
                                        }
                                    }
                                }
                                lookupArr[i - 1][1] = new StringBuilder(
                                    String.valueOf(lookupArr[i - 1][1])).append(NEW_LINE).
                                    append(TWO_SPACES).append(Messages.getString("FieldSizeOutput.10"
                                        , gLevel, varGrpName)).append(SINGLE_SPACE).append(lookupArr[parseToInt(gLine, varDefinition)][1]).toString();
                                hasStructure = true;
                                count++;
                            }
                        }
                        // The new group is pushed with its occurs count, and gPrevVal and gCalcVal
                        // reset so its first item records the group's start.
                        stack.push(new StringBuilder(levNum).append(COLON).append(groupOccurs).append(COLON).append(i).toString());
                        gPrevVal = -1;
                        gCalcVal = -1;
                    }
                }
            }
        }
        // Groups still open after the last row are closed innermost first, their summaries going
        // onto the last row.
        strTemp = ZERO_STR;
        while (stack.size() > 0) {
            initializeGroupVars();
            stackEntry = (String) stack.pop();
            breakStackEntry(stackEntry);
            // The REDEFINES test reads varDefinition, which from the second pass on is the
            // definition of the group closed in the previous pass.
            if (varDefinition.contains(REDEFINES)) {
                strTemp = ZERO_STR;
            } else {
                adjustCalcVal(strTemp);
            }
            if (calcVal.length() > 0 && NumberUtils.isNumber(calcVal)) {
                strTemp = Double.toString(parseToDouble(calcVal, varDefinition) * parseToInt(gOccurs, varDefinition));
            }
            if (startsVal.length() <= 0) {
                if (parseToInt(gLine, varDefinition) < lookupArr.length - 1) {
                    evaluateStartsVal(lookupArr[parseToInt(gLine, varDefinition) + 1][1], varDefinition);
                } else {
                    startsVal = ZERO_STR;
                }
            }
            lookupArr[parseToInt(gLine, varDefinition)][1] = new StringBuilder(
                Messages.getString("FieldSizeOutput.1", formatToDouble(startsVal, 
                    varDefinition), unitAppender)).append(SINGLE_SPACE).append(
                    Messages.getString("FieldSizeOutput.2",formatToDouble(calcVal, 
                        varDefinition) , unitAppender)).toString();
            if (parseToInt(gOccurs, varDefinition) > parseToInt(ASSUMED_OCCURS, varDefinition)) {
                lookupArr[parseToInt(gLine, varDefinition)][1] = new StringBuilder(
                    lookupArr[parseToInt(gLine, varDefinition)][1]).append(SINGLE_SPACE)
                    .append(Messages.getString("FieldSizeOutput.8" , gOccurs))
                    .append(SINGLE_SPACE).append(Messages.getString("FieldSizeOutput.9",formatToDouble(strTemp, 
                        varDefinition), unitAppender)).toString();
            }
            /**
             * Add group name
             */
            varDefinition = lookupArr[parseToInt(gLine, varDefinition)][0].trim();
            hasLevel = startsWithLevel(varDefinition);
            if (hasLevel) {
                varName = varDefinition.substring(varDefinition.indexOf(level) + level.length()).trim();
                if (varName.contains(SINGLE_SPACE)) {
                    varName = varName.substring(0, varName.indexOf(SINGLE_SPACE));
                } else {
                    if (varName.contains(PERIOD)) {
                        varName = varName.substring(0, varName.indexOf(PERIOD));
                    }
                }
            }

            // processInput later splits these appended lines into rows of their own.
            lookupArr[lookupArr.length - 1][1] = new StringBuilder(
                    String.valueOf(lookupArr[lookupArr.length - 1][1])).append(NEW_LINE).
                    append(TWO_SPACES).append(Messages.getString("FieldSizeOutput.10"
                        , gLevel, varName)).append(SINGLE_SPACE).append(lookupArr[parseToInt(gLine, varDefinition)][1]).toString();
            hasStructure = true;
            count++;
        }
        return lookupArr;
    }
    /**
     * Parses the string as int; logs and returns 0 when it is not a number.
     * @param str Value to parse
     * @param lookupStr Definition the value belongs to, used in messages
     * @return Parsed value or 0
     */
    private int parseToInt(String str, String lookupStr){
        if(str.length() > 0 && NumberUtils.isNumber(str)){
            return Integer.parseInt(str);
        } else {
            OS2200CorePlugin.logger.debug(Messages.getString("FieldSizeOutput.15", str, lookupStr));
        }
        // Only reached when parsing failed: the message is kept in stat, its first line logged,
        // and 0 returned so the calculation continues.
        stat = Messages.getString("FieldSizeOutput.16", lookupStr);
        if (stat.length() > 0) {
            if (stat.contains(NEW_LINE)) {
                OS2200CorePlugin.logger.error(stat.substring(0,stat.indexOf(NEW_LINE)));
            } else {
                OS2200CorePlugin.logger.error(stat);
            }
        }
        return 0;
    }
    /**
     * Parses the string as double; logs and returns 0 when it is not a number.
     * @param str Value to parse
     * @param lookupStr Definition the value belongs to, used in messages
     * @return Parsed value or 0
     */
    private double parseToDouble(String str, String lookupStr){
        if(str.length() > 0 && NumberUtils.isNumber(str)){
            return Double.parseDouble(str);
        } else {
            OS2200CorePlugin.logger.debug(Messages.getString("FieldSizeOutput.14", str, lookupStr));
        }
        // Same failure handling as parseToInt, returning 0.0.
        stat = Messages.getString("FieldSizeOutput.16", lookupStr);
        if (stat.length() > 0) {
            if (stat.contains(NEW_LINE)) {
                OS2200CorePlugin.logger.error(stat.substring(0,stat.indexOf(NEW_LINE)));
            } else {
                OS2200CorePlugin.logger.error(stat);
            }
        }
        return 0;
    }
    
    /**
     * Formats the numeric string with the class formatter.
     * @param str Value to format
     * @param lookupStr Definition the value belongs to, used in messages
     * @return Formatted value
     */
    private String formatToDouble(String str, String lookupStr){
        // A value that does not parse prints as 0 after parseToDouble logs it.
        return formatter.format(parseToDouble(str, lookupStr));
    }
    /**
     * Finds the start value of the item redefined by the given definition.
     * @param varDefinition Definition containing the REDEFINES clause
     * @param i Line of the definition
     * @param lookupArr Lines with their lookup strings
     * @return Start value of the redefined item, 0 when not found
     */
    private double handleRedefine (String varDefinition, int i, String[][] lookupArr) {
        int rowNum = 0;
        double prevVal = 0;
        String lookup = EMPTY_STR;
        // The redefined name is the word after REDEFINES, cut at a space or period.
        String varName = varDefinition.substring(varDefinition.indexOf(REDEFINES) + REDEFINES.length()).trim();
        if (varName.contains(SINGLE_SPACE)) {
            varName = varName.substring(0, varName.indexOf(SINGLE_SPACE));
        } else {
            if (varName.contains(PERIOD)) {
                varName = varName.substring(0, varName.indexOf(PERIOD));
            }
        }
        // A registered name is a group: scan forward from its row for the first row already
        // holding start text and return that start; reaching row i first returns 0.
        if(varMap.containsKey(varName)){
            rowNum = varMap.get(varName);
            do{
                // The bound is checked before the increment, so the scan never reads row i or
                // beyond.
                if(rowNum >= i){
                    return prevVal;
                } else {
                    rowNum++;
                }
                lookup = lookupArr[rowNum][1];
            }while(lookup == null || !lookup.startsWith(LOOKUP_STARTER));
            lookup = lookup.substring(LOOKUP_STARTER.length()).trim();
            prevVal = parseToDouble(lookup.substring(0, lookup.indexOf(SINGLE_SPACE)), varDefinition);
        } else {
            // Otherwise search backwards for the nearest earlier row whose definition holds the
            // name as a separate word and whose text begins with LOOKUP_STARTER.
            rowNum = i;
            while(rowNum > 0){
                rowNum--;
                if(lookupArr[rowNum][0].contains(SINGLE_SPACE+varName+SINGLE_SPACE)){
                    lookup = lookupArr[rowNum][1];
                    if(lookup.startsWith(LOOKUP_STARTER)){
                        lookup = lookup.substring(LOOKUP_STARTER.length()).trim();
                        prevVal = parseToDouble(lookup.substring(0, lookup.indexOf(SINGLE_SPACE)), varDefinition);
                        break;
                    }
                }
            }
        }
        // 0 when no matching row was found.
        return prevVal;
    }
    /**
     * Calculates the size of an elementary item from its lookup parts.
     * @param brokenLookup Lookup string split at periods
     * @param unit Unit as specified in preference
     * @return Size in the given unit
     */
    private double processLookup(String[] brokenLookup, int unit) {
        double calculatedVal = -1;
        int occursVal = 0;
        boolean isBit = false;
        boolean hasOccurs = false;
        for (int j = 0; j < brokenLookup.length; j++) {
            // b parts give bits directly; B parts give 9 bits per byte, so B3 is 27 bits.
            if (brokenLookup[j].startsWith(BIT)) {
                calculatedVal = parseToInt(brokenLookup[j].substring(BIT.length()), brokenLookup[j]);
                isBit = true;
            } else if (brokenLookup[j].startsWith(BYTE)) {
                calculatedVal = parseToInt(brokenLookup[j].substring(BYTE.length()), brokenLookup[j]) * BYTE_TO_BIT_FACTOR;
                isBit = false;
            }
            
            // For bit items an O part multiplies at once; for byte items the count is kept and
            // applied after unit conversion, and a C part replaces the digit count by
            // computeBinary's size. Example: B2.C. is 18 bits, 2 digits, 1 byte, so 9 bits.
            if (isBit) {
                if (brokenLookup[j].startsWith(OCC)) {
                    calculatedVal = calculatedVal * parseToInt(brokenLookup[j].substring(OCC.length()), brokenLookup[j]);
                }
            } else {
                if (brokenLookup[j].startsWith(OCC)) {
                    hasOccurs = true;
                    occursVal = parseToInt(brokenLookup[j].substring(OCC.length()), brokenLookup[j]);
                } else if (brokenLookup[j].equals(COMP)) {
                    calculatedVal = computeBinary(calculatedVal / BYTE_TO_BIT_FACTOR) * BYTE_TO_BIT_FACTOR;
                }
            }
        }
        // Bits are converted to the requested unit, BITS keeping the value; b36. is 4 bytes or 1
        // word.
        switch (unit) {
        case BYTES:
            calculatedVal = calculatedVal / BYTE_TO_BIT_FACTOR;
            break;
        case WORDS:
            calculatedVal = calculatedVal / WORD_TO_BIT_FACTOR;
            break;
        default:
            break;
        }
        // Example: B1.O2. in WORDS is 9 / 36 = 0.25, times 2 gives 0.5.
        if (hasOccurs) {
            hasOccurs = false;
            calculatedVal = calculatedVal * occursVal;
        }
        // -1 when no b or B part was present.
        return calculatedVal;
    }
    /**
     * Sets startsVal from the start value contained in the lookup.
     * @param lookup Lookup of the line following the group
     * @param varDefinition Definition used in messages
     */
    private void evaluateStartsVal(String lookup, String varDefinition){
        // Reads the start value from text written by convertLookup; anything else leaves startsVal
        // empty, so it later formats as 0 with a log.
        if (lookup != null && lookup.startsWith(LOOKUP_STARTER)) {
            lookup = lookup.substring(LOOKUP_STARTER.length()).trim();
            startsVal = lookup.substring(0, lookup.indexOf(SINGLE_SPACE));
        } else {
           OS2200CorePlugin.logger.debug("Incorrect lookup encountered: " + lookup + " for " + varDefinition);
        }
    }
    /**
     * Adds the given value to calcVal.
     * @param strTemp Value to add
     */
    private void adjustCalcVal(String strTemp){
        // A non-numeric strTemp is ignored, and an empty calcVal takes strTemp as it is. Example:
        // calcVal 4.0 plus strTemp 12.0 gives 16.0.
        if (strTemp.length() > 0 && NumberUtils.isNumber(strTemp)) {
            if (calcVal.length() > 0 && NumberUtils.isNumber(calcVal)) {
                calcVal =  Double.toString(Double.parseDouble(calcVal) + Double.parseDouble(strTemp));
            } else {
                calcVal = strTemp;
            }
        }
    }
    /**
     * Splits a stack entry of the form level:occurs:line[:starts:size] into the group variables.
     * @param stackEntry
     */
    private void breakStackEntry(String stackEntry) {
        gLevel = stackEntry.substring(0, stackEntry.indexOf(COLON));
        stackEntry = stackEntry.substring(stackEntry.indexOf(COLON) + COLON.length());
        gOccurs = stackEntry.substring(0, stackEntry.indexOf(COLON));
        stackEntry = stackEntry.substring(stackEntry.indexOf(COLON) + COLON.length());
        if(stackEntry.contains(COLON)){
            gLine = stackEntry.substring(0, stackEntry.indexOf(COLON));
            calcVal = stackEntry.substring(stackEntry.lastIndexOf(COLON) + COLON.length());
            startsVal = stackEntry.substring(stackEntry.indexOf(COLON) + COLON.length(), stackEntry.lastIndexOf(COLON));
            
        } else {
            // A three-field entry leaves startsVal and calcVal at the empty values from
            // initializeGroupVars.
            gLine = stackEntry;
        }
    }
    /**
     * Reset the group variables.
     */
    private void initializeGroupVars() {
        // Needed before each breakStackEntry because a three-field entry does not overwrite
        // startsVal and calcVal.
        startsVal = calcVal = gLine = gOccurs = gLevel = EMPTY_STR;
    }
    /**
     * Maps a digit count to the size of the binary item.
     * @param size Number of digits
     * @return Size of the binary item
     */
    private double computeBinary(double size) {
        double doubleSize = 0;
        // Digit count to bytes: up to 2 digits give 1, 3 to 5 give 2, 6 to 7 give 3, 8 to 10 give
        // 4, 11 to 13 give 5, 14 to 15 give 6, 16 to 18 give 7, and more give 9; 10 digits give 4.
        if (size < 3) {
            doubleSize = 1;
        } else if (size < 6) {
            doubleSize = 2;
        } else if (size < 8) {
            doubleSize = 3;
        } else if (size < 11) {
            doubleSize = 4;
        } else if (size < 14) {
            doubleSize = 5;
        } else if (size < 16) {
            doubleSize = 6;
        } else if (size < 19) {
            doubleSize = 7;
        } else {
            OS2200CorePlugin.logger.debug("computeBinary: Size bigger than 20 bytes: " + size);
            doubleSize = 9;
        }
        return doubleSize;
    }
    /**
     * Sets hasPeriod when the line ends with a period.
     * @param line
     */
    private void checkForPeriod(String line) {
        // Only a period at the very end counts; formatString passes a trimmed line so trailing
        // blanks cannot hide it.
        hasPeriod = false;
        if (line.endsWith(PERIOD)) {
            hasPeriod = true;
        }
    }
    /**
     * Checks whether the line starts with a level number and stores it in level.
     * @param line
     * @return true when the line starts with a level number
     */
    private boolean startsWithLevel(String line) {
        // Cleared first, so after a false result level is empty, which convertLookup tests with
        // level.length() > 0.
        level = EMPTY_STR;
        String lvl = EMPTY_STR;
        if (line.contains(SINGLE_SPACE)) {
            // The level is the first word; a line with no space, such as a lone number, does not
            // count.
            lvl = line.substring(0, line.indexOf(SINGLE_SPACE)).trim();
            // The test is a substring search of LEVEL_NUMS, so any word found within that text,
            // not only a whole entry, is accepted and stored.
            if (LEVEL_NUMS.indexOf(lvl) >= 0) {
                level = lvl;
                return true;
            }
        }
        return false;
    }
    /**
     * Checks whether the line has a PIC or PICTURE clause.
     * @param line
     * @return true when a picture clause is present
     */
    private boolean hasPicture(String line) {
        // Leading space lets a clause at the start of the line match
        line = new StringBuilder(SINGLE_SPACE).append(line).toString();
        if (!(line.contains(PIC) || line.contains(PICTURE))) {
            return false;
        }
        return true;
    }
    /**
     * Checks whether the line has an OCCURS clause.
     * @param line
     * @return true when an OCCURS clause is present
     */
    private boolean hasOccursClause(String line) {
        if (line.contains(OCCURS))
            return true;
        return false;
    }
    /**
     * Checks whether the line is BINARY or COMP after its picture clause.
     * @param line
     * @return true when the item is binary
     */
    private boolean hasBinary(String line) {
        // Only the text from the picture clause onward is searched, so a data name such as COMP-X
        // before PIC is not taken for a usage.
        if (line.contains(PIC)) {
            line = line.substring(line.indexOf(PIC));
        } else if (line.contains(PICTURE)) {
            line = line.substring(line.indexOf(PICTURE));
        }
        if (line.contains(BINARY) || line.contains(COMPUTATIONAL)) {
            return true;
        }
        return false;
    }
}
