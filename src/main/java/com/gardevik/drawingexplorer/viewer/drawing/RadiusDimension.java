/*
 * Draws a radius dimension for a circle or arc: a leader from an anchor point to the arc along the
 * radial direction through that anchor, a two-stroke arrowhead where the leader meets the arc, an
 * extension arc when that meeting point lies outside the arc's sweep, and an "R" label with the
 * radius value turned along the leader. buildGeometry puts all of these into one ElementGroup and
 * computes the bounds. readFrom decodes the arc, anchor, pen width and scales, then builds at
 * once. writeTo emits the same fields in the same order. Points are kept relative to the load
 * context origin, which is subtracted on read and added back on write.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.engine.ArcStroke;
import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.ElementGroup;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.engine.LineSegment;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.engine.TextLabel;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;
import com.gardevik.drawingexplorer.viewer.geo.Point3d;
import com.gardevik.drawingexplorer.viewer.serial.AngleUtils;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class RadiusDimension extends DrawElement {
    /**
     * Start of the leader and reference for the label position, in origin-relative coordinates;
     * the default constructor creates it so readFrom and setAnchorPt can fill it in place.
     */
    private GVector2d anchorPt;

    private GArc2d arc;

    private short arrowStyle;

    /**
     * Set only by buildGeometry; it holds the leader, any extension arc and two text corners.
     */
    private GBox2d bounds;

    protected short penWidth;

    /**
     * Multiplies the radius only for the displayed number; the geometry always uses the arc's own
     * radius.
     */
    private float scale;

    private float textScale;

    /**
     * The arc stays null here, so readFrom must run before any build.
     */
    public RadiusDimension() {
        this.initDefaults();
        this.anchorPt = new GVector2d(0, 0);
        this.layer = EntityType.KIND_118;
    }

    public RadiusDimension(GArc2d arc, GVector2d anchorPoint) {
        this.initDefaults();
        this.arc = arc;
        this.anchorPt = new GVector2d(anchorPoint);
        this.computeTextScale();
    }

    private void initDefaults() {
        this.bounds = null;
        this.renderNode = null;
        this.visible = false;
        this.arrowStyle = (short) 0;
        this.penWidth = (short) 2;
        this.scale = 1.0f;
        this.layer = EntityType.KIND_118;
    }

    /**
     * Sizes the text so its width is half of the smaller of radius and arc length; e.g. radius 10
     * and arc length 31.4 give 5 / width("R10"). A zero radius (ratio 0) or zero text width (NaN
     * or infinity) falls back to 1.
     */
    private void computeTextScale() {
        double arcLen = this.arc.length();
        double radius = this.arc.getRadius();
        // "#0.###" prints at most three decimals, so 12.5 gives "R12.5" and 3 gives "R3".
        String text = new String("R").concat(new DecimalFormat("#0.###").format(radius));
        double textWidth = GFontUtil.getTextWidth(text);
        this.textScale = (float) ((0.5d * Math.min(radius, arcLen)) / textWidth);
        if (Float.isNaN(this.textScale) || Float.isInfinite(this.textScale) || this.textScale < 1.0E-5f) {
            this.textScale = 1.0f;
        }
    }

    private void buildGeometry() {
        ElementGroup group = new ElementGroup();
        ShapeColor color = new ShapeColor(this.style);
        // With center (0,0), radius 5 and anchor (10,0), dir is (1,0) and arcPnt is (5,0).
        GVector2d dir = this.anchorPt.sub(this.arc.getCenterPt());
        dir.normal();
        GVector2d arcPnt = this.arc.getCenterPt().add(dir.mul(this.arc.getRadius()));
        GLine2d line = new GLine2d(this.anchorPt, arcPnt);
        LineSegment line_entity = new LineSegment(line);
        line_entity.setLineWidth(this.penWidth);
        line_entity.setColor(color);
        group.addElement(line_entity);
        // arrow head: two short strokes at +/-30 degrees
        GVector2d arrowDir = this.anchorPt.sub(arcPnt);
        arrowDir.normal();
        double arrowL = arcPnt.distanceTo(this.anchorPt) * 0.05d;
        GVector2d arrowPnt = arcPnt.add(arrowDir.rotate(0.5235987755982988d).mul(arrowL));
        GLine2d arrowLine = new GLine2d(arrowPnt, arcPnt);
        LineSegment arrowLine_entity = new LineSegment(arrowLine);
        arrowLine_entity.setLineWidth(this.penWidth);
        arrowLine_entity.setColor(color);
        group.addElement(arrowLine_entity);
        arrowPnt = arcPnt.add(arrowDir.rotate(-0.5235987755982988d).mul(arrowL));
        arrowLine = new GLine2d(arrowPnt, arcPnt);
        arrowLine_entity = new LineSegment(arrowLine);
        arrowLine_entity.setLineWidth(this.penWidth);
        arrowLine_entity.setColor(color);
        group.addElement(arrowLine_entity);
        GArc2d extArc = null;
        // whether the leader hits the arc within its sweep; otherwise an extension arc is drawn
        Boolean rnd_ext = Boolean.valueOf(true);
        // Closed arcs, and open ones within two degrees of a full turn, always count as hit.
        if (!this.arc.isClosed()) {
            double cov = this.arc.getEndAngle() - this.arc.getStartAngle();
            if (6.283185307179586d - AngleUtils.normalizeAngle(cov, 5.0E-5d) > 2.0d * 0.017453292519943295d) {
                double dir_ang = dir.angle();
                // A sweep that does not wrap needs the leader angle inside [start - 1°, end + 1°];
                // a wrapping sweep (start > end) needs only one of the two bounds.
                if (this.arc.getStartAngle() < this.arc.getEndAngle()) {
                    rnd_ext = Boolean.valueOf(dir_ang - this.arc.getStartAngle() > -0.017453292519943295d && dir_ang - this.arc.getEndAngle() < 0.017453292519943295d);
                } else {
                    rnd_ext = Boolean.valueOf(dir_ang - this.arc.getStartAngle() > -0.017453292519943295d || dir_ang - this.arc.getEndAngle() < 0.017453292519943295d);
                }
            }
        }
        if (!rnd_ext.booleanValue()) {
            GVector2d dA = this.arc.startPt.sub(this.arc.getCenterPt());
            GVector2d dB = this.arc.endPt.sub(this.arc.getCenterPt());
            GVector2d p1;
            GVector2d p2;
            // The extension runs toward whichever arc end is angularly nearer to the leader and
            // overshoots that end by one degree, from arcPnt to start - 1° or from end + 1° to
            // arcPnt.
            if (dir.angleTo(dA) < dB.angleTo(dir)) {
                GVector2d offset = new GVector2d(1.0d, 0.0d).rotate(this.arc.getStartAngle() - 0.017453292519943295d);
                p1 = new GVector2d(arcPnt);
                p2 = this.arc.getCenterPt().add(offset.mul(this.arc.getRadius()));
            } else {
                p1 = new GVector2d(1.0d, 0.0d).rotate(this.arc.getEndAngle() + 0.017453292519943295d);
                p1 = this.arc.getCenterPt().add(p1.mul(this.arc.getRadius()));
                p2 = new GVector2d(arcPnt);
            }
            extArc = new GArc2d(p1, p2, this.arc.getCenterPt(), false);
            ArcStroke arc_entity = new ArcStroke(extArc);
            arc_entity.setColor(color);
            arc_entity.setLineWidth(this.penWidth);
            group.addElement(arc_entity);
        }
        // keep the text readable by flipping it when it would be upside down
        double angle = arrowDir.angle();
        // Measured against the element rotation, a label angle strictly between 90° and 270° would
        // read upside down, so it is turned by 180°.
        double angle0 = AngleUtils.normalizeAngle(angle - this.rotation, 5.0E-5d);
        if (angle0 - 1.5707963267948966d > 5.0E-5d && angle0 - 4.71238898038469d < 5.0E-5d) {
            angle -= 3.141592653589793d;
        }
        // The label uses the scaled radius, so radius 5 with scale 2 shows "R10", while textScale
        // may have been sized from the unscaled text.
        double rad = this.arc.getRadius() * this.scale;
        String text = new String("R").concat(new DecimalFormat("#0.###").format(rad));
        double textWidth = ((double) this.textScale) * GFontUtil.getTextWidth(text);
        // The label is centered half its width from the anchor toward the arc, then shifted by 0.2
        // of the text size perpendicular to the leader so it sits off the line.
        GVector2d textPnt = this.anchorPt.sub(arrowDir.mul(0.5d * textWidth));
        GVector2d textAxis = new GVector2d(1.0d, 0.0d).rotate(1.5707963267948966d + angle);
        GVector2d tmpPnt = textPnt.add(textAxis.mul(this.textScale * 0.2d));
        TextLabel text_entity = new TextLabel(text, new Point3d((float) tmpPnt.x, (float) tmpPnt.y, 0.0f), (float) Math.toDegrees(angle), this.textScale, (byte) 2, (byte) 1);
        text_entity.setLineWidth(this.penWidth);
        text_entity.setColor(color);
        group.addElement(text_entity);
        this.renderNode = group;
        // Two diagonal corners of the text box: one half a width further along the leader, the
        // other one text height up and half a width back.
        GVector2d txtPnt2 = tmpPnt.add(arrowDir.mul(0.5d * textWidth));
        GVector2d txtPnt3 = tmpPnt.add(textAxis.mul((double) this.textScale)).add(arrowDir.mul((-textWidth) * 0.5d));
        // With a rotation, the points are turned back by -rotation about the origin, boxed
        // axis-aligned there, and the box is rotated forward again, giving bounds that follow the
        // element's rotation.
        if (Double.compare(Math.abs(this.rotation), 1.0E-6d) > 0) {
            // build the box in unrotated space, then rotate it back
            GVector2d center = new GVector2d(0.0d, 0.0d);
            GVector2d endPt2 = new GVector2d(this.anchorPt);
            GVector2d pnt = arcPnt;
            GeometryUtils.rotatePoint(endPt2, center, -this.rotation);
            GeometryUtils.rotatePoint(pnt, center, -this.rotation);
            GBox2d box = new GBox2d(endPt2, pnt);
            if (extArc != null) {
                extArc.rotate(center, -this.rotation);
                box.expandToBox(extArc.getBox());
            }
            GeometryUtils.rotatePoint(txtPnt2, center, -this.rotation);
            GeometryUtils.rotatePoint(txtPnt3, center, -this.rotation);
            box.expandToPoint(txtPnt2);
            box.expandToPoint(txtPnt3);
            this.bounds = GeometryUtils.rotateBox(box, center, this.rotation);
            return;
        }
        this.bounds = new GBox2d(this.anchorPt, arcPnt);
        if (extArc != null) {
            this.bounds.expandToBox(extArc.getBox());
        }
        this.bounds.expandToPoint(txtPnt2);
        this.bounds.expandToPoint(txtPnt3);
    }

    @Override
    public byte readFrom(DataInputStream in, LoadContext context) throws IOException {
        // Own fields are read only when the base header returns 0; any other code is passed
        // through and the element stays unbuilt.
        byte retValue = super.readFrom(in, context);
        if (retValue == (byte) 0) {
            this.penWidth = DataStreamUtils.readShort(in);
            this.arrowStyle = DataStreamUtils.readShort(in);
            double ax = DataStreamUtils.readDouble(in) - context.originX;
            double ay = DataStreamUtils.readDouble(in) - context.originY;
            double bx = DataStreamUtils.readDouble(in) - context.originX;
            double by = DataStreamUtils.readDouble(in) - context.originY;
            double cx = DataStreamUtils.readDouble(in) - context.originX;
            double cy = DataStreamUtils.readDouble(in) - context.originY;
            GVector2d ptA = new GVector2d(ax, ay);
            GVector2d ptB = new GVector2d(bx, by);
            GVector2d ptC = new GVector2d(cx, cy);
            // coinciding start and end points mean a full circle
            if (ptA.isEqualTo(ptB, 1.0E-4d)) {
                this.arc = new GArc2d(ptC, ptA.distanceTo(ptC));
            } else {
                this.arc = new GArc2d(ptA, ptB, ptC, false);
            }
            ax = DataStreamUtils.readDouble(in) - context.originX;
            ay = DataStreamUtils.readDouble(in) - context.originY;
            this.anchorPt.set(ax, ay);
            this.scale = DataStreamUtils.readFloat(in);
            // textScale comes from the stream instead of computeTextScale, so the stored label
            // size is kept.
            this.textScale = DataStreamUtils.readFloat(in);
            this.buildGeometry();
            this.dirty = false;
            retValue = (byte) 0;
        }
        return retValue;
    }

    @Override
    public GBox2d getBounds() {
        return new GBox2d(this.bounds);
    }

    /**
     * The dirty flag is left unchanged; the new scale appears in the label at the next
     * buildGeometry.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setAnchorPt(GVector2d anchorPoint) {
        this.anchorPt.set(anchorPoint);
        this.dirty = true;
    }

    @Override
    public void writeTo(DataOutputStream out, LoadContext context) throws IOException {
        super.writeTo(out, context);
        DataStreamUtils.writeShort(out, this.penWidth);
        DataStreamUtils.writeShort(out, this.arrowStyle);
        DataStreamUtils.writeDouble(out, this.arc.startPt.x + context.originX);
        DataStreamUtils.writeDouble(out, this.arc.startPt.y + context.originY);
        DataStreamUtils.writeDouble(out, this.arc.endPt.x + context.originX);
        DataStreamUtils.writeDouble(out, this.arc.endPt.y + context.originY);
        DataStreamUtils.writeDouble(out, this.arc.getCenterPt().x + context.originX);
        DataStreamUtils.writeDouble(out, this.arc.getCenterPt().y + context.originY);
        DataStreamUtils.writeDouble(out, this.anchorPt.x + context.originX);
        DataStreamUtils.writeDouble(out, this.anchorPt.y + context.originY);
        DataStreamUtils.writeFloat(out, this.scale);
        DataStreamUtils.writeFloat(out, this.textScale);
    }

    @Override
    protected SceneElement createRenderNode() {
        this.buildGeometry();
        return this.renderNode;
    }

    @Override
    public int getSerializedSize() {
        // Header plus two shorts, eight coordinates and two floats, one term per group written by
        // writeTo.
        return (headerSize + (SIZE_TAG * 2)) + (SIZE_POINT * 8) + (SIZE_FLOAT * 2);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getSubType() {
        return 1;
    }
}
