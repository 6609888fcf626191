/*
 * Collects the settings for a new project in a modal dialog: a name, a folder for temporary files
 * picked through a directory chooser, a VCD class and a TV standard. The constructor builds and
 * packs the form once. Before each showing, initialize must be called to centre the dialog and
 * reset its fields and the cancel flag. Because the dialog is modal, showing it blocks until OK
 * passes validation or until Cancel or the close box hides it; the caller then reads the public
 * fields and cancel.
 */
package org.renrivo.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

public class GeneralInfoDialog extends JDialog {
	/**
	 * Points to this instance so the anonymous actions can hide it and use it as the parent of
	 * their message boxes and file chooser.
	 */
	GeneralInfoDialog dialog;
	private JPanel buttonsPane, mainPane;
	private Action OKAction, cancelAction;
	private JButton OKButton, cancelButton;
	JButton fileTempLocationButton;
	public JTextField projectName, tempLocation;
	/**
	 * Folder shown in tempLocation. initialize sets it, and each approved chooser selection
	 * replaces it, so the next chooser opens in the last folder picked.
	 */
	public String tempLocationPath;
	private Action fileTempLocationAction;
	public JComboBox vcdClass;
	public JRadioButton ntsc, pal;
	private ButtonGroup tvStandardGroup;
	/**
	 * True only when Cancel or the close box ended the dialog; initialize clears it.
	 */
	public boolean cancel;

	private static final String incorrectTempLocationString=
		"temporary files location is required";

	public void initialize(String tempLocationPath) {
		// getSize returns the size pack gave the dialog in the constructor, so centring is only
		// right because pack has already run.
		Dimension d = this.getSize();
		Dimension parentDim = Application.mainFrame.getSize();
		// Centers over the main frame; Math.max keeps the offset at zero or above when the dialog
		// is larger than the frame.
		this.setBounds(Application.mainFrame.getX() + Math.max((parentDim.width-d.width)/2, 0),
					Application.mainFrame.getY() + Math.max((parentDim.height-d.height)/2, 0),
					d.width, d.height);
		this.cancel = false;

		projectName.setText("");
		this.tempLocationPath = tempLocationPath;
		tempLocation.setText(tempLocationPath);
		
		// VCD 2.0 is the only item the combo box holds, so this always selects it.
		vcdClass.setSelectedItem("VCD 2.0");
		// The TV standard defaults come from the application configuration, and the button group
		// keeps exactly one of the two selected.
		ntsc.setSelected(Application.config.isNtsc());
		pal.setSelected(!Application.config.isNtsc());

		// Users cannot type here; the "..." button is the only way to change the folder, which
		// keeps tempLocationPath and the shown text in step.
		tempLocation.setEnabled(false);
		projectName.requestFocus();

	}
	
