/*
 * Exercises the picture collection pane and the structure tree: listing a folder with thumbnails
 * and a preview, filling the tree by drag and drop, inserting, renaming, moving and removing
 * nodes, editing play items in their dialogs, and applying a quick change to several nodes.
 * pictures() writes test images to disk, and showFolder lists them in the pane. dragFiles builds
 * the Transferable the table's transfer handler makes and passes it to drop. drop feeds a
 * DropTargetDropEvent straight to the tree's drop target and records how the drop was answered.
 * Nodes are found by name with a breadth-first search of Application.structTreeModel and turned
 * into rows of frame.structJTree, and rows are looked up again after every change rather than
 * stored.
 */
package org.renrivo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedList;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * Collecting images, building the structure tree, editing a node, quick change.
 */
public class TreeJobsTest extends GuiTestSupport {

	/** Two photos and a movie in a folder of their own. */
	File pictures() throws Exception {
		File folder = temp.newFolder("pictures");
		// A 400 by 300 picture whose colour changes on every pixel, so crops, rotations and
		// thumbnails differ from one another.
		BufferedImage photo = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 300; y++)
			for (int x = 0; x < 400; x++)
				photo.setRGB(x, y, (x * 255 / 400) << 16 | (y * 255 / 300) << 8 | ((x ^ y) & 0xFF));
		ImageIO.write(photo, "png", new File(folder, "beach.png"));
		// The left half of the same picture, 200 by 300, gives a second picture of another shape.
		ImageIO.write(photo.getSubimage(0, 0, 200, 300), "png", new File(folder, "tower.png"));
		// The movie is copied from dummy.mpg in the working directory, which has to exist there.
		java.nio.file.Files.copy(new File("dummy.mpg").toPath(), new File(folder, "clip.mpg").toPath());
		return folder;
	}

	/** Tab 2: selects a folder in the folder tree, as a click on it does. */
	void showFolder(File folder, int files) throws Exception {
		LinkedList<Object> path = new LinkedList<>();
		// The path climbs from the folder to the file-system root, adding each folder in front,
		// e.g. /, /tmp, /tmp/pictures. The tree's own root is then put before all of them.
		for (File f = folder; f != null; f = f.getParentFile())
			path.addFirst(f);
		path.addFirst(frame.collectImagesPane.folderTree.getModel().getRoot());
		onEdt(() -> frame.collectImagesPane.folderTree.setSelectionPath(new TreePath(path.toArray())));
		// The table fills after the selection, so the expected number of files is awaited.
		waitUntil("the file table", () -> frame.collectImagesPane.fileArrayTableModel.getRowCount() == files);
	}

	/** A drop on a row of the structure tree, as the drag and drop system hands it to the tree; returns how it was answered. */
	String drop(int row, Transferable data, int actions) throws Exception {
		StructJTree tree = frame.structJTree;
		// Collects the drop target's answers in the order they are made.
		StringBuilder answer = new StringBuilder();
		onEdt(() -> {
			// The drop point is the centre of the row's bounds, so it falls inside that row.
			java.awt.Rectangle r = tree.getRowBounds(row);
			tree.getDropTarget().drop(new DropTargetDropEvent(tree.getDropTarget().getDropTargetContext(),
					new Point(r.x + r.width / 2, r.y + r.height / 2), Integer.highestOneBit(actions), actions) {
				public Transferable getTransferable() {
					return data;
				}

				public boolean isDataFlavorSupported(DataFlavor flavor) {
					return data.isDataFlavorSupported(flavor);
				}

				public DataFlavor[] getCurrentDataFlavors() {
					return data.getTransferDataFlavors();
				}

				// Accept, reject and complete only record the answer instead of reaching a real
				// drag source.
				public void acceptDrop(int action) {
					answer.append("accept ");
				}

				public void rejectDrop() {
					answer.append("reject ");
				}

				public void dropComplete(boolean success) {
					answer.append("complete " + success + " ");
				}
			});
		});
		// Each answer ends with a space, so trimming gives strings such as "reject" or "accept
		// complete false".
		return answer.toString().trim();
	}

	/** Data in one flavor only; an exception given as the data is thrown when it is read. */
	static Transferable offering(DataFlavor flavor, Object data) {
		return new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { flavor };
			}

			public boolean isDataFlavorSupported(DataFlavor f) {
				return flavor.equals(f);
			}

			public Object getTransferData(DataFlavor f) throws java.io.IOException {
				// Thrown at read time, once the drop has already been accepted, so a transfer that
				// fails partway can be simulated.
				if (data instanceof java.io.IOException)
					throw (java.io.IOException)data;
				return data;
			}
		};
	}

	/** Drags the selected rows of the file table onto a row of the structure tree. */
	void dragFiles(int[] tableRows, int treeRow) throws Exception {
		JTable table = frame.collectImagesPane.fileTable;
		Transferable data = onEdt(() -> {
			// The selection is rebuilt on the event thread from exactly the given rows before the
			// transfer handler reads it.
			table.clearSelection();
			for (int r : tableRows)
				table.addRowSelectionInterval(r, r);
			return TK.dndCollectTableTransferHandler.createTransferable(table);
		});
		// Files from the table always arrive as a copy.
		drop(treeRow, data, DnDConstants.ACTION_COPY);
	}

	/** The row of the first node below the root with this name, or -1. */
	int row(String name) {
		DefaultMutableTreeNode node = node(name);
		// -1 both when no node has the name and when the node's row is not shown.
		return node == null ? -1 : row(node);
	}

	int row(DefaultMutableTreeNode node) {
		// JTree.getRowForPath returns -1 when the path lies under a collapsed parent.
		return frame.structJTree.getRowForPath(new TreePath(node.getPath()));
	}

	DefaultMutableTreeNode node(String name) {
		// Breadth-first order makes the match nearest the root win, and the root itself is never
		// compared.
		for (java.util.Enumeration<?> e = root().breadthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
			if (!node.isRoot() && node.toString().equals(name))
				return node;
		}
		return null;
	}

	int fileRow(String name) {
		// The index in the model's file array, or -1 if no file has this name.
		File[] files = frame.collectImagesPane.fileArrayTableModel.getFileArray();
		for (int i = 0; i < files.length; i++)
			if (files[i].getName().equals(name))
				return i;
		return -1;
	}

	DefaultMutableTreeNode root() {
		return (DefaultMutableTreeNode)Application.structTreeModel.getRoot();
	}

	/** A new project whose root menu holds beach.png, tower.png and clip.mpg. */
	void projectWithThreeNodes() throws Exception {
		newProject("holiday", temp.newFolder("projects"), true);
		showFolder(pictures(), 3);
		// All three files are dropped together on row 1, the first row under the root.
		dragFiles(new int[] { fileRow("beach.png"), fileRow("tower.png"), fileRow("clip.mpg") }, 1);
		// Three dropped nodes on top of the four children the root already holds make seven.
		waitUntil("three nodes", () -> root().getChildCount() == 7);
	}

	@Test
	public void collectImagesListsAFolderWithThumbnailsAndPreview() throws Exception {
		newProject("holiday", temp.newFolder("projects"), true);
		File folder = pictures();
		showFolder(folder, 3);
		CollectImagesPane pane = frame.collectImagesPane;

		clickTip(pane, "Columns");
		Window columns = window("Columns");
		onEdt(() -> find(columns, JCheckBox.class, c -> c.getText().equals("Thumbnails")).setSelected(true));
		click(columns, "Close");
		// Turning the Thumbnails column on adds a fourth column, index 3.
		waitUntil("the thumbnail column", () -> pane.fileTable.getColumnCount() == 4);
		// Reading column 3 asks for the thumbnail.
		onEdt(() -> pane.fileArrayTableModel.getValueAt(fileRow("beach.png"), 3));
		// The thumbnail is written to the thumbs base location plus the picture's full path plus
		// .png, e.g. base + /tmp/pictures/beach.png.png.
		File thumbnail = new File(Application.config.getThumbsBaseTempLocation() + new File(folder, "beach.png").getPath() + ".png");
		waitUntil("the thumbnail", thumbnail::isFile);

		onEdt(() -> pane.fileTable.setRowSelectionInterval(fileRow("tower.png"), fileRow("tower.png")));
		// Selecting a row puts its file into the preview.
		assertEquals("tower.png", pane.previewArea.selectedFile.getName());
		// pictures that no reader decodes get no thumbnail and no preview, and the others theirs
		File broken = temp.newFolder("broken");
		// One more broken file than twice the processor count, e.g. 4 processors give workers = 8
		// and files b0 to b8.
		int workers = Runtime.getRuntime().availableProcessors() * 2;
		for (int i = 0; i <= workers; i++)
			java.nio.file.Files.write(new File(broken, "b" + i + ".png").toPath(), new byte[6000]);
		showFolder(broken, workers + 1);
		// Every broken thumbnail is requested and b0 is shown, then the preview is painted into an
		// off-screen image so it tries to load the broken file.
		onEdt(() -> {
			for (int i = 0; i <= workers; i++)
				pane.fileArrayTableModel.getValueAt(i, 3);
			pane.fileTable.setRowSelectionInterval(fileRow("b0.png"), fileRow("b0.png"));
			pane.previewArea.setSize(200, 150);
			pane.previewArea.paint(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB).getGraphics());
		});
		// Gives the work started on the broken files time to run before a readable picture is
		// added.
		Thread.sleep(500);
		java.nio.file.Files.copy(new File(folder, "beach.png").toPath(), new File(broken, "z.png").toPath());
		clickTip(pane, "Refresh");
		// Refresh must list the added copy, one row more than the broken files.
		waitUntil("the new file", () -> pane.fileArrayTableModel.getRowCount() == workers + 2);
		onEdt(() -> pane.fileArrayTableModel.getValueAt(fileRow("z.png"), 3));
		waitUntil("the good thumbnail", new File(Application.config.getThumbsBaseTempLocation() + new File(broken, "z.png").getPath() + ".png")::isFile);
		// A broken picture leaves no thumbnail file behind.
		assertFalse(new File(Application.config.getThumbsBaseTempLocation() + new File(broken, "b0.png").getPath() + ".png").exists());

		showFolder(folder, 3);
		clickTip(pane, "Select All");
		waitUntil("all selected", () -> pane.fileTable.getSelectedRowCount() == 3);
		clickTip(pane, "De-select All");
		waitUntil("none selected", () -> pane.fileTable.getSelectedRowCount() == 0);
		clickTip(pane, "Refresh");
		clickTip(pane, "Home");
		// The home folder is expected to list no files here.
		waitUntil("the home folder", () -> pane.fileArrayTableModel.getRowCount() == 0);

		boolean hidden = Application.config.getShowHiddenFiles();
		clickTip(pane, "Show/Hide Hidden Folders");
		// The button only has to flip the stored setting, whatever its earlier value.
		waitUntil("hidden folders switched", () -> hidden != Application.config.getShowHiddenFiles());
	}

	@Test
	public void buildTheTreeByDraggingInsertingRenamingMovingAndRemoving() throws Exception {
		projectWithThreeNodes();
		// The movie node is named "Movie", yet its play item points to clip.mpg.
		assertTrue(((PbcElement)node("Movie")).getTreePlayitem().getImageFilePath().endsWith("clip.mpg"));

		pressRow(frame.structJTree, 0 + 1, 1, true);
		popupItem("insert menu");
		// Inserting at row 1 puts the new menu at index 1 of the root.
		waitUntil("the menu", () -> root().getChildAt(1) instanceof SelectionElement);

		// The row just below the movie.
		pressRow(frame.structJTree, row("Movie") + 1, 1, true);
		popupItem("insert colored frame");
		Window playItem = window("Play Item");
		click(playItem, "OK");
		waitUntil("the colored frame", () -> row("Color Frame") != -1);

		pressRow(frame.structJTree, row("tower.png"), 1, true);
		popupItem("rename");
		waitUntil("the editor", () -> frame.structJTree.isEditing());
		onEdt(() -> {
			// The tree's cell editor is the text field found inside it; stopping the edit commits
			// the new name.
			find(frame.structJTree, JTextField.class, f -> true).setText("Tower");
			frame.structJTree.stopEditing();
		});
		assertTrue(row("Tower") != -1);

		// drag the tower to the empty slot inside the new menu
		onEdt(() -> frame.structJTree.setSelectionRow(row("Tower")));
		// The tree's own selection goes through the same transfer handler as the file table.
		Transferable nodes = onEdt(() -> TK.dndCollectTableTransferHandler.createTransferable(frame.structJTree));
		DefaultMutableTreeNode menu = (DefaultMutableTreeNode)root().getChildAt(1);
		// The row just below the menu is the empty slot inside it.
		drop(row(menu) + 1, nodes, DnDConstants.ACTION_MOVE);
		// Tower lands at index 1 of the menu, making three children, and leaves its old place.
		waitUntil("the move", () -> menu.getChildCount() == 3);
		assertEquals("Tower", menu.getChildAt(1).toString());
		assertEquals(null, node("tower.png"));
		// nodes from a source that would copy them too are moved all the same
		onEdt(() -> frame.structJTree.setSelectionRow(row("Color Frame")));
		nodes = onEdt(() -> TK.dndCollectTableTransferHandler.createTransferable(frame.structJTree));
		Object frameNodes = nodes.getTransferData(DndCollectTableTransferHandler.STRUCTJTREENODES_FLAVOR);
		// With COPY_OR_MOVE allowed, drop() picks MOVE, and Color Frame takes index 1 of the menu.
		drop(row(menu) + 1, offering(DndCollectTableTransferHandler.STRUCTJTREENODES_FLAVOR, frameNodes), DnDConstants.ACTION_COPY_OR_MOVE);
		assertEquals("Color Frame", menu.getChildAt(1).toString());

		// a movie takes no drop; a drop that fails once accepted is only completed
		JTable table = frame.collectImagesPane.fileTable;
		Transferable files = onEdt(() -> TK.dndCollectTableTransferHandler.createTransferable(table));
		// A file drop on the movie is rejected outright.
		assertEquals("reject", drop(row("Movie"), files, DnDConstants.ACTION_COPY));
		// On the row above the movie the drop is accepted, but reading the data throws, so the
		// drop only completes with false.
		assertEquals("accept complete false", drop(row("Movie") - 1, offering(DataFlavor.javaFileListFlavor, new java.io.IOException("gone")), DnDConstants.ACTION_COPY));

		// with nothing selected, a placeholder and a node of another parent are not added
		onEdt(() -> {
			frame.structJTree.clearSelection();
			frame.structJTree.addSelectionPaths(new TreePath[] { frame.structJTree.getPathForRow(row("beach.png") - 1),
					frame.structJTree.getPathForRow(row("beach.png")), frame.structJTree.getPathForRow(row("Tower")) });
		});
		// Of the three paths only beach.png stays selected.
		assertEquals(node("beach.png"), frame.structJTree.getSelectionPath().getLastPathComponent());
		assertEquals(1, frame.structJTree.getSelectionCount());

		onEdt(() -> frame.structJTree.setSelectionRow(row("beach.png")));
		pressRow(frame.structJTree, row("beach.png"), 1, true);
		popupItem("remove");
		// After the removal no row is named beach.png any more.
		waitUntil("the removal", () -> row("beach.png") == -1);

		// a picture dropped by another program as image data
		BufferedImage picture = new BufferedImage(60, 40, BufferedImage.TYPE_INT_ARGB);
		// Image data goes through drop() as a copy on row 1.
		drop(1, offering(DataFlavor.imageFlavor, picture), DnDConstants.ACTION_COPY);
		PlaylistElement dropped = (PlaylistElement)root().getChildAt(1);
		// The dropped picture is written to the project's extra temp folder as a new play item at
		// index 1. It keeps its width of 60, and the project is marked modified.
		assertTrue(dropped.getTreePlayitem().getImageFilePath().startsWith(Application.ccdProject.getExtraTempLocation()));
		assertEquals(60, ImageIO.read(new File(dropped.getTreePlayitem().getImageFilePath())).getWidth());
		assertTrue(Application.ccdProjectModified);
	}

	@Test
	public void editAPictureAMenuAndAMovie() throws Exception {
		projectWithThreeNodes();
		// the root menu, "Do Nothing", edited first: the picture's play time stays free to set
		onEdt(() -> frame.structJTree.setSelectionRow(0));
		pressRow(frame.structJTree, 0, 1, true);
		popupItem("edit");
		Window rootMenu = window("Play Item");
		click(rootMenu, "OK");
		waitUntil("the root menu edited", () -> !rootMenu.isShowing());
		PlaylistElement beach = (PlaylistElement)node("beach.png");
		// Two clicks on the row without the popup open the Play Item dialog for the picture.
		pressRow(frame.structJTree, row(beach), 2, false);
		PlayitemProperties dialog = (PlayitemProperties)window("Play Item");
		PlayitemProperties.ImageArea preview = find(dialog, PlayitemProperties.ImageArea.class, a -> true);
		waitUntil("the picture in the preview", () -> preview.getCurrentImage() != null);

		click(dialog, "Rotate 90\ufffd");
		crop(dialog);
		click(dialog, "Background");
		Window chooser = window("Background Color");
		onEdt(() -> find(chooser, JColorChooser.class, c -> true).setColor(Color.blue));
		click(chooser, "OK");
		// The colour from the chooser must reach the dialog before OK.
		waitUntil("the colour", () -> Color.blue.equals(dialog.backgroundColor));
		onEdt(() -> {
			dialog.textArea.setText("Beach\n2005");
			dialog.fontSize.setValue(30);
			dialog.textPosition.setSelectedIndex(7);
			dialog.fontNames.setSelectedIndex(1);
			find(dialog, JRadioButton.class, b -> b.getText().startsWith("Timed")).doClick();
			dialog.playtime.setValue(7);
		});
		click(dialog, "OK");
		waitUntil("the edit kept", () -> "Beach\n2005".equals(beach.getTreePlayitem().getText()));
		TreePlayitem item = beach.getTreePlayitem();
		// One 90-degree rotation is stored as 1. The cropped picture is written to the extra temp
		// folder, so the play item is no longer encoded. Timed play clears playInfinite.
		assertEquals(1, item.getRotation());
		assertEquals(Color.blue, item.getBackgroundColor());
		assertEquals(30, item.getFontSize());
		assertEquals(7, item.getTextPosition());
		assertEquals(dialog.fontNames.getItemAt(1), item.getFontName());
		assertTrue(item.getImageFilePath().startsWith(Application.ccdProject.getExtraTempLocation()));
		assertFalse(item.isEncoded());
		assertFalse(beach.getPlayInfinite());
		pressRow(frame.structJTree, row(beach), 2, false);
		window("Play Item");
		// Reopening the dialog has to show timed play and the 7 just stored.
		assertTrue(find(dialog, JRadioButton.class, b -> b.getText().startsWith("Timed")).isSelected());
		assertEquals(7, dialog.playtime.getValue());
		click(dialog, "Cancel");

		// a new, empty menu as an automatic selection menu, then reopened
		pressRow(frame.structJTree, 1, 1, true);
		popupItem("insert menu");
		waitUntil("the menu", () -> root().getChildAt(1) instanceof SelectionElement);
		SelectionElement menu = (SelectionElement)root().getChildAt(1);
		pressRow(frame.structJTree, row(menu), 2, false);
		window("Play Item");
		onEdt(() -> dialog.menuStyle.setSelectedIndex(SelectionElement.MENU_STYLE_AUTOMATIC_SELECTION));
		click(dialog, "OK");
		waitUntil("the menu style", () -> menu.getMenuStyle() == SelectionElement.MENU_STYLE_AUTOMATIC_SELECTION);
		pressRow(frame.structJTree, row(menu), 2, false);
		window("Play Item");
		// Reopening the menu shows the automatic selection style that was kept.
		assertEquals(SelectionElement.MENU_STYLE_AUTOMATIC_SELECTION, dialog.menuStyle.getSelectedIndex());
		click(dialog, "Cancel");

		// the movie: timed, then only the spinner changed
		MovieTreeElement movie = (MovieTreeElement)node("Movie");
		pressRow(frame.structJTree, row("Movie"), 2, false);
		MovieProperties movieDialog = (MovieProperties)window("Movie Play Item");
		onEdt(() -> find(movieDialog, JRadioButton.class, b -> b.getText().startsWith("Timed")).doClick());
		click(movieDialog, "OK");
		// Choosing Timed alone must end infinite play for the movie.
		waitUntil("timed", () -> !movie.getPlayInfinite());
		pressRow(frame.structJTree, row("Movie"), 2, false);
		window("Movie Play Item");
		// Only the spinner changes this time, and its 42 has to be kept.
		onEdt(() -> movieDialog.playtime.setValue(42));
		click(movieDialog, "OK");
		waitUntil("the play time kept", () -> movie.getPlaytime() == 42);
	}

	/** Drags a rectangle over the picture in the edit dialog and crops it. */
	void crop(PlayitemProperties dialog) throws Exception {
		PlayitemProperties.ImageArea preview = find(dialog, PlayitemProperties.ImageArea.class, a -> true);
		waitUntil("the picture in the preview", () -> preview.getCurrentImage() != null);
		onEdt(() -> {
			// Press at 60,40 and drag to 200,200 marks the crop rectangle in the preview.
			preview.dispatchEvent(new MouseEvent(preview, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 60, 40, 1, false, MouseEvent.BUTTON1));
			preview.dispatchEvent(new MouseEvent(preview, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_MASK, 200, 200, 1, false, MouseEvent.BUTTON1));
		});
		click(dialog, "Crop");
		// Crop sets imageWasCropped on the dialog, which is awaited.
		waitUntil("the crop", () -> dialog.imageWasCropped);
	}

	@Test
	public void editKeepsOnlyWhatTheUserChanged() throws Exception {
		projectWithThreeNodes();
		PlaylistElement beach = (PlaylistElement)node("beach.png");
		String picture = beach.getTreePlayitem().getImageFilePath();
		// Encoded, timed and unmodified is the baseline that the next edits must leave alone.
		beach.getTreePlayitem().setEncoded(true);
		beach.setPlayInfinite(false);
		Application.ccdProjectModified = false;
		// the mouse over a play time button changes nothing
		pressRow(frame.structJTree, row(beach), 2, false);
		PlayitemProperties dialog = (PlayitemProperties)window("Play Item");
		// Only the rollover state of the button changes, so OK must leave the picture encoded and
		// the project unmodified.
		onEdt(() -> dialog.playInfinite.getModel().setRollover(true));
		click(dialog, "OK");
		waitUntil("the dialog closed", () -> !dialog.isShowing());
		assertTrue(beach.getTreePlayitem().isEncoded());
		assertFalse(Application.ccdProjectModified);
		// the play time alone
		pressRow(frame.structJTree, row(beach), 2, false);
		window("Play Item");
		// Changing only the play time must keep it.
		onEdt(() -> dialog.playtime.setValue(9));
		click(dialog, "OK");
		waitUntil("the play time kept", () -> beach.getPlaytime() == 9);

		// a cropped picture that cannot be written: nothing is kept
		new File(Application.ccdProject.getExtraTempLocation()).delete();
		pressRow(frame.structJTree, row(beach), 2, false);
		window("Play Item");
		crop(dialog);
		onEdt(() -> dialog.textArea.setText("Beach"));
		click(dialog, "OK");
		answerMessage("Image could not be created");
		// The failed write keeps the old picture path and drops the typed text as well.
		assertEquals(picture, beach.getTreePlayitem().getImageFilePath());
		assertFalse("Beach".equals(beach.getTreePlayitem().getText()));
		// a crop, then the image removed
		new File(Application.ccdProject.getExtraTempLocation()).mkdir();
		pressRow(frame.structJTree, row(beach), 2, false);
		window("Play Item");
		crop(dialog);
		click(dialog, "Remove Image");
		click(dialog, "OK");
		// Remove Image after a crop leaves an empty picture path.
		waitUntil("the image removed", () -> beach.getTreePlayitem().getImageFilePath().isEmpty());

		// the menu preview centres the title by its own font
		pressRow(frame.structJTree, 0, 2, false);
		window("Play Item");
		// The menu preview is found by its simple class name.
		javax.swing.JComponent menuPreview = find(dialog, javax.swing.JComponent.class, c -> c.getClass().getSimpleName().equals("MenuImageArea"));
		BufferedImage shown = onEdt(() -> {
			// A long title with a large body font but a small menu font, painted to an image,
			// shows which font the preview centres by.
			dialog.textArea.setText("WWWW");
			dialog.fontSize.setValue(40);
			dialog.menuFontSize.setValue(8);
			dialog.textPosition.setSelectedIndex(1);
			BufferedImage image = new BufferedImage(menuPreview.getWidth(), menuPreview.getHeight(), BufferedImage.TYPE_INT_RGB);
			menuPreview.paint(image.getGraphics());
			return image;
		});
		click(dialog, "Cancel");
		// left and right mark the outermost columns that differ from the top-left pixel.
		int left = shown.getWidth(), right = 0;
		for (int y = 0; y < shown.getHeight(); y++)
			for (int x = 0; x < shown.getWidth(); x++)
				if (shown.getRGB(x, y) != shown.getRGB(0, 0)) {
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
		// The midpoint of the drawn area must lie within 4 pixels of the centre, e.g. width 300
		// with left 100 and right 198 gives 149 against 150.
		assertEquals(shown.getWidth() / 2, (left + right) / 2, 4);
	}

	@Test
	public void quickChangeLeavesMoviesAloneWhenAskedAndMarksPicturesForEncoding() throws Exception {
		projectWithThreeNodes();
		PbcElement beach = (PbcElement)node("beach.png");
		PbcElement tower = (PbcElement)node("tower.png");
		PbcElement movie = (PbcElement)node("Movie");
		beach.getTreePlayitem().setEncoded(true);
		tower.getTreePlayitem().setEncoded(true);
		beach.getTreePlayitem().setBackgroundColor(Color.blue);
		// The movie's font size is kept so it can be compared after the change.
		int movieFontSize = movie.getTreePlayitem().getFontSize();

		onEdt(() -> frame.structJTree.setSelectionRows(new int[] { row("beach.png"), row("tower.png"), row("Movie") }));
		pressRow(frame.structJTree, row("tower.png"), 1, true);
		popupItem("quick change");
		Window dialog = window("Apply these changes to multiple nodes");
		// The font spinner is found by its value, the project's font size, before anything
		// changes.
		JSpinner fontSize = find(dialog, JSpinner.class, s -> ((Integer)s.getValue()) == Application.ccdProject.getFontSize());
		onEdt(() -> {
			findAll(dialog, JCheckBox.class, c -> c.getText().equals("Leave Unchanged")).get(7).doClick(); // font size
			findAll(dialog, JCheckBox.class, c -> c.getText().equals("Leave Unchanged")).get(2).doClick(); // background, no colour picked
			fontSize.setValue(12);
			// Clicking this box makes the movie keep its font size, as checked below.
			find(dialog, JCheckBox.class, c -> c.getText().equals("Apply to movies too")).doClick();
		});
		click(dialog, "OK");
		// Both pictures get size 12 and are marked for re-encoding. With the background box
		// unticked and no colour picked, both take the project's background colour.
		waitUntil("the change", () -> beach.getTreePlayitem().getFontSize() == 12);
		assertEquals(12, tower.getTreePlayitem().getFontSize());
		assertEquals(movieFontSize, movie.getTreePlayitem().getFontSize());
		assertFalse(beach.getTreePlayitem().isEncoded());
		assertFalse(tower.getTreePlayitem().isEncoded());
		assertEquals(Application.ccdProject.getBackgroundColor(), beach.getTreePlayitem().getBackgroundColor());
		assertEquals(Application.ccdProject.getBackgroundColor(), tower.getTreePlayitem().getBackgroundColor());

		// one red coloured frame: the background shown is its own
		PlaylistElement red = new PlaylistElement(Color.red);
		onEdt(() -> {
			Application.structTreeModel.insertNodeInto(red, root(), 1);
			frame.structJTree.setSelectionRow(row(red));
		});
		pressRow(frame.structJTree, row(red), 1, true);
		popupItem("quick change");
		Window single = window("Apply these changes to multiple nodes");
		onEdt(() -> findAll(single, JCheckBox.class, c -> c.getText().equals("Leave Unchanged")).get(2).doClick());
		click(single, "OK");
		waitUntil("the quick change", () -> !single.isShowing());
		// With the background box unticked, the single frame keeps its own red rather than the
		// project colour.
		assertEquals(Color.red, red.getTreePlayitem().getBackgroundColor());
	}
}
