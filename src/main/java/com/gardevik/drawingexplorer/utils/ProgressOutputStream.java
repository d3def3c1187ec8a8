/*
 * Output filter that forwards each write unchanged and then reports the cumulative byte count to a
 * listener, which must not be null.
 */
package com.gardevik.drawingexplorer.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends FilterOutputStream {
    private long bytesWritten;
    private final ProgressListener progressListener;

    public ProgressOutputStream(OutputStream out, ProgressListener listener) {
        super(out);
        this.progressListener = listener;
        this.bytesWritten = 0L;
    }
    @Override
    public void write(int b)
            throws IOException {
        this.out.write(b);
        this.bytesWritten = (1L + this.bytesWritten);
        this.progressListener.onProgress(this.bytesWritten);
    }
    /**
     * Overridden so a buffer is written in one call and counted once; FilterOutputStream would
     * otherwise split it into single-byte writes, each with its own callback.
     */
    @Override
    public void write(byte[] buffer, int offset, int length)
            throws IOException {
        this.out.write(buffer, offset, length);
        this.bytesWritten += length;
        this.progressListener.onProgress(this.bytesWritten);
    }
}
