/*
 * Row model for a local file browser, built from a File: it records the name, absolute path, a
 * formatted modification time and an icon chosen by extension, plus flags for enabled, loading,
 * selected and visible. Entries order by name ignoring case, and setSelected refuses selection for
 * certain top-level directories. FolderEntry reuses the same loading and swaps the icon.
 */
package app.files;

import app.drawing.main.FilePaths;
import com.gardevik.drawingexplorer.R;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileEntry implements Comparable<FileEntry> {
    public String name;

    public String modified;
    public int iconRes;
    public boolean isDirectory;
    public int depth;//文件目录的深度，从0开始
    public String path;
    public boolean enabled = true;
    public boolean loading = false;
    public boolean selected = false;
    public boolean visible = true;

    public FileEntry(File fl, boolean enabled) {
        super();
        this.enabled = enabled;
        loadFile(fl);
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public int getDepth() {
        return depth;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int compareTo(FileEntry fileOrFolder) {
        // Comparison ignores case; a null name on this entry throws instead of ordering, so each
        // entry being sorted needs a name.
        if (this.name != null)
            return this.name.compareToIgnoreCase(fileOrFolder.name);
        else
            throw new IllegalArgumentException();
    }

    public void loadFile(File fl) {
        this.name = fl.getName();
        this.path = fl.getAbsolutePath();
        long lastModified = fl.lastModified();
        Date lastModDate = new Date(lastModified);
        // Times are written as year-month-day and 24-hour hours:minutes; a new formatter is built
        // on each call.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String strLastModifiedDate = f.format(lastModDate);
        modified = strLastModifiedDate;

        // Checks run in this order and the first match wins, so a name accepted by several
        // extension groups gets the earlier icon.
        if (FileUtils.hasPdfExtension(fl.getName())) {
            iconRes = R.drawable.file_pdf;
        } else if (FileUtils.hasCadExtension(fl.getName())) {
            iconRes = R.drawable.file_drawing;
        } else if (FileUtils.hasImageExtension(fl.getName())) {
            iconRes = R.drawable.file_image;
        } else if (FileUtils.hasArchiveExtension(fl.getName())) {
            iconRes = R.drawable.file_archive;
        } else {
            iconRes = R.drawable.file;
        }
    }

    public void setSelected(boolean selected) {
        if (selected) {
            // Selecting a depth-0 entry that FilePaths.isRootDataDir or FileUtils.isSystemDir
            // accepts leaves it unselected; deselecting always goes through.
            if (depth == 0
                    && (FilePaths.isRootDataDir(this.path) || FileUtils.isSystemDir(this.path))) {
                this.selected = false;
            } else {
                this.selected = selected;
            }
        } else {
            this.selected = selected;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

}
