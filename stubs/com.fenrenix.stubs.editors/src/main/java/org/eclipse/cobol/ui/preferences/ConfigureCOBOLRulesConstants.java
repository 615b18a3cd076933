// Stand-in for the COBOL IDE's rule constants (org.eclipse.cobol.ui.preferences): the COBOL rules, indexed by rule
// id, that the rules engine checks. A rule's priority is kept in the workbench preference store under the rule's
// name; DEFAULTRULEMAP gives it where none is set.
package org.eclipse.cobol.ui.preferences;

import java.util.HashMap;
import java.util.Map;

public class ConfigureCOBOLRulesConstants {

	public static final String[] RULES = { "No GO TO statements", //$NON-NLS-1$
			"No ALTER statements", //$NON-NLS-1$
			"No PERFORM THRU", //$NON-NLS-1$
			"No NEXT SENTENCE", //$NON-NLS-1$
			"No tab characters" }; //$NON-NLS-1$

	public static final Map<String, String> DEFAULTRULEMAP = new HashMap<String, String>();

	public static final String PRIORITY_HEADER_STRING = " - Priority: "; //$NON-NLS-1$

	static {
		DEFAULTRULEMAP.put(RULES[0], "High"); //$NON-NLS-1$
		DEFAULTRULEMAP.put(RULES[1], "High"); //$NON-NLS-1$
		DEFAULTRULEMAP.put(RULES[2], "Normal"); //$NON-NLS-1$
		DEFAULTRULEMAP.put(RULES[3], "Normal"); //$NON-NLS-1$
		DEFAULTRULEMAP.put(RULES[4], "Low"); //$NON-NLS-1$
	}
}
