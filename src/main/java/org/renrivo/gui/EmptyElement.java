/*
 * A placeholder leaf in the structure tree that turns drops and menu commands into new tree
 * entries placed just before itself. An accepted drop of an image, a file list or dragged tree
 * nodes goes to the insert or move helpers, and so do the menu and colour commands. Each new
 * element goes in at this node's index in its parent, followed by a fresh EmptyElement inserted at
 * that same index. The net order is empty, element, this, so every entry keeps an empty slot
 * before it. All changes go through the shared Application.structTreeModel and set
 * Application.ccdProjectModified.
 */
package org.renrivo.gui;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class EmptyElement extends DefaultMutableTreeNode implements TreeElement, Serializable
{
	// the serial version that saved .ccd projects hold, kept when the class-lookup helpers went
	private static final long serialVersionUID = -3685074500566529859L;

	// Images
	private static final ImageIcon imageIcon = new ImageIcon(Application.class.getResource("/images/emptyStruct.gif"));

	public EmptyElement( )
	{
	}

	/**
	 * Checks the same flavors in the same order as drop, so the action offered while dragging
	 * matches what drop will do; an image is offered as a copy whatever the source actions are.
	 */
	public int getAcceptDragAction(DropTargetDragEvent dtde)
	{
		int ret = DnDConstants.ACTION_NONE;
		if( dtde.isDataFlavorSupported( DataFlavor.imageFlavor ) )
			ret = DnDConstants.ACTION_COPY;
		else if( (dtde.getSourceActions() & DnDConstants.ACTION_COPY) != 0 && dtde.isDataFlavorSupported( DataFlavor.javaFileListFlavor ) )
			ret = DnDConstants.ACTION_COPY;
		else if( (dtde.getSourceActions() & DnDConstants.ACTION_MOVE) != 0 && dtde.isDataFlavorSupported( DndCollectTableTransferHandler.STRUCTJTREENODES_FLAVOR ) )
			ret = DnDConstants.ACTION_MOVE;
		return ret;
	}
	public boolean drop( DropTargetDropEvent dtde )
	{
		boolean drop_ok = false;
		try
		{
			// Image drop
			if( dtde.isDataFlavorSupported( DataFlavor.imageFlavor ) )
			{
				Image image = null;
				// The drop is accepted before the transfer data is read.
				dtde.acceptDrop( DnDConstants.ACTION_COPY );
				// Make a temporary file for the image
				String tempDir = Application.ccdProject.getExtraTempLocation();
				// The dropped image gets its own temporary .jpg in the project's extra temp
				// folder.
				File tmpfile = File.createTempFile("extra", ".jpg", new File(tempDir));
				// Get the image
				image = (Image)dtde.getTransferable().getTransferData( DataFlavor.imageFlavor );
				// Convert it to a buffered image so it can be written to the file
				BufferedImage bi = Utilities.makeBufferedImage( image );
				// Write out the buffered image to the temporary file
				ImageIO.write(bi, "jpg", tmpfile);
				// A one-item list lets the new file take the same insertion path as dropped files.
				List tmplist  = new ArrayList( 1 );
				tmplist.add( tmpfile );
				insertFileList( tmplist );
				drop_ok = true;
			}
			else if( (dtde.getSourceActions() & DnDConstants.ACTION_COPY) != 0 && dtde.isDataFlavorSupported( DataFlavor.javaFileListFlavor ) )
			{
				dtde.acceptDrop( DnDConstants.ACTION_COPY );
				insertFileList( (java.util.List)dtde.getTransferable().getTransferData( DataFlavor.javaFileListFlavor ) );
				drop_ok = true;
			}
			else if( (dtde.getSourceActions() & DnDConstants.ACTION_MOVE) != 0 && dtde.isDataFlavorSupported( DndCollectTableTransferHandler.STRUCTJTREENODES_FLAVOR ) )
			{
				dtde.acceptDrop( DnDConstants.ACTION_MOVE );
				moveTreeNodeList( (java.util.List)dtde.getTransferable().getTransferData( DndCollectTableTransferHandler.STRUCTJTREENODES_FLAVOR ) );
				drop_ok = true;
			}
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
		catch(UnsupportedFlavorException ufe)
		{
			ufe.printStackTrace();
		}
		// dropComplete runs on success and after a caught exception alike, then with false.
		dtde.dropComplete( drop_ok );
		return( drop_ok );
	}
	private void moveTreeNodeList( java.util.List tnlist )
	{
		java.util.ListIterator li = tnlist.listIterator();
		while ( li.hasNext() )
		{
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode)li.next();
			// A dragged node that is an ancestor of this one would move into its own subtree, so
			// the whole move stops with a beep.
			if( isNodeAncestor( node ) )
			{
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			// The node before the dragged one in preorder moves with it. If that node is this one,
			// the pair already sits in place and is left alone.
			final DefaultMutableTreeNode prevNode = node.getPreviousNode();
			if( !prevNode.equals( this ) )
			{
				Application.structTreeModel.removeNodeFromParent( prevNode );
				Application.structTreeModel.removeNodeFromParent( node );
				// The index is read after both removals, which may have shifted this node within
				// its parent.
				final int newindex = Application.structTreeModel.getIndexOfChild( getParent(), this );
				Application.structTreeModel.insertNodeInto( node, (MutableTreeNode)getParent(), newindex );
				// Inserting node first and then prevNode at one index leaves prevNode, node, this.
				Application.structTreeModel.insertNodeInto( prevNode, (MutableTreeNode)getParent(), newindex );
				Application.ccdProjectModified = true;
			}
		}
	}
	private void insertFileList( java.util.List filelist )
	{
		// The index is read once. Each pair then goes in at it, ahead of every pair inserted
		// before.
		final int newindex = Application.structTreeModel.getIndexOfChild( getParent(), this );
		// The list is walked from its end so that files land in list order. For [a, b], b gives
		// [E, b, this], then a gives [E, a, E, b, this].
		java.util.ListIterator li = filelist.listIterator( filelist.size() );
		while ( li.hasPrevious() )
		{
			File file = (File)li.previous();
			String filename = file.getName().toLowerCase();
			// Process only items that are files
			if( file.isFile() )
			{
				TreeElement treeElement = null;
				// A file whose extension matches neither check ends the whole loop, so files
				// earlier in the list are not inserted.
				if( TK.isValidImageExt( filename ) )
					treeElement = new PlaylistElement( file.getPath() );
				else if( TK.isValidMovieExt( filename ) )
					treeElement = new MovieTreeElement( file.getPath() );
				else
					return;
				Application.structTreeModel.insertNodeInto( (MutableTreeNode)treeElement, (MutableTreeNode)getParent(), newindex );
				EmptyElement emptyElement = new EmptyElement();
				Application.structTreeModel.insertNodeInto( emptyElement, (MutableTreeNode)getParent(), newindex );
				Application.ccdProjectModified = true;
			}
		}
	}
	public void insertMenu( JTree tree )
	{
		final int newindex = Application.structTreeModel.getIndexOfChild( getParent(), this );
		SelectionElement mainNode = new SelectionElement();
		Application.structTreeModel.insertNodeInto( mainNode, (MutableTreeNode)getParent(), newindex );
		EmptyElement emptyElement = new EmptyElement();
		Application.structTreeModel.insertNodeInto( emptyElement, (MutableTreeNode)getParent(), newindex );
		emptyElement = new EmptyElement();
		// The new menu gets an empty slot as its first child, so items can be dropped into it.
		Application.structTreeModel.insertNodeInto( emptyElement, mainNode, 0 );
		TreeNode[] path = Application.structTreeModel.getPathToRoot( mainNode );
		// The path is expanded so the new menu's empty child shows at once.
		tree.expandPath( new TreePath( path ) );
		Application.ccdProjectModified = true;
	}
	public void insertColor( )
	{
		final int newindex = Application.structTreeModel.getIndexOfChild( getParent(), this );
		final PlaylistElement treeElement = new PlaylistElement( TK.choosenColor );
		final EmptyElement emptyElement = new EmptyElement();
		// editElement comes before insertion; the pair is added only if the properties dialog was
		// not cancelled.
		treeElement.editElement();
		if( !TK.getPlayitemProperties().cancelCalled )
		{
			Application.structTreeModel.insertNodeInto( treeElement, (MutableTreeNode)getParent(), newindex );
			Application.structTreeModel.insertNodeInto( emptyElement, (MutableTreeNode)getParent(), newindex );
		}
		Application.ccdProjectModified = true;
	}
	/**
	 * Always a leaf that takes no children, so the tree never nests nodes under it.
	 */
	public boolean isLeaf( )
	{
		return( true );
	}
	public boolean getAllowsChildren( )
	{
		return( false );
	}
	public ImageIcon getImageIcon( )
	{
		return imageIcon;
	}
	public boolean getNeedsEncoding( )
	{
		return( false );
	}
	public int getType( )
	{
		return( TK.EMPTY_ELEMENT_TYPE );
	}
	public String toString( )
	{
		// An empty label leaves only the icon showing in the tree.
		return( "" );
	}
	public boolean canNameBeChanged( )
	{
		return( false );
	}
	public void setName( String name )
	{
	}
	public boolean getCanBeEncoded( )
	{
		return( false );
	}
	public boolean getCanBeEdited( )
	{
		return( false );
	}
	public void editElement( )
	{
	}
}
