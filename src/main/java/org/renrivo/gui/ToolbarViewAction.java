/*
 * Shows or hides the toolbar to match its check box and stores the choice in the config, which the
 * constructor reads at start.
 */
package org.renrivo.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

class ToolbarViewAction extends AbstractAction
{
    private final Renrivo frame;

    ToolbarViewAction(Renrivo frame, String name)
    {
        super(name);
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent ae)
    {
        // The source must be the check box item, whose state has already flipped when the action
        // fires.
        JCheckBoxMenuItem item = (JCheckBoxMenuItem)ae.getSource();
        frame.toolBar.setVisible(item.getState());
        Application.config.setViewToolbar(item.getState());
    }
}
