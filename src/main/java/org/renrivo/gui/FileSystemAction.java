/*
 * Opens the file system dialog for the current VideoCD, creating it on the frame once and then
 * reusing it, refilled from Application.videoCD on every call.
 */
package org.renrivo.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FileSystemAction extends AbstractAction
{
    private final Renrivo frame;

    FileSystemAction(Renrivo frame, String name)
    {
        super(name);
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent ae)
    {
        if (frame.fileSystemDialog == null)
            frame.fileSystemDialog = new FileSystemDialog();
        frame.fileSystemDialog.initialize(Application.videoCD);
        frame.fileSystemDialog.setVisible(true);
    }
}
