/*
 * Keeps a rotated rectangle defined by two opposite points and a rotation, plus a closed
 * five-point path of its corners that drives drawing and bounds. Only setEnd rebuilds the path, so
 * callers set the start first and the end second, as the read methods, moveTo and adjustPoint do.
 * getHandles places eight grab points on the expanded bounds and records in handleIndexMap which
 * adjustPoint case each one uses. adjustPoint then turns a drag into new start and end points.
 */
package app.drawing.dimension;

import app.display.GlDrawable;
import app.display.LineShape;
import app.display.RgbaColor;
import app.display.ShapeGroup;
import app.drawing.shape.BoundingBox;
import app.drawing.shape.GeometryUtils;
import app.drawing.shape.Path;
import app.drawing.shape.PathNode;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;

import android.util.SparseArray;

import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataOutputStream;
import java.io.IOException;

public class RectangleShape extends BaseShape {
    public GVector2d startPoint;
    public GVector2d oppositeCorner;
    /**
     * Maps each handle slot from getHandles to a case number in adjustPoint; only getHandles fills
     * it.
     */
    public SparseArray<Integer> handleIndexMap;
    /**
     * A closed ring of corner 0, 1, 2, 3 and corner 0 again, so five points after rebuildHandles;
     * setEnd clears it and refills it.
     */
    public Path handlePolyline;

    public RectangleShape() {
        this.style = ShapeType.RECTANGLE;
        this.startPoint = new GVector2d();
        this.oppositeCorner = new GVector2d();
        this.handlePolyline = new Path();
        this.handleIndexMap = new SparseArray();
    }

    public void setEnd(GVector2d gVector2d) {
        // Clearing first keeps the ring at exactly five points. startPoint must already hold its
        // new value, because setStart does not rebuild.
        this.oppositeCorner.set(gVector2d);
        this.handlePolyline.clear();
        rebuildHandles();
        this.dirty = true;
    }

    public final void rebuildHandles() {
        GVector2d[] corners = new GVector2d[4];
        GVector2d diagonal = this.oppositeCorner.sub(this.startPoint);
        GVector2d xAxis = new GVector2d(1.0d, 0.0d).rotate(this.rotation);
        // Example at rotation 0 with start (0,0) and opposite (4,3): alongX = 4 gives corner 1 =
        // (4,0), and alongNegX = -4 gives corner 3 = (0,3), so the ring is (0,0), (4,0), (4,3),
        // (0,3). With opposite (-4,3), corner 1 becomes (0,3) and corner 3 becomes (-4,0).
        double alongX = (diagonal.x * xAxis.x) + (diagonal.y * xAxis.y);
        corners[0] = new GVector2d(this.startPoint);
        if (alongX > 0.0d) {
            corners[1] = this.startPoint.add(xAxis.mul(alongX));
        } else {
            corners[1] = this.oppositeCorner.add(xAxis.mul(Math.abs(alongX)));
        }
        corners[2] = new GVector2d(this.oppositeCorner);
        GVector2d negX = new GVector2d(-1.0d, 0.0d).rotate(this.rotation);
        double alongNegX = (diagonal.x * negX.x) + (diagonal.y * negX.y);
        if (alongNegX > 0.0d) {
            corners[3] = this.startPoint.add(negX.mul(alongNegX));
        } else {
            corners[3] = this.oppositeCorner.add(negX.mul(Math.abs(alongNegX)));
        }
        this.handlePolyline.addPoint(corners[0]);
        this.handlePolyline.addPoint(corners[1]);
        this.handlePolyline.addPoint(corners[2]);
        this.handlePolyline.addPoint(corners[3]);
        this.handlePolyline.addPoint(corners[0]);
    }

