/*
 * Modal dialog that edits application-wide settings in Application.config across three tabs: the
 * temporary files directory, the video standard with a VCD dummy MPEG file, and image margins with
 * a high-quality drawing switch. The constructor only builds the controls, with spinner defaults
 * of 10, so initialize must copy the config values in before each showing. OK writes every control
 * back to config and hides the dialog. Cancel and the window close button only hide it, and
 * unsaved edits stay in the controls until the next initialize.
 */
package org.renrivo.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;

public class PreferencesDialog extends JDialog {
	/**
	 * Holds this dialog so the anonymous actions can use it as the file chooser parent and hide
	 * it.
	 */
	PreferencesDialog dialog;
	private Container contentPane;
	private JPanel buttonsPane;
	private JButton OKButton;
	private Action OKAction;
	private JButton cancelButton;
	private Action cancelAction;

	private Action fileTempLocationAction;
	private Action VCDDummyFileAction;

	private JTabbedPane jtp;

	private ButtonGroup tvStandardGroup;
	JRadioButton ntsc;
	private JRadioButton pal;
	JCheckBox showAntiAliasText;
	JSpinner leftRightMargin;
	JSpinner upDownMargin;
	JTextField tempLocation;
	JTextField VCDDummyFile;
	private JButton fileTempLocationButton;
	private JButton VCDDummyFileButton;

	/**
	 * Exactly one radio button ends up selected, because one receives isNtsc and the other its
	 * negation.
	 */
	public void initialize() {
		ntsc.setSelected(Application.config.isNtsc());
		pal.setSelected(!Application.config.isNtsc());
		leftRightMargin.setValue(new Integer(Application.config.getLeftRightMargin()));
		upDownMargin.setValue(new Integer(Application.config.getUpDownMargin()));
		tempLocation.setText(Application.config.getTempLocation());
		VCDDummyFile.setText(Application.config.getVCDDummyFile());
		showAntiAliasText.setSelected(Application.config.getShowAntiAliasText());
	}

	public PreferencesDialog() {
		// Owned by Application.mainFrame and modal, so the main frame must exist before this is
		// constructed.
		super(Application.mainFrame, true);
		this.setTitle("Application Defaults");
		dialog = this;
		// The close button is handled in processWindowEvent, which routes it to the cancel action.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		contentPane = this.getContentPane();
		contentPane.setLayout(new BorderLayout());
		buttonsPane = new JPanel();
		jtp = new JTabbedPane();
		contentPane.add(jtp, BorderLayout.CENTER);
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

		/****** (b) video ****/
		JPanel videostandard = new JPanel(new GridBagLayout());
		// gc is the filler constraint used at the bottom of both the temp files and the video
		// tabs. A blank label with weighty 1 and fill BOTH takes the spare height, so the real
		// rows stay at the top.
		GridBagConstraints gc = new GridBagConstraints();
		Insets insets = new Insets(2, 2, 2, 2);
		gc.weighty = 1;
		gc.fill = gc.BOTH;

		JPanel tempfile = new JPanel(new GridBagLayout());
		JLabel temp = new JLabel("Temp. Files Location:");
		tempLocation = new JTextField(30);
		// Disabled so the path can only change through the "..." chooser next to it.
		tempLocation.setEnabled(false);
		GridBagConstraints gc3a = new GridBagConstraints();
		gc3a.insets = insets;
		tempfile.add(temp, gc3a);
		GridBagConstraints gc3b = new GridBagConstraints();
		gc3b.gridx = 1;
		gc3b.weightx = 1;
		gc3b.fill = gc.HORIZONTAL;
		gc3b.insets = insets;
		tempfile.add(tempLocation, gc3b);

		fileTempLocationAction = new AbstractAction("...") {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				fc.setDialogTitle("pick a location");
				fc.setApproveButtonText("Select");
				fc.setApproveButtonMnemonic('S');
				fc.setApproveButtonToolTipText("Select this directory");
				fc.setMultiSelectionEnabled(false);
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				// The chooser opens at whatever directory the text field currently shows,
				// including a choice not yet confirmed with OK.
				fc.setCurrentDirectory(new File(tempLocation.getText()));
				if (fc.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
					tempLocation.setText(fc.getSelectedFile().getPath());
				}
			}
		};
		GridBagConstraints gc2 = new GridBagConstraints();
		gc2.gridx = 2;
		gc2.insets = insets;
		fileTempLocationButton = new JButton(fileTempLocationAction);
		tempfile.add(fileTempLocationButton, gc2);

