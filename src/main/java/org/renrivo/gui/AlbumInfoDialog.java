/*
 * Edits a VideoCD's option flags, album info and volume descriptor strings in a modal dialog with
 * three tabs. The constructor builds the tabs and buttons once, and initialize centres the dialog
 * and copies the VideoCD's values into the controls. It then enables controls by disc class and by
 * whether PBC is allowed. The OK action parses the three numeric fields and writes every control
 * back into that same VideoCD. It then flags the project as modified and hides the dialog, while
 * Cancel only hides it. Closing the window runs the OK action, and initialize must run before the
 * dialog is shown.
 */
package org.renrivo.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.renrivo.VideoCD;

public class AlbumInfoDialog extends JDialog
{
	private JTabbedPane jTabbedPane;
	private Container contentPane;
	private JPanel buttonsPane;
	/**
	 * Lets the anonymous actions reach the dialog, both as the parent of the error message and to
	 * hide it, because inside them this refers to the action.
	 */
	AlbumInfoDialog dialog = this;
	private JPanel optionsPane;
	private JPanel innerOptionsPane;
	private JPanel albumInfoPane;
	private JPanel volumePane;
	/**
	 * Package-private controls, each mirroring one VideoCD property; initialize fills them and the
	 * OK action reads them back.
	 */
	JCheckBox option_svcd_vcd30_mpegav;
	JCheckBox option_svcd_vcd30_entrysvd;
	JCheckBox option_relaxed_aps;
	JCheckBox option_update_scan_offsets;
	JCheckBox option_leadout_pause;
	JCheckBox info_next_volume_use_sequence2;
	JCheckBox info_next_volume_use_lid2;
	JTextField info_album_id;
	JTextField info_volume_count;
	JTextField info_volume_number;
	JTextField info_restriction;
	JTextField pvd_volume_id;
	JTextField pvd_system_id;
	JTextArea  pvd_publisher_id;
	JTextArea  pvd_application_id;
	JTextArea  pvd_preparer_id;
	/**
	 * Kept as a field so processWindowEvent can invoke the OK action directly when the window is
	 * closed.
	 */
	private Action OKAction;
	private Action cancelAction;
	private JButton OKButton;
	private JButton cancelButton;
	/**
	 * Set only by initialize. The OK action writes into this object, so initialize has to run
	 * before OK can be used.
	 */
	VideoCD videoCD;


	/**
	 * Set all fields to the values that are in videoCD.
	 * 
	 * @param videoCD values to display in this dialog
	 */
	public void initialize( VideoCD videoCD )
	{
		// Centers the dialog over the main frame. The offset is clamped at 0, so a dialog larger
		// than the frame starts at its left or top edge. For example, a 400 wide dialog in a 1000
		// wide frame gets x = 300 from the frame's edge.
		Dimension dialogSize = this.getSize();
		// dialogSize above is the size pack gave the dialog in the constructor, so centring uses
		// the laid-out size rather than 400 by 300.
		Dimension parentSize = Application.mainFrame.getSize();
		this.setBounds( Application.mainFrame.getX() + Math.max( (parentSize.width - dialogSize.width) / 2, 0 ), Application.mainFrame.getY() + Math.max( (parentSize.height - dialogSize.height) / 2, 0 ), dialogSize.width, dialogSize.height );

		// Stored so the OK action writes back into the same object whose values are shown here.
		this.videoCD = videoCD;

		option_svcd_vcd30_mpegav.setSelected( videoCD.isOption_svcd_vcd30_mpegav() );
		option_svcd_vcd30_entrysvd.setSelected( videoCD.isOption_svcd_vcd30_entrysvd() );
		option_relaxed_aps.setSelected( videoCD.isOption_relaxed_aps() );
		option_update_scan_offsets.setSelected( videoCD.isOption_update_scan_offsets() );
		option_leadout_pause.setSelected( videoCD.isOption_leadout_pause() );
		info_album_id.setText( videoCD.getInfo_album_id() );
		// Numbers are shown with String.valueOf and parsed back with Integer.parseInt in the OK
		// action; a volume count of 2 appears as "2" and returns as 2.
		info_volume_count.setText( String.valueOf( videoCD.getInfo_volume_count() ) );
		info_volume_number.setText( String.valueOf( videoCD.getInfo_volume_number() ) );
		info_next_volume_use_sequence2.setSelected( videoCD.getInfo_next_volume_use_sequence2() );
		info_next_volume_use_lid2.setSelected( videoCD.getInfo_next_volume_use_lid2() );
		info_restriction.setText( String.valueOf( videoCD.getInfo_restriction() ) );
		pvd_volume_id.setText( videoCD.getPvd_volume_id() );
		pvd_system_id.setText( videoCD.getPvd_system_id() );
		pvd_application_id.setText( videoCD.getPvd_application_id() );
		pvd_preparer_id.setText( videoCD.getPvd_preparer_id() );
		pvd_publisher_id.setText( videoCD.getPvd_publisher_id() );

		// change various fields' editability
		boolean isSVCD = (videoCD.getVcdClass() == VideoCD.vcdClassSVCD10) || (videoCD.getVcdClass() == VideoCD.vcdClassHQVCD10);
		// The three SVCD-only options are enabled only for the SVCD and HQVCD classes, and relaxed
		// aps and leadout pause stay enabled for every class. Disabling keeps the selection, and
		// OK still copies a disabled box into videoCD.
		option_svcd_vcd30_mpegav.setEnabled( isSVCD );
		option_svcd_vcd30_entrysvd.setEnabled( isSVCD );
		option_update_scan_offsets.setEnabled( isSVCD );

		// The two next-volume boxes are usable only when the disc allows PBC.
		info_next_volume_use_sequence2.setEnabled( videoCD.isPbcAllowed() );
		info_next_volume_use_lid2.setEnabled( videoCD.isPbcAllowed() );

		// System id is made read-only on every call. OK still writes its text back unchanged.
		pvd_system_id.setEnabled( false );
	}

