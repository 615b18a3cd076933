package com.fenrenix.tde.ui.utils;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.LinkedList;

/**
 * This class is used for fetching all information of elements
 * stored in project's local cached directory and store them
 * in a list. It provides method to get this consolidated information
 * and to fetch information of the elements based on whether directory
 * information is desired or not.
 */
public final class CacheElementLister
{

	protected final class ExtractFilePathInfo extends SimpleFileVisitor<Path>
	{
		/**
		 * This method is used for fetching information of
		 * all the elements stored in directory and its sub directories.
		 */
		@Override
		public FileVisitResult visitFile(Path element,
										 BasicFileAttributes basicFileAttrs)
																			throws IOException
		{
			OS2200CorePlugin.logger.info("");
			if ( !(element.getFileName().toString().equalsIgnoreCase(DOT_META_TOC)) )
			{
				elementList.add(element.toString());
			}
			return FileVisitResult.CONTINUE;
		}

		/**
		 * This method is used for fetching information of all the
		 * elements that are directory.
		 */
		@Override
		public FileVisitResult preVisitDirectory(Path directory,
								 			     BasicFileAttributes basicFileAttrs)
															throws IOException
		{
			OS2200CorePlugin.logger.info("");
			if (fetchDirInfo)
			{
				String tempDir = directory.getFileName().toString();
				File tempFileDir = directory.toFile();
				if (tempFileDir.listFiles().length == 0)
					directoryList.add(tempDir);
			}
			return FileVisitResult.CONTINUE;
		}
	}

	private LinkedList<String> elementList = new LinkedList<String>();
	private LinkedList<String> directoryList = new LinkedList<String>();

	private final String DOT_META_TOC = ".metaTOC";
	public boolean fetchDirInfo;

	public LinkedList<String> getElementList()
	{
		return elementList;
	}

	public void setElementList(String elementPath)
	{
		elementList.add(elementPath);
	}

	public void fetchElementList(String CACHEPATH,boolean dirInfo) throws IOException
	{
		fetchDirInfo = dirInfo;
		OS2200CorePlugin.logger.info("");
		FileVisitor<Path> fileProcessor = new ExtractFilePathInfo();
		Files.walkFileTree(Paths.get(CACHEPATH), fileProcessor);
	}
}
