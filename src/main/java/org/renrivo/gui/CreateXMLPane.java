/*
 * Shows the VCDImager XML for the current project, lets the user edit it and saves it to a chosen
 * file. A refresh clears the PBC items of Application.videoCD, walks the structure tree from its
 * root with recursiveGenerate and renders the result into the text area. The tree walk adds
 * segment or sequence items and PBC items. It links each new item to the one before it through
 * backNode and previousNode, so the items form a prev/next chain. These fields and the ID counters
 * are shared state across the recursion, so generate resets some of them before each walk. Any
 * edit of the text enables Save and Cancel; a successful save or a cancel disables them again.
 */
package org.renrivo.gui;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.renrivo.PbcItem;
import org.renrivo.PbcPlaylist;
import org.renrivo.PbcSelection;
import org.renrivo.Segment_item;
import org.renrivo.Sequence_item;
import org.renrivo.TargetList;

/**
 * Panel with controls relating to the generation of PBC entries.
 * <br>
 **/
public class CreateXMLPane extends JPanel implements ActionListener, DocumentListener
{
    JTextField lastVideoCDXML;
    JButton lastVideoCDXMLButton;
    JButton refreshXMLButton;
    JButton saveChanges, cancelChanges;
    JTextArea xmlArea;
    JComboBox insertDummy;
    /**
     * Index order matters: generate treats index 1 as "Always" and index 0 as "Only if needed".
     */
    String[] insertDummyArray =
    {
        "Only if needed",
        "Always",
        "Never"
    };
    Action lastVideoCDXMLAction;
    /**
     * Name of the most recently created PBC item; it becomes the prev target of the next item.
     */
    String backNode;
    /**
     * Name of the first PBC item named while this is null; it is then kept, and every new item's
     * next points to it until a later item replaces that link.
     */
    String firstNode;
    /**
     * The last PBC item created, whose next (and possibly timeout) updatePreviousNodeNext rewrites
     * once its successor is known.
     */
    PbcItem previousNode;
    
    static final String segmentPrefix = "seg_";
    static final String sequencePrefix = "menu_";
    static final String moviePrefix = "movie_";
    static final String playlistPrefix = "play_";
    /**
     * Counts menus visited; each recursiveGenerate call reads it once as its "level", so every
     * sibling group gets its own level number in item names.
     */
    int segmentIDCounterLevel = 0;
    int sequenceIDCounterLevel = 0;
    
    /**
     * Only the first PBC item of a walk is constructed with false here; every later one gets true.
     */
    boolean firstPbcItem = true;
    
