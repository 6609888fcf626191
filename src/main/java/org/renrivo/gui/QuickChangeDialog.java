/*
 * Edits several display and playtime settings of the nodes picked in a tree, then writes them back
 * to all of them in one step. Callers pass the selected TreePaths to initialize before showing the
 * dialog. initialize ticks every "Leave Unchanged" box, disables every editor, and fills the
 * editors from the one selected node or, for zero or several nodes, from the project defaults.
 * Clearing a box enables its editor through actionPerformed, and the playtime radio buttons drive
 * the spinner through stateChanged. OK walks the stored paths, descends into menus when asked, and
 * hands each playlist, movie or menu to applyChangesToThisElement; OK and Cancel both drop the
 * paths and hide the dialog.
 */
package org.renrivo.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Listens to its own "Leave Unchanged" boxes as an ActionListener and to the playtime radio
 * buttons as a ChangeListener. Each editor's enabled state is kept as the inverse of its box.
 */
public class QuickChangeDialog extends JDialog implements ChangeListener, ActionListener {

    /**
     * Refers to this dialog so the anonymous listeners and actions can use it as the colour
     * chooser's parent and hide it.
     */
    QuickChangeDialog dialog;
    private JPanel buttonsPane;
    private JPanel textStylesPanel;
    private Container contentPane;
    private Action OKAction;
    private Action cancelAction;
    private JButton OKButton;
    private JButton cancelButton;
    /**
     * Shown only when the selection holds a menu; OK reads it before descending into a menu's
     * subtree.
     */
    JCheckBox recursively;
    private JCheckBox hiResLU;
    private JCheckBox fitToScreenLU;
    private JCheckBox backgroundColorLU;
    private JCheckBox applyToMoviesToo;
    private JCheckBox textPositionLU;
    private JCheckBox fontNameLU;
    private JCheckBox fontColorLU;
    private JCheckBox fontSizeLU;
    private JCheckBox textStyleLU;
    private JCheckBox playtimeLU;
    private JButton backgroundColorButton;
    private JButton fontColorButton;
    /**
     * Colour written by OK when its box is cleared; initialize seeds it and the colour chooser
     * replaces it.
     */
    private Color backgroundColor;
    /**
     * Same role as backgroundColor, for the text colour.
     */
    private Color fontColor;
    private JCheckBox hiRes;
    private JCheckBox fitToScreen;
    /**
     * Its selected index, not the item, is what gets stored as the text position.
     */
    private JComboBox textPosition;
    private JComboBox fontNames;
    private JSpinner fontSize;
    private JSpinner playtime;
    private JToggleButton boldButton;
    private JToggleButton italicButton;
    private JRadioButton playInfinite;
    private JRadioButton notPlayInfinite;
    private ButtonGroup playInfiniteGroup;
    /**
     * Selection handed to initialize; OK and Cancel both set it to null, so initialize must run
     * again before the next OK.
     */
    TreePath[] treePaths;

