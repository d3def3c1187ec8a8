/*
 * Draws a rotated rectangle border as a chain of short arcs and keeps an enlarged outline for
 * bounds and grab handles. buildArcs does the work: it derives the rectangle from startPoint,
 * oppositeCorner and rotation, splits each side into equal steps shorter than segmentLength,
 * flattens every step arc into one float array for a single PolylineShape, and stores halfStepA,
 * halfStepB and the outline. readHeader and createShapeBase both call buildArcs. adjustPoint
 * removes the outline offset again to recover new endpoints. segmentLength must be positive before
 * buildArcs runs, and readHeader checks this through fitsArcBuffer.
 */
package app.drawing.dimension;

import app.display.GlDrawable;
import app.display.PolylineShape;
import app.display.RgbaColor;
import app.display.ShapeGroup;
import app.drawing.shape.BoundingBox;
import app.drawing.shape.GeometryUtils;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;

import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ArcBorderShape extends Annotation {
    public short lineWidth;
    public BoundingBox outline;
    public GVector2d startPoint;
    public GVector2d oppositeCorner;
    /**
     * Half the step along sides 0–1 and 2–3, set by buildArcs; it places each arc's midpoint and
     * is also an outward outline offset that adjustPoint removes.
     */
    public double halfStepA;
    public double halfStepB;
    /**
     * Target step length; each side is divided into floor(span / segmentLength) + 1 equal steps.
     * The no-argument constructor leaves it at 0, so it has to be set, for example by readHeader,
     * before buildArcs.
     */
    public double segmentLength;

    public ArcBorderShape() {
        initDefaults();
    }

    public void setLineWidth(short width) {
        this.lineWidth = width;
    }

    /**
     * Only the defining points change and dirty is set; the arcs and outline stay as they were
     * until buildArcs runs again.
     */
    public void setEndpoints(GVector2d a, GVector2d b) {
        this.startPoint.set(a);
        this.oppositeCorner.set(b);
        this.dirty = true;
    }

    @Override
    public BoundingBox getBoundsBase() {
        // Built from outline, which only buildArcs assigns and initDefaults resets to null, so the
        // bounds reflect the last build.
        return new BoundingBox(this.outline);
    }

    @Override
    public int serializedSizeBase() {
        return this.headerSize + Annotation.FLAG_SELECTED + Annotation.FLAG_EXTRA * 5;
    }

    public final void buildArcs() {
        ShapeGroup group = new ShapeGroup();
        RgbaColor color = new RgbaColor(this.layer);
        GVector2d[] corners = GeometryUtils.makeRectangle(this.startPoint, this.oppositeCorner, this.rotation);
        // span1 is the side from corner 0 to corner 1 and span2 the side from corner 1 to corner 2
        // of the rectangle from makeRectangle; opposite sides reuse these counts.
        double span1 = corners[0].distanceTo(corners[1]);
        double span2 = corners[1].distanceTo(corners[2]);
        double segLen = this.segmentLength;
        // Example: span1 = 10 and segLen = 3 give countA = 4, stepA = 2.5 and halfStepA = 1.25;
        // the +1 guarantees at least one step, so a side shorter than segLen still gets one arc.
        int countA = (int) (span1 / segLen) + 1;
        double stepA = span1 / countA;
        this.halfStepA = stepA / 2.0;
        int countB = (int) (span2 / segLen) + 1;
        double stepB = span2 / countB;
        this.halfStepB = stepB / 2.0;
        // forward picks which end each side is walked from; when it is false every side starts at
        // the other corner, so the same four sides are covered either way.
        boolean forward = corners[1].sub(corners[0]).angleTo(corners[2].sub(corners[0])) < Math.PI / 2.0;
        ArrayList arcs = new ArrayList();
        GVector2d cursor = new GVector2d();
        GVector2d dir = new GVector2d();
        if (forward) {
            dir = corners[1].sub(corners[0]);
            cursor.set(corners[0]);
        } else {
            dir = corners[0].sub(corners[1]);
            cursor.set(corners[1]);
        }
        dir.normal();
        // Each step adds one arc from cursor to cursor + stepA along the unit direction, with mid
        // half a step in; cursor then advances so consecutive arcs meet end to end.
        for (int s = 0; s < countA; s++) {
            GVector2d next = cursor.add(dir.mul(stepA));
            GVector2d mid = cursor.add(dir.mul(this.halfStepA));
            arcs.add(new GArc2d(cursor, next, mid, false));
            cursor = next;
        }
        // The side from corner 2 to corner 3 reuses countA and stepA; the two sides after it use
        // countB and stepB.
        if (forward) {
            dir = corners[3].sub(corners[2]);
            cursor.set(corners[2]);
        } else {
            dir = corners[2].sub(corners[3]);
            cursor.set(corners[3]);
        }
        dir.normal();
        for (int s = 0; s < countA; s++) {
            GVector2d next = cursor.add(dir.mul(stepA));
            GVector2d mid = cursor.add(dir.mul(this.halfStepA));
            arcs.add(new GArc2d(cursor, next, mid, false));
            cursor = next;
        }
        if (forward) {
            dir = corners[2].sub(corners[1]);
            cursor.set(corners[1]);
        } else {
            dir = corners[1].sub(corners[2]);
            cursor.set(corners[2]);
        }
        dir.normal();
        for (int s = 0; s < countB; s++) {
            GVector2d next = cursor.add(dir.mul(stepB));
            GVector2d mid = cursor.add(dir.mul(this.halfStepB));
            arcs.add(new GArc2d(cursor, next, mid, false));
            cursor = next;
        }
        if (forward) {
            dir = corners[0].sub(corners[3]);
            cursor.set(corners[3]);
        } else {
            dir = corners[3].sub(corners[0]);
            cursor.set(corners[0]);
        }
        dir.normal();
        for (int s = 0; s < countB; s++) {
            GVector2d next = cursor.add(dir.mul(stepB));
            GVector2d mid = cursor.add(dir.mul(this.halfStepB));
            arcs.add(new GArc2d(cursor, next, mid, false));
            cursor = next;
        }
        int arcCount = arcs.size();
        // Every arc contributes 16 points of two floats, so 32 floats per arc; fitsArcBuffer
        // checks the same product before readHeader calls buildArcs.
        float[] coords = new float[arcCount * 8 * 4];
        int idx = 0;
        for (int a = 0; a < arcCount; a++) {
            // The inner loop reads pts[0] through pts[15], so the array returned for 8 segments
            // must hold at least 16 points.
            GVector2d[] pts = ((GArc2d) arcs.get(a)).getDiscretePointsBySegmentCount(8);
            for (int i = 0; i < 16; i++) {
                // x goes to coords[idx] and y to coords[idx + 1], and idx advances by 2 per point.
                int yIdx = idx + 1;
                coords[idx] = (float) pts[i].x;
                idx = yIdx + 1;
                coords[yIdx] = (float) pts[i].y;
            }
        }
        PolylineShape polyline = new PolylineShape(coords);
        polyline.setColor(color);
        polyline.setLineWidth(this.lineWidth);
        group.addChild(polyline);
        this.shape = group;
        // Each outline corner is pushed away from its two neighbouring corners, by halfStepB along
        // the corner 0–1 direction and by halfStepA along the corner 0–3 direction, so the outline
        // is larger than the arc rectangle on every side.
        GVector2d[] offsetCorners = new GVector2d[4];
        GVector2d edge1 = corners[0].sub(corners[1]);
        edge1.normal();
        GVector2d edge2 = corners[0].sub(corners[3]);
        edge2.normal();
        GVector2d edge3 = corners[1].sub(corners[2]);
        edge3.normal();
        GVector2d edge4 = corners[2].sub(corners[3]);
        edge4.normal();
        offsetCorners[0] = corners[0].add(edge1.mul(this.halfStepB)).add(edge2.mul(this.halfStepA));
        offsetCorners[1] = corners[1].sub(edge1.mul(this.halfStepB)).add(edge3.mul(this.halfStepA));
        offsetCorners[2] = corners[2].sub(edge3.mul(this.halfStepA)).add(edge4.mul(this.halfStepB));
        offsetCorners[3] = corners[3].sub(edge4.mul(this.halfStepB)).sub(edge2.mul(this.halfStepA));
        this.outline = new BoundingBox();
        this.outline.setCorners(offsetCorners);
    }

    public final void initDefaults() {
        this.outline = null;
        this.shape = null;
        this.visible = true;
        this.lineWidth = 3;
        this.startPoint = new GVector2d();
        this.oppositeCorner = new GVector2d();
        this.style = ShapeType.ARC_BORDER;
    }

    /**
     * Rejects the span when both sides are shorter than segmentLength, or when either side is
     * under a tenth of it. With segmentLength 10, sides 8 and 9 fail, 0.5 and 50 fail, and 5 and
     * 50 pass. The check uses the current rotation, as buildArcs does.
     */
    public boolean isValidSpan(GVector2d a, GVector2d b) {
        GVector2d[] corners = GeometryUtils.makeRectangle(a, b, this.rotation);
        double span1 = corners[0].distanceTo(corners[1]);
        double span2 = corners[1].distanceTo(corners[2]);
        double segLen = this.segmentLength;
        if (span1 < segLen && span2 < segLen) {
            return false;
        }
        double minLen = this.segmentLength * 0.1;
        return !(span1 < minLen) && !(span2 < minLen);
    }

    public ArcBorderShape(double length) {
        // initDefaults does not touch segmentLength, so the value set here survives it.
        this.segmentLength = length;
        initDefaults();
    }

    @Override
    public GlDrawable createShapeBase() {
        // Rebuilds the arcs and outline on every call and returns the same group it stores in
        // shape.
        buildArcs();
        return this.shape;
    }

    @Override
    public void moveTo(GVector2d delta) {
        // Both endpoints shift by the same delta, so the size and rotation are kept.
        setEndpoints(this.startPoint.add(delta), this.oppositeCorner.add(delta));
    }

    @Override
    public byte readHeader(LimitedInputStream in, Origin origin) throws IOException {
        // A non-zero result from the base header read is passed back without reading this shape's
        // fields.
        byte result = super.readHeader(in, origin);
        if (result != 0) {
            return result;
        }
        this.lineWidth = BinaryIO.readShort(in);
        // Coordinates are stored with origin added and made relative here; writeFields adds origin
        // back, and the order lineWidth, x1, y1, x2, y2, segmentLength must stay the same in both
        // methods.
        double x1 = BinaryIO.readDouble(in) - origin.x;
        double y1 = BinaryIO.readDouble(in) - origin.y;
        double x2 = BinaryIO.readDouble(in) - origin.x;
        double y2 = BinaryIO.readDouble(in) - origin.y;
        this.startPoint = new GVector2d(x1, y1);
        this.oppositeCorner = new GVector2d(x2, y2);
        this.segmentLength = BinaryIO.readDouble(in);
        // A zero, negative, NaN, infinite or tiny segment length fails here as an IOException
        // instead of reaching the coords allocation in buildArcs.
        if (!fitsArcBuffer(this.startPoint, this.oppositeCorner, this.segmentLength)) {
            throw new IOException("Invalid segment length: " + this.segmentLength);
        }
        buildArcs();
        return 0;
    }

    private boolean fitsArcBuffer(GVector2d a, GVector2d b, double segLen) {
        // Writing the test as !(segLen > 0.0) also rejects NaN.
        if (!(segLen > 0.0) || Double.isInfinite(segLen)) {
            return false;
        }
        GVector2d[] corners = GeometryUtils.makeRectangle(a, b, this.rotation);
        // The counts are kept as doubles so they cannot overflow int. Example: sides 1000 and 500
        // with segLen 0.001 give (1,000,001 + 500,001) × 64, about 9.6e7 floats, which passes;
        // much smaller lengths exceed Integer.MAX_VALUE and fail.
        double countA = Math.floor(corners[0].distanceTo(corners[1]) / segLen) + 1.0;
        double countB = Math.floor(corners[1].distanceTo(corners[2]) / segLen) + 1.0;
        double floats = (countA + countB) * 2.0 * 8 * 4;
        return floats <= Integer.MAX_VALUE;
    }

    @Override
    public void writeFields(DataOutputStream out, Origin origin) throws IOException {
        super.writeFields(out, origin);
        BinaryIO.writeShort(out, this.lineWidth);
        BinaryIO.writeDouble(out, this.startPoint.x + origin.x);
        BinaryIO.writeDouble(out, this.startPoint.y + origin.y);
        BinaryIO.writeDouble(out, this.oppositeCorner.x + origin.x);
        BinaryIO.writeDouble(out, this.oppositeCorner.y + origin.y);
        BinaryIO.writeDouble(out, this.segmentLength);
    }

    @Override
    public GVector2d[] getHandles(float scale) {
        // The outline is enlarged by snapDistance times scale along the rotation, so the four
        // corner handles sit outside the drawn border.
        BoundingBox box = getBoundsBase();
        box.expand(this.snapDistance * scale, this.rotation);
        return box.getCorners();
    }

    @Override
    public void adjustPoint(float scale, int index, GVector2d point) {
        // Only the four corner handles exist, so every other index is ignored.
        if (index >= 4 || index < 0) {
            return;
        }
        // delta is the drag measured from the stored handle; corners come from the unexpanded
        // outline, so the snap margin does not enter the result.
        GVector2d delta = point.sub(this.handles[index]);
        GVector2d[] corners = getBoundsBase().getCorners();
        GVector2d edge1 = corners[0].sub(corners[1]);
        edge1.normal();
        GVector2d edge2 = corners[0].sub(corners[3]);
        edge2.normal();
        GVector2d edge3 = corners[1].sub(corners[2]);
        edge3.normal();
        GVector2d edge4 = corners[2].sub(corners[3]);
        edge4.normal();
        GVector2d newA = null;
        GVector2d newB = null;
        switch (index) {
            case 0:
                // Subtracting edge1 × halfStepB and edge2 × halfStepA removes the outward offset
                // that buildArcs applied, turning an outline corner back into a rectangle corner.
                // Case 0 moves that corner by the whole drag and keeps corner 2 fixed.
                newA = corners[0].add(delta).sub(edge1.mul(this.halfStepB)).sub(edge2.mul(this.halfStepA));
                newB = corners[2].add(edge3.mul(this.halfStepA)).sub(edge4.mul(this.halfStepB));
                break;
            case 1:
                // For handles 1 and 3, each endpoint takes only the part of the drag along one
                // side direction, found with a dot product.
                GVector2d dirX1 = corners[1].sub(corners[2]);
                dirX1.normal();
                GVector2d adjA = dirX1.mul(delta.dot(dirX1));
                newA = corners[0].add(adjA).sub(edge1.mul(this.halfStepB)).sub(edge2.mul(this.halfStepA));
                GVector2d dirX2 = corners[1].sub(corners[0]);
                dirX2.normal();
                GVector2d adjB = dirX2.mul(delta.dot(dirX2));
                newB = corners[2].add(adjB).add(edge3.mul(this.halfStepA)).sub(edge4.mul(this.halfStepB));
                break;
            case 2:
                GVector2d movedCorner = corners[2].add(delta);
                newA = corners[0].sub(edge1.mul(this.halfStepB)).sub(edge2.mul(this.halfStepA));
                newB = movedCorner.add(edge3.mul(this.halfStepA)).sub(edge4.mul(this.halfStepB));
                break;
            case 3:
                GVector2d dirX3 = corners[3].sub(corners[2]);
                dirX3.normal();
                GVector2d adjC = dirX3.mul(delta.dot(dirX3));
                newA = corners[0].add(adjC).sub(edge1.mul(this.halfStepB)).sub(edge2.mul(this.halfStepA));
                GVector2d dirX4 = corners[3].sub(corners[0]);
                dirX4.normal();
                GVector2d adjD = dirX4.mul(delta.dot(dirX4));
                newB = corners[2].add(adjD).add(edge3.mul(this.halfStepA)).sub(edge4.mul(this.halfStepB));
                break;
            default:
                break;
        }
        // If the new span fails isValidSpan, the edit is dropped and the endpoints stay unchanged.
        if (isValidSpan(newA, newB)) {
            setEndpoints(newA, newB);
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
