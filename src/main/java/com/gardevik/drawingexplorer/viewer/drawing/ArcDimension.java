/*
 * Models an angular dimension on an arc. It holds start, end and centre points plus a size value,
 * and it reads and writes them relative to the load context's origin. On demand it builds a render
 * group of the arc, a radial tick at each end and a label showing the swept angle in degrees.
 * Bounds come from the same arc geometry and are cached after the first request. readFrom must
 * fill the points before createRenderNode or getBounds is used, since both derive everything from
 * them.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.engine.ArcStroke;
import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.ElementGroup;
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
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

public class ArcDimension extends DrawElement {

        /**
         * Stays null until getBounds first calls computeBounds.
         */
        private GBox2d bounds = null;
        private GVector2d startPoint;
        private GVector2d endPoint;
        private GVector2d centerPoint;
        /**
         * Scales the angle label: the label height is 1.2 times this value, and it also sets the
         * label's offset from the arc. The arc's own radius is measured instead as the
         * centre-to-start distance.
         */
        private float radius;

        public ArcDimension() {
            visible = false;
            startPoint = new GVector2d();
            endPoint = new GVector2d();
            centerPoint = new GVector2d();
            layer = EntityType.KIND_117;
        }

        /**
         * Takes start, end and centre from the arc through new vectors; r becomes the label scale
         * rather than the arc radius.
         */
        public ArcDimension(GArc2d arc, float r) {
            visible = false;
            startPoint = new GVector2d(arc.startPt);
            endPoint = new GVector2d(arc.endPt);
            centerPoint = new GVector2d(arc.getCenterPt());
            radius = r;
            layer = EntityType.KIND_117;
        }

        private void buildEntities() throws UnsupportedEncodingException {
        ElementGroup group = new ElementGroup();
        ShapeColor col = new ShapeColor(style);

        // Tick half-length as a fraction of the arc radius. It is multiplied by dist below, so for
        // dist 100 each end tick runs from 98 to 102 along the radius.
        double arrowSize = 0.02;
        double dist = centerPoint.distanceTo(startPoint);
        GArc2d dimenArc = new GArc2d(startPoint, endPoint, centerPoint, false);
        ArcStroke arcLine = new ArcStroke(dimenArc, 6);
        arcLine.setColor(col);
        arcLine.setLineWidth(2);
        group.addElement(arcLine);

        arrowSize *= dist;

        // The tick is radial: the unit direction from the centre through the start point, scaled
        // by arrowSize and applied on both sides of the point.
        GVector2d leftDir = startPoint.sub(centerPoint);
        leftDir.normal();
        leftDir = leftDir.mul(arrowSize);
        GVector2d leftStart = startPoint.sub(leftDir);
        GVector2d leftEnd = startPoint.add(leftDir);

        GVector2d rightDir = endPoint.sub(centerPoint);
        rightDir.normal();
        rightDir = rightDir.mul(arrowSize);
        GVector2d rightStart = endPoint.sub(rightDir);
        GVector2d rightEnd = endPoint.add(rightDir);

        LineSegment leftArrow = new LineSegment(new GLine2d(leftStart, leftEnd));
        leftArrow.setLineWidth(2);
        leftArrow.setColor(col);
        group.addElement(leftArrow);

        LineSegment rightArrow = new LineSegment(new GLine2d(rightStart, rightEnd));
        rightArrow.setLineWidth(2);
        rightArrow.setColor(col);
        group.addElement(rightArrow);

        // The swept angle is end minus start passed through normalizeAngle, then converted to
        // degrees and formatted with at most two decimals. A sweep of 0.7972 rad (45.676 degrees)
        // reads as 45.68 before the fixed suffix is appended.
        double startAngle = dimenArc.getStartAngle();
        double endAngle = dimenArc.getEndAngle();
        double mEndAngle = AngleUtils.normalizeAngle(endAngle - startAngle, 0.0001);
        mEndAngle = mEndAngle / Math.PI * 180;
        DecimalFormat decimalFormat = new DecimalFormat("#0.##");
        String text = decimalFormat.format(mEndAngle);
        text = text.concat("%%d");
        // The label sits on the radius through the middle of the sweep, which also holds for
        // sweeps of 180 degrees or more.
        double bisector = startAngle + Math.toRadians(mEndAngle) * 0.5;
        GVector2d dir = new GVector2d(Math.cos(bisector), Math.sin(bisector));
        dir.normal();
        double midAngle = AngleUtils.normalizeAngle(dir.angle(), 0.0001);
        GVector2d textLoc;
        double textAngle;
        // Labels whose middle direction lies past pi sit half a size value inside the arc and turn
        // a quarter turn forward. Others sit 0.2 of it outside and turn a quarter turn back, so
        // midAngle pi/2 gives text rotated to 0 degrees.
        if (midAngle > Math.PI) {
            textLoc = centerPoint.add(dir.mul(dist - radius * 0.5));
            textAngle = midAngle + Math.PI / 2;
        } else {
            textLoc = centerPoint.add(dir.mul(dist + radius * 0.2));
            textAngle = midAngle - Math.PI / 2;
        }
        Point3d location = new Point3d((float) textLoc.x, (float) textLoc.y, 0.0f);
        TextLabel angleTextLabel = new TextLabel(text, location, (float) Math.toDegrees(textAngle),
                (float) (radius * 1.2), (byte) 2, (byte) 1);
        angleTextLabel.setColor(col);
        // The finished group goes into renderNode, which createRenderNode returns.
        group.addElement(angleTextLabel);renderNode = group;
    }

        /**
         * For a rotated element, the arc is turned by minus rotation about (0,0) and boxed, then
         * rotateBox applies the rotation to that box. Below 1e-6 the plain arc box is used.
         */
        private void computeBounds() {
            GArc2d arc2D = new GArc2d(startPoint,
                    endPoint, centerPoint, false);
            if (Double.compare(Math.abs(rotation), 1.0e-6) > 0) {
                GVector2d oringin = new GVector2d(0, 0);
                arc2D.rotate(oringin, -rotation);
                bounds = GeometryUtils.rotateBox(arc2D.getBox(), oringin, rotation);
            } else
                bounds = arc2D.getBox();
        }

        @Override
        public byte readFrom(DataInputStream in, LoadContext context) throws IOException {
            // A zero result from the base read means the header was accepted. Only then are the
            // six coordinates and the size value read, in the same order writeTo emits them.
            byte result = super.readFrom(in, context);
            if (result == 0) {
                double x, y, x2, y2, cx, cy;
                // Subtracting the context origin keeps points local, and writeTo adds it back, so
                // a round trip with the same context returns the stored values.
                x = DataStreamUtils.readDouble(in) - context.originX;
                y = DataStreamUtils.readDouble(in) - context.originY;
                x2 = DataStreamUtils.readDouble(in) - context.originX;
                y2 = DataStreamUtils.readDouble(in) - context.originY;
                cx = DataStreamUtils.readDouble(in) - context.originX;
                cy = DataStreamUtils.readDouble(in) - context.originY;
                startPoint.set(x, y);
                endPoint.set(x2, y2);
                centerPoint.set(cx, cy);
                radius = DataStreamUtils.readFloat(in);
                result = 0;
            }

            return result;
        }

        @Override
        public GBox2d getBounds() {
            if (bounds == null) {
                computeBounds();
            }
            // Computed once, then handed out as a new box built from the cache.
            return new GBox2d(bounds);
        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public void writeTo(DataOutputStream out, LoadContext context) throws IOException {
            super.writeTo(out, context);
            DataStreamUtils.writeDouble(out, startPoint.x + context.originX);
            DataStreamUtils.writeDouble(out, startPoint.y + context.originY);
            DataStreamUtils.writeDouble(out, endPoint.x + context.originX);
            DataStreamUtils.writeDouble(out, endPoint.y + context.originY);
            DataStreamUtils.writeDouble(out, centerPoint.x + context.originX);
            DataStreamUtils.writeDouble(out, centerPoint.y + context.originY);
            DataStreamUtils.writeFloat(out, radius);
        }

        @Override
        protected SceneElement createRenderNode() {
            // If building throws, the stack trace is printed and whatever renderNode held before
            // is returned.
            try {
                buildEntities();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return renderNode;
        }

        @Override
        public int getSerializedSize() {
            // Six point-sized doubles for the start, end and centre coordinates plus one float for
            // the size value, matching writeTo.
            return headerSize + SIZE_POINT * 6 + SIZE_FLOAT;
        }

        @Override
        public int getSubType() {
            return 1;
        }
    }
