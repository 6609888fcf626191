/*
 * Swing panel that gathers a vcdxbuild executable, an XML input file, an output image type and an
 * output file, then runs vcdxbuild on a background thread and streams its output into a separate
 * window. The constructor lays out one GridBagLayout row per setting, and each "..." button opens
 * a file chooser that writes back into its text field. setVcdxbuildLocation probes the executable
 * with -V, shows the first output line as the version and enables or disables the go button;
 * because it touches goButton, it can only run after the constructor has finished, which
 * initialize relies on. The go action starts run with the panel itself as the Runnable, and run
 * builds the argument list from the fields and the configured executable path.
 */
package org.renrivo.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class VcdimagerPane extends JPanel implements Runnable {

    /**
     * Only checked for being non-empty before a build; run takes the executable path from
     * Application.config instead of this text.
     */
    JTextField vcdxbuildLocation;

    JTextField fileToRead;
    JTextField fileToProduce;
    private JTextField version;
    private JButton vcdimagerButton, fileToReadButton, fileToProduceButton;
    private Action vcdxbuildLocationAction, fileToReadAction, fileToProduceAction, produceAction;
    JComboBox outputType;

    private JButton goButton;

    StartsWithFileFilter vcdxbuildFileFilter = new StartsWithFileFilter("vcdxbuild");

    Thread thread;
    /**
     * Lets the anonymous go action pass the panel as a Runnable, since this inside that action
     * would be the action itself.
     */
    Runnable thisPanel = this;

    /**
     * These strings are both the combo items and the values that run and the output chooser
     * compare with equals, so changing one changes how all three behave.
     */
    private static final String cueBinString = "cue/bin (default)";
    private static final String tocImgString = "toc/img";
    private static final String neroString = "nero";

    public void setFileToRead(String file2Process) {
        fileToRead.setText(file2Process);
    }

    public VcdimagerPane() {
        // c1 is the label column 0, c2 the stretching field column 1 with weightx 1, and c3 the
        // button column 2; cc also spans columns 1 and 2 and is kept on the current row.
        GridBagConstraints c1 = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                0, new Insets(2, 2, 2, 2), 2, 2);
        GridBagConstraints cc = new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                0, new Insets(2, 2, 2, 2), 2, 2);
        GridBagConstraints c2 = new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 2, 2);
        GridBagConstraints c3 = new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                0, new Insets(2, 2, 2, 2), 2, 2);

        setLayout(new GridBagLayout());

        JLabel vcdimagerLabel = new JLabel("Vcdxbuild Executable Location:");
        vcdimagerLabel.setToolTipText("Vcdxbuild executable Location");
        vcdxbuildLocation = new JTextField();
        // GridBagLayout copies the constraints on add, so the same objects can be moved to the
        // next row afterwards without disturbing rows already added.
        this.add(vcdimagerLabel, c1);
        this.add(vcdxbuildLocation, c2);

        vcdxbuildLocationAction = new AbstractAction("...") {
            public void actionPerformed(ActionEvent ae) {
                JFileChooser chooser = new JFileChooser();
                chooser.setDialogTitle("Locate vcdxbuild");
                chooser.setMultiSelectionEnabled(false);
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                chooser.setApproveButtonText("Select");
                chooser.setApproveButtonMnemonic('S');
                chooser.setFileFilter(vcdxbuildFileFilter);
                // Opens the chooser on the path already typed, if any.
                if (!vcdxbuildLocation.getText().equals("")) chooser.setSelectedFile(new File(vcdxbuildLocation.getText()));
                int returnVal = chooser.showOpenDialog(Application.mainFrame);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    // The chosen path is saved to the configuration before it is probed, so it is
                    // kept even when the probe then disables the go button.
                    Application.config.setVcdxbuildLocation(chooser.getSelectedFile().getPath());
                    setVcdxbuildLocation(chooser.getSelectedFile());
                }
            }
        };
        vcdimagerButton = new JButton(vcdxbuildLocationAction);
        this.add(vcdimagerButton, c3);

        // Every row advances c1.gridy and copies it into the other constraints; fill is reset per
        // row because c2 is shared.
        c1.gridy++;
        cc.gridy = c1.gridy;
        c2.gridy = c1.gridy;
        c3.gridy = c1.gridy;
        c2.fill = GridBagConstraints.HORIZONTAL;

        JLabel versionLabel = new JLabel("VCDImager Version:");
        version = new JTextField();
        this.add(versionLabel, c1);
        this.add(version, c2);

        c1.gridy++;
        cc.gridy = c1.gridy;
        c2.gridy = c1.gridy;
        c3.gridy = c1.gridy;
        c2.fill = GridBagConstraints.HORIZONTAL;

        JLabel fileToReadLabel = new JLabel("File to process(xml):");
        fileToRead = new JTextField();
        this.add(fileToReadLabel, c1);
        this.add(fileToRead, c2);

        fileToReadAction = new AbstractAction("...") {
            public void actionPerformed(ActionEvent ae) {
                JFileChooser chooser = new JFileChooser();
                chooser.setDialogTitle("select a file(xml) to process");
                chooser.setMultiSelectionEnabled(false);
                chooser.addChoosableFileFilter(TK.xmlSimpleFileFilter);
                chooser.setApproveButtonText("Select");
                chooser.setApproveButtonMnemonic('S');
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                if (!fileToRead.getText().equals("")) chooser.setSelectedFile(new File(fileToRead.getText()));
                else chooser.setCurrentDirectory(new File(Application.ccdProject.getTempLocation()));
                int returnVal = chooser.showOpenDialog(Application.mainFrame);
                if (returnVal == JFileChooser.APPROVE_OPTION) fileToRead.setText(chooser.getSelectedFile().getPath());
            }
        };
        fileToReadButton = new JButton(fileToReadAction);
        this.add(fileToReadButton, c3);

        c1.gridy++;
        cc.gridy = c1.gridy;
        c2.gridy = c1.gridy;
        c3.gridy = c1.gridy;
        // NONE keeps the combo box at its preferred width instead of stretching it across column
        // 1.
        c2.fill = GridBagConstraints.NONE;

        JLabel outputTypeLabel = new JLabel("Output Type:");
        outputType = new JComboBox();
        outputType.addItem(tocImgString);
        outputType.addItem(cueBinString);
        outputType.addItem(neroString);
        // cue/bin is the initial choice even though toc/img is listed first.
        outputType.setSelectedItem(cueBinString);
        this.add(outputTypeLabel, c1);
        this.add(outputType, c2);

        c1.gridy++;
        cc.gridy = c1.gridy;
        c2.gridy = c1.gridy;
        c3.gridy = c1.gridy;
        c2.fill = GridBagConstraints.HORIZONTAL;

        JLabel fileToProduceLabel = new JLabel("Output File:");
        fileToProduce = new JTextField();
        this.add(fileToProduceLabel, c1);
        this.add(fileToProduce, c2);

        fileToProduceAction = new AbstractAction("...") {
            public void actionPerformed(ActionEvent ae) {
                JFileChooser chooser = new JFileChooser();
                chooser.setDialogTitle("select the output file");
                chooser.setMultiSelectionEnabled(false);
                chooser.setApproveButtonText("Select");
                chooser.setApproveButtonMnemonic('S');
                // The filter follows the output type selected when the button is pressed; changing
                // the type later does not alter a path already chosen.
                if (outputType.getSelectedItem().equals(tocImgString))
                    chooser.addChoosableFileFilter(TK.tocSimpleFileFilter);
                else if (outputType.getSelectedItem().equals(cueBinString))
                    chooser.addChoosableFileFilter(TK.cueSimpleFileFilter);
                else if (outputType.getSelectedItem().equals(neroString))
                    chooser.addChoosableFileFilter(TK.nrgSimpleFileFilter);
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                if (!fileToProduce.getText().equals("")) chooser.setSelectedFile(new File(fileToProduce.getText()));
                else chooser.setCurrentDirectory(new File(Application.ccdProject.getTempLocation()));
                int returnVal = chooser.showOpenDialog(Application.mainFrame);
                if (returnVal == JFileChooser.APPROVE_OPTION) fileToProduce.setText(chooser.getSelectedFile().getPath());
            }
        };
        fileToProduceButton = new JButton(fileToProduceAction);
        this.add(fileToProduceButton, c3);

        c1.gridy++;
        cc.gridy = c1.gridy;
        c2.gridy = c1.gridy;
        c3.gridy = c1.gridy;

        produceAction = new AbstractAction("Invoke VCDImager (vcdxbuild)...") {
            public void actionPerformed(ActionEvent ae) {
                // Only the executable and output fields are checked here; an empty input field is
                // passed to vcdxbuild as an empty argument.
                if (vcdxbuildLocation.getText().equals(""))
                    JOptionPane.showMessageDialog(Application.mainFrame, "where's VCDImager?", "error", JOptionPane.ERROR_MESSAGE);
                else if (fileToProduce.getText().equals(""))
                    JOptionPane.showMessageDialog(Application.mainFrame, "which file should we output?", "error", JOptionPane.ERROR_MESSAGE);
                else {
                    // Each click starts a new thread and overwrites the field, and the burn pane
                    // receives the output path at once, before the build has produced it.
                    thread = new Thread(thisPanel);
                    thread.start();
                    Application.mainFrame.burnPane.setFileToBurn(fileToProduce.getText());
                }
            }
        };
        goButton = new JButton(produceAction);
        // The last row takes all extra vertical space and anchors the button top-left, so the rows
        // above stay packed at the top.
        c2.weighty = 1;
        c2.anchor = GridBagConstraints.NORTHWEST;
        this.add(goButton, c2);
        // Disabled so it only displays the version line from the probe.
        version.setEnabled(false);
    }

    public void run() {
        try {
            ArrayList command = new ArrayList();
            // The executable comes from the configuration, which the chooser action keeps in step
            // with the field.
            command.add(Application.config.getVcdxbuildLocation());
            // The output name without its extension, if it has one: "disc.cue" gives "disc".
            String baseName = fileToProduce.getText().replaceFirst("\\.[^./\\\\]*$", "");
            // The character class excludes dots and both slashes, so a dot in a directory is left
            // alone: "/tmp/a.b/disc" stays as is, and "disc.tar.cue" gives "disc.tar".
            command.add("-i");
            // If no type matched, the command is only the executable, -i and the input file.
            if (outputType.getSelectedItem().equals(tocImgString)) {
                command.add("cdrdao");
                // vcdxbuild takes a base name and adds ".toc" to it itself.
                command.add("--cdrdao-file=" + baseName);
            }
            else if (outputType.getSelectedItem().equals(cueBinString)) {
                command.add("bincue");
                command.add("-c");
                command.add(fileToProduce.getText());
                command.add("-b");
                // The extension, such as ".cue", is replaced with ".bin".
                command.add(baseName + ".bin");
            }
            else if (outputType.getSelectedItem().equals(neroString)) {
                // The nero image is named through an image option.
                command.add("nrg");
                command.add("-o");
                command.add("nrg=" + fileToProduce.getText());
            }
            // The input XML is always the final argument.
            command.add(fileToRead.getText());

            final JFrame infoFrame = new JFrame();
            // The window's own close box does nothing; only the Stop/Close button disposes it.
            infoFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            infoFrame.getContentPane().setLayout(new BorderLayout());
            JTextArea tA = new JTextArea();
            tA.setEditable(false);
            JScrollPane sP = new JScrollPane(tA);
            // This run's own process, window and button, so a second run leaves them alone.
            final Process[] process = new Process[1];
            Action stopAction = new AbstractAction("Stop") {
                public void actionPerformed(ActionEvent ae) {
                    JButton stopButton = (JButton)ae.getSource();
                    // The same button first stops the process and then, once relabelled, closes
                    // the window. A process that could not start has nothing to stop.
                    if (stopButton.getText().equals("Close"))
                        infoFrame.dispose();
                    else {
                        if (process[0] != null)
                            process[0].destroy();
                        stopButton.setText("Close");
                    }
                }
            };
            final JButton stopButton = new JButton(stopAction);
            infoFrame.getContentPane().add(stopButton, BorderLayout.SOUTH);
            infoFrame.getContentPane().add(sP, BorderLayout.CENTER);
            infoFrame.setSize(350, 300);
            infoFrame.setVisible(true);

            // The list always holds at least three entries (executable, -i, input), so toArray
            // allocates a new array of exactly that size rather than filling the one-element
            // array.
            String[] commandArray = (String[]) command.toArray(new String[] {""});
            StringBuffer infoTitle = new StringBuffer();
            // The title is the full command joined by spaces, with a trailing space.
            for (int i = 0; i < commandArray.length; i++) infoTitle.append(commandArray[i] + " ");
            SwingUtilities.invokeLater(() -> infoFrame.setTitle(infoTitle.toString()));

            // Each argument is passed as is, so paths containing spaces need no quoting. Standard
            // error joins standard output, so neither pipe can fill while the other is read.
            Process p = process[0] = new ProcessBuilder(commandArray).redirectErrorStream(true).start();
            InputStream pISO = p.getInputStream();
            InputStreamReader pISR = new InputStreamReader(pISO);
            BufferedReader pBR = new BufferedReader(pISR);

            String line = null;

            // Standard error comes in with standard output; the window is updated on the event
            // thread.
            while ((line = pBR.readLine()) != null) {
                final String shown = line;
                SwingUtilities.invokeLater(() -> {
                    tA.append(shown + "\n");
                    // The text always ends with the just-appended newline, so length minus one is
                    // never negative and moves the caret to the end, scrolling to the newest line.
                    tA.setCaretPosition(tA.getText().length() - 1);
                });
            }
            // readLine returns null once the process closes its output, normally at exit; the exit
            // code is not read.
            pBR.close();
            Toolkit.getDefaultToolkit().beep();
            // After the relabel, the next press of the button disposes the window instead of
            // destroying the process.
            SwingUtilities.invokeLater(() -> stopButton.setText("Close"));
        } catch (IOException e) {
            // Any IOException, including a failed start or read, is shown; Stop then closes the
            // window.
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(Application.mainFrame, "The following error has occured while running vcdxbuild:\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE));
        }
    }

    /**
     * Runs the probe on the calling thread and blocks until it exits; from the chooser action that
     * is the event thread.
     */
    final void setVcdxbuildLocation(File vcdxbuildFile) {
        if (!vcdxbuildFile.exists()) {
            // The path field is left unchanged here, so the previously shown path stays visible
            // next to this message.
            version.setText("vcdxbuild cannot be located at the specified location");
            goButton.setEnabled(false);
        }
        else {
            vcdxbuildLocation.setText(vcdxbuildFile.getPath());
            version.setText("");

            // A local process, kept separate from the processes of the builds.
            Process p = null;
            try {
                String[] commandArray = new String[2];
                commandArray[0] = vcdxbuildFile.getPath();
                commandArray[1] = "-V";
                // standard error joins the output drained below, so it cannot fill and block
                p = new ProcessBuilder(commandArray).redirectErrorStream(true).start();
                InputStream pISO = p.getInputStream();
                InputStreamReader pISR = new InputStreamReader(pISO);
                BufferedReader pBR = new BufferedReader(pISR);

                // Only the first output line is shown as the version.
                String line = pBR.readLine();
                version.setText(line);
                // drain the remaining output before waiting for the process
                while ((line = pBR.readLine()) != null);
                p.waitFor();
                // Enabled once the probe exits, whatever its exit status.
                goButton.setEnabled(true);
            } catch (IOException e) {
                version.setText("vcdxbuild cannot be located at the specified location");
                goButton.setEnabled(false);
            } catch (InterruptedException e) {
                // On interruption the go button keeps whatever enabled state it had before the
                // probe.
                System.out.println("Error executing vcdxbuild");
            }
        }
    }

    public void initialize() {
        // Must be called after construction, since setVcdxbuildLocation updates the version field
        // and go button created in the constructor.
        setVcdxbuildLocation(new File(Application.config.getVcdxbuildLocation()));
    }
}
