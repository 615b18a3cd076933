package com.fenrenix.tde.ui;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * This class is used to create the Build Script tab and controls
 */

public class OS2200ProjectBuildScript
{

	Text buildScript = null;
	public OS2200ProjectBuildScript(TabItem item,Properties projProps )
	{
		
		Composite buildTab = new Composite(item.getParent(),SWT.BORDER);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		
		buildTab.setLayout(layout);
		buildTab.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		
		item.setText(Messages.getString("OS2200ProjectBuildScript.0")); //$NON-NLS-1$
		item.setControl(buildTab);
		buildScript = new Text(buildTab, SWT.BORDER|SWT.H_SCROLL|SWT.V_SCROLL|SWT.MULTI);
		GridData data = new GridData(SWT.FILL,SWT.FILL,true,true);
		data.widthHint = OS2200ProjectProperties.SIZING_TEXT_FIELD_WIDTH;
		data.heightHint= OS2200ProjectProperties.SIZING_TEXT_FIELD_WIDTH;
		
		buildScript.setLayoutData(data);
		buildScript.setFont(item.getParent().getFont());
		
	
		if(projProps == null)
		{
			// This block will be executed when project is being created
			buildScript.setText(Messages.getString("OS2200ProjectBuildScript.1")); //$NON-NLS-1$
		}
		else
		{
			// This block will be executed when property for an existing project is being changed 
			buildScript.setText(projProps.getProperty("buildStream")); //$NON-NLS-1$
		}
		
		buildScript.addVerifyListener(new VerifyListener()
		{
			public void verifyText(VerifyEvent e) 
			{
				e.text = e.text.toUpperCase();
			}
		});
		
		
	}
	
	/**
	 * This will return the command widget to the caller
	 * @return GUI Object - Text
	 */
	public Text getBuildScript()
	{
		return buildScript;
	}
	
}
