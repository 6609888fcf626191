/*
 * Shuts the application down. An open session is first closed through closeAction, which may ask
 * to save. The rest runs only if that close went through: it stops worker threads, stores the
 * window size and burn settings, and writes the config as XML to the user's home directory.
 */
package org.renrivo.gui;

import java.awt.event.ActionEvent;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.AbstractAction;

class ExitAction extends AbstractAction
{
    private final Renrivo frame;

    ExitAction(Renrivo frame, String name)
    {
        super(name);
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent ae)
    {
        if (Application.ccdProject != null) {
            frame.closeAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
        }
        // If the user cancelled the close, ccdProject is still set and nothing below runs, so the
        // application keeps running.
        if (Application.ccdProject == null) {
            frame.collectImagesPane.fileArrayTableModel.killThreads();

            Application.config.setWindowWidth(frame.getWidth());
            Application.config.setWindowHeight(frame.getHeight());

            frame.burnPane.saveSettings();

            XMLEncoder xmlEncoder;
            try {
                // The Renrivo constructor reads this same file back at start.
                xmlEncoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(System.getProperty("user.home") + File.separator + "renrivo_config.xml")));
                xmlEncoder.writeObject(Application.config);
                xmlEncoder.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

            // Runs even when writing the config failed, since the exception is only printed.
            System.exit(0);
        }
    }
}
