/*
 * Folder variant of FileEntry: same file data, depth 0 and the directory icon.
 */
package app.files;

import com.gardevik.drawingexplorer.R;
import java.io.File;

public class FolderEntry extends FileEntry {
    public FolderEntry(File fl, boolean enabled) {
        super(fl, enabled);
        depth = 0;
        iconRes = R.drawable.file_dir;
    }

}
