package org.renrivo.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.renrivo.VideoCD;

/**
 * Modal dialog that counts, then encodes, every tree node that needs an MPEG still, on its own
 * thread. The Stop button sets a flag that the loops check between nodes.
 */
public class EncodingDialog extends JDialog implements Runnable
{
	JDialog dialog;
	private javax.swing.JLabel totalNodesLabel, totalNodesNeedingEncodingLabel, encodedNodesLabel, remainingNodesLabel, messageLabel;
	private int totalNodes, totalNodesNeedingEncoding, encodedNodes, remainingNodes;
	private javax.swing.JProgressBar progressBar;
	private java.awt.Container contentPane;
	private javax.swing.Action stopAction, closeAction;
	private javax.swing.JButton stopButton, closeButton;
	volatile boolean stopEncoding;
	private Thread thread;
	private boolean encodeAll;

	/**
	 * Children alternate between placeholder and real entry, so real entries sit at odd indices.
	 * With 5 children that is (5-1)/2 = 2 entries, at 1 and 3. Two children or fewer means no real
	 * entry.
	 */
	public void recursiveCount( SelectionElement element )
	{
		if( stopEncoding )
			return;
		Thread.yield();
		int childCount = element.getChildCount();
		if( childCount > 2 )
		{
			totalNodes += (childCount - 1 ) / 2;
			for( int i=1;i<childCount;i+=2 )
			{
				TreeElement treeElement = (TreeElement)element.getChildAt( i );
				if( !treeElement.isLeaf() )
					recursiveCount( (SelectionElement)treeElement );
				if( treeElement.getCanBeEncoded() && (encodeAll || treeElement.getNeedsEncoding()) )
					totalNodesNeedingEncoding++;
				refreshTotalFields();
			}
		}
	}
	/**
	 * Walks the tree in the same odd-index order as recursiveCount, so the progress maximum
	 * matches the number of nodes encoded. Children are encoded before their parent entry.
	 */
	public void recursiveEncoding( SelectionElement element )
	{
		if( stopEncoding )
			return;
		int childCount = element.getChildCount();
		if( childCount > 2 )
		{
			for( int i=1;i<childCount;i+=2 )
			{
				if( stopEncoding )
					return;
				Thread.yield();
				TreeElement treeElement = (TreeElement)element.getChildAt( i );
				if( !treeElement.isLeaf() )
					recursiveEncoding( (SelectionElement)treeElement );
				if( treeElement.getCanBeEncoded() && (encodeAll || treeElement.getNeedsEncoding()) )
					encodeOneNode( ((PbcElement)treeElement).getTreePlayitem(), true, true );
			}
		}
	}
	// The labels are set on the event thread, with the counts as they are when it runs.
	private void refreshTotalFields( )
	{
		SwingUtilities.invokeLater( () -> {
			totalNodesLabel.setText( String.valueOf( totalNodes ) );
			totalNodesNeedingEncodingLabel.setText( String.valueOf( totalNodesNeedingEncoding ) );
		} );
	}
	private void refreshTotalEncodingFields( )
	{
		SwingUtilities.invokeLater( () -> {
			encodedNodesLabel.setText( String.valueOf( encodedNodes ) );
			remainingNodesLabel.setText( String.valueOf( remainingNodes ) );
			progressBar.setValue( encodedNodes );
		} );
	}

	private ImageEncoder encoder;
	
