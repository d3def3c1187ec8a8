/*
 * Turns a stored leader annotation into drawable geometry: a line from start to end, a two-stroke
 * arrowhead at start, one text label per line of text, and a rectangular frame around the text at
 * end. readFrom reads the fields after the superclass header, shifting points by the load origin,
 * and then calls buildGeometry. writeTo writes the same fields in the same order and adds the
 * origin back. buildGeometry sets both renderNode and innerBoundingBox. getBounds therefore
 * depends on buildGeometry having run first, through readFrom or createRenderNode.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.ElementGroup;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.engine.LineSegment;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.engine.TextLabel;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.Point3d;
import com.gardevik.drawingexplorer.viewer.serial.AngleUtils;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Coordinates are kept relative to the load context's origin. The absolute position is restored
 * only on write.
 */
public class LeaderNote extends DrawElement {

    private GVector2d start;
    private GVector2d end;
    private String text;
    private float textHeight;
    private short lineWidth;
    private int lineColorIndex;
    /**
     * Set only by buildGeometry. It stays null after construction until geometry has been built.
     */
    private GBox2d innerBoundingBox;

    public LeaderNote() {
        initialize();
    }

    /**
     * Defaults: an empty one-line text of height 1, width 2 and the KIND_120 layer. The element
     * stays invisible and has no render node until buildGeometry runs.
     */
    private void initialize() {
        innerBoundingBox = null;
        renderNode = null;
        visible = false;
        lineWidth = 2;
        lineColorIndex = 0;
        start = new GVector2d();
        end = new GVector2d();
        text = "";
        textHeight = 1;
        layer = EntityType.KIND_120;
    }

