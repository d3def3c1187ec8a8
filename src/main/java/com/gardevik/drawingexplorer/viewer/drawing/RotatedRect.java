/*
 * Models a rectangle that can be rotated, stored as an ellipse-arc geometry of centre, two radii
 * and two axis vectors. It is read from either stream form, written back as centre and radii, and
 * rendered as a polyline shape. Its bounds take the base rotation into account. computeHandles
 * places eight drag handles and records in handleIndices which drag mode each one uses. onMove
 * looks that mode up, so handles must be computed before a drag has any effect. Every geometry
 * change funnels through setFromEndpoints and setGeometry, which marks the element dirty.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import android.util.SparseArray;

import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.PolylineShape;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GEllipseArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RotatedRect extends DrawElement {

	private GEllipseArc2d rect;
	private short lineStyle;
	/**
	 * Maps handle id to the drag mode that onMove switches on. It is filled by computeHandles.
	 */
	private SparseArray handleIndices;

	public RotatedRect() {
		layer = EntityType.KIND_101;
		rect = new GEllipseArc2d();
		lineStyle = 1;
		handleIndices = new SparseArray();
	}

	@Override
	public byte readFrom(DataInputStream input, LoadContext context)
			throws IOException {
		// Only a base state of 0 means this element's fields follow. Any other state is returned
		// with nothing more read.
		byte state = super.readFrom(input, context);
		if (state == 0) {
			lineStyle = DataStreamUtils.readShort(input);
			// The centre is shifted by the load origin into local coordinates. writeTo adds the
			// origin back.
			double cx = DataStreamUtils.readDouble(input)
					- context.originX;
			double cy = DataStreamUtils.readDouble(input)
					- context.originY;
			double radiusX = DataStreamUtils.readDouble(input);
			double radiusY = DataStreamUtils.readDouble(input);
			// The axes are the unit x and y vectors turned by the element's rotation, so a
			// rotation of 0 gives (1,0) and (0,1).
			GVector2d horiAxis = new GVector2d(1.0D, 0.0D).rotate(rotation);
			GVector2d verAxis = new GVector2d(0.0D, 1.0D).rotate(rotation);
			setGeometry(new GVector2d(cx, cy), radiusX, radiusY, horiAxis,
					verAxis);
			state = 0;
		}
		return state;
	}

	@Override
	public GBox2d getBounds() {
		GBox2d cache;
		// A rotation magnitude at or below 1e-6 counts as unrotated, and the box is returned as
		// is.
		if (Double.compare(Math.abs(rotation), 1.0E-06D) > 0) {
			cache = rect.getBox();
			GVector2d corners[] = cache.getCorners();
			GVector2d pivot = new GVector2d(0.0D, 0.0D);
			// The corners are turned back by -rotation about (0,0) and their axis-aligned extent
			// is taken. That extent's corners, in the order min, (min.x,max.y), max,
			// (max.x,min.y), are turned forward again and written into the box.
			GeometryUtils.rotateCorners(corners, pivot, -rotation);
			GBox2d rotated = new GBox2d();
			rotated.setCorners(corners);
			corners = (new GVector2d[] { new GVector2d(rotated.min),
					new GVector2d(rotated.min.x, rotated.max.y),
					new GVector2d(rotated.max),
					new GVector2d(rotated.max.x, rotated.min.y) });
			GeometryUtils.rotateCorners(corners, pivot, rotation);
			cache.setCorners(corners);
		} else {
			cache = rect.getBox();
		}
		return cache;
	}

	@Override
	public void onMove(float density, int handleId, GVector2d position) {
		// An id absent from the map yields null, so a drag on it changes nothing.
		Integer index = (Integer) handleIndices.get(handleId);
		if (index != null) {
			// The drag offset is measured from the handle's current position in the base handles
			// array.
			GVector2d delta = position.sub(handles[handleId]);
			GVector2d corners[] = getBounds().getCorners();
			GVector2d start, end, vec;
			// Corner modes shift one corner of a diagonal pair by the whole offset. Edge modes
			// first project the offset onto the rotated axis, so only that side moves. For
			// example, with rotation 0, mode 1 turns offset (3,4) into (0,4).
			switch (index) {
			case 0:
				start = corners[1].add(delta);
				end = corners[3];
				break;

			case 1:
				vec = new GVector2d(0.0D, 1.0D).rotate(rotation);
				delta = vec.mul(delta.dot(vec));
				start = new GVector2d(corners[1].x + delta.x, corners[1].y
						+ delta.y);
				end = corners[3];
				break;

			case 6:
				vec = new GVector2d(0.0D, -1D).rotate(rotation);
				delta = vec.mul(delta.dot(vec));
				start = corners[1];
				end = new GVector2d(corners[3].x + delta.x, corners[3].y
						+ delta.y);
				break;

			case 7:
				start = corners[1];
				end = corners[3].add(delta);
				break;

			case 3:
				vec = new GVector2d(-1D, 0.0D).rotate(rotation);
				delta = vec.mul(delta.dot(vec));
				start = new GVector2d(corners[1].x + delta.x, corners[1].y
						+ delta.y);
				end = corners[3];
				break;

			case 4:
				vec = new GVector2d(1.0D, 0.0D).rotate(rotation);
				delta = vec.mul(delta.dot(vec));
				start = corners[1];
				end = new GVector2d(corners[3].x + delta.x, corners[3].y
						+ delta.y);
				break;

			case 5:
				start = corners[0].add(delta);
				end = corners[2];
				break;

			case 2:
				start = corners[0];
				end = corners[2].add(delta);
				break;

			default:
				end = start = null;
				break;
			}
			setFromEndpoints(start, end);
		}
	}

	public void setGeometry(GVector2d centre, double radiusX, double radiusY,
			GVector2d horiAxis, GVector2d verAxis) {
		rect.center.set(centre);
		rect.radiusX = radiusX;
		rect.radiusY = radiusY;
		rect.setAxes(horiAxis, verAxis);
		dirty = true;
	}

	public void setFromEndpoints(GVector2d start, GVector2d end) {
		// The centre is the midpoint of the diagonal. The diagonal is projected onto the rotated x
		// axis to find the third corner. A projection of 0 or less builds the corner from end
		// instead of start. With rotation 0, start (0,0) and end (4,2), px is 4, the corner is
		// (4,0), radiusX is 2 and radiusY is 1.
		GVector2d center = GVector2d.midPoint(start, end);
		GVector2d delta = end.sub(start);
		GVector2d horiAxis = (new GVector2d(1.0D, 0.0D)).rotate(rotation);
		double px = delta.x * horiAxis.x + delta.y * horiAxis.y;
		GVector2d corner;
		if (px > 0.0D)
			corner = start.add(horiAxis.mul(px));
		else
			corner = end.add(horiAxis.mul(Math.abs(px)));
		double radiusX = 0.5D * corner.distanceTo(start);
		double radiusY = 0.5D * corner.distanceTo(end);
		delta = corner.sub(start);
		delta.normal();
		GVector2d verAxis = end.sub(corner);
		verAxis.normal();
		GVector2d matchVec = new GVector2d(1.0D, 0.0D);
		matchVec = matchVec.rotate(rotation);
		// The 0.0001 tolerance absorbs rounding in the rotated unit vector.
		if (matchVec.isEqualTo(delta, 0.0001D)) {
			horiAxis = delta;
		} else {
			// the edges run the other way round, so swap axes and radii
			horiAxis = verAxis;
			verAxis = delta;
			double scratch = radiusX;
			radiusX = radiusY;
			radiusY = scratch;
		}
		setGeometry(center, radiusX, radiusY, horiAxis, verAxis);
	}

	@Override
	protected void readFields(DataInputStream input, GVector2d delta)
			throws IOException {
		super.readFields(input, delta);
		lineStyle = DataStreamUtils.readShort(input);
		// This stream form shifts the centre by delta and always resets the axes to unrotated unit
		// x and y.
		double cx = DataStreamUtils.readDouble(input) - delta.x;
		double cy = DataStreamUtils.readDouble(input) - delta.y;
		double radiusX = DataStreamUtils.readDouble(input);
		double radiusY = DataStreamUtils.readDouble(input);
		setGeometry(new GVector2d(cx, cy), radiusX, radiusY, new GVector2d(1.0D,
				0.0D), new GVector2d(0.0D, 1.0D));
	}

	@Override
	protected void writeTo(DataOutputStream output, LoadContext context)
			throws IOException {
		super.writeTo(output, context);
		DataStreamUtils.writeShort(output, lineStyle);
		// Only the line style, centre and radii are written here. The axes are not.
		DataStreamUtils.writeDouble(output, rect.center.x + context.originX);
		DataStreamUtils.writeDouble(output, rect.center.y + context.originY);
		DataStreamUtils.writeDouble(output, rect.radiusX);
		DataStreamUtils.writeDouble(output, rect.radiusY);
	}

	public void setLineStyle(short lineStyle) {
		this.lineStyle = lineStyle;
	}

	@Override
	protected SceneElement createRenderNode() {
		PolylineShape shape = null;
		// The colour comes from the base style, and the line width comes from lineStyle.
		if (rect != null) {
			shape = new PolylineShape(rect);
			shape.setColor(new ShapeColor(style));
			shape.setLineWidth(lineStyle);
		}
		return shape;
	}

	@Override
	public void onPlace(GVector2d delta) {
		// Moving translates only the centre. The radii and axes stay as they are.
		rect.center = rect.center.add(delta);
		dirty = true;
	}

	@Override
	public int getSerializedSize() {
		// One SIZE_TAG accounts for the line style and four SIZE_POINT for the four doubles that
		// writeTo emits after the base fields.
		return headerSize + SIZE_TAG + SIZE_POINT * 4;
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	protected GVector2d[] computeHandles(float density) {
		GBox2d box = getBounds();
		// The box is inflated along the rotation by textOffset times density, so the handles sit
		// outside the outline.
		box.inflate(textOffset * density, rotation);
		GVector2d handles[] = new GVector2d[8];
		GVector2d corners[] = box.getCorners();
		// each handle is mapped to the drag mode handled in onMove
		handles[0] = new GVector2d(corners[1]);
		// SparseArray.append replaces an existing key, so repeated calls keep exactly eight
		// entries. Midpoint handles get the edge modes 1, 6, 3 and 4.
		handleIndices.append(0, 0);
		handles[1] = new GVector2d(corners[2]);
		handleIndices.append(1, 2);
		handles[2] = GVector2d.midPoint(handles[0], handles[1]);
		handleIndices.append(2, 1);
		handles[3] = new GVector2d(corners[0]);
		handleIndices.append(3, 5);
		handles[4] = new GVector2d(corners[3]);
		handleIndices.append(4, 7);
		handles[5] = GVector2d.midPoint(handles[3], handles[4]);
		handleIndices.append(5, 6);
		handles[6] = GVector2d.midPoint(handles[0], handles[3]);
		handleIndices.append(6, 3);
		handles[7] = GVector2d.midPoint(handles[1], handles[4]);
		handleIndices.append(7, 4);
		return handles;
	}

	@Override
	public int getSubType() {
		return 1;
	}
}
