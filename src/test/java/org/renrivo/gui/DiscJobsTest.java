/*
 * Drives the whole disc workflow through the GUI set up by GuiTestSupport: a project is built in
 * the structure tree and encoded, tab 4 turns it into vcdimager XML, tab 5 has vcdxbuild build
 * cue/bin, toc/img and nero images, and tab 6 burns or blanks with cdrdao. Each step is started by
 * clicking a button found by its text and awaited with waitUntil, because the tools run in their
 * own threads and windows; createXml, invoke and burnWindow wrap those waits. The tests call real
 * programs, vcdxbuild, vcd-info and the stubs/cdrdao script, which must be present for them to
 * pass.
 */
package org.renrivo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;
import org.renrivo.FileSystemFile;
import org.renrivo.FileSystemFolder;

/**
 * The vcdimager XML from the tree, the disc image from vcdxbuild, the burn.
 */
public class DiscJobsTest extends GuiTestSupport {

	/**
	 * Source file of NOTES.TXT in the file system, set by project().
	 */
	File notes;

	/**
	 * A new project with album info, a folder and file in the file system, and below the root a
	 * manual selection menu of two pictures.
	 */
	SelectionElement project() throws Exception {
		newProject("disc", temp.newFolder("projects"), true);
		Application.videoCD.setInfo_album_id("ALPS");
		Application.videoCD.setPvd_volume_id("HOLIDAY");
		notes = temp.newFile("notes.txt");
		java.nio.file.Files.write(notes.toPath(), "trip notes".getBytes());
		FileSystemFolder folder = new FileSystemFolder("EXTRAS", false);
		folder.add(new FileSystemFile(notes.getPath(), "form1", "NOTES.TXT", false));
		((FileSystemFolder)Application.videoCD.getFileSystem().getRoot()).add(folder);

		DefaultMutableTreeNode root = (DefaultMutableTreeNode)Application.structTreeModel.getRoot();
		SelectionElement menu = new SelectionElement(java.awt.Color.black);
		// Children alternate with EmptyElement slots, one before the first picture and one after
		// each; setEntryList below names which children the manual menu selects.
		menu.setMenuStyle(SelectionElement.MENU_STYLE_MANUAL_SELECTION);
		menu.add(new EmptyElement());
		List<TreeElement> entries = new LinkedList<>();
		for (int i = 0; i < 2; i++) {
			File file = temp.newFile("photo" + i + ".png");
			// The pictures are 320x240 and 320x140.
			javax.imageio.ImageIO.write(photo(320, 240 - 100 * i), "png", file);
			PlaylistElement picture = new PlaylistElement(file.getPath());
			menu.add(picture);
			menu.add(new EmptyElement());
			entries.add(picture);
		}
		menu.setEntryList(entries);
		root.add(menu);
		// The menu gets an empty slot after it, like each picture inside it.
		root.add(new EmptyElement());
		return menu;
	}

	CreateXMLPane xmlPane() {
		return find(frame, CreateXMLPane.class, p -> true);
	}

	/** Tab 4: Refresh, then Save XML to the given file. */
	String createXml(File xml) throws Exception {
		CreateXMLPane pane = xmlPane();
		click(pane, "Refresh VCDImager XML");
		// Refresh fills the area on another thread, so the closing videocd tag is the sign that
		// the XML is complete.
		waitUntil("the XML", () -> pane.xmlArea.getText().contains("</videocd>"));
		click(pane, "Save XML");
		choose(xml);
		// Tab 5's input field taking the saved path shows that the save has finished.
		waitUntil("tab 5 given the XML", () -> xml.getPath().equals(frame.vcdimagerPane.fileToRead.getText()));
		return pane.xmlArea.getText();
	}

	/** Tab 5: picks the output type and file, presses Invoke and waits for vcdxbuild to end. */
	String invoke(String type, File output) throws Exception {
		VcdimagerPane pane = frame.vcdimagerPane;
		// Swing components are changed on the event dispatch thread only, through onEdt.
		onEdt(() -> {
			pane.outputType.setSelectedItem(type);
			pane.fileToProduce.setText(output.getPath());
		});
		click(pane, "Invoke VCDImager (vcdxbuild)...");
		// The output window is found by its title, the configured vcdxbuild path; its first button
		// reads Stop while the tool runs and Close once it has ended.
		Window window = window(Application.config.getVcdxbuildLocation(), false);
		JButton stop = find(window, JButton.class, b -> true);
		waitUntil("vcdxbuild to end", () -> stop.getText().equals("Close"));
		String lines = find(window, JTextArea.class, a -> true).getText();
		click(window, "Close");
		waitUntil("the window closed", () -> !window.isShowing());
		return lines;
	}

