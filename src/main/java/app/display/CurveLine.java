/*
 * Draws an ellipse arc as separate GL_LINES segments. setArc discretizes the arc into points and
 * stores each consecutive pair as one segment, so inner points appear twice. draw sets the line
 * width and then defers to Shape.
 */
package app.display;

import android.opengl.GLES20;

import app.drawing.shape.EllipseArc;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.util.ArrayList;
import java.util.List;

public class CurveLine extends Shape {
	public int lineWidth;
	
	public CurveLine(EllipseArc arc) {
		drawMode = GLES20.GL_LINES;
		
		setArc(arc);
	}
	
	public final void setArc(EllipseArc arc) {		
		// The segment count is a fixed 72, whatever the arc's size or the zoom level.
		int numSegments = (int)(Math.ceil(72));
		List<GVector2d> points = new ArrayList<GVector2d>();
		arc.discretize(points, numSegments);
		
		int numPts = points.size();
		// n points give n-1 segments of 4 floats each, so 5 points give 16 floats; an empty point
		// list gives a negative size and throws.
		float[] vertices = new float[(numPts-1)*4];
		int i = 0;
		for (int k=0; k<numPts-1; ++k) {
			GVector2d start = points.get(k);
			GVector2d end = points.get(k+1);
			vertices[i++] = (float)start.x;
			vertices[i++] = (float)start.y;
			vertices[i++] = (float)end.x;
			vertices[i++] = (float)end.y;
		}
		
		this.setVertices(vertices);
	}
	
	public void setLineWidth(short w) {
		lineWidth = w;
	}
	
	@Override
	public void draw(RenderState state) {
		// lineWidth starts at 0 until setLineWidth is called.
		GLES20.glLineWidth(lineWidth);
		super.draw(state);
	}	
}
