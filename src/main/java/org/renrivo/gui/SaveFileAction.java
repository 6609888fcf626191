/*
 * Saves the session to currentFile, which New, Open or Save As set earlier.
 */
package org.renrivo.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class SaveFileAction extends AbstractAction
{
    private final Renrivo frame;

    SaveFileAction(Renrivo frame, String name, Icon icon)
    {
        super(name, icon);
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent ae)
    {
        frame.saveFile(frame.currentFile);
    }
}
