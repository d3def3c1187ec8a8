/*
 * Models a dimension that measures two points, either aligned with them or along the horizontal or
 * vertical axis of its rotated frame. drawInto fills a ShapeGroup with extension lines, oblique
 * ticks, the dimension line and a value label. As a side effect it stores the combined bounds in
 * shape2, which getBoundsBase later copies. readHeader and writeFields share one field order and
 * shift coordinates by the origin, and older records without a stored text size get one from
 * computeTextSize.
 */
package app.drawing.dimension;

import app.display.BufferedShape;
import app.display.GlDrawable;
import app.display.LineShape;
import app.display.RgbaColor;
import app.display.ShapeGroup;
import app.display.TextShape;
import app.drawing.shape.BoundingBox;
import app.drawing.shape.GeometryUtils;
import app.drawing.shape.Point3f;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;
import app.ui.dialog.StringUtils;

import com.gardevik.drawingexplorer.viewer.common.HalfUpDecimalFormat;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataOutputStream;
import java.io.IOException;

public class LinearDimension extends Annotation {
	/**
	 * 0 selects aligned; 1 selects horizontal and any other value vertical, both in the rotated
	 * frame.
	 */
	public byte type;
	/**
	 * Signed distance from the measured points to the dimension line, along the chosen normal.
	 */
	public double offset;
	public float textRatio;
	public float textSize;
	public GVector2d start = new GVector2d();
	public GVector2d end = new GVector2d();
	/**
	 * Only set by drawInto, so it stays null until a drawing has been made.
	 */
	public BoundingBox shape2 = null;

	public LinearDimension() {
		visible = false;
		style = ShapeType.LINEAR_DIMENSION;
	}

	@Override
	public GlDrawable createShapeBase() {
		ShapeGroup group = new ShapeGroup();
		drawInto(group);
		return group;
	}

