/*
 * Lists a RAR archive's entries as SortableItem rows. Each header becomes an item with its full
 * path and a display name taken after the last '/'. Files get index 0 and their size, and
 * directories get index 1. The list is stored in the static entries field, replaced on each call,
 * and returned.
 */
package app.archive;

import com.gardevik.drawingexplorer.jieya.GRarArchive;
import com.gardevik.drawingexplorer.jieya.GRarFileHeader;

import app.files.SortableItem;

import java.util.ArrayList;
import java.util.List;

public class RarEntryReader {

    public static RarEntryReader instance = new RarEntryReader();

    public static ArrayList<SortableItem> entries;

    public static RarEntryReader getInstance() {
        return instance;
    }

    public ArrayList<SortableItem> listEntries(String archivePath) {
        // A fresh list is built on each call, so a list returned earlier is not changed by later
        // calls.
        entries = new ArrayList<>();
        GRarArchive rar = new GRarArchive(archivePath);
        List<GRarFileHeader> headers = rar.getFileHeaders();
        for (GRarFileHeader header : headers) {
            SortableItem entry = new SortableItem();
            String filename = header.filename;
            entry.setPath(filename);
            if (!header.isDirectory) {
                entry.setIndex(0);
                entry.setSize(header.filesize);
                // Only '/' is treated as the separator, so "a/b/c.txt" is named "c.txt" and a
                // top-level name stays whole.
                int pos = filename.lastIndexOf("/");
                if (pos != -1) {
                    filename = filename.substring(pos + 1);
                }
                entry.setName(filename);
            } else {
                entry.setIndex(1);
                int pos = filename.lastIndexOf("/");
                if (pos != -1) {
                    filename = filename.substring(pos + 1);
                }
                entry.setName(filename);
            }
            entries.add(entry);
        }

        return entries;
    }

}
