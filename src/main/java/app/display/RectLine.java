package app.display;

import android.opengl.GLES20;

import app.drawing.shape.GeometryUtils;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

/**
 * X-shaped marker over a square of half-side size, the marker of a snapped point of type 2;
 * rebuilt on each draw so it keeps its screen size and follows the view rotation.
 */
public class RectLine extends Shape {
	public float x, y;
	public int size;
	public int lineWidth = 1;

	public RectLine(float x, float y, int size) {
		drawMode = GLES20.GL_LINES;

		this.x = x;
		this.y = y;
		this.size = size;
	}

	@Override
	public void draw(RenderState state) {
		double len = size * state.scale;
		GVector2d[] corners = new GVector2d[] {
				new GVector2d(-len, -len),
				new GVector2d(len, -len),
				new GVector2d(len, len),
				new GVector2d(-len, len)
		};
		GeometryUtils.rotateAll(corners, new GVector2d(0, 0), state.rotation);

		// the two diagonals, corner 0 to 2 and corner 1 to 3
		int[] indices = {0, 2, 1, 3};
		float[] vertex = new float[indices.length * 2];
		int i = 0;
		for (int m : indices) {
			vertex[i++] = (float) (corners[m].x + x);
			vertex[i++] = (float) (corners[m].y + y);
		}
		this.setVertices(vertex);

		GLES20.glLineWidth(lineWidth);
		super.draw(state);
	}

	public void setLineWidth(int width) {
		lineWidth = width;
	}
}
