/*
 * Holds a path of vertices, each either a plain point or an arc start carrying a kind byte and a
 * bulge. It turns the path into a group of line segments and arc strokes, one per consecutive
 * vertex pair. Vertices come in through readFrom, readFields or addPoint, are shifted by onPlace,
 * and are written back by writeTo in the same kind, x, y, optional bulge layout. The code field
 * read first sets the line width of straight segments.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.engine.ArcStroke;
import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.ElementGroup;
import com.gardevik.drawingexplorer.viewer.engine.LineSegment;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.engine.Shape2D;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;
import com.gardevik.drawingexplorer.viewer.geo.PathBuilder;
import com.gardevik.drawingexplorer.viewer.geo.PathVertex;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PathEntity extends StyledElement {

	/**The vertex array*/
	private PathBuilder path;
	
	public PathEntity() {
		layer = EntityType.KIND_6;
		path = new PathBuilder();
	}
	
	public byte readFrom(DataInputStream in, LoadContext context)
			throws IOException {
		byte result = super.readFrom(in, context);
		if (result == 0) {			
			// The code field precedes the vertex list and later serves as the width of straight
			// segments.
			code = DataStreamUtils.readShort(in);
			
			int ptCnt = DataStreamUtils.readInt(in);
			for (int i = 0; i < ptCnt; i++) {
				// A non-zero kind marks an arc vertex whose bulge follows its coordinates. Kind 0
				// has no extra field, so the stream layout depends on each kind byte.
				byte kind = in.readByte();
				double x = DataStreamUtils.readDouble(in) - context.originX;
				double y = DataStreamUtils.readDouble(in) - context.originY;
				GVector2d pt = new GVector2d(x, y);
				
				if (kind != 0) {
					double bulge = DataStreamUtils.readDouble(in);
					path.addArcVertex(pt, kind, bulge);
				} else {
					path.addVertex(pt);
				}
			}
			
			result = 0;
		}

		return result;
	}
	
	@Override
	public GBox2d getBounds() {
		GBox2d bBox;
		// When rotated, vertex points are turned back by the rotation about (0,0) and boxed, then
		// the box is turned forward with rotateBox. In that case fewer than two vertices yield
		// null.
		if (Double.compare(Math.abs(rotation), 1.0e-6) > 0) {
			GVector2d originPt = new GVector2d(0, 0);
			int vtxCnt = path.getVertexCount();
			if (vtxCnt > 1) {
				GVector2d pt0 = new GVector2d(path.getVertex(0).point);
				GVector2d pt1 = new GVector2d(path.getVertex(1).point);
				GeometryUtils.rotatePoint(pt0, originPt, -rotation);
				GeometryUtils.rotatePoint(pt1, originPt, -rotation);
				
				bBox = new GBox2d(pt0, pt1);
				for (int i = 2; i < vtxCnt; i++) {
					GVector2d pt = new GVector2d(path.getVertex(i).point);
					GeometryUtils.rotatePoint(pt, originPt, -rotation);
					bBox.expandToPoint(pt);
				}
				bBox = GeometryUtils.rotateBox(bBox, originPt, rotation);
			} else
				bBox = null;

		} else {
			bBox = path.getBoundingBox();
		}
		
		return bBox;
	}
	
	public void addPoint(GVector2d point) {
		path.addVertex(point);
		dirty = true;
	}

	protected void readFields(DataInputStream in, GVector2d originPt)
			throws IOException {
		super.readFields(in, originPt);
		
		// This reader takes the vertex count as a short and offsets by originPt, while readFrom
		// reads an int and offsets by the context origin.
		int ptCnt = DataStreamUtils.readShort(in);
		for (int i = 0; i < ptCnt; i++) {
			byte kind = in.readByte();
			double x = DataStreamUtils.readDouble(in) - originPt.x;
			double y = DataStreamUtils.readDouble(in) - originPt.y;
			GVector2d pt = new GVector2d(x, y);
			
			if (kind != 0) {
				double bulge = DataStreamUtils.readDouble(in);
				path.addArcVertex(pt, kind, bulge);
			} else {
				path.addVertex(pt);
			}
		}
	}
	
	@Override
	protected void writeTo(DataOutputStream out, LoadContext context)
			throws IOException {
		super.writeTo(out, context);
		
		int vtxCnt = path.getVertexCount();
		// Written as an int, matching the count readFrom reads.
		DataStreamUtils.writeInt(out, vtxCnt);
		for (int i = 0; i < vtxCnt; i++) {
			PathVertex vtx = path.getVertex(i);
			
			out.writeByte(vtx.kind);
			DataStreamUtils.writeDouble(out, vtx.point.x + context.originX);
			DataStreamUtils.writeDouble(out, vtx.point.y + context.originY);
			
			if (vtx.kind != 0) {
				DataStreamUtils.writeDouble(out, vtx.bulge);
			}
		}
	}
	
	@Override
	protected SceneElement createRenderNode() {
		int pntCnt = path.getVertexCount();
		if (pntCnt > 1) {
			ElementGroup group = new ElementGroup();
			
			int i = 0;
			while (i + 1 < pntCnt) {
				PathVertex vtx1 = path.getVertex(i);
				PathVertex vtx2 = path.getVertex(i+1);
				
				Shape2D shape;
				// The first vertex of each pair decides the shape. Kind 0 gives a straight segment
				// of width code; otherwise it gives an arc from the two points using that vertex's
				// bulge and kind. The last vertex's own kind never starts a shape.
				if (vtx1.kind == 0) {
					shape = new LineSegment(new GLine2d(vtx1.point, vtx2.point));
					((LineSegment) shape).setLineWidth(code);
				} else {
					shape = new ArcStroke(
							new GArc2d(vtx1.point, vtx2.point, vtx1.bulge, vtx1.kind));
				}
				
				shape.setColor(new ShapeColor(style));
				
				group.addElement(shape);
				i++;
			}
			
			return group;
		}
		
		// With fewer than two vertices there is nothing to draw, so no node is returned.
		return null;
	}
	
	@Override
	public void onPlace(GVector2d dis) {
		for (int i = 0, vtxCnt = path.getVertexCount(); i < vtxCnt; i++) {
			PathVertex vtx = path.getVertex(i);
			// Each point is replaced with a moved vector, and dirty is raised for the changed
			// geometry.
			vtx.point = vtx.point.add(dis);
		}
		dirty = true;
	}
	
	@Override
	public int getSerializedSize() {
		// Header, the code tag and the int count, then per vertex a flag and two point-sized
		// coordinates, plus one more point-sized field for the bulge of arc vertices. For example,
		// one line vertex and one arc vertex add two flags and five point sizes.
		int size = headerSize + SIZE_TAG + SIZE_INT;
		int vtxCnt = path.getVertexCount();
		for (int i = 0; i < vtxCnt; i++) {
			PathVertex pt = path.getVertex(i);
			size += SIZE_FLAG + SIZE_POINT * 2;
			if (pt.kind != 0) {
				size += SIZE_POINT;
			}
		}

		return size;
	}

	public int getType() {
		return 1;
	}

	@Override
	public int getSubType() {
		return 1;
	}
}
