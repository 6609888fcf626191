package org.renrivo.gui;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.ImageIcon;

/**
 * Node of the structure tree. getType() returns one of the TK *_ELEMENT_TYPE codes, which
 * TreeElementsTableModel uses to skip empty nodes.
 */
public interface TreeElement {
	public ImageIcon getImageIcon();
	
	public boolean getNeedsEncoding();

	public int getType(); // one of the enumeration in TK
	
	public boolean getCanBeEncoded();
	
	public boolean getCanBeEdited();

	/** Permits actions for creating/modifying properties of the node
	 */
	public void editElement();
	
	public String toString();
	
	// modalities (copy, move, link) used for providing visual feedback on drag-drop
	public int getAcceptDragAction(DropTargetDragEvent dtde);

	public boolean canNameBeChanged();
	public void setName(String newName);
	
	/** Every TreeElement has the opportunity to perform some action at drop time*/
	public boolean drop(DropTargetDropEvent dtde);
	
	public boolean isLeaf();
}
