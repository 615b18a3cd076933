package com.fenrenix.tde.ui;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate.Share;
import com.fenrenix.tde.ui.utils.OS2200ProjectInfo;
import com.fenrenix.telnet.lib.hostaccount.LoginAccount;
import com.fenrenix.telnet.lib.session.ISession;
import com.fenrenix.telnet.lib.session.Session;

import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;

/**
 * Common abstract class to provide basic functionality to be implemented by the OS2200 Project 
 * This class provide default implementation of few common method which can used/override by the developer 
 */

public abstract class IOS2200Project {

	public abstract String createProject(OS2200ProjectInfo os2200proj);
	public abstract void onStartup(IProject proj);
	public abstract void onStartup(IProject []prjs);

	/**
	 * Returns an handler to the Project 
	 * @param proName
	 * @return
	 */
	public IProject getProjectHandle(String proName)
	{
		IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject(proName);
		return proj;
	}

	/**
	 * This method will return the location path where project is created 
	 * @return
	 */
	public IPath getLocationPath()
	{
		return Platform.getLocation();
	}

	/**
	 * Return the Physical share name of the associated project
	 * @param os2200ProjectInfo
	 * @return
	 */
	public String getShareName(OS2200ProjectInfo os2200ProjectInfo)
	{
		Share ss= os2200ProjectInfo.getShareState();
		switch(ss)
		{	
		case stdShare:
			return "os2200";
		case cstShare:
			return os2200ProjectInfo.getCustomeShare();
		case nShare:	
			return os2200ProjectInfo.getMappedShare();
		default:
			return null;
		}
	}

	/**
	 * This method return the workfile name to be used
	 * @param shr
	 * @param ll
	 * @param share
	 * @param skip
	 * @param os2200ProjectInfo
	 * @return
	 */
	public String getWorkFile(Share shr,LoginAccount ll,String share,boolean skip,OS2200ProjectInfo os2200ProjectInfo)
	{
		String wkfl = os2200ProjectInfo.getWorkFile();
		
		if(wkfl==null || (wkfl.equals("")&& shr.equals(Share.nShare)))
		{
			wkfl = os2200ProjectInfo.getnShareWorkfile();
		}

		if(wkfl==null || (wkfl.equals("") && shr.equals(Share.nShare) && skip==false) )
		{
			ISession ss= Session.New(ll);

			if(ss!=null)
			{
				String msg = ss.Login();

				if(msg.equals(""))
				{
					String input="@cifsut \n";

					ss.SendCommand(input);

					wkfl = OS2200FileInterface.getQSFfromCIFS(ss, share);
					input="@fin \n";
					ss.SendCommand(input);

					String msgO = ss.getOutput();
					OS2200CorePlugin.logger.debug(msgO);
					ss.Logout();
				}
				else
				{
					OS2200CorePlugin.logger.warn("Unable to log in to get workfile "+share);
				}
			}
			else
			{
				OS2200CorePlugin.logger.warn("Unable to log in to get workfile "+share);
			}
		}
		return wkfl;
	}
	
	/**
	 * This set the know properties which may be required by the calling class 
	 * @param cmpd
	 * @param os2200ProjectInfo
	 */
	public void setKnownData(CMPlusDriver cmpd,OS2200ProjectInfo os2200ProjectInfo)
	{
		os2200ProjectInfo.setCmPd(cmpd);
		os2200ProjectInfo.setBuildScript(cmpd.getBuildScript());
		ArrayList<String> al = cmpd.getBrkptList();
		
		for(String bkName: al)
		{
			os2200ProjectInfo.getBrkptList().add(bkName);
		}
	}
}
