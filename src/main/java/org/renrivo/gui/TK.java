/*
 * Collects shared constants and helpers for the GUI. It holds file filters and extension checks
 * for images and MPEG movies, conversion of a VideoCD to and from XML through JDOM, and integer
 * codes for tree element types. Property panels, position icons and a colour chooser dialog are
 * built on first request and then reused. The colour chooser reports its result through a static
 * field rather than a return value, so callers read choosenColor after showColorChooser returns.
 */
package org.renrivo.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JDialog;

import org.renrivo.ParsingException;
import org.renrivo.VideoCD;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Utility class containing static attributes and methods
 * 
 */
public class TK {
	/**
	 * These are the format names ImageIO can read, evaluated once when the class loads.
	 */
	public static final String[] imageExts = ImageIO.getReaderFormatNames();
	
	/**
	 * These are strings of allowed characters. The second keeps only the first's digits, capital
	 * letters and underscore, without the space and punctuation.
	 */
	public static final String ISO646aRange = " !\"%'()*+,-./0123456789:;<=>?ABCDEFGHIJKLMNOPQRSTUVWXYZ_";
	public static final String ISO646dRange = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_";
	public static final String digitRange = "0123456789";
	public static final int DEFAULT_PREVIEW_HEIGHT = 100;
	public static final Dimension buttonSize = new Dimension(90,25);  // the avarage dimension of buttons used in Dialog boxes
	public static final SimpleFileFilter cueSimpleFileFilter = new SimpleFileFilter( new String[] {"cue"}, "cue/bin files (*.cue)" );
	public static final SimpleFileFilter xmlSimpleFileFilter = new SimpleFileFilter( new String[] {"xml"}, "xml files (*.xml)" );
	public static final SimpleFileFilter ccdSimpleFileFilter = new SimpleFileFilter( new String[] {"ccd"}, "RenriVo files (*.ccd)" );
	public static final SimpleFileFilter nrgSimpleFileFilter = new SimpleFileFilter( new String[] {"nrg"}, "nero burning files (*.nrg)" );
	public static final SimpleFileFilter tocSimpleFileFilter = new SimpleFileFilter( new String[] {"toc"}, "CDRDAO TOC/IMG files (*.toc)" );
		// the global DndCollectTableTransferHandler
	public static final DndCollectTableTransferHandler dndCollectTableTransferHandler = new DndCollectTableTransferHandler();
	
	// tooltips have default color grey. This function converts the text in html.
	public static String toolTipToHtml(String toolText) {
		// The caller's text is inserted as is, so any markup it contains is kept as markup inside
		// the HTML body.
		StringBuffer text = new StringBuffer("<html><body bgcolor='#CCCCFF'><font color='#000000' size='3'>");
		text.append(toolText);
		text.append("</font></body></html>");
		return text.toString();
	}
	
	/**
	 * Parsing runs without validation, and then VideoCD.buildFromJDOM turns the JDOM tree into the
	 * model. A JDOM or IO failure is rethrown as a ParsingException that carries only the original
	 * message text.
	 */
	public static VideoCD parseXMLFile(File fileToParse) throws ParsingException {
		SAXBuilder builder;
    	try {
    		builder = new SAXBuilder();
    		builder.setValidation(false);
    		// external entities are not resolved, nor is the DTD that vcdimager's XML names loaded
    		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
   	
    		Document doc = builder.build(fileToParse);
    		VideoCD videoCD = VideoCD.buildFromJDOM(doc);
    	    return videoCD;
    	} catch (JDOMException e) {
    		throw new ParsingException(e.getMessage());
    	} catch (IOException e) {
    		throw new ParsingException(e.getMessage());
    	}
	}
	
	/**
	 * The output is indented with tabs and one element per line, and the encoding declaration is
	 * kept, unlike outputToXMLString.
	 */
	public static void saveToXMLfile(VideoCD videoCD, OutputStream stream) throws IOException {
		Document doc = videoCD.buildJDOMDocument(false);
	    XMLOutputter outputter = new XMLOutputter();
	    outputter.setNewlines(true);
	    outputter.setIndent("\t");
	    outputter.output(doc, stream);		
	}
	