	@Test
	public void createXmlFromTheTreeWithTheDummySequence() throws Exception {
		project();
		click(xmlPane(), "Refresh VCDImager XML");
		// Before encoding, refreshing must fail with a message saying an item needs to be encoded.
		assertTrue(answerMessage("Error while encoding to XML").contains("needs to be encoded"));

		encode(true);
		File xml = new File(temp.getRoot(), "disc.xml");
		String text = createXml(xml);
		assertEquals(text, new String(java.nio.file.Files.readAllBytes(xml.toPath())));
		assertEquals(xml.getPath(), Application.ccdProject.getLastVideoCDXML());
		assertTrue(text, text.contains("<album-id>ALPS</album-id>"));
		assertTrue(text, text.contains("<name>EXTRAS</name>"));
		assertTrue(text, text.contains("<sequence-item src=\"" + Application.config.getVCDDummyFile() + "\" id=\"dummy\""));
		// Counts come from splitting on the tag: n occurrences give n + 1 pieces, so 3 segment
		// items give 4 pieces.
		assertEquals(text, 3, text.split("<segment-item ").length - 1);
		assertEquals(text, 2, text.split("<selection ").length - 1);
		assertEquals(text, 2, text.split("<playlist ").length - 1);
		assertEquals(text, 2, text.split("<select ref=\"play_").length - 1);

		// a save that fails leaves Save on and tab 5 as it was
		CreateXMLPane pane = xmlPane();
		onEdt(() -> {
			// A path in a folder that does not exist makes the save fail; the appended space edits
			// the XML after the successful save.
			pane.lastVideoCDXML.setText(new File(temp.getRoot(), "gone/disc.xml").getPath());
			pane.xmlArea.append(" ");
		});
		click(pane, "Save XML");
		answerMessage("File Error");
		assertEquals(xml.getPath(), frame.vcdimagerPane.fileToRead.getText());
		assertTrue(find(pane, JButton.class, b -> "Save XML".equals(b.getText())).isEnabled());

		// the project, encoded and with its XML items, reads back
		onEdt(() -> {
			// Saving and reopening the current project must keep the encoded state and XML items,
			// so the regenerated XML equals the text saved before.
			frame.saveFile(frame.currentFile);
			frame.openFile(frame.currentFile);
		});
		assertEquals(text, TK.outputToXMLString(Application.videoCD));
	}

	@Test
	public void vcdxbuildMakesTheDiscImageThatTab6Gets() throws Exception {
		project();
		encode(true);
		File xml = new File(temp.getRoot(), "disc.xml");
		createXml(xml);

		VcdimagerPane pane = frame.vcdimagerPane;
		// The "..." button opens a file chooser; choosing vcdxbuild makes the pane show its
		// version line.
		click(pane, "...");
		choose(new File("/usr/bin/vcdxbuild"));
		waitUntil("the version", () -> find(pane, javax.swing.JTextField.class, f -> f.getText().startsWith("vcdxbuild (GNU VCDImager)")) != null);
		assertEquals("/usr/bin/vcdxbuild", pane.vcdxbuildLocation.getText());

		// An empty output name is refused before anything runs.
		onEdt(() -> pane.fileToProduce.setText(""));
		click(pane, "Invoke VCDImager (vcdxbuild)...");
		assertEquals("which file should we output?", answerMessage("error"));

		File cue = new File(temp.getRoot(), "disc.cue");
		invoke("cue/bin (default)", cue);
		assertTrue(new File(temp.getRoot(), "disc.bin").length() > 0);
		assertEquals(cue.getPath(), frame.burnPane.fileToBurn.getText());
		// vcd-info reads the image back to check it holds the three segments, a selection and the
		// extra file.
		String info = EncodingJobTest.run(temp.getRoot(), "vcd-info", "--no-banner", "--cue-file", cue.getPath());
		assertTrue(info, info.contains("number of segments: 3"));
		assertTrue(info, info.contains("selection"));
		assertTrue(info, info.contains("NOTES.TXT"));

		File toc = new File(temp.getRoot(), "disc.toc");
		invoke("toc/img", toc);
		assertTrue(toc.isFile());
		assertEquals(toc.getPath(), frame.burnPane.fileToBurn.getText());

		File nrg = new File(temp.getRoot(), "disc.nrg");
		invoke("nero", nrg);
		assertTrue(nrg.length() > 0);

		// a name with no extension
		invoke("cue/bin (default)", new File(temp.getRoot(), "plain"));
		// A name with no extension still gets a .bin file next to it.
		assertTrue(new File(temp.getRoot(), "plain.bin").length() > 0);

		// a tool that writes much to standard error is read to its end; one that cannot start is reported
		File noisy = new File(temp.newFolder("tools"), "vcdxbuild-noisy");
		java.nio.file.Files.write(noisy.toPath(), "#!/bin/sh\nfor i in $(seq 2500); do echo \"note $i of what was done\" >&2; done\n".getBytes());
		assertTrue(noisy.setExecutable(true));
		Application.config.setVcdxbuildLocation(noisy.getPath());
		// The script writes 2500 lines to standard error and nothing else; the window must show
		// the last one.
		assertTrue(invoke("cue/bin (default)", cue).contains("note 2500 of"));
		// A path that does not exist cannot start: an error dialog names it, and a window titled
		// with it still opens and must be stopped and closed.
		Application.config.setVcdxbuildLocation(noisy.getPath() + "-gone");
		click(pane, "Invoke VCDImager (vcdxbuild)...");
		assertTrue(answerMessage("Error").contains("vcdxbuild-noisy-gone"));
		Window window = window(noisy.getPath() + "-gone", false);
		click(window, "Stop");
		waitUntil("the window to close", () -> find(window, JButton.class, b -> true).getText().equals("Close"));
	}

