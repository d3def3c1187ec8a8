/*
 * Holds a closed outline of vertices with optional arc segments, plus a stored area, perimeter,
 * scale and label position, and turns them into outline shapes and two text labels. The
 * constructors fill the vertices and arcs, and setAreaAndPerimeter then computes the bounding box
 * and a text height from the values passed in. writeFields and readHeader use the same binary
 * layout and the same Origin shift. getBoundsBase fills cachedBox on first use, and drawInto
 * builds the outline and formats the area and perimeter text using scale and unitInfo.
 */
package app.drawing.dimension;

import android.util.SparseArray;

import com.gardevik.drawingexplorer.viewer.common.HalfUpDecimalFormat;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.display.BufferedShape;
import app.display.GlDrawable;
import app.display.RgbaColor;
import app.display.ArcLine;
import app.display.LineShape;
import app.display.ShapeGroup;
import app.display.TextShape;
import app.drawing.shape.BoundingBox;
import app.drawing.shape.GeometryUtils;
import app.drawing.shape.Point3f;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;
import app.ui.dialog.StringUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 面积图形。
 */

public class AreaPolygon extends Annotation {

    // 多段线点集和圆弧段
    public List<GVector2d> points;
    /**
     * Keyed by segment index, so key i means the segment from points[i] to points[i+1] is an arc,
     * and a missing key means a straight line.
     */
    public SparseArray<GArc2d> arcs;

    public GVector2d labelOffset; // 标注偏移
    public float textHeight;   // 文字高度
    public double area;  // 面积
    /**
     * drawInto multiplies area by the square of this value and perimeter by the value itself.
     */
    public float scale; // 缩放比
    public double perimeter; // 周长

    // 缓存用
    public BoundingBox cachedBox = null;

    public AreaPolygon() {
        super();

        points = new ArrayList<>();
        arcs = new SparseArray<>();
        labelOffset = new GVector2d();
        cachedBox = null;
        visible = false;

        style = ShapeType.AREA_POLYGON;
    }

    /**
     * Makes a new list and a new SparseArray, but the GVector2d and GArc2d objects inside are
     * shared with the caller.
     */
    public AreaPolygon(List<GVector2d> pts, SparseArray<GArc2d> arcs, double dx, double dy) {
        super();

        points = new ArrayList<>(pts);

        this.arcs = new SparseArray<>();
        for (int i = 0; i < arcs.size(); ++i) {
            int segIdx = arcs.keyAt(i);
            GArc2d arc = arcs.valueAt(i);
            // The entries are read in ascending key order, so append adds them in the sorted order
            // SparseArray keeps.
            this.arcs.append(segIdx, arc);
        }
        labelOffset = new GVector2d(dx, dy);

        cachedBox = null;
        visible = false;

        style = ShapeType.AREA_POLYGON;
    }

    @Override
    public int serializedSizeBase() {
        // Counts the bytes in the same order writeFields writes them, so any field added to one
        // method must also be added to the other.
        int size = 0;
        final int pointCount = points.size();
        final int arcCount = arcs.size();

        size += headerSize; // 基类
        size += FLAG_SIZE; // 顶点数
        size += pointCount * (FLAG_EXTRA * 2);

        size += FLAG_SIZE; // 弧线数量
        // Each arc adds its segment index, its direction byte and the two center coordinates.
        size += arcCount * (FLAG_SIZE + FLAG_BASE + FLAG_EXTRA * 2);

        // These three terms cover the label offset, the text height and scale floats, and the area
        // and perimeter doubles.
        size += FLAG_EXTRA * 2;
        size += FLAG_LINE * 2;
        size += FLAG_EXTRA * 2;

        return size;
    }