    /**
     * Rebuilds the whole element group from the current fields each time it is called, replacing
     * renderNode and innerBoundingBox.
     */
    private void buildGeometry() {
        ElementGroup gp = new ElementGroup();
        ShapeColor c = new ShapeColor(style);
        // v1 is the leader direction from start to end. It orients the arrowhead and decides which
        // side the text reads towards.
        GVector2d v1 = end.sub(start);
        v1.normal();

        // leader line
        LineSegment line1 = new LineSegment(new GLine2d(
                new GVector2d(start.x, start.y),
                new GVector2d(end.x, end.y)));
        line1.setLineWidth(lineWidth);
        line1.setColor(c);
        gp.addElement(line1);

        // arrowhead at the start point
        double d1 = (0.05) * this.end.distanceTo(start);
        // The two barbs are v1 turned by +30° and by −30°. Each runs from a point off the start
        // back to the start, so together they form a V pointing at start.
        GVector2d v2 = v1.rotate(Math.PI / 6);
        GVector2d endPt = start.add(v2.mul(d1));
        LineSegment line2 = new LineSegment(new GLine2d(
                new GVector2d(endPt.x, endPt.y),
                new GVector2d(start.x, start.y)));
        line2.setLineWidth(lineWidth);
        line2.setColor(c);
        gp.addElement(line2);

        GVector2d v3 = v1.rotate(-Math.PI / 6);
        endPt = start.add(v3.mul(d1));
        LineSegment line3 = new LineSegment(new GLine2d(
                new GVector2d(endPt.x, endPt.y),
                new GVector2d(start.x, start.y)));
        line3.setLineWidth(lineWidth);
        line3.setColor(c);
        gp.addElement(line3);


        // Multi-line text is laid out around a middle line, index, which sits at ptInsert. With 3
        // lines, index = 1 and alignHori = 2. With 2 lines, index stays 0 and alignHori = 1. With
        // 4 lines, index = 4/2 − 1 = 1 and alignHori = 1.
        String[] lines = text.split("\n");
        int len = lines.length;       
        int index = 0;
        boolean bNeedLine = len % 2 == 0;
        int alignHori = 2;
        if (len > 2) {
            index = len / 2;
            if (bNeedLine)
                index--;
        }
        if (bNeedLine)
            alignHori = 1;

        double gap = textHeight * 0.2;
        // theta is the leader's angle relative to the element rotation. It is normalized so that
        // the half-plane test below works for any input angle.
        double theta = v1.angle() - rotation;
        theta = AngleUtils.normalizeAngle(theta, 0.00005);
        double max = 0;
        boolean unmirror = true;
        GVector2d v = new GVector2d(1, 0);
        // text runs leftwards when the leader points to the left half-plane
        if ((theta - Math.PI / 2) > 0.00005
                && (theta - 3 * Math.PI / 2) < 0.00005) {
            unmirror = false;
            v.set(-1, 0);
        }
        // v is the unrotated reading direction, +x or −x, turned by the element rotation. height
        // is the matching "up" vector.
        v = v.rotate(rotation);
        GVector2d ptInsert = end.add(v.mul(gap));
        GVector2d height = new GVector2d(0, 1).rotate(rotation);
        // With an even line count there is no true middle line, so the insertion point is raised
        // by one extra gap.
        if (bNeedLine) {
            ptInsert = ptInsert.add(height.mul(gap));
        }

        for (int i = 0; i < len; i++) {
            GVector2d deltaHeight = ptInsert;
            if (i != index) {
                double delta = textHeight * 1.2 * (index - i);
                deltaHeight = ptInsert.add(height.mul(delta));
            }

            Point3d pt = new Point3d((float) deltaHeight.x,
                    (float) deltaHeight.y, 0);
            TextLabel label = new TextLabel(lines[i], pt,
                    (float) Math.toDegrees(rotation), textHeight,
                    unmirror ? (byte) 0 : (byte) 1, (byte) alignHori);
            label.setColor(c);
            label.setLineWidth(lineWidth);
            gp.addElement(label);

            max = Math.max(GFontUtil.getTextWidth(lines[i]), max);

        }

        // The frame is sized from the widest line measured by GFontUtil. With textHeight 10, a
        // widest measure of 5 and gap 2, the width is 10·5·0.8 + 4 = 44. For 3 lines the height is
        // 10·1.2·3 + 4 = 40.
        double totalWidth = textHeight * max * 0.8 + gap * 2;
        double totalHeight = textHeight * 1.2 * len + gap * 2;

        // frame around the text
        GVector2d p1 = end.add(height.mul(0.5 * totalHeight));
        GVector2d p2 = p1.add(v.mul(totalWidth));
        GVector2d p3 = p2.sub(height.mul(totalHeight));
        GVector2d p4 = p3.sub(v.mul(totalWidth));

        LineSegment rect1 = new LineSegment(new GLine2d(
                new GVector2d(p1.x, p1.y),
                new GVector2d(p2.x, p2.y)));

        rect1.setLineWidth(lineWidth);
        rect1.setColor(c);
        gp.addElement(rect1);

        LineSegment rect2 = new LineSegment(new GLine2d(
                new GVector2d(p2.x, p2.y),
                new GVector2d(p3.x, p3.y)));

        rect2.setLineWidth(lineWidth);
        rect2.setColor(c);
        gp.addElement(rect2);

        LineSegment rect3 = new LineSegment(new GLine2d(
                new GVector2d(p3.x, p3.y),
                new GVector2d(p4.x, p4.y)));

        rect3.setLineWidth(lineWidth);
        rect3.setColor(c);
        gp.addElement(rect3);

        LineSegment rect4 = new LineSegment(new GLine2d(
                new GVector2d(p4.x, p4.y),
                new GVector2d(p1.x, p1.y)));
        rect4.setLineWidth(lineWidth);
        rect4.setColor(c);
        gp.addElement(rect4);
        renderNode = gp;
       
        // bounds are built in unrotated space and rotated back
        if (Double.compare(Math.abs(rotation), 1E-6) > 0) {

            GVector2d pt = new GVector2d(0, 0);
            GVector2d p = new GVector2d(start);
            GeometryUtils.rotatePoint(p, pt, -rotation);
            GeometryUtils.rotatePoint(p1, pt, -rotation);
            GeometryUtils.rotatePoint(p2, pt, -rotation);
            GeometryUtils.rotatePoint(p3, pt, -rotation);
            GeometryUtils.rotatePoint(p4, pt, -rotation);
            GBox2d b = new GBox2d(p, p1);
            b.expandToPoint(p2);
            b.expandToPoint(p3);
            b.expandToPoint(p4);
            // The box is fitted around the start point and the frame corners in unrotated space,
            // then rotated back about the origin by rotation. The end point and the arrowhead
            // barbs are not added to it.
            innerBoundingBox = GeometryUtils.rotateBox(b, pt, rotation);
        } else {
            GBox2d b = new GBox2d(start, p1);
            b.expandToPoint(p2);
            b.expandToPoint(p3);
            b.expandToPoint(p4);
            innerBoundingBox = b;
        }
    }

