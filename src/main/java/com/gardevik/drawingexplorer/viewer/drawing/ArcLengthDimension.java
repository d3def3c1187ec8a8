/*
 * Builds, reads and writes an arc-length dimension: the measured arc given by start, end and
 * center points, a dimension arc at a radial offset from it, two extension lines, two tick marks
 * and a label with the scaled arc length. readFrom reads the points relative to the load origin,
 * then the offset, the scale and, for versions above 1, the text height, and then calls
 * buildGeometry. writeTo writes the same fields with the origin added back and always includes the
 * text height. buildGeometry sets renderNode and box together, so getBounds depends on it having
 * run.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.engine.ArcStroke;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.engine.LineSegment;
import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.ElementGroup;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.engine.TextLabel;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;
import com.gardevik.drawingexplorer.viewer.geo.Point3d;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

public class ArcLengthDimension extends DrawElement
{
	/**
	 * Radial distance from the measured arc to the dimension arc; a negative value puts the
	 * dimension arc inside.
	 */
	private double offset;
	/**
	 * Factor applied to the geometric arc length before it is formatted as the label.
	 */
	private float scale;
	private float textHeight;
	private GVector2d startPt;
	private GVector2d endPt;
	private GVector2d centerPt;
	/**
	 * Set only by buildGeometry; stays null until it has run.
	 */
	private GBox2d box = null;

	/**
	 * Points start as empty vectors that readFrom fills in place with set.
	 */
	public ArcLengthDimension()
	{
		renderNode = null;
		visible = false;
		startPt = new GVector2d();
		endPt = new GVector2d();
		centerPt = new GVector2d();
		layer = EntityType.KIND_110;
	}

	/**
	 * Takes its points from the arc. Offset and scale keep their default 0 until setOffset and
	 * setScale, and the text height is derived from the arc length.
	 */
	public ArcLengthDimension(GArc2d arc)
	{
		startPt = new GVector2d(arc.startPt);
		endPt = new GVector2d(arc.endPt);
		centerPt = new GVector2d(arc.getCenterPt());
		layer = EntityType.KIND_110;
		try
		{
			computeTextHeight();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	private void buildGeometry() throws UnsupportedEncodingException
	{
		ElementGroup group = new ElementGroup();
		ShapeColor color = new ShapeColor(style);
		// Radius comes from the start point only; the end point is used just for its direction.
		double radius = centerPt.distanceTo(startPt);
		GVector2d radiusStart = startPt.sub(centerPt);
		radiusStart.normal();
		GVector2d radiusEnd = endPt.sub(centerPt);
		radiusEnd.normal();
		// Example: radius 10 and offset 2 place pt1 and pt2 at distance 12 from the center, along
		// the directions to the start and end points.
		double r = radius + offset;
		GVector2d pt1 = centerPt.add(radiusStart.mul(r));
		GVector2d pt2 = centerPt.add(radiusEnd.mul(r));
		GArc2d mainArc = new GArc2d(pt1, pt2, centerPt, false);
		// Extension lines run from the measured points to 5% of the offset past the dimension arc;
		// with offset 2 they overshoot it by 0.1.
		double margin = offset * 0.05;
		GVector2d e = new GVector2d(startPt);
		GVector2d e2 = new GVector2d(endPt);
		GVector2d r2 = new GVector2d(pt1.x + radiusStart.x * margin, pt1.y + radiusStart.y * margin);
		GVector2d r3 = new GVector2d(pt2.x + radiusEnd.x * margin, pt2.y + radiusEnd.y * margin);
		GLine2d e1 = new GLine2d(e, r2);
		GLine2d e2l = new GLine2d(e2, r3);
		ArcStroke arc = new ArcStroke(mainArc);
		arc.setColor(color);
		arc.setLineWidth(2);
		group.addElement(arc);
		LineSegment e1Shape = new LineSegment(e1);
		e1Shape.setLineWidth(2);
		e1Shape.setColor(color);
		group.addElement(e1Shape);
		LineSegment e2L = new LineSegment(e2l);
		e2L.setLineWidth(2);
		e2L.setColor(color);
		group.addElement(e2L);
		// Tick half-length is 4% of the offset, taken as an absolute value so a negative offset
		// still gives a positive length; with offset 2 each tick is 0.16 long.
		double arraw_len = Math.abs(offset * 0.04);
		// tick marks at the arc ends, tilted by 45 degrees
		GVector2d startDir = new GVector2d(radiusStart).rotate(-Math.PI / 4);
		GLine2d e1pa = new GLine2d(new GVector2d(pt1.x + startDir.x * arraw_len, pt1.y + startDir.y
				* arraw_len), new GVector2d(pt1.x - startDir.x * arraw_len, pt1.y - startDir.y
				* arraw_len));
		LineSegment e1Shape2 = new LineSegment(e1pa);
		e1Shape2.setLineWidth(2);
		e1Shape2.setColor(color);
		group.addElement(e1Shape2);
		GVector2d endDir = new GVector2d(radiusEnd).rotate(-Math.PI / 4);
		GLine2d e2pa = new GLine2d(new GVector2d(pt2.x + endDir.x * arraw_len, pt2.y + endDir.y
				* arraw_len), new GVector2d(pt2.x - endDir.x * arraw_len, pt2.y - endDir.y * arraw_len));
		LineSegment e2Shape2 = new LineSegment(e2pa);
		e2Shape2.setLineWidth(2);
		e2Shape2.setColor(color);
		group.addElement(e2Shape2);
		// The label measures the original arc, not the offset one, and multiplies its length by
		// scale.
		GArc2d textArc = new GArc2d(startPt, endPt, centerPt, false);
		double l = textArc.length() * scale;
		byte[] rmin5 = { (byte) 0x23, (byte) 0x12 };
		String rmin1 = "";
		try
		{
			// If the charset is not supported, the prefix stays empty and only the number is
			// shown.
			rmin1 = new String(rmin5, "Unicode");
		}
		catch (UnsupportedEncodingException e3)
		{
		}
		// Lengths above 100 are rounded to a whole number; smaller ones keep up to two decimals
		// through the pattern below, so 123.46 prints as 123 and 7.5 as 7.5.
		if (l > 100)
			l = (int) (l + 0.5);
		DecimalFormat df1 = new DecimalFormat("#0.##");
		String str = rmin1.concat(df1.format(l));
		// Adds a full turn to the end angle when it lies below the start angle, so the average
		// falls inside the arc: start 350° and end 10° give (350 + 370) / 2 = 360°, not 180°.
		double midAngle = 0.5 * (textArc.getStartAngle() + (textArc.getEndAngle() < textArc.getStartAngle() ? textArc.getEndAngle()
				+ Math.PI * 2 : textArc.getEndAngle()));
		double cosa = Math.cos(midAngle);
		double sina = Math.sin(midAngle);
		GVector2d norm = new GVector2d(cosa, sina);
		GVector2d p0 = centerPt.add(norm.mul(r));
		// The text runs along the tangent, a quarter turn behind the mid angle.
		double angle = midAngle - Math.PI / 2;
		GVector2d p1;
		// keep the text upright by flipping it to the inner side
		if (angle - Math.PI / 2 > 0.00005 && angle - Math.PI * 1.5 < 0.00005)
		{
			p1 = p0.sub(norm.mul(textHeight * 0.3));
			angle -= Math.PI;
		}
		else
		{
			p1 = p0.add(norm.mul(textHeight * 0.3));
		}
		Point3d t = new Point3d((float) p1.x, (float) p1.y, 0f);
		TextLabel text = new TextLabel(str, t, (float) Math.toDegrees(angle), textHeight, (byte) 2, (byte) 1);
		text.setColor(color);
		group.addElement(text);
		renderNode = group;
		// Above a rotation of 1e-6, the arc and extension points are rotated by -rotation about
		// the origin and boxed there, and the box is rotated back by rotation. Neither branch adds
		// the text or the tick marks to the box.
		if (Double.compare(Math.abs(rotation), 1e-06) > 0)
		{
			GVector2d rcPoint = new GVector2d(0.0, 0.0);
			mainArc.rotate(rcPoint, -rotation);
			GBox2d bb = mainArc.getBox();
			GeometryUtils.rotatePoint(e, rcPoint, -rotation);
			GeometryUtils.rotatePoint(r2, rcPoint, -rotation);
			GeometryUtils.rotatePoint(e2, rcPoint, -rotation);
			GeometryUtils.rotatePoint(r3, rcPoint, -rotation);
			bb.expandToPoint(e);
			bb.expandToPoint(r2);
			bb.expandToPoint(e2);
			bb.expandToPoint(r3);
			box = GeometryUtils.rotateBox(bb, rcPoint, rotation);
		}
		else
		{
			box = mainArc.getBox();
			box.expandToPoint(e);
			box.expandToPoint(r2);
			box.expandToPoint(e2);
			box.expandToPoint(r3);
		}
	}

	/**
	 * Sizes the text as 0.3 times the unscaled arc length divided by the width GFontUtil reports
	 * for the label; length 50 and width 5 give 3. The string here uses two fixed decimals and no
	 * scale, so it can differ from the label buildGeometry shows. NaN, infinite or near-zero
	 * results, as from a zero-length arc, fall back to 1.
	 */
	private void computeTextHeight() throws UnsupportedEncodingException
	{
		GArc2d newArc = new GArc2d(startPt, endPt, centerPt, false);
		double l = newArc.length();
		if (l > 100)
			l = (int) (l + 0.5);
		byte[] rmin5 = { (byte) 0x23, (byte) 0x12 };
		String rmin1 = new String(rmin5, "Unicode");
		DecimalFormat df1 = new DecimalFormat("#0.00");
		String str = rmin1.concat(df1.format(l));
		textHeight = (float) (0.3 * l / GFontUtil.getTextWidth(str));
		if (Float.isNaN(textHeight) || Float.isInfinite(textHeight) || textHeight < 0.00001)
			textHeight = 1.0f;
	}

	@Override
	public byte readFrom(DataInputStream in, LoadContext loadContext) throws IOException
	{
		// A non-zero status from the base read is returned unchanged, and nothing more is read.
		byte status = super.readFrom(in, loadContext);
		if (status != 0)
			return status;
		// points are stored absolute and kept relative to the load origin
		double x, y, ex, ey, cx, cy;
		x = DataStreamUtils.readDouble(in) - loadContext.originX;
		y = DataStreamUtils.readDouble(in) - loadContext.originY;
		ex = DataStreamUtils.readDouble(in) - loadContext.originX;
		ey = DataStreamUtils.readDouble(in) - loadContext.originY;
		cx = DataStreamUtils.readDouble(in) - loadContext.originX;
		cy = DataStreamUtils.readDouble(in) - loadContext.originY;
		startPt.set(x, y);
		endPt.set(ex, ey);
		centerPt.set(cx, cy);
		offset = DataStreamUtils.readDouble(in);
		scale = DataStreamUtils.readFloat(in);
		// Streams of version 1 or lower carry no text height, so it is derived from the arc
		// instead.
		if (version > 1)
			textHeight = DataStreamUtils.readFloat(in);
		else
			computeTextHeight();
		buildGeometry();
		// The geometry was just rebuilt from the fields read, so the element is marked clean.
		dirty = false;
		return 0;
	}

	@Override
	public GBox2d getBounds()
	{
		// Built from the box cached by the last buildGeometry run.
		return new GBox2d(box);
	}

	@Override
	public int getSubType()
	{
		return 1;
	}

	/**
	 * Affects only the label value and does not mark the element dirty.
	 */
	public void setScale(float scale)
	{
		this.scale = scale;
	}

	/**
	 * pos at distance 15 from the center, with a start radius of 10, gives offset 5; a pos inside
	 * the arc gives a negative offset. This method only sets dirty and leaves the rebuild for
	 * later.
	 */
	public void setOffset(GVector2d pos)
	{
		double r = startPt.distanceTo(centerPt);
		offset = pos.distanceTo(centerPt) - r;
		dirty = true;
	}

	/**
	 * Adds the load origin back so the stored points match what readFrom subtracts.
	 */
	@Override
	public void writeTo(DataOutputStream out, LoadContext loadContext) throws IOException
	{
		super.writeTo(out, loadContext);
		DataStreamUtils.writeDouble(out, startPt.x + loadContext.originX);
		DataStreamUtils.writeDouble(out, startPt.y + loadContext.originY);
		DataStreamUtils.writeDouble(out, endPt.x + loadContext.originX);
		DataStreamUtils.writeDouble(out, endPt.y + loadContext.originY);
		DataStreamUtils.writeDouble(out, centerPt.x + loadContext.originX);
		DataStreamUtils.writeDouble(out, centerPt.y + loadContext.originY);
		DataStreamUtils.writeDouble(out, offset);
		DataStreamUtils.writeFloat(out, scale);
		DataStreamUtils.writeFloat(out, textHeight);
	}

	/**
	 * Rebuilds the whole group and box on every call and returns the group that buildGeometry
	 * stored in renderNode.
	 */
	@Override
	protected SceneElement createRenderNode()
	{
		try
		{
			buildGeometry();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return renderNode;
	}

	@Override
	public int getSerializedSize()
	{
		return headerSize + SIZE_POINT * 7 + SIZE_FLOAT * 2;
	}

	@Override
	public int getType()
	{
		return 2;
	}
}
