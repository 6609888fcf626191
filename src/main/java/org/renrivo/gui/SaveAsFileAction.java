/*
 * Asks the user for a file name and saves the session there, binding the session to that file from
 * then on.
 */
package org.renrivo.gui;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class SaveAsFileAction extends AbstractAction
{
    private final Renrivo frame;

    SaveAsFileAction(Renrivo frame, String name)
    {
        super(name);
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent ae)
    {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Save As");
        fileChooser.addChoosableFileFilter(TK.ccdSimpleFileFilter);
        fileChooser.setMultiSelectionEnabled(false);
        // The chooser starts in the folder saveFile last recorded.
        fileChooser.setCurrentDirectory(new File(Application.config.getLastSavedDir()));
        if (fileChooser.showSaveDialog(Application.mainFrame) == JFileChooser.APPROVE_OPTION) {
            if (fileChooser.getSelectedFile() != null) {
                // The check is case-sensitive: "trip" becomes "trip.ccd", and "trip.CCD" becomes
                // "trip.CCD.ccd".
                if (!fileChooser.getSelectedFile().getName().endsWith(".ccd"))
                    fileChooser.setSelectedFile(new File(fileChooser.getSelectedFile().getPath() + ".ccd"));
                // currentFile must be set before saveFile, which takes the folder, recent entry
                // and title from it.
                frame.currentFile = fileChooser.getSelectedFile();
                frame.saveFile(fileChooser.getSelectedFile());
            }
        }
    }
}
