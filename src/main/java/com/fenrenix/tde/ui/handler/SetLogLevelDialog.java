/*
 * A dialog offering five radio buttons for log levels, with the one matching recentLogLevel
 * preselected. When OK is pressed, okPressed reads the selected button's data and sets the
 * threshold of the "A1" appender on the "com.fenrenix.os2200" logger. It then rewrites the
 * matching threshold line in logger.properties inside the plugin bundle's directory.
 * setRecentLogLevel must be called before the dialog area is built, because createDialogArea calls
 * equals on that value. The composite field links the dialog area to getRadioSelection.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.logging.core.PluginLogManager;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionStatusDialog;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.osgi.framework.Bundle;

/**
 * <p>
 * The SetLogLevelDialog class lets the user choose the log level.
 * 
 * The chosen level is applied to the "A1" appender and persisted in
 * logger.properties of the plugin.
 * </p>
 */


public class SetLogLevelDialog extends SelectionStatusDialog {
	/**
	 * Holds only the radio buttons, so getRadioSelection can cast every child to Button.
	 */
	private Composite composite;
	public static final String PLUGIN_ID = "com.fenrenix.tde.core"; 
	  
	/**
	 * Upper-case level name such as "WARN", compared against each button's data to choose the
	 * preselected button.
	 */
	private String recentLogLevel;
	
