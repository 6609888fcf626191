/*
 * Supplies a three-column read-only JTable view of a SelectionElement's children. useThisData
 * snapshots the non-placeholder children into an array, and the TableModel callbacks read from
 * that array until the next call replaces it.
 */
package org.renrivo.gui;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class TreeElementsTableModel extends AbstractTableModel {

	private TreeElement[] treeElementArray;
	private String[] columnNames = {"","Type","Name"};

	
	public TreeElement getTreeElement(int row) {
		return treeElementArray[row];
	}
	
	/**
	 * The first pass counts the non-empty children to size the array, and the second fills it in
	 * child order. For example, children [movie, empty, playlist] give two rows.
	 */
	public void useThisData(SelectionElement selectedNode) {

		int n = 0;
		for (int i=0; i< selectedNode.getChildCount(); i++) {
			if (((TreeElement)selectedNode.getChildAt(i)).getType() != TK.EMPTY_ELEMENT_TYPE) n++;
		}
		treeElementArray = new TreeElement[n];
		n = 0;
		for (int i=0; i< selectedNode.getChildCount(); i++) {
			if (((TreeElement)selectedNode.getChildAt(i)).getType() != TK.EMPTY_ELEMENT_TYPE) {
				treeElementArray[n++] = (TreeElement)selectedNode.getChildAt(i);
			}
		}
		
		// This notifies listening tables that every row may have changed, so they query the row
		// count and values again.
		fireTableDataChanged();
	}

	
	public int getRowCount() {
		// Before the first useThisData there is no array, so the table shows no rows.
		if (treeElementArray == null) return 0;
		return treeElementArray.length;
	}
	public int getColumnCount() {
		return columnNames.length;
	}
	
	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}
	
	
	// Returns the most specific superclass for all the cell values in the column
	@Override
	public Class getColumnClass(int col) {
		// Columns 0 and 1 report ImageIcon, so JTable draws those cells as images, while column 2
		// holds the name text.
		return col==2 ? String.class : ImageIcon.class;
	}
	
	@Override
	public boolean isCellEditable(int row, int col) {
		return false; // no cell can be edited
	}

	
	public Object getValueAt(int row, int col) {
		
	    Object o = null;
	    switch (col) {
	      case 0: {
	    	  o =  treeElementArray[row].getImageIcon() ;
	      }
		      break;
	      case 1: {
	    	  // The Type column returns the same icon as column 0, since TreeElement exposes no
	    	  // other per-type image.
	    	  o = treeElementArray[row].getImageIcon() ;
	      }
		      break;
	      case 2: {
	    	  o = treeElementArray[row].toString();
	      }
		      break;
	      default: {
	    	  // Any column beyond the three named ones reads as an empty string.
	    	  o = "";
	      }
		      break;
	    } // end of switch
	    return o;
	}

}
