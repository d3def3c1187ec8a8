/*
 * Draws a chain of line segments through stored points, with two text labels: one shows a stored
 * area and one a stored perimeter, each multiplied by a stored scale. readFrom loads the points,
 * shifted by the load context origin, along with the measurements and text settings. It fills in a
 * text height when the record lacks one, then computeBounds builds the render group through
 * buildShapes and computes the bounding box. writeTo emits the same fields in the same order with
 * the origin added back, and later rebuilds go through createRenderNode or refresh, both of which
 * call buildShapes.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.ElementGroup;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.engine.LineSegment;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.engine.TextLabel;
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
import java.util.ArrayList;
import java.util.List;

public class AreaPerimeterMark extends DisplayElement {
	@Override
	public int getType() {
		// This value is also the newest record version readFrom accepts: DrawElement.readFrom
		// rejects a larger version, and writeTo writes getType() as the version.
		return 2;
	}

	@Override
	public int getSubType() {
		return 1;
	}

	/**
	 * Vertices are GVector2d values relative to the load origin, and each consecutive pair becomes
	 * one line segment; the list is raw, so every get casts.
	 */
	private List points;

	/**
	 * Starts hidden with no points. At least one point must exist before buildShapes or
	 * createRenderNode runs, because buildShapes reads points.get(0) without checking.
	 */
	public AreaPerimeterMark() {
		visible = false;
		points = new ArrayList();
		layer = EntityType.KIND_108;
	}

	/**
	 * Stays null until computeBounds sees at least one point, and getBounds returns null until
	 * then.
	 */
	private GBox2d bounds = null;
	private double area;
	private double perimeter;
	private float offsetX;
	private float offsetY;
	/**
	 * Multiplies the area twice and the perimeter once in the labels; scale 2 turns area 100 into
	 * 400 and perimeter 40 into 80.
	 */
	private float scale;
	/**
	 * Height of both labels, either read from the stream or derived by computeTextScale; it must
	 * be set before buildShapes runs.
	 */
	private float textHeight;

	/**
	 * Besides the box, it stores a freshly built render group in renderNode, which readFrom then
	 * marks as current by clearing dirty.
	 */
	private void computeBounds() {
		int pointCount = points.size();
		if (pointCount >= 1) {
			ElementGroup group = new ElementGroup();
			buildShapes(group);
			renderNode = group;
			// With a nonzero rotation, the points are turned by -rotation about the origin and
			// boxed axis-aligned there. The box is then rotated back, so the bounds follow the
			// element's tilt instead of enclosing it axis-aligned.
			if (Double.compare(Math.abs(rotation), 1e-6) > 0) {
				GVector2d pointMax = new GVector2d();
				GVector2d pointMin = new GVector2d();

				GVector2d vecRef = new GVector2d(0, 0);
				for (int i = 0; i < pointCount; i++) {
					// Bounds are taken in the element's unrotated frame
					GVector2d pt = new GVector2d((GVector2d) points.get(i));
					GeometryUtils.rotatePoint(pt, vecRef, -rotation);

					if (i == 0) {
						pointMax.set(pt);
						pointMin.set(pt);
					} else {
						pointMax.x = Math.max(pointMax.x, pt.x);
						pointMax.y = Math.max(pointMax.y, pt.y);
						pointMin.x = Math.min(pointMin.x, pt.x);
						pointMin.y = Math.min(pointMin.y, pt.y);
					}
				}
				GBox2d boxTemp = new GBox2d(pointMax, pointMin);
				bounds = GeometryUtils.rotateBox(boxTemp, vecRef, rotation);
			} else {
				GVector2d pointMax = new GVector2d((GVector2d) points.get(0));
				GVector2d pointMin = new GVector2d((GVector2d) points.get(0));
				for (int i = 1; i < pointCount; i++) {
					GVector2d pt = (GVector2d) points.get(i);
					pointMax.x = Math.max(pointMax.x, pt.x);
					pointMax.y = Math.max(pointMax.y, pt.y);
					pointMin.x = Math.min(pointMin.x, pt.x);
					pointMin.y = Math.min(pointMin.y, pt.y);
				}
				bounds = new GBox2d(pointMax, pointMin);
			}
		}
	}

	/**
	 * Reads must mirror writeTo's order: count, x/y pairs, area, perimeter, offsetX, offsetY,
	 * scale, then textHeight. A nonzero error from the base header skips the body and is returned
	 * unchanged.
	 */
	public byte readFrom(DataInputStream dataInParent, LoadContext context)
			throws IOException {
		byte error = super.readFrom(dataInParent, context);
		if (error == 0) {
			int pointCount = DataStreamUtils.readInt(dataInParent);
			for (int i = 0; i < pointCount; i++) {
				// Subtracting the context origin makes coordinates relative; writeTo adds it back,
				// so a round trip with the same context restores the stored values.
				double x = DataStreamUtils.readDouble(dataInParent)
						- context.originX;
				double y = DataStreamUtils.readDouble(dataInParent)
						- context.originY;
				GVector2d pt = new GVector2d(x, y);
				points.add(pt);
			}
			area = DataStreamUtils.readDouble(dataInParent);
			perimeter = DataStreamUtils.readDouble(dataInParent);
			offsetX = DataStreamUtils.readFloat(dataInParent);
			offsetY = DataStreamUtils.readFloat(dataInParent);
			scale = DataStreamUtils.readFloat(dataInParent);
			// Older versions did not store the text height
			if (version > 1)
				textHeight = DataStreamUtils.readFloat(dataInParent);
			else {
				// Must run before computeBounds, because buildShapes uses textHeight.
				computeTextScale();
			}
			computeBounds();
			dirty = false;
			error = 0;
		}

		return error;
	}

	public GBox2d getBounds() {
		// Returns a new GBox2d built from the stored box rather than the stored instance, or null
		// before any bounds exist.
		return bounds == null ? null : new GBox2d(bounds);
	}

	/**
	 * Sizes the text so the area label spans about 60% of the points' x extent: an x extent of 10
	 * and a label width of 20 give a height of 10 * 0.6 / 20 = 0.3. Below 1e-5, 20% of the y
	 * extent is used instead (a y extent of 5 gives 1.0), and if that is also too small the height
	 * is 1. Does nothing when there are no points.
	 */
	void computeTextScale() {
		int pointCount = points.size();
		if (pointCount >= 1) {
			GVector2d pointMax = new GVector2d((GVector2d) points.get(0));
			GVector2d pointMin = new GVector2d((GVector2d) points.get(0));
			for (int i = 1; i < pointCount; i++) {
				GVector2d pt = (GVector2d) points.get(i);
				pointMax.x = Math.max(pointMax.x, pt.x);
				pointMax.y = Math.max(pointMax.y, pt.y);
				pointMin.x = Math.min(pointMin.x, pt.x);
				pointMin.y = Math.min(pointMin.y, pt.y);
			}
			byte[] nameBytes = { (byte) 0x97, (byte) 0x62, (byte) 0x79,
					(byte) 0xef, (byte) 0x0, (byte) 0x3a };
			String helpInfo = "Area:";
			try {
				// On any exception the label falls back to the literal text.
				helpInfo = new String(nameBytes, "Unicode");
			} catch (Exception exp) {
				helpInfo = new String("Area:");
			}
			String text = helpInfo.concat(new DecimalFormat("#0.00")
					.format(area));
			double textWidth = GFontUtil.getTextWidth(text);
			double scale = (pointMax.x - pointMin.x) * 0.6
					/ textWidth;
			if (Double.compare(scale, 1e-5) < 0) {
				scale = (pointMax.y - pointMin.y) * 0.2;
				if (Double.compare(scale, 1e-5) < 0) {
					scale = 1;
				}
			}
			textHeight = (float) scale;
		}

	}

	@Override
	protected void buildShapes(ElementGroup group) {
		ShapeColor color = new ShapeColor(style);
		int pointCount = points.size();
		GVector2d leftMax = new GVector2d((GVector2d) points.get(0));
		GVector2d leftMin = new GVector2d((GVector2d) points.get(0));
		for (int i = 1; i < pointCount; i++) {
			GVector2d pt = (GVector2d) points.get(i);
			LineSegment line = new LineSegment(new GLine2d(
					(GVector2d) points.get(i - 1), pt));
			line.setColor(color);
			line.setLineWidth(2);
			group.addElement(line);
			leftMax.x = Math.max(leftMax.x, pt.x);
			leftMax.y = Math.max(leftMax.y, pt.y);
			leftMin.x = Math.min(leftMin.x, pt.x);
			leftMin.y = Math.min(leftMin.y, pt.y);
		}

		// Area text
		byte[] nameBytes = { (byte) 0x97, (byte) 0x62, (byte) 0x79,
				(byte) 0xef, (byte) 0x0, (byte) 0x3a };
		String helpInfo = "Area:";
		try {
			helpInfo = new String(nameBytes, "Unicode");
		} catch (UnsupportedEncodingException exp) {

		}
		// Area scales by the square of scale. In metric mode the value is divided by 1e6, and
		// results below 1 get six decimals: area 500000 at scale 1 gives 0.500000, and area
		// 2500000 gives 2.500.
		double scaledArea = area * scale * scale;
		String text = helpInfo;
		if (metric) {
			scaledArea /= 1e6;
			if (scaledArea < 1.0)
				text += (new DecimalFormat("#0.000000")).format(scaledArea)
						+ "m%%172";
			else
				text += (new DecimalFormat("#0.000").format(scaledArea))
						+ "m%%172";
		} else
			text += (new DecimalFormat("#0.00")).format(scaledArea);

		GVector2d pos = GVector2d.midPoint(leftMin, leftMax);
		pos.set(pos.x + offsetX, pos.y + offsetY);
		double rot = rotation;

		Point3d pos3d = new Point3d((float) pos.x, (float) pos.y,
				(float) 0.0);

		TextLabel _text = new TextLabel(text, pos3d, (float) Math.toDegrees(rot),
				textHeight, (byte) 2, (byte) 1);
		_text.setColor(color);
		group.addElement(_text);

		// Perimeter text
		byte[] nameBytes2 = { (byte) 0x54, (byte) 0x68, (byte) 0x95,
				(byte) 0x7f, (byte) 0x0, (byte) 0x3a };
		String text2 = "Perimeter:";
		try {
			text2 = new String(nameBytes2, "Unicode");
		} catch (UnsupportedEncodingException exp) {

		}

		text2 += (new DecimalFormat("#0.00")).format(perimeter * scale);
		if (metric)
			text2 += "mm";

		// The perimeter label sits 0.3 text heights from the area label along the element's
		// rotated negative y direction; at rotation 0 and height 10 it is 3 units lower in y.
		GVector2d vecText = new GVector2d(0.0, 1.0);
		vecText = vecText.rotate(rot);
		vecText = vecText.mul(-0.3 * textHeight);
		vecText = pos.add(vecText);

		Point3d pos3d2 = new Point3d((float) vecText.x, (float) vecText.y,
				(float) 0.0);

		TextLabel _text2 = new TextLabel(text2, pos3d2, (float) Math.toDegrees(rot),
				textHeight, (byte) 2, (byte) 0);
		_text2.setColor(color);
		group.addElement(_text2);

	}

	/**
	 * Writes textHeight every time, so every written record carries the field that readFrom reads
	 * only when the version exceeds 1.
	 */
	public void writeTo(DataOutputStream dataOutParent, LoadContext context)
			throws IOException {

		super.writeTo(dataOutParent, context);
		int pointCount = points.size();
		DataStreamUtils.writeInt(dataOutParent, pointCount);
		for (int i = 0; i < pointCount; i++) {
			DataStreamUtils.writeDouble(dataOutParent,
					((GVector2d) points.get(i)).x + context.originX);
			DataStreamUtils.writeDouble(dataOutParent,
					((GVector2d) points.get(i)).y + context.originY);
		}
		DataStreamUtils.writeDouble(dataOutParent, area);
		DataStreamUtils.writeDouble(dataOutParent, perimeter);
		DataStreamUtils.writeFloat(dataOutParent, offsetX);
		DataStreamUtils.writeFloat(dataOutParent, offsetY);
		DataStreamUtils.writeFloat(dataOutParent, scale);
		DataStreamUtils.writeFloat(dataOutParent, textHeight);
	}

	@Override
	protected SceneElement createRenderNode() {
		ElementGroup group = new ElementGroup();
		buildShapes(group);
		return group;
	}

	@Override
	public int getSerializedSize() {
		// Sums the base header, one int for the count, two point-sized slots per point, two more
		// for area and perimeter, and four floats; 3 points give 17 + 4 + 48 + 16 + 16 = 101.
		int pointCount = points.size();
		return headerSize + 1 * DrawElement.SIZE_INT + 2 * pointCount
				* DrawElement.SIZE_POINT + 2 * DrawElement.SIZE_POINT + 4
				* DrawElement.SIZE_FLOAT;
	}
}
