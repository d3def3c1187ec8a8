/*
 * Orders file entries by passing their names to a NaturalFileComparator created once per instance,
 * so entry sorting follows that name comparison exactly.
 */
package app.files;

import java.util.Comparator;

/**
 * 按文件名排序
 */
public class FileEntryNameComparator implements Comparator<FileEntry> {
    public NaturalFileComparator comparator;

    public FileEntryNameComparator() {
        comparator = new NaturalFileComparator();
    }

    @Override
    public int compare(FileEntry  e1, FileEntry  e2) {
        String name1 = e1.getName();
        String name2 = e2.getName();
        return comparator.compare(name1, name2);
    }
}
