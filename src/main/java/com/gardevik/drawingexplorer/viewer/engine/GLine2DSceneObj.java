/*
 * Copies the line's end points into a two-vertex GL_LINES array once, at construction, so later
 * changes to the GLine2d are not drawn. Each Draw sets the width, then hands drawing to
 * GCommon2DSceneObj.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import com.gardevik.drawingexplorer.viewer.geo.GLine2d;

import javax.microedition.khronos.opengles.GL10;

/**
 * One straight segment drawn as a GL_LINES vertex pair.
 */
public class GLine2DSceneObj extends GCommon2DSceneObj {

	private int lineWidth;

	public GLine2DSceneObj(GLine2d line) {
		primitiveType = GL10.GL_LINES;
		lineWidth = 1;
		SetVerticeAry(new float[] {
				(float) line.startPt.x, (float) line.startPt.y,
				(float) line.endPt.x, (float) line.endPt.y });
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	@Override
	public void Draw(GL10 gl, float ratio, boolean isBlackGround) {
		// Line width is global GL state, so it is set on every draw; otherwise the width left by
		// the last drawn object would apply.
		gl.glLineWidth(lineWidth);
		super.Draw(gl, ratio, isBlackGround);
	}
}
