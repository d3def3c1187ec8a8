/*
 * Represents one text string placed at a position, with a font size, alignment, angle and
 * rotation, and two drag handles that resize it. readFields reads a versioned layout: the font
 * size is a float only above version 2.0, and several trailing fields are skipped. readFrom reads
 * the shorter layout that writeTo writes. Bounds are estimated from the text width scaled by the
 * font size and by 0.8. onMove turns the distance between a dragged handle and the fixed one into
 * a new font size and position.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import android.util.SparseArray;

import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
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

public class TextEntity extends DrawElement {

    protected String text;
    protected byte alignX;
    protected byte alignY;
    protected GVector2d position = new GVector2d();
    protected float angle;
    protected float fontSize;
    /**
     * Sends handle 0 to code 0 and handle 1 to code 7, the two codes onMove acts on.
     */
    private SparseArray handleMap;

    public TextEntity() {
        super();
        layer = EntityType.KIND_105;
        handleMap = new SparseArray();
    }

    public TextEntity(GVector2d pos, float fontSize) {
        this();
        position.set(pos);
        this.fontSize = fontSize;
        alignX = 0;
        alignY = 1;
        angle = 0.0f;
        style = 0x00ffffff;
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
        // The position is stored relative to orig.
        position.x = DataStreamUtils.readDouble(in) - orig.x;
        position.y = DataStreamUtils.readDouble(in) - orig.y;
        alignX = in.readByte();
        alignY = in.readByte();
        // remaining fields are read and ignored
        DataStreamUtils.readString(in, 1);
        in.readByte();
        in.readBoolean();
        DataStreamUtils.readInt(in);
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
    }

    @Override
    protected SceneElement createRenderNode() {
        Point3d pt = new Point3d((float) position.x, (float) position.y, 0.f);
        // The rendered angle is the text's own angle plus the element rotation, converted from
        // radians to degrees.
        TextLabel label = new TextLabel(text, pt, (float) Math.toDegrees(angle + rotation), fontSize,
            alignX, alignY);
        label.setColor(new ShapeColor(style));
        label.setLineWidth(3);

        return label;
    }

    @Override
    public GBox2d getBounds() {
        GBox2d boundingBox = null;
        // Width is estimated as the unit text width times the font size, shrunk by 0.8. For
        // example, a width of 5 at font size 10 gives 40.
        float text_width = GFontUtil.getTextWidth(text) * fontSize;
        final float z = 0.8f;
        text_width *= z;

        if (Double.compare(Math.abs(rotation), 1E-6) > 0) {
            GVector2d u = new GVector2d(1, 0).rotate(rotation);
            GVector2d v = u.rotate(Math.PI / 2.0);
            boundingBox = new GBox2d();
            GVector2d[] corners = new GVector2d[4];
            // Along v, the box runs from 0.1 font sizes below the position to one font size above
            // it; along u, it runs the text width.
            corners[0] = position.add(v.mul(-fontSize * 0.1f));
            corners[1] = position.add(v.mul(fontSize));
            corners[2] = corners[1].add(u.mul(text_width));
            corners[3] = corners[2].add(v.mul(-fontSize * 1.1f));
            boundingBox.setCorners(corners);
        } else {
            // For example, position (0,0), font size 10 and width 40 give a box from (0,-1) to
            // (40,10).
            GVector2d min = new GVector2d(position.x, position.y - fontSize * 0.1f);
            GVector2d max = new GVector2d(text_width + position.x, position.y + fontSize);
            boundingBox = new GBox2d(min, max);
        }

        return boundingBox;
    }

    @Override
    protected GVector2d[] computeHandles(float snapTol) {
        GVector2d[] result = new GVector2d[2];
        GVector2d[] corners = expandedBounds(snapTol).getCorners();
        // Handles sit on corners 1 and 3 of the expanded box, which are opposite corners.
        result[0] = corners[1];
        handleMap.append(0, 0);
        result[1] = corners[3];
        handleMap.append(1, 7);
        return result;
    }

    @Override
    public int getSubType() {
        return 2;
    }

    @Override
    public void onMove(float snapTol, int handleID, GVector2d ptWcs) {
        Integer hotSpot = (Integer) handleMap.get(handleID);

        if (hotSpot == null) {
            return;
        }

        // This is the same 0.8-scaled unit width as in getBounds, so dividing a span by it gives a
        // font size.
        float tDrag = GFontUtil.getTextWidth(text);
        tDrag *= 0.8f;
        double delta;
        float handleGap = textOffset * snapTol;
        float factor = fontSize;
        // newPos is the position object itself, so its fields change in place, but only after the
        // size check passes.
        GVector2d newPos = position;
        GVector2d O = new GVector2d(0, 0);

        // Dragging a handle resizes the text: the width between the handles sets the font size.
        switch (hotSpot) {
            case 0: {
                GVector2d ll = new GVector2d(handles[1]);
                GVector2d tr = new GVector2d(ptWcs);
                // Both points are rotated about the origin by -rotation so that the baseline lies
                // along x before gaps are measured.
                GeometryUtils.rotatePoint(ll, O, -rotation);
                GeometryUtils.rotatePoint(tr, O, -rotation);
                // Dragging handle 0 keeps handle 1 fixed, and delta is the horizontal gap between
                // them.
                delta = ll.x - tr.x;

                // Gaps under three handle offsets are ignored. Otherwise the span is the gap minus
                // two offsets. For example, a delta of 100, a handleGap of 10 and a tDrag of 4
                // give a span of 80 and a font size of 20.
                if (Double.compare(delta, handleGap * 3) >= 0) {
                    float span = (float) (delta - handleGap * 2);

                    // A near-zero width, such as for empty text, keeps the old font size instead
                    // of dividing by it.
                    if (tDrag > 0.01) {
                        factor = span / tDrag;
                    }

                    newPos.x = tr.x + handleGap;
                    newPos.y = ll.y + handleGap + 0.1 * factor;
                    // The new position is rotated back into world space.
                    GeometryUtils.rotatePoint(newPos, O, rotation);
                } else {
                    return;
                }
            }

            break;

            case 7: {
                GVector2d tl = new GVector2d(handles[0]);
                GVector2d br = new GVector2d(ptWcs);
                GeometryUtils.rotatePoint(tl, O, -rotation);
                GeometryUtils.rotatePoint(br, O, -rotation);
                delta = br.x - tl.x;

                if (Double.compare(delta, handleGap * 3) >= 0) {
                    float span = (float) (delta - handleGap * 2);

                    if (tDrag > 0.01) {
                        factor = span / tDrag;
                    }

                    newPos.x = tl.x + handleGap;
                    newPos.y = tl.y - handleGap - factor;
                    GeometryUtils.rotatePoint(newPos, O, rotation);
                } else {
                    return;
                }
            }

            break;
        }

        // Taking the absolute value keeps the stored font size non-negative.
        factor = Math.abs(factor);
        setFontSize(factor);
        setPosition(newPos);
    }

    @Override
    public void setLabel(String strLabel) {
        setText(strLabel);
    }

    @Override
    public String getLabel() {
        return text;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
        this.dirty = true;
    }

    @Override
    public int getSerializedSize() {
        int byteSize = headerSize;
        // getBytes uses the platform default charset, so this counts encoded bytes rather than
        // characters.
        byte[] old_symbol = text.getBytes();
        byteSize += SIZE_TAG + old_symbol.length;
        // After the text come the two floats for font size and angle, the two position coordinates
        // and the two alignment bytes that writeTo writes.
        byteSize += SIZE_FLOAT * 2 + SIZE_POINT * 2 + SIZE_FLAG * 2;
        return byteSize;
    }

    public void setText(String text) {
        this.text = text;
        this.dirty = true;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public byte readFrom(DataInputStream in, LoadContext context) throws IOException {
        byte res = super.readFrom(in, context);

        // In this layout the font size is always read as a float, with no version check.
        if (res == 0) {
            text = DataStreamUtils.readString(in, 2);
            fontSize = DataStreamUtils.readFloat(in);
            angle = DataStreamUtils.readFloat(in);
            position.x = DataStreamUtils.readDouble(in) - context.originX;
            position.y = DataStreamUtils.readDouble(in) - context.originY;
            alignX = in.readByte();
            alignY = in.readByte();
            res = 0;
        }

        return res;
    }

    @Override
    public void onPlace(GVector2d delta) {
        // A new vector replaces position, so objects that earlier received the old position no
        // longer share it.
        position = position.add(delta);
        this.dirty = true;
    }

    public void setPosition(GVector2d pos) {
        position = pos;
        this.dirty = true;
    }
}