	@Override
	public void drawInto(ShapeGroup group) {
		RgbaColor color = new RgbaColor(this.layer);
		GVector2d lineStart = new GVector2d();
		GVector2d lineEnd = new GVector2d();
		double distance = 0.0D;
		if (this.type == 0) {
			// Aligned: the dimension line is offset perpendicular to the measured segment
			GVector2d normal = new GVector2d(this.end.x - this.start.x, this.end.y - this.start.y);
			// The segment direction (dx, dy) is turned to (-dy, dx), normalised and scaled by
			// offset. For example, start (0,0), end (10,0) and offset 5 give the normal (0,5) and
			// a dimension line from (0,5) to (10,5).
			double x = normal.x;
			normal.x = -normal.y;
			normal.y = x;
			normal.normal();
			normal = normal.mul(this.offset);
			lineStart.set(this.start.x + normal.x, this.start.y + normal.y);
			lineEnd.set(this.end.x + normal.x, this.end.y + normal.y);
			distance = this.start.distanceTo(this.end);
		} else if (this.type == 1) {
			// Horizontal (in the rotated frame)
			GVector2d normal = (new GVector2d(0.0D, 1.0D)).rotate(this.rotation);
			lineStart.set(this.start.x + normal.x * this.offset, this.start.y + normal.y * this.offset);
			GVector2d axis = (new GVector2d(1.0D, 0.0D)).rotate(this.rotation);
			// The dot product with the rotated axis gives a signed distance, so lineEnd may fall
			// on either side of lineStart; only its magnitude is used for sizes.
			distance = this.end.sub(this.start).dot(axis);
			lineEnd.set(lineStart.x + axis.x * distance, lineStart.y + axis.y * distance);
		} else {
			// Vertical (in the rotated frame)
			GVector2d normal = (new GVector2d(1.0D, 0.0D)).rotate(this.rotation);
			lineStart.set(this.start.x + normal.x * this.offset, this.start.y + normal.y * this.offset);
			GVector2d axis = (new GVector2d(0.0D, 1.0D)).rotate(this.rotation);
			distance = this.end.sub(this.start).dot(axis);
			lineEnd.set(lineStart.x + axis.x * distance, lineStart.y + axis.y * distance);
		}

		double length = Math.abs(distance);
		// The overhang is 3% and the tick size 5% of the measured length, for example 6 and 10 for
		// a length of 200.
		double extension = 0.03D * length;
		// An extension line is drawn only when the dimension line sits off the point, and it runs
		// from the point to the overhang past the dimension line.
		if (lineStart.distanceTo(this.start) > 1.0E-4D) {
			GVector2d direction = lineStart.sub(this.start);
			direction.normal();
			direction = lineStart.add(direction.mul(extension));
			BufferedShape extensionLine = new LineShape(new GLine2d(direction, this.start));
			extensionLine.setColor(color);
			group.addChild(extensionLine);
		}

		if (lineEnd.distanceTo(this.end) > 1.0E-4D) {
			GVector2d direction = lineEnd.sub(this.end);
			direction.normal();
			direction = lineEnd.add(direction.mul(extension));
			BufferedShape extensionLine = new LineShape(new GLine2d(direction, this.end));
			extensionLine.setColor(color);
			group.addChild(extensionLine);
		}

		// Oblique tick marks at both ends of the dimension line
		double tickSize = 0.05D * length;
		GVector2d tick = new GVector2d(lineEnd.x - lineStart.x, lineEnd.y - lineStart.y);
		tick.normal();
		// Turning the line direction by π/4 and scaling it to half the tick size gives a 45-degree
		// tick of total length tickSize, centred on each end.
		tick = tick.rotate(0.7853981633974483D);
		tick = tick.mul(tickSize * 0.5D);
		LineShape startTick = new LineShape(new GLine2d(lineStart.add(tick), lineStart.sub(tick)));
		startTick.setLineWidth(3);
		startTick.setColor(color);
		group.addChild(startTick);
		LineShape endTick = new LineShape(new GLine2d(lineEnd.add(tick), lineEnd.sub(tick)));
		endTick.setLineWidth(3);
		endTick.setColor(color);
		group.addChild(endTick);
		GVector2d direction = lineEnd.sub(lineStart);
		direction.normal();
		GVector2d overshoot = direction.mul(extension);
		BufferedShape dimensionLine = new LineShape(new GLine2d(lineStart.sub(overshoot), lineEnd.add(overshoot)));
		dimensionLine.setColor(color);
		group.addChild(dimensionLine);
		double value = this.textRatio * length;
		int precision = 0;
		boolean inMeters = false;
		// Without unitInfo the value is shown with precision 0 and no unit conversion.
		if (this.unitInfo != null) {
			inMeters = !this.unitInfo.lengthUnitActual;
			precision = this.unitInfo.lengthPrecision;
		}

		// When lengthUnitActual is false the value is divided by 1000 and suffixed with 'm'. For
		// example, 2500 becomes "2.5m".
		if (inMeters) {
			value /= 1000.0D;
		}

		String pattern;
		if (precision == 0) {
			// Values above 100 are first rounded half up to a whole number, so 123.6 shows as 124,
			// while smaller values keep up to two decimals.
			if (value > 100.0D) {
				value = (int) (value + 0.5D);
			}

			pattern = "#0.##";
		} else {
			pattern = StringUtils.buildDecimalPattern(precision - 1);
		}

		HalfUpDecimalFormat format = new HalfUpDecimalFormat(pattern);
		String text = format.format(value);
		if (inMeters) {
			text = text + 'm';
		}

		float textWidth = GFontUtil.getTextWidth(text);
		double textLength = this.textSize * textWidth;
		double angle = overshoot.angle();
		// Keep the text upright
		if (angle - 1.5707963267948966D > 5.0E-5D && angle - 4.71238898038469D < 5.0E-5D) {
			angle -= 3.141592653589793D;
		}

		// Lifts the label off the dimension line by 0.3 of textSize, along the text direction
		// turned a quarter turn counterclockwise.
		GVector2d textNormal = new GVector2d(Math.cos(angle + 1.5707963267948966D), Math.sin(angle + 1.5707963267948966D));
		textNormal = textNormal.mul(this.textSize * 0.3D);
		GVector2d textPosition = GVector2d.midPoint(lineStart, lineEnd).add(textNormal);
		Point3f anchor = new Point3f((float) textPosition.x, (float) textPosition.y, 0.0F);
		BufferedShape label = new TextShape(text, anchor, (float) Math.toDegrees(angle), this.textSize, (byte) 2, (byte) 1);
		label.setColor(color);
		group.addChild(label);
		textNormal.normal();
		overshoot.normal();
		// Opposite corners of the text's box
		GVector2d textCorner1 = textPosition.add(overshoot.mul(textLength * 0.5D));
		GVector2d textCorner2 = textPosition.add(textNormal.mul(this.textSize)).add(overshoot.mul(-textLength * 0.5D));
		// With rotation, the box is built in the unrotated frame from the measured points, the
		// dimension line ends and the text corners, then turned back by rotateBox. lineStart and
		// lineEnd are rotated in place here only after every shape has been built from them.
		if (Double.compare(Math.abs(this.rotation), 1.0E-6D) > 0) {
			GVector2d pivot = new GVector2d(0.0D, 0.0D);
			GVector2d rotatedStart = new GVector2d(this.start);
			GVector2d rotatedEnd = new GVector2d(this.end);
			GeometryUtils.rotateAround(rotatedStart, pivot, -this.rotation);
			GeometryUtils.rotateAround(rotatedEnd, pivot, -this.rotation);
			BoundingBox box = new BoundingBox(rotatedStart, rotatedEnd);
			GeometryUtils.rotateAround(lineStart, pivot, -this.rotation);
			GeometryUtils.rotateAround(lineEnd, pivot, -this.rotation);
			GeometryUtils.rotateAround(textCorner1, pivot, -this.rotation);
			GeometryUtils.rotateAround(textCorner2, pivot, -this.rotation);
			box.include(lineStart);
			box.include(lineEnd);
			box.include(textCorner1);
			box.include(textCorner2);
			this.shape2 = GeometryUtils.rotateBox(box, pivot, this.rotation);
		} else {
			BoundingBox textBox = new BoundingBox(textCorner1, textCorner2);
			this.shape2 = new BoundingBox(this.start, this.end);
			this.shape2.include(lineStart);
			this.shape2.include(lineEnd);
			this.shape2.union(textBox);
		}

	}

