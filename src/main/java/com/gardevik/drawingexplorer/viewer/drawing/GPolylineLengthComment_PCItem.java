/*
 * Reads and writes a polyline length annotation whose segments are straight or circular arcs, and
 * builds its drawing. The drawing has the path itself, a short slanted tick at each end, a leader
 * from the last point to the label, an underline and the total length as text. Loading reads line
 * width, vertices, per-segment arcs and label placement relative to the model centre, then builds
 * the scene and bounding box once. Saving writes the same fields back in the same order with the
 * centre added back. buildSceneObj returns only that prebuilt scene, which stays null until a load
 * with at least two points finishes.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import android.util.SparseArray;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.engine.GArc2DSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GBaseSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GColor;
import com.gardevik.drawingexplorer.viewer.engine.GCompositeSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GPolylineLengthComment_PCItem extends GBaseDrawingItem {

    /**
     * Vertices held relative to the model centre; segment i joins entries i and i+1.
     */
    private List<GVector2d> pointList;
    /**
     * Arcs keyed by the first vertex index of their segment; segments without an entry are
     * straight.
     */
    private SparseArray<GArc2d> arcMap;
    /**
     * Height used for the length text; it also scales the underline length and the text lift.
     */
    private float textHeight;
    /**
     * Multiplier applied to the summed path length before it is shown.
     */
    private float dimensionScale;
    /**
     * Width used for the path and the two end ticks; the leader and underline never get
     * setLineWidth.
     */
    private short lineWidth;
    /**
     * Start of the underline, and one end of the leader that runs to the last vertex.
     */
    private GVector2d textPos;

    // 构建得到的边界框和绘图对象
    private GBox2d boundingBox;
    private GCompositeSceneObj sceneObj;

    /**
     * Box and scene stay null until a successful load builds them.
     */
    GPolylineLengthComment_PCItem() {
        pointList = new ArrayList<GVector2d>();
        arcMap = new SparseArray<GArc2d>();
        textPos = new GVector2d();
        boundingBox = null;
        sceneObj = null;

        pType = GDrawingItemType.ditPolylineLengthComment_PC;
    }

    @Override
    public GBox2d getBoundingBox() {
        // A copy is returned; the result is null until the scene has been built.
        return boundingBox == null ? null : new GBox2d(boundingBox);
    }

    @Override
    public int getDataLength() {
        int pointCount = pointList.size();
        int arcCount = arcMap.size();
        // Must follow saveToBinStream exactly: lineWidth short, point count, two doubles per
        // point, arc count, per arc an index, centre and flag byte, then text position, textHeight
        // and dimensionScale. There is no area or perimeter in this layout.
        int dataLength = baseDataLength + SHORT_SIZE + INT_SIZE + pointCount
                * DOUBLE_SIZE * 2 + INT_SIZE + arcCount
                * (INT_SIZE + DOUBLE_SIZE * 2 + BYTE_SIZE) + DOUBLE_SIZE * 2
                + FLOAT_SIZE * 2;

        return dataLength;
    }

    @Override
    public int getCurVersion() {
        // Version 1; the load step reads one fixed layout and never checks readVersion.
        return 1;
    }

    @Override
    protected GBaseSceneObj buildSceneObj() {
        // Returns the scene built during load, or null.
        return sceneObj;
    }

    @Override
    public void saveToBinStream(DataOutputStream out, GCRXSerialInfo info)
            throws IOException {
        super.saveToBinStream(out, info);

        // lineWidth is written first, before the points, matching the load order.
        DataStreamUtils.writeShort(out, lineWidth);

        int pointCount = pointList.size();
        DataStreamUtils.writeInt(out, pointCount);
        int i;
        for (i = 0; i < pointCount; ++i) {
            final GVector2d point = pointList.get(i);
            // The model centre is added back because points are held relative to it.
            DataStreamUtils.writeDouble(out, point.x + info.modelCenterX); // x
            DataStreamUtils.writeDouble(out, point.y + info.modelCenterY); // y
        }

        int arcCount = arcMap.size();
        DataStreamUtils.writeInt(out, arcCount);
        for (i = 0; i < arcCount; ++i) {
            int index = arcMap.keyAt(i);
            GArc2d arc = arcMap.get(index);
            GVector2d centerPt = arc.getCenterPt();
            DataStreamUtils.writeInt(out, index);
            DataStreamUtils.writeDouble(out, centerPt.x + info.modelCenterX);
            DataStreamUtils.writeDouble(out, centerPt.y + info.modelCenterY);
            // The flag is 0 when the arc begins at its segment's first vertex and 1 otherwise; the
            // load step rebuilds the arc's direction from this byte.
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
    }

    @Override
    public byte loadFromGCRXBinStream(DataInputStream in, GCRXSerialInfo info)
            throws IOException {
        byte retCode = super.loadFromGCRXBinStream(in, info);
        if (retCode != 0) {
            // A nonzero code from the base load is returned without reading this item's fields.
            return retCode;
        }

        lineWidth = DataStreamUtils.readShort(in);

        int pointCount = DataStreamUtils.readInt(in);
        int i;

        double pointX;
        double pointY;
        for (i = 0; i < pointCount; ++i) {
            pointX = DataStreamUtils.readDouble(in);
            pointY = DataStreamUtils.readDouble(in);
            // Subtracting the model centre undoes the addition made when saving.
            pointX -= info.modelCenterX;
            pointY -= info.modelCenterY;
            GVector2d point = new GVector2d(pointX, pointY);
            pointList.add(point);
        }

        int arcCount = DataStreamUtils.readInt(in);
        for (i = 0; i < arcCount; ++i) {
            int index = DataStreamUtils.readInt(in);
            // Only segment-start indices 0..pointCount-2 pass; points are read before arcs, so
            // this bound is already known. A bad index ends the load with an IOException.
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
            // A zero byte keeps the vertices as start and end; any other value swaps them.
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

        // Building after the last field is read fills the scene and bounding box.
        buildSceneObjAndBoundingBox();

        return 0;
    }

    private void buildSceneObjAndBoundingBox() {
        // Zero or one point means no segment, so nothing is drawn and both scene and box stay
        // null.
        final int lineCount = pointList.size() - 1;
        if (lineCount <= 0) {
            return;
        }

        // 逐段线段绘制
        GCompositeSceneObj objs = new GCompositeSceneObj();
        // The inherited nColor is used for every part, including the leader and underline.
        GColor color = new GColor(nColor);
        double commentLineLength = 0;
        // Adds straight segment distances and arc lengths into the total, draws each piece and
        // merges its box into boundingBox.
        for (int i = 0; i < lineCount; ++i) {
            GArc2d arc = arcMap.get(i);
            double lineLength;
            GBox2d lineBox;
            if (arc == null) {
                GVector2d point1 = pointList.get(i);
                GVector2d point2 = pointList.get(i + 1);
                lineLength = point1.distanceTo(point2);
                lineBox = new GBox2d(pointList.get(i), pointList.get(i + 1));
                GLine2DSceneObj lineObj = new GLine2DSceneObj(new GLine2d(
                        point1, point2));
                lineObj.setLineWidth(lineWidth);
                lineObj.SetSingleColor(color);
                objs.AddSceneObj(lineObj);
            } else {
                GArc2DSceneObj arcObj = new GArc2DSceneObj(arc);
                lineLength = arc.length();
                lineBox = arc.getBox();
                arcObj.setLineWidth(lineWidth);
                arcObj.SetSingleColor(color);
                objs.AddSceneObj(arcObj);
            }

            commentLineLength += lineLength;

            if (boundingBox == null) {
                boundingBox = new GBox2d(lineBox);
            } else {
                boundingBox.expandToBox(lineBox);
            }
        }

        // 绘制斜线
        GVector2d obliqueLine1Vec = new GVector2d(1.0, 0.0);
        GVector2d startPoint = pointList.get(0);
        GVector2d line1 = pointList.get(1).sub(startPoint);
        // Chord length of the first segment; it sizes the ticks even when that segment is an arc.
        double line1Length = line1.length();
        // 判断第一条线段是否是圆弧
        GArc2d arc = arcMap.get(0);
        if (arc != null) {
            obliqueLine1Vec = startPoint.sub(arc.getCenterPt());
            obliqueLine1Vec.normal();
            obliqueLine1Vec = obliqueLine1Vec.rotate(-Math.PI / 4.0);
        } else {
            line1.normal();
            obliqueLine1Vec.set(line1);
            obliqueLine1Vec = obliqueLine1Vec.rotate(Math.PI / 4.0);
        }

        GVector2d obliqueLine2Vec = new GVector2d(1.0, 0.0);
        int pointCount = pointList.size();
        GVector2d endPoint = pointList.get(pointCount - 1);
        GVector2d line2 = endPoint.sub(pointList.get(pointCount - 2));
        double line2Length = line2.length();
        // With only two points, this looks up the same key 0 as the start tick, so both ticks
        // follow the one segment.
        GArc2d lastLine = arcMap.get(pointCount - 2);
        // 判断最后一条线段是否是圆弧
        if (lastLine != null) {
            obliqueLine2Vec = endPoint.sub(lastLine.getCenterPt());
            obliqueLine2Vec.normal();
            obliqueLine2Vec = obliqueLine2Vec.rotate(-Math.PI / 4.0);
        } else {
            line2.normal();
            obliqueLine2Vec.set(line2);
            obliqueLine2Vec = obliqueLine2Vec.rotate(Math.PI / 4.0);
        }

        // Each tick extends this far on both sides of its end point: a first chord of 100 and a
        // last chord of 50 give a half length of 1.0, so each tick is 2 long.
        final double obliqueLineHalfLength = Math.min(line1Length, line2Length) * 0.02;
        GVector2d obliqueLine1StartPoint = new GVector2d(startPoint.x
                + obliqueLine1Vec.x * obliqueLineHalfLength, startPoint.y
                + obliqueLine1Vec.y * obliqueLineHalfLength);
        GVector2d obliqueLine1EndPoint = new GVector2d(startPoint.x
                - obliqueLine1Vec.x * obliqueLineHalfLength, startPoint.y
                - obliqueLine1Vec.y * obliqueLineHalfLength);
        GLine2DSceneObj pObliqueLine1Obj = new GLine2DSceneObj(new GLine2d(
                obliqueLine1StartPoint, obliqueLine1EndPoint));
        pObliqueLine1Obj.setLineWidth(lineWidth);
        pObliqueLine1Obj.SetSingleColor(color);
        objs.AddSceneObj(pObliqueLine1Obj);

        GVector2d obliqueLine2StartPoint = new GVector2d(endPoint.x
                + obliqueLine2Vec.x * obliqueLineHalfLength, endPoint.y
                + obliqueLine2Vec.y * obliqueLineHalfLength);
        GVector2d obliqueLine2EndPoint = new GVector2d(endPoint.x
                - obliqueLine2Vec.x * obliqueLineHalfLength, endPoint.y
                - obliqueLine2Vec.y * obliqueLineHalfLength);
        GLine2DSceneObj pObliqueLine2Obj = new GLine2DSceneObj(new GLine2d(
                obliqueLine2StartPoint, obliqueLine2EndPoint));
        pObliqueLine2Obj.setLineWidth(lineWidth);
        pObliqueLine2Obj.SetSingleColor(color);
        objs.AddSceneObj(pObliqueLine2Obj);

        // 绘制文字标注
        commentLineLength *= dimensionScale;
        // Above 100, the scaled length is rounded to a whole number: 123.46 becomes 123, while
        // 99.456 is kept and "#0.##" formats it as 99.46.
        if (commentLineLength > 100) {
            commentLineLength = (int) (commentLineLength + 0.5);
        }
        DecimalFormat df = new DecimalFormat("#0.##");
        String lengthText = df.format(commentLineLength);
        // This width is later multiplied by textHeight to size the underline.
        double textWidth = GFontUtil.getTextWidth(lengthText);

        GVector2d tmpVec = textPos.sub(endPoint);
        // The leader from textPos to the last vertex is skipped when the two lie within 0.0001 of
        // each other, so no zero-length line is added.
        if (Double.compare(tmpVec.length(), 0.0001) > 0) {
            GLine2DSceneObj lineObj = new GLine2DSceneObj(new GLine2d(textPos,
                    endPoint));
            lineObj.SetSingleColor(color);
            objs.AddSceneObj(lineObj);
        }

        // 绘制文字下划线
        // 下划线要根据文字方向做旋转
        tmpVec = tmpVec.rotate(-modelAngle);
        // The leader vector is rotated by −modelAngle into text coordinates. Only the sign of its
        // x picks the underline direction, so the underline runs along the text baseline away from
        // the last vertex, then is rotated back. A zero vector counts as non-negative and goes to
        // +x.
        if (tmpVec.x < 0) {
            tmpVec.set(-1.0, 0.0);
        } else {
            tmpVec.set(1.0, 0.0);
        }
        tmpVec = tmpVec.rotate(modelAngle);
        // Underline length is the GFontUtil width times textHeight: 3.5 and 10 give 35.
        double textUnderlineLength = textWidth * textHeight;
        GVector2d underlineEndPt = textPos.add(tmpVec.mul(textUnderlineLength));
        GLine2DSceneObj pUnderlineObj = new GLine2DSceneObj(new GLine2d(
                textPos, underlineEndPt));
        pUnderlineObj.SetSingleColor(color);
        objs.AddSceneObj(pUnderlineObj);

        // 文字在下划线上方
        GVector2d pos = GVector2d.midPoint(textPos, underlineEndPt);
        // The label is placed at the underline midpoint and lifted 0.2 textHeight along the
        // rotated up direction; with angle 0 and textHeight 10, it moves up by 2.
        GVector2d offsetVec = new GVector2d(0.0, 1.0);
        offsetVec = offsetVec.rotate(modelAngle);
        pos = pos.add(offsetVec.mul(textHeight * 0.2));
        GVector3f textPos3f = new GVector3f((float) pos.x, (float) pos.y, 0.f);
        GText2DSceneObj lengthTextObj = new GText2DSceneObj(lengthText,
                textPos3f, (float) Math.toDegrees(modelAngle), textHeight,
                (byte) 2,
                (byte) 1);
        lengthTextObj.SetSingleColor(color);
        objs.AddSceneObj(lengthTextObj);

        sceneObj = objs;

        // 扩展包围盒
        boundingBox.expandToPoint(textPos);
        boundingBox.expandToPoint(underlineEndPt);
    }
}
