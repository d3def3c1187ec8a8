package app.display;

import android.opengl.GLES20;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.util.List;

/**
 * Drawn as GL_LINES, so the vertices pair up into separate segments: [a, b, c, d] draws a-b and
 * c-d.
 */
public class PolylineShape extends Shape {
	public int lineWidth = 1;

	public PolylineShape(List<GVector2d> points) {
		drawMode = GLES20.GL_LINES;
		float[] vertex = new float[points.size() * 2];
		int i = 0;
		for (GVector2d pt : points) {
			vertex[i++] = (float) pt.x;
			vertex[i++] = (float) pt.y;
		}
		this.setVertices(vertex);
	}

	/**
	 * coords holds interleaved x, y values.
	 */
	public PolylineShape(float[] coords) {
		drawMode = GLES20.GL_LINES;
		this.setVertices(coords);
	}

	public void setLineWidth(int width) {
		lineWidth = width;
	}

	@Override
	public void draw(RenderState state) {
		GLES20.glLineWidth(lineWidth);
		super.draw(state);
	}
}
