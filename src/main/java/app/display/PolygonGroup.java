/*
 * Builds the outline of a bounding box as four dashed edges that share one color and line width.
 */
package app.display;

import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.drawing.shape.BoundingBox;

public class PolygonGroup extends ShapeGroup {
	public RgbaColor style;
	public int lineWidth;
	
	public PolygonGroup(BoundingBox box, int lineWidth, RgbaColor style) {
		// lineWidth and style must be set before the addEdge calls below, which copy them into
		// each DashedLine.
		this.lineWidth = lineWidth;
		this.style = style;
		
		GVector2d[] corners = box.getCorners();
		// The edges join corners 0, 1, 2 and 3 and then return to 0, which closes the outline.
		addEdge(new GLine2d(corners[0], corners[1]));
		addEdge(new GLine2d(corners[1], corners[2]));
		addEdge(new GLine2d(corners[2], corners[3]));
		addEdge(new GLine2d(corners[3], corners[0]));
	}
	
	public final void addEdge(GLine2d edge) {
		DashedLine boundaryEdge = new DashedLine(edge);
		boundaryEdge.setLineWidth(lineWidth);
		boundaryEdge.setColor(style);
		addChild(boundaryEdge);
	}
}
