/*
 * Holds a drawing annotation made of one or more closed paths and a two-line text label that shows
 * an area and a perimeter. readHeader reads the paths, label position, text height, scale and the
 * two measured values from a binary stream, and writeFields writes them back in the same order,
 * adding back the origin offset that was subtracted on read. drawInto turns each path into a
 * polyline, formats both label lines and records textBox. hitTest uses textBox together with
 * cachedBox, which computeBox fills lazily, so the label only counts for hits once drawInto has
 * run.
 */
package app.drawing.dimension;

import com.gardevik.drawingexplorer.viewer.common.HalfUpDecimalFormat;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.display.GlDrawable;
import app.display.PolylineShape;
import app.display.RgbaColor;
import app.display.ShapeGroup;
import app.display.TextShape;
import app.drawing.shape.BoundingBox;
import app.drawing.shape.GeometryUtils;
import app.drawing.shape.PathGeometry;
import app.drawing.shape.Point3f;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;
import app.ui.dialog.StringUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PathAreaAnnotation extends Annotation {

    /**
     * Read and written as a short and passed as the line width to every polyline and to both text
     * shapes.
     */
    public short lineStyle;

    /**
     * Each loop holds its points plus arcs keyed by the index of the point where the arc starts.
     */
    public List<PathGeometry> loops;

    public GVector2d position;
    /**
     * Covers both label lines. It stays null until drawInto runs.
     */
    public BoundingBox textBox;

    public float textHeight;
    /**
     * The area is multiplied by scale squared and the perimeter by scale, and only at draw time.
     */
    public float scale;

    public double areaValue;
    public double perimeterValue;

    /**
     * Filled lazily by computeBox on the first bounds or hit query. initFields sets it to null.
     */
    public BoundingBox cachedBox;

    @Override
    public int getVersionBase() {
        return 1;
    }

    @Override
    public int serializedSizeBase() {
        // The per-loop terms follow the writeFields layout: a count then two coordinates per
        // point, and a count then an index, a centre and a direction byte per arc.
        int size = headerSize + FLAG_SELECTED * 2;
        int count = loops.size();
        for (int i = 0; i < count; i++) {
            PathGeometry path = loops.get(i);
            int numPts = path.getPointCount();
            int numArcs = path.getArcCount();
            size += FLAG_SIZE + numPts * (FLAG_EXTRA * 2);
            size += FLAG_SIZE + numArcs * (FLAG_SIZE + FLAG_EXTRA * 2
                    + FLAG_BASE);
        }
        // Trailing fields: position, the two floats (text height and scale) and the two stored
        // measurements.
        size += FLAG_EXTRA * 2 + FLAG_LINE * 2 + FLAG_EXTRA * 2;
        return size;
    }

    public PathAreaAnnotation() {
        super();
        // initFields runs before position is created and also hides the annotation by default.
        initFields();
        position = new GVector2d();
    }

    public final void initFields() {
        loops = new ArrayList<>();
        cachedBox = null;
        this.visible = false;
        this.style = ShapeType.AREA_ANNOTATION2;
    }

    @Override
    public GlDrawable createShapeBase() {
        ShapeGroup group = new ShapeGroup();
        drawInto(group);
        return group;
    }

    @Override
    public BoundingBox getBoundsBase() {
        if (cachedBox == null)
            computeBox();
        // Returns a new BoundingBox built from the cache, not the cache itself; it is null when
        // there are no loops and no rotation.
        return cachedBox != null ? new BoundingBox(cachedBox) : null;
    }

    /**
     * Each loop's polyline is read as start/end point pairs. When rotated, points are turned by
     * -rotation about the origin into the annotation's own frame, boxed there, the loop boxes are
     * unioned, and the union is turned back by rotation. With no loops and no rotation cachedBox
     * stays null.
     */
    public final void computeBox() {
        int numLoops = loops.size();
        BoundingBox tmpBox = null;
        for (int i = 0; i < numLoops; i++) {
            PathGeometry path = loops.get(i);
            List<GVector2d> viewPoints = path.toPolyline();
            int numPts = viewPoints.size();
            BoundingBox box = null;
            for (int j = 0; j < numPts; j += 2) {
                GVector2d start = new GVector2d(viewPoints.get(j).x,
                        viewPoints.get(j).y);
                GVector2d end = new GVector2d(viewPoints.get(j + 1).x,
                        viewPoints.get(j + 1).y);
                // Rotations within 1e-6 rad are treated as none, which skips the rotate work.
                if (Double.compare(Math.abs(rotation), 1e-6) > 0) {
                    GVector2d pivot = new GVector2d(0, 0);
                    GeometryUtils.rotateAround(start, pivot, -rotation);
                    GeometryUtils.rotateAround(end, pivot, -rotation);
                }
                if (box == null) {
                    box = new BoundingBox(start, end);
                } else {
                    box.include(start);
                    box.include(end);
                }
            }
            if (box != null) {
                if (tmpBox == null) {
                    tmpBox = new BoundingBox(box);
                } else {
                    tmpBox.union(box);
                }
            }
        }

        if (Double.compare(Math.abs(rotation), 1e-6) > 0) {
            GVector2d zero = new GVector2d(0, 0);
            cachedBox = GeometryUtils.rotateBox(tmpBox, zero, rotation);
        } else {
            cachedBox = tmpBox;
        }
    }

    @Override
    public boolean hasFlag(int flag) {
        // True whenever any of the low four bits is set, e.g. 0x3 gives true and 0x10 gives false.
        return (flag & 0xf) > 0;
    }

    @Override
    public byte readHeader(LimitedInputStream reader, Origin offset) throws IOException {
        byte ret = super.readHeader(reader, offset);
        // A nonzero code from the base header is passed straight on, and nothing more is read.
        if (ret != 0) return ret;

        lineStyle = BinaryIO.readShort(reader);
        short nLoops = BinaryIO.readShort(reader);
        for (int i = 0; i < nLoops; i++) {
            PathGeometry loop = new PathGeometry();
            // Points of a loop come before its arcs because each arc's end points are looked up
            // from them.
            int count = BinaryIO.readInt(reader);
            for (int j = 0; j < count; j++) {
                double x = BinaryIO.readDouble(reader);
                // Stored coordinates are absolute; the offset is taken off here and added back in
                // writeFields.
                x = x - offset.x;
                double y = BinaryIO.readDouble(reader);
                y = y - offset.y;
                GVector2d point = new GVector2d(x, y);
                loop.points.add(point);
            }
            count = BinaryIO.readInt(reader);
            for (int j = 0; j < count; j++) {
                int startIndex = BinaryIO.readInt(reader);
                double centerX = BinaryIO.readDouble(reader);
                centerX = centerX - offset.x;
                double centerY = BinaryIO.readDouble(reader);
                centerY = centerY - offset.y;
                GVector2d center = new GVector2d(centerX, centerY);
                GVector2d q1, q2;
                // An arc at startIndex spans the segment from point startIndex to point startIndex
                // + 1.
                q1 = new GVector2d(loop.points.get(startIndex));
                q2 = new GVector2d(loop.points.get(startIndex + 1));
                GArc2d arc;
                byte cw = reader.readByte();
                // Byte 0 keeps the segment direction and any other value swaps the end points.
                // writeFields produces this byte by comparing the arc's start with the point at
                // its key.
                if (cw == 0) {
                    arc = new GArc2d(q1, q2, center, false);
                } else {
                    arc = new GArc2d(q2, q1, center, false);
                }
                loop.arcs.append(startIndex, arc);
            }
            loops.add(loop);
        }
        double px = BinaryIO.readDouble(reader);
        px = px - offset.x;
        double py = BinaryIO.readDouble(reader);
        py = py - offset.y;
        position.set(px, py);
        textHeight = BinaryIO.readFloat(reader);
        scale = BinaryIO.readFloat(reader);
        areaValue = BinaryIO.readDouble(reader);
        perimeterValue = BinaryIO.readDouble(reader);
        // Zero signals a complete read.
        return 0;
    }

    @Override
    public void writeFields(DataOutputStream writer, Origin offset)
            throws IOException {
        super.writeFields(writer, offset);
        BinaryIO.writeShort(writer, lineStyle);
        int numLoops = loops.size();
        // Written as a short to match the short count that readHeader reads.
        BinaryIO.writeShort(writer, (short) numLoops);
        for (int i = 0; i < numLoops; i++) {
            PathGeometry loop = loops.get(i);
            int count = loop.points.size();
            BinaryIO.writeInt(writer, count);
            for (int j = 0; j < count; j++) {
                GVector2d point = loop.points.get(j);
                BinaryIO.writeDouble(writer, point.x + offset.x);
                BinaryIO.writeDouble(writer, point.y + offset.y);
            }
            count = loop.arcs.size();
            BinaryIO.writeInt(writer, count);
            for (int j = 0; j < count; j++) {
                int key = loop.arcs.keyAt(j);
                GArc2d arc = loop.arcs.get(key);
                GVector2d center = arc.getCenterPt();
                BinaryIO.writeInt(writer, key);
                BinaryIO.writeDouble(writer, center.x + offset.x);
                BinaryIO.writeDouble(writer, center.y + offset.y);
                // 0 when the arc starts at its segment's first point within tolerance, otherwise
                // 1.
                writer.writeByte(GeometryUtils.equalsWithTolerance(arc.startPt, loop.points.get(key)) ? 0 : 1);
            }
        }
        BinaryIO.writeDouble(writer, position.x + offset.x);
        BinaryIO.writeDouble(writer, position.y + offset.y);
        BinaryIO.writeFloat(writer, textHeight);
        BinaryIO.writeFloat(writer, scale);
        BinaryIO.writeDouble(writer, areaValue);
        BinaryIO.writeDouble(writer, perimeterValue);
    }

    @Override
    public boolean hitTest(BoundingBox box, float halfSize) {
        if (cachedBox == null)
            computeBox();
        // Coarse test against the loop box or the label box, then the built shape decides. Without
        // a shape the result is false.
        if ((cachedBox != null && cachedBox.intersects(box))
                || (textBox != null && textBox.intersects(box)))
            return shape != null ? shape.hitTest(box) : false;
        return false;
    }

    @Override
    public void drawInto(ShapeGroup shapeGroup) {
        RgbaColor color = new RgbaColor(this.layer);
        List<GVector2d> pts;
        int numLoops = loops.size();
        for (int i = 0; i < numLoops; i++) {
            PathGeometry path = loops.get(i);
            // Each loop becomes its own polyline child in the layer's colour.
            pts = path.toPolyline();
            PolylineShape shape = new PolylineShape(pts);
            shape.setLineWidth(lineStyle);
            shape.setColor(color);
            shapeGroup.addChild(shape);
        }

        String base = "Area:";
        // The literal prefix stays in use if decoding with the "Unicode" charset throws.
        try {
            base = new String(new byte[]{(byte) 0x97, 0x62, 0x79, (byte) 0xef,
                    0, 0x3a}, "Unicode");
        } catch (UnsupportedEncodingException ex) { }
        // Area grows with the square of scale, e.g. areaValue 200 with scale 2 gives 800.
        double area = areaValue * scale * scale;
        String pattern;
        final int areaUnit = 172;
        boolean areaMeter = false;
        boolean lengthMeter = false;
        // The flags are inverted: meter mode is on when the matching unitInfo flag is false.
        // Without unitInfo both modes are off and both precisions are 0.
        if (unitInfo != null) {
            areaMeter = !unitInfo.areaUnitActual;
            lengthMeter = !unitInfo.lengthUnitActual;
        }
        int decimals = 0;
        int perimeterDecimals = 0;
        if (unitInfo != null) {
            decimals = unitInfo.areaPrecision;
            perimeterDecimals = unitInfo.lengthPrecision;
        }
        if (!areaMeter) {
            // Precision 0 means a default pattern. Otherwise the stored precision is one more than
            // the decimals wanted, e.g. areaPrecision 3 passes 2 to buildDecimalPattern.
            if (decimals == 0) {
                pattern = "#0.00";
            } else {
                --decimals;
                pattern = StringUtils.buildDecimalPattern(decimals);
            }
            HalfUpDecimalFormat formatter = new HalfUpDecimalFormat(
                    pattern);
            base += formatter.format(area);
        } else {
            // Divides by 1000 squared, matching the perimeter's divide by 1000. For example,
            // 2,500,000 becomes 2.5 and prints as "2.500", and 500,000 becomes 0.5, which is below
            // 1 and prints as "0.500000".
            area /= 1000000;
            if (decimals == 0) {
                if (area < 1) {
                    pattern = "#0.000000";
                } else {
                    pattern = "#0.000";
                }
            } else {
                --decimals;
                pattern = StringUtils.buildDecimalPattern(decimals);
            }
            HalfUpDecimalFormat formatter = new HalfUpDecimalFormat(
                    pattern);
            base += formatter.format(area) + "m%%" + areaUnit;
        }
        GVector2d pos = position;
        double rotation = this.rotation;
        Point3f pt3f = new Point3f((float) pos.x, (float) pos.y, 0);
        // The first line is anchored at position, turned by rotation in degrees and drawn 1.2
        // times textHeight tall.
        TextShape textShape = new TextShape(base, pt3f,
                (float) Math.toDegrees(rotation), (float) (textHeight * 1.2),
                (byte) 2, (byte) 1);
        textShape.setColor(color);
        textShape.setLineWidth(lineStyle);
        shapeGroup.addChild(textShape);

        String base1 = "Perimeter:";
        try {
            base1 = new String(new byte[]{0x54, 0x68, (byte) 0x95,
                    (byte) 0x7f, 0, 0x3a}, "Unicode");
        } catch (UnsupportedEncodingException ex) {
        }
        // The perimeter scales linearly. In length-meter mode it is divided by 1000 and gets "m";
        // when only the area is in meter mode it gets "mm"; otherwise it has no suffix.
        double perimeter = perimeterValue * scale;
        if (lengthMeter) perimeter /= 1000;
        if (perimeterDecimals > 0) {
            --perimeterDecimals;
            pattern = StringUtils.buildDecimalPattern(perimeterDecimals);
        } else {
            pattern = "#0.00";
        }
        HalfUpDecimalFormat formatter = new HalfUpDecimalFormat(pattern);
        base1 = base1 + formatter.format(perimeter);
        if (lengthMeter) {
            base1 += "m";
        } else if (areaMeter) {
            base1 += "mm";
        }

        GVector2d yAxis = new GVector2d(0, 1).rotate(this.rotation);
        // The second line sits 0.3 textHeight below the first, along the rotated y-axis.
        GVector2d pos1 = pos.add(yAxis.mul(-textHeight * 0.3));
        Point3f pt3f1 = new Point3f((float) pos1.x, (float) pos1.y, 0);
        TextShape textShape1 = new TextShape(base1, pt3f1,
                (float) Math.toDegrees(rotation), (float) (textHeight * 1.2),
                (byte) 2, (byte) 0);
        textShape1.setColor(color);
        textShape1.setLineWidth(lineStyle);
        shapeGroup.addChild(textShape1);

        double gdtxx = GFontUtil.getTextWidth(base);
        double gdtxx1 = GFontUtil.getTextWidth(base1);
        double maxWidth = Math.max(gdtxx, gdtxx1);
        // The label width is textHeight times the wider line's getTextWidth value. For example,
        // textHeight 10 and width 6 give 60, so the box runs 30 either side of position, from 10
        // above it to 13 below it, in the rotated frame.
        double width = textHeight * maxWidth;
        GVector2d xAxis = new GVector2d(1, 0).rotate(this.rotation);
        GVector2d min = position.add(yAxis.mul(textHeight));
        min = min.add(xAxis.mul(-width * 0.5));
        GVector2d max = position.add(xAxis.mul(width * 0.5));
        max = max.add(yAxis.mul(-textHeight * 1.3));
        textBox = new BoundingBox(min, max);
    }
}
