/*
 * A leaf tree node for one playlist item, shown by its name, its image file name or "Color Frame".
 * It accepts dropped images: drop writes the image to a temporary JPEG in the project's extra temp
 * location, points the play item at that file and refreshes the node in
 * Application.structTreeModel. editElement fills the shared play item properties dialog from this
 * node, shows it, and refreshes the node only when the dialog reports a change.
 */
package org.renrivo.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class PlaylistElement extends PbcElement implements TreeElement,
		Serializable, Cloneable {
	// the serial version that saved .ccd projects hold, kept when the class-lookup helpers went
	private static final long serialVersionUID = -259875253252952648L;

	private static final ImageIcon imageIcon = new ImageIcon(Application.class.getResource("/images/art.gif"));

	/**
	 * acceptDrop has to come before the transfer data is read. dropComplete runs on every path
	 * with the success flag, including a non-image flavor, which is neither accepted nor rejected,
	 * and read or write failures.
	 */
	public boolean drop(DropTargetDropEvent e) {
		boolean isSuccess = false;
		try {
			if (e.isDataFlavorSupported(DataFlavor.imageFlavor)) {
				e.acceptDrop(DnDConstants.ACTION_COPY);
				String tempDir = Application.ccdProject.getExtraTempLocation();
				// createTempFile picks a new unique name such as extra123.jpg in that directory,
				// so repeated drops don't overwrite earlier files.
				File newFile = File.createTempFile("extra", ".jpg", new File(tempDir));
				Image image = (Image) e.getTransferable().getTransferData(DataFlavor.imageFlavor);
				BufferedImage bufferedImage = Utilities.makeBufferedImage(image);
				ImageIO.write(bufferedImage, "jpg", newFile);
				// Every constructor here builds treePlayitem, through a color or a path, so it is
				// set here and in getNeedsEncoding.
				treePlayitem.setImageFilePath(newFile.getPath());
				Application.structTreeModel.nodeChanged(this);
				isSuccess = true;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (UnsupportedFlavorException e2) {
			e2.printStackTrace();
		}
		e.dropComplete(isSuccess);
		return isSuccess;
	}

	public int getAcceptDragAction(DropTargetDragEvent e) {
		return e.isDataFlavorSupported(DataFlavor.imageFlavor) ? DnDConstants.ACTION_COPY : DnDConstants.ACTION_NONE;
	}

	public boolean getCanBeEncoded() {
		return (treePlayitem != null);
	}

	public boolean getNeedsEncoding() {
		return !(treePlayitem.isEncoded());
	}

	public boolean isLeaf() {
		return true;
	}

	public PlaylistElement(Color c) {
		super(c);
	}

	public PlaylistElement(String s) {
		super(s);
	}

	/**
	 * With no arguments the item is a color frame in the color currently chosen in TK.
	 */
	public PlaylistElement() {
		this(TK.choosenColor);
	}

	public boolean getAllowsChildren() {
		return false;
	}

	public boolean canNameBeChanged() {
		return true;
	}

	public void setName(String s) {
		setElementName(s);
	}



	public ImageIcon getImageIcon() {
		return imageIcon;
	}

	/**
	 * PLAYLIST_ELEMENT_TYPE identifies playlist elements; movies use MOVIE_ELEMENT_TYPE.
	 */
	public int getType() {
		return TK.PLAYLIST_ELEMENT_TYPE;
	}

	/**
	 * Precedence: a non-empty elementName wins. Otherwise an empty image path means a color item,
	 * shown as "Color Frame", and any other path shows its base name, e.g. "/tmp/extra123.jpg"
	 * shows as "extra123.jpg".
	 */
	public String toString() {
		String name = "";
		if (!elementName.equals(""))
			return elementName;
		if (treePlayitem != null) {
			if (treePlayitem.getImageFilePath().equals(""))
				name = "Color Frame";
			else
				name = new File(treePlayitem.getImageFilePath()).getName();
		}
		return name;
	}

	public boolean getCanBeEdited() {
		return true;
	}

	/**
	 * The wait cursor covers only the dialog's initialize step and is put back before the dialog
	 * is shown.
	 */
	public void editElement() {
		Cursor cursorbackup = Application.mainFrame.getCursor();
		Application.mainFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		TK.getPlayitemProperties().initialize(this);
		Application.mainFrame.setCursor(cursorbackup);
		TK.getPlayitemProperties().setVisible(true);
		if (TK.getPlayitemProperties().modified)
			Application.structTreeModel.nodeChanged(this);
	}
}
