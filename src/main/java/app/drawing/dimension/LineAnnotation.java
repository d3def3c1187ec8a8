/*
 * Holds a straight-line annotation between two points. It reads and writes the annotation as a
 * binary record, and turns it into a drawable line and a bounding box. readHeader and writeFields
 * use the same order: the superclass fields, then a short line style, then four doubles.
 * Coordinates are shifted by the origin when read and shifted back when written. createShapeBase
 * and getBoundsBase both work from the origin-relative start and end.
 */
package app.drawing.dimension;

import app.display.GlDrawable;
import app.display.LineShape;
import app.display.RgbaColor;
import app.drawing.shape.BoundingBox;
import app.drawing.shape.GeometryUtils;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;

import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataOutputStream;
import java.io.IOException;

public class LineAnnotation extends Annotation {
	public GVector2d start = new GVector2d();
	public GVector2d end = new GVector2d();
	/**
	 * Used as the drawn line width. It stays 0 after the no-argument constructor until readHeader
	 * fills it, while the point constructor sets it to 2.
	 */
	public short lineStyle;

	public LineAnnotation() {
		this.shape = null;
		this.visible = false;
		this.style = ShapeType.LINE;
	}

	@Override
	public GlDrawable createShapeBase() {
		LineShape line = new LineShape(new GLine2d(this.start, this.end));
		line.setLineWidth(this.lineStyle);
		line.setColor(new RgbaColor(this.layer));
		return line;
	}

	@Override
	public byte readHeader(LimitedInputStream stream, Origin origin) throws IOException {
		byte result = super.readHeader(stream, origin);
		// A non-zero superclass result is passed straight back, and none of this class's fields
		// are read.
		if (result != 0) {
			return result;
		} else {
			this.lineStyle = BinaryIO.readShort(stream);
			// Coordinates are stored in absolute form and kept relative to the origin
			double startX = BinaryIO.readDouble(stream) - origin.x;
			double startY = BinaryIO.readDouble(stream) - origin.y;
			double endX = BinaryIO.readDouble(stream) - origin.x;
			double endY = BinaryIO.readDouble(stream) - origin.y;
			// For example, a stored x of 105 with origin.x 100 gives start.x 5, and writeFields
			// adds the 100 back to write 105 again.
			this.start.set(startX, startY);
			this.end.set(endX, endY);
			return 0;
		}
	}

	@Override
	public int getVersionBase() {
		return 1;
	}

	@Override
	public void writeFields(DataOutputStream stream, Origin origin) throws IOException {
		super.writeFields(stream, origin);
		BinaryIO.writeShort(stream, this.lineStyle);
		BinaryIO.writeDouble(stream, this.start.x + origin.x);
		BinaryIO.writeDouble(stream, this.start.y + origin.y);
		BinaryIO.writeDouble(stream, this.end.x + origin.x);
		BinaryIO.writeDouble(stream, this.end.y + origin.y);
	}

	/**
	 * Returns a new vector built from the field rather than the field itself.
	 */
	public GVector2d getEnd() {
		return new GVector2d(this.end);
	}

	public GVector2d getStart() {
		return new GVector2d(this.start);
	}

	@Override
	public int getRevisionBase() {
		return 1;
	}

	@Override
	public int serializedSizeBase() {
		return headerSize + Annotation.FLAG_SELECTED + Annotation.FLAG_EXTRA * 4;
	}

	@Override
	public BoundingBox getBoundsBase() {
		// A rotation below 1e-6 in magnitude counts as none. Otherwise the endpoints are turned by
		// minus the rotation about the local (0,0), boxed there, and the box corners are turned
		// back. The result therefore follows the rotated frame rather than the screen axes.
		if (Double.compare(Math.abs(this.rotation), 1.0E-6D) > 0) {
			// Build the box in the unrotated frame, then rotate its corners back
			GVector2d pivot = new GVector2d(0.0D, 0.0D);
			GVector2d rotatedStart = new GVector2d(this.start);
			GVector2d rotatedEnd = new GVector2d(this.end);
			GeometryUtils.rotateAround(rotatedStart, pivot, -this.rotation);
			GeometryUtils.rotateAround(rotatedEnd, pivot, -this.rotation);
			BoundingBox box = new BoundingBox(rotatedStart, rotatedEnd);
			GVector2d[] corners = box.getCorners();
			GeometryUtils.rotateAll(corners, pivot, this.rotation);
			BoundingBox bounds = new BoundingBox();
			bounds.setCorners(corners);
			return bounds;
		} else {
			return new BoundingBox(this.start, this.end);
		}
	}

	public LineAnnotation(GVector2d start, GVector2d end) {
		this.start = new GVector2d(start);
		this.end = new GVector2d(end);
		this.lineStyle = 2;
		this.shape = null;
		this.visible = false;
		this.style = ShapeType.LINE;
	}
}
