package app.display;

import android.opengl.GLES20;

import app.drawing.shape.GeometryUtils;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.util.List;

/**
 * A square outline of half-side size around each of a set of points, as the text finder marks
 * every match at once; rebuilt on each draw so the marks keep their screen size and follow the
 * view rotation.
 */
public class PointCloudShape extends Shape {
	public List<GVector2d> points;
	public int size;

	public PointCloudShape(List<GVector2d> points, int size) {
		drawMode = GLES20.GL_LINES;

		this.points = points;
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

		// 4 edges x 2 end points x 2 coordinates per point
		float[] vertex = new float[points.size() * 16];
		int i = 0;
		for (GVector2d p : points) {
			for (int m = 0; m < 4; ++m) {
				vertex[i++] = (float) (corners[m].x + p.x);
				vertex[i++] = (float) (corners[m].y + p.y);
				vertex[i++] = (float) (corners[(m + 1) % 4].x + p.x);
				vertex[i++] = (float) (corners[(m + 1) % 4].y + p.y);
			}
		}
		this.setVertices(vertex);

		GLES20.glLineWidth(2);
		super.draw(state);
	}
}
