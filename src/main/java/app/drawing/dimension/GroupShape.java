/*
 * Holds a measured group of line, circular-arc and elliptical-arc segments together with a length
 * label. readHeader reads style2, a tagged segment list and the label fields, shifting positions
 * by the origin, then calls updatePoints to flatten the segments into point pairs. drawInto draws
 * those pairs as one polyline and adds the formatted length text, storing its box in labelBox;
 * computeBounds caches the segment bounds that hitTest and getBoundsBase use. writeFields emits
 * the same fields in the order readHeader reads them, adding the origin back, and
 * serializedSizeBase counts them.
 */
package app.drawing.dimension;

import app.display.GlDrawable;
import app.display.PolylineShape;
import app.display.RgbaColor;
import app.display.ShapeGroup;
import app.display.TextShape;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;
import app.ui.dialog.StringUtils;
import app.drawing.shape.BoundingBox;
import app.drawing.shape.EllipseArc;
import app.drawing.shape.GeometryUtils;
import app.drawing.shape.Point3f;
import app.drawing.shape.Segment;

import com.gardevik.drawingexplorer.viewer.common.HalfUpDecimalFormat;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GGeometry2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GroupShape
        extends Annotation {
    /**
     * Read right after the base header; drawInto uses it as the line width of both the polyline
     * and the label text.
     */
    public short style2;
    
    public GroupShape() {
        this.visible = false;
        this.style = ShapeType.GROUP;
    }

    @Override
    public boolean hitTest(BoundingBox boundingBox, float fEps) {
        if (this.bounds == null) {
            this.computeBounds();
        }
        if ((this.bounds == null || !this.bounds.intersects(boundingBox)) && (this.labelBox == null || !this.labelBox.intersects(boundingBox))) {
            return false;
        }
        if (this.shape != null) {
            return this.shape.hitTest(boundingBox);
        }
        return false;
    }

    @Override
    public GlDrawable createShapeBase() {
        ShapeGroup shapeGroup = new ShapeGroup();
        this.drawInto(shapeGroup);
        return shapeGroup;
    }

    @Override
    public BoundingBox getBoundsBase() {
        // Bounds are computed on first use and kept in bounds; later changes to entities are not
        // reflected until computeBounds runs again.
        if (this.bounds == null) {
            this.computeBounds();
        }
        return new BoundingBox(this.bounds);
    }

    @Override
    public int serializedSizeBase() {
        // Counts in the units of Annotation's size constants: one FLAG_BASE for each type tag,
        // then FLAG_EXTRA per coordinate, 4 for a line, 6 for an arc and 10 for an ellipse arc,
        // the same counts of doubles writeFields emits for each type.
        int size = this.entities.size();
        int segmentsSize = 0;
        for (int i = 0; i < size; ++i) {
            Object segment = this.entities.get(i);
            // type tag followed by the segment's coordinates
            segmentsSize += Annotation.FLAG_BASE;
            int type = typeOf(segment);
            int coordsSize;
            if (type == 0) {
                coordsSize = Annotation.FLAG_EXTRA * 4;
            } else if (type == 1) {
                coordsSize = Annotation.FLAG_EXTRA * 6;
            } else if (type == 2) {
                coordsSize = Annotation.FLAG_EXTRA * 10;
            } else {
                // A segment of any other type keeps the tag already counted but adds no
                // coordinates.
                continue;
            }
            segmentsSize += coordsSize;
        }
        // The trailer's three FLAG_EXTRA and two FLAG_LINE units have the same counts as the three
        // doubles (text position x, y and length) and two floats (textHeight and scale) that end
        // writeFields.
        return this.headerSize + Annotation.FLAG_SELECTED + Annotation.FLAG_SIZE + segmentsSize + Annotation.FLAG_EXTRA * 3 + Annotation.FLAG_LINE * 2;
    }

    /**
     * Rotations whose magnitude is at most 0.000001 count as none. With a rotation, each segment
     * is turned by minus rotation about the world origin, boxed in that frame and the boxes
     * unioned, then the union is turned back by rotation through GeometryUtils.rotateBox; without
     * one the segments' own boxes are unioned directly.
     */
    public final void computeBounds() {
        int n = this.entities.size();
        BoundingBox bounds;
        if (Double.compare(Math.abs(this.rotation), 0.000001) > 0) {
            bounds = null;
            GVector2d oPoint = new GVector2d(0.0, 0.0);
            for (int i = 0; i < n; ++i) {
                BoundingBox box = null;
                Object segment = this.entities.get(i);
                int nType = typeOf(segment);
                if (nType == 0) {
                    GLine2d line2d = (GLine2d) segment;
                    GVector2d v1 = new GVector2d(line2d.startPt);
                    GVector2d v2 = new GVector2d(line2d.endPt);
                    GeometryUtils.rotateAround(v1, oPoint, -this.rotation);
                    GeometryUtils.rotateAround(v2, oPoint, -this.rotation);
                    box = new BoundingBox(v1, v2);
                } else if (nType == 1) {
                    GArc2d arc2d = (GArc2d) segment;
                    // The arc is rebuilt from its start, end and center and only that new arc is
                    // rotated, so the stored segment stays where it is.
                    GArc2d arc2d2 = new GArc2d(arc2d.startPt, arc2d.endPt, arc2d.getCenterPt(), false);
                    arc2d2.rotate(oPoint, -this.rotation);
                    box = new BoundingBox(arc2d2.getBox());
                } else if (nType == 2) {
                    EllipseArc ellipseArc = (EllipseArc) segment;
                    // An ellipse arc is bounded by rotating the four corners of its box rather
                    // than the curve itself.
                    GVector2d[] pts = ellipseArc.getBox().getCorners();
                    GeometryUtils.rotateAll(pts, oPoint, -this.rotation);
                    box = new BoundingBox();
                    box.setCorners(pts);
                }
                // Segments of an unknown type yield no box and are left out of the union.
                if (box != null) {
                    if (bounds == null) {
                        bounds = box;
                        continue;
                    }
                    bounds.union(box);
                }
            }
        } else {
            bounds = null;
            for (int i = 0; i < n; ++i) {
                Object segment = this.entities.get(i);
                BoundingBox box = boxOf(segment);
                if (bounds == null) {
                    // The first box is rebuilt from its corners instead of being kept, so later
                    // union calls grow the new box and not the one boxOf returned. With no
                    // segments, bounds stays null.
                    bounds = new BoundingBox(box.max, box.min);
                    continue;
                }
                bounds.union(box);
            }
        }
        if (Double.compare(Math.abs(this.rotation), 0.000001) > 0) {
            this.bounds = GeometryUtils.rotateBox(bounds, new GVector2d(0.0, 0.0), this.rotation);
        } else {
            this.bounds = bounds;
        }
    }

    /**
     * Rebuilds points from scratch as start/end pairs: a line gives its two endpoints, and each
     * curve is sampled with every neighbouring pair of samples added, so n samples give n-1 pairs
     * and 2(n-1) points, e.g. 7 samples give 12 points, and inner samples appear twice. Arcs are
     * sampled with a segment count of 6 and ellipse arcs with 36.
     */
    public final void updatePoints() {
        this.points.clear();
        int n = this.entities.size();
        for (int i = 0; i < n; ++i) {
            Object segment = this.entities.get(i);
            int nType = typeOf(segment);
            if (nType == 0) {
                GLine2d line2d = (GLine2d) segment;
                this.points.add(line2d.startPt);
                this.points.add(line2d.endPt);
                continue;
            }
            if (nType == 1) {
                GArc2d arc2d = (GArc2d) segment;
                GVector2d[] pts = arc2d.getDiscretePointsBySegmentCount(6);
                for (int j = 0; j + 1 < pts.length; ++j) {
                    this.points.add(pts[j]);
                    this.points.add(pts[j + 1]);
                }
                continue;
            }
            if (nType == 2) {
                EllipseArc ellipseArc = (EllipseArc) segment;
                ArrayList<GVector2d> pts2 = new ArrayList<GVector2d>();
                ellipseArc.discretize(pts2, 36);
                for (int k = 0; k + 1 < pts2.size(); ++k) {
                    this.points.add(pts2.get(k));
                    this.points.add(pts2.get(k + 1));
                }
            }
        }
    }

    @Override
    public byte readHeader(LimitedInputStream iS, Origin offst) throws IOException {
        byte res = super.readHeader(iS, offst);
        // A nonzero result from the base header stops reading here and is passed up, with none of
        // this class's fields consumed.
        if (res != 0) {
            return res;
        }
        this.style2 = BinaryIO.readShort(iS);
        int count = BinaryIO.readInt(iS);
        for (int i = 0; i < count; ++i) {
            GLine2d line;
            GArc2d arc;
            EllipseArc ellipse;
            Object segment = null;
            // Each segment starts with a type byte and its start and end points, shifted by the
            // origin; the type decides what follows.
            byte type = BinaryIO.readByte(iS);
            double x1 = BinaryIO.readDouble(iS); x1 -= offst.x;
            double y1 = BinaryIO.readDouble(iS); y1 -= offst.y;
            double x2 = BinaryIO.readDouble(iS); x2 -= offst.x;
            double y2 = BinaryIO.readDouble(iS); y2 -= offst.y;
            GVector2d start = new GVector2d(x1, y1);
            GVector2d end = new GVector2d(x2, y2);
            if (type == 0) {
                line = new GLine2d(start, end);
                segment = line;
            }
            else if (type == 1) {
                double a = 0.0001;
                double cx = BinaryIO.readDouble(iS); cx -= offst.x;
                double cy = BinaryIO.readDouble(iS); cy -= offst.y;
                GVector2d center = new GVector2d(cx, cy);
                // Start and end within 0.0001 of each other mean a full circle, built from the
                // center with the start's distance to it as radius; otherwise an arc from start to
                // end around the center.
                if (start.isEqualTo(end, a)) {
                    double r = start.distanceTo(center);
                    arc = new GArc2d(center, r);
                    segment = arc;
                }
                else {
                    arc = new GArc2d(start, end, center, false);
                    segment = arc;
                }
            }
            else if (type == 2) {
                double cx = BinaryIO.readDouble(iS); cx -= offst.x;
                double cy = BinaryIO.readDouble(iS); cy -= offst.y;
                GVector2d center = new GVector2d(cx, cy);
                // The axis vectors are directions scaled by their radii and, unlike the points,
                // are not shifted by the origin.
                double majX = BinaryIO.readDouble(iS);
                double majY = BinaryIO.readDouble(iS);
                double minX = BinaryIO.readDouble(iS);
                double minY = BinaryIO.readDouble(iS);
                GVector2d majVec = new GVector2d(majX, majY);
                GVector2d minVec = new GVector2d(minX, minY);
                // The radii are the axis vectors' lengths, taken before normal() is called on the
                // vectors.
                double majLen = majVec.length();
                double minLen = minVec.length();
                majVec.normal();
                minVec.normal();
                // A negative cross product of major and minor sets bCCW, and then each angle is
                // measured from the start or end offset to the major axis; otherwise from the
                // major axis to the offset.
                boolean bCCW = majVec.cross(minVec) < 0.0;
                GVector2d s = start.sub(center);
                GVector2d e = end.sub(center);
                double start_theta;
                double end_theta;
                if (bCCW) {
                    start_theta = s.angleTo(majVec);
                    end_theta = e.angleTo(majVec);
                } else {
                    start_theta = majVec.angleTo(s);
                    end_theta = majVec.angleTo(e);
                }
                ellipse = new EllipseArc(center, majVec, minVec, majLen, minLen, start_theta, end_theta);
                // The stream's exact start and end points overwrite the ones the ellipse holds, so
                // they match what was read.
                ellipse.startPt.set(start);
                ellipse.endPt.set(end);
                segment = ellipse;
            }
            this.entities.add(segment);
        }
        {
            // After the segments come the label fields: text position (shifted), textHeight and
            // scale as floats, and length as a double.
            double x = BinaryIO.readDouble(iS);
            x -= offst.x;
            double y = BinaryIO.readDouble(iS);
            y -= offst.y;
            this.textPosition.set(x, y);
            this.textHeight = BinaryIO.readFloat(iS);
            this.scale = BinaryIO.readFloat(iS);
            this.length = BinaryIO.readDouble(iS);
        }
        // points must be rebuilt whenever entities change, since drawInto draws from points, not
        // from entities.
        this.updatePoints();
        return 0;
    }

    @Override
    public void writeFields(DataOutputStream dataOutputStream, Origin origin) throws IOException {
        // Mirrors readHeader: positions get the origin added back, and an ellipse arc's axes are
        // written as direction times radius, which readHeader splits back into length and
        // direction.
        super.writeFields(dataOutputStream, origin);
        BinaryIO.writeShort(dataOutputStream, this.style2);
        int size = this.entities.size();
        BinaryIO.writeInt(dataOutputStream, size);
        for (int i = 0; i < size; ++i) {
            Object segment = this.entities.get(i);
            int type = typeOf(segment);
            if (type == 0) {
                GLine2d line2d = (GLine2d) segment;
                dataOutputStream.writeByte(0);
                BinaryIO.writeDouble(dataOutputStream, line2d.startPt.x + origin.x);
                BinaryIO.writeDouble(dataOutputStream, line2d.startPt.y + origin.y);
                BinaryIO.writeDouble(dataOutputStream, line2d.endPt.x + origin.x);
                BinaryIO.writeDouble(dataOutputStream, line2d.endPt.y + origin.y);
            } else if (type == 1) {
                GArc2d arc2d = (GArc2d) segment;
                dataOutputStream.writeByte(1);
                BinaryIO.writeDouble(dataOutputStream, arc2d.startPt.x + origin.x);
                BinaryIO.writeDouble(dataOutputStream, arc2d.startPt.y + origin.y);
                BinaryIO.writeDouble(dataOutputStream, arc2d.endPt.x + origin.x);
                BinaryIO.writeDouble(dataOutputStream, arc2d.endPt.y + origin.y);
                // No radius is written for an arc; readHeader rebuilds it from start, end and
                // center.
                GVector2d c = arc2d.getCenterPt();
                BinaryIO.writeDouble(dataOutputStream, c.x + origin.x);
                BinaryIO.writeDouble(dataOutputStream, c.y + origin.y);
            } else if (type == 2) {
                EllipseArc ellipseArc = (EllipseArc) segment;
                dataOutputStream.writeByte(2);
                BinaryIO.writeDouble(dataOutputStream, ellipseArc.startPt.x + origin.x);
                BinaryIO.writeDouble(dataOutputStream, ellipseArc.startPt.y + origin.y);
                BinaryIO.writeDouble(dataOutputStream, ellipseArc.endPt.x + origin.x);
                BinaryIO.writeDouble(dataOutputStream, ellipseArc.endPt.y + origin.y);
                BinaryIO.writeDouble(dataOutputStream, ellipseArc.center.x + origin.x);
                BinaryIO.writeDouble(dataOutputStream, ellipseArc.center.y + origin.y);
                GVector2d v1 = ellipseArc.getMajorAxis().mul(ellipseArc.majorRadius);
                GVector2d v2 = ellipseArc.getMinorAxis().mul(ellipseArc.minorRadius);
                BinaryIO.writeDouble(dataOutputStream, v1.x);
                BinaryIO.writeDouble(dataOutputStream, v1.y);
                BinaryIO.writeDouble(dataOutputStream, v2.x);
                BinaryIO.writeDouble(dataOutputStream, v2.y);
            }
        }
        BinaryIO.writeDouble(dataOutputStream, this.textPosition.x + origin.x);
        BinaryIO.writeDouble(dataOutputStream, this.textPosition.y + origin.y);
        BinaryIO.writeFloat(dataOutputStream, this.textHeight);
        BinaryIO.writeFloat(dataOutputStream, this.scale);
        BinaryIO.writeDouble(dataOutputStream, this.length);
    }

    @Override
    public void drawInto(ShapeGroup shapeGroup) {
        RgbaColor color = new RgbaColor(this.layer);
        if (this.points.size() > 0) {
            PolylineShape shape = new PolylineShape(this.points);
            shape.setLineWidth(this.style2);
            shape.setColor(color);
            shapeGroup.addChild(shape);
        }
        boolean bSI = false;
        // The shown number is length times scale. With unitInfo null, bSI stays false and depth
        // stays 0.
        double number = this.length * this.scale;
        int depth = 0;
        String ending = "";
        if (this.unitInfo != null) {
            // Metres mode applies only when the unit info's lengthUnitActual is off.
            bSI = !this.unitInfo.lengthUnitActual;
            depth = this.unitInfo.lengthPrecision;
        }
        if (bSI) {
            // Metres mode divides by 1000 and appends m, e.g. length 2500 at scale 1 becomes 2.5
            // and shows as 2.5m with the default #0.## pattern.
            number /= 1000.0;
            ending = "m";
        }
        String format = "#0.##";
        // With depth 0, values above 100 are rounded half up to a whole number, e.g. 123.4 to 123
        // and 123.5 to 124, while smaller values keep up to two decimals. A nonzero depth takes
        // its pattern from buildDecimalPattern(depth - 1) instead.
        if (depth == 0) {
            if (number > 100.0) {
                number = (int) (number + 0.5);
            }
        } else {
            format = StringUtils.buildDecimalPattern(depth - 1);
        }
        HalfUpDecimalFormat decim = new HalfUpDecimalFormat(format);
        String ds = decim.format(number);
        if (bSI) {
            ds = ds.concat(ending);
        }
        double rot = this.rotation;
        Point3f pos = new Point3f((float) this.textPosition.x, (float) this.textPosition.y, 0.0f);
        double lineSpacing = 1.2;
        // The label sits at textPosition, turned by the rotation in degrees, with a height of 1.2
        // times textHeight.
        TextShape shape2 = new TextShape(ds,
                pos, (float) Math.toDegrees(rot), (float) (this.textHeight * lineSpacing),
                (byte) 2, (byte) 1);
        shape2.setColor(color);
        shape2.setLineWidth(this.style2);
        shapeGroup.addChild(shape2);
        double charWidth = 1.0;
        // labelBox spans half the text width either side of textPosition along the rotated x axis
        // and textHeight up along the rotated y axis; e.g. width 8, textHeight 2, position (10, 0)
        // and no rotation give corners (6, 0) and (14, 2). hitTest relies on this box.
        double textWidth = GFontUtil.getTextWidth(ds) * this.textHeight * charWidth;
        GVector2d baseX = new GVector2d(1.0, 0.0).rotate(rot);
        GVector2d baseY = new GVector2d(0.0, 1.0).rotate(rot);
        GVector2d p1 = this.textPosition.add(baseX.mul(-0.5 * textWidth));
        GVector2d p2 = this.textPosition.add(baseX.mul(0.5 * textWidth)).add(
                baseY.mul(this.textHeight));
        this.labelBox = new BoundingBox(p1, p2);
    }

    @Override
    public boolean hasFlag(int n) {
        // True when bit 2 or bit 3 of n is set: 4, 8 or 12 give true, 3 gives false.
        return (n & 0xC) > 0;
    }

    @Override
    public int getVersionBase() {
        return 1;
    }

    /**
     * length times scale is the number drawInto shows; textHeight sizes both the label and its
     * box.
     */
    public float textHeight;
    public float scale;
    public double length;
    /**
     * Cached by computeBounds; stays null until hitTest or getBoundsBase first needs it.
     */
    public BoundingBox bounds = null;
    /**
     * Lines and arcs are the viewer's GLine2d and GArc2d; an ellipse arc is a Segment. The result is
     * the stream's segment type: 0 line, 1 arc, 2 ellipse arc.
     */
    private static int typeOf(Object segment) {
        if (segment instanceof GLine2d)
            return 0;
        if (segment instanceof GArc2d)
            return 1;
        return ((Segment) segment).getType();
    }

    /**
     * Objects that are GGeometry2d are boxed through their getBox; any other is cast to Segment.
     */
    private static BoundingBox boxOf(Object segment) {
        if (segment instanceof GGeometry2d)
            return new BoundingBox(((GGeometry2d) segment).getBox());
        return ((Segment) segment).getBox();
    }

    /**
     * Mixed segment list in stream order, holding GLine2d, GArc2d or EllipseArc objects told apart
     * by typeOf.
     */
    public List<Object> entities = new ArrayList<Object>();
    public GVector2d textPosition = new GVector2d();
    public BoundingBox labelBox;
    /**
     * Flattened start/end pairs built by updatePoints and drawn by drawInto as one polyline.
     */
    public List<GVector2d> points = new ArrayList<GVector2d>();
}
