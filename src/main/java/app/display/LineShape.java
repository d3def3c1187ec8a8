/*
 * Draws one GL_LINES segment from a GLine2d's start and end points, stored as four floats x1, y1,
 * x2, y2. It sets its own line width just before Shape's draw, and hit tests against a box using
 * the stored end points.
 */
package app.display;

import android.opengl.GLES20;

import app.drawing.shape.BoundingBox;

import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

/**
 * One segment whose end points are fixed at construction.
 */
public class LineShape extends Shape {
	public int lineWidth = 1;

	public LineShape(GLine2d line) {
		drawMode = GLES20.GL_LINES;
		float[] vertex = new float[4];
		vertex[0] = (float) line.startPt.x;
		vertex[1] = (float) line.startPt.y;
		vertex[2] = (float) line.endPt.x;
		vertex[3] = (float) line.endPt.y;
		this.setVertices(vertex);
	}

	public void setLineWidth(int width) {
		lineWidth = width;
	}

	@Override
	public void draw(RenderState state) {
		// The GL line width is global state, so it is set on every draw rather than left from an
		// earlier shape.
		GLES20.glLineWidth(lineWidth);
		super.draw(state);
	}

	@Override
	public boolean hitTest(BoundingBox box) {
		// Reads indices 0 to 3 back in the order the constructor stored them.
		GVector2d p1 = new GVector2d(vertexBuffer.get(0), vertexBuffer.get(1));
		GVector2d p2 = new GVector2d(vertexBuffer.get(2), vertexBuffer.get(3));
		return box.intersectsSegment(p1, p2);
	}
}
