/*
 * Tests the VideoCD model through XML parsing and writing. A document using most supported tags is
 * parsed, written, parsed again and compared. Malformed documents must raise ParsingException with
 * a message naming the problem. The reserved file system tree must follow the VCD class, and
 * export must leave out values at their defaults unless the full document is asked for. File
 * system elements must order by compareTo while equals stays exact.
 */
package org.renrivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javax.swing.tree.TreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.renrivo.gui.TK;

/**
 * The XML import and export calls over VideoCD, and the rules of the model.
 */
public class VideoCDTest {
	/**
	 * JUnit makes a fresh folder before each test and deletes it afterwards; parse takes its files
	 * from it.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	static final String HEAD = "<?xml version=\"1.0\"?>\n<!DOCTYPE videocd PUBLIC \"-//GNU//DTD VideoCD//EN\" \"http://www.gnu.org/software/vcdimager/videocd.dtd\">\n"
			+ "<videocd xmlns=\"http://www.gnu.org/software/vcdimager/1.0/\" class=\"vcd\" version=\"2.0\">\n";

	/**
	 * Exercises options, info, pvd, a filesystem folder, segment and sequence items with entries
	 * and auto-pause, and the three pbc list kinds, which refer to each other by id.
	 */
	static final String FULL = HEAD
			+ "<option name=\"relaxed aps\" value=\"true\"/>\n"
			+ "<info><album-id>ALBUM</album-id><volume-count>2</volume-count><volume-number>1</volume-number><next-volume-use-lid2/><restriction>1</restriction></info>\n"
			+ "<pvd><volume-id>VOL</volume-id><system-id>CD-RTOS CD-BRIDGE</system-id><application-id>APP</application-id><preparer-id>ME</preparer-id></pvd>\n"
			+ "<filesystem><folder><name>EXTRAS</name><file src=\"/x/notes.txt\" format=\"mixed\"><name>NOTES.TXT</name></file></folder></filesystem>\n"
			+ "<segment-items><segment-item src=\"/x/still.m1p\" id=\"seg1\"><auto-pause>1.5</auto-pause></segment-item></segment-items>\n"
			+ "<sequence-items><sequence-item src=\"/x/movie.mpg\" id=\"seq1\"><default-entry id=\"e1\"/>"
			+ "<entry id=\"e1\">0</entry><entry id=\"e2\">12.5</entry><auto-pause>3</auto-pause></sequence-item></sequence-items>\n"
			+ "<pbc><selection id=\"menu\"><bsn>2</bsn><next ref=\"list\"/><default ref=\"list\" x1=\"10\" y1=\"20\" x2=\"110\" y2=\"70\"/>"
			+ "<timeout ref=\"end\"/><wait>5</wait><loop jump-timing=\"delayed\">2</loop><play-item ref=\"seg1\"/>"
			+ "<select ref=\"list\" x1=\"1\" y1=\"2\" x2=\"30\" y2=\"40\"/><select ref=\"end\"/></selection>\n"
			+ "<playlist id=\"list\" rejected=\"true\"><prev ref=\"menu\"/><next ref=\"end\"/><return ref=\"menu\"/><playtime>7.5</playtime>"
			+ "<wait>-1</wait><autowait>2</autowait><play-item ref=\"seq1\"/><play-item ref=\"seg1\"/></playlist>\n"
			+ "<endlist id=\"end\"><next-volume>2</next-volume><play-item ref=\"seg1\"/></endlist></pbc>\n</videocd>\n";

	/**
	 * TK.parseXMLFile reads from a File, so the string is written to disk first, as UTF-8, the XML
	 * default when the declaration names no encoding.
	 */
	VideoCD parse(String xml) throws Exception {
		File file = temp.newFile();
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		return TK.parseXMLFile(file);
	}

