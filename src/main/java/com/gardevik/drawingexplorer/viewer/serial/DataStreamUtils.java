/*
 * Reads and writes little-endian ints, shorts, floats and doubles, and length-prefixed strings, on
 * plain streams, setting a ByteBuffer to LITTLE_ENDIAN for each value. Number reads use readFully,
 * so each value consumes exactly its width or throws EOFException. String bodies are read in
 * chunks and decoded as UTF-8. A string written with writeString must be read with the same
 * lenBytes, because the prefix width is not stored.
 */
package com.gardevik.drawingexplorer.viewer.serial;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DataStreamUtils {
    public static int readInt(InputStream inputStream)
            throws IOException {
        byte[] buffer = new byte[4];
        // DataInputStream keeps no buffer of its own, so wrapping the stream anew on each call
        // takes no bytes beyond these four.
        new DataInputStream(inputStream).readFully(buffer);

        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return byteBuffer.getInt();
    }

    // Reads a UTF-8 string preceded by a length prefix of lenBytes bytes (1, 2 or 4)
    public static String readString(DataInputStream inputStream, int lenBytes)
            throws IOException {
        int len = 0;
        switch (lenBytes) {
            case 1:
                // readByte is signed, so a one-byte prefix gives lengths up to 127, and any value
                // of 128 or more reads as negative and yields "". A lenBytes other than 1, 2 or 4
                // reads no prefix and also yields "".
                len = inputStream.readByte();
                break;
            case 2:
                len = readShort(inputStream);
                break;
            case 4:
                len = readInt(inputStream);
                break;
        }

        if (len > 0) {
            return readString((InputStream) inputStream, len);
        } else {
            return "";
        }
    }

    public static String readString(InputStream inputStream, int len)
            throws IOException {
        // The chunk is capped at 8192 bytes so a large length does not allocate its whole size at
        // once; a length of 20000 is read as 8192, 8192 and 3616 bytes.
        byte[] chunk = new byte[Math.min(len, 8192)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int remaining = len;
        while (remaining > 0) {
            int n = inputStream.read(chunk, 0, Math.min(remaining, chunk.length));
            // A stream that ends early stops the loop without error, and the bytes read so far are
            // returned.
            if (n < 0) {
                break;
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        // Decoding only after every chunk is collected keeps a multi-byte character that spans two
        // chunks intact.
        return out.toString("UTF-8");
    }

    public static void writeDouble(OutputStream outputStream, double value)
            throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putDouble(value);

        outputStream.write(buffer.array());
    }

    public static void writeFloat(OutputStream outputStream, float value)
            throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putFloat(value);

        outputStream.write(buffer.array());
    }

    public static void writeInt(OutputStream outputStream, int value)
            throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(value);

        outputStream.write(buffer.array());
    }

    public static void writeString(OutputStream outputStream, String value, int lenBytes)
            throws IOException {
        int len = 0;
        if (null != value) {
            // The length counts bytes from getBytes(), not characters; "é" counts as 2 under
            // UTF-8, Android's default charset.
            len = value.getBytes().length;
        }

        switch (lenBytes) {
            case 1:
                // Only the low 8 bits of the length are written here, and the short cast keeps the
                // low 16, so a length of 300 is written as 44 under a one-byte prefix. A lenBytes
                // outside 1, 2 and 4 writes no prefix.
                outputStream.write(new byte[]{(byte) len});
                break;
            case 2:
                writeShort(outputStream, (short) len);
                break;
            case 4:
                writeInt(outputStream, len);
                break;
        }

        // A null or empty value writes only the zero prefix, which readString turns back into "".
        if (len > 0) {
            outputStream.write(value.getBytes());
        }
    }

    public static void writeShort(OutputStream outputStream, short value)
            throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(value);

        outputStream.write(buffer.array());
    }

    public static short readShort(InputStream inputStream)
            throws IOException {
        byte[] buffer = new byte[2];
        new DataInputStream(inputStream).readFully(buffer);

        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return byteBuffer.getShort();
    }

    public static float readFloat(InputStream inputStream)
            throws IOException {
        byte[] buffer = new byte[4];
        new DataInputStream(inputStream).readFully(buffer);

        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return byteBuffer.getFloat();
    }

    public static double readDouble(InputStream inputStream)
            throws IOException {
        byte[] buffer = new byte[8];
        new DataInputStream(inputStream).readFully(buffer);

        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return byteBuffer.getDouble();
    }
}
