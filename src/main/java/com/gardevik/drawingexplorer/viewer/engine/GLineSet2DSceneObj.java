package com.gardevik.drawingexplorer.viewer.engine;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * A set of separate segments drawn as GL_LINES: the vertices pair up, [a, b, c, d] draws a-b and
 * c-d.
 */
public class GLineSet2DSceneObj extends GCommon2DSceneObj {

	private int lineWidth;

	public GLineSet2DSceneObj(List<GVector2d> vertexList) {
		primitiveType = GL10.GL_LINES;
		lineWidth = 1;
		float[] v = new float[vertexList.size() * 2];
		int index = 0;
		for (GVector2d pt : vertexList) {
			v[index++] = (float) pt.x;
			v[index++] = (float) pt.y;
		}
		SetVerticeAry(v);
	}

	/**
	 * v holds interleaved x, y values.
	 */
	public GLineSet2DSceneObj(float[] v) {
		primitiveType = GL10.GL_LINES;
		lineWidth = 1;
		SetVerticeAry(v);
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