	/**
	 * Builds the whole control tree once; Application.mainFrame must already be set because it is
	 * the modal owner.
	 */
	public AlbumInfoDialog()
	{
		super( Application.mainFrame, "Album Info", true );

		// Closing is handled in processWindowEvent, which routes it to the OK action.
		this.setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
		// The pack call at the end replaces this size with the preferred size of the contents.
		this.setSize( 400, 300 );

		contentPane = this.getContentPane();
		contentPane.setLayout( new BorderLayout() );

		jTabbedPane = new JTabbedPane();
		buttonsPane = new JPanel();

		// NORTH keeps the tabs at their preferred height and SOUTH pins the buttons to the bottom.
		contentPane.add( jTabbedPane, BorderLayout.NORTH );
		contentPane.add( buttonsPane, BorderLayout.SOUTH );

		OKAction = createOKAction();
		OKButton = new JButton( OKAction );
		OKButton.setText( "OK" );
		OKButton.setPreferredSize( TK.buttonSize );

		cancelAction = createCancelAction();
		cancelButton = new JButton( cancelAction );
		cancelButton.setText( "Cancel" );
		cancelButton.setPreferredSize( TK.buttonSize );

		// Right-aligned row with OK placed before Cancel.
		buttonsPane.setLayout( new FlowLayout( FlowLayout.RIGHT ) );
		buttonsPane.add( OKButton );
		buttonsPane.add( cancelButton );

		// Options Pane

		option_svcd_vcd30_mpegav = new JCheckBox( "svcd vcd30 mpegav" );
		option_svcd_vcd30_mpegav.setToolTipText( 
				TK.toolTipToHtml( 
						"Rename `/MPEG2' folder on SVCDs<br>"
						+ "to (non-compliant) `/MPEGAV'" ) );

		option_svcd_vcd30_entrysvd = new JCheckBox( "svcd vcd30 entrysvd" );
		option_svcd_vcd30_entrysvd.setToolTipText( 
				TK.toolTipToHtml( 
						"Enables the use of the (deprecated)<br>"
						+ "signature `ENTRYSVD' instead of `ENTRYVCD'<br>"
						+ "for the file `/SVCD/ENTRY.SVD'" ) );

		option_relaxed_aps = new JCheckBox( "relaxed aps" );
		option_relaxed_aps.setToolTipText( 
				TK.toolTipToHtml( 
						"This controls whether APS constraints<br>"
						+ "are strict or relaxed" ) );

		option_update_scan_offsets = new JCheckBox( "update scan offsets" );
		option_update_scan_offsets.setToolTipText( 
				TK.toolTipToHtml( 
						"This controls whether to update<br>"
						+ "the scan data information contained<br>"
						+ "in the MPEG-2 video streams" ) );

		option_leadout_pause = new JCheckBox( "leadout pause" );
		option_leadout_pause.setToolTipText( 
				TK.toolTipToHtml( 
						"Enables adding of 150 empty sectors<br>"
						+ "which are added between tracks,<br>"
						+ "after the last track as well" ) );

		// The checkboxes sit in an inner panel placed NORTH, so they stay at the top of the tab
		// instead of stretching over its height.
		optionsPane = new JPanel();
		optionsPane.setLayout( new BorderLayout() );
		jTabbedPane.addTab( "Options", optionsPane );

		innerOptionsPane = new JPanel();
		optionsPane.add( innerOptionsPane, BorderLayout.NORTH );

		TitledBorder border = new TitledBorder( new EtchedBorder(), "Options" );
		// Y_AXIS stacks the five checkboxes one per line inside the titled border.
		innerOptionsPane.setLayout( new BoxLayout( innerOptionsPane, BoxLayout.Y_AXIS ) );
		innerOptionsPane.setBorder( border );

		innerOptionsPane.add( option_svcd_vcd30_mpegav );
		innerOptionsPane.add( option_svcd_vcd30_entrysvd );
		innerOptionsPane.add( option_relaxed_aps );
		innerOptionsPane.add( option_update_scan_offsets );
		innerOptionsPane.add( option_leadout_pause );

		// Album pane

		info_album_id = new RestrictedField( 16, "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_" );
		info_volume_count = new RestrictedField( 2, "0123456789" );
		info_volume_number = new RestrictedField( 2, "0123456789" );

		albumInfoPane = new JPanel();
		// Two reusable constraint objects give the label column weightx 0 and the field column
		// weightx 1.0, so the field column takes any spare width. GridBagLayout keeps its own copy
		// of the constraints on each add, which is why the same objects can be changed and reused
		// row after row.
		GridBagConstraints labelConstraints = new GridBagConstraints( 0,0, 1,1, 0.0,0.0, 18, 0, new Insets(2, 2, 2, 2), 2, 2 );
		GridBagConstraints fieldConstraints = new GridBagConstraints( 1,0, 1,1, 1.0,0.0, 18, 0, new Insets(2, 2, 2, 2), 2, 2 );
		GridBagLayout gridBagLayout = new GridBagLayout();
		albumInfoPane.setLayout( gridBagLayout );
		jTabbedPane.addTab( "Album Info", albumInfoPane );

		JLabel label = new JLabel( "Album Id:" );
		label.setToolTipText( 
				TK.toolTipToHtml( 
						"Name of the album<br>"
						+ "which the discs belongs to.<br>"
						+ "An album is defined as a series of discs<br>"
						+ "which contain related content." ) );
		albumInfoPane.add( label, labelConstraints );
		albumInfoPane.add( info_album_id, fieldConstraints );

		// Pre-increment moves the label to the next row and the field takes the same value,
		// keeping both on one row; here that is row 1.
		fieldConstraints.gridy = ++labelConstraints.gridy;
		label = new JLabel( "Volume Count:" );
		label.setToolTipText( 
				TK.toolTipToHtml( 
						"Total number of volumes (discs)<br>"
						+ "in the album identified by Album Id." ) );
		albumInfoPane.add( label, labelConstraints );
		albumInfoPane.add( info_volume_count, fieldConstraints );

		fieldConstraints.gridy = ++labelConstraints.gridy;
		label = new JLabel( "Volume Number:" );
		label.setToolTipText( 
				TK.toolTipToHtml( 
						"Ordinal number of the volume (disc)<br>"
						+ "in the album" ) );
		albumInfoPane.add( label, labelConstraints );
		albumInfoPane.add( info_volume_number, fieldConstraints );

		info_next_volume_use_sequence2 = new JCheckBox( "next volume use sequence2" );
		info_next_volume_use_sequence2.setToolTipText( 
				TK.toolTipToHtml( 
						"If PBC interpretation is disabled,<br>"
						+ "start the next disc<br>"
						+ "if it has the same album id<br>"
						+ "at the second sequence<br>"
						+ "instead of the first" ) );
		
		info_next_volume_use_lid2 = new JCheckBox( "next volume use lid2" );
		info_next_volume_use_lid2.setToolTipText( 
				TK.toolTipToHtml( 
						"If PBC is present and interpretation enabled,<br>"
						+ "start the next disc<br>"
						+ "if it has the same album id<br>"
						+ "at the second PBC list<br>"
						+ "instead of the first one" ) );

		// The two checkboxes go in the field column with no label, in rows 3 and 4, so restriction
		// ends up in row 5.
		fieldConstraints.gridy = ++labelConstraints.gridy;
		albumInfoPane.add( info_next_volume_use_sequence2, fieldConstraints );

		fieldConstraints.gridy = ++labelConstraints.gridy;
		albumInfoPane.add( info_next_volume_use_lid2, fieldConstraints );

		// Built with the characters 0 to 3, the range the label's tooltip names.
		info_restriction = new RestrictedField( 1, "0123" );
		fieldConstraints.gridy = ++labelConstraints.gridy;
		// Weight 1 on the last row gives it all spare height, keeping the rows above packed at the
		// top of the tab.
		labelConstraints.weighty = 1;
		fieldConstraints.weighty = 1;
		label = new JLabel( "Restriction:" );
		label.setToolTipText( 
				TK.toolTipToHtml( 
						"Restriction category.<br>"
						+ "This element allows to set viewing restrictions<br>"
						+ "which may be interpreted by the playing device.<br>"
						+ "The allowed range goes from `0',<br>"
						+ "i.e. unrestricted, to `3',<br>"
						+ "i.e. restriction category 3" ) );
		albumInfoPane.add( label, labelConstraints );
		albumInfoPane.add( info_restriction, fieldConstraints );

		// Volume pane

		pvd_volume_id = new RestrictedField( 32, "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_" );
		pvd_system_id = new RestrictedField( 32, " !\"%'()*+,-./0123456789:;<=>?ABCDEFGHIJKLMNOPQRSTUVWXYZ_" );

		pvd_application_id = new RestrictedArea( 4, 32, 128, " !\"%'()*+,-./0123456789:;<=>?ABCDEFGHIJKLMNOPQRSTUVWXYZ_" );
		pvd_preparer_id = new RestrictedArea( 4, 32, 128, " !\"%'()*+,-./0123456789:;<=>?ABCDEFGHIJKLMNOPQRSTUVWXYZ_" );
		pvd_publisher_id = new RestrictedArea( 4, 32, 128, " !\"%'()*+,-./0123456789:;<=>?ABCDEFGHIJKLMNOPQRSTUVWXYZ_" );
		pvd_publisher_id.setLineWrap( true );
		pvd_application_id.setLineWrap( true );
		pvd_preparer_id.setLineWrap( true );

		// The publisher area's viewport size plus its insets becomes one fixed preferred size for
		// all three areas. The layout therefore sizes them alike and does not grow them as wrapped
		// text adds lines.
		Dimension size = pvd_publisher_id.getPreferredScrollableViewportSize();
		Insets insets = pvd_publisher_id.getInsets();
		size.width += insets.left + insets.right;
		size.height += insets.top + insets.bottom;
		pvd_publisher_id.setPreferredSize( size );
		pvd_application_id.setPreferredSize( size );
		pvd_preparer_id.setPreferredSize( size );

		volumePane = new JPanel();
		volumePane.setLayout( new GridBagLayout() );
		jTabbedPane.addTab( "Volume", volumePane );

		// The same constraint objects are reset to row 0 for the Volume tab. Their weighty is
		// still 1 from the restriction row, so here every row shares spare height equally.
		fieldConstraints.gridy = 0;
		labelConstraints.gridy = 0;
		label = new JLabel( "Volume Id:" );
		label.setToolTipText( 
				TK.toolTipToHtml( 
						"Volume label of the CD-ROM.<br>"
						+ "This label usually shows up<br>"
						+ "on computer systems as volume label." ) );
		volumePane.add( label, labelConstraints );
		volumePane.add( pvd_volume_id, fieldConstraints );

		label = new JLabel( "System Id:" );
		label.setToolTipText( 
				TK.toolTipToHtml( 
						"Should be set to 'CD-RTOS CD-BRIDGE'<br>"
						+ "for Video CD's for CD-i compatibility" ) );
		// The row is advanced after the label is created, which still yields one row per item:
		// volume id in row 0, system id in row 1, and so on to publisher id in row 4.
		fieldConstraints.gridy = ++labelConstraints.gridy;
		volumePane.add( label, labelConstraints );
		volumePane.add( pvd_system_id, fieldConstraints );

		label = new JLabel( "Application Id:" );
		label.setToolTipText( 
				TK.toolTipToHtml( 
						"Defines the application pathname<br>"
						+ "for CD-i playing devices" ) );
		fieldConstraints.gridy = ++labelConstraints.gridy;
		volumePane.add( label, labelConstraints );
		volumePane.add( pvd_application_id, fieldConstraints );

		label = new JLabel( "Preparer Id:" );
		label.setToolTipText( 
				TK.toolTipToHtml( 
						"This field is used by vcdimager<br>"
						+ "to put a version string on the Video CD,<br>"
						+ "regardless of the content given<br>"
						+ "in the XML description<br>"
						+ "which is ignored" ) );
		fieldConstraints.gridy = ++labelConstraints.gridy;
		volumePane.add( label, labelConstraints );
		volumePane.add( pvd_preparer_id, fieldConstraints );

		label = new JLabel( "Publisher Id:" );
		label.setToolTipText( 
				TK.toolTipToHtml( 
						"Data Preparer Identifier<br>"
						+ "for the CD-ROM" ) );
		fieldConstraints.gridy = ++labelConstraints.gridy;
		volumePane.add( label, labelConstraints );
		volumePane.add( pvd_publisher_id, fieldConstraints );

		// Sizes the dialog to its tabs and buttons; initialize later centres it using this size.
		pack();
	}

