/*
 * Draws a square outline around a fixed center, with half-side halfSize times zoom, rotated by the
 * view rotation. The four edges are rebuilt on every draw and passed to Shape2D.draw as GL_LINES
 * pairs.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.opengl.GLES20;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;

public class RectangleOutline extends Shape2D {
    private float centerX, centerY;
    private int halfSize;

    public RectangleOutline(float centerX, float centerY, int halfSize) {
        this.drawMode = GLES20.GL_LINES;
        this.centerX = centerX;
        this.centerY = centerY;
        this.halfSize = halfSize;
    }

    private int lineWidth = 1;
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    public void draw(float[] mvpMatrix, float zoom, boolean viewChanged, double currentRotation, TextureCache textureCache) {
        // halfSize is half the side length: halfSize 5 at zoom 2 gives corners at ±10 and a square
        // 20 units wide.
        double scaledHalf = halfSize * zoom;
        GVector2d[] v = {
                new GVector2d(-scaledHalf, -scaledHalf),
                new GVector2d( scaledHalf, -scaledHalf),
                new GVector2d( scaledHalf,  scaledHalf),
                new GVector2d(-scaledHalf,  scaledHalf),
        };
        GVector2d zeroPt = new GVector2d(0.0, 0.0);
        GeometryUtils.rotateCorners(v, zeroPt, currentRotation);
        // Eight vertices make four edges, 0→1, 1→2, 2→3 and 3→0, so each corner appears twice.
        float vertices[] = {
                (float)(v[0].x+centerX), (float)(v[0].y+centerY),
                (float)(v[1].x+centerX), (float)(v[1].y+centerY),
                (float)(v[1].x+centerX), (float)(v[1].y+centerY),
                (float)(v[2].x+centerX), (float)(v[2].y+centerY),
                (float)(v[2].x+centerX), (float)(v[2].y+centerY),
                (float)(v[3].x+centerX), (float)(v[3].y+centerY),
                (float)(v[3].x+centerX), (float)(v[3].y+centerY),
                (float)(v[0].x+centerX), (float)(v[0].y+centerY),
        };
        this.setVertices(vertices);
        // Line width is GL state shared by all shapes, so it is set on every draw rather than
        // once.
        GLES20.glLineWidth(lineWidth);
        super.draw(mvpMatrix, zoom, viewChanged, currentRotation, textureCache);
    }
}
