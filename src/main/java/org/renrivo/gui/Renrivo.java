/*
 * Main window: it holds the shared session in static Application fields (ccdProject, videoCD,
 * structTreeModel and the ccdProjectModified flag) and switches the interface between the open and
 * closed states. The constructor loads Application.config from XML, then builds the six tabs, the
 * menus, the toolbar and the actions. Once all of those exist, it calls documentOpened(false).
 * openFile and saveFile serialize the session as three objects, always in the order project,
 * VideoCD, tree model. The action classes call back into this frame through its package-private
 * fields, and closeAction is the step that New, Open, Exit and the recent-files items all chain
 * through.
 */
package org.renrivo.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultTreeModel;

import org.renrivo.ParsingException;
import org.renrivo.VideoCD;

public class Renrivo extends JFrame
{
    /**
     * Looked up in the user's home directory; ExitAction writes a file with the same name there.
     */
    private final static String configNameString = "renrivo_config.xml";
    /**
     * Shown in the title when a session is open but not yet bound to a file.
     */
    private final static String blankCcdString = "blankvcd.ccd";
    /**
     * Filter pattern: "org.renrivo.**" accepts that package and all its subpackages, an entry
     * ending in ".*" accepts only that one package, and the final "!*" rejects every other class.
     * A saved file holding any class outside the list makes readObject fail with an IOException.
     */
    private final static String projectClassesString = "org.renrivo.**;java.lang.*;java.util.*;java.awt.Color;java.awt.Rectangle;javax.swing.tree.*;javax.swing.event.EventListenerList;!*";

    /**
     * File the session is bound to: set by New, Open and Save As, read by Save, saveFile and
     * refreshTitle, and null after a close.
     */
    File currentFile;

    /**
     * Package-private so the action classes can chain them: New, Open and Exit run closeAction,
     * Close runs saveAction, and New and Open call themselves again.
     */
    Action openAction, newAction, saveAction, closeAction;
    private Action saveAsAction;
    Action exitAction;
    private Action viewToolbarAction, viewPreferencesAction;
    private Action videoCDAlbumInfoAction, videoCDFileSystemAction, viewProjectSettingsAction;

    private JTabbedPane jtp;
    private GeneralInfoPane generalInfoPane;
    CollectImagesPane collectImagesPane;
    private JMenu recentMenu, projectMenu;

    JToolBar toolBar;

    /**
     * Dialogs are null until their action first opens them, then reused.
     */
    AlbumInfoDialog albumInfoDialog;
    FileSystemDialog fileSystemDialog;

    public BurnPane burnPane;
    public VcdimagerPane vcdimagerPane;

    private JPanel structPane;
    StructJTree structJTree;

    PreferencesDialog preferencesDialog;
    ProjectSettingsDialog projectSettingsDialog;
    GeneralInfoDialog generalInfoDialog;
    
    private CreateXMLPane createXMLPane;

    /**
     * <p>Metoda care se ocupa cu stabilirea titlului ferestrei principale.</p>
     */
    public void refreshTitle()
    {
        // For example, with a session bound to trip.ccd the title becomes "RenriVo - trip.ccd";
        // with no session it is just "RenriVo".
        String title = "RenriVo";

        if (Application.ccdProject != null) {
            if (currentFile == null) {
                title += " - " + blankCcdString;
            } else {
                title += " - " + currentFile.getName();
            }
        }

        setTitle(title);
    }

    /**
     * <p>Metoda care este apelata atunci cand se deschide sau se inchide o sesiune.</p>
     * @param opened - valoare booleana care arata daca o sesiune este deschisa sau nu.
     */
    final void documentOpened(boolean opened)
    {
        // Close and both save actions work on a session, so they are enabled only while one is
        // open.
        closeAction.setEnabled(opened);
        saveAction.setEnabled(opened);
        saveAsAction.setEnabled(opened);

        projectMenu.setEnabled(opened);

        if (opened) {
            // The panes are initialized only on opening, so they read the session state that was
            // just set.
            generalInfoPane.initialize();
            createXMLPane.initialize();
        }

        // With no session the tab area is hidden; on opening, the image collection tab is shown
        // first.
        jtp.setVisible(opened);
        if (opened)
            jtp.setSelectedComponent(collectImagesPane);
    }

