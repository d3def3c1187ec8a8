/*
 * Holds a possibly multi-line text annotation. readHeader reads the text, textHeight and an origin
 * shifted by the offset, then computeLayout builds one display text per line in a ShapeGroup along
 * with the bounding box. createShapeBase reruns that layout on each call, so changes to text,
 * height, origin or rotation show up there; writeFields writes the same three fields back with the
 * origin added.
 */
package app.drawing.dimension;

import app.display.GlDrawable;
import app.display.RgbaColor;
import app.display.ShapeGroup;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;
import app.drawing.shape.BoundingBox;
import app.drawing.shape.GeometryUtils;
import app.drawing.shape.Point3f;

import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataOutputStream;
import java.io.IOException;

public class TextShape
        extends Annotation {
    public String text;
    public float textHeight;
    public GVector2d origin;
    public BoundingBox bounds;

    public TextShape() {
        this.origin = new GVector2d();
        this.style = ShapeType.TEXT_SHAPE;
    }

    @Override
    public byte readHeader(LimitedInputStream iS, Origin offst) throws IOException {
        byte res = super.readHeader(iS, offst);
        if (res != 0) {
            return res;
        }
        // The text comes first, then the height as a float and the origin as two doubles.
        this.text = BinaryIO.readLengthPrefixedString(iS, 4);
        this.textHeight = BinaryIO.readFloat(iS);
        double x = BinaryIO.readDouble(iS);
        x -= offst.x;
        double y = BinaryIO.readDouble(iS);
        y -= offst.y;
        this.origin.set(x, y);
        this.computeLayout();
        // Layout has just been rebuilt from the read values, so the shape starts clean; setText2
        // sets dirty again.
        this.dirty = false;
        return 0;
    }

    public void setText2(String s) {
        this.text = s;
        this.dirty = true;
    }

    @Override
    public BoundingBox getBoundsBase() {
        return new BoundingBox(this.bounds);
    }

    @Override
    public int serializedSizeBase() {
        // Counts the text's bytes in the platform default charset, plus the constant units for the
        // length prefix, height and origin.
        byte[] text = this.text.getBytes();
        return this.headerSize + Annotation.FLAG_SIZE + text.length + Annotation.FLAG_LINE + Annotation.FLAG_EXTRA * 2;
    }

    public final void computeLayout() {
        ShapeGroup root = new ShapeGroup();
        RgbaColor color = new RgbaColor(this.layer);
        double width = 0.0;
        // Lines are split on newline; Java's split drops trailing empty strings, so "a\n" gives
        // one line, and an empty text still gives one empty line.
        String[] lines = this.text.split("\n");
        int nLines = lines.length;
        for (int i = 0; i < nLines; ++i) {
            String line_text = lines[i];
            GVector2d line_pos = new GVector2d(this.origin.x, this.origin.y);
            if (i != 0) {
                GVector2d v = new GVector2d(0.0, -1.0).rotate(this.rotation);
                line_pos = line_pos.add(v.mul(i * this.textHeight * 1.2));
            }
            Point3f pos = new Point3f((float) line_pos.x, (float) line_pos.y, 0.0f);
            app.display.TextShape line_shape = new app.display.TextShape(line_text, pos, (float) Math.toDegrees(this.rotation), this.textHeight, (byte) 0, (byte) 0);
            line_shape.setColor(color);
            line_shape.setLineWidth(2);
            root.addChild(line_shape);
            // Box width is the widest line's font width times 0.8 times textHeight; box height is
            // 1.2 times textHeight per line, e.g. 3 lines at height 10 give 36.
            width = Math.max(GFontUtil.getTextWidth(line_text) * this.textHeight * 0.8, width);
        }
        double height = this.textHeight * 1.2 * nLines;
        GVector2d p1 = new GVector2d(this.origin.x, this.origin.y);
        // Rotations at most 0.000001 in size count as none. Otherwise a copy of the origin is
        // turned back about the world origin into the text's own frame, the box is built there
        // extending right and down, and GeometryUtils.rotateBox turns it back by the rotation.
        if (Double.compare(Math.abs(this.rotation), 0.000001) > 0) {
            double rot = this.rotation;
            GVector2d center = new GVector2d(0.0, 0.0);
            GeometryUtils.rotateAround(p1, center, -rot);
            GVector2d p2 = new GVector2d(p1.x + width, p1.y - height);
            BoundingBox box = new BoundingBox(p1, p2);
            this.bounds = GeometryUtils.rotateBox(box, center, rot);
        } else {
            GVector2d p2 = new GVector2d(this.origin.x + width, this.origin.y - height);
            this.bounds = new BoundingBox(p1, p2);
        }
        this.shape = root;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public GlDrawable createShapeBase() {
        this.computeLayout();
        return this.shape;
    }

    @Override
    public void writeFields(DataOutputStream dataOutputStream, Origin origin) throws IOException {
        super.writeFields(dataOutputStream, origin);
        BinaryIO.writeString(dataOutputStream, this.text, 4);
        BinaryIO.writeFloat(dataOutputStream, this.textHeight);
        BinaryIO.writeDouble(dataOutputStream, this.origin.x + origin.x);
        BinaryIO.writeDouble(dataOutputStream, this.origin.y + origin.y);
    }

    @Override
    public int getVersionBase() {
        return 1;
    }

    @Override
    public int getRevisionBase() {
        return 1;
    }
}
