/*
 * Draws a triangular arrowhead outline around a fixed center as GL_LINES. The constructor stores
 * the center and size. Each draw rebuilds the vertices from the current zoom and rotation, sets
 * the line width and hands off to Shape2D.draw.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.opengl.GLES20;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;

public class ArrowMarker extends Shape2D{
    private float centerX, centerY;
    private int size;

    public ArrowMarker(float centerX, float centerY, int size) {
        this.drawMode = GLES20.GL_LINES;
        this.centerX = centerX;
        this.centerY = centerY;
        this.size = size;
    }

    private int lineWidth = 1;
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    public void draw(float[] mvpMatrix, float zoom, boolean viewChanged, double currentRotation, TextureCache textureCache) {
        // The apex sits at (0, s) and the base corners at (-s, -s) and (s, -s), where s is size
        // times zoom. They are rotated about the origin before the center is added. With size 10,
        // zoom 2, rotation 0 and center (100, 50) the points are (100, 70), (80, 30) and (120,
        // 30).
        double scaledSize = this.size * zoom;
        GVector2d pt1 = new GVector2d(0.0, scaledSize);
        GVector2d pt2 = new GVector2d(-scaledSize, -scaledSize);
        GVector2d pt3 = new GVector2d(scaledSize, -scaledSize);
        GVector2d zeroPt = new GVector2d(0.0, 0.0);
        GeometryUtils.rotatePoint(pt1, zeroPt, currentRotation);
        GeometryUtils.rotatePoint(pt2, zeroPt, currentRotation);
        GeometryUtils.rotatePoint(pt3, zeroPt, currentRotation);
        // Three vertex pairs, one per edge: apex to left base, left base to right base, and right
        // base back to apex.
        float[] vertices = {
                (float)(pt1.x+centerX), (float)(pt1.y+centerY),
                (float)(pt2.x+centerX), (float)(pt2.y+centerY),
                (float)(pt2.x+centerX), (float)(pt2.y+centerY),
                (float)(pt3.x+centerX), (float)(pt3.y+centerY),
                (float)(pt3.x+centerX), (float)(pt3.y+centerY),
                (float)(pt1.x+centerX), (float)(pt1.y+centerY),
        };
        this.setVertices(vertices);
        // Line width is GL state shared by all drawing, so it is set right before super.draw
        // issues the lines.
        GLES20.glLineWidth(lineWidth);
        super.draw(mvpMatrix, zoom, viewChanged, currentRotation, textureCache);
    }
}
