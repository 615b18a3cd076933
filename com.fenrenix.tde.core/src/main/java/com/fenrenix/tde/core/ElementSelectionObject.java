package com.fenrenix.tde.core;

/**
 * One element of a host work file as offered for linking into an OS 2200 project:
 * the element's CIFS name, the name of its link in the project ("" while it is not
 * to be linked), its element type and its character conversion.
 */
public class ElementSelectionObject {

	public String elementName;

	public String linkName;

	public String elementType;

	public String ConvName;

	/** True while the element has a link name but no link in the project yet. */
	public boolean notLinkedYet;

	/** The OS 2200 name of the element when it differs from its CIFS name. */
	String nativeName = ""; //$NON-NLS-1$

	public ElementSelectionObject(String elementName, String linkName, String elementType) {
		this.elementName = elementName;
		this.linkName = linkName;
		this.elementType = elementType;
	}

	public ElementSelectionObject(String elementName, String linkName, String elementType, String nativeName,
			String convName) {
		this(elementName, linkName, elementType);
		this.nativeName = nativeName;
		this.ConvName = convName;
	}
}
