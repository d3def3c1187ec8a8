/*
 * Holds one record as an opaque byte payload with its code and declared length; it is never drawn
 * and has no bounds. readFrom copies exactly length bytes from the stream, and writeTo emits the
 * code, the length and the stored bytes.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class RawDataEntity extends DrawElement {

    private byte[] data;
    private short code;
    private int length;

    public RawDataEntity(short code, int length) {
        this.code = code;
        this.length = length;
        visible = false;
        layer = EntityType.KIND_9999;
    }

    @Override
    public GBox2d getBounds() {
        return null;
    }

    @Override
    public byte readFrom(DataInputStream in, LoadContext context) throws IOException {
        if (length < 0) {
            throw new IOException("Invalid record length: " + length);
        }

        // Caps the starting capacity so that a large declared length is not allocated up front;
        // the buffer grows as bytes actually arrive.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] chunk = new byte[8192];
        int remaining = length;

        while (remaining > 0) {
            // read may return fewer bytes than asked for, so the loop runs until remaining reaches
            // zero. For example, a length of 20000 takes at least three reads: 8192, 8192 and
            // 3616.
            int n = in.read(chunk, 0, Math.min(chunk.length, remaining));

            if (n < 0) {
                throw new EOFException();
            }

            buffer.write(chunk, 0, n);
            remaining -= n;
        }

        data = buffer.toByteArray();
        return 0;
    }

    @Override
    public void writeTo(DataOutputStream out, LoadContext context) throws IOException {
        DataStreamUtils.writeShort(out, code);
        DataStreamUtils.writeInt(out, length);
        out.write(data);
    }

    @Override
    public int getSerializedSize() {
        return length;
    }

    @Override
    public int getType() {
        return 1;
    }
}
