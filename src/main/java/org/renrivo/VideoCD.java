/*
 * Holds the settings, file tree and playback-control items of a video CD project, and converts
 * them to and from an XML document in the vcdimager namespace through JDOM. buildFromJDOM creates
 * an instance of the class named on the root element. Its constructor sets every field to its
 * default and builds the reserved folder layout; the parser then overwrites settings and adds
 * items for each child element it finds. buildJDOMDocument writes the same state back out in a
 * fixed element order, and its useDefaults flag decides whether values still equal to their
 * defaults are written. Segment, sequence and pbc items live in three maps keyed by id, so an item
 * added with an id already present replaces the earlier one.
 */
package org.renrivo;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import org.jdom.Attribute;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;

public class VideoCD implements Serializable
{
	// classes
	public static final int vcdClassVCD10 = 0;
	/**
	 * Codes 0 to 4 are kept in vcdClass. setVcdClass, initFileSystem, buildFromJDOM and
	 * buildJDOMDocument each branch on these values, so a new class code needs handling in all
	 * four places.
	 */
	public static final int vcdClassVCD11 = 1;
	public static final int vcdClassVCD20 = 2;
	public static final int vcdClassSVCD10 = 3;
	public static final int vcdClassHQVCD10 = 4;
	
	// xml namespace
	private static final String namespaceString = "http://www.gnu.org/software/vcdimager/1.0/";
	
	// fields
	private int vcdClass;
	/**
	 * Derived from the class by setVcdClass: false for VCD 1.0 and 1.1, true for VCD 2.0, SVCD and
	 * HQVCD. The field is public, so outside code can also write it directly without changing
	 * vcdClass.
	 */
	public boolean pbcAllowed;
	private boolean option_svcd_vcd30_mpegav;
	private boolean option_svcd_vcd30_entrysvd;
	private boolean option_relaxed_aps;
	private boolean option_update_scan_offsets;
	private boolean option_leadout_pause;
	private String info_album_id;
	/**
	 * Volume count and number both default to 1. buildFromJDOM reads them with Integer.parseInt on
	 * the raw element text, so whitespace or non-numeric text throws NumberFormatException rather
	 * than ParsingException.
	 */
	private int info_volume_count;
	private int info_volume_number;
	/**
	 * buildFromJDOM sets these to true whenever the matching tag is present, whatever its content.
	 * The export writes the empty tag when a flag is true or when useDefaults is set.
	 */
	private boolean info_next_volume_use_sequence2;
	private boolean info_next_volume_use_lid2;
	private int info_restriction;
	/**
	 * Primary volume descriptor strings. System and application ids have non-empty defaults and
	 * the other three default to the empty string; preparer and publisher are left out of the
	 * export while empty unless useDefaults is set.
	 */
	private String pvd_volume_id;
	private String pvd_system_id;
	private String pvd_application_id;
	private String pvd_preparer_id;
	private String pvd_publisher_id;
	/**
	 * Swing tree model whose root and reserved entries come from initFileSystem. buildFromJDOM
	 * adds folders and files under it, and exportThisNode writes back only the nodes whose
	 * isReserved() is false.
	 */
	private TreeModel fileSystem;
	/**
	 * Keyed by item id. The constructor and deleteAllPbcItems create these as TreeMaps, so keys
	 * iterate in sorted order and putting a second item with the same id overwrites the first.
	 */
	private Map segment_items;
	private Map sequence_items;
	private Map pbc_items;

	// fields default values
	private static final boolean option_svcd_vcd30_mpegav_DEFAULT_VALUE = false;
	private static final boolean option_svcd_vcd30_entrysvd_DEFAULT_VALUE = false;
	private static final boolean option_relaxed_aps_DEFAULT_VALUE = false;
	private static final boolean option_update_scan_offsets_DEFAULT_VALUE = false;
	private static final boolean option_leadout_pause_DEFAULT_VALUE = false;
	private static final String info_album_id_DEFAULT_VALUE = "";
	private static final int info_volume_count_DEFAULT_VALUE = 1;
	private static final int info_volume_number_DEFAULT_VALUE = 1;
	private static final boolean info_next_volume_use_sequence2_DEFAULT_VALUE = false;
	private static final boolean info_next_volume_use_lid2_DEFAULT_VALUE = false;
	private static final int info_restriction_DEFAULT_VALUE = 0;
	private static final String pvd_volume_id_DEFAULT_VALUE = "";
	private static final String pvd_system_id_DEFAULT_VALUE = "CD-RTOS CD-BRIDGE";
	private static final String pvd_application_id_DEFAULT_VALUE = "CDI/CDI_APPL.VCD;1";
	private static final String pvd_preparer_id_DEFAULT_VALUE = "";
	private static final String pvd_publisher_id_DEFAULT_VALUE = "";
	
