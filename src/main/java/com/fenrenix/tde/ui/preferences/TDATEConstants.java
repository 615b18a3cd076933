package com.fenrenix.tde.ui.preferences;

public interface TDATEConstants
{
    /** Preference key to get the value of Property Path */
    String TDATE_PROPERTY_PATH = "TDATEPropertyPath";

    /** Preference key to get the value of Case Sensitivity */
    String TDATE_IS_CASE_SENSITIVE = "TDATEIsCaseSensitive";

    /** Preference key to get the value of Is Expand */
    String TDATE_IS_EXPAND = "TDATEIsExpand";

    /** Preference key to get the value of Number of Line */
    String TDATE_NUMBER_OF_LINE = "TDATENumberOfLine";

    /** Preference key to get the value of Select Search scope as Resources */
    String TDATE_IS_SELECTED_RESOURCE = "TDATEIsSelectedResource";

    /** Preference key to get the value of Select Search scope as All Open Editor */
    String TDATE_IS_SELECTED_ALL_OPEN_EDITOR = "TDATEIsSelectedAllOpenEditor";

    /** Preference key to get the searched string */
    String TDATE_SEARCHED_STRING = "searchedString";
}
