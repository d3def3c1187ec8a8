/*
 * Draws a fixed set of points as GL_LINES, so consecutive pairs form separate segments rather than
 * a connected line. Points p0 to p3 give segments p0–p1 and p2–p3. Drawing only applies the stored
 * line width before Shape2D.draw.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.opengl.GLES20;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.util.List;

public class VertexPolyline extends Shape2D {

    public VertexPolyline(List<GVector2d> vertexList) {
        this.drawMode = GLES20.GL_LINES;
        int idx = 0;
        int pointSize = vertexList.size();
        // Flattens the list into interleaved x, y floats, two per point.
        float[] points = new float[pointSize * 2];
        for (int i = 0; i < pointSize; i++) {
            points[idx++] = (float) vertexList.get(i).x;
            points[idx++] = (float) vertexList.get(i).y;
        }
        this.setVertices(points);
    }

    /**
     * Takes floats that are already interleaved as x, y per point.
     */
    public VertexPolyline(float[] points) {
        this.drawMode = GLES20.GL_LINES;
        this.setVertices(points);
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

}
