package org.renrivo.gui;

import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * a TableModel where an array of Files are used as data for the model.
 */
public class FileArrayTableModel extends AbstractTableModel {

    /**
     * use imageicon if smaller than this file size
     */
    private static final int FILESIZETHRESHOLD = 5000;

    /**
     * array of files that are the data
     */
    private File[] fileArray;

    /**
     * image scaling, fast
     */
    private final static RenderingHints renderSpeed = new RenderingHints(
            RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_SPEED);

    /**
     * list of thumbnails queued
     */
    private List thumbnailQueue = Collections.synchronizedList(new LinkedList());

    /**
     * number of thumbnail generating threads (2 per cpu)
     */
    private static final int THREAD_NUMBER = Runtime.getRuntime().availableProcessors() * 2;

    /**
     * array of thumbnail threads
     */
    private EncodingThread[] threads = new EncodingThread[THREAD_NUMBER];

    /**
     * image to display if thumbnail is being generated
     */
    private final static ImageIcon waitIcon =
            new ImageIcon(Application.class.getResource("/images/clock.png"));

    /**
     * output thumbnail format
     */
    private final static String IMAGE_FORMAT = "png";

    /**
     * image writer for this model
     */
    private ImageWriter imageWriter = ImageIO.getImageWritersByFormatName(IMAGE_FORMAT).next();


    /**
     * kill threads
     */
    public void killThreads() {
        // Each thread leaves its loop only after its current queue drain finishes; an image
        // already being read or written is not interrupted.
        for (int i = 0; i < threads.length; i++) threads[i].killThread();
    }


    /**
     * constructor, creates and starts the thumbnail threads
     */
    public FileArrayTableModel() {
        // preallocate thread for encoding thumbnails
        for (int i = 0; i < threads.length; i++) {
            // All threads are started in the constructor and idle in wait() until getValueAt
            // queues a thumbnail, so every model instance owns THREAD_NUMBER live threads until
            // killThreads is called.
            threads[i] = new EncodingThread(this);
            threads[i].start(); // start threads and have them idle
        }
    }


    /**
     * useThisData
     *
     * @param fileArray
     */
    public void useThisData(File[] fileArray) {
        // Pending requests carry row numbers of the previous array, so they are dropped before the
        // data is swapped; a thumbnail already in progress may still fire an update for its old
        // row.
        thumbnailQueue.clear();
        this.fileArray = fileArray;
        fireTableDataChanged();
    }

    /**
     * get array of Files
     *
     * @return array of Files
     */
    public File[] getFileArray() {
        return fileArray;
    }

    public int getRowCount() {
        // A model with no data yet reports zero rows instead of failing on the null array.
        return fileArray == null ? 0 : fileArray.length;
    }

    public int getColumnCount() {
        return CollectImagesPane.columnNames.length;
    }

    public String getColumnName(int columnIndex) {
        return CollectImagesPane.columnNames[columnIndex];
    }

