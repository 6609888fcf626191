/*
 * Modal dialog that edits one play item: its image, title and menu text with their fonts and
 * colors, its play time and, for selection elements, the menu style and which child entries appear
 * on the menu. The constructor builds every control once, and initialize must be called before
 * each showing to load a PbcElement and its TreePlayitem into those controls. Most control
 * listeners set modified and ask ImageArea to repaint with keep flags that decide whether its
 * cached transformed image is rebuilt. ImageArea reports crop drags back to the dialog as property
 * changes, and MenuImageArea reuses the image ImageArea last rendered. The OK action copies the
 * controls back into the element only when modified is set, while Cancel only sets cancelCalled;
 * both then hide the dialog.
 */
package org.renrivo.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.tree.TreeNode;

import org.renrivo.VideoCD;

/**
 * The dialog is its own listener for actions, document edits, spinner and radio changes, crop
 * rectangle changes and thumbnail table selection, and routes each event by comparing the event
 * source against its fields. One instance can be reused for many items, because initialize resets
 * the per-item state each time.
 */
public class PlayitemProperties extends JDialog implements 	ActionListener,
														DocumentListener,
														ChangeListener,
														PropertyChangeListener,
														ListSelectionListener {

/**
 * Count shown after the slash in the selection counter. Selecting more rows than this is not
 * blocked; it only turns the counter red.
 */
private static final int MAXIMUM_ROW_SELECTED = 99;

/**
 * Lets the anonymous actions and ImageArea reach the dialog itself, since inside an anonymous
 * class this refers to that class. It is set by the field initializer, before the constructor body
 * runs, so ImageArea can register it as a listener during construction.
 */
PlayitemProperties dialog = this;

private Action OKAction;
Action cancelAction;

private JButton OKButton;
private JButton cancelButton;
private JButton removeImageButton;
private JButton autoMenuTextButton;




/**
 * Set by nearly every change handler and by the mouse wheel in ImageArea, and cleared at the very
 * end of initialize. The OK action writes nothing back unless it is true.
 */
public boolean modified;


private JButton rotateButton;

private JButton backgroundColorButton;
private JButton fontColorButton, menuFontColorButton;

private JButton cropButton;

/**
 * Disabled field that shows the image path. An empty text here serves as the "no image" flag for
 * the paint code, the mouse handlers and MenuImageArea, and OK stores its text as the item's image
 * path.
 */
JTextField fileLocation;

/**
 * The element being edited and its play item; OK writes the edited values into these same objects
 * rather than into copies.
 */
PbcElement originalElement;
TreePlayitem originalTreePlayitem;


/**
 * Source image loaded in initialize; a crop replaces it with a subimage, and ImageArea transforms
 * it for the preview.
 */
BufferedImage image;

private ImageArea imageArea;
private MenuImageArea menuImageArea;
private TitledBorder imageAreaTitle;


JCheckBox hiRes;
JCheckBox fitToScreen;


JTextArea textArea;
private JTextArea titleTextArea;
JTextArea menuTextArea;
JComboBox menuTextPosition;
JComboBox menuFontNames;
JSpinner menuFontSize;
JToggleButton menuBoldButton;
JToggleButton menuItalicButton;
JComboBox textPosition;
JComboBox fontNames, menuStyle;
JSpinner fontSize, playtime;
JRadioButton playInfinite;
private JRadioButton notPlayInfinite;
private ButtonGroup playInfiniteGroup;

/**
 * Reset in initialize and set only by the cancel action, which the OK action also invokes when
 * writing a cropped image fails.
 */
public boolean cancelCalled;

private JTabbedPane tabbedPane;
private JPanel playtimePane;
private JPanel selectionPane;
private JPanel menuPane;
private JLabel cropRectLabel;
/**
 * When set, OK first writes the current image to a new JPEG file and stores that file's path as
 * the item's image path.
 */
boolean imageWasCropped;

JToggleButton boldButton, italicButton;
private JLabel selectionCount;
private JLabel menuStyleDescription;
private Color originalSelectionCountForegroundColor;

/**
 * Colors picked through the three color buttons; they stay here until OK copies them into the play
 * item.
 */
Color backgroundColor, fontColor, menuFontColor;
/**
 * Number of quarter turns; ImageArea multiplies it by a right angle when painting and
 * getCroppedImageRect maps crops back for the values 0 to 3.
 */
int rotation;

private JLabel prevToggleLabel,
				nextToggleLabel,
				returnToggleLabel, defaultToggleLabel;

JTable menuThumbnailsTable;

private JScrollPane menuThumbnailsTableSP;

TreeElementsTableModel treeElementsTableModel;


/**
 * Loads one element into the dialog. Setting combo boxes, spinners, check boxes and text areas
 * below fires this dialog's own listeners, which set modified and repaint, so modified is cleared
 * only as the last step. A failed image read shows an error and continues as if the item had no
 * image.
 */
public void initialize(PbcElement el) {
	originalElement = el;
	cancelCalled = false;
	imageWasCropped = false;
	originalTreePlayitem = originalElement.getTreePlayitem();
	// An empty stored path means the item has no image; any other path is read from disk.
	boolean hasImage = !originalTreePlayitem.getImageFilePath().equals("");
	if (hasImage) {
		fileLocation.setText(originalTreePlayitem.getImageFilePath());
		try {
			image = ImageIO.read(new File(originalTreePlayitem.getImageFilePath()));
			fitToScreen.setSelected(originalTreePlayitem.getFitToScreen());
		} catch (IOException ie) {
			JOptionPane.showMessageDialog(Application.mainFrame, "The following error has occured while reading image file:" + originalTreePlayitem.getImageFilePath() + ".\n" + ie.getMessage(), "Image could not be found", JOptionPane.ERROR_MESSAGE);
			// The path is cleared on the play item itself right away, not at OK, so the item keeps
			// the empty path even if the dialog is then cancelled.
			originalTreePlayitem.setImageFilePath("");
			hasImage = false;
		}
	} else {
		fileLocation.setText("");
	}

	// Hides the image-only controls when there is no image; hiRes and the background color stay
	// visible because they apply either way.
	resetFieldsToImage(hasImage);

	backgroundColor = originalTreePlayitem.getBackgroundColor();
	backgroundColorButton.setIcon(new ColorSwatch(backgroundColor));
	hiRes.setSelected(originalTreePlayitem.getHiRes());

	// Position index 0 to 8 on a three-by-three grid read row by row; the paint code takes index %
	// 3 as the column and index < 3, < 6 as the row. For example index 5 is the right column of
	// the middle row.
	textPosition.setSelectedIndex(originalTreePlayitem.getTextPosition());
	textArea.setText(originalTreePlayitem.getText());
	fontNames.setSelectedItem(originalTreePlayitem.getFontName());
	fontColor = originalTreePlayitem.getFontColor();
	fontColorButton.setIcon(new ColorSwatch(fontColor));
	fontSize.setValue(new Integer(originalTreePlayitem.getFontSize()));
	boldButton.setSelected(originalTreePlayitem.getBold());
	italicButton.setSelected(originalTreePlayitem.getItalic());

	menuTextPosition.setSelectedIndex(originalTreePlayitem.getMenuTextPosition());
	menuTextArea.setText(originalTreePlayitem.getMenuText());
	menuFontNames.setSelectedItem(originalTreePlayitem.getMenuFontName());
	menuFontColor = originalTreePlayitem.getMenuFontColor();
	menuFontColorButton.setIcon(new ColorSwatch(menuFontColor));
	menuFontSize.setValue(new Integer(originalTreePlayitem.getMenuFontSize()));
	menuBoldButton.setSelected(originalTreePlayitem.getMenuBold());
	menuItalicButton.setSelected(originalTreePlayitem.getMenuItalic());

	rotation = originalTreePlayitem.getRotation();

	// Both radio buttons are set explicitly; enablePlaytime(true) then re-enables controls that a
	// previous Do Nothing menu style may have disabled, and the spinner is enabled only for a
	// timed item.
	playInfinite.setSelected(originalElement.getPlayInfinite());
	notPlayInfinite.setSelected(!originalElement.getPlayInfinite());
	playtime.setValue(new Integer(originalElement.getPlaytime()));
	enablePlaytime(true);
	playtime.setEnabled(!originalElement.getPlayInfinite());

	// Playlist elements have no menu, so the Menu Style tab is removed; for selection elements it
	// is added again, since a previous item may have removed it.
	if (originalElement instanceof PlaylistElement) {
		tabbedPane.remove(selectionPane);
	} else {
		SelectionElement selEl = (SelectionElement)originalElement;
		// The stored style number indexes menuDescriptions, and the combo box index is used as the
		// style number everywhere else.
		menuStyle.setSelectedItem(SelectionElement.menuDescriptions[selEl.getMenuStyle()]);
		tabbedPane.add("Menu Style", selectionPane);
		enablePlaytime(menuStyle.getSelectedIndex() != SelectionElement.MENU_STYLE_DO_NOTHING);
		// Loads this element's children into the thumbnail table and clears the previous item's
		// row selection before rows are selected again below.
		treeElementsTableModel.useThisData(selEl);
		menuThumbnailsTable.clearSelection();
		// For a manual selection menu, rows are pre-selected from the stored entry list. Stored
		// entries that are no longer children of this element are removed from the list in place.
		if (menuStyle.getSelectedIndex() == SelectionElement.MENU_STYLE_MANUAL_SELECTION) { // selectable thumbnails
			List entries = selEl.getEntryList();
			if (entries != null) {
				Iterator iterator = entries.iterator();
				while (iterator.hasNext()) {
					TreeNode elem = (TreeNode)iterator.next();
					if (selEl.isNodeChild(elem)) {
						for (int i = 0; i < treeElementsTableModel.getRowCount(); i++) {
							// Rows are matched by object identity, so only the very node stored in
							// the entry list selects a row.
							if (treeElementsTableModel.getTreeElement(i) == elem) {
								menuThumbnailsTable.addRowSelectionInterval(i, i);
								break;
							}
						}
					} else {
						iterator.remove();
					}
				}
			}
		} else if (menuStyle.getSelectedIndex() == SelectionElement.MENU_STYLE_AUTOMATIC_SELECTION) { // featuring thumbnails
			// For the automatic style the SelectionElement rows are selected here, and
			// setMenuStyleComponents then selects every row.
			for (int i = 0; i < treeElementsTableModel.getRowCount(); i++) {
				if (treeElementsTableModel.getTreeElement(i) instanceof SelectionElement) {
					menuThumbnailsTable.addRowSelectionInterval(i, i);
				}
			}
		}
		setMenuStyleComponents();
	}

	// The crop button stays disabled until a drag reports a non-empty rectangle; startFromScratch
	// clears the keep flags so the next paint rebuilds the transformed image for this item.
	cropButton.setEnabled(false);
	imageArea.resetCropRectangle();
	imageArea.startFromScratch();

	// Sizes both preview areas for the current resolution and packs the dialog.
	reCalcImageArea();

	// Cleared last, after every programmatic change above has fired its listener.
	modified = false;
}

/**
 * Shows or hides the path field and the image-only controls together.
 */
private void resetFieldsToImage(boolean withImage) {
	fileLocation.setVisible(withImage);
	fitToScreen.setVisible(withImage);
	rotateButton.setVisible(withImage);
	removeImageButton.setVisible(withImage);
	cropRectLabel.setVisible(withImage);
	cropButton.setVisible(withImage);
}

/**
 * Builds all controls once. The Image and Play time tabs are added here, while the Menu Style tab
 * is added or removed per item by initialize.
 */
public PlayitemProperties() {
	super(Application.mainFrame, "Play Item", true);
	// Closing the window does nothing by default; processWindowEvent turns the closing request
	// into an OK.
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

	Insets insets = new Insets(1, 1, 1, 1);

	Container contentPane = getContentPane();
	contentPane.setLayout(new BorderLayout());
	tabbedPane = new JTabbedPane();
	JPanel imagePane = new JPanel(new GridBagLayout());
	JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	playtimePane = new JPanel(new FlowLayout(FlowLayout.LEFT));
	selectionPane = new JPanel(new GridBagLayout());
	tabbedPane.add("Image", imagePane);
	contentPane.add(tabbedPane, BorderLayout.CENTER);
	contentPane.add(buttonPane, BorderLayout.SOUTH);

	// Row 0 holds the path field across both columns; the preview goes in column 0 and the control
	// panel in column 1 of row 1.
	GridBagConstraints tmpConstraints = new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0);
	fileLocation = new JTextField();
	fileLocation.setBorder(new EtchedBorder());
	fileLocation.setEnabled(false);
	fileLocation.setFont(Application.appSmallFont);
	imagePane.add(fileLocation, tmpConstraints);

	JPanel panel = new JPanel();
	panel.setLayout(new GridBagLayout());
	hiRes = new JCheckBox("High Resolution");
	hiRes.setFont(Application.appSmallFont);
	hiRes.addActionListener(this);
	tmpConstraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, 0);
	panel.add(hiRes, tmpConstraints);

	fitToScreen = new JCheckBox("Fit to Screen");
	fitToScreen.setFont(Application.appSmallFont);
	fitToScreen.addActionListener(this);
	tmpConstraints = new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, 0);
	panel.add(fitToScreen, tmpConstraints);

	rotateButton = new JButton("Rotate 90\ufffd", new ImageIcon(Application.class.getResource("/images/rotate_cw.gif")));
	rotateButton.addActionListener(this);
	rotateButton.setFont(Application.appSmallFont);
	tmpConstraints = new GridBagConstraints(1, 0, 1, 2, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0, 0);
	panel.add(rotateButton, tmpConstraints);

	backgroundColorButton = new JButton("Background");
	backgroundColorButton.setFont(Application.appSmallFont);
	backgroundColorButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					TK.showColorChooser(Application.mainFrame, "Background Color", backgroundColor);
					if (TK.choosenColor != null) {
						modified = true;
						backgroundColor = TK.choosenColor;
						backgroundColorButton.setIcon(new ColorSwatch(backgroundColor));
						imageArea.repaint(ImageArea.KEEP_FONT + ImageArea.KEEP_SIZE);
					}
				}
			}
	);
	tmpConstraints = new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, 0);
	panel.add(backgroundColorButton, tmpConstraints);

	cropButton = new JButton("Crop", new ImageIcon(Application.class.getResource("/images/crop.gif")));
	cropButton.addActionListener(this);
	cropButton.setFont(Application.appSmallFont);
	tmpConstraints = new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, 0);
	panel.add(cropButton, tmpConstraints);

	removeImageButton = new JButton("Remove Image");
	removeImageButton.addActionListener(this);
	removeImageButton.setFont(Application.appSmallFont);
	tmpConstraints = new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, 0);
	panel.add(removeImageButton, tmpConstraints);

	cropRectLabel = new JLabel();
	cropRectLabel.setFont(Application.appSmallFont);
	tmpConstraints = new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0);
	panel.add(cropRectLabel, tmpConstraints);

	JPanel textList = new JPanel();
	textList.setLayout(new GridBagLayout());
	textList.setBorder(new TitledBorder(new EtchedBorder(), "Text"));
	panel.add(textList, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0));
	tmpConstraints = new GridBagConstraints(0, 0, 4, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0);
	textList.add(new JLabel("Title"), tmpConstraints);
	// Both position combos show all nine positions without scrolling.
	textPosition = new JComboBox(TK.getPositionImages());
	textPosition.setMaximumRowCount(9);
	textPosition.setFont(Application.appSmallFont);
	ComboBoxRenderer renderer = new ComboBoxRenderer();
	textPosition.setRenderer(renderer);
	textPosition.addActionListener(this);
	tmpConstraints = new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0);
	textList.add(textPosition, tmpConstraints);
	textArea = new JTextArea();
	textArea.setLineWrap(true);
	textArea.getDocument().addDocumentListener(this);
	tmpConstraints = new GridBagConstraints(0, 2, 4, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0);
	textList.add(new JScrollPane(textArea), tmpConstraints);

	// The face names of all local fonts are listed in the title and menu font combos, and the
	// selected name is passed to the Font constructor when painting.
	Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
	fontNames = new JComboBox();
	fontNames.setFont(Application.appSmallFont);
	for (int i = 0; i < fonts.length; i++) {
		fontNames.addItem(fonts[i].getFontName());
	}
	fontNames.addActionListener(this);
	tmpConstraints = new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0);
	textList.add(fontNames, tmpConstraints);
	fontColorButton = new JButton("Font");
	tmpConstraints = new GridBagConstraints(0, 4, 1, 1, 4.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0);
	textList.add(fontColorButton, tmpConstraints);
	fontColorButton.setFont(Application.appSmallFont);
	fontColorButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					TK.showColorChooser(Application.mainFrame, "Font Color", fontColor);
					if (TK.choosenColor != null) {
						modified = true;
						fontColor = TK.choosenColor;
						fontColorButton.setIcon(new ColorSwatch(fontColor));
						imageArea.repaint(ImageArea.KEEP_SIZE);
					}
				}
			}
	);
	boldButton = new JToggleButton("B");
	boldButton.addActionListener(this);
	boldButton.setFont(Application.appSmallFont.deriveFont(Font.BOLD));
	tmpConstraints = new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0);
	textList.add(boldButton, tmpConstraints);
	italicButton = new JToggleButton("I");
	italicButton.addActionListener(this);
	italicButton.setFont(Application.appSmallFont.deriveFont(Font.ITALIC));
	tmpConstraints = new GridBagConstraints(2, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0);
	textList.add(italicButton, tmpConstraints);
	// Title font size starts at 14 and ranges from 0 to 999 in steps of 1; the mouse wheel over
	// the preview uses the same bounds.
	fontSize = new JSpinner(new SpinnerNumberModel(14, 0, 999, 1));
	fontSize.setFont(Application.appSmallFont);
	tmpConstraints = new GridBagConstraints(3, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0);
	textList.add(fontSize, tmpConstraints);
	fontSize.addChangeListener(this);

	tmpConstraints = new GridBagConstraints(0, 5, 4, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0);
	textList.add(new JLabel("Menu Text"), tmpConstraints);
	menuTextPosition = new JComboBox(TK.getPositionImages());
	menuTextPosition.setMaximumRowCount(9);
	menuTextPosition.setFont(Application.appSmallFont);
	ComboBoxRenderer renderer1 = new ComboBoxRenderer();
	menuTextPosition.setRenderer(renderer1);
	menuTextPosition.addActionListener(this);
	tmpConstraints = new GridBagConstraints(0, 6, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0);
	textList.add(menuTextPosition, tmpConstraints);
	menuTextArea = new JTextArea();
	menuTextArea.setLineWrap(true);
	menuTextArea.getDocument().addDocumentListener(this);
	tmpConstraints = new GridBagConstraints(0, 7, 4, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0);
	textList.add(new JScrollPane(menuTextArea), tmpConstraints);

	menuFontNames = new JComboBox();
	menuFontNames.setFont(Application.appSmallFont);
	for (int i = 0; i < fonts.length; i++) {
		menuFontNames.addItem(fonts[i].getFontName());
	}
	menuFontNames.addActionListener(this);
	tmpConstraints = new GridBagConstraints(0, 8, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0);
	textList.add(menuFontNames, tmpConstraints);
	menuFontColorButton = new JButton("Font");
	tmpConstraints = new GridBagConstraints(0, 9, 1, 1, 4.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0);
	textList.add(menuFontColorButton, tmpConstraints);
	menuFontColorButton.setFont(Application.appSmallFont);
	menuFontColorButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Unlike the other two color buttons, this chooser is given the button rather
					// than the main frame as its parent.
					TK.showColorChooser(menuFontColorButton, "Font Color", menuFontColor);
					if (TK.choosenColor != null) {
						modified = true;
						menuFontColor = TK.choosenColor;
						menuFontColorButton.setIcon(new ColorSwatch(menuFontColor));
						imageArea.repaint(ImageArea.KEEP_SIZE);
					}
				}
			}
	);
	menuBoldButton = new JToggleButton("B");
	menuBoldButton.addActionListener(this);
	menuBoldButton.setFont(Application.appSmallFont.deriveFont(Font.BOLD));
	tmpConstraints = new GridBagConstraints(1, 9, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0);
	textList.add(menuBoldButton, tmpConstraints);
	menuItalicButton = new JToggleButton("I");
	menuItalicButton.addActionListener(this);
	menuItalicButton.setFont(Application.appSmallFont.deriveFont(Font.ITALIC));
	tmpConstraints = new GridBagConstraints(2, 9, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0);
	textList.add(menuItalicButton, tmpConstraints);
	menuFontSize = new JSpinner(new SpinnerNumberModel(14, 0, 999, 1));
	menuFontSize.setFont(Application.appSmallFont);
	tmpConstraints = new GridBagConstraints(3, 9, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0);
	textList.add(menuFontSize, tmpConstraints);
	menuFontSize.addChangeListener(this);

	imagePane.add(panel, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));

	JPanel panel2 = new JPanel();
	panel2.setLayout(new BorderLayout());
	// ImageArea registers this dialog as its cropRectangle listener in its constructor, which is
	// why it needs the owner passed in.
	panel2.add(imageArea = new ImageArea(this), BorderLayout.CENTER);
	imageAreaTitle = new TitledBorder(new EtchedBorder());
	panel2.setBorder(imageAreaTitle);
	// Zero weights and no fill keep the preview at the exact size set by reCalcImageArea instead
	// of stretching with the dialog.
	imagePane.add(panel2,  new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

	OKAction = createOKAction();
	OKButton = new JButton(OKAction);
	OKButton.setPreferredSize(TK.buttonSize);
	cancelAction = createCancelAction();
	cancelButton = new JButton(cancelAction);
	cancelButton.setPreferredSize(TK.buttonSize);
	buttonPane.add(OKButton);
	buttonPane.add(cancelButton);

	// The radio buttons report through ChangeListener, so stateChanged receives hover and press
	// events as well and must filter them.
	playInfinite = new JRadioButton("Infinite", true);
	playInfinite.addChangeListener(this);
	notPlayInfinite = new JRadioButton("Timed (sec.)", false);
	notPlayInfinite.addChangeListener(this);
	playInfiniteGroup = new ButtonGroup();
	playInfiniteGroup.add(playInfinite);
	playInfiniteGroup.add(notPlayInfinite);
	// Play time in seconds, defaulting to 10 and ranging from 0 to 999.
	playtime = new JSpinner(new SpinnerNumberModel(10, 0, 999, 1));
	playtime.addChangeListener(this);

	JPanel playtimeB = new JPanel();
	playtimeB.setLayout(new BoxLayout(playtimeB, BoxLayout.Y_AXIS));
	playtimeB.add(playInfinite);
	playtimeB.add(notPlayInfinite);
	playtimeB.add(playtime);
	playtimeB.setBorder(new TitledBorder(new EtchedBorder(), "Play time"));
	playtimePane.add(playtimeB);
	tabbedPane.add("Play time", playtimePane);

	// The items are the style descriptions, so the selected index is the style number stored on
	// the element.
	menuStyle = new JComboBox(SelectionElement.menuDescriptions);
	menuStyle.setFont(Application.appSmallFont);
	menuStyle.addActionListener(this);
	JLabel menuStyleLabel = new JLabel("Menu Style:");
	menuStyleLabel.setFont(Application.appSmallFont);
	selectionPane.add(menuStyleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 1, 1));
	selectionPane.add(menuStyle, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 1, 1));
	menuStyleDescription = new JLabel("");
	selectionPane.add(menuStyleDescription, new GridBagConstraints(2, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 1, 1));
	menuPane = new JPanel();
	menuPane.setLayout(new GridBagLayout());
	selectionPane.add(menuPane, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, insets, 1, 1));
	menuImageArea = new MenuImageArea(this);
	menuPane.add(menuImageArea, new GridBagConstraints(0, 0, 1, 4, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 1, 1));

	prevToggleLabel = new JLabel("Prev");
	prevToggleLabel.setFont(Application.appSmallFont);
	prevToggleLabel.setHorizontalAlignment(SwingConstants.CENTER);
	prevToggleLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));

	nextToggleLabel = new JLabel("Next");
	nextToggleLabel.setFont(Application.appSmallFont);
	nextToggleLabel.setHorizontalAlignment(SwingConstants.CENTER);
	nextToggleLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));

	returnToggleLabel = new JLabel("Return");
	returnToggleLabel.setFont(Application.appSmallFont);
	returnToggleLabel.setHorizontalAlignment(SwingConstants.CENTER);
	returnToggleLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));

	defaultToggleLabel = new JLabel("Play");
	defaultToggleLabel.setFont(Application.appSmallFont);
	defaultToggleLabel.setHorizontalAlignment(SwingConstants.CENTER);
	defaultToggleLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));

	menuPane.add(prevToggleLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, insets, 5, 1));
	menuPane.add(nextToggleLabel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, insets, 1, 1));
	menuPane.add(returnToggleLabel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, insets, 5, 1));
	menuPane.add(defaultToggleLabel, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, insets, 1, 1));

	treeElementsTableModel =  new TreeElementsTableModel();
	menuThumbnailsTable = new JTable(treeElementsTableModel);
	// Each selection change updates the counter below the table and marks the dialog modified.
	menuThumbnailsTable.getSelectionModel().addListSelectionListener(this);
	menuThumbnailsTableSP = new JScrollPane(menuThumbnailsTable);
	menuPane.add(menuThumbnailsTableSP, new GridBagConstraints(1, 2, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, insets, 5, 1));

	selectionCount = new JLabel();
	// Kept so the counter can return from red to the normal look.
	originalSelectionCountForegroundColor = selectionCount.getForeground();
	menuPane.add(selectionCount, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, insets, 5, 1));

	autoMenuTextButton = new JButton("Automatically Generate Menu Text");
	autoMenuTextButton.addActionListener(this);
	menuPane.add(autoMenuTextButton, new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, insets, 5, 1));
}

