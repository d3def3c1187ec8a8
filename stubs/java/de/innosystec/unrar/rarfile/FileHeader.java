/*
 * Stand-in for java-unrar's FileHeader: answers from the junrar header it wraps.
 */
package de.innosystec.unrar.rarfile;

/**
 * Answers from a wrapped junrar header, not by parsing header bytes.
 */
public class FileHeader {
    private final com.github.junrar.rarfile.FileHeader header;

    public FileHeader(com.github.junrar.rarfile.FileHeader header) {
        this.header = header;
    }

    public boolean isUnicode() {
        return header.isUnicode();
    }

    public String getFileNameW() {
        return header.getFileNameW();
    }

    public String getFileNameString() {
        return header.getFileNameString();
    }

    public boolean isDirectory() {
        return header.isDirectory();
    }

    public long getUnpSize() {
        return header.getUnpSize();
    }
}