	// access methods
	public int getVcdClass() { return this.vcdClass; }
	/**
	 * Stores the class and derives pbcAllowed from it. An unknown code falls to the default branch
	 * and keeps whatever pbcAllowed held before, which is false on a fresh instance. The file tree
	 * is not rebuilt here, so its reserved layout stays the one built for the class given to the
	 * constructor.
	 */
	public void setVcdClass(int i)
	{
		this.vcdClass = i;
		
		switch(this.vcdClass)
		{
			case vcdClassVCD10:
			case vcdClassVCD11: this.pbcAllowed = false; break;
			case vcdClassVCD20:
			case vcdClassSVCD10: this.pbcAllowed = true; break;
			case vcdClassHQVCD10: this.pbcAllowed = true; break;
			default: break;
		}
	}
	public boolean isPbcAllowed() { return this.pbcAllowed; }
	public boolean isOption_svcd_vcd30_mpegav() { return this.option_svcd_vcd30_mpegav; }
	public void setOption_svcd_vcd30_mpegav(boolean b) { this.option_svcd_vcd30_mpegav = b; }
	public boolean isOption_svcd_vcd30_entrysvd() { return this.option_svcd_vcd30_entrysvd; }
	public void setOption_svcd_vcd30_entrysvd(boolean b) { this.option_svcd_vcd30_entrysvd = b; }
	public boolean isOption_relaxed_aps() { return this.option_relaxed_aps; }
	public void setOption_relaxed_aps(boolean b) { this.option_relaxed_aps = b; }
	public boolean isOption_update_scan_offsets() { return this.option_update_scan_offsets; }
	public void setOption_update_scan_offsets(boolean b) { this.option_update_scan_offsets = b; }
	public boolean isOption_leadout_pause() { return this.option_leadout_pause; }
	public void setOption_leadout_pause(boolean b) { this.option_leadout_pause = b; }
	public String getInfo_album_id() { return this.info_album_id; }
	public void setInfo_album_id(String s) { this.info_album_id = s; }
	public int getInfo_volume_count() { return this.info_volume_count; }
	public void setInfo_volume_count(int i) { this.info_volume_count = i; }
	public int getInfo_volume_number() { return this.info_volume_number; }
	public void setInfo_volume_number(int i) { this.info_volume_number = i; }
	public boolean getInfo_next_volume_use_sequence2() { return this.info_next_volume_use_sequence2; }
	public void setInfo_next_volume_use_sequence2(boolean b) { this.info_next_volume_use_sequence2 = b; }
	public boolean getInfo_next_volume_use_lid2() { return this.info_next_volume_use_lid2; }
	public void setInfo_next_volume_use_lid2(boolean b) { this.info_next_volume_use_lid2 = b; }
	public int getInfo_restriction() { return this.info_restriction; }
	public void setInfo_restriction(int i) { this.info_restriction = i; }
	public String getPvd_volume_id() { return this.pvd_volume_id; }
	public void setPvd_volume_id(String s) { this.pvd_volume_id = s; }
	public String getPvd_system_id() { return this.pvd_system_id; }
	public void setPvd_system_id(String s) { this.pvd_system_id = s; }
	public String getPvd_application_id() { return this.pvd_application_id; }
	public void setPvd_application_id(String s) { this.pvd_application_id = s; }
	public String getPvd_preparer_id() { return this.pvd_preparer_id; }
	public void setPvd_preparer_id(String s) { this.pvd_preparer_id = s; }
	public String getPvd_publisher_id() { return this.pvd_publisher_id; }
	public void setPvd_publisher_id(String s) { this.pvd_publisher_id = s; }
	/**
	 * A tree set here does not pass through initFileSystem. exportThisNode casts every child to
	 * FileSystemElement, and every node it treats as a folder to FileSystemFolder, so the tree
	 * must hold only such nodes.
	 */
	public TreeModel getFileSystem() { return this.fileSystem; }
	public void setFileSystem(TreeModel treeModel) { this.fileSystem = treeModel; }
	/**
	 * These getters return the live maps, so a caller that changes them changes what toString and
	 * buildJDOMDocument see.
	 */
	public Map getSegment_items() { return this.segment_items; }
	public Map getSequence_items() { return this.sequence_items; }
	/**
	 * Each item is stored under its getId(). An id already present is replaced, and this is how
	 * import handles a repeated id in the XML: the later element wins.
	 */
	public void addSegment_item(Segment_item si) { this.segment_items.put(si.getId(), si); }
	public void addSequence_item(Sequence_item si) { this.sequence_items.put(si.getId(), si); }
	public void addPbc_item(PbcItem pi) { this.pbc_items.put(pi.getId(), pi); }
	/**
	 * Replaces all three maps with new empty TreeMaps, segment and sequence items included. Maps
	 * obtained earlier through getSegment_items or getSequence_items keep their old content and
	 * are no longer tied to this instance.
	 */
	public void deleteAllPbcItems()
	{
		this.segment_items = new TreeMap();
		this.sequence_items = new TreeMap();
		this.pbc_items = new TreeMap();
	}
	public int getNumberOfSequences() { return this.sequence_items.size(); }
	/**
	 * Sums each sequence item's entry count, giving 0 when there are no sequence items. Example:
	 * two sequences holding 3 and 2 entries give 5.
	 */
	public int getNumberOfEntries()
	{
		int result = 0;
		for(Iterator i = this.sequence_items.values().iterator(); i.hasNext(); )
		{
			result += ((Sequence_item)i.next()).getNumberOfEntries();
		}
		return result;
	}
	/**
	 * In each pair, is..._DEFAULT_VALUE reports whether the field still equals its default, and
	 * set..._DEFAULT_VALUE resets it through the normal setter. Boolean and int fields compare
	 * with ==, and string fields call equals on the constant, so a null field yields false rather
	 * than an exception.
	 */
	public boolean isOption_svcd_vcd30_mpegav_DEFAULT_VALUE() { return VideoCD.option_svcd_vcd30_mpegav_DEFAULT_VALUE == this.option_svcd_vcd30_mpegav; }
	public void setOption_svcd_vcd30_mpegav_DEFAULT_VALUE() { this.setOption_svcd_vcd30_mpegav(VideoCD.option_svcd_vcd30_mpegav_DEFAULT_VALUE); }
	public boolean isOption_svcd_vcd30_entrysvd_DEFAULT_VALUE() { return VideoCD.option_svcd_vcd30_entrysvd_DEFAULT_VALUE == this.option_svcd_vcd30_entrysvd; }
	public void setOption_svcd_vcd30_entrysvd_DEFAULT_VALUE() { this.setOption_svcd_vcd30_entrysvd(VideoCD.option_svcd_vcd30_entrysvd_DEFAULT_VALUE); }
	public boolean isOption_relaxed_aps_DEFAULT_VALUE() { return VideoCD.option_relaxed_aps_DEFAULT_VALUE == this.option_relaxed_aps; }
	public void setOption_relaxed_aps_DEFAULT_VALUE() { this.setOption_relaxed_aps(VideoCD.option_relaxed_aps_DEFAULT_VALUE); }
	public boolean isOption_update_scan_offsets_DEFAULT_VALUE() { return VideoCD.option_update_scan_offsets_DEFAULT_VALUE == this.option_update_scan_offsets; }
	public void setOption_update_scan_offsets_DEFAULT_VALUE() { this.setOption_update_scan_offsets(VideoCD.option_update_scan_offsets_DEFAULT_VALUE); }
	public boolean isOption_leadout_pause_DEFAULT_VALUE() { return VideoCD.option_leadout_pause_DEFAULT_VALUE == this.option_leadout_pause; }
	public void setOption_leadout_pause_DEFAULT_VALUE() { this.setOption_leadout_pause(VideoCD.option_leadout_pause_DEFAULT_VALUE); }
	public boolean isInfo_album_id_DEFAULT_VALUE() { return VideoCD.info_album_id_DEFAULT_VALUE.equals(this.info_album_id); }
	public void setInfo_album_id_DEFAULT_VALUE() { this.setInfo_album_id(VideoCD.info_album_id_DEFAULT_VALUE); }
	public boolean isInfo_volume_count_DEFAULT_VALUE() { return VideoCD.info_volume_count_DEFAULT_VALUE == this.info_volume_count; }
	public void setInfo_volume_count_DEFAULT_VALUE() { this.setInfo_volume_count(VideoCD.info_volume_count_DEFAULT_VALUE); }
	public boolean isInfo_volume_number_DEFAULT_VALUE() { return VideoCD.info_volume_number_DEFAULT_VALUE == this.info_volume_number; }
	public void setInfo_volume_number_DEFAULT_VALUE() { this.setInfo_volume_number(VideoCD.info_volume_number_DEFAULT_VALUE); }
	public boolean isInfo_next_volume_use_sequence2_DEFAULT_VALUE() { return VideoCD.info_next_volume_use_sequence2_DEFAULT_VALUE == this.info_next_volume_use_sequence2; }
	public void setInfo_next_volume_use_sequence2_DEFAULT_VALUE() { this.setInfo_next_volume_use_sequence2(VideoCD.info_next_volume_use_sequence2_DEFAULT_VALUE); }
	public boolean isInfo_next_volume_use_lid2_DEFAULT_VALUE() { return VideoCD.info_next_volume_use_lid2_DEFAULT_VALUE == this.info_next_volume_use_lid2; }
	public void setInfo_next_volume_use_lid2_DEFAULT_VALUE() { this.setInfo_next_volume_use_lid2(VideoCD.info_next_volume_use_lid2_DEFAULT_VALUE); }
	public boolean isInfo_restriction_DEFAULT_VALUE() { return VideoCD.info_restriction_DEFAULT_VALUE == this.info_restriction; }
	public void setInfo_restriction_DEFAULT_VALUE() { this.setInfo_restriction(VideoCD.info_restriction_DEFAULT_VALUE); }
	public boolean isPvd_volume_id_DEFAULT_VALUE() { return VideoCD.pvd_volume_id_DEFAULT_VALUE.equals(this.pvd_volume_id); }
	public void setPvd_volume_id_DEFAULT_VALUE() { this.setPvd_volume_id(VideoCD.pvd_volume_id_DEFAULT_VALUE); }
	public boolean isPvd_system_id_DEFAULT_VALUE() { return VideoCD.pvd_system_id_DEFAULT_VALUE.equals(this.pvd_system_id); }
	public void setPvd_system_id_DEFAULT_VALUE() { this.setPvd_system_id(VideoCD.pvd_system_id_DEFAULT_VALUE); }
	public boolean isPvd_application_id_DEFAULT_VALUE() { return VideoCD.pvd_application_id_DEFAULT_VALUE.equals(this.pvd_application_id); }
	public void setPvd_application_id_DEFAULT_VALUE() { this.setPvd_application_id(VideoCD.pvd_application_id_DEFAULT_VALUE); }
	public boolean isPvd_preparer_id_DEFAULT_VALUE() { return VideoCD.pvd_preparer_id_DEFAULT_VALUE.equals(this.pvd_preparer_id); }
	public void setPvd_preparer_id_DEFAULT_VALUE() { this.setPvd_preparer_id(VideoCD.pvd_preparer_id_DEFAULT_VALUE); }
	public boolean isPvd_publisher_id_DEFAULT_VALUE() { return VideoCD.pvd_publisher_id_DEFAULT_VALUE.equals(this.pvd_publisher_id); }
	public void setPvd_publisher_id_DEFAULT_VALUE() { this.setPvd_publisher_id(VideoCD.pvd_publisher_id_DEFAULT_VALUE); }
	
	// methods
	private void initFileSystem()
	{
		// reserved dirs and files:
		FileSystemFolder root = new FileSystemFolder("/", false);
		// Passing true makes DefaultTreeModel judge leaves by getAllowsChildren rather than by
		// child count. An empty folder therefore still counts as a folder. The layout below reads
		// vcdClass, so this must run after setVcdClass.
		this.fileSystem = new DefaultTreeModel(root, true); // for JTree (swing);
		// Only VCD 1.1 and VCD 2.0 get the VCD folder layout with MPEGAV. Every other code, VCD
		// 1.0 and HQVCD 1.0 included, takes the else branch and gets the SVCD folder layout with
		// MPEG2.
		if(this.vcdClass == VideoCD.vcdClassVCD11 || this.vcdClass == VideoCD.vcdClassVCD20 )
		{
			FileSystemFolder vcd = new FileSystemFolder("VCD", true);
			root.add(vcd);
			// Files built here get empty src and format strings. Files read from XML always get a
			// format, form1 when none is given.
			vcd.add(new FileSystemFile("", "", "INFO.VCD", true));
			vcd.add(new FileSystemFile("", "", "ENTRIES.VCD", true));
			vcd.add(new FileSystemFile("", "", "LOT.VCD", true));
			// VCD 2.0 adds PSD.VCD and an EXT folder holding LOT_X.VCD and PSD_X.VCD.
			if(this.vcdClass == VideoCD.vcdClassVCD20)
			{
				vcd.add(new FileSystemFile("", "", "PSD.VCD", true));
				FileSystemFolder ext = new FileSystemFolder("EXT", true);
				root.add(ext);
				ext.add(new FileSystemFile("", "", "LOT_X.VCD", true));
				ext.add(new FileSystemFile("", "", "PSD_X.VCD", true));
			}
			root.add(new FileSystemFolder("MPEGAV", true));
		}
		else
		{
			FileSystemFolder svcd = new FileSystemFolder("SVCD", true);
			root.add(svcd);
			svcd.add(new FileSystemFile("", "", "INFO.SVCD", true));
			svcd.add(new FileSystemFile("", "", "ENTRIES.SVCD", true));
			svcd.add(new FileSystemFile("", "", "LOT.SVCD", true));
			svcd.add(new FileSystemFile("", "", "PSD.SVCD", true));
			svcd.add(new FileSystemFile("", "", "SEARCH.SVCD", true));
			svcd.add(new FileSystemFile("", "", "TRACKS.SVCD", true));
			root.add(new FileSystemFolder("MPEG2", true));
		}
		// SEGMENT is added after the class-specific entries, so at construction it is always the
		// last child of the root.
		root.add(new FileSystemFolder("SEGMENT", true));
	}
	
	/**
	 * With no argument the project is a VCD 2.0, which allows pbc.
	 */
	public VideoCD()
	{
		this(VideoCD.vcdClassVCD20);
	}
	