/**
 * Builds a counter such as "3 / 99"; with 100 rows selected it reads "100 / 99" in red.
 * Programmatic selections in initialize also fire this, which is why initialize clears modified
 * afterwards.
 */
public void valueChanged(ListSelectionEvent evt) {
	modified = true;
	String selectionCountS = "" + menuThumbnailsTable.getSelectedRowCount() + " / " + MAXIMUM_ROW_SELECTED;
	selectionCount.setText(selectionCountS);
	if (menuThumbnailsTable.getSelectedRowCount() > MAXIMUM_ROW_SELECTED) {
		selectionCount.setForeground(Color.red);
	} else {
		selectionCount.setForeground(originalSelectionCountForegroundColor);
	}
}

/**
 * The OK action. Without changes it only hides the dialog; otherwise it saves a cropped image if
 * needed and then copies every control, not only the changed ones, into the play item and element.
 */
private Action createOKAction() {
	return new AbstractAction("OK") {
		public void actionPerformed(ActionEvent e) {
			if (PlayitemProperties.this.modified) {
				// A cropped image exists only in memory, so it is written as JPEG into the
				// project's extra temp location under a unique name from createTempFile, and
				// fileLocation is pointed at that file so the path copied below refers to it.
				if (PlayitemProperties.this.imageWasCropped) { // save an extraImage
					String path = Application.ccdProject.getExtraTempLocation();
System.out.println(Application.ccdProject.getExtraTempLocation());
					File extraTempImageFile = null;
					try {
						extraTempImageFile = File.createTempFile("extra", ".jpg", new File(path));
						ImageIO.write(image, "jpg", extraTempImageFile);
						fileLocation.setText(extraTempImageFile.getPath());
					} catch (IOException ie) {
						JOptionPane.showMessageDialog(Application.mainFrame, "The following error has occured while writing image file:" + extraTempImageFile + ".\n" + ie.getMessage(), "Image could not be created", JOptionPane.ERROR_MESSAGE);
						// When the write fails, cancel is triggered, which sets cancelCalled and
						// hides the dialog; nothing is copied into the item.
						cancelAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
						return;
					}
				}

				// Every field is copied unconditionally; the spinner values are cast to Integer
				// because their number models were built from int values.
				originalTreePlayitem.setBackgroundColor(backgroundColor);
				originalTreePlayitem.setHiRes(hiRes.isSelected());
				originalTreePlayitem.setRotation(rotation);
				originalTreePlayitem.setFitToScreen(fitToScreen.isSelected());
				originalTreePlayitem.setText(textArea.getText());
				originalTreePlayitem.setTextPosition(textPosition.getSelectedIndex());
				originalTreePlayitem.setFontName((String)fontNames.getSelectedItem());
				originalTreePlayitem.setFontColor(fontColor);
				originalTreePlayitem.setFontSize((Integer)fontSize.getValue());
				originalTreePlayitem.setBold(boldButton.isSelected());
				originalTreePlayitem.setItalic(italicButton.isSelected());
				originalTreePlayitem.setMenuText(menuTextArea.getText());
				originalTreePlayitem.setMenuTextPosition(menuTextPosition.getSelectedIndex());
				originalTreePlayitem.setMenuFontName((String)menuFontNames.getSelectedItem());
				originalTreePlayitem.setMenuFontColor(menuFontColor);
				originalTreePlayitem.setMenuFontSize((Integer)menuFontSize.getValue());
				originalTreePlayitem.setMenuBold(menuBoldButton.isSelected());
				originalTreePlayitem.setMenuItalic(menuItalicButton.isSelected());

				originalTreePlayitem.setImageFilePath(fileLocation.getText());

				originalElement.setPlayInfinite(playInfinite.isSelected());
				originalElement.setPlaytime((Integer)playtime.getValue());

				// Selection elements also get their menu style and entry list. An existing list is
				// cleared and refilled in place; otherwise a new list is attached. The entries
				// follow the ascending row order of the table's selection.
				if (!(originalElement instanceof PlaylistElement)) {
					SelectionElement sel = (SelectionElement)originalElement;
					sel.setMenuStyle(menuStyle.getSelectedIndex());
					List el = null;
					if (sel.getEntryList() == null) {
						el = new LinkedList<TreeElement>();
						sel.setEntryList(el);
					} else {
						 el =sel.getEntryList();
						 el.clear();
					}
					int[] selectedRows = menuThumbnailsTable.getSelectedRows();
					for (int i = 0; i < selectedRows.length; i++) {
						el.add(treeElementsTableModel.getTreeElement(selectedRows[i]));
					}
				}
				// Marks the whole project as changed and clears the item's encoded flag.
				Application.ccdProjectModified = true;
				originalTreePlayitem.setEncoded(false);
			}
			// Both the saved and the unchanged path end by hiding the modal dialog, which returns
			// control to the code that showed it.
			dialog.hide();
		}
	};
}

