/*
 * Draws a marker around a fixed center from four GL_LINES segments whose size follows zoom and
 * rotation. On every draw the points are rebuilt, each rotated about the origin, shifted to the
 * center, and then drawn by Shape2D.draw.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.opengl.GLES20;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;

public class TriangleOutline extends Shape2D {
    private float centerX, centerY;
    private int size;

    public TriangleOutline(float centerX, float centerY, int size) {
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
        double scaledSize = this.size * zoom;
        // Points 0–2 are the corners (-s, s), (-s, -s) and (s, -s). Points 3–5 are the center and
        // the midpoints (-s, 0) and (0, -s) of the two sides that meet at corner 1.
        GVector2d[] v = {
                new GVector2d(-scaledSize,  scaledSize),
                new GVector2d(-scaledSize, -scaledSize),
                new GVector2d( scaledSize, -scaledSize),

                new GVector2d( 0.0,         0.0),
                new GVector2d(-scaledSize,  0.0),
                new GVector2d( 0.0,        -scaledSize),
        };
        GVector2d zeroPt = new GVector2d(0.0, 0.0);
        for(int i = 0; i < v.length; ++i) {
            GeometryUtils.rotatePoint(v[i], zeroPt, currentRotation);
        }
        // The segments are 0→1 and 1→2 along the two sides, then 3→4 and 3→5 from the center to
        // those midpoints. With size 4, zoom 1, rotation 0 and center (10, 10), they run (6,
        // 14)→(6, 6), (6, 6)→(14, 6), (10, 10)→(6, 10) and (10, 10)→(10, 6).
        float[] vertices = {
                (float)(v[0].x+centerX), (float)(v[0].y+centerY),
                (float)(v[1].x+centerX), (float)(v[1].y+centerY),
                (float)(v[1].x+centerX), (float)(v[1].y+centerY),
                (float)(v[2].x+centerX), (float)(v[2].y+centerY),

                (float)(v[3].x+centerX), (float)(v[3].y+centerY),
                (float)(v[4].x+centerX), (float)(v[4].y+centerY),
                (float)(v[3].x+centerX), (float)(v[3].y+centerY),
                (float)(v[5].x+centerX), (float)(v[5].y+centerY),
        };
        this.setVertices(vertices);
        GLES20.glLineWidth(lineWidth);
        super.draw(mvpMatrix, zoom, viewChanged, currentRotation, textureCache);
    }
}
