/*
 * Annotation whose geometry is an EllipseArc given by a centre, two radii and two axes, bounded by
 * a box aligned to the annotation's rotation. getHandles places eight handles on the bounds,
 * expanded by the snap distance, and fills handleIndexMap. adjustPoint must come after it: it maps
 * a dragged handle to two opposite corners and rebuilds the geometry through setFromPoints and
 * setGeometry. The stream methods carry the centre and radii, and on read the axes are rebuilt
 * from the current rotation.
 */
package app.drawing.dimension;

import android.util.SparseArray;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.display.CurveLine;
import app.display.GlDrawable;
import app.display.RgbaColor;
import app.drawing.shape.BoundingBox;
import app.drawing.shape.EllipseArc;
import app.drawing.shape.GeometryUtils;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;

import java.io.DataOutputStream;
import java.io.IOException;

public class RotatedRectShape extends Annotation {
    public EllipseArc geometry;

    public short lineStyle;

    /**
     * Maps a handle slot to the switch case in adjustPoint. It is empty until getHandles runs, and
     * adjustPoint does nothing for a handle with no entry.
     */
    public SparseArray<Integer> handleIndexMap;

    @Override
    public int getVersionBase() {
        return 1;
    }

    @Override
    public int getRevisionBase() {
        return 1;
    }

    @Override
    public int serializedSizeBase() {
        return headerSize + FLAG_SELECTED + FLAG_EXTRA * 4;
    }

    public RotatedRectShape() {
        super();
        style = ShapeType.ROTATED_RECT;
        geometry = new EllipseArc();
        lineStyle = 1;
        handleIndexMap = new SparseArray<>();
    }

    public void setGeometry(GVector2d center, double majorRadius, double minorRadius, GVector2d xAxis, GVector2d yAxis) {
        geometry.center.set(center);
        geometry.majorRadius = majorRadius;
        geometry.minorRadius = minorRadius;
        geometry.setAxes(xAxis, yAxis);
        dirty = true;
    }

    /**
     * p1 and p2 are opposite corners. Projecting their difference onto the rotated x-axis gives
     * pt3, a third corner, and each radius is half that corner's distance to p1 or p2. For
     * example, with rotation 0, p1 (0,0) and p2 (4,2): dot is 4, pt3 is (4,0), the radii are 2 and
     * 1, and the centre is (2,1).
     */
    public void setFromPoints(GVector2d p1, GVector2d p2) {
        GVector2d midPt = GVector2d.midPoint(p1, p2);
        GVector2d vec0 = p2.sub(p1);
        GVector2d vec1 = new GVector2d(1, 0).rotate(rotation);
        double dot = vec0.dot(vec1);
        GVector2d pt3;
        if (dot > 0)
            pt3 = p1.add(vec1.mul(dot));
        else
            pt3 = p2.add(vec1.mul(Math.abs(dot)));

        double majorRadius = pt3.distanceTo(p1) * 0.5;
        double minorRadius = pt3.distanceTo(p2) * 0.5;
        GVector2d xAxis = pt3.sub(p1);
        xAxis.normal();
        GVector2d yAxis = p2.sub(pt3);
        yAxis.normal();
        GVector2d aux0 = new GVector2d(1, 0).rotate(rotation);
        // If the edge from p1 does not follow the rotated x-axis within 1e-4, the axes and radii
        // trade places.
        if (!aux0.isEqualTo(xAxis, 1.0e-4)) {
            GVector2d tmp = xAxis;
            xAxis = yAxis;
            yAxis = tmp;
            double tmpRadius = majorRadius;
            majorRadius = minorRadius;
            minorRadius = tmpRadius;
        }

        setGeometry(midPt, majorRadius, minorRadius, xAxis, yAxis);
    }

    public void setLineStyle(short lineStyle) {
        this.lineStyle = lineStyle;
    }

