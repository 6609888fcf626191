/*
 * Drives the main window through a project's life: start-up, creating, saving, opening, reopening
 * and closing a project, plus the application, project, album and file-system dialogs. Each test
 * acts through menus, buttons and choosers, then checks the static state held in Application
 * (ccdProject, ccdProjectModified, config, videoCD) and the frame. Component changes are made
 * inside onEdt. Results that arrive later are awaited with waitUntil before any assertion. Most
 * tests begin with newProject and rely on the project and temporary folders it leaves in
 * Application.
 */
package org.renrivo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.Test;
import org.renrivo.FileSystemFile;
import org.renrivo.FileSystemFolder;

/**
 * Start, the project files, the settings and the VideoCD dialogs.
 */
public class ProjectJobsTest extends GuiTestSupport {

	@Test
	public void startShowsTheMainWindowWithNoProject() throws Exception {
		// A fresh start shows the plain title, offers nothing to save and has no project loaded.
		assertTrue(frame.isShowing());
		assertEquals("RenriVo", frame.getTitle());
		assertFalse(frame.saveAction.isEnabled());
		assertNull(Application.ccdProject);

		// settings that cannot be read leave the defaults
		assertTrue(new File(home, "renrivo_config.xml").mkdir());
		// Clearing config means the window built next cannot reuse the settings object left by the
		// first start.
		Application.config = null;
		onEdt(() -> frame = new Renrivo());
		assertTrue(frame.isShowing());
	}

	@Test
	public void newProjectRefusesAnEmptyNameThenSavesTheCcdFile() throws Exception {
		File projects = temp.newFolder("projects");
		menu("File", "New");
		Window dialog = window("Creating a project");
		// OK with the name field still empty has to be refused with an error, and the Cancel that
		// follows must leave no project behind.
		click(dialog, "OK");
		assertEquals("Project name is required", answerMessage("Error"));
		click(dialog, "Cancel");
		assertNull(Application.ccdProject);

		newProject("holiday", projects, true);
		// Creating the project writes the name plus .ccd into the chosen folder and makes both
		// temporary folders the project reports.
		assertTrue(new File(projects, "holiday.ccd").isFile());
		assertTrue(new File(Application.ccdProject.getMpegTempLocation()).isDirectory());
		assertTrue(new File(Application.ccdProject.getExtraTempLocation()).isDirectory());
		assertTrue(frame.saveAction.isEnabled());
		// Once the project has a file, its name is added to the title.
		assertEquals("RenriVo - holiday.ccd", frame.getTitle());
	}

	@Test
	public void generalTabShowsNameFolderAndStandard() throws Exception {
		File projects = temp.newFolder("projects");
		newProject("alps", projects, false);
		// The always-true filter takes the first GeneralInfoPane in the frame. Each field is then
		// found by its text rather than its place, so the layout order does not matter.
		GeneralInfoPane pane = find(frame, GeneralInfoPane.class, p -> true);
		assertTrue(find(pane, JTextField.class, f -> f.getText().equals("alps")) != null);
		assertTrue(find(pane, JTextField.class, f -> f.getText().equals(projects.getPath())) != null);
		// A new project is expected to show PAL and VCD 2.0.
		assertTrue(find(pane, JTextField.class, f -> f.getText().equals("PAL")) != null);
		assertTrue(find(pane, JTextField.class, f -> f.getText().equals("VCD 2.0")) != null);
	}

	@Test
	public void saveAsAddsTheExtensionAndSaveKeepsChanges() throws Exception {
		File projects = temp.newFolder("projects");
		newProject("holiday", projects, true);
		menu("File", "Save As");
		// The chosen name has no extension, so the save must add .ccd; that is why the wait is for
		// copy.ccd.
		choose(new File(projects, "copy"));
		waitUntil("copy.ccd", () -> new File(projects, "copy.ccd").isFile());
		assertEquals("RenriVo - copy.ccd", frame.getTitle());

		Application.videoCD.setInfo_album_id("SUMMER");
		// The flag is set by hand so that Save has something to write; the save is seen as done
		// when it clears the flag.
		Application.ccdProjectModified = true;
		menu("File", "Save");
		waitUntil("the save", () -> !Application.ccdProjectModified);
		// Reopening the copy reloads videoCD from disk, so the album id can only match if the save
		// wrote it.
		onEdt(() -> frame.openFile(new File(projects, "copy.ccd")));
		assertEquals("SUMMER", Application.videoCD.getInfo_album_id());
	}

