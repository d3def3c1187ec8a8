/*
 * Holds a drawn text label with a position, font size, angle and alignment, but it reports no
 * bounds. readFields reads the versioned layout, where the font size is a float only above version
 * 2.0, and it reads four trailing fields without keeping them. writeTo writes the fields back with
 * fixed empty values in those trailing slots. createRenderNode draws the text at its stored angle
 * without adding the element rotation.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.engine.TextLabel;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.Point3d;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TextLabelEntity extends DrawElement {

    protected GVector2d position = new GVector2d();
    protected float fontSize;
    protected float angle;
    protected String text;
    protected byte alignX;
    protected byte alignY;

    public TextLabelEntity() {
        super();
        layer = EntityType.KIND_1;
    }

    @Override
    public GBox2d getBounds() {
        return null;
    }

    @Override
    public void readFields(DataInputStream in, GVector2d orig) throws IOException {
        super.readFields(in, orig);
        text = DataStreamUtils.readString(in, 2);

        // Above version 2.0 the font size is a float; older records store it as a short, which is
        // widened.
        if (compareVersions(DrawingDocument.getVersion(), "2.0") > 0) {
            fontSize = DataStreamUtils.readFloat(in);
        } else {
            fontSize = DataStreamUtils.readShort(in);
        }

        angle = DataStreamUtils.readFloat(in);
        // The position is kept relative to orig; writeTo adds the context origin back.
        position.x = DataStreamUtils.readDouble(in) - orig.x;
        position.y = DataStreamUtils.readDouble(in) - orig.y;
        alignX = in.readByte();
        alignY = in.readByte();
        // These trailing values are read only to move the stream past them.
        String style = DataStreamUtils.readString(in, 1);
        byte presssure = in.readByte();
        boolean denseAntialising = in.readBoolean();
        int flag = DataStreamUtils.readInt(in);
    }

    @Override
    protected void writeTo(DataOutputStream out, LoadContext context) throws IOException {
        super.writeTo(out, context);
        DataStreamUtils.writeString(out, text, 2);
        DataStreamUtils.writeFloat(out, fontSize);
        DataStreamUtils.writeFloat(out, angle);
        DataStreamUtils.writeDouble(out, position.x + context.originX);
        DataStreamUtils.writeDouble(out, position.y + context.originY);
        out.writeByte(alignX);
        out.writeByte(alignY);
        // The trailing slots are written as an empty string, a zero byte, false and a zero int, so
        // the record keeps the same field sequence that readFields reads.
        DataStreamUtils.writeString(out, "", 1);
        out.writeByte(0);
        out.writeBoolean(false);
        DataStreamUtils.writeInt(out, 0);
    }

    @Override
    protected SceneElement createRenderNode() {
        Point3d pt = new Point3d((float) position.x, (float) position.y, 0.f);
        // Only the label's own angle is used, converted from radians to degrees.
        TextLabel label = new TextLabel(text, pt, (float) Math.toDegrees(angle), fontSize, alignX, alignY);
        label.setColor(new ShapeColor(style));

        return label;
    }

    @Override
    public int getSerializedSize() {
        return 0;
    }

    @Override
    public int getType() {
        return 0;
    }
}
