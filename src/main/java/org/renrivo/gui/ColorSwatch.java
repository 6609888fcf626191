/*
 * Paints a fixed 12-pixel square filled with one colour and outlined in black, as a Swing Icon
 * whose reported width and height match what it paints.
 */
package org.renrivo.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A small square of one colour, shown on the colour buttons.
 */
public class ColorSwatch implements Icon {
	private static final int SIZE = 12;
	private final Color color;

	public ColorSwatch(Color color) {
		this.color = color;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(color);
		g.fillRect(x, y, SIZE, SIZE);
		g.setColor(Color.black);
		// SIZE - 1 is used because drawRect covers width + 1 pixels, so the outline stays inside
		// the 12x12 fill.
		g.drawRect(x, y, SIZE - 1, SIZE - 1);
	}

	public int getIconWidth() {
		return SIZE;
	}

	public int getIconHeight() {
		return SIZE;
	}
}
