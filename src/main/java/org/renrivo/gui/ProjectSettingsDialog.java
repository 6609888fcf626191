/*
 * A modal dialog that edits project-wide display and playback settings stored in
 * Application.ccdProject. The constructor builds every control on a single tab and adds OK and
 * Cancel buttons. The constructor does not call initialize, so the controls show their built-in
 * defaults until initialize copies the project's values into them. OK writes every control back to
 * the project and raises Application.ccdProjectModified. Cancel and the window's close box only
 * hide the dialog. The two play-time radio buttons report to stateChanged, which keeps the seconds
 * spinner enabled only while "Timed" is selected.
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
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProjectSettingsDialog extends JDialog implements ChangeListener {
  /**
   * Holds this dialog so the anonymous listeners and actions can reach it; inside them, "this"
   * would mean the listener itself.
   */
  ProjectSettingsDialog dialog;
  private JPanel buttonsPane;
  private Container contentPane;
  private Action OKAction;
  private Action cancelAction;
  private JButton OKButton, cancelButton;
  private JTabbedPane jtp;
  private JButton backgroundColorButton, fontColorButton;

  // Elements

  Color backgroundColor, fontColor;  // Colors
  JCheckBox hiRes; // Images settings
  JCheckBox fitToScreen; // Images settings
  JComboBox textPosition; // Text settings
  JComboBox fontNames; // Text settings
  JSpinner fontSize; // Text settings
  JSpinner playtime; // Play Time settings
  JToggleButton boldButton, italicButton; // Text style buttons
  /**
   * Only playInfinite's state is read when saving; notPlayInfinite exists so the button group has
   * a second choice.
   */
  JRadioButton playInfinite; // Play time settings
  private JRadioButton notPlayInfinite; //  Play time settings
  private ButtonGroup playInfiniteGroup; //  Play time settings

  /**
   * Copies each current project value into its control. The two colour fields are loaded too, so
   * the chooser opens on the current colour and OK writes back an unchanged colour when the user
   * picks nothing.
   */
  public void initialize() {
    hiRes.setSelected(Application.ccdProject.getHiRes());
    fitToScreen.setSelected(Application.ccdProject.getFitToScreen());
    backgroundColorButton.setIcon(new ColorSwatch(Application.ccdProject.getBackgroundColor()));
    backgroundColor = Application.ccdProject.getBackgroundColor();
    // The stored position is used as a list index, so it must lie within the range of images
    // supplied by TK.getPositionImages.
    textPosition.setSelectedIndex(Application.ccdProject.getTextPosition());
    // The list is not editable, so a stored font name that matches no installed font leaves the
    // current selection unchanged.
    fontNames.setSelectedItem(Application.ccdProject.getFontName());
    fontColorButton.setIcon(new ColorSwatch(Application.ccdProject.getFontColor()));
    fontColor = Application.ccdProject.getFontColor();
    // The value is boxed as an Integer because the OK action casts the spinner's value back to
    // Integer.
    fontSize.setValue(new Integer(Application.ccdProject.getFontSize()));
    boldButton.setSelected(Application.ccdProject.isBold());
    italicButton.setSelected(Application.ccdProject.isItalic());
    playInfinite.setSelected(Application.ccdProject.getPlayInfinite());
    notPlayInfinite.setSelected(!Application.ccdProject.getPlayInfinite());
    playtime.setValue(new Integer(Application.ccdProject.getPlaytime()));
    // Sets the spinner state directly, matching what stateChanged would compute from the radio
    // buttons.
    playtime.setEnabled(!Application.ccdProject.getPlayInfinite());
  }

  public ProjectSettingsDialog() {
    // The dialog is modal and owned by the main frame, so showing it blocks the caller until the
    // dialog is hidden.
    super(Application.mainFrame, true);
    setTitle("Project Settings");
    dialog = this;
    // Closing the window does nothing by default here, so the close request can be routed to the
    // Cancel action in processWindowEvent.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    contentPane = this.getContentPane();
    contentPane.setLayout(new BorderLayout());
    buttonsPane = new JPanel();
    jtp = new JTabbedPane();
    contentPane.add(jtp, BorderLayout.CENTER);
    contentPane.add(buttonsPane, BorderLayout.SOUTH);


    // Buttons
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

    // Four constraint sets share one grid. gbcLabel uses column 0, gbcField starts at column 1 and
    // spans two columns, gbcFieldDouble uses column 1 alone, and gbcFieldSingle uses column 2.
    // Every row step advances all four gridy values together, so they always point at the same
    // row.
    JPanel tab = new JPanel(new GridBagLayout());
    GridBagConstraints gbcLabel = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(2, 2, 2, 2), 2, 2);
    GridBagConstraints gbcField = new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(2, 2, 2, 2), 2, 2);
    GridBagConstraints gbcFieldDouble = new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                                               GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                               new Insets(2, 2, 2, 2), 2, 2);
    GridBagConstraints gbcFieldSingle = new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                               GridBagConstraints.NONE,
                                                               new Insets(0, 0, 0, 0), 0, 0);

    hiRes = new JCheckBox("High Resolution");
    tab.add(hiRes, gbcField);
    gbcLabel.gridy++;
    gbcField.gridy++;
    gbcFieldDouble.gridy++;
    gbcFieldSingle.gridy++;

    fitToScreen = new JCheckBox("Fit to Screen");
    tab.add(fitToScreen, gbcField);
    gbcLabel.gridy++;
    gbcField.gridy++;
    gbcFieldDouble.gridy++;
    gbcFieldSingle.gridy++;

    backgroundColorButton = new JButton("Background");
    backgroundColorButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        TK.showColorChooser(dialog, "Background Color", backgroundColor);
        if (TK.choosenColor != null) {
          backgroundColor = TK.choosenColor;
          backgroundColorButton.setIcon(new ColorSwatch(TK.choosenColor));
        }
      }
    });
    tab.add(backgroundColorButton, gbcField);
    gbcLabel.gridy++;
    gbcField.gridy++;
    gbcFieldDouble.gridy++;
    gbcFieldSingle.gridy++;
    // An empty label adds a blank spacer row between the colour button and the text controls.
    tab.add(new JLabel("  "), gbcField);
    gbcLabel.gridy++;
    gbcField.gridy++;
    gbcFieldDouble.gridy++;
    gbcFieldSingle.gridy++;

    // Each item is an image drawn by the custom renderer. The selected index, not the item, is
    // what gets saved.
    textPosition = new JComboBox(TK.getPositionImages());
    ComboBoxRenderer cbr = new ComboBoxRenderer();
    textPosition.setRenderer(cbr);
    tab.add(new JLabel("Text Position:"), gbcLabel);
    tab.add(textPosition, gbcField);
    gbcLabel.gridy++;
    gbcField.gridy++;
    gbcFieldDouble.gridy++;
    gbcFieldSingle.gridy++;

    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    Font[] fonts = ge.getAllFonts();
    fontNames = new JComboBox();
    // The list holds each installed font's face name as a String; the OK action casts the
    // selection back to String.
    for (int i = 0; i < fonts.length; i++) fontNames.addItem(fonts[i].getFontName());
    tab.add(new JLabel("Font:"), gbcLabel);
    tab.add(fontNames, gbcField);
    playInfinite = new JRadioButton("Infinite", true);
    playInfinite.addChangeListener(this);
    notPlayInfinite = new JRadioButton("Timed (sec.)", false);
    notPlayInfinite.addChangeListener(this);
    playInfiniteGroup = new ButtonGroup();
    playInfiniteGroup.add(playInfinite);
    playInfiniteGroup.add(notPlayInfinite);
    // The spinner defaults to 10 seconds and accepts whole numbers from 0 to 999.
    playtime = new JSpinner(new SpinnerNumberModel(10, 0, 999, 1));
    JPanel playTimePanel = new JPanel();
    playTimePanel.setLayout(new BoxLayout(playTimePanel, BoxLayout.Y_AXIS));
    playTimePanel.add(playInfinite);
    playTimePanel.add(notPlayInfinite);
    playTimePanel.add(playtime);
    playTimePanel.setBorder(new TitledBorder(new EtchedBorder(), "Play time"));
    // The play-time panel starts at the font row (row 5) and spans three rows, the font, font
    // colour and font size rows, in column 3. Afterwards gridheight is reset to 1, but gridx stays
    // 3, so the italic button later lands in column 3.
    gbcFieldSingle.gridheight = 3;
    gbcFieldSingle.gridx = 3;
    tab.add(playTimePanel, gbcFieldSingle);
    gbcFieldSingle.gridheight = 1;
    gbcLabel.gridy++;
    gbcField.gridy++;
    gbcFieldDouble.gridy++;
    gbcFieldSingle.gridy++;

    fontColorButton = new JButton("Font");
    fontColorButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        TK.showColorChooser(dialog, "Font Color", fontColor);
        if (TK.choosenColor != null) {
          fontColor = TK.choosenColor;
          fontColorButton.setIcon(new ColorSwatch(TK.choosenColor));
        }
      }
    });
    tab.add(new JLabel("Font Color:"), gbcLabel);
    tab.add(fontColorButton, gbcField);
    gbcLabel.gridy++;
    gbcField.gridy++;
    gbcFieldDouble.gridy++;
    gbcFieldSingle.gridy++;

    // The font size defaults to 14 and accepts 0 to 999.
    fontSize = new JSpinner(new SpinnerNumberModel(14, 0, 999, 1));
    tab.add(new JLabel("Font Size:"), gbcLabel);
    tab.add(fontSize, gbcField);
    gbcLabel.gridy++;
    gbcField.gridy++;
    gbcFieldDouble.gridy++;
    gbcFieldSingle.gridy++;

    boldButton = new JToggleButton("B");
    // The cast to float selects deriveFont(float size); an int argument would instead call
    // deriveFont(int style).
    boldButton.setFont(boldButton.getFont().deriveFont((float) 10));
    italicButton = new JToggleButton("I");
    italicButton.setFont(italicButton.getFont().deriveFont((float) 10));
    tab.add(new JLabel("Text Style:"), gbcLabel);
    tab.add(boldButton, gbcFieldDouble);
    tab.add(italicButton, gbcFieldSingle);

    // All controls, including the text and play-time ones, sit on this one tab.
    jtp.addTab("Images", tab);



    // Sizes the dialog to the preferred sizes of its controls, including the fixed TK.buttonSize
    // of both buttons.
    pack();
  }

  // ----Actions
  public Action createOKAction() {
    // Saves every control unconditionally. The play time is written even when Infinite is
    // selected, so the last timed value is kept.
    return new AbstractAction("OK") {
      public void actionPerformed(ActionEvent e) {
    // Save elements
        Application.ccdProject.setHiRes(hiRes.isSelected());
        Application.ccdProject.setFitToScreen(fitToScreen.isSelected());
        Application.ccdProject.setBackgroundColor(backgroundColor);
        Application.ccdProject.setTextPosition(textPosition.getSelectedIndex());
        Application.ccdProject.setFontName((String)fontNames.getSelectedItem());
        Application.ccdProject.setFontColor(fontColor);
        Application.ccdProject.setFontSize(((Integer)fontSize.getValue()).intValue());
        Application.ccdProject.setBold(boldButton.isSelected());
        Application.ccdProject.setItalic(italicButton.isSelected());
        Application.ccdProject.setPlayInfinite(playInfinite.isSelected());
        Application.ccdProject.setPlaytime(((Integer)playtime.getValue()).intValue());

        // Raised on every OK, even if no value changed.
        Application.ccdProjectModified = true;
        // Hiding the dialog ends the modal block in whichever code showed it.
        dialog.hide();
      }
    };
  }

  public Action createCancelAction() {
    return new AbstractAction("Cancel") {
      public void actionPerformed(ActionEvent e) {
        // The controls keep the discarded edits, so initialize must run again before the next
        // showing to show the project's values.
        dialog.hide();
      }
    };
  }

  public void processWindowEvent(WindowEvent e) {
    // Only the closing event is acted on, and it is treated exactly like pressing Cancel.
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
      cancelAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
  }

  // Observer
  public void stateChanged(ChangeEvent e) {
    // Change events fire for any state change of either radio button, such as press or rollover.
    // The enabled state is therefore recomputed from playInfinite on each event rather than
    // toggled.
    if (e.getSource() == playInfinite || e.getSource() == notPlayInfinite) playtime.setEnabled(!playInfinite.isSelected());
  }
}
