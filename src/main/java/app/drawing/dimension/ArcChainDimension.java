/*
 * Holds a chain of arcs and reads them from a binary stream in one of two layouts. It writes the
 * arcs back, draws them as one polyline of short straight segments, and reports their combined
 * bounds. readFields or readHeader fill the arcs list, and createShapeBase, getBoundsBase and
 * writeFields read it. tessellateArc turns each arc into segment endpoint pairs and appends them
 * to a list that all arcs share.
 */
package app.drawing.dimension;

import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.display.GlDrawable;
import app.display.PolylineShape;
import app.display.RgbaColor;
import app.drawing.shape.BoundingBox;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;

/**
 * 连续弧尺寸
 *
 */
public class ArcChainDimension extends BaseShape {
    /**
     * 弧尺寸集合
     */
    public List<GArc2d> arcs;
    /**
     * The largest angle one drawn segment may cover, 5 degrees in radians. A 90 degree arc becomes
     * 18 segments and 36 points. A smaller value gives smoother curves and more vertices.
     */
    public final double stepAngle = Math.toRadians(5.0);

    public ArcChainDimension() {
        style = ShapeType.ARC_CHAIN;
        arcs = new ArrayList<GArc2d>();
    }

    @Override
    public void readFields(LimitedInputStream input, GVector2d offset)
            throws IOException {
        super.readFields(input, offset);
        double x1, y1, x2, y2, r;
        byte dir;
        // The count comes first, then each arc as five doubles and a one-byte direction. Arcs are
        // appended to the existing list, so a second read adds to the arcs already held.
        int size = BinaryIO.readInt(input);

        for (int i = 0; i < size; ++i) {
            x1 = BinaryIO.readDouble(input);
            y1 = BinaryIO.readDouble(input);
            x2 = BinaryIO.readDouble(input);
            y2 = BinaryIO.readDouble(input);
            r = BinaryIO.readDouble(input);
            dir = input.readByte();
            GArc2d newArc = new GArc2d(new GVector2d(x1, y1), new GVector2d(x2,
                    y2), r, dir);
            arcs.add(newArc);
        }
    }

    /**
     * Reads back what writeFields writes: lineWidth after the base header, the count, and per arc
     * five doubles and the direction, which writeFields stores as a double.
     */
    @Override
    public byte readHeader(LimitedInputStream input, Origin origin) throws IOException {
        byte result = super.readHeader(input, origin);
        // A nonzero code from the base header is returned before anything else is read, so the
        // arcs are left unchanged.
        if (result != 0)
            return result;
        lineWidth = BinaryIO.readShort(input);
        int size = BinaryIO.readInt(input);
        for (int i = 0; i < size; ++i) {
            double x1 = BinaryIO.readDouble(input);
            double y1 = BinaryIO.readDouble(input);
            double x2 = BinaryIO.readDouble(input);
            double y2 = BinaryIO.readDouble(input);
            double r = BinaryIO.readDouble(input);
            byte dir = (byte) BinaryIO.readDouble(input);
            arcs.add(new GArc2d(new GVector2d(x1, y1), new GVector2d(x2, y2), r, dir));
        }
        return 0;
    }

    @Override
    public GlDrawable createShapeBase() {
        GlDrawable shape = null;
        int count = arcs.size();
        // With no arcs the result is null rather than an empty shape, so callers must handle null.
        if (count > 0) {
            // Every segment adds both of its endpoints, so a point where two segments meet appears
            // twice in this list.
            ArrayList<GVector2d> lines = new ArrayList<GVector2d>();
            for (int i = 0; i < count; ++i) {
                GArc2d arc = arcs.get(i);
                tessellateArc(arc, lines);
            }

            shape = new PolylineShape(lines);
            ((PolylineShape) shape).setColor(new RgbaColor(layer));
        }
        return shape;
    }

    @Override
    public BoundingBox getBoundsBase() {
        BoundingBox bounds = null;
        int count = arcs.size();
        if (count > 0) {
            // Starts from the first arc's box and unions the others into it, so no empty box is
            // ever unioned. With no arcs the result stays null.
            bounds = new BoundingBox(arcs.get(0).getBox());
            for (int i = 1; i < count; ++i) {
                GArc2d arc = arcs.get(i);
                bounds.union(new BoundingBox(arc.getBox()));
            }
        }
        return bounds;
    }

    @Override
    public void writeFields(DataOutputStream output, final Origin origin)
            throws IOException {
        super.writeFields(output, origin);
        int size = arcs.size();
        BinaryIO.writeInt(output, size);
        for (int i = 0; i < size; ++i) {
            GArc2d arc = arcs.get(i);
            BinaryIO.writeDouble(output, arc.startPt.x);
            BinaryIO.writeDouble(output, arc.startPt.y);
            BinaryIO.writeDouble(output, arc.endPt.x);
            BinaryIO.writeDouble(output, arc.endPt.y);
            BinaryIO.writeDouble(output, arc.getRadius());
            // The direction goes out as a double here, while readFields reads it back as a single
            // byte.
            BinaryIO.writeDouble(output, arc.getArcType());
        }
    }

    /**
     * 获得数据部分实际长度
     *
     * @return 数据长度
     */
    @Override
    public int serializedSizeBase() {
        return 0;
    }

    public final void tessellateArc(GArc2d arc, List<GVector2d> lines) {
        GVector2d center = arc.getCenterPt();
        double startAngle = arc.getStartAngle();
        double endAngle = arc.getEndAngle();
        // The span is measured in the arc's direction of travel, and a negative difference is
        // wrapped by 2π. For example, counterclockwise from 350° to 10° gives -340° + 360° = 20°.
        double span = arc.isClockwise() ? startAngle - endAngle : endAngle - startAngle;
        if (span < 0.0) {
            span += Math.PI * 2;
        }
        // The step count is rounded up, and the last step takes the remainder. For a 12° span:
        // ceil(2.4) = 3 steps of 5°, 5° and 12 - 2×5 = 2°. A zero span gives no steps and adds
        // nothing.
        int steps = (int) Math.ceil(span / stepAngle);
        double delta = stepAngle;
        // The chain starts at the arc's stored start point. Its last point is computed by
        // rotation, so it can differ slightly from endPt.
        GVector2d startVector = arc.startPt;
        boolean clockwise = arc.isClockwise();
        for (int i = 0; i < steps; ++i) {
            delta = stepAngle;
            if (i == steps - 1) { // 最后一段
                delta = span - (steps - 1) * stepAngle;
            }
            // Each step rotates the previous endpoint's radius vector about the center, normalises
            // it, then scales it back to the radius. This keeps every point on the circle even as
            // rounding builds up.
            GVector2d v = startVector.sub(center);
            if (clockwise) {
                // Clockwise arcs are walked by rotating through the negative angle.
                v = v.rotate(-delta);
            } else {
                v = v.rotate(delta);
            }
            v.normal();

            GVector2d endVector = center.add(v.mul(arc.getRadius()));
            lines.add(new GVector2d(startVector));
            lines.add(new GVector2d(endVector));
            startVector = endVector;
        }
    }

    @Override
    public int getVersionBase() {
        return 0;
    }
}
