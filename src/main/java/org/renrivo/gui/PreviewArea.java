/*
 * Preview panel in the lower part of a split pane that shows the one file selected in a list whose
 * indices match fileArray. Images are read from disk and drawn scaled down to fit, and movie files
 * get a two-line notice instead. As a list selection listener it stores the chosen file and
 * repaints. Dragging hands that file to the shared TK transfer handler. Every paint saves the
 * panel's height to config so the divider position persists.
 */
package org.renrivo.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PreviewArea extends JComponent implements ListSelectionListener {
	boolean firstTime = true;
	private File[] fileArray;
	private JSplitPane previewSP;

	/**
	 * Always returns a new one-element list, even when selectedFile is null. The drag listener
	 * starts a drag only when a file is selected.
	 */
	public List getTransferable() {
		/* only 1 file is draggable, the selected one */
		java.util.List transferFileList = new LinkedList();
		transferFileList.add(selectedFile);
		return transferFileList;
	}

	MouseMotionListener mml = new MouseMotionAdapter() {
		public void mouseDragged(MouseEvent e) {
			if (selectedFile == null)
				return;
			JComponent c = (JComponent) e.getSource();
			TransferHandler handler = c.getTransferHandler();
			handler.exportAsDrag(c, e, handler.COPY);
		}

	};

	public PreviewArea(JSplitPane previewSP) {
		this.previewSP = previewSP;
		// Only the height matters here. The real height is set by the divider on the first paint.
		this.setSize(this.getWidth(), Application.config.getPreviewHeight());
		setTransferHandler(TK.dndCollectTableTransferHandler);
		addMouseMotionListener(mml);
	}

	File selectedFile = null;

	static final String	previewNotAvailable1	= "This is a movie";
	static final String	previewNotAvailable2	= "Preview not available";

	public void paintComponent(Graphics g) {
		// The divider is placed on the first paint because the split pane has its real height by
		// then. E.g. a pane height of 600, a divider size of 5 and a stored height of 150 give a
		// location of 445.
		if (firstTime) {
			firstTime = false;
			/* give the preview area its stored height at the bottom of the split pane */
			previewSP.setDividerLocation(previewSP.getHeight() - previewSP.getDividerSize() - Application.config
					.getPreviewHeight());
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setBackground(Color.white);
		// Storing the height on every paint keeps the user's last resize.
		Application.config.setPreviewHeight(getHeight());
		g2.clearRect(0, 0, getWidth(), getHeight());
		// A height of 1 or less means the pane is collapsed, so nothing is drawn.
		if (getHeight() <= 1) {
			g2.dispose();
			return;
		}

		if (selectedFile != null) {
			// Movies are detected by file extension before ImageIO is tried.
			if (TK.isValidMovieExt(selectedFile.getName())) {
				int fontHeight = (int) g2.getFont().getStringBounds(previewNotAvailable1, g2.getFontRenderContext())
						.getHeight();
				g2.setColor(Color.red);
				g2.drawString(previewNotAvailable1, (getWidth() - (int) g2.getFont()
						.getStringBounds(previewNotAvailable1, g2.getFontRenderContext()).getWidth())
						/ 2, getHeight() / 2);
				g2.drawString(previewNotAvailable2, (getWidth() - (int) g2.getFont()
						.getStringBounds(previewNotAvailable2, g2.getFontRenderContext()).getWidth())
						/ 2, getHeight() / 2 + fontHeight);
				g2.dispose();
				return;
			}
			try {
				BufferedImage m = ImageIO.read(selectedFile);
				if (m == null)
					throw new IOException("no image reader for " + selectedFile);
				// Scaling is uniform and only shrinks. E.g. an 800x600 image in a 400x200 area
				// gives scaleX 0.5 and scaleY 0.333, so it uses 0.333 and draws about 267x200 at
				// the top-left corner.
				if (m.getWidth() > getWidth() || m.getHeight() > getHeight()) {
					float scaleX = (float) getWidth() / m.getWidth();
					float scaleY = (float) getHeight() / m.getHeight();
					float scaleR = Math.min(scaleX, scaleY);
					g2.scale(scaleR, scaleR);
				}
				g2.drawImage(m, 0, 0, null);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		g2.dispose();
	}

	public void valueChanged(ListSelectionEvent lse) {
			// Cleared first, so events still adjusting, empty selections and multi-row selections
			// all show nothing. useThisArray must already have supplied an array indexed like the
			// list.
			selectedFile = null;
			if (!lse.getValueIsAdjusting()) {
				ListSelectionModel lsm = (ListSelectionModel) lse.getSource();
				if (lsm.getMinSelectionIndex() != -1 && lsm.getMinSelectionIndex() == lsm.getMaxSelectionIndex())
					selectedFile = fileArray[lsm.getMinSelectionIndex()];
			}
			// No repaint while the pane is collapsed. paintComponent then picks up the new file
			// when the pane grows again.
			if (getHeight() > 1)
				repaint();
	}

	public void useThisArray(File[] fileArray) {
		this.fileArray = fileArray;
	}


}
