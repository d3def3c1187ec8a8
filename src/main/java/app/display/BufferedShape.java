/*
 * Base for drawables kept as a float vertex buffer plus an RGBA color. Subclasses fill vertices
 * through setVertices. draw binds the color, the positions and the RenderState matrix to the color
 * shader locations in ShaderProgram, then issues glDrawArrays. export sends the same vertices to a
 * PDF polyline. The shader program and the position attribute must already be enabled by the
 * caller, as SceneRenderer does each frame.
 */
package app.display;

import android.opengl.GLES20;

import app.ui.dialog.BufferUtils;

import com.gardevik.drawingexplorer.viewer.pdf.GPDFFileExporter;

import java.nio.FloatBuffer;

public abstract class BufferedShape extends GlDrawable {
    public int drawMode = GLES20.GL_POINTS;
    public FloatBuffer vertexBuffer;// 顶点数据缓冲区
    public int vertexCount;
    public FloatBuffer colorBuffer;
    public float color[] = { 1.0f, 1.0f, 1.0f, 1.0f };// 白色
    public abstract int getStride();

    public void setColor(RgbaColor c) {
        color[0] = c.red;
        color[1] = c.green;
        color[2] = c.blue;
        color[3] = c.alpha;
    }

    /**
     * Replaces the buffer and derives vertexCount from the float count, e.g. 36 floats with stride
     * 2 give 18 vertices.
     */
    public void setVertices(float[] vertices) {
        if (vertexBuffer != null) {
            vertexBuffer.clear();
        }

        int size = vertices.length;
        vertexBuffer = BufferUtils.toFloatBuffer(vertices);

        vertexCount = size / getStride();
    }

    /**
     * Checks only RGB, each within 0.01 of 1, reading colorBuffer when it is set and the color
     * array otherwise; alpha is ignored.
     */
    public final boolean isWhite() {
        if (colorBuffer != null) {
            return colorBuffer.get(0) > 0.99 && colorBuffer.get(0) < 1.01
                    && colorBuffer.get(1) > 0.99 && colorBuffer.get(1) < 1.01
                    && colorBuffer.get(2) > 0.99 && colorBuffer.get(2) < 1.01;
        } else if (color != null) {
            return color[0] > 0.99 && color[0] < 1.01 && color[1] > 0.99
                    && color[1] < 1.01 && color[2] > 0.99 && color[2] < 1.01;
        }
        return false;
    }

    public void setColorComponents(float[] color) {
        this.color[0] = color[0];
        this.color[1] = color[1];
        this.color[2] = color[2];
        this.color[3] = color[3];
    }

    public int getVertexCount() {
        return vertexCount;
    }

    @Override
    public void draw(RenderState rs) {
        if (!getVisible()) {
            return;
        }
        // Works on a copy, so the overrides below never change the stored color.
        float[] c = new float[]{color[0], color[1], color[2], color[3]};

        // Black-layer mode ignores the stored color: lines are opaque black normally and opaque
        // white when inverted.
        if (rs.colorMode == RenderState.LAYER_BLACK) {
            if (!rs.invert) {
                // 线条默认颜色设置成黑色
                c[0] = 0;
                c[1] = 0;
                c[2] = 0;
                c[3] = 1;
            } else {
                c[0] = 1;
                c[1] = 1;
                c[2] = 1;
                c[3] = 1;
            }
        } else if (!rs.invert && isWhite()) {
            // In color mode, a white shape is drawn opaque black unless invert is set.
            c[0] = 0;
            c[1] = 0;
            c[2] = 0;
            c[3] = 1;
        }

        //设置颜色
        GLES20.glUniform4fv(ShaderProgram.colorLoc, 1, c, 0);
        //设置顶点
        GLES20.glVertexAttribPointer(ShaderProgram.positionLoc, getStride(), GLES20.GL_FLOAT,
                false, getStride() * 4, vertexBuffer);

        GLES20.glUniformMatrix4fv(ShaderProgram.mvpLoc, 1, false, rs.matrix, 0);
        // Above 900 vertices the draw is split into three calls. With 1000 vertices and stride 2
        // the chunk is 1000/6*2 = 332, giving ranges 0–331, 332–663 and 664–999. Rounding the
        // chunk to a multiple of the stride keeps GL_LINES pairs together when the stride is 2.
        if (getVertexCount() > 900) {
            // 顶点较多时分三段绘制
            int segment = getVertexCount() / (getStride() * 3) * getStride();
            for (int i = 0; i <= 1; i++) {
                GLES20.glDrawArrays(drawMode, i * segment, segment);
            }
            GLES20.glDrawArrays(drawMode, segment * 2, getVertexCount() - 2 * segment);
        } else {
            GLES20.glDrawArrays(drawMode, 0, getVertexCount());
        }

    }

    @Override
    public void export(GPDFFileExporter pdf) {
        // Invisible or empty shapes are skipped. The PDF gets the stored RGB, without the
        // on-screen black/white overrides. Vertices are read by absolute index, so the buffer
        // position is left as it was.
        if (getVisible() && vertexBuffer != null && vertexCount != 0) {

            pdf.setColor(color[0], color[1], color[2]);
            int size = vertexCount * getStride();
            float[] ary = new float[size];
            for (int i = 0; i < size; i++) {
                ary[i] = vertexBuffer.get(i);
            }
            pdf.drawPolyline(ary, size);
        }
    }
}
