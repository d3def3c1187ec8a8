/*
 * Draws an X-shaped marker at a fixed center as two GL_LINES segments whose length follows the
 * current zoom and rotation. The vertices are rebuilt on every draw before Shape2D.draw renders
 * them.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.opengl.GLES20;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;

public class CrossMarker extends Shape2D {
    private float centerX, centerY;
    private int size;

    public CrossMarker(float centerX, float centerY, int size) {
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
        // Corners of a square of half-side s = size times zoom, at (-s, -s), (s, -s), (s, s) and
        // (-s, s) relative to the center.
        GVector2d[] v = {
                new GVector2d(-scaledSize, -scaledSize),
                new GVector2d( scaledSize, -scaledSize),
                new GVector2d( scaledSize,  scaledSize),
                new GVector2d(-scaledSize,  scaledSize),
        };
        GVector2d zeroPt = new GVector2d(0.0, 0.0);
        GeometryUtils.rotateCorners(v, zeroPt, currentRotation);
        // Pairs opposite corners 0 with 2 and 1 with 3 to form the two diagonals. With size 5,
        // zoom 1, rotation 0 and center (0, 0), the lines run from (-5, -5) to (5, 5) and from (5,
        // -5) to (-5, 5).
        float[] vertices = {
                (float)(v[0].x+centerX), (float)(v[0].y+centerY),
                (float)(v[2].x+centerX), (float)(v[2].y+centerY),
                (float)(v[1].x+centerX), (float)(v[1].y+centerY),
                (float)(v[3].x+centerX), (float)(v[3].y+centerY),
        };
        this.setVertices(vertices);
        GLES20.glLineWidth(lineWidth);
        super.draw(mvpMatrix, zoom, viewChanged, currentRotation, textureCache);
    }
}
