/*
 * Draws one straight line from a GLine2d as a GL_LINES pair and supports hit testing it against a
 * box. The endpoints are fixed in drawing coordinates at construction and are not changed by zoom
 * or rotation at draw time.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.opengl.GLES20;

import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class LineSegment extends Shape2D {
    public LineSegment(GLine2d line) {
        this.drawMode = GLES20.GL_LINES;
        float[] vertices = new float[4];
        vertices[0] = (float)line.startPt.x;
        vertices[1] = (float)line.startPt.y;
        vertices[2] = (float)line.endPt.x;
        vertices[3] = (float)line.endPt.y;
        this.setVertices(vertices);
    }

    private int lineWidth = 1;
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    public void draw(float[] mvpMatrix, float zoom, boolean viewChanged, double currentRotation, TextureCache textureCache) {
        GLES20.glLineWidth(lineWidth);
        super.draw(mvpMatrix, zoom, viewChanged, currentRotation, textureCache);
    }

    @Override
    public boolean hitTest(GBox2d box) {
        try {
            // Reads the endpoints back from the vertex buffer filled by setVertices: floats 0–1
            // for the start and 2–3 for the end.
            GVector2d v1 = new GVector2d(vertexBuffer.get(0), vertexBuffer.get(1));
            GVector2d v2 = new GVector2d(vertexBuffer.get(2), vertexBuffer.get(3));
            // The result is exactly the box's segment-intersection test on those two points.
            if(!box.intersectsSegment(v1, v2))
                return false;
            return true;
        }
        // buffer index out of range
        catch (RuntimeException e) {
            return false;
        }
    }
}