    @Override
    public void writeFields(DataOutputStream stream, Origin offset) throws IOException {
        super.writeFields(stream, offset);

        final int pointCount = points.size();
        BinaryIO.writeInt(stream, pointCount); // 顶点数量
        for (int i = 0; i < pointCount; ++i) {
            GVector2d pt = points.get(i);

            // Coordinates are written shifted by offset and readHeader subtracts it again, so (10,
            // 5) with offset (100, 200) is stored as (110, 205) and read back as (10, 5).
            BinaryIO.writeDouble(stream, pt.x + offset.x);
            BinaryIO.writeDouble(stream, pt.y + offset.y);
        }

        final int arcCount = arcs.size();
        BinaryIO.writeInt(stream, arcCount); // 弧线数量
        for (int i = 0; i < arcCount; ++i) {
            int segIdx = arcs.keyAt(i);
            GArc2d arc = arcs.get(segIdx);

            // Only the center and a direction flag are stored, because readHeader rebuilds the arc
            // endpoints from the two vertices of its segment.
            GVector2d center = arc.getCenterPt();

            BinaryIO.writeInt(stream, segIdx);
            BinaryIO.writeDouble(stream, center.x + offset.x);
            BinaryIO.writeDouble(stream, center.y + offset.y);

            // 多段线起点记录在center后面，如果是逆弧记录1
            stream.writeByte(!GeometryUtils.equalsWithTolerance(arc.startPt, points.get(segIdx)) ? 1 : 0);
        }

        // 标注及尺寸
        BinaryIO.writeDouble(stream, labelOffset.x + offset.x);
        BinaryIO.writeDouble(stream, labelOffset.y + offset.y);
        BinaryIO.writeFloat(stream, textHeight);
        BinaryIO.writeFloat(stream, scale);

        // 面积
        BinaryIO.writeDouble(stream, area);
        // 周长
        BinaryIO.writeDouble(stream, perimeter);
    }

    @Override
    public byte readHeader(LimitedInputStream stream, Origin offset) throws IOException {
        byte err = super.readHeader(stream, offset);
        // A nonzero code from the base header stops reading before any vertex is added.
        if (0 != err) return err;

        // 顶点
        int pointCount = BinaryIO.readInt(stream);
        for (int i = 0; i < pointCount; ++i) {
            double x = BinaryIO.readDouble(stream) - offset.x;
            double y = BinaryIO.readDouble(stream) - offset.y;
            GVector2d pt = new GVector2d(x, y);
            points.add(pt);
        }

        int arcCount = BinaryIO.readInt(stream);
        for (int i = 0; i < arcCount; ++i) {
            int segIdx = BinaryIO.readInt(stream);
            // The bound is size minus one because the arc reads points[segIdx + 1]: with 4 points,
            // indices 0 to 2 are valid.
            if (segIdx < 0 || segIdx >= points.size() - 1) {
                throw new IOException("Arc segment index out of range: " + segIdx);
            }

            double x = BinaryIO.readDouble(stream) - offset.x;
            double y = BinaryIO.readDouble(stream) - offset.y;

            GVector2d center = new GVector2d(x, y);

            GVector2d s = new GVector2d(points.get(segIdx));
            GVector2d e = new GVector2d(points.get(segIdx + 1));

            GArc2d arc;
            // A 1 means the stored arc ran from points[segIdx+1] to points[segIdx], so the start
            // and end are swapped to rebuild it the same way writeFields saw it.
            byte dir = stream.readByte();
            if (0 == dir)   // 顺弧
                arc = new GArc2d(s, e, center, false);
            else
                arc = new GArc2d(e, s, center, false);
            arcs.append(segIdx, arc);
        }

        // 标注及尺寸
        double x = BinaryIO.readDouble(stream) - offset.x;
        double y = BinaryIO.readDouble(stream) - offset.y;
        labelOffset.set(x, y);
        textHeight = BinaryIO.readFloat(stream);
        scale = BinaryIO.readFloat(stream);

        // 面积与周长只在新版本中存在
        if (version > 1) {
            // Reached only when version is above 1. Otherwise area and perimeter keep their
            // current values and the method returns 2 instead of 0.
            area = BinaryIO.readDouble(stream);
            perimeter = BinaryIO.readDouble(stream);
        } else
            // 返回个错误号
            return 2;

        return 0;
    }

