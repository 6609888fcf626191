/*
 * Opens the application defaults dialog, created on the frame at first use and reused later,
 * calling initialize before each showing.
 */
package org.renrivo.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PreferencesAction extends AbstractAction
{
    private final Renrivo frame;

    PreferencesAction(Renrivo frame, String name)
    {
        super(name);
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent ae)
    {
        if (frame.preferencesDialog == null)
            frame.preferencesDialog = new PreferencesDialog();
        frame.preferencesDialog.initialize();
        frame.preferencesDialog.setVisible(true);
    }
}
