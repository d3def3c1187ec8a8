package app.display;

import android.opengl.GLES20;

import app.drawing.shape.GeometryUtils;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

/**
 * Two concentric square outlines around a point, the inner at half the outer size; rebuilt on
 * each draw so the marker keeps its screen size and follows the view rotation.
 */
public class RectPairLine extends Shape {
	public float x, y;
	public int size;
	public int lineWidth = 1;

	public RectPairLine(float x, float y, int size) {
		drawMode = GLES20.GL_LINES;

		this.x = x;
		this.y = y;
		this.size = size;
	}

	@Override
	public void draw(RenderState state) {
		float[] vertex = new float[32];
		double len = size * state.scale;
		for (int s = 0; s < 2; ++s) {
			GVector2d[] corners = new GVector2d[] {
					new GVector2d(-len, -len),
					new GVector2d(len, -len),
					new GVector2d(len, len),
					new GVector2d(-len, len)
			};
			GeometryUtils.rotateAll(corners, new GVector2d(0, 0), state.rotation);
			for (int m = 0; m < 4; ++m) {
				int start = s * 16 + m * 4;
				vertex[start] = (float) (corners[m].x + x);
				vertex[start + 1] = (float) (corners[m].y + y);
				vertex[start + 2] = (float) (corners[(m + 1) % 4].x + x);
				vertex[start + 3] = (float) (corners[(m + 1) % 4].y + y);
			}
			len *= 0.5;
		}
		this.setVertices(vertex);

		GLES20.glLineWidth(lineWidth);
		super.draw(state);
	}

	public void setLineWidth(int width) {
		lineWidth = width;
	}
}