	/**
	 * Default Constructor- invokes super
	 */
	public SetLogLevelDialog(Shell shell) {
		super(shell);
		OS2200CorePlugin.logger.info("");
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {		
		OS2200CorePlugin.logger.info("");
		//Setting the Help ID
		setHelpAvailable(true);
		IWorkbenchHelpSystem helpSys =
				PlatformUI.getWorkbench().getHelpSystem();
		helpSys.setHelp(parent,
				"com.fenrenix.tde.ui.context_set_log_level1");
		parent.getShell().setText(Messages.getString("SetLogLevel.1"));			
		GridLayout layout = new GridLayout(1,false);
		layout.marginWidth = 20;
		layout.marginHeight = 20;
		
		parent.setLayout(layout);
		
		//Setting the Layout Data for parent composite
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.CENTER;

		composite = new Composite(parent,SWT.NONE);
		composite.setLayoutData(gridData);
		GridLayout gLayout = new GridLayout(1,false);
		composite.setLayout(gLayout);
		// Each name is upper-cased into the button data; for example "Warn" becomes "WARN", the
		// form that Level.toLevel parses and that is written to the file. loglevelLbl holds the
		// matching labels in the same order.
		String []levelNames = new String[] {"Fatal","Error","Warn","Info","Debug"};
		String[] loglevelLbl = new String[] { Messages.getString("msg.fatal"), 
						Messages.getString("ASCIIAndFldDataUI.3"), 
						Messages.getString("msg.warn") , 
							Messages.getString("msg.Info") , 
							Messages.getString("msg.debug") };	
		Button radioButton = null;
		// The bound of 5 matches the length of both arrays.
		for(int i =0 ;i < 5; i++){
			radioButton = new Button(composite,SWT.RADIO);
			radioButton.setText(loglevelLbl[i]);
			radioButton.setData(levelNames[i].toUpperCase());
			// Exactly one button starts selected when recentLogLevel equals one of the five names;
			// otherwise none does.
			radioButton.setSelection(recentLogLevel.equals(levelNames[i].toUpperCase()));
		}		
		
		
		return parent;
	}
	
	 /**
	   This method will be called when the user clicks 
	  the OK button. */ 
	  protected void okPressed() {
		  // The level is applied and persisted before super.okPressed closes the dialog.
		  String level = this.getRadioSelection();    
		  this.setLogLevel(level);
		  // The change message is logged at the newly chosen level.
		  OS2200CorePlugin.logger.log(Level.toLevel(level),"Log Level Changed to: " + level);
		  super.okPressed();
	  }
	  
	  /**
	   * No selection result is recorded here; the chosen level takes effect only through
	   * okPressed.
	   */
	  protected void computeResult(){
		  
	  }
	
	
	
	 
	/**
	 * Resolves the bundle's root entry to a local file URL and converts its file part into an OS
	 * path. Returns null if resolving fails.
	 */
	public String getPluginDirectoryPath(){
	/*Pick the correct bundle for which you want to find path for*/
		OS2200CorePlugin.logger.info("");	
	  Path path = null;
	 try {
		 //Get the bundle of this plugin.
	 	Bundle bundle = Platform.getBundle(PLUGIN_ID);
	 	//Resolves any of the virtual urls (eclipse specific) like platform: reference eclipse specific urls.
	 	URL url = Platform.resolve(bundle.getEntry("/"));
	 	//new path object is createdfrom the url
	 	path = new Path(url.getFile());
	 } catch (IOException e) {
		e.printStackTrace();
		return null;
	 }
	 return path.toOSString();
	}
	
	/**
	 * Returns the data of the first selected child, for example "DEBUG".
	 */
	public String getRadioSelection(){
		OS2200CorePlugin.logger.info("");
		Control[] controls =  composite.getChildren();
		Button button = null;
		for(int i=0;i<controls.length;i++){
			if(((Button)controls[i]).getSelection()){
				button = (Button)controls[i];
				break;
			}
		}
		return (String)button.getData();
	}
	
	private void setLogLevel(String level){
		OS2200CorePlugin.logger.info("");
		OS2200CorePlugin plugin = OS2200CorePlugin.getPlugin();
		PluginLogManager logManager =plugin.getPluginLogManager();
		Logger logger = logManager.getLogger("com.fenrenix.os2200");
		// Only the A1 appender's threshold changes. With WARN, that appender drops INFO and DEBUG
		// events.
		AppenderSkeleton appr = (AppenderSkeleton) logger.getAppender("A1");
		appr.setThreshold(Level.toLevel(level));
		this.persistLogLevelSetting(level);
	}
	
	
	private void persistLogLevelSetting(String level){		
		OS2200CorePlugin.logger.debug("Inside persistLogLevel setting");	     	    
	    String pluginsHome = this.getPluginDirectoryPath();
	    
	    // The substring covers the whole string, so the file name is appended directly to the
	    // directory path.
	    String propFile = pluginsHome.substring(0,pluginsHome.length()) + "logger.properties";
	    File file = null;
	    FileInputStream fis = null;
	    InputStreamReader isr = null;
	    BufferedReader bufferedReader = null;
	    String textInLine = null;
	    StringBuffer linesInFile = null;
	    // Any line starting with this prefix is replaced entirely. For example,
	    // "log4j.appender.A1.threshold=INFO" becomes "log4j.appender.A1.threshold=ERROR" when
	    // ERROR is chosen. All other lines are copied unchanged, and each line is followed by
	    // "\n".
	    String textToEdit = "log4j.appender.A1.threshold=";
	    try {
	    	file = new File(propFile);
	        fis = new FileInputStream(file);
	        isr = new InputStreamReader(fis);
	        bufferedReader = new BufferedReader(isr);
	        linesInFile = new StringBuffer();
	        while((textInLine = bufferedReader.readLine()) != null) {
	        	if(textInLine.startsWith(textToEdit)){
	        		linesInFile.append("log4j.appender.A1.threshold=" + level);
	        	}else{
	        		linesInFile.append(textInLine);
	        	}
	        	linesInFile.append("\n");
	        }
	    } catch (FileNotFoundException e) {
	    	e.printStackTrace();
	    	// On a read failure the method returns before writing, so the file stays as it was,
	    	// even though the in-memory appender threshold has already changed.
	    	return;
	    } catch (IOException e) {
	    	e.printStackTrace();
	    	return;
	    } finally {
	        try {
	            if(fis != null){
	            fis.close();
	            fis = null;
	            }
	            if(isr != null){
	            isr.close();
	            isr = null;
	            }
	            if(bufferedReader != null){
	            bufferedReader.close();
	            bufferedReader = null;
	            }
	          } catch (Exception e) {
	            e.printStackTrace();
	          }
	    }
	    
	    // Second phase: the same file is overwritten with the buffered lines.
	    FileWriter fileWriter = null;
	    BufferedWriter bufferedWriter = null;
	    try {
	           // Assume default encoding.
	           fileWriter =
	             new FileWriter(file);
	 
	           // Always wrap FileWriter in BufferedWriter.
	           bufferedWriter =
	             new BufferedWriter(fileWriter);
	 
	           // Note that write() does not automatically
	           // append a newline character.
	           bufferedWriter.write(linesInFile.toString());
	          
	 
	           // The buffered text is flushed to the file before the writers are closed in the
	           // finally block.
	           bufferedWriter.flush();
	        }
	        catch(IOException ex) {
	        	ex.printStackTrace();
	        }finally{
	        	try {
		            if(fileWriter != null){
		            	fileWriter.close();
		            	fileWriter = null;
		            }
		            if(bufferedWriter != null){
		            	bufferedWriter.close();
		            	bufferedWriter = null;
		            }
		            file = null;
		        }catch(Exception e){}
	        }
	}

	/**
	 * @return the recentLogLevel
	 */
	public String getRecentLogLevel() {
		return recentLogLevel;
	}

	/**
	 * @param recentLogLevel the recentLogLevel to set
	 */
	public void setRecentLogLevel(String recentLogLevel) {
		this.recentLogLevel = recentLogLevel;
	}	

}