/**
 * Receives the crop rectangle each time ImageArea changes it. A rectangle with both width and
 * height zero counts as no selection: the button is disabled and the label emptied. Otherwise a
 * rectangle at 10,20 of size 30x40 is shown as "10,20 - 40,60".
 */
public void propertyChange(PropertyChangeEvent e) {
	Rectangle r = (Rectangle)e.getNewValue();
	String cropText = "";
	boolean hidden = (r.width == 0) && (r.height == 0);
	cropButton.setEnabled(!hidden);
	if (!hidden) {
		cropText = r.x + "," + r.y + " - " + (r.x + r.width) + "," + (r.y + r.height);
	}
	cropRectLabel.setText(cropText);
}

/**
 * Sets cancelCalled and hides the dialog without copying anything into the element.
 */
private Action createCancelAction() {
	return new AbstractAction("Cancel") {
		public void actionPerformed(ActionEvent e) {
			cancelCalled = true;
			dialog.hide();
		}
	};
}

/**
 * A window-closing request runs the OK action, so closing the window keeps the edits; the dialog
 * has no default close operation to fall back on.
 */
public void processWindowEvent(WindowEvent e) {
	if (e.getID() == WindowEvent.WINDOW_CLOSING) {
		OKAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
	}
}

/**
 * Routes every control event by its source. Changes that affect the transformed image (crop,
 * rotate, fit) repaint without KEEP_SIZE so the image is rebuilt, while text and font changes keep
 * the cached image.
 */