    /**
     * 计算包围盒，同时初始化cachedBox。
     */
    public final void computeBox() {
        // 计算包围盒
        final int segCount = points.size() - 1;
        // With fewer than two points there are no segments, and cachedBox is left as it was.
        if (segCount > 0) {
            // 获取包围盒时，统一转回水平
            if (Double.compare(Math.abs(rotation), 1e-6) > 0) { // 有旋转
                // 先绕原点旋转回去再算包围盒
                GVector2d origin = new GVector2d(0, 0);

                BoundingBox box = null;
                // Each segment is turned by -rotation about (0, 0) into the unrotated frame and
                // boxed there, and the boxes are joined into one.
                for (int segIdx = 0; segIdx < segCount; ++segIdx) {
                    GArc2d arc = arcs.get(segIdx);
                    BoundingBox temp;
                    if (null == arc) { // 直线
                        GVector2d p0 = new GVector2d(points.get(segIdx));
                        GVector2d p1 = new GVector2d(points.get(segIdx + 1));

                        GeometryUtils.rotateAround(p0, origin, -rotation);
                        GeometryUtils.rotateAround(p1, origin, -rotation);

                        temp = new BoundingBox(p0, p1);
                    } else { // 圆弧
                        // 旋转
                        arc = new GArc2d(arc.startPt, arc.endPt, arc.getCenterPt(), false);
                        // The rotation is applied to a newly built arc, not to the entry stored in
                        // arcs.
                        arc.rotate(origin, -rotation);

                        temp = new BoundingBox(arc.getBox());
                    }

                    // 合并
                    if (box == null) {
                        box = new BoundingBox(temp);
                    } else box.union(temp);
                }

                // Turns the joined box back by +rotation so that the cached box matches the drawn
                // outline.
                cachedBox = GeometryUtils.rotateBox(box, origin, rotation);
            } else {  // 无旋转的情况
                // 计算所有Seg包围盒
                cachedBox = null;
                // A straight segment is boxed by its two end vertices and an arc by its own box,
                // and each box is joined into cachedBox.
                for (int segIdx = 0; segIdx < segCount; ++segIdx) {
                    GArc2d arc = arcs.get(segIdx);

                    BoundingBox temp;
                    if (null == arc) {
                        // 当作直线
                        GVector2d p0 = points.get(segIdx);
                        GVector2d p1 = points.get(segIdx + 1);
                        temp = new BoundingBox(p0, p1);
                    } else {
                        temp = new BoundingBox(arc.getBox());
                    }

                    // 累积
                    if (null == cachedBox)
                        cachedBox = new BoundingBox(temp);
                    else
                        cachedBox.union(temp);
                }
            }
        }
    }

    /**
     * Reads cachedBox, so computeBox must run first, as setAreaAndPerimeter does. It sizes the
     * text so that the area label fills 60% of the box width.
     */
    public final void computeTextHeight() {
        final double xlen = cachedBox.max.x - cachedBox.min.x;
        final double ylen = cachedBox.max.y - cachedBox.min.y;

        double factor = 0.6;
        // 预估文字高度
        byte[] utf8Bytes = {(byte) 0x97, (byte) 0x62, (byte) 0x79, (byte) 0xEF, (byte) 0x00, (byte) 0x3A};
        String areaLabel;
        try {
            // Builds the label prefix from the bytes with the "Unicode" charset, and uses "Area:"
            // if that charset is not supported.
            areaLabel = new String(utf8Bytes, "Unicode");
        } catch (UnsupportedEncodingException e) {
            areaLabel = "Area:";
        }
        areaLabel += new HalfUpDecimalFormat("#0.00").format(area);
        // For example, a box 100 wide and a label 10 units wide at height 1 give a height of 100 ×
        // 0.6 / 10 = 6.
        double xTextLen = xlen * factor / GFontUtil.getTextWidth(areaLabel);
        // For a very narrow box the height becomes a tenth of the box height, and 1 when that is
        // also near zero.
        if (Double.compare(xTextLen, 0.01) <= 0) {
            xTextLen = 0.1 * ylen;
            if (Double.compare(xTextLen, 1.0e-5) <= 0)
                xTextLen = 1;
        }
        textHeight = (float) xTextLen;
    }

