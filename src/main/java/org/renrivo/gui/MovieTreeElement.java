package org.renrivo.gui;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.Serializable;

import javax.swing.ImageIcon;

public class MovieTreeElement extends PbcElement implements TreeElement, Serializable {
	// the serial version that saved .ccd projects hold, kept when the class-lookup helpers went
	private static final long serialVersionUID = 7440426947087614557L;

	/**
	 * The icon is resolved against the Application class the first time this class initializes.
	 */
	public static final ImageIcon imageIcon = new ImageIcon(Application.class.getResource("/images/video.gif"));

	/**
	 * Always rejects the drop, which also completes it as failed, and returns false.
	 */
	public boolean drop(DropTargetDropEvent e) {
		/* The movie element does not accept drop */
		e.rejectDrop();
		return false;
	}

	/**
	 * Returning ACTION_NONE during the drag keeps the cursor showing that nothing can be dropped
	 * on a movie.
	 */
	public int getAcceptDragAction(DropTargetDragEvent e) {
		return DnDConstants.ACTION_NONE;
	}

	public MovieTreeElement() {}

	public MovieTreeElement(String s) {
		super(s);
	}

	public boolean getAllowsChildren() {
		return false;
	}

	public ImageIcon getImageIcon() {
		return imageIcon;
	}

	/**
	 * MOVIE_ELEMENT_TYPE identifies movie elements; playlist elements use PLAYLIST_ELEMENT_TYPE.
	 */
	public int getType() {
		return TK.MOVIE_ELEMENT_TYPE;
	}

	public String toString() {
		if (!elementName.equals(""))
			return elementName;
		else
			return "Movie";
	}

	public boolean getCanBeEdited() {
		return true;
	}

	public boolean canNameBeChanged() {
		return true;
	}

	public void setName(String s) {
		setElementName(s);
	}

	public boolean getCanBeEncoded() {
		return false;
	}

	public boolean getNeedsEncoding() {
		return false;
	}

	/**
	 * The wait cursor covers only the properties dialog's initialization and is restored before
	 * the modal dialog opens; the tree node is refreshed only when the dialog reports a change.
	 */
	public void editElement() {
		Cursor cursorbackup = Application.mainFrame.getCursor();
		Application.mainFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		TK.getMovieProperties().initialize(this);
		Application.mainFrame.setCursor(cursorbackup);
		TK.getMovieProperties().setVisible(true);
		if (TK.getMovieProperties().modified) {
			Application.structTreeModel.nodeChanged(this);
		}
	}
}