public void actionPerformed(ActionEvent ae) {
	if (ae.getSource().equals(cropButton)) {
		// The rectangle is in source image pixels; an empty one produces a beep instead of a crop.
		Rectangle cropRect = imageArea.getCroppedImageRect();
		if (cropRect.isEmpty()) {
			Toolkit.getDefaultToolkit().beep();
		} else {
			imageWasCropped = true;
			// The subimage becomes the new source image and the crop flag makes OK save it to a
			// file; the rotation still applies on top of it.
			image = image.getSubimage(cropRect.x, cropRect.y, cropRect.width, cropRect.height);
			imageArea.resetCropRectangle();
			modified = true;
			imageArea.repaint();
		}
	} else if (ae.getSource().equals(rotateButton)) {
		imageArea.resetCropRectangle();
		// The old crop rectangle is dropped first because it was drawn for the previous
		// orientation.
		rotation = TreePlayitem.rotate(rotation);
		modified = true;
		imageArea.repaint(ImageArea.KEEP_FONT);
	} else if (ae.getSource().equals(hiRes)) {
		modified = true;
		imageArea.resetCropRectangle();
		// Changing the resolution changes the preview size itself, so the areas are resized and
		// the dialog packed.
		reCalcImageArea();
	} else if (ae.getSource().equals(fitToScreen)) {
		modified = true;
		imageArea.resetCropRectangle();
		imageArea.repaint(ImageArea.KEEP_FONT);
	} else if (ae.getSource().equals(removeImageButton)) {
		// With an empty path the paint code skips the image and the mouse handlers ignore drags;
		// the previous image stays in the image field and any pending crop is forgotten.
		fileLocation.setText("");
		imageWasCropped = false;
		resetFieldsToImage(false);
		modified = true;
		imageArea.resetCropRectangle();
		imageArea.repaint(ImageArea.KEEP_IMAGE);
	} else if (ae.getSource().equals(menuStyle)) {
		// Do Nothing disables the play time controls. Every other style enables them.
		enablePlaytime(menuStyle.getSelectedIndex() != SelectionElement.MENU_STYLE_DO_NOTHING);
		modified = true;
		setMenuStyleComponents();
	} else if (ae.getSource().equals(textPosition) || ae.getSource().equals(menuTextPosition)) {
		modified = true;
		// Only placement changed, so the cached image is kept.
		imageArea.repaint(ImageArea.KEEP_FONT + ImageArea.KEEP_SIZE);
	} else if (ae.getSource().equals(boldButton) || ae.getSource().equals(italicButton) ||
			ae.getSource().equals(menuBoldButton) || ae.getSource().equals(menuItalicButton) ||
			ae.getSource().equals(fontNames) || ae.getSource().equals(menuFontNames)) {
		modified = true;
		imageArea.repaint(ImageArea.KEEP_SIZE);
	} else if (ae.getSource().equals(autoMenuTextButton)) {
		// The generated text replaces the menu text, whose document listener also marks the dialog
		// and repaints.
		generateAutoMenuText();
		modified = true;
		imageArea.repaint(ImageArea.KEEP_SIZE);
		menuImageArea.repaint(ImageArea.KEEP_SIZE);
	}
}
/**
 * Builds a numbered menu text from the selected rows in table order. With rows "Intro" and
 * "Credits" selected it yields the heading line, "1. - Intro" and "2. - Credits", each ending in a
 * newline. With no selection only the heading remains.
 */
