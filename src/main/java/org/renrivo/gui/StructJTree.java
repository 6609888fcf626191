package org.renrivo.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Project structure tree: edits only through the rename action, right-click menus by node type,
 * and drops passed to the node under the cursor.
 */
public class StructJTree extends JTree implements Autoscroll
{

	int x;
	int y;
	StructJTree tree;
	private QuickChangeDialog quickChangeDialog;

	// node currently being renamed
	TreeElement elementBeingEdited; 

	public StructJTree()
	{
		super();

		tree = this;

		// start editing only with special event
		setEditable(false);

		// ml and DTL are instance-field initialisers, so they are already set when the constructor
		// body runs.
		addMouseListener(ml);

		// custom selection model
		setSelectionModel(new StructJTreeSelectionModel());

		setShowsRootHandles(true);

		// lines
		putClientProperty("JTree.lineStyle", "Angled");

		// dnd
		setDragEnabled(true);
		

		// transfer handler for dragging nodes
		setTransferHandler(TK.dndCollectTableTransferHandler);
		
		
		
		// drop support
		setDropTarget(new DropTarget(this, DTL));

		// initial value: an empty tree
		setModel(new DefaultTreeModel(new EmptyElement()));

		// rendering
		MyRenderer cellRenderer = null;

		setCellRenderer(cellRenderer = new MyRenderer(this));

		// in-place editor showing the element icons
		setCellEditor(new MyCellEditor(this, this, cellRenderer));

		// leave edit mode when editing ends and apply the new name
		getCellEditor().addCellEditorListener(
				
				new CellEditorListener()
				{
					public void editingCanceled(ChangeEvent ce)
					{
						tree.setEditable(false);
					}

					// elementBeingEdited is set by the rename action just before editing starts;
					// editing begun another way would leave it stale or null.
					public void editingStopped(ChangeEvent ce)
					{
						// apply the edited name
						elementBeingEdited.setName(tree.getCellEditor().
								getCellEditorValue().toString());

						Application.ccdProjectModified = true;

						// leave edit mode
						tree.setEditable(false);
	
						// refresh the node
						Application.structTreeModel.nodeChanged((TreeNode)elementBeingEdited);
					}
	
				}
				
				);		

	}

	private static class MyCellEditor extends DefaultTreeCellEditor
	{

		private final StructJTree structTree;

		public MyCellEditor(StructJTree stj,JTree jt, DefaultTreeCellRenderer dtcr)
		{
			super(jt, dtcr);
			structTree = stj;
		}

		/**
		 * The editor shows the same icon as the renderer, so the node keeps its own element icon
		 * while being renamed.
		 */
		protected void determineOffset(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row)
		{
			// sets the editing label according to the renderer
			// modify the editing icon. call the superclass method, then change the
			// icon
			super.determineOffset(tree, value, isSelected, expanded, leaf, row);

			Component rendererComponent = renderer.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, true);

