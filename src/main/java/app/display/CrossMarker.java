/*
 * Draws a point marker at (x, y) as GL_LINES segments, rebuilt on every draw from the render
 * state's scale and rotation. The points are laid out around the origin, rotated, offset by (x, y)
 * and passed to Shape through setVertices before the base draw.
 */
package app.display;

import android.opengl.GLES20;

import app.drawing.shape.GeometryUtils;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class CrossMarker extends Shape {
	public float x, y;
	public int size;
	public int lineWidth = 1;
	
	public CrossMarker(float x, float y, int size) {
		drawMode = GLES20.GL_LINES;
		
		this.x = x;
		this.y = y;
		this.size = size;
	}

	@Override
	public void draw(RenderState state) {
		// The half-extent grows with the render scale; for example, size 5 at scale 2 puts the
		// outer points at ±10.
		double len = size*state.scale;
		GVector2d[] corners = new GVector2d[] {
				new GVector2d(-len, len),
				new GVector2d(-len, -len),
				new GVector2d(len, -len),
				new GVector2d(0, 0),
				new GVector2d(-len, 0),
				new GVector2d(0, -len)
		};
		GVector2d origin = new GVector2d(0, 0);
		for (GVector2d corner: corners) {
			GeometryUtils.rotateAround(corner, origin, state.rotation);
		}
		
		// segment end points: the two sides of the corner, then two strokes from the center
		int[] indices = {0, 1, 1, 2, 3, 4, 3, 5};
		float[] vertex = new float[indices.length * 2];
		int i = 0;
		for (int m : indices) {
			vertex[i++] = (float)(corners[m].x + x);
			vertex[i++] = (float)(corners[m].y + y);
		}
		this.setVertices(vertex);	
		
		// The line width is global GL state, so it is set just before the base draw and stays in
		// effect for whatever is drawn next.
		GLES20.glLineWidth(lineWidth);
		super.draw(state);
	}
	
	public void setLineWidth(int width) {
		lineWidth = width;
	}
}
