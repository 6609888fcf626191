/*
 * A modal dialog for editing a project's ISO file system tree, working on a deep copy so the
 * project is left untouched until OK. initialize centers the dialog, serializes the project's
 * DefaultTreeModel and reads it back into copyDefaultTreeModel, which the JTree then shows. A
 * mouse listener records the pressed node and builds actions that open file or folder property
 * dialogs, add a child file or folder, or remove the node, each setting modified when it changes
 * the copy. OK, also run when the window is closed, hands the copy to the project only if modified
 * is set; Cancel just hides the dialog. initialize has to be called before each showing, since the
 * constructor leaves the tree on JTree's default model.
 */
package org.renrivo.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.renrivo.FileSystemElement;
import org.renrivo.FileSystemFile;
import org.renrivo.FileSystemFolder;
import org.renrivo.VideoCD;

/**
 * define ISO File System
 */
public class FileSystemDialog
        extends JDialog {

    /**
     * Self reference so the anonymous listeners and actions can pass this dialog as the owner of
     * child dialogs and message boxes.
     */
    FileSystemDialog dialog = this;
    private JPanel buttonsPane;
    private Container contentPane;
    private Action OKAction, cancelAction;
    private JButton OKButton, cancelButton;
    /**
     * Only read, to be copied; edits made in this dialog land on the copy's nodes, never on these.
     */
    private DefaultTreeModel originalDefaultTreeModel; // original project file system
    DefaultTreeModel copyDefaultTreeModel; // work data
    JTree tree;
    FileSystemFileDialog fileSystemFileDialog;
    FileSystemFolderDialog fileSystemFolderDialog;
    /**
     * Cleared by initialize, set by every edit that changes the copy, and read by the OK action to
     * decide whether the project is updated.
     */
    boolean modified; // true when data has been modified

    public VideoCD videoCD;

    Action
            showFilePropertiesAction,
            showFolderPropertiesAction,
            addFileAction,
            addFolderAction;

    /**
     * Shared state of the most recent press over a row; the actions read fileSystemElement when
     * they run, not when they are built.
     */
    TreePath selPath;
    FileSystemFile fileSystemFile;
    FileSystemFolder fileSystemFolder;
    FileSystemElement fileSystemElement;
    JPopupMenu popup;

    /**
     * initialize dialog with project data
     *
     * @param videoCD reference to project data
     */
    public void initialize(VideoCD videoCD) {
        // center
        Dimension dlgSize = getSize();
        // The size read here is the 200x300 set in the constructor. For example, a frame at (100,
        // 50) sized 800x600 gives x = 100 + (800 - 200) / 2 = 400 and y = 50 + (600 - 300) / 2 =
        // 200.
        Dimension frmSize = Application.mainFrame.getSize();
        // Centers over the main frame; a negative offset is clamped to zero when the dialog is
        // larger than the frame.
        setBounds(Application.mainFrame.getX() + Math.max((frmSize.width - dlgSize.width) / 2, 0), Application.mainFrame.getY() + Math.max((frmSize.height - dlgSize.height) / 2, 0), dlgSize.width, dlgSize.height);
        // initialize
        this.videoCD = videoCD; // keep reference
        modified = false;
        // create a copy of the original elements
        originalDefaultTreeModel = (DefaultTreeModel) videoCD.getFileSystem();
        // Writing the model to a byte array and reading it back yields a deep copy of the whole
        // tree, which requires the model and every node to be serializable.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ByteArrayInputStream bis;

        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(originalDefaultTreeModel);
            bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            copyDefaultTreeModel = (DefaultTreeModel) (ois.readObject()); // work with copy
            oos.close();
            bis.close();
            ois.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        tree.setModel(copyDefaultTreeModel);
    }

    public FileSystemDialog() {
        super(Application.mainFrame, "File System", true);
        // Closing is left to processWindowEvent, which turns it into the OK action.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setSize(200, 300);
        contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        buttonsPane = new JPanel();
        tree = new JTree();
        tree.setEditable(false);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setShowsRootHandles(true);
        // ml is a field initializer, and those run before the constructor body, so it is already
        // set here.
        tree.addMouseListener(ml);
        tree.putClientProperty("JTree.lineStyle", "Angled");
        JScrollPane treeScrollPane = new JScrollPane(tree);
        contentPane.add(treeScrollPane, BorderLayout.CENTER);
        contentPane.add(buttonsPane, BorderLayout.SOUTH);
        OKAction = createOKAction();
        OKButton = new JButton(OKAction);
        OKButton.setPreferredSize(TK.buttonSize);
        cancelAction = createCancelAction();
        cancelButton = new JButton(cancelAction);
        cancelButton.setPreferredSize(TK.buttonSize);
        buttonsPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonsPane.add(OKButton);
        buttonsPane.add(cancelButton);
    }

    MouseListener ml = new MouseAdapter() {

        public void mousePressed(MouseEvent evt) {
            // getRowForLocation returns -1 when the press misses every row; in that case selPath
            // is null and nothing below runs.
            final int selRow = tree.getRowForLocation(evt.getX(), evt.getY());
            selPath = tree.getPathForLocation(evt.getX(), evt.getY());

            if (selRow != -1) {
                fileSystemElement = (FileSystemElement) selPath.getLastPathComponent();
                // The four actions are rebuilt on every press over a row; each one casts
                // fileSystemElement to the type it expects, so each is only offered for the
                // matching kind of node.
                showFilePropertiesAction = new AbstractAction("properties") {
                    public void actionPerformed(ActionEvent ae) {
                        fileSystemFile = (FileSystemFile) fileSystemElement;
                        if (fileSystemFileDialog == null) {
                            fileSystemFileDialog = new FileSystemFileDialog(dialog);
                        }
                        fileSystemFileDialog.initialize(fileSystemFile);
                        fileSystemFileDialog.setVisible(true);
                        // The change is read as soon as setVisible returns, and the tree model is
                        // told about it so the node is redrawn.
                        if (fileSystemFileDialog.getModified()) {
                            copyDefaultTreeModel.nodeChanged(fileSystemFile);
                            modified = true;
                        }
                    }
                };

                showFolderPropertiesAction = new AbstractAction("properties") {
                    public void actionPerformed(ActionEvent ae) {
                        fileSystemFolder = (FileSystemFolder) fileSystemElement;
                        if (fileSystemFolderDialog == null) {
                            fileSystemFolderDialog = new FileSystemFolderDialog(dialog);
                        }
                        fileSystemFolderDialog.initialize(fileSystemFolder);
                        fileSystemFolderDialog.setVisible(true);
                        if (fileSystemFolderDialog.getModified()) {
                            copyDefaultTreeModel.nodeChanged(fileSystemFolder);
                            modified = true;
                        }
                    }
                };

                addFileAction = new AbstractAction("file") {
                    public void actionPerformed(ActionEvent ae) {
                        fileSystemFolder = (FileSystemFolder) fileSystemElement;
                        // The new file is only attached to the folder if the dialog reports a
                        // change, so closing it unchanged leaves the tree as it was.
                        FileSystemFile fileSystemFile = new FileSystemFile("", "form1", "", false);
                        if (fileSystemFileDialog == null) {
                            fileSystemFileDialog = new FileSystemFileDialog(dialog);
                        }
                        fileSystemFileDialog.initialize(fileSystemFile);
                        fileSystemFileDialog.setVisible(true);
                        if (fileSystemFileDialog.getModified()) {
                            fileSystemFolder.add(fileSystemFile);
                            // The folder's getIndex is called after add so it finds the new child;
                            // the model then gets that single index to insert.
                            copyDefaultTreeModel.nodesWereInserted(fileSystemFolder, new int[]{fileSystemFolder.getIndex(fileSystemFile)});
                            modified = true;
                        }
                    }
                };

                addFolderAction = new AbstractAction("folder") {
                    public void actionPerformed(ActionEvent ae) {
                        fileSystemFolder = (FileSystemFolder) fileSystemElement;
                        // Same flow as adding a file: the new folder joins the tree only when its
                        // dialog reports a change.
                        FileSystemFolder newFolder = new FileSystemFolder("", false);
                        if (fileSystemFolderDialog == null) {
                            fileSystemFolderDialog = new FileSystemFolderDialog(dialog);
                        }
                        fileSystemFolderDialog.initialize(newFolder);
                        fileSystemFolderDialog.setVisible(true);
                        if (fileSystemFolderDialog.getModified()) {
                            fileSystemFolder.add(newFolder);
                            copyDefaultTreeModel.nodesWereInserted(fileSystemFolder, new int[]{fileSystemFolder.getIndex(newFolder)});
                            modified = true;
                        }
                    }
                };

                // A left double click opens the properties of the node, and a single right click
                // opens a context menu. Reserved nodes are refused with an error in both cases.
                if (evt.getClickCount() == 2 && (evt.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
                    if (fileSystemElement.isReserved()) {
                        JOptionPane.showMessageDialog(dialog, reservedElementString, "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    // getAllowsChildren is what tells a folder from a file here.
                    if (fileSystemElement.getAllowsChildren()) {
                        showFolderPropertiesAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
                    } else {
                        showFilePropertiesAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
                    }
                } else if (evt.getClickCount() == 1 && (evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
                    if (fileSystemElement.isReserved()) {
                        JOptionPane.showMessageDialog(dialog, reservedElementString, "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    popup = new JPopupMenu();
                    // Folders get add, remove and properties entries; files get remove and
                    // properties only.
                    if (fileSystemElement.getAllowsChildren()) { // folder
                        JMenu m;
                        popup.add(m = new JMenu("add"));
                        m.add(addFileAction);
                        m.add(addFolderAction);
                        JMenuItem mi;
                        popup.add(mi = new JMenuItem("remove"));
                        mi.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent ae) {
                                // Removal works on the copy and notifies the tree at once; it only
                                // reaches the project if OK is pressed later.
                                copyDefaultTreeModel.removeNodeFromParent(fileSystemElement);
                                modified = true;
                            }
                        });
                        popup.add(new JMenuItem(showFolderPropertiesAction));
                    } else { // file
                        JMenuItem mi;
                        popup.add(mi = new JMenuItem("remove"));
                        mi.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent ae) {
                                copyDefaultTreeModel.removeNodeFromParent(fileSystemElement);
                                modified = true;
                            }
                        });
                        popup.add(new JMenuItem(showFilePropertiesAction));
                    }
                    popup.show(evt.getComponent(), evt.getX(), evt.getY());
                }
            }
        }
    };


    /**
     * creates an OK action for this dialog
     *
     * @return Action - the OK action
     */
    public Action createOKAction() {
        // When nothing changed, the project keeps its own model and its modified flag is left
        // alone.
        return new AbstractAction("OK") {
            public void actionPerformed(ActionEvent ae) {
                if (modified) {
                    // The copy itself becomes the project's file system, so the next initialize
                    // copies from it.
                    videoCD.setFileSystem(copyDefaultTreeModel); // update with modifications
                    Application.ccdProjectModified = true;
                }
                // The dialog is only hidden, so it can be initialized and shown again.
                dialog.hide();
            }
        };
    }

    /**
     * creates a Cancel action for this dialog
     *
     * @return Action - the Cancel action
     */
    public Action createCancelAction() {
        return new AbstractAction("Cancel") {
            public void actionPerformed(ActionEvent ae) {
                // Edits stay in the copy, which the next initialize replaces, so they are dropped.
                dialog.hide();
            }
        };
    }

    /**
     * default window close operation is do nothing,
     * this method overrides processWindowEvent
     * to detect a window closing action and
     * perform the OK action
     */
    public void processWindowEvent(WindowEvent e) {
        // A close request counts as OK, so edits are kept rather than lost.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            OKAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
        }
    }

    /**
     * error message
     */
    private static final String reservedElementString = "This folder/file cannot be altered";
}
