/*
 * Checks that nodes of the project tree are encoded into MPEG-1 stills. projectWithTwoPictures
 * builds a project through the base class's GUI helpers. encode drives the encode panel and
 * returns the texts of the dialog's labels joined by "|", and the tests match substrings of that
 * text. Other tests call RenrivoMPEGStillEncoder directly, parse the written bytes with
 * stillHeader and readInt, and pass the stills to the vcdxbuild and vcd-info command-line tools
 * through run.
 */
package org.renrivo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;
import org.renrivo.Segment_item;
import org.renrivo.Sequence_item;
import org.renrivo.VideoCD;

/**
 * Tab 3 encodes each node into an MPEG-1 VideoCD still, which vcdxbuild takes.
 */
public class EncodingJobTest extends GuiTestSupport {

	/** A new project whose root menu holds two pictures, the first set to low resolution. */
	PlaylistElement[] projectWithTwoPictures(boolean ntsc) throws Exception {
		newProject("stills", temp.newFolder("projects"), ntsc);
		PlaylistElement[] pictures = new PlaylistElement[2];
		for (int i = 0; i < 2; i++) {
			File file = temp.newFile("photo" + i + ".png");
			// Picture widths are 320 + 200 * i, so 320 and 520 pixels, both 240 high; neither is a
			// VideoCD size.
			javax.imageio.ImageIO.write(photo(320 + 200 * i, 240), "png", file);
			pictures[i] = new PlaylistElement(file.getPath());
			pictures[i].getTreePlayitem().setHiRes(i == 1);
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)Application.structTreeModel.getRoot();
			root.add(pictures[i]);
			// Each picture is followed by an EmptyElement, so the root ends with four children:
			// picture, empty, picture, empty.
			root.add(new EmptyElement());
		}
		return pictures;
	}

	@Test
	public void encodingWritesEveryNodesStillAndThenOnlyTheChangedOnes() throws Exception {
		PlaylistElement[] pictures = projectWithTwoPictures(true);
		String counts = encode(true);
		// The labels are joined in component order, so each caption is directly followed by its
		// value.
		assertTrue(counts, counts.contains("Total # of nodes needing encoding:|2|Encoded nodes:|2|Remaining nodes:|0|Encoding Successfull"));
		for (PlaylistElement picture : pictures) {
			File still = new File(picture.getTreePlayitem().getMpegFilePath());
			assertEquals(new File(Application.ccdProject.getMpegTempLocation()), still.getParentFile());
			assertTrue(still.getName().endsWith(".m1p"));
			assertFalse(picture.getNeedsEncoding());
		}
		// The byte at offset 30 is read as the stream id, the same offset stillHeader uses, and it
		// must follow each node's hi-res flag.
		assertEquals(RenrivoMPEGStillEncoder.LOW_RES_STREAM_ID, Files.readAllBytes(new File(pictures[0].getTreePlayitem().getMpegFilePath()).toPath())[30] & 0xFF);
		assertEquals(RenrivoMPEGStillEncoder.HIGH_RES_STREAM_ID, Files.readAllBytes(new File(pictures[1].getTreePlayitem().getMpegFilePath()).toPath())[30] & 0xFF);

		// Clearing the encoded flag on one node makes the "only new or modified" pass find exactly
		// that node.
		pictures[1].getTreePlayitem().setEncoded(false);
		counts = encode(false);
		assertTrue(counts, counts.contains("Total # of nodes needing encoding:|1|Encoded nodes:|1|"));

		// a still that cannot be written is reported, and its node stays to be encoded
		File mpeg = new File(Application.ccdProject.getMpegTempLocation());
		// File.delete fails on a directory that still holds files, so the stills go first; the
		// folder's absence is what makes the next write fail.
		for (File still : mpeg.listFiles())
			still.delete();
		assertTrue(mpeg.delete());
		pictures[1].getTreePlayitem().setEncoded(false);
		// The panel is clicked directly, because encode waits for a status starting with "Encoding
		// S" and would time out on "Encoding Failed".
		click(find(frame, MPEGEncodePanel.class, p -> true), "Go...");
		assertTrue(answerMessage("Error").contains(mpeg.getPath()));
		java.awt.Window dialog = window("Encoding nodes...");
		waitUntil("the failure", () -> find(dialog, javax.swing.JLabel.class, l -> "Encoding Failed".equals(l.getText())) != null);
		assertTrue(pictures[1].getNeedsEncoding());
		click(dialog, "Close");
	}

	@Test
	public void countingSkipsMoviesAndDoNothingMenusAndGoesIntoSubmenus() throws Exception {
		PlaylistElement[] pictures = projectWithTwoPictures(true);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)Application.structTreeModel.getRoot();
		SelectionElement menu = new SelectionElement(java.awt.Color.black);
		menu.setMenuStyle(SelectionElement.MENU_STYLE_STEPPING_STONE);
		menu.add(new EmptyElement());
		menu.add(new MovieTreeElement(new File("dummy.mpg").getAbsolutePath()));
		menu.add(new EmptyElement());
		root.add(menu);
		root.add(new EmptyElement());
		// With the first picture marked encoded, the pass over new and modified nodes needs one
		// node fewer than the pass over all nodes: 2 against 3.
		pictures[0].getTreePlayitem().setEncoded(true);
		String counts = encode(false);
		assertTrue(counts, counts.contains("Total # of nodes:|5|Total # of nodes needing encoding:|2|"));
		counts = encode(true);
		assertTrue(counts, counts.contains("Total # of nodes:|5|Total # of nodes needing encoding:|3|"));
	}

	/** The header fields of a still: pack size, stream id, picture size, aspect and rate codes. */
	static int[] stillHeader(File still) throws Exception {
		byte[] data = Files.readAllBytes(still.toPath());
		// A still must be a whole number of packs, each opening with 0x000001BA, and the file must
		// end with 0x000001B9.
		assertEquals(0, data.length % RenrivoMPEGStillEncoder.PACK_SIZE);
		for (int pack = 0; pack < data.length; pack += RenrivoMPEGStillEncoder.PACK_SIZE)
			assertEquals(0x000001BA, readInt(data, pack));
		assertEquals(0x000001B9, readInt(data, data.length - 4));
		int sequence = 0;
		// Searches byte by byte for 0x000001B3; the picture-size word is the 32 bits right after
		// it.
		while (readInt(data, sequence) != 0x000001B3)
			sequence++;
		int sizes = readInt(data, sequence + 4);
		// The word holds 12 bits of width, 12 of height, 4 of aspect and 4 of rate. For example,
		// 704x480 with codes 12 and 4 is 704<<20 | 480<<8 | 12<<4 | 4.
		return new int[] { data[30] & 0xFF, sizes >>> 20, (sizes >>> 8) & 0xFFF, (sizes >>> 4) & 0xF, sizes & 0xF };
	}

	static int readInt(byte[] data, int at) {
		// Big-endian read. Masking with 0xFF stops sign extension, so a byte 0xBA adds 0xBA
		// instead of turning every high bit on.
		return (data[at] & 0xFF) << 24 | (data[at + 1] & 0xFF) << 16 | (data[at + 2] & 0xFF) << 8 | (data[at + 3] & 0xFF);
	}

	@Test
	public void stillsHaveTheVideoCDLayoutForNtscAndPal() throws Exception {
		RenrivoMPEGStillEncoder encoder = new RenrivoMPEGStillEncoder();
		// Each row gives width, height, an NTSC flag and a hi-res flag; the hi-res rows are double
		// the low-res size.
		int[][] cases = { { 352, 240, 1, 0 }, { 704, 480, 1, 1 }, { 352, 288, 0, 0 }, { 704, 576, 0, 1 } };
		for (int[] c : cases) {
			File still = temp.newFile();
			encoder.encode(photo(c[0], c[1]), 2, c[2] == 1, c[3] == 1, still);
			int[] header = stillHeader(still);
			assertEquals(c[3] == 1 ? 0xE2 : 0xE1, header[0]);
			assertEquals(c[0], header[1]);
			assertEquals(c[1], header[2]);
			assertEquals(c[2] == 1 ? 12 : 8, header[3]); // CCIR 601 4:3, 525 or 625 lines
			assertEquals(c[2] == 1 ? 4 : 3, header[4]); // 29.97 or 25 Hz
		}
	}

	@Test
	public void vcdxbuildTakesTheStillsAsSegments() throws Exception {
		RenrivoMPEGStillEncoder encoder = new RenrivoMPEGStillEncoder();
		VideoCD videoCD = new VideoCD(VideoCD.vcdClassVCD20);
		File low = temp.newFile("low.m1p"), high = temp.newFile("high.m1p");
		encoder.encode(photo(352, 240), 2, true, false, low);
		encoder.encode(photo(704, 480), 2, true, true, high);
		videoCD.addSegment_item(new Segment_item(low.getPath(), "seg_low"));
		videoCD.addSegment_item(new Segment_item(high.getPath(), "seg_high"));
		videoCD.addSequence_item(new Sequence_item(new File("dummy.mpg").getAbsolutePath(), "dummy"));
		File xml = temp.newFile("stills.xml");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(xml)) {
			TK.saveToXMLfile(videoCD, out);
		}
		// Needs vcdxbuild and vcd-info on the path; both run in the XML's folder, so the cue and
		// bin names resolve there.
		String built = run(xml.getParentFile(), "vcdxbuild", "-c", "stills.cue", "-b", "stills.bin", xml.getPath());
		assertFalse(built, built.contains("padded"));
		String info = run(xml.getParentFile(), "vcd-info", "--no-banner", "--cue-file", "stills.cue");
		assertTrue(info, info.contains("video: NTSC still, "));
		assertTrue(info, info.contains("video: NTSC still (lo+hires)"));
	}

	@Test
	public void theOtherEncodersWriteAtTopQualityOrSayTheyFailed() throws Exception {
		File jpeg = temp.newFile("top.jpg"), usual = temp.newFile("usual.jpg");
		// Quality 0 must give a larger file than ImageIO's default JPEG of the same picture.
		new JPEGVCDImageEncoder().encode(photo(352, 240), 0, true, true, jpeg);
		javax.imageio.ImageIO.write(photo(352, 240), "jpg", usual);
		assertTrue(jpeg.length() > usual.length());

		Application.ccdProject = new CcdProject();
		Application.ccdProject.setTempLocation(temp.getRoot().getPath());
		// The encoder must report the missing file by throwing IOException instead of returning
		// without a still.
		Application.config.setMJPEGToolsDir(temp.getRoot().getPath()); // no Makefile.stills there
		try {
			new MJPEG_MPEGImageEncoder().encode(photo(352, 240), 0, true, true, temp.newFile("still.m1v"));
			org.junit.Assert.fail("no still was made");
		} catch (java.io.IOException expected) {
		}
	}

	static String run(File dir, String... command) throws Exception {
		// Merging stderr into stdout lets one read capture all the tool output, so the assertions
		// see error text as well.
		Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		// The output is read fully before waitFor, so the process cannot block on a full pipe
		// while the test waits for it.
		String output = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return output;
	}
}