	public GeneralInfoDialog() {
		super(Application.mainFrame, true);
		this.setTitle("Creating a project");
		dialog = this;
		this.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
		this.getContentPane().setLayout( new BorderLayout() );

		buttonsPane = new JPanel();
		mainPane = new JPanel();
		this.getContentPane().add(mainPane, BorderLayout.CENTER);
		this.getContentPane().add(buttonsPane, BorderLayout.SOUTH);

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

		// Four constraint sets share one grid. Column 0 holds labels, rightConstraints spans
		// columns 1 and 2 for full-width editors, and the temp location row splits those two
		// columns between the text field and the "..." button. Each row increments gridy on all
		// four sets so they stay on the same row. GridBagLayout copies constraints on add, so
		// later changes do not move earlier components.
		GridBagConstraints leftConstraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
												GridBagConstraints.WEST, GridBagConstraints.NONE,
												new Insets(2, 2, 2, 2), 2, 2);
		GridBagConstraints rightConstraints = new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
												GridBagConstraints.WEST, GridBagConstraints.NONE,
												new Insets(2, 2, 2, 2), 2, 2);
		GridBagConstraints middleCol2Constraints = new GridBagConstraints(1, 0, 1, 1, 1.0,
												0.0, GridBagConstraints.WEST,
												GridBagConstraints.NONE,
												new Insets(2, 2, 2, 2), 2, 2);
		GridBagConstraints rightCol3Constraints = new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
												GridBagConstraints.WEST, GridBagConstraints.NONE,
												new Insets(0, 0, 0, 0), 0, 0);
		GridBagLayout mainLayout = new GridBagLayout();

		mainPane.setLayout(mainLayout);

		/**
		 * project name
		 */
		JLabel projectNameLabel = new JLabel("Project Name:");
		projectName = new JTextField(20);
		mainPane.add(projectNameLabel, leftConstraints);
		mainPane.add(projectName, rightConstraints);

		/**
		 * temporary files location
		 */
		++leftConstraints.gridy;
		++rightConstraints.gridy;
		++middleCol2Constraints.gridy;
		++rightCol3Constraints.gridy;

		JLabel tempLocationLabel = new JLabel("Temporary files location:");
		tempLocationLabel.setToolTipText(TK.toolTipToHtml(
				"This directory will be used to store<br>"+
				"temporary files as well as<br>image thumbnails.<br>"+
				"It is encouraged to share this directory<br>among projects."
		));
		tempLocation = new JTextField(30);
		mainPane.add(tempLocationLabel, leftConstraints);
		mainPane.add(tempLocation, middleCol2Constraints);

		fileTempLocationAction = new AbstractAction("..."){
	    	public void actionPerformed(ActionEvent event) {
	    		JFileChooser jfc = new JFileChooser();
	    		jfc.setDialogTitle("pick a location");
	    		jfc.setMultiSelectionEnabled(false);
	    		jfc.setApproveButtonText("Select");
	    		jfc.setApproveButtonMnemonic('S');
	    		jfc.setApproveButtonToolTipText("Select this directory");
	    		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	    		
	    		// tempLocationPath here is the field, so the chooser opens in the folder given to
	    		// initialize or in the last approved choice.
	    		jfc.setCurrentDirectory(new File(tempLocationPath));
	    		// Closing the chooser without approving changes nothing. Approving replaces both
	    		// the field value and the shown text with the chosen directory's path.
	    		if (jfc.showOpenDialog(dialog)==JFileChooser.APPROVE_OPTION) {
	    			tempLocationPath = jfc.getSelectedFile().getPath();
	    			tempLocation.setText(tempLocationPath);
	    		}
	    	}
	    };
    	mainPane.add(fileTempLocationButton = new JButton(fileTempLocationAction), rightCol3Constraints);
		
		/**
		 * vcd class
		 */
		++leftConstraints.gridy;
		++rightConstraints.gridy;
		++middleCol2Constraints.gridy;
		++rightCol3Constraints.gridy;
		
		vcdClass = new JComboBox();
		vcdClass.addItem("VCD 2.0");
		JLabel vcdClassLabel = new JLabel("VCD class:");
		mainPane.add(vcdClassLabel, leftConstraints);
		mainPane.add(vcdClass, rightConstraints);
		
		/**
		 * tv standard
		 */
		++leftConstraints.gridy;
		++rightConstraints.gridy;
		++middleCol2Constraints.gridy;
		++rightCol3Constraints.gridy;
				
		ntsc = new JRadioButton("NTSC", false);
		pal = new JRadioButton("PAL", false);

		tvStandardGroup = new ButtonGroup();
		tvStandardGroup.add(ntsc);
		tvStandardGroup.add(pal);

		JPanel tvPane = new JPanel();
		tvPane.setLayout(new BoxLayout(tvPane, BoxLayout.Y_AXIS));
		tvPane.add(ntsc);
		tvPane.add(pal);
		tvPane.setBorder(new EtchedBorder());

		JLabel tvStandardLabel = new JLabel("Video Standard:");
		mainPane.add(tvStandardLabel, leftConstraints);
		mainPane.add(tvPane, rightConstraints);		

		// pack sizes the dialog to fit the form, and initialize centres that size over the main
		// frame.
		this.pack();

	}

	public Action createOKAction() {
		return new AbstractAction("OK"){
			public void actionPerformed(ActionEvent event) {
				// Only an exactly empty string fails, because the text is not trimmed. Each
				// failure shows an error, moves focus and returns, so the dialog stays open.
				if (projectName.getText().equals("")) {
					JOptionPane.showMessageDialog(dialog, "Project name is required",
													"Error", JOptionPane.ERROR_MESSAGE);
					projectName.requestFocus();
					return;
				}
				if (tempLocation.getText().equals("")) {
					JOptionPane.showMessageDialog(dialog, GeneralInfoDialog.incorrectTempLocationString,
													"Error", JOptionPane.ERROR_MESSAGE);
					// Focus goes to the "..." button because initialize disables the text field
					// itself.
					fileTempLocationButton.requestFocus();
					return;
				}
				// Hiding ends the modal wait with cancel still false, which marks the input as
				// accepted.
				dialog.hide();
			}
		};
	}

	public Action createCancelAction() {
		return new AbstractAction("Cancel"){
			public void actionPerformed(ActionEvent event) {
				cancel = true;
				dialog.hide();
			}
		};
	}
	
	/**
	 * Process WindowEvent in order to intercept closing event
	 */
	public void processWindowEvent(WindowEvent event) {
		// Closing is set to do nothing, so this makes the close box act as Cancel.
		if (event.getID() == WindowEvent.WINDOW_CLOSING)
			cancelAction.actionPerformed(
					new ActionEvent(this,
										ActionEvent.ACTION_PERFORMED,
										""));
	}
	
}
