/*
 * Holds one cloud folder or file entry with a parent link, exposing its name through NamedItem so
 * NameComparator can sort it.
 */
package app.cloud.filelist;

public class FileEntry implements NamedItem {
    public int level;
    public String code;
    public String id;
    public String name;
    public FileEntry parent;

    @Override
    public String getName() {
        return this.name;
    }

    public FileEntry() {
        level = 0;
        parent = null;
    }
}