	/**
	 * This builds the same document as saveToXMLfile but returns it as a string indented by three
	 * spaces, without the encoding declaration.
	 */
	public static String outputToXMLString(VideoCD videoCD) {
		Document doc = videoCD.buildJDOMDocument(false);
        XMLOutputter outputter = new XMLOutputter();
        outputter.setOmitEncoding(true);
        outputter.setNewlines(true);
        outputter.setIndent("   ");
        return outputter.outputString(doc);
	}
	
	/**
	 * These codes are the values TreeElement.getType returns; TreeElementsTableModel filters on
	 * EMPTY_ELEMENT_TYPE to skip placeholder nodes.
	 */
	public static final int EMPTY_ELEMENT_TYPE = 1;
	public static final int PLAYLIST_ELEMENT_TYPE = 2;
	public static final int SELECTION_ELEMENT_TYPE = 3;
	public static final int MOVIE_ELEMENT_TYPE = 4;

	
	private static PlayitemProperties playitemProperties;
	/**
	 * The panel is created on the first call, and every later call returns that same instance.
	 */
	public static PlayitemProperties getPlayitemProperties() {
		if (playitemProperties == null) playitemProperties = new PlayitemProperties();
		return playitemProperties;
	}
	private static MovieProperties movieProperties;
	public static MovieProperties getMovieProperties() {
		if (movieProperties == null) movieProperties = new MovieProperties();
		return movieProperties;
	}

	private static ImageIcon[] positionImages;
	public static ImageIcon[] getPositionImages() {
		if (positionImages == null) {
			// The nine names list a 3x3 grid row by row, so index 0 is top-left, 4 is center and 8
			// is bottom-right; each name also becomes the icon's description.
			String[] imageNames = { "top-left", "top-center", "top-right", "middle-left", "center", "middle-right", "bottom-left", "bottom-center", "bottom-right"};
			positionImages = new ImageIcon[imageNames.length];
			for (int i = 0; i < imageNames.length; i++) {
				positionImages[i] = new ImageIcon(Application.class.getResource("/images/" + imageNames[i]+".png"));
				positionImages[i].setDescription(imageNames[i]);
			}
		}
		return positionImages;
	}

	private static JDialog colorChooserDialog;
	private static JColorChooser colorChooser;
	public static Color choosenColor = Color.white; 
	/**
	 * The dialog is modal, so setVisible(true) blocks until OK or Cancel. OK copies the chooser's
	 * colour into choosenColor, and Cancel sets it to null.
	 */
	public static void showColorChooser(Component component, String title, Color currColor ) {
		// The dialog is built once, so the component passed on the first call stays its parent for
		// all later calls.
		if (colorChooserDialog == null) {
			colorChooser = new JColorChooser();
			ActionListener okListener = 
				new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					choosenColor = colorChooser.getColor(); 
					colorChooserDialog.setVisible(false);
				}
			};
			 ActionListener cancelListener = 
			       new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						choosenColor = null;
						colorChooserDialog.setVisible(false);
					}
			    };
			colorChooserDialog = 
				  	JColorChooser.createDialog(
				  		component,
				  		"",
				  		true, //modal
				  		colorChooser,
				  		okListener,
				  		cancelListener);
		}
		// With a null currColor the chooser keeps the colour it showed last time.
		if (currColor != null) colorChooser.setColor(currColor);
		colorChooserDialog.setTitle(title);
		colorChooserDialog.setVisible(true);
	}
	
	/**
	 * The comparison is case-sensitive and requires no dot, so any name whose ending equals a
	 * reader format name passes.
	 */
	public static boolean isValidImageExt(String fileName) {  // tries all extensions readable by ImageIO
		for (int i = 0; i < imageExts.length; i++) {
			if (fileName.endsWith(imageExts[i])) return true;
		}
		return false;
	}

	private static final String[] validMovieExts = {"mpg","m1p","m2p","mpeg"};
	public static boolean isValidMovieExt(String fileName) {
		// Lowercasing first makes the check case-insensitive, so clip.MPEG matches mpeg.
		String lowerFileName = fileName.toLowerCase();
		for (int i = 0; i < validMovieExts.length; i++) {
			if (lowerFileName.endsWith(validMovieExts[i])) return true;
		}
		return false;
	}
	
	/**
	 * The icon path is absolute from the classpath root.
	 */
	public static  ImageIcon assetsSquareIcon = new ImageIcon( Application.class.getResource("/images/square.png") );
	
	/**
	 * The private constructor means the class is used only through its static members.
	 */
	private TK() {}
}