    /**
     * Must run before each showing: it stores the selection, resets every row to "Leave Unchanged"
     * with its editor disabled, and loads the editors. setSelected fires no action events, so each
     * editor is disabled explicitly here to stay in step with the box that actionPerformed
     * toggles.
     */
    public void initialize(TreePath[] treePaths) {
        this.treePaths = treePaths;

        applyToMoviesToo.setSelected(true);
        hiResLU.setSelected(true);
        fitToScreenLU.setSelected(true);
        backgroundColorLU.setSelected(true);
        textPositionLU.setSelected(true);
        fontNameLU.setSelected(true);
        fontColorLU.setSelected(true);
        fontSizeLU.setSelected(true);
        textStyleLU.setSelected(true);
        playtimeLU.setSelected(true);

        boolean acceptsFolder = false;

        // A menu is a folder
        for(int i = 0; i < treePaths.length; i++) {
        	// A selection holding at least one folder (a menu) is what makes the recursive option
        	// visible.
        	if(((TreeElement) treePaths[i].getLastPathComponent()).getType() == TK.SELECTION_ELEMENT_TYPE)
        		acceptsFolder = true;
        }

        // Visibility is recomputed on every call, so a selection without menus hides the option
        // even if an earlier selection showed it.
        recursively.setVisible(acceptsFolder);
        recursively.setSelected(true);

        // With exactly one path the editors show that node's own values; with none or several they
        // show the project defaults. For example, two selected playlists show the project's font
        // size, not either playlist's.
        boolean onlyOneElementSelected = false;
        PbcElement selectedElement = null;
        TreePlayitem selectedPlayitem = null;

        if(treePaths.length == 1) { // There is just one TreePath and is selected
        	// Precondition: a single selected node must be a PbcElement for this cast to succeed.
        	selectedElement = (PbcElement) treePaths[0].getLastPathComponent();
        	selectedPlayitem = selectedElement.getTreePlayitem();
        	onlyOneElementSelected = true;
        }

        if(onlyOneElementSelected)
        	hiRes.setSelected(selectedPlayitem.getHiRes());
        else
        	hiRes.setSelected(Application.ccdProject.getHiRes());

        hiRes.setEnabled(false);

        if(onlyOneElementSelected)
        	fitToScreen.setSelected(selectedPlayitem.getFitToScreen());
        else
        	fitToScreen.setSelected(Application.ccdProject.getFitToScreen());

        fitToScreen.setEnabled(false);

        if(onlyOneElementSelected)
        	backgroundColor = selectedPlayitem.getBackgroundColor();
        else
        	backgroundColor = Application.ccdProject.getBackgroundColor();
        // The button's icon shows the current colour, so the user sees what OK would write.
        backgroundColorButton.setIcon(new ColorSwatch(backgroundColor));

        backgroundColorButton.setEnabled(false);

        // The stored position is used as a list index, so it must lie within the images from
        // TK.getPositionImages().
        if(onlyOneElementSelected)
        	textPosition.setSelectedIndex(selectedPlayitem.getTextPosition());
        else
        	textPosition.setSelectedIndex(Application.ccdProject.getTextPosition());

        textPosition.setEnabled(false);

        // fontNames is not editable, so a name missing from the installed font list leaves the
        // current selection in place.
        if(onlyOneElementSelected)
            fontNames.setSelectedItem(selectedPlayitem.getFontName());
        else
            fontNames.setSelectedItem(Application.ccdProject.getFontName());

        fontNames.setEnabled(false);

        if(onlyOneElementSelected)
        	fontColor = selectedPlayitem.getFontColor();
        else
        	fontColor = Application.ccdProject.getFontColor();
        fontColorButton.setIcon(new ColorSwatch(fontColor));

        fontColorButton.setEnabled(false);

        if(onlyOneElementSelected)
        	fontSize.setValue(new Integer(selectedPlayitem.getFontSize()));
        else
        	fontSize.setValue(new Integer(Application.ccdProject.getFontSize()));

        fontSize.setEnabled(false);

        if(onlyOneElementSelected) {
        	boldButton.setSelected(selectedPlayitem.getBold());
        	italicButton.setSelected(selectedPlayitem.getItalic());
        } else {
        	boldButton.setSelected(Application.ccdProject.isBold());
        	italicButton.setSelected(Application.ccdProject.isItalic());
        }

        boldButton.setEnabled(false);
        italicButton.setEnabled(false);

        // These selection changes reach stateChanged, which may enable the playtime spinner, so
        // the spinner is disabled only after the radios are set.
        if(onlyOneElementSelected) {
        	playInfinite.setSelected(selectedElement.getPlayInfinite());
        	notPlayInfinite.setSelected(!selectedElement.getPlayInfinite());
        } else {
        	playInfinite.setSelected(Application.ccdProject.getPlayInfinite());
        	notPlayInfinite.setSelected(!Application.ccdProject.getPlayInfinite());
        }

        playInfinite.setEnabled(false);
        notPlayInfinite.setEnabled(false);

        if(onlyOneElementSelected)
        	playtime.setValue(new Integer(selectedElement.getPlaytime()));
        else
        	playtime.setValue(new Integer(Application.ccdProject.getPlaytime()));

        // Must stay after the radio-button updates above, whose change events run stateChanged and
        // can re-enable the spinner.
        playtime.setEnabled(false);
    }
// From here follows the work to instance the dialog.
    public QuickChangeDialog() {
        // Modal child of the main frame: showing it blocks the caller until OK or Cancel hides it.
        super(Application.mainFrame, true);

        setTitle("Apply these changes to multiple nodes");
        dialog = this;
        // A title-bar close is routed by processWindowEvent to the Cancel action instead.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        buttonsPane = new JPanel();
        contentPane.add(buttonsPane, BorderLayout.SOUTH);
        OKAction = createOKAction();
        OKButton = new JButton(OKAction);
        OKButton.setText("OK");
        OKButton.setPreferredSize(TK.buttonSize);
        cancelAction = createCancelAction();
        cancelButton = new JButton(cancelAction);
        cancelButton.setText("Cancel");
        cancelButton.setPreferredSize(TK.buttonSize);
        buttonsPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonsPane.add(OKButton);
        buttonsPane.add(cancelButton);

        JPanel changesPane = new JPanel(new GridBagLayout());
        contentPane.add(changesPane, BorderLayout.CENTER);

        // Column 0: the "Leave Unchanged" boxes, anchored top-left.
        GridBagConstraints c1 = new GridBagConstraints(
        		0,
        		0,
        		1,
        		1,
        		0.0,
        		0.0,
        		GridBagConstraints.NORTHWEST,
        		GridBagConstraints.NONE,
        		new Insets(1, 1, 1, 1),
        		1,
        		1);

        // Editors without a label start at column 1 and span columns 1 and 2, taking the spare
        // width.
        GridBagConstraints c2 = new GridBagConstraints(
        		1,
        		0,
        		2,
        		1,
        		1.0,
        		0.0,
        		GridBagConstraints.EAST,
        		GridBagConstraints.NONE,
        		new Insets(1, 1, 1, 1),
        		1,
        		1);

        // Column 1: labels for the editors that have one.
        GridBagConstraints c3 = new GridBagConstraints(
        		1,
        		0,
        		1,
        		1,
        		0.0,
        		0.0,
        		GridBagConstraints.NORTHEAST,
        		GridBagConstraints.NONE,
        		new Insets(1, 1, 1, 1),
        		1,
        		1);

        // Column 2: labelled editors; its weight gives this column all extra width.
        GridBagConstraints c4 = new GridBagConstraints(
        		2,
        		0,
        		1,
        		1,
        		1.0,
        		0.0,
        		GridBagConstraints.EAST,
        		GridBagConstraints.NONE,
        		new Insets(1, 1, 1, 1),
        		1,
        		1);

        // Every row follows the same steps: add its controls, move all four constraints down a
        // row, add a separator across all three columns there, and move down again. Rows land at
        // gridy 0, 2, …, 18 and separators at 1, 3, …, 17.
        recursively = new JCheckBox("Apply these changes to folders recursively");
        // actionPerformed changes nothing for this box; its state is read only when OK runs.
        recursively.addActionListener(this);
        applyToMoviesToo = new JCheckBox("Apply to movies too");
        applyToMoviesToo.addActionListener(this);
        changesPane.add(recursively, c1);
        changesPane.add(applyToMoviesToo, c2);
        c1.gridy = c1.gridy + 1;
        c2.gridy = c2.gridy + 1;
        c3.gridy = c3.gridy + 1;
        c4.gridy = c4.gridy + 1;
        changesPane.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(
        		0,
        		c1.gridy,
        		3,
        		1,
        		1.0,
        		0.0,
        		GridBagConstraints.WEST,
        		GridBagConstraints.HORIZONTAL,
        		new Insets(0, 0, 0, 0),
        		0,
        		0));
        c1.gridy = c1.gridy + 1;
        c2.gridy = c2.gridy + 1;
        c3.gridy = c3.gridy + 1;
        c4.gridy = c4.gridy + 1;

// Element high resolution
        hiResLU = new JCheckBox("Leave Unchanged");
        // Each "Leave Unchanged" box reports to actionPerformed, which flips the enabled state of
        // the editor in its row.
        hiResLU.addActionListener(this);
        changesPane.add(hiResLU, c1);
        hiRes = new JCheckBox("High Resolution");
        changesPane.add(hiRes, c2);
        c1.gridy = c1.gridy + 1;
        c2.gridy = c2.gridy + 1;
        c3.gridy = c3.gridy + 1;
        c4.gridy = c4.gridy + 1;
        changesPane.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(
        		0,
        		c1.gridy,
        		3,
        		1,
        		1.0,
        		0.0,
        		GridBagConstraints.WEST,
        		GridBagConstraints.HORIZONTAL,
        		new Insets(0, 0, 0, 0),
        		0,
        		0));
        c1.gridy = c1.gridy + 1;
        c2.gridy = c2.gridy + 1;
        c3.gridy = c3.gridy + 1;
        c4.gridy = c4.gridy + 1;