	/**
	 * Renders one menu still: backdrop color, optional picture, body text, then menu text. It then
	 * scales to the output resolution, clamps to legal TV colors, and writes an MPEG still to a
	 * temp file.
	 */
	private void encodeOneNode( TreePlayitem node, boolean convert, boolean tvcolors )
	{
		
		Dimension physicalDimension = new Dimension();
		Dimension resolutionDimension = new Dimension();
		// Calculate the two dimensions based on the hi vs lo resolution choice
		PlayitemProperties.calcImageAreaDimension( physicalDimension, node.getHiRes(), resolutionDimension );
		// Create an image of the correct size that will store the partial disc menu item
		BufferedImage bi = new BufferedImage( physicalDimension.width, physicalDimension.height, BufferedImage.TYPE_INT_ARGB );
		Graphics2D g2d = bi.createGraphics();
		// Fill the backdrop before doing anything else
		g2d.setBackground( node.getBackgroundColor() );
		// clearRect fills with the background color; without it the ARGB image would stay
		// transparent.
		g2d.clearRect( 0, 0, physicalDimension.width, physicalDimension.height );
		// Now put the background picture down
		if( !node.getImageFilePath().equals("") )
		{
			// Load the image
			BufferedImage imageToDraw = null;
			try {
				imageToDraw = ImageIO.read( new File(node.getImageFilePath()) );
			} catch (IOException ioe) { 
				// A picture that cannot be read is reported, and the still is still produced
				// without it.
				JOptionPane.showMessageDialog( this, "The following error has occured while reading image file:" + node.getImageFilePath() + ".\n" + ioe.getMessage(), "Image could not be found", JOptionPane.ERROR_MESSAGE );				
			}
			// Skip the picture if it could not be read
			if( imageToDraw != null )
			{
				AffineTransform at = new AffineTransform();
				// Want to fit image to the screen?
				if( node.getFitToScreen() )
				{
					// Calculate the scale to draw to page.
					float scalex, scaley;
					//If it's rotated 90 or 270 degrees, we need to swap width and height
					if( node.getRotation() == 1 || node.getRotation() == 3 )
					{
						scalex = (float)physicalDimension.width / (float)imageToDraw.getHeight();
						scaley = (float)physicalDimension.height / (float)imageToDraw.getWidth();
					}
					else
					{
						scalex = (float)physicalDimension.width / (float)imageToDraw.getWidth();
						scaley = (float)physicalDimension.height / (float)imageToDraw.getHeight();
					}
					// The smaller factor keeps the aspect ratio and fits both sides. For example,
					// 720x576 over a 1440x960 picture gives 0.5 and 0.6, so 0.5 is used.
					float scale = Math.min( scalex, scaley );
					// Size of the image after scaling
					int scaledw = (int)(imageToDraw.getWidth() * scale);
					int scaledh = (int)(imageToDraw.getHeight() * scale);
					// Redo the calculation to find out where to place the image on screen, based
					// on the scaled size
					at.translate( (physicalDimension.width - scaledw) / 2, (physicalDimension.height - scaledh) / 2 );
					// And the scaling
					at.scale( scale, scale );
				}
				else
					// Center the image without scaling
					at.translate( (physicalDimension.width - imageToDraw.getWidth()) / 2, (physicalDimension.height - imageToDraw.getHeight()) / 2 );
				// Should photo be rotated before drawn?
				if( node.getRotation() != 0 )
					at.rotate( Math.PI*0.5 * node.getRotation(), imageToDraw.getWidth()/2, imageToDraw.getHeight()/2 );
				// Do the drawing at the right place, right scale, and right angle
				g2d.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR );
				g2d.drawRenderedImage( imageToDraw, at );
			}
		}
        // Antialias the font
		g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		// Set color of font
		g2d.setColor( node.getFontColor() );
		// Determine proper font style
		int style = Font.PLAIN;
		// Font.BOLD is 1, so incrementing PLAIN yields bold. Adding ITALIC combines it with bold.
		if( node.getBold() ) style++;
		if( node.getItalic() ) style += Font.ITALIC;
		Font font = new Font( node.getFontName(), style, node.getFontSize() );
		g2d.setFont( font );
		// Calculate the width/height of the text
		int w = 0;
		int h = 0;
		// Loop through each line of text
		String lines[] = node.getText().split("\n");
		// Loop through display
		for( int i=0; i < lines.length; i++ )
		{
			if( lines[i].length() != 0 )
			{
				// Get the width of this line of text at the specific point
				w = (int)font.getStringBounds( lines[i], g2d.getFontRenderContext() ).getWidth();
				// Get the height of this line of text
				h = (int)font.getStringBounds( lines[i], g2d.getFontRenderContext() ).getHeight();
				// Used to calculate dynamic x location of string
				int x = 0;
				// Text position is a 3x3 grid numbered 0 to 8. The remainder by 3 picks the
				// column, and the ranges below 3, below 6 and the rest pick the top, middle or
				// bottom row.
				switch( node.getTextPosition() % 3 )
				{
					case 0 : // Left position
						x = Application.config.getLeftRightMargin();
						break;
					case 1 : // Center position
						x = (physicalDimension.width - w) / 2;
						break;
					default : // Right position
						x = physicalDimension.width - w - Application.config.getLeftRightMargin();
						break;
				}
				// Used for gravity (specified by textPosition selected)
				int y;
				// drawString takes the baseline, so each line is offset by (i+1) line heights. The
				// height comes from the last non-empty line measured.
				if( node.getTextPosition() < 3 ) // The ones on top
					// Align to the top margin
					y = Application.config.getUpDownMargin() + ((i+1) * h);
				else // The ones in the middle
					if( node.getTextPosition() < 6 )
						// Center the text on screen
						y = (physicalDimension.height - (lines.length * h)) / 2 + ((1+i) * h);
					else // The ones on the bottom...
						// Align to the bottom margin
						y = physicalDimension.height - (((lines.length) - i - 1 ) * h)- Application.config.getUpDownMargin();
				// Draw it!
				g2d.drawString( lines[i], x, y );
			}
		}
        // Antialias the font
		g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		// Set color of font
		g2d.setColor( node.getMenuFontColor() );
		// Determine proper font style
		style = Font.PLAIN;
		if( node.getMenuBold() ) style++;
		if( node.getMenuItalic() ) style += Font.ITALIC;
		font = new Font( node.getMenuFontName(), style, node.getMenuFontSize() );
		g2d.setFont( font );
		// Calculate the width/height of the text
		w = 0;
		h = 0;
		// Loop through each line of text
		lines = node.getMenuText().split("\n");
		// Loop through display
		for( int i=0; i < lines.length; i++ )
		{
			if( lines[i].length() != 0 )
			{
				// Get the width of this line of text at the specific point
				w = (int)font.getStringBounds( lines[i], g2d.getFontRenderContext() ).getWidth();
				// Get the height of this line of text
				h = (int)font.getStringBounds( lines[i], g2d.getFontRenderContext() ).getHeight();
				// Used to calculate dynamic x location of string
				int x = 0;
				switch( node.getMenuTextPosition() % 3 )
				{
					case 0 : // Left position
						x = Application.config.getLeftRightMargin();
						break;
					case 1 : // Center position
						x = (physicalDimension.width - w) / 2;
						break;
					default : // Right position
						x = physicalDimension.width - w - Application.config.getLeftRightMargin();
						break;
				}
				// Used for gravity (specified by menuTextPosition selected)
				int y;
				if( node.getMenuTextPosition() < 3 ) // The ones on top
					// Align to the top margin
					y = Application.config.getUpDownMargin() + ((i+1) * h);
				else // The ones in the middle
					if( node.getMenuTextPosition() < 6 )
						// Center the menu on screen
						y = (physicalDimension.height - (lines.length * h)) / 2 + ((1+i) * h);
					else // The ones on the bottom...
						// Align to the bottom margin
						y = physicalDimension.height - (((lines.length) - i - 1 ) * h)- Application.config.getUpDownMargin();
				// Draw it!
				g2d.drawString( lines[i], x, y );
			}
		}
		// Scale the image to the output resolution
		if( convert )
		{
			// The canvas is drawn at physical size, then stretched separately in x and y to the
			// output resolution, since the two dimensions can differ in aspect.
			double sx = (double)resolutionDimension.width / physicalDimension.width;
			double sy = (double)resolutionDimension.height / physicalDimension.height;
			AffineTransform at = new AffineTransform();
			at.setToScale(sx, sy);
			bi = new AffineTransformOp( at, null ).filter( bi, null );
		}
		// Now make sure the image has legal TV colors
		if( tvcolors )
			bi = new TvColorsLegalOp( Application.ccdProject.isNtsc() ? TvColorsLegalOp.NTSC_TV_STANDARD : TvColorsLegalOp.PAL_TV_STANDARD ).filter( bi, null );
		// Now encode the image
		// Build a temporary file that the encoder can write its data to
		String tempDir = Application.ccdProject.getMpegTempLocation();
		File tmpmpegfile = null;
		try
		{
			// VCD 2.0 gets an .m1p file; every other class gets .m2p.
			if( Application.videoCD.getVcdClass() == VideoCD.vcdClassVCD20 )
				tmpmpegfile = File.createTempFile("mpeg", ".m1p", new File(tempDir));
			else
				tmpmpegfile = File.createTempFile("mpeg", ".m2p", new File(tempDir));
			// The encoder is created once and reused for all nodes of this dialog.
			if (encoder == null) {
				encoder = new RenrivoMPEGStillEncoder();
			}
			encoder.encode( bi, Application.videoCD.getVcdClass(), Application.ccdProject.isNtsc(), node.getHiRes(), tmpmpegfile );
		}
		catch( IOException ioe )
		{ 
			JOptionPane.showMessageDialog( this, "The following error has occured while attempting to write to file:" + (tmpmpegfile == null ? tempDir : tmpmpegfile.getName()) + ".\n" + ioe.getMessage(), "Error", JOptionPane.ERROR_MESSAGE );
			// The node stays to be encoded, and is not counted.
			return;
		}
		node.setMpegFilePath( tmpmpegfile.getPath() );
		node.setEncoded( true );
		Application.ccdProjectModified = true;
		encodedNodes++;
		remainingNodes--;
		refreshTotalEncodingFields();
	}

	
	/**
	 * Counting runs fully before encoding, so the progress bar maximum is known. The root is
	 * counted and encoded by itself, because the recursive walks only visit children.
	 */
	public void run( )
	{
		SwingUtilities.invokeLater( () -> {
			messageLabel.setText( "" );
			stopButton.setVisible( true );
			closeButton.setVisible( false );
		} );
		stopEncoding = false;
		SelectionElement element = (SelectionElement)Application.structTreeModel.getRoot();
		// Before doing anything, count the nodes to encode
		totalNodes = 1;
		totalNodesNeedingEncoding = 0;
		if( element.getCanBeEncoded() && (encodeAll || element.getNeedsEncoding()) )
			totalNodesNeedingEncoding++;
		refreshTotalFields();
		recursiveCount( element );
		SwingUtilities.invokeLater( this::pack );
		refreshTotalFields();
		if( stopEncoding )
		{
			stopEncoding( "Encoding Stopped" );
			return;
		}
		// Now, encode each node in turn
		Thread.yield();
		encodedNodes = 0;
		remainingNodes = totalNodesNeedingEncoding;
		SwingUtilities.invokeLater( () -> progressBar.setMaximum( totalNodesNeedingEncoding ) );
		refreshTotalEncodingFields();
		if( element.getCanBeEncoded() && (encodeAll || element.getNeedsEncoding()) )
			encodeOneNode( element.getTreePlayitem(), true, true );
		refreshTotalEncodingFields();
		recursiveEncoding( element );
		refreshTotalEncodingFields();
		if( stopEncoding )
		{
			stopEncoding( "Encoding Stopped" );
			return;
		}
		Toolkit.getDefaultToolkit().beep();
		// nodes left after a whole run are those whose still could not be written
		stopEncoding( remainingNodes == 0 ? "Encoding Successfull" : "Encoding Failed" );
	}
	private void stopEncoding( String message )
	{
		SwingUtilities.invokeLater( () -> {
			stopButton.setVisible( false );
			closeButton.setVisible( true );
			messageLabel.setText( message );
			pack();
		} );
	}
	public EncodingDialog( Frame owner )
	{
		// The dialog is modal, and closing is handled by processWindowEvent rather than the
		// default close operation.
		super( owner, true );
		setTitle("Encoding nodes...");
		dialog = this;
		setDefaultCloseOperation( javax.swing.JDialog.DO_NOTHING_ON_CLOSE );
		java.awt.Dimension abtDlgSize = this.getSize();
		java.awt.Dimension frmSize = owner.getSize();
		setBounds( owner.getX() + Math.max( (frmSize.width - abtDlgSize.width) / 2, 0), owner.getY() + Math.max( (frmSize.height - abtDlgSize.height) / 2, 0), abtDlgSize.width, abtDlgSize.height);
		contentPane = getContentPane();
		contentPane.setLayout( new java.awt.GridBagLayout() );
		java.awt.GridBagConstraints c = new java.awt.GridBagConstraints(0,0,1,1,0.0,0.0,java.awt.GridBagConstraints.WEST,java.awt.GridBagConstraints.NONE,new java.awt.Insets(2,2,2,2),2,2);
		java.awt.GridBagConstraints cc = new java.awt.GridBagConstraints(1,0,1,1,1.0,0.0,java.awt.GridBagConstraints.WEST,java.awt.GridBagConstraints.NONE,new java.awt.Insets(2,2,2,2),2,2);
		contentPane.add( new javax.swing.JLabel( "Total # of nodes:" ), c );
		totalNodesLabel = new javax.swing.JLabel();
		contentPane.add( totalNodesLabel, cc );
		cc.gridy = ++c.gridy;
		contentPane.add( new javax.swing.JLabel( "Total # of nodes needing encoding:" ), c );
		totalNodesNeedingEncodingLabel = new javax.swing.JLabel();
		contentPane.add( totalNodesNeedingEncodingLabel, cc );
		cc.gridy = ++c.gridy;
		contentPane.add( new javax.swing.JLabel( "Encoded nodes:" ), c );
		encodedNodesLabel = new javax.swing.JLabel();
		contentPane.add( encodedNodesLabel, cc );
		cc.gridy = ++c.gridy;
		contentPane.add( new javax.swing.JLabel( "Remaining nodes:" ), c );
		remainingNodesLabel = new javax.swing.JLabel();
		contentPane.add( remainingNodesLabel, cc );
		cc.gridy = ++c.gridy;
		progressBar = new javax.swing.JProgressBar();
		contentPane.add( progressBar, new java.awt.GridBagConstraints(0,cc.gridy,2,1,1.0,0.0,java.awt.GridBagConstraints.CENTER,java.awt.GridBagConstraints.HORIZONTAL,new java.awt.Insets(2,2,2,2),2,2) );
		cc.gridy = ++c.gridy;
		stopButton = new javax.swing.JButton( stopAction = createStopAction() );
		contentPane.add( stopButton, new java.awt.GridBagConstraints(0,cc.gridy,2,1,0.0,0.0,java.awt.GridBagConstraints.CENTER,java.awt.GridBagConstraints.NONE,new java.awt.Insets(2,2,2,2),2,2) );
		closeButton = new javax.swing.JButton( closeAction = createCloseAction() );
		contentPane.add( closeButton, new java.awt.GridBagConstraints(0,cc.gridy,2,1,0.0,0.0,java.awt.GridBagConstraints.CENTER,java.awt.GridBagConstraints.NONE,new java.awt.Insets(2,2,2,2),2,2) );
		cc.gridy = ++c.gridy;
		messageLabel = new javax.swing.JLabel();
		messageLabel.setForeground( java.awt.Color.red );
		contentPane.add( messageLabel, new java.awt.GridBagConstraints(0,cc.gridy,2,1,1.0,0.0,java.awt.GridBagConstraints.CENTER,java.awt.GridBagConstraints.NONE,new java.awt.Insets(2,2,2,2),2,2) );
		pack();
	}
	/**
	 * Encoding runs on a new thread, so the modal dialog stays responsive and its Stop button can
	 * take effect.
	 */
	public void initialize( boolean encodeAll )
	{
		this.encodeAll = encodeAll;
		thread = new Thread( this );
		thread.start();
	}
	public javax.swing.Action createStopAction( )
	{
		return new javax.swing.AbstractAction( "Stop" )
        {
			public void actionPerformed( ActionEvent evt )
			{
				stopEncoding = true;
			}
		};
	}
	public javax.swing.Action createCloseAction( )
	{
		return new javax.swing.AbstractAction( "Close" )
		{
			public void actionPerformed( ActionEvent evt )
			{
				dialog.hide();
			}
		};
	}
	public void processWindowEvent( WindowEvent evt )
	{
		// 201 is WindowEvent.WINDOW_CLOSING. Closing the window first stops the encoding, then
		// hides the dialog.
		if( evt.getID() == 201 )
		{
			stopAction.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "" ) );
			closeAction.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "" ) );
		}
	}
}