	@Test
	public void openAndRecentFilesReopenAClosedProject() throws Exception {
		File projects = temp.newFolder("projects");
		newProject("holiday", projects, true);
		File ccd = new File(projects, "holiday.ccd");
		menu("File", "Close");
		waitUntil("the close", () -> Application.ccdProject == null);

		menu("File", "Open");
		choose(ccd);
		waitUntil("the open", () -> Application.ccdProject != null);
		assertEquals("holiday", Application.ccdProject.getProjectName());

		// Recent Files items carry a number and the path, and "1 " picks the newest entry, the
		// file just opened. The reopen closes the current project first, so the wait is for both
		// the project and the tree model.
		menu("File", "Recent Files", "1 " + ccd.getPath());
		waitUntil("the close and reopen", () -> Application.ccdProject != null && Application.structTreeModel != null);
		assertEquals(ccd, frame.currentFile);

		// a file that holds other objects than a project is refused
		File other = new File(projects, "other.ccd");
		// A valid Java serialization stream holding a BigInteger reads without I/O errors but
		// holds no project.
		try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(new java.io.FileOutputStream(other))) {
			out.writeObject(java.math.BigInteger.ONE);
		}
		menu("File", "Close");
		waitUntil("the close", () -> Application.ccdProject == null);
		menu("File", "Open");
		choose(other);
		// The error is titled "Parsing error" and names the file, and no project is loaded.
		assertTrue(answerMessage("Parsing error").contains("other.ccd"));
		assertNull(Application.ccdProject);
	}

	@Test
	public void closeAsksToSaveAndKeepsTheProjectDefaults() throws Exception {
		newProject("holiday", temp.newFolder("projects"), true);
		// The font size set here is checked as the application default after the close.
		Application.ccdProject.setFontSize(55);
		Application.ccdProjectModified = true;
		// a save that fails, then the question closed unanswered: the project stays open
		frame.currentFile = new File(home, "gone/holiday.ccd");
		menu("File", "Close");
		click(window("Save"), "Yes");
		answerMessage("Error while saving");
		// After the failed save the project stays open and still counts as modified.
		assertTrue(Application.ccdProjectModified);
		assertTrue(Application.ccdProject != null);
		menu("File", "Close");
		Window question = window("Save");
		// The closing event is posted to the event queue the way a window's close button would
		// send it, without an answer being chosen.
		javax.swing.SwingUtilities.invokeLater(() -> question.dispatchEvent(new java.awt.event.WindowEvent(question, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		waitUntil("the question closed", () -> !question.isShowing());
		// Lets any events already queued on the event thread run before the project is checked.
		onEdt(() -> {});
		assertTrue(Application.ccdProject != null);

		menu("File", "Close");
		// No discards the changes and closes the project; its font size of 55 then shows up in
		// config.
		click(window("Save"), "No");
		waitUntil("the close", () -> Application.ccdProject == null);
		assertEquals(55, Application.config.getFontSize());
		assertFalse(frame.saveAction.isEnabled());
	}

	@Test
	public void exitWritesTheSettingsThatTheNextStartReads() throws Exception {
		// Size, toolbar state and a recent file are changed before exit, so after the restart each
		// one proves it was written to renrivo_config.xml and read back.
		onEdt(() -> frame.setSize(640, 480));
		Application.config.insertRecentFile("/tmp/one.ccd");
		menu("View", "Toolbar");
		waitUntil("the toolbar hidden", () -> !frame.toolBar.isVisible());
		exitAndRestart();
		assertTrue(new File(home, "renrivo_config.xml").isFile());
		assertEquals(640, frame.getWidth());
		assertEquals(480, frame.getHeight());
		assertFalse(frame.toolBar.isVisible());
		assertEquals("/tmp/one.ccd", Application.config.getRecentFilesArray()[0]);
	}

	@Test
	public void viewMenuTogglesTheToolbarAndEditsApplicationDefaults() throws Exception {
		menu("View", "Toolbar");
		waitUntil("the toolbar hidden", () -> !frame.toolBar.isVisible());
		assertFalse(Application.config.getViewToolbar());

		menu("View", "Application Defaults");
		Window dialog = window("Application Defaults");
		// The first spinner in the dialog is used, whichever margin it edits.
		JSpinner margin = find(dialog, JSpinner.class, s -> true);
		onEdt(() -> margin.setValue(25));
		click(dialog, "OK");
		// The spinner search does not settle which margin it changes, so either one reaching 25
		// counts.
		waitUntil("the margins set", () -> Application.config.getLeftRightMargin() == 25 || Application.config.getUpDownMargin() == 25);
	}

	@Test
	public void projectSettingsShowSwatchesAndPositionsAndApplyThem() throws Exception {
		newProject("holiday", temp.newFolder("projects"), true);
		menu("Project", "Settings");
		Window dialog = window("Project Settings");
		// The Background button's icon must be a ColorSwatch.
		assertTrue(find(dialog, javax.swing.JButton.class, b -> "Background".equals(b.getText())).getIcon() instanceof ColorSwatch);
		// The only combo box with nine items is the text position list. Its renderer is called
		// directly with a throwaway JList so that item 8 can be read as text and icon.
		JComboBox position = find(dialog, JComboBox.class, c -> c.getItemCount() == 9);
		JLabel shown = onEdt(() -> (JLabel)position.getRenderer().getListCellRendererComponent(new JList(), position.getItemAt(8), 8, false, false));
		assertEquals("bottom-right", shown.getText());
		assertTrue(shown.getIcon() != null);
		onEdt(() -> {
			position.setSelectedIndex(8);
			// The font spinner is the one whose value equals the project's current font size.
			find(dialog, JSpinner.class, s -> ((Integer)s.getValue()) == Application.ccdProject.getFontSize()).setValue(33);
			find(dialog, JCheckBox.class, c -> c.getText().equals("High Resolution")).setSelected(false);
		});
		click(dialog, "OK");
		// Index 8 applied to the project also sets the modified flag and carries the font size and
		// resolution changes along with it.
		waitUntil("the settings applied", () -> Application.ccdProject.getTextPosition() == 8);
		assertEquals(33, Application.ccdProject.getFontSize());
		assertFalse(Application.ccdProject.getHiRes());
		assertTrue(Application.ccdProjectModified);
	}

	@Test
	public void albumInfoReachesTheXml() throws Exception {
		newProject("holiday", temp.newFolder("projects"), true);
		menu("Project", "VideoCD", "Album Info");
		Window dialog = window("Album Info");
		AlbumInfoDialog album = (AlbumInfoDialog)dialog;
		onEdt(() -> {
			album.info_album_id.setText("ALPS_2005");
			album.pvd_volume_id.setText("HOLIDAY");
			// An empty volume count is refused with an error, and the album id keeps its empty
			// value until the dialog is accepted.
			album.info_volume_count.setText("");
		});
		click(dialog, "OK");
		answerMessage("Error");
		assertEquals("", Application.videoCD.getInfo_album_id());
		onEdt(() -> album.info_volume_count.setText("2"));
		click(dialog, "OK");
		waitUntil("the album id", () -> "ALPS_2005".equals(Application.videoCD.getInfo_album_id()));
		// The XML built from the whole videoCD must hold both values.
		String xml = TK.outputToXMLString(Application.videoCD);
		assertTrue(xml, xml.contains("<album-id>ALPS_2005</album-id>"));
		assertTrue(xml, xml.contains("<volume-id>HOLIDAY</volume-id>"));
	}

	@Test
	public void fileSystemAddsAFolderAndAFileToTheXml() throws Exception {
		newProject("holiday", temp.newFolder("projects"), true);
		File notes = temp.newFile("notes.txt");
		// With the frame at 400,300 the File System dialog has to open at or to the right of and
		// below that point. Its own child dialogs must open at or past the dialog in turn.
		onEdt(() -> frame.setLocation(400, 300));
		menu("Project", "VideoCD", "File System");
		FileSystemDialog dialog = (FileSystemDialog)window("File System");
		assertTrue(dialog.getX() >= 400 && dialog.getY() >= 300);
		JTree tree = dialog.tree;
		FileSystemFolder root = (FileSystemFolder)tree.getModel().getRoot();

		pressRow(tree, 0, 1, true);
		popupItem("add", "folder");
		FileSystemFolderDialog folderDialog = (FileSystemFolderDialog)window("File");
		assertTrue(folderDialog.getX() >= dialog.getX() && folderDialog.getY() >= dialog.getY());
		onEdt(() -> folderDialog.folderName.setText("EXTRAS"));
		click(folderDialog, "OK");
		// The new folder is appended to the root, taking its count from four to five children.
		waitUntil("the folder", () -> root.getChildCount() == 5);
		FileSystemFolder extras = (FileSystemFolder)root.getLastChild();

		onEdt(() -> tree.expandRow(0));
		// Once the root is expanded, the last row is the new EXTRAS folder, since it was appended
		// last and is still empty.
		pressRow(tree, tree.getRowCount() - 1, 1, true);
		popupItem("add", "file");
		FileSystemFileDialog fileDialog = (FileSystemFileDialog)window("File");
		assertTrue(fileDialog.getX() >= dialog.getX() && fileDialog.getY() >= dialog.getY());
		onEdt(() -> fileDialog.fileName.setText("NOTES.TXT"));
		// The "..." button opens a file chooser that fills the source field.
		click(fileDialog, "...");
		choose(notes);
		waitUntil("the source", () -> fileDialog.fileSrc.getText().equals(notes.getPath()));
		click(fileDialog, "OK");
		waitUntil("the file", () -> extras.getChildCount() == 1);
		click(dialog, "OK");
		// After OK the videoCD's file system has to hold the same five top-level children.
		waitUntil("the file system kept", () -> ((FileSystemFolder)Application.videoCD.getFileSystem().getRoot()).getChildCount() == 5);

		String xml = TK.outputToXMLString(Application.videoCD);
		assertTrue(xml, xml.contains("<name>EXTRAS</name>"));
		// The file entry keeps the chosen source path as an attribute, and its name stays as
		// typed.
		assertTrue(xml, xml.contains("src=\"" + notes.getPath() + "\""));
		assertEquals("NOTES.TXT", ((FileSystemFile)extras.getFirstChild()).getName());
	}
}