	/**
	 * Sets the class first, then every field to its default, then builds the file tree that
	 * depends on the class, and last creates empty item maps. buildFromJDOM relies on this state
	 * and overwrites only what the XML contains.
	 */
	public VideoCD(int vcdClass)
	{
		setVcdClass(vcdClass);
		setOption_svcd_vcd30_mpegav_DEFAULT_VALUE();
		setOption_svcd_vcd30_entrysvd_DEFAULT_VALUE();
		setOption_relaxed_aps_DEFAULT_VALUE();
		setOption_update_scan_offsets_DEFAULT_VALUE();
		setOption_leadout_pause_DEFAULT_VALUE();
		setInfo_album_id_DEFAULT_VALUE();
		setInfo_volume_count_DEFAULT_VALUE();
		setInfo_volume_number_DEFAULT_VALUE();
		setInfo_next_volume_use_sequence2_DEFAULT_VALUE();
		setInfo_next_volume_use_lid2_DEFAULT_VALUE();
		setInfo_restriction_DEFAULT_VALUE();
		setPvd_volume_id_DEFAULT_VALUE();
		setPvd_system_id_DEFAULT_VALUE();
		setPvd_application_id_DEFAULT_VALUE();
		setPvd_preparer_id_DEFAULT_VALUE();
		setPvd_publisher_id_DEFAULT_VALUE();
		this.initFileSystem();
		this.segment_items = new TreeMap();
		this.sequence_items = new TreeMap();
		this.pbc_items = new TreeMap();
	}
	
	/**
	 * builds the internal class structure from the given jdom document.
	 * @param doc the jdom document to parse
	 * @return the internal VideoCD structure
	 * @throws JDOMException
	 * @throws ParsingException
	 */
	public static VideoCD buildFromJDOM(Document doc) throws JDOMException, ParsingException
	{
		// variable decls
		VideoCD result;
		// tempElement and tempList are reused by every section below. Sections that loop over
		// children first keep their own reference to the parent element, because the loop
		// overwrites tempElement.
		Element tempElement = null;
		List tempList = null;
		Namespace xmlnamespace = null;
		
		// get namespace object
		xmlnamespace = Namespace.getNamespace(VideoCD.namespaceString);
		
		// get root Element
		Element rootElement = doc.getRootElement();

		// decide on class
		String tempString = rootElement.getAttribute("class").getValue() + rootElement.getAttribute("version").getValue();
		// Class and version are concatenated before matching, so class svcd with version 1.0 gives
		// svcd1.0. Any other pair, such as vcd with 3.0, ends the parse with a ParsingException
		// before any child tag is read.
		if(tempString.equals("vcd1.0"))
		{
			result = new VideoCD(VideoCD.vcdClassVCD10);
		}
		else if(tempString.equals("vcd1.1"))
		{
			result = new VideoCD(VideoCD.vcdClassVCD11);
		}
		else if(tempString.equals("vcd2.0"))
		{
			result = new VideoCD(VideoCD.vcdClassVCD20);
		}
		else if(tempString.equals("svcd1.0"))
		{
			result = new VideoCD(VideoCD.vcdClassSVCD10);
		}
		else if(tempString.equals("hqvcd1.0"))
		{
			result = new VideoCD(VideoCD.vcdClassHQVCD10);
		}
		else
		{
			// unknown class
			throw new ParsingException("Cannot process class: " + rootElement.toString());
		}
		
		// root element process

		// get tag<option>
		tempList = rootElement.getChildren("option", xmlnamespace);
		// loop for options (0-5)
		for(Iterator iter = tempList.iterator(); iter.hasNext(); )
		{
			// Each option is matched on its name attribute, and an unknown name aborts the whole
			// parse rather than being skipped. getBooleanValue throws a JDOMException subclass for
			// text it cannot read as a boolean. An option given twice keeps the later value.
			tempElement = (Element)iter.next();
			if(tempElement.getAttribute("name").getValue().equals("svcd vcd30 mpegav"))
			{
				result.setOption_svcd_vcd30_mpegav(tempElement.getAttribute("value").getBooleanValue());
			}
			else if(tempElement.getAttribute("name").getValue().equals("svcd vcd30 entrysvd"))
			{
				result.setOption_svcd_vcd30_entrysvd(tempElement.getAttribute("value").getBooleanValue());
			}
			else if(tempElement.getAttribute("name").getValue().equals("relaxed aps"))
			{
				result.setOption_relaxed_aps(tempElement.getAttribute("value").getBooleanValue());
			}
			else if(tempElement.getAttribute("name").getValue().equals("update scan offsets"))
			{
				result.setOption_update_scan_offsets(tempElement.getAttribute("value").getBooleanValue());
			}
			else if(tempElement.getAttribute("name").getValue().equals("leadout pause"))
			{
				result.setOption_leadout_pause(tempElement.getAttribute("value").getBooleanValue());
			}
			else
			{
				// unknown option
				throw new ParsingException("Cannot process option: " + tempElement.toString());
			}
		}
		
		// get tag<info>
		tempElement = rootElement.getChild("info", xmlnamespace);
		// tag<info> is optional
		if(tempElement != null)
		{
			// infoElement keeps the <info> reference while tempElement is reused for each child.
			// Absent children leave the constructor defaults in place.
			Element infoElement = tempElement;
			
			// get tag<info>/<album-id> (optional)
			tempElement = infoElement.getChild("album-id", xmlnamespace);
			// tag<album-id> is optional
			if(tempElement != null)
			{
				// getText returns the text untrimmed, so surrounding whitespace becomes part of
				// the album id.
				result.setInfo_album_id(tempElement.getText());
			}
			
			// get tag<info>/<volume-count> (optional)
			tempElement = infoElement.getChild("volume-count", xmlnamespace);
			// tag<volume-count> is optional
			if(tempElement != null)
			{
				result.setInfo_volume_count(Integer.parseInt(tempElement.getText()));
			}

			// get tag<info>/<volume-number> (optional)
			tempElement = infoElement.getChild("volume-number", xmlnamespace);
			// tag<volume-number> is optional
			if(tempElement != null)
			{
				result.setInfo_volume_number(Integer.parseInt(tempElement.getText()));
			}

			// get tag<info>/<next-volume-use-sequence2> (optional)
			tempElement = infoElement.getChild("next-volume-use-sequence2", xmlnamespace);
			// tag<next-volume-use-sequence2> is optional
			if(tempElement != null)
			{
				// Only presence matters: any <next-volume-use-sequence2> makes the flag true, and
				// an absent one leaves the default false.
				result.setInfo_next_volume_use_sequence2(true);
			}

			// get tag<info>/<next-volume-use-lid2> (optional)
			tempElement = infoElement.getChild("next-volume-use-lid2", xmlnamespace);
			// tag<next-volume-use-lid2> is optional
			if(tempElement != null)
			{
				result.setInfo_next_volume_use_lid2(true);
			}

			// get tag<info>/<restriction> (optional)
			tempElement = infoElement.getChild("restriction", xmlnamespace);
			// tag<restriction> is optional
			if(tempElement != null)
			{
				// Restriction is parsed like the volume numbers, so it needs plain integer text
				// with no whitespace.
				result.setInfo_restriction(Integer.parseInt(tempElement.getText()));
			}
		}
		
		// get tag<pvd>
		tempElement = rootElement.getChild("pvd", xmlnamespace);
		// tag<pvd> is optional
		if(tempElement != null)
		{
			// Each pvd child is copied as raw untrimmed text. An absent child keeps the value set
			// by the constructor, so a missing system-id keeps the CD-RTOS default.
			Element pvdElement = tempElement;
			
			// get tag<pvd>/<volume-id> (optional)
			tempElement = pvdElement.getChild("volume-id", xmlnamespace);
			// tag<volume-id> is optional
			if(tempElement != null)
			{
				result.setPvd_volume_id(tempElement.getText());
			}
			
			// get tag<pvd>/<system-id> (optional)
			tempElement = pvdElement.getChild("system-id", xmlnamespace);
			// tag<system-id> is optional
			if(tempElement != null)
			{
				result.setPvd_system_id(tempElement.getText());
			}
			
			// get tag<pvd>/<application-id> (optional)
			tempElement = pvdElement.getChild("application-id", xmlnamespace);
			// tag<application-id> is optional
			if(tempElement != null)
			{
				result.setPvd_application_id(tempElement.getText());
			}
			
			// get tag<pvd>/<preparer-id> (optional)
			tempElement = pvdElement.getChild("preparer-id", xmlnamespace);
			// tag<preparer-id> is optional
			if(tempElement != null)
			{
				result.setPvd_preparer_id(tempElement.getText());
			}
			
			// get tag<pvd>/<publisher-id> (optional)
			tempElement = pvdElement.getChild("publisher-id", xmlnamespace);
			// tag<publisher-id> is optional
			if(tempElement != null)
			{
				result.setPvd_publisher_id(tempElement.getText());
			}
		}
		
		// get tag<filesystem>
		tempElement = rootElement.getChild("filesystem", xmlnamespace);
		// tag<filesystem> is optional
		if(tempElement != null)
		{
			// start recursion
			processFileSystemFolder((DefaultMutableTreeNode)result.getFileSystem().getRoot(), tempElement, xmlnamespace);
		}
		
		// get tag<segment-items>
		tempElement = rootElement.getChild("segment-items", xmlnamespace);
		// tag<segment-items> is optional
		if(tempElement != null)
		{
			// getChildren() with no namespace returns every child element, and the check below
			// compares only the local name. The namespace of segment-item elements is therefore
			// not checked, while their auto-pause children are looked up in the vcdimager
			// namespace.
			for(Iterator iter = tempElement.getChildren().iterator(); iter.hasNext(); )
			{
				// Overwriting tempElement does no harm here, because the iterator was taken from
				// <segment-items> before the loop.
				tempElement = (Element)iter.next();
				// get tag<segment-items>/<segment-item>
				if(tempElement.getName().equals("segment-item"))
				{
					// create new Segment_item via constructor
					Segment_item si = new Segment_item(tempElement.getAttributeValue("src"), tempElement.getAttributeValue("id"));
					// get <segment-item>/<auto-pause> (optional, multiple)
					tempList = tempElement.getChildren("auto-pause", xmlnamespace);
					// tag<auto-pause> are optional
					if(!tempList.isEmpty())
					{
						// loop for auto_pause (0-x)
						for(Iterator auto_pause = tempList.iterator(); auto_pause.hasNext(); )
						{
							// add to created object
							si.addOneAuto_pause(Float.parseFloat(((Element)auto_pause.next()).getText()));
						}
					}
					// add object to result
					result.addSegment_item(si);
				}
				else
				{
					// Any child other than segment-item aborts the parse. Items added before it
					// stay in result, but result is not returned.
					throw new ParsingException("invalid tag with segment-items");
				}
			}
		}
		
		// get tag<sequence-items>
		tempElement = rootElement.getChild("sequence-items", xmlnamespace);
		// tag<sequence-items> is optional
		if(tempElement != null)
		{
			// Same scheme as segment-items: all children are walked, and any local name other than
			// sequence-item aborts the parse.
			for(Iterator iter = tempElement.getChildren().iterator(); iter.hasNext(); )
			{
				tempElement = (Element)iter.next();
				// get tag<sequence-items>/<sequence-item>
				if(tempElement.getName().equals("sequence-item"))
				{
					// Kept because the entry loop below overwrites tempElement with each <entry>.
					// Without this copy, the default-entry lookup would search the last entry
					// element instead of the sequence item.
					Element sequenceItemElement = tempElement;
					// create new Sequence_item via constructor
					Sequence_item si = new Sequence_item(tempElement.getAttributeValue("src"), tempElement.getAttributeValue("id"));
					// get <sequence-item>/<auto-pause> (optional, multiple)
					tempList = tempElement.getChildren("auto-pause", xmlnamespace);
					// tag<auto-pause> are optional
					if(!tempList.isEmpty())
					{
						// loop for auto_pause (0-x)
						for(Iterator auto_pause = tempList.iterator(); auto_pause.hasNext(); )
						{
							// add to created object
							si.addOneAuto_pause(Float.parseFloat(((Element)auto_pause.next()).getText()));
						}
					}
					// get <sequence-item>/<entry> (optional, multiple, (id, time))
					tempList = tempElement.getChildren("entry", xmlnamespace);
					// tag<entry> is optional
					if(!tempList.isEmpty())
					{
						// loop for entry (0-x)
						for(Iterator entry = tempList.iterator(); entry.hasNext(); )
						{
							// Each entry pairs its id attribute with a time parsed from the
							// element text. Float.parseFloat ignores surrounding whitespace,
							// unlike the Integer.parseInt calls elsewhere.
							tempElement = (Element)entry.next();
							// add to created object
							si.addOneEntry(tempElement.getAttributeValue("id"), Float.parseFloat(tempElement.getText()));
						}
					}
					// get <sequence-item>/<default-entry> (optional, id)
					tempElement = sequenceItemElement.getChild("default-entry", xmlnamespace);
					// tag<default-entry> is optional
					if(tempElement != null)
					{
						// Only the id attribute is read. When <default-entry> is absent,
						// Sequence_item keeps its own default, and the export writes the tag only
						// when that id is non-empty.
						si.setDefault_entry_id(tempElement.getAttributeValue("id"));
					}
					// add object to result
					result.addSequence_item(si);
				}
				else
				{
					throw new ParsingException("invalid tag with sequence-items");
				}
			}
		}

		// get tag<pbc>
		tempElement = rootElement.getChild("pbc", xmlnamespace);
		// tag<pbc> is optional
		if(tempElement != null)
		{
			// pbc children are dispatched on local name in document order. Each helper adds its
			// item to result at once, so a later item with the same id replaces an earlier one.
			for(Iterator iter = tempElement.getChildren().iterator(); iter.hasNext(); )
			{
				tempElement = (Element)iter.next();
				// get tag<pbc>/<selection>
				if(tempElement.getName().equals("selection"))
				{
					processPbcSelection(result, tempElement, xmlnamespace);
				}
				// get tag<pbc>/<playlist>
				else if(tempElement.getName().equals("playlist"))
				{
					processPbcPlaylist(result, tempElement, xmlnamespace);
				}
				// get tag<pbc>/<endlist>
				else if(tempElement.getName().equals("endlist"))
				{
					processPbcEndlist(result, tempElement, xmlnamespace);
				}
				// extreme error
				else
				{
					// An unknown child of <pbc> aborts the whole parse.
					throw new ParsingException("Cannot process pbc tag:" + tempElement.getName());
				}
			}
		}
		
		// Reached only when every section parsed. Any exception leaves the caller with no
		// instance.
		return result;
	}
	
