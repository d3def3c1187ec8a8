/*
 * Stores a polyline as a Path of nodes, where a node with a nonzero type makes the segment to the
 * next node an arc with that node's bulge. The shape can be read in two layouts: readFields takes
 * a short node count after BaseShape's fields, and readHeader takes lineWidth and an int count.
 * writeFields produces the readHeader layout, and serializedSizeBase counts the same bytes.
 * createShapeBase draws the segments, and getBoundsBase boxes the vertices, undoing the rotation
 * first when there is one.
 */
package app.drawing.dimension;

import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.display.GlDrawable;
import app.display.ArcLine;
import app.display.LineShape;
import app.display.RgbaColor;
import app.display.ShapeGroup;
import app.display.Shape;
import app.drawing.shape.BoundingBox;
import app.drawing.shape.GeometryUtils;
import app.drawing.shape.Path;
import app.drawing.shape.PathNode;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 带凸度的多段线。
 */

public class BulgePolyline extends BaseShape {

    /**
     * Each node holds a point, a type and a bulge, and the type and bulge of a node describe the
     * segment that starts at it.
     */
    public Path vertices;

    public BulgePolyline() {
        style = ShapeType.BULGE_POLYLINE;
        vertices = new Path();
    }

    @Override
    public void readFields(LimitedInputStream stream, GVector2d offset) throws IOException {
        super.readFields(stream, offset);

        // 顶点
        final short nodeCount = BinaryIO.readShort(stream);
        // Each node is a type byte and two coordinates, with a bulge double after them only when
        // the type is nonzero.
        for (int i = 0; i < nodeCount; ++i) {
            byte nodeType = stream.readByte();
            double x = BinaryIO.readDouble(stream) - offset.x;
            double y = BinaryIO.readDouble(stream) - offset.y;
            GVector2d p = new GVector2d(x, y);

            if (0 != nodeType) { // arc
                // 读取bulge
                double bulge = BinaryIO.readDouble(stream);
                // The node type is passed through unchanged, and createShapeBase hands it to
                // GArc2d later.
                vertices.addArc(p, nodeType, bulge);
            } else { // line
                vertices.addPoint(p);
            }
        }
    }

    @Override
    public GlDrawable createShapeBase() {
        final int nodeCount = vertices.size();
        // A single node or none makes no segment, so null is returned and no group is built.
        if (nodeCount > 1) {
            final ShapeGroup pl = new ShapeGroup();

            for (int i = 0; i + 1 < nodeCount; ++i) {
                PathNode startNode = vertices.getNode(i);
                PathNode endNode = vertices.getNode(i + 1);

                // The segment's kind comes from its start node, so the type of the last node is
                // never used for drawing.
                final byte nodeType = startNode.type;
                final Shape line;
                if (nodeType == 0) { // 直线段
                    final LineShape lineShape = new LineShape(new GLine2d(startNode.point, endNode.point));
                    line = lineShape;
                    // Only straight segments take lineWidth as their line width.
                    lineShape.setLineWidth(lineWidth);
                } else {
                    // The arc is built from the two points, the start node's bulge and its type.
                    line = new ArcLine(new GArc2d(startNode.point, endNode.point, startNode.bulge, nodeType));
                }
                line.setColor(new RgbaColor(layer));
                pl.addChild(line);
            }

            return pl;
        }

        return null;
    }

    public void addVertex(GVector2d v) {
        vertices.addPoint(v);
        dirty = true;
    }