    public CreateXMLPane()
    {
        // Five rows on a three-column grid: the dummy option, the refresh button, the text area
        // (weights 1.0 so it takes all spare space), the save path with its picker, and the Save
        // and Cancel buttons.
        this.setLayout(new GridBagLayout());
        int yIter = 0;
        int maxX = 3;
        JLabel tmpLab = new JLabel("Insert Dummy Sequence Item:");
        GridBagConstraints c = new GridBagConstraints(
                0 /*gridx*/, yIter /*gridy*/,
                1 /*gridwidth*/, 1 /*gridheight*/,
                0.0 /*weightx*/, 0.0 /*weighty*/,
                GridBagConstraints.EAST /*anchor*/, GridBagConstraints.NONE /*fill*/,
                new Insets(2, 2, 2, 2) /*insets*/,
                2 /*ipadx*/,2 /*ipady*/
        );
        this.add(tmpLab, c);
        insertDummy = new JComboBox(insertDummyArray);
        insertDummy.setToolTipText(TK.toolTipToHtml("VCDImager specs require that a video file be included as a sequence item for 2 reasons:"
        +"<ul>A sequence item must be present</ul>" +
                "<ul>A disk must have at least ? megs</ul>" +
                "<br>You can change it in the Config dialog."));
        c.gridx++;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        this.add(insertDummy, c);
        
        yIter++;
        refreshXMLButton = new JButton("Refresh VCDImager XML");
        refreshXMLButton.addActionListener(this);
        c = new GridBagConstraints(
                0 /*gridx*/, yIter /*gridy*/,
                maxX-1 /*gridwidth*/, 1 /*gridheight*/,
                0.0 /*weightx*/, 0.0 /*weighty*/,
                GridBagConstraints.CENTER /*anchor*/, GridBagConstraints.NONE /*fill*/,
                new Insets(2, 2, 2, 2) /*insets*/,
                2 /*ipadx*/,2 /*ipady*/
        );
        this.add(refreshXMLButton, c);
        
        yIter++;
        xmlArea = new JTextArea();
        xmlArea.setFont(Font.decode("Monospaced"));
        xmlArea.setLineWrap(false);
        // Any insert, remove or attribute change in the text enables Save and Cancel through
        // xmlAreaUpdate.
        xmlArea.getDocument().addDocumentListener(this);
        c = new GridBagConstraints(
                0 /*gridx*/, yIter /*gridy*/,
                maxX /*gridwidth*/, 1 /*gridheight*/,
                1.0 /*weightx*/, 1.0 /*weighty*/,
                GridBagConstraints.CENTER /*anchor*/, GridBagConstraints.BOTH /*fill*/,
                new Insets(2, 2, 2, 2) /*insets*/,
                2 /*ipadx*/,2 /*ipady*/
        );
        this.add(new JScrollPane(xmlArea), c);
        
        ++yIter;
        tmpLab = new JLabel("Save XML To:");
        c = new GridBagConstraints(
                0 /*gridx*/, yIter /*gridy*/,
                1 /*gridwidth*/, 1 /*gridheight*/,
                0.0 /*weightx*/, 0.0 /*weighty*/,
                GridBagConstraints.EAST /*anchor*/, GridBagConstraints.NONE /*fill*/,
                new Insets(2, 2, 2, 2) /*insets*/,
                2 /*ipadx*/,2 /*ipady*/
        );
        this.add(tmpLab, c);
        
        lastVideoCDXML = new JTextField() ;
        c = new GridBagConstraints(
                1 /*gridx*/, yIter /*gridy*/,
                1 /*gridwidth*/, 1 /*gridheight*/,
                1.0 /*weightx*/, 0.0 /*weighty*/,
                GridBagConstraints.WEST /*anchor*/, GridBagConstraints.HORIZONTAL /*fill*/,
                new Insets(2, 2, 2, 2) /*insets*/,
                2 /*ipadx*/,2 /*ipady*/
        );
        this.add(lastVideoCDXML, c);
        
        lastVideoCDXMLAction = new AbstractAction("Pick a file")
        {
            public void actionPerformed(ActionEvent e)
            {
                JFileChooser fbox = new JFileChooser();
                fbox.setDialogTitle("select the VCDImager XML file to create");
                fbox.setMultiSelectionEnabled(false);
                fbox.setApproveButtonText("Select");
                fbox.setApproveButtonMnemonic('S');
                fbox.addChoosableFileFilter(TK.xmlSimpleFileFilter);
                fbox.setFileSelectionMode (JFileChooser.FILES_ONLY);
                // Preselects the path currently in the field, so the dialog opens at the last
                // chosen file.
                fbox.setSelectedFile(new File(lastVideoCDXML.getText()));
                if (fbox.showOpenDialog(Application.mainFrame) == JFileChooser.APPROVE_OPTION)
                {
                    lastVideoCDXML.setText(fbox.getSelectedFile().getPath());
                    // The chosen path is also stored in the project, and initialize reads it back
                    // from there.
                    Application.ccdProject.setLastVideoCDXML(fbox.getSelectedFile().getPath());
                }
                // Runs even when the dialog is cancelled, so Save and Cancel become enabled either
                // way.
                enableButtons(true);
            }
        };
        c = new GridBagConstraints(
                2 /*gridx*/, yIter /*gridy*/,
                1 /*gridwidth*/, 1 /*gridheight*/,
                0.0 /*weightx*/, 0.0 /*weighty*/,
                GridBagConstraints.WEST /*anchor*/, GridBagConstraints.NONE /*fill*/,
                new Insets(2, 2, 2, 2) /*insets*/,
                2 /*ipadx*/,2 /*ipady*/
        );
        // The button is bound to the action, which is also invoked directly from actionPerformed
        // when Save is pressed with an empty path.
        this.add(lastVideoCDXMLButton = new JButton(lastVideoCDXMLAction), c);
        
        ++yIter;
        saveChanges = new JButton("Save XML");
        saveChanges.addActionListener(this);
        cancelChanges = new JButton("Cancel Changes");
        cancelChanges.addActionListener(this);
        c = new GridBagConstraints(
                0 /*gridx*/, yIter /*gridy*/,
                1 /*gridwidth*/, 1 /*gridheight*/,
                0.0 /*weightx*/, 0.0 /*weighty*/,
                GridBagConstraints.WEST /*anchor*/, GridBagConstraints.NONE /*fill*/,
                new Insets(2, 2, 2, 2) /*insets*/,
                2 /*ipadx*/,2 /*ipady*/
        );
        this.add(saveChanges, c);
        c = new GridBagConstraints(
                1 /*gridx*/, yIter /*gridy*/,
                maxX-1 /*gridwidth*/, 1 /*gridheight*/,
                1.0 /*weightx*/, 0.0 /*weighty*/,
                GridBagConstraints.WEST /*anchor*/, GridBagConstraints.NONE /*fill*/,
                new Insets(2, 2, 2, 2) /*insets*/,
                2 /*ipadx*/,2 /*ipady*/
        );
        this.add(cancelChanges, c);
    }
    
