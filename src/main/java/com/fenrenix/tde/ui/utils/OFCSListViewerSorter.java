package com.fenrenix.tde.ui.utils;

import java.text.Collator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * This class provide the sorting ability to the OFCS list view.
 * User can sort the data in the OFCS view based on element name
 * and creation date-time of the elements and size of the same.
 */
public class OFCSListViewerSorter extends ViewerSorter
{
	private static final int ASCENDING  = 0;
	private static final int DESCENDING = 1;

	private int column;
	private int direction;

	/**
	 * Sorts by the given column; selecting the same column again flips the direction.
	 * @param column
	 */
	public void doSort(int column)
	{
		if(column == this.column)
		{
			// Toggles between ASCENDING (0) and DESCENDING (1). Since column starts at 0, the
			// first doSort(0) yields descending.
			direction = 1 - direction;
		}
		else
		{
			this.column = column;
			direction = ASCENDING;
		}
	}

	@Override
	public int compare(final Viewer viewer,final Object obj1,final Object obj2)
	{
		int rc =0;

		OFCSFileInfo fileInfo1 = (OFCSFileInfo)obj1;
		OFCSFileInfo fileInfo2 = (OFCSFileInfo)obj2;

		boolean isParent1 = fileInfo1.getEltName().equals(" ..");
		boolean isParent2 = fileInfo2.getEltName().equals(" ..");
		if(isParent1 != isParent2)
		{
			// The " .." parent entry always sorts first. This returns before the direction flip,
			// so descending order never moves it.
			return isParent1 ? -1 : 1;
		}

        switch(column)
        {
		    case 0:
				if( !(fileInfo1.getEltName().equals(" ..")) && !(fileInfo2.getEltName().equals(" ..")) )
				{
		    		rc=  Collator.getInstance().compare(fileInfo1.getEltName(), fileInfo2.getEltName());
				}
		        break;

		    case 1:
				if( !(fileInfo1.getEltName().equals(" ..")) && !(fileInfo2.getEltName().equals(" ..")) )
				{
		    		rc= Long.compare(fileInfo1.getRawTimeStamp(), fileInfo2.getRawTimeStamp());
				}
		        break;

		    case 2:
				if( !(fileInfo1.getEltName().equals(" ..")) && !(fileInfo2.getEltName().equals(" ..")) )
				{
		    		rc= Long.compare(fileInfo1.getSize(), fileInfo2.getSize());
				}
		        break;
		    // An unknown column leaves rc at 0, so the items stay unordered in either direction.
		    default:
		}

        if(direction == DESCENDING)
        {
            rc= -rc;
        }
     	return  rc;
	}
}