// Element Fit to Screen
        fitToScreenLU = new JCheckBox("Leave Unchanged");
        fitToScreenLU.addActionListener(this);
        changesPane.add(fitToScreenLU, c1);
        fitToScreen = new JCheckBox("Fit to Screen");
        changesPane.add(fitToScreen, c2);
        c1.gridy = c1.gridy + 1;
        c2.gridy = c2.gridy + 1;
        c3.gridy = c3.gridy + 1;
        c4.gridy = c4.gridy + 1;
        changesPane.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(
        		0,
        		c1.gridy,
        		3,
        		1,
        		1.0,
        		0.0,
        		GridBagConstraints.WEST,
        		GridBagConstraints.HORIZONTAL,
        		new Insets(0, 0, 0, 0),
        		0,
        		0));
        c1.gridy = c1.gridy + 1;
        c2.gridy = c2.gridy + 1;
        c3.gridy = c3.gridy + 1;
        c4.gridy = c4.gridy + 1;

// Element background color
        backgroundColorLU = new JCheckBox("Leave Unchanged");
        backgroundColorLU.addActionListener(this);
        changesPane.add(backgroundColorLU, c1);
        backgroundColorButton = new JButton("Background");
        // Opens the chooser seeded with the current colour and keeps the result only if one was
        // returned.
        backgroundColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionE) {
                // showColorChooser leaves its result in TK.choosenColor. Only a non-null result
                // replaces the field and the swatch; otherwise the previous colour stays.
                TK.showColorChooser(dialog, "Background Color", backgroundColor);
                if(TK.choosenColor != null) {
                    backgroundColor = TK.choosenColor;
                    backgroundColorButton.setIcon(new ColorSwatch(TK.choosenColor));
                }
            }
        });

        changesPane.add(backgroundColorButton, c2);
        c1.gridy = c1.gridy + 1;
        c2.gridy = c2.gridy + 1;
        c3.gridy = c3.gridy + 1;
        c4.gridy = c4.gridy + 1;
        changesPane.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(
        		0,
        		c1.gridy,
        		3,
        		1,
        		1.0,
        		0.0,
        		GridBagConstraints.WEST,
        		GridBagConstraints.HORIZONTAL,
        		new Insets(0, 0, 0, 0),
        		0,
        		0));
        c1.gridy = c1.gridy + 1;
        c2.gridy = c2.gridy + 1;
        c3.gridy = c3.gridy + 1;
        c4.gridy = c4.gridy + 1;