    @Override
    public GVector2d[] getHandles(float scale) {
        // Built from getBoundsBase, so the handles follow the rotated box, pushed out by
        // snapDistance times scale.
        BoundingBox box = getBoundsBase();
        box.expand(snapDistance * scale, rotation);
        GVector2d[] handles = new GVector2d[8];
        GVector2d[] corners = box.getCorners();
        // each handle is mapped to the corner or edge it drags in adjustPoint
        handles[0] = new GVector2d(corners[1]);
        handleIndexMap.append(0, 0);
        handles[1] = new GVector2d(corners[2]);
        handleIndexMap.append(1, 2);
        handles[2] = GVector2d.midPoint(handles[0], handles[1]);
        handleIndexMap.append(2, 1);
        handles[3] = new GVector2d(corners[0]);
        handleIndexMap.append(3, 5);
        handles[4] = new GVector2d(corners[3]);
        handleIndexMap.append(4, 7);
        handles[5] = GVector2d.midPoint(handles[3], handles[4]);
        handleIndexMap.append(5, 6);
        handles[6] = GVector2d.midPoint(handles[0], handles[3]);
        handleIndexMap.append(6, 3);
        handles[7] = GVector2d.midPoint(handles[1], handles[4]);
        handleIndexMap.append(7, 4);
        return handles;
    }

    @Override
    public void adjustPoint(float scale, int handleIndex, GVector2d pt) {
        GVector2d p1 = null;
        GVector2d p2 = null;
        Integer i = handleIndexMap.get(handleIndex);
        if (i == null) return;
        GVector2d handle = handles[handleIndex];
        // Only the difference between pt and the handle is used, so the snap margin from
        // getHandles does not shift the unexpanded corners.
        GVector2d offset = pt.sub(handle);
        BoundingBox box = getBoundsBase();
        GVector2d[] corners = box.getCorners();
        switch (i.intValue()) {
            // Corner cases 0, 2, 5 and 7 move one corner by the full offset and keep the opposite
            // one. Edge cases 1, 3, 4 and 6 keep only the offset's part along one rotated axis.
            // For example, at rotation 0, case 4 with offset (3,5) moves corners[3] by 3 in x
            // only.
            case 0:
                p1 = corners[1].add(offset);
                p2 = corners[3];
                break;
            case 1: {
                GVector2d yAxis = new GVector2d(0, 1).rotate(rotation);
                double dot = offset.dot(yAxis);
                GVector2d delta = yAxis.mul(dot);
                p1 = new GVector2d(corners[1].x + delta.x, corners[1].y + delta.y);
                p2 = corners[3];
                break;
            }
            case 2:
                p1 = corners[0];
                p2 = corners[2].add(offset);
                break;
            case 3: {
                GVector2d negXAxis = new GVector2d(-1, 0).rotate(rotation);
                double dot = offset.dot(negXAxis);
                GVector2d delta = negXAxis.mul(dot);
                p1 = new GVector2d(corners[1].x + delta.x, corners[1].y + delta.y);
                p2 = corners[3];
                break;
            }
            case 4: {
                GVector2d xAxis = new GVector2d(1, 0).rotate(rotation);
                double dot = offset.dot(xAxis);
                GVector2d delta = xAxis.mul(dot);
                p1 = corners[1];
                p2 = new GVector2d(corners[3].x + delta.x, corners[3].y + delta.y);
                break;
            }
            case 5:
                p1 = corners[0].add(offset);
                p2 = corners[2];
                break;
            case 6: {
                GVector2d negYAxis = new GVector2d(0, -1).rotate(rotation);
                double dot = offset.dot(negYAxis);
                GVector2d delta = negYAxis.mul(dot);
                p1 = corners[1];
                p2 = new GVector2d(corners[3].x + delta.x ,corners[3].y + delta.y);
                break;
            }
            case 7:
                p1 = corners[1];
                p2 = corners[3].add(offset);
                break;
        }
        setFromPoints(p1, p2);
    }

    @Override
    public void moveTo(GVector2d offset) {
        // Only the centre moves; the radii and axes are unchanged.
        geometry.center = geometry.center.add(offset);
        dirty = true;
    }

