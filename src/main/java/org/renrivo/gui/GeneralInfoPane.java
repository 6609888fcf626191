/*
 * Shows the open project's name, temporary folder, VCD class and video standard as read-only text
 * fields. The constructor lays out four label-and-field rows and disables every field. initialize
 * copies the current values from the application's project and VideoCD objects, and it can be
 * called again to refresh them.
 */
package org.renrivo.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.renrivo.VideoCD;

public class GeneralInfoPane extends JPanel {
	private JTextField projectName, tempLocation, vcdClass, videoStandard;

	public GeneralInfoPane() {
		GridBagConstraints leftConstraints =
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.NONE,
						new Insets(2, 2, 2, 2),
						2, 2);
		GridBagConstraints rightConstraints =
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(2, 2, 2, 2),
						2, 2);

		this.setLayout(new GridBagLayout());

		JLabel projectNameLabel = new JLabel("Project Name:");
		projectName = new JTextField();
		this.add(projectNameLabel, leftConstraints);
		this.add(projectName, rightConstraints);

		// Moves both constraint sets to the next row together. GridBagLayout keeps its own copy of
		// the constraints, so earlier rows keep their positions.
		rightConstraints.gridy = ++ leftConstraints.gridy;

		JLabel tempLocationLabel = new JLabel("temporary files Location:");
		tempLocation = new JTextField();
		this.add(tempLocationLabel, leftConstraints);
		this.add(tempLocation, rightConstraints);

		rightConstraints.gridy = ++ leftConstraints.gridy;

		JLabel vcdClassLabel = new JLabel("VCD class:");
		vcdClass = new JTextField();
		this.add(vcdClassLabel, leftConstraints);
		this.add(vcdClass, rightConstraints);

		rightConstraints.gridy = ++ leftConstraints.gridy;

		JLabel videoStandardLabel = new JLabel("Video Standard:");
		videoStandard = new JTextField();
		// The last row takes all spare vertical space and anchors to the top left, so the rows
		// stay packed at the top of a taller panel.
		leftConstraints.weighty = 1.0;
		rightConstraints.weighty = 1.0;
		leftConstraints.anchor = GridBagConstraints.NORTHWEST;
		rightConstraints.anchor = GridBagConstraints.NORTHWEST;

		this.add(videoStandardLabel, leftConstraints);
		this.add(videoStandard, rightConstraints);

		projectName.setEnabled(false);
		tempLocation.setEnabled(false);
		vcdClass.setEnabled(false);
		videoStandard.setEnabled(false);

	}

	public void initialize() {
		projectName.setText(Application.ccdProject.getProjectName());
		tempLocation.setText(Application.ccdProject.getTempLocation());

		// Only VCD 2.0 and SVCD 1.0 have labels. Any other value leaves the previous text in place.
		if (Application.videoCD.getVcdClass() == VideoCD.vcdClassVCD20)
			vcdClass.setText("VCD 2.0");
		else if (Application.videoCD.getVcdClass()== VideoCD.vcdClassSVCD10)
			vcdClass.setText("SVCD 1.0");

		// Any project that is not NTSC is shown as PAL.
		videoStandard.setText(
				Application.ccdProject.isNtsc()?"NTSC":"PAL"
				);
	}

}
