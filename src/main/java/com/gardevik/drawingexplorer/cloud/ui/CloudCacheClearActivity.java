/*
 * Shows how much disk space the cloud cache directory uses, split by file type, and lets the user
 * choose whether to delete cached drawings, comment folders or both. refreshCacheInfo resets the
 * counters and walks the directory with calculateDirSize, which fills the per-type totals as a
 * side effect. It then formats each total into its view and picks a suggestion from the overall
 * size. The checkbox setters keep the clearDrawings and clearComments flags, which deleteFiles
 * reads, in step with the icons shown.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.DrawingPaths;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.fileManager.FileUtils;

import java.io.File;
import java.text.DecimalFormat;

public class CloudCacheClearActivity extends Activity {
    /**
     * Per-type byte totals and the drawing count are filled by calculateDirSize and reset to zero
     * at the start of each refresh.
     */
    private long drawingSize;
    private long commentSize;
    private long photoSize;
    private long videoSize;
    private int drawingCount;
    private TextView totalSizeView;
    private TextView drawingSizeView;
    private TextView commentSizeView;
    private TextView photoSizeView;
    private TextView videoSizeView;
    private TextView clearSuggestView;

    /**
     * Image views that act as checkboxes; their icons mirror clearDrawings and clearComments.
     */
    private ImageView drawingCheckBox;
    private ImageView commentCheckBox;
    Button clearButton;

    /**
     * Selection flags read by deleteFiles and set through setDrawingChecked and setCommentChecked.
     */
    boolean clearDrawings;
    boolean clearComments;

    /**
     * Returns the total byte size of all files under dir, recursing into subdirectories, and adds
     * each file to its per-type total as it goes. When listFiles returns null, for example for an
     * unreadable directory, this adds nothing. An exception stops the walk of the current
     * directory and returns what was summed so far; each nested call catches its own exceptions.
     */
    private long calculateDirSize(File dir) {
        long size = 0;

        try {
            File[] files = dir.listFiles();
            if (files != null && files.length >= 1) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        size += calculateDirSize(files[i]);
                    } else {
                        long fileSize = files[i].length();

                        String ext = FileUtils.getExtension(files[i].getName());
                        // Extensions are compared case-insensitively, so "PLAN.DWG" counts as a
                        // drawing.
                        if (ext.compareToIgnoreCase("dwg") == 0 || ext.compareToIgnoreCase("dxf") == 0) {
                            drawingCount++;
                            drawingSize += fileSize;
                        } else if (ext.compareToIgnoreCase("gcrx") == 0) {
                            commentSize += fileSize;
                        } else if (ext.compareToIgnoreCase("jpg") == 0 || ext.compareToIgnoreCase("jpeg") == 0) {
                            photoSize += fileSize;
                        } else if (ext.compareToIgnoreCase("amr") == 0 || ext.compareToIgnoreCase("3gpp") == 0) {
                            videoSize += fileSize;
                        }

                        // Every file, whatever its type, adds to the returned total, so the total
                        // can exceed the sum of the four categories.
                        size += fileSize;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return size;
    }

    /**
     * Turns a byte count into display text. Sizes under 1 MiB show a fixed less-than text, sizes
     * under 1 GiB are shown in megabytes and larger ones in gigabytes, each with two decimals.
     * Zero or negative gives the "nothing" text. For example, 5,242,880 bytes gives "5.00M" and
     * 1,610,612,736 bytes gives "1.50G".
     */
    private String formatSize(long size) {
        String result = null;

        if (size > 0) {
            DecimalFormat format = new DecimalFormat("#.00");

            if (size < (1024L * 1024L))
                result = this.getString(R.string.lessThan1M);
            else if (size < (1024L * 1024L * 1024L))
                result = format.format((double) size / (1024.0 * 1024.0)) + "M";
            else
                result = format.format((double) size / (1024.0 * 1024.0 * 1024.0)) + "G";
        }

        if (result == null) {
            result = this.getString(R.string.nothing);
        }

        return result;
    }

    /**
     * Looks up the views of the inflated layout and attaches listeners. It must run after
     * setContentView and before refreshCacheInfo and the checkbox setters, because they use the
     * fields set here.
     */
    private void initViews() {
        totalSizeView = (TextView) this.findViewById(R.id.tvTotalSize);
        drawingSizeView = (TextView) this.findViewById(R.id.tvDrawing);
        commentSizeView = (TextView) this.findViewById(R.id.tvComment);
        photoSizeView = (TextView) this.findViewById(R.id.tvPhoto);
        videoSizeView = (TextView) this.findViewById(R.id.tvVideo);
        clearSuggestView = (TextView) this.findViewById(R.id.tvClearSuggest);

        ImageView btnClose = (ImageView) this.findViewById(R.id.btnBack);
        btnClose.setOnClickListener(new CacheClearCloseListener(this));

        drawingCheckBox = (ImageView) this.findViewById(R.id.ivDrawingSelected);
        LinearLayout drawingBox = (LinearLayout) this.findViewById(R.id.llDrawingSelectItem);
        drawingBox.setOnClickListener(new CacheClearDrawingClickListener(this));

        commentCheckBox = (ImageView) this.findViewById(R.id.ivCommentSelected);
        LinearLayout commentBox = (LinearLayout) this.findViewById(R.id.llCommentSelectItem);
        commentBox.setOnClickListener(new CacheClearCommentsClickListener(this));

        clearButton = (Button) this.findViewById(R.id.btnClear);
        clearButton.setOnClickListener(new CacheClearConfirmListener(this));
    }

    /**
     * Stores the drawing flag and swaps the icon to match, so the flag and the visible state stay
     * in step.
     */
    void setDrawingChecked(boolean checked) {
        clearDrawings = checked;
        if (checked)
            drawingCheckBox.setImageResource(R.drawable.ic_checkbox_checked);
        else
            drawingCheckBox.setImageResource(R.drawable.ic_checkbox);
    }

    final void refreshCacheInfo() {
        drawingSize = 0;
        commentSize = 0;
        photoSize = 0;
        videoSize = 0;
        drawingCount = 0;

        // The cache being measured is the KKCloud folder under the app data directory.
        String kkCloudDir = DrawingPaths.getDataDirectory() + File.separator
                + "KKCloud";
        File dir = new File(kkCloudDir);

        // Must run before the per-type views are filled, because it computes those totals as a
        // side effect.
        long totalSize = this.calculateDirSize(dir);
        totalSizeView.setText(formatSize(totalSize));

        // The drawing argument combines size and count, e.g. "12.30M  4" for four drawings.
        String sDrawing = String.format(this.getString(R.string.drawingCache),
                formatSize(drawingSize) + "  " + String.valueOf(drawingCount));
        drawingSizeView.setText(sDrawing);

        String comment = String.format(this.getString(R.string.commentCache),
                formatSize(commentSize));
        commentSizeView.setText(comment);

        String photo = String.format(this.getString(R.string.photoCache),
                formatSize(photoSize));
        photoSizeView.setText(photo);

        String video = String.format(this.getString(R.string.videoCache),
                formatSize(videoSize));
        videoSizeView.setText(video);

        // Below 50 MiB no clearing is needed, below 200 MiB clearing is not suggested, and
        // otherwise it is suggested; e.g. 120 MiB falls in the middle band.
        if (totalSize < (50 * 1024 * 1024))
            clearSuggestView.setText(R.string.needNotClearCache);
        else if (totalSize < (200 * 1024 * 1024))
            clearSuggestView.setText(R.string.suggestNotClearCache);
        else
            clearSuggestView.setText(R.string.suggestClearCache);
    }

    /**
     * Walks dir recursively and deletes according to the flags. When clearDrawings is set, files
     * recognised as drawings by name are deleted. When clearComments is set, the whole folder two
     * levels above each private.gcrx file is removed.
     */
    void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    String fileName = f.getName();

                    if (clearDrawings && FileUtils.isDrawingName(fileName)) {
                        f.delete();
                    }

                    if (clearComments && fileName.compareToIgnoreCase("private.gcrx") == 0) {
                        // The grandparent of the comment file is removed with everything in it;
                        // e.g. for item/comments/private.gcrx the item folder is removed.
                        File itemDir = f.getParentFile().getParentFile();
                        FileUtils.deleteRecursively(itemDir);
                    }
                } else if (f.isDirectory())
                    deleteFiles(f);
            }
        }
    }

    /**
     * Stores the comment flag and swaps the icon to match.
     */
    void setCommentChecked(boolean checked) {
        clearComments = checked;
        if (checked)
            commentCheckBox.setImageResource(R.drawable.ic_checkbox_checked);
        else
            commentCheckBox.setImageResource(R.drawable.ic_checkbox);
    }

    /**
     * The title feature is requested before setContentView, as Android requires window features to
     * be requested before content is set. Drawings start selected and comments unselected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cloud_activity_clearcache);

        initViews();
        refreshCacheInfo();
        setDrawingChecked(true);
        setCommentChecked(false);
    }
}