    @Override
    public GlDrawable createShapeBase() {
        if (geometry != null) {
            CurveLine shape = new CurveLine(geometry);
            shape.setColor(new RgbaColor(layer));
            shape.setLineWidth(lineStyle);
            return shape;
        }
        return null;
    }

    @Override
    public BoundingBox getBoundsBase() {
        // When rotated, the geometry box's corners are turned into the annotation's frame and
        // boxed there. That box's corners are rebuilt in the order min, (min.x,max.y), max,
        // (max.x,min.y), turned back and set on the returned box.
        if (Double.compare(Math.abs(rotation), 1e-6) > 0) {
            BoundingBox ellipseArcBox = geometry.getBox();
            GVector2d[] corners = ellipseArcBox.getCorners();
            GVector2d zero = new GVector2d(0, 0);
            GeometryUtils.rotateAll(corners, zero, -rotation);
            BoundingBox rotatedBox = new BoundingBox();
            rotatedBox.setCorners(corners);
            GVector2d[] rotatedCorners = new GVector2d[4];
            rotatedCorners[0] = new GVector2d(rotatedBox.min);
            rotatedCorners[1] = new GVector2d(rotatedBox.min.x, rotatedBox.max.y);
            rotatedCorners[2] = new GVector2d(rotatedBox.max);
            rotatedCorners[3] = new GVector2d(rotatedBox.max.x, rotatedBox.min.y);
            GeometryUtils.rotateAll(rotatedCorners, zero, rotation);
            ellipseArcBox.setCorners(rotatedCorners);
            return ellipseArcBox;
        }
        return geometry.getBox();
    }

    /**
     * Stored coordinates are absolute, so originPoint is taken off the center. The axes are built
     * from rotation as it stands after the base read.
     */
    @Override
    public void readFields(LimitedInputStream reader, GVector2d originPoint)
            throws IOException {
        super.readFields(reader, originPoint);
        // lineStyle comes first, then the centre and radii, the same order writeFields uses.
        lineStyle = BinaryIO.readShort(reader);
        double centerX = BinaryIO.readDouble(reader);
        centerX = centerX - originPoint.x;
        double centerY = BinaryIO.readDouble(reader);
        centerY = centerY - originPoint.y;
        double majorRadius = BinaryIO.readDouble(reader);
        double minorRadius = BinaryIO.readDouble(reader);
        setGeometry(new GVector2d(centerX, centerY), majorRadius, minorRadius,
                new GVector2d(1, 0).rotate(rotation), new GVector2d(0, 1).rotate(rotation));
    }

    @Override
    public byte readHeader(LimitedInputStream reader, Origin offset) throws IOException {
        byte ret = super.readHeader(reader, offset);
        if (ret != 0) return ret;
        lineStyle = BinaryIO.readShort(reader);
        double centerX = BinaryIO.readDouble(reader);
        centerX = centerX - offset.x;
        double centerY = BinaryIO.readDouble(reader);
        centerY = centerY - offset.y;
        double majorRadius = BinaryIO.readDouble(reader);
        double minorRadius = BinaryIO.readDouble(reader);
        GVector2d u = new GVector2d(1, 0).rotate(rotation);
        GVector2d v = new GVector2d(0, 1).rotate(rotation);
        setGeometry(new GVector2d(centerX, centerY), majorRadius, minorRadius, u, v);
        return ret;
    }

    @Override
    public void writeFields(DataOutputStream writer, Origin offset)
            throws IOException {
        super.writeFields(writer, offset);
        // The axes are not written. Readers rebuild them from rotation, so only the centre (offset
        // back to absolute) and the radii are stored.
        BinaryIO.writeShort(writer, lineStyle);
        BinaryIO.writeDouble(writer, geometry.center.x + offset.x);
        BinaryIO.writeDouble(writer, geometry.center.y + offset.y);
        BinaryIO.writeDouble(writer, geometry.majorRadius);
        BinaryIO.writeDouble(writer, geometry.minorRadius);
    }
}
