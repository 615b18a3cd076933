/*
 * Holds one copy-proc configuration per host connection name, behind a single shared instance
 * whose map JAXB reads and writes field by field.
 */
package com.fenrenix.tde.ui.actions;

import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The COBOL copy-proc configurations by host connection, kept in CopyProc.xml.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class CopyProcConnMap {

	/**
	 * Created on the first getInstance call; every later call returns that same object.
	 */
	private static CopyProcConnMap instance = null;

	private HashMap<String, CopyProcConnDetail> copyProcMap = new HashMap<String, CopyProcConnDetail>();

	public static CopyProcConnMap getInstance() {
		if (instance == null) {
			instance = new CopyProcConnMap();
		}
		return instance;
	}

	/**
	 * A connection already in the map has its earlier detail replaced.
	 */
	public void addToCopyProcMap(String connection, CopyProcConnDetail detail) {
		copyProcMap.put(connection, detail);
	}

	/**
	 * Returns the live map, so changes made through it change the shared instance.
	 */
	public HashMap<String, CopyProcConnDetail> getCopyProcMap() {
		return copyProcMap;
	}
}
