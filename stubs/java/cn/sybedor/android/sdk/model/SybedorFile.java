/*
 * Stand-in for the cloud drive SDK's file metadata: one file or folder of the drive folder, with
 * its direct children when it is the folder a metadata request asked for.
 */
package cn.sybedor.android.sdk.model;

import java.util.Date;
import java.util.List;

public class SybedorFile {
    public String file_id;
    public String path;
    public String name;
    public String sha1;
    public String rev;
    public long size;
    public Date create_time;
    public Date modify_time;
    public boolean is_deleted;

    private final boolean directory;
    private final List<SybedorFile> children;

    public SybedorFile(boolean directory, List<SybedorFile> children) {
        this.directory = directory;
        this.children = children;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isFile() {
        return !directory;
    }

    /**
     * The direct children, or null when they were not listed.
     */
    public List<SybedorFile> getChildren() {
        return children;
    }
}
