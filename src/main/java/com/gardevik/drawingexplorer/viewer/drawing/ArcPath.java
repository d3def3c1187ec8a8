/*
 * Holds a chain of arcs and draws them as a single polyline. Arcs are read by readFields as five
 * doubles and a type byte each, or by readFrom as a short code followed by five doubles and a
 * double-typed arc type each. writeTo writes five doubles and a double-typed type per arc.
 * createRenderNode tessellates the arcs in list order into one point list, and getBounds joins the
 * arcs' own boxes, so both return null for an empty list.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.engine.VertexPolyline;
import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ArcPath extends StyledElement
{
	/**
	 * The largest angle one polyline segment may cover, so a full circle becomes 72 segments.
	 */
	private final double stepAngle = Math.toRadians(5.0);
	/**
	 * Raw list of GArc2d; every read appends to it, so reading twice into the same object keeps
	 * the earlier arcs.
	 */
	private List arcs;

	public ArcPath()
	{
		layer = EntityType.KIND_22;
		arcs = new ArrayList();
	}

	// splits the arc into line segments of at most stepAngle each, adding both end points of every segment
	private void tessellate(GArc2d arc, List pts)
	{
		GVector2d center = arc.getCenterPt();
		double startAngle = arc.getStartAngle();
		// The sweep follows the arc direction and is wrapped into [0, 2π): clockwise from 30° to
		// 350° gives -320°, plus 360° = 40°. A zero sweep gives no segments and adds no points.
		double sweepAngle = arc.isClockwise() ? startAngle - arc.getEndAngle() : arc.getEndAngle() - startAngle;
		if (sweepAngle < 0)
			sweepAngle += Math.PI * 2;
		// Example: a 12° sweep gives ceil(12 / 5) = 3 segments of 5°, 5° and a final 2°.
		int segNum = (int) Math.ceil(sweepAngle / stepAngle);
		GVector2d pt = arc.startPt;
		for (int i = 0; i < segNum; ++i)
		{
			double stepRad = stepAngle;
			if (i == segNum - 1)
				stepRad = sweepAngle - (segNum - 1) * stepAngle;
			// Each step rotates the current radius vector and rescales the result to the arc's
			// radius, rather than keeping the rotated length.
			GVector2d rad = pt.sub(center);
			GVector2d nrad;
			if (arc.isClockwise())
				nrad = rad.rotate(-stepRad);
			else
				nrad = rad.rotate(stepRad);
			nrad.normal();
			GVector2d pt2 = center.add(nrad.mul(arc.getRadius()));
			// Points are added in pairs, so each vertex shared by consecutive segments appears
			// twice in the list.
			pts.add(new GVector2d(pt));
			pts.add(new GVector2d(pt2));
			startAngle += stepRad;
			pt = pt2;
		}
	}

	@Override
	public GBox2d getBounds()
	{
		GBox2d box = null;
		int size = arcs.size();
		if (size > 0)
		{
			// Starts from the first arc's box and widens it by each later one.
			box = ((GArc2d) arcs.get(0)).getBox();
			for (int i = 1; i < size; ++i)
				box.expandToBox(((GArc2d) arcs.get(i)).getBox());
		}
		return box;
	}

	@Override
	protected void readFields(DataInputStream in, GVector2d origin) throws IOException
	{
		super.readFields(in, origin);
		// A count of zero or less reads no arcs.
		int c = DataStreamUtils.readInt(in);
		for (int i = 0; i < c; ++i)
		{
			double x, y, endx, endy, r;
			x = DataStreamUtils.readDouble(in);
			y = DataStreamUtils.readDouble(in);
			endx = DataStreamUtils.readDouble(in);
			endy = DataStreamUtils.readDouble(in);
			r = DataStreamUtils.readDouble(in);
			byte arcType = in.readByte();
			GArc2d arc = new GArc2d(new GVector2d(x, y), new GVector2d(endx, endy), r, arcType);
			arcs.add(arc);
		}
	}

	/**
	 * Reads back what writeTo writes: the base fields, code, the count and per arc five doubles and
	 * the arc type, which writeTo stores as a double.
	 */
	@Override
	public byte readFrom(DataInputStream in, LoadContext loadContext) throws IOException
	{
		byte result = super.readFrom(in, loadContext);
		if (result == 0)
		{
			code = DataStreamUtils.readShort(in);
			int c = DataStreamUtils.readInt(in);
			for (int i = 0; i < c; ++i)
			{
				double x = DataStreamUtils.readDouble(in);
				double y = DataStreamUtils.readDouble(in);
				double endx = DataStreamUtils.readDouble(in);
				double endy = DataStreamUtils.readDouble(in);
				double r = DataStreamUtils.readDouble(in);
				// The type is read as a double and narrowed to a byte, matching the double-typed
				// field that writeTo writes.
				byte arcType = (byte) DataStreamUtils.readDouble(in);
				arcs.add(new GArc2d(new GVector2d(x, y), new GVector2d(endx, endy), r, arcType));
			}
		}
		return result;
	}

	@Override
	protected void writeTo(DataOutputStream out, LoadContext loadContext) throws IOException
	{
		super.writeTo(out, loadContext);
		int c = arcs.size();
		DataStreamUtils.writeInt(out, c);
		for (int i = 0; i < c; ++i)
		{
			GArc2d arc = (GArc2d) arcs.get(i);
			DataStreamUtils.writeDouble(out, arc.startPt.x);
			DataStreamUtils.writeDouble(out, arc.startPt.y);
			DataStreamUtils.writeDouble(out, arc.endPt.x);
			DataStreamUtils.writeDouble(out, arc.endPt.y);
			DataStreamUtils.writeDouble(out, arc.getRadius());
			DataStreamUtils.writeDouble((OutputStream) out, (double) arc.getArcType());
		}
	}

	@Override
	protected SceneElement createRenderNode()
	{
		VertexPolyline g = null;
		int arcCount = arcs.size();
		if (arcCount > 0)
		{
			ArrayList path = new ArrayList();
			for (int i = 0; i < arcCount; ++i)
			{
				GArc2d arc = (GArc2d) arcs.get(i);
				tessellate(arc, path);
			}
			// All arcs feed one path, kept in list order.
			g = new VertexPolyline(path);
			g.setColor(new ShapeColor(style));
		}
		return g;
	}

	@Override
	public int getSerializedSize()
	{
		return 0;
	}

	@Override
	public int getType()
	{
		return 0;
	}
}
