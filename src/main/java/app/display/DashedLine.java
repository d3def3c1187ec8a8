/*
 * Draws a line segment as dashes and gaps, each 20 units times the render scale. The constructor
 * caches the line's length and direction. draw walks from the start point, alternating dash and
 * gap, and collects each dash's two endpoints for a PolylineShape. If the line would hold more
 * than 5000 dashes, a solid LineShape is drawn instead. dashPhase advances on every draw, so the
 * pattern's start changes from frame to frame.
 */
package app.display;

import android.opengl.GLES20;

import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.util.ArrayList;
import java.util.List;

public class DashedLine extends Shape {
	public GLine2d line;
	public int lineWidth = 1;
	public float length;
	public GVector2d direction;
	// shifts the dash pattern from one frame to the next
	public byte dashPhase = 0;

	public DashedLine(GLine2d edge) {
		drawMode = GLES20.GL_LINES;
		
		line = edge;
		length = (float) edge.startPt.distanceTo(edge.endPt);
		GVector2d unitVector = edge.endPt.sub(edge.startPt);
		unitVector.normal();
		direction = unitVector;
	}
	
	public void setLineWidth(int w) {
		lineWidth = w;
	}

	@Override
	public void draw(RenderState state) {
		float dashLen = 20 * state.scale;
		float spaceLen = 20 * state.scale;

		// too many dashes: draw a solid line instead
		if ((length / dashLen) > 5000) {
			LineShape shape = new LineShape(line);
			shape.setColorComponents(color);
			shape.draw(state);
			return;
		}

		boolean isDraw;
		// Phases 0 to 10 start with a dash and phases 11 to 19 start with a gap, so the pattern
		// shifts over a cycle of 20 draws.
		if (dashPhase > 10)
			isDraw = false;
		else {
			isDraw = true;
		}
		List<GVector2d> list = new ArrayList<GVector2d>();
		boolean isEnd = false;
		float advance = 0;

		while (!isEnd) {
			if (isDraw) {
				GVector2d startPt = line.startPt.add(direction.mul(advance));
				advance += dashLen;
				// The last dash is clipped to the line end; for example, with length 50 and
				// dashLen 20 the dashes run 0 to 20 and 40 to 50.
				if (advance >= length) {
					advance = length;
					isEnd = true;
				}
				GVector2d endPt = line.startPt.add(direction.mul(advance));

				list.add(startPt);
				list.add(endPt);
			} else {
				advance += spaceLen;
				if (advance >= length)
					isEnd = true;
			}

			isDraw = !isDraw;
		}

		// The phase wraps at 20, so the byte stays between 0 and 19.
		dashPhase++;
		if (dashPhase == 20)
			dashPhase = 0;

		// When the walk starts with a gap longer than the whole line, no points are collected and
		// nothing is drawn.
		if (list.size() > 1) {
			PolylineShape shape = new PolylineShape(list);
			shape.setColorComponents(color);
			shape.setLineWidth(lineWidth);
			shape.draw(state);
		}
	}
}
