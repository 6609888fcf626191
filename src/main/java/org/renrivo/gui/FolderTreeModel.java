/*
 * Presents the file system as a tree of directories only. A synthetic root, an empty-path File,
 * has the file system view's roots as its children. Any other node's children are its
 * subdirectories, listed afresh on each call, with hidden entries handled by the showHiddenFiles
 * flag, and sorted. Every node reports itself as non-leaf and listeners are ignored, so the model
 * never signals changes, and a new model replaces it when the view must change.
 */
package org.renrivo.gui;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.event.TreeModelListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class FolderTreeModel implements TreeModel {
	File root;
	private boolean showHiddenFiles;
	private FileSystemView fileSystemView = FileSystemView.getFileSystemView();

	public FileSystemView getFileSystemView() { return fileSystemView; }

	public boolean getShowHiddenFiles() { return showHiddenFiles; }

	public FolderTreeModel(boolean showHiddenFiles) {
		this.showHiddenFiles = showHiddenFiles;
		// The lookup methods compare against this field by identity, so only this exact object
		// counts as the root.
		root = new File(""); // root of the tree
	}

	public Object getRoot() {
		return root;
	}

	public boolean isLeaf(Object node) {
		// Every node gets an expander; a folder with no subfolders simply shows no children when
		// opened.
		return false;
	}

	public int getChildCount(Object parent) {
		if (parent == root) {
			return fileSystemView.getRoots().length;
		} else {
			// The view drops hidden entries when showHiddenFiles is false, and only directories
			// are counted.
			File fileList[] = fileSystemView.getFiles((File) parent, !showHiddenFiles);
			int count = 0;
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) count++;
			}
			return count;
		}
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public Object getChild(Object parent, int index) {
		if (parent == root) {
			if (index >= 0 && index < fileSystemView.getRoots().length) {
				return fileSystemView.getRoots()[index];
			}
		} else {
			File[] fileList = fileSystemView.getFiles((File) parent, !showHiddenFiles);
			// getChild and getIndexOfChild list and sort a folder the same way, so an index from
			// one matches the other as long as the folder's contents don't change between the
			// calls.
			fileList = filterAndSort(fileList);
			if (fileList == null) return null;
			if (fileList.length == 0) return null;

			// An index past the last subfolder falls through to null.
			if (index < fileList.length) return fileList[index]; // list of folders 'parent' contains
		}
		return null;
	}

	public void addTreeModelListener(TreeModelListener treeModelListener) {
	}

	public void removeTreeModelListener(TreeModelListener treeModelListener) {
	}

	public int getIndexOfChild(Object parent, Object child) {
		if (parent == root) {
			for (int i = 0; i < fileSystemView.getRoots().length; i++) {
				if (child.equals(fileSystemView.getRoots()[i])) {
					return i;
				}
			}
		} else {
			File[] fileList = fileSystemView.getFiles((File) parent, !showHiddenFiles);
			fileList = filterAndSort(fileList);
			if (fileList == null) return -1;
			if (fileList.length == 0) return -1;
			for (int i = 0; i < fileList.length; i++) {
				if (child.equals(fileList[i])) {
					return i;
				}
			}
		}
		// -1 means the child is not among the roots or among the parent's sorted subfolders.
		return -1;
	}

	/**
	 * Keeps only directories, also dropping hidden ones unless showHiddenFiles is set, and sorts
	 * them by File's natural pathname order. For [b/, a.txt, a/] it returns [a/, b/].
	 */
	public File[] filterAndSort(File[] filesOrig) {
		ArrayList a = new ArrayList();
		for (int i = 0; i < filesOrig.length; ++i) {
			boolean keep = false;
			if (showHiddenFiles) {
				keep = filesOrig[i].isDirectory();
			} else {
				keep = filesOrig[i].isDirectory() && !filesOrig[i].isHidden();
			}
			if (keep) a.add(filesOrig[i]);
		}

		File[] directoriesOnly = (File[])a.toArray(new File[0]);
		Arrays.sort(directoriesOnly);

		return directoriesOnly;
	}
}
