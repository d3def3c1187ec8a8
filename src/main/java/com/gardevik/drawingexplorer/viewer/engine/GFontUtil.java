/*
 * Declares native methods that return text vertex data for a name and size, and a string's width.
 */
package com.gardevik.drawingexplorer.viewer.engine;

public class GFontUtil {
	public static native float[] getVertexData(String name, float size);
	public static native float getTextWidth(String string);
}
