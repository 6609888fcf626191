/*
 * Offers a choice between encoding every item and encoding only new or modified ones, plus a Go
 * button that opens the encoding dialog. The dialog is created on first use and reused afterwards.
 * Each time, before it is shown, it is re-initialized with the current choice.
 */
package org.renrivo.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class MPEGEncodePanel extends JPanel implements ActionListener {
	private JRadioButton encodeAllRadioButton,
				encodeOnlyNewModifiedRadioButton;
	EncodingDialog encodingDialog;
	JButton encodeButton;

	public MPEGEncodePanel() {
		super();
		this.setLayout(new GridBagLayout());

		GridBagConstraints leftConstraints=
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
										GridBagConstraints.WEST,
										GridBagConstraints.NONE,
										new Insets(2, 2, 2, 2), 2, 2);
		this.add(new JLabel("Encode"), leftConstraints);

		encodeAllRadioButton = new JRadioButton("all");
		encodeOnlyNewModifiedRadioButton = new JRadioButton("only those new or modified");
		ButtonGroup group = new ButtonGroup();
		group.add(encodeAllRadioButton);
		group.add(encodeOnlyNewModifiedRadioButton);
		// The button group keeps one choice selected, and "new or modified" is the default.
		encodeOnlyNewModifiedRadioButton.setSelected(true);

		// One constraints object places all three controls in column 1. GridBagLayout copies it on
		// each add, so changing gridy between adds puts them on rows 0, 1 and 2.
		GridBagConstraints rightConstraints=
			new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
										GridBagConstraints.NORTHWEST,
										GridBagConstraints.NONE,
										new Insets(0, 1, 0, 0), 0, 0);
		this.add(encodeAllRadioButton, rightConstraints);

		rightConstraints.gridy = 1;
		this.add(encodeOnlyNewModifiedRadioButton, rightConstraints);

		encodeButton = new JButton("Go...");
		rightConstraints.gridy = 2;
		// The Go button takes the spare width and height and anchors top left, which keeps the
		// controls in the upper left corner.
		rightConstraints.weightx = 1.0;
		rightConstraints.weighty = 1.0;
		rightConstraints.insets = new Insets(20, 0, 0, 0);
		rightConstraints.anchor = GridBagConstraints.NORTHWEST;
		this.add(encodeButton, rightConstraints);

		encodeButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource().equals(encodeButton)) {
			if (encodingDialog==null) {
				encodingDialog = new EncodingDialog(Application.mainFrame);
			}
			// Passes true when "all" is selected and false for new or modified only.
			encodingDialog.initialize(encodeAllRadioButton.isSelected());
			encodingDialog.setVisible(true);
		}
	}
}
