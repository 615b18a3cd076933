/*
 * Rebuilds task markers for a file and finds or refreshes plug-in views in the workbench.
 * updateActiveView walks the active page's view references and refreshes each host manager view
 * that already exists. getOFEViewObject returns the OFCS view from the first window's active page.
 * addTaskTags first copies the user-editable task markers and then deletes all task markers on the
 * file. It then scans the comment part of each document line for the tags stored as workspace root
 * properties, makes a marker for each match, and finally restores the saved user tasks.
 */
package com.fenrenix.tde.ui.utils;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.views.HostManagerView;
import com.fenrenix.tde.ui.views.OFCSView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.internal.ui.preferences.PreferencesMessages;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.MarkerUtilities;

public class UtilsViews 
{

	/**
	 * Only the active page of the active window is searched, so host manager views on other pages
	 * or windows are not refreshed.
	 */
	public void updateActiveView() 
	{
		// Get the workbench object
		IWorkbench workbench = PlatformUI.getWorkbench();

		// Get a handle to the workbench window
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();

		// Get a handle to the active workbench page
		IWorkbenchPage page = window.getActivePage();

		if (page != null) 
		{
			// Get a reference to the TDE view
			IViewReference[] views = page.getViewReferences();

			for (int i = 0; i < views.length; i++) 
			{
				// There is no break, so every reference with this id is refreshed, not only the
				// first.
				if (views[i].getId().equals("com.fenrenix.tde.core.views.HostManagerView"))
				{	
					refreshHostmanagerView(views,i);
				}
			}
		}
	}
	
	private void refreshHostmanagerView(IViewReference[] views, int i)
	{
		// getView(false) does not create a view that has not been instantiated yet, so a null
		// result skips the refresh instead of opening the view.
		HostManagerView hostMgrView = (HostManagerView) views[i]
		                .getView(false);
		if (hostMgrView != null) 
		{
			hostMgrView.updateHostManagerView();
			hostMgrView.resetStatus();
		}
	}
	
