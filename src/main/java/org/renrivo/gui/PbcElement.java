/*
 * Base tree node for project elements. It holds a display name, an optional TreePlayitem built
 * from a color or a file path, and playtime and infinite-play settings copied from the current
 * Application.ccdProject when each node is constructed.
 */
package org.renrivo.gui;

import java.awt.Color;
import java.io.Serializable;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class PbcElement extends DefaultMutableTreeNode implements
		Serializable, Cloneable {
	protected String elementName = "";

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	protected TreePlayitem treePlayitem;

	/**
	 * Read from Application.ccdProject while the node is constructed, so that project must exist
	 * first, and later project changes don't reach nodes already built.
	 */
	protected boolean playInfinite = Application.ccdProject
			.getPlayInfinite();

	public boolean getPlayInfinite() {
		return playInfinite;
	}

	public void setPlayInfinite(boolean b) {
		playInfinite = b;
	}

	public TreePlayitem getTreePlayitem() {
		return treePlayitem;
	}

	public PbcElement() {
		super();
	}

	public PbcElement(Color color) {
		this();
		treePlayitem = new TreePlayitem(color);
	}

	public PbcElement(String filepath) {
		this();
		treePlayitem = new TreePlayitem(filepath);
	}

	protected int playtime = Application.ccdProject.getPlaytime();

	public int getPlaytime() {
		return playtime;
	}

	public void setPlaytime(int n) {
		playtime = n;
	}

	/**
	 * After the no-argument constructor there is no play item yet, so one is built from the path;
	 * otherwise only its image path changes.
	 */
	public void updatePlayitemImageFile(String filepath) {
		if (treePlayitem == null) {
			treePlayitem = new TreePlayitem(filepath);
			return;
		}
		treePlayitem.setImageFilePath(filepath);
	}

}