private void generateAutoMenuText() {
	String menuTextS = "Press Appropriate Button on Remote Control to View:\n";
	int[] selectedRows = menuThumbnailsTable.getSelectedRows();
	for (int i = 0; i < selectedRows.length; i++) {
		TreeElement el = treeElementsTableModel.getTreeElement(selectedRows[i]);
		menuTextS = menuTextS + (i + 1) + ". - " + el.toString() + "\n"	;
	}
	menuTextArea.setText(menuTextS);
}

/**
 * The thumbnail table and its labels are shown only for the manual and automatic selection menus,
 * and the table is editable only for the manual one. The automatic one forces a selection of all
 * rows.
 */
private void setMenuStyleComponents() {
	// The description label text is indexed by the same style number as the combo box.
	menuStyleDescription.setText(SelectionElement.menuDescriptionsText[menuStyle.getSelectedIndex()]);
	// True unless the style is manual or automatic selection.
	boolean selectablePicturesInvisible = (menuStyle.getSelectedIndex() != SelectionElement.MENU_STYLE_MANUAL_SELECTION);
	selectablePicturesInvisible &= (menuStyle.getSelectedIndex() != SelectionElement.MENU_STYLE_AUTOMATIC_SELECTION);
	menuThumbnailsTable.setVisible(!selectablePicturesInvisible);
	menuThumbnailsTableSP.setVisible(!selectablePicturesInvisible);
	prevToggleLabel.setVisible(!selectablePicturesInvisible);
	nextToggleLabel.setVisible(!selectablePicturesInvisible);
	returnToggleLabel.setVisible(!selectablePicturesInvisible);
	defaultToggleLabel.setVisible(!selectablePicturesInvisible);
	selectionCount.setVisible(!selectablePicturesInvisible);
	autoMenuTextButton.setVisible(!selectablePicturesInvisible);
	// Only the manual style lets the user change the row selection.
	menuThumbnailsTable.setEnabled(menuStyle.getSelectedIndex() == SelectionElement.MENU_STYLE_MANUAL_SELECTION);
	if (menuStyle.getSelectedIndex() == SelectionElement.MENU_STYLE_AUTOMATIC_SELECTION) {
		// Selecting rows fires valueChanged for each added interval, which updates the counter and
		// marks the dialog modified.
		for (int i = 0; i < treeElementsTableModel.getRowCount(); i++) {
			if (treeElementsTableModel.getTreeElement(i) instanceof SelectionElement) {
				menuThumbnailsTable.addRowSelectionInterval(i, i);
			}
		}
		int numberOfRows = menuThumbnailsTable.getRowCount();
		// Selects every row; a menu with no entries yet has none to select.
		if (numberOfRows > 0)
			menuThumbnailsTable.addRowSelectionInterval(0, numberOfRows - 1);
	}
}

/**
 * Enables or disables the radio buttons and the spinner together; callers that need the spinner to
 * follow the infinite choice set it afterwards.
 */
private void enablePlaytime(boolean enabled) {
	playInfinite.setEnabled(enabled);
	notPlayInfinite.setEnabled(enabled);
	playtime.setEnabled(enabled);
}

/**
 * Gets the preview size for the current class, video standard and resolution, puts the describing
 * title on the preview border and gives both preview areas that size. The frame size is computed
 * into a throwaway Dimension.
 */
private void reCalcImageArea() {
	Dimension d = new Dimension();
	String title = calcImageAreaDimension(d, hiRes.isSelected(), new Dimension());
	imageAreaTitle.setTitle(title);
	imageArea.setSize(d);
	imageArea.setPreferredSize(d);
	imageArea.setMinimumSize(d);
	// The null check covers a call made before the menu preview has been built.
	if (menuImageArea != null) {
		menuImageArea.setSize(d);
		menuImageArea.setPreferredSize(d);
		menuImageArea.setMinimumSize(d);
	}
	pack();
}

/**
 * Fills d with the preview size and mpegDimension with the encoded frame size, and returns a title
 * describing both. VCD 2.0 means VCD and any other class means SVCD. The preview sizes are
 * aspect-corrected versions of the frame sizes. For example, PAL VCD low resolution is encoded at
 * 352x288 and previewed at 384x288.
 */
public static String calcImageAreaDimension(Dimension d, boolean hiRes, Dimension mpegDimension) {

	StringBuffer title = new StringBuffer();
	// Only VCD 2.0 takes this branch; every other class is handled as SVCD.
	if (Application.videoCD.getVcdClass() == VideoCD.vcdClassVCD20) { // VCD
		title.append("VCD 2.0");
		if (Application.ccdProject.isNtsc()) { // VCD, NTSC
			title.append(" / NTSC");
			if (hiRes) { // VCD, NTSC, Hi
				// The high resolution preview is 768x576 for both standards, so an NTSC frame of
				// 704x480 is previewed stretched vertically to the PAL preview height.
				title.append(" / Hi Res. == 768x576");
				d.setSize(768, 576);
				mpegDimension.setSize(704, 480);
			} else { // VCD, NTSC, Lo
				title.append(" / Lo Res. == 384x288");
				d.setSize(384, 288);
				mpegDimension.setSize(352, 240);
			}
		} else { // VCD, PAL
			title.append(" / PAL");
			if (hiRes) { // VCD, PAL, Hi
				title.append(" / Hi Res. == 768x576");
				d.setSize(768, 576);
				mpegDimension.setSize(704, 576);
			} else { // VCD, PAL, Lo
				title.append(" / Lo Res. == 384x288");
				d.setSize(384, 288);
				mpegDimension.setSize(352, 288);
			}
		}
	} else { // SVCD
		title.append("SVCD 1.0");
		if (Application.ccdProject.isNtsc()) { // SVCD, NTSC
			title.append(" / NTSC");
			if (hiRes) {
				title.append(" / Hi Res. == 768x576");
				d.setSize(768, 576);
				mpegDimension.setSize(704, 480);
			} else { // SVCD, NTSC, Lo
				// Low resolution SVCD frames are 480 pixels wide, shown 524 wide; NTSC uses 480
				// lines and PAL 576, both previewed 576 high.
				title.append(" / lo Res. == 524x576");
				d.setSize(524, 576);
				mpegDimension.setSize(480, 480);
			}
		} else { // SVCD, PAL
			title.append(" / PAL");
			if (hiRes) {
				title.append(" / Hi Res. == 768x576");
				d.setSize(768, 576);
				mpegDimension.setSize(704, 576);
			} else { // SVCD, PAL, Lo
				title.append(" / lo Res. == 524x576");
				d.setSize(524, 576);
				mpegDimension.setSize(480, 576);
			}
		}
	}
	// The suffix tells the user that preview sizes differ from the encoded sizes.
	title.append(" (aspect ratio corrected)");
	return title.toString();
}

