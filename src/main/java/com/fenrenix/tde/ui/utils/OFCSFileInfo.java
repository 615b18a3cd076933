/*
 * Holds what the OFCS view shows for one element: its name, parent path, size, element type, and a
 * timestamp in both text and raw numeric form. The constructor sets every field, and the setters
 * replace fields one at a time without checks or derived values.
 */
package com.fenrenix.tde.ui.utils;

import com.fenrenix.tde.ui.views.OFCSView;

/**
 * This class is used for storing different information that is
 * needed to be displayed in the OFCS view for elements that are
 * displayed in the view.
 */
public class OFCSFileInfo {

	private String eltName   = null;
	private	String timeStamp = null;
	private String parentPath = null;
	/**
	 * Size and raw timestamp are primitives, so an unset value is 0. Nothing here keeps the text
	 * timeStamp in step with rawTimeStamp.
	 */
	private long   size       ;
	private long rawTimeStamp  ;

	private OFCSView.ElementType   elementType;

	/**
	 * Arguments are stored as given, and null strings or a null element type are accepted.
	 */
	public OFCSFileInfo(String eltName, String parentPath, String timeStamp,long rawTimeStamp,long size, OFCSView.ElementType elementType )
	{
		this.eltName   = eltName;
		this.parentPath= parentPath;
		this.timeStamp = timeStamp;
		this.rawTimeStamp= rawTimeStamp;
		this.size      = size;
		this.elementType = elementType;
	}

	public String getEltName() {
		return eltName;
	}

	public void setEltName(String eltName) {
		this.eltName = eltName;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public long getRawTimeStamp() {
		return rawTimeStamp;
	}

	public void setRawTimeStamp(long rowTimeStamp) {
		this.rawTimeStamp = rowTimeStamp;
	}

	public String getParentPath() {
		return parentPath;
	}

	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	public OFCSView.ElementType getElementType() {
		return elementType;
	}

	public void setElementType(OFCSView.ElementType elementType) {
		this.elementType = elementType;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

}