    /**
     * Constructor
     */
    public Renrivo()
    {
        // Set first so every dialog and message box built afterwards can use this frame as its
        // parent.
        Application.mainFrame = this;

        // closing is handled by the window listener, which runs the exit action
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        setIconImage(new ImageIcon(Application.class.getResource("/images/cdrom.png")).getImage());

        // A 10-point plain variant of the default button font, shared through Application.
        Application.appSmallFont = new JButton().getFont().deriveFont(Font.PLAIN, 10f);

        File configFile = new File(System.getProperty("user.home") + File.separator + configNameString);
        if (configFile.exists()) {
            try {
                XMLDecoder xmlDecoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(configFile)));
                // Reads the Config that ExitAction wrote; a missing file or a
                // FileNotFoundException falls back to a default Config.
                Application.config = (Config)xmlDecoder.readObject();
                xmlDecoder.close();
            } catch (FileNotFoundException fne) {
                fne.printStackTrace();
                Application.config = new Config();
            }
        } else {
            Application.config = new Config();
        }

        // The listener turns a window close into the exit action.
        addWindowListener(new WindowCloseListener(this));

        JMenuBar jMenuBar = new JMenuBar();
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        JMenu editMenu, viewMenu;
        JCheckBoxMenuItem toolbarVisibleMi;
        setJMenuBar(jMenuBar);

        jtp = new JTabbedPane();

        JPanel mainPane = new JPanel();
        mainPane.setLayout(new BorderLayout());

        generalInfoPane = new GeneralInfoPane();
        jtp.addTab("1. General", generalInfoPane);

        structPane = new JPanel();
        structPane.setLayout(new BorderLayout());
        structJTree = new StructJTree();
        structPane.add(new JScrollPane(structJTree), BorderLayout.CENTER);
        // The tree's panel is handed to the image collection tab, which shows the tree inside it.
        collectImagesPane = new CollectImagesPane(structPane, this);
        jtp.addTab("2. Collect Images / Build Tree", collectImagesPane);

        jtp.addTab("3. MPEG Encoding", new MPEGEncodePanel());

        createXMLPane = new CreateXMLPane();
        jtp.addTab("4. Create XML File", createXMLPane);
        
        vcdimagerPane = new VcdimagerPane();
        jtp.addTab("5. Invoke vcdxbuild", vcdimagerPane);

        burnPane = new BurnPane();
        jtp.addTab("6. Burn", burnPane);
        
        mainPane.add(toolBar, BorderLayout.NORTH);
        mainPane.add(new JSeparator(JSeparator.HORIZONTAL), BorderLayout.SOUTH);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainPane, BorderLayout.NORTH);
        getContentPane().add(jtp, BorderLayout.CENTER);

        // FILE menu
        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic(KeyEvent.VK_F);
        jMenuBar.add(fileMenu);

        // Each file action gets a toolbar button with its icon and a menu item; both share one
        // Action, so enabling or disabling it affects both.
        newAction = new NewFileAction(this, "New", new ImageIcon(Application.class.getResource("/images/new.gif")));
        toolBar.add(newAction).setToolTipText("Creates a new RenriVo project");
        JMenuItem miNew = fileMenu.add(newAction);
        miNew.setMnemonic(KeyEvent.VK_N);
        fileMenu.add(miNew);
        // The menu item shows text only, while the toolbar button keeps the icon.
        miNew.setIcon(null);

        openAction = new OpenFileAction(this, "Open", new ImageIcon(Application.class.getResource("/images/open.gif")));
        toolBar.add(openAction).setToolTipText("Opens an existing RenriVo document");
        JMenuItem miOpen = fileMenu.add(openAction);
        miOpen.setMnemonic(KeyEvent.VK_O);
        fileMenu.add(miOpen);
        miOpen.setIcon(null);

        closeAction = new CloseFileAction(this, "Close");
        JMenuItem miClose = fileMenu.add(closeAction);
        miClose.setMnemonic(KeyEvent.VK_C);
        fileMenu.add(miClose);

        saveAction = new SaveFileAction(this, "Save", new ImageIcon(Application.class.getResource("/images/save.gif")));
        toolBar.add(saveAction).setToolTipText("Saves the active session to an RenriVo file");
        JMenuItem miSave = fileMenu.add(saveAction);
        miSave.setMnemonic(KeyEvent.VK_S);
        fileMenu.add(miSave);
        miSave.setIcon(null);

        saveAsAction = new SaveAsFileAction(this, "Save As");
        JMenuItem miSaveAs = fileMenu.add(saveAsAction);
        miSaveAs.setMnemonic(KeyEvent.VK_A);
        fileMenu.add(miSaveAs);

        fileMenu.insertSeparator(7);

        recentMenu = new JMenu("Recent Files");
        recentMenu.setMnemonic(KeyEvent.VK_R);
        fileMenu.add(recentMenu);
        // Fills the recent-files submenu from the list saved in the config.
        refreshRecentMenu();

        fileMenu.insertSeparator(8);

        exitAction = new ExitAction(this, "Exit");
        JMenuItem miExit = fileMenu.add(exitAction);
        miExit.setMnemonic(KeyEvent.VK_X);
        fileMenu.add(miExit);

        toolBar.addSeparator();

        // EDIT menu
        editMenu = new JMenu("Edit");
        editMenu.setMnemonic(KeyEvent.VK_E);
        editMenu.setEnabled(false);
        jMenuBar.add(editMenu);

        // VIEW menu
        viewMenu = new JMenu("View");
        viewMenu.setMnemonic(KeyEvent.VK_V);
        jMenuBar.add(viewMenu);
        viewToolbarAction = new ToolbarViewAction(this, "Toolbar");
        toolbarVisibleMi = new JCheckBoxMenuItem(viewToolbarAction);
        toolbarVisibleMi.setMnemonic(KeyEvent.VK_T);
        // The check box and the toolbar both start from the saved setting, which ToolbarViewAction
        // updates.
        toolbarVisibleMi.setState(Application.config.getViewToolbar());
        toolBar.setVisible(Application.config.getViewToolbar());
        viewMenu.add(toolbarVisibleMi);

        viewMenu.insertSeparator(2);

        viewPreferencesAction = new PreferencesAction(this, "Application Defaults");
        JMenuItem miPreferences = viewMenu.add(viewPreferencesAction);
        miPreferences.setMnemonic(KeyEvent.VK_P);
        viewMenu.add(miPreferences);

        // PROJECT menu
        projectMenu = new JMenu("Project");
        projectMenu.setMnemonic(KeyEvent.VK_J);
        jMenuBar.add(projectMenu);
        viewProjectSettingsAction = new ProjectSettingsAction(this, "Settings");
        JMenuItem miSettings = projectMenu.add(viewProjectSettingsAction);
        miSettings.setMnemonic(KeyEvent.VK_S);
        projectMenu.add(miSettings);
        JMenu videoCDSettings = new JMenu("VideoCD");
        projectMenu.add(videoCDSettings);
        videoCDSettings.setMnemonic(KeyEvent.VK_V);
        videoCDAlbumInfoAction = new AlbumInfoAction(this, "Album Info");
        JMenuItem albumInfo = videoCDSettings.add(videoCDAlbumInfoAction);
        albumInfo.setMnemonic(KeyEvent.VK_A);
        videoCDFileSystemAction = new FileSystemAction(this, "File System");
        JMenuItem fileSystemInfo = videoCDSettings.add(videoCDFileSystemAction);
        fileSystemInfo.setMnemonic(KeyEvent.VK_F);

        // Must run after all actions, the project menu and the panes exist, since it uses each of
        // them; it leaves the window in the no-session state.
        documentOpened(false);

        refreshTitle();

        // The size comes from the config, which ExitAction updates at exit.
        setSize(Application.config.getWindowWidth(), Application.config.getWindowHeight());

        burnPane.initialize();
        vcdimagerPane.initialize();

        setVisible(true);
    }

    /**
     * <p>Metoda care se ocupa cu recrearea meniului recent-used-files in urma unui eveniment.
     */
    public void refreshRecentMenu()
    {
        // An empty list only disables the menu.
        if (Application.config.getRecentFilesArray().length == 0) {
            recentMenu.setEnabled(false);
        } else {
            recentMenu.setEnabled(true);
            // The submenu is rebuilt from scratch on each call, so it follows the config list
            // after every insert.
            recentMenu.removeAll();
            for (int i = 0; i < Application.config.getRecentFilesArray().length; i++) {
                // For example, the third entry reads "3 " followed by its path, with action
                // command "2".
                JMenuItem menuItem = new JMenuItem((i + 1) + " " + Application.config.getRecentFilesArray()[i]);
                menuItem.setActionCommand(String.valueOf(i));
                // The mnemonic is the first digit of the label number, so entries 1 and 10 both
                // use '1'.
                menuItem.setMnemonic(String.valueOf(i + 1).charAt(0));
                menuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae)
                    {
                        // The close may be cancelled, leaving videoCD set, in which case the file
                        // is not opened.
                        if (Application.videoCD != null)
                            closeAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
                        if (Application.videoCD == null) {
                            // The action command holds the list index, so the path is read from
                            // the config when the item is clicked.
                            File f = new File(Application.config.getRecentFilesArray()[Integer.parseInt(ae.getActionCommand())]);
                            try {
                                openFile(f);
                            } catch (ParsingException pe) {
                                JOptionPane.showMessageDialog(Application.mainFrame, "The following error has occured while reading file:" + f.getName() + ".\n" + pe.getMessage() + "\n" + "This file may be from an older version of Renrivo which is not compatible with this version.", "Parsing error", JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    }
                });
                recentMenu.add(menuItem);
            }
        }
    }

    /**
     * <p>Metoda care se ocupa cu deschiderea unei sesiuni RenriVo.</p>
     * @param file - fisierul a deskide.
     */
    final void openFile(File file) throws ParsingException
    {
        // Reads the three objects in the same order saveFile writes them.
        try (ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(file))) {
            // only the classes that a saved project holds may be read back
            objectInputStream.setObjectInputFilter(ObjectInputFilter.Config.createFilter(projectClassesString));
            Application.ccdProject = (CcdProject)objectInputStream.readObject();
            Application.videoCD = (VideoCD)objectInputStream.readObject();
            Application.structTreeModel = (DefaultTreeModel)objectInputStream.readObject();
            structJTree.setModel(Application.structTreeModel);
        } catch (ClassNotFoundException cnfe) {
            // Both kinds of failure surface as a ParsingException, which callers show in an error
            // dialog.
            throw new ParsingException("class not found");
        } catch (IOException ioe) {
            throw new ParsingException("io exception");
        }

        // A session just read from disk counts as unmodified.
        Application.ccdProjectModified = false;
        documentOpened(true);
        currentFile = file;

        // Stores the folder by cutting the file name off the path; for example, /home/u/trip.ccd
        // minus trip.ccd (8 characters) leaves /home/u/ with its trailing separator.
        Application.config.setLastOpenedDir(currentFile.getPath().substring(0, currentFile.getPath().length() - currentFile.getName().length()));

        refreshTitle();
        // The opened file goes into the recent list, and the menu is rebuilt to match.
        Application.config.insertRecentFile(currentFile.getPath());
        refreshRecentMenu();
    }

    /**
     * <p>Metoda care se ocupa cu salvarea sesiunii in urma unui eveniment.</p>
     * @param file - fisierul in care salvam.
     */
    final void saveFile(File file)
    {
        // The folder, recent entry and title all come from currentFile, so callers set currentFile
        // before calling; for example, /tmp/trip.ccd stores /tmp/.
        Application.config.setLastSavedDir(currentFile.getPath().substring(0, currentFile.getPath().length() - currentFile.getName().length()));

        Application.config.insertRecentFile(currentFile.getPath());
        refreshRecentMenu();

        refreshTitle();
        // Writes project, VideoCD and tree model in the order openFile reads them back.
        try (ObjectOutputStream objOut = new ObjectOutputStream(new FileOutputStream(file))) {
            objOut.writeObject(Application.ccdProject);
            objOut.writeObject(Application.videoCD);
            objOut.writeObject(structJTree.getModel());
            objOut.close();
            // The flag is cleared only after all three writes succeed; CloseFileAction checks it
            // to decide whether a save worked.
            Application.ccdProjectModified = false;
        } catch (IOException ioe) {
            // On failure the modified flag stays set and the user sees the error.
            JOptionPane.showMessageDialog(Application.mainFrame, "The following error has occured while saving the file:" + currentFile.getName() + "\n" + ioe.getMessage(), "Error while saving", JOptionPane.ERROR_MESSAGE);
        }
    }

    // static method **************************************************************
    public static void main(String[] args)
    {
        // The constructor builds and shows the window itself.
        new Renrivo();
    }

    public void exceptionThrown(Exception ex)
    {
        // Only prints the stack trace.
        ex.printStackTrace();
    }
}
