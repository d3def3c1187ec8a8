/*
 * Holds one drawing version entry. shared is an int flag that setShared keeps at 1 or 0, and
 * isOutdated compares localVersion with the server's version.
 */
package com.gardevik.drawingexplorer.cloud.sync;

public class DrawingComment {
    public String createUserId;
    public String fileKey;
    public int shared = 0;
    public int localVersion = 0;
    public int version = 0;
    
    public void setShared(boolean value) {
        if (value) {
            shared = 1;
        }
        else {
            shared = 0;
        }
    }
    
    public boolean isShared() {
        return (shared == 1);
    }
    
    public boolean isOutdated() {
        return (localVersion < version);
    }
}