	/**
	 * helper method to create PbcSelections
	 * @param videoCD current videoCD object to add the pbc item to
	 * @param selection current selection element to process
	 * @param xmlnamespace current namespace
	 * @throws JDOMException
	 * @throws ParsingException
	 */
	private static void processPbcSelection(VideoCD videoCD, Element selection, Namespace xmlnamespace) throws JDOMException, ParsingException
	{
		// variable decls
		boolean rejected;
		
		// set(default) rejected
		if(selection.getAttribute("rejected") == null)
		{
			// A missing rejected attribute means false. A present one must read as a boolean, or
			// getBooleanValue throws a JDOMException.
			rejected = false;
		}
		else
		{
			rejected = selection.getAttribute("rejected").getBooleanValue();
		}
		// The id attribute becomes the map key used by addPbc_item.
		PbcSelection tempPbcSelection = new PbcSelection(selection.getAttributeValue("id"), rejected);

		// get <selection>/<bsn> (optional)
		Element tempElement = selection.getChild("bsn", xmlnamespace);
		// <bsn> is optional
		if(tempElement != null)
		{
			// bsn must be plain integer text; anything else throws NumberFormatException.
			tempPbcSelection.setBsn(Integer.parseInt(tempElement.getText()));
		}

		// get <selection>/<prev> (optional)
		processTargetList(tempPbcSelection, selection, "prev", xmlnamespace);
		
		// get <selection>/<next> (optional)
		processTargetList(tempPbcSelection, selection, "next", xmlnamespace);
		
		// get <selection>/<return> (optional)
		processTargetList(tempPbcSelection, selection, "return", xmlnamespace);

		// get <selection>/<default> (optional)
		processTargetList(tempPbcSelection, selection, "default", xmlnamespace);
		
		// get <selection>/<multi-default> (optional, (numeric enabled|disabled))
		tempElement = selection.getChild("multi-default", xmlnamespace);
		// <multi-default> is optional. if not present it's disabled
		if(tempElement == null)
		{
			// When <multi-default> is absent, the flag is cleared explicitly, so the export writes
			// <default> for this selection instead.
			tempPbcSelection.setMulti_default_selection(false);
		}
		else
		{
			tempPbcSelection.setMulti_default_selection(true);
			// Only the exact value enabled turns numeric multi-default on. Any other value, such
			// as disabled or Enabled, leaves it off.
			if(tempElement.getAttributeValue("numeric").equals("enabled"))
			{
				tempPbcSelection.setMulti_default_enabled(true);
			}
			else
			{
				tempPbcSelection.setMulti_default_enabled(false);
			}
		}
		
		// get <selection>/<timeout> (optional)
		tempElement = selection.getChild("timeout", xmlnamespace);
		// <timeout> is optional
		if(tempElement != null)
		{
			// Only the ref attribute is kept. The export leaves <timeout> out again when this
			// string is empty, unless useDefaults is set.
			tempPbcSelection.setTimeout(tempElement.getAttributeValue("ref"));
		}	

		// get <selection>/<wait> (optional)
		tempElement = selection.getChild("wait", xmlnamespace);
		// <wait> is optional
		if(tempElement != null)
		{
			// The wait value is required as an integer whenever the tag is present.
			tempPbcSelection.setWait(Integer.parseInt(tempElement.getText()));
		}
		
		// get <selection>/<loop> (optional, int, attr(jump-timing)|delayed)
		tempElement = selection.getChild("loop", xmlnamespace);
		// <loop> is optional
		if(tempElement != null)
		{
			// Once <loop> is present, its text must be an integer. jump-timing is optional;
			// without it PbcSelection keeps its own value, and the export omits the attribute when
			// that value is immediate.
			tempPbcSelection.setLoop(Integer.parseInt(tempElement.getText()));
			Attribute tempAttribute = tempElement.getAttribute("jump-timing");
			// <jump-timing> is optional
			if(tempAttribute != null)
			{
				tempPbcSelection.setJump_timing(tempAttribute.getValue());
			}
		}

		// get <selection>/<play-item> (optional)
		tempElement = selection.getChild("play-item", xmlnamespace);
		// <play-item> is optional
		if(tempElement != null)
		{
			tempPbcSelection.setPlay_item(tempElement.getAttributeValue("ref"));
		}

		// get <selection>/<select> (optional, multiple)
		List tempList = selection.getChildren("select", xmlnamespace);
		// Each <select> becomes one TargetList, appended in document order. The presence of x1
		// alone picks the rectangle form, which then also needs y1, x2 and y2 as integers.
		if(!tempList.isEmpty())
		{
			TargetList tempTargetList = null;
			for(Iterator select = tempList.iterator(); select.hasNext(); )
			{
				tempElement = (Element)select.next();
				if(tempElement.getAttribute("x1") != null)
				{
					tempTargetList = new TargetList(tempElement.getAttributeValue("ref"),
							Integer.parseInt(tempElement.getAttributeValue("x1")),
							Integer.parseInt(tempElement.getAttributeValue("y1")),
							Integer.parseInt(tempElement.getAttributeValue("x2")),
							Integer.parseInt(tempElement.getAttributeValue("y2")));
				}
				else
				{
					// Without x1, the target carries only its ref and no rectangle, so the export
					// writes only ref for it.
					tempTargetList = new TargetList(tempElement.getAttributeValue("ref"));
				}
				// add object to result
				tempPbcSelection.addOneEntry(tempTargetList);
			}
		}
		// add object to result
		videoCD.addPbc_item(tempPbcSelection);
	}
	