/**
 * Handles the two font size spinners, the radio buttons and the play time spinner. For a radio
 * button the spinner is out of step when its enabled state equals playInfinite's selection; for
 * example after choosing Timed, playInfinite is false and the spinner is still disabled, so the
 * spinner is enabled and modified set.
 */
public void stateChanged(ChangeEvent e) {
	if (e.getSource().equals(fontSize) || e.getSource().equals(menuFontSize)) {
		modified = true;
		imageArea.repaint(ImageArea.KEEP_SIZE);
	}
	// Hovering or pressing also fires; only a new selection, which the spinner does not yet
	// follow, counts as a change.
	if (((e.getSource() == playInfinite) || (e.getSource() == notPlayInfinite)) && (playtime.isEnabled() == playInfinite.isSelected())) {
		playtime.setEnabled(!playInfinite.isSelected());
		modified = true;
	}
	// Any play time value change marks the dialog modified but needs no repaint.
	if (e.getSource() == playtime) {
		modified = true;
	}
}

/**
 * Insertions, removals and attribute changes in either text area all lead to the same handling.
 */
public void changedUpdate(DocumentEvent e) { textAreaUpdate(e); }
public void insertUpdate(DocumentEvent e) { textAreaUpdate(e); }
public void removeUpdate(DocumentEvent e) { textAreaUpdate(e); }

/**
 * Typing repaints with KEEP_SIZE set, so the cached transformed image is reused and only the text
 * is redrawn.
 */
private void textAreaUpdate(DocumentEvent e) {
	modified = true;
	imageArea.repaint(ImageArea.KEEP_SIZE + ImageArea.KEEP_IMAGE + ImageArea.KEEP_FONT);
}

/**
 * Preview of the play item: it clears to the background color, draws the rotated and optionally
 * scaled image centered, then the title and menu text, then the crop rectangle. The transformed
 * image is cached and rebuilt only when the pending keep flags lack KEEP_SIZE. Left-button drags
 * draw an XOR rubber band and report the rectangle to the dialog, a right click picks the title
 * position, and the wheel changes the title font size.
 */
