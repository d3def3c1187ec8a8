/*
 * Models a measured line annotation: two points joined by a segment, with an arrowhead at each end
 * and a text label showing the length times a scale factor. Setting the end point marks the entity
 * complete and runs updateGeometry, which first calls updateLabel to size the text and then
 * derives the arrow arms, the label anchor, its angle and a text box. Bounds, hit tests and the
 * render node all read those cached results. Until an end point exists, rendering shows only a
 * sprite at the start point. Drag handles sit beyond each end, and onMove turns a dragged handle
 * back into an endpoint; readFrom and writeTo shift coordinates by the load context origin in
 * opposite directions.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.ElementGroup;
import com.gardevik.drawingexplorer.viewer.engine.GFeaturePoint;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.engine.ImageSprite;
import com.gardevik.drawingexplorer.viewer.engine.LineSegment;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.engine.TextLabel;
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

public class CommentEntity extends DrawElement {
    /**
     * 终点是否可用
     */
    private boolean hasEndPoint = false;
    /**
     * 起点
     */
    private GVector2d startPoint;
    /**
     * 终点
     */
    private GVector2d endPoint;
    /**
     * Indices 0 and 1 are arm tips beside the start point, 2 and 3 beside the end point; null
     * until the first updateGeometry.
     */
    private GVector2d[] arrowPoints; // the 4 vertexes of arrow point
    /**
     * Axis-aligned box around the label text, built from midPoint, the line direction and
     * arrowSize; getBounds merges it only in the unrotated case.
     */
    private GBox2d arrowBounds;
    private String labelText;
    /**
     * Set by updateLabel so the label text spans 40% of the line length; it is also the size
     * passed to TextLabel, the base of the arm length (0.3 times this value) and the depth of the
     * text box.
     */
    private float arrowSize;
    /**
     * Label anchor: the line's midpoint shifted sideways by the arrow arm length.
     */
    private GVector2d midPoint;
    /**
     * Label angle in radians; updateGeometry subtracts π from the line direction when the text
     * would otherwise read upside down.
     */
    private double angle;
    /**
     * Multiplier from drawing units to the displayed length; 1 by default, read and written as the
     * last value after the coordinates.
     */
    private float scale;
    /**
     * 线样式
     */
    protected short lineStyle;

    /**
     * Starts selected but not visible, with no end point; textOffset, the handle distance beyond
     * each endpoint, is 50 dp converted to pixels.
     */
    public CommentEntity() {
        selected = true;
        visible = false;
        startPoint = new GVector2d();
        endPoint = new GVector2d();
        arrowPoints = null;
        arrowBounds = null;
        scale = 1f;
        layer = EntityType.KIND_106;
        textOffset = DisplayScale.getInstance().dpToPx(50f);
    }
    /**
     * 更新几何信息
     */
    private void updateGeometry() {
        // The array is reused across updates and only allocated on the first call.
        if (arrowPoints == null) {
            arrowPoints = new GVector2d[4];
        }

        // Must run first: it sets arrowSize, which every length below depends on.
        updateLabel();

        // Example: arrowSize 10 gives an arm length of 3.
        double length = arrowSize * 0.3;
        GVector2d normalVec = endPoint.sub(startPoint);

        normalVec.normal();
        double ANGLE_DEGREE30 = Math.PI / 6;

        // Start arms are the line direction rotated by plus and minus ANGLE_DEGREE30, so they lean
        // toward the end point and form a head pointing outward at the start.
        GVector2d p1 = normalVec.rotate(ANGLE_DEGREE30);
        arrowPoints[0] = startPoint.add(p1.mul(length));

        p1 = normalVec.rotate(-ANGLE_DEGREE30);
        arrowPoints[1] = startPoint.add(p1.mul(length));

        double ANGLE_DEGREE150 = 2.6179938779914944;

        // End arms rotate the direction by plus and minus ANGLE_DEGREE150, so they point back
        // along the line and form a head pointing outward at the end.
        p1 = normalVec.rotate(ANGLE_DEGREE150);
        arrowPoints[2] = endPoint.add(p1.mul(length));

        p1 = normalVec.rotate(-ANGLE_DEGREE150);
        arrowPoints[3] = endPoint.add(p1.mul(length));

        midPoint = GVector2d.midPoint(startPoint, endPoint);
        angle = endPoint.sub(startPoint).angle();

        // keep the label readable: flip it when it would be drawn upside down
        double angleRel = AngleUtils.normalizeAngle(angle - rotation, 5e-05);
        // Flips only when the angle relative to the element's rotation lies above a quarter turn
        // and below the second bound, each within a 5e-05 tolerance; subtracting π turns the text
        // around without moving the line.
        if ((angleRel - Math.PI * 0.5) > 5e-05
                && (angleRel - 4.71238898038469) < 5e-05) {
            angle -= Math.PI;
        }

        double degree90 = Math.PI * 0.5;
        double ang = angle + degree90;
        // Unit vector perpendicular to the label angle; after a flip it points to the opposite
        // side of the line, and midPoint shifts along it.
        GVector2d perpVec = new GVector2d(Math.cos(ang), Math.sin(ang));

        midPoint = midPoint.add(perpVec.mul(length));

        // This local textOffset, 40% of the line length, shadows the inherited textOffset field
        // used for handles; here it is the text extent along the line.
        double textOffset = startPoint.distanceTo(endPoint) * 0.4;
        // Text box corners: one is half the text extent ahead of midPoint along the line, the
        // other half the extent behind and arrowSize away along perpVec.
        GVector2d p1p2 = midPoint.add(perpVec.mul(arrowSize));
        GVector2d p3p4 = p1p2.add(normalVec.mul(-textOffset * 0.5));
        p1p2 = midPoint.add(normalVec.mul(textOffset * 0.5));

        arrowBounds = null;
        arrowBounds = new GBox2d(p1p2, p3p4);
    }

    private void updateLabel() {
        // Width is measured on the two-decimal form while the shown label drops trailing zeros, so
        // the measured string can be longer than the label.
        DecimalFormat tempFormat = new DecimalFormat("#0.00");
        double actualLength = startPoint.distanceTo(endPoint);

        double displayLength = actualLength * scale;
        // Lengths above 100 are rounded half up to a whole number, so 250.6 becomes 251 and shows
        // as 251; smaller lengths keep up to two decimals, so 12.5 shows as 12.5.
        if (displayLength > 100) {
            displayLength = (int) (displayLength + 0.5);
        }

        String tempStr = tempFormat.format(displayLength);
        double textWidth = GFontUtil.getTextWidth(tempStr);

        double normalLen = actualLength * 0.4;
        arrowSize = (float) (normalLen / textWidth);

        DecimalFormat formatter = new DecimalFormat("#0.##");
        labelText = formatter.format(displayLength);
    }

    @Override
    public byte readFrom(DataInputStream reader, LoadContext loadProc)
            throws IOException {
        // A non-zero status from the base class stops reading before any of this entity's fields
        // are consumed.
        byte status = super.readFrom(reader, loadProc);
        if (status != 0)
            return status;

        // Field order must match writeTo: start x, start y, end x, end y as doubles, then scale as
        // a float; the origin subtracted here is added back on write.
        double startX = DataStreamUtils.readDouble(reader) - loadProc.originX;
        double startY = DataStreamUtils.readDouble(reader) - loadProc.originY;
        double endX = DataStreamUtils.readDouble(reader) - loadProc.originX;
        double endY = DataStreamUtils.readDouble(reader) - loadProc.originY;
        scale = DataStreamUtils.readFloat(reader);

        // startPoint is set directly and setEndPoint comes last, so updateGeometry sees both
        // points and the newly read scale.
        startPoint.set(startX, startY);
        setEndPoint(new GVector2d(endX, endY));

        return 0;
    }
    /**
     * 特征点
     */
    @Override
    public GFeaturePoint featurePointAt(int i, DrawingScene drawingScene) {
        // Index 0 snaps the start point with the end as reference; any other index snaps the end
        // with the start as reference.
        GVector2d anchor = new GVector2d();
        GVector2d lockAnchor = new GVector2d();

        if (i == 0) {
            anchor.set(startPoint);
            lockAnchor.set(endPoint);
        } else {
            anchor.set(endPoint);
            lockAnchor.set(startPoint);
        }

        // Snap search radius of 20 dp, converted to pixels.
        int radius = DisplayScale.getInstance().dpToPx(20f);
        GFeaturePoint point = drawingScene.getFeaturePointAtWithPrePoint((float) anchor.x,
                (float) anchor.y, radius, (float) lockAnchor.x, (float) lockAnchor.y);
        // A result of type 0 is given the anchor's own coordinates, so the point stays where it
        // was.
        if (point.type == 0) {
            // fall back to the anchor position
            point.x = (float) anchor.x;
            point.y = (float) anchor.y;
        }
        return point;
    }

    /**
     * 得到包围盒
     */
    @Override
    public GBox2d getBounds() {
        GBox2d box;
        // A rotation whose magnitude is at most 1e-06 counts as none.
        if (Double.compare(Math.abs(rotation), 1e-06) > 0) {
            // has rotation
            GVector2d origin = new GVector2d(0f, 0f);

            GVector2d start = new GVector2d(startPoint);
            GVector2d end = new GVector2d(endPoint);

            // rotate to local coordinate
            GeometryUtils.rotatePoint(start, origin, -rotation);
            GeometryUtils.rotatePoint(end, origin, -rotation);

            box = new GBox2d(start, end);

            // add any arrow points
            if (arrowPoints != null) {
                for (int i = 0; i < 4; i++) {
                    GVector2d corner = new GVector2d(arrowPoints[i]);
                    GeometryUtils.rotatePoint(corner, origin, -rotation);
                    box.expandToPoint(corner);
                }
            }

            // add text box
            if (midPoint != null) {
                // Recomputes the same two text box corners that updateGeometry stores in
                // arrowBounds, so each can be rotated into the local frame.
                double normalLen = startPoint.distanceTo(endPoint) * 0.4;
                GVector2d normalVec = endPoint.sub(startPoint);

                normalVec.normal();

                double ang = angle + Math.PI * 0.5;
                GVector2d normalVec2 = new GVector2d(Math.cos(ang), Math.sin(ang));

                GVector2d p1 = midPoint.add(normalVec.mul(normalLen * 0.5));
                GVector2d p3p4 = midPoint.add(normalVec2.mul(arrowSize));
                GVector2d p2 = p3p4.add(normalVec.mul(-normalLen * 0.5));

                GeometryUtils.rotatePoint(p1, origin, -rotation);
                GeometryUtils.rotatePoint(p2, origin, -rotation);

                box.expandToPoint(p1);
                box.expandToPoint(p2);
            }

            box = GeometryUtils.rotateBox(box, origin, rotation); // rotate
            // back to
            // WCS
        } else {
            // Unrotated: endpoints, the four arm tips and the stored text box; arrowBounds is
            // assigned in the same updateGeometry call as arrowPoints, so it is non-null here.
            box = new GBox2d(startPoint, endPoint);

            if (arrowPoints != null) {
                box.expandToPoint(arrowPoints[0]);
                box.expandToPoint(arrowPoints[1]);
                box.expandToPoint(arrowPoints[2]);
                box.expandToPoint(arrowPoints[3]);

                box.expandToBox(arrowBounds);
            }
        }

        return box;
    }

    /**
     * 设置比例尺
     */
    public void setScale(float scale) {
        // Only the label text and arrowSize are refreshed; arrow arms, midPoint and the text box
        // keep their old values until the next updateGeometry.
        this.scale = scale;
        updateLabel();
        dirty = true;
    }

    @Override
    public void onMove(float scale, int i, GVector2d pos) {
        // Handles sit outside the line, so the endpoint is recovered by extending the dragged
        // handle toward the other endpoint by the same offset computeHandles uses; textOffset 100
        // px at scale 0.5 gives an offset of 50.
        handles[i] = pos;
        double offset = textOffset * scale;

        GVector2d normalVec;
        if (i == 0) { // meaning the start point is being moved
            normalVec = endPoint.sub(handles[i]);
            normalVec.normal();
            setStartPoint(handles[i].extend(normalVec, offset));
        } else { // meaning the end is being moved
            normalVec = startPoint.sub(handles[i]);
            normalVec.normal();
            setEndPoint(handles[i].extend(normalVec, offset));
        }
    }

    public void setStartPoint(GVector2d gp) {
        startPoint.set(gp);
        dirty = true;
        // Before an end point exists there is nothing to derive geometry from, so only the point
        // is stored.
        if (hasEndPoint) {
            updateGeometry();
        }
    }

    @Override
    protected void readFields(DataInputStream reader, GVector2d offset)
            throws IOException {
        super.readFields(reader, offset);

        // lineStyle comes first, then the four coordinates shifted by offset; scale is not read
        // here and keeps its current value.
        lineStyle = DataStreamUtils.readShort(reader);

        double startX = DataStreamUtils.readDouble(reader) - offset.x;
        double startY = DataStreamUtils.readDouble(reader) - offset.y;
        double endX = DataStreamUtils.readDouble(reader) - offset.x;
        double endY = DataStreamUtils.readDouble(reader) - offset.y;

        startPoint.set(startX, startY);
        setEndPoint(new GVector2d(endX, endY));
    }

    @Override
    public void writeTo(DataOutputStream writer, LoadContext loadProc)
            throws IOException {
        super.writeTo(writer, loadProc);

        // Adds back the origin that readFrom subtracted.
        DataStreamUtils.writeDouble(writer, startPoint.x + loadProc.originX);
        DataStreamUtils.writeDouble(writer, startPoint.y + loadProc.originY);
        DataStreamUtils.writeDouble(writer, endPoint.x + loadProc.originX);
        DataStreamUtils.writeDouble(writer, endPoint.y + loadProc.originY);
        DataStreamUtils.writeFloat(writer, scale);
    }

    /**
     * 相交
     */
    @Override
    public boolean intersects(GBox2d bounds, float scale) {
        boolean success = true;

        // Uses the handle-aware bounds, falling back to getBounds when they are null.
        GBox2d box = expandedBounds(scale);

        if (box == null) {
            box = getBounds(); // get bounding box in world coordinate
        }

        if (box != null && bounds != null) {
            if (Double.compare(Math.abs(rotation), 1e-06) > 0) {
                // has rotation
                GVector2d origin = new GVector2d(0f, 0f);
                // Rotated: the bounds go into the local frame via their corners, and the query box
                // is rebuilt there around its rotated centre with its original width and height,
                // so only its centre is rotated.
                GVector2d[] corners = box.getCorners();

                GeometryUtils.rotateCorners(corners, origin, -rotation);
                GBox2d localBox = new GBox2d();
                localBox.setCorners(corners);

                GVector2d queryCenter = new GVector2d(bounds.getCenter());
                GeometryUtils.rotatePoint(queryCenter, origin, -rotation);

                GBox2d localQueryBox = new GBox2d(queryCenter, bounds.getWidth(),
                        bounds.getHeight());

                success = localBox.intersects(localQueryBox);
            } else { // NO rotation
                success = box.intersects(bounds);
            }
        } else {
            // Missing bounds on either side count as no hit.
            success = false;
        }

        return success;
    }

    @Override
    protected SceneElement createRenderNode() {
        ElementGroup geoGroup = new ElementGroup();

        // Incomplete entity: a 16 by 16 sprite at the start point marks where the line began.
        if (!hasEndPoint) {
            ImageSprite temp = new ImageSprite(5, startPoint, 16, 16);
            geoGroup.addElement(temp);
        } else {
            // All parts share one color from style and a line width of 2; midPoint, angle,
            // arrowSize and arrowPoints are filled here because setEndPoint runs updateGeometry
            // before hasEndPoint can be true.
            ShapeColor color = new ShapeColor(style);

            // line
            GLine2d line = new GLine2d(startPoint, endPoint);
            LineSegment lineRec = new LineSegment(line);
            lineRec.setColor(color);
            lineRec.setLineWidth(2);
            geoGroup.addElement(lineRec);

            // label
            Point3d pos = new Point3d((float) midPoint.x, (float) midPoint.y, 0f);
            // The angle is converted to degrees for the label, and arrowSize is passed as its
            // size.
            TextLabel label = new TextLabel(labelText, pos, (float) Math.toDegrees(angle), arrowSize, (byte) 2, (byte) 1);
            label.setColor(color);
            label.setLineWidth(2);
            geoGroup.addElement(label);

            // arrow points
            LineSegment rec1 = new LineSegment(new GLine2d(startPoint, arrowPoints[0]));
            LineSegment rec2 = new LineSegment(new GLine2d(startPoint, arrowPoints[1]));
            LineSegment rec3 = new LineSegment(new GLine2d(endPoint, arrowPoints[2]));
            LineSegment rec4 = new LineSegment(new GLine2d(endPoint, arrowPoints[3]));
            rec1.setLineWidth(2);
            rec1.setColor(color);
            rec2.setLineWidth(2);
            rec2.setColor(color);
            rec3.setLineWidth(2);
            rec3.setColor(color);
            rec4.setLineWidth(2);
            rec4.setColor(color);
            geoGroup.addElement(rec1);
            geoGroup.addElement(rec2);
            geoGroup.addElement(rec3);
            geoGroup.addElement(rec4);
        }

        return geoGroup;
    }

    @Override
    protected GBox2d expandedBounds(float scale) {
        GBox2d expandedBounds = getBounds();

        // Without two handles the plain bounds are returned.
        if (handles == null || handles.length < 2) {
            return expandedBounds;
        }

        // delta is the minimum hit thickness: handleSize plus 4, times scale.
        double delta = (handleSize + 4) * scale;
        if (Double.compare(Math.abs(rotation), 1e-06) > 0) {
            // has rotation
            GVector2d origin = new GVector2d(0f, 0f);

            GVector2d start = new GVector2d(handles[0]);
            GVector2d end = new GVector2d(handles[1]);

            // rotate to local coordinate
            GeometryUtils.rotatePoint(start, origin, -rotation);
            GeometryUtils.rotatePoint(end, origin, -rotation);

            GBox2d box = new GBox2d(start, end);

            // A nearly horizontal handle segment is thickened to delta in y, otherwise a nearly
            // vertical one to delta in x; handles (0,0) and (100,2) with delta 10 give a y range
            // of -4 to 6.
            if (Double.compare(Math.abs(end.y - start.y), delta) < 0) {
                box.min.y = (start.y + end.y - delta) * 0.5;
                box.max.y = (start.y + end.y + delta) * 0.5;
            } else if (Double.compare(Math.abs(end.x - start.x), delta) < 0) {
                box.min.x = (start.x + end.x - delta) * 0.5;
                box.max.x = (start.x + end.x + delta) * 0.5;
            }

            // The rotated branch adds arm tips and text corners itself instead of merging
            // getBounds.
            if (arrowPoints != null) {
                for (int i = 0; i < 4; i++) {
                    GVector2d corner = new GVector2d(arrowPoints[i]);
                    GeometryUtils.rotatePoint(corner, origin, -rotation);
                    box.expandToPoint(corner);
                }
            }

            // add text box
            if (midPoint != null) {
                double normalLen = startPoint.distanceTo(endPoint) * 0.4;
                GVector2d normalVec = endPoint.sub(startPoint);

                normalVec.normal();

                double ang = angle + Math.PI * 0.5;
                GVector2d normalVec2 = new GVector2d(Math.cos(ang), Math.sin(ang));

                GVector2d p1 = midPoint.add(normalVec.mul(normalLen * 0.5));
                GVector2d p3p4 = midPoint.add(normalVec2.mul(arrowSize));
                GVector2d p2 = p3p4.add(normalVec.mul(-normalLen * 0.5));

                GeometryUtils.rotatePoint(p1, origin, -rotation);
                GeometryUtils.rotatePoint(p2, origin, -rotation);

                box.expandToPoint(p1);
                box.expandToPoint(p2);
            }

            expandedBounds = GeometryUtils.rotateBox(box, origin, rotation); // rotate
            // back to
            // WCS
        } else {
            expandedBounds = new GBox2d(handles[0], handles[1]);

            if (Double.compare(Math.abs(handles[1].y - handles[0].y), delta) < 0) {
                expandedBounds.min.y = (handles[0].y + handles[1].y - delta) * 0.5;
                expandedBounds.max.y = (handles[0].y + handles[1].y + delta) * 0.5;
            } else if (Double.compare(Math.abs(handles[1].x - handles[0].x), delta) < 0) {
                expandedBounds.min.x = (handles[0].x + handles[1].x - delta) * 0.5;
                expandedBounds.max.x = (handles[0].x + handles[1].x + delta) * 0.5;
            }

            // Merges the plain bounds so the arrowheads and label stay inside the hit area.
            expandedBounds.expandToBox(getBounds());
        }

        return expandedBounds;
    }

    @Override
    public int getSerializedSize() {
        // Header plus four SIZE_POINT units and one SIZE_FLOAT for the scale that writeTo writes
        // last.
        return headerSize + SIZE_POINT * 4 + SIZE_FLOAT;
    }

    @Override
    public void onStyleChanged(int styleChanged) {
        // Uses the inherited anchor: 0 sets the start point and any other value the end point,
        // which also marks the entity complete.
        if (anchor == null)
            return;

        if (styleChanged == 0)
            setStartPoint(anchor);
        else
            setEndPoint(anchor);
    }

	@Override
	public int getType() {
		return 1;
	}

    /**
     * 设置终点
     * @param endPoint
     */
    public void setEndPoint(GVector2d endPoint) {
        // Setting hasEndPoint before updateGeometry also lets later setStartPoint calls update
        // geometry.
        this.endPoint.set(endPoint);
        hasEndPoint = true;
        dirty = true;
        updateGeometry();
    }

    @Override
    protected GVector2d[] computeHandles(float scale) {
        // Each handle lies offset beyond its endpoint along the line, away from the other
        // endpoint; onMove reverses this.
        double offset = textOffset * scale;

        GVector2d[] vertexes = new GVector2d[2];
        GVector2d normalVec;
        GVector2d reverseVec;

        normalVec = endPoint.sub(startPoint);
        normalVec.normal();

        reverseVec = startPoint.sub(endPoint);
        reverseVec.normal();

        vertexes[0] = startPoint.extend(reverseVec, offset);
        vertexes[1] = endPoint.extend(normalVec, offset);

        return vertexes;
    }
    @Override
    public int getSubType() {
        return 2;
    }
    @Override
    protected GVector2d computeCenterHandle(float scale) {
        GBox2d box = getBounds();

        if (box != null) {
            // The bounds are inflated by 1.5 times the handle offset at the current scale, with
            // rotation passed along, and toLocalCorner picks the handle position from the inflated
            // box.
            box.inflate(1.5 * textOffset * scale, rotation); // add some offset
            return toLocalCorner(box);
        }

        return null;
    }

    public double getLength() {
        // Raw drawing-space distance, without the scale factor that the label applies.
        return startPoint.distanceTo(endPoint);
    }
}
