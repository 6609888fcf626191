/*
 * A Swing form that gathers cdrdao options and runs cdrdao to write a file to disc or to blank a
 * rewritable disc, showing its output live in a separate window. Choosing the executable, through
 * the "..." dialog or through initialize, goes through setCdrdaoLocation. That method runs the
 * executable once to show its version line, runs a bus scan to fill the writer list, and reads a
 * drivers table beside it to fill the driver list, enabling or disabling the burn button along the
 * way. The Burn and Blank buttons set blankCDR and then start a new Thread on this panel, whose
 * run builds the argument list from the current fields. initialize restores these fields from
 * Application.config, and saveSettings writes them back.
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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import javax.swing.WindowConstants;

/**
 * Implementing Runnable lets each accepted Burn or Blank click start a fresh Thread on this same
 * panel; run reads the blankCDR flag that the click set just before the start.
 */
public class BurnPane extends JPanel implements Runnable{
  /**
   * The path entered here becomes the first argument of every command in run and is what
   * saveSettings stores; setCdrdaoLocation only writes it once the chosen file is known to exist.
   */
  JTextField cdrdaoLocation;
  JTextField fileToBurn;
  /**
   * A disabled display field that holds the second line cdrdao prints when run without arguments,
   * or an error text when that run fails.
   */
  private JTextField version;

  private JButton cdrdaoButton;
  private JButton fileToBurnButton;

  private Action cdrdaoLocationAction;
  private Action fileToBurnAction;
  private Action burnAction;
  private Action blankAction;
  /**
   * Items are whole scanbus lines, or the saved value put back by initialize; run passes only
   * their leading field to --device.
   */
  private JComboBox cdwriter;
  private JComboBox cdwriterSpeed;
  /**
   * Once setCdrdaoLocation gets past its existence check, the first entry is "default", which run
   * leaves out of the command.
   */
  private JComboBox driver;
  private JCheckBox overburn;
  private JCheckBox simulate;
  private JCheckBox force;
  private JCheckBox stripFlags;
  private Pattern devicePattern;
  private Pattern driverPattern;
  private JButton goButton;
  private JButton blankButton;
  StartsWithFileFilter cdrdaoFileFilter = new StartsWithFileFilter("cdrdao");
  /**
   * Holds the latest worker only; each click replaces it without waiting for an earlier run to
   * end.
   */
  Thread thread;
  Runnable thisPanel;

  /**
   * Chooses in run between "blank" with no file argument and "write" with the file path; each
   * button sets it right before starting its thread.
   */
  boolean blankCDR = false;

  public void setFileToBurn(String newFileToBurn) {
    fileToBurn.setText(newFileToBurn);
  }

