/*
 * Holds application-wide state in public static fields, such as the main frame, current VideoCD
 * and project-modified flag, read and set by GUI classes.
 */
package org.renrivo.gui;

import java.awt.Font;

import javax.swing.tree.DefaultTreeModel;

import org.renrivo.VideoCD;

public class Application
{
	public static Renrivo mainFrame;
	public static Config config;
	public static CcdProject ccdProject;
	public static boolean ccdProjectModified;
	public static VideoCD videoCD;
	public static DefaultTreeModel structTreeModel;
	public static Font appSmallFont;
}
