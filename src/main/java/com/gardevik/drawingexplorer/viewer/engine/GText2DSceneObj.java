/*
 * Builds line-segment vertices for a text string: it shifts the anchor for the alignment codes,
 * takes glyph vertices from GFontUtil at 0.8 of size, then rotates and translates each x, y pair
 * into place before handing the array to the parent.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.opengl.Matrix;

import com.gardevik.drawingexplorer.viewer.geo.GVector3f;

import javax.microedition.khronos.opengles.GL10;

/**
 * Text drawn as GL_LINES from GFontUtil glyph data, laid out at position and rotated by angle
 * degrees, with the same alignment codes as TextLabel: horizontal 0 start, 2 middle, 1 end;
 * vertical 1 bottom, 2 middle, 0 top.
 */
public class GText2DSceneObj extends GCommon2DSceneObj {

	private int lineWidth = 1;

	public GText2DSceneObj(String text, GVector3f position, float angle, float size,
			byte horizontalAlignment, byte verticalAlignment) {
		primitiveType = GL10.GL_LINES;
		float fontSize = size * 0.8f;
		double rad = Math.toRadians(angle);
		float x = position.x, y = position.y;
		// Moves the origin along the rotated text's downward direction (sin, -cos) by a full
		// fontSize for top or half of it for middle, and not at all for bottom; at angle 0, top
		// gives y - fontSize.
		if (verticalAlignment == 2) {
			x += fontSize * 0.5 * Math.sin(rad);
			y -= fontSize * 0.5 * Math.cos(rad);
		} else if (verticalAlignment == 0) {
			x += fontSize * Math.sin(rad);
			y -= fontSize * Math.cos(rad);
		}
		// Moves back along the text direction (cos, sin) by the whole width for end or half of it
		// for middle; a width of 10 centred at angle 0 gives x - 5.
		if (horizontalAlignment != 0) {
			float width = GFontUtil.getTextWidth(text) * fontSize;
			double part = horizontalAlignment == 2 ? 0.5 : 1.0;
			x -= width * part * Math.cos(rad);
			y -= width * part * Math.sin(rad);
		}

		float[] vertexes = GFontUtil.getVertexData(text, fontSize);
		float[] transform = new float[16];
		Matrix.setIdentityM(transform, 0);
		Matrix.translateM(transform, 0, x, y, position.z);
		Matrix.rotateM(transform, 0, angle, 0, 0, 1);
		float[] outputPt = new float[4];
		for (int i = 0; i < vertexes.length / 2; ++i) {
			float[] inputPt = {vertexes[i * 2], vertexes[i * 2 + 1], 0, 1};
			Matrix.multiplyMV(outputPt, 0, transform, 0, inputPt, 0);
			vertexes[i * 2] = outputPt[0];
			vertexes[i * 2 + 1] = outputPt[1];
		}
		SetVerticeAry(vertexes);
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	@Override
	public void Draw(GL10 gl, float ratio, boolean isBlackGround) {
		gl.glLineWidth(lineWidth);
		super.Draw(gl, ratio, isBlackGround);
	}
}
