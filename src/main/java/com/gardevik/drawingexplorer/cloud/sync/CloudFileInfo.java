package com.gardevik.drawingexplorer.cloud.sync;

/**
 * One node of a cloud project's drawing tree: a catalogue (folder) or a drawing file, as the
 * drawing service lists it and as LocalProjectStore keeps it on disk.
 */
public class CloudFileInfo {
    // true for a catalogue, false for a drawing file
    public boolean folder;
    // node id; the tree's nodes are keyed by it
    public String id;
    // id of the catalogue holding this node (the root catalogue's id for top-level nodes)
    public String parentId;
    // shown name of the drawing or catalogue
    public String name;
    public String createTime;
    // file extension without the dot, e.g. "dwg"
    public String fileType;
    public int fileSize;
    // key of the file in cloud storage, e.g. "project-<id>/drawings/<uuid>.dwg"
    public String remotePath;
}
