/*
 * Buffered stream that exposes and moves BufferedInputStream's protected pos, the index of the
 * next byte to read within the internal buffer.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import java.io.BufferedInputStream;
import java.io.InputStream;

class PositionTrackingInputStream extends BufferedInputStream {
    final CloudFileManager owner;

    public PositionTrackingInputStream(CloudFileManager owner, InputStream input, int size) {
        super(input, size);
        this.owner = owner;
    }

    public int getPosition() {
        return pos;
    }

    public synchronized void setPosition(int position) {
        // Synchronized like the parent's read methods. The value is a buffer index, so it only
        // means something within the current buffer contents.
        pos = position;
    }
}
