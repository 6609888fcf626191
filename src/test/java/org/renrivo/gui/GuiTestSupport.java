package org.renrivo.gui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the program as its main method does, with user.home in a temporary folder, and drives
 * its windows: actions run on the event thread, modal dialogs are answered from the test thread.
 */
public abstract class GuiTestSupport {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	protected Renrivo frame;
	protected File home;

	@Before
	public void startProgram() throws Exception {
		home = temp.newFolder("home");
		// Set before the frame is built, so whatever the program keeps under the home folder goes
		// into the temporary folder.
		System.setProperty("user.home", home.getPath());
		onEdt(() -> frame = new Renrivo());
	}

	@After
	public void closeWindows() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
		// These statics outlive the frame. Clearing them makes each test start from no project.
		Application.ccdProject = null;
		Application.videoCD = null;
		Application.structTreeModel = null;
		Application.ccdProjectModified = false;
		// the edit dialogs are kept in TK; a new start of the program makes them anew
		for (String dialog : new String[] { "playitemProperties", "movieProperties" }) {
			java.lang.reflect.Field field = TK.class.getDeclaredField(dialog);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	public interface EdtTask {
		void run() throws Exception;
	}

	public static void onEdt(EdtTask task) throws Exception {
		onEdt(() -> {
			task.run();
			return null;
		});
	}

	/**
	 * invokeAndWait would wrap a task's exception. This rethrows the exception itself instead.
	 * Errors such as failed assertions are not caught here. Must not be called on the event
	 * thread, where invokeAndWait throws.
	 */
	public static <T> T onEdt(Callable<T> task) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls every 50 ms and fails the test after 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	/** The showing window with this title. */
	public static Window window(String title) throws Exception {
		return window(title, true);
	}

	/** The showing window with this title, or with a title that starts with it. */
	public static Window window(String title, boolean exact) throws Exception {
		AtomicReference<Window> found = new AtomicReference<>();
		waitUntil("window " + title, () -> {
			for (Window w : Window.getWindows()) {
				// Only dialogs and frames have titles here. If several showing windows match, the
				// last one in getWindows order is returned.
				String t = (w instanceof Dialog) ? ((Dialog)w).getTitle() : (w instanceof Frame) ? ((Frame)w).getTitle() : null;
				if (w.isShowing() && t != null && (exact ? t.equals(title) : t.startsWith(title)))
					found.set(w);
			}
			return found.get() != null;
		});
		return found.get();
	}

	public static <T extends Component> java.util.List<T> findAll(Container root, Class<T> type, Predicate<T> test) {
		java.util.List<T> all = new java.util.ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c)))
				all.add(type.cast(c));
			if (c instanceof Container)
				all.addAll(findAll((Container)c, type, test));
		}
		return all;
	}

	/**
	 * Depth first in component order. Returns the first match, or null if there is none.
	 */
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T inner = find((Container)c, type, test);
				if (inner != null)
					return inner;
			}
		}
		return null;
	}

	/** Clicks a button without waiting, since a button may open a modal dialog. */
	public static void click(Container root, String text) throws Exception {
		AbstractButton button = find(root, AbstractButton.class, b -> text.equals(b.getText()));
		assertNotNull("button " + text, button);
		// invokeLater, not invokeAndWait: a button that opens a modal dialog would otherwise block
		// the test thread until the dialog closed.
		SwingUtilities.invokeLater(() -> button.doClick());
	}

	/** Clicks a toolbar button, known by its tool tip. */
	public static void clickTip(Container root, String tip) throws Exception {
		AbstractButton button = find(root, AbstractButton.class, b -> tip.equals(b.getToolTipText()));
		assertNotNull("button " + tip, button);
		SwingUtilities.invokeLater(() -> button.doClick());
	}

	/** Waits for a message box with the given title, returns its message and closes it. */
	public static String answerMessage(String title) throws Exception {
		Window w = window(title);
		JOptionPane pane = find(w, JOptionPane.class, p -> true);
		String message = String.valueOf(pane.getMessage());
		click(w, "OK");
		onEdt(() -> {}); // what the answer lets go on ends first
		return message;
	}

	/** Waits for a file chooser and selects the file in it. */
	public static void choose(File file) throws Exception {
		AtomicReference<JFileChooser> chooser = new AtomicReference<>();
		waitUntil("a file chooser", () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof Container)
					chooser.compareAndSet(null, find(w, JFileChooser.class, c -> true));
			return chooser.get() != null;
		});
		onEdt(() -> {
			chooser.get().setSelectedFile(file);
			chooser.get().approveSelection();
		});
	}

	/** File > New: fills the project dialog and presses OK. */
	public void newProject(String name, File tempLocation, boolean ntsc) throws Exception {
		menu("File", "New");
		Window dialog = window("Creating a project");
		onEdt(() -> {
			GeneralInfoDialog d = (GeneralInfoDialog)dialog;
			d.projectName.setText(name);
			d.tempLocationPath = tempLocation.getPath();
			d.tempLocation.setText(tempLocation.getPath());
			(ntsc ? d.ntsc : d.pal).setSelected(true);
		});
		click(dialog, "OK");
		// Both the project and the file it is saved to must exist before the project counts as
		// made.
		waitUntil("the new project", () -> Application.ccdProject != null && frame.currentFile != null);
		onEdt(() -> {}); // the first save ends
	}

	/** Clicks a menu item of the main window, such as "File", "Save As"; a name matches the start of the text. */
	public void menu(String... path) {
		MenuElement item = frame.getJMenuBar();
		for (String name : path) {
			item = menuItem(item, name);
			assertNotNull("menu " + name, item);
		}
		JMenuItem last = (JMenuItem)item;
		SwingUtilities.invokeLater(() -> last.doClick());
	}

	private static JMenuItem menuItem(MenuElement parent, String name) {
		for (MenuElement e : parent.getSubElements()) {
			// The first item whose text starts with the name wins. A JMenu's items sit inside its
			// JPopupMenu, hence the descent into popups.
			if (e instanceof JMenuItem && ((JMenuItem)e).getText().startsWith(name))
				return (JMenuItem)e;
			if (e instanceof JPopupMenu && menuItem(e, name) != null)
				return menuItem(e, name);
		}
		return null;
	}

	public static void press(Component c, int x, int y, int clicks, boolean right) {
		// The event goes straight to the component, not through the system event queue.
		SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				right ? InputEvent.BUTTON3_MASK : InputEvent.BUTTON1_MASK, x, y, clicks, right, right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
	}

	/** Presses the mouse on a row of a tree, as a user does to open its popup menu or edit it. */
	public static void pressRow(JTree tree, int row, int clicks, boolean right) throws Exception {
		Rectangle r = onEdt(() -> tree.getRowBounds(row));
		// Presses the centre of the row. getRowBounds gives null for a row that is not showing.
		press(tree, r.x + r.width / 2, r.y + r.height / 2, clicks, right);
	}

	/** Clicks an item of the popup menu that is showing. */
	public static void popupItem(String... path) throws Exception {
		AtomicReference<JPopupMenu> popup = new AtomicReference<>();
		waitUntil("a popup menu", () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing())
					popup.compareAndSet(null, find(w, JPopupMenu.class, JPopupMenu::isShowing));
			return popup.get() != null;
		});
		MenuElement item = popup.get();
		for (String name : path) {
			item = menuItem(item, name);
			assertNotNull("popup item " + name, item);
		}
		JMenuItem last = (JMenuItem)item;
		SwingUtilities.invokeLater(() -> {
			last.doClick();
			// The popup is hidden explicitly after the click.
			popup.get().setVisible(false);
		});
	}

	public static java.awt.image.BufferedImage photo(int width, int height) {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | (int)(127 + 127 * Math.sin(x / 9.0 + y / 13.0)));
		return image;
	}

	/** Tab 3: picks all or only new and modified nodes, presses Go and waits for the end. */
	public String encode(boolean all) throws Exception {
		MPEGEncodePanel panel = find(frame, MPEGEncodePanel.class, p -> true);
		onEdt(() -> find(panel, javax.swing.JRadioButton.class, b -> b.getText().equals(all ? "all" : "only those new or modified")).setSelected(true));
		click(panel, "Go...");
		Window dialog = window("Encoding nodes...");
		// The status label is the one drawn in red. Its text is watched, not the label looked up
		// again.
		javax.swing.JLabel message = find(dialog, javax.swing.JLabel.class, l -> java.awt.Color.red.equals(l.getForeground()));
		// Only a text starting "Encoding S" ends the wait, so a failed run times out here after 30
		// seconds.
		waitUntil("the end of the encoding", () -> message.getText().startsWith("Encoding S"));
		String counts = "";
		for (javax.swing.JLabel label : findAll(dialog, javax.swing.JLabel.class, l -> true))
			counts += label.getText() + "|";
		click(dialog, "Close");
		return counts;
	}

	/** File > Exit, with System.exit trapped, then a new start of the program. */
	public void exitAndRestart() throws Exception {
		java.util.concurrent.atomic.AtomicBoolean exited = new java.util.concurrent.atomic.AtomicBoolean();
		SecurityManager old = System.getSecurityManager();
		// Allows every permission but exit. The exit throws, so the JVM keeps running, and the old
		// manager comes back in finally.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}

			public void checkExit(int status) {
				exited.set(true);
				throw new SecurityException("exit trapped by the test");
			}
		});
		try {
			menu("File", "Exit");
			waitUntil("the exit", exited::get);
		} finally {
			System.setSecurityManager(old);
		}
		// Cleared so that the new start loads the configuration again.
		Application.config = null;
		onEdt(() -> frame = new Renrivo());
	}
}
