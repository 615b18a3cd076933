/*
 * Menu action that asks the explorer view to open the selected file read-only, setting the
 * holder's writable flag to false before passing it on.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.views.OFCSView;

import org.eclipse.jface.action.Action;

public class OFCSOpenReadOnlyAction extends Action{
	
	GetOpenAction setaction = new GetOpenAction();
	/**
	 * Kept only so getOFEViewObject can be called on each run; when that returns null, run does
	 * nothing.
	 */
	OFCSView ofcsview =new OFCSView();
	
	public OFCSOpenReadOnlyAction() {
		super(Messages.getString("open.read.mode"));
	}

	public void run() {
		
		OFCSView ofe = ofcsview.getOFEViewObject();
		
		if(ofe!= null){
			setaction.setMakefileWritable(false);
			OS2200CorePlugin.logger.debug("Editor opened in read Only mode");
			ofe.openMenuAction(setaction.isMakefileWritable());
		}
	}
	
}
