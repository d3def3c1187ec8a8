/*
 * Draws a revision cloud: a rectangle, possibly rotated, outlined by a chain of semicircular arcs.
 * buildArcs gets the four corners from startPt, endPt and the element rotation, splits each side
 * into equal steps no longer than arcSize, and adds one arc per step to a single ElementGroup. The
 * bounds are the corners pushed outward by the arcs' bulge. readFrom reads pen width, two corner
 * points and arcSize, then builds at once. writeTo writes them back in the same order with the
 * load context origin added.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.engine.ArcStroke;
import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.ElementGroup;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class RevisionCloud extends DrawElement {
    private GVector2d endPt;
    private GVector2d startPt;

    /**
     * Upper limit for the length of one step; each side uses steps of at most this length.
     */
    private double arcSize;
    private GBox2d bounds;
    private short penWidth;

    public RevisionCloud() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.bounds = null;
        this.renderNode = null;
        this.visible = false;
        this.penWidth = (short) 3;
        this.layer = EntityType.KIND_119;
    }

    private void buildArcs() {
        ElementGroup group = new ElementGroup();
        ShapeColor color = new ShapeColor(this.style);
        // Corners 0-1 and 2-3 are the sides of length length_AB, and 1-2 and 3-0 the sides of
        // length length_AD.
        GVector2d[] pnts = GeometryUtils.extremePoints(this.startPt, this.endPt, this.rotation);
        double length_AB = pnts[0].distanceTo(pnts[1]);
        double length_AD = pnts[1].distanceTo(pnts[2]);
        // One more step than the whole number of arcSize lengths keeps each step below arcSize;
        // e.g. length 10 with arcSize 3 gives 4 steps of 2.5, and length 9 gives 4 steps of 2.25.
        int sideAB = ((int) (length_AB / this.arcSize)) + 1;
        double step = length_AB / ((double) sideAB);
        double step1 = step / 2.0d;
        int sideAD = ((int) (length_AD / this.arcSize)) + 1;
        double step2 = length_AD / ((double) sideAD);
        double step3 = step2 / 2.0d;
        // the corner order decides in which direction the edges are walked
        boolean forward = pnts[1].sub(pnts[0]).angleTo(pnts[2].sub(pnts[0])) < 1.5707963267948966d;
        ArrayList<GArc2d> arcList = new ArrayList<>();
        GVector2d pnt = new GVector2d();

        // each edge is split into equal steps, one arc per step
        GVector2d edgeDir1;
        if (forward) {
            edgeDir1 = pnts[1].sub(pnts[0]);
            pnt.set(pnts[0]);
        } else {
            edgeDir1 = pnts[0].sub(pnts[1]);
            pnt.set(pnts[1]);
        }
        edgeDir1.normal();
        for (int n = 0; n < sideAB; n++) {
            GVector2d next = pnt.add(edgeDir1.mul(step));
            GVector2d mid = pnt.add(edgeDir1.mul(step1));
            // mid is passed as the center, so each arc is a semicircle of radius step1 spanning
            // one step.
            arcList.add(new GArc2d(pnt, next, mid, false));
            pnt = next;
        }

        GVector2d edgeDir2;
        if (forward) {
            edgeDir2 = pnts[3].sub(pnts[2]);
            pnt.set(pnts[2]);
        } else {
            edgeDir2 = pnts[2].sub(pnts[3]);
            pnt.set(pnts[3]);
        }
        edgeDir2.normal();
        for (int n = 0; n < sideAB; n++) {
            GVector2d next = pnt.add(edgeDir2.mul(step));
            GVector2d mid = pnt.add(edgeDir2.mul(step1));
            arcList.add(new GArc2d(pnt, next, mid, false));
            pnt = next;
        }

        GVector2d edgeDir3;
        if (forward) {
            edgeDir3 = pnts[2].sub(pnts[1]);
            pnt.set(pnts[1]);
        } else {
            edgeDir3 = pnts[1].sub(pnts[2]);
            pnt.set(pnts[2]);
        }
        edgeDir3.normal();
        for (int n = 0; n < sideAD; n++) {
            GVector2d next = pnt.add(edgeDir3.mul(step2));
            GVector2d mid = pnt.add(edgeDir3.mul(step3));
            arcList.add(new GArc2d(pnt, next, mid, false));
            pnt = next;
        }

        GVector2d edgeDir4;
        if (forward) {
            edgeDir4 = pnts[0].sub(pnts[3]);
            pnt.set(pnts[3]);
        } else {
            edgeDir4 = pnts[3].sub(pnts[0]);
            pnt.set(pnts[0]);
        }
        edgeDir4.normal();
        for (int n = 0; n < sideAD; n++) {
            GVector2d next = pnt.add(edgeDir4.mul(step2));
            GVector2d mid = pnt.add(edgeDir4.mul(step3));
            arcList.add(new GArc2d(pnt, next, mid, false));
            pnt = next;
        }

        int size = arcList.size();
        for (int i = 0; i < size; i++) {
            ArcStroke arc = new ArcStroke(arcList.get(i));
            arc.setColor(color);
            arc.setLineWidth(this.penWidth);
            group.addElement(arc);
        }
        this.renderNode = group;
        // corners pushed outwards by half a step to enclose the arcs
        GVector2d[] corners = new GVector2d[4];
        GVector2d dirSA = pnts[0].sub(pnts[1]);
        dirSA.normal();
        GVector2d dirAD = pnts[0].sub(pnts[3]);
        dirAD.normal();
        GVector2d dirBC = pnts[1].sub(pnts[2]);
        dirBC.normal();
        GVector2d dirCD = pnts[2].sub(pnts[3]);
        dirCD.normal();
        // Along the AD direction the padding is step1, the bulge of the arcs on the AB sides.
        // Along the AB direction it is step3, the bulge of the arcs on the AD sides.
        corners[0] = pnts[0].add(dirSA.mul(step3)).add(dirAD.mul(step1));
        corners[1] = pnts[1].sub(dirSA.mul(step3)).add(dirBC.mul(step1));
        corners[2] = pnts[2].sub(dirBC.mul(step1)).add(dirCD.mul(step3));
        corners[3] = pnts[3].sub(dirCD.mul(step3)).sub(dirAD.mul(step1));
        this.bounds = new GBox2d();
        this.bounds.setCorners(corners);
    }

    @Override
    public byte readFrom(DataInputStream in, LoadContext context) throws IOException {
        byte retValue = super.readFrom(in, context);
        if (retValue == (byte) 0) {
            this.penWidth = DataStreamUtils.readShort(in);
            double ax = DataStreamUtils.readDouble(in) - context.originX;
            double ay = DataStreamUtils.readDouble(in) - context.originY;
            double ax2 = DataStreamUtils.readDouble(in) - context.originX;
            double ay2 = DataStreamUtils.readDouble(in) - context.originY;
            this.startPt = new GVector2d(ax, ay);
            this.endPt = new GVector2d(ax2, ay2);
            this.arcSize = DataStreamUtils.readDouble(in);
            this.buildArcs();
            retValue = (byte) 0;
        }
        return retValue;
    }

    @Override
    public GBox2d getBounds() {
        return new GBox2d(this.bounds);
    }

    @Override
    protected void writeTo(DataOutputStream out, LoadContext context) throws IOException {
        super.writeTo(out, context);
        DataStreamUtils.writeShort(out, this.penWidth);
        DataStreamUtils.writeDouble(out, this.startPt.x + context.originX);
        DataStreamUtils.writeDouble(out, this.startPt.y + context.originY);
        DataStreamUtils.writeDouble(out, this.endPt.x + context.originX);
        DataStreamUtils.writeDouble(out, this.endPt.y + context.originY);
        DataStreamUtils.writeDouble(out, this.arcSize);
    }

    @Override
    protected SceneElement createRenderNode() {
        this.buildArcs();
        return this.renderNode;
    }

    @Override
    public int getSerializedSize() {
        // Header plus one short and five doubles: four coordinates and arcSize.
        return (headerSize + SIZE_TAG) + (SIZE_POINT * 5);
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
