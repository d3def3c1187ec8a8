/*
 * Copies a float array into a direct FloatBuffer in native byte order, four bytes per float. The
 * buffer is returned at position 0 with its limit at the array's length, ready to be read from the
 * start.
 */
package com.gardevik.drawingexplorer.viewer.serial;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BufferUtils {
    public static FloatBuffer createFloatBuffer(float[] data) {
        ByteBuffer vbb = ByteBuffer.allocateDirect(data.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer vb = vbb.asFloatBuffer();
        vb.put(data);
        ((Buffer) vb).flip();
        ((Buffer) vb).position(0);
        return vb;
    }
}