    /**
     * True when the mask has any of its low four bits set: 0x3 gives true and 0x10 gives false.
     */
    @Override public boolean hasFlag(int mask) {
        return (0xF & mask) > 0;
    }

    @Override
    public GlDrawable createShapeBase() {
        final ShapeGroup group = new ShapeGroup();

        drawInto(group);

        return group;
    }

    @Override public BoundingBox getBoundsBase() {
        // Computes the box the first time it is needed. After that the cached box is reused until
        // something clears cachedBox.
        if (null == cachedBox) {
            computeBox();
        }

        // Returns a new box, so callers that change it leave the cache as it is.
        return cachedBox != null ? new BoundingBox(cachedBox) : null;
    }

    public void setAreaAndPerimeter(double area, double perimeter) {
        this.area = area;
        this.perimeter = perimeter;

        // The box has to be computed before the text height, because computeTextHeight reads
        // cachedBox.
        computeBox();
        computeTextHeight();
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public double getArea() {
        return area;
    }

    public float getScale() {
        return scale;
    }

    public double getPerimeter() {
        return perimeter;
    }

    public void setLabelOffset(double dx, double dy) {
        labelOffset.set(dx, dy);

        dirty = true;
    }

    /**
     * Appends to the caller's containers without clearing them, and the vertex and arc objects
     * added are the same ones this polygon holds.
     */
    public void copyTo(List<GVector2d> pts, SparseArray<GArc2d> arcs_) {
        pts.addAll(points);

        for (int i = 0; i < arcs.size(); ++i) {
            int segIdx = arcs.keyAt(i);
            GArc2d arc = arcs.valueAt(i);
            arcs_.append(segIdx, arc);
        }
    }

    /**
     * Version 2 is the first layout in which readHeader expects area and perimeter.
     */
    @Override public int getVersionBase() {
        return 2;
    }

    /**
     * Each segment is drawn 3 wide in the layer's color, then the area label goes at labelOffset
     * and the perimeter label just below it.
     */
    @Override public void drawInto(ShapeGroup group) {
        final int segCount = points.size() - 1;
        if (segCount > 0) {
            final RgbaColor c = new RgbaColor(layer);
            for (int segIdx = 0; segIdx < segCount; ++segIdx) {
                GArc2d arc = arcs.get(segIdx);
                if (null == arc) { // 直线
                    GVector2d p0 = points.get(segIdx);
                    GVector2d p1 = points.get(segIdx + 1);
                    LineShape line = new LineShape(new GLine2d(p0, p1));
                    line.setLineWidth(3);
                    line.setColor(c);
                    group.addChild(line);
                } else { // 圆弧
                    final ArcLine outlineElem = new ArcLine(arc);
                    outlineElem.setLineWidth(3);
                    outlineElem.setColor(c);
                    group.addChild(outlineElem);
                }
            }

            // 计算面积
            byte[] utf8Bytes = {(byte) 0x97, (byte) 0x62, (byte) 0x79, (byte) 0xEF, (byte) 0x00, (byte) 0x3A};
            String areaLabel;
            try {
                areaLabel = new String(utf8Bytes, "Unicode");
            } catch (UnsupportedEncodingException e) {
                areaLabel = "Area:";
            }
            // 实际面积值
            double actArea = (area * scale * scale);

            // 单位
            boolean imperial, sqm;
            int decimal, secDecimal;
            if (unitInfo != null) {
                // Unit switches come from unitInfo. areaUnitActual off selects the divided-by-a-million
                // area, lengthUnitActual off selects metres for the perimeter, and areaPrecision and
                // lengthPrecision set decimal places.
                imperial = !unitInfo.areaUnitActual;
                decimal = unitInfo.areaPrecision;
                sqm = !unitInfo.lengthUnitActual;
                secDecimal = unitInfo.lengthPrecision;
            } else {
                imperial = false;
                decimal = 0;
                sqm = false;
                secDecimal = 0;
            }

            if (imperial) { // 有单位
                // For example, area 2,500,000 at scale 1 becomes 2.5 here and is formatted with
                // "#0.000" as 2.500.
                actArea /= 1.0e6;
                String pattern;
                // With no precision set, values below 1 get six decimals so that small areas do
                // not show as zero.
                if (decimal == 0)
                    pattern = actArea < 1.0 ? "#0.000000" : "#0.000";
                else {
                    // A set precision is passed to buildDecimalPattern minus one.
                    pattern = StringUtils.buildDecimalPattern(decimal - 1);
                }
                areaLabel += new HalfUpDecimalFormat(pattern).format(actArea);
                areaLabel += "m%%172";
            } else {
                String pattern;
                if (decimal == 0)
                    pattern = "#0.00";
                else {
                    pattern = StringUtils.buildDecimalPattern(decimal - 1);
                }
                areaLabel += new HalfUpDecimalFormat(pattern).format((actArea));
            }

            // Both labels are turned by the shape's rotation, converted from radians to degrees
            // for TextShape, and drawn at 1.2 times textHeight.
            Point3f pos = new Point3f((float) labelOffset.x, (float) labelOffset.y, 0);
            BufferedShape t = new TextShape(areaLabel,
                    pos,
                    (float) Math.toDegrees(rotation),
                    (float) (1.2 * textHeight),
                    (byte) 2,
                    (byte) 1);
            t.setColor(c);
            group.addChild(t);

            // 周长
            String perimeterLabel;
            utf8Bytes = new byte[]{(byte) 0x54, (byte) 0x68, (byte) 0x95, (byte) 0x7F, (byte) 0x00, (byte) 0x3A};
            try {
                perimeterLabel = new String(utf8Bytes, "Unicode");
            } catch (UnsupportedEncodingException e) {
                perimeterLabel = "Perimeter:";
            }
            // 实际周长值
            double actPerimeter = perimeter * scale;

            // For example, perimeter 5000 at scale 1 becomes 5 here and is shown as 5.00m.
            if (sqm) { // 转成米单位
                actPerimeter /= 1.0e3;
            }
            String pattern;
            // A zero or negative precision falls back to two decimals.
            if (secDecimal <= 0)
                pattern = "#0.00";
            else {
                pattern = StringUtils.buildDecimalPattern(secDecimal - 1);
            }
            perimeterLabel += new HalfUpDecimalFormat(pattern).format(actPerimeter);
            // The unit suffix is "m" when sqm is set, "mm" when only imperial is set, and nothing
            // in other cases.
            if (sqm) {
                perimeterLabel += "m";
            } else if (imperial) {
                perimeterLabel += "mm";
            }
            // 周长文字沿旋转方向向下偏移 0.3 倍文字高度
            GVector2d offV = labelOffset.add((new GVector2d(0.0, 1)).rotate(rotation).mul(-1 * 0.3 * textHeight));
            Point3f periPos = new Point3f((float)offV.x, (float)offV.y, 0);
            // With rotation 0 and textHeight 10, this label sits at labelOffset shifted by (0,
            // -3).
            t = new TextShape(perimeterLabel,
                    periPos,
                    (float) Math.toDegrees(rotation),
                    (float) (1.2 * textHeight),
                    (byte) 2,
                    (byte) 0);
            t.setColor(c);
            group.addChild(t);
        }
    }
}
