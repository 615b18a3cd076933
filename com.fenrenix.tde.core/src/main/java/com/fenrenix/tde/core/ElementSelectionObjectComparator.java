package com.fenrenix.tde.core;

import java.util.Comparator;

/**
 * Orders element selection objects by element name, ignoring case.
 */
public class ElementSelectionObjectComparator implements Comparator<ElementSelectionObject> {

	public int compare(ElementSelectionObject o1, ElementSelectionObject o2) {
		return o1.elementName.compareToIgnoreCase(o2.elementName);
	}
}
