/*
 * Copies a float array into a direct buffer in native byte order, positioned at zero and limited
 * to the array length.
 */
package app.ui.dialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BufferUtils {

	public static FloatBuffer toFloatBuffer(float[] values) {
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(values.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
		floatBuffer.put(values);
		floatBuffer.flip();
		floatBuffer.position(0);
		return floatBuffer;
	}
}