		GridBagConstraints gc3c = new GridBagConstraints();
		gc3c.gridy = 1;
		gc3c.gridwidth = 3;
		// gc3c is reused for both label rows. GridBagLayout copies the constraints when a
		// component is added, so raising gridy afterwards moves only the next label, to row 2.
		gc3c.anchor = gc3c.WEST;
		gc3c.fill = gc.HORIZONTAL;
		gc3c.insets = insets;
		JLabel temp2 = new JLabel("This directory will be used to store temporary files as well as image thumbnails.");
		tempfile.add(temp2, gc3c);
		gc3c.gridy++;
		JLabel temp3 = new JLabel("So, make sure it is big enough...");
		tempfile.add(temp3, gc3c);

		// The filler goes in row 3, below the two note rows.
		gc.gridx = 0;
		gc.gridy = 3;
		tempfile.add(new JLabel(""), gc);
		jtp.addTab("Temporary Files", tempfile);

		ntsc = new JRadioButton("NTSC", false);
		pal = new JRadioButton("PAL", false);
		// The group makes NTSC and PAL mutually exclusive.
		tvStandardGroup = new ButtonGroup();
		tvStandardGroup.add(ntsc);
		tvStandardGroup.add(pal);
		JPanel rb2 = new JPanel();
		rb2.setLayout(new BoxLayout(rb2, BoxLayout.X_AXIS));
		rb2.add(ntsc);
		rb2.add(pal);
		rb2.setBorder(new EtchedBorder());
		JLabel tvstandard = new JLabel("Video Standard:");
		GridBagConstraints gc4 = new GridBagConstraints();
		gc4.anchor = gc.WEST;
		gc4.insets = insets;
		videostandard.add(tvstandard, gc4);
		GridBagConstraints gc5 = new GridBagConstraints();
		gc5.gridx = 1;
		gc5.weightx = 1;
		gc5.anchor = gc.WEST;
		gc5.insets = insets;
		videostandard.add(rb2, gc5);

		JLabel VCDdummyfile = new JLabel("VCD Dummy MPEG File Location:");
		VCDdummyfile.setToolTipText(TK.toolTipToHtml("VCDImager specs require that a video file be included as a sequence item for 2 reasons:" + "<ul>A sequence item must be present</ul>" + "<ul>A disk must have at least ? megs</ul>"));
		VCDDummyFile = new JTextField(30);
		VCDDummyFile.setEnabled(false);
		GridBagConstraints gc3 = new GridBagConstraints();
		gc3.gridy = 1;
		gc3.insets = insets;
		videostandard.add(VCDdummyfile, gc3);
		GridBagConstraints gc3d = new GridBagConstraints();
		gc3d.gridx = 1;
		gc3d.gridy = 1;
		gc3d.weightx = 1;
		gc3d.fill = gc.HORIZONTAL;
		gc3d.insets = insets;
		videostandard.add(VCDDummyFile, gc3d);