	/**
	 * helper method to create PbcPlaylists
	 * @param videoCD current videoCD object to add the pbc item to
	 * @param playlist current playlist element to process
	 * @param xmlnamespace current namespace
	 * @throws JDOMException
	 * @throws ParsingException
	 */
	private static void processPbcPlaylist(VideoCD videoCD, Element playlist, Namespace xmlnamespace) throws JDOMException, ParsingException
	{
		// variable decls
		boolean rejected;
		
		// set(default) rejected
		if(playlist.getAttribute("rejected") == null)
		{
			rejected = false;
		}
		else
		{
			rejected = playlist.getAttribute("rejected").getBooleanValue();
		}
		// Same rejected rule as a selection: absent means false.
		PbcPlaylist tempPbcPlaylist = new PbcPlaylist(playlist.getAttributeValue("id"), rejected);

		// get <playlist>/<prev> (optional)
		Element tempElement = playlist.getChild("prev", xmlnamespace);
		// <prev> is optional
		if(tempElement != null)
		{
			// On a playlist, prev, next and return are plain ref strings, not the TargetList
			// objects a selection uses, so they do not go through processTargetList.
			tempPbcPlaylist.setPrev(tempElement.getAttributeValue("ref"));
		}
		
		// get <playlist>/<next> (optional)
		tempElement = playlist.getChild("next", xmlnamespace);
		// <next> is optional
		if(tempElement != null)
		{
			tempPbcPlaylist.setNext(tempElement.getAttributeValue("ref"));
		}
		
		// get <playlist>/<return> (optional)
		tempElement = playlist.getChild("return", xmlnamespace);
		// <return> is optional
		if(tempElement != null)
		{
			tempPbcPlaylist.setReturn(tempElement.getAttributeValue("ref"));
		}
		
		// get <playlist>/<playtime> (optional)
		tempElement = playlist.getChild("playtime", xmlnamespace);
		// <playtime> is optional
		if(tempElement != null)
		{
			// Playtime accepts fractional text such as 12.5, while wait and autowait below must be
			// integers.
			tempPbcPlaylist.setPlaytime(Float.parseFloat(tempElement.getText()));
		}
		
		// get <playlist>/<wait> (optional)
		tempElement = playlist.getChild("wait", xmlnamespace);
		// <wait> is optional
		if(tempElement != null)
		{
			tempPbcPlaylist.setWait(Integer.parseInt(tempElement.getText()));
		}
		
		// get <playlist>/<autowait> (optional)
		tempElement = playlist.getChild("autowait", xmlnamespace);
		// <autowait> is optional
		if(tempElement != null)
		{
			tempPbcPlaylist.setAutowait(Integer.parseInt(tempElement.getText()));
		}

		// get <playlist>/<play-item>
		List tempList = playlist.getChildren("play-item", xmlnamespace);
		// <play-item> is optional
		if(!tempList.isEmpty())
		{
			// Every <play-item> is appended in document order, which is also the order the export
			// writes them back.
			for(Iterator play_item = tempList.iterator(); play_item.hasNext(); )
			{
				tempPbcPlaylist.addOnePlay_item(((Element)play_item.next()).getAttributeValue("ref"));
			}
		}
		// add object to result
		videoCD.addPbc_item(tempPbcPlaylist);
	}
	
	/**
	 * helper method to create TargetList in PbcSelection
	 * @param object current selection element to add target list to
	 * @param pbc current selection element to process
	 * @param targetListType current tag type, e.g. "return, next, prev, default"
	 * @param xmlnamespace current namespace
	 * @throws ParsingException
	 */
	private static void processTargetList(Object object, Element pbc, String targetListType, Namespace xmlnamespace) throws ParsingException
	{
		// variable decls
		TargetList tempTargetList = null;
		
		// The child is found by the tag name passed in, so one routine serves prev, next, return
		// and default. An absent tag leaves the selection's current value untouched.
		Element tempElement = pbc.getChild(targetListType, xmlnamespace);
		// <targetListType> is optional
		if(tempElement != null)
		{
			// As with <select>, the presence of x1 decides whether the four coordinates are
			// parsed.
			if(tempElement.getAttribute("x1") != null)
			{
				tempTargetList = new TargetList(tempElement.getAttributeValue("ref"),
						Integer.parseInt(tempElement.getAttributeValue("x1")),
						Integer.parseInt(tempElement.getAttributeValue("y1")),
						Integer.parseInt(tempElement.getAttributeValue("x2")),
						Integer.parseInt(tempElement.getAttributeValue("y2")));
			}
			else
			{
				tempTargetList = new TargetList(tempElement.getAttributeValue("ref"));
			}
			
			// call the object's setter named after targetListType
			Class objectClass = object.getClass();
			try {
				Class[] paraSign = {TargetList.class};
				// The setter name comes from upper-casing the first letter of the tag, so prev
				// gives setPrev and return gives setReturn. getMethod finds only a public method
				// whose single parameter is exactly TargetList. object is typed Object, so any
				// class with such setters works.
				Method setTargetList = objectClass.getMethod(new StringBuffer().append("set").append((targetListType.substring(0,1).toUpperCase())).append(targetListType.substring(1)).toString(), paraSign);
				setTargetList.invoke(object, tempTargetList);
			} catch (NoSuchMethodException e) {
				// Each reflection failure is rethrown as a ParsingException without its cause, so
				// the message names only the kind of exception.
				throw new ParsingException("no such method exception - unable to parse.");
			} catch (IllegalAccessException e) {
				throw new ParsingException("illegal access exception - unable to parse.");
			} catch (InvocationTargetException e) {
				throw new ParsingException("invocation target exception - unable to parse.");
			}
		}		
	}
	
	/**
	 * helper method to create PbcEndlists
	 * @param videoCD current videoCD object to add the pbc item to
	 * @param endlist current selection element to process
	 * @param xmlnamespace current namespace
	 * @throws JDOMException
	 * @throws ParsingException
	 */
	private static void processPbcEndlist(VideoCD videoCD, Element endlist, Namespace xmlnamespace) throws JDOMException, ParsingException
	{
		// variable decls
		boolean rejected;
		
		// set(default) rejected
		if(endlist.getAttribute("rejected") == null)
		{
			rejected = false;
		}
		else
		{
			rejected = endlist.getAttribute("rejected").getBooleanValue();
		}
		// Same rejected rule as selections and playlists.
		PbcEndlist tempPbcEndlist = new PbcEndlist(endlist.getAttributeValue("id"), rejected);

		// get <endlist>/<next-volume> (optional)
		Element tempElement = endlist.getChild("next-volume", xmlnamespace);
		// <next-volume> is optional
		if(tempElement != null)
		{
			// next-volume must be integer text.
			tempPbcEndlist.setNext_volume(Integer.parseInt(tempElement.getText()));
		}
		
		// get <endlist>/<play-item> (optional)
		tempElement = endlist.getChild("play-item", xmlnamespace);
		// <play-item> is optional
		if(tempElement != null)
		{
			// An endlist holds at most one play-item; getChild takes the first if several are
			// present.
			tempPbcEndlist.setPlay_item(tempElement.getAttributeValue("ref"));
		}

		// add object to result
		videoCD.addPbc_item(tempPbcEndlist);
	}
	
	/**
	 * helper method to create FileSystemFiles and FileSystemFolders recursively
	 * @param currentNode current node to add the filesystem items to
	 * @param parentElement current element to process
	 * @param xmlnamespace current namespace
	 * @throws JDOMException
	 * @throws ParsingException
	 */
	private static void processFileSystemFolder(DefaultMutableTreeNode currentNode, Element parentElement, Namespace xmlnamespace) throws JDOMException, ParsingException
	{
		// variable decls
		String format = null;
		FileSystemFolder tempFolder = null;
		Element tempElement = null;
		
		// get <filesystem>/<folder>/<name>
		tempElement = parentElement.getChild("name", xmlnamespace);
		// A <name> child marks a folder element: a new folder is added under currentNode, and
		// currentNode moves into it so the loop fills the new folder. Without a <name> child, the
		// contents go straight into currentNode, which on the first call is the tree root.
		if(tempElement != null)
		{
			// named folder: create it and add its content there
			tempFolder = new FileSystemFolder(tempElement.getText(), false);
			currentNode.add(tempFolder);
			currentNode = tempFolder;
		}
		
		// loop for folder (0-x)
		for(Iterator folderContent = parentElement.getChildren().iterator(); folderContent.hasNext(); )
		{
			// The name was read with getChild before this loop, so a <name> placed after files
			// still names the folder; here it is only skipped.
			tempElement = (Element)folderContent.next();
			// <name> was handled above
			if(!tempElement.getName().equals("name"))
			{
				// get <filesystem>/<folder>/<file>
				if(tempElement.getName().equals("file"))
				{
					// get <file>/<name>
					Element name = tempElement.getChild("name", xmlnamespace);
					// get <file>/format  (default: form1)
					Attribute formatAttribute = tempElement.getAttribute("format");
					// A file without a format attribute is stored as form1. Its name comes from
					// the <name> child and its source from the src attribute.
					if(formatAttribute == null)
					{
						format = "form1";
					}
					else
					{
						format = formatAttribute.getValue();
					}
					// add to current folder
					currentNode.add(new FileSystemFile(tempElement.getAttributeValue("src"), format, name.getText(), false));
				}
				// get <filesystem>/<folder>/<folder>
				else if(tempElement.getName().equals("folder"))
				{
					// recurse to get/create more folders/files
					processFileSystemFolder(currentNode, tempElement, xmlnamespace);
				}
				else
				{
					// Any tag other than name, file or folder aborts the whole parse.
					throw new ParsingException("incorrect filesystem tag");
				}
			}
		}
	}
	
