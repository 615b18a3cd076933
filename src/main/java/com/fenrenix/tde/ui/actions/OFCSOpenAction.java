/*
 * Menu action that asks the explorer view to open the selected file in writable mode, passing a
 * flag that is first set to true on a GetOpenAction holder.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.views.OFCSView;

import org.eclipse.jface.action.Action;

public class OFCSOpenAction extends Action{
	
	OFCSView ofe;
	GetOpenAction setaction = new GetOpenAction();

	public OFCSOpenAction() 
	{
		super(Messages.getString("OpenFile"));
	}
	
	public void run() 
	{
		OFCSView ofcsView = new OFCSView();
		ofe = ofcsView.getOFEViewObject();
		
		if(ofe !=null){
			setaction.setMakefileWritable(true);
			OS2200CorePlugin.logger.debug("Editor opened in writable mode");	
			// The flag passed on is read back from the holder right after it was set.
			ofe.openMenuAction(setaction.isMakefileWritable());
		}
	}

}
