/*
 * Acts as both the drag handler and the Transferable for drags from the file table, the preview
 * area and the structure tree. createTransferable stores the dragged items in fields and returns
 * the handler itself, and getTransferData reads those fields back by flavor.
 */
package org.renrivo.gui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.TransferHandler;

/**
 * TransferHandler for file array table and structure view tree
 */
public class DndCollectTableTransferHandler extends TransferHandler implements Transferable
{
    /**
     * A local flavor whose data is a java.util.List, used for nodes dragged within the structure
     * tree.
     */
    public static final DataFlavor STRUCTJTREENODES_FLAVOR = new DataFlavor(List.class,
            "treePaths");
    private static final DataFlavor[] flavors =
    {
        DataFlavor.javaFileListFlavor, STRUCTJTREENODES_FLAVOR
    };
    
    private List fileList;
    private List treeNodeList;
    
    public DndCollectTableTransferHandler()
    {
        super();
    }
    
    /**
     * Tree drags move nodes; drags from any other component copy files.
     */
    public int getSourceActions(JComponent c)
    {
        if (c instanceof JTree)
        return TransferHandler.MOVE;
        else
            return TransferHandler.COPY;
    }
    
    public Transferable createTransferable(JComponent c)
    {
        // Resets only the file list; treeNodeList keeps its value from an earlier tree drag.
        fileList = null;
        if (c instanceof JTable)
        {
            JTable srcTable = (JTable) c;
            if (srcTable.getSelectedRowCount() > 0)
            {
                fileList = new LinkedList();
                int[] selIndices = srcTable.getSelectedRows();
                // The selected row indexes are used directly as indexes into the model's file
                // array, in selection order.
                File[] fileArray = ((FileArrayTableModel) srcTable.getModel()).getFileArray();
                for (int i = 0; i < selIndices.length; i++)
                    fileList.add(fileArray[selIndices[i]]);
            }
            else
                return null;
        }
        else if (c instanceof PreviewArea)
        {
            fileList = ((PreviewArea) c).getTransferable();
        }
        else
        {
            // Any component that is neither a JTable nor a PreviewArea is treated as a
            // StructJTree.
            treeNodeList = ((StructJTree) c).getTransferable();
        }
        return this;
    }
    
    /**
     * Returns the file list for the Java file-list flavor and the tree-node list for the tree
     * flavor; an unsupported flavor returns null instead of throwing.
     */
    public Object getTransferData(DataFlavor flavor)
    {
        if (isDataFlavorSupported(flavor))
        {
            if (flavor.equals(DataFlavor.javaFileListFlavor))
            return fileList;
            else
                return treeNodeList;
        }
        return null;
    }
    
    public DataFlavor[] getTransferDataFlavors()
    {
        return flavors;
    }
    
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        for (int i = 0; i < flavors.length; i++)
            if (flavors[i].equals(flavor))
        return true;
        return false;
    }
}