	/**
	 * toString
	 * @return string representation of instance variables
	 */
	public String toString()
	{
		// Builds a multi-line dump, one label per line, with sections separated by dashed lines.
		// The file tree is not printed.
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("vcd class:").append(this.getVcdClass()).append("\n");
		buffer.append("pbc allowed:").append(this.isPbcAllowed()).append("\n");
		
		buffer.append("-------------------------\n");
		
		buffer.append("svcd vcd3 mpegav:").append(this.isOption_svcd_vcd30_mpegav()).append("\n");
		buffer.append("svcd vcd30 entrysvd:").append(this.isOption_svcd_vcd30_entrysvd()).append("\n");
		buffer.append("relaxed aps:").append(this.isOption_relaxed_aps()).append("\n");
		buffer.append("update scan offsets:").append(this.isOption_update_scan_offsets()).append("\n");
		buffer.append("leadout pause:").append(this.isOption_leadout_pause()).append("\n");

		buffer.append("-------------------------\n");
		
		buffer.append("album-id:").append(this.getInfo_album_id()).append("\n");
		buffer.append("volume-count:").append(this.getInfo_volume_count()).append("\n");
		buffer.append("volume-number:").append(this.getInfo_volume_number()).append("\n");
		buffer.append("next-volume-use-sequence2:").append(this.getInfo_next_volume_use_sequence2()).append("\n");
		buffer.append("next-volume-use-lid2:").append(this.getInfo_next_volume_use_lid2()).append("\n");
		buffer.append("restriction:").append(this.getInfo_restriction()).append("\n");
		
		buffer.append("-------------------------\n");
		buffer.append("volume-id:").append(this.getPvd_volume_id()).append("\n");
		buffer.append("system-id:").append(this.getPvd_system_id()).append("\n");
		buffer.append("application-id:").append(this.getPvd_application_id()).append("\n");
		buffer.append("preparer-id:").append(this.getPvd_preparer_id()).append("\n");
		buffer.append("publisher-id:").append(this.getPvd_publisher_id()).append("\n");

		buffer.append("-------------------------\n");
		buffer.append("---see swing for filesystem---\n");

		buffer.append("-------------------------\n");
		buffer.append("number of segment items:").append(this.segment_items.size()).append("\n");
		if(!this.segment_items.isEmpty())
		{
			// The copy prints entries in key order. Each item's text comes from that item's own
			// toString.
			Map tempSegmentItems = new TreeMap(this.segment_items);
			buffer.append(tempSegmentItems.toString()).append("\n");
		}
		
		buffer.append("-------------------------\n");
		buffer.append("number of sequence items:").append(this.sequence_items.size()).append("\n");
		if(!this.sequence_items.isEmpty())
		{
			Map tempSequenceItems = new TreeMap(this.sequence_items);
			buffer.append(tempSequenceItems.toString()).append("\n");
		}
		
		buffer.append("-------------------------\n");
		buffer.append("number of pbc items:").append(this.pbc_items.size()).append("\n");
		if(!this.pbc_items.isEmpty())
		{
			Map tempPbcItems = new TreeMap(this.pbc_items);
			buffer.append(tempPbcItems.toString()).append("\n");
		}

		return buffer.toString();
	}
	
