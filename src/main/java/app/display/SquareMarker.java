/*
 * Draws a square outline centered at (x, y) with half-side size times the render scale, rebuilt on
 * every draw. The corners are rotated about the origin, offset by (x, y), and each edge is emitted
 * as its own GL_LINES segment before the base draw.
 */
package app.display;

import android.opengl.GLES20;

import app.drawing.shape.GeometryUtils;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class SquareMarker extends Shape {
	public float x, y;
	public int size;
	public int lineWidth = 1;
	
	public SquareMarker(float x, float y, int size) {
		drawMode = GLES20.GL_LINES;
		
		this.x = x;
		this.y = y;
		this.size = size;
	}
	
	@Override
	public void draw(RenderState state) {
		double len = size*state.scale;
		GVector2d[] corners = new GVector2d[] {
				new GVector2d(-len, -len),
				new GVector2d(len, -len),
				new GVector2d(len, len),
				new GVector2d(-len, len)
		};
		GeometryUtils.rotateAll(corners, new GVector2d(0, 0), state.rotation);
		
		// one line segment per edge of the square
		float num = 4;
		// 4 edges, each with 2 points of 2 floats, make 16 floats.
		float[] vertex = new float[8*2];
		for (int m = 0; m < num; ++m) {		
			// Each edge takes 4 floats, so edge m starts at m*4.
			int start = m*4;
			vertex[start] = (float)(corners[m].x + x);
			vertex[start+1] = (float)(corners[m].y + y);
			// (m+1)%4 joins corner 3 back to corner 0, which closes the square.
			vertex[start+2] = (float)(corners[(m+1)%4].x + x);
			vertex[start+3] = (float)(corners[(m+1)%4].y + y);
		}
		this.setVertices(vertex);	
		
		GLES20.glLineWidth(lineWidth);
		super.draw(state);
	}

	public void setLineWidth(int width) {
		lineWidth = width;
	}
}
