/*
 * Checks Config's recent-files list: newest first, a repeated name moves to the front instead of
 * appearing twice, and at most four names are kept.
 */
package org.renrivo.gui;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void recentFilesAreNewestFirstWithoutRepeatsAndAtMostFour() throws Exception {
		// Set before Config is built so that a Config reading from the home folder starts from the
		// empty temporary folder, as the empty array below expects.
		System.setProperty("user.home", temp.getRoot().getPath());
		Config config = new Config();
		assertArrayEquals(new String[0], config.getRecentFilesArray());
		for (String file : new String[] { "a.ccd", "b.ccd", "c.ccd" })
			config.insertRecentFile(file);
		assertArrayEquals(new String[] { "c.ccd", "b.ccd", "a.ccd" }, config.getRecentFilesArray());
		// a.ccd was oldest, and inserting it again moves it to the front.
		config.insertRecentFile("a.ccd");
		assertArrayEquals(new String[] { "a.ccd", "c.ccd", "b.ccd" }, config.getRecentFilesArray());
		config.insertRecentFile("d.ccd");
		config.insertRecentFile("e.ccd");
		// After five distinct names the oldest, b.ccd, is the one dropped.
		assertArrayEquals(new String[] { "e.ccd", "d.ccd", "a.ccd", "c.ccd" }, config.getRecentFilesArray());
	}
}