// Element text position
        textPositionLU = new JCheckBox("Leave Unchanged");
        textPositionLU.addActionListener(this);
        changesPane.add(textPositionLU, c1);
        // Items are the images from TK.getPositionImages(), drawn by ComboBoxRenderer.
        textPosition = new JComboBox(TK.getPositionImages());
        ComboBoxRenderer renderer = new ComboBoxRenderer();
        textPosition.setRenderer(renderer);
        changesPane.add(new JLabel("Text Position:"), c3);
        changesPane.add(textPosition, c4);
        c1.gridy = c1.gridy + 1;
        c2.gridy = c2.gridy + 1;
        c3.gridy = c3.gridy + 1;
        c4.gridy = c4.gridy + 1;
        changesPane.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(
        		0,
        		c1.gridy,
        		3,
        		1,
        		1.0,
        		0.0,
        		GridBagConstraints.WEST,
        		GridBagConstraints.HORIZONTAL,
        		new Insets(0, 0, 0, 0),
        		0,
        		0));
        c1.gridy = c1.gridy + 1;
        c2.gridy = c2.gridy + 1;
        c3.gridy = c3.gridy + 1;
        c4.gridy = c4.gridy + 1;

// Element Font name
        fontNameLU = new JCheckBox("Leave Unchanged");
        fontNameLU.addActionListener(this);
        changesPane.add(fontNameLU, c1);
        // Items are the face names of every locally installed font, in the order getAllFonts
        // returns them. initialize matches these names and OK stores them.
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Font[] allFonts = ge.getAllFonts();
        fontNames = new JComboBox();

        for(int i = 0; i < allFonts.length; i++)
        	fontNames.addItem(allFonts[i].getFontName());

        changesPane.add(new JLabel("Font:"), c3);
        changesPane.add(fontNames, c4);
        c1.gridy = c1.gridy + 1;
        c2.gridy = c2.gridy + 1;
        c3.gridy = c3.gridy + 1;
        c4.gridy = c4.gridy + 1;
        changesPane.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(
        		0,
        		c1.gridy,
        		3,
        		1,
        		1.0,
        		0.0,
        		GridBagConstraints.WEST,
        		GridBagConstraints.HORIZONTAL,
        		new Insets(0, 0, 0, 0),
        		0,
        		0));
        c1.gridy = c1.gridy + 1;
        c2.gridy = c2.gridy + 1;
        c3.gridy = c3.gridy + 1;
        c4.gridy = c4.gridy + 1;

