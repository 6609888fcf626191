/*
 * Closes the current session, first offering to save it when Application.ccdProjectModified is
 * set. The answer decides whether the close goes ahead. A close carries the project's display
 * settings into Application.config and then clears the shared session fields. New, Open and Exit
 * call this action and then test Application.ccdProject for null to learn whether the close went
 * through.
 */
package org.renrivo.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class CloseFileAction extends AbstractAction
{
    private final Renrivo frame;

    CloseFileAction(Renrivo frame, String name)
    {
        super(name);
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent ae)
    {
        boolean close = true;
        if (Application.ccdProjectModified) {
            int answer = JOptionPane.showConfirmDialog(Application.mainFrame, "Do you want to save the current session as a RenriVo file?", "Save", JOptionPane.YES_NO_CANCEL_OPTION);
            switch (answer) {
                case JOptionPane.YES_OPTION: {
                    frame.saveAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
                    // The close proceeds only if the save cleared the modified flag, which
                    // saveFile does only after every object was written; a failed save keeps the
                    // session open.
                    close = !Application.ccdProjectModified;
                    break;
                }
                case JOptionPane.NO_OPTION: {
                    close = true;
                    break;
                }
                case JOptionPane.CANCEL_OPTION:
                // Closing the dialog window counts as cancel and keeps the session.
                case JOptionPane.CLOSED_OPTION: {
                    close = false;
                    break;
                }
            }
        }

        if (close) {
            // Copies the project's picture and font settings into the config, which ExitAction
            // writes to disk on exit.
            Application.config.setBackgroundColor(Application.ccdProject.getBackgroundColor());
            Application.config.setHiRes(Application.ccdProject.getHiRes());
            Application.config.setFitToScreen(Application.ccdProject.getFitToScreen());
            Application.config.setTextPosition(Application.ccdProject.getTextPosition());
            Application.config.setFontName(Application.ccdProject.getFontName());
            Application.config.setFontColor(Application.ccdProject.getFontColor());
            Application.config.setFontSize(Application.ccdProject.getFontSize());
            Application.config.setBold(Application.ccdProject.isBold());
            Application.config.setItalic(Application.ccdProject.isItalic());

            Application.structTreeModel = null;
            // Nulling ccdProject is the signal the calling actions check after a close.
            Application.ccdProject = null;
            Application.videoCD = null;
            frame.documentOpened(false);
            frame.currentFile = null;
            frame.refreshTitle();
        }
    }
}
