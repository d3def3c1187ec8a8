/*
 * Renders a text string as line segments. GFontUtil supplies glyph strokes at the font size.
 * setAlignment shifts the anchor so the text lines up as asked at its angle, and buildVertices
 * rotates and moves the strokes to that anchor before storing them. The constructor order matters,
 * because alignment reads fontSize and the vertex build reads the shifted position. hitTest checks
 * the stored segments against a box, and drawing and PDF export wrap the shared routines with text
 * line widths.
 */
package app.display;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.drawing.shape.BoundingBox;
import app.drawing.shape.Point3f;

import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.pdf.GPDFFileExporter;

public class TextShape extends Shape {
    public byte horizontalAlign = 0;// 水平对齐：0左，1右，2居中
    public byte verticalAlign = 1;// 垂直对齐：0顶部，1底部，2居中
    public int lineWidth = 1; // 外框线条宽度
    public String text;
    public Point3f position;
    public float angle;// 角度制
    public float fontSize;

    public TextShape(String text, Point3f lowerLeft, float angle, float fontSize, byte hAlign, byte vAlign) {
        this.text = text;
        this.position = lowerLeft;
        this.angle = angle;
        // Glyphs and alignment use 80% of the requested size, e.g. 10 becomes 8.
        this.fontSize = fontSize * 0.8f;
        this.drawMode = GLES20.GL_LINES;
        this.setAlignment(hAlign, vAlign);
        this.buildVertices();
    }

    /**
     * Offsets are added to position itself, which is the Point3f passed to the constructor, so
     * each call moves it again. The vertices only change when buildVertices runs.
     */
    public void setAlignment(byte horizontalAlign, byte verticalAlign) {
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;

        // 垂直对齐
        float offsetAngleX = 0;// 处理垂直对齐旋转的偏移
        float offsetAngleY = 0;
        // Top and middle alignment move the anchor against the text's up direction by the full or
        // half font size. At angle 0 with size 8, top alignment moves y down by 8; bottom
        // alignment (1) leaves the anchor as it is.
        switch (this.verticalAlign) {
            case 0:
                offsetAngleX += fontSize * Math.sin(Math.toRadians(angle));
                offsetAngleY += 0 - fontSize * Math.cos(Math.toRadians(angle));
                break;
            case 2:
                offsetAngleX += fontSize * 0.5 * Math.sin(Math.toRadians(angle));
                offsetAngleY += 0 - fontSize * 0.5 * Math.cos(Math.toRadians(angle));
                break;
        }

        // 水平对齐
        if (this.horizontalAlign != 0) {
            // Right and centre alignment pull the anchor back along the baseline by the full or
            // half text width; at angle 90° the shift is along -y.
            float length = GFontUtil.getTextWidth(text) * fontSize;
            switch (this.horizontalAlign) {
                case 1:
                    offsetAngleX 
                            -= length * Math.cos(Math.toRadians(angle));
                    offsetAngleY 
                            -= length * Math.sin(Math.toRadians(angle));
                    break;
                case 2:
                    offsetAngleX 
                            -= length * 0.5 * Math.cos(Math.toRadians(angle));
                    offsetAngleY 
                            -= length * 0.5 * Math.sin(Math.toRadians(angle));
                    break;
            }
        }
        position.x += offsetAngleX;
        position.y += offsetAngleY;
    }

    /**
     * Translate and rotate the vertices to the text position and angle.
     */
    public final void transformVertices(float[] vertices) {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, position.x, position.y, position.z);
        // The matrix translates after rotating, so each point turns about the glyph origin first.
        // At angle 90, (1,0) becomes (0,1), and with position (5,5) it ends at (5,6).
        Matrix.rotateM(matrix, 0, angle, 0, 0, 1);
        // Vertices are read as x,y pairs. z takes part in the transform but is not written back,
        // and dividing by w leaves affine results unchanged.
        for (int i = 0; i < vertices.length / 2; i++) {
            float[] start = new float[]{vertices[i * 2], vertices[i * 2 + 1],
                    0, 1f};
            float[] destination = new float[4];
            Matrix.multiplyMV(destination, 0, matrix, 0, start, 0);

            vertices[i * 2] = destination[0] / destination[3];
            vertices[i * 2 + 1] = destination[1] / destination[3];
        }
    }

    public final void buildVertices() {
        float[] vertices = GFontUtil.getVertexData(text, fontSize);
        transformVertices(vertices);

        setVertices(vertices);

    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    public void draw(RenderState rs) {
        // Line width is GL state, so it stays set after this draw.
        GLES20.glLineWidth(lineWidth);
        super.draw(rs);
    }

    @Override
    public boolean hitTest(BoundingBox 包围盒) {
        try {
            int size = vertexCount * getStride();
            // Each segment is four floats, its two end points, and the first segment touching the
            // box counts as a hit.
            for (int i = 0; i < size; i += 4) {
                GVector2d sp = new GVector2d(vertexBuffer.get(i), vertexBuffer.get(i + 1));
                GVector2d ep = new GVector2d(vertexBuffer.get(i + 2), vertexBuffer.get(i + 3));
                if (包围盒.intersectsSegment(sp, ep)) {
                    return true;
                }
            }

        } catch (RuntimeException e) {
            // 读取顶点缓冲区出错时视为未命中
        }
        return false;
    }

    @Override
    public void export(GPDFFileExporter pdf) {
        // The text line width applies only around the parent export and is restored after it.
        pdf.useTextLineWidth();
        super.export(pdf);
        pdf.restoreLineWidth();
    }
}