	/** Tab 6: presses a button and waits for the cdrdao window to end. */
	String burnWindow(String button, boolean stop) throws Exception {
		click(frame.burnPane, button);
		// cdrdao windows are titled with the absolute path of the stubs/cdrdao script.
		Window window = window(new File("stubs/cdrdao").getAbsolutePath(), false);
		JButton close = find(window, JButton.class, b -> true);
		JTextArea output = find(window, JTextArea.class, a -> true);
		if (stop) {
			// Stop is pressed only once the output mentions speed, so the write is already under
			// way.
			waitUntil("the write to start", () -> output.getText().contains("speed"));
			click(window, "Stop");
		}
		waitUntil("cdrdao to end", () -> close.getText().equals("Close"));
		click(window, "Close");
		waitUntil("the window closed", () -> !window.isShowing());
		return output.getText();
	}

	@Test
	public void burnWithTheStandInWriterAndKeepItsSettings() throws Exception {
		BurnPane pane = frame.burnPane;
		File cdrdao = new File("stubs/cdrdao").getAbsoluteFile();
		click(pane, "...");
		choose(cdrdao);
		javax.swing.JComboBox<?>[] combos = findAll(pane, javax.swing.JComboBox.class, c -> true).toArray(new javax.swing.JComboBox<?>[0]);
		// The third combo holds the drivers, filled after cdrdao answers; the first holds devices
		// and the second speeds.
		waitUntil("the drivers", () -> combos[2].getItemCount() == 3);
		assertEquals(cdrdao.getPath(), pane.cdrdaoLocation.getText());
		assertTrue(find(pane, javax.swing.JTextField.class, f -> f.getText().startsWith("Cdrdao version")) != null);
		assertEquals("0,0,0 : RenriVo, Stand-in CD-RW, 1.0", combos[0].getSelectedItem());
		assertEquals("[default, generic-mmc, generic-mmc-raw]", java.util.Arrays.toString(
				java.util.stream.IntStream.range(0, combos[2].getItemCount()).mapToObj(combos[2]::getItemAt).toArray()));

		click(pane, "burn baby, burn...");
		assertEquals("which file should we burn?", answerMessage("error"));

		File xml = temp.newFile("dummy.xml");
		org.renrivo.VideoCD videoCD = new org.renrivo.VideoCD(org.renrivo.VideoCD.vcdClassVCD20);
		videoCD.addSequence_item(new org.renrivo.Sequence_item(new File("dummy.mpg").getAbsolutePath(), "dummy"));
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(xml)) {
			TK.saveToXMLfile(videoCD, out);
		}
		// absolute paths, as tab 5 gives them, so the .cue names the .bin by its absolute path; a folder name with a space
		File folder = temp.newFolder("my disc");
		// vcdxbuild is run directly here, not through tab 5; the folder name with a space checks
		// that the burn command keeps the cue path whole.
		String built = EncodingJobTest.run(temp.getRoot(), "vcdxbuild", "-c", new File(folder, "disc.cue").getPath(),
				"-b", new File(folder, "disc.bin").getPath(), xml.getPath());
		assertTrue(built, new File(folder, "disc.cue").isFile());
		// Raw CD sectors are 2352 bytes, so the .bin size gives the sector count that the burn
		// output must report.
		long sectors = new File(folder, "disc.bin").length() / 2352;
		onEdt(() -> {
			pane.setFileToBurn(new File(folder, "disc.cue").getPath());
			combos[1].setSelectedItem("8x");
			combos[2].setSelectedItem("generic-mmc");
			find(pane, javax.swing.JCheckBox.class, c -> c.getText().equals("Simulate")).setSelected(true);
		});
		String output = burnWindow("burn baby, burn...", false);
		// The echoed command line: -n, then device, driver, --simulate and speed, in that order.
		assertTrue(output, output.startsWith(cdrdao.getPath() + " write -n --device 0,0,0 --driver generic-mmc --simulate --speed 8x "));
		assertTrue(output, output.contains("speed 8x"));
		assertTrue(output, output.contains(" tracks, " + sectors + " sectors"));
		assertTrue(output, output.contains("Simulated write finished successfully"));

