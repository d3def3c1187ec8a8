/*
 * Carries a block of a given type code and length as raw bytes, hidden and without bounds.
 * readHeader fills payload with exactly length bytes, and writeFields writes the type code, the
 * length and those bytes.
 */
package app.drawing.dimension;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;
import app.drawing.shape.BoundingBox;

public class RawBlock extends Annotation {
	public RawBlock(short type, int length) {
		this.typeCode = type;
		this.length = length;
		this.visible = false;
		this.style = ShapeType.RAW_BLOCK;
	}

	public short typeCode;

	public int length;

	public byte[] payload;

	@Override
	public byte readHeader(LimitedInputStream stream, Origin offset)
			throws IOException {
		this.payload = readPayload(stream, length);
		return 0;
	}

	private static byte[] readPayload(LimitedInputStream stream, int length)
			throws IOException {
		// A negative length fails at once. A stream that ends early throws EOFException instead of
		// returning a short payload.
		if (length < 0) {
			throw new IOException("Invalid block length: " + length);
		}
		// Initial capacity is capped at 8192, so a large declared length is not allocated before
		// its bytes arrive.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] buffer = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = stream.read(buffer, 0, Math.min(buffer.length, remaining));
			if (n <= 0) {
				throw new EOFException("Block data ends before its declared length");
			}
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	@Override
	public int serializedSizeBase() {
		return length;
	}

	@Override
	public void writeFields(DataOutputStream stream, Origin offset)
			throws IOException {
		BinaryIO.writeShort(stream, typeCode);
		BinaryIO.writeInt(stream, length);
		stream.write(payload);
	}

	@Override
	public int getVersionBase() {
		return 1;
	}

	@Override
	public BoundingBox getBoundsBase() {
		return null;
	}

}
