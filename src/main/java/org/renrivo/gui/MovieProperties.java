/*
 * Modal dialog for viewing and changing how long a movie play item plays: forever, or a number of
 * seconds. initialize loads a PbcElement into the form the constructor built. stateChanged sets
 * modified when the user changes the choice or the seconds, and only then does OK write both
 * values back and mark the project changed. Cancel leaves the element as it was, but the close box
 * acts as OK.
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

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dialog box for showing/editing movie properties
 *
 */
public class MovieProperties extends JDialog
		implements ChangeListener{

	MovieProperties dialog;
	private Action OKAction, cancelAction;
	private JButton OKButton, cancelButton;
	/**
	 * Set when a play-time radio button or the spinner changes state; OK writes the element back
	 * only when it is set.
	 */
	public boolean modified;
	/**
	 * The element being edited; OK writes into it directly.
	 */
	PbcElement originalElement;
	JSpinner playtime;
	JRadioButton playInfinite;
	private JRadioButton notPlayInfinite;
	private ButtonGroup playInfiniteGroup;
	/**
	 * True only after Cancel; initialize clears it.
	 */
	public boolean cancelCalled;
	private JTabbedPane tabbedPane;
	private JPanel playtimePane;
	private JPanel menuPane;
	private JTextField fileLocation;
	/**
	 * Used only to show the item's image file path.
	 */
	private TreePlayitem originalTreePlayitem;
	
	public void initialize(PbcElement iPbcElement) {
		originalElement = iPbcElement;
		cancelCalled = false;

		originalTreePlayitem = originalElement.getTreePlayitem();
		fileLocation.setText(originalTreePlayitem.getImageFilePath());
		
		// Setting the buttons and the spinner fires change events that set modified, so initialize
		// clears modified at its end to discard them.
		playInfinite.setSelected(originalElement.getPlayInfinite());
		notPlayInfinite.setSelected(!originalElement.getPlayInfinite());
		playtime.setValue(new Integer(originalElement.getPlaytime()));
		// The spinner is enabled only in Timed mode.
		playtime.setEnabled(!originalElement.getPlayInfinite());
		modified = false;
	}
	
	public MovieProperties() {
		super(Application.mainFrame, "Movie Play Item", true);

        dialog = this;
        this.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
        Insets insets = new Insets(1, 1, 1, 1);
        Container c = this.getContentPane();
        c.setLayout(new BorderLayout());
	        
	    tabbedPane = new JTabbedPane();
	    JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	    playtimePane = new JPanel(new GridBagLayout());
	    tabbedPane.add("Movie", playtimePane);
	    c.add(tabbedPane, BorderLayout.CENTER);
	    c.add(buttonPane, BorderLayout.SOUTH);
	    
	    GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
	    														GridBagConstraints.NORTHWEST,
	    														GridBagConstraints.HORIZONTAL,
	    														insets, 0, 0);
	    fileLocation = new JTextField();
	    fileLocation.setBorder(new EtchedBorder());
	    fileLocation.setEnabled(false);
	    fileLocation.setFont(Application.appSmallFont);
	    playtimePane.add(fileLocation, constraints);
	    
	    OKAction = createOKAction();
		OKButton = new JButton(OKAction);
		OKButton.setPreferredSize(TK.buttonSize);
		cancelAction = createCancelAction();
		cancelButton = new JButton(cancelAction);
		cancelButton.setPreferredSize(TK.buttonSize);
		buttonPane.add(OKButton);
		buttonPane.add(cancelButton);

		playInfinite = new JRadioButton("Infinite", true);
		playInfinite.addChangeListener(this);
		notPlayInfinite = new JRadioButton("Timed (sec.)", false);
		notPlayInfinite.addChangeListener(this);

		playInfiniteGroup = new ButtonGroup();
		playInfiniteGroup.add(playInfinite);
		playInfiniteGroup.add(notPlayInfinite);

		// Allows 0 to 999 seconds in steps of 1. It starts at 10 until initialize loads the
		// element's value.
		playtime = new JSpinner(new SpinnerNumberModel(10, 0, 999, 1));
		playtime.addChangeListener(this);

		JPanel playtimePanel = new JPanel();
		playtimePanel.setLayout(new BoxLayout(playtimePanel, BoxLayout.Y_AXIS));
		playtimePanel.add(playInfinite);
		playtimePanel.add(notPlayInfinite);
		playtimePanel.add(playtime);
		playtimePanel.setBorder(new TitledBorder(new EtchedBorder(), "Play time"));
		playtimePane.add(playtimePanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
															GridBagConstraints.NORTHWEST,
															GridBagConstraints.NONE,
															insets, 0, 0));
		// The dialog has a fixed size and is not packed.
		this.setSize(350, 250);
	}
	
	private Action createOKAction() {
		return new AbstractAction("OK"){
			public void actionPerformed(ActionEvent event) {
				if (modified) {
					originalElement.setPlayInfinite(playInfinite.isSelected());
					// Both values are written even when only one changed. The spinner model keeps
					// the seconds between 0 and 999.
					originalElement.setPlaytime(((Integer)playtime.getValue()).intValue());
					Application.ccdProjectModified = true;
				}
				dialog.hide();
			}
		};
	}
	private Action createCancelAction() {
		return new AbstractAction("Cancel"){
			public void actionPerformed(ActionEvent event) {
				cancelCalled = true;
				dialog.hide();
			}
		};
	}
	/**
	 * Process WindowEvent in order to intercept closing event
	 */
	public void processWindowEvent(WindowEvent event) {
		// Closing the window saves any change as OK would, and cancelCalled stays false.
		if (event.getID() == WindowEvent.WINDOW_CLOSING)
			OKAction.actionPerformed(
					new ActionEvent(this,
										ActionEvent.ACTION_PERFORMED,
										""));
	}

	private void enablePlaytime(boolean flag) {
		playInfinite.setEnabled(flag);
		notPlayInfinite.setEnabled(flag);
		playtime.setEnabled(flag);
	}
	
	/**
	 * Handles the two play-time radio buttons and the spinner. A radio button also fires on hover
	 * and press; only a new selection, which the spinner does not yet follow, counts.
	 */
	public void stateChanged(ChangeEvent event) {
		if (event.getSource()!=notPlayInfinite &&
				event.getSource()!=playInfinite &&
				event.getSource()!=playtime)
			return;
		// For radio events, the spinner's enabled state shows whether the selection is new. With
		// Timed selected, the spinner is enabled and playInfinite is not selected, so true !=
		// false and a hover returns here. After a click on Infinite, both values are true, so the
		// code goes on, disables the spinner and sets modified. Spinner events always pass.
		if (event.getSource()!=playtime && playtime.isEnabled()!=playInfinite.isSelected())
			return;
		//whether the value of any of the buttons were modified
		playtime.setEnabled(!playInfinite.isSelected());
		modified = true;
	}
}