		output = burnWindow("burn baby, burn...", true);
		// A write stopped early never prints "finished", and the burn thread must have ended
		// before blanking starts.
		assertTrue(output, !output.contains("finished"));
		waitUntil("the stopped write", () -> !pane.thread.isAlive());
		output = burnWindow("Blank CDRW", false);
		assertTrue(output, output.contains("Blanking finished successfully."));
		// Blanking names no image file.
		assertTrue(output, !output.contains("disc.cue"));

		// two writes at once: each window stops its own
		click(pane, "burn baby, burn...");
		// The first window is found by title before the second write starts; the second is any
		// other showing JFrame whose title starts with the same path.
		Window first = window(cdrdao.getPath(), false);
		waitUntil("the first write", () -> find(first, JTextArea.class, a -> true).getText().contains("speed"));
		click(pane, "burn baby, burn...");
		java.util.concurrent.atomic.AtomicReference<Window> second = new java.util.concurrent.atomic.AtomicReference<>();
		waitUntil("the second write", () -> {
			for (Window w : Window.getWindows())
				if (w != first && w.isShowing() && w instanceof javax.swing.JFrame && ((javax.swing.JFrame)w).getTitle().startsWith(cdrdao.getPath()))
					second.set(w);
			return second.get() != null;
		});
		click(first, "Stop");
		waitUntil("the first stopped", () -> find(first, JButton.class, b -> true).getText().equals("Close"));
		// Stopping the first write leaves the second running, its button still reading Stop.
		assertEquals("Stop", find(second.get(), JButton.class, b -> true).getText());
		click(second.get(), "Stop");
		click(first, "Close");
		waitUntil("the first closed", () -> !first.isShowing());
		// Closing the first window leaves the second open.
		assertTrue(second.get().isShowing());
		waitUntil("the second stopped", () -> find(second.get(), JButton.class, b -> true).getText().equals("Close"));
		click(second.get(), "Close");

		// a writer whose id has two digits is named in full
		onEdt(() -> {
			((javax.swing.JComboBox<Object>)combos[0]).addItem("0,10,0 : RenriVo, Second CD-RW, 1.0");
			combos[0].setSelectedIndex(1);
		});
		output = burnWindow("burn baby, burn...", false);
		// The whole id before the colon, here 0,10,0, must reach the command line.
		assertTrue(output, output.contains(" --device 0,10,0 "));
		// Selects the first writer again before the restart.
		onEdt(() -> combos[0].setSelectedIndex(0));

