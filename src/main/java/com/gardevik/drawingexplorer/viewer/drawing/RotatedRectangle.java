/*
 * Models a rectangle given by two opposite corners and a rotation angle, with a closed outline and
 * eight drag handles. Each setEndPoint call rebuilds the five-vertex outline from the current
 * start point and rotation and marks the element dirty, so every path sets the start point first
 * and the end point second. createRenderNode turns consecutive outline vertices into line
 * segments, and getBounds derives a possibly rotated box from the outline. computeHandles places
 * handles on that box and records in handleMap which hot spot each one stands for, which onMove
 * uses to reshape the rectangle.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import android.util.SparseArray;

import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.ElementGroup;
import com.gardevik.drawingexplorer.viewer.engine.LineSegment;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;
import com.gardevik.drawingexplorer.viewer.geo.PathBuilder;
import com.gardevik.drawingexplorer.viewer.geo.PathVertex;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RotatedRectangle extends StyledElement {

    private GVector2d startPoint, endPoint;
    private PathBuilder outline;
    /**
     * Maps a handle index from computeHandles to the hot-spot code that onMove switches on.
     */
    private SparseArray handleMap;

    public RotatedRectangle() {
        super();
        this.layer = EntityType.KIND_100;
        startPoint = new GVector2d();
        endPoint = new GVector2d();
        outline = new PathBuilder();
        handleMap = new SparseArray();
    }

    // Builds the closed outline from the two diagonal points, aligned to the rotation.
    private void updateOutline() {
        GVector2d[] rectCorners = new GVector2d[4];
        GVector2d v = endPoint.sub(startPoint);
        GVector2d u = new GVector2d(1, 0).rotate(rotation);
        // a is the diagonal projected onto the rotated x axis u. For example, with rotation 0,
        // start (0,0) and end (4,3), a is 4 and the second corner is (4,0).
        double a = v.x * u.x + v.y * u.y;
        rectCorners[0] = new GVector2d(startPoint);

        if (a > 0) {
            rectCorners[1] = startPoint.add(u.mul(a));
        } else {
            // When the diagonal points against u, the corner is reached from the end point
            // instead. For example, start (4,3) and end (0,0) at rotation 0 give a = -4 and the
            // corner (4,0).
            rectCorners[1] = endPoint.add(u.mul(Math.abs(a)));
        }

        rectCorners[2] = new GVector2d(endPoint);
        u = new GVector2d(-1, 0).rotate(rotation);
        // The fourth corner uses the opposite direction. For start (0,0) and end (4,3), a is -4,
        // so the corner is the end point plus 4 times (-1,0), which is (0,3).
        a = v.x * u.x + v.y * u.y;

        if (a > 0) {
            rectCorners[3] = startPoint.add(u.mul(a));
        } else {
            rectCorners[3] = endPoint.add(u.mul(Math.abs(a)));
        }

        outline.addVertex(rectCorners[0]);
        outline.addVertex(rectCorners[1]);
        outline.addVertex(rectCorners[2]);
        outline.addVertex(rectCorners[3]);
        // Repeating the first corner closes the path and makes five vertices, the count getBounds
        // checks for.
        outline.addVertex(rectCorners[0]);
    }

    @Override
    protected void readFields(DataInputStream in, GVector2d orig) throws IOException {
        super.readFields(in, orig);
        double x1 = DataStreamUtils.readDouble(in);
        double y1 = DataStreamUtils.readDouble(in);
        double x2 = DataStreamUtils.readDouble(in);
        double y2 = DataStreamUtils.readDouble(in);
        // Points are kept relative to the given origin.
        x1 -= orig.x;
        y1 -= orig.y;
        x2 -= orig.x;
        y2 -= orig.y;
        // Start must be set before end, because only setEndPoint rebuilds the outline from both
        // points.
        setStartPoint(new GVector2d(x1, y1));
        setEndPoint(new GVector2d(x2, y2));
    }

    @Override
    public void onPlace(GVector2d delta) {
        // Shifts both corners by delta; the outline is rebuilt once, by the setEndPoint call.
        setStartPoint(startPoint.add(delta));
        setEndPoint(endPoint.add(delta));
    }

    public void setStartPoint(GVector2d pt) {
        // Only copies the point; the outline and the dirty flag are updated by the setEndPoint
        // call that follows.
        startPoint.set(pt);
    }

    @Override
    protected SceneElement createRenderNode() {
        ElementGroup group = null;
        int edgeCount = outline.getVertexCount();

        // With fewer than two vertices no segment can be formed, so null is returned.
        if (edgeCount > 1) {
            group = new ElementGroup();

            for (int i = 0; i < edgeCount - 1; i++) {
                PathVertex vert = outline.getVertex(i);
                PathVertex vertNext = outline.getVertex(i + 1);
                LineSegment ln = new LineSegment(new GLine2d(vert.point, vertNext.point));
                // The line width comes from the code value set in readFrom.
                ln.setLineWidth(this.code);
                ln.setColor(new ShapeColor(style));
                group.addElement(ln);
            }
        }

        return group;
    }

    @Override
    public byte readFrom(DataInputStream in, LoadContext context) throws IOException {
        byte res = super.readFrom(in, context);

        // Fields are read only when the base header read returned 0; any other result is passed
        // back unchanged.
        if (res == 0) {
            code = DataStreamUtils.readShort(in);
            double x1 = DataStreamUtils.readDouble(in);
            double y1 = DataStreamUtils.readDouble(in);
            double x2 = DataStreamUtils.readDouble(in);
            double y2 = DataStreamUtils.readDouble(in);
            x1 -= context.originX;
            y1 -= context.originY;
            x2 -= context.originX;
            y2 -= context.originY;
            setStartPoint(new GVector2d(x1, y1));
            setEndPoint(new GVector2d(x2, y2));
            res = 0;
        }

        return res;
    }

    @Override
    protected void writeTo(DataOutputStream out, LoadContext context) throws IOException {
        super.writeTo(out, context);
        DataStreamUtils.writeDouble(out, startPoint.x + context.originX);
        DataStreamUtils.writeDouble(out, startPoint.y + context.originY);
        DataStreamUtils.writeDouble(out, endPoint.x + context.originX);
        DataStreamUtils.writeDouble(out, endPoint.y + context.originY);
    }

    @Override
    public GBox2d getBounds() {
        GBox2d boundingBox = null;

        // The rotated path runs only when the rotation magnitude exceeds 1e-6 and the outline has
        // its full five vertices. Otherwise the box spans the two diagonal points directly.
        if (Double.compare(Math.abs(rotation), 1E-6) > 0 && outline != null && outline.getVertexCount() == 5) {
            // Unrotate the outline, take its axis-aligned box, then rotate that box back.
            boundingBox = new GBox2d();
            GVector2d[] corners = new GVector2d[4];
            corners[0] = new GVector2d(outline.getVertex(0).point);
            corners[1] = new GVector2d(outline.getVertex(1).point);
            corners[2] = new GVector2d(outline.getVertex(2).point);
            corners[3] = new GVector2d(outline.getVertex(3).point);
            GVector2d rotCenter = new GVector2d(0, 0);
            GeometryUtils.rotateCorners(corners, rotCenter, -rotation);
            GBox2d tmp = new GBox2d();
            tmp.setCorners(corners);
            // The corners of the axis-aligned box are listed going around it, starting at its
            // minimum, before they are rotated back.
            corners = new GVector2d[4];
            corners[0] = new GVector2d(tmp.min);
            corners[1] = new GVector2d(tmp.min.x, tmp.max.y);
            corners[2] = new GVector2d(tmp.max);
            corners[3] = new GVector2d(tmp.max.x, tmp.min.y);
            GeometryUtils.rotateCorners(corners, rotCenter, rotation);
            boundingBox.setCorners(corners);
        } else {
            boundingBox = new GBox2d(startPoint, endPoint);
        }

        return boundingBox;
    }

    @Override
    public int getSerializedSize() {
        return headerSize + SIZE_TAG + SIZE_POINT * 4;
    }

    public void setEndPoint(GVector2d pt) {
        endPoint.set(pt);
        // Clearing comes first because updateOutline only appends; without it, each call would add
        // five more vertices.
        outline.clear();
        updateOutline();
        this.dirty = true;
    }

    @Override
    protected GVector2d[] computeHandles(float scale) {
        GBox2d bounds = getBounds();
        bounds.inflate(textOffset * scale, rotation);
        GVector2d[] result = new GVector2d[8];
        GVector2d[] corners = bounds.getCorners();
        // Handles 0, 1, 3 and 4 sit on box corners, and 2, 5, 6 and 7 are edge midpoints between
        // them. For example, handle 2 is the midpoint of handles 0 and 1 and maps to code 1.
        result[0] = new GVector2d(corners[1]);
        handleMap.append(0, 0);
        result[1] = new GVector2d(corners[2]);
        handleMap.append(1, 2);
        result[2] = GVector2d.midPoint(result[0], result[1]);
        handleMap.append(2, 1);
        result[3] = new GVector2d(corners[0]);
        handleMap.append(3, 5);
        result[4] = new GVector2d(corners[3]);
        handleMap.append(4, 7);
        result[5] = GVector2d.midPoint(result[3], result[4]);
        handleMap.append(5, 6);
        result[6] = GVector2d.midPoint(result[0], result[3]);
        handleMap.append(6, 3);
        result[7] = GVector2d.midPoint(result[1], result[4]);
        handleMap.append(7, 4);
        return result;
    }

    @Override
    public void onMove(float snapTol, int handleID, GVector2d ptWcs) {
        Integer hotSpot = (Integer) handleMap.get(handleID);

        if (hotSpot == null) {
            return;
        }

        // delta is how far the pointer has moved from the handle's stored position.
        GVector2d delta = ptWcs.sub(handles[handleID]);
        GBox2d boundingBox = getBounds();
        // The new rectangle is built from corners of the current bounds, keeping the corner
        // opposite the dragged part fixed.
        GVector2d[] corners = boundingBox.getCorners();
        GVector2d newStart = null, newEnd = null;

        switch (hotSpot) {
            case 1:
                // Edge hot spots move along one rotated axis only: the drag is projected onto that
                // axis, so the other side length is kept. For example, at rotation 0 a drag of
                // (3,5) projected onto (0,1) moves the corner by (0,5).
                GVector2d v = new GVector2d(0, 1).rotate(rotation);
                GVector2d proj = v.mul(delta.dot(v));
                newStart = new GVector2d(corners[1].x + proj.x, corners[1].y + proj.y);
                newEnd = corners[3];
                break;

            case 0:
                // Corner hot spots apply the whole drag to one corner and keep the opposite
                // corner.
                newStart = corners[1].add(delta);
                newEnd = corners[3];
                break;

            case 2:
                newStart = corners[0];
                newEnd = corners[2].add(delta);
                break;

            case 6:
                v = new GVector2d(0, -1).rotate(rotation);
                proj = v.mul(delta.dot(v));
                newStart = corners[1];
                newEnd = new GVector2d(corners[3].x + proj.x, corners[3].y + proj.y);
                break;

            case 5:
                newStart = corners[0].add(delta);
                newEnd = corners[2];
                break;

            case 7:
                newStart = corners[1];
                newEnd = corners[3].add(delta);
                break;

            case 3:
                v = new GVector2d(-1, 0).rotate(rotation);
                proj = v.mul(delta.dot(v));
                newStart = new GVector2d(corners[1].x + proj.x, corners[1].y + proj.y);
                newEnd = corners[3];
                break;

            case 4:
                v = new GVector2d(1, 0).rotate(rotation);
                proj = v.mul(delta.dot(v));
                newStart = corners[1];
                newEnd = new GVector2d(corners[3].x + proj.x, corners[3].y + proj.y);
                break;
        }

        setStartPoint(newStart);
        setEndPoint(newEnd);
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
