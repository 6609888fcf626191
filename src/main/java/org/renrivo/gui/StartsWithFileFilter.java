package org.renrivo.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and files whose name begins with the given string (case-sensitive).
 * 
 */
public class StartsWithFileFilter extends FileFilter
{

	private String startsWith;

	/**
	 * The prefix is matched exactly, with case, against the file name only.
	 */
	public StartsWithFileFilter(String start)
	{
		startsWith = start;
	}

	public boolean accept(File f)
	{
		// Directories always pass so the chooser can still be browsed.
		if (f.isDirectory())
		{
			return true;
		}
		if (f.isFile())
		{
			String tst = f.getName();
			if (tst.startsWith(startsWith))
			{
				return true;
			}
		}
		return false;
	}

	public String getDescription()
	{
		return startsWith + " executable file filter";
	}

}
