package com.gardevik.drawingexplorer.cloud.sync;

/**
 * Queued upload entry. message starts empty and is set through ProjectTree.setUploadMessage.
 */
public class UploadTask {
    public String id;
    public String name;
    public int state;
    public String message = "";
}
