package org.renrivo.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.ImageIcon;

/**
 * Tree node for a menu; its menuStyle decides whether it is encoded and how its entries are
 * selected.
 */
public class SelectionElement extends PbcElement implements TreeElement, java.io.Serializable
{
	// the serial version that saved .ccd projects hold, kept when the class-lookup helpers went
	private static final long serialVersionUID = 8106408942260730278L;

	/**
	 * The Application class resolves the icon path.
	 */
	private static final ImageIcon imageIcon = new ImageIcon(Application.class.getResource("/images/structSelection.gif"));

	private int menuStyle;

	private java.util.List entryList;

	public static final int MENU_STYLE_DO_NOTHING = 0;
	public static final int MENU_STYLE_STEPPING_STONE = 1;
	public static final int MENU_STYLE_MANUAL_SELECTION = 2;
	public static final int MENU_STYLE_AUTOMATIC_SELECTION = 3;

	/**
	 * Indexed by the MENU_STYLE_* constants, so the order must match their values 0 to 3.
	 */
	public static final String[] menuDescriptions =
	{ "Do Nothing", "Stepping Stone", "Manual Selection Menu", "Automatic Selection Menu" };

	/**
	 * Parallel to menuDescriptions; same index, same order.
	 */
	public static final String[] menuDescriptionsText =
	{
	/* "Do Nothing" */"This menu will be skipped",

	/* "SteppingStone" */"The selection features of this menu will not be activated but the image will be displayed",

	/* "Manual Selection Menu" */"The selection entries of this menu can be manually set.",

	/* "Automatic Selection Menu" */"Automatic Selection Menu. Each Sub-folder will be mapped to a selection key automatically." };

	/**
	 * Handles an image or a file list dropped on this menu.
	 * 
	 * @param dte
	 * @return true if the drop was accepted
	 */
	public boolean drop(java.awt.dnd.DropTargetDropEvent dte)
	{

		boolean returnedOK = false;

		try
		{
			// An image payload is checked first, so a drag offering both an image and a file list
			// is stored as a new JPG and not read as files.
			if (dte.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.imageFlavor))
			{
				dte.acceptDrop(java.awt.dnd.DnDConstants.ACTION_COPY);

				// create new temporary file in accordance with the dropped
				// element
				File dropped = File.createTempFile("extra", ".jpg", new File(Application.ccdProject.getExtraTempLocation()));

				// write the dropped image to temp file
				javax.imageio.ImageIO.write(Utilities.makeBufferedImage((Image) dte.getTransferable().getTransferData(java.awt.datatransfer.DataFlavor.imageFlavor)),

				"jpg", dropped);

				java.util.List<File> files = new ArrayList<File>(1);

				files.add(dropped);

				insertFileList(files);

				returnedOK = true;

			} else if ((dte.getSourceActions() & java.awt.dnd.DnDConstants.ACTION_COPY) != 0)
			{
				dte.acceptDrop(java.awt.dnd.DnDConstants.ACTION_COPY);

				// This branch assumes a file list even though only the copy action was checked;
				// other payloads end in UnsupportedFlavorException and a failed drop.
				List list = (List) dte.getTransferable().getTransferData(java.awt.datatransfer.DataFlavor.javaFileListFlavor);

				insertFileList(list);

				returnedOK = true;
			}

		} catch (IOException ioe)
		{
			ioe.printStackTrace();

		} catch (UnsupportedFlavorException ufe)
		{
			ufe.printStackTrace();
		}

		// dropComplete is reached on every path, including after a caught exception, so the drag
		// source always gets an answer.
		dte.dropComplete(returnedOK);

		return returnedOK;
	}

	/**
	 * Every valid image in the list replaces the previous one, so with several images the last one
	 * wins; non-image entries and directories are skipped.
	 */
	private void insertFileList(java.util.List lst)
	{
		ListIterator li = lst.listIterator();

		while (li.hasNext())
		{
			File droppedFile = (File) li.next();

			String lowercaseFileName = droppedFile.getName().toLowerCase();

			if (droppedFile.isFile() && TK.isValidImageExt(lowercaseFileName))
			{
				// use the dropped image for this menu
				treePlayitem.setImageFilePath(droppedFile.getPath());

				Application.structTreeModel.nodeChanged(this);

				Application.ccdProjectModified = true;
			}
		}
	}

	/**
	 * getAcceptDragAction
	 * 
	 * @param dtde
	 * @return the drag action to accept, or ACTION_NONE
	 */
	public int getAcceptDragAction(java.awt.dnd.DropTargetDragEvent dtde)
	{
		int result;

		if (dtde.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.imageFlavor))
		{
			result = java.awt.dnd.DnDConstants.ACTION_COPY;

		} else if ((dtde.getSourceActions() & java.awt.dnd.DnDConstants.ACTION_COPY) != 0 && dtde.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.javaFileListFlavor))
		{
			result = java.awt.dnd.DnDConstants.ACTION_COPY;

		} else
			result = java.awt.dnd.DnDConstants.ACTION_NONE;

		return result;
	}

	/**
	 * @return true if the menu can be encoded
	 */
	public boolean getCanBeEncoded()
	{
		// A menu is encodable only when it has a playitem and its style is not Do Nothing.
		return (treePlayitem != null && menuStyle != MENU_STYLE_DO_NOTHING);
	}

	/**
	 * @return true if the playitem has not been encoded yet
	 */
	public boolean getNeedsEncoding()
	{
		return !treePlayitem.isEncoded();
	}

	public java.util.List getEntryList()
	{
		return entryList;
	}

	public void setEntryList(java.util.List lst)
	{
		entryList = lst;
	}

	public SelectionElement()
	{
		this(TK.choosenColor);
	}

	public SelectionElement(Color c)
	{
		super(c);
	}

	public SelectionElement(String filepath)
	{
		super(filepath);
	}

	public int getMenuStyle()
	{
		return menuStyle;
	}

	public void setMenuStyle(int ms)
	{
		menuStyle = ms;
	}

	public boolean getAllowsChildren()
	{
		return true;
	}

	public boolean canNameBeChanged()
	{
		return true;
	}

	public void setName(String nameParam)
	{
		setElementName(nameParam);
	}

	public ImageIcon getImageIcon()
	{
		return imageIcon;
	}

	public int getType()
	{
		// SELECTION_ELEMENT_TYPE marks a menu in the tree's popup logic; EMPTY_ELEMENT_TYPE is the
		// empty slot, the playlist and movie types are other removable nodes.
		return TK.SELECTION_ELEMENT_TYPE;
	}

	public String toString()
	{
		// An empty name is shown as "Menu"; elementName must not be null.
		if (!elementName.equals(""))
		{
			return elementName;
		} else
		{
			return "Menu";
		}
	}

	public boolean getCanBeEdited()
	{
		return true;
	}

	// edit dialog event handler
	public void editElement()
	{

		java.awt.Cursor cr = Application.mainFrame.getCursor();

		// The wait cursor covers only the dialog setup; the cursor is restored before the dialog
		// opens.
		Application.mainFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		TK.getPlayitemProperties().initialize(this);

		Application.mainFrame.setCursor(cr);

		TK.getPlayitemProperties().setVisible(true);

		// The node is repainted only when the dialog reports a change.
		if (TK.getPlayitemProperties().modified)
		{
			Application.structTreeModel.nodeChanged(this);
		}

	}
}
