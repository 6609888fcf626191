/*
 * Shows the folder hierarchy from a FolderTreeModel as a single-selection tree with a hidden
 * synthetic root, drawing each folder with the platform's display name and icon. Toggling hidden
 * files or reloading swaps in a fresh model instead of updating the old one. setHomeCurrentFolder
 * selects and scrolls to the user's home directory through a path that runs from the model's root
 * down.
 */
package org.renrivo.gui;

import java.awt.Component;
import java.io.File;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class FolderTree extends JTree {
	/**
	 * Built on first use and then reused, including after a reload.
	 */
	private TreePath homeTreePath = null;
	private FolderTreeModel folderTreeModel;

	private boolean getShowHiddenFiles() { return folderTreeModel.getShowHiddenFiles(); }

	/**
	 * Rebuilds the model only when the flag actually changes.
	 */
	void setShowHiddenFiles(boolean b) {
		if (getShowHiddenFiles() != b) {
			reload(b);
		}
	}

	void reload() {
		reload(folderTreeModel.getShowHiddenFiles());
	}

	/**
	 * A new model replaces the old one, since the model keeps no listeners that could be told of a
	 * change.
	 */
	private void reload(boolean b) {
		folderTreeModel = new FolderTreeModel(b);
		setModel(folderTreeModel);
	}

	public FolderTree(boolean showHiddenFiles) {
		super(new FolderTreeModel(showHiddenFiles));

		folderTreeModel = (FolderTreeModel)getModel();

		setCellRenderer(new FolderTreeCellRenderer(this));
		setEditable(false);
		setFont(Application.appSmallFont);

		/* Tree Appearance */
		setRootVisible(false);

		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setShowsRootHandles(true);
		putClientProperty("JTree.lineStyle", "Angled");
	}

	void setHomeCurrentFolder() {
		TreePath homeTreePath = getHomeTreePath();
		setSelectionPath(homeTreePath); // this is the current folder
		scrollPathToVisible(homeTreePath);
	}

	private TreePath getHomeTreePath() {
		if (homeTreePath == null) {
			File file = folderTreeModel.getFileSystemView().getHomeDirectory();
			LinkedList pathList = new LinkedList();

			// Walks from the home directory up through its parents, adding each one at the front.
			// For a home of /home/u the list becomes /, /home, /home/u before the root is
			// prepended.
			do {
				pathList.addFirst(file);
			} while ((file = file.getParentFile()) != null);

			pathList.addFirst(folderTreeModel.getRoot());
			homeTreePath = new TreePath(pathList.toArray());
		}
		return homeTreePath;
	}

	static class FolderTreeCellRenderer extends DefaultTreeCellRenderer {
		private final FolderTree folderTree;

		FolderTreeCellRenderer(FolderTree folderTree) {
			this.folderTree = folderTree;
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			String nodeText = "";
			Icon nodeIcon = null;

			File file = (File) value;

			// The synthetic root gets empty text and no icon; it is not shown anyway, because root
			// visibility is off.
			if (!tree.getModel().getRoot().equals(value)) {
				nodeText = folderTree.folderTreeModel.getFileSystemView().getSystemDisplayName(file);
				nodeIcon = folderTree.folderTreeModel.getFileSystemView().getSystemIcon(file);
			}

			// The superclass call applies selection colors and focus state; the text and icon are
			// then set again to the system values.
			super.getTreeCellRendererComponent(tree, nodeText, selected, expanded, leaf, row, hasFocus);

			setText(nodeText);
			setIcon(nodeIcon);
			setBackgroundNonSelectionColor(tree.getBackground()); // transparent

			return this;
		}
	}
}
