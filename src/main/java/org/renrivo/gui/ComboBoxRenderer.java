/*
 * Renders each list entry, expected to be an ImageIcon, as one reused label that shows the icon,
 * uses the icon's description as text and takes its colours from the list's selection state.
 */
package org.renrivo.gui;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders the position combos: each item is one of TK.getPositionImages(), shown with its
 * position name.
 */
public class ComboBoxRenderer extends JLabel implements ListCellRenderer {
	public ComboBoxRenderer() {
		// Without opacity the label would not paint its background, so the selection colours would
		// not show.
		setOpaque(true);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		ImageIcon icon = (ImageIcon)value;
		setIcon(icon);
		// A null value, which a combo box passes when nothing is selected, gives an empty label; a
		// value that is not an ImageIcon throws ClassCastException at the cast above.
		setText(icon == null ? "" : icon.getDescription());
		setFont(list.getFont());
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		return this;
	}
}