    /**
     * @return whether the file was written; a failure is shown
     */
    private boolean saveFile(File f)
    {
        //Save to file; the writer is closed whether or not the write succeeds
        try (Writer out = new BufferedWriter(new FileWriter(f)))
        {
            out.write(xmlArea.getText());
        }
        catch(IOException ioe)
        {
            JOptionPane.showMessageDialog(Application.mainFrame,
                    "The following error has occured while writing to file:"+f.getName()
                    + ".\n" + ioe.getMessage(),
                    "File Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
    
    /**
     * Carries the message that generate shows when an unencoded node stops the walk.
     */
    private static class NodeNeedsToBeEncodedException extends Exception
    {
        private CreateXMLPane pane;
        public NodeNeedsToBeEncodedException(CreateXMLPane pane, String s)
        {
            super(s);
            this.pane = pane;
        }
    }
    
    /**
     * Generates the segment, sequence and PBC items for the given node
     * and its following siblings, descending into menus.
     */
    private void recursiveGenerate(String previousMenuName, DefaultMutableTreeNode node, SelectionElement previousMenuNode, PbcSelection previousMenu) throws NodeNeedsToBeEncodedException
    {
        // Counters are local, so numbering restarts at 000 for each sibling group; the movie_ and
        // menu_ names share sequenceIDCounter.
        int segmentIDCounter = 0;
        int sequenceIDCounter = 0;
        int playlistIDCounter = 0;
        SelectionElement curNode = null;
        PbcElement playList = null;
        // Read before any child menu increments the field, so all siblings in this call share one
        // level.
        String level = String.valueOf(this.segmentIDCounterLevel);
        do
        {
            boolean isDoNothingMenu = false;
            // Empty elements produce no items and no names; the loop just moves to the next
            // sibling.
            if (node instanceof EmptyElement)
            {
                node = node.getNextSibling();
                continue;
            }
            TreeElement tn = (TreeElement) node;
            // Stops the whole walk; the items already added stay in Application.videoCD, and
            // generate shows the message and skips the XML output.
            if ((tn.getCanBeEncoded()) && (tn.getNeedsEncoding()))
                throw new NodeNeedsToBeEncodedException(this, node + ": This node needs to be encoded.\n"
                +"Click on the MPEG Encoding tab to encode nodes.");
            TreePlayitem tv;
            // Nodes that allow children are handled as menus (PbcSelection), all others as
            // playlists (PbcPlaylist).
            if (node.getAllowsChildren())
            {
                curNode = (SelectionElement) node;
                // a Do Nothing menu has no play item of its own
                isDoNothingMenu = curNode.getMenuStyle() == SelectionElement.MENU_STYLE_DO_NOTHING;
                tv = curNode.getTreePlayitem();
            }
            else
            {
                playList = (PbcElement) node;
                tv = playList.getTreePlayitem();
            }
            String segmentOrSequenceItemName = "";
            // A Do Nothing menu gets no segment or sequence item, so segmentOrSequenceItemName
            // stays empty for it.
            if (!isDoNothingMenu)
            {
                if (node instanceof MovieTreeElement)
                {
                    String sequenceID = String.valueOf(sequenceIDCounter);
                    segmentOrSequenceItemName += CreateXMLPane.moviePrefix;
                    //pad level and counter to three digits
                    segmentOrSequenceItemName += "000".substring(0, 3 - level.length());
                    segmentOrSequenceItemName += level;
                    segmentOrSequenceItemName += "_";
                    segmentOrSequenceItemName += "000".substring(0, 3 - sequenceID.length());
                    segmentOrSequenceItemName += sequenceID;
                    ++sequenceIDCounter;
                    Sequence_item seq = new Sequence_item(tv.getImageFilePath(),
                            segmentOrSequenceItemName);
                    Application.videoCD.addSequence_item(seq);
                }
                else
                {
                    String segmentID = String.valueOf(segmentIDCounter);
                    segmentOrSequenceItemName += CreateXMLPane.segmentPrefix;
                    //pad level and counter to three digits
                    segmentOrSequenceItemName += "000".substring(0, 3 - level.length());
                    segmentOrSequenceItemName += level;
                    segmentOrSequenceItemName += "_";
                    segmentOrSequenceItemName += "000".substring(0, 3 - segmentID.length());
                    segmentOrSequenceItemName += segmentID;
                    ++segmentIDCounter;
                    // Still items become segments, e.g. the first one at level 0 is named
                    // seg_000_000.
                    Segment_item seg = new Segment_item(tv.getMpegFilePath(),
                            segmentOrSequenceItemName);
                    Application.videoCD.addSegment_item(seg);
                }
            }
            if (node.getAllowsChildren())
            {
                String sequenceID = String.valueOf(sequenceIDCounter);
                String pbcItemName = CreateXMLPane.sequencePrefix;
                //pad level and counter to three digits
                pbcItemName += "000".substring(0, 3 - level.length());
                pbcItemName += level;
                pbcItemName += "_";
                pbcItemName += "000".substring(0, 3 - sequenceID.length());
                pbcItemName += sequenceID;
                ++sequenceIDCounter;
                // Only the first item named while firstNode is null sets it; every next link
                // initially points there, closing the chain into a loop.
                if (firstNode == null)
                    firstNode = pbcItemName;
                //handle Selection element
                PbcSelection pbcSel = new PbcSelection(pbcItemName,
                        !firstPbcItem);
                // The new menu becomes a selectable entry of its parent only if the parent's entry
                // list already contains this node.
                if ((previousMenuNode != null)
                        && (previousMenuNode.getEntryList() != null)
                        && previousMenuNode.getEntryList().contains(curNode))
                {
                    //add entry in parent menu to the current PBC item
                    previousMenu.addOneEntry(new TargetList(pbcItemName));
                }
                Application.videoCD.addPbc_item(pbcSel);
                if (firstPbcItem)
                    firstPbcItem = false;
                if (isDoNothingMenu)
                {
                    // A Do Nothing menu only sets a zero wait; it has no play item, loop, prev,
                    // return or next here.
                    pbcSel.setWait(0);
                }
                else
                {
                    pbcSel.setPlay_item(segmentOrSequenceItemName);
                    pbcSel.setLoop(1);
                    // A wait of -1 marks an infinite wait; updatePreviousNodeNext then gives this
                    // item no timeout target.
                    if (curNode.getPlayInfinite())
                        pbcSel.setWait(-1);
                    else
                        pbcSel.setWait(curNode.getPlaytime());
                    // Prev is the item created just before, Return the parent menu (empty for the
                    // root) and Next the first item, until a later item overwrites it.
                    pbcSel.setPrev(new TargetList(this.backNode));
                    pbcSel.setReturn(new TargetList(previousMenuName));
                    pbcSel.setNext(new TargetList(this.firstNode));
                    //remove non-children from buttons using a nasty O(n^2) loop
                    Iterator iter = curNode.getEntryList().iterator();
                    while (iter.hasNext())
                    {
                        if (!curNode.isNodeChild((TreeNode) iter.next()))
                            iter.remove();
                    }
                }
                // Set before recursing, so the first child gets this menu as its prev.
                this.backNode = pbcItemName;
                //change previous OK menu's "next sibling" from empty value
                //to the name of this Menu.
                updatePreviousNodeNext(pbcItemName);
                this.previousNode = pbcSel;
                // Incremented before the recursive call, so the children of this menu are named
                // with a new, higher level, e.g. level 0 becomes 001 for them.
                ++this.segmentIDCounterLevel;
                // Depth first: the whole subtree is processed before the next sibling, so the
                // prev/next chain runs through children before siblings.
                recursiveGenerate(pbcItemName, (DefaultMutableTreeNode) node.getFirstChild(), curNode, pbcSel);
            }
            else
            {
                String pbcItemName = CreateXMLPane.playlistPrefix;
                String pbcItemID = String.valueOf(playlistIDCounter);
                //pad level and counter to three digits
                pbcItemName += "000".substring(0, 3 - level.length());
                pbcItemName += level;
                pbcItemName += "_";
                pbcItemName += "000".substring(0, 3 - pbcItemID.length());
                pbcItemName += pbcItemID;
                ++playlistIDCounter;
                if (firstNode == null)
                    firstNode = pbcItemName;
                PbcPlaylist pbcPlay = new PbcPlaylist(pbcItemName,
                        !firstPbcItem);
                Application.videoCD.addPbc_item(pbcPlay);
                if (firstPbcItem)
                    firstPbcItem = false;
                // For a leaf, this is the seg_ or movie_ name created above for the same node.
                pbcPlay.addOnePlay_item(segmentOrSequenceItemName);
                // Movies loop by playtime, with 0.0 standing for an infinite time; stills use a
                // wait, with -1 standing for an infinite wait.
                if (playList instanceof MovieTreeElement)
                {
                    if (playList.getPlayInfinite())
                        pbcPlay.setPlaytime(0.0f);
                    else
                        pbcPlay.setPlaytime(playList.getPlaytime());
                }
                else
                {
                    if (playList.getPlayInfinite())
                        pbcPlay.setWait(-1);
                    else
                        pbcPlay.setWait(playList.getPlaytime());
                }
                pbcPlay.setPrev(this.backNode);
                pbcPlay.setReturn(previousMenuName);
                pbcPlay.setNext(this.firstNode);
                this.backNode = pbcItemName;
                //change previous OK item's "next sibling" from empty value
                //to the name of this playlist.
                updatePreviousNodeNext(this.backNode);
                this.previousNode = pbcPlay;
                // Registers the playlist as an entry of its parent menu when the parent lists it;
                // the parent is always a menu here because leaves are reached only through
                // recursion.
                if ((previousMenuNode.getEntryList() != null)
                        && previousMenuNode.getEntryList().contains(playList))
                {
                    //add entry to the current PBC item
                    previousMenu.addOneEntry(new TargetList(pbcItemName));
                }
            }
            node = node.getNextSibling();
        }
        while (node != null);
    }
    
    /**
     *@param nextVal  new value to set for the next value of previousNode
     */
    private void updatePreviousNodeNext(String nextVal)
    {
        // Nothing to update for the first item of a walk.
        if (this.previousNode != null)
        {
            if (this.previousNode instanceof PbcSelection)
            {
                PbcSelection pSel = (PbcSelection) this.previousNode;
                // A selection that waits forever (-1) gets no timeout target; any other wait,
                // including the zero wait of a Do Nothing menu, times out to the new item.
                if (pSel.getWait() != -1)
                    pSel.setTimeout(nextVal);
                pSel.setNext(new TargetList(nextVal));
            }
            else if (this.previousNode instanceof PbcPlaylist)
            {
                ((PbcPlaylist) this.previousNode).setNext(nextVal);
            }
        }
    }
    
    private void generate()
    {
        // The cursor in use is saved so it can be restored once generation ends, after a success
        // or after the caught exception.
        Cursor cur = this.getCursor();
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try
        {
            // Resets the chain and level state, but firstNode and previousNode keep their values
            // from any earlier walk.
            this.backNode = "";
            this.firstPbcItem = true;
            this.segmentIDCounterLevel = 0;
            SelectionElement rootNode = (SelectionElement) Application.structTreeModel.getRoot();
            // Clears the old PBC items so they are not duplicated; segment and sequence items are
            // added again in the walk.
            Application.videoCD.deleteAllPbcItems();
            recursiveGenerate("" /*previousMenuName*/, rootNode, null, null);
            // "Always" adds the dummy every time; "Only if needed" adds it only when the walk
            // produced no sequence items; "Never" adds nothing.
            if ((insertDummy.getSelectedIndex() == 1)
                    || ((insertDummy.getSelectedIndex() == 0)
                    && (Application.videoCD.getSequence_items().isEmpty())))
                Application.videoCD.addSequence_item(new Sequence_item(Application.config.getVCDDummyFile(), "dummy"));
            // Replacing the text fires document events, which enable Save and Cancel.
            xmlArea.setText(TK.outputToXMLString(Application.videoCD));
        }
        catch (NodeNeedsToBeEncodedException ne)
        {
            JOptionPane.showMessageDialog(Application.mainFrame,
                    ne.getMessage(),
                    "Error while encoding to XML",
                    JOptionPane.WARNING_MESSAGE);
        }
        setCursor(cur);
    }
    
    public void initialize()
    {
        lastVideoCDXML.setText(Application.ccdProject.getLastVideoCDXML());
        // Called after the panel is set up for a project; starts with Save and Cancel disabled
        // because nothing has been edited yet.
        enableButtons(false);
    }
    
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource().equals(cancelChanges))
        {
            // Cancel regenerates from the tree and discards manual edits; the disable must come
            // after generate, because setText re-enables the buttons.
            generate();
            xmlArea.setCaretPosition(0);
            enableButtons(false);
        }
        else if (e.getSource().equals(saveChanges))
        {
            // With no path set, the file picker opens first; if the user cancels it, the field
            // stays empty and nothing is saved.
            if (lastVideoCDXML.getText().equals(""))
                lastVideoCDXMLAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
            if (!lastVideoCDXML.getText().equals("") && saveFile(new File(lastVideoCDXML.getText())))
            {
                enableButtons(false);
                // After a successful save, the VCDImager pane is told which file to read.
                Application.mainFrame.vcdimagerPane.setFileToRead(lastVideoCDXML.getText());
            }
        }
        else if (e.getSource().equals(refreshXMLButton))
        {
            // Unlike Cancel, Refresh leaves the buttons enabled through the document events from
            // setText.
            generate();
            xmlArea.setCaretPosition(0);
        }
    }
    
    final void enableButtons(boolean flag)
    {
        saveChanges.setEnabled(flag);
        cancelChanges.setEnabled(flag);
    }
    
    //DocumentListener Stuff
    public void changedUpdate(final DocumentEvent e)
    {
        xmlAreaUpdate(e);
    }
    
    public void insertUpdate(final DocumentEvent e)
    {
        xmlAreaUpdate(e);
    }
    
    public void removeUpdate(final DocumentEvent e)
    {
        xmlAreaUpdate(e);
    }
    
    /**
     * Shared by all three document callbacks; any change counts as unsaved.
     */
    public void xmlAreaUpdate(final DocumentEvent e)
    {
        enableButtons(true);
    }
}