    /**
     * Returns a nonzero superclass result without reading further. The read order here must match
     * writeTo exactly, or every later field in the stream will be misread.
     */
    @Override
    public byte readFrom(DataInputStream dataInput, LoadContext context)
            throws IOException {
        byte nResult = super.readFrom(dataInput, context);
        if (nResult != 0)
            return nResult;
        lineWidth = DataStreamUtils.readShort(dataInput);
        lineColorIndex = DataStreamUtils.readInt(dataInput);
        double x1 = DataStreamUtils.readDouble(dataInput) - context.originX;
        double y1 = DataStreamUtils.readDouble(dataInput) - context.originY;
        double x2 = DataStreamUtils.readDouble(dataInput) - context.originX;
        double y2 = DataStreamUtils.readDouble(dataInput) - context.originY;

        start = new GVector2d(x1, y1);
        end = new GVector2d(x2, y2);
        text = DataStreamUtils.readString(dataInput, 4);
        textHeight = DataStreamUtils.readFloat(dataInput);
        nResult = 0;
        // Geometry is rebuilt right after loading, so innerBoundingBox and renderNode reflect the
        // new data.
        buildGeometry();
        return nResult;
    }

    @Override
    public GBox2d getBounds() {
        // Returns a copy so callers cannot change the cached box.
        return new GBox2d(innerBoundingBox);
    }

    @Override
    protected void writeTo(DataOutputStream dataOutput,
                           LoadContext saveContext) throws IOException {
        // Mirrors readFrom field for field. Adding the origin back undoes the subtraction done on
        // load.
        super.writeTo(dataOutput, saveContext);
        DataStreamUtils.writeShort(dataOutput, lineWidth);
        DataStreamUtils.writeInt(dataOutput, lineColorIndex);
        DataStreamUtils.writeDouble(dataOutput, start.x + saveContext.originX);
        DataStreamUtils.writeDouble(dataOutput, start.y + saveContext.originY);
        DataStreamUtils.writeDouble(dataOutput, end.x + saveContext.originX);
        DataStreamUtils.writeDouble(dataOutput, end.y + saveContext.originY);
        DataStreamUtils.writeString(dataOutput, text, 4);
        DataStreamUtils.writeFloat(dataOutput, textHeight);
    }

    @Override
    protected SceneElement createRenderNode() {
        buildGeometry();
        return renderNode;
    }


    @Override
    public int getSerializedSize() {
        // The text contributes its byte length in the platform default charset, so the result
        // changes with non-ASCII text and with the device charset.
        byte[] tmp = text.getBytes();
        return headerSize
                + SIZE_TAG
                + SIZE_INT
                + SIZE_POINT * 4
                + SIZE_INT
                + tmp.length
                + SIZE_FLOAT;
    }

    @Override
    public int getType() {
        return EntityType.KIND_1.getCode();
    }

    @Override
    public int getSubType() {
        return 1;
    }

}
