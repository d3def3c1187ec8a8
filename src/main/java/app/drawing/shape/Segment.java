/*
 * Base for 2D pieces with final start and end vectors that each constructor creates or copies.
 * Subclasses supply a type number and a BoundingBox.
 */
package app.drawing.shape;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

/**
 * 2d线元抽象基类
 */
public abstract class Segment {

    public final GVector2d startPt;
    public final GVector2d endPt;

    public Segment() {
        startPt = new GVector2d();
        endPt = new GVector2d();
    }

    public Segment(GVector2d startPt, GVector2d endPt) {

        this.startPt = new GVector2d(startPt);
        this.endPt = new GVector2d(endPt);
    }

    public abstract int getType();

    public abstract BoundingBox getBox();

}
