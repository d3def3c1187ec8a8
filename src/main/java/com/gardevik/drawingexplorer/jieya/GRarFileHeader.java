/*
 * Plain holder for one archive entry's path, size and directory flag.
 */
package com.gardevik.drawingexplorer.jieya;

public class GRarFileHeader {
    public String filename;
    public long filesize;
    public boolean isDirectory;
}
