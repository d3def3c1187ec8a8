/*
 * Draws a block of text split on newlines, one label per line, stacked downward along the
 * element's rotation. It derives an estimated bounding box from the line count and the widest
 * line. buildText produces both the render group and the box, and readFrom runs it right after
 * loading text, height and origin, so getBounds depends on that call having happened. Coordinates
 * are stored relative to the load context's origin.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.ElementGroup;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.engine.TextLabel;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;
import com.gardevik.drawingexplorer.viewer.geo.Point3d;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MultiLineText extends DrawElement {

    private String text;
    private float textHeight;
    private GVector2d origin;
    private GBox2d bounds;

    public MultiLineText() {
        origin = new GVector2d();
        layer = EntityType.KIND_115;
    }

    private void buildText() {
        ElementGroup group = new ElementGroup();
        ShapeColor col = new ShapeColor(style);

        // String.split drops trailing empty strings, so "a\nb\n" gives two lines, while empty text
        // still gives one empty line.
        String[] words = text.split("\n");
        int wordCount = words.length;
        double maxWidth = 0;
        for (int i = 0; i < wordCount; i++) {
            String word = words[i];
            GVector2d location = new GVector2d(origin.x, origin.y);
            // Line i moves i times 1.2 heights along the rotated downward direction. With height
            // 10 and no rotation, the third line starts 24 units below the origin.
            if (i != 0) {
                //Compute new location
                GVector2d dir = new GVector2d(0, -1);
                dir = dir.rotate(rotation);
                dir = dir.mul(i * textHeight * 1.2);
                location = location.add(dir);
            }
            Point3d textLoc = new Point3d((float)location.x, (float)location.y, 0.0f);
            TextLabel textLabel = new TextLabel(word, textLoc, (float) Math.toDegrees(rotation),
                    textHeight, (byte) 0, (byte) 0);
            textLabel.setColor(col);
            textLabel.setLineWidth(2);
            group.addElement(textLabel);

            // Width is an estimate: the font utility's width for the line times the height times
            // 0.8. Only the widest line is kept.
            double width = GFontUtil.getTextWidth(word) * textHeight * 0.8;
            maxWidth = Math.max(width, maxWidth);
        }

        // Total height allows 1.2 heights per line, so three lines at height 10 give 36.
        double height = textHeight * 1.2 * wordCount;
        GVector2d p0 = new GVector2d(origin.x, origin.y);
        // With rotation, the origin is turned back by the rotation about (0,0) and the unrotated
        // box is built from it. rotateBox then turns that box by the rotation again.
        if (Double.compare(Math.abs(rotation), 1e-6) > 0) {
            GVector2d originPt = new GVector2d(0, 0);
            GeometryUtils.rotatePoint(p0, originPt, -rotation);
            GVector2d p1 = new GVector2d(
                    p0.x + maxWidth,
                    p0.y - height);
            bounds = GeometryUtils.rotateBox(new GBox2d(p0, p1), originPt, rotation);
        } else {
            GVector2d p1 = new GVector2d(
                    origin.x + maxWidth,
                    origin.y - height);
            bounds = new GBox2d(p0, p1);
        }

        renderNode = group;
    }

    public byte readFrom(DataInputStream in, LoadContext context) throws IOException {
        byte result = super.readFrom(in, context);
        if (result == 0) {
            text = DataStreamUtils.readString(in, 4);
            textHeight = DataStreamUtils.readFloat(in);
            double x = DataStreamUtils.readDouble(in) - context.originX;
            double y = DataStreamUtils.readDouble(in) - context.originY;
            origin.set(x, y);
            buildText();
            // dirty is cleared because buildText has just run on the loaded values.
            dirty = false;
            result = 0;
        }

        return result;
    }

    public GBox2d getBounds() {
        return new GBox2d(bounds);
    }

    public int getType() {
        return 1;
    }

    @Override
    public int getSubType() {
        return 1;
    }

    public void writeTo(DataOutputStream out, LoadContext context) throws IOException {
        super.writeTo(out, context);
        DataStreamUtils.writeString(out, text, 4);
        DataStreamUtils.writeFloat(out, textHeight);
        DataStreamUtils.writeDouble(out, origin.x + context.originX);
        DataStreamUtils.writeDouble(out, origin.y + context.originY);
    }

    @Override
    protected SceneElement createRenderNode() {
        buildText();
        return renderNode;
    }

    @Override
    public int getSerializedSize() {
        // Size counts the text's bytes as String.getBytes encodes it with the platform default
        // charset. It adds an int-sized field, the height float and two point-sized coordinates.
        byte[] utf32Str = text.getBytes();
        return headerSize + SIZE_INT + utf32Str.length + SIZE_FLOAT +  SIZE_POINT * 2;
    }
}