    public Class getColumnClass(int columnIndex) {
        // Column 3 holds ImageIcon values so the table draws them as images; every other column is
        // a String.
        return (columnIndex == 3 ? ImageIcon.class : String.class);
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * getValueAt
     *
     * @param row
     * @param column
     * @return cell value
     */
    public Object getValueAt(int row, int column) {
        Object answer = null;
        switch (column) {
            case 0: // FILE NAME
                answer = fileArray[row].getName();
                break;

            case 1: // FILE SIZE
                long bytes = fileArray[row].length();
                // Sizes under 1024 show as bytes, larger ones as whole kilobytes truncated down,
                // e.g. 1536 bytes gives "1 KB".
                answer = bytes < 1024 ? new StringBuffer().append(String.valueOf(bytes)).append(" bytes").toString()
                        : new StringBuffer().append(String.valueOf((int) (bytes / 1024))).append(" KB").toString();
                break;

            case 2: // MODIFICATION DATE
                Date d = new Date(fileArray[row].lastModified());
                answer = DateFormat.getDateInstance().format(d);
                break;

            case 3: // THUMBNAIL
                // Movie files never get a generated thumbnail; all rows share the one movie icon.
                if (TK.isValidMovieExt(fileArray[row].getName())) {
                    answer = MovieTreeElement.imageIcon;
                } else {
                    // file size less than default threshold, return the actual image
                    if (fileArray[row].length() < FILESIZETHRESHOLD) {
                        // Files under FILESIZETHRESHOLD bytes are loaded directly without caching,
                        // so a small picture is shown at its own size.
                        answer = new ImageIcon(fileArray[row].getPath());
                    } else {
                        String thumbnailPath;
                        String thumbsBaseTempLocation = Application.config.getThumbsBaseTempLocation();
                        // A path whose second character is a colon has a drive letter; the colon
                        // is dropped so the path can be nested under the cache folder, e.g.
                        // "d:\a.jpg" becomes "<cache>\d\a.jpg.png". This assumes the path is at
                        // least two characters long.
                        if (fileArray[row].getPath().substring(1, 2).equals(":")) { // turn d:\ into d\ when thumbnail name created
                            thumbnailPath = new StringBuffer().append(thumbsBaseTempLocation).append(File.separator).
                                    append(fileArray[row].getPath().substring(0, 1)).
                                    append(fileArray[row].getPath().substring(2)).
                                    append(".").
                                    append(IMAGE_FORMAT).toString();
                        } else {
                            // No separator is added here because the source path is expected to
                            // start with one already.
                            thumbnailPath = new StringBuffer().append(thumbsBaseTempLocation).append(fileArray[row].getPath()).append(".").append(IMAGE_FORMAT).toString();
                        }
                        File thumbnail = new File(thumbnailPath);
                        if (!thumbnail.exists()) { // thumbnail does not exist, queue creation
                            // getParent is not null here because thumbnailPath always has the
                            // cache location in front of the file path.
                            File parentFile = new File(thumbnail.getParent());
                            if (!parentFile.exists()) parentFile.mkdirs(); // create cache directory
                            ThumbnailQueueItem tqi = new ThumbnailQueueItem(fileArray[row], row, thumbnail);
                            // The contains check and add are done under the list's own lock so two
                            // table repaints cannot queue the same item twice.
                            synchronized (thumbnailQueue) {
                                if (!thumbnailQueue.contains(tqi)) {
                                    thumbnailQueue.add(tqi);
                                    // All threads are woken; those that find the queue already
                                    // emptied by another simply go back to waiting.
                                    for (int i = 0; i < threads.length; i++) threads[i].wakeUp();
                                }
                            }
                            // The clock icon is shown until the worker writes the file and fires a
                            // cell update, which makes the table call this method again and find
                            // the file on disk.
                            answer = waitIcon;
                        } else { // thumbnail exists, return existing thumbnail
                            answer = new ImageIcon(thumbnail.getPath());
                        }
                    }
                }
                break;

            default:
                answer = "";
                break;
        }
        return answer;
    }

    /**
     * queue entry for requesting a thumbnail
     */
    private class ThumbnailQueueItem {
        public int row;
        public File imageFile;
        public File thumbnail;

        public ThumbnailQueueItem(File imageFile, int row, File thumbnail) {
            this.imageFile = imageFile;
            this.row = row;
            this.thumbnail = thumbnail;
        }

        public String toString() {
            // for debugging
            return new StringBuffer().append("Queue Item:").append(imageFile.getName()).append(" ").append(row).append(" ").append(thumbnail.getName()).toString();
        }

        /**
         * Used by the contains check to skip duplicate requests; all three fields must match.
         * hashCode is not overridden, so the items suit only lists, not hashed collections.
         */
        public boolean equals(Object queueItem) {
            if (queueItem instanceof ThumbnailQueueItem) {
                ThumbnailQueueItem tqi = (ThumbnailQueueItem) queueItem;
                if (tqi.row == row && tqi.imageFile.equals(imageFile) && tqi.thumbnail.equals(thumbnail))
                    return true;
            }
            return false;
        }

    }

    /**
     * used to encode thumbnails on separate threads while GUI is running
     */
    private static class EncodingThread extends Thread {

        private AffineTransform aft;
        /**
         * Set from other threads without synchronization; the worker rereads it only after each
         * drain or wake-up.
         */
        private boolean killThread; // set to true to kill thread
        private final FileArrayTableModel model; // model that generates thumbnails

        /**
         * Set by wakeUp and cleared by the worker once it no longer waits, so a wake-up sent
         * while the worker is still draining makes it drain again instead of waiting.
         */
        private boolean wakeUpPending;

        public void wakeUp() {
            synchronized (this) {
                wakeUpPending = true;
                notify(); // wake it up
            }
        }

        public EncodingThread(FileArrayTableModel model) {
            this.model = model;
            aft = new AffineTransform();
            killThread = false;
        }

        public void killThread() {
            killThread = true;
            synchronized (this) {
                notify(); // wake it up
            }
        }

        private ThumbnailQueueItem getNextThumbnailQueueItem() {
            // isEmpty and remove are separate calls, so another thread can take the last item in
            // between; the catch below treats that as an empty queue.
            if (!model.thumbnailQueue.isEmpty()) {
                try {
                    return (ThumbnailQueueItem) model.thumbnailQueue.remove(0);
                } catch (IndexOutOfBoundsException e) {
                    // another thread emptied the queue first
                }
            }
            return null;
        }


        public void run() {
            ThumbnailQueueItem queueItem;
            while (!killThread) {
                queueItem = null;
                while ((queueItem = getNextThumbnailQueueItem()) != null) {
                    // create thumbnail
                    try {
                        // read
                        BufferedImage srcImg = null;
                        // All worker threads read images through the one shared class lock, so at
                        // most one ImageIO.read runs at a time.
                        synchronized (ImageIO.class) {
                            srcImg = ImageIO.read(queueItem.imageFile);
                        }
                        // scale
                        // The image is scaled to 70 pixels wide with the height kept in
                        // proportion, e.g. a 700x500 image becomes 70x50. A file ImageIO cannot
                        // decode goes to the IOException handler.
                        if (srcImg == null)
                            throw new IOException("no image reader for " + queueItem.imageFile);
                        float scale = 70.0F / srcImg.getWidth();
                        aft.setToScale(scale, scale);
                        AffineTransformOp aftOp = new AffineTransformOp(aft, renderSpeed);
                        BufferedImage dstImg = aftOp.filter(srcImg, null);
                        // write
                        synchronized (model.imageWriter) {
                            try (ImageOutputStream ios = ImageIO.createImageOutputStream(queueItem.thumbnail)) {
                                model.imageWriter.setOutput(ios);
                                model.imageWriter.write(dstImg);
                            }
                        }
                        // The update is fired on the Swing event thread.
                        final int row = queueItem.row;
                        SwingUtilities.invokeLater(() -> model.fireTableCellUpdated(row, 3));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // a thumbnail left partly written would be taken as made
                        queueItem.thumbnail.delete();
                    }
                }
                queueItem = null;
                // Wait for the next thumbnail
                if (!killThread) {
                    try {
                        synchronized (this) {
                            // An item queued during the drain has set wakeUpPending, so it is
                            // drained at once instead of waiting for the next wake-up.
                            if (!wakeUpPending && !killThread)
                                wait();
                            wakeUpPending = false;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } // while !killThread
        }
    }

}
