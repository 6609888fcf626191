/*
 * Browses folders and lists their image and movie files, with a preview under the list. The left
 * side holds a folder tree and its toolbar. The right side holds a nested split: the file table
 * over the preview area, beside the supplied panel. Picking a folder in the tree lists the files
 * accepted by SelectedFilesFilter into fileArray, then hands that array to both the preview area
 * and the table model. Which table columns are visible is stored as a bit mask in
 * Application.config. The columns dialog and the header popup write that mask, and checkColumns
 * makes the table match it.
 */
package org.renrivo.gui;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileFilter;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

class CollectImagesPane
	extends JSplitPane
	implements TreeSelectionListener
	{
	/**
	 * Position i names the model column whose visibility bit is showColumnInt[i], so the two
	 * arrays must stay the same length and in the same order.
	 */
	public static final String[] columnNames = { "Name", "Size", "Modified", "Thumbnail" };
	// bit flags for each column in the configured column mask
	public static final int[] showColumnInt = { 1, 2, 4, 8 };

	Frame owner;
	FolderTree folderTree;
	JPanel folderPanel;
	JPanel imagesPanel;
	/**
	 * Stays null until a folder is picked, and is replaced whole on each later pick;
	 * File.listFiles can also return null on an I/O error.
	 */
	public File[] fileArray;		//maintained by JTree
	SelectedFilesFilter selectedFilesFilter;

	JTable fileTable;
	JCheckBox fileName;
	JCheckBox fileSize;
	JCheckBox dateLastModified;
	JCheckBox thumbnails;
	PreviewArea previewArea;
	JSplitPane previewSP;
	/**
	 * Zero means no divider position has been saved yet, so the preview toggle falls back to the
	 * default height.
	 */
	int oldDividerLocation = 0;

	public FileArrayTableModel fileArrayTableModel;

	/**
	 * Builds a new modal dialog on each call and replaces the four checkbox fields, each starting
	 * from its bit in the saved mask. Closing by button or by the window's close box runs the same
	 * action, which rebuilds the mask from the boxes; for example, only name and size ticked gives
	 * 1 + 2 = 3.
	 */
	final JDialog createColumnsDialog()
		{
		final JDialog dialog = new JDialog(owner, "Columns", true);
		// Window closing is routed through the listener added below, so the mask is saved however
		// the dialog is dismissed.
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
		fileName = new JCheckBox("File Name");
		fileName.setSelected((Application.config.getShowColumns() & showColumnInt[0]) != 0);
		dialog.getContentPane().add(fileName, gridBagConstraints);
		gridBagConstraints.gridy++;
		fileSize = new JCheckBox("File Size");
		fileSize.setSelected((Application.config.getShowColumns() & showColumnInt[1]) != 0);
		dialog.getContentPane().add(fileSize, gridBagConstraints);
		gridBagConstraints.gridy++;
		dateLastModified = new JCheckBox("Date Last Modified");
		dateLastModified.setSelected((Application.config.getShowColumns() & showColumnInt[2]) != 0);
		dialog.getContentPane().add(dateLastModified, gridBagConstraints);
		gridBagConstraints.gridy++;
		thumbnails = new JCheckBox("Thumbnails");
		thumbnails.setSelected((Application.config.getShowColumns() & showColumnInt[3]) != 0);
		dialog.getContentPane().add(thumbnails, gridBagConstraints);
		gridBagConstraints.gridy++;
		// The extra vertical weight and east anchor push the Close button to the bottom-right
		// corner, beneath the checkboxes.
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(10, 0, 0, 0);
		final Action closeAction = new AbstractAction("Close")
			{
			public void actionPerformed(ActionEvent event)
				{
				int userShowColumns = 0;
				if (fileName.isSelected())
					userShowColumns += showColumnInt[0];
				if (fileSize.isSelected())
					userShowColumns += showColumnInt[1];
				if (dateLastModified.isSelected())
					userShowColumns += showColumnInt[2];
				if (thumbnails.isSelected())
					userShowColumns += showColumnInt[3];
				Application.config.setShowColumns(userShowColumns);
				// Hiding the modal dialog returns control from setVisible in the Columns action,
				// which then compares the mask.
				dialog.hide();
				}
			};
		JButton closeB = new JButton(closeAction);
		dialog.getContentPane().add(closeB, gridBagConstraints);
		dialog.addWindowListener(new WindowAdapter()
			{
			public void windowClosing(WindowEvent e)
				{
				closeAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
				}
			});
		dialog.pack();
		return dialog;
		}

	/**
	 * Walks model columns 0 to 3 in order. A set bit adds the column if it is missing and moves it
	 * to view position offset, which counts the visible columns so far; a clear bit removes the
	 * column if present. View order therefore follows model order. With mask 5, Name sits at view
	 * 0, Modified at view 1, and Size is removed.
	 */
	final void checkColumns()
		{
		int offset = 0;
		for (int loop = 0; loop < 4; loop++)
			{
			if ((Application.config.getShowColumns() & showColumnInt[loop]) != 0)
				{
				if (fileTable.convertColumnIndexToView(loop) == -1)
					{
					TableColumn col = new TableColumn(loop);		
					fileTable.addColumn(col);
					fileTable.moveColumn(fileTable.convertColumnIndexToView(loop), offset);
					}			
				offset++;
				}
			else
				{
				if (fileTable.convertColumnIndexToView(loop) != -1)
					{
					fileTable.removeColumn(fileTable.getColumnModel().getColumn(fileTable.convertColumnIndexToView(loop)));
					}
				}
			}
		// Taller rows leave room for thumbnails when bit 8 is set; otherwise rows use the plain 16
		// pixel height.
		if ((Application.config.getShowColumns() & showColumnInt[3]) != 0)
			fileTable.setRowHeight(73);
		else
			fileTable.setRowHeight(16);
		}

	public CollectImagesPane(JPanel cliPanel, Frame parentFrame)
		{
		// Order matters: fileTable must have its model before checkColumns runs, and previewSP
		// must exist before the preview toggle can fire.
		super(HORIZONTAL_SPLIT);

		owner = parentFrame;

		selectedFilesFilter = new SelectedFilesFilter();

		setDividerSize(3);
		setDividerLocation(200);

		folderPanel = new JPanel();
		JToolBar folderToolBar = new JToolBar();
		folderToolBar.setFloatable(false);
		folderToolBar.setRollover(true);
		folderTree = new FolderTree(Application.config.getShowHiddenFiles());
		JScrollPane treeScrollPane = new JScrollPane(folderTree);

		folderPanel.setLayout(new GridBagLayout());

		folderToolBar.add(new AbstractAction("Refresh", new ImageIcon(Application.class.getResource("/images/refresh.gif"))) 
			{
			public void actionPerformed(ActionEvent ev)
				{
				folderTree.reload();
				}					     
			}).setToolTipText("Refresh");
		folderToolBar.add(new AbstractAction("Home", new ImageIcon(Application.class.getResource("/images/home.png"))) 
			{
			public void actionPerformed(ActionEvent ev)
				{
				folderTree.setHomeCurrentFolder();
				}
			}).setToolTipText("Home");
		final Action hiddenFoldersAction = new AbstractAction("", 
			new ImageIcon(Application.class.getResource("/images/hide.gif"))) 
			{
			public void actionPerformed(ActionEvent ev)
				{
				// Flips the flag in config first, then pushes the new value to the tree so both
				// agree.
				Application.config.setShowHiddenFiles(!Application.config.getShowHiddenFiles());
				folderTree.setShowHiddenFiles(Application.config.getShowHiddenFiles());
				}					     
			};
		JToggleButton hiddenFlags = new JToggleButton(hiddenFoldersAction);
		folderToolBar.add(hiddenFlags);
		hiddenFlags.setToolTipText("Show/Hide Hidden Folders");
		// The button shows pressed while hidden folders are not shown, so its pressed state means
		// hiding.
		hiddenFlags.setSelected(!Application.config.getShowHiddenFiles());

		folderTree.addTreeSelectionListener(this);
		
		GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 
			0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
		folderPanel.add(folderToolBar, constraints);
		constraints.gridy = 1;
		constraints.weighty = 1.0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		folderPanel.add(treeScrollPane, constraints);
		setLeftComponent(folderPanel);

		imagesPanel = new JPanel();
		imagesPanel.setLayout(new GridBagLayout());
		JToolBar imagesToolBar = new JToolBar();
		imagesToolBar.setFloatable(false);
		imagesToolBar.setRollover(true);
		imagesToolBar.add(new AbstractAction("Columns", 
			new ImageIcon(Application.class.getResource("/images/columns.png"))) 
			{
			public void actionPerformed(ActionEvent ev)
				{
				JDialog columnsDialog = createColumnsDialog();
				// Read before setVisible, which blocks on the modal dialog until it is hidden;
				// columns are rebuilt only if the mask changed.
				int previousColumns = Application.config.getShowColumns();
				columnsDialog.setVisible(true);
				if (previousColumns != Application.config.getShowColumns())
					checkColumns();
				}					     
			}).setToolTipText("Columns");
		imagesToolBar.add(new AbstractAction("", 
			new ImageIcon(Application.class.getResource("/images/preview.png"))) 
			{
			public void actionPerformed(ActionEvent ev)
				{
				// Starts with the divider at the very bottom, which collapses the preview; e.g. a
				// 500 pixel split with a 3 pixel divider gives 497.
				int dividerLocation = previewSP.getHeight() - previewSP.getDividerSize();
				// A zero-height preview counts as hidden: it reopens at the last saved divider
				// spot or, failing that, DEFAULT_PREVIEW_HEIGHT pixels above the bottom.
				if (previewArea.getHeight() == 0)
					dividerLocation = (oldDividerLocation != 0) ? oldDividerLocation : dividerLocation - TK.DEFAULT_PREVIEW_HEIGHT;
				else
					{
					// A visible preview has its current divider spot saved so a later reopen
					// restores it, and the stored preview height drops to 0.
					oldDividerLocation = previewSP.getDividerLocation();
					Application.config.setPreviewHeight(0);
					}
				previewSP.setDividerLocation(dividerLocation);					     
				}
			}).setToolTipText("Show/Hide Preview Pane");
		imagesToolBar.add(new AbstractAction("",
			new ImageIcon(Application.class.getResource("/images/pluses.gif"))) 
			{
			public void actionPerformed(ActionEvent ev)
				{
				fileTable.selectAll();
				}					     
			}).setToolTipText("Select All");
		imagesToolBar.add(new AbstractAction("",
			new ImageIcon(Application.class.getResource("/images/minuses.gif"))) 
			{
			public void actionPerformed(ActionEvent ev)
				{
				fileTable.clearSelection();
				}					     
			}).setToolTipText("De-select All");
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		imagesPanel.add(imagesToolBar, constraints);

		fileTable = new JTable();
		fileTable.setFont(Application.appSmallFont);
		// Blocking drag-reordering keeps view order equal to model order, which checkColumns
		// relies on when it moves columns by offset.
		fileTable.getTableHeader().setReorderingAllowed(false);

		fileArrayTableModel = new FileArrayTableModel();
		// setModel creates a view column for every model column, because JTable auto-creates
		// columns by default; checkColumns then removes the ones whose bit is clear.
		fileTable.setModel(fileArrayTableModel);
		fileTable.setDragEnabled(true);
		fileTable.setTransferHandler(TK.dndCollectTableTransferHandler);

		checkColumns();

		fileTable.getTableHeader().addMouseListener(new java.awt.event.MouseAdapter()
			{
			public void mouseClicked(java.awt.event.MouseEvent eve)
				{
				TableColumnModel colModel = fileTable.getColumnModel();
				// This is a view index, and it is -1 when the click falls past the last column.
				final int columnIndexAtX = colModel.getColumnIndexAtX(eve.getX());
				if (columnIndexAtX != -1)
					{
					final TableColumn column = colModel.getColumn(columnIndexAtX);
					if (eve.getClickCount() == 1)	//single click
						{
						// AWT sets META_MASK on mouse events from the right button.
						if ((eve.getModifiers() & InputEvent.META_MASK) != 0)	//right click
							{
							// Create Popupmenu for the Columnheader
							JPopupMenu menu = new JPopupMenu();
							JMenuItem item;
								menu.add(item = new JMenuItem("Hide This Column"));
								item.addActionListener(new ActionListener()
									{
									public void actionPerformed(ActionEvent e)
										{
										// The view index is turned into a model index to pick the
										// bit. Subtracting it clears the bit, because a visible
										// column's bit is set while checkColumns keeps the table
										// and mask in step.
										Application.config.setShowColumns(Application.config.getShowColumns() -
											showColumnInt[fileTable.convertColumnIndexToModel(columnIndexAtX)]);
										fileTable.removeColumn(column);
										}
									});
							menu.show(eve.getComponent(), eve.getX(), eve.getY());
							}
						}
					}
				}
			});


		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weighty = 1.0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.WEST;
		
		JScrollPane newScrollPane = new JScrollPane(fileTable);

		previewSP = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		// Resize weight 1.0 gives all extra height to the table, so the preview keeps its size
		// when the window grows.
		previewSP.setResizeWeight(1.0);
		previewSP.setDividerSize(3);
		previewSP.setContinuousLayout(false);

		previewSP.setTopComponent(newScrollPane);
		previewArea = new PreviewArea(previewSP);
		// The preview follows table row selection through this listener.
		fileTable.getSelectionModel().addListSelectionListener(previewArea);
		previewSP.setBottomComponent(previewArea);
		
		imagesPanel.add(previewSP, constraints);
		
		// Inner split that puts the file list and preview on the left and the caller's panel on
		// the right.
		JSplitPane jsp2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		jsp2.setLeftComponent(imagesPanel);
		jsp2.setRightComponent(cliPanel);
		jsp2.setDividerSize(3);
		jsp2.setDividerLocation(200);
                                                                                
		setRightComponent(jsp2);
		}
                                                                                
	/**
	 * Tree nodes are cast to File, so each path's last component must be a File.
	 */
	public void valueChanged(TreeSelectionEvent treeSelectionEvent)
		{
    	TreePath treePath = treeSelectionEvent.getPath();
    	File treeNodeFile = (File)treePath.getLastPathComponent();
    	buildFileList(treeNodeFile);
    	refreshTableModel();
		}

	void buildFileList(File folder)
		{
		// A null folder leaves fileArray unchanged, though the table is still refreshed with it.
		if (folder != null)
    		{
    		File[] tempFileArray = folder.listFiles(selectedFilesFilter);   
			fileArray = tempFileArray;
			previewArea.useThisArray(fileArray);
    		}
		}

	void refreshTableModel()
		{
		// Shows a wait cursor while the model reloads, then restores the previous one.
		Cursor currentCursor = getCursor();
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		((FileArrayTableModel)fileTable.getModel()).useThisData(fileArray);
		setCursor(currentCursor);
		}


	private class SelectedFilesFilter
		implements FileFilter
		{
	    /**
	     * Accepts only non-directories whose names pass either the image or the movie extension
	     * check.
	     */
	    public boolean accept(File pathname)
	    	{
	    	if (pathname.isDirectory())
	    		return false;
    		return (TK.isValidImageExt(pathname.getName()) || TK.isValidMovieExt(pathname.getName()));
	    	}
		}


	}
