package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.io.File;
import java.net.URI;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;

/**
 * 
 * This class will get the file name being opened with a default editor
 *
 */
public class ActiveEditorFilePath {
	/**
	 * This method get the path of a file being opened with a default editor
	 * @return File path of file being opened with default Editor
	 */
	public static String getActiveEditorFilePath(){
		try{
			IEditorPart editorPart;
			String filePath = null;
			editorPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			/*
			 * Get the file path using editorInput
			 * */	
			if ( editorPart != null )
			{
				/*
				 * Check whether editor input is instance of OS2200FileEditorInput or not
				 * */
				if(editorPart.getEditorInput() instanceof OS2200FileEditorInput){
					File file = ((OS2200FileEditorInput)editorPart.getEditorInput()).getFile();	
					return TDECoreUtilities.getOS2200FormatfromCachePath(file.toString());	
					
				}else if(editorPart.getEditorInput() instanceof IFileEditorInput){
					
					/*
					 * Check whether editor input is file editor input or not
					 * */
					IFile file =	((IFileEditorInput)editorPart.getEditorInput()).getFile();									
					Properties projProps;
					projProps = OS2200ProjectUpdate.getProperties(file.getProject());
					String projectType = projProps.getProperty("ProjectType");
					if(projectType.equals(OS2200ProjectUpdate.ProjectType.RemoteProject.name())){
						filePath = file.getLocation().toOSString();
						/*
						 * Gets the OS2200 formatted file name from the Cache path which in
						 * local project tree
						 * */
						filePath = TDECoreUtilities.getOS2200FormatfromCachePath(filePath.toString());
											
					}else{
						filePath = file.getFullPath().toOSString();
					}	
					return filePath;
					
				}else if(editorPart.getEditorInput() instanceof FileStoreEditorInput){
					
					/*
					 * Check whether editor input is file store input or not
					 * */
					URI temp = ((FileStoreEditorInput)editorPart.getEditorInput()).getURI();
					File file = new File(temp.getPath());	
					return file.toString();
				}else{
					/*
					 * In case file input type is not supported then it will show below message
					 * */
					OS2200CorePlugin.logger.warn("EditorInput type not recognized");
				}
				
			}else{
				/*
				 * No active editor is found 
				 * */
				OS2200CorePlugin.logger.warn("EditorInput is null");
			}
		}catch(Exception e){
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		return null;	
	}
}