	@Test
	public void xmlParsedWrittenAndParsedAgainGivesTheSameModel() throws Exception {
		VideoCD first = parse(FULL);
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		// Comparing the second parse with the first, both as written XML and through toString,
		// checks that the writer keeps everything the parser read.
		TK.saveToXMLfile(first, written);
		VideoCD second = parse(written.toString("UTF-8"));
		assertEquals(TK.outputToXMLString(first), TK.outputToXMLString(second));
		assertEquals(first.toString(), second.toString());

		assertTrue(second.isOption_relaxed_aps());
		assertEquals("ALBUM", second.getInfo_album_id());
		assertTrue(second.getInfo_next_volume_use_lid2());
		assertEquals("ME", second.getPvd_preparer_id());
		Sequence_item movie = (Sequence_item)second.getSequence_items().get("seq1");
		assertEquals("e1", movie.getDefault_entry_id());
		// Entry times are held as Float, so the expected value must be the float 12.5f; a double
		// 12.5 would box to Double and never be equal.
		assertEquals(12.5f, movie.getEntry().get("e2"));
		String model = second.toString();
		// Areas are stored as Rectangles built from the corners: x2 110 - x1 10 gives width 100
		// and y2 70 - y1 20 gives height 50; for the select, 30 - 1 = 29 and 40 - 2 = 38.
		assertTrue(model, model.contains("ref:list area:java.awt.Rectangle[x=10,y=20,width=100,height=50]"));
		assertTrue(model, model.contains("ref:list area:java.awt.Rectangle[x=1,y=2,width=29,height=38]"));
		String xml = TK.outputToXMLString(second);
		// Writing turns the Rectangle back into the same four corner attributes.
		assertTrue(xml, xml.contains("<default ref=\"list\" x1=\"10\" y1=\"20\" x2=\"110\" y2=\"70\" />"));
		assertTrue(xml, xml.contains("<loop jump-timing=\"delayed\">2</loop>"));
		assertTrue(xml, xml.contains("<playlist id=\"list\" rejected=\"true\">"));
		assertTrue(xml, xml.contains("<next-volume>2</next-volume>"));
		// vcdimager's DTD: default-entry, entry..., auto-pause...
		assertTrue(xml, xml.replaceAll("\\s+", " ").contains("<default-entry id=\"e1\" /> <entry id=\"e1\">0.0</entry> <entry id=\"e2\">12.5</entry> <auto-pause>3</auto-pause> </sequence-item>"));
		// The VCD 2.0 layout gives the root four reserved folders, VCD, EXT, MPEGAV and SEGMENT
		// (see reservedFileSystemFollowsTheClass), so the parsed EXTRAS folder is child 4.
		TreeNode extras = ((TreeNode)second.getFileSystem().getRoot()).getChildAt(4);
		assertEquals("NOTES.TXT", extras.getChildAt(0).toString());
		assertEquals("mixed", ((FileSystemFile)extras.getChildAt(0)).getFormat());
	}

