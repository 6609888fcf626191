/*
 * Opens the album information dialog for the current VideoCD, creating it on the frame once and
 * then reusing it, refilled from Application.videoCD on every call.
 */
package org.renrivo.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AlbumInfoAction extends AbstractAction
{
    private final Renrivo frame;

    AlbumInfoAction(Renrivo frame, String name)
    {
        super(name);
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent ae)
    {
        if (frame.albumInfoDialog == null)
            frame.albumInfoDialog = new AlbumInfoDialog();
        frame.albumInfoDialog.initialize(Application.videoCD);
        frame.albumInfoDialog.setVisible(true);
    }
}