		VCDDummyFileAction = new AbstractAction("...") {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				fc.setApproveButtonText("Select");
				fc.setApproveButtonMnemonic('S');
				fc.setDialogTitle("pick a file");
				fc.setMultiSelectionEnabled(false);
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				// This chooser starts from the saved config value, not from the text field. Given
				// a file path, JFileChooser opens the file's parent directory.
				fc.setCurrentDirectory(new File(Application.config.getVCDDummyFile()));
				if (fc.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
					VCDDummyFile.setText(fc.getSelectedFile().getPath());
				}
			}
		};
		GridBagConstraints gc3d2 = new GridBagConstraints();
		gc3d2.gridx = 2;
		gc3d2.gridy = 1;
		gc3d2.insets = insets;
		VCDDummyFileButton = new JButton(VCDDummyFileAction);
		videostandard.add(VCDDummyFileButton, gc3d2);

		// The filler sits in row 2, under the VCD dummy file row.
		gc.gridx = 0;
		gc.gridy = 2;
		videostandard.add(new JLabel(""), gc);
		jtp.addTab("Video", videostandard);

		/****** (c) images ****/
		JPanel spinner = new JPanel(new GridBagLayout());
		// gc6 is mutated between adds for each cell, relying on the copy GridBagLayout takes on
		// each add.
		GridBagConstraints gc6 = new GridBagConstraints();
		gc6.insets = insets;
		// Range 0 to 999 in steps of 1. The default of 10 shows only until initialize sets the
		// config value.
		leftRightMargin = new JSpinner(new SpinnerNumberModel(10, 0, 999, 1));
		spinner.add(new JLabel("Image left-right Margin:"), gc6);
		gc6.gridx = 1;
		gc6.weightx = 1;
		gc6.anchor = gc6.WEST;
		spinner.add(leftRightMargin, gc6);

		upDownMargin = new JSpinner(new SpinnerNumberModel(10, 0, 999, 1));
		JLabel upDownText = new JLabel("Image up-down Margin:");
		gc6.gridy = 1;
		gc6.gridx = 0;
		gc6.weightx = 0;
		gc6.anchor = gc6.CENTER;
		spinner.add(upDownText, gc6);
		gc6.gridx = 1;
		gc6.weightx = 1;
		gc6.anchor = gc6.WEST;
		spinner.add(upDownMargin, gc6);

		// The checkbox spans both columns and takes weighty 1 with a NORTHWEST anchor, so it fills
		// the spare space and stays top-left without a separate filler label.
		gc6.gridwidth = 2;
		gc6.gridy = 2;
		gc6.gridx = 0;
		gc6.weightx = 1;
		gc6.weighty = 1;
		gc6.anchor = gc6.NORTHWEST;
		showAntiAliasText = new JCheckBox("High Quality Image Manipulation");
		showAntiAliasText.setToolTipText(TK.toolTipToHtml("Note: High quality is always on when encoding pictures." + "<br>" + "Leaving this off will speed up redrawing."));
		spinner.add(showAntiAliasText, gc6);
		jtp.addTab("Images", spinner);

		this.pack();
	}

	/**
	 * The Integer casts hold because a SpinnerNumberModel built from int arguments yields Integer
	 * values. All six settings are written before the dialog is hidden.
	 */
	public Action createOKAction() {
		return new AbstractAction("OK") {
			public void actionPerformed(ActionEvent e) {
				Application.config.setNtsc(ntsc.isSelected());
				Application.config.setUpDownMargin(((Integer) upDownMargin.getValue()).intValue());
				Application.config.setLeftRightMargin(((Integer) leftRightMargin.getValue()).intValue());
				Application.config.setTempLocation(tempLocation.getText());
				Application.config.setShowAntiAliasText(showAntiAliasText.isSelected());
				Application.config.setVCDDummyFile(VCDDummyFile.getText());
				dialog.hide();
			}
		};
	}

	public Action createCancelAction() {
		return new AbstractAction("Cancel") {
			public void actionPerformed(ActionEvent e) {
				dialog.hide();
			}
		};
	}

	/**
	 * Only WINDOW_CLOSING is handled, by running the cancel action. No event is passed to
	 * super.processWindowEvent, so registered WindowListeners are not called.
	 */
	public void processWindowEvent(WindowEvent e) {
		if (e.getID() == e.WINDOW_CLOSING) {
			cancelAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, ""));
			return;
		}
	}

}