	@Override
	public byte readHeader(LimitedInputStream stream, Origin origin) throws IOException {
		byte result = super.readHeader(stream, origin);
		if (result != 0) {
			return result;
		}

		// The read order matches writeFields: type, four coordinates, offset, textRatio, then
		// textSize only for versions above 1.
		this.type = stream.readByte();
		// Coordinates are stored in absolute form and kept relative to the origin
		double startX = BinaryIO.readDouble(stream) - origin.x;
		double startY = BinaryIO.readDouble(stream) - origin.y;
		double endX = BinaryIO.readDouble(stream) - origin.x;
		double endY = BinaryIO.readDouble(stream) - origin.y;
		this.start.set(startX, startY);
		this.end.set(endX, endY);
		this.offset = BinaryIO.readDouble(stream);
		this.textRatio = BinaryIO.readFloat(stream);
		if (this.version > 1) {
			this.textSize = BinaryIO.readFloat(stream);
		} else {
			// computeTextSize relies on type, start and end, which are already read at this point.
			this.computeTextSize();
		}

		return 0;
	}

	/**
	 * Chooses the text size that makes a two-decimal label span 30% of the measured length, so
	 * textSize times the text width equals 0.3 times the distance. For example, 150.4 rounds to
	 * 150 and is formatted "150.00", so textSize becomes 45 divided by that string's width.
	 */
	public final void computeTextSize() {
		double distance;
		if (this.type == 0) {
			distance = this.start.distanceTo(this.end);
		} else if (this.type == 1) {
			GVector2d axis = new GVector2d(1.0D, 0.0D);
			axis = axis.rotate(this.rotation);
			distance = this.end.sub(this.start).dot(axis);
		} else {
			GVector2d axis = new GVector2d(0.0D, 1.0D);
			axis = axis.rotate(this.rotation);
			distance = this.end.sub(this.start).dot(axis);
		}

		distance = Math.abs(distance);
		if (distance > 100.0D) {
			distance = (int) (distance + 0.5D);
		}

		HalfUpDecimalFormat format = new HalfUpDecimalFormat("#0.00");
		String text = format.format(distance);
		float textWidth = GFontUtil.getTextWidth(text);
		this.textSize = (float) (distance * 0.3D / textWidth);
	}

	@Override
	public void writeFields(DataOutputStream stream, Origin origin) throws IOException {
		super.writeFields(stream, origin);
		stream.writeByte(this.type);
		BinaryIO.writeDouble(stream, this.start.x + origin.x);
		BinaryIO.writeDouble(stream, this.start.y + origin.y);
		BinaryIO.writeDouble(stream, this.end.x + origin.x);
		BinaryIO.writeDouble(stream, this.end.y + origin.y);
		BinaryIO.writeDouble(stream, this.offset);
		BinaryIO.writeFloat(stream, this.textRatio);
		BinaryIO.writeFloat(stream, this.textSize);
	}

	@Override
	public int serializedSizeBase() {
		// The multipliers 1, 5 and 2 line up with the one byte, five doubles and two floats that
		// writeFields writes after the superclass fields.
		return headerSize + Annotation.FLAG_BASE + Annotation.FLAG_EXTRA * 5 + Annotation.FLAG_LINE * 2;
	}

	@Override
	public BoundingBox getBoundsBase() {
		return new BoundingBox(this.shape2);
	}

	@Override
	public boolean hasFlag(int flag) {
		// True when the flag has the bit of value 4 or the bit of value 8 set.
		return (flag & 0xc) > 0;
	}

	@Override
	public int getVersionBase() {
		return 2;
	}

	@Override
	public int getRevisionBase() {
		return 1;
	}
}
