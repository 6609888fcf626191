/*
 * Restricts a tree's selection to real sibling nodes. Both setSelectionPaths, which replaces the
 * selection, and addSelectionPaths, which extends it, drop placeholder EmptyElement nodes and any
 * path whose parent differs from a reference parent. They then pass the filtered array to the
 * default model. Several paths may be selected at once, but only under one parent, and a root
 * selected first admits no other path.
 */
package org.renrivo.gui;

import java.util.Arrays;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class StructJTreeSelectionModel extends DefaultTreeSelectionModel {
	public StructJTreeSelectionModel() {
		super();
		setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
	}
	

	/** Prevents the selection of the dummy (empty) element
	 * 
	 * 
	 */
	public void setSelectionPaths(TreePath[] selPaths) {
		if (selPaths == null) {
			super.setSelectionPaths(null);
			return;
		}
		boolean singleSequencePath = false;
		TreePath firstParentPath = null;
		boolean[] validIndexes = new boolean[selPaths.length];
		Arrays.fill(validIndexes,false);
		int jj=0;
		// The reference parent is the parent of the first non-placeholder path: for [A/B, A/C,
		// A/D/E] this keeps A/B and A/C and drops A/D/E, whose parent is A/D.
		for (int i=0;i<selPaths.length;i++) {
			if (! (selPaths[i].getLastPathComponent() instanceof EmptyElement) )  { 
				TreePath currPath = selPaths[i].getParentPath();
				if ((firstParentPath == null) && ( ! singleSequencePath)  ) {  // the first one ever
					// The root has no parent, so this flag marks the null reference and makes
					// every later path fail both branches.
					if (currPath == null) singleSequencePath = true; // case the root node is selected
					firstParentPath = currPath;
					validIndexes[i] = true;
					jj++;
				} else if ( ( ! singleSequencePath ) && (currPath != null) && (currPath.equals(firstParentPath)) ) {
					validIndexes[i] = true;
					jj++;
				}
			}
		}
		// A second pass copies the flagged paths into an array of exactly jj slots, keeping their
		// input order.
		TreePath[] validPaths = new TreePath[jj];
		jj = 0;
		for (int i=0;i<selPaths.length;i++) if (validIndexes[i]) validPaths[jj++] = selPaths[i];
		super.setSelectionPaths(validPaths);
	}
	/**
	 * Prevents the selection of the dummy (empty) element, and making possible to select elements only if strictly siblings
	 * 
	 */
	public void addSelectionPaths(TreePath[] selPaths) {
		// selection holds the superclass's current paths; with none, the reference parent is taken
		// from the new paths instead.
		if (selection == null) { 
			setSelectionPaths(selPaths);
			return; 
		}
		// Added paths must share the parent of the first path already selected, so a sibling of a
		// selected root can never be added.
		TreePath firstParentPath = selection[0].getParentPath();
		if ((selPaths == null) || (firstParentPath == null)) {
			super.addSelectionPaths(null); // preserves the original selection
			return;
		}
		boolean[] validIndexes = new boolean[selPaths.length];
		Arrays.fill(validIndexes,false);
		int jj=0;
		for (int i=0;i<selPaths.length;i++) {
			if (! (selPaths[i].getLastPathComponent() instanceof EmptyElement) )  { 
				TreePath currPath = selPaths[i].getParentPath(); 
				if ((currPath != null) && (currPath.equals(firstParentPath))) {
					validIndexes[i] = true;
					jj++;
				}
			}
		}
		TreePath[] validPaths = new TreePath[jj];
		jj = 0;
		for (int i=0;i<selPaths.length;i++) if (validIndexes[i]) validPaths[jj++] = selPaths[i];
		super.addSelectionPaths(validPaths);
	}


}