	/**
	 * Returns null when the first window has no active page or the OFCS view is not on that page;
	 * getView(true) instantiates the part if only its reference exists.
	 */
	public static OFCSView getOFEViewObject()
	{
		OFCSView cView = null;
		// Get the workbench object
		IWorkbench workbench = PlatformUI.getWorkbench();

		// Get a all handles to the workbench window
		IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();

		// Get the active workbench page
		IWorkbenchPage page = windows[0].getActivePage();

		if (page != null) 
		{	
			IViewReference viewRef = page.findViewReference ("com.fenrenix.tde.ui.views.OFCSView");
			 
			if (viewRef != null) 
			{
				cView = (OFCSView) viewRef.getView(true);
				return cView;
			}
		}
		return null;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void addTaskTags(IFile ifile,boolean cachedElmt,IEditorPart[] dirtyEditors)
	{
		int lineNumber = 0;
		String[] lines = null;
		int comment = 0;
		int caseSensitive =Pattern.CASE_INSENSITIVE;
		int i;
		String[] tastTagsPriority ;
		String[] tastTags;
		String tastTagsCaseSensitive;
		Pattern markerPattern =null;
		AbstractTextEditor editor = null;
		IDocument doc ;
		String sourceCode;
		
		try 
		{
			// With depth 0 and subtypes included, user-editable task markers are copied into
			// attribute maps here because deleteMarkers below removes them along with the
			// generated ones.
			IMarker[] markerArray=ifile.findMarkers("org.eclipse.core.resources.taskmarker", true, 0);
			List<Map> userTasks =new  ArrayList<Map>();	
			for (IMarker marker : markerArray) 
			{
				//Get usr task
				if(Boolean.TRUE.equals(marker.getAttribute(IMarker.USER_EDITABLE)))
				{
					Map userTaskattr =new  HashMap();
					userTasks.add(userTaskattr);
					userTaskattr.put(IMarker.PRIORITY,marker.getAttribute(IMarker.PRIORITY));
					userTaskattr.put(IMarker.CHAR_START,marker.getAttribute(IMarker.CHAR_START));
					userTaskattr.put(IMarker.CHAR_END,marker.getAttribute(IMarker.CHAR_END));
					userTaskattr.put(IMarker.LINE_NUMBER,marker.getAttribute(IMarker.LINE_NUMBER));
					userTaskattr.put(IMarker.MESSAGE,marker.getAttribute(IMarker.MESSAGE));
					userTaskattr.put(IMarker.USER_EDITABLE,true);
				}
			}

			// For a cached element the method returns after collecting the markers, before any
			// marker is deleted or created.
			if(cachedElmt && markerArray!=null)
				return;
			
			// With more than one dirty editor, the editor whose input is this file is chosen;
			// otherwise the active editor is assumed to show the file and must be an
			// AbstractTextEditor.
			if(dirtyEditors!=null && dirtyEditors.length>1)
			{
				editor=getEditorForIFile(ifile, dirtyEditors);
			}
			else
			{
				editor = (AbstractTextEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow()  
		        .getActivePage().getActiveEditor();
			}
			doc = editor.getDocumentProvider().getDocument(editor.getEditorInput());
			sourceCode = doc.get();
			lines = sourceCode.split("\n");

			// The priority and tag properties are comma lists used in parallel, so tag i takes
			// priority i.
			tastTagsCaseSensitive = ((String) ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.OS2200_TASK_TAGS_CASE_SENSITIVE_QN));
			tastTagsPriority = ((String) ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.OS2200_TASK_TAGS_PRIORITY_QN)).split(",");
			tastTags = ((String) ResourcesPlugin.getWorkspace().getRoot().getPersistentProperty(OS2200ProjectUpdate.OS2200_TASK_TAGS_QN)).split(",");
			// Any value other than the Disabled label sets the flags to 0, which makes the tag
			// patterns case-sensitive.
			if(!PreferencesMessages.OptionsConfigurationBlock_Disabled.equals(tastTagsCaseSensitive))
				caseSensitive =0;
				//Delete all markers
			ifile.deleteMarkers("org.eclipse.core.resources.taskmarker", false, 0);
				for (int lineIndex = 0;  lineIndex < lines.length;  lineIndex++)
				{
					// A result of -1 means no comment was found; otherwise only the text after
					// index comment+1 is searched for tags.
					comment = returnCommentIndex(lines[lineIndex]);
					
					if(lines[lineIndex].trim().length()>0 && comment!=-1)
					{
							for (i = 0; i < tastTags.length; i++)
							{
								// Tags are compiled as regular expressions, and the break below
								// stops at the first tag that matches, so a line gets at most one
								// marker.
								markerPattern = Pattern.compile(tastTags[i], caseSensitive);
								Matcher taskTagControlMatcher = markerPattern.matcher(lines[lineIndex].substring(comment+1));
								if(taskTagControlMatcher.find())
								{
									Map attributes = new HashMap();
									// High is compared ignoring case and low exactly; any other
									// priority text becomes normal.
									if(PreferencesMessages.TodoTaskInputDialog_priority_high.equalsIgnoreCase(tastTagsPriority[i]))
										attributes.put(IMarker.PRIORITY,IMarker.PRIORITY_HIGH);
									else if(PreferencesMessages.TodoTaskInputDialog_priority_low.equals(tastTagsPriority[i]))
										attributes.put(IMarker.PRIORITY,IMarker.PRIORITY_LOW);
									else
										attributes.put(IMarker.PRIORITY,IMarker.PRIORITY_NORMAL);
									attributes.put(IMarker.LINE_NUMBER, lineNumber+1);
									attributes.put(IMarker.MESSAGE, lines[lineIndex].substring(comment+1).trim());
									attributes.put(IMarker.USER_EDITABLE, false);
									MarkerUtilities.createMarker(ifile,
											attributes,
											"org.eclipse.core.resources.taskmarker"); 
									break;
								}
							}
						}
					lineNumber++;
				}
			
			// The user tasks saved before the delete are recreated with their original priority,
			// offsets, line and message.
			for (Map userTaskattr : userTasks)
			{
				MarkerUtilities.createMarker(ifile,
						userTaskattr,
						"org.eclipse.core.resources.taskmarker"); 
			}
		} catch (CoreException e)
		{
			OS2200CorePlugin.logger.error( e.getMessage(), e);
		}
	}
			
	private static int returnCommentIndex(String stringLine)
	{
		 if(stringLine.contains("*") || stringLine.contains("/*") || stringLine.contains("//")) 
		 {
			 if(stringLine.contains("/*"))
				 return stringLine.indexOf("*");
			 else if(stringLine.contains("*>"))
				 return stringLine.indexOf(">");
			 else if(stringLine.contains("*"))
				return stringLine.indexOf("*");
			else if(stringLine.contains("//"))
				 return stringLine.indexOf("/")+1;
		 }
		 return -1;
	}
	
	/**
	 * Returns null when no dirty editor holds this file; each editor's input is cast to
	 * IFileEditorInput.
	 */
	private static AbstractTextEditor getEditorForIFile(IFile ifile,IEditorPart[] dirtyEditors)
	{
		for(IEditorPart iEditorPart : dirtyEditors)
		{
			if(((IFileEditorInput)iEditorPart.getEditorInput()).getFile().equals(ifile))
				return (AbstractTextEditor)iEditorPart;
		}
		return null;
	}
}
