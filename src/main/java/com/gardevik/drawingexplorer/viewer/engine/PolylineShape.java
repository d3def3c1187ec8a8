/*
 * Turns an elliptical arc into a chain of straight GL_LINES segments. The segments are built once
 * in the constructor from the points GEllipseArc2d.discretize returns. Drawing only sets the
 * stored line width and defers to Shape2D.draw.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.opengl.GLES20;

import com.gardevik.drawingexplorer.viewer.geo.GEllipseArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.util.ArrayList;
import java.util.List;

public class PolylineShape extends Shape2D {
    private final int order = 5;

    private void buildEllipseVertices(GEllipseArc2d arc) {
        int coordCount;

        List<GVector2d> pts = new ArrayList<GVector2d>();
        int lineCount = (int) Math.ceil(72);
        // 72 is passed to discretize as the piece count; the vertex array below is sized from
        // however many points it actually returns.
        arc.discretize(pts, lineCount);
        // each segment between neighbouring points takes two vertices
        coordCount = 4 * (pts.size() - 1);
        float[] coords = new float[coordCount];
        int index = 0;
        for(int i = 0; i < pts.size(); ++i) {
            // Each point except the last is joined to the next one. If discretize returns 73
            // points, this writes 72 segments, or 288 floats.
            if(i+1 < pts.size()) {
                GVector2d pt1 = pts.get(i);
                GVector2d pt2 = pts.get(i+1);
                coords[index++] = (float)pt1.x;
                coords[index++] = (float)pt1.y;
                coords[index++] = (float)pt2.x;
                coords[index++] = (float)pt2.y;
            }
        }
        this.setVertices(coords);
    }

    public PolylineShape(GEllipseArc2d arc) {
        this.drawMode = GLES20.GL_LINES;
        this.buildEllipseVertices(arc);
    }

    private int lineWidth = 1;
    /**
     * Accepts a short and stores it widened to int.
     */
    public void setLineWidth(short lineWidth) {
        this.lineWidth = lineWidth;
    }
    @Override
    public void draw(float[] mvpMatrix, float zoom, boolean viewChanged, double currentRotation, TextureCache textureCache) {
        GLES20.glLineWidth(this.lineWidth);
        super.draw(mvpMatrix, zoom, viewChanged, currentRotation, textureCache);
    }

}
