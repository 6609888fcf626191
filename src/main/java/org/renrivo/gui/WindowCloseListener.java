/*
 * Turns the window close button into the exit action, so a cancelled save prompt keeps the window
 * and the application running.
 */
package org.renrivo.gui;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter
{
    private final Renrivo frame;

    WindowCloseListener(Renrivo frame)
    {
        this.frame = frame;
    }

    public void windowClosing(WindowEvent e)
    {
        frame.exitAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
    }
}