		// After exit and restart, the cdrdao path, Simulate, speed and driver must come back from
		// saved settings; the file to burn is set again before burning.
		exitAndRestart();
		assertEquals(cdrdao.getPath(), frame.burnPane.cdrdaoLocation.getText());
		assertTrue(find(frame.burnPane, javax.swing.JCheckBox.class, c -> c.getText().equals("Simulate")).isSelected());
		assertEquals("8x", findAll(frame.burnPane, javax.swing.JComboBox.class, c -> true).get(1).getSelectedItem());
		assertEquals("generic-mmc", findAll(frame.burnPane, javax.swing.JComboBox.class, c -> true).get(2).getSelectedItem());
		onEdt(() -> frame.burnPane.setFileToBurn(new File(folder, "disc.cue").getPath()));
		output = burnWindow("burn baby, burn...", false);
		assertTrue(output, output.contains(" --driver generic-mmc ") && output.contains(" tracks, " + sectors + " sectors"));
	}

	/** Adds a node and the empty slot after it. */
	static <T extends DefaultMutableTreeNode> T add(DefaultMutableTreeNode menu, T node) {
		// add appends, so calls in sequence build node, slot, node, slot.
		menu.add(node);
		menu.add(new EmptyElement());
		return node;
	}

	@Test
	public void xmlNamesItemsByLevelAndLinksThemInTreeOrder() throws Exception {
		newProject("names", temp.newFolder("projects"), true);
		SelectionElement root = (SelectionElement)Application.structTreeModel.getRoot();
		root.setMenuStyle(SelectionElement.MENU_STYLE_MANUAL_SELECTION);
		MovieTreeElement movie = add(root, new MovieTreeElement(new File("dummy.mpg").getAbsolutePath()));
		SelectionElement menu = add(root, new SelectionElement(java.awt.Color.black));
		menu.setMenuStyle(SelectionElement.MENU_STYLE_MANUAL_SELECTION);
		menu.add(new EmptyElement());
		PlaylistElement picture = add(menu, new PlaylistElement(java.awt.Color.red));
		List<TreeElement> entries = new LinkedList<>();
		entries.add(picture);
		menu.setEntryList(entries);
		// The root's entry list holds only the movie, so the root menu selects the movie's
		// playlist.
		root.setEntryList(new LinkedList<>(java.util.Arrays.asList(movie)));
		movie.setPlayInfinite(false);
		movie.setPlaytime(30);
		for (PbcElement element : new PbcElement[] { root, menu, picture }) {
			// Marking items encoded with a path under /stills lets XML be made without running the
			// encoder; the path uses each element's toString, which gives Menu for the root.
			element.getTreePlayitem().setEncoded(true);
			element.getTreePlayitem().setMpegFilePath("/stills/" + element);
		}

		CreateXMLPane pane = xmlPane();
		click(pane, "Refresh VCDImager XML");
		waitUntil("the XML", () -> pane.xmlArea.getText().contains("</videocd>"));
		String xml = pane.xmlArea.getText().replaceAll("\\s+", " ");
		// Ids are kind, level and index among that level's items, each in three digits: the root
		// still is seg_000_000, the movie one level down movie_001_000, the submenu menu_001_001
		// and its picture play_002_000.
		assertTrue(xml, xml.contains("<segment-item src=\"/stills/Menu\" id=\"seg_000_000\" />"));
		assertTrue(xml, xml.contains("<sequence-item src=\"" + new File("dummy.mpg").getAbsolutePath() + "\" id=\"movie_001_000\" />"));
		// With a real movie the dummy sequence is left out; setting insertDummy to Always below
		// adds it anyway.
		assertTrue(xml, !xml.contains("id=\"dummy\""));
		assertTrue(xml, xml.contains("<selection id=\"menu_000_000\"> <next ref=\"play_001_000\" /> <wait>-1</wait> <play-item ref=\"seg_000_000\" /> <select ref=\"play_001_000\" /> </selection>"));
		// Prev and next follow tree order: root menu, movie playlist, submenu, picture, and the
		// last next wraps back to the root; return goes to the parent menu, and playtime 30 comes
		// from setPlaytime because play-infinite is off.
		assertTrue(xml, xml.contains("<playlist id=\"play_001_000\" rejected=\"true\"> <prev ref=\"menu_000_000\" /> <next ref=\"menu_001_001\" />"
				+ " <return ref=\"menu_000_000\" /> <playtime>30</playtime> <play-item ref=\"movie_001_000\" /> </playlist>"));
		assertTrue(xml, xml.contains("<selection id=\"menu_001_001\" rejected=\"true\"> <prev ref=\"play_001_000\" /> <next ref=\"play_002_000\" />"
				+ " <return ref=\"menu_000_000\" /> <wait>-1</wait> <play-item ref=\"seg_001_000\" /> <select ref=\"play_002_000\" /> </selection>"));
		assertTrue(xml, xml.contains("<playlist id=\"play_002_000\" rejected=\"true\"> <prev ref=\"menu_001_001\" /> <next ref=\"menu_000_000\" />"
				+ " <return ref=\"menu_001_001\" /> <wait>-1</wait> <play-item ref=\"seg_002_000\" /> </playlist>"));

		onEdt(() -> pane.insertDummy.setSelectedItem("Always"));
		click(pane, "Refresh VCDImager XML");
		waitUntil("the dummy", () -> pane.xmlArea.getText().contains("id=\"dummy\""));
	}
}
