/*
 * Turns a GArc2d into GL_LINES segments. buildArc is run from either constructor. It walks from
 * the start point around the center in steps of at most 5 degrees and stores each step as a
 * start/end vertex pair. draw sets the GL line width before the shared drawing runs.
 */
package app.display;

import android.opengl.GLES20;

import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class ArcLine extends Shape {
    public final double angleStep = Math.toRadians(5);// 圆弧离散化成线条的角度间隔
    public int lineWidth = 1; // 外框线条宽度
    public int minSegments = 1;// 划分最小的线段数

    public ArcLine(GArc2d arc) {
        drawMode = GLES20.GL_LINES;
        buildArc(arc);
    }

    public ArcLine(GArc2d arc, int minSegments) {
        drawMode = GLES20.GL_LINES;
        this.minSegments = minSegments;
        buildArc(arc);
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    public void draw(RenderState rs) {
        GLES20.glLineWidth(lineWidth);
        super.draw(rs);
    }

    public final void buildArc(GArc2d arc) {
        final GVector2d cp = arc.getCenterPt();

        // 计算圆弧角度间隔
        double angleDiff = arc.isClockwise() ? arc.getStartAngle() - arc.getEndAngle() : arc.getEndAngle() - arc.getStartAngle();

        //角度均为逆时针方向为正
        if (angleDiff < 0) {
            // The sweep is measured in the arc's own direction and then wrapped into 0..2π. For
            // example, clockwise from 10° to 348° gives -338°, which wraps to 22°.
            angleDiff += 2 * Math.PI;
        }
        // The segment count is the sweep divided by 5°, rounded up, but never below minSegments;
        // the 22° sweep above gives 5.
        final int numSegments = Math.max((int) Math.ceil(angleDiff / angleStep), minSegments);
        vertexCount = numSegments * 2 * getStride();
        float[] vertexData = new float[vertexCount];

        GVector2d sp = arc.startPt;
        double startAngle = arc.getStartAngle();
        // Each segment covers an equal share of the sweep, e.g. 22°/5 = 4.4°.
        double delta = angleDiff / numSegments;
        int index = 0;
        for (int i = 0; i < numSegments; i++) {
            // 从起始点计算出下一个点的位置
            GVector2d v = sp.sub(cp);
            // Clockwise arcs rotate by a negative step, so the walk goes the same way the sweep
            // was measured.
            if (arc.isClockwise()) {
                v = v.rotate(-delta);
            } else {
                v = v.rotate(delta);
            }
            v.normal();

            // The next point is placed at the arc radius from the center along the rotated
            // direction, and it becomes the start of the next segment.
            GVector2d nextp = cp.add(v.mul(arc.getRadius()));

            vertexData[index++] = (float) sp.x;
            vertexData[index++] = (float) sp.y;
            vertexData[index++] = (float) nextp.x;
            vertexData[index++] = (float) nextp.y;

            sp = nextp;
        }
        setVertices(vertexData);
    }
}