    @Override
    public BoundingBox getBoundsBase() {
        // A rotation within 1e-6 of zero, or a ring that does not hold exactly five points, falls
        // back to the axis-aligned box spanned by the two defining points.
        if (Double.compare(Math.abs(this.rotation), 1.0E-6d) <= 0 || this.handlePolyline == null || this.handlePolyline.size() != 5) {
            return new BoundingBox(this.startPoint, this.oppositeCorner);
        }
        BoundingBox boundingBox = new BoundingBox();
        GVector2d[] corners = new GVector2d[4];
        corners[0] = new GVector2d(this.handlePolyline.getNode(0).point);
        corners[1] = new GVector2d(this.handlePolyline.getNode(1).point);
        corners[2] = new GVector2d(this.handlePolyline.getNode(2).point);
        corners[3] = new GVector2d(this.handlePolyline.getNode(3).point);
        GVector2d origin = new GVector2d(0.0d, 0.0d);
        // The corners are rotated about (0,0) by -rotation and boxed axis-aligned. The box corners
        // min, (min.x, max.y), max and (max.x, min.y) are then rotated forward again, giving a
        // rotated box in that corner order.
        GeometryUtils.rotateAll(corners, origin, -this.rotation);
        BoundingBox unrotatedBox = new BoundingBox();
        unrotatedBox.setCorners(corners);
        corners[0] = new GVector2d(unrotatedBox.min);
        corners[1] = new GVector2d(unrotatedBox.min.x, unrotatedBox.max.y);
        corners[2] = new GVector2d(unrotatedBox.max);
        corners[3] = new GVector2d(unrotatedBox.max.x, unrotatedBox.min.y);
        GeometryUtils.rotateAll(corners, origin, this.rotation);
        boundingBox.setCorners(corners);
        return boundingBox;
    }

    public void setStart(GVector2d point) {
        // Only copies the point; the corner ring is refreshed later, in setEnd.
        this.startPoint.set(point);
    }

    @Override
    public int serializedSizeBase() {
        return this.headerSize + Annotation.FLAG_SELECTED + (Annotation.FLAG_EXTRA * 4);
    }

    @Override
    public void readFields(LimitedInputStream in, GVector2d origin) throws IOException {
        super.readFields(in, origin);
        // The stored coordinates include origin, and subtracting it here makes them relative;
        // writeFields adds origin back.
        double x1 = BinaryIO.readDouble(in);
        double y1 = BinaryIO.readDouble(in);
        double x2 = BinaryIO.readDouble(in);
        double y2 = BinaryIO.readDouble(in);
        double ox = origin.x;
        double oy = origin.y;
        setStart(new GVector2d(x1 - ox, y1 - oy));
        setEnd(new GVector2d(x2 - ox, y2 - oy));
    }

    @Override
    public byte readHeader(LimitedInputStream in, Origin origin) throws IOException {
        // A non-zero base result stops reading. Otherwise lineWidth is read before the four
        // coordinates, which readFields does not do.
        byte read = super.readHeader(in, origin);
        if (read != 0) {
            return read;
        }
        this.lineWidth = BinaryIO.readShort(in);
        double readDouble = BinaryIO.readDouble(in);
        double readDouble2 = BinaryIO.readDouble(in);
        double readDouble3 = BinaryIO.readDouble(in);
        double readDouble4 = BinaryIO.readDouble(in);
        double d = origin.x;
        double d2 = origin.y;
        setStart(new GVector2d(readDouble - d, readDouble2 - d2));
        setEnd(new GVector2d(readDouble3 - d, readDouble4 - d2));
        return 0;
    }

    @Override
    public void writeFields(DataOutputStream out, Origin origin) throws IOException {
        super.writeFields(out, origin);
        BinaryIO.writeDouble(out, this.startPoint.x + origin.x);
        BinaryIO.writeDouble(out, this.startPoint.y + origin.y);
        BinaryIO.writeDouble(out, this.oppositeCorner.x + origin.x);
        BinaryIO.writeDouble(out, this.oppositeCorner.y + origin.y);
    }

    @Override
    public void moveTo(GVector2d delta) {
        GVector2d add = this.startPoint.add(delta);
        // setStart comes before setEnd so the rebuilt ring uses both moved points.
        setStart(add);
        setEnd(this.oppositeCorner.add(delta));
    }

    @Override
    public GVector2d[] getHandles(float zoom) {
        BoundingBox boundsBase = getBoundsBase();
        // Slots 0 and 1 hold box corners 1 and 2, with their midpoint in slot 2. Slots 3 and 4
        // hold corners 0 and 3, with their midpoint in slot 5. Slots 6 and 7 are the midpoints
        // across those pairs. Each append records the adjustPoint case for its slot.
        GVector2d[] gVector2dArr = new GVector2d[8];
        // expand changes only this new box, so adjustPoint, which calls getBoundsBase again, works
        // on the unexpanded corners.
        boundsBase.expand(this.snapDistance * zoom, this.rotation);
        GVector2d[] corners = boundsBase.getCorners();
        gVector2dArr[0] = new GVector2d(corners[1]);
        this.handleIndexMap.append(0, 0);
        gVector2dArr[1] = new GVector2d(corners[2]);
        this.handleIndexMap.append(1, 2);
        gVector2dArr[2] = GVector2d.midPoint(gVector2dArr[0], gVector2dArr[1]);
        this.handleIndexMap.append(2, 1);
        gVector2dArr[3] = new GVector2d(corners[0]);
        this.handleIndexMap.append(3, 5);
        gVector2dArr[4] = new GVector2d(corners[3]);
        this.handleIndexMap.append(4, 7);
        gVector2dArr[5] = GVector2d.midPoint(gVector2dArr[3], gVector2dArr[4]);
        this.handleIndexMap.append(5, 6);
        gVector2dArr[6] = GVector2d.midPoint(gVector2dArr[0], gVector2dArr[3]);
        this.handleIndexMap.append(6, 3);
        gVector2dArr[7] = GVector2d.midPoint(gVector2dArr[1], gVector2dArr[4]);
        this.handleIndexMap.append(7, 4);
        return gVector2dArr;
    }

