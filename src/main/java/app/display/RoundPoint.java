/*
 * Draws a circle outline as a line strip. Its vertices are rebuilt on every draw from two
 * half-circle arcs, so the radius follows rs.scale. The result is offset to the stored center and
 * drawn with the point's own line width.
 */
package app.display;

import android.opengl.GLES20;

import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class RoundPoint extends Shape {
    public float centerX, centerY;
    public int radius;
    public int lineWidth = 1; // 外框线条宽度

    public RoundPoint(float centerX, float centerY, int radius) {
        drawMode = GLES20.GL_LINE_STRIP;

        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    @Override
    public void draw(RenderState rs) {
        // Six segments for each half circle.
        int turn = 6;

        // The radius is multiplied by the current scale each frame, e.g. radius 4 at scale 0.5
        // gives 2.
        double r = radius * rs.scale;
        // The two arcs run between (r,0) and (-r,0) in opposite directions around the origin, so
        // together their points close the circle.
        GArc2d a1 = new GArc2d(new GVector2d(r, 0),
                new GVector2d(-r, 0), new GVector2d(0, 0), false);
        GArc2d a2 = new GArc2d(new GVector2d(-r, 0),
                new GVector2d(r, 0), new GVector2d(0, 0), false);

        GVector2d[] gvs = a1.getDiscretePointsBySegmentCount(turn);
        GVector2d[] gvs2 = a2.getDiscretePointsBySegmentCount(turn);

        float[] vertexData = new float[(gvs.length + gvs2.length) * 2];
        int index = 0;
        for (int i = 0; i < gvs.length; i++) {
            vertexData[index++] = (float) (gvs[i].x + centerX);
            vertexData[index++] = (float) (gvs[i].y + centerY);
        }

        for (int i = 0; i < gvs2.length; i++) {
            vertexData[index++] = (float) (gvs2[i].x + centerX);
            vertexData[index++] = (float) (gvs2[i].y + centerY);
        }

        // Each draw replaces the vertex buffer. The line width is set just before the parent draw
        // reads it.
        setVertices(vertexData);
        GLES20.glLineWidth(lineWidth);

        super.draw(rs);
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }
}