// Element Playtime
        playtimeLU = new JCheckBox("Leave Unchanged");
        playtimeLU.addActionListener(this);
        changesPane.add(playtimeLU, c1);
        // Infinite starts selected, matching the spinner's state until initialize sets both.
        playInfinite = new JRadioButton("Infinite", true);
        // Change events from either radio make stateChanged recompute whether the spinner is
        // enabled.
        playInfinite.addChangeListener(this);
        notPlayInfinite = new JRadioButton("Timed (sec.)", false);
        notPlayInfinite.addChangeListener(this);
        // The group makes Infinite and Timed mutually exclusive, so playInfinite alone tells which
        // one is chosen.
        playInfiniteGroup = new ButtonGroup();
        playInfiniteGroup.add(playInfinite);
        playInfiniteGroup.add(notPlayInfinite);
        // Starts at 10, and the arrows step by 1 between 0 and 999; the label gives the unit as
        // seconds.
        playtime = new JSpinner(new SpinnerNumberModel(10, 0, 999, 1));
        JPanel playtimeP = new JPanel();
        playtimeP.setLayout(new BoxLayout(playtimeP, BoxLayout.Y_AXIS));
        playtimeP.add(playInfinite);
        playtimeP.add(notPlayInfinite);
        playtimeP.add(playtime);
        changesPane.add(new JLabel("Play Time:"), c3);
        changesPane.add(playtimeP, c4);
        c1.gridy = c1.gridy + 1;
        c2.gridy = c2.gridy + 1;
        c3.gridy = c3.gridy + 1;
        c4.gridy = c4.gridy + 1;
        changesPane.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(
        		0,
        		c1.gridy,
        		3,
        		1,
        		1.0,
        		0.0,
        		GridBagConstraints.WEST,
        		GridBagConstraints.HORIZONTAL,
        		new Insets(0, 0, 0, 0),
        		0,
        		0));
        c1.gridy = c1.gridy + 1;
        c2.gridy = c2.gridy + 1;
        c3.gridy = c3.gridy + 1;
        c4.gridy = c4.gridy + 1;

