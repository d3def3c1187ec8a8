/*
 * Reads and writes primitive values and strings as little-endian bytes on plain streams, and each
 * read method uses the same byte layout as its write counterpart. Every numeric read fills a
 * fixed-size array with readFully, so a short stream raises EOFException instead of returning
 * partial data. Strings carry a 1, 2 or 4 byte length prefix, which readLengthPrefixedString and
 * writeString agree on.
 */
package app.ui.dialog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BinaryIO {
	private static final int READ_CHUNK_SIZE = 8192;

	public static byte readByte(InputStream is) throws IOException {
		// read() returns -1 at end of stream, and that is turned into an EOFException here.
		int result = is.read();
		if(result < 0) {
			throw new EOFException();
		}
		
		return (byte)(result);
	}
	
	public static double readDouble(InputStream is) throws IOException {
		byte[] data = new byte[8];
		// DataInputStream is created on each call only for readFully; it adds no buffering, so no
		// bytes beyond the eight are consumed.
		new DataInputStream(is).readFully(data);
		ByteBuffer buffer = ByteBuffer.wrap(data);
		buffer.order(ByteOrder.LITTLE_ENDIAN);		
		return buffer.getDouble();
	}
	
	public static float readFloat(InputStream is) throws IOException {
		byte[] data = new byte[4];
		new DataInputStream(is).readFully(data);
		ByteBuffer buffer = ByteBuffer.wrap(data);
		buffer.order(ByteOrder.LITTLE_ENDIAN);		
		return buffer.getFloat();
	}
	
	public static int readInt(InputStream is) throws IOException {
		byte[] data = new byte[4];
		new DataInputStream(is).readFully(data);
		ByteBuffer buffer = ByteBuffer.wrap(data);
		buffer.order(ByteOrder.LITTLE_ENDIAN);		
		return buffer.getInt();
	}
	
	public static short readShort(InputStream is) throws IOException {
		byte[] data = new byte[2];
		new DataInputStream(is).readFully(data);
		ByteBuffer buffer = ByteBuffer.wrap(data);
		buffer.order(ByteOrder.LITTLE_ENDIAN);		
		return buffer.getShort();
	}

	public static String readString(InputStream is, int length) throws IOException {
		// The buffer is capped at 8192 bytes, and a negative length gives an empty buffer and an
		// empty string.
		int chunkSize = Math.min(Math.max(length, 0), READ_CHUNK_SIZE);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while(remaining > 0) {
			int count = is.read(chunk, 0, Math.min(remaining, chunk.length));
			// End of stream stops the loop early without an error, so the returned string may
			// decode fewer than length bytes.
			if(count < 0) {
				break;
			}
			out.write(chunk, 0, count);
			remaining -= count;
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	public static String readLengthPrefixedString(InputStream is, int lengthBytes) throws IOException {
		int length = 0;
		String result = "";
		// Any width other than 1, 2 or 4 leaves length at 0, reads nothing and returns an empty
		// string.
		switch(lengthBytes) {
		case 1:
			// Masking reads the prefix as unsigned, so byte 0xC8 gives 200, not -56.
			length = readByte(is) & 0xFF;
			break;
		case 2:
			length = readShort(is) & 0xFFFF;
			break;
		case 4:
			// The four-byte prefix stays signed, and a negative value falls through to the empty
			// result.
			length = readInt(is);
			break;
		}
		if(length > 0) {
			result = readString(is, length);
		}
		return result;
	}
	
	public static void writeInt(OutputStream os, int value) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(ByteOrder.LITTLE_ENDIAN);	
		buffer.putInt(value);
		os.write(buffer.array());
	}
	
	public static void writeShort(OutputStream os, short value) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocate(2);
		buffer.order(ByteOrder.LITTLE_ENDIAN);	
		buffer.putShort(value);
		os.write(buffer.array());
	}
	
	public static void writeFloat(OutputStream os, float value) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(ByteOrder.LITTLE_ENDIAN);	
		buffer.putFloat(value);
		os.write(buffer.array());
	}
	
	public static void writeDouble(OutputStream os, double value) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.order(ByteOrder.LITTLE_ENDIAN);	
		buffer.putDouble(value);
		os.write(buffer.array());
	}
	
	public static void writeString(OutputStream os, String string, int lengthBytes) throws IOException {
		int length = 0;
		// A null string is written as a zero length with no payload.
		if (string != null) {
			length = string.getBytes().length;
		}
		switch(lengthBytes) {
		case 1:
			byte[] len1Array = new byte[1];
			len1Array[0] = (byte)length;
			os.write(len1Array);
			break;
		case 2:
			writeShort(os, (short)length);
			break;
		case 4:
			writeInt(os, length);
			break;
		}
		
		if(length > 0) {
			os.write(string.getBytes());
		}
	}
}
