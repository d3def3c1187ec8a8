/*
 * Draws an outline made of two arcs as a GL line strip, and rebuilds its vertices from the radius
 * and the current scale on every draw. Two six-segment arcs about the origin are sampled, one from
 * (d, 0) to (-d, 0) and one back. They are shifted by the center, uploaded, and drawn by the
 * inherited buffered path.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.opengl.GLES20;

import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class ArcShape extends Shape2D {
    private float centerX, centerY;
    private int radius;
    private int lineWidth = 1;
    
    public ArcShape(float cX, float cY, int r) {
        super();
        drawMode = GLES20.GL_LINE_STRIP;
        centerX = cX;
        centerY = cY;
        radius = r;
    }

    public void setLineWidth(int width) {
        lineWidth = width;
    }

    @Override
    public void draw(float[] mvpMatrix, float scale, boolean isEnabledBackground, double dt, TextureCache textureCache) {
        int n = 6;
        // With radius 5 and scale 2, d is 10, so the arcs end at (10, 0) and (-10, 0) before the
        // center offset.
        double d = radius * scale;
        GArc2d arcP1 = new GArc2d(new GVector2d(d, 0), new GVector2d(-d, 0), new GVector2d(0, 0), false);
        GArc2d arcP2 = new GArc2d(new GVector2d(-d, 0), new GVector2d(d, 0), new GVector2d(0, 0), false);
        GVector2d[] arcP1P = arcP1.getDiscretePointsBySegmentCount(n);
        GVector2d[] arcP2P = arcP2.getDiscretePointsBySegmentCount(n);
        int count = arcP1P.length + arcP2P.length;
        float[] vertices = new float[count * 2];
        int k = 0;
        for (int i = 0; i < arcP1P.length; ++i) {
            vertices[k++] = (float) (arcP1P[i].x + centerX);
            vertices[k++] = (float) (arcP1P[i].y + centerY);
        }
        for (int i = 0; i < arcP2P.length; ++i) {
            vertices[k++] = (float) (arcP2P[i].x + centerX);
            vertices[k++] = (float) (arcP2P[i].y + centerY);
        }
        setVertices(vertices);
        // This is set before the inherited draw because line width is GL state that its draw calls
        // use.
        GLES20.glLineWidth(lineWidth);
        super.draw(mvpMatrix, scale, isEnabledBackground, dt, textureCache);
    }
}