// Element font color
        fontColorLU = new JCheckBox("Leave Unchanged");
        fontColorLU.addActionListener(this);
        changesPane.add(fontColorLU, c1);
        fontColorButton = new JButton("Font");
        fontColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionE) {
                TK.showColorChooser(dialog, "Font Color", fontColor);
                if(TK.choosenColor != null) {
                    fontColor = TK.choosenColor;
                    fontColorButton.setIcon(new ColorSwatch(TK.choosenColor));
                }
            }
        });

        changesPane.add(new JLabel("Font Color:"), c3);
        changesPane.add(fontColorButton, c4);
        c1.gridy = c1.gridy + 1;
        c2.gridy = c2.gridy + 1;
        c3.gridy = c3.gridy + 1;
        c4.gridy = c4.gridy + 1;
        changesPane.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(
        		0,
        		c1.gridy,
        		3,
        		1,
        		1.0,
        		0.0,
        		GridBagConstraints.WEST,
        		GridBagConstraints.HORIZONTAL,
        		new Insets(0, 0, 0, 0),
        		0,
        		0));
        c1.gridy = c1.gridy + 1;
        c2.gridy = c2.gridy + 1;
        c3.gridy = c3.gridy + 1;
        c4.gridy = c4.gridy + 1;

// Element font size
        fontSizeLU = new JCheckBox("Leave Unchanged");
        fontSizeLU.addActionListener(this);
        changesPane.add(fontSizeLU, c1);
        // Starts at 14, and the arrows step by 1 between 0 and 999.
        fontSize = new JSpinner(new SpinnerNumberModel(14, 0, 999, 1));
        changesPane.add(new JLabel("Font Size:"), c3);
        changesPane.add(fontSize, c4);
        c1.gridy = c1.gridy + 1;
        c2.gridy = c2.gridy + 1;
        c3.gridy = c3.gridy + 1;
        c4.gridy = c4.gridy + 1;
        changesPane.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(
        		0,
        		c1.gridy,
        		3,
        		1,
        		1.0,
        		0.0,
        		GridBagConstraints.WEST,
        		GridBagConstraints.HORIZONTAL,
        		new Insets(0, 0, 0, 0),
        		0,
        		0));
        c1.gridy = c1.gridy + 1;
        c2.gridy = c2.gridy + 1;
        c3.gridy = c3.gridy + 1;
        c4.gridy = c4.gridy + 1;