    @Override
    public BoundingBox getBoundsBase() {
        final double epsilon = 1.0e-6; // 近0阈值
        // Rotations up to 1e-6 in magnitude count as none, and the Path's own box is used.
        if (Double.compare(Math.abs(rotation), epsilon) > 0) { // 旋转过的，需要先转回去再算包围盒
            final GVector2d origin = new GVector2d(0, 0);

            final int nodeCount = vertices.size();
            if (nodeCount > 1) {
                GVector2d p0 = new GVector2d(vertices.getNode(0).point);
                GVector2d p1 = new GVector2d(vertices.getNode(1).point);
                GeometryUtils.rotateAround(p0, origin, -rotation);
                GeometryUtils.rotateAround(p1, origin, -rotation);

                // The points are turned by -rotation about (0, 0) and boxed, and the box is then
                // turned back by +rotation to fit the rotated shape.
                final BoundingBox box = new BoundingBox(p0, p1);
                for (int i = 2; i < nodeCount; ++i) {
                    p1 = new GVector2d(vertices.getNode(i).point);
                    GeometryUtils.rotateAround(p1, origin, -rotation);
                    box.include(p1);
                }

                // 再转回去
                return GeometryUtils.rotateBox(box, origin, rotation);
            }
        } else {
            return vertices.getBox();
        }

        // Reached only when the shape is rotated and has fewer than two nodes.
        return null;
    }

    @Override
    public byte readHeader(LimitedInputStream stream, Origin offset) throws IOException {
        byte err = super.readHeader(stream, offset);
        if (0 != err) return err;

        // lineWidth comes right after the base header, matching BaseShape.writeFields. Here the count
        // is an int, not the short used by readFields.
        lineWidth = BinaryIO.readShort(stream);
        // Reads an int count, the same width that writeFields writes.
        final int nodeCount = BinaryIO.readInt(stream);
        // 顶点
        for (int i = 0; i < nodeCount; ++i) {
            byte nodeType = stream.readByte();
            double x = BinaryIO.readDouble(stream) - offset.x;
            double y = BinaryIO.readDouble(stream) - offset.y;
            GVector2d p = new GVector2d(x, y);

            if (0 != nodeType) { // arc
                // 读取bulge
                double bulge = BinaryIO.readDouble(stream);
                vertices.addArc(p, nodeType, bulge);
            } else { // line
                vertices.addPoint(p);
            }
        }

        return 0;
    }

    @Override
    public int serializedSizeBase() {
        // 基类
        int size = 0;
        size += headerSize;
        // lineWidth is the short that BaseShape.writeFields writes after the header.
        size += FLAG_SELECTED; // lineWidth
        size += FLAG_SIZE; // 顶点数

        final int nodeCount = vertices.size();
        for (int i = 0; i < nodeCount; ++i) {
            PathNode pn = vertices.getNode(i);
            size += FLAG_BASE; // type
            size += FLAG_EXTRA * 2;
            // A bulge is counted only for nonzero types, the same condition writeFields uses.
            if (pn.type != 0) {
                size += FLAG_EXTRA; // bulge
            }
        }

        return size;
    }

    @Override public void writeFields(DataOutputStream stream, Origin offset) throws IOException {
        super.writeFields(stream, offset);

        final int nodeCount = vertices.size();
        // BaseShape.writeFields has already written lineWidth, so the count follows it directly.
        BinaryIO.writeInt(stream, nodeCount);
        for (int i = 0; i < nodeCount; ++i) {
            PathNode pn = vertices.getNode(i);
            stream.writeByte(pn.type);

            BinaryIO.writeDouble(stream, pn.point.x + offset.x);
            BinaryIO.writeDouble(stream, pn.point.y + offset.y);
            // A straight node writes no bulge, and both read methods expect that shorter record.
            if (pn.type != 0) {
                BinaryIO.writeDouble(stream, pn.bulge);
            }
        }
    }

    @Override
    public int getVersionBase() {
        // Together with revision 1 below, this identifies the layout that readHeader reads.
        return 1;
    }

    @Override public int getRevisionBase() {
        return 1;
    }

    @Override public void moveTo(GVector2d pos) {
        for (int i = 0; i < vertices.size(); ++i) {
            PathNode pn = vertices.getNode(i);
            // Adds pos to every vertex, which moves the whole line by pos and leaves the bulges
            // unchanged.
            pn.point = pn.point.add(pos);
        }

        dirty = true;
    }
}
