/*
 * Renders a string as GL line segments from font vertex data generated at 80 percent of the given
 * size, placed at an anchor and rotated by an angle in degrees. The constructor shifts the anchor
 * by the alignment before building the vertices, so the offset is built into them.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.gardevik.drawingexplorer.viewer.geo.Point3d;

public class TextLabel extends Shape2D {
    
    private Point3d position;
    private String text;
    private float angle;
    private float fontSize;
    private byte horizontalAlign = 0;
    private byte verticalAlign = 1;
    private int lineWidth = 1;
    public TextLabel(String text, Point3d position, float angle, float size, byte horizontalAlignment, byte verticalAlignment) {
        super();
        this.text = text;
        this.position = position;
        this.angle = angle;
        this.fontSize = size * 0.8f;
        this.drawMode = GLES20.GL_LINES;
        // This must come before buildVertices, because it moves position, which transformVertices
        // reads.
        setAlignment(horizontalAlignment, verticalAlignment);
        buildVertices();
    }

    private void transformVertices(float [] vertexes) {
        float [] transform = new float[16];
        // Translate then rotate, so each point is rotated about the origin and then moved to
        // position. w stays 1, so the divide leaves x and y unchanged.
        Matrix.setIdentityM(transform, 0);
        Matrix.translateM(transform, 0, position.a, position.b, position.c);
        Matrix.rotateM(transform, 0, angle, 0, 0, 1);
        int count = vertexes.length / 2;
        for (int i = 0; i < count; ++i) {
            float [] inputPt = {vertexes[i * 2], vertexes[i * 2 + 1], 0, 1};
            float [] outputPt = new float[4];
            Matrix.multiplyMV(outputPt, 0, transform, 0, inputPt, 0);
            vertexes[i * 2] = outputPt[0] / outputPt[3];
            vertexes[i * 2 + 1] = outputPt[1] / outputPt[3];
        }
    }

    private void buildVertices() {

        float [] vertexes = GFontUtil.getVertexData(text, fontSize);
        transformVertices(vertexes);
        setVertices(vertexes);
    }
    
    public void setAlignment(byte horizontalAlgn, byte verticalAlgn) {
        this.horizontalAlign = horizontalAlgn;
        this.verticalAlign = verticalAlgn;
        float dx = 0, dy = 0;

        // Offsets follow the rotated axes. At angle 0, top (0) lowers y by fontSize and middle
        // lowers it by half that; bottom or any other value moves nothing.
        switch (verticalAlign) {
            case 1:
                break;
            case 2:
                dx += fontSize * 0.5 * Math.sin(Math.toRadians(angle));
                dy -= fontSize * 0.5 * Math.cos(Math.toRadians(angle));
                break;
            case 0:
                dx += fontSize * Math.sin(Math.toRadians(angle));
                dy -= fontSize * Math.cos(Math.toRadians(angle));
                break;
        }
        if (horizontalAlign != 0) {
            // At angle 0, end (1) moves the anchor left by the full width and middle (2) by half;
            // at angle 90 these moves lower y instead.
            float width = GFontUtil.getTextWidth(text) * fontSize;
            switch (horizontalAlign) {
                case 2:
                    dx -= width * 0.5 * Math.cos(Math.toRadians(angle));
                    dy -= width * 0.5 * Math.sin(Math.toRadians(angle));
                    break;
                case 1:
                    dx -= width * Math.cos(Math.toRadians(angle));
                    dy -= width * Math.sin(Math.toRadians(angle));
                    break;
            }
        }

        // This changes the Point3d passed in, and each call adds another offset without rebuilding
        // the vertices.
        position.a += dx;
        position.b += dy;
    }

    @Override
    public void draw(float[] mvpMatrix, float scale, boolean isEnabledBackground, double dt, TextureCache textureCache) {
        GLES20.glLineWidth(lineWidth);
        super.draw(mvpMatrix, scale, isEnabledBackground, dt, textureCache);
    }
    
    public void setLineWidth(int width) {
        lineWidth = width;
    }
         //horizontalAlign: 0 start, 2 middle, 1 end
         //verticalAlign: 1 bottom, 2 middle, 0 top
}
