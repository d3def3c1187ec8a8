/*
 * Collects an ordered list of path vertices, each either straight or an arc with a kind and bulge.
 * It then computes their combined bounding box by turning each consecutive pair into a line or arc
 * segment. Vertices keep their own point objects, filled from the caller's vector with set.
 */
package com.gardevik.drawingexplorer.viewer.geo;

import java.util.ArrayList;
import java.util.List;

public class PathBuilder {
    private List vertices;

    public PathBuilder() {
        this.vertices = new ArrayList();
    }

    public int getVertexCount() {
        return this.vertices.size();
    }

    public PathVertex getVertex(int index) {
        return (PathVertex) this.vertices.get(index);
    }

    /**
     * Kind 0 with zero bulge marks the segment starting here as a straight line in getBoundingBox.
     */
    public void addVertex(GVector2d vertex) {
        PathVertex ptVert = new PathVertex();
        ptVert.point.set(vertex);
        ptVert.kind = (byte) 0;
        ptVert.bulge = 0.0d;
        this.vertices.add(ptVert);
    }

    public void addArcVertex(GVector2d vertex, byte kind, double bulge) {
        PathVertex ptVert = new PathVertex();
        ptVert.point.set(vertex);
        ptVert.kind = kind;
        ptVert.bulge = bulge;
        this.vertices.add(ptVert);
    }

    public void clear() {
        this.vertices.clear();
    }

    /**
     * Returns null with fewer than two vertices. The first vertex of each pair decides the segment
     * type and supplies the bulge, so the last vertex's kind and bulge are never read. The first
     * segment's box becomes the accumulator and is expanded by each later one.
     */
    public GBox2d getBoundingBox() {
        GBox2d boundingBox = null;
        for (int i = 0; i < this.vertices.size() - 1; i++) {
            GSegment2d geom;
            PathVertex ptVert1 = (PathVertex) this.vertices.get(i);
            PathVertex ptVert2 = (PathVertex) this.vertices.get(i + 1);
            if (ptVert1.kind == (byte) 0) {
                geom = new GLine2d(ptVert1.point, ptVert2.point);
            } else {
                geom = new GArc2d(ptVert1.point, ptVert2.point, ptVert1.bulge, ptVert1.kind);
            }
            if (boundingBox == null) {
                boundingBox = geom.getBox();
            } else {
                boundingBox.expandToBox(geom.getBox());
            }
        }
        return boundingBox;
    }
}