  public BurnPane() {
    thisPanel = this;
    try {
      // Matches scanbus lines that begin with three comma-separated numbers, e.g. "0,10,0 : ...";
      // every other scan line is ignored.
      devicePattern = Pattern.compile("^[0-9]+\\,[0-9]+\\,[0-9]+.*");
      // Needs "W|" and at least three more pipe-separated fields; the greedy fields leave group 1
      // with the text after the last pipe, e.g. "W|a|b|generic-mmc" gives "generic-mmc".
      driverPattern = Pattern.compile("^W\\|.+\\|.+\\|(.+)");
    }
    catch (PatternSyntaxException e) {
      e.printStackTrace();
    }

    // Each row has a label in column 0, a field in column 1 and an optional "..." button in column
    // 2; every section below advances all four gridy values together so they stay on one row.
    GridBagConstraints gbLabel = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 2, 2);
    GridBagConstraints gbLabelTwoSpan = new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 2, 2);
    // Only the field column has horizontal weight, so it takes any extra width.
    GridBagConstraints gbField = new GridBagConstraints(1, 0, 1, 1, 1.0, .0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 2, 2);
    GridBagConstraints gbButton = new GridBagConstraints(2, 0, 1, 1, 0.0, .0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 2, 2);

    this.setLayout(new GridBagLayout());
    JLabel cdrdaoLabel = new JLabel("CDRDAO Location:");
    cdrdaoLabel.setToolTipText("cdrdao executable file location");
    cdrdaoLocation = new JTextField();
    this.add(cdrdaoLabel, gbLabel);
    this.add(cdrdaoLocation, gbField);
    cdrdaoLocationAction = new AbstractAction("...") {
      public void actionPerformed(ActionEvent ev) {
        JFileChooser c = new JFileChooser();
        c.setDialogTitle("locate cdrdao");
        c.setMultiSelectionEnabled(false);
        c.setFileSelectionMode(JFileChooser.FILES_ONLY);
        c.setApproveButtonText("Select");
        c.setApproveButtonMnemonic('S');
        c.setFileFilter(cdrdaoFileFilter);
        if (!cdrdaoLocation.getText().equals("")) {
          c.setSelectedFile(new File(cdrdaoLocation.getText()));
        }
        // On approval setCdrdaoLocation rechecks the file and rescans writers and drivers;
        // cancelling changes nothing.
        if (c.showOpenDialog(Application.mainFrame) == JFileChooser.APPROVE_OPTION) {
          BurnPane.this.setCdrdaoLocation(c.getSelectedFile());
        }

      }
    };
    this.add( cdrdaoButton = new JButton(cdrdaoLocationAction),
          gbButton);
    gbLabel.gridy++;
    gbField.gridy++;
    gbLabelTwoSpan.gridy++;
    gbButton.gridy++;
    gbField.fill = GridBagConstraints.HORIZONTAL;
    JLabel versionLabel = new JLabel("CDRDAO Version:");
    version = new JTextField();
    this.add(versionLabel, gbLabel);
    this.add(version, gbField);

    gbLabel.gridy++;
    gbField.gridy++;
    gbLabelTwoSpan.gridy++;
    gbButton.gridy++;
    // Combo boxes keep their preferred width, while the version field above and the check boxes
    // below stretch.
    gbField.fill = GridBagConstraints.NONE;
    JLabel labelCDWriter = new JLabel("CDWriter:");
    cdwriter = new JComboBox();
    this.add(labelCDWriter, gbLabel);
    this.add(cdwriter, gbField);

    gbLabel.gridy++;
    gbField.gridy++;
    gbLabelTwoSpan.gridy++;
    gbButton.gridy++;
    JLabel labelCDWriterSpeed = new JLabel("CDWriter Speed:");
    // 51 entries: index 0 is "default" and 1 to 50 become "1x" to "50x"; run passes the chosen
    // label unchanged after --speed, e.g. "8x", and leaves --speed out for "default".
    String[] speeds = new String[51];
    speeds[0] = "default";
    for (int i = 1; i < speeds.length; i++) {
      speeds[i] = String.valueOf(i) + "x";
    }
    cdwriterSpeed = new JComboBox(speeds);
    this.add(labelCDWriterSpeed, gbLabel);
    this.add(cdwriterSpeed, gbField);
    
    gbLabel.gridy++;
    gbField.gridy++;
    gbLabelTwoSpan.gridy++;
    gbButton.gridy++;
    JLabel labelDriver = new JLabel("Force Driver:");
    driver = new JComboBox();
    this.add(labelDriver, gbLabel);
    this.add(driver, gbField);
    
    gbLabel.gridy++;
    gbField.gridy++;
    gbLabelTwoSpan.gridy++;
    gbButton.gridy++;
    gbField.fill = GridBagConstraints.HORIZONTAL;

    overburn = new JCheckBox("Overburn");
    // The check boxes sit in the field column with no label beside them.
    add(overburn, gbField);

    gbLabel.gridy++;
    gbField.gridy++;
    gbLabelTwoSpan.gridy++;
    gbButton.gridy++;

    simulate = new JCheckBox("Simulate");
    add(simulate, gbField);

    gbLabel.gridy++;
    gbField.gridy++;
    gbLabelTwoSpan.gridy++;
    gbButton.gridy++;

    force = new JCheckBox("Force");
    force.setToolTipText("force execution of operation.\nMay be needed to bypass warnings");
    add(force, gbField);

    gbLabel.gridy++;
    gbField.gridy++;
    gbLabelTwoSpan.gridy++;
    gbButton.gridy++;
    final JLabel tocfileInLabel = new JLabel("File(s) to burn:");
    fileToBurn = new JTextField();
    this.add(tocfileInLabel, gbLabel);
    this.add(fileToBurn, gbField);
    fileToBurnAction = new AbstractAction("...") {
      public void actionPerformed(ActionEvent e) {
        JFileChooser c = new JFileChooser();
        c.setDialogTitle("select a file to burn");
        c.setMultiSelectionEnabled(false);
        c.setApproveButtonText("Select");
        c.setApproveButtonMnemonic('S');
        c.addChoosableFileFilter(TK.cueSimpleFileFilter);
        c.addChoosableFileFilter(TK.tocSimpleFileFilter);
        c.setFileSelectionMode(JFileChooser.FILES_ONLY);
        
        // The chooser opens at the current path if one is typed, otherwise in the project's
        // temporary location.
        if (!fileToBurn.getText().equals("")) {
          c.setSelectedFile(new File(fileToBurn.getText()));
        }
        else {
          c.setCurrentDirectory(new File(Application.ccdProject.getTempLocation()));
        }
        if (c.showOpenDialog(Application.mainFrame) == JFileChooser.APPROVE_OPTION) {
          fileToBurn.setText(c.getSelectedFile().getPath());
        }

      }
    };

    this.add( fileToBurnButton = new JButton(fileToBurnAction),
          gbButton);
    gbLabel.gridy++;
    gbField.gridy++;
    gbLabelTwoSpan.gridy++;
    gbButton.gridy++;

    burnAction = new AbstractAction("burn baby, burn...", new ImageIcon( Application.class.getResource( "/images/fire.gif" ) ) ) {
      public void actionPerformed(ActionEvent e) {
        // Only emptiness is checked here; a wrong path surfaces later as the error dialog from
        // run.
        if (cdrdaoLocation.getText().equals("")) {
          JOptionPane.showMessageDialog(Application.mainFrame,
            "where's cdrdao?",
            "error", JOptionPane.ERROR_MESSAGE);
        }
        else if (fileToBurn.getText().equals("")) {
          JOptionPane.showMessageDialog(Application.mainFrame,
            "which file should we burn?",
            "error", JOptionPane.ERROR_MESSAGE);
        }
        else {
          blankCDR = false;
          thread = new Thread(thisPanel);
          thread.start();
        }
      }
    };
    goButton = new JButton(burnAction);


    // Weight 1 on the go and blank rows makes them take the extra height, and the northwest anchor
    // keeps the form packed at the top.
    gbField.weighty = 1;
    gbField.anchor = GridBagConstraints.NORTHWEST;

    this.add(goButton, gbField);


    gbLabel.gridy++;
    gbField.gridy++;
    gbLabelTwoSpan.gridy++;
    gbButton.gridy++;

    // The only check is for the executable; blankCDR makes run send "blank" and leave the file
    // field out.
    this.blankAction = new AbstractAction("Blank CDRW", null ) {
      public void actionPerformed(ActionEvent e) {
        if (cdrdaoLocation.getText().equals("")) {
          JOptionPane.showMessageDialog(Application.mainFrame,
            "where's cdrdao?",
            "error", JOptionPane.ERROR_MESSAGE);
        }
        else {
          // Blanking needs no file to burn, and run leaves the file field out.
          blankCDR = true;
          thread = new Thread(thisPanel);
          thread.start();
        }
      }
    };
    blankButton = new JButton(this.blankAction);


    gbField.weighty = 1;
    gbField.anchor = GridBagConstraints.NORTHWEST;

    this.add(blankButton, gbField);

    version.setEnabled(false);
  }


  /**
   * Reads the named file line by line and shows a dialog for each line that is exactly "FLAGS
   * DCP"; the non-null start value lets the first read happen, and the null read at the end stops
   * the loop. Any failure while opening or reading shows a dialog naming the file, and the file
   * itself is never changed.
   */
  private void stripFlags(String tocFileName) {
    try {
      BufferedReader reader = new BufferedReader(new FileReader(tocFileName));
      String line = new String("initial value");
      while (line != null) {
        line = reader.readLine();
        if ("FLAGS DCP".equals(line)) {
          JOptionPane.showMessageDialog(Application.mainFrame,
            "Ignoring Flags Line",
            "Info",
            JOptionPane.ERROR_MESSAGE);
        }
      }
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(Application.mainFrame,
        "Error Reading file " + tocFileName,
        "Error",
        JOptionPane.ERROR_MESSAGE);
    }
  }


  /**
   * Builds the argument list, opens a window with the output and a Stop button, starts cdrdao,
   * streams its merged output into the window, then beeps and relabels Stop to Close when the
   * output ends.
   */
  public void run() {
    try {
      // Example of a write with the default driver, Simulate and 8x: [path, write, -n, --device,
      // 0,10,0, --simulate, --speed, 8x, file]; the options always follow this order.
      ArrayList opt = new ArrayList();
      opt.add(this.cdrdaoLocation.getText()); //the cmd is always the first element in array
      if (blankCDR) {
        opt.add("blank");
      }
      else {
        opt.add("write");
      }
      opt.add("-n");
      opt.add("--device");
      // Keeps the first field of the scanbus line, e.g. "0,10,0 : ..." gives "0,10,0"; with no
      // writer listed, cdrdao is told of none and says so.
      opt.add(String.valueOf(cdwriter.getSelectedItem()).split("[ :]")[0]);
      // "default" means the --driver option is left out, so cdrdao picks its own driver.
      if (!((String)driver.getSelectedItem()).equals("default")) {
        opt.add("--driver");
        opt.add((String)driver.getSelectedItem());
      }
      if (simulate.isSelected()) {
        opt.add("--simulate");
      }
      if (!((String)cdwriterSpeed.getSelectedItem()).equals("default")) {
        opt.add("--speed");
        opt.add((String)cdwriterSpeed.getSelectedItem());
      }
      if (overburn.isSelected()) {
        opt.add("--overburn");
      }
      if (force.isSelected()) {
        opt.add("--force");
      }
      if (!blankCDR) {
        opt.add(fileToBurn.getText());
      }

      final JFrame infoFrame = new JFrame();
      // Closing from the title bar is ignored, so the window is only disposed through the Close
      // button.
      infoFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			infoFrame.getContentPane().setLayout(new BorderLayout());
      JTextArea output = new JTextArea();
			output.setEditable(false);
			JScrollPane scrollPane = new JScrollPane(output);
      // This run's own process, window and button, so a second run leaves them alone.
      final Process[] process = new Process[1];
      Action stopAction = new AbstractAction("Stop") {
        public void actionPerformed(ActionEvent ev) {
          // The button label doubles as state: "Stop" while cdrdao runs and "Close" once it has
          // ended or been stopped.
          JButton stopButton = (JButton)ev.getSource();
          if (stopButton.getText().equals("Close")){
            infoFrame.dispose();
          }
          else {
            // Destroying the process ends the read loop in run, which then beeps and sets the
            // label to "Close" as well. A process that could not start has nothing to stop.
            if (process[0] != null)
              process[0].destroy();
            stopButton.setText("Close");
          }
        }
      };
      final JButton stopButton = new JButton(stopAction);
			infoFrame.getContentPane().add(stopButton, BorderLayout.SOUTH);
			infoFrame.getContentPane().add(scrollPane, BorderLayout.CENTER);
			infoFrame.setSize(350, 300);
			infoFrame.setVisible(true);

			//Run cdrdao recording
      String[] options = (String[])opt.toArray(new String[]{""});

      // Each option is followed by a space, so the shown command ends with a trailing space.
      StringBuffer cmd = new StringBuffer();
      for (int i=0; i < options.length; i++) {
        cmd.append(options[i] + " ");
      }
      SwingUtilities.invokeLater(() -> {
        infoFrame.setTitle(cmd.toString());
        output.append(cmd.toString() + "\n");
      });

			// The joined command is only shown; cdrdao gets the arguments as the list holds them.
			// Its standard output joins standard error, where it writes its progress.
			Process p = process[0] = new ProcessBuilder(options).redirectErrorStream(true).start();
      InputStream  procOut= p.getInputStream();
      InputStreamReader  in= new InputStreamReader(procOut);
      BufferedReader   out;
      out= new BufferedReader(in);
      String ap=null;
      // The loop ends when the process closes its output, either on exit or after Stop destroys
      // it.
      while( (ap = out.readLine()) != null )
      {
        final String line = ap;
        // Text area updates happen on the event thread, which also keeps the view scrolled to the
        // newest line.
        SwingUtilities.invokeLater(() -> {
          output.append(line + "\n");
          output.setCaretPosition(output.getText().length()-1);
        });
      }
      // waitFor blocks until cdrdao exits, so the beep marks the end of a finished or stopped run
      // alike.
      out.close();
      p.waitFor();
      Toolkit.getDefaultToolkit().beep();
      SwingUtilities.invokeLater(() -> stopButton.setText("Close"));



    }
    catch (IOException ex) {
      // A cdrdao that cannot start is shown; Stop then closes the window.
      SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(Application.mainFrame, "The following error has occured while running cdrdao:\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE));
    }
    catch (InterruptedException ex) {
      // Only waitFor throws this; the button keeps its Stop label, and a later click relabels it
      // Close.
      System.out.println("Error executing cdrdao");
    }
  }

  /**
   * Copies the current selections to Application.config; the writer is stored as the full scanbus
   * line shown in the list.
   */
  public void saveSettings() {
    Application.config.setCdrdaoLocation(cdrdaoLocation.getText());
    Application.config.setCdrdao_cdwriter((String)this.cdwriter.getSelectedItem());
    Application.config.setCdrdao_cdwriterSpeed((String)this.cdwriterSpeed.getSelectedItem());
    Application.config.setCdrdao_burnOverburn(this.overburn.isSelected());
    Application.config.setCdrdao_burnSimulate(this.simulate.isSelected());
    Application.config.setCdrdao_burnForce(this.force.isSelected());
    Application.config.setCdrdao_burnDriver((String) this.driver.getSelectedItem());
    
    
  }

  /**
   * Works in three phases: a run with no arguments for the version, a scanbus run for writers,
   * then the drivers file. The go button is enabled after a successful run and disabled when the
   * file is missing or a run cannot start.
   */
  final void setCdrdaoLocation(File cdrdaoFile) {
    // A missing file leaves the path field and both lists untouched.
    if (!cdrdaoFile.exists()) {
      this.version.setText("cdrdao cannot be located at the specified location");
      this.goButton.setEnabled(false);
      return;
    }
    this.cdrdaoLocation.setText(cdrdaoFile.getPath());
    // The previous writer and driver selections are remembered so they can be reselected if the
    // rescan reports them again.
    String oldValue = (String) cdwriter.getSelectedItem();
    String oldDriver = (String) driver.getSelectedItem();
    this.cdwriter.removeAllItems();
    this.driver.removeAllItems();
    this.version.setText("");
    Process p = null;
    try {
      String[] options = {cdrdaoFile.getPath()};
      // cdrdao writes this text to standard error; the first line is skipped, the second is shown
      // as the version, and the rest is read off before waitFor so the process can finish writing.
      p = Runtime.getRuntime().exec(options);
      InputStream  procOut= p.getErrorStream();
      InputStreamReader  in= new InputStreamReader(procOut);
      BufferedReader out = new BufferedReader(in);
      String temp = out.readLine();
      temp = out.readLine();
      this.version.setText(temp);
      while((temp = out.readLine()) != null){
      }
      p.waitFor();
      goButton.setEnabled(true);
    }
    catch (IOException ex1) {
      this.version.setText(ex1.getMessage());
      this.goButton.setEnabled(false);
      return;
    }
    catch (InterruptedException ex1) {
      System.out.println("Error executing cdrdao");
      this.version.setText("cdrdao cannot be located at the specified location");
      this.goButton.setEnabled(false);
      return;
    }
    try {
      // "-v 0" is passed as given; the scan is read from standard error, and each device line is
      // added with its full text.
      String[] options = {cdrdaoFile.getPath(), "scanbus", "-v", "0"};
      p = Runtime.getRuntime().exec(options);
      InputStream  procOut = p.getErrorStream();
      InputStreamReader  in= new InputStreamReader(procOut);
      BufferedReader out = new BufferedReader(in);
      String temp = null;
      while((temp = out.readLine()) != null){
        if (devicePattern.matcher(temp).matches()) {
          cdwriter.addItem(temp);
          // A previous writer is reselected only if the scan reports exactly the same text.
          if (oldValue != null && !oldValue.equals("") && oldValue.equals(temp)) {
            cdwriter.setSelectedItem(temp);
          }
        }
      }
      
      p.waitFor();
      goButton.setEnabled(true);

    }
    catch (IOException ex) {
      goButton.setEnabled(false);
      // The error text becomes a writer entry, so it is visible in the list.
      cdwriter.addItem(ex.getMessage());
    }
    catch (InterruptedException ex) {
      // An interrupted wait keeps the writers read so far and leaves the go button as the first
      // phase left it.
      System.out.println("Error executing cdrdao");
    }
    //Driver | Type | <recording method> | [writes CD-Text]
    // The drivers table is looked for beside the cdrdao executable; if it is absent or has no
    // matching lines, only the generic entries are offered.
    File cdrdaoDrivers = new File(cdrdaoFile.getParentFile(), "cdrdao.drivers");
    // The TreeSet sorts the names and drops duplicates, e.g. two lines ending in generic-mmc give
    // one entry.
    Set drivers = new TreeSet();
    if (cdrdaoDrivers.exists() && cdrdaoDrivers.canRead()) {
      try {
        BufferedReader reader =
          new BufferedReader(new InputStreamReader(new FileInputStream(cdrdaoDrivers)));
        String temp = null;
        Matcher tempMatcher = null;
        while ((temp = reader.readLine()) != null) {
          tempMatcher = this.driverPattern.matcher(temp);
          if (tempMatcher.matches()) {
            drivers.add(tempMatcher.group(1));
          }
        }
      }
      catch (FileNotFoundException ex2) {
        ex2.printStackTrace();
      }
      catch (IOException ex3) {
        ex3.printStackTrace();
      }
    }
    Iterator driversIt = drivers.iterator();
    String temp;
    // "default" always comes first, followed by either the sorted names from the file or the two
    // generic entries.
    this.driver.addItem("default");
    if (driversIt.hasNext()) {
      while (driversIt.hasNext()) {
        temp = (String)driversIt.next();
        this.driver.addItem(temp);
        if (oldDriver != null && !oldDriver.equals("") && oldDriver.equals(temp)) {
          this.driver.setSelectedItem(temp);
        }
      }
    }
    else { //add a generic
      this.driver.addItem("generic-mmc");
      this.driver.addItem("generic-mmc-raw");
      // With no earlier selection the list falls back to "default".
      this.driver.setSelectedItem(oldDriver == null ? "default" : oldDriver);
    }
  }

  /**
   * initialize() restores the user-defined settings
   */
  public void initialize() {
    // The saved writer and driver are added as items so they show at once; setCdrdaoLocation then
    // clears and rescans, and reselects them only if they are reported again with identical text.
    // If the saved path does not exist, these items stay and the go button is disabled. The speed
    // list is fixed, so it is selected directly.
    this.cdrdaoLocation.setText(Application.config.getCdrdaoLocation());
    this.cdwriter.addItem(Application.config.getCdrdao_cdwriter());
    this.cdwriter.setSelectedItem(Application.config.getCdrdao_cdwriter());
    this.cdwriterSpeed.setSelectedItem(Application.config.getCdrdao_cdwriterSpeed());
    this.driver.addItem(Application.config.getCdrdao_burnDriver());
    this.driver.setSelectedItem(Application.config.getCdrdao_burnDriver());
    this.overburn.setSelected(Application.config.getCdrdao_burnOverburn());
    this.simulate.setSelected(Application.config.getCdrdao_burnSimulate());
    this.force.setSelected(Application.config.getCdrdao_burnForce());
    this.setCdrdaoLocation(new File(Application.config.getCdrdaoLocation()));
  }
}
