/*
 * Opens a saved project file chosen by the user. If a session is already open, it closes that
 * session first and then runs itself again. The actual reading is done by Renrivo.openFile. Any
 * ParsingException it throws is shown as an error dialog naming the file.
 */
package org.renrivo.gui;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.renrivo.ParsingException;

class OpenFileAction extends AbstractAction
{
    private final Renrivo frame;

    OpenFileAction(Renrivo frame, String name, Icon icon)
    {
        super(name, icon);
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent ae)
    {
        if (Application.ccdProject == null) {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setDialogTitle("Open");
            fileChooser.addChoosableFileFilter(TK.ccdSimpleFileFilter);
            fileChooser.setMultiSelectionEnabled(false);
            // The chooser starts in the folder openFile last recorded.
            fileChooser.setCurrentDirectory(new File(Application.config.getLastOpenedDir()));
            if (fileChooser.showOpenDialog(Application.mainFrame) == JFileChooser.APPROVE_OPTION) {
                // A null selection after approval is ignored.
                if (fileChooser.getSelectedFile() != null) {
                    try {
                        frame.openFile(fileChooser.getSelectedFile());
                    } catch (ParsingException pe) {
                        JOptionPane.showMessageDialog(Application.mainFrame, "The following error has occured while reading file:" + fileChooser.getSelectedFile().getName() + ".\n" + pe.getMessage(), "Parsing error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        } else {
            frame.closeAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
            // Reopens the chooser only when the close went through; a cancelled close leaves the
            // current session as it is.
            if (Application.ccdProject == null) {
                frame.openAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
            }
        }
    }
}