	/**
	 * get the current instance in jdom format
	 * @param useDefaults if values should be exported if equal to default values
	 * @return the current instance in jdom format
	 */
	public org.jdom.Document buildJDOMDocument(boolean useDefaults)
	{
		// variable decls
		Element rootElement = null;
		Element pvdElement = null;
		Element selectionElement = null;
		Element selectElement = null;
		
		// get namespace object
		Namespace xmlnamespace = Namespace.getNamespace(VideoCD.namespaceString);
		
		// Every element below is created in the same namespace that buildFromJDOM uses for its
		// lookups, so the output can be read back.
		rootElement = new Element("videocd", xmlnamespace);
		
		// decide on class
		switch(this.vcdClass)
		{
			// An unknown class code hits the default branch and leaves the root without class and
			// version attributes.
			case VideoCD.vcdClassVCD10:
				rootElement.setAttribute("class", "vcd");
				rootElement.setAttribute("version", "1.0");
				break;
			case VideoCD.vcdClassVCD11:
				rootElement.setAttribute("class", "vcd");
				rootElement.setAttribute("version", "1.1");
				break;
			case VideoCD.vcdClassVCD20:
				rootElement.setAttribute("class", "vcd");
				rootElement.setAttribute("version", "2.0");
				break;
			case VideoCD.vcdClassSVCD10:
				rootElement.setAttribute("class", "svcd");
				rootElement.setAttribute("version", "1.0");
				break;
			case VideoCD.vcdClassHQVCD10:
				rootElement.setAttribute("class", "hqvcd");
				rootElement.setAttribute("version", "1.0");
				break;
			default:
				break;
		}
		
		// The document type declaration names the vcdimager DTD, so a validating reader can check
		// the output against it.
		DocType docType = new DocType("videocd", "-//GNU//DTD VideoCD//EN", "http://www.gnu.org/software/vcdimager/videocd.dtd");
		org.jdom.Document doc = new org.jdom.Document(rootElement, docType);
		
		// root element process
		{
			// create tag<option> optional
			String[] obj = null;
			// All five options default to false. Without useDefaults, an option is written only
			// when true, which is the same as only when it differs from its default. With
			// useDefaults, all five are written with their values.
			if(useDefaults || this.isOption_svcd_vcd30_mpegav())
			{
				obj = new String[]{"name", "svcd vcd30 mpegav", "value", String.valueOf(this.isOption_svcd_vcd30_mpegav())};
				rootElement.addContent(new EZElement("option", xmlnamespace, obj));
			}
			if(useDefaults || this.isOption_svcd_vcd30_entrysvd())
			{
				obj = new String[]{"name", "svcd vcd30 entrysvd", "value", String.valueOf(this.isOption_svcd_vcd30_entrysvd())};
				rootElement.addContent(new EZElement("option", xmlnamespace, obj));
			}
			if(useDefaults || this.isOption_relaxed_aps())
			{
				obj = new String[]{"name", "relaxed aps", "value", String.valueOf(this.isOption_relaxed_aps())};
				rootElement.addContent(new EZElement("option", xmlnamespace, obj));
			}
			if(useDefaults || this.isOption_update_scan_offsets())
			{
				obj = new String[]{"name", "update scan offsets", "value", String.valueOf(this.isOption_update_scan_offsets())};
				rootElement.addContent(new EZElement("option", xmlnamespace, obj));
			}
			if(useDefaults || this.isOption_leadout_pause())
			{
				obj = new String[]{"name", "leadout pause", "value", String.valueOf(this.isOption_leadout_pause())};
				rootElement.addContent(new EZElement("option", xmlnamespace, obj));
			}
			
			// create tag<info> required
			Element infoElement = new Element("info", xmlnamespace);
			// info is always written with album-id, volume-count, volume-number and restriction,
			// even when they hold defaults. Only the two next-volume flags are optional.
			rootElement.addContent(infoElement);
			// create tag<album-id> required
			infoElement.addContent(new Element("album-id", xmlnamespace).setText(this.getInfo_album_id()));
			// create tag<volume-count> required
			infoElement.addContent(new Element("volume-count", xmlnamespace).setText(String.valueOf(this.getInfo_volume_count())));
			// create tag<volume-number> required
			infoElement.addContent(new Element("volume-number", xmlnamespace).setText(String.valueOf(this.getInfo_volume_number())));
			// create tag<next-volume-use-sequence2> optional
			if(useDefaults || this.getInfo_next_volume_use_sequence2())
			{
				// Presence alone carries the value here, since buildFromJDOM sets the flag to true
				// whenever this tag exists.
				infoElement.addContent(new Element("next-volume-use-sequence2", xmlnamespace));
			}
			// create tag<next-volume-use-lid2> optional
			if(useDefaults || this.getInfo_next_volume_use_lid2())
			{
				infoElement.addContent(new Element("next-volume-use-lid2", xmlnamespace));
			}
			// create tag<restriction> required
			infoElement.addContent(new Element("restriction", xmlnamespace).setText(String.valueOf(this.getInfo_restriction())));

			// create tag<pvd> required
			pvdElement = new Element("pvd", xmlnamespace);
			// pvd always carries volume-id, system-id and application-id. Preparer and publisher
			// follow only when non-empty or when useDefaults is set.
			rootElement.addContent(pvdElement);
			// create tag<volume-id> required
			pvdElement.addContent(new Element("volume-id", xmlnamespace).setText(String.valueOf(this.getPvd_volume_id())));
			// create tag<system-id> required
			pvdElement.addContent(new Element("system-id", xmlnamespace).setText(String.valueOf(this.getPvd_system_id())));
			// create tag<application-id> required
			pvdElement.addContent(new Element("application-id", xmlnamespace).setText(String.valueOf(this.getPvd_application_id())));
			// create tag<preparer-id> optional
			if(useDefaults || !this.getPvd_preparer_id().equals(""))
			{
				pvdElement.addContent(new Element("preparer-id", xmlnamespace).setText(String.valueOf(this.getPvd_preparer_id())));
			}
			// create tag<publisher-id> optional
			if(useDefaults || !this.getPvd_publisher_id().equals(""))
			{
				pvdElement.addContent(new Element("publisher-id", xmlnamespace).setText(String.valueOf(this.getPvd_publisher_id())));
			}
			
			// create tag <filesystem> optional
			Element filesystem = new Element("filesystem", xmlnamespace);
			// The filesystem element is filled before it is attached. If every node is reserved,
			// nothing is exported and the element is left out.
			exportThisNode(filesystem, xmlnamespace, (TreeNode)this.getFileSystem().getRoot() );
			// tag<filesystem> is optional
			if(!filesystem.getChildren().isEmpty())
			{
				rootElement.addContent(filesystem);
			}
			
			// create tag<segment-items> optional
			Element segmentItems = new Element("segment-items", xmlnamespace);
			// segment-items is written only when it has items: vcdimager's DTD refuses it empty.
			if(!this.segment_items.isEmpty())
			{
				rootElement.addContent(segmentItems);
				// TreeSet for sorted items
				for(Iterator segmentItemMap = new TreeSet(this.segment_items.values()).iterator(); segmentItemMap.hasNext(); )
				{
					// get jdom object from internal segment-item (sorted)
					Segment_item tempSegmentItem = (Segment_item)segmentItemMap.next();
					// new TreeSet orders the items by their natural ordering, so Segment_item must
					// be Comparable. src and id become attributes of each segment-item.
					obj = new String[]{"src", tempSegmentItem.getSrc(), "id", tempSegmentItem.getId()};
					Element tempSegmentItemJDOM = new EZElement("segment-item", xmlnamespace, obj);
					segmentItems.addContent(tempSegmentItemJDOM);
					if(!tempSegmentItem.getAuto_pause().isEmpty())
					{
						Float tempFloat = null;
						for(Iterator autoPauseList = new TreeSet(tempSegmentItem.getAuto_pause()).iterator(); autoPauseList.hasNext(); )
						{
							// write whole numbers without fraction (17.0 as 17)
							if( (tempFloat = (Float)autoPauseList.next()).floatValue() == tempFloat.intValue() )
							{
								// Example: auto-pause values 3.0 and 1.5 come out sorted as 1.5
								// then 3. The TreeSet also merges equal values, so 3.0 stored
								// twice is written once.
								tempSegmentItemJDOM.addContent(new Element("auto-pause", xmlnamespace).setText(String.valueOf(tempFloat.intValue())));
							}
							else
							{
								tempSegmentItemJDOM.addContent(new Element("auto-pause", xmlnamespace).setText(tempFloat.toString()));
							}
						}
					}
				}
			}
			
			// create tag<sequence-items> optional
			Element sequenceItems = new Element("sequence-items", xmlnamespace);
			// Unlike segment-items, this element is attached before the emptiness check, so an
			// empty <sequence-items/> is written when there are no sequence items.
			rootElement.addContent(sequenceItems);
			if(!this.sequence_items.isEmpty())
			{
				// TreeSet for sorted items
				for(Iterator sequenceItemMap = new TreeSet(this.sequence_items.values()).iterator(); sequenceItemMap.hasNext(); )
				{
					// get jdom object from internal sequence-item (sorted)
					Sequence_item tempSequenceItem = (Sequence_item)sequenceItemMap.next();
					obj = new String[]{"src", tempSequenceItem.getSrc(), "id", tempSequenceItem.getId()};
					Element tempSequenceItemJDOM = new EZElement("sequence-item", xmlnamespace, obj);
					sequenceItems.addContent(tempSequenceItemJDOM);
					// default-entry is written only for a non-empty id, and it comes before the
					// entries and auto-pauses of the item.
					if(!tempSequenceItem.getDefault_entry_id().equals(""))
					{
						tempSequenceItemJDOM.addContent(new Element("default-entry", xmlnamespace).setAttribute("id", tempSequenceItem.getDefault_entry_id()));
					}
					if(!tempSequenceItem.getEntry().isEmpty())
					{
						// swap key and value
						Map entryMap = new TreeMap();
						// The entry map runs from id to time. Swapping it into a TreeMap keyed by
						// time writes the entries in time order. Example: a=12.5 and b=3.0 become
						// 3.0 with b, then 12.5 with a. If two ids share one time, the id visited
						// later replaces the earlier one, and only one entry is written.
						for(Iterator entryID = tempSequenceItem.getEntry().keySet().iterator(); entryID.hasNext(); )
						{
							Object currentKey = entryID.next();
							entryMap.put(tempSequenceItem.getEntry().get(currentKey), currentKey);
						}
						
						Float tempFloat = null;
						String tempString = null;
						for(Iterator entryMapIterator = new TreeSet(entryMap.keySet()).iterator(); entryMapIterator.hasNext(); )
						{
							tempFloat = (Float)entryMapIterator.next();
							tempString = (String)entryMap.get(tempFloat);
							// Entry times use Float.toString, so a whole time is written as 3.0,
							// whereas auto-pause and playtime drop the fraction.
							tempSequenceItemJDOM.addContent(new Element("entry", xmlnamespace).setAttribute("id", tempString).setText(tempFloat.toString()));
						}
					}
					if(!tempSequenceItem.getAuto_pause().isEmpty())
					{
						Float tempFloat = null;
						for(Iterator autoPauseList = new TreeSet(tempSequenceItem.getAuto_pause()).iterator(); autoPauseList.hasNext(); )
						{
							// write whole numbers without fraction (17.0 as 17)
							if( (tempFloat = (Float)autoPauseList.next()).floatValue() == tempFloat.intValue() )
							{
								// Same rule as for segment items: whole values lose their
								// fraction, and equal values are merged by the TreeSet.
								tempSequenceItemJDOM.addContent(new Element("auto-pause", xmlnamespace).setText(String.valueOf(tempFloat.intValue())));
							}
							else
							{
								tempSequenceItemJDOM.addContent(new Element("auto-pause", xmlnamespace).setText(tempFloat.toString()));
							}
						}
					}
				}
			}

			// create tag<pbc> optional
			if(!this.pbc_items.isEmpty())
			{
				// pbc is written only when there are pbc items. They are written in ascending id
				// order, compared as strings, so an id lid10 comes before lid2.
				Element pbc = new Element("pbc", xmlnamespace);
				rootElement.addContent(pbc);
				
				// need TreeSet for automatically sorted keys
				for(Iterator pbcItemMap = new TreeSet(this.pbc_items.keySet()).iterator(); pbcItemMap.hasNext(); )
				{
					// get jdom object from internal pbc-items (sorted)
					PbcItem tempPbcItem = (PbcItem)pbc_items.get(pbcItemMap.next());
					
					// The rejected attribute is written only when the item is rejected or
					// useDefaults is set. That matches import, where a missing attribute means
					// false.
					if(!useDefaults && !tempPbcItem.getRejected())
					{
						obj = new String[]{"id", tempPbcItem.getId()};
					}
					else
					{
						obj = new String[]{"id", tempPbcItem.getId(), "rejected", String.valueOf(tempPbcItem.getRejected())};
					}

					// Dispatch is on the runtime type. Any PbcItem that is neither a selection nor
					// a playlist is cast to PbcEndlist in the last branch.
					if(tempPbcItem instanceof PbcSelection)
					{
						// save tempPbcItem as correct object for methods
						PbcSelection tempPbcSelection = (PbcSelection)tempPbcItem;
						selectionElement = new EZElement("selection", xmlnamespace, obj);
						pbc.addContent(selectionElement);
						// create tag<bsn> optional
						if(useDefaults || tempPbcSelection.getMulti_default_selection() || (tempPbcSelection.getBsn() != PbcSelection.bsn_DEFAULT_VALUE))
						{
							// bsn is always written alongside a multi-default. Otherwise it is
							// written only when it differs from PbcSelection.bsn_DEFAULT_VALUE or
							// when useDefaults is set.
							selectionElement.addContent(new Element("bsn", xmlnamespace).setText(String.valueOf(tempPbcSelection.getBsn())));
						}
						// create tag<prev> optional
						exportThisTargetList(useDefaults, tempPbcSelection, selectionElement, xmlnamespace, "prev");
						// create tag<next> optional
						exportThisTargetList(useDefaults, tempPbcSelection, selectionElement, xmlnamespace, "next");
						// create tag<return> optional
						exportThisTargetList(useDefaults, tempPbcSelection, selectionElement, xmlnamespace, "return");
						// create tag<default> optional or tag<multi-default>
						if(!tempPbcSelection.getMulti_default_selection())
						{
							// default and multi-default exclude each other. The multi-default flag
							// read on import decides which one is written here.
							exportThisTargetList(useDefaults, tempPbcSelection, selectionElement, xmlnamespace, "default");
						}
						else
						{
							String multiDefaultValue;
							if(tempPbcSelection.getMulti_default_enabled()){multiDefaultValue = "enabled";}else{multiDefaultValue = "disabled";} 
							// The numeric attribute is enabled or disabled, the two values the
							// import tells apart by checking for enabled.
							selectionElement.addContent(new Element("multi-default", xmlnamespace).setAttribute("numeric", multiDefaultValue));
						}
						// create tag<timeout> optional
						if(useDefaults || !tempPbcSelection.getTimeout().equals(""))
						{
							// With useDefaults, an empty timeout is still written, as ref with an
							// empty value.
							selectionElement.addContent(new Element("timeout", xmlnamespace).setAttribute("ref", tempPbcSelection.getTimeout()));
						}
						// create tag<wait> required
						selectionElement.addContent(new Element("wait", xmlnamespace).setText(String.valueOf(tempPbcSelection.getWait())));
						// create tag<loop> optional
						if(useDefaults || !((tempPbcSelection.getLoop() == 1) && (tempPbcSelection.getJump_timing().equals("immediate"))))
						{
							// loop is left out only for loop 1 with immediate jump timing when
							// useDefaults is off. Example: loop 1 with delayed writes <loop
							// jump-timing="delayed">1</loop>, and loop 3 with immediate writes
							// <loop>3</loop>.
							Element tempElement = new Element("loop", xmlnamespace).setText(String.valueOf(tempPbcSelection.getLoop()));
							selectionElement.addContent(tempElement);
							if(useDefaults || !tempPbcSelection.getJump_timing().equals("immediate"))
							{
								//(default)immediate is ignored
								tempElement.setAttribute("jump-timing", tempPbcSelection.getJump_timing());
							}
						}
						// create tag<play-item> optional
						if(useDefaults || !tempPbcSelection.getPlay_item().equals(""))
						{
							// A selection has at most one play-item, written as a ref attribute
							// rather than as text.
							selectionElement.addContent(new Element("play-item", xmlnamespace).setAttribute("ref", tempPbcSelection.getPlay_item()));
						}
						// create tag<select> optional
						if(!tempPbcSelection.getSelect().isEmpty())
						{
							TargetList tempTargetList = null;
							for(Iterator select = tempPbcSelection.getSelect().iterator(); select.hasNext(); )
							{
								tempTargetList = (TargetList)select.next();
								// select elements keep the list order returned by getSelect, not a
								// sorted order.
								selectElement = new Element("select", xmlnamespace).setAttribute("ref", tempTargetList.getRef());
								if(tempTargetList.rectangle != null)
								{
									selectElement.setAttribute("x1", String.valueOf(tempTargetList.rectangle.x));
									selectElement.setAttribute("y1", String.valueOf(tempTargetList.rectangle.y));
									// The rectangle is written as two corners: x2 is x plus width
									// and y2 is y plus height. For example, x 10 with width 100
									// gives x2 110, the form processPbcSelection parses back.
									selectElement.setAttribute("x2", String.valueOf(tempTargetList.rectangle.x + tempTargetList.rectangle.width));
									selectElement.setAttribute("y2", String.valueOf(tempTargetList.rectangle.y + tempTargetList.rectangle.height));
								}
								selectionElement.addContent(selectElement);
							}
						}
					}
					else if(tempPbcItem instanceof PbcPlaylist)
					{
						// save tempPbcItem as correct object for methods
						PbcPlaylist tempPbcPlaylist = (PbcPlaylist)tempPbcItem;
						selectionElement = new EZElement("playlist", xmlnamespace, obj);
						pbc.addContent(selectionElement);
						// create tag<prev> optional
						if(useDefaults || !tempPbcPlaylist.getPrev().equals(""))
						{
							// Playlist targets are plain strings, written only when non-empty
							// unless useDefaults is set.
							selectionElement.addContent(new Element("prev", xmlnamespace).setAttribute("ref", tempPbcPlaylist.getPrev()));
						}
						// create tag<next> optional
						if(useDefaults || !tempPbcPlaylist.getNext().equals(""))
						{
							selectionElement.addContent(new Element("next", xmlnamespace).setAttribute("ref", tempPbcPlaylist.getNext()));
						}
						// create tag<return> optional
						if(useDefaults || !tempPbcPlaylist.getReturn().equals(""))
						{
							selectionElement.addContent(new Element("return", xmlnamespace).setAttribute("ref" , tempPbcPlaylist.getReturn()));
						}
						// create tag<playtime> optional
						if(useDefaults || !(tempPbcPlaylist.getPlaytime() == 0.0f))
						{
							// write whole numbers without fraction (17.0 as 17)
							if(tempPbcPlaylist.getPlaytime() == (int)(tempPbcPlaylist.getPlaytime()))
							{
								// Example: a playtime of 12.0 is written as 12 and 12.5 as 12.5. A
								// playtime of 0 is left out unless useDefaults is set.
								selectionElement.addContent(new Element("playtime", xmlnamespace).setText(String.valueOf((int)tempPbcPlaylist.getPlaytime())));
							}
							else
							{
								selectionElement.addContent(new Element("playtime", xmlnamespace).setText(String.valueOf(tempPbcPlaylist.getPlaytime())));
							}
						}
						// create tag<wait> optional
						if(useDefaults || !(tempPbcPlaylist.getWait() == 0))
						{
							// wait and autowait are each left out at 0 unless useDefaults is set.
							selectionElement.addContent(new Element("wait", xmlnamespace).setText(String.valueOf(tempPbcPlaylist.getWait())));
						}
						// create tag<autowait> optional
						if(useDefaults || !(tempPbcPlaylist.getAutowait() == 0))
						{
							selectionElement.addContent(new Element("autowait", xmlnamespace).setText(String.valueOf(tempPbcPlaylist.getAutowait())));
						}
						// create tag<play-item> optional
						if(!tempPbcPlaylist.getPlay_item().isEmpty())
						{
							for(Iterator playlist = tempPbcPlaylist.getPlay_item().iterator(); playlist.hasNext(); )
							{
								// Play items are written in list order, one play-item element per
								// ref.
								selectionElement.addContent(new Element("play-item", xmlnamespace).setAttribute("ref", (String)playlist.next()));
							}
						}
					}
					else
					{
						// An endlist always writes next-volume, and writes play-item only when
						// non-empty or when useDefaults is set.
						PbcEndlist tempPbcEndlist = (PbcEndlist)tempPbcItem;
						selectionElement = new EZElement("endlist", xmlnamespace, obj);
						pbc.addContent(selectionElement);
						// create tag<next-volume> required
						selectionElement.addContent(new Element("next-volume", xmlnamespace).setText(String.valueOf(tempPbcEndlist.getNext_volume())));
						// create tag<play-item> optional (nothing written if empty)
						if(useDefaults || !tempPbcEndlist.getPlay_item().equals(""))
						{
							selectionElement.addContent(new Element("play-item", xmlnamespace).setAttribute("ref", tempPbcEndlist.getPlay_item()));
						}
					}
				}
			}
		}
		
		// The returned document already holds the root element and the document type declaration.
		return doc;
	}

