package app.display;

import android.opengl.GLES20;

import app.drawing.shape.GeometryUtils;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

/**
 * Triangle outline around a point, the marker of a snapped point of type 3; rebuilt on each draw
 * so it keeps its screen size and follows the view rotation.
 */
public class TriangleLine extends Shape {
	public float x, y;
	public int size;
	public int lineWidth = 1;

	public TriangleLine(float x, float y, int size) {
		drawMode = GLES20.GL_LINES;

		this.x = x;
		this.y = y;
		this.size = size;
	}

	@Override
	public void draw(RenderState state) {
		double len = size * state.scale;
		GVector2d[] corners = new GVector2d[] {
				new GVector2d(0, len),
				new GVector2d(-len, -len),
				new GVector2d(len, -len)
		};
		GVector2d origin = new GVector2d(0, 0);
		for (GVector2d corner : corners) {
			GeometryUtils.rotateAround(corner, origin, state.rotation);
		}

		// one segment per edge; (m+1)%3 joins the last corner back to the first
		float[] vertex = new float[3 * 4];
		for (int m = 0; m < 3; ++m) {
			int start = m * 4;
			vertex[start] = (float) (corners[m].x + x);
			vertex[start + 1] = (float) (corners[m].y + y);
			vertex[start + 2] = (float) (corners[(m + 1) % 3].x + x);
			vertex[start + 3] = (float) (corners[(m + 1) % 3].y + y);
		}
		this.setVertices(vertex);

		GLES20.glLineWidth(lineWidth);
		super.draw(state);
	}

	public void setLineWidth(int width) {
		lineWidth = width;
	}
}
