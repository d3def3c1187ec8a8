/*
 * Draws a marker of two concentric square outlines at a fixed center, the inner one half the size
 * of the outer. On each draw both squares are rebuilt from size times zoom and rotated about the
 * origin by the view rotation. They are then shifted to the center and sent to Shape2D.draw as
 * eight GL_LINES segments.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.opengl.GLES20;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;

public class NestedSquareMarker extends Shape2D {
    private float centerX, centerY;
    private int size;

    public NestedSquareMarker(float centerX, float centerY, int size) {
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
        // Outer square corners sit at ±size·zoom; with size 8 and zoom 1.5 they are at ±12 from
        // the center.
        GVector2d[] v = {
            new GVector2d(-scaledSize, -scaledSize),
            new GVector2d( scaledSize, -scaledSize),
            new GVector2d( scaledSize,  scaledSize),
            new GVector2d(-scaledSize,  scaledSize),
        };
        GVector2d zeroPt = new GVector2d(0.0, 0.0);
        GeometryUtils.rotateCorners(v, zeroPt, currentRotation);
        // 32 floats make 16 vertices: two per edge, four edges per square, two squares. The outer
        // square fills floats 0–15 and the inner square fills 16–31.
        float[] vertices = new float[32];
        // Edges run corner 0→1, 1→2, 2→3 and 3→0, closing the square.
        vertices[0] =  (float)(v[0].x+centerX);
        vertices[1] =  (float)(v[0].y+centerY);
        vertices[2] =  (float)(v[1].x+centerX);
        vertices[3] =  (float)(v[1].y+centerY);
        vertices[4] =  (float)(v[1].x+centerX);
        vertices[5] =  (float)(v[1].y+centerY);
        vertices[6] =  (float)(v[2].x+centerX);
        vertices[7] =  (float)(v[2].y+centerY);
        vertices[8] =  (float)(v[2].x+centerX);
        vertices[9] =  (float)(v[2].y+centerY);
        vertices[10] = (float)(v[3].x+centerX);
        vertices[11] = (float)(v[3].y+centerY);
        vertices[12] = (float)(v[3].x+centerX);
        vertices[13] = (float)(v[3].y+centerY);
        vertices[14] = (float)(v[0].x+centerX);
        vertices[15] = (float)(v[0].y+centerY);

        // The corner array is reused for the inner square, so the outer coordinates must be copied
        // into vertices before these set calls overwrite them. In the example above, the inner
        // corners sit at ±6.
        double innerSize = scaledSize * 0.5;
        v[0].set(-innerSize, -innerSize);
        v[1].set( innerSize, -innerSize);
        v[2].set( innerSize,  innerSize);
        v[3].set(-innerSize,  innerSize);
        // Rotated again because set replaced the rotated outer corners with fresh unrotated
        // values.
        GeometryUtils.rotateCorners(v, zeroPt, currentRotation);
        vertices[16] = (float)(v[0].x+centerX);
        vertices[17] = (float)(v[0].y+centerY);
        vertices[18] = (float)(v[1].x+centerX);
        vertices[19] = (float)(v[1].y+centerY);
        vertices[20] = (float)(v[1].x+centerX);
        vertices[21] = (float)(v[1].y+centerY);
        vertices[22] = (float)(v[2].x+centerX);
        vertices[23] = (float)(v[2].y+centerY);
        vertices[24] = (float)(v[2].x+centerX);
        vertices[25] = (float)(v[2].y+centerY);
        vertices[26] = (float)(v[3].x+centerX);
        vertices[27] = (float)(v[3].y+centerY);
        vertices[28] = (float)(v[3].x+centerX);
        vertices[29] = (float)(v[3].y+centerY);
        vertices[30] = (float)(v[0].x+centerX);
        vertices[31] = (float)(v[0].y+centerY);
        this.setVertices(vertices);
        GLES20.glLineWidth(lineWidth);
        super.draw(mvpMatrix, zoom, viewChanged, currentRotation, textureCache);
    }
}