	/**
	 * helper method to create TargetList jdom elements
	 * @param useDefaults if values should be exported if equal to default values
	 * @param tempPbcSelection current selection
	 * @param selectionElement current element to add the target list to
	 * @param xmlnamespace current namespace
	 * @param targetListType current tag type, e.g. "return, next, prev, default"
	 */
	private void exportThisTargetList(boolean useDefaults, PbcSelection tempPbcSelection, Element selectionElement, Namespace xmlnamespace, String targetListType)
	{
		// variable decls
		TargetList tempTargetList = null;
		
		// Every call passes one of the four non-empty tag names, so whether a tag appears is
		// decided by the ref check below.
		if(useDefaults || !targetListType.equals(""))
		{
			try {
				// call object method targetListType get
				tempTargetList = (TargetList)tempPbcSelection.getClass().getMethod(new StringBuffer().append("get").append(targetListType.substring(0, 1).toUpperCase()).append(targetListType.substring(1)).toString(), null).invoke(tempPbcSelection);
			} catch (NoSuchMethodException e) {
				// Reflection failures are printed to standard error rather than thrown.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			
			// tag<ref> required (nothing written if empty)
			if( !tempTargetList.getRef().equals("") )
			{
				// An empty ref writes nothing, even with useDefaults. The coordinates follow the
				// same corner rule as the select export.
				Element targetElement = new Element(targetListType, xmlnamespace).setAttribute("ref", tempTargetList.getRef());
				if(tempTargetList.rectangle != null)
				{
					targetElement.setAttribute("x1", String.valueOf(tempTargetList.rectangle.x));
					targetElement.setAttribute("y1", String.valueOf(tempTargetList.rectangle.y));
					targetElement.setAttribute("x2", String.valueOf(tempTargetList.rectangle.x + tempTargetList.rectangle.width));
					targetElement.setAttribute("y2", String.valueOf(tempTargetList.rectangle.y + tempTargetList.rectangle.height));
				}			
				selectionElement.addContent(targetElement);
			}
		}
	}
	
	/**
	 * helper method to exportThisNode to internal tag<filesystem>
	 * @param exportElement current element to add all filesystemitems to
	 * @param xmlnamespace current namespace
	 * @param parent current node to process (recursive)
	 */
	private void exportThisNode(Element exportElement, Namespace xmlnamespace, TreeNode parent)
	{
		// process all children first
		for( Enumeration children=parent.children() ; children.hasMoreElements() ; )
		{
			// children of type FileSystemElement
			FileSystemElement childElement = (FileSystemElement) children.nextElement();
			
			// reserved elements are NOT handeled
			if(!childElement.isReserved())
			{
				// Children are exported in tree order. A reserved node is skipped together with
				// everything beneath it, because the recursion enters only non-reserved folders.
				// getAllowsChildren tells folders from files, so each node must be a
				// FileSystemFolder or a FileSystemFile for the casts to hold.
				if(childElement.getAllowsChildren())
				{
					FileSystemFolder childFolder = (FileSystemFolder)childElement;
					Element tempElement = new Element("folder", xmlnamespace);
					exportElement.addContent(tempElement);
					// Each folder is written as <folder> with <name> as its first child.
					// processFileSystemFolder reads that name to rebuild the same nesting on
					// import.
					tempElement.addContent(new Element("name", xmlnamespace).setText(childFolder.getName()));
					// recurse more
					exportThisNode(tempElement, xmlnamespace, childFolder);
				}
				else
				{
					FileSystemFile childFile = (FileSystemFile)childElement;
					// A file carries src and format as attributes and its name as a child element.
					// format is written even when it is form1, the value import assumes when the
					// attribute is absent.
					String[] obj = new String[]{"src", childFile.getSrc(), "format", childFile.getFormat()};
					Element tempElement = new EZElement("file", xmlnamespace, obj);
					tempElement.addContent(new Element("name", xmlnamespace).setText(childFile.getName()));
					exportElement.addContent(tempElement);
				}
			}
		}
	}
}
