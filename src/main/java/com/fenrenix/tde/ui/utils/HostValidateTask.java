package com.fenrenix.tde.ui.utils;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * This class is used for validating the client machine's access on a given host name.
 */
class HostValidateTask implements Callable<String> {
	private final String TRUE          = "true";
	private final String FALSE         = "false";
	private final String OS2200_SHARE  = "os2200";
	private final String HOST_SPECIFIER = "\\\\";

	private String hostId    ;
	private String shareName ;
	private String result    ;

	public String getResult() { return result;	}

	public void setResult(String result) { this.result = result; }

	public String getHostId() {	return hostId;	}

	public void setHostId(String hostId) { this.hostId = hostId; }

	public String getShareName() { return shareName;	}

	public void setShareName(String shareName)  { this.shareName = shareName	;	}

	@Override
	public String call() throws Exception
	{
		return validateHost() ;
	}

	/**
	 * This method is used for validating client machine's access on the given host name.
	 * @return
	 */
	 public String validateHost()
	 {
		 String shareName ;

		 shareName = ((getShareName().trim().length()  <= 0)? OS2200_SHARE : getShareName().trim());
		 String filePath = HOST_SPECIFIER + getHostId().trim() + File.separator + shareName;
		 File f = new File(filePath);
		 if(f.exists())
		 {
			setResult(TRUE);
		 	return TRUE;
		 }
		 else
		 {
	    	setResult(FALSE);
	   	 	return FALSE;
	     }
	 }
}
