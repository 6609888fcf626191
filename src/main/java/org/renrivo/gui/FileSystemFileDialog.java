/*
 * Edits one FileSystemFile in a modal dialog with a name field, a source field filled through a
 * file chooser, and a format combo box. The constructor builds the layout once, and initialize
 * then loads the file's values and clears modified before each show. The OK action runs on the OK
 * button and on a window close. It checks the name against an 8.3 pattern and requires a source,
 * then copies only the fields that differ back into the file, sets modified for each change and
 * hides the dialog. Cancel hides it without touching the file, so callers read getModified after
 * the modal show returns to learn whether anything changed.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.renrivo.FileSystemFile;

public class FileSystemFileDialog extends JDialog {
	/**
	 * Reference to this dialog, used by the anonymous actions as the parent of message boxes and
	 * of the chooser, and to hide the dialog.
	 */
	FileSystemFileDialog dialog;
	private JPanel buttonsPane;
	private JPanel mainPane;
	private Container contentPane;

	private Action OKAction;
	private Action cancelAction;

	private JButton OKButton;
	private JButton cancelButton;

	JButton fileSrcButton;

	FileSystemFile fileSystemFile;
	JTextField fileName;
	JTextField fileSrc;
	Pattern fileNamePattern = null;
	private Action fileSrcAction;
	JComboBox fileFormat;
	/**
	 * Cleared by initialize and set by the OK action only when a value actually differs, so an OK
	 * with no edits leaves it false.
	 */
	boolean modified;

	private static final String incorrectFileNameFormatString = "The file name is incorrectly formatted.\nMust be DOS style, i.e. 1 to 8 characters followed by a 3 charater extention";
	private static final String incorrectSourceString = "The file source must be entered";

	public boolean getModified() {
		return modified;
	}

	/**
	 * Centers the dialog over the parent and clamps the offsets at 0. For example, an 800x600
	 * parent and a 450x160 dialog give an offset of (175, 220) from the parent's corner. This also clears modified,
	 * so each show starts unmodified.
	 */
	public void initialize(FileSystemFile fileSystemFile) {
		Container container = getParent();

		Dimension dlgSize = getSize();
		Dimension frmSize = container.getSize();
		setBounds(
			container.getX() + Math.max((frmSize.width - dlgSize.width) / 2, 0),
			container.getY() + Math.max((frmSize.height - dlgSize.height) / 2, 0),
			dlgSize.width,
			dlgSize.height);

		modified = false;
		this.fileSystemFile = fileSystemFile;
		fileName.setText(fileSystemFile.getName());
		fileSrc.setText(fileSystemFile.getSrc());
		fileFormat.setSelectedItem(fileSystemFile.getFormat());

		// Disabling the field means the source can only change through the "..." button, which
		// writes the chosen path into it.
		fileSrc.setEnabled(false);
		fileName.requestFocus();
	}

	public FileSystemFileDialog(JDialog parent) {
		super(parent, true);
		setTitle("File");

		dialog = this;
		// Closing is not done by the window itself; processWindowEvent routes it to the OK action
		// instead.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setSize(450, 160);

		// compile regexp
		try {
			// Matches one to eight of 0-9, A-Z or underscore, a dot, then exactly three of the
			// same. "VIDEO.DAT" matches, while "video.dat", "LONGNAME9.DAT" and "A.BC" do not.
			fileNamePattern = Pattern.compile("^([0-9A-Z_]){1,8}\\.([0-9A-Z_]){3}$");
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		}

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

		// c0 puts labels in column 0. c1 spans columns 1 and 2 for fields with no button beside
		// them. c2 takes only column 1, so the source field leaves column 2 to c3, which holds the
		// chooser button with no insets or padding.
		GridBagConstraints c0 = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 2, 2);
		GridBagConstraints c1 = new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 2, 2);
		GridBagConstraints c2 = new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 2, 2);
		GridBagConstraints c3 = new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
		GridBagLayout gbl = new GridBagLayout();

		mainPane.setLayout(gbl);

		fileName = new RestrictedField(12, "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_.");
		fileSrc = new JTextField(30); // source is not directly editable

		JLabel l = new JLabel("Name:");
		l.setToolTipText(TK.toolTipToHtml("The name that will be used in the video CD"));
		mainPane.add(l, c0);
		mainPane.add(fileName, c1);

		// Moves every constraint to the next row together, so all cells of a row share one row
		// index.
		c0.gridy++;
		c1.gridy = c0.gridy;
		c2.gridy = c0.gridy;
		c3.gridy = c0.gridy;

		l = new JLabel("Source:");
		l.setToolTipText(TK.toolTipToHtml("current location of the file"));
		mainPane.add(l, c0);
		mainPane.add(fileSrc, c2);

		fileSrcAction = new AbstractAction("...") {
			public void actionPerformed(ActionEvent evt) {
				JFileChooser jtb = new JFileChooser();
				jtb.setDialogTitle("pick a file");
				jtb.setApproveButtonText("Select");
				jtb.setApproveButtonMnemonic('S');
				jtb.setMultiSelectionEnabled(false);

				// Only an approved selection replaces the source text; cancelling the chooser
				// keeps the previous path.
				int i = jtb.showOpenDialog(dialog);
				if (i == JFileChooser.APPROVE_OPTION) {
					fileSrc.setText(jtb.getSelectedFile().getPath());
				}
			}
		};
		fileSrcButton = new JButton(fileSrcAction);
		mainPane.add(fileSrcButton, c3);

		// Adding the first item to an empty combo box selects it, so the selection is never null,
		// even when initialize passes a format that is not in the list.
		fileFormat = new JComboBox();
		fileFormat.addItem("form1");
		fileFormat.addItem("mixed");
		c0.gridy++;
		c1.gridy = c0.gridy;
		c2.gridy = c0.gridy;
		c3.gridy = c0.gridy;
		l = new JLabel("Format:");
		l.setToolTipText(TK.toolTipToHtml("FIXME FIXME"));
		mainPane.add(l, c0);
		mainPane.add(fileFormat, c1);
	}

	public Action createOKAction() {
		return new AbstractAction("OK") {
			public void actionPerformed(ActionEvent evt) {
				// The checks run in order, and the first failure shows its message, moves focus to
				// the offending control and returns with the dialog still open and the file
				// untouched.
				Matcher fileNameMatcher = fileNamePattern.matcher(fileName.getText());
				if (!fileNameMatcher.matches()) {
					JOptionPane.showMessageDialog(dialog, incorrectFileNameFormatString, "Error", JOptionPane.ERROR_MESSAGE);
					fileName.requestFocus();
					return;
				}

				if (fileSrc.getText().equals("")) {
					JOptionPane.showMessageDialog(dialog, incorrectSourceString, "Error", JOptionPane.ERROR_MESSAGE);
					fileSrcButton.requestFocus();
					return;
				}

				// Each field is compared with the file's current value, so modified becomes true
				// only for real edits.
				if (!fileName.getText().equals(fileSystemFile.getName())) {
					fileSystemFile.setName(fileName.getText());
					modified = true;
				}

				if (!fileSrc.getText().equals(fileSystemFile.getSrc())) {
					fileSystemFile.setSrc(fileSrc.getText());
					modified = true;
				}

				// The cast holds because the only items are the two strings added in the
				// constructor.
				String format = (String) fileFormat.getSelectedItem();
				if (!format.equals(fileSystemFile.getFormat())) {
					fileSystemFile.setFormat(format);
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
			// A window close is treated as OK: invalid input keeps the dialog open with an error,
			// and valid input is saved, so closing never discards edits.
			OKAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
		}
	}
}
