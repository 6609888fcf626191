/*
 * Accepts every directory and any file whose lower-cased name ends with one of the extensions. The
 * extensions are lower-cased once at construction, so matching ignores case.
 */
package org.renrivo.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SimpleFileFilter extends FileFilter
{
	String[] extensions;

	String description;

	public SimpleFileFilter(String extension)
	{
		this(new String[]
		{ extension }, null);
	}

	public SimpleFileFilter(String[] filters, String description)
	{
		extensions = new String[filters.length];
		for (int i = filters.length - 1; i >= 0; i--)
		{
			extensions[i] = filters[i].toLowerCase();
		}
		// Without a description, the first filter in its given case names the filter, so ".JPG"
		// gives ".JPG files".
		this.description = (description == null) ? filters[0] + " files" : description;
	}

	public boolean accept(File file)
	{
		if (file.isDirectory())
			return true;
		String name = file.getName().toLowerCase();
		for (int i = extensions.length - 1; i >= 0; i--)
		{
			if (name.endsWith(extensions[i]))
				return true;
		}
		return false;
	}

	public String getDescription()
	{
		return description;
	}

}
