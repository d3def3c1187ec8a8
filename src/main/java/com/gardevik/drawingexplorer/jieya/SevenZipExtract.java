/*
 * Wraps two native calls, which are static and synchronized so they share the class lock and never
 * overlap, and turns the Object[] from listFileInfos into Java lists of either raw GRarFileHeader
 * objects or SortableItem entries.
 */
package com.gardevik.drawingexplorer.jieya;

import app.files.SortableItem;

import java.util.ArrayList;

public class SevenZipExtract {
    public synchronized native static boolean deCompress(String filePath,
            String folder);

    public synchronized static native Object[] listFileInfos(String file0);

    public static ArrayList<GRarFileHeader> listFileHeaders(String path) {
        Object[] result = listFileInfos(path);
        int length = result.length;
        ArrayList<GRarFileHeader> list = new ArrayList<GRarFileHeader>();
        for (int i = 0; i < length; i++) {
            // Each element must be a GRarFileHeader; any other object throws ClassCastException
            // here.
            list.add((GRarFileHeader) result[i]);
        }

        return list;
    }

    public static ArrayList<SortableItem> listFileEntries(String path) {
        Object[] result = listFileInfos(path);
        int length = result.length;
        ArrayList<SortableItem> list = new ArrayList<SortableItem>();
        for (int i = 0; i < length; i++) {
            GRarFileHeader header = (GRarFileHeader) result[i];
            String filePath = header.filename;
            SortableItem item = new SortableItem();
            item.setPath(filePath);
            // Files get index 0, a size and a name; directories get index 1 and keep only the
            // path.
            if (!header.isDirectory) {
                item.setIndex(0);
                item.setPath(filePath);
                item.setSize(header.filesize);
                // The name is the part after the last slash, so "docs/a.dwg" gives "a.dwg"; a path
                // without a slash is used whole.
                int lastIndex = filePath.lastIndexOf("/");
                String name = lastIndex == -1 ? filePath : filePath
                        .substring(lastIndex + 1);
                item.setName(name);
            } else {
                item.setIndex(1);
            }
            list.add(item);
        }
        return list;
    }

}
