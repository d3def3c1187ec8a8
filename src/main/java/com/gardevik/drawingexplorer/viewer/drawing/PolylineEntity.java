/*
 * Holds a plain list of points without arc data and reads and writes them as coordinate pairs. It
 * renders them as one vertex polyline once at least two points exist. Its bounds are the box
 * spanning all points, or null below two points.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.engine.VertexPolyline;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A polyline entity. The difference between this class and PathEntity, is that
 * PolylineEntity doesn't support arc
 */
public class PolylineEntity extends StyledElement {

	/**
	 * Holds GVector2d instances in order; the casts in the other methods rely on that.
	 */
	private List points;

	public PolylineEntity() {
		layer = EntityType.KIND_21;
		points = new ArrayList();
	}

    @Override
	public GBox2d getBounds() {
		int vtxCnt = points.size();
		GBox2d bound = null;

		if (vtxCnt >= 2) {
			GVector2d pt1 = (GVector2d) points.get(0);
			GVector2d pt2 = (GVector2d) points.get(1);
			bound = new GBox2d(pt1, pt2);
			for (int i = 2; i < vtxCnt; i++) {
				GVector2d pt = (GVector2d) points.get(i);
				bound.expandToPoint(pt);
			}
		}
		return bound;
	}

	protected void readFields(DataInputStream in, GVector2d originPt)
			throws IOException {
		super.readFields(in, originPt);
		int ptCnt = DataStreamUtils.readInt(in);
		// The stored count is half the number of points, so a count of 3 reads six points; writeTo
		// stores size/2 to match.
		for (int i = 0; i < 2 * ptCnt; i++) {
			double x = DataStreamUtils.readDouble(in);
			double y = DataStreamUtils.readDouble(in);
			points.add(new GVector2d(x, y));
		}
	}

	protected void writeTo(DataOutputStream out, LoadContext context)
			throws IOException {
		super.writeTo(out, context);
		int size = points.size();
		DataStreamUtils.writeInt(out, size / 2);
		for (int i = 0; i < size; i++) {
			GVector2d pt = (GVector2d) points.get(i);
			// Points are written as they are held, with no origin offset, just as readFields reads
			// them.
			DataStreamUtils.writeDouble(out, pt.x);
			DataStreamUtils.writeDouble(out, pt.y);
		}
	}

	@Override
	protected SceneElement createRenderNode() {
		// A single point or an empty list yields no node.
		if (points.size() > 1) {
			VertexPolyline vtxLine = new VertexPolyline(points);
			vtxLine.setColor(new ShapeColor(style));
			return vtxLine;
		}
		return null;
	}

	@Override
	public int getSerializedSize() {
		return 0;
	}

	@Override
	public int getType() {
		return 0;
	}
}
