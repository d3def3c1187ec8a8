/*
 * Reads and writes a polygon annotation whose edges are straight or circular arcs, together with
 * its stored area and perimeter, and turns it into a composite scene object with a bounding box.
 * Loading reads vertices, per-edge arcs and label placement, converting them to coordinates
 * relative to the model centre, and then builds the scene once. Saving writes the same fields back
 * in the same order and adds the model centre back. buildSceneObj only hands back what the load
 * step built, so it stays null until a full load with at least two points succeeds.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import android.util.SparseArray;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.engine.GArc2DSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GBaseSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GColor;
import com.gardevik.drawingexplorer.viewer.engine.GCompositeSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GLine2DSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GText2DSceneObj;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GGeoUtils;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector3f;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GPolygonAreaComment_PCItem extends GBaseDrawingItem {

    /**
     * Vertices in load order, held relative to the model centre; edge i runs from entry i to entry
     * i+1, so n points give n-1 edges.
     */
    private List<GVector2d> pointList;
    /**
     * Arcs keyed by the index of their edge's first vertex; an edge without an entry is drawn as a
     * straight line, and the load check keeps keys within 0..size-2.
     */
    private SparseArray<GArc2d> arcMap;
    /**
     * Base text height; both labels are drawn at 1.2 times this value.
     */
    private float textHeight;
    /**
     * Multiplier applied to the stored area (squared) and to the perimeter (once) before they are
     * formatted.
     */
    private float dimensionScale;
    /**
     * Area and perimeter are only present in streams newer than version 1.
     */
    private double area;
    private double perimeter;
    /**
     * Anchor of the area label, relative to the model centre; the perimeter label is offset from
     * it.
     */
    private GVector2d textPos;

    // 构建得到的边界框和绘图对象
    private GBox2d boundingBox;
    private GCompositeSceneObj sceneObj;

    /**
     * Starts empty with no box or scene; both are filled only by buildSceneObjAndBoundingBox
     * during a successful load.
     */
    GPolygonAreaComment_PCItem() {
        pointList = new ArrayList<GVector2d>();
        arcMap = new SparseArray<GArc2d>();
        textPos = new GVector2d();
        boundingBox = null;
        sceneObj = null;

        pType = GDrawingItemType.ditPolygonAreaComment_PC;
    }

    @Override
    public GBox2d getBoundingBox() {
        // A copy is returned, so callers cannot change the cached box; the result is null until a
        // scene has been built.
        return boundingBox == null ? null : new GBox2d(boundingBox);
    }

    @Override
    public int getDataLength() {
        int pointCount = pointList.size();
        int arcCount = arcMap.size();
        // Mirrors saveToBinStream field by field: point count, two doubles per point, arc count,
        // per arc an int index, two doubles and a flag byte, then text position, textHeight,
        // dimensionScale, area and perimeter. Any change to the write order must change this sum
        // too.
        int dataLength = baseDataLength + INT_SIZE + pointCount * DOUBLE_SIZE
                * 2 + INT_SIZE + arcCount
                * (INT_SIZE + DOUBLE_SIZE * 2 + BYTE_SIZE) + DOUBLE_SIZE * 2
                + FLOAT_SIZE * 2 + DOUBLE_SIZE * 2;

        return dataLength;
    }

    @Override
    public int getCurVersion() {
        // Written streams carry version 2, which includes area and perimeter; the load step only
        // partly handles version 1 streams.
        return 2;
    }

    @Override
    protected GBaseSceneObj buildSceneObj() {
        // Nothing is built here; the scene made during load is returned, or null.
        return sceneObj;
    }

    @Override
    public void saveToBinStream(DataOutputStream out, GCRXSerialInfo info)
            throws IOException {
        super.saveToBinStream(out, info);

        int pointCount = pointList.size();
        DataStreamUtils.writeInt(out, pointCount);
        int i;
        for (i = 0; i < pointCount; ++i) {
            final GVector2d point = pointList.get(i);
            // Points are held relative to the model centre, so the centre is added back: x 3.5
            // with modelCenterX 1000 is written as 1003.5.
            DataStreamUtils.writeDouble(out, point.x + info.modelCenterX); // x
            DataStreamUtils.writeDouble(out, point.y + info.modelCenterY); // y
        }

        int arcCount = arcMap.size();
        DataStreamUtils.writeInt(out, arcCount);
        for (i = 0; i < arcCount; ++i) {
            // SparseArray keeps its keys sorted, so arcs are written in ascending edge order.
            int index = arcMap.keyAt(i);
            GArc2d arc = arcMap.get(index);
            GVector2d centerPt = arc.getCenterPt();
            DataStreamUtils.writeInt(out, index);
            DataStreamUtils.writeDouble(out, centerPt.x + info.modelCenterX);
            DataStreamUtils.writeDouble(out, centerPt.y + info.modelCenterY);
            // The flag is 0 when the arc starts at its edge's first vertex and 1 otherwise, which
            // matches how the load step builds arcs from this byte, so a load-save round trip
            // keeps the direction.
            byte isClockwise = 1;
            GVector2d startPt = arc.startPt;
            if (GGeoUtils.isTwoPointEqual(startPt, pointList.get(index))) {
                isClockwise = 0;
            }
            out.writeByte(isClockwise);
        }

        DataStreamUtils.writeDouble(out, textPos.x + info.modelCenterX);
        DataStreamUtils.writeDouble(out, textPos.y + info.modelCenterY);
        DataStreamUtils.writeFloat(out, textHeight);
        DataStreamUtils.writeFloat(out, dimensionScale);
        DataStreamUtils.writeDouble(out, area);
        DataStreamUtils.writeDouble(out, perimeter);
    }

    @Override
    public byte loadFromGCRXBinStream(DataInputStream in, GCRXSerialInfo info)
            throws IOException {
        // A nonzero code from the base load is passed straight back, and none of this item's
        // fields are read.
        byte retCode = super.loadFromGCRXBinStream(in, info);
        if (retCode != 0) {
            return retCode;
        }

        int pointCount = DataStreamUtils.readInt(in);
        int i;

        double pointX;
        double pointY;
        for (i = 0; i < pointCount; ++i) {
            pointX = DataStreamUtils.readDouble(in);
            pointY = DataStreamUtils.readDouble(in);
            // Subtracting the model centre here is the inverse of the addition in saveToBinStream.
            pointX -= info.modelCenterX;
            pointY -= info.modelCenterY;
            GVector2d point = new GVector2d(pointX, pointY);
            pointList.add(point);
        }

        int arcCount = DataStreamUtils.readInt(in);
        for (i = 0; i < arcCount; ++i) {
            int index = DataStreamUtils.readInt(in);
            // An arc needs a following vertex, so its index must be an edge start: with 4 points,
            // only 0, 1 and 2 pass. The check relies on the points already being read, which is
            // why points come before arcs in the stream; a bad index ends the load with an
            // IOException.
            if (index < 0 || index >= pointList.size() - 1) {
                throw new IOException("Invalid arc index: " + index);
            }
            double centerPointX = DataStreamUtils.readDouble(in);
            double centerPointY = DataStreamUtils.readDouble(in);
            centerPointX -= info.modelCenterX;
            centerPointY -= info.modelCenterY;
            GVector2d centerPoint = new GVector2d(centerPointX, centerPointY);
            GVector2d arcPoint1 = new GVector2d(pointList.get(index));
            GVector2d arcPoint2 = new GVector2d(pointList.get(index + 1));
            GArc2d arc;
            // Flag 0 keeps the edge's vertex order as start and end; any other value swaps the two
            // vertices. The last GArc2d argument is false in both cases.
            if (in.readByte() == 0) { // Not clockwise
                arc = new GArc2d(arcPoint1, arcPoint2, centerPoint, false);
            } else { // Clockwise
                arc = new GArc2d(arcPoint2, arcPoint1, centerPoint, false);
            }

            arcMap.append(index, arc);
        }

        pointX = DataStreamUtils.readDouble(in);
        pointY = DataStreamUtils.readDouble(in);
        pointX -= info.modelCenterX;
        pointY -= info.modelCenterY;
        textPos.set(pointX, pointY);
        textHeight = DataStreamUtils.readFloat(in);
        dimensionScale = DataStreamUtils.readFloat(in);

        // readVersion comes from the base load. A version 1 stream has no area or perimeter, so
        // the method returns 2 before building, which leaves the scene and bounding box null.
        if (readVersion > 1) {
            area = DataStreamUtils.readDouble(in);
            perimeter = DataStreamUtils.readDouble(in);
        } else {
            return 2;
        }

        // Building here, after every field is read, is what gives buildSceneObj and getBoundingBox
        // their values.
        buildSceneObjAndBoundingBox();

        return 0;
    }

    private void buildSceneObjAndBoundingBox() throws UnsupportedEncodingException {
        // Fewer than two points gives no edges, and the method then leaves the scene and box null.
        final int lineCount = pointList.size() - 1;
        if (lineCount <= 0) {
            return;
        }

        // 先创建polygon边界
        GCompositeSceneObj objs = new GCompositeSceneObj();
        // The inherited nColor colours every outline segment and both labels.
        GColor color = new GColor(nColor);
        // Outline width is fixed at 2 for this item rather than read from the stream.
        int lineWidth = 2;
        GBox2d lineBox;
        // Each edge becomes a line or an arc object, and its box is merged into boundingBox; the
        // labels never enter the box.
        for (int i = 0; i < lineCount; ++i) {
            GArc2d arc = arcMap.get(i);
            if (arc == null) {
                GVector2d point1 = pointList.get(i);
                GVector2d point2 = pointList.get(i + 1);
                lineBox = new GBox2d(pointList.get(i), pointList.get(i + 1));
                GLine2DSceneObj lineObj = new GLine2DSceneObj(new GLine2d(
                        point1, point2));
                lineObj.setLineWidth(lineWidth);
                lineObj.SetSingleColor(color);
                objs.AddSceneObj(lineObj);
            } else {
                GArc2DSceneObj arcObj = new GArc2DSceneObj(arc);
                lineBox = arc.getBox();
                arcObj.setLineWidth(lineWidth);
                arcObj.SetSingleColor(color);
                objs.AddSceneObj(arcObj);
            }

            if (boundingBox == null) {
                boundingBox = new GBox2d(lineBox);
            } else {
                boundingBox.expandToBox(lineBox);
            }

        }

        // 创建面积文字
        byte[] areaPr = new byte[5];
        // The area label starts with a fixed five-byte prefix decoded as GBK, followed by the
        // scaled area.
        areaPr[0] = (byte) 0xc3;
        areaPr[1] = (byte) 0xe6;
        areaPr[2] = (byte) 0xbb;
        areaPr[3] = (byte) 0xfd;
        areaPr[4] = (byte) 0x3a;
        String areaText = new String(areaPr, "GBK");

        DecimalFormat df = new DecimalFormat("#0.00");
        // Area is scaled by dimensionScale squared: area 200 with scale 0.5 shows 50.00, always
        // with two decimals.
        areaText += df.format(area * dimensionScale * dimensionScale);

        GVector2d areaPos = textPos;
        // Both labels use modelAngle, converted from radians to degrees for the text objects.
        double textAngle = modelAngle;
        GVector3f areaPos3f = new GVector3f((float) areaPos.x,
                (float) areaPos.y, 0.f);
        GText2DSceneObj areaTextObj = new GText2DSceneObj(areaText, areaPos3f,
                (float) Math.toDegrees(textAngle),
                (float) (textHeight * 1.2),
                (byte) 2,
                (byte) 1);
        areaTextObj.SetSingleColor(color);
        objs.AddSceneObj(areaTextObj);

        byte[] perimeterPr = new byte[5];
        perimeterPr[0] = (byte) 0xd6;
        perimeterPr[1] = (byte) 0xdc;
        perimeterPr[2] = (byte) 0xb3;
        perimeterPr[3] = (byte) 0xa4;
        perimeterPr[4] = (byte) 0x3a;
        String perimeterText = new String(perimeterPr, "GBK");
        // Perimeter scales linearly: a perimeter of 120 with scale 0.5 shows 60.00.
        perimeterText += df.format(perimeter * dimensionScale);

        // 沿textAngle方向的垂直向量， 始终保持逆时针旋转90度
        GVector2d tmpVec = new GVector2d(0, 1);
        tmpVec = tmpVec.rotate(textAngle);
        // The perimeter label sits 0.3 textHeight from the area anchor, along the negative of the
        // rotated unit vector; with angle 0 and textHeight 10 the offset is (0, -3).
        GVector2d perimeterPos = areaPos.add(tmpVec.mul(-textHeight * 0.3));
        GVector3f perimeterPos3f = new GVector3f((float) perimeterPos.x,
                (float) perimeterPos.y, 0.f);
        // This label differs from the area label only in its text, its position and its last byte
        // argument.
        GText2DSceneObj perimeterTextObj = new GText2DSceneObj(perimeterText,
                perimeterPos3f, (float) Math.toDegrees(textAngle),
                (float) (textHeight * 1.2),
                (byte) 2,
                (byte) 0);
        perimeterTextObj.SetSingleColor(color);
        objs.AddSceneObj(perimeterTextObj);

        // Assigned last, so the scene is only published once every part has been added.
        sceneObj = objs;
    }
}