// Element text style
        textStyleLU = new JCheckBox("Leave Unchanged");
        textStyleLU.addActionListener(this);
        changesPane.add(textStyleLU, c1);
        boldButton = new JToggleButton("B");
        boldButton.setFont(boldButton.getFont().deriveFont(10.0f));
        italicButton = new JToggleButton("I");
        italicButton.setFont(italicButton.getFont().deriveFont(10.0f));
        changesPane.add(new JLabel("Text Style:"), c3);
        textStylesPanel = new JPanel();
        textStylesPanel.add(boldButton);
        textStylesPanel.add(italicButton);
        changesPane.add(textStylesPanel, c4);

        // Sizes the dialog to the preferred size of all nineteen grid rows and the button bar.
        pack();
}

    /**
     * Applies the edits to every stored path, then clears the paths and hides. When recursively is
     * ticked, a menu's whole subtree is changed before the menu itself. A node reached both as a
     * selection and as a descendant is written twice with the same values.
     */
    public Action createOKAction() {
    return new AbstractAction("OK") {
      public void actionPerformed(ActionEvent actionE) {
    	  int i;

    	  // Types: playlists and movies are playable elements, a menu is a folder
    	  for(i = 0; i < treePaths.length; i++) {
              TreeElement selectedNode = (TreeElement) treePaths[i].getLastPathComponent();

              // Descent comes before the node's own change, so a menu's contents are updated
              // before the menu.
              if(selectedNode.getType() == TK.SELECTION_ELEMENT_TYPE && recursively.isSelected())
            	  recurseOverThisElement((DefaultMutableTreeNode) selectedNode);

              // Only playlists, menus and movies are changed, and each is cast to PbcElement.
              // Nodes of any other type are skipped.
              if(selectedNode.getType() == TK.PLAYLIST_ELEMENT_TYPE ||
                 selectedNode.getType() == TK.MOVIE_ELEMENT_TYPE ||
                 selectedNode.getType() == TK.SELECTION_ELEMENT_TYPE)
            	  applyChangesToThisElement((PbcElement) selectedNode);
    	  }

          // After this, OK would throw a NullPointerException on treePaths.length unless
          // initialize runs again first.
          treePaths = null;
          // Hiding the modal dialog returns control to whoever showed it.
          dialog.hide();
      }
    };
    }

    /**
     * Writes only the settings whose "Leave Unchanged" box is cleared. Display settings go to the
     * node's playitem, while playtime settings go to the element itself. Movies are skipped unless
     * "Apply to movies too" is selected.
     */
    final void applyChangesToThisElement(PbcElement pbcElement) {
        // Movies are picked out by class here rather than by type constant. They return before
        // anything is written, so they are neither marked for encoding nor flag the project as
        // modified.
        if (pbcElement instanceof MovieTreeElement && !applyToMoviesToo.isSelected())
            return;
        TreePlayitem treePlayitem = pbcElement.getTreePlayitem();

        if(!hiResLU.isSelected())
            treePlayitem.setHiRes(hiRes.isSelected());

        if(!fitToScreenLU.isSelected())
            treePlayitem.setFitToScreen(fitToScreen.isSelected());

        // The colour shown in the swatch: the node's or the project's, or the one picked since.
        if(!backgroundColorLU.isSelected())
            treePlayitem.setBackgroundColor(backgroundColor);

        if(!textPositionLU.isSelected())
            treePlayitem.setTextPosition(textPosition.getSelectedIndex());

        if(!fontNameLU.isSelected())
            treePlayitem.setFontName((String) fontNames.getSelectedItem());

        if(!fontColorLU.isSelected())
            treePlayitem.setFontColor(fontColor);

        // The spinner holds Integer values because its model was built from int arguments.
        if(!fontSizeLU.isSelected())
            treePlayitem.setFontSize(((Integer) fontSize.getValue()).intValue());

        // Bold and italic share one box and are written together.
        if(!textStyleLU.isSelected()) {
            treePlayitem.setBold(boldButton.isSelected());
            treePlayitem.setItalic(italicButton.isSelected());
        }

        if(!playtimeLU.isSelected()) {
            pbcElement.setPlayInfinite(playInfinite.isSelected());
            // The spinner's number is stored even when Infinite is chosen, so the element keeps a
            // playtime next to its infinite flag.
            pbcElement.setPlaytime(((Integer) playtime.getValue()).intValue());
        }

        // Set for every node visited, whether or not any setting was actually changed; the node's
        // still is encoded again.
        treePlayitem.setEncoded(false);
        // Set for every element that passes the movie check, even when every box was left ticked.
        Application.ccdProjectModified = true;
    }

    /**
     * Walks a menu's subtree depth first through first-child and next-sibling links, descending
     * into each child menu before changing that menu. Every child must be a TreeElement. Example:
     * a menu holding playlist P, then menu N with movie V, changes P, then V, then N; the caller
     * changes the top menu last.
     */
    final void recurseOverThisElement(DefaultMutableTreeNode node) {
    	// A childless menu returns at once; the do-while below needs at least one child.
    	if(node.getChildCount() == 0)
    	    return;

    	DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getFirstChild();

    	do {
            TreeElement treeElement;
    	    if((treeElement = (TreeElement) child).getType() == TK.SELECTION_ELEMENT_TYPE)
    	        recurseOverThisElement(child);

            if(treeElement.getType() == TK.PLAYLIST_ELEMENT_TYPE ||
               treeElement.getType() == TK.MOVIE_ELEMENT_TYPE ||
               treeElement.getType() == TK.SELECTION_ELEMENT_TYPE)
        	    applyChangesToThisElement((PbcElement) treeElement);

    	    // getNextSibling returns null after the last child, which ends the loop.
    	    child = child.getNextSibling();
    	} while(child != null);
    }

    /**
     * Each box toggles its editor instead of setting it from the box's state. It stays correct
     * only because initialize starts every box ticked and every editor disabled.
     */
    public void actionPerformed(ActionEvent event) {
        // Events from recursively change nothing here.
        if(!event.getSource().equals(recursively)) {
            if(event.getSource().equals(hiResLU))
                hiRes.setEnabled(!hiRes.isEnabled());
            else if(event.getSource().equals(fitToScreenLU))
                fitToScreen.setEnabled(!fitToScreen.isEnabled());
            else if(event.getSource().equals(backgroundColorLU))
                backgroundColorButton.setEnabled(!backgroundColorButton.isEnabled());
            else if(event.getSource().equals(textPositionLU))
                textPosition.setEnabled(!textPosition.isEnabled());
            else if(event.getSource().equals(fontNameLU))
                fontNames.setEnabled(!fontNames.isEnabled());
            else if(event.getSource().equals(fontColorLU))
                fontColorButton.setEnabled(!fontColorButton.isEnabled());
            else if(event.getSource().equals(fontSizeLU))
                fontSize.setEnabled(!fontSize.isEnabled());
            else if(event.getSource().equals(textStyleLU)) {
                boldButton.setEnabled(!boldButton.isEnabled());
                italicButton.setEnabled(!italicButton.isEnabled());
            } else if(event.getSource().equals(playtimeLU)) {
                playInfinite.setEnabled(!playInfinite.isEnabled());
                notPlayInfinite.setEnabled(!notPlayInfinite.isEnabled());

                // The radios' setEnabled calls can notify stateChanged, which looks only at the
                // radios. The spinner is therefore forced off while the box is ticked, and
                // otherwise enabled only for Timed.
                if(playtimeLU.isSelected())
                    playtime.setEnabled(false);
                else
                    playtime.setEnabled(!playInfinite.isSelected());
            }
        }
    }

    /**
     * Discards every edit: nothing is written to the nodes before OK, so dropping the paths and
     * hiding is enough.
     */
    public Action createCancelAction() {
    return new AbstractAction("Cancel") {
      public void actionPerformed(ActionEvent actionE) {
          treePaths = null;
          dialog.hide();
      }
    };
    }

    /**
     * Only WINDOW_CLOSING is acted on, and it is handled exactly like pressing Cancel.
     */
    public void processWindowEvent(WindowEvent windowE) {
    if(windowE.getID() == WindowEvent.WINDOW_CLOSING) {
      cancelAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
    }
    }

    /**
     * Runs for every model change of either radio, including those caused by setSelected and
     * setEnabled. The spinner is enabled exactly when Timed is chosen; choosing Timed clears
     * playInfinite, so the spinner turns on.
     */
    public void stateChanged(ChangeEvent changeE) {
        if(changeE.getSource() == playInfinite || changeE.getSource() == notPlayInfinite)
            playtime.setEnabled(!playInfinite.isSelected());
    }
}