static class ImageArea extends JComponent implements MouseWheelListener {

/**
 * Distinct bits, so adding them equals combining them; paintComponent tests the KEEP_SIZE bit to
 * decide whether to rebuild the image.
 */
public static final int KEEP_FONT = 1;
public static final int KEEP_SIZE = 2;
public static final int KEEP_IMAGE = 4;

/**
 * Press and drag points in component coordinates; drags clamp endPoint inside the component.
 */
Point startPoint, endPoint;
/**
 * Bounds of the transformed image in component coordinates, set on each rebuild; it can start at
 * negative offsets when the image is larger than the area.
 */
private Rectangle imageRect;
/**
 * Scale used by the last fit-to-screen rebuild; getCroppedImageRect divides by it to return to
 * source pixels.
 */
private float finalRatio;

/**
 * Flags for the next paint; repaint(int) sets them and paintComponent resets them to 0 after
 * drawing.
 */
private int keeps;
/**
 * Last transformed and trimmed image, also drawn by MenuImageArea.
 */
private BufferedImage currentImage;

private AffineTransform transform;
private Rectangle cropRectangle;
/**
 * Graphics taken at mouse press for XOR drawing during the drag and disposed at release.
 */
Graphics dragGraphics;

public Rectangle getCropRectangle() {
	return cropRectangle;
}

public BufferedImage getCurrentImage() {
	return currentImage;
}

final PlayitemProperties owner;

/**
 * Normalizes the two points into a rectangle with non-negative size; for start (50,40) and end
 * (10,90) it gives x 10, y 40, width 40, height 50. The event's old value is null so the dialog is
 * notified on every call, even though the same rectangle object is passed each time.
 */
public void setCropRectangle() {
	cropRectangle.x = Math.min(startPoint.x, endPoint.x);
	cropRectangle.y = Math.min(startPoint.y, endPoint.y);
	cropRectangle.width = Math.max(startPoint.x, endPoint.x) - cropRectangle.x;
	cropRectangle.height = Math.max(startPoint.y, endPoint.y) - cropRectangle.y;
	firePropertyChange("cropRectangle", null, cropRectangle);
}

/**
 * Clears the keep flags so the next paint rebuilds the cached image.
 */
public void startFromScratch() {
	keeps = 0;
}

/**
 * Flags from several calls before one paint are not merged; the last call's flags decide.
 */
public void repaint(int keeps) {
	this.keeps = keeps;
	super.repaint();
}

/**
 * Clips the crop to the drawn image, makes it relative to the image's corner, undoes the rotation
 * and, when fitting, the scale. With rotation 2 on a 200x100 image area, a crop at 10,20 of size
 * 30x40 maps to 160,40 of size 30x40. Quarter turns also swap width and height. A fit ratio of 0.5
 * then doubles every value, rounded to whole pixels since Rectangle holds integers.
 */
public Rectangle getCroppedImageRect() { // on source image, not on target (eq. screen) image
	Rectangle tmpRect = cropRectangle.intersection(imageRect);
	Rectangle tmpRect2 = null;
	tmpRect.translate(-imageRect.x, -imageRect.y);
	switch (owner.rotation) {
		case 0 : {
			tmpRect2 = tmpRect;
		} break;
		case 1 : {
			tmpRect2 = new Rectangle(tmpRect.y, imageRect.width - tmpRect.x - tmpRect.width, tmpRect.height, tmpRect.width);
		} break;
		case 2 : {
			tmpRect2 = new Rectangle(imageRect.width - tmpRect.x - tmpRect.width, imageRect.height - tmpRect.y - tmpRect.height, tmpRect.width, tmpRect.height);
		} break;
		case 3 : {
			tmpRect2 = new Rectangle(imageRect.height - tmpRect.y - tmpRect.height, tmpRect.x, tmpRect.height, tmpRect.width);
		} break;
	}
	if (owner.fitToScreen.isSelected()) {
		tmpRect2.setRect(tmpRect2.x / finalRatio, tmpRect2.y / finalRatio , tmpRect2.width / finalRatio, tmpRect2.height / finalRatio);
	}
	return tmpRect2;
}

/**
 * Collapses both points to the origin, which yields an empty rectangle and makes the dialog
 * disable the crop button and clear its label.
 */
public void resetCropRectangle() {
	startPoint = new Point();
	endPoint = new Point();
	setCropRectangle();
}

/**
 * Registers the wheel, mouse and motion handlers and the dialog as the cropRectangle listener; the
 * dialog's listener is therefore live from construction.
 */
public ImageArea(PlayitemProperties owner) {
	this.owner = owner;
	startPoint = new Point();
	endPoint = new Point();
	keeps = 0;
	transform = new AffineTransform();
	cropRectangle = new Rectangle();
	addMouseWheelListener(this);
	setOpaque(true);
	addPropertyChangeListener("cropRectangle", owner.dialog);
	addMouseListener(
				new MouseAdapter() {
					// A right click maps the area onto a three-by-three grid for the title
					// position. On a 384x288 area a click at 300,100 gives column 2 and row 1, so
					// position 5. On a 524x576 area a click at 523,575 gives 3 + 3 * 2 = 9, which
					// is clamped to 8.
					public void mouseClicked(MouseEvent e) {
						if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
							int pos = e.getX() / (getWidth() / 3) + 3 * (e.getY() / (getHeight() / 3));
							if (pos > 8) {
								pos = 8;
							}
							owner.textPosition.setSelectedIndex(pos);
						}
					}
					// A left press with an image erases the old rubber band by drawing it again in
					// XOR, then starts a new one at the press point.
					public void mousePressed(MouseEvent e) {
						if (((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) && (!owner.fileLocation.getText().equals(""))) {
							dragGraphics = getGraphics();
							drawCropRectangle(dragGraphics);
							startPoint.setLocation(e.getPoint());
							endPoint.setLocation(e.getPoint());
							setCropRectangle();
						}
					}
					public void mouseReleased(MouseEvent e) {
						// Releases the drag graphics; the rectangle itself stays until reset or
						// cropped.
						if (((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) && (!owner.fileLocation.getText().equals("")) && (dragGraphics != null)) {
							dragGraphics.dispose();
						}
					}
				}
	);
	addMouseMotionListener(
				new MouseMotionAdapter() {
					// Each drag step erases the old band with XOR, clamps the point into the
					// component (on a 384-wide area x -5 becomes 0 and x 400 becomes 383), updates
					// the rectangle and draws the new band.
					public void mouseDragged(MouseEvent e) {
						if (((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) && (!owner.fileLocation.getText().equals(""))) {
							drawCropRectangle(dragGraphics);
							endPoint.x = e.getPoint().x < 0 ? 0 : (e.getPoint().x > getWidth() - 1 ? getWidth() - 1 : e.getPoint().x);
							endPoint.y = e.getPoint().y < 0 ? 0 : (e.getPoint().y > getHeight() - 1 ? getHeight() - 1 : e.getPoint().y);
							setCropRectangle();
							drawCropRectangle(dragGraphics);
						}
					}
				}
	);
}

/**
 * Wheel up gives a negative rotation, so subtracting it grows the title font: size 14 with
 * rotation -1 becomes 15. The result is clamped to the spinner's bounds and set only when it
 * differs, which fires the spinner's change listener and repaints.
 */
public void mouseWheelMoved(MouseWheelEvent mwe) {
	int val = mwe.getWheelRotation();
	SpinnerNumberModel snm = (SpinnerNumberModel)owner.fontSize.getModel();
	Integer i = new Integer(snm.getNumber().intValue());
	Integer i2 = new Integer(i.intValue() - val);
	if (i2.compareTo((Integer)snm.getMaximum()) > 0) {
		i2 = (Integer)snm.getMaximum();
	}
	if (i2.compareTo((Integer)snm.getMinimum()) < 0) {
		i2 = (Integer)snm.getMinimum();
	}
	if (!i.equals(i2)) {
		snm.setValue(i2);
		owner.modified = true;
	}
}

/**
 * XOR drawing means drawing the same rectangle twice restores the pixels, which is how the drag
 * handlers erase it; nothing is drawn while the two points coincide.
 */
final void drawCropRectangle(Graphics g) {
	if (!startPoint.equals(endPoint)) {
		g.setColor(Color.black);
		g.setXORMode(Color.white);
		g.drawRect(cropRectangle.x, cropRectangle.y, cropRectangle.width, cropRectangle.height);
	}
}

/**
 * Paints on a copy of the graphics, disposed at the end. The image part is rebuilt only with an
 * image and without KEEP_SIZE; otherwise the cached currentImage and imageRect from an earlier
 * paint are drawn again.
 */
public void paintComponent(Graphics g) {
	Graphics2D g2 = (Graphics2D)g.create();
	g2.setBackground(owner.backgroundColor);
	g2.clearRect(0, 0, getWidth(), getHeight());
	if (!owner.fileLocation.getText().equals("") && ((keeps & KEEP_SIZE) == 0)) {
		int offsetPlusX = 0, offsetPlusY = 0;
		transform.setToIdentity();

		// Fitting scales by the smaller of the two ratios, with width and height swapped for
		// quarter turns. A 800x600 image in a 384x288 area at rotation 1 gives ratios 0.64 and
		// 0.36, so 0.36, an unrotated size of 288x216 and offsets of 48 and 36.
		if (owner.fitToScreen.isSelected()) {
			float ratioX, ratioY;
			if ((owner.rotation == 1) || (owner.rotation == 3)) { // 90 or 270 degrees
				ratioX = (float)getWidth() / owner.image.getHeight();
				ratioY = (float)getHeight() / owner.image.getWidth();
			} else {
				ratioX = (float)getWidth() / owner.image.getWidth();
				ratioY = (float)getHeight() / owner.image.getHeight();
			}


			finalRatio = Math.min(ratioX, ratioY);


			// Sizes and offsets are for the unrotated image; rotating about its center below keeps
			// the turned image centered at the same point.
			int finalWidth = (int)(owner.image.getWidth() * finalRatio);
			int finalHeight = (int)(owner.image.getHeight() * finalRatio);

			offsetPlusX = (getWidth() - finalWidth) / 2;
			offsetPlusY = (getHeight() - finalHeight) / 2;
			transform.translate(offsetPlusX, offsetPlusY);
			transform.scale(finalRatio, finalRatio);
		} else {
			// Without fitting the image keeps its pixel size and is centered, so offsets turn
			// negative when it is larger than the area.
			offsetPlusX = (getWidth() - owner.image.getWidth()) / 2;
			offsetPlusY = (getHeight() - owner.image.getHeight()) / 2;
			transform.translate(offsetPlusX, offsetPlusY);
		}

		if (owner.rotation != 0) {
			// The rotation is about the image's own center in source coordinates, applied before
			// the translation and scale already in the transform.
			transform.rotate(owner.rotation * (Math.PI / 2), owner.image.getWidth() / 2, owner.image.getHeight() / 2);
		}
		// The transformed outline gives imageRect, the area the image occupies on screen.
		Rectangle2D shapeBounds = transform.createTransformedShape(new Rectangle(0, 0, owner.image.getWidth(), owner.image.getHeight())).getBounds2D();
		imageRect = new Rectangle((int)shapeBounds.getX(), (int)shapeBounds.getY(), (int)shapeBounds.getWidth(), (int)shapeBounds.getHeight());
		// Interpolation follows the anti-alias setting: bilinear when on, nearest neighbor
		// otherwise.
		AffineTransformOp op = new AffineTransformOp(transform, (Application.config.getShowAntiAliasText()) ? (AffineTransformOp.TYPE_BILINEAR) : (AffineTransformOp.TYPE_NEAREST_NEIGHBOR));
		currentImage = op.filter(owner.image, null);
		// Trims the filtered image to imageRect; a negative offset is treated as zero and the size
		// reduced by the overhang, so x -50 with width 800 becomes x 0 with width 750.
		currentImage = currentImage.getSubimage(imageRect.x < 0 ? 0 : imageRect.x, imageRect.y < 0 ? 0 : imageRect.y, imageRect.x < 0 ? imageRect.width + imageRect.x : imageRect.width, imageRect.y < 0 ? imageRect.height + imageRect.y : imageRect.height);
	}
	if (!owner.fileLocation.getText().equals("")) {
		// Drawn at the same clamped offsets used for the trim.
		g2.drawImage(currentImage, imageRect.x < 0 ? 0 : imageRect.x, imageRect.y < 0 ? 0 : imageRect.y, null);
	}
	if (Application.config.getShowAntiAliasText()) {
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	}
	// Bold adds 1 and italic adds 2, the same values as Font.BOLD and Font.ITALIC, so both
	// together give bold italic.
	g2.setColor(owner.fontColor);
	Integer size = (Integer)owner.fontSize.getValue();
	int style = 0;
	if (owner.boldButton.isSelected()) {
		style++;
	}
	if (owner.italicButton.isSelected()) {
		style += 2;
	}

	Font repaintFont = new Font((String)owner.fontNames.getSelectedItem(), style, size.intValue());
	g2.setFont(repaintFont);
	int i, x = 0, y = 0;
	try {
		// Each line is taken by the text area's line offsets. Empty lines are not drawn but still
		// count in the line index and in the line count, so they keep their space.
		for (i = 0; i < owner.textArea.getLineCount(); i++) {
			String s = owner.textArea.getText().substring(owner.textArea.getLineStartOffset(i), owner.textArea.getLineEndOffset(i));
			if (s.length() != 0) {
				int stringWidth = (int)repaintFont.getStringBounds(s, g2.getFontRenderContext()).getWidth();
				int stringHeight = (int)repaintFont.getStringBounds(s, g2.getFontRenderContext()).getHeight();
				// Column from index % 3: left margin, centered, or right margin.
				switch (owner.textPosition.getSelectedIndex() % 3) { // horizontaly
					case 0 : x = Application.config.getLeftRightMargin(); break;
					case 1 : x = (getWidth() - stringWidth) / 2; break;
					default : x = getWidth() - stringWidth - Application.config.getLeftRightMargin(); break;
				}
				if (owner.textPosition.getSelectedIndex() < 3) {
					y = Application.config.getUpDownMargin() + (i + 1) * stringHeight;
				} else if (owner.textPosition.getSelectedIndex() < 6) {
					y = (getHeight() - owner.textArea.getLineCount() * stringHeight) / 2 + (i + 1) * stringHeight;
				} else {
					y = getHeight() - (owner.textArea.getLineCount() - i - 1) * stringHeight - Application.config.getUpDownMargin();
				}
				g2.drawString(s, x, y);
			}
		}
	} catch (BadLocationException e) {
		e.printStackTrace();
	}

	// Menu text
	g2.setColor(owner.menuFontColor);
	// The menu text follows the same layout rules using the menu font, color and position
	// controls.
	Integer menuSize = (Integer)owner.menuFontSize.getValue();
	int menuStyle = 0;
	if (owner.menuBoldButton.isSelected()) {
		menuStyle++;
	}
	if (owner.menuItalicButton.isSelected()) {
		menuStyle += 2;
	}
	repaintFont = new Font((String)owner.menuFontNames.getSelectedItem(), menuStyle, menuSize.intValue());
	g2.setFont(repaintFont);
	x = 0; y = 0;
	int j;
	try {
		for (j = 0; j < owner.menuTextArea.getLineCount(); j++) {
			String s2 = owner.menuTextArea.getText().substring(owner.menuTextArea.getLineStartOffset(j), owner.menuTextArea.getLineEndOffset(j));
			if (s2.length() != 0) {
				int stringWidth = (int)repaintFont.getStringBounds(s2, g2.getFontRenderContext()).getWidth();
				int stringHeight = (int)repaintFont.getStringBounds(s2, g2.getFontRenderContext()).getHeight();
				switch (owner.menuTextPosition.getSelectedIndex() % 3) {
					case 0 : x = Application.config.getLeftRightMargin(); break;
					case 1 : x = (getWidth() - stringWidth) / 2; break;
					default : x = getWidth() - stringWidth - Application.config.getLeftRightMargin(); break;
				}
				if (owner.menuTextPosition.getSelectedIndex() < 3) {
					y = Application.config.getUpDownMargin() + (j + 1) * stringHeight;
				} else if (owner.menuTextPosition.getSelectedIndex() < 6) {
					y = (getHeight() - owner.menuTextArea.getLineCount() * stringHeight) / 2 + (j + 1) * stringHeight;
				} else {
					y = getHeight() - (owner.menuTextArea.getLineCount() - j - 1) * stringHeight - Application.config.getUpDownMargin();
				}
				g2.drawString(s2, x, y);
			}
		}
	} catch (BadLocationException e) {
		e.printStackTrace();
	}
	//End of menu text

	keeps = 0;
	// Redrawing the crop rectangle in XOR after each paint keeps the band visible so the next drag
	// step can erase it.
	drawCropRectangle(g2);
	g2.dispose();
}

}


/**
 * Menu style preview: it shows ImageArea's last transformed image centered, without transforming
 * anything itself, then lays out the title and menu text by the same rules as ImageArea. It
 * ignores keep flags and draws no crop rectangle.
 */
private static class MenuImageArea extends JComponent {

private final PlayitemProperties owner;

public MenuImageArea(PlayitemProperties owner) {
	super();
	this.owner = owner;
	setOpaque(true);
}

public void paintComponent(Graphics g) {
	Graphics2D g2 = (Graphics2D)g.create();
	g2.setBackground(owner.backgroundColor);
	g2.clearRect(0, 0, getWidth(), getHeight());
	if (!owner.fileLocation.getText().equals("")) {
		// Centers the cached image from ImageArea, so this view shows whatever ImageArea rendered
		// last.
		g2.drawImage(owner.imageArea.getCurrentImage(), (getWidth() - owner.imageArea.getCurrentImage().getWidth()) / 2, (getHeight() - owner.imageArea.getCurrentImage().getHeight()) / 2, null);
	}
	if (Application.config.getShowAntiAliasText()) {
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	}
	// Same font style arithmetic as in ImageArea: bold 1, italic 2.
	g2.setColor(owner.fontColor);
	Integer size = (Integer)owner.fontSize.getValue();
	int style = 0;
	if (owner.boldButton.isSelected()) {
		style++;
	}
	if (owner.italicButton.isSelected()) {
		style += 2;
	}

	g2.setFont(new Font((String)owner.fontNames.getSelectedItem(), style, size.intValue()));
	int i, x = 0, y = 0;
	try {
		for (i = 0; i < owner.textArea.getLineCount(); i++) {
			// Title lines use the same column and row rules as ImageArea, measured against this
			// component's size.
			String s = owner.textArea.getText().substring(owner.textArea.getLineStartOffset(i), owner.textArea.getLineEndOffset(i));
			if (s.length() != 0) {
				int stringWidth = (int)g2.getFont().getStringBounds(s, g2.getFontRenderContext()).getWidth();
				int stringHeight = (int)g2.getFont().getStringBounds(s, g2.getFontRenderContext()).getHeight();
				switch (owner.textPosition.getSelectedIndex() % 3) { // horizontaly
					case 0 : x = Application.config.getLeftRightMargin(); break;
					case 1 : x = (getWidth() - stringWidth) / 2; break;
					default : x = getWidth() - stringWidth - Application.config.getLeftRightMargin(); break;
				}
				if (owner.textPosition.getSelectedIndex() < 3) {
					y = Application.config.getUpDownMargin() + (i + 1) * stringHeight;
				} else if (owner.textPosition.getSelectedIndex() < 6) {
					y = (getHeight() - owner.textArea.getLineCount() * stringHeight) / 2 + (i + 1) * stringHeight;
				} else {
					y = getHeight() - (owner.textArea.getLineCount() - i - 1) * stringHeight - Application.config.getUpDownMargin();
				}
				g2.drawString(s, x, y);
			}
		}
	} catch (BadLocationException e) {
		e.printStackTrace();
	}

	// Menu text
	g2.setColor(owner.menuFontColor);
	Integer menuSize = (Integer)owner.menuFontSize.getValue();
	int menuStyle = 0;
	if (owner.menuBoldButton.isSelected()) {
		menuStyle++;
	}
	if (owner.menuItalicButton.isSelected()) {
		menuStyle += 2;
	}
	// The menu font is kept in a local so each line is measured with it.
	Font font = new Font((String)owner.menuFontNames.getSelectedItem(), menuStyle, menuSize.intValue());
	g2.setFont(font);
	x = 0; y = 0;
	int j;
	try {
		for (j = 0; j < owner.menuTextArea.getLineCount(); j++) {
			String s2 = owner.menuTextArea.getText().substring(owner.menuTextArea.getLineStartOffset(j), owner.menuTextArea.getLineEndOffset(j));
			if (s2.length() != 0) {
				int stringWidth = (int)font.getStringBounds(s2, g2.getFontRenderContext()).getWidth();
				int stringHeight = (int)font.getStringBounds(s2, g2.getFontRenderContext()).getHeight();
				switch (owner.menuTextPosition.getSelectedIndex() % 3) {
					case 0 : x = Application.config.getLeftRightMargin(); break;
					case 1 : x = (getWidth() - stringWidth) / 2; break;
					default : x = getWidth() - stringWidth - Application.config.getLeftRightMargin(); break;
				}
				// The three row cases match ImageArea's: below the top margin, centered block, or
				// ending above the bottom margin.
				if (owner.menuTextPosition.getSelectedIndex() < 3) {
					y = Application.config.getUpDownMargin() + (j + 1) * stringHeight;
				} else if (owner.menuTextPosition.getSelectedIndex() < 6) {
					y = (getHeight() - owner.menuTextArea.getLineCount() * stringHeight) / 2 + (j + 1) * stringHeight;
				} else {
					y = getHeight() - (owner.menuTextArea.getLineCount() - j - 1) * stringHeight - Application.config.getUpDownMargin();
				}
				g2.drawString(s2, x, y);
			}
		}
	} catch (BadLocationException e) {
		e.printStackTrace();
	}
	//End of menu text
	g2.dispose();
}

}
}
