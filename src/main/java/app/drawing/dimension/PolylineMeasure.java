/*
 * Measures the length of an open chain of points in which any segment may be an arc keyed by its
 * start index. It draws each segment, ticks at both ends, a leader to the label and the formatted
 * total, and records selection bounds while drawing. readHeader and writeFields share one field
 * order: line style, point list, arc list, label position, text size, scale. Coordinates are
 * shifted by the drawing origin in both directions. getBoundsBase only returns the box that
 * drawInto computes, so it is null until the shape has been drawn once.
 */
package app.drawing.dimension;

import android.util.SparseArray;

import app.display.ArcLine;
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
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PolylineMeasure extends Annotation {

    /**
     * Consecutive points form the segments, so n points give n-1 segments.
     */
    public List<GVector2d> points = new ArrayList<>();
    /**
     * A key i makes the segment from points[i] to points[i+1] an arc; segments without a key are
     * straight lines.
     */
    public SparseArray<GArc2d> arcs = new SparseArray<>();
    public GVector2d labelPos = new GVector2d();
    public float scale;
    public float textSize;
    public short lineStyle;
    /**
     * Filled only by drawInto and cleared at its bounds step.
     */
    public BoundingBox box = null;

    public PolylineMeasure() {
        visible = false;
        shape = null;
        style = ShapeType.POLYLINE_MEASURE;
    }

    /**
     * Copies the point list and re-appends every arc entry into a fresh SparseArray, so later
     * edits to the caller's containers do not affect this annotation, though the GVector2d and
     * GArc2d objects themselves are shared.
     */
    public PolylineMeasure(List<GVector2d> pts, SparseArray<GArc2d> arcs, float size, double x, double y) {
        visible = false;
        this.points = new ArrayList<>(pts);
        this.arcs = new SparseArray<>();
        for (int i = 0; i < arcs.size(); i++) {
            int key = arcs.keyAt(i);
            GArc2d arc = arcs.valueAt(i);
            this.arcs.append(key, arc);
        }
        this.textSize = size;
        // Used as the line width of every segment and tick in drawInto.
        lineStyle = 3;
        labelPos = new GVector2d(x, y);
        box = null;
        style = ShapeType.POLYLINE_MEASURE;
    }

    @Override
    public byte readHeader(LimitedInputStream in, Origin org) throws IOException {
        byte err = super.readHeader(in, org);
        if (0 != err)
            return err;

        lineStyle = BinaryIO.readShort(in);

        // Points must be read before arcs because the arc index check and the arc endpoints both
        // depend on them.
        int n = BinaryIO.readInt(in);
        for (int i = 0; i < n; ++i) {
            double x = BinaryIO.readDouble(in) - org.x;
            double y = BinaryIO.readDouble(in) - org.y;
            GVector2d p = new GVector2d(x, y);
            points.add(p);
        }

        int c = BinaryIO.readInt(in);
        for (int i = 0; i < c; ++i) {
            int v = BinaryIO.readInt(in);
            // An arc must start at a segment: with 4 points the valid indices are 0 to 2, and
            // anything else throws IOException before points.get could fail.
            if (v < 0 || v >= points.size() - 1)
                throw new IOException("Arc segment index out of range: " + v);
            double x = BinaryIO.readDouble(in) - org.x;
            double y = BinaryIO.readDouble(in) - org.y;
            GVector2d cntr = new GVector2d(x, y);
            GVector2d sp = new GVector2d(points.get(v));
            GVector2d ep = new GVector2d(points.get(v + 1));
            boolean clockwise = in.readByte() != 0;
            GArc2d a;
            // A set flag builds the arc from the segment's end to its start; writeFields recovers
            // the flag by checking whether the arc starts at points[v].
            if (!clockwise)
                a = new GArc2d(sp, ep, cntr, false);
            else
                a = new GArc2d(ep, sp, cntr, false);
            arcs.append(v, a);
        }

        double x = BinaryIO.readDouble(in) - org.x;
        double y = BinaryIO.readDouble(in) - org.y;
        labelPos.set(x, y);
        textSize = BinaryIO.readFloat(in);
        scale = BinaryIO.readFloat(in);

        return 0;
    }

    public void setScale(float s) {
        scale = s;
    }

    public void setLabelPos(double x, double y) {
        labelPos.set(x, y);
        dirty = true;
    }

    @Override
    public GlDrawable createShapeBase() {
        ShapeGroup shapeGroup = new ShapeGroup();
        drawInto(shapeGroup);
        return shapeGroup;
    }

    @Override
    public BoundingBox getBoundsBase() {
        // Null until drawInto has run; otherwise a new BoundingBox built from the cache.
        return box == null ? null : new BoundingBox(box);
    }

    @Override
    public void writeFields(DataOutputStream out, Origin org) throws IOException {
        super.writeFields(out, org);
        BinaryIO.writeShort(out, lineStyle);
        final int npoints = points.size();
        BinaryIO.writeInt(out, npoints);
        for (int i = 0; i < npoints; ++i) {
            GVector2d p = points.get(i);
            BinaryIO.writeDouble(out, p.x + org.x);
            BinaryIO.writeDouble(out, p.y + org.y);
        }
        int nArcs = arcs.size();
        BinaryIO.writeInt(out, nArcs);
        for (int i = 0; i < nArcs; ++i) {
            final int v = arcs.keyAt(i);
            final GArc2d arc = arcs.get(v);
            final GVector2d c = arc.getCenterPt();
            BinaryIO.writeInt(out, v);
            BinaryIO.writeDouble(out, c.x + org.x);
            BinaryIO.writeDouble(out, c.y + org.y);
            // If the arc's start point does not match points[v] within tolerance, the arc was
            // stored reversed, which readHeader reads back as the set flag.
            boolean clockwise = !GeometryUtils.equalsWithTolerance(arc.startPt, points.get(v));
            out.writeByte(clockwise ? 1 : 0);
        }
        BinaryIO.writeDouble(out, labelPos.x + org.x);
        BinaryIO.writeDouble(out, labelPos.y + org.y);
        BinaryIO.writeFloat(out, textSize);
        BinaryIO.writeFloat(out, scale);
    }

    @Override
    public int serializedSizeBase() {

        // The terms follow the write order of writeFields field by field, with per-point and
        // per-arc terms multiplied by their counts, so a change in one method needs the same
        // change in the other.
        final int npts = points.size();
        int acnt = arcs.size();
        return
                    headerSize
                    + FLAG_SELECTED
                    + FLAG_SIZE
                    + npts * (FLAG_EXTRA * 2)
                    + FLAG_SIZE
                    + acnt * (FLAG_SIZE + FLAG_EXTRA * 2 + Annotation.FLAG_BASE)
                    + FLAG_EXTRA * 2
                    + FLAG_LINE * 2;

    }

    @Override
    public void drawInto(ShapeGroup shapeGroup) {
        // draw the segments and sum their lengths
        final int segCnt = points.size() - 1;
        // With fewer than two points nothing is drawn and box keeps its previous value.
        if (segCnt <= 0) {
            return;
        }

        RgbaColor rgba = new RgbaColor(layer);

        // Straight segments add their Euclidean length, e.g. (0,0) to (3,4) adds 5, while arcs add
        // arc.length().
        double dim = 0.0;
        for (int i = 0; i < segCnt; ++i) {
            GArc2d arc = arcs.get(i);
            if (null == arc) {
                final GVector2d p = points.get(i);
                final GVector2d q = points.get(i + 1);
                final GLine2d line = new GLine2d(p, q);
                dim += p.distanceTo(q);
                final LineShape lineShape = new LineShape(line);
                lineShape.setLineWidth(lineStyle);
                lineShape.setColor(rgba);
                shapeGroup.addChild(lineShape);
            } else {
                ArcLine arcShape = new ArcLine(arc);
                dim += arc.length();
                arcShape.setLineWidth(lineStyle);
                arcShape.setColor(rgba);
                shapeGroup.addChild(arcShape);
            }
        }

        // arm ticks
        GVector2d refTick = new GVector2d(1, 0);
        // At the start point a straight segment gives a tick along its direction turned 45
        // degrees; an arc gives the radial direction turned -45 degrees.
        final GVector2d first = points.get(0);
        final GVector2d dirFirst = points.get(1).sub(first);
        // The chord length between the first two points is used even when that segment is an arc.
        double a = dirFirst.length();
        GArc2d entryArc = arcs.get(0);
        final GVector2d tickFirst;
        if (entryArc != null) {
            GVector2d radial = first.sub(entryArc.getCenterPt());
            radial.normal();
            tickFirst = radial.rotate(-Math.PI / 4);
        } else {
            dirFirst.normal();
            refTick.set(dirFirst);
            tickFirst = refTick.rotate(Math.PI / 4);
        }

        refTick = new GVector2d(1, 0);
        final int size = points.size();
        final GVector2d last = points.get(size - 1);
        final GVector2d dirLast = last.sub(points.get(size - 2));
        double b = dirLast.length();
        // The last segment's index is size - 2, matching the arc key scheme.
        GArc2d exitArc = arcs.get(size - 2);
        final GVector2d tickLast;
        if (exitArc != null) {
            GVector2d radial = last.sub(exitArc.getCenterPt());
            radial.normal();
            tickLast = radial.rotate(-Math.PI / 4);
        } else {
            dirLast.normal();
            refTick.set(dirLast);
            tickLast = refTick.rotate(Math.PI / 4);
        }

        final double TICK_FACTOR = 0.02;

        // Each tick reaches 2% of the shorter end chord on both sides of its point: chords of 5
        // and 100 give 0.1 per side, 0.2 in total.
        final double tickSize = Math.min(a, b) * TICK_FACTOR;

        final GVector2d ticka0 = new GVector2d(first.x + tickFirst.x * tickSize, first.y + tickFirst.y * tickSize);
        final GVector2d ticka1 = new GVector2d(first.x - tickFirst.x * tickSize, first.y - tickFirst.y * tickSize);
        LineShape arm0 = new LineShape(new GLine2d(ticka0, ticka1));
        arm0.setLineWidth(lineStyle);
        arm0.setColor(rgba);
        shapeGroup.addChild(arm0);

        final GVector2d tickb0 = new GVector2d(last.x + tickLast.x * tickSize, last.y + tickLast.y * tickSize);
        final GVector2d tickb1 = new GVector2d(last.x - tickLast.x * tickSize, last.y - tickLast.y * tickSize);
        LineShape arm1 = new LineShape(new GLine2d(tickb0, tickb1));
        arm1.setLineWidth(lineStyle);
        arm1.setColor(rgba);
        shapeGroup.addChild(arm1);

        // Value and unit text
        final double dimension = dim * scale;
        int  prec;
        boolean meters = false;

        if (null != unitInfo) {
            meters = !unitInfo.lengthUnitActual;
            prec = unitInfo.lengthPrecision;
        } else {
            prec = 0;
            meters = false;
        }

        String pattern, valueText;
        double value = meters ? dimension / 1000 : dimension;
        // At precision 0, values over 100 round to whole numbers (123.456 becomes 123) and smaller
        // ones show at most two decimals, e.g. 12.5.
        if (prec == 0) {
            if (value > 100)
                value = (int) (value + .5);
            pattern = "#0.##";
        } else {
            pattern = StringUtils.buildDecimalPattern(prec - 1);
        }

        final HalfUpDecimalFormat f = new HalfUpDecimalFormat(pattern);
        valueText = f.format(value);
        if (meters)
            valueText += "m";
        // Width of the text that labelWidth later multiplies by textSize to size the label
        // baseline.
        final double vw = GFontUtil.getTextWidth(valueText);

        // label direction and text anchoring

        final GVector2d ld = labelPos.sub(last);
        // The leader from the label to the last point is skipped when they are within 0.0001 of
        // each other.
        if (Double.compare(ld.length(), 0.0001) > 0) {
            BufferedShape labelLine = new LineShape(new GLine2d(labelPos, last));
            labelLine.setColor(rgba);
            shapeGroup.addChild(labelLine);
        }

        // The label offset is taken into the unrotated text frame; its x sign decides whether the
        // baseline extends right or left of the label, so a label left of the end point gets a
        // baseline running left.
        final GVector2d adist = ld.rotate(-rotation);
        if (adist.x < 0)
            adist.set(-1, 0);
        else
            adist.set(1, 0);

        final GVector2d ldir = adist.rotate(rotation);
        final double labelWidth = vw * textSize;
        final GVector2d labelEnd = labelPos.add(ldir.mul(labelWidth));

        BufferedShape labelLine = new LineShape(new GLine2d(labelPos, labelEnd));
        labelLine.setColor(rgba);
        shapeGroup.addChild(labelLine);

        // The text is centered on the baseline midpoint and lifted by 20% of the text size along
        // the rotated up direction.
        GVector2d mp = GVector2d.midPoint(labelPos, labelEnd);
        GVector2d up = new GVector2d(0, 1).rotate(rotation);
        final double padding = textSize * 0.2;
        mp = mp.add(up.mul(padding));

        Point3f tpos = new Point3f((float)mp.x, (float)mp.y, 0.0f);
        BufferedShape dimText = new TextShape(valueText, tpos, (float) Math.toDegrees(rotation), textSize, (byte) 2, (byte) 1);
        dimText.setColor(rgba);
        shapeGroup.addChild(dimText);

        /// Compute bounds of items in shapeGroup for selecting
        /// Note that our bounds are computed while unrotated first.
        /// This will be subsequently rotated.
        box = null;
        // When rotated, segments and baseline ends are turned by -rotation about (0,0), unioned as
        // an axis-aligned box, and that box is rotated back, giving bounds aligned with the text
        // frame.
        if (Double.compare(Math.abs(rotation), 1e-6) > 0) {
            // rotate bounds
            GVector2d cent = new GVector2d(0, 0);
            BoundingBox iabox = null;
            for (int i = 0; i < segCnt; ++i) {
                GArc2d arc = arcs.get(i);
                BoundingBox arcbox;
                if (null == arc) {
                    GVector2d segStart = new GVector2d(points.get(i));
                    GVector2d segEnd = new GVector2d(points.get(i + 1));
                    GeometryUtils.rotateAround(segStart, cent, -rotation);
                    GeometryUtils.rotateAround(segEnd, cent, -rotation);
                    arcbox = new BoundingBox(segStart, segEnd);
                } else {
                    // A separate GArc2d is built so rotate acts on it rather than on the stored
                    // arc.
                    GArc2d arcRot = new GArc2d(arc.startPt, arc.endPt, arc.getCenterPt(), false);
                    arcRot.rotate(cent, -rotation);
                    arcbox = new BoundingBox(arcRot.getBox());
                }

                // The first segment seeds the box and later ones are merged in.
                if (null == iabox) {
                    iabox = new BoundingBox(arcbox);
                } else {
                    iabox.union(arcbox);
                }
            }
            GVector2d unrotatedLabelPos = new GVector2d(labelPos);
            GeometryUtils.rotateAround(unrotatedLabelPos, cent, -rotation);
            GVector2d unrotatedLabelEnd = new GVector2d(labelEnd);
            GeometryUtils.rotateAround(unrotatedLabelEnd, cent, -rotation);
            // iabox is non-null here because at least one segment exists.
            iabox.include(unrotatedLabelPos);
            iabox.include(unrotatedLabelEnd);

            // Now rotate the interim bounds back around the center of rotation to produce final
            // rotated bounds
            box = GeometryUtils.rotateBox(iabox, cent, rotation);
        } else {
            // Unrotated case: segment and arc boxes are merged directly, then the baseline ends
            // are added.
            for (int i = 0; i < segCnt; ++i) {
                GArc2d arc = arcs.get(i);
                BoundingBox arcbox;
                if (null == arc) {
                    arcbox = new BoundingBox(points.get(i), points.get(i + 1));
                } else {
                    arcbox = new BoundingBox(arc.getBox());
                }
                if (null == box) {
                    box = new BoundingBox(arcbox);
                } else {
                    box.union(arcbox);
                }
            }
            box.include(labelPos);
            box.include(labelEnd);
        }
    }

    @Override
    public boolean hasFlag(int flags) {
        // True only when bit 0x4 or 0x8 is set: 0x8 gives true, 0x3 gives false.
        return  (flags & 0xc) > 0;
    }

    @Override
    public int getVersionBase() {
        return 1;
    }
}
