/*
 * Draws a straight line as alternating dashes and gaps, each 20 times scale long, and rebuilds the
 * dash points on every draw. A phase counter advanced once per draw decides whether the walk
 * starts with a dash or a gap.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.opengl.GLES20;

import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.util.ArrayList;
import java.util.List;

public class DashedLine extends Shape2D {
    GLine2d line;
    float length;
    GVector2d dir;
    private byte dashPhase = 0;

    private int lineWidth = 1;

    public DashedLine(GLine2d line) {
        super();
        drawMode = GLES20.GL_LINES;
        this.line = line;
        // Computed once here; the walk moves startPt by w along dir for w from 0 up to length.
        length = (float) (line.startPt.distanceTo(line.endPt));
        dir = line.endPt.sub(line.startPt);
        dir.normal();
    }

    public void setLineWidth(int width) {
        lineWidth = width;
    }

    @Override
    public void draw(float[] mvpMatrix, float scale, boolean isEnabledBackground, double dt, TextureCache textureCache) {
        GLES20.glLineWidth(lineWidth);

        float d1 = 20.0f * scale, d2 = 20.0f * scale;

        // too many dashes: draw a solid line instead
        if (length / d1 > 5000) {
            LineSegment line = new LineSegment(this.line);
            line.setColor(color);
            line.draw(mvpMatrix, scale, isEnabledBackground, dt, textureCache);
            return;
        }

        // Phases 0 to 10 start with a dash and phases 11 to 19 start with a gap, so dashes and
        // gaps swap places as draws go by.
        boolean solid = dashPhase <= 10;
        boolean inter = false;
        float w = 0;
        List points = new ArrayList();
        while (!inter) {
            if (solid) {
                GVector2d p1 = line.startPt.add(dir.mul(w));
                w += d1;
                if (w >= length) {
                    w = length;
                    inter = true;
                }
                GVector2d p2 = line.startPt.add(dir.mul(w));
                points.add(p1);
                points.add(p2);
            } else {
                w += d2;
                if (w >= length)
                    inter = true;
            }
            solid = !solid;
        }
        dashPhase++;
        if (dashPhase == 20) {
            dashPhase = 0;
        }
        // A gap-first walk over a line shorter than one gap yields no points and draws nothing,
        // for example length 10 with a gap of 20.
        if (points.size() > 1) {
            VertexPolyline vertexPolyLine = new VertexPolyline(points);
            vertexPolyLine.setColor(color);
            vertexPolyLine.draw(mvpMatrix, scale, isEnabledBackground, dt, textureCache);
        }
    }
}
