/*
 * Opens the project settings dialog, created on the frame at first use and reused afterwards,
 * calling initialize before each showing.
 */
package org.renrivo.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ProjectSettingsAction extends AbstractAction
{
    private final Renrivo frame;

    ProjectSettingsAction(Renrivo frame, String name)
    {
        super(name);
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent ae)
    {
        if (frame.projectSettingsDialog == null)
            frame.projectSettingsDialog = new ProjectSettingsDialog();
        frame.projectSettingsDialog.initialize();
        frame.projectSettingsDialog.setVisible(true);
    }
}
