/*
 * Holds a shape's vertices in a float buffer and draws them in one color through the shared color
 * shader locations. Subclasses set how many floats form a vertex and the draw mode. setVertices
 * must come before draw, which binds color, vertex pointer and matrix and then issues
 * glDrawArrays.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.opengl.GLES20;

import com.gardevik.drawingexplorer.viewer.serial.BufferUtils;

import java.nio.FloatBuffer;

public abstract class BufferedShape extends SceneElement{

    FloatBuffer vertexBuffer;
    int vertexCount;

    /**
     * Opaque white by default; both setColor overloads copy values into this array instead of
     * keeping the caller's object.
     */
    float[] color = {1, 1, 1, 1};
    FloatBuffer colorBuffer;
    int drawMode = GLES20.GL_POINTS;

    public void setColor(float[] value) {
        color[0] = value[0];
        color[1] = value[1];
        color[2] = value[2];
        color[3] = value[3];
    }

    public void setColor(ShapeColor value) {
        color[0] = value.red;
        color[1] = value.green;
        color[2] = value.blue;
        color[3] = value.alpha;
    }

    abstract int componentsPerVertex();

    public void setVertices(float [] vertices) {
        if (vertexBuffer != null) {
            vertexBuffer.clear();
        }
        int count = vertices.length;
        vertexBuffer = BufferUtils.createFloatBuffer(vertices);
        // An array of 12 floats with two-float vertices gives 6 vertices.
        vertexCount = count / componentsPerVertex();
    }

    @Override
    public void draw(float[] mvpMatrix, float scale, boolean isEnabledBackground, double dtScene, TextureCache textureCache) {
        if (!isVisible())
            return;
        float[] editColor = color;
        // white shapes are drawn black when the background is disabled
        if (!isEnabledBackground && isWhite()) {
            // A new array is used so the stored color stays white for later draws with the
            // background on.
            editColor = new float[4];
            editColor[0] = 0;
            editColor[1] = 0;
            editColor[2] = 0;
            editColor[3] = 1;
        }
        GLES20.glUniform4fv(ShaderPrograms.colorUniformLocation, 1, editColor, 0);
        // The stride is componentsPerVertex floats of 4 bytes each, which is 8 bytes for 2D
        // vertices.
        GLES20.glVertexAttribPointer(ShaderPrograms.colorPositionLocation, componentsPerVertex(), GLES20.GL_FLOAT, false, componentsPerVertex() * 4, vertexBuffer);
        GLES20.glUniformMatrix4fv(ShaderPrograms.colorMvpLocation, 1, false, mvpMatrix, 0);
        
        // large buffers are drawn in three batches
        if (getVertexCount() > 900) {
            // Batch size is rounded down to a multiple of componentsPerVertex. For example, 1000
            // vertices with 2 components give (1000 / 6) * 2 = 332, so batches start at 0, 332 and
            // 664, and the last takes the remaining 336.
            int eachPatchVertexCount = (getVertexCount() / (3 * componentsPerVertex())) * componentsPerVertex();
            for (int i = 0; i <= 1; ++i) {
                GLES20.glDrawArrays(drawMode, i * eachPatchVertexCount, eachPatchVertexCount);
            }
            GLES20.glDrawArrays(drawMode, eachPatchVertexCount * 2, getVertexCount() - eachPatchVertexCount * 2);
        } else {
            GLES20.glDrawArrays(drawMode, 0, getVertexCount());
        }
    }

    public int getVertexCount() {
        return vertexCount;
    }

    /**
     * Compares only red, green and blue against the open range 0.99 to 1.01 and ignores alpha; it
     * reads colorBuffer instead of the color array whenever colorBuffer is set.
     */
    private boolean isWhite() {
        boolean result = false;
        if (colorBuffer != null) {
            if (Double.compare(colorBuffer.get(0), 0.99) > 0 && Double.compare(colorBuffer.get(0), 1.01) < 0 &&
                    Double.compare(colorBuffer.get(1), 0.99) > 0 && Double.compare(colorBuffer.get(1), 1.01) < 0 &&
                    Double.compare(colorBuffer.get(2), 0.99) > 0 && Double.compare(colorBuffer.get(2), 1.01) < 0) {
                result = true;
            }
        } else if (color != null) {
            if (Double.compare(color[0], 0.99) > 0 && Double.compare(color[0], 1.01) < 0 &&
                    Double.compare(color[1], 0.99) > 0 && Double.compare(color[1], 1.01) < 0 &&
                    Double.compare(color[2], 0.99) > 0 && Double.compare(color[2], 1.01) < 0) {
                result = true;
            }
        } else {
            result = false;
        }
        return result;
    }
}