    @Override
    public void adjustPoint(float zoom, int index, GVector2d point) {
        // The lookup is null when getHandles has not run or the index is outside 0 to 7, and the
        // drag is then ignored.
        Integer value = this.handleIndexMap.get(index);
        if (value == null) {
            return;
        }

        GVector2d newStart;
        GVector2d newEnd;
        GVector2d offset = point.sub(this.handles[index]);
        GVector2d[] corners = getBoundsBase().getCorners();

        int i = value;
        switch (i) {
            // The corner cases 0, 2, 5 and 7 move one box corner by the full offset and keep the
            // diagonally opposite corner, giving the new start and end directly.
            case 0:
                newStart = corners[1].add(offset);
                newEnd = corners[3];
                break;
            case 1:
                // The edge cases 1, 3, 4 and 6 keep only the part of the offset along one rotated
                // axis. Projecting onto an axis or onto its negation gives the same vector, so
                // cases 1 and 6 use the vertical part and cases 3 and 4 the horizontal part; they
                // differ only in which point moves. At rotation 0, an offset of (5,2) in case 1
                // becomes (0,2).
                GVector2d verticalAxis = new GVector2d(0, 1).rotate(this.rotation);
                GVector2d verticalOffset = verticalAxis.mul(offset.dot(verticalAxis));
                newStart = new GVector2d(corners[1].x + verticalOffset.x,
                        corners[1].y + verticalOffset.y);
                newEnd = corners[3];
                break;
            case 2:
                newStart = corners[0];
                newEnd = corners[2].add(offset);
                break;
            case 3:
                GVector2d axisLeft = new GVector2d(-1, 0).rotate(this.rotation);
                GVector2d offsetLeft = axisLeft.mul(offset.dot(axisLeft));
                newStart = new GVector2d(corners[1].x + offsetLeft.x,
                        corners[1].y + offsetLeft.y);
                newEnd = corners[3];
                break;
            case 4:
                GVector2d axisRight = new GVector2d(1, 0).rotate(this.rotation);
                GVector2d offsetRight = axisRight.mul(offset.dot(axisRight));
                newStart = corners[1];
                newEnd = new GVector2d(corners[3].x + offsetRight.x,
                        corners[3].y + offsetRight.y);
                break;
            case 5:
                newStart = corners[0].add(offset);
                newEnd = corners[2];
                break;
            case 6:
                GVector2d axisDown = new GVector2d(0, -1).rotate(this.rotation);
                GVector2d offsetDown = axisDown.mul(offset.dot(axisDown));
                newStart = corners[1];
                newEnd = new GVector2d(corners[3].x + offsetDown.x,
                        corners[3].y + offsetDown.y);
                break;
            case 7:
                newStart = corners[1];
                newEnd = corners[3].add(offset);
                break;
            default:
                newStart = newEnd = null;
                break;
        }
        // Start is set before end, so the ring is rebuilt once from both new points.
        setStart(newStart);
        setEnd(newEnd);
    }

    @Override
    public GlDrawable createShapeBase() {
        // With fewer than two points, as before the first setEnd, the method returns null; the
        // five-point ring gives four lines.
        int size = this.handlePolyline.size();
        if (size > 1) {
            ShapeGroup group = new ShapeGroup();
            for (int index = 0; index < size - 1; index++) {
                PathNode node1 = this.handlePolyline.getNode(index);
                PathNode node2 = this.handlePolyline.getNode(index + 1);
                LineShape line = new LineShape(new GLine2d(node1.point, node2.point));
                line.setLineWidth(this.lineWidth);
                line.setColor(new RgbaColor(this.layer));
                group.addChild(line);
            }
            return group;
        } else {
            return null;
        }
    }

    @Override
    public int getVersionBase() {
        return 1;
    }

    @Override
    public int getRevisionBase() {
        return 1;
    }
}
