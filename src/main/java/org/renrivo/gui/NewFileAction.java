/*
 * Starts a new project. With no session open, it asks for project details in GeneralInfoDialog. It
 * then creates the shared CcdProject and VideoCD and binds the session to a file, which it saves
 * at once. With a session open, it closes that session first and then runs itself again.
 */
package org.renrivo.gui;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import org.renrivo.VideoCD;

class NewFileAction extends AbstractAction
{
    private final Renrivo frame;

    NewFileAction(Renrivo frame, String name, Icon icon)
    {
        super(name, icon);
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent ae)
    {
        if (Application.ccdProject == null) {
            if (frame.generalInfoDialog == null)
                frame.generalInfoDialog = new GeneralInfoDialog();
            frame.generalInfoDialog.initialize(Application.config.getTempLocation());
            frame.generalInfoDialog.setVisible(true);
            // The dialog's cancel flag is read as soon as setVisible returns; on cancel no session
            // is created.
            if (!frame.generalInfoDialog.cancel) {
                Application.ccdProject = new CcdProject();
                // VCD 2.0 is the default class, so a selection matching neither string still
                // yields a VCD 2.0 disc.
                int vcdClass = VideoCD.vcdClassVCD20;
                if (frame.generalInfoDialog.vcdClass.getSelectedItem().equals("VCD 2.0"))
                    vcdClass = VideoCD.vcdClassVCD20;
                else
                if (frame.generalInfoDialog.vcdClass.getSelectedItem().equals("SVCD 1.0"))
                    vcdClass = VideoCD.vcdClassSVCD10;
                Application.videoCD = new VideoCD(vcdClass);
                Application.ccdProject.setProjectName(frame.generalInfoDialog.projectName.getText());
                Application.ccdProject.setTempLocation(frame.generalInfoDialog.tempLocationPath);
                Application.ccdProject.setNtsc(frame.generalInfoDialog.ntsc.isSelected());
                // The tree is reset for the new, empty project.
                frame.structJTree.init();
                frame.documentOpened(true);
                // Builds the file path from the chosen temp location and project name; for
                // example, a location of /tmp and a name of trip give /tmp/trip.ccd.
                frame.currentFile = new File(Application.ccdProject.getTempLocation() + File.separator + Application.ccdProject.getProjectName() + ".ccd");
                // Saving right away also adds the new file to the recent list and sets the title.
                frame.saveFile(frame.currentFile);
            }
        } else {
            frame.closeAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
            // Only if the close was not cancelled does the second call, now taking the first
            // branch, start the new project.
            if (Application.ccdProject == null) {
                frame.newAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
            }
        }
    }
}