	/**
	 * Copies every field into videoCD and marks the project modified. An empty volume or
	 * restriction field is reported and nothing is copied, so the dialog stays open.
	 */
	public Action createOKAction()
	{
		return new AbstractAction( "OK" )
		{
			public void actionPerformed( ActionEvent ev )
			{
				int volumeCount, volumeNumber, restriction;
				try
				{
					// All three are parsed before any setter runs, so if only the restriction
					// fails, the valid volume count and number are not stored either.
					volumeCount = Integer.parseInt( info_volume_count.getText() );
					volumeNumber = Integer.parseInt( info_volume_number.getText() );
					restriction = Integer.parseInt( info_restriction.getText() );
				}
				catch( NumberFormatException nfe )
				{
					// Returning without hide keeps the modal dialog open for correction, also when
					// the window's close box triggered this action.
					JOptionPane.showMessageDialog( dialog, "Volume count, volume number and restriction need a number.", "Error", JOptionPane.ERROR_MESSAGE );
					return;
				}

				// Options
				videoCD.setOption_svcd_vcd30_mpegav( option_svcd_vcd30_mpegav.isSelected() );
				videoCD.setOption_svcd_vcd30_entrysvd( option_svcd_vcd30_entrysvd.isSelected() );
				videoCD.setOption_relaxed_aps( option_relaxed_aps.isSelected() );
				videoCD.setOption_update_scan_offsets( option_update_scan_offsets.isSelected() );
				videoCD.setOption_leadout_pause( option_leadout_pause.isSelected() );

				// Album info
				videoCD.setInfo_album_id( info_album_id.getText() );
				videoCD.setInfo_volume_count( volumeCount );
				videoCD.setInfo_volume_number( volumeNumber );
				videoCD.setInfo_next_volume_use_sequence2( info_next_volume_use_sequence2.isSelected() );
				videoCD.setInfo_next_volume_use_lid2( info_next_volume_use_lid2.isSelected() );
				videoCD.setInfo_restriction( restriction );

				// PVD
				videoCD.setPvd_volume_id( pvd_volume_id.getText() );
				videoCD.setPvd_system_id( pvd_system_id.getText() );
				videoCD.setPvd_application_id( pvd_application_id.getText() );
				videoCD.setPvd_preparer_id( pvd_preparer_id.getText() );
				videoCD.setPvd_publisher_id( pvd_publisher_id.getText() );

				// Set on every OK, even when no value was changed.
				Application.ccdProjectModified = true;

				// hide keeps the dialog and its controls, so a later initialize can reuse them.
				dialog.hide();
			}
		};
	}
	/**
	 * Hides without copying anything. The controls keep the discarded edits until initialize
	 * overwrites every one of them.
	 */
	public Action createCancelAction()
	{
		return new AbstractAction( "Cancel" )
		{
			public void actionPerformed( ActionEvent ev )
			{
				dialog.hide();
			}
		};
	}

	/**
	 * Only WINDOW_CLOSING is acted on. It runs the OK action, so closing the window keeps the
	 * edits, and when a number is missing it shows the error and leaves the dialog open.
	 */
	public void processWindowEvent( WindowEvent ev )
	{
		switch( ev.getID() )
		{
			case WindowEvent.WINDOW_CLOSING:
				// A synthetic event with this dialog as source and an empty command; the OK action
				// does not read the event.
				OKAction.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "" ) );
				break;
		}
	}
}