	@Test
	public void parseErrorsNameWhatCannotBeProcessed() throws Exception {
		// Each pair holds a document with one unsupported or misplaced element and the start of
		// the message expected for it.
		String[][] cases = {
			{ HEAD.replace("class=\"vcd\" version=\"2.0\"", "class=\"vcd\" version=\"3.0\"") + "</videocd>", "Cannot process class" },
			{ HEAD + "<option name=\"fast\" value=\"true\"/></videocd>", "Cannot process option" },
			{ HEAD + "<segment-items><sequence-item src=\"a\" id=\"b\"/></segment-items></videocd>", "invalid tag with segment-items" },
			{ HEAD + "<sequence-items><segment-item src=\"a\" id=\"b\"/></sequence-items></videocd>", "invalid tag with sequence-items" },
			{ HEAD + "<pbc><menu id=\"m\"/></pbc></videocd>", "Cannot process pbc tag:menu" },
			{ HEAD + "<filesystem><folder><name>A</name><link/></folder></filesystem></videocd>", "incorrect filesystem tag" } };
		for (String[] c : cases) {
			try {
				parse(c[0]);
				// Reached only if parse returned, so an accepted document fails the test; any
				// exception other than ParsingException also fails it by propagating.
				fail("no error for " + c[1]);
			} catch (ParsingException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith(c[1]));
			}
		}
	}

	/**
	 * Names every node of the file system in preorder, separated by spaces, and checks on the way
	 * that each node except the root is marked reserved, as for a new VideoCD with no user files.
	 */
	static String layout(VideoCD videoCD) {
		StringBuilder s = new StringBuilder();
		for (java.util.Enumeration<?> e = ((javax.swing.tree.DefaultMutableTreeNode)videoCD.getFileSystem().getRoot()).preorderEnumeration(); e.hasMoreElements();) {
			FileSystemElement element = (FileSystemElement)e.nextElement();
			assertEquals(!element.isRoot(), element.isReserved());
			s.append(element.getName()).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void reservedFileSystemFollowsTheClass() {
		assertEquals("/ VCD INFO.VCD ENTRIES.VCD LOT.VCD PSD.VCD EXT LOT_X.VCD PSD_X.VCD MPEGAV SEGMENT", layout(new VideoCD(VideoCD.vcdClassVCD20)));
		// VCD 1.1 has no EXT folder and no PSD.VCD.
		assertEquals("/ VCD INFO.VCD ENTRIES.VCD LOT.VCD MPEGAV SEGMENT", layout(new VideoCD(VideoCD.vcdClassVCD11)));
		assertEquals("/ SVCD INFO.SVCD ENTRIES.SVCD LOT.SVCD PSD.SVCD SEARCH.SVCD TRACKS.SVCD MPEG2 SEGMENT", layout(new VideoCD(VideoCD.vcdClassSVCD10)));
		// VCD 1.0 is expected to give the same SVCD layout as SVCD 1.0.
		assertEquals("/ SVCD INFO.SVCD ENTRIES.SVCD LOT.SVCD PSD.SVCD SEARCH.SVCD TRACKS.SVCD MPEG2 SEGMENT", layout(new VideoCD(VideoCD.vcdClassVCD10)));
	}

	@Test
	public void exportLeavesOutWhatIsAtItsDefault() {
		VideoCD videoCD = new VideoCD(VideoCD.vcdClassVCD20);
		videoCD.addPbc_item(new PbcPlaylist("list", false));
		// buildJDOMDocument(false) is the trimmed export and buildJDOMDocument(true) the full one;
		// both are written with the JDOM outputter directly instead of through TK.
		String plain = new org.jdom.output.XMLOutputter().outputString(videoCD.buildJDOMDocument(false));
		String full = new org.jdom.output.XMLOutputter().outputString(videoCD.buildJDOMDocument(true));
		// Each tag must be missing from the plain output; the full output must have it, except
		// filesystem and segment-items, which it need not contain since this VideoCD has neither.
		for (String tag : new String[] { "<option", "<next-volume-use-lid2", "<preparer-id", "<filesystem", "<segment-items", "rejected=", "<wait>", "<playtime>" }) {
			assertFalse(tag, plain.contains(tag));
			assertTrue(tag, full.contains(tag) || tag.equals("<filesystem") || tag.equals("<segment-items"));
		}
		// These are written even at their defaults, such as volume-count 1 and restriction 0.
		for (String tag : new String[] { "<album-id", "<volume-count>1<", "<restriction>0<", "<application-id>CDI/CDI_APPL.VCD;1<", "<sequence-items", "<playlist id=\"list\"" })
			assertTrue(tag, plain.contains(tag));
	}

	@Test
	public void fileSystemElementsOrderWithoutCaseButAreEqualOnlyExactly() {
		FileSystemFolder video = new FileSystemFolder("Video", false);
		// compareTo ignores case, so these two names order as equal while equals below tells them
		// apart; a TreeSet would therefore hold only one of them.
		assertEquals(0, video.compareTo(new FileSystemFolder("VIDEO", false)));
		assertTrue(new FileSystemFolder("AUDIO", false).compareTo(video) < 0);
		assertFalse(video.equals(new FileSystemFolder("VIDEO", false)));
		assertFalse(video.equals(new FileSystemFolder("Video", true)));
		assertTrue(video.equals(new FileSystemFolder("Video", false)));

		FileSystemFile notes = new FileSystemFile("/b/notes.txt", "form1", "NOTES.TXT", false);
		// Files are compared by source path: /b/notes.txt comes after /A/zebra.txt.
		assertTrue(notes.compareTo(new FileSystemFile("/A/zebra.txt", "form1", "A.TXT", false)) > 0);
		assertFalse(notes.equals(new FileSystemFile("/b/notes.txt", "mixed", "NOTES.TXT", false)));
		assertFalse(notes.equals(new FileSystemFile("/c/notes.txt", "form1", "NOTES.TXT", false)));
		assertTrue(notes.equals(new FileSystemFile("/b/notes.txt", "form1", "NOTES.TXT", false)));
		java.util.List<FileSystemFile> files = new java.util.ArrayList<>(java.util.Arrays.asList(notes, new FileSystemFile("/A/zebra.txt", "form1", "Z.TXT", false)));
		Collections.sort(files);
		// Z.TXT comes first although N sorts before Z, so file order follows the source path,
		// /A/zebra.txt before /b/notes.txt, not the disc name.
		assertEquals("Z.TXT", files.get(0).getName());
	}
}
