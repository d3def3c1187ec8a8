/*
 * One vertex of a Path, holding its position and how the piece to the next vertex is formed.
 */
package app.drawing.shape;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class PathNode {
	public GVector2d point;
	public byte type; // 0: line, otherwise arc
	public double bulge;
	
	public PathNode() {
		point = new GVector2d();
		bulge = 0.0;
	}
}
