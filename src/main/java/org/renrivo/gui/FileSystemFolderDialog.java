/*
 * Edits the name of one FileSystemFolder in a modal dialog. The constructor builds the
 * single-field layout once; initialize centers the dialog over its parent, loads the name and
 * clears modified before each show. OK rejects an empty name, writes the name back only if it
 * differs, marks modified and hides the dialog. Cancel hides it without changing the folder, and a
 * window close runs the OK action, so callers check getModified after the modal show returns.
 */
package org.renrivo.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.renrivo.FileSystemFolder;

public class FileSystemFolderDialog extends JDialog {
	FileSystemFolderDialog dialog;
	private JPanel buttonsPane;
	private JPanel mainPane;
	private Container contentPane;

	private Action OKAction;
	private Action cancelAction;

	private JButton OKButton;
	private JButton cancelButton;

	FileSystemFolder fileSystemFolder;
	JTextField folderName;
	/**
	 * Set only by the OK action when the name changed, and false again after each initialize.
	 */
	boolean modified;

	private static final String incorrectFolderNameFormatString = "The folder name is incorrectly formatted.\nMust be DOS style, i.e. 1 to 8 characters";

	public boolean getModified() {
		return modified;
	}

	public void initialize(FileSystemFolder fileSystemFolder) {
		Container container = getParent();

		Dimension dlgSize = getSize();
		Dimension frmSize = container.getSize();
		// Each offset is clamped at 0. For example, a 300x100 dialog over a 250x400 parent gets an
		// x offset of max(-25, 0) = 0 and a y offset of 150, so the dialog never starts left of or
		// above the parent's corner.
		setBounds(
			container.getX() + Math.max((frmSize.width - dlgSize.width) / 2, 0),
			container.getY() + Math.max((frmSize.height - dlgSize.height) / 2, 0),
			dlgSize.width,
			dlgSize.height);

		modified = false;
		this.fileSystemFolder = fileSystemFolder;
		folderName.setText(fileSystemFolder.getName());

		folderName.requestFocus();
	}

	public FileSystemFolderDialog(JDialog parent) {
		super(parent, true);
		setTitle("File");

		dialog = this;
		// Closing the window is handled by processWindowEvent, which runs the OK action.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setSize(300, 100);

		contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		buttonsPane = new JPanel();
		mainPane = new JPanel();
		contentPane.add(mainPane, BorderLayout.CENTER);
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

		GridBagConstraints c0 = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 2, 2);
		GridBagConstraints c1 = new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 2, 2);
		GridBagLayout gbl = new GridBagLayout();

		mainPane.setLayout(gbl);

		// Its allowed characters leave out the dot that the file dialog's name field allows, and
		// OK applies no pattern to the name, only a check that it is not empty.
		folderName = new RestrictedField(8, "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_");

		JLabel l = new JLabel("Name:");
		l.setToolTipText(TK.toolTipToHtml("The name that will be used in the video CD"));
		mainPane.add(l, c0);
		mainPane.add(folderName, c1);
	}

	public Action createOKAction() {
		return new AbstractAction("OK") {
			public void actionPerformed(ActionEvent evt) {
				// An empty name is the only input rejected; the dialog stays open and the folder
				// keeps its old name.
				if (folderName.getText().equals("")) {
					JOptionPane.showMessageDialog(dialog, incorrectFolderNameFormatString, "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}

				// Compared with the folder's current name, so modified stays false when the same
				// name is confirmed.
				if (!folderName.getText().equals(fileSystemFolder.getName())) {
					fileSystemFolder.setName(folderName.getText());
					modified = true;
				}

				dialog.hide();
			}
		};
	}

	public Action createCancelAction() {
		return new AbstractAction("Cancel") {
			public void actionPerformed(ActionEvent evt) {
				dialog.hide();
			}
		};
	}

	public void processWindowEvent(WindowEvent evt) {
		int eventType = evt.getID();
		if (eventType == WindowEvent.WINDOW_CLOSING) {
			// Closing the window acts as OK, so an empty name keeps the dialog open with the error
			// shown.
			OKAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
		}
	}
}