			if (rendererComponent instanceof JLabel)
			{
				// sets the editing icon
				editingIcon = ((JLabel) rendererComponent).getIcon();
			}
		}

	}

	public boolean isPathEditable(TreePath path)
	{
		TreeElement el = (TreeElement) path.getLastPathComponent();

		return el.canNameBeChanged();
	}

	/**
	 * initialize the StructJTree
	 */
	public void init()
	{
		// make a root
		DefaultMutableTreeNode root = new SelectionElement();

		setModel(new DefaultTreeModel(root));

		// add a root needed empty element
		root.add(new EmptyElement());

		// expand this path
		expandPath(new TreePath(root));

		Application.structTreeModel = (DefaultTreeModel) getModel();

	}

	// selected nodes for drag and drop
	public java.util.List getTransferable()
	{
		// Assumes a selection exists; with none, getSelectionPaths returns null and this throws.
		TreePath[] selectedPaths = getSelectionPaths();

		java.util.List lst = new ArrayList(selectedPaths.length);

		for (int index = 0; index < selectedPaths.length; index++)
		{
			lst.add(selectedPaths[index].getLastPathComponent());
		}

		return lst;
	}

	// drops are delegated to the element under the cursor
	DropTargetListener DTL = new DropTargetAdapter()
	{

		public void dragOver(DropTargetDragEvent dtde)
		{
			java.awt.Point loc = dtde.getLocation();

			// if not row found under the Point, return reject drag
			if (tree.getRowForLocation(loc.x, loc.y) == -1)
			{
				dtde.rejectDrag();
				return;
			}

			int baseAcceptDragAction = ((TreeElement) tree.getPathForLocation(loc.x, loc.y).getLastPathComponent()).getAcceptDragAction(dtde);

			if (baseAcceptDragAction != java.awt.dnd.DnDConstants.ACTION_NONE)
			{
				// accept it
				dtde.acceptDrag(baseAcceptDragAction);

			} else
			{
				// reject drag elsewhere
				dtde.rejectDrag();
			}
		}

		public void drop(DropTargetDropEvent dtde)
		{
			java.awt.Point loc = dtde.getLocation();

			// only if a row is found under the Point
			if (tree.getRowForLocation(loc.x, loc.y) != -1)
			{

				TreePath tp = tree.getPathForLocation(loc.x, loc.y);

				TreeElement actElement = (TreeElement) tp.getLastPathComponent();

				// the node accepts and completes, or rejects, the drop itself
				actElement.drop(dtde);
			} else
			{
				// not dropped, reject
				dtde.rejectDrop();
			}
		}

	};

	// MouseListener
	MouseListener ml = new MouseAdapter()
	{

		public void mousePressed(MouseEvent me)
		{
			// Rows are hit-tested on the event coordinates; the path is looked up again below for
			// the same point.
			int selRow = getRowForLocation(me.getX(), me.getY());

			JPopupMenu popupmenu;

			if (selRow != -1)
			{

				final TreeElement lastPathComponent = (TreeElement) tree.getPathForLocation(me.getX(), me.getY()).getLastPathComponent();

				final TreePath pathForLocation = tree.getPathForLocation(me.getX(), me.getY());

				// menu item actions
				Action ed = new AbstractAction("edit")
				{
					public void actionPerformed(ActionEvent ae)
					{
						if (lastPathComponent.getCanBeEdited())
						{
							lastPathComponent.editElement();
						}
					}
				};

				Action quickChange = new AbstractAction("quick change")
				{
					public void actionPerformed(ActionEvent ae)
					{
						showQuickChangeDialog(getSelectionPaths());
					}
				};

				Action ren = new AbstractAction("rename")
				{
					public void actionPerformed(ActionEvent ae)
					{
						
						if(lastPathComponent.canNameBeChanged())
						{
							tree.setEditable(true);
							
							elementBeingEdited = lastPathComponent;
							
							// start editing at the clicked node
							tree.startEditingAtPath(pathForLocation);
						}

					}
				};

				// single right click: context menu
				if (me.getClickCount() == 1 && (me.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
				{

					// select the clicked row
					if (lastPathComponent.getType() == TK.EMPTY_ELEMENT_TYPE)
					{
						clearSelection();
					} else if (!isRowSelected(selRow))
					{
						setSelectionRow(selRow);
					}

					popupmenu = new JPopupMenu();
					JMenuItem jmenuitem_add = null;
					JMenuItem jmenuitem_def = null;
					JMenuItem jmenuitem_del = null;
					JMenuItem jmenuitem_ren = null;

					if (lastPathComponent.getType() == TK.PLAYLIST_ELEMENT_TYPE || lastPathComponent.getType() == TK.MOVIE_ELEMENT_TYPE)
					{
						jmenuitem_del = new JMenuItem("remove");
						jmenuitem_del.addActionListener(new RemoveNodesActionListener());

						// Edit and rename need exactly one selected node; remove and quick change
						// act on the whole selection.
						if (getSelectionCount() == 1)
						{
						
							//properties...
							jmenuitem_def = new JMenuItem(ed);
							
							if(lastPathComponent.canNameBeChanged())
							{
								jmenuitem_ren = new JMenuItem(ren);
							}
							
						}

						//offers quick change from everything
						jmenuitem_add = new JMenuItem(quickChange);

					} else if (lastPathComponent.getType() == TK.EMPTY_ELEMENT_TYPE)
					{

						jmenuitem_add = new JMenuItem("insert menu");

						jmenuitem_add.addActionListener(new InsertMenuActionListener());

						jmenuitem_def = new JMenuItem("insert colored frame");

						jmenuitem_def.addActionListener(new InsertColorActionListener());

						// The click point is stored because the insert listeners run later and
						// must find the same empty slot again.
						x = me.getX();
						y = me.getY();

					} else if (lastPathComponent.getType() == TK.SELECTION_ELEMENT_TYPE)
					{

						jmenuitem_del = new JMenuItem("remove");

						jmenuitem_del.addActionListener(new RemoveNodesActionListener());

						if (getSelectionCount() == 1)
						{
							//properties...
							jmenuitem_def = new JMenuItem(ed);
						}

						if(lastPathComponent.canNameBeChanged())
						{
							jmenuitem_ren = new JMenuItem(ren);
						}

						//offers quick change from everything
						jmenuitem_add = new JMenuItem(quickChange);

					}

					if (jmenuitem_add != null)
					{
						popupmenu.add(jmenuitem_add);
					}
					if (jmenuitem_def != null)
					{
						popupmenu.add(jmenuitem_def);
					}
					if (jmenuitem_del != null)
					{
						popupmenu.add(jmenuitem_del);
					}
					
					if (jmenuitem_ren != null)
					{
						popupmenu.add(jmenuitem_ren);
					}

					// The menu opens only if some item was added; unknown types get no popup.
					if (popupmenu.getSubElements().length != 0)
					{
						popupmenu.show(me.getComponent(), me.getX(), me.getY());
					}
				}
				//if double click
				else if(me.getClickCount() == 2 && (me.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
				{
					//properties
					ed.actionPerformed(new ActionEvent(Application.mainFrame, ActionEvent.ACTION_PERFORMED, ""));
				}

			} else
			{
				// if not found any row under the Point -> no selection
				clearSelection();
			}

		}

	};

	public class InsertMenuActionListener implements ActionListener
	{

		public void actionPerformed(ActionEvent av)
		{
			// if position of insertion is on an existing row: insert!
			if (getRowForLocation(x, y) != -1)
			{

				((EmptyElement) tree.getPathForLocation(x, y).getLastPathComponent()).insertMenu(tree);

			}
		}

	}

	public class InsertColorActionListener implements ActionListener
	{

		public void actionPerformed(ActionEvent av)
		{
			// if position of insertion is on an existing row: insert!
			if (getRowForLocation(x, y) != -1)
			{

				((EmptyElement) tree.getPathForLocation(x, y).getLastPathComponent()).insertColor();

			}
		}

	}

	public class RemoveNodesActionListener implements ActionListener
	{

		public void actionPerformed(ActionEvent av)
		{
			// Acts on every selected path, not just the clicked one.
			removeNodes(getSelectionPaths());
		}

	}

	public void removeNodes(TreePath[] tpArray)
	{
		for (int index = 0; index < tpArray.length; index++)
		{
			removeNode((DefaultMutableTreeNode) tpArray[index].getLastPathComponent());
		}
	}

	/**
	 * Any removal marks the project modified; removing the root resets the whole tree through
	 * init.
	 */
	public void removeNode(DefaultMutableTreeNode tn)
	{
		// suppose model removed something
		Application.ccdProjectModified = true;

		// if we have removed the background
		if (tn.isRoot())
		{
			// return to inited 'no tree' state
			init();
		} else
		{
			// get the model
			DefaultTreeModel mdl = (DefaultTreeModel) getModel();

			// remove the previous node(needed empty), then remove itself
			mdl.removeNodeFromParent(tn.getPreviousNode());
			mdl.removeNodeFromParent(tn);
		}

	}

	// cellrenderer class
	// constructor with tree reference
	public static class MyRenderer extends javax.swing.tree.DefaultTreeCellRenderer
	{

		private final StructJTree structTree;

		public MyRenderer(StructJTree stj)
		{
			structTree = stj;
		}

		public Component getTreeCellRendererComponent(JTree jtree, Object value, boolean sel, boolean expand, boolean leaf, int row, boolean hasFocus)
		{
			super.getTreeCellRendererComponent(jtree, value, sel, expand, leaf, row, hasFocus);

			// The element's own icon replaces the default leaf or folder icon.
			setIcon(((TreeElement) value).getImageIcon());

			return this;
		}
	}

	// autoscrolling support to JTree, provide by the Autoscroll interface
	public Insets getAutoscrollInsets()
	{
		Rectangle r = getVisibleRect();

		Dimension size = getSize();

		// The inner border is 15 pixels from each visible edge; e.g. r.y=100 gives a top inset of
		// 115 in tree coordinates.
		Insets i = new Insets(r.y + 15, r.x + 15, size.height - r.y - r.height + 15, size.width - r.x - r.width + 15);

		return i; // This rectangle is the Autoscroll region and
		// it is 15, 15 inside the visible rectangle
		// exposed in the viewport
	}

	public void autoscroll(java.awt.Point cursorLocn)
	{
		// Asks for a 20x20 area centred on the cursor to be shown, so the tree scrolls in small
		// steps.
		Point pt = new Point(cursorLocn.x - 10, cursorLocn.y - 10);
		scrollRectToVisible(new Rectangle(pt, new Dimension(20, 20)));
	}

	/**
	 * @param paths the selected paths to change
	 */
	final void showQuickChangeDialog(TreePath[] paths) 
	{
		// A single dialog is created once and reused, refilled with the current paths each time.
		if(quickChangeDialog == null)
		{
			quickChangeDialog = new QuickChangeDialog();
		}

		quickChangeDialog.initialize(paths);

		quickChangeDialog.setVisible(true);
	}

}
