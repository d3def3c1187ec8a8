/*
 * Holds a straight line between two points with a stored line width and renders it as a single
 * colored line segment. It reads and writes the line with coordinates made relative to the load
 * origin. Bounds are computed directly from the points and adjusted for the element's rotation.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.LineSegment;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Line extends DrawElement {

	private GVector2d start;
	private GVector2d end;
	/**
	 * Line width passed to the rendered segment; the no-argument constructor leaves it at 0 until
	 * readFrom fills it, and the two-point constructor sets it to 2.
	 */
	private short style3;

	public Line() {
		start = new GVector2d();
		end = new GVector2d();
		renderNode = null;
		visible = false;
		layer = EntityType.KIND_114;
	}
	
	public Line(GVector2d start, GVector2d end) {
		// Points are copied so later changes to the caller's vectors do not move the line.
		this.start = new GVector2d(start);
		this.end = new GVector2d(end);
		style3 = 2;
		renderNode = null;
		visible = false;
		layer = EntityType.KIND_114;
	}

	@Override
	public byte readFrom(DataInputStream dis, LoadContext context) throws IOException {
		byte result = super.readFrom(dis, context);
		// Fields are read only when the superclass returns 0; the width comes before the four
		// coordinates, which are shifted by the load origin that writeTo adds back.
		if (result == 0) {
			this.style3 = DataStreamUtils.readShort(dis);
			double x = DataStreamUtils.readDouble(dis) - context.originX;
			double y = DataStreamUtils.readDouble(dis) - context.originY;
			double x2 = DataStreamUtils.readDouble(dis) - context.originX;
			double y2 = DataStreamUtils.readDouble(dis) - context.originY;
			this.start.set(x, y);
			this.end.set(x2, y2);
			result = 0;
		}
		return result;
	}

	@Override
	public GBox2d getBounds() {
		GBox2d bbox;
		// For a rotated line the endpoints are boxed in the unrotated frame and the box's corners
		// are turned back, so the result covers that rotated box; rotations within 1e-6 are
		// treated as zero.
		if (Double.compare(Math.abs(rotation), 1.0E-6) > 0) {
			GVector2d origin = new GVector2d(0.0, 0.0);
			GVector2d tmpStart = new GVector2d(this.start);
			GVector2d tmpEnd = new GVector2d(this.end);
			GeometryUtils.rotatePoint(tmpStart, origin, -rotation);
			GeometryUtils.rotatePoint(tmpEnd, origin, -rotation);
			GBox2d box = new GBox2d(tmpStart, tmpEnd);
			GVector2d[] corner = box.getCorners();
			GeometryUtils.rotateCorners(corner, origin, rotation);
			bbox = new GBox2d();
			bbox.setCorners(corner);
		} else {
			bbox = new GBox2d(start, end);
		}
		return bbox;
	}

	@Override
	public void writeTo(DataOutputStream dos, LoadContext context) throws IOException {
		super.writeTo(dos, context);
		DataStreamUtils.writeShort(dos, this.style3);
		DataStreamUtils.writeDouble(dos, this.start.x + context.originX);
		DataStreamUtils.writeDouble(dos, this.start.y + context.originY);
		DataStreamUtils.writeDouble(dos, this.end.x + context.originX);
		DataStreamUtils.writeDouble(dos, this.end.y + context.originY);
	}
	
	@Override
	protected SceneElement createRenderNode() {
		LineSegment line = new LineSegment(new GLine2d(start, end));
		line.setLineWidth(style3);
		line.setColor(new ShapeColor(style));
		return line;
	}

	@Override
	public int getSerializedSize() {
		// SIZE_TAG covers the short width, followed by four coordinate doubles.
		return headerSize + SIZE_TAG + SIZE_POINT * 4;
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public int getSubType() {
		return 1;
	}
	
	public GVector2d getStart() {
		// Returns copies so callers cannot move the stored endpoints.
		return new GVector2d(start);
	}
	
	public GVector2d getEnd() {
		return new GVector2d(end);
	}

}
